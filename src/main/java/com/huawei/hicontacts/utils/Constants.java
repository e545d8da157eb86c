/*
 * Collects app-wide constants for the contacts code: intent actions and extras, package and class
 * names, job ids, cursor and list defaults, text sizes and font-scale thresholds. A few values are
 * computed once when the class loads: operator mode and tablet come from system properties through
 * the vendor API, and the photo and sound recorder package names come from NewHonorUtils. The only
 * mutable state is four private font-size flags. updateFontSizeSettings recomputes them from a
 * Context's configured font scale, and the static getters return the cached result, so the getters
 * reflect the current setting only after an update has run.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class Constants {
    public static final String ACTION_AUTO_UPDATE_DEF_ONCE = "com.huawei.locationdateupdate.intent.ACTION_AUTO_UPDATE_DEF_ONCE";

    /**
     * Resolved once at class load through the vendor intent API, so the value is fixed for the
     * life of the process.
     */
    public static final String ACTION_CALL_PRIVILEGED = IntentExApi.create().getActionCallPrivileged();

    public static final String ACTION_UPDATE_CONTACT_INFO_HEADER = "com.huawei.hicontacts.activities.updateheader";

    public static final float AVAILABLE_MASK = 1.0f;

    public static final int CALLLOG_MEETIME_TAB = 0;

    public static final String CAMCARD_PKG_NAME = "com.huawei.contactscamcard";

    public static final String CONTACTS_LEGACY_PKG_NAME = "com.android.contacts";

    public static final String CONTACTS_PROVIDER_PKG_NAME = "com.android.providers.contacts";

    public static final int CONTACT_MEETIME_TAB = 1;

    public static final int CURSOR_COLUMN_INDEX_INVALID = -1;

    public static final int CURSOR_DEFAULT_INT = 0;

    public static final long CURSOR_DEFAULT_LONG = 0;

    public static final String CURSOR_DEFAULT_STRING = "";

    public static final float DATE_TEXT_SIZE_HUGE = 18f;

    public static final int DATE_TEXT_SIZE_NORMAL_PIXEL = 24;

    public static final long DEFAULT_CONTACT_ID = -1;

    public static final int DEFAULT_DEVICE_TYPE = 2;

    public static final int DEFAULT_HASHMAP_CAPACITY = 8;

    public static final long DEFAULT_ID = -1;

    public static final int DEFAULT_LIST_CAPACITY = 1;

    public static final long DEFAULT_PHOTO_ID = -1;

    public static final int DEFAULT_POS_FIRST = 0;

    public static final int DEFAULT_POS_INVALID = -1;

    public static final int DEFAULT_VALUE_DATA_TYPE = -1;

    public static final int DEFAULT_VALUE_NOT_PRIMARY = 0;

    public static final int DEFAULT_VALUE_NOT_RECENT = 0;

    public static final int DEFAULT_VALUE_TIMES_CONTACTED = 0;

    public static final String EXTRA_MEETIME_TAB = "extra_meetime_tab";

    public static final String FILE_PROVIDER_AUTHORITY = "com.huawei.hicontacts.files";

    public static final String FIRST_VISIBLE_POSITION = "FIRST_VISIBLE_POSITION";

    public static final String FONT_FAMILY_MEDIUM = "HwChinese-medium";

    public static final String FONT_FAMILY_REGULAR = "sans-serif";

    public static final float FONT_SCALE_SIZE = 1.30001f;

    /**
     * Lower bound for the aged flag; it exceeds the huge and large thresholds, so any scale that
     * sets it also sets those two.
     */
    public static final float FONT_SCALE_SIZE_AGED = 1.75f;

    /**
     * Compared with >= against Configuration.fontScale; the small offset means a scale of exactly
     * 1.2 stays below it and does not count as huge, while 1.20001 and above does.
     */
    public static final float FONT_SCALE_SIZE_HUGE = 1.20001f;

    /**
     * Lower bound for the large flag: a font scale of exactly 1.15 already counts as large or
     * more.
     */
    public static final float FONT_SCALE_SIZE_LARGE = 1.15f;

    public static final String FROM_FA = "fromFa";

    public static final String FROM_LAUNCHER = "fromLauncher";

    public static final String FROM_WHERE = "fromWhere";

    public static final String GALLERY_PKG_NAME = "com.android.gallery3d";

    public static final String HANDLE_CREATE_NEW_CONTACT_BUTTON = "handle_create_new_contact";

    public static final String HAS_STARRED_CONTACTS = "has_starred_contacts";

    public static final int HICALL_DEVICE_NAME_MAX_CONTENT_COUNT = 20;

    public static final String HICALL_SETTINGS_ACITVITY = "com.huawei.meetime.login.HiCallAccountSettingsActivity";

    public static final int HICAR_ITEMLIST_HEIGHT_PADDING = 32;

    public static final String INFLATE_OPT_SWITCH = "ViewDelayedLoadingSwitch";

    public static final String INSERT_IM = "IM";

    public static final String INSERT_NOTE_KEY = "NOTE_KEY";

    public static final String INSERT_PHOTO = "PHOTO";

    public static final String INSERT_URL_KEY = "URL_KEY";

    /**
     * Read once at class load; when the property is not set, the default false applies.
     */
    public static final boolean IS_MEETIME_OPERATOR_MODE = SystemPropertiesApi.create().getBoolean(
        "hw_mc.meetime.operator_mode", false);

    public static final boolean IS_SUPPORT_TELEPHONY_CALL = true;

    /**
     * True only when the build characteristics property is exactly "tablet"; an unset property
     * falls back to "default" and yields false.
     */
    public static final boolean IS_TABLET = "tablet".equals(SystemPropertiesApi.create().get("ro.build.characteristics",
        "default"));

    public static final int INVALID_MEETIME_TAB = -1;

    public static final int INVALID_PRIMARY = -1;

    public static final int INVALID_STARRED_ORDER = -1;

    public static final int IS_RECENT = 1;

    public static final int JOB_ID_CAM_CARD_GROUP_UPDATE = 104;

    public static final int JOB_ID_CHECK_PRIVACY_CONTACTS = 102;

    public static final int JOB_ID_SAVE_CONTACTS = 105;

    public static final int JOB_ID_SAVE_CONTACTS_REQUEST = 106;

    public static final int JOB_ID_SIM_STATE = 100;

    public static final int JOB_ID_UPDATE_CALL_LOG_NOTIFICATION = 103;

    public static final int JOB_ID_UPDATE_RING_TONE = 101;

    public static final int KEYCODE_CARROCKER_DOWN = 742;

    public static final int KEYCODE_CARROCKER_LEFT = 743;

    public static final int KEYCODE_CARROCKER_RIGHT = 744;

    public static final int KEYCODE_CARROCKER_UP = 741;

    public static final String LAUNCHED_FROM = "launched_from";

    public static final String LOCATION_DATA_AUTO_UPDATED_ONCE = "location_data_auto_updated_once";

    public static final String LOCATION_DATA_AUTO_UPDATE_VALUE = "location_data_auto_update_value";

    public static final String LOOKUP_URI_ENCODED = "encoded";

    public static final int MAXSMOOTHPOSITION = 50;

    public static final String MOBILE_NETWORK_SETTINGS = "com.android.phone.MobileNetworkSettings";

    public static final float NAME_TEXT_SIZE_HUGE = 28f;

    public static final int NAME_TEXT_SIZE_NORMAL_PIXEL = 36;

    public static final int NO_STARRED = 0;

    public static final float NUMBER_TEXT_SIZE_HUGE = 18f;

    public static final float NUMBER_TEXT_SIZE_LARGE = 20f;

    public static final String PACKAGE_NAME = "com.huawei.contacts";

    public static final String PERFORMANCE_TAG = "ContactsPerf";

    public static final String PHONE_PACKAGE = "com.android.phone";

    /**
     * Chosen once at class load from NewHonorUtils.isNewHonorProduct().
     */
    public static final String PHOTOS_PKG_NAME = NewHonorUtils.isNewHonorProduct() ? "com.hihonor.photos"
        : "com.huawei.photos";
    public static final String PRELOADED_CONTACTS = "preloaded_contacts";

    public static final int RINGTIMES_TEXT_SIZE_NORMAL_DIP = 14;

    public static final String ROBOTO_MEDIUM = "/system/fonts/Roboto-Medium.ttf";

    public static final String ROBOTO_REGULAR = "/system/fonts/Roboto-Regular.ttf";

    public static final int SCROLL_SCREEN_PAGE_COUNT = 15;

    public static final int SCROLL_TO_TOP_DURATION = 600;

    public static final String SEARCH = "search";

    public static final String SELECTED_CONTACT_LOOKUP_URI = "SELECTED_CONTACT_LOOKUP_URI";

    public static final String SELECTED_CONTACT_TYPE_KEY = "SELECTED_CONTACT_TYPE_KEY";

    public static final int SELECTED_CONTACT_TYPE_VALUE_FAVORITE = 0;

    public static final int SELECTED_CONTACT_TYPE_VALUE_FREQUENT = 1;

    public static final String SEPERATOR_CHARACTER = "|";

    /**
     * A one-character string holding the control character with code 1; SEPERATOR_EQUAL_EQUALITY
     * below holds code 2, so the two separators never collide.
     */
    public static final String SEPERATOR_EQUAL_COMMA = "" + (char) 1;

    public static final String SEPERATOR_EQUAL_EQUALITY = "" + (char) 2;

    public static final int SMOOTHSCROLLTOPPOSITION = 0;

    public static final String SOUND_RECORDER_LIST_CLASS_NAME = "com.android.soundrecorder.RecordListActivity";

    public static final String SOUND_RECORDER_NEW_PKG_NAME = NewHonorUtils.isNewHonorProduct()
        ? "com.hihonor.soundrecorder" : "com.huawei.soundrecorder";

    public static final String SOUND_RECORDER_PKG_NAME = "com.android.soundrecorder";

    public static final int SPEEDDIAL_COUNT = 9;

    public static final int STARRED = 1;

    public static final String STRICT_MODE_TAG = "ContactsStrictMode";

    public static final String STRING_EMPTY = "";

    /**
     * Appends the starred path to the contacts provider authority; the buildUpon().build() round
     * trip returns an equivalent Uri.
     */
    public static final Uri STRRED_URL = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "contacts/starred")
            .buildUpon().build();

    public static final int STRRED_GROUP_ID = -1;

    public static final String THEME_EMUI = com.huawei.meetime.vendor.constant.Constants.THEME;

    public static final String THEME_EMUI_DIALOG_ALERT = com.huawei.meetime.vendor.constant.Constants.
            THEME_DIALOG_ALERT;

    public static final int TITLE_QCB_TEXT_SIZE_NORMAL_SP = 12;

    /**
     * the alpha mask for the unavailable state.
     */
    public static final float UNAVAILABLE_MASK = 0.2f;

    private static boolean isExtraHuge = false;

    /**
     * Set by updateFontSizeSettings when the font scale reaches FONT_SCALE_SIZE_AGED.
     */
    private static boolean isFontScaleAged = false;

    // Does the current font size correspond to huge or higher
    private static boolean isHugeOrMore = false;

    // Does the current font size correspond to large or higher
    private static boolean isLargeOrMore = false;

    /**
     * Static fields initialize in source order, so IS_TABLET above is already set here; tablets
     * get the pad device type and every other device gets the handset type.
     */
    public static final int LOCAL_DEVICE_TYPE = IS_TABLET ? DeviceTypeEnum.PAD.value() : DeviceTypeEnum.HANDSET
            .value();

    /**
     * Private so the class only holds static members and is never instantiated.
     */
    private Constants() {
    }

    /**
     * to get whether is extra huge
     *
     * @return whether is extra huge
     * */
    public static boolean isExtraHuge() {
        return isExtraHuge;
    }

    /**
     * to get whether is font scale aged
     *
     * @return whether is font scale aged
     * */
    public static boolean isFontScaleAged() {
        // True only when the last recorded font scale was at least 1.75.
        return isFontScaleAged;
    }

    /**
     * to get whether is font size huge or more
     *
     * @return whether is font size huge or more
     * */
    public static boolean isFontSizeHugeorMore() {
        // Returns the flag cached by the last updateFontSizeSettings call; before any call it is
        // false from its initializer.
        return isHugeOrMore;
    }

    /**
     * to get whether is font size large or more
     *
     * @return whether is font size large or more
     * */
    public static boolean isFontSizeLargeOrMore() {
        // True when the last recorded font scale was at least 1.15; false before the first update.
        return isLargeOrMore;
    }

    /**
     * Recomputes the cached flags by comparing the configuration's font scale with the thresholds
     * above. For example, a scale of 1.15 sets large only, 1.3 sets large and huge, and 1.75 sets
     * large, huge and aged.
     */
    public static void updateFontSizeSettings(Context context) {
        // A null context returns early and keeps whatever flags an earlier call stored.
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        // Without resources the scale is unknown, so every flag falls back to false, the same as
        // the initial state.
        if (resources == null) {
            isExtraHuge = false;
            isHugeOrMore = false;
            isLargeOrMore = false;
            isFontScaleAged = false;
            return;
        }
        float fontScale = resources.getConfiguration().fontScale;
        // Each threshold is checked on its own, yet the flags nest: huge implies large because
        // 1.20001 exceeds 1.15.
        if (fontScale >= FONT_SCALE_SIZE_HUGE) {
            isExtraHuge = false;
            isHugeOrMore = true;
        } else {
            isExtraHuge = false;
            isHugeOrMore = false;
        }

        if (fontScale >= FONT_SCALE_SIZE_LARGE) {
            isLargeOrMore = true;
        } else {
            isLargeOrMore = false;
        }
        // With 1.75 as the bound, a scale of 1.5 leaves the aged flag false even though huge and
        // large are true.
        if (fontScale >= FONT_SCALE_SIZE_AGED) {
            isFontScaleAged = true;
        } else {
            isFontScaleAged = false;
        }
    }

}
