package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;

/**
 * Interworking: whether MeeTime users of other regions may find and call this user (and the user
 * them). The switch lives on the MeeTime server; the call service queries and changes it, and the
 * app keeps the last answer and whether the user has seen the first-use notice.
 */
public class HiCallInterworkingHelper {
    private static final String TAG = "HiCallInterworkingHelper";
    private static final String KEY_IS_FIRST_ACTIVATE = "hicall_interworking_first_activate";
    private static final String ACCOUNT_SETTINGS_ACTIVITY = "com.huawei.meetime.login.HiCallAccountSettingsActivity";
    private static final int RESULT_SERVICE_UNAVAILABLE = -1;
    private static final HiCallInterworkingHelper INSTANCE = new HiCallInterworkingHelper();

    private HiCallInterworkingHelper() {
    }

    public static HiCallInterworkingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the call service for the switch; the callback gets 0 and the switch in its bundle, or
     * an error code (-1 when the call service is not bound).
     */
    public void queryInterworkingSwitch(IHwResponseCallback callback) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        try {
            if (service == null) {
                Log.warn(TAG, "queryInterworkingSwitch: service not bound");
                if (callback != null) {
                    callback.onRequestCallback(RESULT_SERVICE_UNAVAILABLE, "service not bound", null);
                }
                return;
            }
            service.queryInterworkingSwitch(callback);
        } catch (RemoteException e) {
            Log.error(TAG, "queryInterworkingSwitch: remote exception");
            notifyUnavailable(callback, "remote exception");
        }
    }

    /**
     * Asks the call service to change the switch; the callback gets 0 on success.
     */
    public void modifyInterworkingSwitch(boolean isInterworking, IHwResponseCallback callback) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        try {
            if (service == null) {
                Log.warn(TAG, "modifyInterworkingSwitch: service not bound");
                if (callback != null) {
                    callback.onRequestCallback(RESULT_SERVICE_UNAVAILABLE, "service not bound", null);
                }
                return;
            }
            service.modifyInterworkingSwitch(isInterworking, callback);
        } catch (RemoteException e) {
            Log.error(TAG, "modifyInterworkingSwitch: remote exception");
            notifyUnavailable(callback, "remote exception");
        }
    }

    /**
     * Keeps the switch's last known state.
     */
    public void saveIsSupportInterworking(Context context, boolean isSupport) {
        com.huawei.meetime.util.SharedPreferencesUtils.saveIsSupportInterworking(context, isSupport);
    }

    /**
     * Records that the user answered the first-use notice.
     */
    public static void saveIsFirstActivate(Context context, boolean isFirstActivate) {
        if (context != null) {
            SharedPreferencesUtils.put(context, KEY_IS_FIRST_ACTIVATE, isFirstActivate);
        }
    }

    /**
     * Whether the user answered the first-use notice.
     */
    public static boolean isFirstActivate(Context context) {
        return context != null && SharedPreferencesUtils.getBoolean(context, KEY_IS_FIRST_ACTIVATE, false);
    }

    /**
     * Opens the account settings, where the switch is.
     */
    public static void startInterworkingActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, ACCOUNT_SETTINGS_ACTIVITY);
        ActivityHelper.startActivity(activity, intent);
    }

    private static void notifyUnavailable(IHwResponseCallback callback, String message) {
        if (callback == null) {
            return;
        }
        try {
            callback.onRequestCallback(RESULT_SERVICE_UNAVAILABLE, message, null);
        } catch (RemoteException e) {
            Log.error(TAG, "notifyUnavailable: remote exception");
        }
    }
}
