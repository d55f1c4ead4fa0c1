/*
 * Robolectric tests for how ApiCallback and SingleCallback turn errors and answers into codes and
 * messages, unregister themselves from their screen, start the login action on auth failure, and
 * drop answers once the screen is finished. Screens are dynamic proxies that record removeCallBack
 * into the static removed list and report isFinish from the static finished flag; setUp resets
 * both after restoring app state. The last two tests drive real login screens through the
 * LoginActivityTest helpers.
 */
package com.belratro.common.base;

import static com.belratro.jiechuang.ui.activity.login.LoginActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belratro.TestSupport;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.belratro.jiechuang.ui.activity.login.LoginByPhoneActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** How ApiCallback / SingleCallback report answers and errors to the screen. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * Static so the proxy built in the static view method can record into it.
     */
    static final List<Object> removed = new ArrayList<>();
    static boolean finished;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshStart();
        TestSupport.server();
        removed.clear();
        finished = false;
    }

    /** A screen as the request layer sees it: open until {@link #finished}, noting removeCallBack. */
    static <V extends BaseView> V view(Class<V> type) {
        // Methods not listed answer false when they return boolean and null otherwise.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            switch (m.getName()) {
                case "isFinish": return finished;
                case "getMContext": return RuntimeEnvironment.getApplication();
                // Records the callback object itself, which the error test looks for with
                // removed.contains.
                case "removeCallBack": removed.add(args[0]); return null;
                default: return m.getReturnType() == boolean.class ? false : null;
            }
        }));
    }

    static class Rec<M> extends ApiCallback<M> {
        int code;
        String msg;
        M ok;

        Rec() {
            super(view(BaseView.class));
        }

        @Override
        public void onSuccess(M data) {
            ok = data;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Gson's default reader accepts the unquoted keys and single quotes the cases use, and yields
     * a raw BaseModel.
     */
    static BaseModel<?> body(String json) {
        return new Gson().fromJson(json, BaseModel.class);
    }

    private void assertLoginActionStarted() {
        // getNextStartedActivity removes what it returns, so each call checks the earliest
        // activity started and not yet read.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belratro.jiechuang.action.LOGIN", login.getAction());
        assertTrue(login.hasCategory("com.belratro.jiechuang.category.AUTH_FAILURE"));
    }

    @Test
    public void errorsMapToTheirCodesAndMessages() {
        BaseException business = new BaseException("库存不足");
        business.code = 7;
        // Each row holds an error, the expected code and the expected message; for example, HTTP
        // 503 maps to 801, status 600 falls to 803 like an unknown host, and a BaseException keeps
        // its own code 7.
        Object[][] cases = {
                {new HttpException(Response.error(503, ResponseBody.create(null, ""))), 801, "服务器异常"},
                {new HttpException(Response.error(404, ResponseBody.create(null, ""))), 801, "无法连接到服务器"},
                {new HttpException(Response.error(600, ResponseBody.create(null, ""))), 803, "网络不给力"},
                {new UnknownHostException("app-server.example"), 803, "网络不给力"},
                {new SocketTimeoutException(), 804, "连接超时"},
                {new ConnectException("refused"), 805, "连接服务器失败"},
                {new JsonSyntaxException("bad json"), 806, "解析错误"},
                {new IOException("reset"), 807, "无法连接到网络"},
                {new NullPointerException(), 888, "连接失败"},
                {business, 7, "库存不足"},
                {new AuthException(), BaseConstants.AUTH_FAILURE_CODE, "登录失效"},
        };
        for (Object[] c : cases) {
            Rec<Object> r = new Rec<>();
            r.onError((Throwable) c[0]);
            // The error's text labels a failing row.
            assertEquals(c[0].toString(), c[1], r.code);
            assertEquals(c[2], r.msg);
            // Every error path, business errors included, must also unregister the callback from
            // its screen.
            assertTrue(removed.contains(r));
        }
        // The AuthException row is expected to have started the login action.
        assertLoginActionStarted();
    }

    @Test
    public void answersNeedSuccessAndCode10000And401OpensLogin() {
        // Success needs both success true and code 10000; otherwise the server message is reported
        // with its code, and 401 becomes the auth-failure code and starts login.
        Object[][] cases = {
                {"{code:10000,success:true,data:'t'}", 0, null},
                {"{code:10000,success:false,message:'账号已停用'}", 10000, "账号已停用"},
                {"{code:10001,success:true,message:'企业不存在'}", 10001, "企业不存在"},
                {"{code:401,success:false,message:'token expired'}", BaseConstants.AUTH_FAILURE_CODE, "登录失效"},
        };
        for (Object[] c : cases) {
            Rec<Object> r = new Rec<>();
            BaseModel<?> answer = body((String) c[0]);
            r.onNext(answer);
            assertEquals(c[1], r.code);
            assertEquals(c[2], r.msg);
            // On success, the parsed model itself, not its data field, reaches onSuccess.
            assertSame(c[2] == null ? answer : null, r.ok);
        }
        assertLoginActionStarted();

        List<String> got = new ArrayList<>();
        // SingleCallback passes the raw value through only while the screen is open, so the
        // finished run adds nothing.
        for (boolean f : new boolean[]{false, true}) {
            finished = f;
            new SingleCallback<String>(view(BaseView.class)) {
                @Override
                public void onSuccess(String raw) {
                    got.add(raw + f);
                }
            }.onNext("raw");
        }
        assertEquals(List.of("rawfalse"), got);
    }

    @Test
    public void offlineReports801AndCancelsTheCall() throws Exception {
        // With no active network, the code request is expected to fail with the offline message,
        // record no code for the number, and leave the button enabled.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginByPhoneActivity a = start(LoginByPhoneActivity.class);
        type(a, R.id.rtvPhone, "13600136000");
        assertEquals("无法连接到网络", tapForToast(a, R.id.rtvGetCode));
        settle();
        assertNull(sms("13600136000", "LOGIN"));
        assertTrue(a.findViewById(R.id.rtvGetCode).isEnabled());

        Rec<Object> r = new Rec<>();
        // With the network still offline, even a timeout maps to 801 instead of 804, so the
        // offline check comes before the error type.
        r.onError(new SocketTimeoutException());
        assertEquals(801, r.code);
    }

    @Test
    public void answerIsDroppedOnceTheScreenIsFinished() {
        // A login answer arriving after finish must change nothing: no saved url, no new screen
        // and no toast.
        LoginActivity a = start(LoginActivity.class);
        fill(a, "蜂巢科技", "admin", "123456");
        tap(a, R.id.rtvLogin);
        a.finish();
        settle();
        assertEquals("", SystemScopeUtil.getLocalUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
