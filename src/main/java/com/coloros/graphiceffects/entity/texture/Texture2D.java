/*
 * Manages one 2D GL texture fed from a Bitmap. upload creates the texture on first use, or
 * rewrites its pixels when dirty. bind attaches it to a texture unit and points a sampler uniform
 * at that unit. releaseGL deletes the GL texture and marks the object dirty so a later upload
 * rebuilds it, and recycle also frees the bitmap.
 */
package com.coloros.graphiceffects.entity.texture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_MIRRORED_REPEAT;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_SAMPLER_2D;
import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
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
import static android.opengl.GLUtils.texSubImage2D;

import android.graphics.Bitmap;

import com.coloros.graphiceffects.utils.IdPool;

/**
 * <p>Package: com.coloros.graphiceffects.entity.texture</p>
 * <p>二维贴图管理</p>
 */
public class Texture2D extends BaseTexture {
    private Bitmap m2DBitmap = null;

    public Texture2D(String name, Bitmap bitmap) {
        super(name, GL_SAMPLER_2D);
        m2DBitmap = bitmap;
    }

    @Override
    public boolean upload(int location) {
        // Nothing is sent when there is no bitmap, when the location is negative, or when the
        // pixels are already current since the last upload.
        if (m2DBitmap == null || location <= -1 || !mIsDirty.get()) {
            return false;
        }
        if (mTextureId == 0) {
            // The pooled array is a scratch buffer for the generated id; it goes back to IdPool
            // once the id is copied into mTextureId.
            int[] textures = IdPool.getTextureId();
            glGenTextures(1, textures, 0);
            mTextureId = textures[0];

            glBindTexture(GL_TEXTURE_2D, mTextureId);

            // OpenGL ES 2.0 repeats only power-of-two sizes; any other size must clamp to the edge,
            // or the texture is incomplete.
            int width = m2DBitmap.getWidth();
            int height = m2DBitmap.getHeight();
            // A power of two has a single set bit, so n & (n - 1) is 0. For example, 256 & 255 = 0
            // gives mirrored repeat, while 300 & 299 = 296 gives clamp to edge.
            int wrap = (width & (width - 1)) == 0 && (height & (height - 1)) == 0
                    ? GL_MIRRORED_REPEAT : GL_CLAMP_TO_EDGE;

            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrap);
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrap);

            // Neither filter uses mipmaps, so level 0 alone makes the texture complete.
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

            texImage2D(GL_TEXTURE_2D, 0, m2DBitmap, 0);
            IdPool.recycleId(textures);
        } else {
            glBindTexture(GL_TEXTURE_2D, mTextureId);
            // Later uploads overwrite level 0 in place from the origin, so the bitmap must fit
            // within the size first given to texImage2D.
            texSubImage2D(GL_TEXTURE_2D, 0, 0, 0, m2DBitmap);
        }

        mIsDirty.set(false);
        return true;
    }

    @Override
    public boolean bind(int location, int selectedUnit) {
        // texture units 0..31
        if (selectedUnit > 31) {
            return false;
        }
        // Works only after an upload has created the texture. For example, unit 2 activates
        // GL_TEXTURE2 and sets the sampler uniform to 2.
        if (mTextureId > 0 && location > -1) {
            glActiveTexture(GL_TEXTURE0 + selectedUnit);
            glBindTexture(GL_TEXTURE_2D, mTextureId);
            glUniform1i(location, selectedUnit);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void releaseGL() {
        if (mTextureId > 0) {
            // Marked dirty so that the next upload creates a fresh texture from the bitmap.
            mIsDirty.set(true);

            int[] textures = IdPool.getTextureId();
            textures[0] = mTextureId;
            glDeleteTextures(textures.length, textures, 0);

            IdPool.recycleId(textures);

            mTextureId = 0;
        }
    }

    @Override
    public void recycle() {
        // The GL texture is released first; afterwards the null bitmap makes upload return false.
        releaseGL();
        if (m2DBitmap != null) {
            m2DBitmap.recycle();
            m2DBitmap = null;
        }
    }
}
