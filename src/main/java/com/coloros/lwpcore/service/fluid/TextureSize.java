/*
 * Holds a target's size, each side clamped to 1..5000, and texel steps as reciprocals of the given
 * sides: 242 wide gives 1/242, about 0.0041.
 */
package com.coloros.lwpcore.service.fluid;

import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.math.Vector2;

public class TextureSize {

    public final int width;
    public final int height;
    public final Vector2 texelSize;

    public TextureSize(int width, int height) {
        this.width = MathUtils.clamp(width, 1, 5000);
        this.height = MathUtils.clamp(height, 1, 5000);
        this.texelSize = new Vector2(1f / width, 1f / height);
    }
}
