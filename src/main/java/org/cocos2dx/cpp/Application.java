/*
 * Stores the application context statically in onCreate so code without a Context can get it; it
 * is null before then.
 */
package org.cocos2dx.cpp;

import android.content.Context;

public class Application extends android.app.Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
