/*
 * Static helpers that read the subscription and slot ids of a phone account handle through an
 * inner wrapper, with no version check.
 */
package com.calvofen.compat.telecom;

import android.telecom.PhoneAccountHandle;
import android.util.Log;

import com.calvofen.inner.telecom.PhoneAccountHandleWrapper;

public class PhoneAccountHandleNative {
    private static final String TAG = "PhoneAccountHandleNative";

    private PhoneAccountHandleNative() {
    }

    public static int getSubId(android.telecom.PhoneAccountHandle phoneAccountHandle) {
        // -1 is returned whenever the wrapper call throws, so callers must treat it as no valid
        // id.
        int subId = -1;
        try {
            subId = PhoneAccountHandleWrapper.getSubId(phoneAccountHandle);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return subId;
    }

    public static int getSlotId(android.telecom.PhoneAccountHandle phoneAccountHandle) {
        int slotId = -1;
        try {
            slotId = PhoneAccountHandleWrapper.getSlotId(phoneAccountHandle);
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return slotId;
    }
}
