/*
 * Reacts to carrier-config and default-data-subscription broadcasts by re-reading the carrier
 * config of the default 4G slot's subscription and mirroring chosen string keys into the
 * device-protected "caas_config" preferences. onReceive filters the broadcast, then parseConfig
 * hands the work to a new thread where parseConfigImpl runs under mLock. That step compares the
 * bundle with the stored copy and, only on a difference, writes the RCS enabler to secure
 * settings, rewrites the store and notifies listeners. The keys observed come from
 * setObserverConfigs, or, when none were set, from the CaasConfigManager defaults the bundle
 * actually carries.
 */
package com.huawei.rcs.caas.config;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.HwTelephonyManager;
import android.telephony.MSimTelephonyManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.CarrierConfigChangeBroadcastReceiver;
import com.huawei.rcs.util.MLog;
import com.huawei.rcs.util.RcsXmlParser;
import com.huawei.rcs.util.SafeInterfaceHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * caas config change receiver
 */
public class CaasCarrierConfigChangeReceiver extends BroadcastReceiver {
    private static final String TAG = CaasCarrierConfigChangeReceiver.class.getSimpleName();

    /**
     * Per-instance lock that serializes parse threads, since each broadcast starts its own thread
     * and all of them read and rewrite the same preferences file.
     */
    private final Object mLock = new Object();

    /**
     * Keys to compare and save; while null, comparison falls back to the default keys present in
     * the bundle and saving is skipped entirely.
     */
    private Set<String> mConfigs = null;

    /**
     * set observer configs.
     * @param configs observer configs set
     */
    public void setObserverConfigs(Set<String> configs) {
        mConfigs = configs;
    }

    /**
     * Optional; when null, a change still reaches secure settings and the static notification in
     * CarrierConfigChangeBroadcastReceiver, but no per-instance callback runs.
     */
    private CaasConfigChangeListener mChangeListener;

    /**
     * set caas config change listener
     * @param listener caas config change listener
     */
    public void setChangeListener(CaasConfigChangeListener listener) {
        mChangeListener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            MLog.e(TAG, "null action received");
            return;
        }
        MLog.i(TAG, "on receive, %{public}s", action);
        switch (intent.getAction()) {
            case "android.telephony.action.CARRIER_CONFIG_CHANGED":
                // Slot index from the "phone" extra, or the invalid slot index when the extra is
                // absent.
                int slotIdInIntent = SafeInterfaceHelper.getIntentIntExtra(intent, "phone",
                        SubscriptionManager.INVALID_SIM_SLOT_INDEX);
                MLog.d(TAG, "ACTION_CARRIER_CONFIG_CHANGED slotIdInIntent: %{public}s", slotIdInIntent);
                if (slotIdInIntent == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    MLog.d(TAG, "ACTION_CARRIER_CONFIG_CHANGED the sub is INVALID_SUBSCRIPTION_ID");
                    return;
                }
                // only parse when the default data slot has a SIM present
                int subId = HwTelephonyManager.getDefault().getDefault4GSlotId();
                // The presence check uses the default 4G slot, not the slot from the intent, so a
                // change on another slot still leads to a parse when the default slot holds a
                // usable SIM.
                if (!checkSimCardPresentState(subId, context)) {
                    MLog.d(TAG, "The default data slotId = %{public}s, it is not present!", subId);
                    return;
                }
                parseConfig(context);
                break;
            case "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED":
                // A default data subscription switch parses at once, without the SIM presence
                // check.
                parseConfig(context);
                break;
            default:
                break;
        }
    }

    private void parseConfig(Context context) {
        // The work runs off the receiver's calling thread; the lock makes overlapping broadcasts
        // wait their turn instead of interleaving.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                synchronized (mLock) {
                    parseConfigImpl(context);
                }
            }
        });
        // With this handler set, an exception during parsing is only logged and the thread ends,
        // instead of going to the default uncaught handler.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                MLog.e(TAG, "uncaughtException while parsing");
            }
        });
        thread.setName("parseCaasCarrierConfigThread");
        thread.start();
    }

    /**
     * Returns the shared PersistableBundle.EMPTY when the carrier config service is missing, which
     * parseConfigImpl detects by identity.
     */
    private PersistableBundle getDefaultSimCardCarrierConfig(Context context) {
        CarrierConfigManager cfgMgr = (CarrierConfigManager)context.createDeviceProtectedStorageContext().
                getSystemService(Context.CARRIER_CONFIG_SERVICE);
        if (cfgMgr == null) {
            MLog.e(TAG, "parseConfigImpl cfgMgr null");
            return PersistableBundle.EMPTY;
        }

        int subId = HwTelephonyManager.getDefault().getDefault4GSlotId();
        // getConfigForSubId needs a subscription id, so the slot index is first mapped to one.
        int subIdBySlotId = RcsXmlParser.getSubIdBySlotId(subId);
        return cfgMgr.getConfigForSubId(subIdBySlotId);
    }

    private void parseConfigImpl(Context context) {
        PersistableBundle defaultCfg = getDefaultSimCardCarrierConfig(context);
        // Nothing is written or notified when no bundle is available, so the stored copy stays as
        // it was.
        if (defaultCfg == null || defaultCfg == PersistableBundle.EMPTY) {
            MLog.e(TAG, "parse config, carrier config is null");
            return;
        }
        SharedPreferences sp = context.createDeviceProtectedStorageContext().
                getSharedPreferences("caas_config", Context.MODE_PRIVATE);
        // A single differing key among the observed ones is enough to trigger the full update
        // below.
        boolean configChanged = isCaasConfigChanged(sp, defaultCfg);
        MLog.d(TAG, "parseConfigImpl isCaasConfigChanged, %{public}b ", configChanged);

        if (configChanged) {
            // Both change checks must read the stored values before saveConfigToLocal replaces
            // them; after saving they would compare the bundle with itself.
            boolean enableChanged = isRcsEnableChanged(sp, defaultCfg);

            Boolean carrierRcsEnable = "true".equals(
                    defaultCfg.getString("huawei_rcs_enabler"));
            ContentResolver resolver = context.getContentResolver();
            // Only the exact string "true" stores 1; "false", null or "TRUE" all store 0.
            Settings.Secure.putInt(resolver, "huawei_rcs_enabler", carrierRcsEnable ? 1 : 0);
            boolean capabilityProviderConfigChanged = isRcsCapabilityProviderConfigChanged(sp, defaultCfg);
            MLog.d(TAG, "parseConfigImpl isRcsEnableChanged, %{public}b ", enableChanged);

            saveConfigToLocal(sp, defaultCfg);

            // Static listeners are told whether the enabler flipped, even when it did not, as long
            // as some observed key changed.
            CarrierConfigChangeBroadcastReceiver.notifyListenersRcsEnableChanged(enableChanged);

            if(mChangeListener!=null){
                MLog.d(TAG, "call on caas carrier config change listener isRcsCapabilityProviderChanged = %{public}b ",
                        capabilityProviderConfigChanged);
                mChangeListener.onCaasCarrierConfigChange(capabilityProviderConfigChanged);
            }

        }
    }

    /**
     * The editor is cleared first, so the store ends up holding exactly the observed keys whose
     * carrier value is non-null; any other key, including one now missing from the carrier config,
     * is removed. commit writes synchronously, which is acceptable here because this runs on the
     * worker thread.
     */
    private void saveConfigToLocal(SharedPreferences sp, PersistableBundle cfg) {
        if (mConfigs != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            for (String key : mConfigs) {
                String value = cfg.getString(key);
                if (value != null) {
                    editor.putString(key, value);
                    MLog.d(TAG, "save local sp caas config, key = %{public}s, value = %{public}s", key, value);
                }
            }
            editor.commit(); 
            MLog.d(TAG, "reset local sp caas config");
        } else {
            MLog.e(TAG, "saveConfigToLocal but configs is null, please check.");
        }
    }

    /**
     * Stops at the first mismatch. Example: bundle "huawei_rcs_enabler"="true" and stored "false"
     * gives true after that key.
     */
    private boolean isCaasConfigChanged(SharedPreferences sp, PersistableBundle cfg) {
        boolean changed = false;
        Set<String> configs;
        if (mConfigs == null) {
            // observe the default config keys present in the carrier config
            configs = getConfigKeyFromDefaultConfig(cfg);
        } else {
            configs = mConfigs;
        }

        Map<String, ?> localConfig = sp.getAll();
        for (String key : configs) {
            MLog.i(TAG, "isCaasConfigChanged config %{public}s : carrierconfig value = %{public}s", key,
                    cfg.getString(key));

            MLog.i(TAG, "isCaasConfigChanged config %{public}s : local sp value = %{public}s", key,
                    localConfig.get(key));

            // A key absent from the store is turned into the string "null" by String.valueOf
            // before the comparison.
            if (!TextUtils.equals(cfg.getString(key), String.valueOf(localConfig.get(key)))) {
                changed = true;
                break;
            }

        }
        MLog.i(TAG, "caas carrier config changed %{public}b", changed);
        return changed;
    }

    /**
     * Only default keys with a non-null string in the bundle are kept, so keys the carrier doesn't
     * define are never compared.
     */
    private Set<String> getConfigKeyFromDefaultConfig(PersistableBundle cfg) {
        Set<String> configKeys = new HashSet<String>();
        Set<String> defaultConfigKeys = CaasConfigManager.DEFAULT_CONFIG.keySet();
        for (String key : defaultConfigKeys) {
            if (cfg.getString(key) != null) {
                configKeys.add(key);
            }
        }
        return configKeys;
    }

    private boolean isRcsCapabilityProviderConfigChanged(SharedPreferences sp, PersistableBundle cfg) {
        boolean changed = false;
        String key = "rcs_capability_provider";

        MLog.i(TAG, "isRcsCapabilityProviderConfigChanged config %{public}s : carrierconfig value = %{public}s", key,
                cfg.getString(key));

        MLog.i(TAG, "isRcsCapabilityProviderConfigChanged config %{public}s : local sp value = %{public}s", key,
                null);

        // The stored default is null, so a key missing from both the bundle and the store counts
        // as unchanged.
        if (!TextUtils.equals(cfg.getString(key), sp.getString(key, null))) {
            changed = true;
        }
        return changed;
    }

    private boolean isRcsEnableChanged(SharedPreferences sp, PersistableBundle cfg) {
        String key = "huawei_rcs_enabler";

        // A missing stored value counts as "false". Example: bundle "false" with nothing stored is
        // unchanged, while a bundle without the key against a missing stored value is a change
        // (null vs "false").
        return !TextUtils.equals(cfg.getString(key), sp.getString(key, "false"));
    }

    private boolean checkSimCardPresentState(int slotIdInIntent, Context context) {
        int simState = getSimState(slotIdInIntent, context);
        MLog.d(TAG, "isSIMCardPresent: %{public}d for slotId: %{public}d", simState, slotIdInIntent);
        // Locked SIMs (PIN, PUK, network lock) count as present along with READY; absent, unknown
        // and other states do not.
        return simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simState == TelephonyManager.SIM_STATE_READY;
    }

    private int getSimState(int slotId, Context context) {
        if (context == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        TelephonyManager telephonyMgr =
                context.getApplicationContext().getSystemService(TelephonyManager.class);
        if (telephonyMgr == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        int simState = TelephonyManager.SIM_STATE_UNKNOWN;
        // On multi-SIM devices the state of the given slot is read; otherwise the slot is ignored
        // and the single SIM's state is returned.
        boolean isUseSubId = MSimTelephonyManager.getDefault().isMultiSimEnabled();
        if (isUseSubId) {
            simState = telephonyMgr.getSimState(slotId);
        } else {
            simState = telephonyMgr.getSimState();
        }
        MLog.d(TAG, "Get SIM state from SIM factory manager: %{public}d For slotId: %{public}d", simState, slotId);
        return simState;
    }

    /**
     * Receives true when "rcs_capability_provider" differs from the value stored before this
     * update.
     */
    public interface CaasConfigChangeListener{
        void onCaasCarrierConfigChange(boolean capabilityProviderConfigChanged);
    }
}
