package com.android.wallpaper.livepicker;

import android.app.Application;

import com.coloros.lwpcore.CoreInitializer;

/**
 * The app's start: sets up the live wallpaper core (gdxlite assets, log switch observers).
 */
public class LivePickerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CoreInitializer.init(this);
    }
}
