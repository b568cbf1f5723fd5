package com.dradetro.reusable;

import android.app.Application;
import android.content.Context;

import com.orhanobut.hawk.Hawk;

/**
 * Base application. Keeps the application Context for static helpers and sets up Hawk storage.
 */
public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Hawk.init(context).build();
    }

    public static Context getContext() {
        return context;
    }
}
