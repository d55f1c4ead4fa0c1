/*
 * Robolectric tests for ScreenSwitchManager and QrcodeScanUtils. The manager's sensor readings
 * become orientation reports only when tick() moves a virtual computation clock by 1500 ms, and
 * hold() feeds one accelerometer reading through the shadow sensor manager. The listener's current
 * and last values go into two lists that the asserts compare. The scan test answers the permission
 * request by hand and then looks for the scanner intent among the started activities.
 */
package com.belratro.jiechuang.utils;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.belratro.TestSupport;
import com.belratro.jiechuang.ui.activity.test.TestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** ScreenSwitchManager (sensor to orientation) and QrcodeScanUtils (permissions, then the scanner). */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The computation scheduler is swapped for this clock, so the manager's timed work runs only
     * inside tick().
     */
    private final TestScheduler clock = new TestScheduler();
    private final List<Integer> reported = new ArrayList<>();
    private final List<Integer> previous = new ArrayList<>();
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private ScreenSwitchManager manager;
    private TestActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // IO work runs at once on the calling thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Context app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        manager = new ScreenSwitchManager(app);
        manager.setOnOrientationChangedListener((current, last) -> {
            reported.add(current);
            previous.add(last);
        });
    }

    @After
    public void tearDown() {
        manager.release();
        // Resets the scheduler hooks so that later tests get the real schedulers.
        RxJavaPlugins.reset();
    }

    /** Gravity along x, y, z as the accelerometer reads it. */
    private void hold(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, y, z}).build());
        // Idles the main looper so that work the reading posts there runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tick() {
        clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingsBecomeOrientationsOncePerTick() {
        manager.open();
        manager.enable();
        hold(0, 9.8f, 0); // upright
        tick();
        assertEquals(List.of(SCREEN_ORIENTATION_PORTRAIT), reported);

        hold(-9.8f, 0, 0);
        // The two readings fall within one tick, so only x = +9.8 (LANDSCAPE) is reported; the
        // second tick repeats LANDSCAPE and adds no entry.
        hold(9.8f, 0, 0); // the latest reading of the tick wins
        tick();
        tick();
        assertEquals(List.of(SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE), reported);

        // z carries most of gravity, so this tick reports nothing, and the next reading is
        // compared with LANDSCAPE.
        hold(0, 2, 9.6f); // nearly flat: the last orientation stays
        tick();
        hold(-9.8f, 0, 0);
        tick();
        hold(0, -9.8f, 0); // upside down
        tick();
        assertEquals(List.of(SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE,
                SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_PORTRAIT), reported);
        assertEquals(List.of(SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_PORTRAIT, // LANDSCAPE (0): where it starts
                SCREEN_ORIENTATION_LANDSCAPE, SCREEN_ORIENTATION_REVERSE_LANDSCAPE), previous);
    }

    @Test
    public void onlyAnOpenedAndEnabledManagerReportsAndReleaseStopsTheSensor() {
        // None of the calls up to the fresh open() below leads to a report, which is why the list
        // is still empty.
        manager.enable(); // not opened: nothing
        hold(0, 9.8f, 0);
        tick();
        manager.open();
        manager.enable();
        manager.disable();
        hold(-9.8f, 0, 0);
        tick();
        manager.enable();
        manager.close();
        manager.enable(); // closed: open() is needed again
        hold(-9.8f, 0, 0);
        tick();
        assertEquals(0, reported.size());
        manager.open();
        manager.enable();
        hold(-9.8f, 0, 0);
        tick();
        assertEquals(List.of(SCREEN_ORIENTATION_REVERSE_LANDSCAPE), reported);
        // Release unregisters the accelerometer listener even without a prior disable().
        manager.release(); // while enabled: the sensor stops too
        assertTrue(sensors.getListeners().isEmpty());
    }

    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        // Both permissions get the same answer, so one call covers grant or denial of both.
        activity.onRequestPermissionsResult(request.requestCode, ASKED, new int[]{result, result});
    }

    /** The scan among the started screens (the permission screen is one too). */
    private ShadowActivity.IntentForResult scan() {
        ShadowActivity.IntentForResult started, scan = null;
        // Drains every activity started for a result and keeps the last scanner intent; it returns
        // null when none is found.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if ("com.huawei.hms.scankit.SCAN".equals(started.intent.getAction())) scan = started;
        }
        return scan;
    }

    @Test
    public void asksThenScansForTheCallersCodeAndDenialOnlyToasts() {
        // Each case builds its own activity, so that case's permission request and started screens
        // are read apart from the other case's.
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        QrcodeScanUtils.start(activity, 1001);
        answer(PackageManager.PERMISSION_GRANTED);
        // The scanner is started with the request code the caller passed.
        assertEquals(1001, scan().requestCode);

        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        QrcodeScanUtils.start(activity, 7);
        answer(PackageManager.PERMISSION_DENIED);
        // On denial there is only the toast, and no scanner is started.
        assertEquals("获取相机权限失败， 请授予！", ShadowToast.getTextOfLatestToast());
        assertNull(scan());
    }
}
