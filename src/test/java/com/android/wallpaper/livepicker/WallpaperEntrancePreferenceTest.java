/*
 * Places two wallpaper images, a thumbnail and a listing xml under the product directory, opens
 * the wallpaper detail activity, and binds the set-wallpaper row of its preference list by hand to
 * inspect its views. The test waits for the static wallpaper image to load off the main thread,
 * and checks which entry icons are visible. It then clicks each entry to read the intent the
 * activity starts, turns on the feature that hides live wallpapers, and binds the row again. setUp
 * clears the row's static bitmap cache by reflection and tearDown deletes the directory, so each
 * test starts from fresh files and an empty cache.
 */
package com.android.wallpaper.livepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The entrance row as the wallpaper detail screen hosts it, with wallpapers preinstalled on the
 * product partition.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEntrancePreferenceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The product directory comes from a system property set for the test run; the row's images
     * are placed in this subfolder of it.
     */
    private final File mDir = new File(System.getProperty("calvofen.product.dir"), "decouping_wallpaper");
    private ActivityController<ColorWallpaperDetailActivity> mController;
    private ColorWallpaperDetailFragment mFragment;

    @Before
    public void setUp() throws Exception {
        // The row's cache lives as long as the process; start as a fresh process would. (Earlier
        // tests of this sandbox leave Robolectric's stand-in bitmap for a null path there.)
        Field cache = WallpaperEntrancePreference.class.getDeclaredField("sIconWallpaperBitmap");
        cache.setAccessible(true);
        // The field is static, so set(null, null) clears it without an instance.
        cache.set(null, null);
        // The xml lists b before a, against the custom-then-common order; thumbnails are skipped.
        png(new File(mDir, "custom/a.png"), 4);
        png(new File(mDir, "common/b.png"), 8);
        png(new File(mDir, "common/b_thumb.png"), 2);
        Files.write(new File(mDir, "wallpaper_info.xml").toPath(), ("<wallpapers><wallpaper_file_name_array>"
                + "<item>b</item><item>a</item></wallpaper_file_name_array></wallpapers>")
                .getBytes(StandardCharsets.UTF_8));
        // The files are written before the activity is set up, so they are in place whenever the
        // row reads them.
        mController = Robolectric.buildActivity(ColorWallpaperDetailActivity.class).setup();
        mFragment = (ColorWallpaperDetailFragment) mController.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    @After
    public void tearDown() throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(mDir.toPath())) {
            // Reverse order visits files before their folders, so each folder is already empty
            // when it is deleted.
            paths.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    @Test
    public void bindsImagesAndOpensPickers() throws InterruptedException {
        View row = bindRow();
        ImageView wallpaper = row.findViewById(R.id.iv_icon_wallpaper);
        Drawable first = wallpaper.getDrawable();
        // Polls up to 250 times at 20 ms each, about 5 s in all, running main-looper tasks each
        // round until the loaded bitmap has been posted to the view.
        for (int i = 0; i < 250 && !(first instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            first = wallpaper.getDrawable();
        }
        Bitmap bitmap = ((BitmapDrawable) first).getBitmap();
        // A width of 8 means common/b.png was chosen: it comes first in the xml list, and its 2 px
        // thumbnail was not used.
        assertEquals(8, bitmap.getWidth());
        assertTrue(((ImageView) row.findViewById(R.id.iv_icon_live_paper)).getDrawable() != null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_icon_livewallpaper).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_photo).getVisibility());

        // Static: the system wallpapers, or the theme store once it is installed.
        assertEquals("com.coloros.wallpapers.SYSTEM_WALLPAPERS", click(row, R.id.iv_icon_wallpaper).getAction());
        PackageInfo store = new PackageInfo();
        store.packageName = ColorWallpaperFragment.THEME_PACKAGE_NEW;
        shadowOf(mApp.getPackageManager()).installPackage(store);
        // Once the store package is installed, the intent changes action, and assertNavigates also
        // checks the parent package and title extras it carries.
        assertNavigates("com.nearme.themespace.SET_WALLPAPER", click(row, R.id.iv_icon_wallpaper));
        // Live: the app's own list.
        assertEquals(LiveWallpaperActivity.class.getName(),
                click(row, R.id.iv_icon_live_paper).getComponent().getClassName());

        // Without live wallpapers the photo entry takes the live one's place.
        shadowOf(mApp.getPackageManager()).setSystemFeature("oppo.sys.light.func", true);
        // The row is bound afresh so that its visibility reflects the feature flag set just above.
        row = bindRow();
        // INVISIBLE rather than GONE keeps the live icon's space in the layout while the photo
        // entry shows.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.layout_icon_livewallpaper).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_photo).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.cri_photo_iv)).getDrawable() != null);
        assertNavigates("oppo.intent.action.SET_WALLPAPER", click(row, R.id.cri_photo_iv));
    }

    private void assertNavigates(String action, Intent intent) {
        assertEquals(action, intent.getAction());
        assertEquals(mApp.getPackageName(), intent.getStringExtra("navigate_parent_package"));
        // getIntExtra falls back to 0, so a missing extra fails this check.
        assertEquals(R.string.pref_wallpaper_text, intent.getIntExtra("navigate_title_id", 0));
    }

    private View bindRow() {
        // Runs pending main-thread work first, so the preference list is populated before the
        // adapter is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = mFragment.getListView();
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        // Finds the row by its preference key rather than by a fixed position.
        int position = adapter.getPreferenceAdapterPosition(ColorWallpaperFragment.KEY_SET_WALLPAPER);
        // Creating and binding a holder directly yields the row's view even if the RecyclerView
        // has not laid that row out.
        PreferenceViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private Intent click(View row, int id) {
        row.findViewById(id).performClick();
        // Takes the next started intent off the queue, so each click reads only the intent it
        // caused.
        return shadowOf(mController.get()).getNextStartedActivity();
    }

    private static void png(File file, int size) throws IOException {
        // Creates the custom or common folder as needed.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; only the square size matters
            // to the test.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
