package com.huawei.hiassistant.platform.commonaction.payload.command;

/**
 * Payload asking whether a feature ability exists: its package, module and ability names.
 */
public class CheckFaExist extends AppInfo {
    private String moduleName;

    private String abilityName;

    public String getAbilityName() {
        return abilityName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
