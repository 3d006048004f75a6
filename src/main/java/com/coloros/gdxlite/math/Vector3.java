package com.coloros.gdxlite.math;

/**
 * A 3D vector; the changing methods work in place and return this.
 */
public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3 add(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    /**
     * Scales to length 1; a zero vector stays zero.
     */
    public Vector3 normalize() {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len != 0) {
            x /= len;
            y /= len;
            z /= len;
        }
        return this;
    }
}
