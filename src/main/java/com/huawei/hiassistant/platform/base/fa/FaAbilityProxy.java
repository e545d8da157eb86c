/*
 * Uses BundleAdapter to report whether a named module of an installed bundle is present, and
 * AbilityUtils to start abilities. Results come back in an Android Bundle. When the module
 * matches, the Bundle has isInstalled set to true and a versionName string. On every other path
 * the Bundle is returned empty.
 */
package com.huawei.hiassistant.platform.base.fa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.ohos.localability.BundleAdapter;
import com.huawei.ohos.localability.base.BundleInfo;
import com.huawei.ohos.localability.base.HapModuleInfo;

import java.util.List;
import java.util.Optional;

/**
 * fa ability
 *
 */
public class FaAbilityProxy implements FaAbilityInterface {
    private static final String TAG = "FaAbilityProxy";

    /**
     * 获取模块是否安装及版本号
     */
    @Override
    public Bundle getModuleInstalledAndVersion(String bundleName, String moduleName) {
        KitLog.info(TAG, "getModuleInstalledAndVersion");

        // The same empty Bundle is returned on each failure path. getBoolean("isInstalled") on it
        // yields false, so callers cannot tell a failed lookup from a missing module.
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(moduleName)) {
            KitLog.error(TAG, "bundleName or moduleName is empty");
            return bundle;
        }

        Optional<BundleInfo> info = BundleAdapter.getBundleInfo(bundleName, 0);
        if (!info.isPresent()) {
            KitLog.error(TAG, "get bundleInfo failed");
            return bundle;
        }

        List<HapModuleInfo> hapModuleInfoList = info.get().getHapModuleInfos();
        if (hapModuleInfoList == null) {
            KitLog.error(TAG, "hapModuleInfoList is empty");
            return bundle;
        }
        // Names are compared with exact, case-sensitive equality. The first matching module wins
        // and the loop stops.
        for (HapModuleInfo moduleInfo : hapModuleInfoList) {
            if (moduleName.equals(moduleInfo.getModuleName())) {
                KitLog.debug(TAG, "moduleName:{} versionName:{}", moduleInfo.getModuleName(), moduleInfo.getVersionName());
                bundle.putBoolean("isInstalled", true);
                // A null version name becomes "", so a matched module always has both keys.
                bundle.putString("versionName", Optional.ofNullable(moduleInfo.getVersionName()).orElse(""));
                break;
            }
        }
        return bundle;
    }

    @Override
    public void startFaAbility(Context context, Intent intent) {
        // Only these three exceptions are caught and logged. The method returns nothing, so the
        // caller is not told the start failed; any other exception propagates.
        try {
            KitLog.debug(TAG, "startAbility");
            AbilityUtils.startAbility(context, intent);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            KitLog.error(TAG, "startAbility Exception");
        }
    }
}
