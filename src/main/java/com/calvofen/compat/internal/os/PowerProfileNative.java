/*
 * Reads battery capacity and named average-power values from the platform power profile. Any
 * failure is logged and turned into 0.0 instead of being thrown.
 */
package com.calvofen.compat.internal.os;

import android.content.Context;
import android.util.Log;

import com.android.internal.os.PowerProfile;
import com.calvofen.inner.internal.os.PowerProfileWrapper;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

public class PowerProfileNative {

    private static final String TAG = "PowerProfileNative";

    private PowerProfileNative() {
    }

    public static double getBatteryCapacity(Context context) {
        double batteryCapacity = 0.0d;
        try {
            // Capacity always goes through the wrapper, with no API-level check.
            return PowerProfileWrapper.getBatteryCapacity(context);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            return batteryCapacity;
        }
    }

    public static double getAveragePower(Context context, String poweProfile) {
        double power = 0.0d;
        try {
            if (VersionUtils.isQ()) {
                return PowerProfileWrapper.getAveragePower(context, poweProfile);
            }
            // From O up to below Q, a new PowerProfile is built from the context on every call.
            if (VersionUtils.isO()) {
                return new PowerProfile(context).getAveragePower(poweProfile);
            }
            // Levels below O fall into the catch, which logs and returns 0.0.
            throw new UnSupportedApiVersionException();
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            return power;
        }
    }
}
