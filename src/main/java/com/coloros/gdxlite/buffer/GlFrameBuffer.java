/*
 * Framebuffer whose color attachment is a Texture. The constructor configures the inherited
 * builder with size, format and optional depth and stencil, then calls build, and the overrides
 * create, attach and dispose the color texture.
 */
package com.coloros.gdxlite.buffer;

import android.opengl.GLES20;

import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.format.texture.TextureData;

public class GlFrameBuffer extends FrameBuffer<Texture> {

    public GlFrameBuffer(PixelFormat format, int width, int height, boolean hasDepth) {
        this(format, width, height, hasDepth, false);
    }

    public GlFrameBuffer(PixelFormat format, int width, int height, boolean hasDepth, boolean hasStencil) {
        builder = new FrameBufferBuilder(width, height);
        builder.setFormat(format);
        if (hasDepth) {
            builder.addDepth();
        }
        if (hasStencil) {
            builder.addStencil();
        }
        build();
    }

    @Override
    protected Texture createColorTexture(BufferContext context) {
        // The factory picks texture data for the format; clamp-to-edge wrap keeps border samples
        // from pulling in the opposite edge.
        TextureData textureData = TextureData.TextureDataFactory.create(context.format, getWidth(), getHeight());
        Texture colorTexture = new Texture(textureData);
        colorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        colorTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        return colorTexture;
    }

    @Override
    protected void disposeColorTexture(Texture colorTexture) {
        colorTexture.dispose();
    }

    @Override
    protected void attachColorTexture(Texture colorTexture) {
        // Binds mip level 0 of the texture to color attachment 0 of the currently bound
        // framebuffer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, colorTexture.getHandle(), 0);
    }
}
