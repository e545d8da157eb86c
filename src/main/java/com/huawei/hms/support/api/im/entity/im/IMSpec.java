/*
 * A singleton that holds a fixed set of recognised sub-device category names. The set is filled
 * once in the private constructor. It answers whether a given name is supported.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import java.util.HashSet;

/*
 * IM spec
 *
 */
public class IMSpec {
    /**
     * Created eagerly when the class loads. The set is never modified after construction.
     */
    private static final IMSpec INSTANCE = new IMSpec();
    /**
     * Lookups use exact, case-sensitive matching. That is why "Web" and "web" are both stored as
     * separate entries.
     */
    private final HashSet<String> subDeviceCategoryList = new HashSet<String>();

    private IMSpec() {

        subDeviceCategoryList.add("AosTV");
        subDeviceCategoryList.add("AosCar");
        subDeviceCategoryList.add("AosPad");
        subDeviceCategoryList.add("AosWear");
        subDeviceCategoryList.add("AosPhone");
        subDeviceCategoryList.add("HosTV");
        subDeviceCategoryList.add("HosCar");
        subDeviceCategoryList.add("HosPad");
        subDeviceCategoryList.add("HosWear");
        subDeviceCategoryList.add("HosPhone");
        subDeviceCategoryList.add("IosPad");
        subDeviceCategoryList.add("IosPhone");
        subDeviceCategoryList.add("LinuxCar");
        subDeviceCategoryList.add("Mac");
        subDeviceCategoryList.add("Linux");
        subDeviceCategoryList.add("Windows");
        subDeviceCategoryList.add("Web");

        // Short lowercase names are accepted alongside the platform-prefixed names above.
        subDeviceCategoryList.add("pad");
        subDeviceCategoryList.add("phone");
        subDeviceCategoryList.add("pc");
        subDeviceCategoryList.add("TV");
        subDeviceCategoryList.add("web");
        subDeviceCategoryList.add("wear");
    }

    public static IMSpec getInstance() {
        return INSTANCE;
    }

    /**
     * @param subDeviceCategory sub device category
     * @return is support
     */
    public boolean isSupportSubDeviceCategory(String subDeviceCategory) {
        // Null or empty input returns false before the lookup. For example, "web" and "Web" both
        // return true, while "WEB" returns false.
        if (TextUtils.isEmpty(subDeviceCategory)) {
            return false;
        }
        if (subDeviceCategoryList.contains(subDeviceCategory)) {
            return true;
        }
        return false;
    }

}
