/*
 * Maps an upload method string to one of three shared data-service proxies: local, cloud, or a
 * pseudo fallback for anything else.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ability.IdsAbilityInterface;
import com.huawei.hiassistant.platform.base.module.ability.PseudoDataServiceAbilityProxy;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.cloud.IdsCloudAbilityProxy;
import com.huawei.hiassistant.platform.framework.abilityconnector.dataservice.helper.IdsLocalAbilityProxy;

public class IdsAbilityProxyFactory {

    /**
     * The three proxies are created once when the class loads and are shared by every caller of
     * selectAbility.
     */
    private static IdsAbilityInterface localAbility = new IdsLocalAbilityProxy();

    private static IdsAbilityInterface cloudAbility = new IdsCloudAbilityProxy();

    private static IdsAbilityInterface pseudoAbility = new PseudoDataServiceAbilityProxy();

    /**
     * 根据data的uploadMethod选择使用云云同步或者端云同步抽象层
     * @param uploadMethod 上传方式
     * @return IdsAbilityInterface，数据处理能力接口
     */
    public static IdsAbilityInterface selectAbility(String uploadMethod) {
        KitLog.debug("IdsAbilityProxyFactory", "uploadMethod is {}", uploadMethod);
        // Local is chosen only when the method is local or cache and an IDS plugin is present,
        // either standalone or in-app. For example, cache with no plugin skips this branch and,
        // not being cloud, falls through to the pseudo proxy; null and any other value fall
        // through the same way.
        if ((TextUtils.equals("local", uploadMethod)
                || TextUtils.equals("cache", uploadMethod))
                && (PluginUtil.checkIdsExist() || PluginUtil.checkIdsInAppExist())) {
            return localAbility;
        } else if (TextUtils.equals("cloud", uploadMethod)) {
            return cloudAbility;
        }
        return pseudoAbility;
    }
}
