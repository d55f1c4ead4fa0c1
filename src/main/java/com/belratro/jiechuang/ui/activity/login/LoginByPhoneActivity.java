/*
 * Handles phone-number login by SMS code. initView wires the buttons, and the presenter pulls
 * input back through getPhoneText, getCodeText and isReadScheme. Tapping "get code" checks the
 * number locally and then asks the presenter for a code; success starts a 60-second countdown on
 * that button and enables the login button. Login first fetches a tenant list, shows it as an
 * action sheet, and logs in with the chosen tenant. A successful login stops the timer, resets the
 * fingerprint-login settings and opens the H5 web page.
 */
package com.belratro.jiechuang.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aries.ui.widget.BasisDialog;
import com.aries.ui.widget.action.sheet.UIActionSheetDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.base.BaseMvpActivity;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityLoginByPhoneBinding;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.mvp.login.LoginByPhoneCovenant;
import com.belratro.jiechuang.mvp.login.LoginByPhonePresenter;
import com.belratro.jiechuang.ui.activity.PolicyActivity;
import com.belratro.jiechuang.utils.CountDownTimerUtils;

import java.util.List;

public class LoginByPhoneActivity extends BaseMvpActivity<ActivityLoginByPhoneBinding, LoginByPhonePresenter> implements LoginByPhoneCovenant.MvpView {

    /**
     * Created in initView and cancelled on login or destroy; it is set to null only after
     * super.onDestroy, so the earlier checks stay valid.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both blankj keyboard helpers run before any views are wired: one keeps layouts resizing
        // with the soft keyboard, the other releases input-method references when the activity
        // closes.
        KeyboardUtils.fixAndroidBug5497(mContext);
        KeyboardUtils.fixSoftInputLeaks(mContext);

        //获取验证码的计时器
        countDownTimerUtils = new CountDownTimerUtils(viewBinding.rtvGetCode, 60000, 1000);

        //切换到账号登录界面
        viewBinding.tvAccountLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
        viewBinding.rtvGetCode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Empty or blank input gets its own message before the format check, so the user
                // sees "enter a number" rather than "enter a correct number".
                if (StringUtils.isTrimEmpty(viewBinding.rtvPhone.getText().toString())) {
                    showToast("请输入手机号");
                    return;
                }
                // The raw text was only trimmed for the emptiness check; the format check uses
                // getPhoneText, which trims as well.
                if (!RegexUtils.isMobileSimple(getPhoneText())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                mvpPresenter.getCode();
            }
        });
        viewBinding.rtvLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Login does not send the phone and code directly; it asks for the tenant list,
                // and the actual login happens in onGetTenantSuccess once a tenant is picked.
                mvpPresenter.getTenant();
            }
        });
        viewBinding.tvTouristMode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (BaseConstants.isTestEnv()) {
                    // Test builds take the H5 base address from SystemScopeUtil, other builds from
                    // BaseConstants; nextPage makes the same choice.
                    startActivity(new Intent(mContext, BelratroWebActivity.class).putExtra("url", SystemScopeUtil.getH5Url() + "/introduction"));
                } else {
                    startActivity(new Intent(mContext, BelratroWebActivity.class).putExtra("url", BaseConstants.getH5Url() + "/introduction"));
                }
                finish();
            }
        });
        initProtocol();
    }

    /* 用户协议与隐私政策设置 start */
    private void initProtocol() {
        // The span offsets below index into this string: characters 10 to 13 are the user
        // agreement title and 17 to 20 the privacy policy title, each end offset being exclusive.
        SpannableString spannableString = new SpannableString("请您充分阅读并同意《用户协议》及《隐私政策》");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAppNormal)), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            // Removing the underline and shadow leaves only the colour span's tint, so the links
            // look like coloured text.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                PolicyActivity.start(mContext, "https://www.vendor.example/protocol.html", "用户协议");
            }
        }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAppNormal)), 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
                ds.clearShadowLayer();
            }

            @Override
            public void onClick(View widget) {
                PolicyActivity.start(mContext, "https://www.vendor.example/privacy.html", "隐私政策");
            }
        }, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置操作链接
        viewBinding.rtvAgreement.setText(spannableString);

        // A transparent highlight stops a coloured box from flashing over a link while it is being
        // pressed.
        viewBinding.rtvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // ClickableSpan onClick is only delivered when the TextView has LinkMovementMethod set.
        viewBinding.rtvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        viewBinding.rtvAgreement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The selected state of the agreement text acts as the consent checkbox;
                // isReadScheme reports it to the presenter.
                viewBinding.rtvAgreement.setSelected(!viewBinding.rtvAgreement.isSelected());
            }
        });
    }
    /* 用户协议与隐私政策设置 end */

    @Override
    protected LoginByPhonePresenter createPresenter() {
        return new LoginByPhonePresenter(this);
    }

    @Override
    public String getPhoneText() {
        return viewBinding.rtvPhone.getText().toString().trim();
    }

    @Override
    public String getCodeText() {
        return viewBinding.rtvCode.getText().toString().trim();
    }

    @Override
    public boolean isReadScheme() {
        return viewBinding.rtvAgreement.isSelected();
    }

    @Override
    public void onGetCodeSuccess() {
        countDownTimerUtils.start();
        // The login button is enabled only after a code has been sent successfully.
        viewBinding.rtvLogin.setEnabled(true);
    }

    @Override
    public void onGetTenantSuccess(String loginKey, List<String> tenantList) {
        // The list is copied into an array so the item listener can map the clicked position back
        // to the same tenant name, e.g. position 1 gives tenants[1].
        String[] tenants = new String[tenantList.size()];
        tenantList.toArray(tenants);
        new UIActionSheetDialog.ListSheetBuilder(mContext)
                .addItems(tenants)
                .setCancelMarginTop(SizeUtils.dp2px(10))
                .setCancel("取消")
                .setTitle("选择租户")
                .setOnItemClickListener(new UIActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onClick(BasisDialog dialog, View v, int position) {
                        // The loginKey from the tenant request is passed back together with the
                        // chosen tenant.
                        mvpPresenter.login(loginKey, tenants[position]);
                    }
                })
                .create().show();
    }

    @Override
    public void onLoginSuccess() {
        countDownTimerUtils.cancel();
        // A code login clears any stored fingerprint-login flag and parameters.
        SystemScopeUtil.setFingerLogin(false);
        SystemScopeUtil.setFingerParams("");
        nextPage(); //登录成功，进行下一步操作
    }

    private void nextPage() {
        if (BaseConstants.isTestEnv()) {
            startActivity(new Intent(mContext, BelratroWebActivity.class).putExtra("url", SystemScopeUtil.getH5Url()));
        } else {
            startActivity(new Intent(mContext, BelratroWebActivity.class).putExtra("url", BaseConstants.getH5Url()));
        }
        // Finishing removes this screen, so back from the web page does not return to login.
        finish();
    }

    @Override
    protected void onDestroy() {
        viewBinding.rtvLogin.setOnClickListener(null);
        viewBinding.tvTouristMode.setOnClickListener(null);
        viewBinding.rtvAgreement.setOnClickListener(null);
        viewBinding.rtvAgreement.setMovementMethod(null);
        viewBinding.rtvPhone.setOnEditorActionListener(null);
        viewBinding.rtvCode.setOnEditorActionListener(null);
        viewBinding.rtvPhone.setOnFocusChangeListener(null);
        viewBinding.rtvCode.setOnFocusChangeListener(null);
        viewBinding.rtvPhone.removeTextChangedListener(null);
        viewBinding.rtvCode.removeTextChangedListener(null);
        viewBinding.tvAccountLogin.setOnClickListener(null);
        viewBinding.tvTouristMode.setOnClickListener(null);
        // Cancelling before super.onDestroy stops further ticks from updating the code button
        // after teardown starts.
        if (countDownTimerUtils != null) countDownTimerUtils.cancel();
        super.onDestroy();
        countDownTimerUtils = null;
    }
}
