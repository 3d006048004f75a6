/*
 * Registers a broadcast receiver for status-bar taps while the host activity is resumed, and
 * forwards each tap to the current listener. onResume and onPause must be called from the
 * activity's matching callbacks. mRegistered makes repeated calls harmless and stops unregister
 * from running without an earlier register.
 */
package com.calvofen.support.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells a listener when the user taps the status bar, while the activity is resumed. The system
 * UI reports the tap as the broadcast ACTION_STATUS_BAR_CLICKED.
 */
public class ColorStatusBarResponseUtil {
    public static final String ACTION_STATUS_BAR_CLICKED = "com.calvofen.intent.action.STATUS_BAR_CLICKED";

    /**
     * Receives status-bar taps.
     */
    public interface StatusBarClickListener {
        void onStatusBarClicked();
    }

    private final Activity mActivity;
    /**
     * May be replaced or cleared at any time; a tap that arrives with no listener is dropped.
     */
    private StatusBarClickListener mListener;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener != null) {
                mListener.onStatusBarClicked();
            }
        }
    };

    public ColorStatusBarResponseUtil(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarClickListener(StatusBarClickListener listener) {
        mListener = listener;
    }

    public void onResume() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_STATUS_BAR_CLICKED);
        // From Tiramisu on, a receiver registered at runtime must say whether other apps may reach
        // it. It is exported here because the broadcast comes from another process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
        mRegistered = true;
    }

    /**
     * Unregistering a receiver that is not registered throws, hence the flag check.
     */
    public void onPause() {
        if (mRegistered) {
            mActivity.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }
}
