/*
 * Tests the shared utilities through their public calls: the two stored scopes and
 * ParcelableGenerator, GlideUtil's URL rules and rounded loads, FormatUtils' day names, spans and
 * quarter hours, RUtils, Converter.convertSign, the tap guards and the keyboard fixer's EventBus
 * events. Native graphics mode lets Glide decode a real PNG and the results be read pixel by
 * pixel. The test object registers itself on the default EventBus only during the keyboard test.
 * Two tests change process-wide state, the default time zone and the scope singletons, and restore
 * or rebuild it themselves.
 */
package com.belratro.common.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belratro.TestSupport;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.entity.UserInfo;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.login.FindPasswordActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The common utilities, each through its public calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonUtilsTest {
    /**
     * The Robolectric application, used as a context and to run onCreate again in newStart().
     */
    private Application app;

    /** A caller's object: only "id" matches a UserInfo field. */
    public static class Plain {
        /**
         * Matches UserInfo's id field by name, so it is carried over in both directions.
         */
        String id;
        /**
         * Has no matching UserInfo field, so it keeps its default when the object is built back.
         */
        String name = "无名";
    }

    /**
     * States of the keyboard events in order of arrival; 1 for shown and 0 for hidden.
     */
    private final List<Integer> keyboard = new ArrayList<>();

    @Subscribe
    public void onKeyboard(SoftKeyboardShowOrHideEvent event) {
        keyboard.add(event.state);
    }

    @Before
    public void setUp() {
        TestSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    /** A new process: the App's start opens both scopes again. */
    private void newStart() throws Exception {
        for (Class<?> scope : new Class<?>[]{SystemScopeUtil.class, MmkvLoginScopeUtil.class}) {
            // Setting each scope's private static instance field to null forces the next access to
            // open the scope again, as a new process would.
            Field instance = scope.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Values read after this come from what was stored, not from the cleared objects.
        app.onCreate();
    }

    @Test
    public void storedValuesAndTheUserSurviveANewStart() throws Exception {
        newStart(); // scopes an earlier test opened write elsewhere
        // The defaults of a fresh store: rotation on, forced rotation off.
        assertTrue(SystemScopeUtil.isScreenRotateOpen());
        assertFalse(SystemScopeUtil.isScreenRotateForce());
        SystemScopeUtil.setLocalUrl("  ");
        // A URL of only spaces is stored as "".
        assertEquals("", SystemScopeUtil.getLocalUrl());
        // Kept to show that the device id stays the same across a restart rather than being made
        // anew.
        String deviceId = SystemScopeUtil.getDeviceId();

        SystemScopeUtil.setLocalUrl("http://127.0.0.1:8090");
        SystemScopeUtil.setProtocolAgree(true);
        SystemScopeUtil.setScreenRotateStatus("true"); // only "1" is on
        SystemScopeUtil.setScreenRotateForce("1");
        Plain plain = new Plain();
        plain.id = "u7";
        plain.name = "张三";
        // Builds a UserInfo from the plain object by copying fields whose names match, here only
        // id.
        MmkvLoginScopeUtil.setUserInfo(ParcelableGenerator.generatorO2P(plain, Plain.class, UserInfo.class));
        MmkvLoginScopeUtil.setToken("tk");
        MmkvLoginScopeUtil.setIsLogin(true);

        newStart();
        assertEquals("http://127.0.0.1:8090", SystemScopeUtil.getLocalUrl());
        assertTrue(SystemScopeUtil.isProtocolAgree());
        assertFalse(SystemScopeUtil.isScreenRotateOpen());
        assertTrue(SystemScopeUtil.isScreenRotateForce());
        assertEquals(deviceId, SystemScopeUtil.getDeviceId());
        assertEquals("u7", MmkvLoginScopeUtil.getUserInfo().getId());
        assertEquals("tk", MmkvLoginScopeUtil.getToken());
        assertTrue(MmkvLoginScopeUtil.isLogin());

        // back to a plain object: only matching fields carry over, the rest keep their defaults
        Plain back = ParcelableGenerator.generatorP2O(MmkvLoginScopeUtil.getUserInfo(), Plain.class, UserInfo.class);
        assertEquals("u7", back.id);
        assertEquals("无名", back.name);
    }

    @Test
    public void glideUrlRulesAndRoundedLoadsOfALocalPicture() throws Exception {
        String server = BaseConstants.getAppServerUrl();
        // null gives "" rather than the server address alone.
        assertEquals("", GlideUtil.getUrl(null));
        assertEquals(server + "/profile/a.png", GlideUtil.getUrl("/profile/a.png"));
        assertEquals(server + "/cetcminiobucket/b.png", GlideUtil.getUrl("/cetcminiobucket/b.png"));
        MmkvLoginScopeUtil.setToken("tk");
        // A file-id URL carries the stored token as access_token, so the token must be set first.
        assertEquals(server + "/oss/file/download?fileId=12&access_token=tk", GlideUtil.getUrlByFileId(12L));
        // Blank and empty parts are dropped: "a, ,b," gives [a, b].
        assertEquals(Arrays.asList("a", "b"), GlideUtil.getSplitUrlList("a, ,b,"));
        assertEquals("a,b", GlideUtil.revertListToSplitString(Arrays.asList("a", "b")));

        // A 60 × 60 solid red PNG in the cache dir serves as the local picture.
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView round = new ImageView(app), topLeft = new ImageView(app);
        // The views are never laid out, so Glide sizes its result from these 40 × 40 params; the
        // pixel checks at index 39 rely on that.
        for (ImageView v : new ImageView[]{round, topLeft}) v.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        GlideUtil.loadImageViewRoundCrop(app, file.getPath(), 10, round, 0, 0);
        // Of the four corner flags only the first, the top-left, is true, with radius 10.
        GlideUtil.loadImageViewCustomerRoundCrop(app, file.getPath(), topLeft, 0, 0, true, false, false, false, 10);
        // Glide decodes off the main thread, so this polls for up to 200 × 50 ms = 10 s, idling
        // the main looper so finished loads get posted to the views.
        for (int i = 0; i < 200 && (round.getDrawable() == null || topLeft.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap all = ((BitmapDrawable) round.getDrawable()).getBitmap();
        // The corner pixel is transparent because it is rounded off; the centre stays red.
        assertEquals(0, Color.alpha(all.getPixel(0, 0)));
        assertEquals(Color.RED, all.getPixel(20, 20));
        Bitmap one = ((BitmapDrawable) topLeft.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(one.getPixel(0, 0)));
        // Both right-hand corners remain red, so only the top-left corner was rounded.
        assertEquals(Color.RED, one.getPixel(39, 0));
        assertEquals(Color.RED, one.getPixel(39, 39));
    }

    @Test
    public void formatUtilsDaysSpansAndQuarters() {
        // getToday names days near today and only within the current year; any other day gives "".
        Calendar today = Calendar.getInstance();
        String[] names = {"前天", "昨天", "今天", "明天", "后天"};
        for (int d = -2; d <= 2; d++) {
            Calendar day = (Calendar) today.clone();
            day.add(Calendar.DAY_OF_YEAR, d);
            // Near New Year a shifted day falls in another year, where "" is expected instead of a
            // name.
            String expected = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? names[d + 2] : "";
            assertEquals(expected, FormatUtils.getToday(day.getTimeInMillis()));
        }
        // 1 January 2024 was a Monday.
        Calendar monday = new GregorianCalendar(2024, 0, 1, 12, 0);
        assertEquals("周一", FormatUtils.getWeek(monday.getTimeInMillis()));
        // The same date in last year gives "" even though it falls on the same weekday.
        monday.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
        assertEquals("", FormatUtils.getToday(monday.getTimeInMillis()));

        // Under an hour the span is mm:ss, under a day hh:mm:ss, and beyond that days lead: 90061
        // = 86400 + 3600 + 60 + 1 gives "1:01:01:01".
        assertEquals("00:59", FormatUtils.formatTimeSpan(59));
        assertEquals("01:01:01", FormatUtils.formatTimeSpan(3661));
        assertEquals("1:01:01:01", FormatUtils.formatTimeSpan(90061));

        // Calendar days are counted, not 24-hour periods: from 1 March 23:00 to 3 March 01:00 is
        // 26 hours but 2 days, and with the later date first the result is positive.
        assertEquals(2, FormatUtils.differentDays(new GregorianCalendar(2024, 2, 3, 1, 0).getTime(),
                new GregorianCalendar(2024, 2, 1, 23, 0).getTime()));

        // the next quarter hour at chosen local times
        TimeZone saved = TimeZone.getDefault();
        try {
            // Each row is {hour, minute, day shift, expected hour, expected minute}: 9:07 goes to
            // 9:15, 9:45 to 10:00, and 23:50 to 00:00 on the next day.
            for (int[] c : new int[][]{{9, 7, 0, 9, 15}, {9, 45, 0, 10, 0}, {23, 50, 1, 0, 0}}) {
                String date = localNowAt(c[0], c[1], c[2]);
                assertEquals(String.format("%s %02d:%02d", date, c[3], c[4]), FormatUtils.getNearest15MinutesDateByCurrentDate());
            }
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    /** Moves the default zone to make it hh:mm:30 now; returns the local date dayShift days on. */
    private static String localNowAt(int hh, int mm, int dayShift) {
        long day = 24 * 3600_000L, now = System.currentTimeMillis();
        // now % day is the UTC time of day in ms. Target minus that, moved into [−12 h, 12 h) by
        // the floorMod with half a day, is the zone offset. Example: at 03:00 UTC, wanting
        // 09:07:30 gives +6 h 7 min 30 s. The extra 30 s keeps the checked call inside the chosen
        // minute.
        long offset = Math.floorMod((hh * 60 + mm) * 60_000L + 30_000L - now % day + day / 2, day) - day / 2;
        // SimpleTimeZone takes the raw offset in ms and has no daylight time, so the local clock
        // is exactly the chosen time.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
        Calendar local = Calendar.getInstance();
        local.add(Calendar.DAY_OF_MONTH, dayShift);
        // The expected date text is year 年, month 月, day 日, with month and day padded to two
        // digits.
        return String.format("%tY年%<tm月%<td日", local);
    }

    @Test
    public void rUtilsConvertsNamesAndLooksUpResources() {
        // Letters are lower-cased first, then each part after an underscore is capitalised; the
        // flag only decides whether the first letter stays small.
        assertEquals("UserNameId", RUtils.underlineToCamel("USER_name_id", false));
        assertEquals("userNameId", RUtils.underlineToCamel("USER_name_id", true));
        assertEquals("user_name_id", RUtils.camelToUnderline("userNameId"));
        // Each capital letter gets an underscore before it and is lower-cased, but no underscore
        // is put at the start: "ID" gives "i_d".
        assertEquals("i_d", RUtils.camelToUnderline("ID"));

        assertEquals(R.layout.activity_test, RUtils.getLayoutId(app, "activity_test"));
        // Unknown names give 0 for a layout and "" for a string rather than an exception.
        assertEquals(0, RUtils.getLayoutId(app, "no_such_layout"));
        assertEquals("相机", RUtils.getStringSourceValueBySourceName(app, "permission_title_camera"));
        assertEquals("", RUtils.getStringSourceValueBySourceName(app, "no_such_string"));
        assertEquals("", RUtils.getXyErrorString(app, "E:101"));
    }

    @Test
    public void convertSignIsTheMd5OfBodyTimeAndNonce() {
        // Fixed digests: any change to the order of body, time and nonce or to their text encoding
        // changes them, and the second case has a non-ASCII body.
        assertEquals("4d48721c08ed3ef500a4b3d1544a1880", Converter.convertSign("{\"id\":1}", "1700000000", "5f3a"));
        assertEquals("6efbee4ed0ae28ed8d815b545656aa0a", Converter.convertSign("{\"名\":\"值\"}", "1", "n"));
    }

    @Test
    public void repeatTapsOnOneButtonWithin500msAreDropped() throws InterruptedException {
        // the guard reads the real clock, so the gaps are slept
        int[] taps = new int[1];
        // The listener drops a tap on the same view within 500 ms of that view's last accepted
        // tap.
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                taps[0]++;
            }
        };
        View a = new View(app), b = new View(app);
        // Distinct ids matter: a first tap on another view goes through at once, which makes the
        // count 2 after three taps.
        a.setId(1);
        b.setId(2);
        for (View v : new View[]{a, b}) v.setOnClickListener(listener);
        a.performClick();
        a.performClick();
        b.performClick();
        assertEquals(2, taps[0]);
        Thread.sleep(100);
        b.performClick();
        Thread.sleep(450); // 550 ms after the last accepted tap: the dropped one moved no time
        b.performClick();
        assertEquals(3, taps[0]);

        // Two calls in a row both report a double click; after a 550 ms gap the next call does
        // not.
        assertTrue(NoDoubleClickUtils.isDoubleClick());
        assertTrue(NoDoubleClickUtils.isDoubleClick());
        Thread.sleep(550);
        assertFalse(NoDoubleClickUtils.isDoubleClick());
    }

    @Test
    public void keyboardFixerPostsShownAndHiddenAndResizesTheScreen() {
        // The keyboard fixer is expected to watch the content child of this screen.
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        int height = content.getHeight();
        // The status bar height in px, taken from the framework's dimen.
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // the keyboard shrinks the visible frame (here the display's height)
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        EventBus.getDefault().register(this);
        try {
            // A visible frame of half the height is a drop of more than a quarter, so one shown
            // event (1) is posted and the root is sized to the visible height plus the status bar.
            display.setHeight(height / 2);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(Arrays.asList(1), keyboard);
            assertEquals(height / 2 + statusBar, root.getLayoutParams().height);
            // A second layout pass with no change posts nothing, so only changes of state are
            // posted.
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(1, keyboard.size());

            display.setHeight(height - height / 5); // not more than a quarter: hidden
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(Arrays.asList(1, 0), keyboard);
            // On hide the root returns to MATCH_PARENT instead of a fixed pixel height.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        } finally {
            // Unregisters even when an assertion fails, so this object does not stay on the
            // process-wide bus.
            EventBus.getDefault().unregister(this);
        }
    }
}
