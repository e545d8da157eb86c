/*
 * Lets RcsXmlParser request service values by forwarding to RcsContactUtils, which returns null
 * when RCS is unavailable.
 */
package com.huawei.contacts.standardlib.rcs;

import com.huawei.rcs.util.RcsXmlParserUtilsInterface;

public class RcsXmlParserUtils implements RcsXmlParserUtilsInterface {
    @Override
    public String getValueFormService(String key) {
        return RcsContactUtils.getValueFormService(key);
    }
}
