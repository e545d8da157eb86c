package com.huawei.hiassistant.platform.base.fa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * FaAbilityInterface
 *
 */
public interface FaAbilityInterface {
    /**
     * 获取模块是否安装，以及版本号
     *
     * @param bundleName bundle name
     * @param moduleName module name
     * @return 模块是否安装，以及版本号
     */
    Bundle getModuleInstalledAndVersion(String bundleName, String moduleName);

    /**
     * 跳转到fa
     *
     * @param contexts context
     * @param intent   intent
     */
    void startFaAbility(Context contexts, Intent intent);
}
