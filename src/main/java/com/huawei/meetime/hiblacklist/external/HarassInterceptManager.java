package com.huawei.meetime.hiblacklist.external;

import android.os.Bundle;

import com.huawei.meetime.vendor.api.constant.HarassmentInterceptionServiceApi;

/**
 * HarassInterceptManager
 */
public final class HarassInterceptManager {
    /**
     * Type codes passed through as the type argument; the shown callers pass literal 0, which
     * matches TYPE_SMS_AND_CALL.
     */
    public static final int TYPE_SMS_AND_CALL = 0;
    public static final int TYPE_SMS = 1;
    public static final int TYPE_CALL = 2;

    /**
     * Source codes for the source argument of the remove and set calls.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_MANUAL = 1;
    public static final int SOURCE_CLOUD = 2;

    /**
     * Result codes; callers in this package start from SUCCESS and keep it when the service is
     * unavailable.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    private static final String BLACK_LIST_SERVICE =
            "com.huawei.harassmentinterception.service.HarassmentInterceptionService";

    private static final String TAG = "HarassInterceptManager";

    /**
     * Static-only facade; not meant to be instantiated.
     */
    private HarassInterceptManager() {
    }

    /**
     * add to blacklist
     *
     * @param bundle bundle
     * @param type type
     * @param isFromMessage isFromMessage
     * @return blocked code
     */
    public static int addPhoneNumberBlockItem(Bundle bundle, int type, int isFromMessage) {
        // A fresh service API object is created on every call, so nothing is cached between calls
        // here.
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.addPhoneNumberBlockItem(bundle, type, isFromMessage);
    }

    /**
     * remove from blacklist
     *
     * @param bundle bundle
     * @param type type
     * @param source source
     * @return code
     */
    public static int removePhoneNumberBlockItem(final Bundle bundle, final int type, final int source) {
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.removePhoneNumberBlockItem(bundle, type, source);
    }

    /**
     * query blacklist
     *
     * @return blacklist
     */
    public static String[] queryPhoneNumberBlockItem() {
        // Returns whatever array the service API gives back, without copying or checking it.
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.queryPhoneNumberBlockItem();
    }

    /**
     * set number block list
     *
     * @param paramBundle bundle
     * @param status status
     * @param source source
     * @return code
     */
    public static int setPhoneNumberBlockList(Bundle paramBundle, int status, int source) {
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.setPhoneNumberBlockList(paramBundle, status, source);
    }

    /**
     * remove from whitelist
     *
     * @param bundle bundle
     * @param type type
     * @param isFromMessage isFromMessage
     * @return blocked codeSUCCESS or FAILURE
     */
    public static int removePhoneNumberFromWhiteItem(Bundle bundle, int type, int isFromMessage) {
        // The bundle is handed to the service as is; key names are chosen by callers, such as
        // BLOCK_PHONE_NUMBER_KEY.
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.removePhoneNumberFromWhiteItem(bundle, type, isFromMessage);
    }

    /**
     * check if in whiteitem
     *
     * @param bunble  bunble
     * @param inputFilter inputFilter
     * @return success
     */
    public static int checkPhoneNumberFromWhiteItem(Bundle bunble, int inputFilter) {
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.checkPhoneNumberFromWhiteItem(bunble, inputFilter);
    }

    /**
     * check if in blockitem
     *
     * @param bunble  bunble
     * @param inputFilter inputFilter
     * @return success
     */
    public static int checkPhoneNumberFromBlockItem(Bundle bunble, int inputFilter) {
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.checkPhoneNumberFromBlockItem(bunble, inputFilter);
    }

    /**
     * check if the blacklist service is available
     *
     * @return success
     */
    public static boolean checkHarassInterceptAvailable() {
        // Callers check this before add or remove, so a false result turns those into logged
        // no-ops.
        HarassmentInterceptionServiceApi api = HarassmentInterceptionServiceApi.create();
        return api.isBlackListServiceAvailable();
    }
}
