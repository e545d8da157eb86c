package app.smc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Resending a satellite message that failed: the resend screen (started with the message's data)
 * asks whether to resend it, facing south; Resend in airplane mode is refused with its toast and
 * leaves the screen, Resend on a phone whose satellite messaging is not supported closes the
 * screen, as Cancel does.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcResendMsgDialogTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    private SmcResendMsgActivity start() {
        Intent intent = new Intent(mApp, SmcResendMsgActivity.class)
            .putExtra("smc_resend_data", "{\"status\":64,\"textContent\":\"help\"}");
        SmcResendMsgActivity activity = Robolectric.buildActivity(SmcResendMsgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private AlertDialog shownDialog(SmcResendMsgActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager()
            .findFragmentByTag("SmcResendMsgDialog");
        assertNotNull(fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void resendScreenAsksAndAirplaneModeRefusesTheResend() {
        SmcResendMsgActivity activity = start();
        AlertDialog dialog = shownDialog(activity);
        assertEquals(activity.getString(com.huawei.message.R.string.im_message_smc_south_facing, 180),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The check reads the key through Settings.System, which a device forwards to Settings.Global
        // (where airplane mode lives); Robolectric keeps the two tables apart.
        Settings.Global.putInt(mApp.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.System.putInt(mApp.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(com.huawei.message.R.string.smc_flight_mode_forbid_send_message_text),
            ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resendWithoutSatelliteSupportClosesTheScreenAsCancelDoes() {
        SmcResendMsgActivity activity = start();
        shownDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        SmcResendMsgActivity cancelled = start();
        shownDialog(cancelled).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
    }
}
