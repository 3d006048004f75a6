package com.calvofen.inner.internal.os;

import android.content.Context;

import com.android.internal.os.PowerProfile;

/**
 * Stand-in for the maker's platform wrapper over the framework's hidden
 * com.android.internal.os.PowerProfile (the device's power_profile.xml).
 */
public class PowerProfileWrapper {

    private PowerProfileWrapper() {
    }

    public static double getBatteryCapacity(Context context) {
        return new PowerProfile(context).getBatteryCapacity();
    }

    public static double getAveragePower(Context context, String group) {
        return new PowerProfile(context).getAveragePower(group);
    }
}
