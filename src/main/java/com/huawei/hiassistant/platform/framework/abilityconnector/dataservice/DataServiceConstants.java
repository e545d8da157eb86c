/*
 * Holds the UTF-8 charset used when measuring user-data sizes in bytes.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.dataservice;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class DataServiceConstants {
    public static final Charset utf8Charset = StandardCharsets.UTF_8;
}
