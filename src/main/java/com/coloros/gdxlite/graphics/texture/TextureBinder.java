package com.coloros.gdxlite.graphics.texture;

/**
 * Binds textures to texture units for a shader's sampler uniforms.
 */
public interface TextureBinder {

    /**
     * Starts a frame: forgets what earlier frames bound.
     */
    void begin();

    /**
     * Ends the frame and makes unit 0 active again.
     */
    void end();

    /**
     * Binds the texture to one of the binder's units, or finds the unit it is already bound to.
     *
     * @return the texture unit, the value for the sampler uniform
     */
    int bind(Texture texture);
}
