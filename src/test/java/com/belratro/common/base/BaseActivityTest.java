/*
 * Drives the shared base activity, fragment, presenter and dialog classes under Robolectric by
 * building real app screens and two small nested subclasses. Every test begins from
 * TestSupport.freshStart(). The tests cover several behaviours of the base classes: picking the
 * layout from the binding type, keeping a single loading popup, the slide transitions on start and
 * finish, back presses offered to a registered fragment before the double-back exit, EventBus
 * registration across a fragment's view being destroyed and made again, presenter attach, cancel
 * and detach, and the window size, gravity, dim and cancel rules a BaseDialogFragment applies once
 * shown.
 */
package com.belratro.common.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.FragmentWebControlBinding;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.ui.activity.home.MainActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.belratro.jiechuang.ui.activity.test.TestActivity;
import com.lxj.xpopup.impl.LoadingPopupView;

import io.reactivex.subjects.PublishSubject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The base screens, through the app's own screens; a caller's BaseDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so singletons and stored values left by another test cannot
        // decide an assertion here.
        TestSupport.freshStart();
    }

    /**
     * Only the press-down event is built and handed to onKeyDown directly; no key-up follows, so
     * each call counts as one back press.
     */
    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    /**
     * Concatenates, depth first and with no separator, the text of every TextView under v. For a
     * group holding TextViews "a" and "b" the result is "ab". A view that is neither a TextView
     * nor a ViewGroup gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String all = "";
        // The instanceof check sits in the loop condition, so for a plain view the loop never
        // runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all += texts(((ViewGroup) v).getChildAt(i));
        return all;
    }

    @Test
    public void screenFindsItsLayoutKeepsOneLoadingPopupAndSlides() {
        // setup() takes the screen through create, start, resume and visible, so the binding,
        // title bar and click listeners exist before the checks.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // ActivityTestBinding -> activity_test
        assertSame(activity.viewBinding.getRoot(), activity.getRootView());
        // contains is used because texts() also picks up any other TextView inside the title bar.
        assertTrue(texts(activity.titleBar).contains("测试"));

        activity.findViewById(R.id.tvH5).performClick();
        // The tap on tvH5 is expected to start the web screen for a result, which is why the
        // for-result record is read.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BelratroWebActivity.class.getName(), next.intent.getComponent().getClassName());
        // The enter and exit animations travel in the options bundle of that start, so the base
        // class must pass the right-to-left slide whenever it starts a screen.
        assertEquals(R.anim.slide_in_from_right, next.options.getInt("android:activity.animEnterRes"));
        assertEquals(R.anim.slide_out_to_left, next.options.getInt("android:activity.animExitRes"));

        activity.showLoading("第一");
        LoadingPopupView first = activity.mSVProgressHUD;
        assertEquals("第一", texts(first));
        // A second showLoading must dismiss the first popup before showing its own, so at most one
        // loading popup is on screen; with no text the default message is shown.
        activity.showLoading();
        assertFalse(first.isShow());
        assertEquals("正在加载中", texts(activity.mSVProgressHUD));
        // Text holding only spaces is treated like no text and falls back to the default message.
        activity.showLoading("  ");
        assertEquals("正在加载中", texts(activity.mSVProgressHUD));

        LoadingPopupView shown = activity.mSVProgressHUD;
        // While a popup shows, back is consumed: onKeyDown returns true, the popup closes and the
        // screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertFalse(shown.isShow());
        assertFalse(activity.isFinishing());

        // hide() lets go at once, the popup closes 300 ms later
        activity.showLoading();
        shown = activity.mSVProgressHUD;
        activity.hide();
        assertNull(activity.mSVProgressHUD);
        assertTrue(shown.isShow());
        // Advancing the main looper's clock runs the delayed close; without it the popup would
        // still report as showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(shown.isShow());

        // The title bar's first child is the back control; tapping it finishes the screen with the
        // reverse slide pair checked below.
        activity.titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_from_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_to_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void registeredFragmentSeesBackFirstThenDoubleBackExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first fragment MainActivity adds is a BaseFragment bound to the web control layout.
        BaseFragment<?> fragment = (BaseFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
        // FragmentWebControlBinding -> fragment_web_control
        assertSame(fragment.viewBinding.getRoot(), fragment.getView());
        assertNotNull(fragment.getView().findViewById(R.id.webView));

        // Registering the fragment makes the activity offer back presses to it before applying its
        // own rule.
        activity.registFragment(fragment);
        fragment.showLoading();
        LoadingPopupView popup = fragment.mSVProgressHUD;
        assertEquals("正在加载中", texts(popup));
        // The first back is taken by the fragment's open popup: it closes and no exit toast
        // appears.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertFalse(popup.isShow());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no popup left, the second back reaches the activity's double-back rule, which only
        // shows the toast and keeps the screen open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertEquals("再按一次将退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing()); // the exit itself: MainActivityTest
    }

    /** A caller's fragment that listens on the event bus. */
    public static class BusFragment extends BaseFragment<FragmentWebControlBinding> {
        /**
         * Number of String events delivered; a second registration of the same fragment would show
         * up as a count above 1.
         */
        int heard;

        @Override
        protected boolean isRegisterEventBus() {
            return true;
        }

        @Subscribe
        public void on(String event) {
            heard++;
        }
    }

    @Test
    public void busFragmentBackFromTheBackStackHearsOnceAndLetsGoAtDestroy() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        BusFragment fragment = new BusFragment();
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commit() is queued, so executePendingTransactions is needed before the first fragment's
        // view can be checked.
        fm.beginTransaction().replace(android.R.id.content, new BusFragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        assertNull(fragment.getView()); // on the back stack: its view is gone
        fm.popBackStackImmediate(); // back: its view is made again
        // By now the fragment's view has been created twice; one post must still arrive exactly
        // once, so going back must not leave it registered twice.
        EventBus.getDefault().post("news");
        assertEquals(1, fragment.heard);
        // Destroying the activity destroys the fragment, after which the bus must hold no
        // registration for it.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void mvpScreenHandsCallbacksToItsPresenterAndDetachesIt() throws InterruptedException {
        ActivityController<NfcTestActivity> controller = Robolectric.buildActivity(NfcTestActivity.class).setup();
        NfcTestActivity activity = controller.get();
        // NfcTestActivity is an MVP screen whose presenter is made during setup and attached with
        // the activity as its view.
        BasePresenter<?, ?> presenter = activity.mvpPresenter;
        assertSame(activity, presenter.getMvpView());

        // cancelled[i] turns true once the i-th subject's subscription is disposed.
        boolean[] cancelled = new boolean[2];
        ApiCallback<BaseModel<?>> kept = new ApiCallback<>(activity), removed = new ApiCallback<>(activity);
        PublishSubject<Object> first = PublishSubject.create(), second = PublishSubject.create();
        // Each source is paired with its own ApiCallback; doOnDispose flags the moment the
        // presenter disposes that subscription.
        presenter.addSubscription(first.doOnDispose(() -> cancelled[0] = true), kept);
        presenter.addSubscription(second.doOnDispose(() -> cancelled[1] = true), removed);
        // Polls for at most 100 × 10 ms = 1 s until both subjects have an observer, since the
        // subscription happens on another thread.
        for (int i = 0; i < 100 && !(first.hasObservers() && second.hasObservers()); i++) Thread.sleep(10); // subscribed on io
        // Removing a callback through the activity must take its request out of the presenter's
        // set, so the following cleanAllRequest disposes only the kept one.
        activity.removeCallBack(removed);
        presenter.cleanAllRequest();
        assertTrue(cancelled[0]);
        assertFalse(cancelled[1]);

        // Destroying the screen must detach the presenter from its view, leaving getMvpView()
        // null.
        controller.pause().stop().destroy();
        assertNull(presenter.getMvpView());
    }

    /** A caller's dialog: a tap on its name closes it. */
    public static class NameDialog extends BaseDialogFragment {
        /**
         * True when two lookups of one id return the same view, which shows the ViewHolder caches
         * its views.
         */
        boolean cached;

        @Override
        public int setUpLayoutId() {
            return R.layout.item_dialog_permission_list;
        }

        @Override
        public void convertView(ViewHolder holder, BaseDialogFragment fragment) {
            holder.setText(R.id.tvItemName, "名称");
            holder.setOnClickListener(R.id.tvItemName, v -> fragment.dismiss());
            cached = holder.getView(R.id.tvItemName) == holder.getView(R.id.tvItemName);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dialogTakesItsLayoutSizePlaceDimAndCancelOnStart() {
        // The qualifiers give a 360 dp wide screen at xxhdpi, where 1 dp is 3 px, so the screen is
        // 1080 px wide.
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        NameDialog fragment = new NameDialog();
        // Each setter returns the fragment, so every setting is in place before show().
        fragment.setMargin(16).setShowBottom(true).setDimAmout(0.3f).setOutCancel(false).show(activity.getSupportFragmentManager());
        // Idling lets the fragment transaction run and the dialog window appear.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        TextView name = dialog.findViewById(R.id.tvItemName);
        assertEquals("名称", name.getText().toString());
        assertTrue(fragment.cached);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With 1 dp = 3 px: 1080 − 2 × 16 × 3 = 984.
        assertEquals(1080 - 96, params.width); // screen less 16 dp a side
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(0.3f, params.dimAmount, 0.001f);
        // setOutCancel(false) is expected to make the whole dialog non-cancelable, not only taps
        // outside it.
        assertFalse(fragment.isCancelable());
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        fragment = new NameDialog();
        // An explicit size wins over the margin and is used unconverted: 600 and 400 come back as
        // pixels, not as 1080 less the margins.
        fragment.setSize(600, 400).setMargin(16).show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        params = fragment.getDialog().getWindow().getAttributes();
        assertEquals(600, params.width);
        assertEquals(400, params.height);
        // Without setShowBottom the vertical gravity is not bottom; the mask keeps only the
        // vertical bits, so a horizontal gravity cannot affect the check.
        assertNotEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        // Values left unset fall back to a dim of 0.5 and a cancelable dialog.
        assertEquals(0.5f, params.dimAmount, 0.001f);
        assertTrue(fragment.isCancelable());
    }
}
