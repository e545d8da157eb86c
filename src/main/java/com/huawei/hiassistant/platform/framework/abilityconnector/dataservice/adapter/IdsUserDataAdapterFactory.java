/*
 * Chooses the user-data adapter for a bundle by its "userDataType" string, using exact,
 * case-sensitive matches. "installedAppInfo", "contact", "addr", "scheConf" or "site", and
 * "skillWhiteInfo" each map to a dedicated adapter.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.BaseUtils;

/**
 * IdsAdapter工厂类
 */
public class IdsUserDataAdapterFactory {
    /**
     * The same bundle is handed to whichever adapter is built, and that adapter reads its own keys
     * from it.
     */
    public static IdsUserDataAdapterInterface createAdapter(Bundle bundle) {
        String dataType = BaseUtils.getStringFromBundle(bundle, "userDataType");
        if (TextUtils.equals("installedAppInfo", dataType)) {
            return new IdsAppInfoUserDataAdapter(bundle);
        } else if (TextUtils.equals("contact", dataType)) {
            return new IdsContactUserDataAdapter(bundle);
        } else if (TextUtils.equals("addr", dataType)) {
            return new IdsIdeaHubStaticInfoUserDataAdapter(bundle);
        } else if (TextUtils.equals("scheConf", dataType) ||
                TextUtils.equals("site", dataType)) {
            return new IdsIdeaHubLiveInfoUserDataAdapter(bundle);
        } else if (TextUtils.equals("skillWhiteInfo", dataType)) {
            return new IdsSkillWhiteInfoUserDataAdapter(bundle);
        } else {
            // Any other value, an empty one included, falls through to the passthrough adapter
            // rather than failing.
            return new IdsPassthroughUserDataAdapter(bundle);
        }
    }
}
