/*
 * Provides intent action and extra names as strings from the vendor implementation. They cover SIM
 * state, subscription info and UICC results, and PLMN and SPN updates for each subscription.
 * Receivers register for these actions and read the extras by the returned names instead of by
 * literals.
 */
package com.huawei.meetime.vendor.api.telephony;

import com.huawei.meetime.vendor.ApiFactory;

public interface TelephonyIntentsApi {
    static TelephonyIntentsApi create() {
        return ApiFactory.create("Vendor", TelephonyIntentsApi.class);
    }

    String getActionSimStateChanged();

    String getActionSubinfoContentChange();

    String getActionSubscritionSetUiccResult();

    String getExtraNewSubState();

    String getExtraPlmn();

    String getExtraResult();

    String getExtraShowPlmn();

    String getExtraShowSpn();

    String getExtraShowWifi();

    String getExtraSpn();

    String getExtraSstInService();

    String getExtraWifi();

    String getSpnStringsSub1UpdatedAction();

    String getSpnStringsSub2UpdatedAction();

    String getSpnStringsUpdatedAction();
}
