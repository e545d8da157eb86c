package com.huawei.meetime.platformapi.contact.kidapi;

import android.content.Context;

import com.huawei.meetime.platformapi.PlatformApiFactory;

import java.util.Map;

/**
 *
 * interface of KidWatchApi
 */
public interface KidWatchApi {
    /**
     * module Name
     */
    String MODULE_NAME = "KidModule";

    /**
     * create object of this interface
     * @return instance of this interface
     */
    static KidWatchApi create() {
        // Resolved from "KidModule". The getters below return string maps whose keys are set by
        // that module's implementation, so callers must not assume any particular key is present.
        return PlatformApiFactory.create(MODULE_NAME, KidWatchApi.class);
    }
    /**
     * get kid watch info by account id
     *
     * @param context context
     * @param accountId account id of kid watch
     * @return map of watch info
     */
    Map<String, String> getKidWatchInfoByAccountId(Context context, String accountId);

    /**
     * get kid watch info by contact Uid.
     *
     * @param context context.
     * @param uid      contact uid.
     * @return map of watch info
     */
    Map<String, String> getKidWatchInfoByUid(Context context, String uid);
    /**
     * Get other info by account id.
     *
     * @param context   calling context.
     * @param accountId account id of kid watch
     * @return map of other info.
     */
    Map<String, String> getOtherInfoByAccountId(Context context, String accountId);

    /**
     * check if there is kid watch contact.
     *
     * @param context   calling context.
     * @return true for has kid watch
     */
    boolean hasKidWatchContact(Context context);
}
