/*
 * Checks the GL frame buffers against the GL calls recorded by GlRecorder, the Robolectric shadow
 * set in @Config. begin is expected to bind a non-zero frame buffer and set the viewport to the
 * buffer's own size; end binds frame buffer 0 and sets the viewport it is given. The ping-pong
 * buffer swaps its front texture at each end, and both buffers accept a second dispose. A last
 * test checks which TextureData class the factory makes for each pixel format.
 */
package com.coloros.gdxlite.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.format.texture.TextureData;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.gdxlite.utils.GdxRuntimeException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class FrameBufferTest {

    /**
     * The recorder's lists are static, so they are emptied before each test; otherwise last()
     * could read a call left by an earlier test.
     */
    @Before
    public void clearRecords() {
        GlRecorder.reset();
    }

    @Test
    public void beginRendersIntoTheBufferAtItsSizeAndEndReturnsToTheScreen() {
        // A narrow buffer of 135 by 2400, so the viewport check tells the buffer's size apart from
        // the 1080 by 2400 passed to end.
        GlFrameBuffer buffer = new GlFrameBuffer(PixelFormat.RGBA8888, 135, 2400, true);
        Texture texture = buffer.getColorTexture();
        assertEquals(135, texture.getWidth());
        assertEquals(2400, texture.getHeight());

        buffer.begin();
        int handle = last(GlRecorder.framebufferBinds());
        assertNotEquals(0, handle);
        assertArrayEquals(new int[] {0, 0, 135, 2400}, last(GlRecorder.viewports()));
        buffer.end(0, 0, 1080, 2400);
        // Frame buffer 0 is the default one, the screen.
        assertEquals(0, (int) last(GlRecorder.framebufferBinds()));
        assertArrayEquals(new int[] {0, 0, 1080, 2400}, last(GlRecorder.viewports()));

        // The second dispose must not fail, and afterwards the color texture is gone.
        buffer.dispose();
        buffer.dispose();
        assertNull(buffer.getColorTexture());
    }

    @Test
    public void pingPongSwapsAtEndAndRebuildsAfterDispose() {
        // sizes out of range are clamped to 1..5000
        PingPongFrameBuffer pingPong = new PingPongFrameBuffer(PixelFormat.RGBA16F, 6000, 0, false);
        // 6000 by 0 becomes 5000 by 1, so the aspect ratio is 5000 / 1 = 5000 and the viewport
        // below is 0, 0, 5000, 1.
        assertEquals(5000f, pingPong.getAspectRatio(), 0);
        Texture front = pingPong.getFrontTexture();

        pingPong.begin();
        int target = last(GlRecorder.framebufferBinds());
        assertArrayEquals(new int[] {0, 0, 5000, 1}, last(GlRecorder.viewports()));
        pingPong.end(0, 0, 1080, 2400);
        // end swaps the pair, so the front texture is now the one just rendered into.
        Texture rendered = pingPong.getFrontTexture();
        assertNotEquals(front, rendered);
        // the next pass renders into the other buffer and reads the one just drawn
        pingPong.begin();
        assertNotEquals(target, (int) last(GlRecorder.framebufferBinds()));
        pingPong.end(0, 0, 1080, 2400);
        // After two swaps the first front texture is in front again.
        assertSame(front, pingPong.getFrontTexture());

        pingPong.dispose();
        pingPong.dispose();
        // After dispose, begin is expected to build the buffers anew, so a front texture exists
        // again.
        pingPong.begin();
        assertNotNull(pingPong.getFrontTexture());
    }

    @Test
    public void textureDataForAFormat() {
        // half-float and float formats hold floats; the others bytes
        assertTrue(TextureData.TextureDataFactory.create(PixelFormat.RG16F, 4, 2) instanceof FloatTextureData);
        assertTrue(TextureData.TextureDataFactory.create(PixelFormat.RGBA32F, 4, 2) instanceof FloatTextureData);
        TextureData bytes = TextureData.TextureDataFactory.create(PixelFormat.RGBA8888, 4, 2);
        assertTrue(bytes instanceof ByteBufferTextureData);

        // A second prepare is expected to throw GdxRuntimeException, so the data can be prepared
        // once only.
        assertEquals(TextureData.TextureDataType.CUSTOM, bytes.getType());
        bytes.prepare();
        assertThrows(GdxRuntimeException.class, bytes::prepare);
        // neither kind holds a Bitmap, so an upload path chosen by hasBitmap takes the buffer
        assertFalse(bytes.hasBitmap());
        assertFalse(TextureData.TextureDataFactory.create(PixelFormat.RGBA32F, 4, 2).hasBitmap());

        // OpenGL ES 2.0 takes the unsized formats only with the internal format equal to the format
        for (PixelFormat format : new PixelFormat[] {PixelFormat.RGBA4444, PixelFormat.RGBA5551,
                PixelFormat.RGBA8888, PixelFormat.RGB565, PixelFormat.ALPHA8, PixelFormat.LUMINANCE8,
                PixelFormat.LUMINANCE_ALPHA8}) {
            assertEquals(format.getGlFormat(), format.getInternalFormat());
        }
    }

    /**
     * The most recent recorded call; on an empty list get(-1) throws, which here means the
     * expected GL call never happened.
     */
    private static <T> T last(List<T> values) {
        return values.get(values.size() - 1);
    }
}
