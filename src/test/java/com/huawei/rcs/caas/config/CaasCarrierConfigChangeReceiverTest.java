/*
 * Runs the receiver by calling onReceive directly with ACTION_CARRIER_CONFIG_CHANGED, against a
 * shadow carrier config and a SIM state that the tests control. The receiver observes two keys.
 * Its own change listener feeds mProviderChanges, while a listener added through the static list
 * on CarrierConfigChangeBroadcastReceiver feeds mEnableChanges. The outcome is read back from the
 * huawei_rcs_enabler secure setting and from the caas_config preferences in device-protected
 * storage. The queues are polled with timeouts, so a report can arrive from whatever thread
 * delivers it.
 */
package com.huawei.rcs.caas.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.huawei.rcs.CarrierConfigChangeBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The carrier config receiver stores the observed RCS keys of the default SIM's carrier config,
 * turns the RCS enabler setting on or off, and tells its listeners what changed.
 */
@RunWith(RobolectricTestRunner.class)
public class CaasCarrierConfigChangeReceiverTest {
    private Application mContext;

    private CaasCarrierConfigChangeReceiver mReceiver;

    /**
     * With a capacity of 4, ArrayBlockingQueue.add throws IllegalStateException if more than four
     * reports pile up unread.
     */
    private final BlockingQueue<Boolean> mProviderChanges = new ArrayBlockingQueue<>(4);

    private final BlockingQueue<Boolean> mEnableChanges = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // A ready SIM is needed for parsing to happen; the second test sets it to absent to show
        // that nothing is then parsed.
        Shadows.shadowOf(mContext.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        mReceiver = new CaasCarrierConfigChangeReceiver();
        // Only these two keys are observed; they are the keys that carrierConfig writes and that
        // the cache checks read.
        mReceiver.setObserverConfigs(new HashSet<>(Arrays.asList("huawei_rcs_enabler", "rcs_capability_provider")));
        mReceiver.setChangeListener(mProviderChanges::add);
        // This listener is registered on a different class than the receiver's own listener, and
        // it is static.
        CarrierConfigChangeBroadcastReceiver.addChangeListeners(mEnableChanges::add);
    }

    private void carrierConfig(String rcsEnabler, String capabilityProvider) {
        PersistableBundle config = new PersistableBundle();
        config.putString("huawei_rcs_enabler", rcsEnabler);
        config.putString("rcs_capability_provider", capabilityProvider);
        CarrierConfigManager manager = mContext.getSystemService(CarrierConfigManager.class);
        // Whatever subscription the default slot maps to, it finds this config.
        for (int subId : new int[] {SubscriptionManager.INVALID_SUBSCRIPTION_ID, 0, 1}) {
            // With the same bundle stored under the invalid id, 0 and 1, the result does not
            // depend on which of these ids the receiver looks up.
            Shadows.shadowOf(manager).setConfigForSubId(subId, config);
        }
    }

    /**
     * The "phone" extra carries the slot index; leaving it out, as the second test does, counts as
     * an invalid slot.
     */
    private void broadcast(int phone) {
        Intent intent = new Intent(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED);
        intent.putExtra("phone", phone);
        mReceiver.onReceive(mContext, intent);
    }

    private SharedPreferences cache() {
        // This opens the same file name in device-protected storage, where the assertions expect
        // the receiver's stored strings.
        return mContext.createDeviceProtectedStorageContext().getSharedPreferences("caas_config", Context.MODE_PRIVATE);
    }

    @Test
    public void carrierConfigChangeIsStoredAndReported() throws Exception {
        carrierConfig("true", "1");
        broadcast(0);

        // On the first broadcast both listeners report TRUE, and the enabler string "true" becomes
        // the setting value 1. The default of -1 tells an unwritten setting apart from 0.
        assertEquals(Boolean.TRUE, mProviderChanges.poll(5, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, mEnableChanges.poll(5, TimeUnit.SECONDS));
        assertEquals(1, Settings.Secure.getInt(mContext.getContentResolver(), "huawei_rcs_enabler", -1));
        assertEquals("true", cache().getString("huawei_rcs_enabler", null));
        assertEquals("1", cache().getString("rcs_capability_provider", null));

        // Only the enabler changes: the provider is reported unchanged, the setting goes off.
        carrierConfig("false", "1");
        broadcast(0);
        // FALSE from the receiver's own listener marks the provider as unchanged.
        assertEquals(Boolean.FALSE, mProviderChanges.poll(5, TimeUnit.SECONDS));
        // The enable listener gets TRUE here even though the setting goes to 0, so its value is
        // not the new state of the setting.
        assertEquals(Boolean.TRUE, mEnableChanges.poll(5, TimeUnit.SECONDS));
        assertEquals(0, Settings.Secure.getInt(mContext.getContentResolver(), "huawei_rcs_enabler", -1));
    }

    @Test
    public void broadcastWithoutSlotOrSimIsIgnored() throws Exception {
        carrierConfig("true", "1");
        // No "phone" extra: the invalid slot is dropped before any parsing.
        mReceiver.onReceive(mContext, new Intent(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED));
        // No SIM in the default data slot: nothing is parsed either.
        Shadows.shadowOf(mContext.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        broadcast(0);

        // The 300 ms wait gives any late report a chance to arrive before null is accepted as
        // meaning no report.
        assertEquals(null, mProviderChanges.poll(300, TimeUnit.MILLISECONDS));
        assertFalse(cache().contains("huawei_rcs_enabler"));
        // No wait is needed here, because the poll above has already waited.
        assertTrue(mEnableChanges.isEmpty());
    }
}
