/*
 * Resolves two gimbal key codes from android.view.ColorKeyEvent once, at class load, and exposes
 * them as constants. The static block must run init() before initKeyCode, because initKeyCode
 * reads the class reference that init() stores. When the class is absent or the version check
 * fails, both constants stay at -1.
 */
package com.calvofen.compat.view;

import android.util.Log;

import com.calvofen.util.VersionUtils;

import java.lang.reflect.Field;

public class ColorKeyEventNative {
    private static final String TAG = "ColorKeyEventNative";
    private static final String CLAZZ_NAME = "android.view.ColorKeyEvent";
    private static final String GIMBAL_SWITCH_CAMERA_FIELD_NAME = "KEYCODE_GIMBAL_SWITCH_CAMERA";
    private static final String GIMBAL_POWER_FIELD_NAME = "KEYCODE_GIMBAL_POWER";
    public static final int KEYCODE_GIMBAL_SWITCH_CAMERA;
    public static final int KEYCODE_GIMBAL_POWER;

    private ColorKeyEventNative() {
    }

    /**
     * Stays null unless running on Q and the class is found; initKeyCode treats null as failure.
     */
    private static Class<?> mColorKeyEventClazz;

    static {
        init();
        KEYCODE_GIMBAL_SWITCH_CAMERA = initKeyCode(GIMBAL_SWITCH_CAMERA_FIELD_NAME);
        KEYCODE_GIMBAL_POWER = initKeyCode(GIMBAL_POWER_FIELD_NAME);
    }

    private static void init() {
        try {
            if (VersionUtils.isQ()) {
                mColorKeyEventClazz = Class.forName(CLAZZ_NAME);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, CLAZZ_NAME + " class not found, init failed.");
        }
    }

    private static int initKeyCode(String keycodeName) {
        int keycode = -1;
        if(mColorKeyEventClazz == null) {
            Log.w(TAG, "mColorKeyEventClazz is null, initKeyCode failed.");
            return keycode;
        }
        try {
            if (VersionUtils.isQ()) {
                Field field = mColorKeyEventClazz.getDeclaredField(keycodeName);
                // getInt(null) reads a static field; a missing or non-static field throws here,
                // and the exception leaves the value at -1.
                keycode = field.getInt(null);
            }
            Log.d(TAG, "initKeyCode: "+keycode+", fieldName: "+keycodeName);
        } catch (Exception e) {
            Log.e(TAG, "initKeyCode failed, keycode name: " + keycodeName + " " + e);
        }
        return keycode;
    }

}
