/*
 * Entry screen with no layout of its own. If the stored protocol flag is already set, it forwards
 * straight to LoginActivity. Otherwise it shows a modal protocol popup: confirming stores the flag
 * and forwards, and cancelling just finishes this activity.
 */
package com.belratro.jiechuang.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.popup.ProtocolDescriptionPopup;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.lxj.xpopup.XPopup;

/**
 * 启动页：首次启动须同意用户协议，之后进入登录页
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemScopeUtil.isProtocolAgree()) {
            toLogin();
            // Returning here stops the popup from being built after toLogin has already finished
            // the activity.
            return;
        }
        // Back presses and outside taps are disabled, so the popup can end only through one of its
        // two buttons.
        new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new ProtocolDescriptionPopup(this, new ProtocolDescriptionPopup.PopupActionListener() {
                    @Override
                    public void onSure() {
                        SystemScopeUtil.setProtocolAgree(true);
                        toLogin();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }))
                .show();
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing takes the launcher off the back stack, so Back from the login screen does not
        // come back here.
        finish();
    }
}
