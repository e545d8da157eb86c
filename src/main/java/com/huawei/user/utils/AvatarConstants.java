/*
 * Holds the scenario codes used for user-information and avatar queries, and a range check for
 * them. isScenarioValid accepts exactly 1 to 10, the same range as the ScenarioEnum codes, so
 * value() of any constant passes the check.
 */
package com.huawei.user.utils;

/**
 * 常量类
 */
public class AvatarConstants {
    /**
     * 最小业务类型取值
     *
     */
    private static final int MIN_TYPE_VALUE = 1;
    /**
     * 最大业务类型取值
     *
     */
    private static final int MAX_TYPE_VALUE = 10;
    /**
     * 默认Cursor Long 获取值
     *
     */
    public static final long CURSOR_LONG_DEFAULT = -1L;

    private AvatarConstants() {
    }

    /**
     * 业务类型是否合法
     *
     * @param scenario 业务类型
     * @return 是否合法
     */
    public static boolean isScenarioValid(int scenario) {
        // Both bounds are inclusive, so 1 and 10 pass while 0 and 11 fail. A new constant coded 11
        // would fail here unless MAX_TYPE_VALUE is raised.
        return (scenario >= MIN_TYPE_VALUE) && (scenario <= MAX_TYPE_VALUE);
    }

    /**
     * 业务类型
     *
     */
    public enum ScenarioEnum {
        /**
         * 查询公共身份信息 第一个业务
         */
        QUERY_COMMON_USER_INFO(1),

        /**
         * 消息用户信息查询
         */
        QUERY_MESSAGE_USER_INFO(2),

        /**
         * 电话本外号码获取名字
         */
        QUERY_CONTACTS_FOR_STRANGER(3),

        /**
         * 联系人姓名
         */
        QUERY_CONTACTS_FOR_NAME(4),
        QUERY_CONTACTS_FOR_SYNC_PHOTO(5),
        QUERY_PHOTOS_FOR_ABILITY_CHANGE(6),
        // 电话获取陌生人
        QUERY_CONTACTS_FOR_STRANGERS(7),
        // 联系人名片
        QUERY_CONTACTS_FOR_CALL_CARD(8),
        // 电话获取陌生号码
        QUERY_CONTACTS_FOR_IN_CALL_OUTER(9),
        // 未知业务，值等于10
        QUERY_CONTACTS_UNKNOWN(10),
        ;

        /**
         * This code is independent of ordinal(): QUERY_COMMON_USER_INFO has code 1 but ordinal 0.
         */
        private final int typeValue;

        ScenarioEnum(int value) {
            typeValue = value;
        }

        /**
         * Get value with int
         *
         * @return 返回typeValue
         */
        public int value() {
            return typeValue;
        }

    }
}
