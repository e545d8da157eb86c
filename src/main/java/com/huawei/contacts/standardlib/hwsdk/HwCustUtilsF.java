/*
 * Static pass-throughs that create an object either from a class name and class loader or from a
 * Class, with constructor arguments, by delegating wholly to the platform customization utility.
 */
package com.huawei.contacts.standardlib.hwsdk;

import com.huawei.cust.HwCustUtils;

public class HwCustUtilsF {
    public static Object createObj(String path, ClassLoader classLoader, Object... initargs) {
        return HwCustUtils.createObj(path, classLoader, initargs);
    }

    public static Object createObj(Class<?> clazz, Object... initargs) {
        return HwCustUtils.createObj(clazz, initargs);
    }
}
