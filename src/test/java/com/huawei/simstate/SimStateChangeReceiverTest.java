/*
 * Drives the SIM state receiver by calling its onReceive directly, then drains the main looper and
 * checks what it left behind: intents caught on the in-app broadcast, the static card name and the
 * stored subscription state. Setup clears the static names and SimStateManager, registers the
 * catching listener, fakes the card's serial number and grants only the phone state permission.
 * Teardown unregisters the listener and clears the names again, so no test sees another's state.
 */
package com.huawei.simstate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.vendor.api.telephony.PhoneConstantsApi;
import com.huawei.meetime.vendor.constant.TelephonyIntentsConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's SIM state receiver: a card that is loaded in a slot has its cached name read
 * again (the name the user gave it, kept in the global settings under its serial number's digest)
 * and the broadcast is handed on inside the app; without the contacts permissions nothing happens.
 */
@RunWith(RobolectricTestRunner.class)
public class SimStateChangeReceiverTest {
    /**
     * The serial the faked TelephonyManager reports; the settings key below is derived from the
     * same string, so both must change together.
     */
    private static final String SERIAL = "89860012345678901234";

    /**
     * Filled by the listener in arrival order; counts here show whether the receiver forwarded
     * anything.
     */
    private final List<Intent> mForwarded = new ArrayList<>();

    private final BroadcastReceiver mListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mForwarded.add(intent);
        }
    };

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        // Cleared before the listener is registered, since the static names outlive a single test.
        resetNames();
        LocalBroadcastManager.getInstance(mApp).registerReceiver(mListener,
            new IntentFilter(SimStateConstants.ACTION_SIM_STATE_CHANGED));
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimSerialNumber(SERIAL);
        // Contacts permissions are withheld here so a test can first see the receiver drop the
        // broadcast.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(mApp).unregisterReceiver(mListener);
        resetNames();
    }

    /**
     * The card names are static fields, shared by every test in the process.
     */
    private static void resetNames() {
        SimStateManager.destroy();
        SimStateUtils.SIMCARD1_NAME = null;
        SimStateUtils.SIMCARD2_NAME = null;
    }

    @Test
    public void loadedCardIsNamedAgainAndHandedOn() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(SERIAL.getBytes("UTF-8"));
        // Hex of the digest's 32 bytes, padded to 64 digits: a digest whose first byte is 0x05
        // gives only 63 hex digits from BigInteger, and the padding restores the leading zero.
        String key = "sim_card_name_" + String.format("%064x", new BigInteger(1, digest));
        Settings.Global.putString(mApp.getContentResolver(), key, "Work");
        Intent loaded = new Intent("android.intent.action.SIM_STATE_CHANGED")
            .putExtra(SimStateConstants.INTENT_KEY_SIM_STATE, SimStateConstants.INTENT_VALUE_SIM_LOADED)
            .putExtra(SimStateConstants.SLOT_KEY, 0);

        // Without the contacts permissions the broadcast is dropped.
        new SimStateChangeReceiver().onReceive(mApp, loaded);
        // Runs anything the receiver posted to the main looper, such as local broadcast delivery,
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mForwarded.size());
        assertEquals(null, SimStateUtils.SIMCARD1_NAME);

        // Only the permissions differ from the first call, so the second result shows the
        // permission gate.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        new SimStateChangeReceiver().onReceive(mApp, loaded);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mForwarded.size());
        assertEquals(SimStateConstants.INTENT_VALUE_SIM_LOADED,
            mForwarded.get(0).getStringExtra(SimStateConstants.INTENT_KEY_SIM_STATE));
        assertEquals("Work", SimStateUtils.SIMCARD1_NAME);
        assertEquals("Work", SimStateUtils.getSim1CardName(mApp));
    }

    @Test
    public void successfulUiccResultStoresTheNewSubState() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Intent result = new Intent(TelephonyIntentsConstant.ACTION_SUBSCRIPTION_SET_UICC_RESULT)
            .putExtra(TelephonyIntentsConstant.EXTRA_RESULT, PhoneConstantsApi.create().success())
            .putExtra(SimStateConstants.SLOT_KEY, 0)
            .putExtra(TelephonyIntentsConstant.EXTRA_NEW_SUB_STATE, 1);
        new SimStateChangeReceiver().onReceive(mApp, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The preferences file name ends in the slot index (0), and -1 tells a missing value from
        // a stored one.
        assertEquals(1, mApp.getSharedPreferences(SimStateConstants.PREFS_NAME1 + 0, Context.MODE_PRIVATE)
            .getInt("sim_activation_status_0", -1));
    }
}
