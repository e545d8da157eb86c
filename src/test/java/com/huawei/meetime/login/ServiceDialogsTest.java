/*
 * Opens each screen that hosts a single dialog under Robolectric and works the dialog through
 * button and checkbox clicks. It then checks the preferences, the analytics switch and the
 * finishing state that result. Each case first sets the stored switches through the preference and
 * analytics helpers, then idles the main looper so posted dialogs show. It reads back what the
 * confirm or cancel handler wrote. The analytics flag is cached in a per-process static, so
 * tearDown clears it after every case, and the European case removes the registered country it
 * set.
 */
package com.huawei.meetime.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.activity.HiCallInterworkingActivity;
import com.huawei.meetime.privacy.VoipCheckPrivacyActivity;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The screens that host a single dialog, opened by class name: the value-added services switches
 * (from the privacy notice's link) and the interworking explanation (from the account settings).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDialogsTest {
    /**
     * Robolectric's application for the current case, refreshed in setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
    }

    @After
    public void tearDown() {
        // The analytics switch is cached per process.
        ReflectionHelpers.setStaticField(HaHelper.class, "sIsHaEnable", null);
    }

    /**
     * Idles the main looper so posted dialogs appear, then returns the latest dialog and fails the
     * case unless it is showing.
     */
    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void valueAddedSwitchesAreSavedOnConfirm() {
        HaHelper.setHaIsEnable(true);
        // Both stored switches start on, so each row's checkbox must start checked.
        SharedPreferencesUtils.setPersonalAdStatus(app, true);
        Activity host = Robolectric.buildActivity(HiCallValueAddedActivity.class).setup().get();
        AlertDialog dialog = shownDialog();
        RecyclerView rows = dialog.findViewById(R.id.hi_value_added_list);
        rows.measure(0, 0);
        // The list inside the dialog is measured and laid out by hand so the RecyclerView binds
        // its rows as children before they are read.
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.hi_meetime_added_item_checkbox);
            // Each row shows the stored choice; the user turns both off.
            assertTrue(box.isChecked());
            box.performClick();
        }
        assertEquals(app.getString(R.string.hicall_personalized_ads),
            ((TextView) rows.getChildAt(1).findViewById(R.id.hi_meetime_added_item_title)).getText().toString());

        // The negative button saves here; the checks below read what it wrote.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two switches off ("01" "01") make the status 0b0101.
        assertEquals("{\"privacySwitch\": 5}", SharedPreferencesUtils.getPrivacyInfo(app));
        // The ad preference and the analytics flag both follow the unticked boxes.
        assertFalse(SharedPreferencesUtils.getPersonalAdStatus(app));
        assertFalse(HaHelper.isSupportHaOnReport());
        assertTrue(host.isFinishing());
    }

    @Test
    public void valueAddedStatusNamesTheFirstRowInItsHighDigits() {
        HaHelper.setHaIsEnable(true);
        SharedPreferencesUtils.setPersonalAdStatus(app, true);
        Robolectric.buildActivity(HiCallValueAddedActivity.class).setup();
        AlertDialog dialog = shownDialog();
        RecyclerView rows = dialog.findViewById(R.id.hi_value_added_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The user turns off the second row (personalised ads) only.
        rows.getChildAt(1).findViewById(R.id.hi_meetime_added_item_checkbox).performClick();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // User experience on ("10"), then ads off ("01"): 0b1001.
        assertEquals("{\"privacySwitch\": 9}", SharedPreferencesUtils.getPrivacyInfo(app));
    }

    @Test
    public void europeanAgreementLeavesTheAnalyticsChoiceToItsOwnPage() {
        // A European registered country is set before the privacy screen is built and cleared
        // again in the finally block.
        SharedPreferencesUtils.setRegisterCountryCode(app, "DE");
        try {
            Activity check = Robolectric.buildActivity(VoipCheckPrivacyActivity.class).setup().get();
            // The privacy page leads to the protocol page, whose agreement opens the analytics page.
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Two confirmations in turn, the privacy dialog and then the protocol dialog; each
            // shownDialog call idles first, so the newly shown dialog is the latest one.
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AlertDialog analytics = shownDialog();
            assertFalse(check.isFinishing());
            // Between the agreement and the analytics answer, the check screen stays open and
            // analytics stays off.
            assertFalse(HaHelper.isSupportHaOnReport());

            analytics.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the analytics page's confirmation turns analytics on and closes the check
            // screen.
            assertTrue(HaHelper.isSupportHaOnReport());
            assertTrue(check.isFinishing());
        } finally {
            SharedPreferencesUtils.clearRegisterCountryCode(app);
        }
    }

    @Test
    public void interworkingExplanationLinksThePrivacyStatementAndCloses() {
        Activity host = Robolectric.buildActivity(HiCallInterworkingActivity.class).setup().get();
        AlertDialog dialog = shownDialog();
        TextView detail = dialog.findViewById(R.id.hicall_interworking_dialog_detail);
        String link = app.getString(R.string.hicall_service_and_privacy_tibetan);
        // The link text is formatted into the explanation string, so the whole text must equal the
        // formatted resource.
        assertEquals(app.getString(R.string.hicall_dialog_global_calls_text2, link), detail.getText().toString());
        Spanned text = (Spanned) detail.getText();
        int start = text.toString().indexOf(link);
        // Finds where the link text sits and requires exactly one clickable span covering it.
        assertEquals(1, text.getSpans(start, start + link.length(), ClickableSpan.class).length);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming closes the host screen along with its dialog.
        assertTrue(host.isFinishing());
    }
}
