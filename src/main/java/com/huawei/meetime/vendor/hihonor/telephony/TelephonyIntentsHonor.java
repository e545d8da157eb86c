/*
 * Provides the intent action names and extra keys used to recognise SIM state, subscription and
 * operator-name broadcasts and to read their extras. The four PLMN and SPN extra keys come from
 * TelephonyIntentsEx on each call. Every other value is a literal fixed here. Changing a literal
 * changes which broadcasts match or which extras are read.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.hihonor.android.telephony.TelephonyIntentsEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;

@ApiDefine(uri = TelephonyIntentsApi.class)
@Singleton
public class TelephonyIntentsHonor implements TelephonyIntentsApi {
    /**
     * These four keys are fetched from the extension each time rather than stored, so they always
     * follow whatever the installed extension defines.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraShowPlmn() {
        return TelephonyIntentsEx.getExtraShowPlmn();
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraPlmn() {
        return TelephonyIntentsEx.getExtraPlmn();
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraShowSpn() {
        return TelephonyIntentsEx.getExtraShowSpn();
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraSpn() {
        return TelephonyIntentsEx.getExtraSpn();
    }

    /**
     * Platform action strings are returned as literals; they must match the broadcast action
     * exactly, character for character.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getActionSimStateChanged() {
        return "android.intent.action.SIM_STATE_CHANGED";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getActionSubinfoContentChange() {
        return "android.intent.action.ACTION_SUBINFO_CONTENT_CHANGE";
    }

    /**
     * Unlike the other actions here, this one sits under the vendor's own namespace rather than
     * android.intent.action.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getActionSubscritionSetUiccResult() {
        return "com.hihonor.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT";
    }

    /**
     * The extra keys from here on are plain literals and are case-sensitive, for example
     * isSstInService must match the key the sender writes exactly.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraNewSubState() {
        return "newSubState";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraResult() {
        return "operationResult";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraShowWifi() {
        return "showWifi";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraSstInService() {
        return "isSstInService";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getExtraWifi() {
        return "wifi";
    }

    /**
     * Two per-subscription operator-change actions are kept separate from the platform-wide
     * providers-updated action returned by getSpnStringsUpdatedAction.
     */
    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getSpnStringsSub1UpdatedAction() {
        return "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getSpnStringsSub2UpdatedAction() {
        return "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED";
    }

    @Override // com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi
    public String getSpnStringsUpdatedAction() {
        return "android.telephony.action.SERVICE_PROVIDERS_UPDATED";
    }
}
