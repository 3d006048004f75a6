package com.calvofen.lockscreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's lock-screen manager: keeps the state it is given for each package and
 * tells every registered callback the states it then holds.
 */
public class ColorLockScreenManager {
    private static final ColorLockScreenManager sInstance = new ColorLockScreenManager();

    private final Map<String, Integer> mPackagesState = new HashMap<>();
    private final List<IColorLockScreenCallback> mCallbacks = new ArrayList<>();

    private ColorLockScreenManager() {
    }

    public static ColorLockScreenManager getInstance() {
        return sInstance;
    }

    public synchronized void setPackagesState(Map<String, Integer> appStateMap) {
        mPackagesState.putAll(appStateMap);
        for (IColorLockScreenCallback callback : mCallbacks) {
            callback.onPackagesStateChanged(new HashMap<>(mPackagesState));
        }
    }

    /**
     * @return false when the callback is null or already registered
     */
    public synchronized boolean registerLockScreenCallback(IColorLockScreenCallback callback) {
        return callback != null && !mCallbacks.contains(callback) && mCallbacks.add(callback);
    }

    /**
     * @return false when the callback was not registered
     */
    public synchronized boolean unregisterLockScreenCallback(IColorLockScreenCallback callback) {
        return mCallbacks.remove(callback);
    }
}
