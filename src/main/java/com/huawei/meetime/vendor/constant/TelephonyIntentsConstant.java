/*
 * Gathers telephony broadcast action names and extra keys from TelephonyIntentsApi into static
 * strings. Each is fetched once when the class first initializes, so later changes behind the API
 * are not picked up. If the API instance or any getter throws, class initialization fails and none
 * of these constants can be used.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.telephony.TelephonyIntentsApi;

public class TelephonyIntentsConstant {
    public static final TelephonyIntentsApi TELEPHONY_INTENTS_API = TelephonyIntentsApi.create();

    public static final String ACTION_SUBSCRIPTION_SET_UICC_RESULT
            = TELEPHONY_INTENTS_API.getActionSubscritionSetUiccResult();

    public static final String EXTRA_NEW_SUB_STATE = TELEPHONY_INTENTS_API.getExtraNewSubState();

    public static final String ACTION_SIM_STATE_CHANGED = TELEPHONY_INTENTS_API.getActionSimStateChanged();

    public static final String SPN_STRINGS_SUB1_UPDATED_ACTION = TELEPHONY_INTENTS_API.getSpnStringsSub1UpdatedAction();

    public static final String SPN_STRINGS_SUB2_UPDATED_ACTION = TELEPHONY_INTENTS_API.getSpnStringsSub2UpdatedAction();

    public static final String SPN_STRINGS_UPDATED_ACTION = TELEPHONY_INTENTS_API.getSpnStringsUpdatedAction();

    public static final String ACTION_SUBINFO_CONTENT_CHANGE = TELEPHONY_INTENTS_API.getActionSubinfoContentChange();

    public static final String EXTRA_RESULT = TELEPHONY_INTENTS_API.getExtraResult();
}
