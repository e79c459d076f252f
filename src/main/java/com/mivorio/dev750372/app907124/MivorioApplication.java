package com.mivorio.dev750372.app907124;

import android.app.Application;

/**
 * The app's Application, reachable from code that has no context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set once per process, when the app is created.
        instance = this;
    }
}
