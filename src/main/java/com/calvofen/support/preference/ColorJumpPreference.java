/*
 * Preference row with an optional assignment text and a trailing jump icon, both redrawn from
 * fields on every bind. The setters store the value and call notifyChanged so the list binds the
 * row again. bindAssignment is shared with ColorListPreference, so both show the text the same
 * way.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.android.wallpaper.livepicker.R;

/**
 * Entry that opens another screen: an assignment text (the current value) and a jump mark at
 * its end, each hidden when it has none.
 */
public class ColorJumpPreference extends Preference {
    private CharSequence mAssignment;
    private Drawable mJump;

    public ColorJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.color_preference_widget_jump);
        // Default mark, so a new entry shows it until setJump replaces it; passing null hides the
        // icon.
        mJump = context.getDrawable(R.drawable.color_preference_jump_mark);
    }

    public void setAssignment(CharSequence assignment) {
        // TextUtils.equals compares contents and treats two nulls as equal, so setting the same
        // text again asks for no rebind.
        if (!TextUtils.equals(assignment, mAssignment)) {
            mAssignment = assignment;
            notifyChanged();
        }
    }

    /**
     * Notifies even when the same drawable is passed again.
     */
    public void setJump(Drawable jump) {
        mJump = jump;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindAssignment(holder, mAssignment);
        ImageView jump = (ImageView) holder.findViewById(R.id.color_preference_widget_jump);
        jump.setImageDrawable(mJump);
        jump.setVisibility(mJump == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space. The text is still set, so
     * a recycled view never keeps an old value.
     */
    static void bindAssignment(PreferenceViewHolder holder, CharSequence assignment) {
        TextView view = (TextView) holder.findViewById(R.id.assignment);
        view.setText(assignment);
        view.setVisibility(TextUtils.isEmpty(assignment) ? View.GONE : View.VISIBLE);
    }
}
