/*
 * Calls methods of an IColorDeepThinkerManager by name through reflection on the object's runtime
 * class, and only when VersionUtils.isQ() is true. Each method catches any Throwable (the version
 * exception, a missing method, a failed invoke, a bad cast, or a null obj), logs it under TAG and
 * returns a default: null for object results and 0 for the predict time. The methods share no
 * state, so callers must read null or 0 as "no result".
 */
package com.calvofen.compat.deepthinker;

import android.util.Log;

import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;
import com.coloros.deepthinker.IColorDeepThinkerManager;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.DeepSleepPredictResult;
import com.coloros.deepthinker.sdk.aidl.proton.nextapp.INextApp;

import java.lang.reflect.Method;
import java.util.List;

/**
 *
 * {@hide}
 */
public class ColorDeepThinkerManagerNative {
    private static final String TAG = "ColorDeepThinkerManagerNative";

    private ColorDeepThinkerManagerNative() {
    }

    public static DeepSleepPredictResult getPredictResultWithFeedBack(IColorDeepThinkerManager obj) {
        DeepSleepPredictResult result = null;
        try {
            if (VersionUtils.isQ()) {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // list matches exactly; any other lookup result throws NoSuchMethodException,
                // which leads to a null return.
                Method func = obj.getClass().getMethod("getPredictResultWithFeedBack");
                result = (DeepSleepPredictResult) func.invoke(obj);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    public static List<String> getNextAppResult(IColorDeepThinkerManager obj, int featureId) {
        List<String> result = null;
        try {
            if (VersionUtils.isQ()) {
                Method func = obj.getClass().getMethod("getNextAppResult", int.class);
                // The cast is unchecked because of erasure, so a list holding non-String elements
                // passes here and fails later, at the caller.
                result = (List<String>) func.invoke(obj, featureId);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    public static long getNextAppPredictTime(IColorDeepThinkerManager obj) {
        long result = 0;
        try {
            if (VersionUtils.isQ()) {
                Method func = obj.getClass().getMethod("getNextAppPredictTime");
                // If invoke returns null, unboxing the Long throws NullPointerException before the
                // assignment, so 0 is returned.
                result = (Long) func.invoke(obj);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    public static INextApp getNextAppBinder(IColorDeepThinkerManager obj) {
        INextApp result = null;
        try {
            if (VersionUtils.isQ()) {
                Method func = obj.getClass().getMethod("getNextAppBinder");
                result = (INextApp) func.invoke(obj);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    public static List<String> getNextAppResultWithInput(IColorDeepThinkerManager obj, List<String> inputPackages, int nextAppFlag) {
        List<String> result = null;
        try {
            if (VersionUtils.isQ()) {
                // The parameter types must match the declared signature exactly; a method declared
                // with ArrayList instead of List would not be found, and null would be returned.
                Method func = obj.getClass().getMethod("getNextAppResultWithInput", List.class, int.class);
                result = (List<String>) func.invoke(obj, inputPackages, nextAppFlag);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }
}
