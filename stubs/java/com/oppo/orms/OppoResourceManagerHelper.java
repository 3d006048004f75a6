package com.oppo.orms;

import android.app.Application;

/**
 * Stand-in for the maker's resource-manager helper: the local signature names this process to
 * the resource manager, here by its process name.
 */
public class OppoResourceManagerHelper {
    private static final OppoResourceManagerHelper sInstance = new OppoResourceManagerHelper();

    private OppoResourceManagerHelper() {
    }

    public static OppoResourceManagerHelper getInstance() {
        return sInstance;
    }

    public static String getLocalSignature() {
        return Application.getProcessName();
    }
}
