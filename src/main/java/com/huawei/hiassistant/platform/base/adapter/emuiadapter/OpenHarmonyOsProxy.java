/*
 * Overrides only the two device-identifier lookups of ThirdPartyProxy: getUdid asks AbilityUtils
 * first and falls back to the parent chain, and getReporterUdid builds on getUdid.
 */
package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ohos.localability.AbilityUtils;

/**
 * Open Harmony OS impl
 */
public class OpenHarmonyOsProxy extends ThirdPartyProxy {
    private static final String TAG = "OpenHarmonyOsProxy";

    public OpenHarmonyOsProxy() {
    }

    @Override
    public String getUdid() {
        String deviceId;
        try {
            deviceId = AbilityUtils.getDeviceUDID().orElse("");
        } catch (Exception | Error e) {
            KitLog.error(TAG, "getUdid failed, Exception");
            // Error is caught too, so a linkage failure in AbilityUtils also ends in the parent
            // fallback; null here and an empty Optional both trigger it.
            deviceId = null;
        }
        return TextUtils.isEmpty(deviceId) ? super.getUdid() : deviceId;
    }

    @Override
    public String getReporterUdid() {
        // The raw UDID is returned only when isUserExperiencePlanSwitch() is true; otherwise it
        // goes through DeviceUtil.getSecureUdid.
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserExperiencePlanSwitch()) {
            return DeviceUtil.getSecureUdid(getUdid());
        }
        return getUdid();
    }
}
