package com.coloros.gdxlite.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's assets, set once by GdxInitializer; textures and shaders load through it by asset path.
 */
public final class GdxAssets {

    private static AssetManager sAssets;

    private GdxAssets() {
    }

    public static void init(AssetManager assets) {
        sAssets = assets;
    }

    /**
     * Opens an asset; the caller closes the stream.
     */
    public static InputStream open(String path) {
        if (sAssets == null) {
            throw new GdxRuntimeException("GdxAssets is not initialized.");
        }
        try {
            return sAssets.open(path);
        } catch (IOException e) {
            throw new GdxRuntimeException("Cannot open asset: " + path, e);
        }
    }

    /**
     * Reads a text asset (a shader source) as UTF-8.
     */
    public static String readString(String path) {
        try (InputStream in = open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new GdxRuntimeException("Cannot read asset: " + path, e);
        }
    }
}
