package com.huawei.caas.voipmgr.common;

/**
 * What a remote device query is keyed by; the name is the query type sent to the server.
 */
public enum QueryTypeEnum {
    PHONENUMBER("phoneNumber"),
    ACCOUNT_ID("accountId"),
    PHONEHASH("phoneHash");

    private final String name;

    QueryTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
