/*
 * Resolves CaaS string settings in three tiers: the carrier config of the default 4G slot's first
 * subscription, then the device-protected "caas_config" preferences, then DEFAULT_CONFIG, with a
 * null or empty value passing to the next tier. One lazily created instance is shared, and init
 * must supply a context first, or the first two tiers yield "" and only defaults apply. Typed
 * getters parse the resolved string and return the caller's default when it doesn't fit.
 */
package com.huawei.rcs.caas.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.telephony.CarrierConfigManager;
import android.telephony.HwTelephonyManager;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.rcs.util.MLog;

public class CaasConfigManager {
    private static final String VALUE_FALSE = "false";
    private static final String TAG = CaasConfigManager.class.getSimpleName();
    private static final String SP_NAME = "caas_config";

    /**
     * Created on first getInstance call under LOCK, so concurrent first calls get the same object.
     */
    private static CaasConfigManager sInstance = null;
    private static final Object LOCK = new Object();

    // default config item values
    private static final String DEFAULT_VALUE_CONTACTS_ICON_ON = "false";
    private static final String DEFAULT_VALUE_HUAWEI_RCS_ENABLER = "false";
    private static final String DEFAULT_VALUE_RCS_CAPABILITY_PROVIDER = "0";
    private static final String DEFAULT_VALUE_CHAIN_PROFILE = "0";


    /**
     * Public so CaasCarrierConfigChangeReceiver can use its keys as the observed set when none are
     * configured.
     */
    public static final PersistableBundle DEFAULT_CONFIG = new PersistableBundle();

    static {
        DEFAULT_CONFIG.putString("china_profile", DEFAULT_VALUE_CHAIN_PROFILE);
        DEFAULT_CONFIG.putString("hw_rcs_contact_icon_on", DEFAULT_VALUE_CONTACTS_ICON_ON);
        DEFAULT_CONFIG.putString("rcs_capability_provider", DEFAULT_VALUE_RCS_CAPABILITY_PROVIDER);
        DEFAULT_CONFIG.putString("huawei_rcs_enabler", DEFAULT_VALUE_HUAWEI_RCS_ENABLER);
    }

    private Context mContext;
    private CarrierConfigManager mCarrierConfigManager;

    private CaasConfigManager() {
    }

    public static CaasConfigManager getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CaasConfigManager();
            }
            return sInstance;
        }
    }

    public void init(Context context) {
        Log.i(TAG, "init");
        if (context != null) {
            // The application context is kept so the singleton holds no reference to a short-lived
            // component; a null context leaves any earlier one in place.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * get int config by key
     * @param key key
     * @param defVal default value
     * @return value
     */
    public int getIntConfig(String key, int defVal) {
        String val = getConfigByName(key);
        int ret = defVal;
        try {
            // A key with no value at any tier resolves to null, and parseInt then throws, so
            // defVal is returned. Example: "rcs_capability_provider" unset in carrier and store
            // resolves to "0" and returns 0.
            ret = Integer.parseInt(val);
        } catch (NumberFormatException e) {
            Log.e(TAG, "getIntConfig faild");
        }
        return ret;
    }

    /**
     * get string config by key
     * @param key key
     * @param defVal default value
     * @return value
     */
    public String getStringConfig(String key, String defVal) {
        String val = getConfigByName(key);
        // Null and empty both give defVal.
        return TextUtils.isEmpty(val) ? defVal : val;
    }

    /**
     * get boolean config by key
     * @param key key
     * @param defVal default value
     * @return value
     */
    public boolean isBooleanConfig(String key, boolean defVal) {
        String val = getConfigByName(key);
        // Only the exact lower-case strings match; "TRUE" or "1" fall through to defVal.
        if ("true".equals(val)) {
            return true;
        }

        if ("false".equals(val)) {
            return false;
        }
        return defVal;
    }

    // get config from CarrierConfig first, then local sp ,then defaults
    private String getConfigByName(String key) {
        // Returned unchanged for a null or empty key, so such keys give "" without any lookup.
        String val = "";
        if (key == null || key.isEmpty()) {
            return val;
        }

        val = getFromCarrierConfig(key);
        if (TextUtils.isEmpty(val)) {
            val = getFromLocalStore(key);
        }

        if (TextUtils.isEmpty(val)) {
            val = getFromDefaults(key);
        }
        return val;
    }


    private String getFromDefaults(String key) {
        return DEFAULT_CONFIG.getString(key);
    }

    private String getFromLocalStore(String key) {
        if (mContext == null) {
            Log.e(TAG, "getFromLocalStore failed, context is null");
            return "";
        }
        SharedPreferences sp = mContext.createDeviceProtectedStorageContext().
                getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Reads the same preferences file that CaasCarrierConfigChangeReceiver rewrites on carrier
        // config changes.
        return sp.getString(key, "");
    }

    private String getFromCarrierConfig(String key) {
        if (mContext == null) {
            MLog.e(TAG, "mContext is null, you need init first, return empty string!");
            return "";
        }

        // The service handle is fetched once and cached; a failed fetch is retried on the next
        // call.
        if (mCarrierConfigManager == null) {
            mCarrierConfigManager =
                    (CarrierConfigManager) mContext.getSystemService(Context.CARRIER_CONFIG_SERVICE);

            if (mCarrierConfigManager == null) {
                MLog.d(TAG, "mCarrierConfigManager is null ,return empty string!");
                return "";
            }
        }
        PersistableBundle carrierConfig = null;
        int defSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        // A SecurityException while reading the config leaves carrierConfig null, so the lookup
        // falls through to the local store.
        try {
            defSubId = getSubIdBySlotId(HwTelephonyManager.getDefault().getDefault4GSlotId());
            carrierConfig = mCarrierConfigManager.getConfigForSubId(defSubId);
        } catch (SecurityException e) {
            MLog.e(TAG, "getConfig error, SecurityException.");
        }
        if (carrierConfig == null) {
            MLog.e(TAG, "carrierConfig is null of %{public}d", defSubId);
            return "";
        }
        return carrierConfig.getString(key);
    }

    private int getSubIdBySlotId(int slotId) {
        // When the slot has several subscriptions, the first id is used.
        int[] subIds = SubscriptionManagerEx.getSubId(slotId);
        if (subIds == null || subIds.length <= 0) {
            // With no subscription in the slot, an invalid subscription id is returned.
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        return subIds[0];
    }
}
