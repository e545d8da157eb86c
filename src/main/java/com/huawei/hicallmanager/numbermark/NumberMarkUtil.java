/*
 * Builds display labels for marked phone numbers and records marks a user makes on a number. Most
 * label methods read a NumberMarkInfo and choose a text by its marked count: zero or -1 gives the
 * bare text, the MAX_MARK_NUM sentinel gives an upper-limit text, above one a plural template, and
 * anything else a singular one. Format templates are read lazily into static fields, and clean()
 * drops them so the next call reloads them from resources. mark() standardizes the number, maps
 * the mark type to a classify and updates the blacklist, writes the mark into the call log, then
 * updates an existing local mark row or inserts a new one through the contacts-app provider.
 * isUseNetworkMark() first copies the network option into system settings when system settings has
 * no value and vendor settings holds the network value.
 */
package com.huawei.hicallmanager.numbermark;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.server.telecom.common.NumberMarkInfo;
import com.huawei.harassmentinterception.service.BlacklistCommonUtils;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.TelephonyManagerUtils;
import com.huawei.meetime.vendor.api.app.DevicePhoneManagerApi;
import com.huawei.meetime.vendor.api.provider.SettingsApi;
import com.huawei.meetime.vendor.api.telephony.CallerInfoApi;
import com.huawei.meetime.vendor.constant.BuildConstant;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.SettingsConstant;

public class NumberMarkUtil {
    public static final String CALL_TYPE_INCOMING = "18";
    public static final int PRE_INSURANCE_PHONE = 7;
    public static final int PRE_TAXI_PHONE = 8;
    private static final String AUTHORITY = "com.android.contacts.app";
    private static final int IP_PREFIX_LENGTH = 5;
    private static final int ISCLOUD_INDEX = 4;
    private static final String MARK_PHONE_CLASSIFY_ISBRAND = "brand";
    private static final String MARK_PHONE_CLASSIFY_ISW3 = "w3";
    private static final int MDM_HIDE_PHONE_NUMBER_END = 7;
    private static final int MDM_HIDE_PHONE_NUMBER_LENGTH = 7;
    private static final int MDM_HIDE_PHONE_NUMBER_START = 3;
    private static final String NUMBER_MARK = "number_mark";
    private static final String NUMBER_MARK_LOCAL = "number_mark_local";
    private static final String PATH_SEPERATOR = "/";
    private static final String PRE_INSURANCE_PHONE_DESC = "insurance";
    private static final String PRE_TAXI_PHONE_DESC = "taxi";
    private static final String SCHEME = "content://";
    private static final String TAG = "NumberMarkUtil";
    private static final String ZERO_MOBILE_PATTERN = "0(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}";
    /**
     * Format templates cached on first use. sAlreadyMark and sAlreadyMarks are the singular and
     * plural forms of the alreadymark_update plural resource, loaded by initMarkString. The Count
     * pair is loaded only by getSeparateMarkLabel, and sMarked is loaded wherever it is first
     * needed.
     */
    private static String sAlreadyMark;
    private static String sAlreadyMarkCount;
    private static String sAlreadyMarks;
    private static String sAlreadyMarksCount;
    private static String sMarked;
    /**
     * Projection order for local mark queries: NAME sits at index 2 and IS_CLOUD at index 4,
     * matching MARK_NAME_INDEX and ISCLOUD_INDEX, so reordering this array breaks the reads in
     * mark().
     */
    private static final String[] MARK_NUMBER_COLUMNS = {"NUMBER", "CLASSIFY", "NAME", "MARKED_COUNT", "IS_CLOUD", NumberMarkColumns.DESCRIPTION};
    private static final int MARK_NAME_INDEX = 2;
    private static final int NUMBER_MARKS_ALL_MSG_INDEX = 0;
    private static final int NUMBER_MARKS_LENGTH = 3;
    private static final int NUMBER_MARKS_MARK_NAME_MSG_INDEX = 1;
    private static final int NUMBER_MARKS_MARK_STATE_MSG_INDEX = 2;
    private static final int INVALID_MARK_COUNT = -1;
    /**
     * Sentinel marked count that selects the upper-limit text instead of a counted label.
     */
    private static final int MAX_MARK_NUM = -501;
    private static final int PHONE_MATCH_LENGTH = 10;
    public static final String HW_NUMBERMARK_OPTION_KEY = Constants.HW_NUMBERMARK_OPTION_KEY;
    public static final String HW_NUMBERMARK_OPTION_USENETWORKS = Constants.HW_NUMBERMARK_OPTION_USENETWORKS;

    private NumberMarkUtil() {
    }

    /**
     * Resets every cached template to null; each is reloaded from the passed Context's resources
     * on its next use.
     */
    public static void clean() {
        sAlreadyMark = null;
        sAlreadyMarks = null;
        sAlreadyMarkCount = null;
        sAlreadyMarksCount = null;
        sMarked = null;
    }

    /**
     * Builds a three-slot array: slot 0 holds the full label, slot 1 the mark name alone, and slot
     * 2 the count text without the name. Callers must load all four count templates first, as
     * getSeparateMarkLabel does. For fraud or crank marks the name comes from the classify
     * resource rather than the raw name.
     */
    private static String[] generateSeparateLabelForCloudMark(Context context, NumberMarkInfo markInfo, boolean isFullMatch) {
        String[] separateLabels = new String[3];
        String markName;
        if (!isFraudClassify(markInfo)) {
            markName = markInfo.getName();
        } else {
            markName = getNameByClassify(context, markInfo, isFullMatch);
        }
        // A count of 0 or -1 has no count text, so slot 2 stays null.
        if (markInfo.getMarkedCount() == 0 || markInfo.getMarkedCount() == -1) {
            separateLabels[0] = markName;
            separateLabels[1] = markName;
        } else if (markInfo.getMarkedCount() == MAX_MARK_NUM) {
            separateLabels[0] = context.getString(R.string.max_already_mark_num, markName, context.getString(R.string.number_mark_present_upper_limit_str));
            separateLabels[1] = markName;
            separateLabels[2] = context.getString(R.string.number_mark_present_upper_limit_str);
        } else if (markInfo.getMarkedCount() > 1) {
            separateLabels[0] = String.format(sAlreadyMarks, markName, Integer.valueOf(markInfo.getMarkedCount()));
            separateLabels[1] = markName;
            // Formatting the count template with an empty name leaves just the count part; for
            // example, a count of 3 fills the plural template with "" and 3.
            separateLabels[2] = String.format(sAlreadyMarksCount, "", Integer.valueOf(markInfo.getMarkedCount()));
        } else {
            separateLabels[0] = String.format(sAlreadyMark, markName, Integer.valueOf(markInfo.getMarkedCount()));
            separateLabels[1] = markName;
            separateLabels[2] = String.format(sAlreadyMarkCount, "", Integer.valueOf(markInfo.getMarkedCount()));
        }
        return separateLabels;
    }

    public static boolean getIsPhoneNumberShowDisabled() {
        return DevicePhoneManagerApi.create().getIsPhoneNumberShowDisabled();
    }

    /**
     * Queries mark rows whose NUMBER equals the given string. Returns null on a null resolver or
     * URI and on any exception; callers must close a non-null cursor.
     */
    private static Cursor getLocalMarkCursor(ContentResolver cr, Uri uri, String number) {
        if (cr == null || uri == null) {
            return null;
        }
        String[] selectArgs = {number};
        try {
            return cr.query(uri, MARK_NUMBER_COLUMNS, "NUMBER=?", selectArgs, null);
        } catch (SQLiteException e) {
            Log.error(TAG, "SQLiteException on getLocalMarkCursor");
            return null;
        } catch (IllegalArgumentException e2) {
            Log.error(TAG, "SQLiteException on getLocalMarkCursor");
            return null;
        } catch (SecurityException e3) {
            Log.error(TAG, "SQLiteException on getLocalMarkCursor");
            return null;
        } catch (Exception e4) {
            Log.error(TAG, "got Exception");
            return null;
        }
    }

    /**
     * Returns a single display label, or null when an argument is null or no text can be built.
     * Non-cloud marks ignore the count: they need a non-empty name, but the shown text comes from
     * getNameByClassify and is wrapped in the marked template. Cloud marks use the raw name with
     * the count rules; for example, count 3 gives the plural template filled with the name and 3,
     * and count 1 gives the singular one.
     */
    public static String getMarkLabel(Context context, NumberMarkInfo markInfo, boolean isFullMatch) {
        if (context == null || markInfo == null || (markInfo.getClassify() == null && markInfo.getName() == null)) {
            Log.error(TAG, "getMarkLabel params or getClassify or getName is null");
            return null;
        }
        StringBuilder markName = new StringBuilder();
        if (!markInfo.isCloudMark()) {
            Log.info(TAG, "getMarkLabel isCloudMark false");
            if (TextUtils.isEmpty(markInfo.getName())) {
                return null;
            }
            // sMarked is loaded separately because initMarkString only fills the count templates.
            if (sMarked == null) {
                sMarked = context.getString(R.string.marked);
            }
            String content = getNameByClassify(context, markInfo, isFullMatch);
            if (content != null) {
                Log.error(TAG, "getMarkLabel markInfo.getName not null");
                return String.format(sMarked, new Object[]{markName.append(content).toString()});
            }
            Log.error(TAG, "getMarkLabel content is null");
            return null;
        }
        initMarkString(context);
        markName.append(markInfo.getName());
        if (markInfo.getMarkedCount() == 0 || markInfo.getMarkedCount() == -1) {
            return markName.toString();
        }
        if (markInfo.getMarkedCount() == MAX_MARK_NUM) {
            return context.getString(R.string.max_already_mark_num, markName.toString(), context.getString(R.string.number_mark_present_upper_limit_str));
        }
        if (markInfo.getMarkedCount() > 1) {
            return String.format(sAlreadyMarks, markName.toString(), Integer.valueOf(markInfo.getMarkedCount()));
        }
        return String.format(sAlreadyMark, markName.toString(), Integer.valueOf(markInfo.getMarkedCount()));
    }

    /**
     * Follows the same count rules as getMarkLabel's cloud path, but the label text is the number
     * formatted for the current country, not the mark name. There is no cloud check, and a null
     * number returns null.
     */
    public static String getMarkLabelEx(Context context, NumberMarkInfo markInfo) {
        if (isEmptyOfMarkLabel(context, markInfo) || (markInfo.getClassify() == null && markInfo.getName() == null)) {
            return null;
        }
        StringBuffer markName = new StringBuffer();
        initMarkString(context);
        String number = CallUtils.formatNumberString(PhoneNumberUtils.formatNumber(markInfo.getNumber(), TelephonyManagerUtils.getCurrentCountryIso(context, CallUtils.getLocale())));
        if (markInfo.getMarkedCount() == 0 || markInfo.getMarkedCount() == -1) {
            // With count 0 or -1, the result still depends on the mark having a non-empty name,
            // even though the name is not shown.
            return getSingleMarkInfo(context, markInfo, markName, number);
        }
        if (markInfo.getMarkedCount() == MAX_MARK_NUM) {
            return getMoreThanMaxMarkInfo(context, markName, number);
        }
        if (markInfo.getMarkedCount() > 1) {
            return String.format(sAlreadyMarks, markName.append(number).toString(), Integer.valueOf(markInfo.getMarkedCount()));
        }
        return String.format(sAlreadyMark, markName.append(number).toString(), Integer.valueOf(markInfo.getMarkedCount()));
    }

    /**
     * Same count rules as getMarkLabelEx, but the caller's number string is used as given, without
     * formatting.
     */
    public static String getMarkLabelOfDevice(Context context, NumberMarkInfo markInfo, String number) {
        if (context == null || markInfo == null || (markInfo.getClassify() == null && markInfo.getName() == null)) {
            return null;
        }
        StringBuffer markName = new StringBuffer("");
        initMarkString(context);
        if (markInfo.getMarkedCount() == 0 || markInfo.getMarkedCount() == -1) {
            return getSingleMarkInfo(context, markInfo, markName, number);
        }
        if (markInfo.getMarkedCount() == MAX_MARK_NUM) {
            return getMoreThanMaxMarkInfo(context, markName, number);
        }
        if (markInfo.getMarkedCount() > 1) {
            return String.format(sAlreadyMarks, markName.append(number).toString(), Integer.valueOf(markInfo.getMarkedCount()));
        }
        return String.format(sAlreadyMark, markName.append(number).toString(), Integer.valueOf(markInfo.getMarkedCount()));
    }

    /**
     * Reduces a number to at most its last 10 characters after stripping separators, so
     * differently prefixed forms of one number share a key. For example, "012-3456-7890" becomes
     * "01234567890" and then "1234567890". Shorter numbers are returned whole.
     */
    private static String getMatchPhone(String number) {
        if (number == null) {
            return null;
        }
        String normalizedNumber = PhoneNumberUtils.stripSeparators(number);
        if (normalizedNumber.length() >= 10) {
            normalizedNumber = normalizedNumber.substring(normalizedNumber.length() - 10);
        }
        return normalizedNumber;
    }

    /**
     * Masks four digits of a number for display. The number is normalized, and any international
     * prefix and country code length reported by CallerInfoApi is cut off. What remains must have
     * at least 7 characters, or the original input comes back unchanged. Positions 3 to 6 are then
     * replaced: "12345678901" becomes "123xxxx8901" when needHidePhoneNumber is true and
     * "123****8901" otherwise. The masked result lacks the removed prefix.
     */
    public static String getMdmHidePhoneNumber(String number, boolean needHidePhoneNumber) {
        String hidePhoneNumber = PhoneNumberUtils.normalizeNumber(number);
        CallerInfoApi api = CallerInfoApi.create();
        int phnumLen = api.getIntlPrefixAndCCLen(hidePhoneNumber);
        if (phnumLen > 0) {
            hidePhoneNumber = hidePhoneNumber.substring(phnumLen);
        }
        if (TextUtils.isEmpty(hidePhoneNumber) || hidePhoneNumber.length() < 7) {
            Log.info(TAG, "getMdmHidePhoneNumber return number");
            return number;
        }
        StringBuilder realHidePhoneNumber = new StringBuilder(hidePhoneNumber);
        if (needHidePhoneNumber) {
            realHidePhoneNumber.replace(3, 7, "xxxx");
        } else {
            realHidePhoneNumber.replace(3, 7, "****");
        }
        Log.info(TAG, "getMdmHidePhoneNumber return hideNumber");
        return realHidePhoneNumber.toString();
    }

    /**
     * Appends the number to the shared buffer and fills the upper-limit template with it and the
     * limit text.
     */
    private static String getMoreThanMaxMarkInfo(Context context, StringBuffer markName, String number) {
        markName.append(number);
        return context.getString(R.string.max_already_mark_num, new Object[]{markName.toString(), context.getString(R.string.number_mark_present_upper_limit_str)});
    }

    /**
     * Maps a classify to a localized label. "others" returns the raw name, and fraud and crank
     * pick the "_in" resource variant when isFullMatch is true. Express, house agent, promote
     * sales, taxi and insurance each have one resource. Any other classify, including null, gives
     * null.
     */
    public static String getNameByClassify(Context context, NumberMarkInfo markInfo, boolean isFullMatch) {
        if (context == null || markInfo == null) {
            Log.error(TAG, "getNameByClassify context null");
            return null;
        }
        String classify = markInfo.getClassify();
        Log.info(TAG, "getNameByClassify classify:" + classify + ",isIncoming:" + isFullMatch);
        if ("others".equals(classify)) {
            return markInfo.getName();
        }
        int stringResource = 0;
        if ("fraud".equals(classify)) {
            if (isFullMatch) {
                stringResource = R.string.number_mark_fraud_in;
            } else {
                stringResource = R.string.number_mark_fraud;
            }
        } else if ("crank".equals(classify)) {
            if (isFullMatch) {
                stringResource = R.string.number_mark_crank_in;
            } else {
                stringResource = R.string.number_mark_crank;
            }
        } else if ("express".equals(classify)) {
            stringResource = R.string.number_mark_express;
        } else if ("house agent".equals(classify)) {
            stringResource = R.string.number_mark_house_agent;
        } else if ("promote sales".equals(classify)) {
            stringResource = R.string.number_mark_promote_sales;
        } else if ("taxi".equals(classify)) {
            stringResource = R.string.number_mark_taxi;
        } else if ("insurance".equals(classify)) {
            stringResource = R.string.number_mark_insurance;
        }
        // Android resource IDs are never 0, so 0 here means no classify matched.
        if (stringResource != 0) {
            return context.getString(stringResource);
        }
        return null;
    }

    /**
     * Returns the separate label parts, or an empty array when an argument is null or no text
     * applies. For a non-cloud mark, the parts are the marked text, the classify label alone, and
     * the marked template filled with "". Cloud marks go to generateSeparateLabelForCloudMark
     * after the count templates are loaded.
     */
    public static String[] getSeparateMarkLabel(Context context, NumberMarkInfo markInfo, boolean isFullMatch) {
        if (context == null || markInfo == null || (markInfo.getClassify() == null && markInfo.getName() == null)) {
            return new String[0];
        }
        StringBuilder markName = new StringBuilder();
        if (!markInfo.isCloudMark()) {
            if (TextUtils.isEmpty(markInfo.getName())) {
                return new String[0];
            }
            if (sMarked == null) {
                sMarked = context.getString(R.string.marked);
            }
            String content = getNameByClassify(context, markInfo, isFullMatch);
            if (content == null) {
                return new String[0];
            }
            markName.append(content);
            return new String[]{String.format(sMarked, new Object[]{markName.toString()}), markName.toString(), String.format(sMarked, new Object[]{""})};
        }
        // The Count templates come from the same plural resource as the label templates but are
        // formatted with an empty name. They are loaded here because
        // generateSeparateLabelForCloudMark reads them and initMarkString does not.
        if (sAlreadyMarkCount == null) {
            Resources res = context.getResources();
            sAlreadyMarkCount = res.getQuantityString(R.plurals.alreadymark_update, 1);
            sAlreadyMarksCount = context.getResources().getQuantityString(R.plurals.alreadymark_update, 2);
        }
        initMarkString(context);
        return generateSeparateLabelForCloudMark(context, markInfo, isFullMatch);
    }

    /**
     * Appends the number to the buffer before checking the name, then wraps the buffer in the
     * marked template; an empty mark name gives null.
     */
    private static String getSingleMarkInfo(Context context, NumberMarkInfo markInfo, StringBuffer markName, String number) {
        markName.append(number);
        if (TextUtils.isEmpty(markInfo.getName())) {
            return null;
        }
        if (sMarked == null) {
            sMarked = context.getString(R.string.marked);
        }
        return String.format(sMarked, new Object[]{markName.toString()});
    }

    /**
     * Returns the description only when the supplier is "w3"; otherwise null.
     */
    public static String getW3Company(Context context, NumberMarkInfo markInfo) {
        if (context == null || markInfo == null || (markInfo.getClassify() == null && markInfo.getName() == null)) {
            return null;
        }
        if (MARK_PHONE_CLASSIFY_ISW3.equals(markInfo.getSupplier())) {
            return markInfo.getDescription();
        }
        return null;
    }

    /**
     * Drops a leading five-character prefix when it is one of the listed values; for example,
     * "17900" followed by "1234567" gives "1234567". Shorter strings and other prefixes come back
     * unchanged. The caller must pass a non-null number.
     */
    private static String iPHeadBarber(String number) {
        String preFix = number;
        String[] ipTelphonePrefixs = {"17900", "17901", "17908", "17909", "11808", "17950", "17951", "12593", "17931", "17910", "17911", "17960", "17968", "17969", "10193", "96435"};
        int index = number.length();
        if (index < 5) {
            return number;
        }
        String prefixStr = number.substring(0, 5);
        if (prefixStr.equals(ipTelphonePrefixs[0]) || prefixStr.equals(ipTelphonePrefixs[1]) || prefixStr.equals(ipTelphonePrefixs[2]) || prefixStr.equals(ipTelphonePrefixs[3]) || prefixStr.equals(ipTelphonePrefixs[4]) || prefixStr.equals(ipTelphonePrefixs[5]) || prefixStr.equals(ipTelphonePrefixs[6]) || prefixStr.equals(ipTelphonePrefixs[7]) || prefixStr.equals(ipTelphonePrefixs[8]) || prefixStr.equals(ipTelphonePrefixs[9]) || prefixStr.equals(ipTelphonePrefixs[10]) || prefixStr.equals(ipTelphonePrefixs[11]) || prefixStr.equals(ipTelphonePrefixs[12]) || prefixStr.equals(ipTelphonePrefixs[13]) || prefixStr.equals(ipTelphonePrefixs[14]) || prefixStr.equals(ipTelphonePrefixs[15])) {
            return number.substring(5, index);
        }
        return preFix;
    }

    /**
     * Loads the singular and plural label templates from quantities 1 and 2 of the plural
     * resource. Only sAlreadyMark is checked, since this method always sets both together.
     */
    private static void initMarkString(Context context) {
        if (sAlreadyMark == null) {
            Resources res = context.getResources();
            sAlreadyMark = res.getQuantityString(R.plurals.alreadymark_update, 1);
            sAlreadyMarks = context.getResources().getQuantityString(R.plurals.alreadymark_update, 2);
        }
    }

    /**
     * Inserts one row, then deletes every row of tableName beyond the 5000 with the highest _id,
     * so the table keeps its newest 5000 rows. In SQLite, LIMIT -1 means no limit, so OFFSET 5000
     * selects all older rows. The delete runs whether or not the insert returned a URI; the result
     * reports only the insert.
     */
    private static boolean insertColum(ContentResolver cr, Uri uri, String tableName, ContentValues values) {
        if (values == null) {
            return false;
        }
        boolean isInserted = false;
        Uri result = cr.insert(uri, values);
        cr.delete(uri, "_id IN (SELECT _id FROM " + tableName + " ORDER BY " + "_id" + " DESC LIMIT -1 OFFSET 5000)", null);
        Log.debug(TAG, "insertColum uri = " + (result != null));
        if (result != null) {
            isInserted = true;
        }
        return isInserted;
    }

    /**
     * True when classify is "brand" or supplier is "w3".
     */
    public static boolean isBrand(Context context, NumberMarkInfo markInfo) {
        boolean result = false;
        if (context == null || markInfo == null || (markInfo.getClassify() == null && markInfo.getName() == null)) {
            Log.error(TAG, "isBrand params or get Classify and Name null");
            return false;
        }
        String classify = markInfo.getClassify();
        String supplier = markInfo.getSupplier();
        Log.info(TAG, "isBrand classify:" + classify + ",supplier:" + supplier);
        if (MARK_PHONE_CLASSIFY_ISBRAND.equals(classify) || MARK_PHONE_CLASSIFY_ISW3.equals(supplier)) {
            result = true;
        }
        return result;
    }

    private static boolean isEmptyOfMarkLabel(Context context, NumberMarkInfo markInfo) {
        return context == null || markInfo == null || markInfo.getNumber() == null;
    }

    /**
     * Fraud and crank both count here, while isStrictFraudClassify accepts fraud alone. These
     * three checks read the classify field directly rather than through the getter.
     */
    public static boolean isFraudClassify(NumberMarkInfo markInfo) {
        return markInfo != null && ("fraud".equals(markInfo.classify) || "crank".equals(markInfo.classify));
    }

    public static boolean isMarkInfoClassifyExists(NumberMarkInfo markInfo) {
        return markInfo != null && !TextUtils.isEmpty(markInfo.classify);
    }

    public static boolean isStrictFraudClassify(NumberMarkInfo markInfo) {
        return markInfo != null && "fraud".equals(markInfo.classify);
    }

    /**
     * The settings migration in resetOption applies only when the build reports an EMUI SDK level
     * above the unknown value.
     */
    private static boolean isSupportEmui() {
        return BuildConstant.VERSION_EMUI_SDK_INT > BuildConstant.VERSION_CODES_UNKNOWN_EMUI;
    }

    /**
     * Runs resetOption first so a value held only in vendor settings is seen, then reports whether
     * the system setting equals the network option; an absent value gives false.
     */
    public static boolean isUseNetworkMark(Context context) {
        if (context == null) {
            return false;
        }
        resetOption(context);
        String versionStatus = Settings.System.getString(context.getContentResolver(), HW_NUMBERMARK_OPTION_KEY);
        if (versionStatus == null) {
            return false;
        }
        return HW_NUMBERMARK_OPTION_USENETWORKS.equals(versionStatus);
    }

    /**
     * Records a user mark for a number and returns true only when the mark row was updated or
     * inserted. The number is standardized and cut to its last 10 characters as the row key; an
     * empty key stops before any change. The blacklist and call log are changed before the
     * provider write, so they stay changed even when that write fails.
     */
    public static boolean mark(ContentResolver contentResolver, String number, int markType, String markName) {
        if (contentResolver == null) {
            return false;
        }
        boolean result = false;
        boolean resultLocal = false;
        String realPhoneNumber = standardizationPhoneNum(number);
        String matchPhoneNum = getMatchPhone(realPhoneNumber);
        if (TextUtils.isEmpty(matchPhoneNum)) {
            return false;
        }
        // Side effect: mark types 0 and 1 add the number to the blacklist, and all other types
        // remove it.
        String classify = updateBlackListByType(markType, number);
        ContentValues values = new ContentValues();
        values.put("NUMBER", matchPhoneNum);
        values.put("CLASSIFY", classify);
        values.put("NAME", markName);
        values.put("MARKED_COUNT", 1);
        values.put("IS_CLOUD", 0);
        values.put("SAVE_TIMESTAMP", "");
        values.put("SUPPLIER", "");
        // The call log is matched exactly only when the raw number already had the key's length.
        // Otherwise it matches rows ending in the standardized number.
        updateCallLog(contentResolver, realPhoneNumber, classify, markName, 1, false, number.length() == matchPhoneNum.length());
        try (Cursor localCursor = getLocalMarkCursor(contentResolver, NumberMark.CONTENT_URI_LOCAL, matchPhoneNum)) {
            // Scans local rows for one that is not a cloud mark and has a name. The first such row
            // stops the loop and chooses update over insert. Progress is logged every 200 rows.
            if (localCursor != null && localCursor.getCount() > 0) {
                int localCount = 0;
                while (true) {
                    if (!localCursor.moveToNext()) {
                        break;
                    }
                    localCount++;
                    if (localCount % 200 == 0) {
                        Log.info(TAG, "mark -> while cycling count: " + localCount);
                    }
                    boolean isNotCloud = localCursor.getInt(ISCLOUD_INDEX) == 0;
                    String name = localCursor.getString(MARK_NAME_INDEX);
                    if (isNotCloud && name != null) {
                        resultLocal = true;
                    } else {
                        resultLocal = false;
                    }
                    if (resultLocal) {
                        break;
                    }
                }
            }
            Log.debug(TAG, "mark hasLocal = " + resultLocal);
            if (resultLocal) {
                // The existence check reads the local URI, but the update and insert target the
                // main number_mark URI. The update only touches rows with IS_CLOUD 0.
                result = updateColums(contentResolver, NumberMark.CONTENT_URI, matchPhoneNum, values, false);
            } else {
                result = insertColum(contentResolver, NumberMark.CONTENT_URI, NUMBER_MARK, values);
            }
        } catch (Exception e) {
            Log.debug(TAG, "mark Exception!");
        }
        return result;
    }

    /**
     * Removes spaces, dashes and round brackets only; other separators such as dots are kept. Null
     * or empty input is returned as is.
     */
    public static String removeDashesAndBlanksBrackets(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        StringBuilder strBuilder = new StringBuilder("");
        for (char c : phoneNumber.toCharArray()) {
            if (!(c == ' ' || c == '-' || c == '(' || c == ')')) {
                strBuilder.append(c);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Copies the network option from vendor settings into system settings when system settings has
     * no value and the vendor value equals the network option. The vendor row is then deleted
     * through a provider client, which is closed in finally. If reading vendor settings throws,
     * the value stays "" and nothing is copied.
     */
    private static void resetOption(Context context) {
        if (!isSupportEmui() || context == null) {
            return;
        }
        String optionValue = Settings.System.getString(context.getContentResolver(), HW_NUMBERMARK_OPTION_KEY);
        String sysSettingsOptionValue = "";
        try {
            sysSettingsOptionValue = SettingsApi.create().getString(context.getContentResolver(), HW_NUMBERMARK_OPTION_KEY);
        } catch (Exception e) {
            Log.error(TAG, "resetOption Exception");
        }
        // An existing system value, even a different one, is left alone.
        if (optionValue != null || !HW_NUMBERMARK_OPTION_USENETWORKS.equals(sysSettingsOptionValue)) {
            return;
        }
        ContentProviderClient settingsContent = null;
        try {
            Settings.System.putString(context.getContentResolver(), HW_NUMBERMARK_OPTION_KEY, HW_NUMBERMARK_OPTION_USENETWORKS);
            settingsContent = context.getContentResolver().acquireContentProviderClient(SettingsConstant.CONTENT_URI);
            if (settingsContent != null) {
                settingsContent.delete(SettingsConstant.CONTENT_URI, "name = \"" + HW_NUMBERMARK_OPTION_KEY + "\"", null);
            }
        } catch (RemoteException e2) {
            Log.warn("PhoneApp", "RemoteException, delete HW_NUMBERMARK_OPTION_KEY failed");
        } finally {
            if (settingsContent != null) {
                settingsContent.close();
            }
        }
    }

    /**
     * Standardizes a number for use as a mark key. It strips a listed five-character prefix,
     * removes spaces, dashes and brackets, then removes a leading "86", "+86" or "0086". For
     * example, "+86 123-4567" becomes "+861234567" and then "1234567". A string that is exactly
     * one of those three prefixes is returned unchanged rather than emptied.
     */
    private static String standardizationPhoneNum(String number) {
        if (number == null) {
            return null;
        }
        String standardizedSubscriberNumber = removeDashesAndBlanksBrackets(iPHeadBarber(number));
        String zeroMobilePattern = ZERO_MOBILE_PATTERN;
        // The whole string must be 0 followed by 11 digits whose leading digits fit the listed
        // ranges. For example, "013912345678" becomes "13912345678".
        if (standardizedSubscriberNumber.matches(zeroMobilePattern)) {
            standardizedSubscriberNumber = standardizedSubscriberNumber.substring(1);
        }
        if ("86".equals(standardizedSubscriberNumber) || "+86".equals(standardizedSubscriberNumber) || "0086".equals(standardizedSubscriberNumber)) {
            return standardizedSubscriberNumber;
        }
        if (standardizedSubscriberNumber.startsWith("86")) {
            standardizedSubscriberNumber = standardizedSubscriberNumber.substring(2);
        } else if (standardizedSubscriberNumber.startsWith("+86")) {
            standardizedSubscriberNumber = standardizedSubscriberNumber.substring(3);
        } else if (standardizedSubscriberNumber.startsWith("0086")) {
            standardizedSubscriberNumber = standardizedSubscriberNumber.substring(4);
        }
        return standardizedSubscriberNumber;
    }

    /**
     * Maps a mark type to its classify string and updates the blacklist as a side effect. Types 5,
     * 6 and any other unlisted value fall to "others".
     */
    private static String updateBlackListByType(int markType, String number) {
        String classify;
        switch (markType) {
            case 0:
                BlacklistCommonUtils.addToBlackList(number);
                classify = "crank";
                break;
            case 1:
                BlacklistCommonUtils.addToBlackList(number);
                classify = "fraud";
                break;
            case 2:
                BlacklistCommonUtils.removeFromBlackList(number);
                classify = "express";
                break;
            case 3:
                BlacklistCommonUtils.removeFromBlackList(number);
                classify = "promote sales";
                break;
            case 4:
                BlacklistCommonUtils.removeFromBlackList(number);
                classify = "house agent";
                break;
            case PRE_INSURANCE_PHONE /* 7 */:
                BlacklistCommonUtils.removeFromBlackList(number);
                classify = PRE_INSURANCE_PHONE_DESC;
                break;
            case PRE_TAXI_PHONE /* 8 */:
                BlacklistCommonUtils.removeFromBlackList(number);
                classify = PRE_TAXI_PHONE_DESC;
                break;
            default:
                BlacklistCommonUtils.removeFromBlackList(number);
                classify = "others";
                break;
        }
        return classify;
    }

    /**
     * Writes the mark fields into every call-log row for the number. An exact match is used when
     * isMatchPhoneNum is true; otherwise a suffix LIKE match such as "%1234567" is used. A
     * SecurityException from the update is logged and ignored.
     */
    private static void updateCallLog(ContentResolver resolver, String number, String type, String content, int count, boolean isCloudMark, boolean isMatchPhoneNum) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mark_type", type);
        values.put("mark_content", content);
        values.put("mark_count", Integer.valueOf(count));
        values.put("is_cloud_mark", Integer.valueOf(isCloudMark ? 1 : 0));
        String selection = "number=?";
        String[] selectionArgs = {number};
        if (!isMatchPhoneNum) {
            selection = "number like ?";
            selectionArgs = new String[]{"%" + number};
        }
        try {
            resolver.update(CallLog.Calls.CONTENT_URI, values, selection, selectionArgs);
        } catch (SecurityException e) {
            Log.debug(TAG, "no permission");
        }
    }

    /**
     * Updates rows with the given NUMBER and an IS_CLOUD value of 1 or 0 taken from isCloudMark.
     * Returns true when at least one row changed.
     */
    private static boolean updateColums(ContentResolver resolver, Uri uri, String number, ContentValues values, boolean isCloudMark) {
        int count = resolver.update(uri, values, "NUMBER=? and IS_CLOUD=?", new String[]{number, isCloudMark ? "1" : "0"});
        Log.debug(TAG, "updateColums rowsUpdated = " + count);
        return count > 0;
    }

    /**
     * Extra call-log column names; updateCallLog writes the same strings as literals.
     */
    public interface ExtendedCallLogTable {
        public static final String IS_CLOUD_MARK = "is_cloud_mark";
        public static final String MARK_CONTENT = "mark_content";
        public static final String MARK_COUNT = "mark_count";
        public static final String MARK_TYPE = "mark_type";
    }

    /**
     * Provider URIs for the main and local mark tables; mark() reads the local one and writes the
     * main one.
     */
    public interface NumberMark {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.contacts.app/number_mark");
        public static final Uri CONTENT_URI_LOCAL = Uri.parse("content://com.android.contacts.app/number_mark_local");
    }

    /**
     * Column names of the mark tables; mark() builds its ContentValues with the same strings as
     * literals.
     */
    public interface NumberMarkColumns {
        public static final String DESCRIPTION = "DESCRIPTION";
        public static final String ISCLOUD = "IS_CLOUD";
        public static final String MARK_CLASSIFY = "CLASSIFY";
        public static final String MARK_COUNT = "MARKED_COUNT";
        public static final String MARK_NAME = "NAME";
        public static final String NUMBER = "NUMBER";
        public static final String SAVE_TIMESTAMP = "SAVE_TIMESTAMP";
        public static final String SUPPLIER = "SUPPLIER";
        public static final String _ID = "_ID";
    }
}
