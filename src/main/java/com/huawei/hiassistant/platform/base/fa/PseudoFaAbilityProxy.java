package com.huawei.hiassistant.platform.base.fa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 伪ability
 *
 */
public class PseudoFaAbilityProxy implements FaAbilityInterface {
    /**
     * Used where the ability classes are unavailable; every call only logs an error.
     */
    private static final String TAG = "PseudoFaAbilityProxy";

    /**
     * 获取模块是否安装，以及版本号
     *
     * @param bundleName bundleName
     * @param moduleName moduleName
     * @return 模块是否安装，以及版本号
     */
    @Override
    public Bundle getModuleInstalledAndVersion(String bundleName, String moduleName) {
        KitLog.error(TAG, "not getFaInstalledInfoAbility");
        // Empty Bundle, so callers see the module as not installed.
        return new Bundle();
    }

    /**
     * 跳转到fa，stub实现没有对应的service
     *
     * @param contexts 上下文
     * @param intent   intent
     */
    @Override
    public void startFaAbility(Context contexts, Intent intent) {
        // Does nothing; the intent is not launched.
        KitLog.error(TAG, "not startFaAbility");
    }
}
