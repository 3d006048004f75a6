/*
 * Turns per-step (x, y) input into a smoothed 2D offset. A velocity target is updated from the
 * input, and the offset eases toward it. In ABSOLUTE mode, inputs add up in velocity with slight
 * decay, and the velocity's length is capped at maxDistance. In RELATIVE mode, velocity is just
 * the latest scaled input, and the offset is clamped per axis. All tuning fields start at zero, so
 * the setters must run before update; with speed 0 every input is ignored.
 */
package com.coloros.lwpcore.service.moon;

import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.math.Vector2;

public class MoonPhysics {
    /**
     * Scratch vector shared by all instances for the gap test; it holds nothing between calls.
     */
    private static final Vector2 tmpVector = new Vector2();

    private Vector2 offset = new Vector2();
    private Vector2 velocity = new Vector2();

    private float stiffness;
    private float maxDistance;
    private float maxDeltaX;
    private float maxDeltaY;
    private float threshold;
    private float speed;
    private MotionMode mode;
    private boolean moving = false;

    public MoonPhysics(MotionMode mode) {
        this.mode = mode;
    }

    public void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMaxDeltaX(float maxDeltaX) {
        this.maxDeltaX = maxDeltaX;
    }

    public void setMaxDeltaY(float maxDeltaY) {
        this.maxDeltaY = maxDeltaY;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public MoonPhysics() {
        this(MotionMode.ABSOLUTE);
    }

    public Vector2 getOffset() {
        return offset;
    }

    public boolean isMoving() {
        return moving;
    }

    public boolean update(float x, float y, float deltaTime) {
        return updateWithDamping(x, y, deltaTime, 0);
    }


    public boolean updateWithDamping(float x, float y, float deltaTime, float damping) {
        // Input is scaled by speed and deltaTime, and y is negated; for example, speed 0.015, x 10
        // and deltaTime 1 give 0.15.
        x = speed * x * deltaTime;
        y = -speed * y * deltaTime;
        if (mode == MotionMode.ABSOLUTE) {
            // Velocity accumulates and loses 0.2% per call, then a damping share is removed;
            // damping 1 zeroes it.
            velocity.add(x, y).scale(0.998f).scale(1 - damping);
        } else {
            velocity.set(x, y).scale(1 - damping);
        }

        if (mode == MotionMode.ABSOLUTE) {
            if (velocity.len2() > maxDistance * maxDistance) { // keep the velocity within maxDistance
                velocity.normalize().scale(maxDistance);
            }
        }

        // The blend factor runs from stiffness*min(deltaTime,1) at damping 0 to 1 at damping 1.
        // For example, stiffness 0.5 and deltaTime 1 move the offset halfway to velocity.
        offset.lerp(velocity, MathUtils.lerp(stiffness * Math.min(deltaTime, 1), 1f, damping));

        if (mode == MotionMode.RELATIVE) {
            if (Math.abs(offset.x) > maxDeltaX) {
                offset.x = Math.signum(offset.x) * maxDeltaX;
            }
            if (Math.abs(offset.y) > maxDeltaY) {
                offset.y = Math.signum(offset.y) * maxDeltaY;
            }
        }

        tmpVector.set(velocity).sub(offset);

        // Movement continues while the offset still lags velocity by more than threshold.
        moving = tmpVector.len2() > threshold * threshold;
        return moving;
    }

    public enum MotionMode {
        ABSOLUTE, RELATIVE
    }
}
