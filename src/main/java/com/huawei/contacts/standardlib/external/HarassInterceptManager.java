package com.huawei.contacts.standardlib.external;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.contacts.standardlib.hwsdk.ServiceManagerF;
import com.huawei.harassmentinterception.service.IHarassmentInterceptionService;

/**
 * This class wraps the IHarassmentInterceptionService.
 *
 */
public final class HarassInterceptManager {
    /**
     * Success indication.
     */
    public static final int SUCCESS = 0;
    /**
     * Failure indication.
     */
    public static final int FAILURE = -1;
    /**
     * Block sms and call at the same time.
     */
    public static final int TYPE_SMS_AND_CALL = 0;
    /**
     * Block sms.
     */
    public static final int TYPE_SMS = 1;
    /**
     * Block call.
     */
    public static final int TYPE_CALL = 2;

    /**
     * Default source.
     */
    public static final int SOURCE_DEFAULT = 0;
    /**
     * Manual source.
     */
    public static final int SOURCE_MANUAL = 1;
    /**
     * Cloud source.
     */
    public static final int SOURCE_CLOUD = 2;

    private static final String TAG = "HarassInterceptManager";

    /**
     * Name under which the service is looked up in the system service manager.
     */
    private static final String BLACK_LIST_SERVICE =
            "com.huawei.harassmentinterception.service.HarassmentInterceptionService";

    private HarassInterceptManager() {
    }

    /**
     * check harass intercept function is available , this should be called before
     * all the other functions.
     * @return true if function is available , else false
     */
    public static boolean checkHarassInterceptAvailable() {
        // The service is looked up on every call and never cached, so availability can change
        // between this check and later calls.
        return getBlackListService() != null;
    }
    /**
     * Set the specified number list as the blacklist.
     * @param numbers to be set as the blacklist.
     * @param type TYPE_SMS_AND_CALL, TYPE_SMS or TYPE_CALL.
     * @param source SOURCE_DEFAULT, SOURCE_MANUAL or SOURCE_CLOUD.
     * @return SUCCESS or FAILURE, FAILURE when the service is unavailable or fails.
     */
    public static int setPhoneNumberBlockList(Bundle numbers, int type, int source) {
        // A fresh lookup is made per call. An absent service or a RemoteException yields FAILURE;
        // otherwise the service's own result is passed back unchanged.
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.setPhoneNumberBlockList(numbers, type, source);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "setPhoneNumberBlockList exception");
            return FAILURE;
        }
        return FAILURE;
    }

    /**
     * Add the specified number list to the blacklist.
     * @param numbers to be added to the blacklist.
     * @param type TYPE_SMS_AND_CALL, TYPE_SMS or TYPE_CALL.
     * @param source SOURCE_DEFAULT, SOURCE_MANUAL or SOURCE_CLOUD.
     * @return SUCCESS or FAILURE, FAILURE when the service is unavailable or fails.
     */
    public static int addPhoneNumberBlockItem(Bundle numbers, int type, int source) {
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.addPhoneNumberBlockItem(numbers, type, source);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "addPhoneNumberBlockItem exception");
            return FAILURE;
        }
        return FAILURE;
    }

    /**
     * Remove the specified number list from the blacklist.
     * @param numbers to be removed from the blacklist.
     * @param type TYPE_SMS_AND_CALL, TYPE_SMS or TYPE_CALL.
     * @param source SOURCE_DEFAULT, SOURCE_MANUAL or SOURCE_CLOUD.
     * @return SUCCESS or FAILURE, FAILURE when the service is unavailable or fails.
     */
    public static int removePhoneNumberBlockItem(Bundle numbers, int type, int source) {
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.removePhoneNumberBlockItem(numbers, type, source);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "removePhoneNumberBlockItem exception");
            return FAILURE;
        }
        return FAILURE;
    }

    /**
     * Query blacklist.
     * @return phone number.
     */
    public static String[] queryPhoneNumberBlockItem() {
        // Returns an empty array, not null, when the service is absent or throws.
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.queryPhoneNumberBlockItem();
            }
        } catch (RemoteException e) {
            Log.w(TAG, "queryPhoneNumberBlockItem exception");
        }
        return new String[0];
    }

    /**
     * Check the blacklist.
     * @param number number to check.
     * @param matchType match type.
     * @return match result, FAILURE when the service is unavailable or fails.
     */
    public static int checkPhoneNumberFromBlockItem(Bundle number, int matchType) {
        // FAILURE is -1, so callers cannot tell an absent or failing service from a service result
        // of -1.
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.checkPhoneNumberFromBlockItem(number, matchType);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "checkPhoneNumberFromBlockItem exception");
            return FAILURE;
        }
        return FAILURE;
    }

    /**
     * Check the whitelist.
     * @param number number to check.
     * @param matchType match type.
     * @return match result, FAILURE when the service is unavailable or fails.
     */
    public static int checkPhoneNumberFromWhiteItem(Bundle number, int matchType) {
        // A RemoteException here is logged and falls through to the same FAILURE return as an
        // absent service.
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.checkPhoneNumberFromWhiteItem(number, matchType);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "checkPhoneNumberFromWhiteItem exception");
        }
        return FAILURE;
    }

    /**
     * Remove numbers from the whitelist.
     * @param numbers number to be deleted.
     * @param type TYPE_SMS_AND_CALL, TYPE_SMS or TYPE_CALL.
     * @param source SOURCE_DEFAULT, SOURCE_MANUAL or SOURCE_CLOUD.
     * @return SUCCESS or FAILURE, FAILURE when the service is unavailable or fails.
     */
    public static int removePhoneNumberFromWhiteItem(Bundle numbers, int type, int source) {
        try {
            IHarassmentInterceptionService iHarassInterceptService = getBlackListService();
            if (iHarassInterceptService != null) {
                return iHarassInterceptService.removePhoneNumberFromWhiteItem(numbers, type, source);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "removePhoneNumberFromWhiteItem exception");
        }
        return FAILURE;
    }

    // Get blackList service
    private static IHarassmentInterceptionService getBlackListService() {
        // Null when no service is registered under that name, which makes every public method
        // return its failure value.
        IBinder binder = ServiceManagerF.getService(BLACK_LIST_SERVICE);
        if (binder == null) {
            Log.w(TAG, "getBlackListService null");
            return null;
        }
        // The binder is wrapped with the generated stub, giving a local object or a remote proxy.
        IHarassmentInterceptionService iHarassInterceptService = IHarassmentInterceptionService.Stub
                .asInterface(binder);
        return iHarassInterceptService;
    }
}
