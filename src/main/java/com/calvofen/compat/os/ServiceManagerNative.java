package com.calvofen.compat.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerNative {

    private ServiceManagerNative() {
    }

    /**
     * @return the system service registered under name, or null when there is none
     */
    public static IBinder checkService(String name) {
        return ServiceManager.checkService(name);
    }
}
