/*
 * Builds zip packets in memory and decodes them with ProgramLoader. A packet holds a JSON
 * descriptor that names the implementing class, a vertex shader, a fragment shader and a PNG
 * texture. The tests run the program that comes back under the TextureRecorder shadow and check
 * what reached GL: uniforms, program use, texture binds, viewports, framebuffer binds and draw
 * counts. Other tests cover the Texture2D wrap mode for a given bitmap size, Debugger.dumpCursor
 * on a cursor that is not on a row, and bad packets that decode to null without leaving anything
 * behind for the next decode.
 */
package com.coloros.graphiceffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.graphiceffects.entity.texture.Texture2D;
import com.coloros.graphiceffects.program.AnimatedProgram;
import com.coloros.graphiceffects.program.LightFlowProgram;
import com.coloros.graphiceffects.utils.Debugger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
// A plain Application keeps the app's start-up (and its static state) out of these tests.
@Config(application = Application.class, shadows = ProgramLoaderTest.TextureRecorder.class)
public class ProgramLoaderTest {
    /** GlRecorder that also keeps the integer texture parameters and the texture image sizes. */
    @Implements(GLES20.class)
    public static class TextureRecorder extends GlRecorder {
        /**
         * These lists are not cleared by GlRecorder.reset, so setUp clears them itself.
         */
        static final List<int[]> PARAMETERS = new ArrayList<>();
        static final List<int[]> IMAGE_SIZES = new ArrayList<>();

        @Implementation
        protected static void glTexParameteri(int target, int pname, int param) {
            // The target is dropped; only the {pname, param} pair is kept.
            PARAMETERS.add(new int[] {pname, param});
        }

        @Implementation
        protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
                int border, int format, int type, Buffer pixels) {
            IMAGE_SIZES.add(new int[] {width, height});
        }

        static int lastParameter(int pname) {
            // The loop scans every entry, so the latest value for pname wins. If pname was never
            // set, it returns 0.
            int value = 0;
            for (int[] parameter : PARAMETERS) {
                if (parameter[0] == pname) {
                    value = parameter[1];
                }
            }
            return value;
        }
    }


    private static final String VS = "attribute vec2 aPosition;\n"
            + "void main() { gl_Position = vec4(aPosition, 0., 1.); }\n";
    private static final String FS = "precision mediump float;\n"
            + "uniform float uTime;\nuniform vec2 uResolution;\nuniform vec3 uColor;\n"
            + "uniform sampler2D uTexture;\nvoid main() {\n"
            + "gl_FragColor = texture2D(uTexture, gl_FragCoord.xy / uResolution)"
            + " * vec4(uColor * abs(sin(uTime)), 1.);\n}\n";
    /**
     * The template uses single quotes, which packet swaps for double quotes after filling %s with
     * the implementation class name. The mesh has four 2-float vertices with a stride of 8 bytes
     * (2 floats of 4 bytes each). The two presets give uColor different values.
     */
    private static final String JSON = "{'implement':'%s','program':{'arguments':["
            + "{'access':'attribute','type':'float','name':'aPosition'},"
            + "{'access':'uniform','type':'float','name':'uTime'},"
            + "{'access':'uniform','type':'float','name':'uResolution'},"
            + "{'access':'uniform','type':'float','name':'uColor'},"
            + "{'access':'uniform','type':'sampler_2D','name':'uTexture'}],"
            + "'shader':[{'type':'VertexShader','source':'','reference':'v.vs'},"
            + "{'type':'FragmentShader','source':'','reference':'f.fs'}],"
            + "'texture':[{'name':'uTexture','type':'sampler_2D','reference':['t.png']}]},"
            + "'mesh':{'vertex':{'name':'aPosition','value':[-1,1,-1,-1,1,1,1,-1],'size':2,'stride':8}},"
            + "'presents':[{'title':'warm','arguments':[{'name':'uColor','value':[1,0.5,0]}]},"
            + "{'title':'cool','arguments':[{'name':'uColor','value':[0,0.5,1]}]}]}";

    @Before
    public void setUp() {
        // Clearing here, before each test, means every assertion sees only what the test itself
        // caused.
        GlRecorder.reset();
        TextureRecorder.PARAMETERS.clear();
        TextureRecorder.IMAGE_SIZES.clear();
    }

    private static byte[] packet(String implement, String... names) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Entries are written in the given order, and each name's suffix picks its content: .png
        // gets a 4x4 RGB image, .vs gets VS, .fs gets FS, and any other name, such as p.json, gets
        // the filled JSON.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                if (name.endsWith(".png")) {
                    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", zip);
                } else {
                    String text = name.endsWith(".vs") ? VS : name.endsWith(".fs") ? FS
                            : String.format(JSON, implement).replace('\'', '"');
                    zip.write(text.getBytes("UTF-8"));
                }
            }
        }
        return out.toByteArray();
    }

    private static AnimatedProgram load(String implement, String... names) throws IOException {
        // Decodes from a stream; the first test uses the overload that takes a file path.
        return ProgramLoader.getLoaderInstance()
                .decodeFromFile(new ByteArrayInputStream(packet(implement, names)));
    }

    @Test
    public void animatedProgramLinksOnFirstRunAndUploadsUniformsAndTexture() throws IOException {
        // A real temporary file exercises the decodeFromFile(String) path.
        File file = File.createTempFile("packet", ".zip");
        Files.write(file.toPath(), packet("AnimatedProgram", "p.json", "v.vs", "f.fs", "t.png"));
        AnimatedProgram program = ProgramLoader.getLoaderInstance().decodeFromFile(file.getPath());

        assertEquals(AnimatedProgram.class, program.getClass());
        // Decoding does not link the program; linking happens on the first run.
        assertFalse(program.isLinked());
        program.setDisplayResolution(320, 480);
        program.setCurrentPresentTitle("warm");
        program.updateTimestamp(2.5f);
        program.run();
        program.run();

        assertTrue(program.isLinked());
        List<Integer> used = GlRecorder.usedPrograms();
        // Two runs give two glUseProgram calls with the same id, so the second run reuses the
        // linked program.
        assertEquals(2, used.size());
        assertEquals(used.get(0), used.get(1));
        assertArrayEquals(new float[] {2.5f}, GlRecorder.lastUniform("uTime"), 0f);
        assertArrayEquals(new float[] {320, 480}, GlRecorder.lastUniform("uResolution"), 0f);
        assertArrayEquals(new float[] {1, 0.5f, 0}, GlRecorder.lastUniform("uColor"), 0f);
        // The sampler uniform is set to texture unit 0.
        assertArrayEquals(new float[] {0}, GlRecorder.lastUniform("uTexture"), 0f);
        int[] bind = GlRecorder.textureBinds().get(GlRecorder.textureBinds().size() - 1);
        assertEquals(GLES20.GL_TEXTURE_2D, bind[0]);
        assertNotEquals(0, bind[1]);
        // One draw per run.
        assertEquals(2, GlRecorder.drawCount());

        program.recycle();
        // After recycle, glIsProgram is false, which shows recycle deleted the GL program.
        assertFalse(GLES20.glIsProgram(used.get(0)));
    }

    @Test
    public void switchingPresetUploadsItsValuesOnce() throws IOException {
        AnimatedProgram program = load("AnimatedProgram", "p.json", "v.vs", "f.fs", "t.png");
        program.setDisplayResolution(320, 480);
        program.run();
        // no title chosen: the first preset is used
        assertArrayEquals(new float[] {1, 0.5f, 0}, GlRecorder.lastUniform("uColor"), 0f);

        program.setCurrentPresentTitle("cool");
        program.run();
        program.run();
        // The values are warm from the first run and cool from the second. The third run uploads
        // nothing, so a preset's values are sent only when the preset changes.
        assertEquals(2, GlRecorder.uniformValues("uColor").size());
        assertArrayEquals(new float[] {0, 0.5f, 1}, GlRecorder.lastUniform("uColor"), 0f);
    }

    @Test
    public void lightFlowRendersThroughItsFrameBuffer() throws IOException {
        AnimatedProgram program = load("LightFlowProgram", "p.json", "v.vs", "f.fs", "t.png");
        assertEquals(LightFlowProgram.class, program.getClass());
        program.setDisplayResolution(400, 800);
        program.run();
        // Under Robolectric, SystemClock.sleep advances the clock without waiting, which is how
        // uTime reads exactly 1.5 below.
        SystemClock.sleep(1500);
        program.run();
        program.run();

        // a quarter-size pass into the frame buffer, then the full-size surface pass
        assertArrayEquals(new float[] {100, 200}, GlRecorder.lastUniform("uResolution"), 0f);
        // For a 400x800 surface the offscreen pass uses 400/4 by 800/4 = 100x200, and the surface
        // pass uses the full size.
        assertArrayEquals(new int[] {0, 0, 100, 200}, GlRecorder.viewports().get(0));
        assertArrayEquals(new int[] {0, 0, 400, 800}, GlRecorder.viewports().get(1));
        List<Integer> binds = GlRecorder.framebufferBinds();
        // The last two binds are the offscreen framebuffer and then 0, the screen.
        int target = binds.get(binds.size() - 2);
        assertNotEquals(0, target);
        assertEquals(0, (int) binds.get(binds.size() - 1));
        assertArrayEquals(new float[] {400, 800}, GlRecorder.lastUniform("uSurfaceResolution"), 0f);
        // The offscreen result is sampled from texture unit 0.
        assertArrayEquals(new float[] {0}, GlRecorder.lastUniform("uSurfaceTexture"), 0f);
        // the time set by autoFlow reaches the shader on the next frame
        assertArrayEquals(new float[] {1.5f}, GlRecorder.lastUniform("uTime"), 0f);

        // after a rotation the frame buffer's texture takes the new quarter size
        program.setDisplayResolution(800, 400);
        program.run();
        // 800x400 gives 200x100. The second-to-last viewport is the offscreen pass, because the
        // last one is the full surface.
        assertArrayEquals(new int[] {0, 0, 200, 100}, GlRecorder.viewports().get(GlRecorder.viewports().size() - 2));
        List<int[]> sizes = TextureRecorder.IMAGE_SIZES;
        // The framebuffer's texture is reallocated through glTexImage2D at the new size.
        assertArrayEquals(new int[] {200, 100}, sizes.get(sizes.size() - 1));
    }

    @Test
    public void textureOfAnySizeIsComplete() {
        // a size that is not a power of two clamps to the edge; a power of two keeps its mirrored repeat
        new Texture2D("uTexture", Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888)).upload(1);
        assertEquals(GLES20.GL_CLAMP_TO_EDGE, TextureRecorder.lastParameter(GLES20.GL_TEXTURE_WRAP_S));
        assertEquals(GLES20.GL_CLAMP_TO_EDGE, TextureRecorder.lastParameter(GLES20.GL_TEXTURE_WRAP_T));
        // Both 256 and 512 are powers of two.
        new Texture2D("uTexture", Bitmap.createBitmap(256, 512, Bitmap.Config.ARGB_8888)).upload(1);
        assertEquals(GLES20.GL_MIRRORED_REPEAT, TextureRecorder.lastParameter(GLES20.GL_TEXTURE_WRAP_S));
    }

    @Test
    public void dumpCursorOutsideItsRowsLogsColumnNames() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"name"});
        cursor.addRow(new Object[] {"warm"});
        while (cursor.moveToNext()) {
            // Inside the loop the cursor is on a valid row.
            Debugger.dumpCursor(cursor);
        }
        // past the last row, and an empty cursor after a failed move
        Debugger.dumpCursor(cursor);
        MatrixCursor empty = new MatrixCursor(new String[] {"name"});
        // An empty cursor's move fails and leaves it before the first row.
        assertFalse(empty.moveToFirst());
        Debugger.dumpCursor(empty);
        cursor.close();
        empty.close();
    }

    @Test
    public void badPacketsGiveNull() throws IOException {
        // The three cases are an unknown implementation class, a packet with no fragment shader,
        // and a packet with no JSON; each decodes to null.
        assertNull(load("NoSuchProgram", "p.json", "v.vs", "f.fs"));
        assertNull(load("AnimatedProgram", "p.json", "v.vs", "t.png"));
        assertNull(load("AnimatedProgram", "v.vs", "f.fs"));
        // an empty or malformed json entry; its shaders do not reach the next packet
        for (String json : new String[] {"", "{\"implement\":"}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("p.json"));
                zip.write(json.getBytes("UTF-8"));
                for (String name : new String[] {"v.vs", "f.fs"}) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write((name.equals("v.vs") ? VS : FS).getBytes("UTF-8"));
                }
            }
            assertNull(ProgramLoader.getLoaderInstance().decodeFromFile(new ByteArrayInputStream(out.toByteArray())));
            // A packet holding only valid JSON still gives null. This shows the shaders from the
            // failed packet before it were not reused.
            assertNull(load("AnimatedProgram", "p.json"));
        }
    }

    @Test
    public void packetWithoutJsonLeavesNothingForTheNext() throws IOException {
        assertNull(load("AnimatedProgram", "v.vs", "f.fs", "t.png"));
        // The previous packet's shaders and texture are not carried into this JSON-only packet, so
        // it decodes to null.
        assertNull(load("AnimatedProgram", "p.json"));
    }
}
