/*
 * Checks how BasePresenter turns a server answer into either null or an exception, that detachView
 * drops open requests, and that AppClient's Retrofit sends requests to a domain registered with
 * RetrofitUrlManager. checkResponse is checked in both forms, on a Retrofit Response and on a
 * BaseModel body, and each result is compared as one "ExceptionClass:message" string. Requests
 * reach the local server from TestSupport.server(); a second server started in the routing test
 * stands for the registered domain.
 */
package com.belratro.common.base;

import static com.belratro.common.base.ApiCallbackTest.body;
import static com.belratro.common.base.ApiCallbackTest.view;
import static com.belratro.jiechuang.ui.activity.login.LoginActivityTest.*;
import static org.junit.Assert.*;

import com.belratro.TestSupport;
import com.belratro.jiechuang.mvp.login.LoginByPhoneCovenant;
import com.belratro.jiechuang.mvp.login.LoginCovenant;
import com.belratro.jiechuang.mvp.login.LoginPresenter;
import com.belratro.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import io.reactivex.subjects.PublishSubject;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** BasePresenter's response checks, detachView, and Domain-Name routing of AppClient's requests. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Starts the local server that AppClient's base URL points at; later calls to
        // TestSupport.server() in this class are expected to return this same server.
        TestSupport.server();
    }

    private static String message(Exception e) {
        // Turns an exception into "SimpleName:message": a BaseException with message m gives
        // "BaseException:m". A null gives null, so a passing check is compared with assertNull.
        return e == null ? null : e.getClass().getSimpleName() + ":" + e.getMessage();
    }

    @Test
    public void checkResponseOfResponseAndOfBody() {
        // body() is given lenient JSON with unquoted keys and single quotes; a good answer has
        // code 10000 and success true.
        BaseModel<?> ok = body("{code:10000,success:true,data:'t'}");
        assertNull(BasePresenter.checkResponse(Response.success(ok)));
        // A successful HTTP status with no body still counts as a failure, with the default
        // load-failed message.
        assertEquals("BaseException:数据加载失败", message(BasePresenter.checkResponse(Response.success(null))));
        // A non-2xx status fails with the service-error message before any body is looked at.
        assertEquals("BaseException:服务异常", message(BasePresenter.checkResponse(Response.error(500, ResponseBody.create(null, "")))));
        // Code 401 becomes an AuthException, not a BaseException, so callers can tell an expired
        // login apart.
        assertEquals("AuthException:登录失效", message(BasePresenter.checkResponse(Response.success(body("{code:401,success:false}")))));
        assertEquals("BaseException:企业不存在", message(BasePresenter.checkResponse(Response.success(body("{code:10001,success:false,message:'企业不存在'}")))));

        assertNull(BasePresenter.checkResponse(ok));
        assertEquals("BaseException:数据加载失败", message(BasePresenter.checkResponse((BaseModel) null)));
        assertEquals("AuthException:登录失效", message(BasePresenter.checkResponse(body("{code:401,success:false}"))));
        assertEquals("BaseException:企业不存在", message(BasePresenter.checkResponse(body("{code:10001,success:false,message:'企业不存在'}"))));
        // Both fields must be right: code 10000 with success false fails, and success true with
        // code 10002 fails; in both cases the server's message becomes the exception message.
        assertEquals("BaseException:已停用", message(BasePresenter.checkResponse(body("{code:10000,success:false,message:'已停用'}"))));
        assertEquals("BaseException:繁忙", message(BasePresenter.checkResponse(body("{code:10002,success:true,message:'繁忙'}"))));
        // With the extra true argument, a blank server message is replaced by the default
        // load-failed message.
        assertEquals("BaseException:数据加载失败", message(BasePresenter.checkResponse(body("{code:10001,success:false,message:' '}"), true)));
    }

    @Test
    public void detachViewCancelsOpenCalls() {
        LoginPresenter presenter = new LoginPresenter(view(LoginCovenant.MvpView.class));
        PublishSubject<BaseModel<?>> answer = PublishSubject.create();
        ApiCallbackTest.Rec<Object> callback = new ApiCallbackTest.Rec<>();
        presenter.addSubscription(answer, callback);
        // waitFor polls until the subscription, made on another thread, reaches the subject.
        assertTrue(waitFor(answer::hasObservers));
        presenter.detachView();
        assertFalse(answer.hasObservers());
        assertNull(presenter.getMvpView());
        // An answer sent after detach must not reach the callback; settle() gives any scheduled
        // delivery time to run first.
        answer.onNext(body("{code:10000,success:true,data:'t'}"));
        settle();
        assertNull(callback.ok);
    }

    @Test
    public void domainNameRequestsGoToTheRegisteredUrl() {
        StandInServer tenant = StandInServer.start(0);
        try {
            // Requests carrying the Domain-Name "LocalUrl" should now go to tenant instead of the
            // base URL.
            RetrofitUrlManager.getInstance().putDomain("LocalUrl", tenant.url());
            // getLocalTenantInfo has no Domain-Name header: the base URL's server answers with its own address
            assertEquals(TestSupport.server().url(), AppClient.getAppRetrofit().create(LoginCovenant.MvpStores.class)
                    .getLocalTenantInfo("蜂巢科技").blockingFirst().getData());
            // This code request is expected at tenant, not at the base server: tenant returns a
            // 6-character code and sms() finds none on the base server.
            AppClient.getAppRetrofit().create(LoginByPhoneCovenant.MvpStores.class).getCode("13500135000", "LOGIN", "Android").blockingFirst();
            String code = new Scanner(new URL(tenant.url() + "/standin/sms?phone=13500135000&type=LOGIN").openStream()).next();
            assertEquals(6, code.length());
            assertNull(sms("13500135000", "LOGIN"));
        } catch (Exception e) {
            // Checked exceptions from the blocking calls and the URL read become test failures.
            throw new AssertionError(e);
        } finally {
            // Points LocalUrl back at the base server so later tests are not routed to tenant
            // after it stops.
            RetrofitUrlManager.getInstance().putDomain("LocalUrl", TestSupport.server().url());
            tenant.stop();
        }
    }
}
