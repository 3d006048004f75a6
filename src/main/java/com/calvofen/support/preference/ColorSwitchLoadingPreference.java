package com.calvofen.support.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import com.android.wallpaper.livepicker.R;
import com.calvofen.support.widget.ColorSwitch;

/**
 * Switch preference whose click starts the loading state of its ColorSwitch instead of turning
 * it; the loading listener decides what the click does.
 */
public class ColorSwitchLoadingPreference extends SwitchPreferenceCompat {
    private ColorSwitch mSwitch;
    private ColorSwitch.OnLoadingStateChangedListener mLoadingListener;

    public ColorSwitchLoadingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.color_preference_widget_loading_switch);
    }

    public void setOnLoadingStateChangedListener(ColorSwitch.OnLoadingStateChangedListener listener) {
        mLoadingListener = listener;
        if (mSwitch != null) {
            mSwitch.setOnLoadingStateChangedListener(listener);
        }
    }

    /**
     * The bound switch view, or null before the entry is shown.
     */
    public ColorSwitch getSwitch() {
        return mSwitch;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        mSwitch = (ColorSwitch) holder.findViewById(R.id.switchWidget);
        mSwitch.setOnLoadingStateChangedListener(mLoadingListener);
    }

    @Override
    protected void onClick() {
        if (mSwitch != null) {
            mSwitch.startLoading();
        }
    }
}
