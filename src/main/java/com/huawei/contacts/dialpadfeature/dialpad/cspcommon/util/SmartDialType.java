package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util;

import android.content.Context;

import com.huawei.contacts.dialpadfeature.dialpad.numberidentity.NumberIdentityConstant;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;

/**
 * Column indexes and projections for smart dial queries. Each group of indexes must match the
 * order of its projection array.
 */
public class SmartDialType extends CharSortUtils {
    //CHECKSTYLE:OFF

    public static final int COLUMN_ID = 0;
    /**
     * COLUMN_* indexes follow CALL_LOG_PROJECTION; COLUMN_ALIAS_NAME, 14, is the column
     * "hicall_device_com_id".
     */
    public static final int COLUMN_NUMBER = 1;
    public static final int COLUMN_DATE = 2;
    public static final int COLUMN_DURATION = 3;
    public static final int COLUMN_CALL_TYPE = 4;
    public static final int COLUMN_COUNTRY_ISO = 5;
    public static final int COLUMN_VOICEMAIL_URI = 6;
    public static final int COLUMN_GEOCODED_LOCATION = 7;
    public static final int COLUMN_CACHED_NAME = 8;
    public static final int COLUMN_CACHED_FORMATTED_NUMBER = 9;
    public static final int COLUMN_CACHED_LOOKUP_URI = 10;
    public static final int COLUMN_NUMBER_PRESENTATION = 11;
    public static final int COLUMN_CACHED_NORMALIZED_NUMBER = 12;
    public static final int COLUMN_FEATURES = 13;
    public static final int COLUMN_ALIAS_NAME = 14;

    /**
     * These indexes follow SMART_DIAL_SEARCH_PROJECTION, for example 5 is data1 and 6 is data2.
     */
    public static final int PHONE_NUMBER = 5;

    public static final int PHONE_TYPE = 6;

    public static final int DISPLAY_NAME = 1;

    public static final int PHONE_DATA11 = 9;

    private static final String SQL_NULL_AS_WITH_SPACE = "NULL AS ";

    public static final int PHONE_LABEL = 7;
    public static final int PHONE_DATA10 = 8;
    public static final int PHOTO_URI = 4;
    public static final int DATA_ID = 0;
    public static final int SORT_KEY = 2;
    public static final int PHOTO_ID = 3;

    /**
     * Index in projection to normalized phone number.
     */
    public static final int PHONE_NORMALIZED_NUMBER = 14;
    /**
     * Index in projection to alias name.
     */

    public static final int YELLOW_PAGE_ALIAS_NAME = 15;
    /**
     * Index in projection to device type.
     */

    public static final int YELLOW_PAGE_DEVICE_TYPE = 13;
    /**
     * YELLOW_PAGE_* indexes follow SMART_DIAL_YELLOWPAGE_PROJECTION; 13 and 15 only exist when the
     * emergency call columns are appended.
     */
    public static final int YELLOW_PAGE_PHONE_NUMBER = 2;
    public static final int CONTACT_ID = 10;
    public static final int TIMES_CONTACTED = 12;
    public static final int DATA13 = 16;
    public static final int YELLOW_PAGE_PHONE_ID = 0;
    public static final int YELLOW_PAGE_PHONE_NAME = 1;
    public static final int LOOKUP_KEY = 11;
    /**
     * Shares index 15 with YELLOW_PAGE_ALIAS_NAME and 13 with COMPANY and YELLOW_PAGE_DEVICE_TYPE,
     * so only use each with its own projection.
     */
    public static final int IS_PRIMARY = 15;
    public static final int COMPANY = 13;
    public static final int YELLOW_PAGE_PHOTO = 3;
    /**
     * Must equal the number of extra columns appended in getSmartDialYellowpageProjection.
     */
    private static final int COLUMN_SIZE_FOR_EMERGENCY_CALL = 3;
    /**
     * Phone call log projection.
     */
    private static final String[] CALL_LOG_PROJECTION = {
            "_id",
            "number",
            "date",
            "duration",
            "type",
            "countryiso",
            "voicemail_uri",
            "geocoded_location",
            "name",
            "formatted_number",
            "lookup_uri",
            "presentation",
            "normalized_number",
            "features",
            "hicall_device_com_id"
    };
    /**
     * Sqlite projection for phone dialer.
     */
    private static final String[] SMART_DIAL_YELLOWPAGE_PROJECTION =
            {
                "_ID",
                "name",
                "number",
                "photouri",
                "photo",
                "NULL AS sort_key",
                "dial_map",
                "NULL AS data2", // Number Type
                "NULL AS data3", // Number Label
                "NULL AS data4",
                "'" + NumberIdentityConstant.YELLOW_PAGE_URI + "/'" + "||ypid AS contact_id",
                "NULL AS dialer_map",
                "NULL AS times_contacted",
            };
    private static final String[] SMART_DIAL_SEARCH_PROJECTION = new String[] {
            "_id",
            "display_name",
            "sort_key",
            "photo_id",
            "photo_uri",
            "data1", // Phone Number
            "data2", // Number Type
            "data3", // Number Label
            "data10",
            "data11",
            "contact_id",
            "lookup",
            "times_contacted",
            "company",
            "data4",
            "is_primary",
            "data13",
            "device_com_id"
    };
    /**
     * Mark type column index. The default value is 12.
     */
    private static int sMarkTypeColumnIndex = 12;
    /**
     * Mark content column index. The default value is 13.
     */
    private static int sMarkContentColumnIndex = 13;
    /**
     * Is-cloud-mark column index. The default value is 14.
     */
    private static int sIsCloudMarkColumnIndex = 14;
    /**
     * Mark count column index. The default value is 15.
     */
    private static int sMarkCountColumnIndex = 15;

    /**
     * Return the projection of search contacts.
     */
    public static String[] getContactsProjection(Context context) {
        // The shared array is only read here; the result is always a fresh copy, so callers cannot
        // change the constant.
        String[] projection = SMART_DIAL_SEARCH_PROJECTION;
        int length = projection.length;
        int flag = 0;
        int index = length;
        // When supported, one column is appended: 18 base columns become 19, with
        // "meetime_default_number" at index 18.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(context)) {
            flag = 1;
            index = length + flag;
        }
        String[] realProjection = new String[index];
        System.arraycopy(projection, 0, realProjection, 0, projection.length);
        if (flag == 1) {
            realProjection[index - flag] = "meetime_default_number";
        }
        return realProjection;
    }

    /**
     * Return default call log projection.
     */
    public static String[] getCallLogProjection() {
        // Cloned so that callers cannot change the shared projection.
        return SmartDialType.CALL_LOG_PROJECTION.clone();
    }

    /**
     * Return the mark count column index.
     */
    public static int getMarkCountColumnIndex() {
        return sMarkCountColumnIndex;
    }

    /**
     * Modify the mark count column index.
     */
    public static void setMarkCountColumnIndex(int index) {
        // Static and unsynchronized: every user in the process sees the change.
        sMarkCountColumnIndex = index;
    }

    /**
     * Return the mark type column index.
     */
    public static int getMarkTypeColumnIndex() {
        return sMarkTypeColumnIndex;
    }

    /**
     * Modify the mark type column index.
     */
    public static void setMarkTypeColumnIndex(int index) {
        sMarkTypeColumnIndex = index;
    }

    /**
     * Return the mark content column index.
     */
    public static int getMarkContentColumnIndex() {
        return sMarkContentColumnIndex;
    }

    /**
     * Modify the mark content column index.
     */
    public static void setMarkContentColumnIndex(int index) {
        sMarkContentColumnIndex = index;
    }

    /**
     * Return the mark is cloud column index.
     */
    public static int getIsCloudMarkColumnIndex() {
        return sIsCloudMarkColumnIndex;
    }

    /**
     * Modify the mark is cloud column index.
     */
    public static void setIsCloudMarkColumnIndex(int index) {
        sIsCloudMarkColumnIndex = index;
    }

    /**
     * Without the feature, returns a copy of the 13-column projection. With it, appends
     * device_type, match_pattern and alias_name at indexes 13, 14 and 15.
     */
    public static String[] getSmartDialYellowpageProjection(Context context) {
        if (!EmuiFeatureManager.isSupportMeetimeEmergencyCallFeature(context)) {
            return SmartDialType.SMART_DIAL_YELLOWPAGE_PROJECTION.clone();
        }
        String[] tmpstr = new String[SMART_DIAL_YELLOWPAGE_PROJECTION.length
                + COLUMN_SIZE_FOR_EMERGENCY_CALL];
        System.arraycopy(SMART_DIAL_YELLOWPAGE_PROJECTION, 0, tmpstr, 0,
                SMART_DIAL_YELLOWPAGE_PROJECTION.length);
        tmpstr[SMART_DIAL_YELLOWPAGE_PROJECTION.length] = "device_type";
        tmpstr[SMART_DIAL_YELLOWPAGE_PROJECTION.length + 1] = "match_pattern";
        tmpstr[SMART_DIAL_YELLOWPAGE_PROJECTION.length + 2] = "alias_name";
        return tmpstr;
    }

}
