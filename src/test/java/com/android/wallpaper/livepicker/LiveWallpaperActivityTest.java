/*
 * Builds the live wallpaper list activity under Robolectric with the region property set, then
 * reads the labels shown by the ListView in its content frame. It checks which wallpapers the list
 * filters out, clicks one entry and inspects the intent the activity starts. The labels helper
 * turns the adapter into strings, so the count and membership checks read plainly.
 */
package com.android.wallpaper.livepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The live wallpaper list as the entrance row opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperActivityTest {

    @Test
    public void listsTheWallpapersLessTheHiddenOnesAndOpensThePreview() {
        // Set before the activity is built, because setup() runs the code that fills the list.
        ShadowSystemProperties.override("ro.oppo.regionmark", "IN");
        LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class).setup().get();
        // The list is taken as the first child of the content frame, so the activity's layout must
        // put it there.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        List<String> labels = labels(list.getAdapter());
        // In India the India wallpaper is shown; without the Find feature the three Find ones are not.
        assertEquals(15, labels.size());
        assertTrue(labels.contains(activity.getString(R.string.wallpaper_india_day_night)));
        assertFalse(labels.contains(activity.getString(R.string.wallpaper_find0)));

        int moon = labels.indexOf(activity.getString(R.string.wallpaper_moon));
        // The row view is passed as null, and the index found above serves as both position and
        // id.
        list.performItemClick(null, moon, moon);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        // The component is built with the activity's own package, so the moon service is expected
        // to belong to this app.
        assertEquals(new ComponentName(activity, "com.coloros.lwpcore.service.moon.MoonWallpaperService"),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    private static List<String> labels(ListAdapter adapter) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each label is the adapter item's toString(), so the item must render its title that
            // way for the checks above to match.
            labels.add(adapter.getItem(i).toString());
        }
        return labels;
    }
}
