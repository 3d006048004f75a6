/*
 * Binds to the system service registered as "secrecy" through its AIDL stub and answers two of its
 * queries by reflection. The constructor stores the proxy in a static field shared by all
 * instances, so queries only reach the service after some instance was built on Q or later while
 * the service was present. A later construction that finds no binder or fails leaves any earlier
 * proxy in place.
 */
package com.calvofen.compat.server.secrecy;

import android.os.IBinder;
import android.util.Log;

import com.calvofen.compat.os.ServiceManagerNative;
import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;

import java.lang.reflect.Method;

public class SecrecyServiceNative {
    private static final String TAG = "SecrecyServiceNative";
    private static final String SECRECY_SERVICE = "secrecy";
    private static Object mSecrecyService = null;

    // init, try connect secrecy service
    public SecrecyServiceNative() {
        try {
            // Before Q this exception is caught below and the shared proxy stays unchanged.
            if (!VersionUtils.isQ()) throw new UnSupportedApiVersionException("Not supported before Q");
            IBinder binder = ServiceManagerNative.checkService(SECRECY_SERVICE);
            if (binder != null) {
                Class<?> stubClass = Class.forName("android.secrecy.ISecrecyService$Stub");
                Method asInterfaceMethod = stubClass.getMethod("asInterface", IBinder.class);
                mSecrecyService = asInterfaceMethod.invoke(null, binder);
            }
        } catch (Exception e) {
            Log.e(TAG, "secrecyServiceInit failed Exception: ", e);
        }
    }

    public boolean isSecrecySupport() {
        try {
            if (!VersionUtils.isQ()) throw new UnSupportedApiVersionException("Not supported before Q");
            if (mSecrecyService != null) {
                Method isSecrecySupportMethod = mSecrecyService.getClass().getDeclaredMethod("isSecrecySupport");
                return (boolean) isSecrecySupportMethod.invoke(mSecrecyService);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        // A pre-Q device, a missing proxy or any reflection failure all report no support.
        return false;
    }

    public boolean getSecrecyState(int component) {
        try {
            if (!VersionUtils.isQ()) throw new UnSupportedApiVersionException("Not supported before Q");
            if (mSecrecyService != null) {
                Method getSecrecyStateMethod = mSecrecyService.getClass().getDeclaredMethod("getSecrecyState", int.class);
                return (boolean) getSecrecyStateMethod.invoke(mSecrecyService, component);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        // Unlike isSecrecySupport, every failure path here returns true, so callers see the
        // secrecy state as on whenever it cannot be read.
        return true;
    }
}
