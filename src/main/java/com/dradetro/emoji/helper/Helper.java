package com.dradetro.emoji.helper;

import java.util.Random;

public class Helper {

    private static final Random RANDOM = new Random();

    private Helper() {
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randInt(int min, int max) {
        return RANDOM.nextInt(max - min + 1) + min;
    }
}
