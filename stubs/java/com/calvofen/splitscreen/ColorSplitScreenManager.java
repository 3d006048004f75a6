package com.calvofen.splitscreen;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Stand-in for the maker's split-screen manager: the edge panel puts the activity of an intent
 * into one position of the split screen; each position holds the last intent given for it.
 */
public class ColorSplitScreenManager {
    private static final ColorSplitScreenManager sInstance = new ColorSplitScreenManager();

    private final SparseArray<Intent> mWindows = new SparseArray<>();

    private ColorSplitScreenManager() {
    }

    public static ColorSplitScreenManager getInstance() {
        return sInstance;
    }

    /**
     * @return how many positions of the split screen now hold an activity
     */
    public synchronized int splitScreenForEdgePanel(Intent intent, int position) {
        mWindows.put(position, intent);
        return mWindows.size();
    }
}
