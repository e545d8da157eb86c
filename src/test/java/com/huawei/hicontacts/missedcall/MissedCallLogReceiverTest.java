/*
 * Calls MissedCallLogReceiver.onReceive directly with a place-call intent, then reads the address
 * of the outgoing call through Robolectric's TelecomManager shadow. setUp points AppHolder at the
 * test application and forces NetworkStatusManager's availability flag on. tearDown restores the
 * flag and clears the static saved own number, since both singletons outlive a single test.
 */
package com.huawei.hicontacts.missedcall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telecom.TelecomManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

/**
 * The call back button of a MeeTime missed call notification: MissedCallLogReceiver gets its
 * broadcast and calls the device back through the telecom service.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallLogReceiverTest {
    /**
     * Holds the flag's value from before setUp overrides it, so that tearDown can put it back.
     */
    private boolean mNetworkWasAvailable;

    @Before
    public void setUp() {
        // Writes the private context field by reflection instead of calling init.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        mNetworkWasAvailable = ReflectionHelpers.getField(NetworkStatusManager.getInstance(), "isNetworkAvailable");
        ReflectionHelpers.setField(NetworkStatusManager.getInstance(), "isNetworkAvailable", true);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(NetworkStatusManager.getInstance(), "isNetworkAvailable", mNetworkWasAvailable);
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sPhoneNumber", null);
    }

    @Test
    public void callBackFromTheNotificationCallsTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The grants are needed because Robolectric's application reports any permission it has
        // not been granted as denied.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        SignedInDevice.set(app);
        SharedPreferencesUtils.savePhoneNumber(app, "+8613900000000");
        // Makes the active network report internet capability, in addition to the flag forced on
        // in setUp.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        // The extras carry the number to call, the device's comId and a device type of 2.
        Intent intent = new Intent(MissedCallLogReceiver.ACTION_PLACECALL)
                .putExtra(MissedCallLogReceiver.EXTRA_PHONE_NUMBERS, "+8613800000001")
                .putExtra(MissedCallLogReceiver.EXTRA_DEVICE_COMID, "comA")
                .putExtra(MissedCallLogReceiver.EXTRA_DEVICE_TYPE, 2);
        new MissedCallLogReceiver().onReceive(app, intent);
        // Runs any work the receiver posted to the main looper before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The number's leading "+" appears percent-encoded as %2B in the string form of the tel:
        // URI.
        assertEquals("tel:%2B8613800000001", shadowOf(telecom).getLastOutgoingCall().address.toString());
    }
}
