/*
 * Shared constants for encrypted calls: SIM slot indices with -1 meaning none, the reasons an
 * encrypted call is refused, call database column and flag values, feature-switch keys, intent
 * extra names, and device status keys and values.
 */
package com.huawei.hicontacts.utils;

/**
 * 保密通话相关常量
 */
public class EncryptCallConstants {
    public static final int INVALID_ENCRYPT_SIM_SLOT = -1;
    public static final int FIRST_ENCRYPT_SIM_SLOT = 2;
    public static final int SECOND_ENCRYPT_SIM_SLOT = 3;

    // 终端限制类型
    public enum EncryptAlertType {
        APK_NOT_EXIST, // 应用不存在
        DEVICE_STATUS_INVALID, // 设备状态不合法
        VOLTE_NOT_ENABLE, // volte没开启
        IMS_NOT_REGISTERED, // IMS未注册
        /**
         * DEFAULT_VALUE is the only entry that names no restriction.
         */
        DEFAULT_VALUE
    }

    // 呼叫中数据库
    public static final String COLUMN_ENCRYPT_CALL = "encrypt_call";
    public static final String ENCRYPT_CALL_FLAG = "encrypt_call_flag";
    /**
     * These are the values stored under the encrypted call column or flag: 1 marks an encrypted
     * call and 0 a normal one.
     */
    public static final int ENCRYPT_CALL_VALUE = 1;
    public static final int NON_ENCRYPT_CALL_VALUE = 0;


    // 功能码相关Key和Value
    public static final int ENCRYPT_CALL_FEATURE_CLOSE = 0;
    public static final int ENCRYPT_CALL_FEATURE_OPEN = 1;
    public static final String ENCRYPT_CALL_FEATURE_KEY = "encrypt_version";
    public static final String ENCRYPT_CALL_FEATURE_KEY_FOR_CMCC = "cmcc_encrypt_version";

    public static final String ENCRYPT_CALL_EXTRA_TAG = "com.android.phone.CALL_ENCRYPTED";
    public static final String ENCRYPT_CALL_EXTRA_EMERGENCY_CALL =
            "com.android.phone.ENCRYPT_CALL_EXTRA_EMERGENCY_CALL";

    // 设备安全环境检测相关常量
    public static final int FUNC_STATUS_OK = 0;
    public static final int FUNC_STATUS_ERROR = 1;

    // 设备状态无效
    public static final int DEVICE_STATUS_INVALID = -1;
    public static final String COMMENT_INVALID = "invalid";

    public static final String VOLTE_ENCRYPT_DEVICE_STATUS = "encrypt_dev_status";
    public static final String VOLTE_ENCRYPT_DEVICE_STATUS_COMMENTS =
            "encrypt_dev_status_comments";
}
