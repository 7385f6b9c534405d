package com.base.application;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * The app's Application: keeps the application context for BaseInfo (whose static fields read
 * it when the class loads) and starts xUtils, which the database and logging need.
 */
public class BaseApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        x.Ext.init(this);
    }
}
