/*
 * Static helpers that rebuild a ServiceState from a Bundle and read its data registration state
 * through an inner wrapper, only on Q and later.
 */
package com.calvofen.compat.telephony;

import android.os.Bundle;
import android.telephony.ServiceState;
import android.util.Log;

import com.calvofen.inner.telephony.ServiceStateWrapper;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

public class ServiceStateNative {
    private static final String TAG = "ServiceStateNative";

    private ServiceStateNative() {
    }

    public static ServiceState newFromBundle(Bundle bundle) {
        // Stays null when the device is older than Q or the wrapper throws; the error is only
        // logged.
        ServiceState serviceState = null;
        try {
            if (!VersionUtils.isQ()) {
                throw new UnSupportedApiVersionException();
            }
            serviceState = ServiceStateWrapper.newFromBundle(bundle);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return serviceState;
    }

    public static int getDataRegState(ServiceState serviceState) {
        // -1 marks the same failure cases for the registration state.
        int state = -1;
        try {
            if (!VersionUtils.isQ()) {
                throw new UnSupportedApiVersionException();
            }
            state = ServiceStateWrapper.getDataRegState(serviceState);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return state;
    }
}
