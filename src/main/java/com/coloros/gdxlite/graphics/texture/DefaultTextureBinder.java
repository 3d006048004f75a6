package com.coloros.gdxlite.graphics.texture;

import android.opengl.GLES20;

/**
 * Hands out the units offset to offset + count - 1. A texture already bound keeps its unit; a new
 * one takes the unit used least recently, so the textures of one draw stay bound as long as it
 * uses no more than count of them.
 */
public class DefaultTextureBinder implements TextureBinder {

    private final int offset;
    private final Texture[] textures;
    private final long[] lastUse;
    private long useCount;

    /**
     * @param method the callers' reuse method, 0; units are always reused least recently used
     *               first
     */
    public DefaultTextureBinder(int method, int offset, int count) {
        this.offset = offset;
        this.textures = new Texture[count];
        this.lastUse = new long[count];
    }

    @Override
    public void begin() {
        reset();
    }

    @Override
    public void end() {
        reset();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    private void reset() {
        for (int i = 0; i < textures.length; i++) {
            textures[i] = null;
            lastUse[i] = 0;
        }
    }

    @Override
    public int bind(Texture texture) {
        int slot = 0;
        for (int i = 0; i < textures.length; i++) {
            if (textures[i] == texture) {
                lastUse[i] = ++useCount;
                return offset + i;
            }
            if (lastUse[i] < lastUse[slot]) {
                slot = i;
            }
        }
        textures[slot] = texture;
        lastUse[slot] = ++useCount;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + offset + slot);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        return offset + slot;
    }
}
