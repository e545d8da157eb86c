package com.huawei.simstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;
import com.huawei.meetime.vendor.constant.TelephonyIntentsConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM state's operator names as the app registers for them: a card's operator broadcast
 * (PLMN and SPN, each with its show flag) names the card "plmn|spn" and is handed on inside the
 * app, but only when the name or its flags changed and the app may read the phone state.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSpnSwitchBroadcastReceiverTest {
    private final List<Intent> mForwarded = new ArrayList<>();

    private Intent operatorChange(String plmn, String spn) {
        TelephonyIntentsApi extras = TelephonyIntentsApi.create();
        return new Intent(TelephonyIntentsConstant.SPN_STRINGS_SUB1_UPDATED_ACTION)
            .putExtra(extras.getExtraShowPlmn(), true)
            .putExtra(extras.getExtraPlmn(), plmn)
            .putExtra(extras.getExtraShowSpn(), true)
            .putExtra(extras.getExtraSpn(), spn);
    }

    private void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedOperatorNamesAreHandedOnOnce() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                mForwarded.add(intent);
            }
        }, new IntentFilter(SimStateConstants.ACTION_DSDS_SUB_OPERATOR_CHANGED));
        NetworkSpnSwitchBroadcastReceiver.registNetworkSwitchBroadcast(context);

        send(context, operatorChange(" Carrier ", "Brand"));
        assertEquals(1, mForwarded.size());
        assertEquals("Carrier|Brand", SimStateUtils.SIMCARD1_NAME);

        // The same names again change nothing; "null" counts as no SPN.
        send(context, operatorChange("Carrier", "Brand"));
        assertEquals(1, mForwarded.size());
        send(context, operatorChange("Other", "null"));
        assertEquals(2, mForwarded.size());
        assertEquals("Other", SimStateUtils.SIMCARD1_NAME);

        // Without the phone state permission nothing is read or handed on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        send(context, operatorChange("Third", "Brand"));
        assertEquals(2, mForwarded.size());
        NetworkSpnSwitchBroadcastReceiver.unregisterNetworkSwitchReceiver(context);
    }
}
