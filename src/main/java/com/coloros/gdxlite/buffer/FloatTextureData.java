/*
 * Texture data backed by a direct native-order FloatBuffer for float pixel formats, with no Bitmap
 * behind it. prepare sizes and allocates the buffer, upload sends it to the bound target as one
 * mip level, and dispose releases it.
 */
package com.coloros.gdxlite.buffer;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.format.texture.TextureData;
import com.coloros.gdxlite.utils.GdxRuntimeException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatTextureData implements TextureData {

    private FloatBuffer buffer;
    private boolean prepared = false;
    private final PixelFormat pixelFormat;
    private final int width;
    private final int height;

    public FloatTextureData(PixelFormat pixelFormat,
                            int width, int height) {
        if (pixelFormat == null) {
            throw new GdxRuntimeException("PixelFormat cannot be null.");
        }
        this.pixelFormat = pixelFormat;
        this.width = width;
        this.height = height;
    }

    @Override
    public void upload(int target) {
        // Limiting levels to 0 makes a single-level float texture complete without mipmaps.
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_BASE_LEVEL, 0);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAX_LEVEL, 0);
        // Before prepare the buffer is null, so GL allocates storage without initial data.
        GLES30.glTexImage2D(target, 0,
                pixelFormat.getInternalFormat(), getWidth(), getHeight(), 0,
                pixelFormat.getGlFormat(), pixelFormat.getGlType(), buffer);
    }

    @Override
    public Bitmap getBitmap() {
        throw new GdxRuntimeException("This TextureData implementation does not return a Bitmap");
    }

    @Override
    public void dispose() {
        // The memory is direct, so only dropping the reference and a later collection free it.
        if (buffer != null) {
            ((Buffer) buffer).clear();
            buffer = null;
        }
        System.gc();
    }

    @Override
    public boolean hasBitmap() {
        return false;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public TextureDataType getType() {
        return TextureDataType.CUSTOM;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void prepare() {
        if (prepared) {
            throw new GdxRuntimeException("Already prepared");
        }
        // Bytes per pixel are computed first, e.g. RGBA32F gives 128 / 8 = 16, so 256x256 takes
        // 1048576 bytes, which asFloatBuffer views as 262144 floats.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height * (pixelFormat.getBitsPerPixel() / 8));
        byteBuffer.order(ByteOrder.nativeOrder());
        // The float view takes the native byte order set on the line before.
        buffer = byteBuffer.asFloatBuffer();
        prepared = true;
        System.gc();
    }

    @Override
    public boolean isManaged() {
        return false;
    }
}
