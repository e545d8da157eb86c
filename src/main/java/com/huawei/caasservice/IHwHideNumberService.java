package com.huawei.caasservice;

import android.os.Bundle;

import com.huawei.caasservice.thirdparty.IHwCallAbilityCallback;

/**
 * The work behind HwHideNumberService's binder, implemented by HwHideNumberServiceImpl (created by
 * name and reached through a proxy): each binder call of a third-party app, keyed by the caller's
 * uid.
 */
public interface IHwHideNumberService {
    void onCreate();

    void onDestroy();

    boolean registerCallbackProcess(int callingUid, IHwCallAbilityCallback callback);

    boolean removeCallbackProcess(int callingUid);

    int sendAppInfoToServiceProcess(int callingUid, Bundle bundle);

    int queryCallAbilityProcess(int callingUid, String hash256PhoneNumber, int type);

    int makeCallProcess(int callingUid, String hash256PhoneNumber, int callType, Bundle thirdPartyInfo);

    int makeCallByNumberProcess(int callingUid, String realNumber, int callType);
}
