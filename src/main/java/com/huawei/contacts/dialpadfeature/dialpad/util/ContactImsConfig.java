/*
 * Caches, for each of two SIM slots, the carrier-config strings that name custom VoLTE and VoWiFi
 * icon types for the call log and the dialer, and turns those type names into drawable resource
 * ids. initImsConfigValue fills both slots on the caller's thread.
 * switchCardLoadCarrierConfigValue reloads one slot on a background task and then calls
 * onImsConfigChange on every registered listener. The dialer getters reload a slot lazily when its
 * cached value is empty, storing "IMS" for a missing key. Writes to the caches and to the listener
 * list go through synchronized static methods that share the class lock.
 */
package com.huawei.contacts.dialpadfeature.dialpad.util;



import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.ResourceUtilsF;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.simstate.SimFactoryManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ContactImsConfig {
    private static final String CALLLOG_PREFIX = "ic_contacts_calllog_";
    private static final String DUALCARD1_DIAL_PREFIX = "ic_contact_call_1_";
    private static final String DUALCARD2_DIAL_PREFIX = "ic_contact_call_2_";
    private static final String DUALCARD_DIAL_SUFFIX = "_dial_selector";
    /**
     * A lookup result equal to this means no drawable was found, so the icon methods hand back the
     * caller's defaultResId instead.
     */
    private static final int NO_RESOURCE_ID = 0;
    private static final String SINGLE_DIAL_PREFIX = "dial_single_button_";
    private static final String SINGLE_DIAL_SUFFIX = "_back";
    /**
     * SIM_ONE and SIM_TWO serve both as slot ids and as dial button types; SING_SIM is only used
     * as a dial button type, and any other slot id falls through to sDefaultImsValue.
     */
    public static final int SIM_ONE = 0;
    public static final int SIM_TWO = 1;
    public static final int SING_SIM = 2;
    private static final String TAG = "ContactImsConfig";
    /**
     * The class lock guards every add, remove and notify. A listener registered twice is kept
     * twice and is notified twice.
     */
    private static ArrayList<ImsConfigChangeListener> sCarrierConfigChangeValueListenerArrayList;
    /**
     * These caches start empty and stay empty for a slot until one of the loaders has run for it.
     */
    private static String sCalllogVolteConfigSub1 = "";
    private static String sCalllogVolteConfigSub2 = "";
    private static String sCalllogVowifiConfigSub1 = "";
    private static String sCalllogVowifiConfigSub2 = "";
    /**
     * Returned for any slot other than 0 or 1 and as the background task's result; nothing shown
     * here assigns it after initialization.
     */
    private static String sDefaultImsValue = "";
    private static String sDialerVolteConfigSub1 = "";
    private static String sDialerVolteConfigSub2 = "";
    private static String sDialerVowifiConfigSub1 = "";
    private static String sDialerVowifiConfigSub2 = "";

    static {
        sCarrierConfigChangeValueListenerArrayList = new ArrayList<>();
    }

    public static String getDefaultImsValue() {
        return sDefaultImsValue;
    }

    /**
     * A null listener is ignored rather than stored, so notify never has to check for null
     * entries.
     */
    public static synchronized void addCarrierConfigValueChangeListener(ImsConfigChangeListener imsConfigChangeListener) {
        if (imsConfigChangeListener != null) {
            sCarrierConfigChangeValueListenerArrayList.add(imsConfigChangeListener);
        }
    }

    /**
     * Missing keys are cached as "" here, not "IMS". Because of that, the dialer getters will
     * later reload this slot once with the "IMS" default.
     */
    private static synchronized void initVolteVowifiConfigSub1(Context context, int slotId) {
        Log.info(TAG, "initVolteVowifiConfig dialpadFeature slotId=" + slotId);
        sCalllogVolteConfigSub1 = getStringFromCarrierConfig(context, "carrier_volte_calllog_icon_type", slotId, "");
        sCalllogVowifiConfigSub1 = getStringFromCarrierConfig(context, "carrier_vowifi_calllog_icon_type", slotId, "");
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context, "carrier_volte_dialer_icon_type", slotId, "");
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context, "carrier_vowifi_dialer_icon_type", slotId, "");
    }

    private static synchronized void initVolteVowifiConfigSub2(Context context, int slotId) {
        Log.info(TAG, "initVolteVowifiConfig dialpadFeature slotId=" + slotId);
        sCalllogVolteConfigSub2 = getStringFromCarrierConfig(context, "carrier_volte_calllog_icon_type", slotId, "");
        sCalllogVowifiConfigSub2 = getStringFromCarrierConfig(context, "carrier_vowifi_calllog_icon_type", slotId, "");
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context, "carrier_volte_dialer_icon_type", slotId, "");
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context, "carrier_vowifi_dialer_icon_type", slotId, "");
    }

    public static void initImsConfigSlot1(Context context, int slotId) {
        initVolteVowifiConfigSub1(context, slotId);
    }

    public static void initImsConfigSlot2(Context context, int slotId) {
        initVolteVowifiConfigSub2(context, slotId);
    }

    /**
     * Calls listeners synchronously on the calling thread; the background task calls this from
     * onPostExecute.
     */
    public static void notifyImsConfigChanged() {
        notifyCarrierConfigValueChange();
    }

    private static synchronized void notifyCarrierConfigValueChange() {
        Iterator<ImsConfigChangeListener> it = sCarrierConfigChangeValueListenerArrayList.iterator();
        while (it.hasNext()) {
            it.next().onImsConfigChange();
        }
    }

    /**
     * Removes only the first entry equal to the argument. A listener that is not registered, or a
     * null one, leaves the list unchanged.
     */
    public static synchronized void removeCarrierConfigValueChangeListener(ImsConfigChangeListener imsConfigChangeListener) {
        sCarrierConfigChangeValueListenerArrayList.remove(imsConfigChangeListener);
    }

    /**
     * Returns defaultValue when there is no carrier bundle or the key is absent. A key that exists with a
     * non-string value also comes back as defaultValue, because getString falls back to its default.
     */
    private static String getStringFromCarrierConfig(Context context, String key, int slotId, String defaultValue) {
        // Maps the slot to its subscription id before fetching that subscription's bundle; an
        // empty Optional becomes null and leads to defaultValue.
        BaseBundle carrierConfig = CommonUtilMethods.getCarrierConfig(context, SimFactoryManager.getSubscriptionIdBasedOnSlot(context, slotId)).orElse(null);
        if (carrierConfig == null || carrierConfig.get(key) == null) {
            return defaultValue;
        }
        String string = carrierConfig.getString(key, defaultValue);
        Log.info(TAG, "getStringFromCarrierConfig dialpadFeature imsConfigValue=" + string);
        return string;
    }

    /**
     * Returns the fallback resource defaultResId when the context is null, the type is empty, or no drawable
     * matches. For example, type "VoLTE" looks up "ic_contacts_calllog_volte".
     */
    public static int getCalllogCustomVolteVowifiIconRes(Context context, int defaultResId, String iconType) {
        if (context == null || TextUtils.isEmpty(iconType)) {
            return defaultResId;
        }
        // Lowercasing with Locale.ENGLISH keeps the resource name independent of the device
        // language, for example the Turkish dotless i.
        int internalDrawable = ResourceUtilsF.getInternalDrawable(
                context.getResources(), CALLLOG_PREFIX + iconType.toLowerCase(Locale.ENGLISH));
        Log.info(TAG, "getCalllogCustomVolteVowifiIconRes custIconRes = " + internalDrawable);
        return internalDrawable == NO_RESOURCE_ID ? defaultResId : internalDrawable;
    }

    /**
     * Unlike the dialer getters this never loads on demand, so it returns "" until
     * initImsConfigValue or a slot reload has run. Slot 0 reads the Sub1 cache, slot 1 the Sub2
     * cache, and any other slot sDefaultImsValue.
     */
    public static String getCalllogVolteConfig(int slotId) {
        if (slotId == SIM_ONE) {
            return sCalllogVolteConfigSub1;
        }
        if (slotId != SIM_TWO) {
            return sDefaultImsValue;
        }
        return sCalllogVolteConfigSub2;
    }

    public static String getCalllogVowifiConfig(int slotId) {
        if (slotId == SIM_ONE) {
            return sCalllogVowifiConfigSub1;
        }
        if (slotId != SIM_TWO) {
            return sDefaultImsValue;
        }
        return sCalllogVowifiConfigSub2;
    }

    /**
     * "IMS" is the placeholder that the lazy loaders store when the key is missing, so it means no
     * custom icon. dialButtonType picks the name pattern: 0 gives "ic_contact_call_1_<type>_dial_selector", 1
     * gives "ic_contact_call_2_<type>_dial_selector" and 2 gives "dial_single_button_<type>_back".
     */
    public static int getDialerCustomVolteVowifiIconRes(Context context, int defaultResId, String iconType, int dialButtonType) {
        if (context == null || TextUtils.isEmpty(iconType) || "IMS".equals(iconType)) {
            return defaultResId;
        }
        StringBuilder sb = new StringBuilder();
        if (dialButtonType == SIM_ONE) {
            sb.append(DUALCARD1_DIAL_PREFIX);
            sb.append(iconType.toLowerCase(Locale.ENGLISH));
            sb.append(DUALCARD_DIAL_SUFFIX);
        } else if (dialButtonType == SIM_TWO) {
            sb.append(DUALCARD2_DIAL_PREFIX);
            sb.append(iconType.toLowerCase(Locale.ENGLISH));
            sb.append(DUALCARD_DIAL_SUFFIX);
        } else if (dialButtonType != SING_SIM) {
            Log.info(TAG, "Parse dialer volte&vowifi failed, dialpadFeature custIconRes = " + defaultResId);
        } else {
            sb.append(SINGLE_DIAL_PREFIX);
            sb.append(iconType.toLowerCase(Locale.ENGLISH));
            sb.append(SINGLE_DIAL_SUFFIX);
        }
        int internalDrawable = ResourceUtilsF.getInternalDrawable(context.getResources(), sb.toString());
        Log.info(TAG, "getDialerCustomVolteVowifiIconRes dialpadFeature custIconRes = " + internalDrawable);
        return internalDrawable == NO_RESOURCE_ID ? defaultResId : internalDrawable;
    }

    public static String getDialerVolteConfig(Context context, int slotId) {
        if (slotId == SIM_ONE) {
            // Example: slot 0 before any load holds "", so the reload runs. If the carrier lacks
            // the key, the field becomes "IMS", and later calls return "IMS" without reloading.
            if (TextUtils.isEmpty(sDialerVolteConfigSub1) && !"IMS".equals(sDialerVolteConfigSub1)) {
                // Reloads both the VoLTE and VoWiFi dialer types for slot 0 under the class
                // lock, so it does not interleave with initVolteVowifiConfigSub1 on the background task.
                getDialerVolteVowifiConfigSub1(context, 0);
            }
            return sDialerVolteConfigSub1;
        } else if (slotId != SIM_TWO) {
            return sDefaultImsValue;
        } else {
            if (TextUtils.isEmpty(sDialerVolteConfigSub2) && !"IMS".equals(sDialerVolteConfigSub2)) {
                // Slot 1 is passed as a constant here, matching the branch's SIM_TWO test.
                getDialerVolteVowifiConfigSub2(context, 1);
            }
            return sDialerVolteConfigSub2;
        }
    }

    /**
     * Uses "IMS" as the default, where the init loaders use "". It also overwrites both dialer
     * fields together, so a lazy VoLTE reload refreshes the cached VoWiFi type for the same slot.
     */
    private static synchronized void getDialerVolteVowifiConfigSub1(Context context, int slotId) {
        Log.info(TAG, "getDialerVolteVowifiConfigSub1 dialpadFeature slotId=" + slotId);
        sDialerVolteConfigSub1 = getStringFromCarrierConfig(context, "carrier_volte_dialer_icon_type", slotId, "IMS");
        sDialerVowifiConfigSub1 = getStringFromCarrierConfig(context, "carrier_vowifi_dialer_icon_type", slotId, "IMS");
    }

    private static synchronized void getDialerVolteVowifiConfigSub2(Context context, int slotId) {
        Log.info(TAG, "getDialerVolteVowifiConfigSub2 dialpadFeature slotId=" + slotId);
        sDialerVolteConfigSub2 = getStringFromCarrierConfig(context, "carrier_volte_dialer_icon_type", slotId, "IMS");
        sDialerVowifiConfigSub2 = getStringFromCarrierConfig(context, "carrier_vowifi_dialer_icon_type", slotId, "IMS");
    }

    /**
     * Same lazy reload as getDialerVolteConfig, keyed on the VoWiFi field; either getter triggers
     * the shared reload of both dialer types.
     */
    public static String getDialerVowifiConfig(Context context, int slotId) {
        if (slotId == SIM_ONE) {
            if (TextUtils.isEmpty(sDialerVowifiConfigSub1) && !"IMS".equals(sDialerVowifiConfigSub1)) {
                getDialerVolteVowifiConfigSub1(context, 0);
            }
            return sDialerVowifiConfigSub1;
        } else if (slotId != SIM_TWO) {
            return sDefaultImsValue;
        } else {
            if (TextUtils.isEmpty(sDialerVowifiConfigSub2) && !"IMS".equals(sDialerVowifiConfigSub2)) {
                getDialerVolteVowifiConfigSub2(context, 1);
            }
            return sDialerVowifiConfigSub2;
        }
    }

    /**
     * Loads slot 0, then slot 1, on the calling thread. It does not notify listeners; a null
     * context returns before touching any cache.
     */
    public static void initImsConfigValue(Context context) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "Initialize dialpadfeature ims config value");
        initVolteVowifiConfigSub1(context, 0);
        initVolteVowifiConfigSub2(context, 1);
    }

    public static void switchCardLoadCarrierConfigValue(Context context, Intent intent) {
        if (intent == null || context == null) {
            Log.warn(TAG, "dialpadFeature switchCardLoadCarrierConfigValue error");
            return;
        }
        // The slot comes from the "phone" extra, with -1 when the extra is absent. The task then
        // loads nothing for -1, but it still notifies listeners.
        int intExtra = IntentHelper.getIntExtra(intent, "phone", -1);
        Log.info(TAG, "dialpadFeature switchCardLoadCarrierConfigValue slotId=" + intExtra);
        // AsyncTask runs the carrier-config reads off the calling thread, then runs onPostExecute
        // to notify listeners.
        new LoadVolteVowifiConfig(context, intExtra)
                .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, null);
    }

    public interface ImsConfigChangeListener {
        void onImsConfigChange();
    }

    /**
     * Holds the context through a WeakReference, so a pending task does not keep it from being
     * collected.
     */
    public static class LoadVolteVowifiConfig extends AsyncTask<Void, Void, String> {
        private WeakReference<Context> mContextRefe;
        private int mSlotId;

        public LoadVolteVowifiConfig(Context context, int slotId) {
            this.mSlotId = slotId;
            this.mContextRefe = new WeakReference<>(context);
        }

        @Override
        public String doInBackground(Void... voidArr) {
            // If the context is already collected, the slot is left unloaded, but onPostExecute
            // still runs and notifies listeners.
            if (this.mContextRefe.get() == null) {
                Log.warn(ContactImsConfig.TAG, "DialpadFeature context has been released!");
                return ContactImsConfig.getDefaultImsValue();
            }
            int slotId = this.mSlotId;
            if (slotId == SIM_ONE) {
                ContactImsConfig.initImsConfigSlot1(this.mContextRefe.get(), this.mSlotId);
            } else if (slotId != SIM_TWO) {
                Log.info(ContactImsConfig.TAG, "No sim card to load dialpadFeature volte&vowifi config.");
            } else {
                ContactImsConfig.initImsConfigSlot2(this.mContextRefe.get(), this.mSlotId);
            }
            // The string result is not used for anything beyond being passed to
            // super.onPostExecute.
            return ContactImsConfig.getDefaultImsValue();
        }

        /**
         * AsyncTask calls this on the main thread, so every onImsConfigChange callback runs there.
         */
        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            Log.debug(ContactImsConfig.TAG, "Ims dialpadFeature config has changed to refresh related data.");
            ContactImsConfig.notifyImsConfigChanged();
        }
    }
}
