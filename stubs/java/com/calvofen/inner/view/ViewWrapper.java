package com.calvofen.inner.view;

import android.view.View;

/**
 * Stand-in for the maker's platform wrapper over View: hands on to the framework's hidden
 * View.isVisibleToUser and requestAccessibilityFocus.
 */
public class ViewWrapper {

    private ViewWrapper() {
    }

    public static boolean isVisibleToUser(View view) {
        return view.isVisibleToUser();
    }

    public static boolean requestAccessibilityFocus(View view) {
        return view.requestAccessibilityFocus();
    }
}
