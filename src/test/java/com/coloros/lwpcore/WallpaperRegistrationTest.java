/*
 * Asks the package manager under Robolectric for every service that answers the wallpaper service
 * intent. It checks that each one requires the BIND_WALLPAPER permission and builds a
 * WallpaperInfo from it the way the system's wallpaper list does, which parses each service's
 * descriptor. Comparing a sorted string of short class names and labels pins the whole registered
 * list.
 */
package com.coloros.lwpcore;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class WallpaperRegistrationTest {

    @Test
    public void everyWallpaperServiceIsListedWithItsDescriptor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        TreeSet<String> names = new TreeSet<>();
        for (ResolveInfo service : services) {
            assertEquals(Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
            // What the system's wallpaper list builds from each entry.
            WallpaperInfo info = new WallpaperInfo(context, service);
            // The greedy regex removes everything up to the last dot, so a fully qualified name
            // reduces to, for example, MoonWallpaperService.
            names.add(info.getServiceName().replaceAll(".*\\.", "") + " " + info.loadLabel(context.getPackageManager()));
        }
        // A TreeSet sorts the entries, so the expected string does not depend on manifest order,
        // and duplicate entries collapse into one.
        assertEquals("[DayNightWallpaperService Day and night, Find0WallpaperService Find 0, "
                + "Find1WallpaperService Find 1, Find2WallpaperService Find 2, FluidWallpaperService Fluid, "
                + "GradientDayNightWallpaperService Gradient day and night, "
                + "IndiaDayNightWallpaperService India day and night, LightFlowWallpaperService Light flow, "
                + "MoonWallpaperService Moon, Organic0WallpaperService Organic 0, "
                + "Organic1WallpaperService Organic 1, Organic2WallpaperService Organic 2, "
                + "Organic3WallpaperService Organic 3, Organic4WallpaperService Organic 4, "
                + "Smoke0WallpaperService Smoke 0, Smoke1WallpaperService Smoke 1, "
                + "Smoke2WallpaperService Smoke 2, Smoke3WallpaperService Smoke 3]", names.toString());
    }
}
