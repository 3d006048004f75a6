package com.android.wallpaper.livepicker;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Preference screen hosted under the activity's own toolbar (id toolbar). Once the view exists,
 * the toolbar is looked up and setTitle lets the screen title it.
 */
public abstract class BaseFragment extends PreferenceFragmentCompat {
    protected Toolbar mToolbar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = requireActivity().findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setTitle();
        }
    }

    /**
     * Called once mToolbar is set.
     */
    protected void setTitle() {
    }
}
