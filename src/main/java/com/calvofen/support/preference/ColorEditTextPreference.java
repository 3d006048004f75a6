/*
 * An EditTextPreference whose row can also show a jump mark drawable, up to three status texts and
 * an assignment text, and can turn off the divider below it. The constructor takes starting values
 * from two styled-attribute sets in the XML. Each setter stores a new value and calls
 * notifyChanged only when it differs from the old one, which makes the list rebind the row.
 * onBindViewHolder then copies the current fields into optional child views, showing a view when
 * its value is present and setting it to GONE otherwise.
 */
package com.calvofen.support.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import color.support.v7.appcompat.R;

import com.calvofen.support.util.ColorDarkModeUtil;

public class ColorEditTextPreference extends EditTextPreference {
    /**
     * Used as the background of the jump container; when null, the container is hidden.
     */
    private Drawable mJumpRes;
    private CharSequence mStatusText1;
    private CharSequence mStatusText2;
    private CharSequence mStatusText3;
    private CharSequence mAssignment;
    /**
     * Kept so that setJump(int) can turn a resource id into a Drawable after construction.
     */
    private Context mContext;
    private Drawable mDividerDrawable;
    /**
     * Starts as true and also serves as the default when the XML does not set colorShowDivider.
     */
    private boolean mShowDivider = true;

    public ColorEditTextPreference(Context context) {
        this(context, null);
    }

    public ColorEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Each of the two attribute sets is read into its own TypedArray and recycled straight
        // after reading; attributes missing from the XML come back as null drawables or texts.
        TypedArray jumpTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ColorJumpPreference, 0, 0);
        mJumpRes = jumpTypedArray.getDrawable(
                R.styleable.ColorJumpPreference_color_jump_mark);
        mStatusText1 = jumpTypedArray.getText(
                R.styleable.ColorJumpPreference_color_jump_status1);
        mStatusText2 = jumpTypedArray.getText(
                R.styleable.ColorJumpPreference_color_jump_status2);
        mStatusText3 = jumpTypedArray.getText(
                R.styleable.ColorJumpPreference_color_jump_status3);
        jumpTypedArray.recycle();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ColorPreference, 0, 0);
        // Passing the current field as the fallback keeps the divider on unless the XML turns it
        // off.
        mShowDivider = typedArray.getBoolean(
                R.styleable.ColorPreference_colorShowDivider,
                mShowDivider);
        mDividerDrawable = typedArray.getDrawable(
                R.styleable.ColorPreference_colorDividerDrawable);
        mAssignment = typedArray.getText(R.styleable.ColorPreference_colorAssignment);
        typedArray.recycle();
    }

    /**
     * Get the statusText1 of the preference
     * @return statusText1
     */
    public CharSequence getStatusText1() {
        return mStatusText1;
    }

    /**
     * Set the statusText1 of the preference
     * @param status statusText1
     */
    public void setStatusText1(CharSequence status) {
        // A change counts only if exactly one side is null or the non-null value is not equal. For
        // example, setting "On" when "On" is already stored does nothing, and setting null when
        // null is stored does nothing, so no extra rebind happens.
        if (status == null && mStatusText1 != null || status != null
                && !status.equals(mStatusText1)) {
            mStatusText1 = status;
            notifyChanged();
        }
    }

    /**
     * Get the statusText2 of the preference
     * @return statusText2
     */
    public CharSequence getStatusText2() {
        return mStatusText2;
    }

    /**
     * Set the statusText2 of the preference
     * @param status statusText2
     */
    public void setStatusText2(CharSequence status) {
        // Same change test as setStatusText1, applied to the second status text.
        if (status == null && mStatusText2 != null || status != null
                && !status.equals(mStatusText2)) {
            mStatusText2 = status;
            notifyChanged();
        }
    }

    /**
     * Get the statusText3 of the preference
     * @return statusText3
     */
    public CharSequence getStatusText3() {
        return mStatusText3;
    }

    /**
     * Set the statusText3 of the preference
     * @param status statusText3
     */
    public void setStatusText3(CharSequence status) {
        if (status == null && mStatusText3 != null || status != null
                && !status.equals(mStatusText3)) {
            mStatusText3 = status;
            notifyChanged();
        }
    }

    /**
     * Sets the jump mark drawable.
     *
     * @param jumpRes The jump mark drawable
     */
    public void setJump(Drawable jumpRes) {
        // The check compares references, so passing a new Drawable instance of the same image
        // still triggers a rebind.
        if (mJumpRes != jumpRes) {
            mJumpRes = jumpRes;
            notifyChanged();
        }
    }

    /**
     * Sets the jump mark drawable from a resource.
     *
     * @param resId The drawable resource id
     */
    public void setJump(int resId) {
        // resId must name an existing drawable; otherwise the Resources lookup throws
        // Resources.NotFoundException before any state changes.
        setJump(mContext.getResources().getDrawable(resId));
    }

    /**
     * Get the jump mark drawable.
     *
     * @return Drawable
     */
    public Drawable getJump() {
        return mJumpRes;
    }

    /**
     * Binds this preference to its view.
     *
     * @param holder The ViewHolder that provides references to the view to be bound
     */
    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        // The base class binds the standard title and summary views first; the extra views are
        // filled in afterwards.
        super.onBindViewHolder(holder);
        // The list draws the divider below this row only while the row allows it.
        holder.setDividerAllowedBelow(holder.isDividerAllowedBelow() && mShowDivider);
        final View jumpContainer = holder.findViewById(R.id.color_preference_widget_jump);
        // A layout without this view skips the jump handling entirely.
        if (jumpContainer != null) {
            ColorDarkModeUtil.setForceDarkAllow(jumpContainer, false);
            // Rows are recycled, so the GONE branch is needed to clear a mark left on the view by
            // an earlier binding.
            if (mJumpRes != null) {
                jumpContainer.setBackgroundDrawable(mJumpRes);
                jumpContainer.setVisibility(View.VISIBLE);
            } else {
                jumpContainer.setVisibility(View.GONE);
            }
        }
        TextView statusText1 = (TextView) holder.findViewById(R.id.color_statusText1);
        if (statusText1 != null) {
            CharSequence status = mStatusText1;
            // TextUtils.isEmpty treats null and "" the same, so either one hides the view.
            if (!TextUtils.isEmpty(status)) {
                statusText1.setText(status);
                statusText1.setVisibility(View.VISIBLE);
            } else {
                statusText1.setVisibility(View.GONE);
            }
        }

        TextView statusText2 = (TextView) holder.findViewById(R.id.color_statusText2);
        if (statusText2 != null) {
            CharSequence status = mStatusText2;
            if (!TextUtils.isEmpty(status)) {
                statusText2.setText(status);
                statusText2.setVisibility(View.VISIBLE);
            } else {
                statusText2.setVisibility(View.GONE);
            }
        }

        TextView statusText3 = (TextView) holder.findViewById(R.id.color_statusText3);
        if (statusText3 != null) {
            CharSequence status = mStatusText3;
            if (!TextUtils.isEmpty(status)) {
                statusText3.setText(status);
                statusText3.setVisibility(View.VISIBLE);
            } else {
                statusText3.setVisibility(View.GONE);
            }
        }

        // The assignment view follows the same show-or-hide rule as the status texts, but reads
        // its value through getAssignment.
        TextView textContainer = (TextView) holder.findViewById(R.id.assignment);
        if (textContainer != null) {
            CharSequence assign = getAssignment();
            if (!TextUtils.isEmpty(assign)) {
                textContainer.setText(assign);
                textContainer.setVisibility(View.VISIBLE);
            } else {
                textContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setShowDivider(boolean showDivider) {
        // Only an actual change triggers notifyChanged; because onBindViewHolder ANDs this flag
        // with the base decision, false can remove a divider but true cannot add one.
        if (mShowDivider != showDivider) {
            mShowDivider = showDivider;
            notifyChanged();
        }
    }

    public void setDividerDrawable(Drawable divider) {
        // Null is ignored, so this method can replace the drawable but never clear it.
        if (divider != null) {
            mDividerDrawable = divider;
            notifyChanged();
        }
    }

    public CharSequence getAssignment() {
        return mAssignment;
    }

    public void setAssignment(CharSequence assignment) {
        // TextUtils.equals handles nulls and compares the characters, so setting equal text again
        // does not cause a rebind.
        if (!TextUtils.equals(mAssignment, assignment)) {
            mAssignment = assignment;
            notifyChanged();
        }
    }
}
