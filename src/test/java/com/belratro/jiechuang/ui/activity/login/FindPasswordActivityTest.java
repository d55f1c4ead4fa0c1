/*
 * Walks the password reset form through each validation message in order, sends an SMS code, and
 * reads that code back from the local server. It then resets the password and logs in with the new
 * one, using helpers from LoginActivityTest.
 */
package com.belratro.jiechuang.ui.activity.login;

import static com.belratro.jiechuang.ui.activity.login.LoginActivityTest.*;
import static org.junit.Assert.*;

import com.belratro.TestSupport;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset the password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Starts the server before the screen, because the screen sends its requests there.
        TestSupport.server();
    }

    @Test
    public void checksInOrderThenResetAndNewPasswordLogsIn() throws Exception {
        SystemScopeUtil.setFingerLogin(true);
        FindPasswordActivity a = start(FindPasswordActivity.class);
        // After the toast for steps[i], steps[i][1] is typed into fields[i], which moves the form
        // past that check.
        int[] fields = {R.id.rtvPhone, R.id.rtvPhone, R.id.rtvCode, R.id.rtvCode, R.id.rtvPassword, R.id.rtvPasswordAgain};
        String[][] steps = {{"请输入手机号", "1390013900"}, {"请输入正确的手机号", "13900139000"}, {"请输入验证码", "12345"},
                {"请输入6位验证码", null}, {"请输入字母数字组合密码", "lisi456"}, {"两次密码不一致", "lisi456"}};
        for (int i = 0; i < steps.length; i++) {
            // Before the 6-digit check, a real code is requested and read back from the server,
            // replacing the null placeholder.
            if (i == 3) {
                assertEquals("验证码发送成功", tapForToast(a, R.id.rtvGetCode));
                steps[3][1] = sms("13900139000", "RESET_PWD");
            }
            assertEquals(steps[i][0], tapForToast(a, R.id.rtvSure));
            type(a, fields[i], steps[i][1]);
        }
        assertEquals("密码重置成功", tapForToast(a, R.id.rtvSure));
        assertTrue(a.isFinishing());
        // Resetting the password turns fingerprint login off.
        assertFalse(SystemScopeUtil.isFingerLogin());

        LoginActivity login = start(LoginActivity.class);
        fill(login, "演示企业", "lisi", "lisi456");
        tap(login, R.id.rtvLogin);
        container();
    }
}
