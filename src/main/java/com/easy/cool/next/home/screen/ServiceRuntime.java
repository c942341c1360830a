package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the application for the service code and attaches the modules handed to Initializer.
 */
public class ServiceRuntime {

    private static Application application;

    public static void init(Application app, Initializer.Module... modules) {
        application = app;
        for (Initializer.Module module : modules) {
            module.attach(app);
        }
    }

    public static Context getContext() {
        return application;
    }

    /**
     * The preferences the service code keeps its state in.
     */
    public static SharedPreferences getPreferences() {
        return application.getSharedPreferences("service_runtime", Context.MODE_PRIVATE);
    }
}
