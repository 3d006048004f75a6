/*
 * Texture data backed by a direct native-order ByteBuffer sized from the pixel format, with no
 * Bitmap behind it. prepare allocates the buffer, upload sends it to the bound texture target as a
 * single mip level, and dispose drops it.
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

public class ByteBufferTextureData implements TextureData {

    private ByteBuffer buffer;
    private boolean prepared = false;
    private final PixelFormat pixelFormat;
    private final int width;
    private final int height;

    public ByteBufferTextureData(PixelFormat pixelFormat,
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
        // Base and max level 0 make the texture complete with one level, so it samples without
        // mipmaps.
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_BASE_LEVEL, 0);
        GLES30.glTexParameteri(target, GLES30.GL_TEXTURE_MAX_LEVEL, 0);
        // If prepare has not run, buffer is null and GL only allocates storage with undefined
        // contents.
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
        // Bytes are width times height times bits per pixel over 8, e.g. 256x256 RGBA8888 gives
        // 256*256*32/8 = 262144.
        buffer = ByteBuffer.allocateDirect(width * height * pixelFormat.getBitsPerPixel() / 8);
        buffer.order(ByteOrder.nativeOrder());
        prepared = true;
        System.gc();
    }

    @Override
    public boolean isManaged() {
        return false;
    }
}
