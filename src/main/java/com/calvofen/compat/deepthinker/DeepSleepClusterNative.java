/*
 * Calls DeepSleepCluster's clone through reflection when VersionUtils.isQ() is true. Unlike the
 * logging wrappers, every failure reaches the caller as an UnSupportedApiVersionException, with
 * any reflection error kept as its cause.
 */
package com.calvofen.compat.deepthinker;

import com.calvofen.util.UnSupportedApiVersionException;
import com.calvofen.util.VersionUtils;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.DeepSleepCluster;

import java.lang.reflect.Method;

/**
 * @hide
 */
public class DeepSleepClusterNative {

    private DeepSleepClusterNative() {
    }

    public static DeepSleepCluster clone(DeepSleepCluster obj)
            throws UnSupportedApiVersionException {
        if (!VersionUtils.isQ()) {
            throw new UnSupportedApiVersionException("not supported before O");
        }
        try {
            // getMethod only finds a public clone, so this succeeds only if DeepSleepCluster
            // declares one.
            Method func = DeepSleepCluster.class.getMethod("clone");
            return  (DeepSleepCluster) func.invoke(obj);
        } catch(Throwable e) {
            throw new UnSupportedApiVersionException(e);
        }
    }
}
