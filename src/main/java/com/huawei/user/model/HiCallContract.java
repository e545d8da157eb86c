/*
 * Supplies column projections and SQL selection strings for contact data rows of one account type,
 * plus index constants for reading the cursor columns. The *_INDEX constants follow the order of
 * the member and my-device projections, and the first five also match the basic projection. A
 * caller queries with a projection from here and then reads each column by its index. The
 * selection builders filter on mimetype and account_type. The capability filter tests one bit of
 * data14.
 */
package com.huawei.user.model;

import com.huawei.meetime.common.utils.DeviceTypeEnum;

/**
 * 联系人数据库查询使用的投影字段与查询条件
 */
public final class HiCallContract {
    /**
     * 联系人头像display photo地址前缀
     */
    public static final String CONTACT_DISPLAY_PHOTO_PREFIX = "content://com.android.contacts/display_photo/";

    /**
     * contact_id
     */
    public static final int CONTACT_ID_INDEX = 0;

    /**
     * 联系人名称
     */
    public static final int CONTACT_NAME_INDEX = 1;

    /**
     * 联系人昵称
     */
    public static final int MEETIME_NICKNAME_INDEX = 2;

    /**
     * 联系人ACCOUNTID
     */
    public static final int ACCOUNT_ID_INDEX = 3;

    /**
     * 联系人数据库data14
     */
    public static final int PHOTO_ID_INDEX = 4;

    /**
     * 排序key
     */
    public static final int SORT_KEY_INDEX = 5;

    /**
     * 联系人头像缓存ID
     */
    public static final int PHOTO_FILE_ID_INDEX = 6;

    /**
     * 联系人头像缓存URI
     */
    public static final int PHOTO_URI_INDEX = 7;

    /**
     * 联系人数据库lookup key
     */
    public static final int LOOKUP_KEY_INDEX = 8;

    /**
     * 联系人CompanyId
     */
    public static final int COM_ID_INDEX = 9;

    /**
     * 联系人数据库Remark Name
     */
    public static final int REMARK_NAME_ID_INDEX = 10;

    /**
     * 联系人数据库data5
     */
    public static final int DATA5_INDEX = 11;
    /**
     * Its five columns line up with CONTACT_ID_INDEX through PHOTO_ID_INDEX, so index 4 reads
     * data14.
     */
    private static final String[] HICALL_PROJECTIONS = {
            HiCallDevice.CONTACT_ID,
            HiCallDevice.CONTACT_NAME,
            HiCallDevice.MEETIME_NICKNAME,
            HiCallDevice.ACCOUNT_ID,
            HiCallDevice.PHOTO_ID
    };
    /**
     * Index 3 here holds data15 rather than hw_account_id, so ACCOUNT_ID_INDEX reads a different
     * column with this projection, and there is no column at index 4.
     */
    private static final String[] HICALL_CONTACT_PROJECTIONS = {
            HiCallDevice.CONTACT_ID,
            HiCallDevice.CONTACT_NAME,
            HiCallDevice.MEETIME_NICKNAME,
            HiCallDevice.CONTACT_ACCOUNT_ID,
    };
    /**
     * Twelve columns in the order the *_INDEX constants assume: COM_ID (data4) at 9, REMARK_NAME
     * (data11) at 10 and DEVICE_TYPE (data5) at 11, matching COM_ID_INDEX, REMARK_NAME_ID_INDEX
     * and DATA5_INDEX. Inserting or moving a column here shifts every later index.
     */
    private static final String[] MPC_CALL_MEMBER_INFO_PROJECTION = {
            HiCallDevice.CONTACT_ID,
            HiCallDevice.CONTACT_NAME,
            HiCallDevice.MEETIME_NICKNAME,
            HiCallDevice.ACCOUNT_ID,
            HiCallDevice.PHOTO_ID,
            HiCallDevice.SORT_KEY,
            HiCallDevice.PHOTO_FILE_ID,
            HiCallDevice.PHOTO_URI,
            HiCallDevice.LOOKUP,
            HiCallDevice.COM_ID,
            HiCallDevice.REMARK_NAME,
            HiCallDevice.DEVICE_TYPE
    };
    /**
     * Same twelve columns in the same order as the member projection, so one set of index
     * constants serves cursors from either array; edit both together.
     */
    private static final String[] MPC_CALL_MY_DEVICE_INFO_PROJECTION = {
            HiCallDevice.CONTACT_ID,
            HiCallDevice.CONTACT_NAME,
            HiCallDevice.MEETIME_NICKNAME,
            HiCallDevice.ACCOUNT_ID,
            HiCallDevice.PHOTO_ID,
            HiCallDevice.SORT_KEY,
            HiCallDevice.PHOTO_FILE_ID,
            HiCallDevice.PHOTO_URI,
            HiCallDevice.LOOKUP,
            HiCallDevice.COM_ID,
            HiCallDevice.REMARK_NAME,
            HiCallDevice.DEVICE_TYPE
    };

    /**
     * data14字段中标识是否支持消息的位
     */
    private static final int PROFILE_MASK_MESSAGE_SERVICE_C2C = 2;

    /**
     * Private constructor prevents instances; only the static members are used.
     */
    private HiCallContract() {
    }

    /**
     * 联系人头像查询条件
     */
    public static StringBuilder getHiContactPhotoSelection() {
        // Yields (mimetype='vnd.android.cursor.item/photo' AND
        // account_type='com.huawei.meetime.account'); the outer parentheses keep precedence intact
        // if a caller appends more clauses.
        StringBuilder selection = new StringBuilder("(")
                .append("mimetype").append("='")
                .append(HiCallDevice.CONTENT_ITEM_PHOTO_TYPE).append("' AND ")
                .append("account_type").append("='")
                .append(HiCallDevice.HICALL_ACCOUNT_TYPE).append("')");
        // A new builder is made per call, so appending to it affects no other caller.
        return selection;
    }

    /**
     * 联系人查询条件
     */
    public static StringBuilder getHiContactSelection() {
        // Also requires data5 to equal DeviceTypeEnum.HANDSET's ordinal, so reordering that enum's
        // constants changes which rows match.
        StringBuilder selection = new StringBuilder("(")
                .append("mimetype").append("='")
                .append(HiCallDevice.CONTENT_ITEM_TYPE).append("' AND ")
                .append(HiCallDevice.DEVICE_TYPE).append("=")
                .append(DeviceTypeEnum.HANDSET.ordinal()).append(" AND ")
                .append("account_type").append("='")
                .append(HiCallDevice.HICALL_ACCOUNT_TYPE).append("')");
        return selection;
    }

    /**
     * 获取支持聊天功能的端侧查询条件
     */
    public static String getHiMessageCapabilitySelection() {
        // Builds (data14&2 = 2): data14 = 6 passes since 6 & 2 = 2, data14 = 5 fails since 5 & 2 =
        // 0; other bits are ignored.
        return "(" + HiCallDevice.PHOTO_ID +
                "&" + PROFILE_MASK_MESSAGE_SERVICE_C2C +
                " = " + PROFILE_MASK_MESSAGE_SERVICE_C2C +
                ")";
    }

    /**
     * get Hicall Contacts Projections
     *
     * @return String[]
     */
    public static String[] getHicallContactsProjections() {
        // Returns a copy so callers cannot alter the shared static array; the other projection
        // getters do the same.
        return HICALL_CONTACT_PROJECTIONS.clone();
    }

    /**
     * get Hicall Projections
     *
     * @return String[]
     */
    public static String[] getHicallProjections() {
        return HICALL_PROJECTIONS.clone();
    }

    /**
     * get My Device Projections
     *
     * @return String[]
     */
    public static String[] getMpcMyDeviceProjections() {
        return MPC_CALL_MY_DEVICE_INFO_PROJECTION.clone();
    }

    /**
     * getMpcProjections 获取端侧信息查询字段
     *
     * @return 返回映射表中想查询字段
     */
    public static String[] getMpcProjections() {
        return MPC_CALL_MEMBER_INFO_PROJECTION.clone();
    }

    /**
     * HiCallDevice
     */
    public static final class HiCallDevice {
        /**
         * CONTACT_ID
         */
        public static final String CONTACT_ID = "contact_id";

        /**
         * DISPLAY_NAME
         */
        public static final String CONTACT_NAME = "display_name";

        /**
         * MEETIME_NICKNAME
         */
        public static final String MEETIME_NICKNAME = "meetime_nick_name";

        /**
         * DATA14
         */
        public static final String PHOTO_ID = "data14";

        /**
         * ACCOUNT_ID
         */
        public static final String ACCOUNT_ID = "hw_account_id";

        /**
         * DATA15
         */
        public static final String CONTACT_ACCOUNT_ID = "data15";

        /**
         * CONTENT_ITEM_TYPE
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.huawei.cursor.item/hicall_device";

        /**
         * CONTENT_ITEM_PHOTO_TYPE
         */
        public static final String CONTENT_ITEM_PHOTO_TYPE = "vnd.android.cursor.item/photo";

        /**
         * HICALL_ACCOUNT_TYPE
         */
        public static final String HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account";

        /**
         * NORMALIZED_NUMBER
         */
        public static final String NORMALIZED_NUMBER = "data10";

        /**
         * DEVICE_TYPE
         */
        public static final String DEVICE_TYPE = "data5";

        /**
         * SORT_KEY
         */
        public static final String SORT_KEY = "sort_key";

        /**
         * PHOTO_FILE_ID
         */
        public static final String PHOTO_FILE_ID = "photo_file_id";

        /**
         * PHOTO_URI
         */
        public static final String PHOTO_URI = "photo_uri";

        /**
         * LOOKUP
         */
        public static final String LOOKUP = "lookup";

        /**
         * COM_ID
         */
        public static final String COM_ID = "data4";

        /**
         * REMARK_NAME
         */
        public static final String REMARK_NAME = "data11";
    }
}
