/*
 * Lists the installed live wallpapers and opens the system preview for the one tapped. onCreate
 * first runs Util's hide step for this package, then queries every wallpaper service that carries
 * wallpaper meta-data. It adds each service's component to mWallpapers and its label to the
 * adapter in the same step, so both lists share one order. onItemClick relies on that shared order
 * to turn a row position back into a component.
 */
package com.android.wallpaper.livepicker;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.wallpaper.livepicker.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The live wallpaper list, opened from the entrance row's live wallpaper image: each live
 * wallpaper the system finds, by its label, less the app's own that Util hides; a tap opens the
 * system's live wallpaper preview.
 */
public class LiveWallpaperActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Index i here is the component behind list row i. It is filled in step with the adapter's
     * labels, so the two never drift apart.
     */
    private final List<ComponentName> mWallpapers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the service query below, so whatever it changes is already in place when the
        // list is built.
        for (String className : Util.getHideWallpaperClassName(this)) {
            Util.disableHideWallpaper(getPackageName(), className, this);
        }
        PackageManager packageManager = getPackageManager();
        ArrayAdapter<CharSequence> labels = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (ResolveInfo info : packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)) {
            // A service without this meta-data entry is left out of both lists at once, which
            // keeps row positions and mWallpapers indexes matched.
            if (info.serviceInfo.metaData != null
                    && info.serviceInfo.metaData.containsKey(WallpaperService.SERVICE_META_DATA)) {
                mWallpapers.add(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                labels.add(info.loadLabel(packageManager));
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(labels);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mWallpapers directly: with three services listed, tapping the third
        // row (position 2) previews mWallpapers.get(2). startActivitySafely turns a missing
        // preview activity into a toast.
        Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, mWallpapers.get(position));
        ColorWallpaperDetailFragment.startActivitySafely(this, preview);
    }
}
