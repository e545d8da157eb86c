/*
 * Tests privacy screens and dialogs under Robolectric, after pointing the application holder at
 * the test application and resetting the cached privacy-confirmed flag to false. In the VoIP
 * check, the dialog's positive button stores agreement, sets RESULT_OK and finishes the activity.
 * Once a later non-OTA check exists, back must not finish the OTA one. The notice dialogs go
 * through a helper that compares the window positions of the text and its grandparent frame.
 * Further tests count the permission rows shown to a CN user and read the third-party share list's
 * title, visibility and date.
 */
package com.huawei.meetime.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.R;
import com.huawei.meetime.location.tool.LocationAlertDialogManager;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The privacy pages: the VoIP privacy check asks for agreement and stores the answer; the
 * third-party lists show the list the caller asked for; the privacy update and map change notices
 * keep their text off the dialog's edges.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Resetting the static cached flag makes getPrivacyStatus start out false in every test.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sIsPrivacyConfirmed", false);
    }

    @Test
    public void voipPrivacyCheckStoresTheAgreement() {
        assertFalse(SharedPreferencesUtils.getPrivacyStatus());
        Activity check = Robolectric.buildActivity(VoipCheckPrivacyActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesUtils.getPrivacyStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(check.isFinishing());
    }

    @Test
    public void backStaysOnAnOtaPrivacyCheckWhenALaterCheckIsNotOta() {
        Activity ota = Robolectric.buildActivity(VoipCheckPrivacyActivity.class,
            new Intent().putExtra("isOta", 1)).setup().get();
        // A second, non-OTA check is built while the first stays alive. Back on the first must
        // then leave it open.
        Robolectric.buildActivity(VoipCheckPrivacyActivity.class).setup();
        ota.onBackPressed();
        assertFalse(ota.isFinishing());
    }

    @Test
    public void privacyUpdateAndMapChangeNoticesHaveTheDialogsSides() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrivacyUpdateNoticeDialog.showDialog(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertDialogSides(ShadowDialog.getLatestDialog().findViewById(R.id.hicall_privacy_update_dialog_text));
        // The callback does nothing, since only the notice's layout is checked.
        AlertDialog mapNotice = LocationPermissionPrivacyUtil.showMapChangedPrivacyNotice(host, null,
            new LocationAlertDialogManager.RequestLocationPermissionsCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                }
            });
        shadowOf(Looper.getMainLooper()).idle();
        assertDialogSides(mapNotice.findViewById(R.id.location_alert_agree_describe_view));
    }

    /** The text stands 24dp in from both sides of the dialog's content frame. */
    private void assertDialogSides(View text) {
        // The frame is taken as the text's grandparent, and both positions are compared in window
        // coordinates.
        View frame = (View) text.getParent().getParent();
        int[] textAt = new int[2];
        int[] frameAt = new int[2];
        text.getLocationInWindow(textAt);
        frame.getLocationInWindow(frameAt);
        // Converts 24 dp to pixels: at density 2.0 that is 48, at 2.75 it is 66.
        int sides = Math.round(24 * app.getResources().getDisplayMetrics().density);
        // The start gap must equal the margin exactly. The end gap only needs to be at least the
        // margin, since the text may be narrower than the room it has.
        assertEquals("start side", sides, textAt[0] - frameAt[0]);
        assertTrue("end side", frameAt[0] + frame.getWidth() - textAt[0] - text.getWidth() >= sides);
    }

    @Test
    public void firstUseNoticeInChinaListsAllFourPermissions() {
        SharedPreferencesUtils.setRegisterCountryCode(app, "CN");
        try {
            Robolectric.buildActivity(VoipCheckPrivacyActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The list in the notice's scroll view lays out every row, not only those its viewport holds.
            RecyclerView permissions = ShadowDialog.getLatestDialog().findViewById(R.id.hicall_permission_list);
            assertEquals(4, permissions.getChildCount());
        } finally {
            // Restored in finally so later tests are not treated as registered in CN.
            SharedPreferencesUtils.clearRegisterCountryCode(app);
        }
    }

    @Test
    public void thirdPartyShareListShowsItsTitleAndDate() {
        // Flag 2 selects the share list: that list must be visible and the privacy statement gone.
        Activity list = Robolectric.buildActivity(ThirdPartySdkListActivity.class,
            new Intent().putExtra("source_activity_flag", 2)).setup().get();
        assertEquals(app.getString(R.string.hicall_third_party_share_list),
            ((TextView) list.findViewById(R.id.privacy_title)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.share_info_list).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.privacy_statement).getVisibility());
        String date = ((TextView) list.findViewById(R.id.update_time)).getText().toString();
        // Only the year is checked, so the date's format and locale may vary.
        assertTrue(date, date.contains("2022"));
    }
}
