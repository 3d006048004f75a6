package com.calvofen.confinemode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's confine-mode manager (drive, children and focus modes, each limiting
 * the device to a permit list). Modes are bits of one value: setting a mode adds its bit, clearing
 * it takes the bit away, and NORMAL is no bit at all. Permit lists are kept per permit type.
 */
public class ColorConfineModeManager {
    public static final int COLOR_CONFINE_MODE_NORMAL = 0;
    public static final int COLOR_CONFINE_MODE_DRIVE = 1;
    public static final int COLOR_CONFINE_MODE_CHILDREN = 1 << 1;
    public static final int COLOR_CONFINE_MODE_FOCUS = 1 << 2;
    public static final int COLOR_PERMIT_TYPE_CLEAR = 1;
    public static final int COLOR_PERMIT_TYPE_REPLACE = 2;
    public static final int COLOR_PERMIT_TYPE_APPEND = 3;
    public static final int COLOR_PERMIT_TYPE_PKG = 1;
    public static final int COLOR_PERMIT_TYPE_CPN = 2;

    private static final ColorConfineModeManager sInstance = new ColorConfineModeManager();

    private int mMode = COLOR_CONFINE_MODE_NORMAL;
    private final Map<Integer, List<String>> mPermitLists = new HashMap<>();

    private ColorConfineModeManager() {
    }

    public static ColorConfineModeManager getInstance() {
        return sInstance;
    }

    public synchronized void setConfineMode(int mode, boolean isClear) {
        mMode = isClear ? mMode & ~mode : mMode | mode;
    }

    public synchronized int getConfineMode() {
        return mMode;
    }

    /**
     * cmdType is CLEAR, REPLACE or APPEND; permitType is PKG (package names) or CPN (component
     * names). isSave asks to keep the list across reboots; nothing here outlives the process.
     */
    public synchronized void setPermitList(int cmdType, int permitType, List<String> permitList, boolean isSave) {
        List<String> kept = mPermitLists.computeIfAbsent(permitType, type -> new ArrayList<>());
        if (cmdType != COLOR_PERMIT_TYPE_APPEND) {
            kept.clear();
        }
        if (cmdType != COLOR_PERMIT_TYPE_CLEAR && permitList != null) {
            kept.addAll(permitList);
        }
    }
}
