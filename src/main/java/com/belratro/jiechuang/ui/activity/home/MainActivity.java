/*
 * Hosts a four-tab bottom navigation in which every tab is backed by its own WebControlFragment,
 * all loading the same page. Tab selection goes through switchFrame, which hides the old fragment
 * and adds the new one once under the tag "tab"+index, then shows it. That tag lets fragments
 * restored after a recreation be put back into their slots. currentIndex and isPause let onResume
 * notify the visible fragment when the activity comes back. A Handler clears the repeat-tap count
 * a second after the first repeat.
 */
package com.belratro.jiechuang.ui.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ActivityUtils;
import com.belratro.common.base.BaseMvpActivity;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityMainBinding;
import com.belratro.jiechuang.mvp.home.MainCovenant;
import com.belratro.jiechuang.mvp.home.MainPresenter;
import com.belratro.jiechuang.ui.fragment.web.WebControlFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class MainActivity extends BaseMvpActivity<ActivityMainBinding, MainPresenter> implements MainCovenant.MvpView {

    private NavigationController navigationController;
    /**
     * The list index equals the tab index, so a tab position picks its fragment directly.
     */
    private List<WebControlFragment> fragmentList;

    /**
     * Set by switchFrame and read by onResume to find the visible fragment.
     */
    private int currentIndex;
    /**
     * Counts taps on the tab that is already selected; a selection change, a second repeat or the
     * delayed handler message sets it back to 0.
     */
    private int repeatCount;

    // 延时重置连续点击计数
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Arrives one second after the first repeat tap that scheduled it.
            repeatCount = 0;
        }
    };

    @Override
    protected void initView(Bundle bundle) {
        // Closes every other open activity, so this screen is left as the only one in the stack.
        ActivityUtils.finishAllActivitiesExceptNewest();

        // 配置tab按钮与图标
        navigationController = viewBinding.pnbtlMainTab.custom()
                .addItem(newItem(R.mipmap.ic_tab_home_us, R.mipmap.ic_tab_home_ss, "首页"))
                .addItem(newItem(R.mipmap.ic_tab_home_us, R.mipmap.ic_tab_home_ss, "应用中心"))
                .addItem(newItem(R.mipmap.ic_tab_home_us, R.mipmap.ic_tab_home_ss, "消息"))
                .addItem(newItem(R.mipmap.ic_tab_home_us, R.mipmap.ic_tab_home_ss, "我的"))
                .build();

        // 配置各页面Fragment
        fragmentList = new ArrayList<>(Arrays.asList(
                WebControlFragment.getInstance("https://app.example:30009"),
                WebControlFragment.getInstance("https://app.example:30009"),
                WebControlFragment.getInstance("https://app.example:30009"),
                WebControlFragment.getInstance("https://app.example:30009")
        ));
        // After a recreation the restored pages take their tabs' places, hidden till shown again.
        for (int i = 0; i < fragmentList.size(); i++) {
            // The tag matches the one switchFrame gives when it adds a fragment, so a fragment
            // recreated by the FragmentManager is found by its tab position.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragmentList.set(i, (WebControlFragment) restored);
                // commitNow applies the hide at once, before switchFrame(0, -1) below shows tab 0;
                // a restored fragment is already added, so switchFrame will not add a second copy.
                getSupportFragmentManager().beginTransaction().hide(restored).commitNow();
            }
        }


        // Tab切换监听
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {

            @Override
            public void onSelected(int index, int oldIndex) {
                repeatCount = 0;
                switchFrame(index, oldIndex);
            }

            @Override
            public void onRepeat(int index) {
                repeatCount += 1;
                // Example: the first repeat tap makes the count 1 and queues a reset in 1000 ms; a
                // second tap within that second makes it 2 and resets it at once; a tap after the
                // reset counts as 1 again.
                if (repeatCount >= 2) {
                    repeatCount = 0;
                } else {
                    mainHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });

        // 切换到第一页
        switchFrame(0, -1);
    }

    /**
     * Lets onResume tell a return from a pause apart from the first resume after creation.
     */
    private boolean isPause;

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after initView is skipped, because isPause is still false then.
        if (isPause) {
            if (fragmentList != null && fragmentList.size() > 0) {
                if (currentIndex > -1 && currentIndex < fragmentList.size()) {
                    fragmentList.get(currentIndex).onActivityBackResume();
                }
            }
        }
        isPause = false;
    }

    /**
     * 切换Fragment
     *
     * @param newIndex 新选中的tab序号
     * @param oldIndex 之前选中的tab序号
     */
    private void switchFrame(int newIndex, int oldIndex) {
        // Recorded before the transaction so onResume targets the tab just chosen.
        currentIndex = newIndex;
        Fragment fragment = fragmentList.get(newIndex);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // An oldIndex of -1, as in the first call, means there is nothing to hide.
        Fragment oldFragment = oldIndex > -1 ? fragmentList.get(oldIndex) : null;
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        // Each fragment is added only once; later switches only hide and show it, so its page
        // stays loaded.
        if (!fragment.isAdded()) {
            transaction.add(R.id.flMainContainer, fragment, "tab" + newIndex);
        }
        // commitAllowingStateLoss lets a switch run even after the state was saved; the change is
        // then not kept if the activity is restored.
        transaction.show(fragment).commitAllowingStateLoss();
    }


    /**
     * Every tab uses the same icon pair and differs only in its label; the text colours mark the
     * checked tab.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextCheckedColor(ContextCompat.getColor(mContext, R.color.colorAppNormal));
        normalItemView.setTextDefaultColor(ContextCompat.getColor(mContext, R.color.colorC1D4EF));
        return normalItemView;
    }


    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }


    /**
     * APP退出提示
     */
    @Override
    public boolean isActivityExitAppTips() {
        return true;
    }

    @Override
    protected void onDestroy() {
        navigationController = null;
        // The try keeps a failing fragment teardown from leaving onDestroy (the fragments after it
        // are skipped). The pending repeat-reset message is dropped first so it cannot fire after
        // destruction.
        try {
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            for (WebControlFragment fragment : fragmentList) {
                fragment.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the list is emptied even if a fragment's teardown threw.
        fragmentList.clear();
        super.onDestroy();
    }
}
