package com.calvofen.inner.telephony;

import android.os.Bundle;
import android.telephony.ServiceState;

/**
 * Stand-in for the maker's platform wrapper over ServiceState: hands on to the framework's hidden
 * ServiceState.newFromBundle and getDataRegState.
 */
public class ServiceStateWrapper {

    private ServiceStateWrapper() {
    }

    public static ServiceState newFromBundle(Bundle bundle) {
        return ServiceState.newFromBundle(bundle);
    }

    public static int getDataRegState(ServiceState serviceState) {
        return serviceState.getDataRegState();
    }
}
