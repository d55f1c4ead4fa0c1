package com.belratro.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** J26: the common utilities, each through its public calls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonUtilsTest {
    private Application app;

    /** A caller's plain object: only "id" matches a UserInfo field. */
    public static class Plain {
        String id;
        String name = "无名";

        Plain() {
        }

        Plain(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class KeyboardEvents {
        final List<Integer> states = new ArrayList<>();

        @Subscribe
        public void on(SoftKeyboardShowOrHideEvent event) {
            states.add(event.state);
        }
    }

    @Before
    public void setUp() {
        TestSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    /** A new process: both scopes are opened again by the App's start over what is stored. */
    private void newStart() throws Exception {
        for (Class<?> scope : new Class<?>[]{SystemScopeUtil.class, MmkvLoginScopeUtil.class}) {
            Field instance = scope.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app.onCreate();
    }

    @Test
    public void storedValuesAndTheUserSurviveANewStart() throws Exception {
        newStart(); // the scopes opened by an earlier test's App would write elsewhere
        assertTrue(SystemScopeUtil.isScreenRotateOpen());
        assertFalse(SystemScopeUtil.isScreenRotateForce());
        assertEquals("https://app.example:30008", SystemScopeUtil.getHost());
        assertNull(MmkvLoginScopeUtil.getUserInfo().getId());
        assertFalse(MmkvLoginScopeUtil.isLogin());
        SystemScopeUtil.setLocalUrl("  ");
        assertEquals("", SystemScopeUtil.getLocalUrl());
        String deviceId = SystemScopeUtil.getDeviceId();

        SystemScopeUtil.setLocalUrl("http://10.0.0.5:8080");
        SystemScopeUtil.setProtocolAgree(true);
        SystemScopeUtil.setScreenRotateStatus("true"); // only "1" is on
        SystemScopeUtil.setScreenRotateForce("1");
        SystemScopeUtil.setFingerParams("{\"company\":\"c1\"}");
        UserInfo user = ParcelableGenerator.generatorO2P(new Plain("u7", "张三"), Plain.class, UserInfo.class);
        MmkvLoginScopeUtil.setUserInfo(user);
        MmkvLoginScopeUtil.setToken("tk");
        MmkvLoginScopeUtil.setIsLogin(true);

        newStart();
        assertEquals("http://10.0.0.5:8080", SystemScopeUtil.getLocalUrl());
        assertTrue(SystemScopeUtil.isProtocolAgree());
        assertFalse(SystemScopeUtil.isScreenRotateOpen());
        assertTrue(SystemScopeUtil.isScreenRotateForce());
        assertEquals("{\"company\":\"c1\"}", SystemScopeUtil.getFingerParams());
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
        assertEquals("", GlideUtil.getUrl(null));
        assertEquals("", GlideUtil.getUrl(" "));
        assertEquals("https://x.example/a.png", GlideUtil.getUrl("https://x.example/a.png"));
        assertEquals("/storage/emulated/0/a.png", GlideUtil.getUrl("/storage/emulated/0/a.png"));
        assertEquals(server + "/profile/a.png", GlideUtil.getUrl("/profile/a.png"));
        assertEquals(server + "/cetcminiobucket/b.png", GlideUtil.getUrl("/cetcminiobucket/b.png"));
        assertTrue(GlideUtil.isServerImage("/upload/c.png"));
        assertFalse(GlideUtil.isServerImage("/cetcminiobucket/b.png"));
        MmkvLoginScopeUtil.setToken("tk");
        assertEquals(server + "/oss/file/download?fileId=12&access_token=tk", GlideUtil.getUrlByFileId(12L));
        assertEquals(server + "/oss/file/download?fileId=ab&access_token=tk", GlideUtil.getUrlByFileId("ab"));
        assertEquals("a.png", GlideUtil.getSplitFristUrl("a.png,b.png"));
        assertEquals("", GlideUtil.getSplitFristUrl(null));
        assertArrayEquals(new String[]{"a", "", "b"}, GlideUtil.getSplitUrl("a,,b"));
        assertEquals(0, GlideUtil.getSplitUrl("").length);
        assertEquals(Arrays.asList("a", "b"), GlideUtil.getSplitUrlList("a, ,b,"));
        assertEquals("a,b", GlideUtil.revertListToSplitString(Arrays.asList("a", "b")));
        assertEquals("", GlideUtil.revertListToSplitString(null));

        File file = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView round = new ImageView(app), topLeft = new ImageView(app);
        round.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        topLeft.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        GlideUtil.loadImageViewRoundCrop(app, file.getPath(), 10, round, 0, 0);
        GlideUtil.loadImageViewCustomerRoundCrop(app, file.getPath(), topLeft, 0, 0, true, false, false, false, 10);
        for (int i = 0; i < 200 && (round.getDrawable() == null || topLeft.getDrawable() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap all = ((BitmapDrawable) round.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(all.getPixel(0, 0)));
        assertEquals(0, Color.alpha(all.getPixel(39, 39)));
        assertEquals(Color.RED, all.getPixel(20, 20));
        Bitmap one = ((BitmapDrawable) topLeft.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(one.getPixel(0, 0)));
        assertEquals(Color.RED, one.getPixel(39, 0));
        assertEquals(Color.RED, one.getPixel(39, 39));
    }

    @Test
    public void formatUtilsDaysSpansAndQuarters() {
        Calendar today = Calendar.getInstance();
        String[] names = {"前天", "昨天", "今天", "明天", "后天"};
        for (int d = -2; d <= 2; d++) {
            Calendar day = (Calendar) today.clone();
            day.add(Calendar.DAY_OF_YEAR, d);
            // another year gives ""
            String expected = day.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? names[d + 2] : "";
            assertEquals(expected, FormatUtils.getToday(day.getTimeInMillis()));
        }
        Calendar monday = Calendar.getInstance();
        monday.set(2024, Calendar.JANUARY, 1, 12, 0);
        assertEquals("周一", FormatUtils.getWeek(monday.getTimeInMillis()));
        monday.set(Calendar.YEAR, today.get(Calendar.YEAR) - 1);
        assertEquals("", FormatUtils.getToday(monday.getTimeInMillis()));

        assertEquals("00:59", FormatUtils.formatTimeSpan(59));
        assertEquals("01:01:01", FormatUtils.formatTimeSpan(3661));
        assertEquals("1:01:01:01", FormatUtils.formatTimeSpan(90061));

        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.set(2024, Calendar.MARCH, 1, 23, 0);
        b.set(2024, Calendar.MARCH, 3, 1, 0);
        assertEquals(2, FormatUtils.differentDays(a.getTime(), b.getTime()));
        assertEquals(2, FormatUtils.differentDays(b.getTime(), a.getTime()));

        // the next quarter hour, read at chosen local times of day (the default zone is moved there)
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int[] c : new int[][]{{9, 7, 0, 9, 15}, {9, 45, 0, 10, 0}, {23, 50, 1, 0, 0}}) {
                String date = localNowAt(c[0], c[1], c[2]);
                assertEquals(String.format("%s %02d:%02d", date, c[3], c[4]), FormatUtils.getNearest15MinutesDateByCurrentDate());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** Moves the default zone so that the local time now is hh:mm:30; returns the local date dayShift days on. */
    private static String localNowAt(int hh, int mm, int dayShift) {
        long day = 24 * 3600_000L, now = System.currentTimeMillis();
        long offset = Math.floorMod((hh * 60 + mm) * 60_000L + 30_000L - now % day + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
        Calendar local = Calendar.getInstance();
        local.add(Calendar.DAY_OF_MONTH, dayShift);
        return String.format("%tY年%<tm月%<td日", local);
    }

    @Test
    public void rUtilsConvertsNamesAndLooksUpResources() {
        assertEquals("UserNameId", RUtils.underlineToCamel("USER_name_id", false));
        assertEquals("userNameId", RUtils.underlineToCamel("USER_name_id", true));
        assertEquals("user_name_id", RUtils.camelToUnderline("userNameId"));
        assertEquals("activity_test", RUtils.camelToUnderline("ActivityTest"));
        assertEquals("i_d", RUtils.camelToUnderline("ID"));
        assertNull(RUtils.camelToUnderline(null));
        assertEquals("", RUtils.underlineToCamel("", true));

        assertEquals(R.layout.activity_test, RUtils.getLayoutId(app, "activity_test"));
        assertEquals(R.mipmap.ic_tab_home_us, RUtils.getMipmapId(app, "ic_tab_home_us"));
        assertEquals(R.drawable.permission_ic_camera, RUtils.getDrawableId(app, "permission_ic_camera"));
        assertEquals(R.string.string_loading, RUtils.getStringId(app, "string_loading"));
        assertEquals(0, RUtils.getLayoutId(app, "no_such_layout"));
        assertEquals("相机", RUtils.getStringSourceValueBySourceName(app, "permission_title_camera"));
        assertEquals("", RUtils.getStringSourceValueBySourceName(app, "no_such_string"));
        assertEquals("", RUtils.getXyErrorString(app, "E:101"));
        assertEquals("", RUtils.getXyErrorString(app, null));
    }

    @Test
    public void convertSignIsTheMd5OfBodyTimeAndNonce() {
        assertEquals("4d48721c08ed3ef500a4b3d1544a1880", Converter.convertSign("{\"id\":1}", "1700000000", "5f3a"));
        assertEquals("0038ddedfa8a75951797976f17bda488", Converter.convertSign("{\"id\":1}", "1700000000", "n710"));
        assertEquals("6efbee4ed0ae28ed8d815b545656aa0a", Converter.convertSign("{\"名\":\"值\"}", "1", "n"));
    }

    @Test
    public void repeatTapsOnOneButtonWithin500msAreDropped() throws InterruptedException {
        // the guard reads the real clock (System.currentTimeMillis), so the gaps are slept
        int[] taps = new int[1];
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                taps[0]++;
            }
        };
        View a = new View(app), b = new View(app);
        a.setId(1);
        b.setId(2);
        a.setOnClickListener(listener);
        b.setOnClickListener(listener);
        a.performClick();
        a.performClick();
        b.performClick();
        assertEquals(2, taps[0]);
        Thread.sleep(100);
        b.performClick();
        Thread.sleep(450); // 550 ms after the last accepted tap: the dropped one moved no time
        b.performClick();
        assertEquals(3, taps[0]);

        assertTrue(NoDoubleClickUtils.isDoubleClick());
        assertTrue(NoDoubleClickUtils.isDoubleClick());
        Thread.sleep(550);
        assertFalse(NoDoubleClickUtils.isDoubleClick());
    }

    @Test
    public void keyboardFixerPostsShownAndHiddenAndResizesTheScreen() {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        int height = content.getHeight();
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // the keyboard takes the bottom of the window's visible frame (the display's height here)
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        KeyboardEvents events = new KeyboardEvents();
        EventBus.getDefault().register(events);
        try {
            display.setHeight(height / 2);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(Arrays.asList(1), events.states);
            assertEquals(height / 2 + statusBar, root.getLayoutParams().height);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(1, events.states.size());

            display.setHeight(height - height / 5); // not more than a quarter: hidden
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(Arrays.asList(1, 0), events.states);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);

            shadowOf(activity).setInMultiWindowMode(true); // any cover counts as shown
            display.setHeight(height - height / 10);
            root.getViewTreeObserver().dispatchOnGlobalLayout();
            assertEquals(Arrays.asList(1, 0, 1), events.states);
            assertEquals(height - height / 10, root.getLayoutParams().height);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
