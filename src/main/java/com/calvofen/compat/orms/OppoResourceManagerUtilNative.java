/*
 * Holds one shared wrapper around an object that a class loaded by name returns from its static
 * getInstance, and forwards a single string query to it by reflection. Callers must go through
 * getInstance, which requires VersionUtils.isQ(). Every failure, whether in lookup, invocation or
 * inside the target, becomes UnSupportedApiVersionException.
 */
package com.calvofen.compat.orms;

import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class OppoResourceManagerUtilNative {

    private static OppoResourceManagerUtilNative sInstance;

    private Object mOppoResourceManagerUtil;

    private OppoResourceManagerUtilNative(Object instance) {
        mOppoResourceManagerUtil = instance;
    }

    public static synchronized OppoResourceManagerUtilNative getInstance()
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("should not be invoked before Q");
        }
        return getInstanceInternal();
    }

    /**
     * The try sits inside the null check, so a cached instance is returned without entering it; a
     * failed attempt leaves sInstance null for a later retry.
     */
    private static OppoResourceManagerUtilNative getInstanceInternal()
            throws UnSupportedApiVersionException {
        if (sInstance == null) {
            try {
                Class<?> clazz = Class.forName("com.oppo.orms.OppoResourceManagerUtil");
                Method method = clazz.getMethod("getInstance");
                sInstance = new OppoResourceManagerUtilNative(method.invoke(null));
            } catch (Throwable e) {
                throw new UnSupportedApiVersionException(e);
            }
        }
        return sInstance;
    }

    /**
     * Resolves the no-argument method on the wrapped object's runtime class for each call. The
     * String result is returned as is, null included.
     */
    public String ormsGetPMState()
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {};
            Method method = mOppoResourceManagerUtil.getClass().getMethod("ormsGetPMState",parameterTypes);
            return (String) method.invoke(mOppoResourceManagerUtil);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }
}
