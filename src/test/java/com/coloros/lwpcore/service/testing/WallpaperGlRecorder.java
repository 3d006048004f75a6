package com.coloros.lwpcore.service.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.service.wallpaper.WallpaperService;

import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.gdxlite.utils.GdxAssets;
import com.coloros.lwpcore.testing.WallpaperHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * GlRecorder that also keeps the shader sources and the images handed to GL, to tell which assets
 * a renderer loaded, with the checks the spring-driven wallpapers share. Use with
 * {@code @Config(shadows = {WallpaperHost.GlThread.class, WallpaperGlRecorder.class,
 * WallpaperGlRecorder.Images.class})} and call reset() before and after each test.
 */
@Implements(GLES20.class)
public class WallpaperGlRecorder extends GlRecorder {

    private static final List<String> SOURCES = new ArrayList<>();
    private static final List<Bitmap> IMAGES = new ArrayList<>();

    public static void reset() {
        GlRecorder.reset();
        SOURCES.clear();
        IMAGES.clear();
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        SOURCES.add(source);
    }

    @Implements(GLUtils.class)
    public static class Images {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            IMAGES.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    public static float last(String uniform) {
        return lastUniform(uniform)[0];
    }

    /**
     * Starts the wallpaper as the system does, draws a frame and checks that each asset was handed
     * to GL: a shader by its source, an image by its colour.
     */
    public static void assertLoads(Class<? extends WallpaperService> service, String... assets) throws IOException {
        reset();
        WallpaperHost host = WallpaperHost.start(service, false).surface(1080, 2400).show();
        host.frames(1);
        for (String asset : assets) {
            if (asset.endsWith(".png")) {
                int color;
                try (InputStream in = GdxAssets.open(asset)) {
                    color = BitmapFactory.decodeStream(in).getPixel(0, 0);
                }
                assertTrue(service.getSimpleName() + " " + asset,
                        IMAGES.stream().anyMatch(image -> image.getPixel(0, 0) == color));
            } else {
                assertTrue(service.getSimpleName() + " " + asset, SOURCES.contains(GdxAssets.readString(asset)));
            }
        }
        host.destroy();
    }

    /** Runs frames until the uniform has settled; asserts it moved there by a spring, without overshoot. */
    public static void assertSettlesAt(WallpaperHost host, String uniform, float target) {
        float from = last(uniform);
        int start = uniformValues(uniform).size();
        host.frames(120);
        List<float[]> values = uniformValues(uniform);
        assertEquals(uniform, target, values.get(values.size() - 1)[0], 0.01f);
        float between = values.get(start + 2)[0];
        assertTrue(uniform + " moves by the spring: " + between,
                Math.abs(between - from) > 0.001f && Math.abs(between - target) > 0.01f);
        for (int i = start; i < values.size(); i++) {
            assertTrue(uniform + " stays between start and target",
                    (values.get(i)[0] - from) * (target - values.get(i)[0]) >= -1e-3f);
        }
    }

    /**
     * Screen off and on leave u_unlock at 0; unlocking runs it to 1 by the spring, with u_time
     * running more than three times faster meanwhile and at its old pace after; screen off resets
     * it to 0; two unlocks leave one spring listener.
     */
    public static void assertUnlockSpeedsTimeUp(WallpaperHost host) {
        host.frames(10);
        assertEquals(1, last("u_unlock"), 0);
        host.screenOff().screenOn();
        host.frames(10);
        assertEquals(0, last("u_unlock"), 0);
        float rest = timeGain(host);

        host.unlock();
        float unlocking = timeGain(host);
        assertTrue(unlocking + " vs " + rest, unlocking > 3 * rest);
        assertSettlesAt(host, "u_unlock", 1f);
        assertEquals(rest, timeGain(host), rest * 0.2f);

        host.screenOff().screenOn();
        host.frames(10);
        assertEquals(0, last("u_unlock"), 0);

        // each unlock replaces the spring listener of the one before
        host.unlock().frames(5);
        host.unlock().frames(5);
        Object unlockSpring = ReflectionHelpers.getField(host.renderer(), "unlockSpring");
        assertEquals(1, ((Collection<?>) ReflectionHelpers.getField(unlockSpring, "mListeners")).size());
    }

    /** Shader time gained over 10 frames; Organic's u_time wraps at 10.8. */
    private static float timeGain(WallpaperHost host) {
        float before = last("u_time");
        host.frames(10);
        return (last("u_time") - before + 10.8f) % 10.8f;
    }
}
