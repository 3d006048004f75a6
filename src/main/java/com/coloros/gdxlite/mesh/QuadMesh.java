package com.coloros.gdxlite.mesh;

import android.opengl.GLES20;

import com.coloros.gdxlite.format.glutils.Mesh;
import com.coloros.gdxlite.format.glutils.VertexAttribute;
import com.coloros.gdxlite.graphics.shader.ShaderProgram;

/**
 * A quad covering the whole viewport: a_position from (-1, -1) to (1, 1) and a_texCoord0 from 0 to
 * 1, drawn as a triangle strip.
 */
public class QuadMesh extends Mesh {

    /**
     * @param isStatic vertices uploaded once (static draw)
     * @param yUp      t = 0 at the bottom of the viewport, as frame-buffer textures are stored;
     *                 false puts t = 0 at the top, where an uploaded image has its first row
     */
    public QuadMesh(boolean isStatic, boolean yUp) {
        super(isStatic, 4, VertexAttribute.position(), VertexAttribute.texCoords());
        float bottom = yUp ? 0 : 1;
        float top = 1 - bottom;
        setVertices(new float[] {
                -1, -1, 0, 0, bottom,
                1, -1, 0, 1, bottom,
                -1, 1, 0, 0, top,
                1, 1, 0, 1, top}, 0, 20);
    }

    public void render(ShaderProgram shader) {
        bind(shader);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        unbind(shader);
    }
}
