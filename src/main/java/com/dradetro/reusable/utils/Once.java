package com.dradetro.reusable.utils;

import com.orhanobut.hawk.Hawk;

/**
 * One-time flags, persisted with Hawk so they survive restarts.
 */
public class Once {

    private static final String PREFIX = "once_";

    private Once() {
    }

    public static boolean beenDone(String tag) {
        return Hawk.get(PREFIX + tag, false);
    }

    public static void markDone(String tag) {
        Hawk.put(PREFIX + tag, true);
    }
}
