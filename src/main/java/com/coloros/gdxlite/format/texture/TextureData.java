package com.coloros.gdxlite.format.texture;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.coloros.gdxlite.buffer.ByteBufferTextureData;
import com.coloros.gdxlite.buffer.FloatTextureData;
import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.utils.Disposable;

/**
 * The contents of a texture, which a Texture prepares (when not yet prepared) and uploads to the
 * bound texture on construction.
 */
public interface TextureData extends Disposable {

    void prepare();

    boolean isPrepared();

    /**
     * Uploads level 0 to the texture bound at target.
     */
    void upload(int target);

    int getWidth();

    int getHeight();

    TextureDataType getType();

    boolean hasBitmap();

    Bitmap getBitmap();

    boolean isManaged();

    enum TextureDataType {
        /**
         * Contents held in a buffer the data uploads itself, with no Bitmap.
         */
        CUSTOM
    }

    final class TextureDataFactory {

        private TextureDataFactory() {
        }

        /**
         * Float and half-float formats get a FloatTextureData, the others a ByteBufferTextureData.
         */
        public static TextureData create(PixelFormat format, int width, int height) {
            int glType = format.getGlType();
            if (glType == GLES30.GL_HALF_FLOAT || glType == GLES30.GL_FLOAT) {
                return new FloatTextureData(format, width, height);
            }
            return new ByteBufferTextureData(format, width, height);
        }
    }
}
