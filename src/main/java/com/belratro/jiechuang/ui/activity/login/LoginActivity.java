/*
 * Runs the password login screen and the choices around it: fingerprint login, phone login,
 * password recovery, tourist mode, agreement consent and a notification-permission prompt. Setup
 * in initView wires the click handlers, restores the last company and account, and builds the
 * clickable agreement text. Login clicks go to the presenter, which calls back onLoginSuccess or
 * onLoginByFingerSuccess. After a password login, the code may offer to save a salted hash for
 * later fingerprint logins. Each successful path ends in nextPage.
 */
package com.belratro.jiechuang.ui.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.codersun.fingerprintcompat.AonFingerChangeCallback;
import com.codersun.fingerprintcompat.FingerManager;
import com.codersun.fingerprintcompat.SimpleFingerCheckCallback;
import com.google.gson.reflect.TypeToken;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.base.BaseMvpActivity;
import com.belratro.common.customer.ParamsMap;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityLoginBinding;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.mvp.login.LoginCovenant;
import com.belratro.jiechuang.mvp.login.LoginPresenter;
import com.belratro.jiechuang.ui.activity.PolicyActivity;

import org.apache.shiro.crypto.hash.Md5Hash;

import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseMvpActivity<ActivityLoginBinding, LoginPresenter> implements LoginCovenant.MvpView {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clears pending push notifications, wipes login-scoped storage and closes every other
        // activity, so the session starts fresh with this screen alone on the stack.
        JPushInterface.clearAllNotifications(getApplicationContext());

        MmkvLoginScopeUtil.clearScope();
        ActivityUtils.finishAllActivitiesExceptNewest();

        KeyboardUtils.fixAndroidBug5497(mContext);
        KeyboardUtils.fixSoftInputLeaks(mContext);

        viewBinding.rtvLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Credentials are not read here; the getters below implement the view contract
                // that createPresenter hands to the presenter.
                mvpPresenter.login();
            }
        });

        viewBinding.rtvFingerLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Fingerprint login is blocked until the agreement view is toggled to selected,
                // which is the state isReadScheme reads.
                if (!isReadScheme()) {
                    showToast("请您充分阅读并同意《用户协议》及《隐私政策》");
                    return;
                }

                // The stored fingerprint params are the JSON written in onLoginSuccess with
                // company, account and a hashed password. A null parse result is shown as a
                // failure instead of starting the sensor.
                Map<String, Object> paramsMap = GsonUtils.fromJson(SystemScopeUtil.getFingerParams(), new TypeToken<Map<String, Object>>() {
                }.getType());
                if (paramsMap != null) {
                    fingerCheck(paramsMap);
                } else {
                    showToast("指纹登录失败");
                }
            }
        });

        viewBinding.tvMobileLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(new Intent(mContext, LoginByPhoneActivity.class));
                // Finishing here means that pressing back from phone login does not return to this
                // screen.
                finish();
            }
        });

        viewBinding.tvForgetPassword.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(new Intent(mContext, FindPasswordActivity.class));
            }
        });

        viewBinding.tvTouristMode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Test builds take the H5 base URL from stored system settings, while other builds
                // use the constant from BaseConstants. Both paths append the same introduction
                // path.
                if (BaseConstants.isTestEnv()) {
                    startActivity(new Intent(mContext, BelratroWebActivity.class)
                            .putExtra("url", SystemScopeUtil.getH5Url() + "/introduction"));
                } else {
                    startActivity(new Intent(mContext, BelratroWebActivity.class)
                            .putExtra("url", BaseConstants.getH5Url() + "/introduction"));
                }
                finish();
            }
        });

        // Prefills the fields with the values saved by onLoginSuccess; an empty default is used on
        // first run.
        viewBinding.rtvCompany.setText(SystemScopeUtil.getString("lastCompany", ""));
        viewBinding.rtvAccount.setText(SystemScopeUtil.getString("lastAccount", ""));
        // Forgot-password and phone login are shown only when a local URL is stored, the same URL
        // nextPage opens after login.
        viewBinding.tvForgetPassword.setVisibility(StringUtils.isTrimEmpty(SystemScopeUtil.getLocalUrl()) ? View.GONE : View.VISIBLE);
        viewBinding.tvMobileLogin.setVisibility(!StringUtils.isTrimEmpty(SystemScopeUtil.getLocalUrl()) ? View.VISIBLE : View.GONE);

        initProtocol();

        // The permission dialog appears whenever notifications are not enabled, on every creation
        // of this screen.
        if (JPushInterface.isNotificationEnabled(this) != 1) {
            pushPermissionDialog();
        }
    }

    private void initProtocol() {

        SpannableString spanText = new SpannableString("请您充分阅读并同意《用户协议》及《隐私政策》");
        // Offsets index into the string above: "《用户协议》" starts at 9, so 10 to 14 colours just the
        // four characters 用户协议. Changing the sentence wording shifts these offsets.
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAppNormal)), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);        //去掉下划线
                ds.clearShadowLayer();
            }

            /**
             * 点击后的处理
             */
            @Override
            public void onClick(View view) {
                PolicyActivity.start(mContext, "https://www.portal.example/protocol.html", "用户协议");
            }
        }, 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same scheme for the second title: "《" is at 16, so 17 to 21 covers 隐私政策.
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAppNormal)), 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);        //去掉下划线
                ds.clearShadowLayer();
            }

            /**
             * 点击后的处理
             */
            @Override
            public void onClick(View view) {
                PolicyActivity.start(mContext, "https://www.portal.example/privacy.html", "隐私政策");
            }
        }, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewBinding.rtvAgreement.setText(spanText);
        // A transparent highlight hides the background flash on tapping a link. LinkMovementMethod
        // is needed for the ClickableSpans to receive clicks at all.
        viewBinding.rtvAgreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        viewBinding.rtvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        viewBinding.rtvAgreement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Tapping the agreement text flips its selected state, and that state is the
                // consent flag checked before fingerprint login.
                viewBinding.rtvAgreement.setSelected(!viewBinding.rtvAgreement.isSelected());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so the button follows changes made while the screen was
        // hidden. It appears only on API 23 and up, when fingerprint login was enabled earlier,
        // and when the library reports full support with enrolled data.
        boolean showFingerLogin = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && SystemScopeUtil.isFingerLogin()
                && FingerManager.checkSupport(mContext.getApplicationContext()) == FingerManager.SupportResult.SUPPORT;
        viewBinding.rtvFingerLogin.setVisibility(showFingerLogin ? View.VISIBLE : View.GONE);
    }

    //获取推送权限
    private void pushPermissionDialog() {
        // The dialog cannot be dismissed by touching outside it or pressing back, so one of the
        // two buttons must be pressed.
        new UIAlertDialog.DividerIOSBuilder(mContext)
                .setTitle("系统提示")
                .setMessage("接收推送消息需要您授权通知权限，请开启！")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JPushInterface.goToAppNotificationSettings(mContext);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Runs the fingerprint prompt and, on a match, logs in with the saved params. The password
     * sent is the stored hash, not plain text.
     */
    private void fingerCheck(final Map<String, Object> paramsMap) {
        FingerManager.build()
                .setApplication(getApplication())
                .setTitle("指纹验证")
                .setDes("请按下指纹")
                .setNegativeText("取消")
                .setFingerCheckCallback(new SimpleFingerCheckCallback() {
                    @Override
                    public void onSucceed() {
                        mvpPresenter.loginByFinger(
                                paramsMap.get("company").toString(),
                                paramsMap.get("account").toString(),
                                paramsMap.get("password").toString());
                    }

                    @Override
                    public void onError(String reason) {
                        showToast("验证失败");
                    }

                    @Override
                    public void onCancel() {
                        showToast("您取消了识别");
                    }
                })
                .setFingerChangeCallback(new AonFingerChangeCallback() {
                    @Override
                    protected void onFingerDataChange() {
                        // When enrolled fingerprints change, the library's stored fingerprint data
                        // is refreshed and the user is told. No login happens on this path.
                        FingerManager.updateFingerData(mContext);
                        showToast("指纹数据发生了变化");
                    }
                })
                .create()
                .startListener(mContext);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onLoginSuccess() {
        // Saved before any branching, so the next visit prefills these fields whichever path
        // follows.
        SystemScopeUtil.putString("lastCompany", getCompanyText());
        SystemScopeUtil.putString("lastAccount", getUsernameText());

        // FingerprintManager exists only from API 23, so older devices skip the fingerprint offer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下
            nextPage();
        } else {
            FingerprintManager mFingerprintManager = getSystemService(FingerprintManager.class);
            if (mFingerprintManager == null) {//设备不支持指纹
                showToast("您的设备不支持指纹");
                nextPage();
            } else {
                // Devices without a sensor and devices with no enrolled fingerprints go straight
                // on without an offer.
                if (FingerManager.checkSupport(mContext.getApplicationContext()) == FingerManager.SupportResult.DEVICE_UNSUPPORTED) {
                    nextPage();
                } else if (FingerManager.checkSupport(mContext.getApplicationContext()) == FingerManager.SupportResult.SUPPORT_WITHOUT_DATA) {
                    nextPage();
                } else {
                    // If fingerprint login is already on, the stored params are replaced with the
                    // current credentials. For example, a user who changed their password keeps
                    // working fingerprint login. The password is stored as an MD5 hash salted with
                    // the account name and run for three iterations.
                    if (SystemScopeUtil.isFingerLogin()) {
                        SystemScopeUtil.setFingerParams(GsonUtils.toJson(ParamsMap.create()
                                .putParam("company", getCompanyText())
                                .putParam("account", getUsernameText())
                                .putParam("password", new Md5Hash(getPasswordText(), getUsernameText(), 3).toString())));
                        nextPage();
                    } else {
                        //设备支持指纹，提示是否选择使用
                        new UIAlertDialog.DividerIOSBuilder(mContext)
                                .setTitle("系统提示")
                                .setMessage("您的设备支持指纹登录，是否开启指纹登录?")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton("暂不开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining turns the feature off and blanks the stored
                                        // params, so the fingerprint button stays hidden on later
                                        // resumes.
                                        SystemScopeUtil.setFingerLogin(false);
                                        SystemScopeUtil.setFingerParams("");
                                        nextPage();
                                    }
                                })
                                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Accepting saves the same salted three-iteration hash as
                                        // the already-enabled branch above.
                                        SystemScopeUtil.setFingerLogin(true);
                                        SystemScopeUtil.setFingerParams(GsonUtils.toJson(ParamsMap.create()
                                                .putParam("company", getCompanyText())
                                                .putParam("account", getUsernameText())
                                                .putParam("password", new Md5Hash(getPasswordText(), getUsernameText(), 3).toString())));
                                        nextPage();
                                    }
                                })
                                .create().show();
                    }
                }
            }
        }
    }

    @Override
    public void onLoginByFingerSuccess() {
        nextPage();
    }

    private void nextPage() {
        // Opens the stored local URL in the web container and finishes login, so back does not
        // return to it.
        startActivity(new Intent(mContext, BelratroWebActivity.class).putExtra("url", SystemScopeUtil.getLocalUrl()));
        finish();
    }

    @Override
    public String getCompanyText() {
        // Each getter trims its field, so values with surrounding spaces are sent and saved
        // without them, including the salt used for the hash.
        return viewBinding.rtvCompany.getText().toString().trim();
    }

    @Override
    public String getUsernameText() {
        return viewBinding.rtvAccount.getText().toString().trim();
    }

    @Override
    public String getPasswordText() {
        return viewBinding.rtvPassword.getText().toString().trim();
    }

    @Override
    public boolean isReadScheme() {
        return viewBinding.rtvAgreement.isSelected();
    }

    @Override
    protected void onDestroy() {
        // The anonymous listeners hold a reference to this activity, so they are detached from the
        // views before the base teardown runs.
        viewBinding.rtvLogin.setOnClickListener(null);
        viewBinding.rtvFingerLogin.setOnClickListener(null);
        viewBinding.rtvAgreement.setOnClickListener(null);
        viewBinding.tvForgetPassword.setOnClickListener(null);
        viewBinding.tvMobileLogin.setOnClickListener(null);
        viewBinding.tvTouristMode.setOnClickListener(null);
        super.onDestroy();
    }
}
