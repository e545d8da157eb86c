/*
 * Most queries go through telephony(), which takes Android's TelephonyManager from the current
 * application, narrowed to the subscription when its id is valid, and gives null when there is no
 * application. Fixed answers stand in for the maker-only features: false for eUICC, IMS
 * registration, virtual SIM and Wi-Fi calling, null for PESN and IMPU, and an invalid id for the
 * virtual SIM's subscription. The platform checks only look at the start of Build.HARDWARE.
 */
package android.telephony;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Build;
import android.telecom.PhoneAccount;

import java.util.Locale;

/**
 * Stands in for the system extension's telephony manager: the default 4G slot is the slot of
 * Android's default data subscription (slot 0 when there is none). Queries that Android's
 * telephony manager answers go to it (a query the app may not make answers null); features that
 * plain Android lacks (virtual SIM, IMS identities, Wi-Fi calling state) answer as on a phone
 * without them.
 */
public class HwTelephonyManager {
    private static final HwTelephonyManager INSTANCE = new HwTelephonyManager();

    public static HwTelephonyManager getDefault() {
        return INSTANCE;
    }

    private static TelephonyManager telephony(int subId) {
        Context context = ActivityThread.currentApplication();
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null && SubscriptionManager.isValidSubscriptionId(subId)) {
            return telephonyManager.createForSubscriptionId(subId);
        }
        return telephonyManager;
    }

    public int getDefault4GSlotId() {
        int slotIndex = SubscriptionManager.getSlotIndex(SubscriptionManager.getDefaultDataSubscriptionId());
        return slotIndex < 0 ? 0 : slotIndex;
    }

    public static boolean isMultiSimEnabled() {
        TelephonyManager telephonyManager = telephony(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        return telephonyManager != null && telephonyManager.getActiveModemCount() > 1;
    }

    public static boolean isDsdsEnabled() {
        return isMultiSimEnabled();
    }

    public static boolean isVideoCallingEnabled() {
        TelephonyManager telephonyManager = telephony(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        try {
            return telephonyManager != null && telephonyManager.isVideoCallingEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static ServiceState getServiceStateForSubscriber(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? null : telephonyManager.getServiceState();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getSimOperatorName(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        return telephonyManager == null ? null : telephonyManager.getSimOperatorName();
    }

    public static int getSubIdForPhoneAccount(PhoneAccount account) {
        TelephonyManager telephonyManager = telephony(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        if (account == null || telephonyManager == null) {
            return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        }
        return telephonyManager.getSubscriptionId(account.getAccountHandle());
    }

    public String getMeid() {
        return getMeid(SubscriptionManager.getDefaultSubscriptionId());
    }

    public String getMeid(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? null : telephonyManager.getMeid();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The pseudo ESN of CDMA phones; Android does not report it. */
    public String getPesn() {
        return null;
    }

    public String getPesn(int subId) {
        return null;
    }

    /** The IMS public identity; Android does not report it. */
    public String getImsImpu(int subId) {
        return null;
    }

    public String getLine1NumberFromImpu(int subId) {
        return null;
    }

    public String getSimSerialNumber(TelephonyManager telephonyManager, int subId) {
        if (telephonyManager == null) {
            return null;
        }
        try {
            return SubscriptionManager.isValidSubscriptionId(subId)
                    ? telephonyManager.createForSubscriptionId(subId).getSimSerialNumber()
                    : telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** 1 when the subscription is active, 0 when not. */
    public int getSubState(long subId) {
        Context context = ActivityThread.currentApplication();
        SubscriptionManager manager = context == null ? null : context.getSystemService(SubscriptionManager.class);
        return manager != null && manager.isActiveSubscriptionId((int) subId) ? 1 : 0;
    }

    public boolean isEuicc(int slotId) {
        return false;
    }

    public boolean isImeiBindSlotSupported() {
        return false;
    }

    public boolean isImsRegistered() {
        return false;
    }

    public boolean isImsRegistered(int subId) {
        return false;
    }

    public boolean isMTKPlatform() {
        return Build.HARDWARE.toLowerCase(Locale.ROOT).startsWith("mt");
    }

    public boolean isQcomPlatform() {
        return Build.HARDWARE.toLowerCase(Locale.ROOT).startsWith("qcom");
    }

    public boolean isPlatformSupportVsim() {
        return false;
    }

    public boolean isVSimEnabled() {
        return false;
    }

    public int getVSimOccupiedSubId() {
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    public static boolean isWifiCallingAvailable() {
        return false;
    }

    public boolean isWifiCallingAvailable(int subId) {
        return false;
    }
}
