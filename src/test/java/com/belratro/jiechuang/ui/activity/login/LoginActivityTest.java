/*
 * Tests account, fingerprint and tourist login against a local HTTP server from TestSupport, and
 * holds the static helpers the other login tests import. Each tap first forgets the last tap time
 * so the double-tap guard never drops it. waitFor and pause poll the main looper every 50 ms while
 * replies arrive on other threads. tapForToast, container and dialogText wait for a new toast, the
 * next started web container, or text in the latest dialog. sms reads back a code the server
 * issued.
 */
package com.belratro.jiechuang.ui.activity.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.h5.BelratroWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Account login, fingerprint login, tourist mode; helpers shared by the other login tests. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The server's base URL; logins are expected to open it as the container's url.
     */
    private String url;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        url = TestSupport.server().url();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A tap long after the last one. */
    public static void tap(View v) {
        // Clears the guard's record so taps made quickly in a test are not treated as double taps.
        TestSupport.forgetLastTap();
        v.performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean waitFor(BooleanSupplier done) {
        // Up to 100 rounds of 50 ms (about 5 s). It returns the final check instead of failing, so
        // each caller decides how to assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) pause();
        return done.getAsBoolean();
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Rethrows as an unchecked error so pause can run inside waitFor and settle without
            // declaring InterruptedException.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a request that was wrongly sent come back (half a second). */
    public static void settle() {
        // Ten 50 ms pauses give a request that should not have gone out time to come back with a
        // toast or a new screen, so the checks that follow can prove its absence.
        for (int i = 0; i < 10; i++) pause();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view and waits for a toast; the toast's text. */
    public static String tapForToast(Activity a, int id) {
        // Counting toasts rather than comparing text keeps an earlier toast with the same message
        // from satisfying the wait.
        int before = ShadowToast.shownToastCount();
        tap(a, id);
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > before));
        return toast();
    }

    /** The next started activity (waiting for it), checked to be the H5 container. */
    public static Intent container() {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent queued; get then removes it, so the next container() call sees
        // the next start.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BelratroWebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The view showing this text in the latest dialog (waiting for it to show). */
    public static View dialogText(String text) {
        View[] found = new View[1];
        // The assignment inside the condition keeps the matching view once the dialog shows it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && (found[0] = TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null));
        return found[0];
    }

    /** The SMS code the stand-in keeps for this phone and purpose (null when none). */
    public static String sms(String phone, String type) throws Exception {
        // The server answers with the code it holds for this phone and purpose. A 404 makes
        // URL.openStream throw FileNotFoundException, which maps to null.
        try (InputStream in = new URL(TestSupport.server().url() + "/standin/sms?phone=" + phone + "&type=" + type).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }

    public static void fill(LoginActivity a, String company, String account, String password) {
        type(a, R.id.rtvCompany, company);
        type(a, R.id.rtvAccount, account);
        type(a, R.id.rtvPassword, password);
        // The tap ticks the agreement, without which login is refused.
        tap(a, R.id.rtvAgreement);
    }

    @Test
    public void firstLoginLooksUpTenantThenLaterLoginUsesStoredUrl() {
        LoginActivity a = start(LoginActivity.class);
        // Phone login stays hidden until an account login has succeeded.
        assertEquals(View.GONE, a.findViewById(R.id.tvMobileLogin).getVisibility());
        fill(a, "蜂巢科技", "admin", "123456");
        tap(a, R.id.rtvLogin);
        assertEquals(url, container().getStringExtra("url"));
        assertEquals("登录成功", toast());
        // The first login stores the looked-up URL, and the second login opens that same URL.
        assertEquals(url, SystemScopeUtil.getLocalUrl());
        assertTrue(MmkvLoginScopeUtil.isLogin());
        assertTrue(a.isFinishing());

        LoginActivity b = start(LoginActivity.class);
        // Reopening the login screen leaves no auth token stored.
        assertEquals("", MmkvLoginScopeUtil.getString(BaseConstants.AUTH_TOKEN, ""));
        assertEquals("蜂巢科技", text(b, R.id.rtvCompany));
        assertEquals("admin", text(b, R.id.rtvAccount));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tvMobileLogin).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.tvForgetPassword).getVisibility());
        fill(b, "蜂巢科技", "admin", "123456");
        tap(b, R.id.rtvLogin);
        assertEquals(url, container().getStringExtra("url"));
        // The second login stores a new token of 32 characters.
        assertEquals(32, MmkvLoginScopeUtil.getToken().length());
    }

    @Test
    public void emptyFieldsAndAgreementStopLoginAndWrongPasswordToastsServerMessage() {
        LoginActivity a = start(LoginActivity.class);
        String[][] steps = {{"请输入企业", "蜂巢科技"}, {"请输入用户名", "admin"}, {"请输入密码", "badpass"}};
        int[] fields = {R.id.rtvCompany, R.id.rtvAccount, R.id.rtvPassword};
        for (int i = 0; i < fields.length; i++) {
            // Each round taps with the next field still empty and expects that field's message, in
            // company, account, password order.
            tap(a, R.id.rtvLogin);
            assertEquals(steps[i][0], toast());
            type(a, fields[i], steps[i][1]);
        }
        tap(a, R.id.rtvLogin);
        assertEquals("请您充分阅读并同意《用户协议》及《隐私政策》", toast());
        // Waits to show no request went out: no URL is stored and only the four validation toasts
        // appeared.
        settle();
        assertEquals("", SystemScopeUtil.getLocalUrl());
        assertEquals(4, ShadowToast.shownToastCount());

        tap(a, R.id.rtvAgreement);
        // The server's error text is shown with the request URL appended after " : ".
        assertEquals("用户名或密码错误 : " + url, tapForToast(a, R.id.rtvLogin));
        assertFalse(MmkvLoginScopeUtil.isLogin());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fingerprintLoginWithSavedValuesNotThePassword() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares fingerprint hardware with one enrolled print so the app can offer fingerprint
        // login.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);

        LoginActivity a = start(LoginActivity.class);
        // The fingerprint button stays hidden until a login turns the feature on.
        assertEquals(View.GONE, a.findViewById(R.id.rtvFingerLogin).getVisibility());
        fill(a, "演示企业", "demo", "demo123");
        tap(a, R.id.rtvLogin);
        // Accepts the offer in the dialog that follows a successful account login.
        tap(dialogText("立即开启"));
        container();
        assertTrue(SystemScopeUtil.isFingerLogin());
        // The saved login values leave out the password.
        assertFalse(SystemScopeUtil.getFingerParams().contains("demo123"));
        // a later account login saves them again
        LoginActivity c = start(LoginActivity.class);
        fill(c, "演示企业", "demo", "demo123");
        tap(c, R.id.rtvLogin);
        container();
        assertFalse(SystemScopeUtil.getFingerParams().contains("demo123"));

        LoginActivity b = start(LoginActivity.class);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rtvFingerLogin).getVisibility());
        tap(b, R.id.rtvAgreement);
        // The agreement must be ticked first, as with account login.
        tap(b, R.id.rtvFingerLogin);
        dialogText("指纹验证");
        // Reports a successful scan to the pending authentication, which then sends the login.
        finger.authenticationSucceeds();
        assertEquals(url, container().getStringExtra("url"));
        assertEquals("登录成功", toast());
        assertTrue(MmkvLoginScopeUtil.isLogin());
    }

    @Test
    public void touristModeFromBothLoginScreens() {
        // Both screens are started before the loop. Each tourist tap opens the introduction page
        // under the H5 base URL and finishes that screen.
        for (Activity a : new Activity[]{start(LoginActivity.class), start(LoginByPhoneActivity.class)}) {
            tap(a, R.id.tvTouristMode);
            assertEquals(BaseConstants.getH5Url() + "/introduction", container().getStringExtra("url"));
            assertTrue(a.isFinishing());
        }
    }
}
