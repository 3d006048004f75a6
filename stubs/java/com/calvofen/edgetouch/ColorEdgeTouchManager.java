package com.calvofen.edgetouch;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's edge-touch manager (which screen-edge areas ignore stray touches).
 * The device supports edge touch once it has default parameter types; a parameter can be written
 * only for one of those types, and a reset drops what was written.
 */
public class ColorEdgeTouchManager {
    private static final ColorEdgeTouchManager sInstance = new ColorEdgeTouchManager();

    private final List<String> mDefaultTypes = new ArrayList<>();
    private final Map<String, List<String>> mParams = new HashMap<>();

    private ColorEdgeTouchManager() {
    }

    public static ColorEdgeTouchManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isSupport() {
        return !mDefaultTypes.isEmpty();
    }

    public synchronized void setDefaultParam(Context context, List<String> typeList) {
        mDefaultTypes.clear();
        mDefaultTypes.addAll(typeList);
    }

    public synchronized boolean writeParam(Context context, String key, List<String> dataArr) {
        if (!mDefaultTypes.contains(key)) {
            return false;
        }
        mParams.put(key, new ArrayList<>(dataArr));
        return true;
    }

    public synchronized boolean resetDefaultParam(Context context) {
        mParams.clear();
        return isSupport();
    }
}
