/*
 * Holds one static accelerometer listener that reports every reading and detects shakes, sending
 * both to the single SakeListener in listener. isSupported stores the context that startListening
 * later uses to get the sensor service, so it must be called first, and stopListening unregisters
 * the shared listener. Threshold and interval are static, so configure affects every caller.
 */
package com.zenroro.photo.keyboard.theme.keyboard.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class SakeManager {

    private static SensorManager sensorManager;
    private static Sensor sensor;
    private static boolean running = false;
    private static Boolean supported;
    private static Context aContext = null;

    public static boolean isListening() {

        return running;

    }

    public static void stopListening() {

        running = false;

        try {

            // running is cleared even if unregistering throws; the exception is ignored.
            if (sensorManager != null && sensorEventListener != null) {

                sensorManager.unregisterListener(sensorEventListener);

            }

        } catch (Exception e) {

        }

    }


    public static float threshold = 15f;

    /**
     * Minimum gap between reported shakes in milliseconds. Event timestamps are in nanoseconds.
     */
    public static int interval = 200;

    public static boolean isSupported(Context context) {

        aContext = context;

        // The support result is computed once and cached; later calls only replace the stored
        // context.
        if (supported == null) {

            if (aContext != null) {

                sensorManager = (SensorManager) aContext
                        .getSystemService(Context.SENSOR_SERVICE);

                List<Sensor> sensors = sensorManager
                        .getSensorList(Sensor.TYPE_ACCELEROMETER);

                supported = new Boolean(sensors.size() > 0);

            } else {

                supported = Boolean.FALSE;

            }

        }

        return supported;

    }

    public static void configure(int aThreshold, int aInterval) {

        threshold = aThreshold;

        interval = aInterval;

    }

    public static void startListening(SakeListener sakeListener) {

        sensorManager = (SensorManager) aContext
                .getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> sensors = sensorManager
                .getSensorList(Sensor.TYPE_ACCELEROMETER);

        if (sensors.size() > 0) {

            sensor = sensors.get(0);

            // running reflects whether registration succeeded; the first accelerometer is used at
            // game rate.
            running = sensorManager.registerListener(sensorEventListener,
                    sensor, SensorManager.SENSOR_DELAY_GAME);

            listener = sakeListener;

        }

    }

    public static void startListening(SakeListener sakeListener, int aThreshold,
                                      int aInterval) {

        configure(aThreshold, aInterval);

        startListening(sakeListener);

    }

    public static SakeListener listener;

    private static SensorEventListener sensorEventListener = new SensorEventListener() {

        private float x = 0;

        private float y = 0;

        private float z = 0;

        private float lastX = 0;

        private float lastY = 0;

        private float lastZ = 0;

        private float force = 0;

        private long lastUpdate = 0;

        private long lastShake = 0;

        private long timeDiff = 0;

        private long now = 0;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {

            now = event.timestamp;

            x = event.values[0];

            y = event.values[1];

            z = event.values[2];

            // The first event only records a baseline, including lastShake, so a shake within
            // interval of it is not reported.
            if (lastUpdate == 0) {

                lastUpdate = now;

                lastShake = now;

                lastX = x;

                lastY = y;

                lastZ = z;

            } else {

                timeDiff = now - lastUpdate;

                // Events not later than the previous one are skipped without updating the
                // baseline.
                if (timeDiff > 0) {

                    // Force is the change in the axis sum: (0, 9.8, 0) then (10, 15, 3) gives |28
                    // - 9.8| = 18.2, above the default 15.
                    force = Math.abs(x + y + z - lastX - lastY - lastZ);

                    if (Float.compare(force, threshold) > 0) {

                        // interval is in milliseconds and timestamps in nanoseconds; 200 ms
                        // becomes 200,000,000 ns.
                        if (now - lastShake >= interval * 1000000L) {

                            listener.onShake(force);

                        }

                        // lastShake moves on every over-threshold event, reported or not, so
                        // steady shaking faster than interval reports only its first shake.
                        lastShake = now;

                    }

                    lastX = x;

                    lastY = y;

                    lastZ = z;

                    lastUpdate = now;

                }

            }

            // Every event, including the baseline one, reaches onAccelerationChanged.
            listener.onAccelerationChanged(x, y, z);

        }

    };

}
