/*
 * Supplies intent action names and extra keys for SIM state, subscription info, operator name (SPN
 * and PLMN) and UICC-set results to TelephonyIntentsApi callers. Most values are fixed strings
 * returned directly. The four SPN and PLMN extra keys are instead read from TelephonyIntentsEx on
 * each call, so their values come from the helper present on the device.
 */
package com.huawei.meetime.vendor.emui.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.internal.telephony.TelephonyIntentsEx;
import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;

@ApiDefine(uri = TelephonyIntentsApi.class)
@Singleton
public class TelephonyIntentsEmui implements TelephonyIntentsApi {

    @Override
    public String getActionSimStateChanged() {
        return "android.intent.action.SIM_STATE_CHANGED";
    }

    @Override
    public String getActionSubinfoContentChange() {
        return "android.intent.action.ACTION_SUBINFO_CONTENT_CHANGE";
    }

    @Override
    public String getSpnStringsUpdatedAction() {
        return "android.telephony.action.SERVICE_PROVIDERS_UPDATED";
    }

    /**
     * Sub1 and sub2 each have their own operator-change action, separate from the general
     * providers-updated action above. A receiver that follows both cards has to register for both
     * actions.
     */
    @Override
    public String getSpnStringsSub1UpdatedAction() {
        return "android.intent.action.ACTION_DSDS_SUB1_OPERATOR_CHANGED";
    }

    @Override
    public String getSpnStringsSub2UpdatedAction() {
        return "android.intent.action.ACTION_DSDS_SUB2_OPERATOR_CHANGED";
    }

    @Override
    public String getExtraSpn() {
        // This key is taken from TelephonyIntentsEx at call time, not fixed in this class like the
        // Wi-Fi keys below.
        return TelephonyIntentsEx.getExtraSpn();
    }

    @Override
    public String getExtraPlmn() {
        return TelephonyIntentsEx.getExtraPlmn();
    }

    @Override
    public String getExtraShowPlmn() {
        return TelephonyIntentsEx.getExtraShowPlmn();
    }

    @Override
    public String getExtraShowSpn() {
        return TelephonyIntentsEx.getExtraShowSpn();
    }

    /**
     * A plain literal key, unlike the SPN and PLMN keys, which come from the helper.
     */
    @Override
    public String getExtraWifi() {
        return "wifi";
    }

    @Override
    public String getActionSubscritionSetUiccResult() {
        String actionSubscriptionSetUiccResult = "com.huawei.intent.action.ACTION_SUBSCRIPTION_SET_UICC_RESULT";
        return actionSubscriptionSetUiccResult;
    }

    @Override
    public String getExtraResult() {
        String extraOperationResult = "operationResult";
        return extraOperationResult;
    }

    @Override
    public String getExtraNewSubState() {
        String extraNewSubState = "newSubState";
        return extraNewSubState;
    }

    @Override
    public String getExtraSstInService() {
        String extraSstInService = "isSstInService";
        return extraSstInService;
    }

    @Override
    public String getExtraShowWifi() {
        String extrashowWifi = "showWifi";
        return extrashowWifi;
    }
}
