package com.coloros.lwpcore.service.daynight;

import android.opengl.GLES20;

import com.coloros.gdxlite.format.glutils.Mesh;
import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.format.glutils.VertexAttribute;
import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.math.Vector3;

/**
 * A burst of line streaks. Each streak has two vertices carrying a position, a speed, an alpha and
 * a start time.
 */
public class StarStreakMesh extends Mesh {
    static final Vector3 streakDirection;

    private final int streakCount;

    static {
        streakDirection = new Vector3(-1.0f, -0.25f, 0).normalize();
    }

    public StarStreakMesh(int count, float speed, float time) {
        super(true, count * 2 * 6, VertexAttribute.position(),
                new VertexAttribute(1, "a_speed"),
                new VertexAttribute(1, "a_alpha"),
                new VertexAttribute(1, "a_start"));
        streakCount = count;
        // Holds 12 floats per streak: two vertices of six floats each (xyz, a_speed, a_alpha,
        // a_start).
        float[] points = new float[4 * 3 * streakCount];
        int elementIndex = 0;
        float lastRatio = MathUtils.random(0.0f, 0.3f);

        // Each streak is a line from a visible head to a transparent tail.
        for (int streak = 0; streak < streakCount; streak++) {
            // speed is updated in place, so each speed drifts by up to 10% from the previous
            // streak's speed, not from the initial value.
            float curSpeed = (speed *= MathUtils.random(0.9f, 1.1f));
            // Each streak starts 0.15 to 0.3 later than the one before.
            time += MathUtils.random(0.15f, 0.3f);
            // Keeps the head height in the range 0.6 up to 0.9.
            lastRatio = (lastRatio + MathUtils.random() * MathUtils.random(0.06f, 0.1f)) % 0.3f + 0.6f;

            Vector3 start = new Vector3(1, lastRatio, 0);
            points[elementIndex++] = start.x;
            points[elementIndex++] = start.y;
            points[elementIndex++] = start.z;
            points[elementIndex++] = curSpeed;
            points[elementIndex++] = 0.4f;
            points[elementIndex++] = time;
            float tailLength = MathUtils.random(0.8f, 1.2f) * 0.7f;
            // The tail lies opposite streakDirection, 0.56 to 0.84 away. With tailLength = 0.7 it sits
            // about (+0.68, +0.17) from the head.
            Vector3 end = start.add(-streakDirection.x * tailLength, -streakDirection.y * tailLength, -streakDirection.z * tailLength);
            points[elementIndex++] = end.x;
            points[elementIndex++] = end.y;
            points[elementIndex++] = end.z;
            points[elementIndex++] = curSpeed;
            points[elementIndex++] = 0;
            points[elementIndex++] = time;
        }
        setVertices(points, 0, points.length);
    }

    public void render(ShaderProgram shader) {
        bind(shader);
        // Draws one GL_LINES segment per streak.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, streakCount * 2);
        unbind(shader);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
