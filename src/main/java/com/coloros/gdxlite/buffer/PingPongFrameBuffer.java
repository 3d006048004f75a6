/*
 * Alternates rendering between two same-sized framebuffers, so a pass can read the previous result
 * while writing the next. begin binds buffers[1], and end unbinds it and swaps, which makes the
 * just-rendered target buffers[0] and exposes it through getFrontTexture. The next begin draws
 * into the older buffer.
 */
package com.coloros.gdxlite.buffer;

import com.coloros.gdxlite.GdxDebugger;
import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.utils.Disposable;
import com.coloros.gdxlite.utils.Disposables;

public class PingPongFrameBuffer implements Disposable {

    private final GlFrameBuffer[] buffers;
    private final PixelFormat format;
    private final int width;
    private final int height;
    private final boolean hasDepth;

    public PingPongFrameBuffer(PixelFormat format, int width, int height, boolean hasDepth) {
        this.buffers = new GlFrameBuffer[2];
        this.format = format;

        // Clamp width and height
        if (width < 1 || width > 5000) {
            GdxDebugger.error("DualFrameBuffer", "Width is out of range: " + width);
        }
        if (height < 1 || height > 5000) {
            GdxDebugger.error("DualFrameBuffer", "Height is out of range: " + height);
        }
        // Out-of-range sizes are logged and clamped, e.g. width 6000 becomes 5000 and 0 becomes 1.
        width = MathUtils.clamp(width, 1, 5000);
        height = MathUtils.clamp(height, 1, 5000);
        this.width = width;
        this.height = height;

        this.hasDepth = hasDepth;
        ensureBuffers();
    }

    private void ensureBuffers() {
        // A slot is rebuilt when it is null or has no color texture, so begin after dispose
        // recreates both buffers.
        if (buffers[0] == null || buffers[0].getColorTexture() == null) {
            buffers[0] = new GlFrameBuffer(format, width, height, hasDepth);
        }
        if (buffers[1] == null || buffers[1].getColorTexture() == null) {
            buffers[1] = new GlFrameBuffer(format, width, height, hasDepth);
        }
    }

    public Texture getFrontTexture() {
        return buffers[0].getColorTexture();
    }

    public void setFilter(Texture.TextureFilter minFilter,
                          Texture.TextureFilter magFilter) {
        buffers[0].getColorTexture().setFilter(minFilter, magFilter);
        buffers[1].getColorTexture().setFilter(minFilter, magFilter);
    }

    private void swapBuffers() { // Swap frame buffers.
        GlFrameBuffer temp = buffers[0];
        buffers[0] = buffers[1];
        buffers[1] = temp;
    }

    public void begin() { // Bind the inactive (off-screen) frame buffer (buffer 1)
        ensureBuffers();
        buffers[1].begin();
    }

    public void end(int x, int y, int viewportWidth, int viewportHeight) {
        // The caller's viewport rectangle is passed through on unbinding; the swap must follow end
        // so the finished buffer becomes the front one.
        buffers[1].end(x, y, viewportWidth, viewportHeight); // Unbind frame buffer 1
        swapBuffers(); // Swap the frame buffers
    }

    public float getAspectRatio() {
        // Uses the clamped sizes, e.g. 1920 by 1080 gives about 1.78.
        return (float) width / height;
    }

    /**
     * Disposes the frame buffers.
     */
    @Override
    public void dispose() {
        Disposables.dispose(buffers[0]);
        Disposables.dispose(buffers[1]);
        // Nulling the slots lets ensureBuffers see that the buffers are gone.
        buffers[0] = null;
        buffers[1] = null;
    }
}
