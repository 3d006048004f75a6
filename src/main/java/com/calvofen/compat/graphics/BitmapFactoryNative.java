/*
 * OptionsNative reads and writes an inPostProc setting on BitmapFactory.Options through
 * BitmapFactoryWrapper, and only when VersionUtils.isQ() is true. Failures are logged under TAG
 * and then swallowed: the getter returns false and the setter returns normally.
 */
package com.calvofen.compat.graphics;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.calvofen.inner.graphics.BitmapFactoryWrapper;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

/**
 *
 * {@hide}
 */
public class BitmapFactoryNative {
    private static final String TAG = "BitmapFactoryNative";

    public static class OptionsNative{
        public static boolean getInPostProc(BitmapFactory.Options options) {
            boolean result = false;
            try {
                if (VersionUtils.isQ()) {
                    result = BitmapFactoryWrapper.OptionsWrapper.getInPostProc(options);
                } else {
                    throw new UnSupportedApiVersionException();
                }
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
            }
            // A false here can mean the setting is off or that the call failed; callers cannot
            // tell which.
            return result;
        }

        public static void setInPostProc(BitmapFactory.Options options, boolean inPostProc) {
            try {
                if (VersionUtils.isQ()) {
                    BitmapFactoryWrapper.OptionsWrapper.setInPostProc(options, inPostProc);
                } else {
                    throw new UnSupportedApiVersionException();
                }
            } catch (Throwable e) {
                // The setter gives the caller no signal of failure, so a later getInPostProc is
                // the only way to check what took effect.
                Log.e(TAG, e.toString());
            }
        }
    }
}
