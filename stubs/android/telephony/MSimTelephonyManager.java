/*
 * Queries other than the preferred voice subscription look up a telephony manager on each call,
 * from the given context or, for the shared default instance, the current application; they scope
 * it to the subscription only when its id is valid, and answer idle, no phone type, false or null
 * when no manager is found.
 */
package android.telephony;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

/**
 * Stands in for the system extension's multi-SIM telephony manager: multi-SIM is on when
 * Android's telephony manager reports more than one active modem; the per-subscription queries
 * are Android's telephony manager for that subscription (a query the app may not make answers
 * null).
 */
public class MSimTelephonyManager {
    private static final MSimTelephonyManager INSTANCE = new MSimTelephonyManager(null);

    private final Context mContext;

    protected MSimTelephonyManager(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static MSimTelephonyManager getDefault() {
        return INSTANCE;
    }

    public static MSimTelephonyManager from(Context context) {
        return context == null ? INSTANCE : new MSimTelephonyManager(context);
    }

    private TelephonyManager telephony(int subId) {
        Context context = mContext;
        if (context == null) {
            Application application = ActivityThread.currentApplication();
            context = application;
        }
        TelephonyManager telephonyManager = context == null ? null : context.getSystemService(TelephonyManager.class);
        if (telephonyManager != null && SubscriptionManager.isValidSubscriptionId(subId)) {
            return telephonyManager.createForSubscriptionId(subId);
        }
        return telephonyManager;
    }

    public boolean isMultiSimEnabled() {
        TelephonyManager telephonyManager = telephony(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
        return telephonyManager != null && telephonyManager.getActiveModemCount() > 1;
    }

    public int getCallState(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? TelephonyManager.CALL_STATE_IDLE : telephonyManager.getCallState();
        } catch (SecurityException e) {
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public int getCurrentPhoneType() {
        return getCurrentPhoneType(SubscriptionManager.INVALID_SUBSCRIPTION_ID);
    }

    public int getCurrentPhoneType(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        return telephonyManager == null ? TelephonyManager.PHONE_TYPE_NONE : telephonyManager.getPhoneType();
    }

    public String getLine1Number(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? null : telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getNetworkOperatorName(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    public int getPreferredVoiceSubscription() {
        return SubscriptionManager.getDefaultVoiceSubscriptionId();
    }

    public String getSimOperator(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        return telephonyManager == null ? null : telephonyManager.getSimOperator();
    }

    public String getSimSerialNumber(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? null : telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getVoiceMailNumber(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? null : telephonyManager.getVoiceMailNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean isNetworkRoaming(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    public String getSimCountryIso(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        return telephonyManager == null ? null : telephonyManager.getSimCountryIso();
    }

    public String getSubscriberId(int subId) {
        TelephonyManager telephonyManager = telephony(subId);
        try {
            return telephonyManager == null ? null : telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
