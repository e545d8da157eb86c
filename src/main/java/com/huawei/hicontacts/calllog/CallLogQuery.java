package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicontacts.utils.EmuiFeatureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The call log query of the call list: its projection and the positions of its columns. The
 * readers take the fixed columns by index (0 id, 1 number, 2 date, ... 19 features).
 */
public final class CallLogQuery {
    public static final int ID = 0;
    public static final int NUMBER = 1;
    public static final int DATE = 2;
    public static final int DURATION = 3;
    public static final int CALL_TYPE = 4;
    public static final int COUNTRY_ISO = 5;
    public static final int GEOCODED_LOCATION = 6;
    public static final int CACHED_NAME = 7;
    public static final int CACHED_NUMBER_TYPE = 8;
    public static final int CACHED_NUMBER_LABEL = 9;
    public static final int CACHED_LOOKUP_URI = 10;
    public static final int CACHED_MATCHED_NUMBER = 11;
    public static final int CACHED_NORMALIZED_NUMBER = 12;
    public static final int CACHED_PHOTO_ID = 13;
    public static final int CACHED_FORMATTED_NUMBER = 14;
    public static final int IS_READ = 15;
    public static final int NUMBER_PRESENTATION = 16;
    public static final int ACCOUNT_COMPONENT_NAME = 17;
    public static final int ACCOUNT_ID = 18;
    public static final int FEATURES = 19;
    public static final int POST_DIAL_DIGITS = 20;
    public static final int MARK_CONTENT = 21;
    public static final int MARK_TYPE = 22;
    public static final int MARK_COUNT = 23;
    public static final int IS_CLOUD_MARK = 24;
    public static final int SUBSCRIPTION = 25;
    public static final int HD = 26;
    public static final int DATA1 = 27;

    /** Name of the column that a grouping cursor adds to tell section headers from items. */
    public static final String SECTION_NAME = "section";
    public static final int SECTION_NEW_HEADER = 0;
    public static final int SECTION_OLD_HEADER = 2;

    private static final String[] PROJECTION = new String[] {
        Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.COUNTRY_ISO,
        Calls.GEOCODED_LOCATION, Calls.CACHED_NAME, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NUMBER_LABEL,
        Calls.CACHED_LOOKUP_URI, Calls.CACHED_MATCHED_NUMBER, Calls.CACHED_NORMALIZED_NUMBER,
        Calls.CACHED_PHOTO_ID, Calls.CACHED_FORMATTED_NUMBER, Calls.IS_READ, Calls.NUMBER_PRESENTATION,
        Calls.PHONE_ACCOUNT_COMPONENT_NAME, Calls.PHONE_ACCOUNT_ID, Calls.FEATURES, Calls.POST_DIAL_DIGITS,
        "mark_content", "mark_type", "mark_count", "is_cloud_mark", "subscription", "hd", "data1",
        "hicall_device_com_id", "data4", "data5", "alias_name", "ring_times"
    };

    /** The multi-party calls' columns, which the call log has where MeeTime has multi-party calls. */
    private static final String[] MULTI_PARTY_PROJECTION = new String[] {
        "room_id", "is_room_valid", "global_group_id", "global_group_name", "participants_name", "participants_digest"
    };

    private CallLogQuery() {
    }

    /**
     * The projection of the call list query: its fixed columns, then the MeeTime columns that the
     * rows' readers look up by name, those of a feature only where the call log has them.
     */
    public static String[] getProjection(Context context) {
        List<String> projection = new ArrayList<>(Arrays.asList(PROJECTION));
        if (EmuiFeatureManager.isMeetimeSupportMultiPartyCall()) {
            projection.addAll(Arrays.asList(MULTI_PARTY_PROJECTION));
        }
        if (ProviderCompatibilityManager.isMeeTimeSupportMultiNumberMultiAccountForCallLog(context)) {
            projection.addAll(Arrays.asList("meetime_default_number", "hw_account_id"));
        }
        if (EmuiFeatureManager.isCPSupportMeetimeExtInfo(context)) {
            projection.add("meetime_ext_info");
        }
        return projection.toArray(new String[0]);
    }

    public static int getMarkContentColumnIndex() {
        return MARK_CONTENT;
    }

    public static int getMarkTypeColumnIndex() {
        return MARK_TYPE;
    }

    public static int getMarkCountColumnIndex() {
        return MARK_COUNT;
    }

    public static int getIsCloudMarkColumnIndex() {
        return IS_CLOUD_MARK;
    }

    public static int getSubscriptionColumnIndex() {
        return SUBSCRIPTION;
    }

    public static int getData1ColumnIndex() {
        return DATA1;
    }

    /**
     * Whether the cursor's current row is a section header of a grouped call list; false for a
     * cursor without the section column.
     */
    public static boolean isSectionHeader(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        int index = cursor.getColumnIndex(SECTION_NAME);
        if (index < 0) {
            return false;
        }
        int section = cursor.getInt(index);
        return section == SECTION_NEW_HEADER || section == SECTION_OLD_HEADER;
    }
}
