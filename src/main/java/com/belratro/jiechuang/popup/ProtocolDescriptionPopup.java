/*
 * Shows a centred popup asking the user to accept the user agreement and privacy policy, with the
 * two document titles inside the text acting as links. The caller passes a listener. Tapping agree
 * or disagree dismisses the popup and calls onSure or onCancel once dismissal finishes. The base
 * class inflates the layout named by getImplLayoutId, and onCreate then fills in the styled text
 * and the click handlers.
 */
package com.belratro.jiechuang.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SpanUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.belratro.common.utils.NoDoubleClickUtils;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.PolicyActivity;

public class ProtocolDescriptionPopup extends CenterPopupView implements View.OnClickListener {
    /**
     * Must be non-null by the time a button is tapped, because both branches call it without a
     * check.
     */
    private PopupActionListener listener;

    public ProtocolDescriptionPopup(Context context, PopupActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_protocol_description;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvProtocolDescription = findViewById(R.id.tvProtocolDescription1);
        findViewById(R.id.rtvAgreeYes).setOnClickListener(this);
        findViewById(R.id.tvAgreeNo).setOnClickListener(this);
        // The text is built as five spans in order: intro text, the linked agreement title, a
        // separator, the linked privacy title, and closing text. Plain parts are 16 and titles 17,
        // and the true flag makes these sizes sp.
        tvProtocolDescription.setText(new SpanUtils()
                .append("我们非常重视您的隐私和个人信息保护，为向您提供更好的服务和更有的客户体验，在您使用捷洽App前，请您务必认真阅读")
                .setFontSize(16, true)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color333333))
                .append("《用户服务协议》")
                .setFontSize(17, true)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.colorAppNormal))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAppNormal));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        PolicyActivity.start(getContext(), "https://www.policy-site.example/protocol.html", "用户协议");
                    }
                })
                .append("、")
                .setFontSize(16, true)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color333333))
                .append("《隐私政策》")
                .setFontSize(17, true)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.colorAppNormal))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(ContextCompat.getColor(getContext(), R.color.colorAppNormal));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        PolicyActivity.start(getContext(), "https://www.policy-site.example/privacy.html", "隐私政策");
                    }
                })
                .append("全部条款，您同意并接受前述协议后开始使用我们的服务。")
                .setFontSize(16, true)
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.color333333))
                .create());
        // Without LinkMovementMethod the click spans receive no taps. The transparent highlight
        // hides the selection colour a tapped link would otherwise leave.
        tvProtocolDescription.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolDescription.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        // Returns early when NoDoubleClickUtils reports a double click, before any dismissal or
        // listener call starts.
        if (NoDoubleClickUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.rtvAgreeYes:
                dismissWith(() -> listener.onSure());
                break;
            case R.id.tvAgreeNo:
                dismissWith(() -> listener.onCancel());
                break;
            default:

        }
    }

    /**
     * Receives the user's choice: onSure for agree and onCancel for disagree.
     */
    public interface PopupActionListener {
        void onSure();

        void onCancel();
    }
}
