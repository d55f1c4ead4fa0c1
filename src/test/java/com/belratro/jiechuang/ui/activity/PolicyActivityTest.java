/*
 * Checks the policy screen as the login agreement text opens it. The second clickable link in that
 * text starts PolicyActivity, which takes its title and WebView URL from the intent. A load error
 * or a blank URL makes the page load an inline "page not found" document instead of a URL.
 */
package com.belratro.jiechuang.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The policy page, opened from the login screen's agreement links. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    private static PolicyActivity open(Intent intent) {
        return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
    }

    @Test
    public void showsUrlWithTitleElseNotFoundPage() {
        // The intent comes from a real link click, so the test covers the extras the login screen
        // actually puts in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.rtvAgreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        // links[1] is the second span in the text; the title asserted below shows it opens the
        // privacy policy.
        links[1].onClick(agreement);
        // The link starts the activity through the application, so its intent is read from the
        // application's shadow and replayed into a new PolicyActivity.
        PolicyActivity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("隐私政策", ((TextView) page.titleBar.getChildAt(1)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.portal.example/privacy.html", shadow.getLastLoadedUrl());

        // Error code -2 with a name-not-resolved description mimics a DNS failure. The client
        // answers by loading inline HTML, which shows up in lastLoadData rather than as a URL.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadData().data.contains("page not found"));

        // A whitespace-only url counts as missing: no URL is loaded and the same not-found
        // document appears.
        PolicyActivity blank = open(new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class).putExtra("url", " ").putExtra("name", "用户协议"));
        assertTrue(shadowOf((WebView) blank.findViewById(R.id.webView)).getLastLoadData().data.contains("page not found"));
    }
}
