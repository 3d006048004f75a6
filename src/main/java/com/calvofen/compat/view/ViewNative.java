/*
 * Exposes View accessibility helpers across platform versions, logging any failure and returning
 * false rather than throwing.
 */
package com.calvofen.compat.view;

import android.util.Log;
import android.view.View;

import com.calvofen.inner.view.ViewWrapper;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class ViewNative {
    private static final String TAG = "ViewNative";

    private ViewNative(){

    }

    public static boolean isVisibleToUser(View view){
        boolean result = false;
        try{
            // Q uses ViewWrapper, P calls the method directly, and N_MR1 uses reflection, where
            // setAccessible lets invoke reach a non-public method. Any other version throws into
            // the catch and yields false.
            if (VersionUtils.isQ()) {
                result = ViewWrapper.isVisibleToUser(view);
            } else if(VersionUtils.isP()) {
                result = view.isVisibleToUser();
            } else if (VersionUtils.isN_MR1()) {
                Method method = View.class.getDeclaredMethod("isVisibleToUser");
                method.setAccessible(true);
                result = (boolean)method.invoke(view);
            } else {
                throw new UnSupportedApiVersionException();
            }
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        return result;
    }

    public static boolean requestAccessibilityFocus(View view){
        boolean result = false;
        try{
            // There is no version check here: ViewWrapper is called on every version, and any
            // failure is logged and reported as false.
            result = ViewWrapper.requestAccessibilityFocus(view);
        }catch (Throwable tr){
            Log.e(TAG, tr.toString());
        }
        return result;
    }
}
