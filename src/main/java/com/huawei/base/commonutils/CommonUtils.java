/*
 * Reports whether the default locale's language code, lowercased, equals one of the four codes
 * listed in isChinaArea.
 */
package com.huawei.base.commonutils;

import java.util.Locale;

public class CommonUtils {

    public static boolean isChinaArea() {
        String curCountry = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        return "cn".equals(curCountry) || "hk".equals(curCountry)
                || "tw".equals(curCountry) || "zh".equals(curCountry);
    }
}
