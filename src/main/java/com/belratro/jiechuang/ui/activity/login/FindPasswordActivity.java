/*
 * Runs the password recovery screen: the phone number is checked on screen before the presenter is
 * asked for a verification code, and the presenter reads every field through the getters. On code
 * success a 60-second countdown starts on the get-code button and the submit button is enabled. On
 * submit success the countdown stops, fingerprint login is switched off with its parameters
 * emptied, and the screen closes.
 */
package com.belratro.jiechuang.ui.activity.login;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.base.BaseMvpActivity;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.common.utils.SoftKeyboardFixerForFullscreen;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.databinding.ActivityFindPasswordBinding;
import com.belratro.jiechuang.mvp.login.FindPasswordCovenant;
import com.belratro.jiechuang.mvp.login.FindPasswordPresenter;
import com.belratro.jiechuang.utils.CountDownTimerUtils;

/**
 * <pre>
 *     desc   : 找回密码
 * </pre>
 */
public class FindPasswordActivity extends BaseMvpActivity<ActivityFindPasswordBinding, FindPasswordPresenter>
        implements FindPasswordCovenant.MvpView {

    /**
     * Created in initView, started in onGetCodeSuccess, and cancelled in onSubmitSuccess and
     * onDestroy.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void setTitleBar(Bundle bundle) {
        titleBar.setTitleMainText("找回密码");
    }

    @Override
    protected void initView(Bundle bundle) {
        SoftKeyboardFixerForFullscreen.assistActivity(FindPasswordActivity.this);

        // 60 * 1000 = 60000 ms in total with 1000 ms ticks, so the countdown runs sixty one-second
        // steps on rtvGetCode.
        countDownTimerUtils = new CountDownTimerUtils(viewBinding.rtvGetCode, 60 * 1000, 1000);

        // 获取验证码
        viewBinding.rtvGetCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A blank or spaces-only number gets its own message before the format check runs
                // on the trimmed text.
                if (StringUtils.isTrimEmpty(viewBinding.rtvPhone.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                if (!RegexUtils.isMobileSimple(getPhoneText())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // No values are passed; the presenter gets them from getPhoneText and the other
                // getters.
                mvpPresenter.getCode();
            }
        });

        // 提交
        viewBinding.rtvSure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // No local checks run before submit; the entered values reach the presenter only
                // through the getters.
                mvpPresenter.submit();
            }
        });
    }


    @Override
    protected FindPasswordPresenter createPresenter() {
        return new FindPasswordPresenter(this);
    }


    @Override
    public String getPhoneText() {
        // Each getter trims surrounding spaces, so spaces-only input comes back as an empty
        // string.
        return viewBinding.rtvPhone.getText().toString().trim();
    }

    @Override
    public String getCodeText() {
        return viewBinding.rtvCode.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return viewBinding.rtvPassword.getText().toString().trim();
    }

    @Override
    public String getPasswordAgain() {
        return viewBinding.rtvPasswordAgain.getText().toString().trim();
    }


    @Override
    public void onGetCodeSuccess() {
        countDownTimerUtils.start();
        viewBinding.rtvSure.setEnabled(true);
    }

    @Override
    public void onSubmitSuccess() {
        countDownTimerUtils.cancel();
        // Turns off fingerprint login and empties its stored parameters before the screen closes.
        SystemScopeUtil.setFingerLogin(false);
        SystemScopeUtil.setFingerParams("");
        finish();
    }


    @Override
    protected void onDestroy() {
        // Detaching the listeners stops a late click from reaching the presenter during teardown.
        viewBinding.rtvGetCode.setOnClickListener(null);
        viewBinding.rtvSure.setOnClickListener(null);
        if (countDownTimerUtils != null) countDownTimerUtils.cancel();
        super.onDestroy();
        // Nulled only after super.onDestroy, once the timer has been cancelled.
        countDownTimerUtils = null;
    }
}
