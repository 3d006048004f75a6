package com.coloros.gdxlite.graphics.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.coloros.gdxlite.format.texture.TextureData;
import com.coloros.gdxlite.utils.Disposable;
import com.coloros.gdxlite.utils.GdxAssets;
import com.coloros.gdxlite.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A 2D GL texture, uploaded in the constructor on the GL thread, either from an image in the
 * assets or from a TextureData. It starts with linear filtering.
 */
public class Texture implements Disposable {

    private int handle;
    private final int width;
    private final int height;
    private TextureData data;

    /**
     * Decodes the image at the asset path and uploads it; the first row of the image is at t = 0.
     */
    public Texture(String path) {
        Bitmap bitmap;
        try (InputStream in = GdxAssets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new GdxRuntimeException("Cannot read texture: " + path, e);
        }
        if (bitmap == null) {
            throw new GdxRuntimeException("Cannot decode texture: " + path);
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        create();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }

    /**
     * Prepares the data if it is not prepared yet and uploads it; dispose also disposes the data.
     */
    public Texture(TextureData data) {
        this.data = data;
        if (!data.isPrepared()) {
            data.prepare();
        }
        width = data.getWidth();
        height = data.getHeight();
        create();
        data.upload(GLES20.GL_TEXTURE_2D);
        setFilter(TextureFilter.Linear, TextureFilter.Linear);
    }

    private void create() {
        int[] handles = new int[1];
        GLES20.glGenTextures(1, handles, 0);
        handle = handles[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
    }

    public int getHandle() {
        return handle;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Binds the texture on the active unit and sets its filters.
     */
    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.glValue);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.glValue);
    }

    /**
     * Binds the texture on the active unit and sets its wrap modes along s and t.
     */
    public void setWrap(TextureWrap uWrap, TextureWrap vWrap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, uWrap.glValue);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, vWrap.glValue);
    }

    /**
     * Deletes the GL texture and disposes the data; a second call does nothing.
     */
    @Override
    public void dispose() {
        if (handle != 0) {
            GLES20.glDeleteTextures(1, new int[] {handle}, 0);
            handle = 0;
        }
        if (data != null) {
            data.dispose();
            data = null;
        }
    }

    public enum TextureFilter {
        Nearest(GLES20.GL_NEAREST),
        Linear(GLES20.GL_LINEAR);

        final int glValue;

        TextureFilter(int glValue) {
            this.glValue = glValue;
        }
    }

    public enum TextureWrap {
        MirroredRepeat(GLES20.GL_MIRRORED_REPEAT),
        ClampToEdge(GLES20.GL_CLAMP_TO_EDGE),
        Repeat(GLES20.GL_REPEAT);

        final int glValue;

        TextureWrap(int glValue) {
            this.glValue = glValue;
        }
    }
}
