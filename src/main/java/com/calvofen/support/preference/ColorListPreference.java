/*
 * List preference that shows an assignment text in its widget area. It binds that text through
 * ColorJumpPreference, so empty text collapses the view.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.android.wallpaper.livepicker.R;

/**
 * List preference that shows the chosen entry as an assignment text at its end.
 */
public class ColorListPreference extends ListPreference {
    /**
     * Changed only through setAssignment; nothing in this class sets it when the list value
     * changes.
     */
    private CharSequence mAssignment;

    public ColorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.color_preference_widget_assignment);
    }

    public void setAssignment(CharSequence assignment) {
        // A call with text equal to the current text is ignored, so no rebind is asked for.
        if (!TextUtils.equals(assignment, mAssignment)) {
            mAssignment = assignment;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ColorJumpPreference.bindAssignment(holder, mAssignment);
    }
}
