/*
 * Serves ConfigApi by forwarding each lookup to the config manager taken from IMClientApi and
 * blocking on the task that call returns. IM lookups wait through TaskResultHandler.awaitResult
 * and the SNS lookup through awaitSnsResult, matching the exception type each method declares. The
 * first argument of each wait names the operation.
 */
package com.huawei.hms.support.api.im.impl.configmanager;

import com.huawei.hms.support.api.common.IMClientApi;
import com.huawei.hms.support.api.configmanager.manager.ConfigManager;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.impl.TaskResultHandler;

public class ConfigManagerProxy extends TaskResultHandler implements ConfigApi {

    private ConfigManager configManager;

    public ConfigManagerProxy() {
        // The manager is fetched once, so every call on this proxy goes to the same IMClientApi
        // config manager.
        configManager = IMClientApi.getConfigManager();
    }

    @Override
    public String getImConfig() throws IMException {
        return awaitResult("getImConfig", configManager.getImConfig());
    }

    @Override
    public String getImConfig(String moduleName) throws IMException {
        return awaitResult("getImConfig", configManager.getImConfig(moduleName));
    }

    @Override
    public String getSNSConfig() throws SNSException {
        return awaitSnsResult("getSNSConfig", configManager.getSNSConfig());
    }
}
