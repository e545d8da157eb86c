/*
 * Stand-in for the Honor system extension's ConfigurationEx; it answers as the EMUI one
 * (com.huawei.android.content.res.ConfigurationEx stand-in) does.
 */
package com.hihonor.android.content.res;

import android.content.res.Configuration;

public class ConfigurationEx extends com.huawei.android.content.res.ConfigurationEx {
    public ConfigurationEx(Configuration configuration) {
        super(configuration);
    }
}
