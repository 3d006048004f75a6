/*
 * Wraps the device framework's confine-mode manager through reflection, so nothing links against
 * it at build time. A static block copies the framework's mode and permit-type constants into the
 * public fields. getInstance resolves the framework class, obtains its singleton and caches both.
 * The instance methods then look up each framework method by name on that cached class and invoke
 * it on the wrapped object. Every public method first requires Q, and any failure during lookup or
 * invocation reaches the caller as UnSupportedApiVersionException.
 */
package com.calvofen.compat.app.confinemode;

import android.util.Log;

import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ColorConfineModeManagerNative {
    private final static String TAG="ColorConfineModeManagerNative";

    public static int COLOR_CONFINE_MODE_NORMAL;
    public static int COLOR_CONFINE_MODE_DRIVE;
    public static int COLOR_CONFINE_MODE_CHILDREN;
    public static int COLOR_CONFINE_MODE_FOCUS;
    public static int COLOR_PERMIT_TYPE_CLEAR;
    public static int COLOR_PERMIT_TYPE_REPLACE;
    public static int COLOR_PERMIT_TYPE_APPEND;
    public static int COLOR_PERMIT_TYPE_PKG;
    public static int COLOR_PERMIT_TYPE_CPN;
    // Constant values are read from the framework class; they stay 0 when it is unavailable.
    static {
        try {
            // Before Q this throw is caught by the block's own handler and only logged, so no
            // field is read.
            if (!VersionUtils.isQ()) {
                throw new UnSupportedApiVersionException("not support before Q");
            }

            Class<?> clazz = Class.forName("com.calvofen.confinemode.ColorConfineModeManager");

            COLOR_CONFINE_MODE_NORMAL=clazz.getField("COLOR_CONFINE_MODE_NORMAL").getInt(null);
            COLOR_CONFINE_MODE_DRIVE=clazz.getField("COLOR_CONFINE_MODE_DRIVE").getInt(null);
            COLOR_CONFINE_MODE_CHILDREN=clazz.getField("COLOR_CONFINE_MODE_CHILDREN").getInt(null);
            COLOR_CONFINE_MODE_FOCUS=clazz.getField("COLOR_CONFINE_MODE_FOCUS").getInt(null);
            COLOR_PERMIT_TYPE_CLEAR=clazz.getField("COLOR_PERMIT_TYPE_CLEAR").getInt(null);
            COLOR_PERMIT_TYPE_REPLACE=clazz.getField("COLOR_PERMIT_TYPE_REPLACE").getInt(null);
            COLOR_PERMIT_TYPE_APPEND=clazz.getField("COLOR_PERMIT_TYPE_APPEND").getInt(null);
            COLOR_PERMIT_TYPE_PKG=clazz.getField("COLOR_PERMIT_TYPE_PKG").getInt(null);
            COLOR_PERMIT_TYPE_CPN=clazz.getField("COLOR_PERMIT_TYPE_CPN").getInt(null);
        }
        catch (Throwable e) {
            Log.e(TAG,e.toString());
        }
    };

    /**
     * The framework manager's singleton, used as the target of every reflective call below.
     */
    private Object mColorConfineModeManager;
    /**
     * Assigned only inside getInstanceInternal. The instance methods depend on it, and this holds
     * because an instance can only be obtained through getInstance.
     */
    private static Class<?> sClazz;

    private static ColorConfineModeManagerNative sInstance;

    private ColorConfineModeManagerNative(Object object) {
        mColorConfineModeManager = object;

    }

    public static ColorConfineModeManagerNative getInstance() throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            return getInstanceInternal();
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Caches on first success, so later calls reuse sInstance without another lookup. If the
     * framework getInstance or the lookup fails, sInstance stays null and the next call tries
     * again.
     */
    private static ColorConfineModeManagerNative getInstanceInternal() throws UnSupportedApiVersionException {
        try {
            if (null == sInstance) {
                sClazz = Class.forName("com.calvofen.confinemode.ColorConfineModeManager");
                Method method = sClazz.getMethod("getInstance");
                Object object = method.invoke(null);
                sInstance = new ColorConfineModeManagerNative(object);
            }
            return sInstance;
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public void setConfineMode(int mode, boolean isClear) throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("not support before Q");
        }
        try {
            // The parameter types must match the framework signature exactly, including primitive
            // int and boolean. Otherwise getMethod fails and the call is reported as unsupported.
            Method method=sClazz.getMethod("setConfineMode", int.class, boolean.class);
            // An exception thrown by the framework method itself arrives as
            // InvocationTargetException and is wrapped the same way as a lookup failure.
            method.invoke(mColorConfineModeManager, mode, isClear);
        }
        catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public int getConfineMode() throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("not support before Q");
        }
        try {
            Method method=sClazz.getMethod("getConfineMode");
            // invoke returns a boxed Integer, which the cast unboxes. A null result would throw
            // during the cast and be reported as UnSupportedApiVersionException.
            return (int)method.invoke(mColorConfineModeManager);
        }
        catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public void setPermitList(int cmdType, int permitType, List<String> permitList, boolean isSave) throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("not support before Q");
        }
        try {
            // The lookup uses the List interface as the parameter type, so any List implementation
            // the caller passes is accepted by invoke.
            Method method=sClazz.getMethod("setPermitList", int.class, int.class, List.class, boolean.class);
            method.invoke(mColorConfineModeManager, cmdType, permitType, permitList, isSave);
        }
        catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

}
