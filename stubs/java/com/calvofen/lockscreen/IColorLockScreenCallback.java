package com.calvofen.lockscreen;

import java.util.Map;

/**
 * Stand-in for the maker's lock-screen callback: told the package states the lock-screen manager
 * holds whenever they change.
 */
public interface IColorLockScreenCallback {
    void onPackagesStateChanged(Map<String, Integer> appStateMap);
}
