package com.calvofen.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.secrecy.ISecrecyService;
import android.telecom.PhoneAccountHandle;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.calvofen.compat.app.confinemode.ColorConfineModeManagerNative;
import com.calvofen.compat.app.lockscreen.ColorLockScreenManagerNative;
import com.calvofen.compat.app.splitscreen.ColorSplitScreenManagerNative;
import com.calvofen.compat.edgetouch.ColorEdgeTouchManagerNative;
import com.calvofen.compat.graphics.AdaptiveIconDrawableNative;
import com.calvofen.compat.graphics.BitmapFactoryNative;
import com.calvofen.compat.hardware.display.DisplayManagerNative;
import com.calvofen.compat.internal.os.PowerProfileNative;
import com.calvofen.compat.orms.OppoResourceManagerHelperNative;
import com.calvofen.compat.orms.OppoResourceManagerNative;
import com.calvofen.compat.orms.OppoResourceManagerUtilNative;
import com.calvofen.compat.server.secrecy.SecrecyServiceNative;
import com.calvofen.compat.telecom.PhoneAccountHandleNative;
import com.calvofen.compat.telephony.ServiceStateNative;
import com.calvofen.compat.util.ColorDisplayCompatDataNative;
import com.calvofen.compat.util.ColorDisplayCompatUtilsNative;
import com.calvofen.compat.util.PathParserNative;
import com.calvofen.compat.view.ColorKeyEventNative;
import com.calvofen.compat.view.ViewNative;
import com.calvofen.lockscreen.IColorLockScreenCallback;
import com.calvofen.util.ColorDisplayCompatData;
import com.calvofen.util.ColorDisplayCompatUtils;
import com.oppo.orms.OppoResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class CompatLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confineModeIsSetAndReadBackWithItsConstants() throws Exception {
        ColorConfineModeManagerNative manager = ColorConfineModeManagerNative.getInstance();
        int drive = ColorConfineModeManagerNative.COLOR_CONFINE_MODE_DRIVE;
        int focus = ColorConfineModeManagerNative.COLOR_CONFINE_MODE_FOCUS;
        assertNotEquals(drive, focus);
        manager.setConfineMode(drive, false);
        manager.setConfineMode(focus, false);
        assertEquals(drive | focus, manager.getConfineMode());
        manager.setConfineMode(drive, true);
        assertEquals(focus, manager.getConfineMode());
        manager.setPermitList(ColorConfineModeManagerNative.COLOR_PERMIT_TYPE_APPEND,
                ColorConfineModeManagerNative.COLOR_PERMIT_TYPE_PKG, Arrays.asList("com.example.maps"), false);
    }

    @Test
    public void lockScreenKeepsPackageStatesAndTellsRegisteredCallbacks() throws Exception {
        ColorLockScreenManagerNative manager = ColorLockScreenManagerNative.getInstance();
        List<Map<String, Integer>> told = new ArrayList<>();
        IColorLockScreenCallback callback = told::add;
        assertTrue(manager.registerLockScreenCallback(callback));
        assertFalse(manager.registerLockScreenCallback(callback));
        manager.setPackagesState(Collections.singletonMap("com.example.music", 1));
        manager.setPackagesState(Collections.singletonMap("com.example.maps", 2));
        assertEquals(2, told.size());
        assertEquals(Integer.valueOf(1), told.get(1).get("com.example.music"));
        assertEquals(Integer.valueOf(2), told.get(1).get("com.example.maps"));
        assertTrue(manager.unregisterLockScreenCallback(callback));
        assertFalse(manager.unregisterLockScreenCallback(callback));
        manager.setPackagesState(Collections.singletonMap("com.example.music", 0));
        assertEquals(2, told.size());
    }

    @Test
    public void splitScreenFillsPositionsAndRefusesNoIntent() throws Exception {
        Intent notes = new Intent().setClassName("com.example.notes", "com.example.notes.Main");
        Intent maps = new Intent().setClassName("com.example.maps", "com.example.maps.Main");
        assertEquals(1, ColorSplitScreenManagerNative.splitScreenForEdgePanel(notes, 0));
        assertEquals(2, ColorSplitScreenManagerNative.splitScreenForEdgePanel(maps, 1));
        assertEquals(2, ColorSplitScreenManagerNative.splitScreenForEdgePanel(notes, 1));
        assertThrows(IllegalArgumentException.class,
                () -> ColorSplitScreenManagerNative.splitScreenForEdgePanel(null, 0));
    }

    @Test
    public void edgeTouchIsSupportedOnceDefaultsAreSetAndWritesOnlyTheirTypes() {
        ColorEdgeTouchManagerNative manager = ColorEdgeTouchManagerNative.getInstance();
        List<String> area = Arrays.asList("0", "0", "40", "2400");
        assertFalse(manager.isSupport());
        assertFalse(manager.writeParam(app, "left", area));
        manager.setDefaultParam(app, Arrays.asList("left", "right"));
        assertTrue(manager.isSupport());
        assertTrue(manager.writeParam(app, "left", area));
        assertFalse(manager.writeParam(app, "top", area));
        assertTrue(manager.resetDefaultParam(app));
    }

    @Test
    public void secrecyAnswersThroughTheServiceManagerAndFallsBackWithoutIt() {
        SecrecyServiceNative absent = new SecrecyServiceNative();
        assertFalse(absent.isSecrecySupport());
        assertTrue(absent.getSecrecyState(1));

        ShadowServiceManager.addBinderService("secrecy", ISecrecyService.class, new SecrecyService(2));
        SecrecyServiceNative secrecy = new SecrecyServiceNative();
        assertTrue(secrecy.isSecrecySupport());
        assertTrue(secrecy.getSecrecyState(2));
        assertFalse(secrecy.getSecrecyState(1));
    }

    /** The device's secrecy service, keeping one component secret. */
    public static class SecrecyService extends ISecrecyService.Stub {
        private final int mSecret;

        SecrecyService(int secret) {
            mSecret = secret;
        }

        @Override
        public boolean isSecrecySupport() {
            return true;
        }

        @Override
        public boolean getSecrecyState(int component) {
            return component == mSecret;
        }
    }

    @Test
    public void resourceManagerCallsReachTheManagerWithTheirArguments() throws Exception {
        OppoResourceManagerNative orms = OppoResourceManagerNative.getInstance();
        orms.ormsSetAction(OppoResourceManagerHelperNative.ACTION_LAUNCH, 7);
        orms.ormsSetNotification(1, 2, 3L, 4, 5, 6);
        orms.ormsSetNotification(8, 7);
        orms.ormsSetScene(OppoResourceManagerHelperNative.SCENE_HEAVY_GAME, "high");
        orms.ormsSetDisplayState(2);
        orms.ormsSetBurst(OppoResourceManagerHelperNative.BURST_TYPE_GC, OppoResourceManagerHelperNative.TIME_BURST, 7);
        assertEquals(10, orms.ormsSetPerfData(0, 1, 2, 3, 4, 5, 6, 7, 8, 9));
        assertEquals(10, orms.ormsClrPerfData());
        orms.ormsSetScenePerfData(5);
        assertEquals(5, orms.ormsSetScenePerfData(6));
        orms.ormsSendFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0), 3);
        orms.ormsSetSignatureAction(1, 7, "launch");
        assertTrue(orms.isOrmsOK());
        assertEquals("high", orms.ormsGetHighPerfModeState());
        assertEquals("2", orms.ormsGetPMState());
        assertEquals("2", OppoResourceManagerUtilNative.getInstance().ormsGetPMState());
        assertEquals(app.getPackageName(), OppoResourceManagerHelperNative.getLocalSignature());
        assertEquals(Arrays.asList("ormsSetAction(13, 7)", "ormsSetNotification(1, 2, 3, 4, 5, 6)",
                "ormsSetNotification(8, 7)", "ormsSetScene(5, high)", "ormsSetDisplayState(2)",
                "ormsSetBurst(1, 199, 7)", "ormsSetPerfData([0, 1, 2, 3, 4, 5, 6, 7, 8, 9])", "ormsClrPerfData()",
                "ormsSetScenePerfData(5)", "ormsSetScenePerfData(6)", "ormsSendFling(1, 3)",
                "ormsSetSignatureAction(1, 7, launch)"), OppoResourceManager.getInstance().getCalls());
    }

    @Test
    public void wrappersHandOnToTheFramework() throws Exception {
        assertTrue(PowerProfileNative.getBatteryCapacity(app) > 0);
        assertTrue(PowerProfileNative.getAveragePower(app, "cpu.idle") > 0);

        Path path = PathParserNative.createPathFromPathData("M0,0 L10,0 L10,20 Z");
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 10, 20), bounds);
        assertNull(PathParserNative.createPathFromPathData(null));

        ServiceState state = new ServiceState();
        state.setDataRegState(ServiceState.STATE_IN_SERVICE);
        Bundle bundle = new Bundle();
        state.fillInNotifierBundle(bundle);
        ServiceState read = ServiceStateNative.newFromBundle(bundle);
        assertEquals(ServiceState.STATE_IN_SERVICE, ServiceStateNative.getDataRegState(read));
        assertEquals(-1, ServiceStateNative.getDataRegState(null));

        SubscriptionInfo sim = SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(1).buildSubscriptionInfo();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(sim);
        ComponentName telephony = new ComponentName("com.android.phone", "TelephonyConnectionService");
        assertEquals(3, PhoneAccountHandleNative.getSubId(new PhoneAccountHandle(telephony, "3")));
        assertEquals(1, PhoneAccountHandleNative.getSlotId(new PhoneAccountHandle(telephony, "3")));
        assertEquals(-1, PhoneAccountHandleNative.getSubId(new PhoneAccountHandle(telephony, "sip:a")));

        AdaptiveIconDrawable icon = new AdaptiveIconDrawable(new ColorDrawable(), new ColorDrawable());
        icon.setBounds(0, 0, 100, 100);
        assertEquals(1.5f, AdaptiveIconDrawableNative.getForegroundScalePercent(icon), 1e-6f);

        BitmapFactory.Options options = new BitmapFactory.Options();
        assertFalse(BitmapFactoryNative.OptionsNative.getInPostProc(options));
        BitmapFactoryNative.OptionsNative.setInPostProc(options, true);
        assertTrue(BitmapFactoryNative.OptionsNative.getInPostProc(options));
        assertFalse(BitmapFactoryNative.OptionsNative.getInPostProc(new BitmapFactory.Options()));
    }

    @Test
    public void viewVisibilityAndAccessibilityFocusThroughTheWrapper() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout content = new FrameLayout(activity);
        View shown = new View(activity);
        content.addView(shown, 10, 10);
        activity.setContentView(content);
        content.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ViewNative.isVisibleToUser(shown));
        assertFalse(ViewNative.isVisibleToUser(new View(activity)));

        AccessibilityManager accessibility = activity.getSystemService(AccessibilityManager.class);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        assertTrue(ViewNative.requestAccessibilityFocus(shown));
        assertTrue(shown.isAccessibilityFocused());
    }

    @Test
    public void displayBrightnessHandsOnAndAbsentBenchmarkModeIsLogged() {
        DisplayManager displayManager = app.getSystemService(DisplayManager.class);
        DisplayManagerNative.setTemporaryAutoBrightnessAdjustment(displayManager, 0.5f);
        DisplayManagerNative.enterBenchmarkMode(displayManager, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DisplayManagerNative");
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("NoSuchMethodException"));
    }

    @Test
    public void gimbalKeyCodesAndCutoutLists() {
        assertNotEquals(-1, ColorKeyEventNative.KEYCODE_GIMBAL_POWER);
        assertNotEquals(-1, ColorKeyEventNative.KEYCODE_GIMBAL_SWITCH_CAMERA);
        assertNotEquals(ColorKeyEventNative.KEYCODE_GIMBAL_POWER, ColorKeyEventNative.KEYCODE_GIMBAL_SWITCH_CAMERA);

        ColorDisplayCompatData data = new ColorDisplayCompatData(Arrays.asList("com.example.a"),
                Arrays.asList("com.example.b"), Arrays.asList("com.example.c"));
        assertEquals(Arrays.asList("com.example.a"), ColorDisplayCompatDataNative.getLocalCutoutDefaultList(data));
        assertEquals(Arrays.asList("com.example.b"), ColorDisplayCompatDataNative.getLocalCutoutShowList(data));
        assertEquals(Arrays.asList("com.example.c"), ColorDisplayCompatDataNative.getLocalCutoutHideList(data));
        assertEquals(Collections.emptyList(), ColorDisplayCompatDataNative.getLocalCutoutShowList(null));

        ColorDisplayCompatUtils utils = new ColorDisplayCompatUtils(data);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                ColorDisplayCompatUtilsNative.getAppCutoutMode(utils, "com.example.b"));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER,
                ColorDisplayCompatUtilsNative.getAppCutoutMode(utils, "com.example.c"));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                ColorDisplayCompatUtilsNative.getAppCutoutMode(utils, "com.example.a"));
        assertEquals(-1, ColorDisplayCompatUtilsNative.getAppCutoutMode(null, "com.example.b"));
    }
}
