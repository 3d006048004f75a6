package com.calvofen.util;

import java.util.List;

/**
 * Stand-in for the maker's display-compat data: the packages whose windows take the default
 * cutout handling, are always shown into the cutout, or are always kept out of it.
 */
public class ColorDisplayCompatData {
    private final List<String> mDefaultList;
    private final List<String> mShowList;
    private final List<String> mHideList;

    public ColorDisplayCompatData(List<String> defaultList, List<String> showList, List<String> hideList) {
        mDefaultList = defaultList;
        mShowList = showList;
        mHideList = hideList;
    }

    public List<String> getLocalCutoutDefaultList() {
        return mDefaultList;
    }

    public List<String> getLocalCutoutShowList() {
        return mShowList;
    }

    public List<String> getLocalCutoutHideList() {
        return mHideList;
    }
}
