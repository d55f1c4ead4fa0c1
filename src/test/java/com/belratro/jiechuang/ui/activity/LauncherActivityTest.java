/*
 * Drives the launcher through Robolectric to check the first-run consent flow. Each test starts
 * from TestSupport.freshStart state and builds the activity with setup(). It then checks three
 * things: the latest dialog, the stored agreement flag, and the intent the activity started next.
 * Agreeing stores the flag and forwards to login, declining finishes with no next activity, and a
 * stored flag skips the dialog.
 */
package com.belratro.jiechuang.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.belratro.TestSupport;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher asks once for consent, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Before
    public void setUp() {
        // Resets stored state so the agreement flag starts unset; agreedBeforeGoesStraightToLogin
        // sets it only after this has run.
        TestSupport.freshStart();
    }

    private LauncherActivity start() {
        // setup() runs create, start, resume and visible, so any dialog shown during those steps
        // already exists when the test asks for the latest one.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void firstStartAsksConsentAndAgreeingOpensLogin() {
        LauncherActivity activity = start();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.rtvAgreeYes).performClick();
        assertTrue(SystemScopeUtil.isProtocolAgree());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Agreeing also leaves a non-empty device id in stored state.
        assertFalse(SystemScopeUtil.getDeviceId().isEmpty());
    }

    @Test
    public void decliningClosesTheApp() {
        LauncherActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgreeNo).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The flag must stay unset after declining, otherwise the next start would skip the
        // dialog.
        assertFalse(SystemScopeUtil.isProtocolAgree());
    }

    @Test
    public void agreedBeforeGoesStraightToLogin() {
        SystemScopeUtil.setProtocolAgree(true);
        LauncherActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
