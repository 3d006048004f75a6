package com.oppo.orms;

import android.view.MotionEvent;

/**
 * Stand-in for the maker's resource manager (ORMS: the service apps tell their scene and actions
 * so it can tune CPU, GPU and power). It keeps the settings it is given and answers from them.
 */
public class OppoResourceManager {
    private static final OppoResourceManager sInstance = new OppoResourceManager();

    private int[] mPerfData = new int[0];
    private int mScenePerfData;
    private int mDisplayState;
    private String mSceneParameters;

    private OppoResourceManager() {
    }

    public static OppoResourceManager getInstance() {
        return sInstance;
    }

    public synchronized void ormsSetAction(int action, int signatureId) {
    }

    public synchronized void ormsSetNotification(int from, int event, long lParam, int p0, int p1, int p2) {
    }

    public synchronized void ormsSetNotification(int event, int signatureId) {
    }

    public synchronized void ormsSetScene(int scene, String parameters) {
        mSceneParameters = parameters;
    }

    public synchronized void ormsSetDisplayState(int mode) {
        mDisplayState = mode;
    }

    public synchronized void ormsSetBurst(int type, int millisecond, int signatureId) {
    }

    /**
     * The stand-in is always running.
     */
    public boolean isOrmsOK() {
        return true;
    }

    /**
     * @return the parameters of the last scene set, which carry its performance mode
     */
    public synchronized String ormsGetHighPerfModeState() {
        return mSceneParameters;
    }

    /**
     * @return the last display power state set
     */
    public synchronized String ormsGetPMState() {
        return String.valueOf(mDisplayState);
    }

    /**
     * @return how many values are now kept
     */
    public synchronized int ormsSetPerfData(int data0, int data1, int data2, int data3, int data4,
            int data5, int data6, int data7, int data8, int data9) {
        mPerfData = new int[] {data0, data1, data2, data3, data4, data5, data6, data7, data8, data9};
        return mPerfData.length;
    }

    /**
     * @return how many values were cleared
     */
    public synchronized int ormsClrPerfData() {
        int cleared = mPerfData.length;
        mPerfData = new int[0];
        return cleared;
    }

    /**
     * @return the scene whose performance data was used before
     */
    public synchronized int ormsSetScenePerfData(int sceneId) {
        int previous = mScenePerfData;
        mScenePerfData = sceneId;
        return previous;
    }

    public synchronized void ormsSendFling(MotionEvent event, int ratio) {
    }

    public synchronized void ormsSetSignatureAction(int flags, int signatureId, String action) {
    }
}
