/*
 * Tests the math helpers: the inclusive bounds of MathUtils.random, Vector2 operations that change
 * the vector in place and chain, unit vectors built from angles in degrees, and Color set from HSV
 * with the hue in degrees. The two private helpers compare components with a tolerance of 1e-5.
 */
package com.coloros.gdxlite.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class MathTest {

    @Test
    public void randomIntIncludesBothEnds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 1000; i++) {
            // A thousand draws should hit 2, 3 and 4, so the set equality checks that both ends
            // are included and that nothing outside [2, 4] appears.
            seen.add(MathUtils.random(2, 4));
        }
        assertEquals(Set.of(2, 3, 4), seen);
        // Equal bounds leave only one value to return.
        assertEquals(3, MathUtils.random(3, 3));
    }

    @Test
    public void vectorsChangeInPlace() {
        Vector2 v = new Vector2(3, 4);
        Vector2 copy = v.copy();
        // Traced: (3,4) scaled by 2 is (6,8), plus (1,1) is (7,9), minus (0,1) is (7,8); the copy
        // keeps (3,4), so copy does not share state with v.
        v.scale(2).add(new Vector2(1, 1)).sub(new Vector2(0, 1));
        assertXy(7, 8, v);
        assertXy(3, 4, copy);
        // Halfway from (7,8) to (9,0) is (7+2*0.5, 8-8*0.5) = (8,4).
        v.lerp(new Vector2(9, 0), 0.5f);
        assertXy(8, 4, v);
        assertEquals(1f, new Vector2(0, -5).normalize().len2(), 1e-6f);
        // A zero vector stays (0,0) instead of turning into NaN.
        assertXy(0, 0, new Vector2().normalize());

        Vector3 w = new Vector3(-1, -0.25f, 0).normalize();
        // With z at zero, x and y must form a unit length, and the ratio -0.25 / -1 = 0.25 shows
        // the direction is kept.
        assertEquals(1f, w.x * w.x + w.y * w.y, 1e-6f);
        assertEquals(0.25f, w.y / w.x, 1e-6f);
    }

    @Test
    public void directionFromAngleIsAUnitVector() {
        assertXy(0, 1, Vector2.Direction.get().fromAngle(90));
        // Traced: 90 gives (0,1) and -180 gives (-1,0), which shows the angle is read in degrees.
        assertXy(-1, 0, Vector2.Direction.get().fromAngle(-180));
        Vector2 d = Vector2.Direction.get().fromAngle(33);
        assertEquals(1f, d.len2(), 1e-6f);
    }

    @Test
    public void colorFromHsvWithHueInDegrees() {
        // a negative hue wraps: -210 is 150
        assertRgb(0, 1, 0.5f, new Color().set(-210, 1, 1));
        Color color = new Color();
        // Both set and scale return the same instance. Hue 90 at full saturation and value is
        // (0.5, 1, 0), and scaling by 0.15 gives (0.075, 0.15, 0).
        assertSame(color, color.set(90, 1, 1).scale(0.15f));
        assertRgb(0.075f, 0.15f, 0, color);
    }

    private static void assertXy(float x, float y, Vector2 v) {
        assertArrayEquals(new float[] {x, y}, new float[] {v.x, v.y}, 1e-5f);
    }

    private static void assertRgb(float r, float g, float b, Color c) {
        assertArrayEquals(new float[] {r, g, b}, new float[] {c.r, c.g, c.b}, 1e-5f);
    }
}
