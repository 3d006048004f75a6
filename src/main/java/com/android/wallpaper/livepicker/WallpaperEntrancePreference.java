/*
 * Shows a preference row with three wallpaper tiles (static, live and photo) and opens the
 * matching screen when one is tapped. The constructor sets the layout and starts a background
 * decode of the first wallpaper file into a static bitmap that all instances share. Each
 * onBindViewHolder looks up the tile views, sizes them to the screen's aspect ratio, shows the
 * cached bitmap or starts another load, and registers this object as the click listener. When the
 * hide-live-wallpaper check is true, the live tile is hidden and the photo tile is shown in its
 * place.
 */
package com.android.wallpaper.livepicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.android.wallpaper.livepicker.util.FileUtils;
import com.android.wallpaper.livepicker.util.LauncherUtils;
import com.android.wallpaper.livepicker.util.LogUtils;
import com.android.wallpaper.livepicker.util.StatisticsUtils;

public class WallpaperEntrancePreference extends Preference implements View.OnClickListener {

    private static final String TAG = "WallpaperEntrancePreference";
    private Context mContext;
    private ImageView mImgViewWallpaper, mImgViewLivePaper, mImageViewPhoto;
    private TextView mLiveTextView, mStaticTextView, mPhotoTextView;
    private View mLiveLinearLayoutView, mPhotoLinearLayoutView;

    /**
     * Action intents built once per process and shared by every instance; onClick writes the same
     * two extras onto them before each launch, so each tap overwrites the previous values.
     */
    private static Intent sIntentWallpaper = new Intent("com.nearme.themespace.SET_WALLPAPER");
    private static Intent sIntentSystemWallpaper = new Intent("com.coloros.wallpapers.SYSTEM_WALLPAPERS");
    private static Intent sIntentGallery = new Intent("oppo.intent.action.SET_WALLPAPER");

    /**
     * Decoded preview of the first wallpaper, shared across instances, so once it is non-null the
     * file is not decoded again; it is written from the loader thread.
     */
    private static Bitmap sIconWallpaperBitmap = null;
    /**
     * Main-thread handler that the loader thread uses to push the decoded bitmap into the view.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public WallpaperEntrancePreference(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        setLayoutResource(R.layout.wallpaper_entrance_preference_layout);
        // Loading starts before any view exists; the result waits in the static cache until
        // initIconWallpaper applies it at bind time.
        loadIconWallpaper();
    }

    private void initWallPaper(View view) {
        mImgViewWallpaper = view.findViewById(R.id.iv_icon_wallpaper);
        mImgViewLivePaper = view.findViewById(R.id.iv_icon_live_paper);
        mImageViewPhoto = view.findViewById(R.id.cri_photo_iv);
        mStaticTextView = view.findViewById(R.id.static_wallpaper);
        mLiveTextView = view.findViewById(R.id.live_wallpaper);
        mPhotoTextView = view.findViewById(R.id.photo_wallpaper);
        mPhotoLinearLayoutView = view.findViewById(R.id.ll_photo);
        mLiveLinearLayoutView = view.findViewById(R.id.layout_icon_livewallpaper);

        // Must come after all the findViewById calls, because the posted resize reads all three
        // image views.
        reLayoutWallpaper();
        initIconWallpaper();

        mImgViewWallpaper.setOnClickListener(this);
        mImgViewLivePaper.setOnClickListener(this);
        mImageViewPhoto.setOnClickListener(this);

        // INVISIBLE, unlike GONE, keeps the live tile's space in the row while the photo tile is
        // shown.
        if(LauncherUtils.isHideLiveWallpaperFeature(mContext.getApplicationContext())) {
            mLiveLinearLayoutView.setVisibility(View.INVISIBLE);
            mPhotoLinearLayoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives each tile the display's width-to-height ratio, using the real size including system
     * bars. Example: on a 1080x2400 display the ratio is 0.45, so a tile 270 px wide gets a height
     * of 600 px.
     */
    private void reLayoutWallpaper() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        float displayRatio = (point.x / (float) point.y);
        // Posted so it runs after layout, when getWidth returns the measured width rather than 0.
        mImgViewWallpaper.post(() -> {
            float targetHeight = mImgViewWallpaper.getWidth() / displayRatio;
            LinearLayout.LayoutParams staticLayoutParams = (LinearLayout.LayoutParams) mImgViewWallpaper.getLayoutParams();
            staticLayoutParams.height = (int) targetHeight;
            mImgViewWallpaper.setLayoutParams(staticLayoutParams);

            LinearLayout.LayoutParams liveLayoutParams = (LinearLayout.LayoutParams) mImgViewLivePaper.getLayoutParams();
            liveLayoutParams.height = (int) targetHeight;
            mImgViewLivePaper.setLayoutParams(liveLayoutParams);

            LinearLayout.LayoutParams photoLayoutParams = (LinearLayout.LayoutParams) mImageViewPhoto.getLayoutParams();
            photoLayoutParams.height = (int) targetHeight;
            mImageViewPhoto.setLayoutParams(photoLayoutParams);

        });
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        initWallPaper(holder.itemView);
    }

    /**
     * Uses the cached bitmap if a load has already finished; otherwise it starts a new load, whose
     * result is posted to the view when ready.
     */
    private void initIconWallpaper() {
        if (null != sIconWallpaperBitmap) {
            mImgViewWallpaper.setImageBitmap(sIconWallpaperBitmap);
        } else {
            loadIconWallpaper();
        }
    }

    private void loadIconWallpaper() {
        if (null != sIconWallpaperBitmap) {
            return;
        }
        new Thread() {
            public void run() {
                // If the file can't be decoded, decodeFile returns null, nothing is posted, and
                // the next initIconWallpaper call starts another load.
                String iconWallpaperPath = FileUtils.getFirstWallpaper();
                LogUtils.d(TAG, "loadIconWallpaper: iconWallpaperPath = " + iconWallpaperPath);
                sIconWallpaperBitmap = BitmapFactory.decodeFile(iconWallpaperPath);
                // mImgViewWallpaper is still null when the constructor's load finishes before the
                // first bind; in that case the bitmap is only cached.
                if (mImgViewWallpaper != null && sIconWallpaperBitmap != null) {
                    // Views must be touched on the main thread, so the update goes through the
                    // main-looper handler, placed at the front of its queue.
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            mImgViewWallpaper.setImageBitmap(sIconWallpaperBitmap);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the photo and static tiles pass the caller's package
        // name and the wallpaper title resource as navigation extras.
        switch (v.getId()) {
            case R.id.cri_photo_iv:
                if (sIntentGallery != null) {
                    sIntentGallery.putExtra("navigate_parent_package", mContext.getPackageName());
                    sIntentGallery.putExtra("navigate_title_id", R.string.pref_wallpaper_text);
                    ColorWallpaperDetailFragment.startActivitySafely(mContext, sIntentGallery);
                }
                break;
            case R.id.iv_icon_live_paper:
                // Records a statistics event before opening the in-app live wallpaper activity.
                StatisticsUtils.getInstance(mContext).statsClickLiveWallpaper();
                Intent liveWIntent = new Intent(mContext, LiveWallpaperActivity.class);
                ColorWallpaperDetailFragment.startActivitySafely(mContext, liveWIntent);
                break;
            case R.id.iv_icon_wallpaper:
                // When the installed-app check fails, it falls back to the system-wallpapers
                // action, which is sent without extras.
                if (sIntentWallpaper != null && ColorWallpaperDetailFragment.isThemespaceInstalled(mContext)) {
                    sIntentWallpaper.putExtra("navigate_parent_package", mContext.getPackageName());
                    sIntentWallpaper.putExtra("navigate_title_id", R.string.pref_wallpaper_text);
                    ColorWallpaperDetailFragment.startActivitySafely(mContext, sIntentWallpaper);
                } else {
                    ColorWallpaperDetailFragment.startActivitySafely(mContext, sIntentSystemWallpaper);
                }
                break;
        }
    }
}
