package com.calvofen.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Switch that can show a loading state: startLoading and stopLoading tell the listener, and the
 * checked state is left to the caller.
 */
public class ColorSwitch extends SwitchCompat {

    /**
     * Told when the switch starts or stops loading.
     */
    public interface OnLoadingStateChangedListener {
        void onStartLoading();

        void onStopLoading();
    }

    private OnLoadingStateChangedListener mLoadingListener;
    private boolean mLoading;

    public ColorSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadingStateChangedListener(OnLoadingStateChangedListener listener) {
        mLoadingListener = listener;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void startLoading() {
        if (!mLoading) {
            mLoading = true;
            if (mLoadingListener != null) {
                mLoadingListener.onStartLoading();
            }
        }
    }

    public void stopLoading() {
        if (mLoading) {
            mLoading = false;
            if (mLoadingListener != null) {
                mLoadingListener.onStopLoading();
            }
        }
    }
}
