/*
 * Classifies the device's chipset once, at class load, from the ro.hardware system property and
 * keeps the result in static fields that the public predicates only read. The static initializer
 * stores the raw property and flags the Baltimore family. It then maps the property to a single
 * chip type code through setChipsetType and separately reads the device name used by isHi3751V811.
 * Because each query compares a cached value, a property change after class load is not seen.
 */
package com.huawei.hiai.pdk.utils;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.SystemPropertiesUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 判断芯片平台工具类
 *
 */
public class ChipsetPlatformUtil {
    private static final String REFLECT_HARDWARE = "ro.hardware";

    private static final String REFLECT_DEVICE_NAME = "persist.sys.device.name";

    private static final String HI3751V811 = "Hi3751V811";

    private static final int CHIP_DEFAULT = 0;

    private static final int CHIP_KIRIN970 = 1;

    private static final int CHIP_KIRIN980 = 2;

    private static final int CHIP_ORLANDO = 3;

    private static final int CHIP_KIRIN990 = 4;

    private static final int CHIP_MTK = 6;

    private static final int CHIP_QCOM = 7;

    private static final String KIRIN970 = "kirin970";

    private static final String KIRIN980 = "kirin980";

    private static final String KIRIN990 = "kirin990";

    private static final String KIRIN990E = "kirin990E";

    /**
     * Matched by substring in isOrlandoType, so "kirin9000E" matches through "kirin9000" as well;
     * the Baltimore names also appear here, so a Baltimore chip reports isOrlando too.
     */
    private static final List<String> ORLANDO_LIST = Arrays.asList("orlando", "kirin810", "kirin720","kirin820","kirin985", "denver", "kirin825", "baltimore", "kirin9000", "kirin9000E", "HexaCP");

    private static final List<String> BALTIMORE_LIST = Arrays.asList("baltimore", "kirin9000", "kirin9000E");

    /**
     * Matched as a prefix in isQcom, not as a substring.
     */
    private static final String QCOM_PLATFORM_KEY = "qcom";

    /**
     * Prefix test: any hardware property starting with "mt" is treated as MTK.
     */
    private static final String MTK_PLATFORM_KEY = "mt";

    /**
     * Read from persist.sys.device.name and compared exactly in isHi3751V811; the default passed
     * to getProp is empty.
     */
    private static String sChipsetName = "";

    /**
     * Holds exactly one chip code; it becomes CHIP_DEFAULT, which isCpuOnly reports as true, when
     * no rule in setChipsetType matches.
     */
    private static int sChipsetType = CHIP_DEFAULT;

    private static String sHardWareProperty = "";

    private static boolean isBaltimore;

    private ChipsetPlatformUtil() {
    }

    /**
     * 获取当前硬件平台的具体信息
     *
     * @return 当前硬件平台信息，例如麒麟 980, 麒麟 980ES 等
     */
    public static String getHardWareProperty() {
        return sHardWareProperty;
    }

    static {
        // The property has to be read first, because isBaltimoreType and setChipsetType both
        // classify this stored value.
        sHardWareProperty = SystemPropertiesUtil.getProp(REFLECT_HARDWARE, "");
        isBaltimore = isBaltimoreType(sHardWareProperty);
        setChipsetType(sHardWareProperty);
        sChipsetName = SystemPropertiesUtil.getProp(REFLECT_DEVICE_NAME, "");
    }

    /**
     * 是否是Baltimore芯片
     * @return 是否是Baltimore芯片
     */
    public static boolean isBaltimore() {
        return isBaltimore;
    }

    /**
     * 是否是Baltimore系列芯片
     *
     * @param property 芯片属性
     * @return 是否是Baltimore系列芯片
     */
    private static boolean isBaltimoreType(String property) {
        // An empty property is never Baltimore; otherwise a substring match on any listed name
        // counts, so "kirin9000E" matches.
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        for (String type : BALTIMORE_LIST) {
            if (property.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否CPU版本
     *
     * @return 是否CPU版本
     */
    public static boolean isCpuOnly() {
        return sChipsetType == CHIP_DEFAULT;
    }

    /**
     * 设备名称是否为 Hi3751V811
     *
     * @return 设备名称是否为 Hi3751V811
     */
    public static boolean isHi3751V811() {
        return HI3751V811.equals(sChipsetName);
    }

    /**
     * 是否麒麟970
     *
     * @return 是否麒麟970
     */
    public static boolean isKirin970() {
        return sChipsetType == CHIP_KIRIN970;
    }

    /**
     * 是否麒麟980
     *
     * @return 是否麒麟980
     */
    public static boolean isKirin980() {
        return sChipsetType == CHIP_KIRIN980;
    }

    /**
     * 是否麒麟990
     *
     * @return 是否麒麟990
     */
    public static boolean isKirin990() {
        return sChipsetType == CHIP_KIRIN990;
    }

    /**
     * 是否精简版本
     *
     * @return 是否精简版本
     */
    public static boolean isLite() {
        // Delegates to ProductTypeUtil and does not use the chipset fields.
        return ProductTypeUtil.isLite();
    }

    /**
     * 是否 mtk 平台
     *
     * @param property 芯片属性
     * @return 是否 mtk 平台
     */
    private static boolean isMtk(String property) {
        return property.startsWith(MTK_PLATFORM_KEY);
    }

    /**
     * mtk 平台
     *
     * @return 是否 mtk 平台
     */
    public static boolean isMtkPlatform() {
        return sChipsetType == CHIP_MTK;
    }

    /**
     * 是否属于NPU芯片
     *
     * @return 是否属于NPU芯片
     */
    public static boolean isNpu() {
        // The MTK, qcom and default codes are excluded, so only the four chip codes tested here
        // count as NPU.
        return isKirin970() || isKirin980() || isOrlando() || isKirin990();
    }

    /**
     * 是否Orlando系列芯片
     *
     * @return 是否Orlando系列芯片
     */
    public static boolean isOrlando() {
        return sChipsetType == CHIP_ORLANDO;
    }

    /**
     * 是否是Orlando系列芯片
     *
     * @param property 芯片属性
     * @return 是否是Orlando系列芯片
     */
    private static boolean isOrlandoType(String property) {
        if (TextUtils.isEmpty(property)) {
            return false;
        }
        for (String type : ORLANDO_LIST) {
            if (property.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否 qcom 平台
     *
     * @param property 芯片属性
     * @return 是否 qcom 平台
     */
    private static boolean isQcom(String property) {
        return property.startsWith(QCOM_PLATFORM_KEY);
    }

    /**
     * qcom 平台
     *
     * @return 是否属于qcom芯片
     */
    public static boolean isQcomPlatform() {
        return sChipsetType == CHIP_QCOM;
    }

    /**
     * 设置芯片平台属性
     *
     * @param property 芯片属性
     */
    private static void setChipsetType(String property) {
        // Order matters: exact names are tested first, then the Orlando substrings, then the MTK
        // and qcom prefixes. For example, "kirin990E" maps to CHIP_KIRIN990 by exact match,
        // "kirin9000" to CHIP_ORLANDO and "mt6765" to CHIP_MTK, while an empty property falls
        // through to CHIP_DEFAULT.
        if (KIRIN970.equals(property)) {
            sChipsetType = CHIP_KIRIN970;
        } else if (KIRIN980.equals(property)) {
            sChipsetType = CHIP_KIRIN980;
        } else if (KIRIN990.equals(property) || KIRIN990E.equals(property)) {
            sChipsetType = CHIP_KIRIN990;
        } else if (isOrlandoType(property)) {
            sChipsetType = CHIP_ORLANDO;
        } else if (isMtk(property)) {
            sChipsetType = CHIP_MTK;
        } else if (isQcom(property)) {
            sChipsetType = CHIP_QCOM;
        } else {
            sChipsetType = CHIP_DEFAULT;
        }
    }
}
