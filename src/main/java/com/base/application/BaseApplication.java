package com.base.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.base.BaseInfo;

import org.xutils.x;

/**
 * The app's Application: keeps the application context for BaseInfo (whose static fields read
 * it when the class loads), starts xUtils, which the database and logging need, and gives
 * BaseInfo the app's version.
 */
public class BaseApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so getAppContext is non-null for everything started after onCreate.
        appContext = getApplicationContext();
        // xUtils must be initialised before any database or logging call.
        x.Ext.init(this);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            BaseInfo.version_code = info.versionCode;
            BaseInfo.version_name = info.versionName;
            BaseInfo.package_name = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // If this fails, the version fields keep their defaults.
            e.printStackTrace();
        }
    }
}
