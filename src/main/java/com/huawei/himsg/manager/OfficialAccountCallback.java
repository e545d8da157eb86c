package com.huawei.himsg.manager;

/**
 * official account callback
 */
public interface OfficialAccountCallback {
    /**
     * do after get data success and use those data to refresh UI
     *
     * @param officialAccountData official account data
     */
    default void onSuccess(OfficialAccountData officialAccountData) {
    }

    /**
     * do after get data failure and return to previous UI
     */
    default void onFailure() {
    }
}
