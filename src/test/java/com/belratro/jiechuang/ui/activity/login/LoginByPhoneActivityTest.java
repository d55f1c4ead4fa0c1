/*
 * Drives the phone-number login screen end to end under Robolectric against the shared test
 * server, using the typing, tapping, toast and dialog helpers statically imported from
 * LoginActivityTest. Each test starts from TestSupport.freshStart with that server stored as the
 * local URL and the application re-created. The tests cover three paths: the code button's
 * 60-second countdown followed by a tenant pick into the web container, the fixed order of checks
 * that the login button runs, and a tenant login whose reply carries no data.
 */
package com.belratro.jiechuang.ui.activity.login;

import static com.belratro.jiechuang.ui.activity.login.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

/** Phone login with an SMS code and a tenant pick. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // the app starts again after an account login stored the tenant's local URL
        SystemScopeUtil.setLocalUrl(TestSupport.server().url());
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void codeCountdownThenTenantPickLogsIn() throws Exception {
        // Finger login is switched on first, so the last assertion can show that a successful
        // phone login turns it off.
        SystemScopeUtil.setFingerLogin(true);
        LoginByPhoneActivity a = start(LoginByPhoneActivity.class);
        TextView getCode = a.findViewById(R.id.rtvGetCode);
        // The code button checks for an empty number before the format: "1380013800" has ten
        // digits and fails the format check, while the eleven-digit number passes and the code is
        // sent.
        assertEquals("请输入手机号", tapForToast(a, R.id.rtvGetCode));
        type(a, R.id.rtvPhone, "1380013800");
        assertEquals("请输入正确的手机号", tapForToast(a, R.id.rtvGetCode));
        type(a, R.id.rtvPhone, "13800138000");
        assertEquals("验证码发送成功", tapForToast(a, R.id.rtvGetCode));
        // After a send the button is disabled and reads 60s; idling the main looper for 61 seconds
        // runs the whole countdown, so it ends on the retry text and is enabled again.
        assertFalse(getCode.isEnabled());
        assertEquals("60s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code is taken through sms for the same number and the LOGIN purpose as the send
        // above, so the typed code belongs to this login.
        type(a, R.id.rtvCode, sms("13800138000", "LOGIN"));
        tap(a, R.id.rtvAgreement);
        tap(a, R.id.rtvLogin);
        // The picker lists both tenant names; picking 演示企业 must open the container at the H5 URL,
        // toast success, mark the user logged in and store a 32-character token.
        dialogText("蜂巢科技");
        tap(dialogText("演示企业"));
        assertEquals(BaseConstants.getH5Url(), container().getStringExtra("url"));
        assertEquals("登录成功", toast());
        assertTrue(MmkvLoginScopeUtil.isLogin());
        assertEquals(32, MmkvLoginScopeUtil.getToken().length());
        assertFalse(SystemScopeUtil.isFingerLogin());
    }

    @Test
    public void loginChecksInOrderAndAccountWithoutTenant() throws Exception {
        LoginByPhoneActivity a = start(LoginByPhoneActivity.class);
        // Each pass taps login, expects the toast for the first field still wrong, then fixes that
        // field: empty phone, ten-digit phone, empty code. The last pass types "12345", five
        // digits, which gives the six-digit toast after the loop.
        int[] fields = {R.id.rtvPhone, R.id.rtvPhone, R.id.rtvCode};
        String[][] steps = {{"请输入手机号", "1370013700"}, {"请输入正确的手机号", "13700137000"}, {"请输入验证码", "12345"}};
        for (int i = 0; i < steps.length; i++) {
            assertEquals(steps[i][0], tapForToast(a, R.id.rtvLogin));
            type(a, fields[i], steps[i][1]);
        }
        assertEquals("请输入6位验证码", tapForToast(a, R.id.rtvLogin));
        // A code is only requested so that a real one can be typed; its toast is not checked.
        tapForToast(a, R.id.rtvGetCode);
        type(a, R.id.rtvCode, sms("13700137000", "LOGIN"));
        // With a valid code the agreement is checked next; once it is ticked, this number's
        // account has no tenant, so login stops at that toast and nobody is logged in.
        assertEquals("请您充分阅读并同意《用户协议》及《隐私政策》", tapForToast(a, R.id.rtvLogin));
        tap(a, R.id.rtvAgreement);
        assertEquals("暂无租户信息", tapForToast(a, R.id.rtvLogin));
        assertFalse(MmkvLoginScopeUtil.isLogin());
    }

    @Test
    public void tenantLoginAnsweredWithoutDataLogsNotIn() throws Exception {
        // A one-off server on a free loopback port (port 0) answers every path with success and
        // code 10000 but no data field.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noData.createContext("/", ex -> {
            byte[] b = "{\"code\":10000,\"success\":true,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        noData.start();
        LoginByPhoneActivity a = start(LoginByPhoneActivity.class);
        type(a, R.id.rtvPhone, "13800138000");
        tapForToast(a, R.id.rtvGetCode);
        type(a, R.id.rtvCode, sms("13800138000", "LOGIN"));
        tap(a, R.id.rtvAgreement);
        tap(a, R.id.rtvLogin);
        dialogText("蜂巢科技");
        // LocalUrl is switched only after the tenant dialog is up, so the SMS and account steps
        // still use the shared server and only the tenant login meets the empty reply.
        RetrofitUrlManager.getInstance().putDomain("LocalUrl", "http://127.0.0.1:" + noData.getAddress().getPort());
        try {
            tap(dialogText("演示企业"));
            // The failure toast is polled for rather than read at once, because the reply comes
            // back over a real socket.
            assertTrue(waitFor(() -> "登录失败".equals(toast())));
        } finally {
            // The finally block restores the shared server's URL and stops the one-off server even
            // when an assertion fails, so later tests are not left pointing at a closed port.
            RetrofitUrlManager.getInstance().putDomain("LocalUrl", TestSupport.server().url());
            noData.stop(0);
        }
        assertFalse(MmkvLoginScopeUtil.isLogin());
    }
}
