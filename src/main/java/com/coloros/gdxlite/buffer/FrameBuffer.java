package com.coloros.gdxlite.buffer;

import android.opengl.GLES20;

import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.utils.Disposable;
import com.coloros.gdxlite.utils.GdxRuntimeException;

/**
 * An off-screen frame buffer with one colour texture of type T and optional depth and stencil
 * render buffers. A subclass sets builder and calls build(); begin() renders into the buffer at its
 * size and end(x, y, width, height) returns to the screen with that viewport.
 */
public abstract class FrameBuffer<T> implements Disposable {

    protected FrameBufferBuilder builder;
    private T colorTexture;
    private int framebufferHandle;
    private int depthbufferHandle;
    private int stencilbufferHandle;

    protected abstract T createColorTexture(BufferContext context);

    protected abstract void disposeColorTexture(T colorTexture);

    protected abstract void attachColorTexture(T colorTexture);

    /**
     * Creates the GL objects as builder describes; throws when the result is incomplete.
     */
    protected void build() {
        int[] handles = new int[1];
        GLES20.glGenFramebuffers(1, handles, 0);
        framebufferHandle = handles[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle);
        colorTexture = createColorTexture(builder.context);
        attachColorTexture(colorTexture);
        if (builder.hasDepth) {
            depthbufferHandle = attachRenderbuffer(GLES20.GL_DEPTH_COMPONENT16, GLES20.GL_DEPTH_ATTACHMENT);
        }
        if (builder.hasStencil) {
            stencilbufferHandle = attachRenderbuffer(GLES20.GL_STENCIL_INDEX8, GLES20.GL_STENCIL_ATTACHMENT);
        }
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            dispose();
            throw new GdxRuntimeException("Frame buffer incomplete: " + status);
        }
    }

    private int attachRenderbuffer(int internalFormat, int attachment) {
        int[] handles = new int[1];
        GLES20.glGenRenderbuffers(1, handles, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, handles[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, internalFormat, getWidth(), getHeight());
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, attachment, GLES20.GL_RENDERBUFFER, handles[0]);
        return handles[0];
    }

    /**
     * Renders into this buffer, with the viewport set to its size.
     */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle);
        GLES20.glViewport(0, 0, getWidth(), getHeight());
    }

    /**
     * Renders to the screen again, with the given viewport.
     */
    public void end(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
    }

    /**
     * @return the colour texture, or null after dispose
     */
    public T getColorTexture() {
        return colorTexture;
    }

    public int getWidth() {
        return builder.width;
    }

    public int getHeight() {
        return builder.height;
    }

    /**
     * Deletes the GL objects and the colour texture; a second call does nothing.
     */
    @Override
    public void dispose() {
        if (colorTexture != null) {
            disposeColorTexture(colorTexture);
            colorTexture = null;
        }
        if (depthbufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[] {depthbufferHandle}, 0);
            depthbufferHandle = 0;
        }
        if (stencilbufferHandle != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[] {stencilbufferHandle}, 0);
            stencilbufferHandle = 0;
        }
        if (framebufferHandle != 0) {
            GLES20.glDeleteFramebuffers(1, new int[] {framebufferHandle}, 0);
            framebufferHandle = 0;
        }
    }

    /**
     * What the colour attachment is made of.
     */
    public static class BufferContext {

        public final PixelFormat format;

        public BufferContext(PixelFormat format) {
            this.format = format;
        }
    }

    /**
     * Size, colour format and the render buffers a frame buffer is built with.
     */
    public static class FrameBufferBuilder {

        final int width;
        final int height;
        BufferContext context;
        boolean hasDepth;
        boolean hasStencil;

        public FrameBufferBuilder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setFormat(PixelFormat format) {
            context = new BufferContext(format);
        }

        public void addDepth() {
            hasDepth = true;
        }

        public void addStencil() {
            hasStencil = true;
        }
    }
}
