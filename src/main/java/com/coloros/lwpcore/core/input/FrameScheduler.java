/*
 * Reads the accelerometer and gyroscope and forwards each reading to a callback: accelerometer
 * values go to the SurfaceListener's dispatchOffset and gyroscope values to the ScrollListener's
 * dispatchSwipe. The latest three axis values of each sensor are also kept in arrays. Callers set
 * the requested flags and the delay first, then call start(), which registers one listener per
 * requested sensor, and later stop(), which unregisters them.
 */
package com.coloros.lwpcore.core.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import com.coloros.lwpcore.core.listener.ScrollListener;
import com.coloros.lwpcore.core.listener.SurfaceListener;

public class FrameScheduler {
    private final Context context;
    private SensorManager sensorManager;
    private SurfaceListener accelCallback;
    private ScrollListener gyroCallback;
    private SensorEventListener accelListener;
    private SensorEventListener gyroListener;
    /**
     * True only while start() has registered the accelerometer listener successfully; false when
     * it was not requested, when no such sensor exists or when registration fails, and stop() does
     * not reset it.
     */
    public boolean accelActive = false;
    /**
     * Last accelerometer x, y and z values, overwritten on each event; they keep the final reading
     * after stop().
     */
    protected final float[] accelValues = new float[3];
    public boolean gyroActive = false;
    protected final float[] gyroValues = new float[3];
    private boolean accelRequested = false;
    private boolean gyroRequested = false;
    /**
     * Read only by start(), so a change takes effect at the next start; it is passed straight to
     * registerListener.
     */
    private int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;

    public FrameScheduler(Context context,
                          SurfaceListener accelCallback,
                          ScrollListener gyroCallback) {
        this.context = context;
        this.accelCallback = accelCallback;
        this.gyroCallback = gyroCallback;
    }

    public void setSensorDelay(int delay) {
        this.sensorDelay = delay;
    }

    public void setGyroRequested(boolean requested) {
        this.gyroRequested = requested;
    }

    public void setAccelRequested(boolean requested) {
        this.accelRequested = requested;
    }

    public void start() {
        if (this.accelRequested) {
            this.sensorManager =
                    (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            // Only the first sensor of this type is used; with none present the flag stays false
            // and no listener is created, so stop() has nothing to unregister for it.
            if (this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty()) {
                this.accelActive = false;
            } else {
                Sensor sensor =
                        this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                this.accelListener = new SensorEventHandler();
                this.accelActive =
                        this.sensorManager.registerListener(this.accelListener, sensor,
                                this.sensorDelay);
            }
        } else {
            this.accelActive = false;
        }

        if (this.gyroRequested) {
            // Fetched again so a gyroscope-only setup still gets a manager when the accelerometer
            // was not requested.
            this.sensorManager =
                    (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            if (this.sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).isEmpty()) {
                this.gyroActive = false;
            } else {
                Sensor sensor =
                        this.sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).get(0);
                this.gyroListener = new SensorEventHandler();
                this.gyroActive =
                        this.sensorManager.registerListener(this.gyroListener, sensor,
                                this.sensorDelay);
            }
        } else {
            this.gyroActive = false;
        }

        Log.d("SensorController", "sensor listener setup");
    }

    public void stop() {
        // Null when start() never ran or requested no sensor, so stop() is then only a log call; a
        // second stop() does nothing more because everything was nulled.
        if (this.sensorManager != null) {
            if (this.accelListener != null) {
                this.sensorManager.unregisterListener(this.accelListener);
                this.accelListener = null;
            }

            if (this.gyroListener != null) {
                this.sensorManager.unregisterListener(this.gyroListener);
                this.gyroListener = null;
            }

            this.sensorManager = null;
        }

        Log.d("SensorController", "sensor listener tear down");
    }

    private class SensorEventHandler implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // One handler class serves both sensors and branches on the event's sensor type; the
            // listener null check stops forwarding of events that arrive after stop() cleared the
            // field, while the stored values are still updated.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (accelListener != null) {
                    accelCallback.dispatchOffset(event.values[0], event.values[1], event.values[2]);
                }

                FrameScheduler.this.accelValues[0] = event.values[0];
                FrameScheduler.this.accelValues[1] = event.values[1];
                FrameScheduler.this.accelValues[2] = event.values[2];
            }

            if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                if (FrameScheduler.this.gyroListener != null) {
                    FrameScheduler.this.gyroCallback.dispatchSwipe(event.values[0], event.values[1],
                            event.values[2]);
                }

                FrameScheduler.this.gyroValues[0] = event.values[0];
                FrameScheduler.this.gyroValues[1] = event.values[1];
                FrameScheduler.this.gyroValues[2] = event.values[2];
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
