/*
 * Holds column names, projections and SQL selection strings for reading contact rows. These rows
 * are either device entries, with mime type HiCallDevice.CONTENT_ITEM_TYPE under the
 * HICALL_ACCOUNT_TYPE account, or plain phone entries. The index constants give each column's
 * position in the arrays returned by the projection getters, so any cursor read by index depends
 * on the order of those arrays. Selections are put together as strings from these constants.
 * Message capability is stored as bit flags in the MESSAGE_SERVICE column and is tested both in
 * SQL and in Java, through isHiMessageCapability and isWatchMessageCapability.
 */
package com.huawei.meetime.himsg.service;

import com.huawei.meetime.common.utils.DeviceTypeEnum;

public final class HiCallContract {

    /**
     * Each *_INDEX value in this block matches a position in HICALL_PROJECTIONS. MIMETYPE_INDEX,
     * 19, exists only in HICALL_PROJECTIONS_SMC, which adds ContactPhone.MIME_TYPE after the
     * shared 19 columns.
     */
    public static final int ACCOUNT_ID_INDEX = 12;

    public static final int COM_ID_INDEX = 4;

    public static final int CONTACT_ID_INDEX = 0;

    public static final int CONTACT_NAME_INDEX = 1;

    public static final int DEVICE_NAME_INDEX = 10;

    public static final int DEVICE_NOTE_INDEX = 6;

    public static final int DEVICE_PROFILE_INDEX = 7;

    public static final int DEVICE_SEQ_INDEX = 8;

    public static final int DEVICE_TYPE_INDEX = 5;

    public static final int IS_PRIVATE_INDEX = 9;

    public static final int LOOKUP_KEY_INDEX = 18;

    public static final int MEETIME_DEFAULT_NUMBER_INDEX = 17;

    public static final int MEETIME_NICK_NAME_INDEX = 16;

    public static final int MESSAGE_SERVICE_INDEX = 14;

    public static final int MIMETYPE_INDEX = 19;

    public static final int NORMALIZED_NUMBER_INDEX = 13;

    public static final int NUMBER_INDEX = 3;

    public static final int PHONEBOOK_LABLE_INDEX = 11;

    public static final int PHOTO_ID_INDEX = 2;

    public static final int SORT_KEY_INDEX = 15;

    /**
     * The two message-service flag bits. 0x2 is tested by isHiMessageCapability and the C2C
     * selections, and 0x8 by isWatchMessageCapability and the watch selections. For example, a
     * profile of 0xA (binary 1010) has both bits set, so both tests pass, while 0x8 alone passes
     * only the watch test.
     */
    private static final int PROFILE_MASK_MESSAGE_SERVICE_C2C = 0x2;

    private static final int PROFILE_MASK_MESSAGE_SERVICE_WATCH = 0x8;

    /**
     * The order must match the *_INDEX constants above. Inserting a column in the middle shifts
     * every later index, so cursor reads would return the wrong fields.
     */
    private static final String[] HICALL_PROJECTIONS = new String[] {
        HiCallDevice.CONTACT_ID,
        HiCallDevice.CONTACT_NAME,
        HiCallDevice.PHOTO_ID,
        HiCallDevice.NUMBER,
        HiCallDevice.COM_ID,
        HiCallDevice.DEVICE_TYPE,
        HiCallDevice.DEVICE_NOTE,
        HiCallDevice.DEVICE_PROFILE,
        HiCallDevice.DEVICE_SEQ,
        HiCallDevice.IS_PRIVATE,
        HiCallDevice.DEVICE_NAME,
        HiCallDevice.PHONEBOOK_LABLE,
        HiCallDevice.ACCOUNT_ID,
        HiCallDevice.NORMALIZED_NUMBER,
        HiCallDevice.MESSAGE_SERVICE,
        HiCallDevice.SORT_KEY,
        HiCallDevice.MEETIME_NICK_NAME,
        HiCallDevice.MEETIME_DEFAULT_NUMBER,
        HiCallDevice.LOOKUP_KEY,
    };

    /**
     * Same as HICALL_PROJECTIONS with the mime type added at position 19. getSmcSelection matches
     * rows of either mime type, and this extra column carries which kind each row is.
     */
    private static final String[] HICALL_PROJECTIONS_SMC = new String[] {
        HiCallDevice.CONTACT_ID,
        HiCallDevice.CONTACT_NAME,
        HiCallDevice.PHOTO_ID,
        HiCallDevice.NUMBER,
        HiCallDevice.COM_ID,
        HiCallDevice.DEVICE_TYPE,
        HiCallDevice.DEVICE_NOTE,
        HiCallDevice.DEVICE_PROFILE,
        HiCallDevice.DEVICE_SEQ,
        HiCallDevice.IS_PRIVATE,
        HiCallDevice.DEVICE_NAME,
        HiCallDevice.PHONEBOOK_LABLE,
        HiCallDevice.ACCOUNT_ID,
        HiCallDevice.NORMALIZED_NUMBER,
        HiCallDevice.MESSAGE_SERVICE,
        HiCallDevice.SORT_KEY,
        HiCallDevice.MEETIME_NICK_NAME,
        HiCallDevice.MEETIME_DEFAULT_NUMBER,
        HiCallDevice.LOOKUP_KEY,
        ContactPhone.MIME_TYPE,
    };

    /**
     * Positions match ContactPhone's *_INDEX constants. Column "data4" appears twice: at index 3
     * as ContactPhone.NORMALIZED_NUMBER and at index 10, read as COM_ID_INDEX. HiCallDevice.COM_ID
     * is also "data4", so the same column holds a normalized number on phone rows and a com id on
     * device rows. Index 8 is HiCallDevice.NORMALIZED_NUMBER, "data10".
     */
    private static final String[] CONTACT_PHONE_PROJECTIONS = new String[] {
        ContactPhone.CONTACT_ID,
        HiCallDevice.CONTACT_NAME,
        HiCallDevice.PHOTO_ID,
        ContactPhone.NORMALIZED_NUMBER,
        HiCallDevice.LOOKUP_KEY,
        ContactPhone.NUMBER,
        HiCallDevice.MEETIME_DEFAULT_NUMBER,
        HiCallDevice.MESSAGE_SERVICE,
        HiCallDevice.NORMALIZED_NUMBER,
        ContactPhone.MIME_TYPE,
        ContactPhone.NORMALIZED_NUMBER,
        HiCallDevice.ACCOUNT_ID,
    };

    private HiCallContract() {
    }

    /**
     * Matches device rows of the account type whose device type is smart TV or watch. Here the
     * device type values are quoted, unlike in getHiContactSelection. Each call returns a new
     * builder, so a caller can append more clauses without affecting any other caller.
     */
    public static StringBuilder getAllDeviceSelection() {
        return new StringBuilder().append("(")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(HiCallDevice.CONTENT_ITEM_TYPE)
            .append("' AND (")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("='")
            .append(DeviceTypeEnum.SMART_TV.value())
            .append("' OR ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("='")
            .append(DeviceTypeEnum.WATCH.value())
            .append("') AND ")
            .append("account_type")
            .append("='")
            .append(HiCallDevice.HICALL_ACCOUNT_TYPE)
            .append("')");
    }

    /**
     * Returns a copy, so a caller that changes its array cannot reorder the shared one and shift
     * the indices for everyone else.
     */
    public static String[] getHiContactPhoneProjections() {
        return CONTACT_PHONE_PROJECTIONS.clone();
    }

    /**
     * Matches only standard phone-number rows, the mime type in
     * ContactPhone.CONTENT_ITEM_TYPE_PHONE, with no account filter.
     */
    public static StringBuilder getHiContactPhoneSelection() {
        return new StringBuilder().append("(")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(ContactPhone.CONTENT_ITEM_TYPE_PHONE)
            .append("')");
    }

    /**
     * Matches device rows of the account type whose device type is handset, pad, PC, watch or
     * smart TV. The device type values are appended without quotes, while the mime type and
     * account type are quoted.
     */
    public static StringBuilder getHiContactSelection() {
        return new StringBuilder().append("(")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(HiCallDevice.CONTENT_ITEM_TYPE)
            .append("' AND (")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.HANDSET.value())
            .append(" OR ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.PAD.value())
            .append(" OR ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.PC.value())
            .append(" OR ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.WATCH.value())
            .append(" OR ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.SMART_TV.value())
            .append(") AND ")
            .append("account_type")
            .append(" ='")
            .append(HiCallDevice.HICALL_ACCOUNT_TYPE)
            .append("')");
    }

    /**
     * Produces "(data14&2 = 2 OR data14&8 = 8)". In SQLite, & binds tighter than =, so each term
     * tests one bit, and a row passes when either the C2C bit or the watch bit is set.
     */
    public static String getHiMessageCapabilitySelection() {
        return new StringBuilder().append("(")
            .append(HiCallDevice.MESSAGE_SERVICE)
            .append("&")
            .append(PROFILE_MASK_MESSAGE_SERVICE_C2C)
            .append(" = ")
            .append(PROFILE_MASK_MESSAGE_SERVICE_C2C)
            .append(" OR ")
            .append(HiCallDevice.MESSAGE_SERVICE)
            .append("&")
            .append(PROFILE_MASK_MESSAGE_SERVICE_WATCH)
            .append(" = ")
            .append(PROFILE_MASK_MESSAGE_SERVICE_WATCH)
            .append(")")
            .toString();
    }

    public static String[] getHicallProjections() {
        return HICALL_PROJECTIONS.clone();
    }

    public static String[] getHicallProjectionsForSmc() {
        return HICALL_PROJECTIONS_SMC.clone();
    }

    /**
     * Keeps only rows with the C2C bit, the same test isHiMessageCapability makes in Java.
     */
    public static String getSmartTvDeviceMessageCapabilitySelection() {
        return new StringBuilder().append("(")
            .append(HiCallDevice.MESSAGE_SERVICE)
            .append("&")
            .append(PROFILE_MASK_MESSAGE_SERVICE_C2C)
            .append(" = ")
            .append(PROFILE_MASK_MESSAGE_SERVICE_C2C)
            .append(")")
            .toString();
    }

    /**
     * Matches device rows of the account type with device type smart TV only.
     */
    public static StringBuilder getSmartTvSelection() {
        return new StringBuilder().append("(")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(HiCallDevice.CONTENT_ITEM_TYPE)
            .append("' AND ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.SMART_TV.value())
            .append(" AND ")
            .append("account_type")
            .append("='")
            .append(HiCallDevice.HICALL_ACCOUNT_TYPE)
            .append("')");
    }

    /**
     * Matches phone rows and device rows together, with no account or device type filter. A reader
     * of these rows needs the mime type column to tell the two kinds apart.
     */
    public static StringBuilder getSmcSelection() {
        return new StringBuilder().append("(")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(ContactPhone.CONTENT_ITEM_TYPE_PHONE)
            .append("'")
            .append(" OR ")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(HiCallDevice.CONTENT_ITEM_TYPE)
            .append("')");
    }

    /**
     * Keeps only rows with the watch bit, the same test isWatchMessageCapability makes in Java.
     */
    public static String getWatchDeviceMessageCapabilitySelection() {
        return new StringBuilder().append("(")
            .append(HiCallDevice.MESSAGE_SERVICE)
            .append("&")
            .append(PROFILE_MASK_MESSAGE_SERVICE_WATCH)
            .append(" = ")
            .append(PROFILE_MASK_MESSAGE_SERVICE_WATCH)
            .append(")")
            .toString();
    }

    /**
     * Matches device rows of the account type with device type watch only.
     */
    public static StringBuilder getWatchSelection() {
        return new StringBuilder().append("(")
            .append(ContactPhone.MIME_TYPE)
            .append("='")
            .append(HiCallDevice.CONTENT_ITEM_TYPE)
            .append("' AND ")
            .append(HiCallDevice.DEVICE_TYPE)
            .append("=")
            .append(DeviceTypeEnum.WATCH.value())
            .append(" AND ")
            .append("account_type")
            .append("='")
            .append(HiCallDevice.HICALL_ACCOUNT_TYPE)
            .append("')");
    }

    /**
     * For example, profile 6 (binary 110) gives 6 & 2 = 2, so the result is true, and profile 8
     * gives 8 & 2 = 0, so the result is false.
     */
    public static boolean isHiMessageCapability(long profile) {
        return ((profile & PROFILE_MASK_MESSAGE_SERVICE_C2C) == PROFILE_MASK_MESSAGE_SERVICE_C2C);
    }

    /**
     * For example, profile 12 (binary 1100) gives 12 & 8 = 8, so the result is true, and profile 2
     * gives 0, so the result is false.
     */
    public static boolean isWatchMessageCapability(long profile) {
        return ((profile & PROFILE_MASK_MESSAGE_SERVICE_WATCH) == PROFILE_MASK_MESSAGE_SERVICE_WATCH);
    }

    /**
     * Column names for device rows. Device fields are kept in the generic dataN columns, so a
     * given dataN name means something else on rows of another mime type.
     */
    public static final class HiCallDevice {
        // Mime-type used when storing a HiCall device entry. MimeType
        // "vnd.huawei.cursor.item/hicall_device"
        public static final String CONTENT_ITEM_TYPE = "vnd.huawei.cursor.item/hicall_device";

        public static final String ACCOUNT_ID = "data15";

        public static final String COM_ID = "data4";

        public static final String CONTACT_ID = "contact_id";

        public static final String CONTACT_NAME = "display_name";

        public static final String CONTACT_DELETE_TIME = "contact_deleted_timestamp";

        public static final String DEVICE_NAME = "data12";

        public static final String DEVICE_NOTE = "data11";

        public static final String DEVICE_PROFILE = "data7";

        public static final String DEVICE_SEQ = "data9";

        public static final String DEVICE_TYPE = "data5";

        public static final String HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account";

        public static final String INSERT_TIME = "data_sync2";

        public static final String IS_PRIVATE = "data6";

        public static final String IS_SAME_VIBRATION = "data8";

        public static final String LATEST_LOGIN_TIME = "data_sync1";

        public static final String LAST_UPDATE_TIME = "contact_last_updated_timestamp";

        public static final String LOOKUP_KEY = "lookup";

        public static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";

        public static final String MEETIME_NICK_NAME = "meetime_nick_name";

        public static final String MESSAGE_SERVICE = "data14";

        public static final String NORMALIZED_NUMBER = "data10";

        public static final String NUMBER = "data1";

        public static final String PHONEBOOK_LABLE = "phonebook_label";

        public static final String PHOTO_ID = "photo_id";

        public static final String SORT_KEY = "sort_key";
    }

    /**
     * Column names and cursor positions for phone rows read through CONTACT_PHONE_PROJECTIONS. Its
     * NORMALIZED_NUMBER is "data4", the same column HiCallDevice names COM_ID.
     */
    public static final class ContactPhone {
        public static final String CONTENT_ITEM_TYPE_PHONE = "vnd.android.cursor.item/phone_v2";

        public static final String CONTACT_ID = "contact_id";

        public static final String CONTACT_NAME = "display_name";

        public static final int CONTACT_ID_INDEX = 0;

        public static final int CONTACT_NAME_INDEX = 1;

        public static final int COM_ID_INDEX = 10;

        public static final int DEVICE_NORMALIZED_NUMBER_INDEX = 8;

        public static final String LOOKUP_KEY = "lookup";

        public static final int LOOKUP_KEY_INDEX = 4;

        public static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";

        public static final int MEETIME_DEFAULT_NUMBER_INDEX = 6;

        public static final String MESSAGE_SERVICE = "data14";

        public static final int MESSAGE_SERVICE_INDEX = 7;

        public static final String MIME_TYPE = "mimetype";

        public static final int MIME_TYPE_INDEX = 9;

        public static final String NORMALIZED_NUMBER = "data4";

        public static final int NORMALIZED_NUMBER_INDEX = 3;

        public static final String NUMBER = "data1";

        public static final int NUMBER_INDEX = 5;

        public static final String PHOTO_ID = "photo_id";

        public static final int PHOTO_ID_INDEX = 2;

        public static final int ACCOUNT_ID_INDEX = 11;
    }
}
