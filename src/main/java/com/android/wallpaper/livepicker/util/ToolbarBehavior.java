/*
 * CoordinatorLayout behavior that fades in and widens the divider line under an app bar as the
 * content below it scrolls up. On the first vertical nested scroll it records the app bar's
 * measured height as the resting screen Y of the content, derives the Y thresholds for the alpha
 * and width changes, and attaches a scroll listener to the scrolling view. Each later scroll runs
 * onListScroll, which maps how far the first visible child has moved above its resting Y onto
 * divider alpha and width. With the immersive theme the divider is hidden and nothing is tracked.
 */
package com.android.wallpaper.livepicker.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import color.support.design.widget.ColorAppBarLayout;

import com.android.wallpaper.livepicker.R;

public class ToolbarBehavior extends CoordinatorLayout.Behavior<ColorAppBarLayout> implements AbsListView.OnScrollListener {

    private static final String TAG = "ToolbarBehavior";

    private Context mContext;
    private View mScrollView;
    private View mDivider;

    /**
     * Zero until the first qualifying nested scroll; a zero value tells onStartNestedScroll to
     * capture the thresholds, which then stay fixed for this behavior's lifetime.
     */
    private int mListFirstChildInitY;
    private int mCurrentOffset;
    private int mLocationY;

    private int[] mLocation = new int[2];
    private int mNewOffset;

    private int mDividerAlphaChangeOffset;
    private int mDividerAlphaChangeEndY;
    public int mDividerInitWidth;
    private float mDividerAlphaRange;

    private Resources mResources;

    private int mDividerWidthChangeOffset;
    private int mDividerWidthChangeInitY;
    private int mDividerWidthChangeEndY;
    private float mDividerWidthRange;
    private ViewGroup.LayoutParams mDividerParams;
    private int mMarginLeftRight;
    private int mMaxWidth;

    private View mChild;

    public ToolbarBehavior(Context context, AttributeSet attribute) {
        super(context, attribute);
        init(context);
    }

    public ToolbarBehavior() {
    }

    private void init(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        // Twice the common margin: the total width the divider gains once the width change has
        // fully run.
        mMarginLeftRight = mResources.getDimensionPixelOffset(R.dimen.common_margin) * 2;
        mDividerAlphaChangeOffset =
                mResources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        mDividerWidthChangeOffset =
                mResources.getDimensionPixelOffset(R.dimen.divider_width_change_offset);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       final ColorAppBarLayout child, View directTargetChild, final View target, int nestedScrollAxes, int type) {
        LogUtils.i(TAG, "onStartNestedScroll ");
        if (ThemeBundleUtils.getImmersiveTheme(mContext)) {
            mDivider = child.findViewById(R.id.divider_line);
            mDivider.setVisibility(View.GONE);
            return false;
        }
        // Only vertical scrolls count, and only when the target is at least as tall as the
        // coordinator minus the app bar height.
        boolean scrollAble = (nestedScrollAxes
                & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 &&
                coordinatorLayout.getHeight()
                        - directTargetChild.getHeight() <= child.getHeight();
        if (scrollAble) {
            if (mListFirstChildInitY <= 0) {
                mListFirstChildInitY = child.getMeasuredHeight();
                mScrollView = target;
                mDivider = child.findViewById(R.id.divider_line);
                mDividerInitWidth = mDivider.getWidth();
                mDividerParams = mDivider.getLayoutParams();
                mMaxWidth = child.getMeasuredWidth();
                mDividerAlphaChangeEndY = mListFirstChildInitY - mDividerAlphaChangeOffset;
                mDividerWidthChangeInitY = mListFirstChildInitY - mResources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset);
                mDividerWidthChangeEndY = mDividerWidthChangeInitY - mDividerWidthChangeOffset;
            }
            // From API 23 any view can report scroll changes; before that only an AbsListView
            // target gets a listener, and other targets are not tracked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                               int oldScrollY) {
                        onListScroll();
                    }
                });
            } else if (target instanceof AbsListView) {
                ((AbsListView) target).setOnScrollListener(this);
            }
        }
        // Always false, so the behavior never takes part in the nested scroll itself; it only
        // hooks the target's own scroll callbacks.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        onListScroll();
    }

    private void onListScroll() {
        LogUtils.i(TAG, "onListScroll ");
        // Picked again on every scroll because the first visible child can change; falls back to
        // the scroll view itself when no child is visible.
        mChild = null;
        if (mScrollView instanceof ViewGroup) {
            ViewGroup scrollGroup = (ViewGroup) mScrollView;
            if (scrollGroup.getChildCount() > 0) {
                for (int i = 0; i < scrollGroup.getChildCount(); i++) {
                    if (scrollGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        mChild = scrollGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        if (mChild == null) {
            mChild = mScrollView;
        }
        mChild.getLocationOnScreen(mLocation);
        mLocationY = mLocation[1];
        mNewOffset = 0;
        // Example: resting Y 200 and alpha offset 50 give an end Y of 150. A child at Y 180 gives
        // offset 20 and alpha 0.4, a child above 150 gives alpha 1, and a child below 200 gives 0.
        if (mLocationY < mDividerAlphaChangeEndY) {
            mNewOffset = mDividerAlphaChangeOffset;
        } else if (mLocationY > mListFirstChildInitY) {
            mNewOffset = 0;
        } else {
            mNewOffset = (mListFirstChildInitY - mLocationY);
        }
        mCurrentOffset = mNewOffset;

        if (!(mDividerAlphaRange > 1)) {
            mDividerAlphaRange = (float) Math.abs(mCurrentOffset)
                    / (float) mDividerAlphaChangeOffset;
            mDivider.setAlpha(mDividerAlphaRange);
        }

        // The width uses the same clamping against its own thresholds, which start a
        // dimension-defined distance above the resting Y.
        if (mLocationY < mDividerWidthChangeEndY) {
            mNewOffset = mDividerWidthChangeOffset;
        } else if (mLocationY > mDividerWidthChangeInitY) {
            mNewOffset = 0;
        } else {
            mNewOffset = (mDividerWidthChangeInitY - mLocationY);
        }
        mCurrentOffset = mNewOffset;
        mDividerWidthRange = (float) Math.abs(mCurrentOffset)
                / (float) mDividerWidthChangeOffset;
        // Example: a rest width of 600 px, margins of 2×16 = 32 px and a width ratio of 0.5 give
        // 616 px; at a ratio of 1 the divider is 32 px wider than at rest.
        int width = (int) (mDividerInitWidth + mMarginLeftRight
                * mDividerWidthRange);
        mDividerParams.width = width;
        mDivider.setLayoutParams(mDividerParams);
    }
}
