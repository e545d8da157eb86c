/*
 * Shows HiCallCheckDialog in its network-disabled form on a plain FragmentActivity host, asking it
 * to finish its host. The test then presses the positive button and checks both that the wireless
 * settings were started and that the host is finishing. idle() runs after show() and after the
 * click, so the fragment transaction and the click's posted work finish before the checks.
 */
package com.huawei.hicontacts.meetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dialog shown when MeeTime has no network: its settings button opens the network settings,
 * also where the screen behind it closes with the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCallCheckDialogTest {
    @Test
    public void theSettingsButtonOpensTheNetworkSettingsWhenTheHostClosesWithTheDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HiCallCheckDialog dialog = HiCallCheckDialog.newInstance(HiCallCheckDialog.NETWORK_DISABLE);
        // With this flag the host closes together with the dialog, and the test checks that the
        // settings start still happens in that case.
        dialog.setNeedFinishActivity(true);
        dialog.show(host.getSupportFragmentManager(), HiCallCheckDialog.TAG);
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.WIRELESS_SETTINGS", settings.getAction());
        assertTrue(host.isFinishing());
    }
}
