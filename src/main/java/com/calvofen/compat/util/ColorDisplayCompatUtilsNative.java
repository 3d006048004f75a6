/*
 * Reads an app's cutout mode for a package name by invoking getAppCutoutMode reflectively on a
 * ColorDisplayCompatUtils instance, only on Q.
 */
package com.calvofen.compat.util;

import android.util.Log;

import com.calvofen.util.ColorDisplayCompatUtils;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class ColorDisplayCompatUtilsNative {
    private static final String TAG = "ColorDisplayCompatUtilsNative";

    private ColorDisplayCompatUtilsNative(){

    }

    public static int getAppCutoutMode(ColorDisplayCompatUtils utilsQ, String packageName){
        try{
            if (VersionUtils.isQ()) {
                Method method = ColorDisplayCompatUtils.class.getMethod("getAppCutoutMode", String.class);
                return (int) method.invoke(utilsQ, packageName);
            } else {
                throw new UnSupportedApiVersionException();
            }
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        // -1 covers unsupported versions and any reflection or invocation failure, including a
        // null result that fails the int unboxing.
        return -1;
    }
}
