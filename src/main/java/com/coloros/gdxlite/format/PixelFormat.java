package com.coloros.gdxlite.format;

import android.opengl.GLES20;
import android.opengl.GLES30;

/**
 * Describes one texture layout for GL upload: internal format, pixel format, component type and
 * size. bitsPerPixel sizes CPU buffers as width * height * bitsPerPixel / 8.
 */
public class PixelFormat {

    /**
     * Passed as the internalformat argument of glTexImage2D. The GLES30 entries use sized formats
     * and need an OpenGL ES 3.0 context.
     */
    private final int internalFormat;
    /**
     * Passed as the format argument of glTexImage2D.
     */
    private final int glFormat;
    /**
     * Passed as the type argument of glTexImage2D.
     */
    private final int glType;
    /**
     * Number of bits per pixel
     */
    private final int bitsPerPixel;

    /**
     * All fields -1, used where no real format applies.
     */
    public static final PixelFormat UNKNOWN = new PixelFormat(-1, -1, -1, -1);
    /**
     * 4-4-4-4
     */
    public static final PixelFormat RGBA4444 = new PixelFormat(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_4_4_4_4, 16);
    /**
     * 5-5-5-1
     */
    public static final PixelFormat RGBA5551 = new PixelFormat(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_5_5_5_1, 16);
    /**
     * 8-8-8-8
     */
    public static final PixelFormat RGBA8888 = new PixelFormat(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, 32);
    /**
     * 5-6-5
     */
    public static final PixelFormat RGB565 = new PixelFormat(GLES20.GL_RGB, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, 16);
    /**
     * Alpha 8
     */
    public static final PixelFormat ALPHA8 = new PixelFormat(GLES20.GL_ALPHA, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, 8);
    /**
     * LUMINANCE 8
     */
    public static final PixelFormat LUMINANCE8 = new PixelFormat(GLES20.GL_LUMINANCE, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, 8);
    /**
     * LUMINANCE ALPHA 8
     */
    public static final PixelFormat LUMINANCE_ALPHA8 = new PixelFormat(GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, 16);
    /**
     * Red 32 bits floating-point component.
     */
    public static final PixelFormat R32F = new PixelFormat(GLES30.GL_R32F, GLES30.GL_RED, GLES30.GL_FLOAT, 32);
    /**
     * RG 32 bits floating-point components.
     */
    public static final PixelFormat RG32F = new PixelFormat(GLES30.GL_RG32F, GLES30.GL_RG, GLES30.GL_FLOAT, 64);
    /**
     * RGB 32 bits floating-point components. This format expresses its components
     * in the standard IEEE floating-point 32 bits format.
     */
    public static final PixelFormat RGB32F = new PixelFormat(GLES30.GL_RGB32F, GLES30.GL_RGB, GLES30.GL_FLOAT, 96);
    /**
     * RGBA 32 bits floating-point components. This format expresses its components
     * in the standard IEEE floating-point 32 bits format.
     */
    public static final PixelFormat RGBA32F = new PixelFormat(GLES30.GL_RGBA32F, GLES30.GL_RGBA, GLES30.GL_FLOAT, 128);
    /**
     * Red 16 bits floating-point component. This format expresses its components
     * in the standard IEEE floating-point 16 bits format.
     */
    public static final PixelFormat R16F = new PixelFormat(GLES30.GL_R16F, GLES30.GL_RED, GLES30.GL_HALF_FLOAT, 16);
    /**
     * RG 16 bits floating-point components. This format expresses its components
     * in the standard IEEE floating-point 16 bits format.
     */
    public static final PixelFormat RG16F = new PixelFormat(GLES30.GL_RG16F, GLES30.GL_RG, GLES30.GL_HALF_FLOAT, 32);
    /**
     * RGB 16 bits floating-point components. This format expresses its components
     * in the standard IEEE floating-point 16 bits format.
     */
    public static final PixelFormat RGB16F = new PixelFormat(GLES30.GL_RGB16F, GLES30.GL_RGB, GLES30.GL_HALF_FLOAT, 48);
    /**
     * RGBA 16 bits floating-point components. This format expresses its components
     * in the standard IEEE floating-point 16 bits format.
     */
    public static final PixelFormat RGBA16F = new PixelFormat(GLES30.GL_RGBA16F, GLES30.GL_RGBA, GLES30.GL_HALF_FLOAT, 64);
    /**
     * Red 8 bits unsigned normalized component.
     */
    public static final PixelFormat R8 = new PixelFormat(GLES30.GL_R8, GLES30.GL_RED, GLES30.GL_UNSIGNED_BYTE, 8);
    /**
     * RG 8 bits unsigned normalized components.
     */
    public static final PixelFormat RG8 = new PixelFormat(GLES30.GL_RG8, GLES30.GL_RG, GLES30.GL_UNSIGNED_BYTE, 16);
    /**
     * RGB 8 bits unsigned normalized components.
     */
    public static final PixelFormat RGB8 = new PixelFormat(GLES30.GL_RGB8, GLES30.GL_RGB, GLES30.GL_UNSIGNED_BYTE, 24);
    /**
     * RGBA 8 bits unsigned normalized components.
     */
    public static final PixelFormat RGBA8 = new PixelFormat(GLES30.GL_RGBA8, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 32);

    /**
     * bitsPerPixel must match glFormat and glType, or buffers sized from it will not match the
     * upload. For example, RGBA32F has 4 floats of 32 bits, so 128 bits, or 16 bytes per pixel.
     */
    public PixelFormat(int internalFormat, int glFormat, int glType, int bitsPerPixel) {
        this.internalFormat = internalFormat;
        this.glFormat = glFormat;
        this.glType = glType;
        this.bitsPerPixel = bitsPerPixel;
    }

    public int getInternalFormat() {
        return internalFormat;
    }

    public int getGlFormat() {
        return glFormat;
    }

    public int getGlType() {
        return glType;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Equal only when all four fields match, so instances built with the same values equal the
     * constants.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PixelFormat)) {
            return false;
        }
        PixelFormat pixelFormat = (PixelFormat) o;
        return internalFormat == pixelFormat.getInternalFormat() &&
                glFormat == pixelFormat.getGlFormat() &&
                glType == pixelFormat.getGlType() &&
                bitsPerPixel == pixelFormat.getBitsPerPixel();
    }
}
