package com.belratro.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.ui.activity.home.MainActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.belratro.jiechuang.ui.activity.test.TestActivity;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.subjects.PublishSubject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** J24: the base screens, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** All texts shown inside a view, joined. */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void screenFindsItsLayoutWiresTitleBackAndSlides() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // ActivityTestBinding -> activity_test, bound and shown
        assertNotNull(activity.viewBinding);
        assertSame(activity.viewBinding.getRoot(), activity.getRootView());
        assertNotNull(activity.findViewById(R.id.tvH5));
        assertTrue(texts(activity.titleBar).contains("测试"));

        activity.findViewById(R.id.tvH5).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BelratroWebActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(R.anim.slide_in_from_right, next.options.getInt("android:activity.animEnterRes"));
        assertEquals(R.anim.slide_out_to_left, next.options.getInt("android:activity.animExitRes"));

        activity.titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_from_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void oneLoadingPopupAtATimeAndBackDismissesItFirst() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.showLoading("第一");
        LoadingPopupView first = activity.mSVProgressHUD;
        assertEquals("第一", texts(first));
        activity.showLoading();
        assertFalse(first.isShow());
        assertTrue(activity.mSVProgressHUD.isShow());
        assertEquals("正在加载中", texts(activity.mSVProgressHUD));
        activity.showLoading("  ");
        assertEquals("正在加载中", texts(activity.mSVProgressHUD));

        LoadingPopupView shown = activity.mSVProgressHUD;
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertFalse(shown.isShow());
        assertNull(activity.mSVProgressHUD);
        assertFalse(activity.isFinishing());

        // hide() lets go at once, the popup closes 300 ms later
        activity.showLoading();
        shown = activity.mSVProgressHUD;
        activity.hide();
        assertNull(activity.mSVProgressHUD);
        assertTrue(shown.isShow());
        idle(300);
        assertFalse(shown.isShow());
    }

    @Test
    public void registeredFragmentSeesBackFirstThenDoubleBackExits() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment<?> fragment = (BaseFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
        // FragmentWebControlBinding -> fragment_web_control
        assertSame(fragment.viewBinding.getRoot(), fragment.getView());
        assertNotNull(fragment.getView().findViewById(R.id.webView));

        activity.registFragment(fragment);
        fragment.showLoading();
        LoadingPopupView popup = fragment.mSVProgressHUD;
        assertEquals("正在加载中", texts(popup));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertFalse(popup.isShow());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertEquals("再按一次将退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the exit window is read from the real clock
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back());
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void mvpScreenHandsCallbacksToItsPresenterAndDetachesIt() {
        ActivityController<NfcTestActivity> controller = Robolectric.buildActivity(NfcTestActivity.class).setup();
        NfcTestActivity activity = controller.get();
        BasePresenter<?, ?> presenter = activity.mvpPresenter;
        assertSame(activity, presenter.getMvpView());

        boolean[] cancelled = new boolean[2];
        ApiCallback<BaseModel<?>> kept = new ApiCallback<>(activity), removed = new ApiCallback<>(activity);
        presenter.addSubscription(PublishSubject.create().doOnDispose(() -> cancelled[0] = true), kept);
        presenter.addSubscription(PublishSubject.create().doOnDispose(() -> cancelled[1] = true), removed);
        activity.removeCallBack(removed);
        presenter.cleanAllRequest();
        assertTrue(cancelled[0]);
        assertFalse(cancelled[1]);

        controller.pause().stop().destroy();
        assertNull(presenter.getMvpView());
        assertNull(presenter.getAppStores());
    }
}
