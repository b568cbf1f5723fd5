/*
 * Pretty-prints any object to the log as JSON using the shared Gson instance.
 */
package com.dradetro.emoji.network;

import com.orhanobut.logger.Logger;
import com.dradetro.reusable.data.Provider;

public class DataVisualizer {

    public static void showData(Object data) {
        Logger.json(Provider.provideGson().toJson(data));
    }
}
