package com.oppo.orms;

/**
 * Stand-in for the maker's resource-manager utility: reads the resource manager's state.
 */
public class OppoResourceManagerUtil {
    private static final OppoResourceManagerUtil sInstance = new OppoResourceManagerUtil();

    private OppoResourceManagerUtil() {
    }

    public static OppoResourceManagerUtil getInstance() {
        return sInstance;
    }

    public String ormsGetPMState() {
        return OppoResourceManager.getInstance().ormsGetPMState();
    }
}
