/*
 * Base state for GL textures: a name, a sampler type code, and the GL texture id with a dirty
 * flag. Subclasses use the flag to decide when pixels must be sent.
 */
package com.coloros.graphiceffects.entity.texture;

import com.coloros.graphiceffects.contracts.Uploadable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Package: com.coloros.graphiceffects.entity.texture</p>
 */
public abstract class BaseTexture implements Uploadable {
    /**
     * Zero means no GL texture has been created yet.
     */
    protected int mTextureId = 0;
    /**
     * Starts true so that the first upload sends pixels.
     */
    protected final AtomicBoolean mIsDirty = new AtomicBoolean(true);
    protected final String mName;
    protected final int mType;

    public BaseTexture(String name, int type) {
        mName = name;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    /**
     * Recycle the texture Object
     */
    public abstract void recycle();

    /**
     * Release the texture in GL scope
     */
    public abstract void releaseGL();
}
