/*
 * Manages a cube-map GL texture built from six face bitmaps. The constructor copies the faces into
 * a six-slot array, and upload creates the texture and sends every face. bind attaches it to a
 * texture unit for a cube sampler uniform, and releaseGL deletes it and marks the object dirty.
 * recycle frees the bitmaps. Faces are indexed +X, +Y, +Z, -X, -Y, -Z, matching the order of the
 * texImage2D calls.
 */
package com.coloros.graphiceffects.entity.texture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_SAMPLER_CUBE;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y;
import static android.opengl.GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glTexParameterf;
import static android.opengl.GLES20.glTexParameteri;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLUtils.texImage2D;

import android.graphics.Bitmap;

import com.coloros.graphiceffects.utils.IdPool;

/**
 * <p>Package: com.coloros.graphiceffects.entity.texture</p>
 */
public class TextureCube extends BaseTexture {
    /**
     * Number of cube faces, which is also the array length the constructor requires.
     */
    private static final int MAP_TEXTURE_SIZE = 6;

    private static final int MAP_POSITIVE_X = 0;
    private static final int MAP_POSITIVE_Y = 1;
    private static final int MAP_POSITIVE_Z = 2;
    private static final int MAP_NEGATIVE_X = 3;
    private static final int MAP_NEGATIVE_Y = 4;
    private static final int MAP_NEGATIVE_Z = 5;

    /**
     * The texture keeps its own array, so later changes to the caller's array do not reach it.
     */
    private Bitmap[] mCubeBitmap = new Bitmap[MAP_TEXTURE_SIZE];

    public TextureCube(String name, Bitmap[] cubeBitmap) {
        super(name, GL_SAMPLER_CUBE);
        setCubeBitmap(cubeBitmap);
    }

    private void setCubeBitmap(Bitmap[] cubeBitmap) {
        // An array of any other length is ignored, leaving all six slots null.
        if (cubeBitmap.length != MAP_TEXTURE_SIZE) {
            return;
        }
        for (int i = 0; i < MAP_TEXTURE_SIZE; i++) {
            mCubeBitmap[i] = cubeBitmap[i];
        }
    }

    @Override
    public boolean upload(int location) {
        // set the six cube face textures
        if (mCubeBitmap == null || mCubeBitmap.length < MAP_TEXTURE_SIZE || !mIsDirty.get()) {
            return false;
        }
        // Faces are sent only while the texture is being created. A dirty object that already
        // holds an id is refused with a RuntimeException instead of being rewritten.
        if (mTextureId != 0) {
            throw new RuntimeException("TextureCube isn't support now");
        }
        int[] textures = IdPool.getTextureId();
        glGenTextures(1, textures, 0);
        mTextureId = textures[0];

        glBindTexture(GL_TEXTURE_CUBE_MAP, mTextureId);

        // Clamping on both axes and linear filtering without mipmaps keep the cube complete from
        // level 0 of each face.
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        glTexParameterf(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glTexParameterf(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

        // Each face target gets the bitmap at its index; for example, slot 3 goes to NEGATIVE_X.
        texImage2D(GL_TEXTURE_CUBE_MAP_POSITIVE_X, 0, mCubeBitmap[MAP_POSITIVE_X], 0);
        texImage2D(GL_TEXTURE_CUBE_MAP_POSITIVE_Y, 0, mCubeBitmap[MAP_POSITIVE_Y], 0);
        texImage2D(GL_TEXTURE_CUBE_MAP_POSITIVE_Z, 0, mCubeBitmap[MAP_POSITIVE_Z], 0);
        texImage2D(GL_TEXTURE_CUBE_MAP_NEGATIVE_X, 0, mCubeBitmap[MAP_NEGATIVE_X], 0);
        texImage2D(GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, 0, mCubeBitmap[MAP_NEGATIVE_Y], 0);
        texImage2D(GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, 0, mCubeBitmap[MAP_NEGATIVE_Z], 0);

        // The scratch array goes back to IdPool once the id is stored in mTextureId.
        IdPool.recycleId(textures);
        mIsDirty.set(false);
        return true;
    }

    @Override
    public boolean bind(int location, int selectedUnit) {
        // texture units 0..31
        if (selectedUnit > 31) {
            return false;
        }
        // Needs an id from an earlier upload. Unit n activates GL_TEXTURE0 + n, and the sampler
        // uniform is set to n.
        if (mTextureId > 0 && location > -1) {
            glActiveTexture(GL_TEXTURE0 + selectedUnit);
            glBindTexture(GL_TEXTURE_CUBE_MAP, mTextureId);
            glUniform1i(location, selectedUnit);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void releaseGL() {
        if (mTextureId > 0) {
            // Marked dirty so that the next upload creates a fresh texture from the same bitmaps.
            mIsDirty.set(true);

            int[] textures = IdPool.getTextureId();
            textures[0] = mTextureId;
            glDeleteTextures(textures.length, textures, 0);

            mTextureId = 0;
            IdPool.recycleId(textures);
        }
    }

    @Override
    public void recycle() {
        // Only the bitmaps are freed here, and the GL texture is deleted by releaseGL alone. The
        // null array makes later uploads return false.
        if (mCubeBitmap != null && mCubeBitmap.length > 0) {
            for (Bitmap bitmap : mCubeBitmap) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            mCubeBitmap = null;
        }
    }
}
