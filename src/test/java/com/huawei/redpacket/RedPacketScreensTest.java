package com.huawei.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.huawei.base.utils.AppHolder;
import com.huawei.redpacket.dialog.LowWalletActivity;
import com.huawei.redpacket.hwwallet.HwWallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Red packets: without the wallet app the wallet cannot be registered and its prompt offers the
 * download (the payment side stays unpaid here).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @Test
    public void withoutTheWalletAppRegistrationFailsAndThePromptOffersTheDownload() {
        List<String> results = new ArrayList<>();
        HwWallet.getInstance().registerWallet(app, "", true, results::add);
        assertEquals("no wallet installed fails the version check",
            List.of(HwWallet.WALLET_RESULT_VERSION_ERROR), results);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        HwWallet.getInstance().showUpdateWalletDialog(chat);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(LowWalletActivity.class.getName(), started.getComponent().getClassName());
        Activity prompt = Robolectric.buildActivity(LowWalletActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.go_to_download_hw_pay), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.go_to_download),
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Cancel closes the prompt and its screen without opening the market.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }
}
