/*
 * Checks shaders, textures, a frame buffer, a quad mesh and the texture binder together against
 * the GL calls recorded by the GlRecorder shadow. Before each test GdxAssets is pointed at an
 * AssetManager that reads a zip built from test resources, so ShaderProgram and Texture can load
 * by asset name. The first test draws one quad with two bound textures and several uniforms, then
 * checks the recorded uniforms and the draw count, and that repeated dispose passes. The second
 * test checks which unit the binder picks, including after a texture is created between binds.
 */
package com.coloros.gdxlite.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.coloros.gdxlite.buffer.GlFrameBuffer;
import com.coloros.gdxlite.format.PixelFormat;
import com.coloros.gdxlite.format.texture.TextureData;
import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.graphics.texture.DefaultTextureBinder;
import com.coloros.gdxlite.graphics.texture.Texture;
import com.coloros.gdxlite.graphics.texture.TextureBinder;
import com.coloros.gdxlite.math.Vector2;
import com.coloros.gdxlite.mesh.QuadMesh;
import com.coloros.gdxlite.testing.GlRecorder;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.gdxlite.utils.GdxAssets;
import com.coloros.gdxlite.utils.GdxRuntimeException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// A plain Application: the app's start registers its process-wide log observers only once, and
// AppStartTest checks them.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlRecorder.class)
public class ShaderTextureTest {

    /**
     * The app's assets hold no shader of gdxlite's own, so the test's shader and image (under
     * src/test/resources/gdxlite) are packed as the assets of a small package.
     */
    @Before
    public void installTestAssets() throws Exception {
        // The recorder's state is static, so it is reset first or the previous test's calls would
        // carry over.
        GlRecorder.reset();
        // The zip is laid out like a package, with the files under assets/, the folder from which
        // AssetManager resolves asset names.
        File apk = File.createTempFile("gdxlite", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] {"quad.vert", "quad.frag", "tex.png"}) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                try (InputStream in = getClass().getResourceAsStream("/gdxlite/" + name)) {
                    in.transferTo(zip);
                }
            }
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden from the public SDK,
        // so they are reached by reflection; addAssetPath adds the zip as a source of assets.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        GdxAssets.init(assets);
    }

    @Test
    public void drawsAQuadWithShaderAndTexturesFromAssets() {
        ShaderProgram shader = new ShaderProgram("quad.vert", "quad.frag");
        Texture image = new Texture("tex.png");
        GlFrameBuffer buffer = new GlFrameBuffer(PixelFormat.RGBA8888, 16, 16, false);
        QuadMesh quad = new QuadMesh(true, true);
        // With these arguments the units handed out below start at 0; in the other test, (0, 2, 2)
        // hands out units 2 and 3.
        TextureBinder binder = new DefaultTextureBinder(0, 0, 3);
        assertEquals(8, image.getWidth());
        assertEquals(4, image.getHeight());

        binder.begin();
        shader.begin();
        // bind returns the texture unit, which is the value a sampler uniform holds: the image
        // gets 0 and the buffer's texture 1.
        shader.setUniform("u_tex0", binder.bind(image));
        assertBoundAt(image, 0);
        shader.setUniform("u_tex1", binder.bind(buffer.getColorTexture()));
        assertBoundAt(buffer.getColorTexture(), 1);
        // A texture that is already bound returns its unit again, 0, rather than taking a new one.
        assertEquals(0, binder.bind(image));
        shader.setUniform("u_scale", new Vector2(2, 0.5f));
        // Offset 1 and count 3 upload only 1, 0, 0.5 of the array, as the recorded value below
        // shows.
        shader.setUniform("u_weights", new float[] {9, 1, 0, 0.5f}, 1, 3);
        quad.render(shader);
        shader.end();
        binder.end();

        assertArrayEquals(new float[] {0}, GlRecorder.lastUniform("u_tex0"), 0);
        assertArrayEquals(new float[] {1}, GlRecorder.lastUniform("u_tex1"), 0);
        assertArrayEquals(new float[] {2, 0.5f}, GlRecorder.lastUniform("u_scale"), 0);
        assertArrayEquals(new float[] {1, 0, 0.5f}, GlRecorder.lastUniform("u_weights"), 0);
        assertEquals(1, GlRecorder.drawCount());
        assertEquals(GLES20.GL_TEXTURE0, GlRecorder.activeTexture());

        // a second dispose is harmless, and so is null
        Disposables.dispose(null);
        for (int i = 0; i < 2; i++) {
            Disposables.dispose(shader);
            Disposables.dispose(image);
            Disposables.dispose(buffer);
            Disposables.dispose(quad);
        }
        // A missing shader asset is expected to fail with GdxRuntimeException.
        assertThrows(GdxRuntimeException.class, () -> new ShaderProgram("missing.vert", "quad.frag"));
    }

    @Test
    public void binderKeepsTheTexturesOfOneDraw() {
        Texture a = newTexture();
        Texture b = newTexture();
        Texture c = newTexture();
        // Only units 2 and 3 are free, so a third texture has to displace one of them.
        TextureBinder binder = new DefaultTextureBinder(0, 2, 2);
        binder.begin();
        // Trace: a gets 2 and b gets 3; binding a again returns 2 and makes it the most recent, so
        // b's unit 3 is the least recent and c takes it.
        assertEquals(2, binder.bind(a));
        assertEquals(3, binder.bind(b));
        assertEquals(2, binder.bind(a));
        // c takes the unit used least recently, so a, bound for the same draw, stays
        assertEquals(3, binder.bind(c));
        assertBoundAt(c, 3);
        // a texture made meanwhile is bound on the active unit; a's unit gets a back
        binder.bind(a);
        // Unit 2 is active after binding a, so the new texture displaces a there; binding a must
        // still return 2 and issue a fresh bind, which assertBoundAt then sees.
        newTexture();
        assertEquals(2, binder.bind(a));
        assertBoundAt(a, 2);
    }

    /**
     * A 1 by 1 RGBA8888 texture made from in-memory data, so it needs no asset.
     */
    private static Texture newTexture() {
        return new Texture(TextureData.TextureDataFactory.create(PixelFormat.RGBA8888, 1, 1));
    }

    /**
     * Reads the most recent active-unit and bind calls: the unit is GL_TEXTURE0 plus its index,
     * and the bind is the pair of target and handle.
     */
    private static void assertBoundAt(Texture texture, int unit) {
        List<int[]> binds = GlRecorder.textureBinds();
        assertEquals(GLES20.GL_TEXTURE0 + unit, GlRecorder.activeTexture());
        assertArrayEquals(new int[] {GLES20.GL_TEXTURE_2D, texture.getHandle()}, binds.get(binds.size() - 1));
    }
}
