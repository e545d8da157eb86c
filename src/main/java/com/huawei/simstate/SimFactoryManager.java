package com.huawei.simstate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.huawei.contacts.standardlib.log.Log;

import java.util.Locale;

/**
 * The SIM cards of the device as the dialer, contacts and messages see them: how many slots,
 * which hold a ready card, the subscription of each slot, and the state of calls on them. Reads
 * the plain TelephonyManager and SubscriptionManager of each slot.
 */
public final class SimFactoryManager {
    private static final String TAG = "SimFactoryManager";

    private static final int SLOT_ONE = 0;

    private static final int SLOT_TWO = 1;

    private static final int SLOT_COUNT = 2;

    private static final int INVALID_VALUE = -1;

    private static final String CHINA_ISO = "cn";

    /**
     * Combination of card kinds reported by getSimCombination: no card, one card, two cards.
     */
    private static final int SIM_COMBINATION_NONE = 0;

    private static final int SIM_COMBINATION_SINGLE = 1;

    private static final int SIM_COMBINATION_DUAL = 2;

    private static final String EXTREME_SIMPLICITY_MODE = "simple_mode_state";

    private static final String KEY_SIM_ACTIVATION = "sim_activation_status_";

    private SimFactoryManager() {
    }

    /**
     * Whether the device has two SIM slots.
     *
     * @return true for a dual-SIM device
     */
    public static boolean isDualSim() {
        return getSlotCount() >= SLOT_COUNT;
    }

    private static int getSlotCount() {
        Context context = com.huawei.base.utils.AppHolder.getInstance().getContext();
        TelephonyManager manager = context != null ? context.getSystemService(TelephonyManager.class) : null;
        return manager != null ? manager.getActiveModemCount() : 1;
    }

    public static boolean isMultiSimDsda(Context context) {
        return false;
    }

    public static boolean isValidSlotId(int slotId) {
        return slotId >= SLOT_ONE && slotId < Math.max(getSlotCount(), 1);
    }

    /**
     * A slot id that belongs to a virtual (cloud) SIM; plain devices have none.
     *
     * @param slotId the slot
     * @return false
     */
    public static boolean isVirtualSimCard(int slotId) {
        return false;
    }

    public static void updateVirtualSimState(Context context) {
        Log.info(TAG, "updateVirtualSimState: no virtual SIM");
    }

    private static TelephonyManager getTelephonyManager(Context context, int slotId) {
        if (context == null) {
            return null;
        }
        TelephonyManager manager = context.getSystemService(TelephonyManager.class);
        if (manager == null || slotId < 0) {
            return manager;
        }
        int subId = getSubscriptionIdBasedOnSlot(context, slotId);
        // An empty slot gets no manager; a card whose subscription cannot be read keeps the default.
        return subId >= 0 ? manager.createForSubscriptionId(subId)
            : (isSimCardPresent(context, slotId) ? manager : null);
    }

    private static boolean hasPhoneStatePermission(Context context) {
        return context != null && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The SIM state of a slot, one of TelephonyManager.SIM_STATE_*.
     *
     * @param context Context
     * @param slotId the slot
     * @return the state; SIM_STATE_UNKNOWN when it cannot be read
     */
    public static int getSimState(Context context, int slotId) {
        TelephonyManager manager = context != null ? context.getSystemService(TelephonyManager.class) : null;
        if (manager == null) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        try {
            return manager.getSimState(slotId);
        } catch (RuntimeException e) {
            Log.error(TAG, "getSimState failed");
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    public static boolean isSimCardPresent(Context context, int slotId) {
        int state = getSimState(context, slotId);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isSIM1CardPresent(Context context) {
        return isSimCardPresent(context, SLOT_ONE);
    }

    public static boolean isSIM2CardPresent(Context context) {
        return isDualSim() && isSimCardPresent(context, SLOT_TWO);
    }

    public static boolean checkSIM1CardPresentState(Context context) {
        return isSIM1CardPresent(context);
    }

    public static boolean checkSIM2CardPresentState(Context context) {
        return isSIM2CardPresent(context);
    }

    /**
     * Whether a slot holds a card, or for slot -1 whether any slot does.
     *
     * @param context Context
     * @param slotId the slot, or -1
     * @return true when a card is there
     */
    public static boolean hasIccCard(Context context, int slotId) {
        if (slotId == INVALID_VALUE) {
            return isSIM1CardPresent(context) || isSIM2CardPresent(context);
        }
        return isSimCardPresent(context, slotId);
    }

    /**
     * Whether the card of a slot is ready for use.
     *
     * @param context Context
     * @param slotId the slot
     * @return true when ready
     */
    public static boolean isSimEnabled(Context context, int slotId) {
        return getSimState(context, slotId) == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isBothSimEnabled(Context context) {
        return isDualSim() && isSimEnabled(context, SLOT_ONE) && isSimEnabled(context, SLOT_TWO);
    }

    /**
     * How many cards the device holds.
     *
     * @param context Context
     * @return 0 none, 1 one, 2 two
     */
    public static int getSimCombination(Context context) {
        int count = (isSIM1CardPresent(context) ? 1 : 0) + (isSIM2CardPresent(context) ? 1 : 0);
        return count == 0 ? SIM_COMBINATION_NONE : (count == 1 ? SIM_COMBINATION_SINGLE : SIM_COMBINATION_DUAL);
    }

    /**
     * The subscription id of the card in a slot.
     *
     * @param context Context
     * @param slotId the slot
     * @return the subscription id, or -1
     */
    @SuppressLint("MissingPermission")
    public static int getSubscriptionIdBasedOnSlot(Context context, int slotId) {
        if (!hasPhoneStatePermission(context)) {
            return INVALID_VALUE;
        }
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        if (manager == null) {
            return INVALID_VALUE;
        }
        try {
            SubscriptionInfo info = manager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            return info != null ? info.getSubscriptionId() : INVALID_VALUE;
        } catch (RuntimeException e) {
            Log.error(TAG, "getSubscriptionIdBasedOnSlot failed");
            return INVALID_VALUE;
        }
    }

    /**
     * The SIM slot that holds a subscription.
     *
     * @param subId the subscription id
     * @return the slot index, or -1 for an invalid or inactive subscription
     */
    public static int getSlotidBasedOnSubscription(int subId) {
        if (!SubscriptionManager.isValidSubscriptionId(subId)) {
            return INVALID_VALUE;
        }
        int slotId = SubscriptionManager.getSlotIndex(subId);
        return slotId == SubscriptionManager.INVALID_SIM_SLOT_INDEX ? INVALID_VALUE : slotId;
    }

    /**
     * The slot of the default voice subscription.
     *
     * @return the slot, 0 when none is set
     */
    public static int getUserDefaultSubscription() {
        int subId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        int slot = SubscriptionManager.getSlotIndex(subId);
        return slot >= 0 ? slot : SLOT_ONE;
    }

    public static int getDefaultSubscription(Context context) {
        return getUserDefaultSubscription();
    }

    /**
     * The slot calls go out on by default.
     *
     * @param context Context
     * @return the slot, 0 when none is set
     */
    public static int getDefaultSimcard(Context context) {
        return getUserDefaultSubscription();
    }

    /**
     * The card's country code.
     *
     * @param context Context
     * @param slotId the slot
     * @return the ISO country, lower case, or empty
     */
    public static String getSimCountryIso(Context context, int slotId) {
        TelephonyManager manager = getTelephonyManager(context, slotId);
        String iso = manager != null ? manager.getSimCountryIso() : null;
        return iso != null ? iso.toLowerCase(Locale.ROOT) : "";
    }

    /**
     * Whether a card of a Chinese operator is inserted.
     *
     * @param context Context
     * @return true when one is
     */
    public static boolean hasChinaSimCard(Context context) {
        for (int slot = SLOT_ONE; slot < SLOT_COUNT; slot++) {
            if (isSimCardPresent(context, slot) && CHINA_ISO.equals(getSimCountryIso(context, slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the card of a slot is roaming.
     *
     * @param context Context
     * @param slotId the slot
     * @return true when roaming
     */
    public static boolean isNetworkRoaming(Context context, int slotId) {
        TelephonyManager manager = getTelephonyManager(context, slotId);
        return manager != null && manager.isNetworkRoaming();
    }

    public static boolean isCdma(Context context, int slotId) {
        TelephonyManager manager = getTelephonyManager(context, slotId);
        return manager != null && manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /**
     * Whether a call is off hook on a slot.
     *
     * @param context Context
     * @param slotId the slot
     * @return true during a call
     */
    @SuppressLint("MissingPermission")
    public static boolean phoneIsOffhook(Context context, int slotId) {
        if (!hasPhoneStatePermission(context)) {
            return false;
        }
        TelephonyManager manager = getTelephonyManager(context, slotId);
        return manager != null && manager.getCallStateForSubscription() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    @SuppressLint("MissingPermission")
    public static boolean phoneIsInUse(Context context) {
        if (!hasPhoneStatePermission(context)) {
            return false;
        }
        TelephonyManager manager = context.getSystemService(TelephonyManager.class);
        return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Listens to the phone state of a slot.
     *
     * @param context Context
     * @param listener the listener
     * @param events PhoneStateListener.LISTEN_* flags, 0 to stop
     */
    public static void listenPhoneState(Context context, PhoneStateListener listener, int events) {
        TelephonyManager manager = context != null ? context.getSystemService(TelephonyManager.class) : null;
        if (manager != null && listener != null) {
            manager.listen(listener, events);
        }
    }

    /**
     * The IMEI or MEID of a slot.
     *
     * @param context Context
     * @param slotId the slot
     * @return the id, or empty when it may not be read
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context, int slotId) {
        try {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            String id = manager != null ? manager.getImei(slotId) : null;
            return id != null ? id : "";
        } catch (RuntimeException e) {
            Log.error(TAG, "getDeviceId not allowed");
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMeid(Context context, int slotId) {
        try {
            TelephonyManager manager = context.getSystemService(TelephonyManager.class);
            String id = manager != null ? manager.getMeid(slotId) : null;
            return id != null ? id : "";
        } catch (RuntimeException e) {
            Log.error(TAG, "getMeid not allowed");
            return "";
        }
    }

    /**
     * The pseudo ESN of a slot; plain Android does not report one.
     *
     * @param context Context
     * @param slotId the slot
     * @return empty
     */
    public static String getPesn(Context context, int slotId) {
        return "";
    }

    public static String[] getDualIMEIs(Context context) {
        return new String[] {getDeviceId(context, SLOT_ONE), getDeviceId(context, SLOT_TWO)};
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber(Context context, int slotId) {
        try {
            TelephonyManager manager = getTelephonyManager(context, slotId);
            String serial = manager != null ? manager.getSimSerialNumber() : null;
            return serial != null ? serial : "";
        } catch (RuntimeException e) {
            Log.error(TAG, "getSimSerialNumber not allowed");
            return "";
        }
    }

    /**
     * Reads the sizes of the card's contact records; plain Android does not expose them, so this
     * only logs the request.
     *
     * @param context Context
     * @param slotId the slot
     */
    public static void getSimRecordsSize(Context context, int slotId) {
        Log.info(TAG, "getSimRecordsSize slot " + slotId);
    }

    /**
     * Whether the launcher runs in the simple mode for elderly users.
     *
     * @param context Context
     * @return true in that mode
     */
    public static boolean isExtremeSimplicityMode(Context context) {
        return context != null
            && Settings.System.getInt(context.getContentResolver(), EXTREME_SIMPLICITY_MODE, 0) == 1;
    }

    /**
     * The preferences of a card, one file per subscription.
     *
     * @param context Context
     * @param name base name of the file
     * @param subId the subscription
     * @return the preferences
     */
    public static SharedPreferences getSharedPreferences(Context context, String name, int subId) {
        return context.getSharedPreferences(name + subId, Context.MODE_PRIVATE);
    }

    /**
     * Stores whether the card of a subscription was activated; a negative status stores nothing.
     *
     * @param context Context
     * @param prefs preferences of the card
     * @param subId the subscription
     * @param status activation status
     */
    public static void updateSimActivationStatus(Context context, SharedPreferences prefs, int subId, int status) {
        if (prefs == null || status < 0) {
            return;
        }
        prefs.edit().putInt(KEY_SIM_ACTIVATION + subId, status).apply();
    }

    /**
     * Reads the SIM state again after the phone permission was granted.
     *
     * @param context Context
     */
    public static void reLoadSimState(Context context) {
        notifySimStateChanged(context, INVALID_VALUE);
    }

    /**
     * A SIM changed: the cached card names of the slot (of both for -1) are dropped and read again.
     *
     * @param context Context
     * @param slotId the slot, or -1
     */
    public static void notifySimStateChanged(Context context, int slotId) {
        Log.info(TAG, "notifySimStateChanged slot " + slotId);
        if (slotId == INVALID_VALUE) {
            SimStateUtils.purgeSimCardName(SLOT_ONE);
            SimStateUtils.purgeSimCardName(SLOT_TWO);
        } else {
            SimStateUtils.purgeSimCardName(slotId);
        }
        if (context != null) {
            SimStateUtils.setSimcardName(context);
        }
    }
}
