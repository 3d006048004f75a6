/*
 * Static pass-throughs that read the default, show and hide cutout package lists from a
 * ColorDisplayCompatData instance, only when VersionUtils.isQ() holds. Each method sends an
 * unsupported version, a null argument or any Throwable from the call into the same catch, logs
 * it, and returns an empty list instead of propagating.
 */
package com.calvofen.compat.util;

import android.util.Log;

import com.calvofen.util.ColorDisplayCompatData;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.util.Collections;
import java.util.List;

public class ColorDisplayCompatDataNative {
    private static final String TAG = "ColorDisplayCompatDataNative";

    private ColorDisplayCompatDataNative(){

    }

    public static List<String> getLocalCutoutDefaultList(ColorDisplayCompatData cdcd){
        try{
            if (VersionUtils.isQ()) {
                return cdcd.getLocalCutoutDefaultList();
            } else {
                // Thrown only to reach the catch below, so unsupported versions share the logged
                // empty-list fallback.
                throw new UnSupportedApiVersionException();
            }
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        return Collections.emptyList();
    }

    public static List<String> getLocalCutoutShowList(ColorDisplayCompatData cdcd){
        try{
            if (VersionUtils.isQ()) {
                return cdcd.getLocalCutoutShowList();
            } else {
                throw new UnSupportedApiVersionException();
            }
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        return Collections.emptyList();
    }

    public static List<String> getLocalCutoutHideList(ColorDisplayCompatData cdcd){
        try{
            if (VersionUtils.isQ()) {
                return cdcd.getLocalCutoutHideList();
            } else {
                throw new UnSupportedApiVersionException();
            }
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        return Collections.emptyList();
    }

}
