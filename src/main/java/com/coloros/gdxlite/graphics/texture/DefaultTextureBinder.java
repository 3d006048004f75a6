package com.coloros.gdxlite.graphics.texture;

import android.opengl.GLES20;

/**
 * Hands out the units offset to offset + count - 1. A texture bound before keeps its unit; a new
 * one takes the unit used least recently, so the textures of one draw keep their units as long as
 * it uses no more than count of them.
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
        int slot = -1;
        int oldest = 0;
        for (int i = 0; i < textures.length && slot < 0; i++) {
            if (textures[i] == texture) {
                slot = i;
            } else if (lastUse[i] < lastUse[oldest]) {
                oldest = i;
            }
        }
        if (slot < 0) {
            slot = oldest;
            textures[slot] = texture;
        }
        lastUse[slot] = ++useCount;
        // Bound again even on its own unit: making or changing a texture binds it on the active
        // unit, which may have replaced what this unit held.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + offset + slot);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getHandle());
        return offset + slot;
    }
}
