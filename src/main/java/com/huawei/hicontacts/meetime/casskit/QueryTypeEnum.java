/*
 * Names the query kinds, each carrying the string key returned by getName, such as "deviceId" for
 * DEVICEID.
 */
package com.huawei.hicontacts.meetime.casskit;

public enum QueryTypeEnum {
    DEVICEID("deviceId"),
    PHONENUMBER("phoneNumber"),
    DEVICECOMID("deviceComId"),
    PHONEHASH("phoneHash");
    private final String name;

    QueryTypeEnum(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
