/*
 * Checks, under Robolectric, that the compat wrappers pass calls on to the Android framework and
 * fall back to fixed answers when an argument, service or method is missing. Each test builds real
 * framework objects, such as a Path, a ServiceState written into a Bundle, an Activity with a view
 * tree and the DisplayManager. It then compares what the wrapper returns either with what the
 * framework reports itself or with a fallback: false, true, -1, null or an empty list. The tests
 * share only the Application below and depend on no order.
 */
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
import android.graphics.Path;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telephony.ServiceState;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.calvofen.compat.app.splitscreen.ColorSplitScreenManagerNative;
import com.calvofen.compat.hardware.display.DisplayManagerNative;
import com.calvofen.compat.internal.os.PowerProfileNative;
import com.calvofen.compat.server.secrecy.SecrecyServiceNative;
import com.calvofen.compat.telecom.PhoneAccountHandleNative;
import com.calvofen.compat.telephony.ServiceStateNative;
import com.calvofen.compat.util.ColorDisplayCompatDataNative;
import com.calvofen.compat.util.ColorDisplayCompatUtilsNative;
import com.calvofen.compat.util.PathParserNative;
import com.calvofen.compat.view.ColorKeyEventNative;
import com.calvofen.compat.view.ViewNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class CompatLayerTest {
    /**
     * The context handed to the wrappers that read framework services or resources, such as the
     * power profile and the DisplayManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splitScreenRefusesNoIntent() {
        // The test expects a null intent to be rejected with IllegalArgumentException, whatever
        // the second argument is.
        assertThrows(IllegalArgumentException.class,
                () -> ColorSplitScreenManagerNative.splitScreenForEdgePanel(null, 0));
    }

    @Test
    public void secrecyFallsBackWithoutTheService() {
        // Built with no arguments, so no service stands behind it; the expected answers are the
        // fallbacks: support reported as false, while getSecrecyState(1) reports true.
        SecrecyServiceNative absent = new SecrecyServiceNative();
        assertFalse(absent.isSecrecySupport());
        assertTrue(absent.getSecrecyState(1));
    }

    @Test
    public void wrappersHandOnToTheFramework() throws Exception {
        // The values come from the platform's power profile, so only their sign is checked, not a
        // particular number.
        assertTrue(PowerProfileNative.getBatteryCapacity(app) > 0);
        assertTrue(PowerProfileNative.getAveragePower(app, "cpu.idle") > 0);

        // SVG-style path data: move to 0,0, then lines to 10,0 and 10,20, then close. The exact
        // bounds 0..10 by 0..20 show that the string was parsed rather than an empty Path
        // returned.
        Path path = PathParserNative.createPathFromPathData("M0,0 L10,0 L10,20 Z");
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 10, 20), bounds);
        // Null path data is expected to give null rather than an exception.
        assertNull(PathParserNative.createPathFromPathData(null));

        // The framework's own fillInNotifierBundle writes the Bundle, so newFromBundle is checked
        // against the framework's key layout, and the data registration state set here must come
        // back through the wrapper's getter.
        ServiceState state = new ServiceState();
        state.setDataRegState(ServiceState.STATE_IN_SERVICE);
        Bundle bundle = new Bundle();
        state.fillInNotifierBundle(bundle);
        ServiceState read = ServiceStateNative.newFromBundle(bundle);
        assertEquals(ServiceState.STATE_IN_SERVICE, ServiceStateNative.getDataRegState(read));
        // A null ServiceState is expected to give -1 instead of throwing.
        assertEquals(-1, ServiceStateNative.getDataRegState(null));

        // The handle's id "sip:a" is not a number, and the expected sub id for it is -1.
        ComponentName telephony = new ComponentName("com.android.phone", "TelephonyConnectionService");
        assertEquals(-1, PhoneAccountHandleNative.getSubId(new PhoneAccountHandle(telephony, "sip:a")));
    }

    @Test
    public void viewVisibilityAndAccessibilityFocusThroughTheWrapper() {
        // A started Activity gives the view a window; the new View checked below is never added to
        // one and must report false.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout content = new FrameLayout(activity);
        View shown = new View(activity);
        content.addView(shown, 10, 10);
        activity.setContentView(content);
        // Marks the window visible to the app, then lets the main looper run the posted work so
        // the view gets laid out; without both steps the attached view would not count as visible
        // to the user.
        content.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ViewNative.isVisibleToUser(shown));
        assertFalse(ViewNative.isVisibleToUser(new View(activity)));

        // The framework grants accessibility focus only while accessibility and touch exploration
        // are both on, so both are switched on through the shadow before the request.
        AccessibilityManager accessibility = activity.getSystemService(AccessibilityManager.class);
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        assertTrue(ViewNative.requestAccessibilityFocus(shown));
        assertTrue(shown.isAccessibilityFocused());
    }

    @Test
    public void displayBrightnessHandsOnAndAbsentBenchmarkModeIsLogged() {
        // Under Robolectric the benchmark call is expected to find no such method, so the first
        // log under the tag DisplayManagerNative must be an ERROR whose message names
        // NoSuchMethodException.
        DisplayManager displayManager = app.getSystemService(DisplayManager.class);
        DisplayManagerNative.setTemporaryAutoBrightnessAdjustment(displayManager, 0.5f);
        DisplayManagerNative.enterBenchmarkMode(displayManager, true);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DisplayManagerNative");
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("NoSuchMethodException"));
    }

    @Test
    public void gimbalKeyCodesAndCutoutLists() {
        // The key codes must be resolved to values other than -1 and must differ from each other.
        assertNotEquals(-1, ColorKeyEventNative.KEYCODE_GIMBAL_POWER);
        assertNotEquals(-1, ColorKeyEventNative.KEYCODE_GIMBAL_SWITCH_CAMERA);
        assertNotEquals(ColorKeyEventNative.KEYCODE_GIMBAL_POWER, ColorKeyEventNative.KEYCODE_GIMBAL_SWITCH_CAMERA);

        // A null argument is expected to give an empty list and a cutout mode of -1 rather than an
        // exception.
        assertEquals(Collections.emptyList(), ColorDisplayCompatDataNative.getLocalCutoutShowList(null));
        assertEquals(-1, ColorDisplayCompatUtilsNative.getAppCutoutMode(null, "com.example.b"));
    }
}
