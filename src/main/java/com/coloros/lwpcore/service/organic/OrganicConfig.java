/*
 * Static asset tables for the organic wallpapers. variantTextures is indexed by the variant number
 * given to OrganicRenderer, so a new variant needs a new row in the same column order. emptyInts
 * is a shared zero-length int array.
 */
package com.coloros.lwpcore.service.organic;

public class OrganicConfig {
    public static final int[] emptyInts = new int[0];
    // vertex shader, fragment shader and color texture of each variant
    public static final String[][] variantTextures = new String[][]{
            {"organiccore/organic.vert", "organiccore/organic.frag", "organiccore/organic_color00.png"},
            {"organiccore/organic.vert", "organiccore/organic.frag", "organiccore/organic_color11.png"},
            {"organiccore/organic.vert", "organiccore/organic.frag", "organiccore/organic_color22.png"},
            {"organiccore/organic.vert", "organiccore/organic.frag", "organiccore/organic_color33.png"},
            {"organiccore/organic.vert", "organiccore/organic.frag", "organiccore/organic_color44.png"}
    };
}
