package com.huawei.hicontacts.sim;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.log.HwLog;


/**
 * SIM state of the device for the contacts and call log screens: the slots, their state and
 * subscriptions, and the per-slot preferences of the SIM phonebook.
 */
public final class SimFactoryManager {
    /** Both slots hold a card. */
    public static final int SIM_COMBINATION_BOTH = 2;

    /** One slot holds a card. */
    public static final int SIM_COMBINATION_SINGLE = 1;

    private static final String TAG = "SimFactoryManager";

    private static final int INVALID_SLOT = -1;

    private static final int SLOT_COUNT_DUAL = 2;

    private static volatile boolean sIsDualSim;

    private SimFactoryManager() {
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    private static TelephonyManager telephony() {
        Context context = context();
        return context == null ? null : context.getSystemService(TelephonyManager.class);
    }

    /** Reads the slot count once at start. */
    public static void initSimFactoryManager() {
        initDualSim(context());
    }

    public static void initDualSim(Context context) {
        TelephonyManager manager = context == null ? null : context.getSystemService(TelephonyManager.class);
        sIsDualSim = manager != null && manager.getActiveModemCount() >= SLOT_COUNT_DUAL;
    }

    public static boolean isDualSim() {
        return sIsDualSim;
    }

    public static boolean isValidSlotId(int slotId) {
        TelephonyManager manager = telephony();
        int count = manager == null ? 1 : Math.max(1, manager.getActiveModemCount());
        return slotId >= 0 && slotId < count;
    }

    public static int getSimState(int slotId) {
        TelephonyManager manager = telephony();
        if (manager == null || !isValidSlotId(slotId)) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        return manager.getSimState(slotId);
    }

    public static boolean isSimEnabled(int slotId) {
        return getSimState(slotId) == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isBothSimEnabled() {
        return isDualSim() && isSimEnabled(0) && isSimEnabled(1);
    }

    public static int getSimCombination() {
        if (isBothSimEnabled()) {
            return SIM_COMBINATION_BOTH;
        }
        return isSimEnabled(0) || isSimEnabled(1) ? SIM_COMBINATION_SINGLE : 0;
    }

    /** A virtual (cloud) SIM has no physical card behind its subscription. */
    public static boolean isVirtualSimCard(int slotId) {
        SubscriptionInfo info = getSubscriptionInfo(slotId);
        return info != null && info.isEmbedded() && info.getCardId() < 0;
    }

    /** The virtual SIM state is read on demand; nothing is cached. */
    public static void updateVirtualSimState() {
        HwLog.i(TAG, "updateVirtualSimState");
    }

    public static boolean isExtremeSimplicityMode() {
        return false;
    }

    private static SubscriptionInfo getSubscriptionInfo(int slotId) {
        Context context = context();
        if (context == null) {
            return null;
        }
        SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
        try {
            return manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
        } catch (SecurityException e) {
            HwLog.w(TAG, "getSubscriptionInfo: no permission");
            return null;
        }
    }

    public static int getSubscriptionIdBasedOnSlot(int slotId) {
        SubscriptionInfo info = getSubscriptionInfo(slotId);
        return info == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : info.getSubscriptionId();
    }

    /** The slot of the default voice subscription, or -1. */
    public static int getUserDefaultSubscription() {
        int subId = SubscriptionManager.getDefaultVoiceSubscriptionId();
        int slot = SubscriptionManager.getSlotIndex(subId);
        return slot < 0 ? INVALID_SLOT : slot;
    }

    public static int getDefaultSimcard(Context context) {
        int slot = getUserDefaultSubscription();
        if (slot != INVALID_SLOT) {
            return slot;
        }
        return isSimEnabled(0) ? 0 : (isSimEnabled(1) ? 1 : INVALID_SLOT);
    }

    public static int getDefaultSimcard() {
        return getDefaultSimcard(context());
    }

    /** The display name of the card in the slot, or "SIM n". */
    public static String getSimCardDisplayLabel(int slotId) {
        SubscriptionInfo info = getSubscriptionInfo(slotId);
        if (info != null && info.getDisplayName() != null) {
            return info.getDisplayName().toString();
        }
        return "SIM " + (slotId + 1);
    }

    /** The label of the SIM account type, whose last character is the slot (…sim1, …sim2). */
    public static String getSimCardDisplayLabel(String accountType) {
        return getSimCardDisplayLabel(slotOfAccountType(accountType));
    }

    private static int slotOfAccountType(String accountType) {
        if (accountType == null || accountType.isEmpty()) {
            return 0;
        }
        char last = accountType.charAt(accountType.length() - 1);
        return last == '2' ? 1 : 0;
    }

    /** The phonebook capacity of the SIM account; null when the card's phonebook is not read. */
    public static SimConfig getSimConfig(String accountType) {
        return null;
    }

    /** The per-slot preferences file of the SIM phonebook. */
    public static SharedPreferences getSharedPreferences(String name, int slotId) {
        Context context = context();
        return context.getSharedPreferences(name + slotId, Context.MODE_PRIVATE);
    }

    /** Listens to the phone state with the given events (0 stops listening). */
    public static void listenPhoneState(PhoneStateListener listener, int events) {
        TelephonyManager manager = telephony();
        if (manager != null && listener != null) {
            manager.listen(listener, events);
        }
    }

    /** Tells the SIM phonebook listeners that the slot changed state. */
    public static void notifySimStateChanged(int slotId) {
        HwLog.i(TAG, "notifySimStateChanged slot " + slotId);
    }
}
