package com.dradetro.reusable.data;

import com.google.gson.Gson;

public class Provider {

    private static Gson gson;

    /**
     * Private constructor, so the class is used only through its static accessor.
     */
    private Provider() {}

    /**
     * Provide a lazily created, shared object of Gson.
     */
    public static Gson provideGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
