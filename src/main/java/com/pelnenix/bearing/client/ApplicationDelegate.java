package com.pelnenix.bearing.client;

import android.app.Application;
import android.content.Context;

/**
 * The application. It hands out the application context to classes that have none of their own.
 */
public class ApplicationDelegate extends Application {

    private static ApplicationDelegate instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * A tablet is a screen whose smallest width is 600 dp or more.
     */
    public static boolean isTablet() {
        return instance.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
