/*
 * Forwards calls to an object fetched by reflection, so code compiles and loads even where the
 * class named in getInstanceInternal is absent. Callers must first obtain the single shared
 * wrapper through getInstance, since the constructor is private. Every instance method then
 * repeats one pattern: require VersionUtils.isQ(), resolve a same-named public method with exact
 * parameter types on the wrapped object's runtime class, invoke it, and convert any Throwable into
 * UnSupportedApiVersionException. No Method handles are cached, so each call pays for a fresh
 * lookup.
 */
package com.calvofen.compat.orms;

import android.view.MotionEvent;

import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class OppoResourceManagerNative {

    /**
     * Shared by all callers once set; it is written only under the class lock taken by
     * getInstance.
     */
    private static OppoResourceManagerNative sInstance;

    /**
     * The receiver for every reflective call in this class; its runtime class, not a compile-time
     * type, decides which methods can be found.
     */
    private Object mOppoResourceManager;

    private OppoResourceManagerNative(Object instance) {
        mOppoResourceManager = instance;
    }

    /**
     * Checks the version before touching the cache, so nothing is created or returned when
     * VersionUtils.isQ() is false; synchronized makes the null check and assignment in
     * getInstanceInternal happen as one step.
     */
    public static synchronized OppoResourceManagerNative getInstance()
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("should not be invoked before Q");
        }
        return getInstanceInternal();
    }

    /**
     * The static getInstance is invoked with a null receiver. A failure leaves sInstance null, so
     * the next call tries again rather than remembering the error.
     */
    private static OppoResourceManagerNative getInstanceInternal()
            throws UnSupportedApiVersionException {
        try {
            if (sInstance == null) {
                Class<?> clazz = Class.forName("com.oppo.orms.OppoResourceManager");
                Method method = clazz.getMethod("getInstance");
                sInstance = new OppoResourceManagerNative(method.invoke(null));
            }
            return sInstance;
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    public void ormsSetAction(int action, int signatureId) throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class,int.class};
            // getMethod matches the exact parameter list, so two int.class entries select a
            // two-int overload and never one taking Integer or long.
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetAction", parameterTypes);
            // The int arguments are boxed into the Object varargs array, and invoke unboxes them
            // back to match the primitive parameters.
            method.invoke(mOppoResourceManager, action, signatureId);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * The six-argument overload; the third slot is declared long.class, so the boxed Long from
     * lParam is what lets invoke match it.
     */
    public void ormsSetNotification(int from, int event, long lParam, int p0, int p1, int p2)
        throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            // The parameter-type array is what tells this lookup apart from the two-int overload
            // below, since both target methods share one name.
            Class<?>[] parameterTypes = {int.class,int.class,long.class,int.class,int.class,int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetNotification", parameterTypes);
            method.invoke(mOppoResourceManager, from, event, lParam, p0, p1, p2);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Same target name as the six-argument form; only the int, int signature in parameterTypes
     * chooses between the two.
     */
    public void ormsSetNotification(int event, int signatureId)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class,int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetNotification", parameterTypes);
            method.invoke(mOppoResourceManager, event, signatureId);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * parameters is passed through as given, null included; any exception the target raises
     * reaches the caller wrapped in an InvocationTargetException inside
     * UnSupportedApiVersionException.
     */
    public void ormsSetScene(int scene, String parameters)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class,String.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetScene", parameterTypes);
            method.invoke(mOppoResourceManager, scene, parameters);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Single-int forwarder; mode is boxed and unboxed across invoke without any range check on
     * this side.
     */
    public void ormsSetDisplayState(int mode) throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetDisplayState", parameterTypes);
            method.invoke(mOppoResourceManager, mode);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Three ints forwarded in declared order: type, millisecond, signatureId. Swapping them here
     * would still match the signature yet send values to the wrong slots.
     */
    public void ormsSetBurst(int type, int millisecond, int signatureId)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class,int.class,int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetBurst", parameterTypes);
            method.invoke(mOppoResourceManager, type, millisecond, signatureId);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * An empty parameterTypes array resolves the no-argument overload.
     */
    public boolean isOrmsOK() throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {};
            Method method = mOppoResourceManager.getClass().getMethod("isOrmsOK", parameterTypes);
            // The result is cast to Boolean and then unboxed; a null result throws
            // NullPointerException inside the try, so it also surfaces as
            // UnSupportedApiVersionException instead of false.
            return (Boolean) method.invoke(mOppoResourceManager);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Returns the target's String unchanged, null included; a result of another type fails the
     * cast and is wrapped.
     */
    public String ormsGetHighPerfModeState() throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {};
            Method method = mOppoResourceManager.getClass().getMethod("ormsGetHighPerfModeState", parameterTypes);
            return (String) method.invoke(mOppoResourceManager);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Same forwarding pattern as ormsGetHighPerfModeState, resolved under a different method name.
     */
    public String ormsGetPMState() throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {};
            Method method = mOppoResourceManager.getClass().getMethod("ormsGetPMState", parameterTypes);
            return (String) method.invoke(mOppoResourceManager);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * Ten int arguments map one-to-one onto ten int.class entries; the order of data0 to data9
     * must match the target's declaration because reflection checks only types, not names.
     */
    public int ormsSetPerfData(int data0, int data1, int data2, int data3,int data4, int data5, int data6, int data7,int data8, int data9)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetPerfData", parameterTypes);
            // Unboxing the Integer result means a null return surfaces as a wrapped
            // NullPointerException rather than as zero.
            return (Integer) method.invoke(mOppoResourceManager, data0,data1,data2,data3,data4,data5,data6,data7,data8,data9);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * No-argument call whose Integer result is unboxed the same way as in ormsSetPerfData.
     */
    public int ormsClrPerfData()
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {};
            Method method = mOppoResourceManager.getClass().getMethod("ormsClrPerfData", parameterTypes);
            return (Integer) method.invoke(mOppoResourceManager);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * sceneId is forwarded unchecked; the Integer result is cast and unboxed as in the other
     * int-returning calls.
     */
    public int ormsSetScenePerfData(int sceneId)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetScenePerfData", parameterTypes);
            return (Integer) method.invoke(mOppoResourceManager, sceneId);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * The MotionEvent reference itself is passed to the target, so the caller and the target share
     * one event object.
     */
    public void ormsSendFling(MotionEvent event, int ratio)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {MotionEvent.class,int.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSendFling", parameterTypes);
            method.invoke(mOppoResourceManager, event, ratio);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }

    /**
     * The lookup needs String.class in the third slot; a null action still matches, because invoke
     * checks the declared types, not the runtime value.
     */
    public void ormsSetSignatureAction(int flags, int signatureId,String action)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
        try {
            Class<?>[] parameterTypes = {int.class,int.class,String.class};
            Method method = mOppoResourceManager.getClass().getMethod("ormsSetSignatureAction", parameterTypes);
            method.invoke(mOppoResourceManager, flags, signatureId,action);
        } catch (Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }
}
