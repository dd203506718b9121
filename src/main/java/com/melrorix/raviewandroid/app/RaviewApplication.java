package com.melrorix.raviewandroid.app;

import android.app.Application;

import com.melrorix.raviewandroid.home.Foreground;
import com.melrorix.raviewandroid.util.ImageLoadingSingleton;

/**
 * The application object. Screens and the data layer reach the application context through
 * getAppInstance(); onCreate starts what nothing else starts.
 */
public class RaviewApplication extends Application {

    public static RaviewApplication myApplication;

    public static RaviewApplication getAppInstance() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        ImageLoadingSingleton.init(this);
        Foreground.init(this);
    }
}
