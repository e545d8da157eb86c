/*
 * Checks the activity that other apps start for consent before they reach the contacts. start
 * stores a registration country through SharedPreferencesUtils, then builds and fully sets up
 * PrivacyEntryActivity with a caller extra. The country is written first so it is in place when
 * setup() creates the activity. Each test then reads the result code, the result intent and any
 * started activity from the Robolectric shadow.
 */
package com.huawei.hicontacts.exported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The privacy entry other apps start before using MeeTime's contacts: outside China, or once the
 * personal information agreement is accepted, it answers OK at once; in China it first shows the
 * agreement and answers as the user chose there.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyEntryTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Points AppHolder at the test application through its private mContext field, so code
        // that takes its context from AppHolder uses the same application the test writes
        // preferences to.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    private PrivacyEntryActivity start(String country) {
        SharedPreferencesUtils.setRegisterCountryCode(mApp, country);
        // The caller extra is a marker: both tests check that it comes back unchanged, either in
        // the result intent or in the agreement's intent.
        Intent intent = new Intent(mApp, PrivacyEntryActivity.class).putExtra("caller", "chat");
        return Robolectric.buildActivity(PrivacyEntryActivity.class, intent).setup().get();
    }

    @Test
    public void outsideChinaTheCallerIsAnsweredAtOnce() {
        PrivacyEntryActivity activity = start("DE");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("chat", shadow.getResultIntent().getStringExtra("caller"));
        assertTrue(activity.isFinishing());
        // A null here shows that no agreement screen was started on this path.
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void inChinaTheAgreementIsShownFirst() {
        PrivacyEntryActivity activity = start("CN");
        assertFalse(activity.isFinishing());
        // The agreement is started for a result, so its request code is kept and fed back below.
        ShadowActivity.IntentForResult agreement = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.huawei.meetime.privacy.VoipCheckPrivacyActivity",
                agreement.intent.getComponent().getClassName());
        assertEquals("chat", agreement.intent.getStringExtra("caller"));

        // Calls onActivityResult directly with the agreement's request code and RESULT_OK, as if
        // the user accepted. That answer must then be passed on as the caller's result, and the
        // activity must finish.
        activity.onActivityResult(agreement.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
