package im.smc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Resend of a failed satellite message from its chat row: the row hands the message's data to the
 * satellite helper, which opens the resend screen with it; in airplane mode it only says that
 * satellite messages cannot be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SmcResendManagerTest {
    private static final String FAILED = "{\"status\":64,\"textContent\":\"help\",\"globalMsgId\":\"g1\"}";

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
    }

    @Test
    public void resendFromTheChatRowOpensTheResendScreenWithTheMessage() {
        SmcHelperApi.create().showResendSmcDialog(FAILED);

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SmcResendMsgActivity.class.getName(), started.getComponent().getClassName());
        String data = started.getStringExtra("smc_resend_data");
        assertTrue(data, data.contains("\"status\":64"));
        assertTrue(data, data.contains("\"globalMsgId\":\"g1\""));
    }

    @Test
    public void resendInAirplaneModeOnlyTellsWhy() {
        // The check reads the key through Settings.System, which a device forwards to Settings.Global.
        Settings.Global.putInt(mApp.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Settings.System.putInt(mApp.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        SmcHelperApi.create().showResendSmcDialog(FAILED);

        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(mApp.getString(com.huawei.message.R.string.smc_flight_mode_forbid_send_message_text),
            ShadowToast.getTextOfLatestToast());
    }
}
