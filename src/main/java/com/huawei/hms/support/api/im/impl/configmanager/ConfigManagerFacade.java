/*
 * Exposes config lookups as typed entities, and decides once per instance where the raw config
 * strings come from. The constructor asks HmsImDetector whether IM is available and binds
 * configDelegate to either ConfigManagerProxy or LegacyConfigManager. Every public method then
 * calls the matching ConfigApi method on that delegate and turns its string reply into IMConfig or
 * SNSConfig through EntityConverter.parseBean. The delegate's IMException or SNSException passes
 * straight through to the caller.
 */
package com.huawei.hms.support.api.im.impl.configmanager;

import android.content.Context;

import com.huawei.hms.support.api.im.HmsImDetector;
import com.huawei.hms.support.api.im.api.ConfigManager;
import com.huawei.hms.support.api.im.entity.config.IMConfig;
import com.huawei.hms.support.api.im.entity.config.SNSConfig;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.impl.EntityConverter;

public class ConfigManagerFacade implements ConfigManager {

    private boolean imAvailable = false;

    private ConfigApi configDelegate;

    public ConfigManagerFacade(Context context) {
        // The backend choice is made only here, so a facade built while IM is unavailable keeps
        // using the legacy path for its whole lifetime.
        imAvailable = HmsImDetector.isImAvailable(context);
        if (imAvailable) {
            configDelegate = new ConfigManagerProxy();
        } else {
            configDelegate = new LegacyConfigManager(context);
        }
    }

    @Override
    public IMConfig getImConfig() throws IMException {
        return EntityConverter.parseBean(configDelegate.getImConfig(), IMConfig.class);
    }

    @Override
    public IMConfig getImConfig(String country) throws IMException {
        return EntityConverter.parseBean(configDelegate.getImConfig(country), IMConfig.class);
    }

    @Override
    public SNSConfig getSNSConfig() throws SNSException {
        return EntityConverter.parseBean(configDelegate.getSNSConfig(), SNSConfig.class);
    }
}
