/*
 * Declares a single lookup returning a string value for a key.
 */
package com.huawei.rcs.util;

public interface RcsXmlParserUtilsInterface {
    public String getValueFormService(String key);
}
