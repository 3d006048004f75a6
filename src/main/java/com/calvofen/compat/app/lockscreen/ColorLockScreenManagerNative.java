/*
 * Reflection wrapper around the framework lock-screen manager. getInstance requires Q and resolves
 * and caches the framework singleton on first use. Each instance method then looks up its
 * framework method by name on that object's runtime class and invokes it. Any failure, including
 * the version check and exceptions raised by the framework call, is wrapped in
 * UnSupportedApiVersionException.
 */
package com.calvofen.compat.app.lockscreen;

import com.calvofen.lockscreen.IColorLockScreenCallback;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class ColorLockScreenManagerNative {
    private Object mColorLockScreenManager = null;
    private static ColorLockScreenManagerNative sInstance = null;

    private ColorLockScreenManagerNative(Object object) {
        mColorLockScreenManager = object;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one wrapper and resolve the
     * framework singleton once.
     */
    public synchronized static ColorLockScreenManagerNative getInstance() throws UnSupportedApiVersionException{
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        return getInstanceInternal();
    }

    /**
     * If resolution fails, sInstance stays null and the next getInstance repeats the lookup.
     */
    private static ColorLockScreenManagerNative getInstanceInternal() throws UnSupportedApiVersionException {
        try {
            if (null == sInstance) {
                Class<?> clazz = Class.forName("com.calvofen.lockscreen.ColorLockScreenManager");
                Method method = clazz.getMethod("getInstance");
                Object object = method.invoke(null);
                sInstance = new ColorLockScreenManagerNative(object);
            }
            return sInstance;
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public void setPackagesState(Map<String, Integer> appStateMap) throws UnSupportedApiVersionException {
        try {
            // The check sits inside the try, so its exception is caught below and rewrapped.
            // Callers get an UnSupportedApiVersionException whose cause is the original one.
            if (!VersionUtils.isQ()) {
                throw new UnSupportedApiVersionException("Not supported before Q");
            }
            // The lookup uses the runtime class of the wrapped object rather than a named class,
            // so a public method is found whether it is declared there or inherited.
            Method method = mColorLockScreenManager.getClass().getMethod("setPackagesState", Map.class);
            method.invoke(mColorLockScreenManager, appStateMap);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public boolean registerLockScreenCallback(IColorLockScreenCallback callback) throws UnSupportedApiVersionException {
        try {
            if (!VersionUtils.isQ()) {
                throw new UnSupportedApiVersionException("Not supported before Q");
            }
            Method method = mColorLockScreenManager.getClass().getMethod("registerLockScreenCallback", IColorLockScreenCallback.class);
            // The cast unboxes the returned Boolean. A null result throws and is wrapped like any
            // other failure.
            return (boolean) method.invoke(mColorLockScreenManager, callback);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public boolean unregisterLockScreenCallback(IColorLockScreenCallback callback) throws UnSupportedApiVersionException {
        try {
            if (!VersionUtils.isQ()) {
                throw new UnSupportedApiVersionException("Not supported before Q");
            }
            // Follows the same lookup and wrapping path as registration and returns the
            // framework's boolean result unchanged.
            Method method = mColorLockScreenManager.getClass().getMethod("unregisterLockScreenCallback", IColorLockScreenCallback.class);
            return (boolean) method.invoke(mColorLockScreenManager, callback);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }
}
