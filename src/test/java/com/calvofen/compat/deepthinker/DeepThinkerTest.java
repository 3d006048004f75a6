/*
 * Checks the deep-thinker compat wrappers and the AIDL Stub and Proxy classes beneath them by
 * running the prediction services in this process behind a binder that hides their local
 * interface. remote() wraps a Stub, so asInterface returns a Proxy and each call marshals its
 * arguments and result through Parcels, which the Stub's onTransact decodes again. Manager stands
 * in for the platform manager that the wrappers call and forwards each call to the two proxies.
 * Other tests cover a manager that offers none of the calls, where the wrappers answer null or 0,
 * and cloning a DeepSleepCluster.
 */
package com.calvofen.compat.deepthinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.coloros.deepthinker.IColorDeepThinkerManager;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.DeepSleepCluster;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.DeepSleepPredictResult;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.SleepRecord;
import com.coloros.deepthinker.sdk.aidl.proton.deepsleep.TotalPredictResult;
import com.coloros.deepthinker.sdk.aidl.proton.nextapp.INextApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class DeepThinkerTest {
    /**
     * Fixed prediction list. getNextAppResult returns its first size entries, so size 2 gives the
     * mail and maps entries; a size above 3 makes subList throw IndexOutOfBoundsException.
     */
    private static final List<String> PREDICTED = Arrays.asList("com.example.mail", "com.example.maps", "com.example.music");

    /** The deep thinker's prediction services, as a server process implements them. */
    private final INextApp.Stub nextAppServer = new INextApp.Stub() {
        @Override
        public IBinder asBinder() {
            // The Stub itself is the binder that remote() forwards the transactions to.
            return this;
        }

        @Override
        public List<String> getNextAppResult(int size) {
            return PREDICTED.subList(0, size);
        }

        @Override
        public long getNextAppPredictTime() {
            // A fixed value, so the test can check that the long crosses the Parcel unchanged.
            return 1_700_000_000_000L;
        }

        @Override
        public List<String> getNextAppResultWithInput(List<String> packages, int size) {
            // Returns the last size entries of the input: ["a","b","c"] with size 2 gives
            // ["b","c"], which shows that both the list and the size crossed the binder.
            return packages.subList(packages.size() - size, packages.size());
        }
    };

    /**
     * Each answer differs (one cluster, a record, null, two clusters), so a result read back
     * through the Proxy can only have come from its own transaction.
     */
    private final IDeepSleepPredictNative.Stub sleepServer = new IDeepSleepPredictNative.Stub() {
        @Override
        public DeepSleepPredictResult getDeepSleepPredictResult() {
            return new DeepSleepPredictResult(1, Collections.singletonList(new DeepSleepCluster(100L, 200L)));
        }

        @Override
        public SleepRecord getLastDeepSleepRecord() {
            return new SleepRecord(10L, 90L);
        }

        @Override
        public TotalPredictResult getDeepSleepTotalPredictResult() {
            // Null checks that the Proxy reads a null parcelable back as null.
            return null;
        }

        @Override
        public DeepSleepPredictResult getPredictResultWithFeedBack() {
            return new DeepSleepPredictResult(2, Arrays.asList(new DeepSleepCluster(300L, 400L),
                    new DeepSleepCluster(500L, 600L)));
        }
    };

    /** A binder of another process: no local interface, so clients get a Proxy that marshals. */
    private static IBinder remote(Binder server) {
        // A fresh Binder with no attached interface, so queryLocalInterface finds nothing and
        // asInterface must build a Proxy. Its onTransact hands the Parcels the Proxy has already
        // filled to the server's transact, where the Stub decodes them.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return server.transact(code, data, reply, flags);
            }
        };
    }

    /** The platform's deep-thinker manager, handing the calls to the prediction services. */
    public static class Manager implements IColorDeepThinkerManager {
        private final INextApp mNextApp;
        private final IDeepSleepPredictNative mSleep;

        Manager(INextApp nextApp, IDeepSleepPredictNative sleep) {
            mNextApp = nextApp;
            mSleep = sleep;
        }

        /**
         * featureId is passed on as the size argument of INextApp.getNextAppResult.
         */
        public List<String> getNextAppResult(int featureId) throws RemoteException {
            return mNextApp.getNextAppResult(featureId);
        }

        public long getNextAppPredictTime() throws RemoteException {
            return mNextApp.getNextAppPredictTime();
        }

        public INextApp getNextAppBinder() {
            return mNextApp;
        }

        /**
         * flag is passed on as the size argument, the count of entries taken from the end of the
         * list.
         */
        public List<String> getNextAppResultWithInput(List<String> packages, int flag) throws RemoteException {
            return mNextApp.getNextAppResultWithInput(packages, flag);
        }

        public DeepSleepPredictResult getPredictResultWithFeedBack() throws RemoteException {
            return mSleep.getPredictResultWithFeedBack();
        }
    }

    @Test
    public void predictionsCrossTheBinderThroughStubAndProxy() throws Exception {
        // Both services are reached through remote(), so these are Proxies; the assertNotSame
        // confirms this for INextApp. The next line shows the contrast: asInterface on the Stub
        // itself returns that same Stub.
        INextApp nextApp = INextApp.Stub.asInterface(remote(nextAppServer));
        IDeepSleepPredictNative sleep = IDeepSleepPredictNative.Stub.asInterface(remote(sleepServer));
        assertNotSame(nextAppServer, nextApp);
        assertSame(sleepServer, IDeepSleepPredictNative.Stub.asInterface(sleepServer));
        Manager manager = new Manager(nextApp, sleep);

        // Each wrapper call runs through Manager, the Proxy, a Parcel, the Stub and the server: 2
        // gives the first two predictions, and the input a, b, c with 2 gives b, c.
        assertEquals(PREDICTED.subList(0, 2), ColorDeepThinkerManagerNative.getNextAppResult(manager, 2));
        assertEquals(1_700_000_000_000L, ColorDeepThinkerManagerNative.getNextAppPredictTime(manager));
        assertEquals(Arrays.asList("b", "c"),
                ColorDeepThinkerManagerNative.getNextAppResultWithInput(manager, Arrays.asList("a", "b", "c"), 2));
        // The binder getter must hand back the very proxy given to Manager.
        assertSame(nextApp, ColorDeepThinkerManagerNative.getNextAppBinder(manager));

        assertNotNull(ColorDeepThinkerManagerNative.getPredictResultWithFeedBack(manager));

        // the three calls of the base interface, decoded by the base Stub
        assertNotNull(sleep.getDeepSleepPredictResult());
        assertNotNull(sleep.getLastDeepSleepRecord());
        // The null result has to survive the round trip as null rather than as an empty object.
        assertNull(sleep.getDeepSleepTotalPredictResult());
    }

    @Test
    public void managerWithoutACallAnswersNothing() {
        // The anonymous class overrides none of the calls; for such a manager the wrappers are
        // expected to answer null for results and 0 for the time.
        IColorDeepThinkerManager older = new IColorDeepThinkerManager() {
        };
        assertNull(ColorDeepThinkerManagerNative.getPredictResultWithFeedBack(older));
        assertNull(ColorDeepThinkerManagerNative.getNextAppResult(older, 1));
        assertEquals(0L, ColorDeepThinkerManagerNative.getNextAppPredictTime(older));
    }

    @Test
    public void clusterCloneIsANewCluster() throws Exception {
        // clone must return a non-null cluster that is a different instance; its fields are not
        // compared.
        DeepSleepCluster cluster = new DeepSleepCluster(100L, 200L);
        DeepSleepCluster copy = DeepSleepClusterNative.clone(cluster);
        assertNotNull(copy);
        assertNotSame(cluster, copy);
    }
}
