package com.coloros.lwpcore;

import android.content.Context;

import com.coloros.gdxlite.GdxInitializer;

/**
 * Initializes the environment and registers the log switch observer.
 */
public class CoreInitializer {

    /**
     * @param ctx ApplicationContext
     */
    public static void init(Context ctx) {
        // GDX setup runs first. The observer step returns early unless ctx is an Application.
        GdxInitializer.initialize(ctx);
        LogDebugger.registerLogSwitchObserver(ctx);
    }

}
