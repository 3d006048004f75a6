package com.calvofen.inner.telecom;

import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionManager;

/**
 * Stand-in for the maker's platform wrapper over PhoneAccountHandle. A SIM's phone account is
 * named by its subscription id, so the id is read from the handle and the slot is the one the
 * framework's SubscriptionManager gives for it.
 */
public class PhoneAccountHandleWrapper {

    private PhoneAccountHandleWrapper() {
    }

    public static int getSubId(PhoneAccountHandle phoneAccountHandle) {
        return Integer.parseInt(phoneAccountHandle.getId());
    }

    public static int getSlotId(PhoneAccountHandle phoneAccountHandle) {
        return SubscriptionManager.getSlotIndex(getSubId(phoneAccountHandle));
    }
}
