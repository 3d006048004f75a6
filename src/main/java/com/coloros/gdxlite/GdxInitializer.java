/*
 * Sets up the library: rejects a null context, hands its AssetManager to GdxAssets and registers
 * the log switch observer.
 */
package com.coloros.gdxlite;

import android.content.Context;

import com.coloros.gdxlite.utils.GdxAssets;
import com.coloros.gdxlite.utils.GdxRuntimeException;

public class GdxInitializer {

    public static void initialize(Context context) {
        if (context == null) {
            throw new GdxRuntimeException("Context cannot be null!");
        }
        GdxAssets.init(context.getAssets());
        GdxDebugger.registerLogSwitchObserver(context);
    }
}
