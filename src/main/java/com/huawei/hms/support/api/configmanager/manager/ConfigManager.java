/*
 * Declares three asynchronous config lookups, each returning a Task that completes with an
 * IMConfig or SNSConfig entity.
 */
package com.huawei.hms.support.api.configmanager.manager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.configmanager.entity.IMConfig;
import com.huawei.hms.support.api.configmanager.entity.SNSConfig;

public interface ConfigManager {
    Task<IMConfig> getImConfig();

    Task<IMConfig> getImConfig(String str);

    Task<SNSConfig> getSNSConfig();
}
