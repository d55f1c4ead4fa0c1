/*
 * Turns accelerometer readings into one of four ActivityInfo screen orientations and reports
 * changes at most once per 1.5-second tick. The sensor listener turns each reading into a 0-359
 * angle and posts it to MyHandler, which stores the matching orientation in lastOrientation. An
 * interval started in the constructor compares that with currentOrientation on the main thread
 * and, when they differ, adopts the new value and calls the listener. Readings arrive only between
 * enable() and disable() or close(), enable() works only after open(), and release() stops
 * everything for good.
 */
package com.belratro.jiechuang.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * desc ：屏幕横竖屏切换控制
 */
public class ScreenSwitchManager {

    /**
     * 方向改变的监听器
     */
    public interface OnOrientationChangedListener {
        void onOrientationChanged(int current, int last);
    }

    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    private OnOrientationChangedListener onOrientationChangedListener;
    /**
     * Both fields start at 0, the value of SCREEN_ORIENTATION_LANDSCAPE, so isPortrait is false
     * until a tick adopts a new value or setCurrentOrientation is called.
     */
    private int currentOrientation = 0;
    private int lastOrientation = 0;
    private boolean enable;
    private boolean opened;
    private MyHandler rotateHandler = new MyHandler();
    private Disposable disposable;

    /**
     * 设置方向改变的监听器
     */
    public void setOnOrientationChangedListener(OnOrientationChangedListener onOrientationChangedListener) {
        this.onOrientationChangedListener = onOrientationChangedListener;
    }

    public ScreenSwitchManager(Context context) {
        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener();
        // The tick also runs while disabled but returns at once; only release disposes it.
        // Example: lastOrientation becomes PORTRAIT (1) while currentOrientation is 0, so the next
        // tick sets current to 1 and calls the listener with (1, 0), new value first.
        disposable = Observable.interval(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (!enable) {
                        return;
                    }
                    if (currentOrientation != lastOrientation) {
                        int preOrientation = currentOrientation;
                        currentOrientation = lastOrientation;
                        if (onOrientationChangedListener != null) {
                            onOrientationChangedListener.onOrientationChanged(lastOrientation, preOrientation);
                        }
                    }
                });
    }

    private class OrientationSensorListener implements SensorEventListener {

        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;


        @Override
        public void onSensorChanged(SensorEvent event) {
            // Values are negated before the angle is taken. Example: an upright device reads about
            // (0, 9.8, 0), so X = 0 and Y = -9.8, atan2(9.8, 0) is 90 degrees, and orientation is
            // 90 - 90 = 0. With values[0] near 9.8 instead, atan2(0, -9.8) is 180, which gives -90
            // and normalizes to 270.
            float X = -event.values[_DATA_X];
            float Y = -event.values[_DATA_Y];
            float Z = -event.values[_DATA_Z];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                int orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
                // rotateHandler is null after release, so sensor events that arrive late are
                // dropped.
                if (rotateHandler != null) {
                    rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
                }
            } else {
                // Taken when the device lies nearly flat; for example, X² + Y² = 1 and Z² = 96
                // gives 4 < 96. The value -1 falls in no range in MyHandler, so lastOrientation
                // keeps its previous value.
                int orientation = ORIENTATION_UNKNOWN;
                if (rotateHandler != null) {
                    rotateHandler.obtainMessage(888, orientation, 0).sendToTarget();
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }

    public void open() {
        opened = true;
    }

    public void close() {
        // close also clears opened, so open() is needed again before enable() can register the
        // listener, whereas disable() leaves opened set.
        opened = false;
        enable = false;
        sm.unregisterListener(listener);
    }

    public void enable() {
        // Without an earlier open() this returns quietly and registers nothing.
        if (!opened) {
            return;
        }
        enable = true;
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void disable() {
        enable = false;
        sm.unregisterListener(listener);
    }

    public void release() {
        if (sm != null) {
            sm.unregisterListener(listener);
        }
        sm = null;
        sensor = null;
        listener = null;
        // Pending orientation messages are dropped and the weak reference cleared before the
        // handler field is nulled.
        if (rotateHandler != null) {
            rotateHandler.removeCallbacksAndMessages(null);
            if (rotateHandler.mWeakReference != null) {
                rotateHandler.mWeakReference.clear();
                rotateHandler.mWeakReference = null;
            }
        }
        rotateHandler = null;

        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }

        onOrientationChangedListener = null;
    }

    private class MyHandler extends Handler {

        private WeakReference<ScreenSwitchManager> mWeakReference;

        public MyHandler() {
            mWeakReference = new WeakReference<ScreenSwitchManager>(ScreenSwitchManager.this);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 888: {
                    int orientation = msg.arg1;
                    // Buckets the angle: [45,135) is reverse landscape, [225,315) is landscape,
                    // [315,360) and [0,45) are portrait, and [135,225) is reverse portrait.
                    // Example: 270 gives SCREEN_ORIENTATION_LANDSCAPE. Only lastOrientation is
                    // written here; currentOrientation changes on the next tick.
                    if (orientation >= 45 && orientation < 135) {
                        //竖屏向下,横屏向左
                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    } else if (orientation >= 225 && orientation < 315) {
                        //横屏向右
                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else if ((orientation < 45 && orientation >= 0) || (orientation <= 360 && orientation >= 315)) {
                        //竖屏
                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else if (orientation >= 135 && orientation < 225) {
                        //竖屏-反向
                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }


                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }


    public void setCurrentOrientation(int currentOrientation) {
        // Sets the baseline the tick compares against, so setting it to the value already sensed
        // suppresses the next callback.
        this.currentOrientation = currentOrientation;
    }

    /***
     * 是否竖屏
     */
    public boolean isPortrait() {
        // Reads currentOrientation, so a rotation shows up here only after a tick has adopted it.
        return currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
    }

}
