/*
 * Each test calls start, which lets startDownloadedDialog fire its intent, checks that the intent
 * targets FeatureFrameworkDownloaderActivity, and builds that activity from the same intent so
 * that its extras carry the low-version flag. The tests then take the latest dialog and idle the
 * main looper before reading its message view. Finally they click one button, idle again, and
 * check the next started activity and that the activity is finishing.
 */
package com.huawei.featurelayer.featureframework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.featurelayer.featureloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The feature framework's download offer: startDownloadedDialog starts the transparent screen,
 * whose dialog offers to install (or, for a version too low, to update) the framework; the
 * positive button opens its page in the app market, the negative one only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFrameworkDownloaderTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private FeatureFrameworkDownloaderActivity start(boolean isVersionLow) {
        // Robolectric records the started intent rather than launching it, so the activity is
        // built by hand; setup takes it through create, start and resume, which is where the
        // dialog appears.
        FeatureFrameworkDownloaderActivity.startDownloadedDialog(mApp, isVersionLow);
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(FeatureFrameworkDownloaderActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FeatureFrameworkDownloaderActivity.class, intent).setup().get();
    }

    @Test
    public void updateOfferOpensTheMarketPage() {
        FeatureFrameworkDownloaderActivity activity = start(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Drains queued main-looper work before the dialog's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(mApp.getString(R.string.update_featureFramework_message), message.getText().toString());
        assertEquals(mApp.getString(R.string.download_featureFramework_update),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("com.huawei.appmarket", market.getPackage());
        // The market intent is expected to carry the market's package and a details URI whose id
        // is the framework's package.
        assertEquals(Uri.parse("appmarket://details?id=com.huawei.featurelayer.featureframework"), market.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedInstallOfferOnlyCloses() {
        FeatureFrameworkDownloaderActivity activity = start(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(mApp.getString(R.string.install_featureFramework_message), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // start already consumed the dialog screen's own intent, so null here means the negative
        // button launched nothing.
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
