/*
 * Runs a timed cycle of shooting-star bursts. After start, each update advances a clock, and while
 * no burst is visible it spawns a StarStreakMesh once spawnInterval has passed since the last
 * spawn, then drops it 2 units after spawning. loadShader must run before update draws, and update
 * must be called every frame. stop hides the burst and halts the cycle until the next start.
 */
package com.coloros.lwpcore.service.daynight;

import com.coloros.gdxlite.graphics.shader.ShaderProgram;
import com.coloros.gdxlite.math.MathUtils;
import com.coloros.gdxlite.utils.Disposable;
import com.coloros.gdxlite.utils.Disposables;
import com.coloros.lwpcore.LogDebugger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShootingStarSprite implements Disposable {
    private StarStreakMesh streak;
    private ShaderProgram shader;
    private float elapsed = 0.0f;
    private float lastSpawnTime = 0.0f;
    private float spawnInterval = 0.0f;
    private AtomicBoolean running = new AtomicBoolean(false);
    private boolean visible = false;

    private boolean preview = false;

    public void loadShader() {
        shader = new ShaderProgram("daynightcore/shootingstar.vert", "daynightcore/shootingstar.frag");
    }

    public void update(float deltaTime) {
        if (!running.get())
            return;

        elapsed += deltaTime;
        // lastSpawnTime holds the elapsed time of the last spawn, and each burst stays visible for
        // 2 deltaTime units.
        if (visible && elapsed - lastSpawnTime > 2.0f) {
            visible = false;
            removeStreak();
        }
        // The interval counts from the last spawn, not from when the burst ended: with an interval
        // of 10, a burst spawned at 0 hides after 2 and the next spawns after 10.
        if (!visible && elapsed - lastSpawnTime > spawnInterval) {
            visible = true;
            lastSpawnTime = elapsed;
            spawnStreak();
        }
        if (visible && streak != null) {
            shader.begin();
            shader.setUniform("u_time", elapsed);
            shader.setUniform("u_dir", StarStreakMesh.streakDirection);
            streak.render(shader);
            shader.end();
        }
    }

    private void spawnStreak() {
        removeStreak();
        // Each burst holds random(2, 4) streaks with base speed 3, stamped with the current
        // elapsed time that update also sends as u_time.
        streak = new StarStreakMesh(MathUtils.random(2, 4), 3.0f, elapsed);
    }

    private void removeStreak() {
        Disposables.dispose(streak);
        streak = null;
    }

    public void start() {
        LogDebugger.debug("ShootingStarSprite", "ShootingStarSprite.start()");
        elapsed = 0.0f;
        lastSpawnTime = elapsed;
        spawnInterval = randomInterval();
        running.set(true);
        // Lets the first streak appear on the next update.
        lastSpawnTime = -spawnInterval;
    }

    public void stop() {
        LogDebugger.debug("ShootingStarSprite", "ShootingStarSprite.stop()");
        running.set(false);
        visible = false;
    }

    public boolean isRunning() {
        return running.get();
    }

    public int getFrameRate() {
        // The renderer raises its frame rate to this, so drawing runs at 60 only while a burst is
        // visible.
        return visible ? 60 : 1;
    }

    private int randomInterval() {
        if (preview) {
            // Preview always waits 3 units between spawns.
            return MathUtils.random(3, 3);
        } else {
            return MathUtils.random(8, 12);
        }
    }

    public void setPreview(boolean isPreview) {
        preview = isPreview;
    }

    @Override
    public void dispose() {
        removeStreak();
        Disposables.dispose(shader);
        shader = null;
    }
}
