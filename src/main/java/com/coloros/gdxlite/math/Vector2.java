package com.coloros.gdxlite.math;

/**
 * A 2D vector. The changing methods work in place and return this, so calls can be chained; copy()
 * gives an independent vector.
 */
public class Vector2 {

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 v) {
        return set(v.x, v.y);
    }

    public Vector2 copy() {
        return new Vector2(x, y);
    }

    public Vector2 add(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Vector2 add(Vector2 v) {
        return add(v.x, v.y);
    }

    public Vector2 sub(Vector2 v) {
        return add(-v.x, -v.y);
    }

    public Vector2 scale(float scalar) {
        x *= scalar;
        y *= scalar;
        return this;
    }

    /**
     * @return the squared length
     */
    public float len2() {
        return x * x + y * y;
    }

    /**
     * Scales to length 1; a zero vector stays zero.
     */
    public Vector2 normalize() {
        float len = (float) Math.sqrt(len2());
        if (len != 0) {
            x /= len;
            y /= len;
        }
        return this;
    }

    /**
     * Moves toward target by alpha of the distance: 0 keeps this, 1 reaches target.
     */
    public Vector2 lerp(Vector2 target, float alpha) {
        x += (target.x - x) * alpha;
        y += (target.y - y) * alpha;
        return this;
    }

    /**
     * Unit vectors from angles.
     */
    public static final class Direction {

        private static final Direction INSTANCE = new Direction();

        private Direction() {
        }

        public static Direction get() {
            return INSTANCE;
        }

        /**
         * @return a new unit vector at the angle in degrees, counter-clockwise from +x
         */
        public Vector2 fromAngle(float degrees) {
            double radians = Math.toRadians(degrees);
            return new Vector2((float) Math.cos(radians), (float) Math.sin(radians));
        }
    }
}
