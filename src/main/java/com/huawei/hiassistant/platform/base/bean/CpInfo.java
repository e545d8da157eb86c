package com.huawei.hiassistant.platform.base.bean;

/**
 * The content provider that answered: its name and ability id.
 */
public class CpInfo {
    private String name;

    private String abilityId;

    public String getAbilityId() {
        return abilityId;
    }

    public String getName() {
        return name;
    }
}
