/*
 * Asset table indexed by renderer variant: each row holds vertex shader, fragment shader and
 * texture paths, read by SmokeRenderer.onStart; variant 3 shares variant 2's texture.
 */
package com.coloros.lwpcore.service.smoke;

public class SmokeAssets {
    public static final String[][] shaderAssets = {
            {"smokecore/smoke0.vert", "smokecore/smoke0.frag", "smokecore/smoke0_fbm.png"},
            {"smokecore/smoke1.vert", "smokecore/smoke1.frag", "smokecore/smoke1_fbm.png"},
            {"smokecore/smoke2.vert", "smokecore/smoke2.frag", "smokecore/smoke2_fbm.png"},
            {"smokecore/smoke3.vert", "smokecore/smoke3.frag", "smokecore/smoke2_fbm.png"}
    };
}
