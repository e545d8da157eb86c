/*
 * Caches the carrier-config strings that name the VoLTE and VoWiFi icon types for two SIM slots,
 * and turns such a string into a drawable resource id, falling back to a caller-supplied default.
 * initImsConfigValue fills both slots on the calling thread. switchCardLoadCarrierConfigValue
 * reloads one slot in the background through LoadVolteVowifiConfig, which then calls every
 * registered ImsConfigChangeListener. The getters read the cached static fields, which stay empty
 * for a slot until it is loaded. Icon lookup lowercases the type and builds a resource name from
 * fixed prefixes and suffixes.
 */
package com.huawei.hicontacts.ims;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.huawei.hicontacts.hwsdk.ResourceUtilsF;
import com.huawei.hicontacts.log.HwLog;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.IntentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Optional;

public class ContactImsConfig {
    private static final String CALLLOG_PREFIX = "ic_contacts_calllog_";
    private static final String CARRIER_CONFIG_CHANGE_STATE = "carrierConfigChangeState";
    private static final int CARRIER_CONFIG_STATE_LOAD = 1;
    private static final String DUALCARD1_DIAL_PREFIX = "ic_contact_call_1_";
    private static final String DUALCARD2_DIAL_PREFIX = "ic_contact_call_2_";
    private static final String DUALCARD_DIAL_SUFFIX = "_dial_selector";
    private static final int NO_RESOURCE_ID = 0;
    public static final int SIM_ONE = 0;
    public static final int SIM_TWO = 1;
    private static final String SINGLE_DIAL_PREFIX = "dial_single_button_";
    private static final String SINGLE_DIAL_SUFFIX = "_back";
    public static final int SING_SIM = 2;
    private static final String TAG = "ContactImsConfig";
    /**
     * Per-slot cache: the Sub1 fields hold slot 0 and the Sub2 fields hold slot 1. They are
     * written only inside the synchronized init methods.
     */
    private static String mCalllogVolteConfigSub1 = "";
    private static String mCalllogVolteConfigSub2 = "";
    private static String mCalllogVowifiConfigSub1 = "";
    private static String mCalllogVowifiConfigSub2 = "";
    /**
     * Returned for unrecognised slots and as the task result. Nothing in this class reassigns it.
     */
    private static String mDefaultImsValue = "";
    private static String mDialerVolteConfigSub1 = "";
    private static String mDialerVolteConfigSub2 = "";
    private static String mDialerVowifiConfigSub1 = "";
    private static String mDialerVowifiConfigSub2 = "";
    /**
     * Listeners notified after each background reload. Adding, removing and iterating all happen
     * under the class lock.
     */
    private static ArrayList<ImsConfigChangeListener> sCarrierConfigChangeValueListenerArrayList = new ArrayList();

    public interface ImsConfigChangeListener {
        void onImsConfigChange();
    }

    /**
     * Reloads the cached config for one slot off the main thread. The context is held weakly so
     * that a pending task does not keep it alive. onPostExecute uses the returned string only to
     * pass it to super.
     */
    public static class LoadVolteVowifiConfig extends AsyncTask<Void, Void, String> {
        private int mSlotId;
        private WeakReference<Context> mWeakContext;

        public LoadVolteVowifiConfig(Context context, int slotId) {
            this.mSlotId = slotId;
            this.mWeakContext = new WeakReference(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            Context context = this.mWeakContext.get();
            // When the context has been collected, the reload is skipped, but onPostExecute still
            // notifies the listeners.
            if (context == null) {
                HwLog.w(ContactImsConfig.TAG, "Context has been released!");
                return ContactImsConfig.mDefaultImsValue;
            }
            switch (this.mSlotId) {
                case 0:
                    ContactImsConfig.initVolteVowifiConfigSub1(context, this.mSlotId);
                    break;
                case 1:
                    ContactImsConfig.initVolteVowifiConfigSub2(context, this.mSlotId);
                    break;
                // A slot of -1, which comes from a broadcast without a "phone" extra, lands here.
                // Nothing is reloaded, yet the listeners are still notified.
                default:
                    if (HwLog.IS_HWFLOW_ON) {
                        HwLog.i(ContactImsConfig.TAG, "No sim card to load volte&vowifi config.");
                        break;
                    }
                    break;
            }
            return ContactImsConfig.mDefaultImsValue;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            HwLog.d(ContactImsConfig.TAG, "Ims config has changed to refresh related data.");
            // AsyncTask runs onPostExecute on the main thread, so listeners receive
            // onImsConfigChange there.
            ContactImsConfig.notifyCarrierConfigValueChange();
        }
    }

    /**
     * Builds a slot-specific drawable name. For example, volteIcon "HD" on slot 0 gives
     * "ic_contact_call_1_hd_dial_selector", and on slot 2 (SING_SIM) gives
     * "dial_single_button_hd_back". Returns def when the context is null, the icon is empty, or
     * the lookup yields 0.
     */
    public static int getDialerCustomVolteVowifiIconRes(Context context, int def, String volteIcon, int simSlotId) {
        if (context == null || TextUtils.isEmpty(volteIcon)) {
            return def;
        }
        // Locale.ENGLISH keeps lowercasing independent of the device locale, for example the
        // Turkish dotted and dotless i, so the built names match resource names.
        String imsIcon = volteIcon.toLowerCase(Locale.ENGLISH);
        StringBuilder resDrawableNameStringBuilder = new StringBuilder();
        switch (simSlotId) {
            case 0:
                resDrawableNameStringBuilder.append(DUALCARD1_DIAL_PREFIX).append(imsIcon).append(DUALCARD_DIAL_SUFFIX);
                break;
            case 1:
                resDrawableNameStringBuilder.append(DUALCARD2_DIAL_PREFIX).append(imsIcon).append(DUALCARD_DIAL_SUFFIX);
                break;
            case 2:
                resDrawableNameStringBuilder.append(SINGLE_DIAL_PREFIX).append(imsIcon).append(SINGLE_DIAL_SUFFIX);
                break;
            // Other slot values append nothing to the name, and the lookup result alone decides
            // whether def is returned.
            default:
                if (HwLog.IS_HWFLOW_ON) {
                    HwLog.i(TAG, "Parse dialer volte&vowifi failed, custIconRes = " + def);
                    break;
                }
                break;
        }
        int custIconRes = ResourceUtilsF.getInternalDrawable(context.getResources(), resDrawableNameStringBuilder.toString());
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getDialerCustomVolteVowifiIconRes custIconRes = " + custIconRes);
        }
        // A result of 0 means no drawable with that name was found.
        return custIconRes == 0 ? def : custIconRes;
    }

    public static int getCalllogCustomVolteVowifiIconRes(Context context, int def, String volteIcon) {
        if (context == null || TextUtils.isEmpty(volteIcon)) {
            return def;
        }
        String imsIcon = volteIcon.toLowerCase(Locale.ENGLISH);
        // Example: "VoLTE" becomes "ic_contacts_calllog_volte". The literal duplicates
        // CALLLOG_PREFIX.
        int custIconRes = ResourceUtilsF.getInternalDrawable(context.getResources(), "ic_contacts_calllog_" + imsIcon);
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "getCalllogCustomVolteVowifiIconRes custIconRes = " + custIconRes);
        }
        return custIconRes == 0 ? def : custIconRes;
    }

    /**
     * Reads all four icon-type keys for the slot, each defaulting to "" when the key is absent. It
     * shares the class lock with the listener methods, so a reload and a notification never
     * overlap.
     */
    private static synchronized void initVolteVowifiConfigSub1(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "initVolteVowifiConfig slotId=" + slotId);
        }
        mCalllogVolteConfigSub1 = getStringFromCarrierConfig(context, "carrier_volte_calllog_icon_type", slotId, "");
        mCalllogVowifiConfigSub1 = getStringFromCarrierConfig(context, "carrier_vowifi_calllog_icon_type", slotId, "");
        mDialerVolteConfigSub1 = getStringFromCarrierConfig(context, "carrier_volte_dialer_icon_type", slotId, "");
        mDialerVowifiConfigSub1 = getStringFromCarrierConfig(context, "carrier_vowifi_dialer_icon_type", slotId, "");
    }

    private static synchronized void initVolteVowifiConfigSub2(Context context, int slotId) {
        if (HwLog.IS_HWFLOW_ON) {
            HwLog.i(TAG, "initVolteVowifiConfig slotId=" + slotId);
        }
        mCalllogVolteConfigSub2 = getStringFromCarrierConfig(context, "carrier_volte_calllog_icon_type", slotId, "");
        mCalllogVowifiConfigSub2 = getStringFromCarrierConfig(context, "carrier_vowifi_calllog_icon_type", slotId, "");
        mDialerVolteConfigSub2 = getStringFromCarrierConfig(context, "carrier_volte_dialer_icon_type", slotId, "");
        mDialerVowifiConfigSub2 = getStringFromCarrierConfig(context, "carrier_vowifi_dialer_icon_type", slotId, "");
    }

    public static String getDialerVolteConfig(int slotId) {
        switch (slotId) {
            case 0:
                return mDialerVolteConfigSub1;
            case 1:
                return mDialerVolteConfigSub2;
            default:
                return mDefaultImsValue;
        }
    }

    public static String getDialerVowifiConfig(int slotId) {
        switch (slotId) {
            case 0:
                return mDialerVowifiConfigSub1;
            case 1:
                return mDialerVowifiConfigSub2;
            default:
                return mDefaultImsValue;
        }
    }

    public static String getCalllogVolteConfig(int slotId) {
        switch (slotId) {
            case 0:
                return mCalllogVolteConfigSub1;
            case 1:
                return mCalllogVolteConfigSub2;
            default:
                return mDefaultImsValue;
        }
    }

    public static String getCalllogVowifiConfig(int slotId) {
        switch (slotId) {
            case 0:
                return mCalllogVowifiConfigSub1;
            case 1:
                return mCalllogVowifiConfigSub2;
            default:
                return mDefaultImsValue;
        }
    }

    /**
     * Maps the slot to its subscription id and fetches that subscription's carrier bundle. The
     * value is read only when the bundle exists and contains the key; otherwise defaultValue is
     * returned.
     */
    private static String getStringFromCarrierConfig(Context context, String configKey, int slotId, String defaultValue) {
        String value = defaultValue;
        Optional<PersistableBundle> config = CommonUtilMethods.getCarrierConfig(context, SimFactoryManager.getSubscriptionIdBasedOnSlot(slotId));
        if (config.isPresent()) {
            PersistableBundle persistableBundle = config.get();
            // Checking that the key is present first means a missing key yields defaultValue.
            if (!(persistableBundle == null || persistableBundle.get(configKey) == null)) {
                value = BundleHelper.getSafeString(persistableBundle, configKey, defaultValue);
            }
        }
        return value;
    }

    /**
     * The slot comes from the intent's "phone" extra, which is -1 when absent. Tasks run on a
     * thread pool, so reloads for different slots can proceed in parallel.
     */
    public static void switchCardLoadCarrierConfigValue(Context context, Intent intent) {
        if (intent == null || context == null) {
            HwLog.w(TAG, "switchCardLoadCarrierConfigValue error");
            return;
        }
        new LoadVolteVowifiConfig(context, IntentHelper.getIntExtra(intent, "phone", -1)).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Loads both slots synchronously on the caller's thread and, unlike the async path, notifies
     * no listeners.
     */
    public static void initImsConfigValue(Context context) {
        if (context != null) {
            HwLog.i(TAG, false, "Initialize ims config value");
            initVolteVowifiConfigSub1(context, 0);
            initVolteVowifiConfigSub2(context, 1);
        }
    }

    /**
     * Null is ignored. Duplicates are kept, so a listener added twice is called twice, and each
     * remove drops only one occurrence.
     */
    public static synchronized void addCarrierConfigValueChangeListener(ImsConfigChangeListener changeListener) {
        if (changeListener != null) {
            sCarrierConfigChangeValueListenerArrayList.add(changeListener);
        }
    }

    public static synchronized void removeCarrierConfigValueChangeListener(ImsConfigChangeListener changeListener) {
        sCarrierConfigChangeValueListenerArrayList.remove(changeListener);
    }

    /**
     * Iterates the live list while holding the class lock. A listener must therefore not add or
     * remove listeners from inside onImsConfigChange.
     */
    private static synchronized void notifyCarrierConfigValueChange() {
        Iterator<ImsConfigChangeListener> iterator = sCarrierConfigChangeValueListenerArrayList.iterator();
        while (iterator.hasNext()) {
            iterator.next().onImsConfigChange();
        }
    }
}
