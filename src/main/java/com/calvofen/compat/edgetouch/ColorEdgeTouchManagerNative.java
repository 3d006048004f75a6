package com.calvofen.compat.edgetouch;

import android.content.Context;
import android.util.Log;

import com.calvofen.edgetouch.ColorEdgeTouchManager;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.util.List;

/**
 * {@hide}
 */
public class ColorEdgeTouchManagerNative {
    private static final String TAG = "ColorEdgeTouchManagerNative";

    /**
     * Null when getInstance ran before Q or failed. Every later call then throws, is logged and
     * returns false or does nothing.
     */
    private ColorEdgeTouchManager mColorEdgeTouchManager = null;

    private ColorEdgeTouchManagerNative(ColorEdgeTouchManager manager) {
        mColorEdgeTouchManager = manager;
    }

    /**
     * @return Handle to the manager.
     */
    public static ColorEdgeTouchManagerNative getInstance() {
        ColorEdgeTouchManager managerObj = null;
        try {
            if (VersionUtils.isQ()) {
                managerObj = ColorEdgeTouchManager.getInstance();
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, "getInstance, " + e.toString());
        }

        return new ColorEdgeTouchManagerNative(managerObj);
    }

    /**
     * Check whether device is supported.
     *
     * @return true if support
     */
    public boolean isSupport() {
        boolean result = false;
        try {
            if (VersionUtils.isQ()) {
                result = mColorEdgeTouchManager.isSupport();
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, "isSupport, " + e.toString());
        }

        return result;
    }

    /**
     * Set the default edge touch parameters.
     *
     * @param context  The Context
     * @param typeList The edge touch type list
     */
    public void setDefaultParam(Context context, List<String> typeList) {
        try {
            if (VersionUtils.isQ()) {
                mColorEdgeTouchManager.setDefaultParam(context, typeList);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, "setDefaultParam, " + e.toString());
        }
    }

    /**
     * Write edge touch parameters.
     *
     * @param context The Context
     * @param key     The edge touch parameter
     * @param dataArr The parameter value
     */
    public boolean writeParam(Context context, String key, List<String> dataArr) {
        boolean result = false;
        try {
            if (VersionUtils.isQ()) {
                result = mColorEdgeTouchManager.writeParam(context, key, dataArr);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, "writeParam, " + e.toString());
        }

        return result;
    }

    /**
     * Reset edge touch parameters to their defaults.
     *
     * @param context The Context
     */
    public boolean resetDefaultParam(Context context) {
        boolean result = false;
        try {
            if (VersionUtils.isQ()) {
                result = mColorEdgeTouchManager.resetDefaultParam(context);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, "resetDefaultParam, " + e.toString());
        }

        return result;
    }

}
