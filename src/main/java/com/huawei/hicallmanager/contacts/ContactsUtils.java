/*
 * Looks up display data for a call's number in the contacts app's yellow_page_data provider and in
 * the platform contacts data table. getPredefineInfo checks the call's ContactInfoCache entry,
 * then on a ThreadExecutor worker picks a cursor. For a call CallUtils marks as a video emergency
 * call, that is a geocode-filtered query for the alarm number; otherwise it is a number match,
 * falling back to an area code parsed from the number. The name found is written into the shared
 * cache entry, the entry is marked as queried, and a message is sent to the caller's Handler.
 * getLocalContactInfo is a separate synchronous query that builds a ToMessageContactBean from the
 * first matching data row.
 */
package com.huawei.hicallmanager.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.MoreStrings;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.ContactInfoCache;
import com.huawei.hicallmanager.ContactInfoCache.ContactCacheEntry;
import com.huawei.hicallmanager.FixSpecialNumberUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.utils.ToMessageContactBean;
import com.huawei.hiuikit.permission.PermissionsUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

public class ContactsUtils {
    /**
     * Value of Message.what sent to the handler when a lookup finishes; arg1 carries the emergency
     * flag as 1 or 0 and obj carries the Call.
     */
    public static final int ACQUIRE_PREDIFINED_NAME_MESSAGE = 1001;

    /**
     * Bit tested in the data14 column by getLocalContactInfo; a row matches only when this bit is
     * set.
     */
    private static final int PROFILE_MASK_MESSAGE_SERVICE_C2C = 0x02;

    private static final String TAG = "ContactsUtils";

    private static final Uri YELLOW_PAGE_DATA_URI
            = Uri.parse("content://com.android.contacts.app/yellow_page_data");

    private static final Uri CAAS_VIDEO_ALARM_YELLOW_PAGE_DATA_URI
            = Uri.parse("content://com.android.contacts.app/yellow_page_data");

    private static final String AUTHORITY = "com.android.contacts.app";

    private static final String[] YELLOW_PAGE_TABLE_COLUMNS = {"name", "photo", "photouri",
        "number", "alias_name"};

    /**
     * Matches a 0, then 2 or 3 digits, then one of the characters '1', ',' or '9', then 4 digits;
     * e.g. "01011234" is 0, "10", "1", "1234" and matches. Such numbers skip the area-code
     * fallback.
     */
    private static final String SPECIAL_PATTERN = "^0\\d{2,3}[1,9]\\d{4}$";

    private static final String ALARM_NUMBER = "110";

    private static final String PATTERN_TYPE = "pattern_type";

    private static final String PATTERN = "pattern";

    public static final String ALARM_NUMBER_EX = "+86110";

    private static final String CONTACT_ACCOUNT_ID = "data15";

    private static final String PHONE_NUMBER = "data10";

    private static final String CONTACT_NAME = "display_name";

    private static final String RECIPIENT_ID = "data4";

    private static final String CONTACT_ID = "contact_id";

    private static final String MESSAGE_SERVICE = "data14";

    private static final String DEVICE_TYPE = "data5";

    private static final String READ_CONTACTS = "android.permission.READ_CONTACTS";

    /**
     * Projection for getLocalContactInfo; only the name, contact id, recipient id and account id
     * are read back.
     */
    private static final String[] CONTACT_INFO = {CONTACT_NAME, CONTACT_ID,
            RECIPIENT_ID, DEVICE_TYPE, PHONE_NUMBER, CONTACT_ACCOUNT_ID, MESSAGE_SERVICE};

    /**
     * Allowed data5 values, turned into the "2, 9" list of the SQL IN clause.
     */
    private static final int[] DEVICE_TYPE_LIST = {2, 9};

    public static final long USER_TYPE_CURRENT = 0L;

    public static final long USER_TYPE_WORK = 1L;

    private ContactsUtils() {
    }

    /**
     * Returns without work for a null call or context, for a call with no cache entry, or for an
     * entry whose lookup has already finished, so a completed lookup is not repeated.
     */
    public static void getPredefineInfo(final Context context, final boolean isEmergency,
            final Handler handler, final Call call) {
        if (call == null || context == null) {
            return;
        }

        ContactCacheEntry cacheEntry = ContactInfoCache.getInstance().getInfo(call.getId());
        if (cacheEntry == null || cacheEntry.hasQueriedPreDefinedNumber) {
            return;
        }

        getPredefineInfo(context, isEmergency, handler, call, cacheEntry);
    }

    private static void getPredefineInfo(final Context context, final boolean isEmergency,
            final Handler handler, final Call call, final ContactCacheEntry cacheEntry) {
        // The query runs on a worker thread, and the result reaches the UI only through the
        // Handler message, which is sent after the cache entry has been updated.
        ThreadExecutor.getInstance().execute(() -> {
            boolean isCaasVideoAlarm = CallUtils.isCaasVideoEmergencyNumber(call);
            Log.info(TAG, "isEmergency = " + isCaasVideoAlarm);
            Cursor cursor = getPredefineCursor(context, cacheEntry, isCaasVideoAlarm);
            String name = null;
            String aliasName = null;
            // Only the first row is read. Video emergency rows are read by column name, and a
            // missing column gives null; other rows read column 0 of the projection, which is
            // name.
            if (cursor != null && cursor.moveToNext()) {
                if (isCaasVideoAlarm) {
                    int nameIndex = cursor.getColumnIndex("name");
                    int aliasNameIndex = cursor.getColumnIndex("alias_name");
                    Log.info(TAG, "get name and alias name of the caas video alarm.");
                    name = nameIndex != -1 ? cursor.getString(nameIndex) : null;
                    aliasName = aliasNameIndex != -1 ? cursor.getString(aliasNameIndex) : null;
                } else {
                    name = cursor.getString(0);
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            // A found name marks the number as predefined even when an existing contact keeps its
            // own name in the cache.
            if (name != null) {
                if (!cacheEntry.contactExists) {
                    cacheEntry.name = name;
                }
                cacheEntry.isPredefinedNumber = true;
            }
            if (aliasName != null) {
                Log.info(TAG, "aliasName: " + MoreStrings.toSafeString(aliasName));
                if (!cacheEntry.contactExists) {
                    cacheEntry.aliasName = aliasName;
                }
            }
            // Set even when nothing was found, so the public overload will not start the query
            // again for this call.
            cacheEntry.hasQueriedPreDefinedNumber = true;
            Message msg = Message.obtain();
            msg.what = ACQUIRE_PREDIFINED_NAME_MESSAGE;
            msg.arg1 = isEmergency ? 1 : 0;
            msg.obj = call;
            handler.sendMessage(msg);
        });
    }

    /**
     * For a normal call, a null cursor from the exact number triggers a second attempt with the
     * number's area code.
     */
    private static Cursor getPredefineCursor(Context context, ContactCacheEntry contactCacheEntry,
            boolean isCaasVideoAlarm) {
        Cursor cursor;
        if (isCaasVideoAlarm) {
            cursor = getCaasVideoEmergencyCursor(context);
        } else {
            cursor = getPredefineCursorNormal(context, contactCacheEntry.number);
            if (cursor == null) {
                cursor = getPredefineCursorForYellowNumber(context, contactCacheEntry.number);
            }
        }
        return cursor;
    }

    /**
     * Fallback that runs only when CallUtils.CHINA_RELEASE_VERSION is set. It strips dashes and
     * blanks and drops empty numbers and those matching SPECIAL_PATTERN. It then queries with the
     * area code from FixSpecialNumberUtils.getParseResult, and returns null when there is none.
     */
    private static Cursor getPredefineCursorForYellowNumber(Context context, String originalNumber) {
        if (!CallUtils.CHINA_RELEASE_VERSION) {
            return null;
        }
        originalNumber = FixSpecialNumberUtils.removeDashesAndBlanks(originalNumber);
        if (TextUtils.isEmpty(originalNumber)) {
            return null;
        }
        if (originalNumber.matches(SPECIAL_PATTERN)) {
            return null;
        }
        String areaCode = FixSpecialNumberUtils
                .getParseResult(context, originalNumber);
        if (TextUtils.isEmpty(areaCode)) {
            return null;
        }
        return getPredefineCursorNormal(context, areaCode);
    }

    /**
     * Synchronous query. It returns empty for null arguments, a missing READ_CONTACTS permission,
     * a null cursor, no matching row or a caught query error. Columns absent from the row fall
     * back to "" or 0L, and try-with-resources closes the cursor on every path.
     */
    public static Optional<ToMessageContactBean> getLocalContactInfo(Context context,
                                                                     String phoneNumber) {
        if (context == null || phoneNumber == null) {
            return Optional.empty();
        }
        if (!PermissionsUtil.hasPermission(context, READ_CONTACTS)) {
            return Optional.empty();
        }
        StringBuilder sb = new StringBuilder();
        // Builds, e.g., "(data10=?) AND (data5 in (2, 9)) AND (data14&2 = 2)": the number must
        // match, the device type must be 2 or 9, and the 0x02 bit must be set in data14. Only the
        // number is bound as an argument; the rest comes from constants.
        sb.append("(").append(PHONE_NUMBER).append("=?)")
                .append(" AND (").append(DEVICE_TYPE).append(" in (")
                .append(Arrays.toString(DEVICE_TYPE_LIST).replace("[", "").replace("]", "")).append("))")
                .append(" AND (").append(MESSAGE_SERVICE).append("&")
                .append(PROFILE_MASK_MESSAGE_SERVICE_C2C).append(" = ")
                .append(PROFILE_MASK_MESSAGE_SERVICE_C2C).append(")");
        // Queries the platform contacts "data" table directly.
        Uri baseUri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "data");
        try (Cursor cursor = context.getContentResolver().query(baseUri, CONTACT_INFO,
                sb.toString(), new String[]{phoneNumber}, null)) {
            if (cursor == null) {
                Log.info(TAG, "getLocalContactInfo cursor = null");
                return Optional.empty();
            } else if (cursor.moveToNext()) {
                ToMessageContactBean contactBean = new ToMessageContactBean();
                contactBean.setContactName(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(CONTACT_NAME), ""));
                contactBean.setContactId(CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex(CONTACT_ID), 0L));
                contactBean.setContactAccountId(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(CONTACT_ACCOUNT_ID), ""));
                contactBean.setRecipientId(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(RECIPIENT_ID), ""));
                return Optional.of(contactBean);
            } else {
                return Optional.empty();
            }
        } catch (SQLException | IllegalStateException | IllegalArgumentException
                | SecurityException e) {
            Log.error(TAG, "getLocalContactInfo: query local contact info failed.");
            return Optional.empty();
        }
    }

    /**
     * Returns a cursor on the yellow_page_data row for the number, or null; the query runs only
     * when isChinesePhoneCall accepts the number.
     */
    private static Cursor getPredefineCursorNormal(Context context, String originalNumber) {
        if (!isChinesePhoneCall(originalNumber, context)) {
            Log.info(TAG, "When not call with China number, return null");
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(YELLOW_PAGE_DATA_URI, YELLOW_PAGE_TABLE_COLUMNS,
                            "PHONE_NUMBERS_EQUAL(number," + "?)", new String[]{originalNumber}, null);
            int position;
            if (cursor != null) {
                // CallUtils.getCallerInfoHW picks the row index for the number, with -1 meaning no
                // row.
                position = CallUtils.getCallerInfoHW(cursor, originalNumber, "number");
                if (position != -1) {
                    if (cursor.moveToPosition(position)) {
                        // Steps one row back so that the caller's moveToNext lands on the chosen
                        // row; e.g. for position 3 the cursor is left at 2 and moveToNext reads
                        // row 3. The cursor is returned open and the caller closes it.
                        cursor.moveToPrevious();
                        return cursor;
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException
              | SecurityException exception) {
            Log.error(TAG,"Exception invalid column query yellow_page");
        } catch(Exception e){
            Log.error(TAG,"invalid column query yellow_page");
        }
        // Every path that does not return the cursor closes it here, including after a caught
        // exception.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Queries for the alarm number with pattern_type set to geocode and the geocode from CallList
     * as the pattern parameter; any exception is logged and gives null.
     */
    private static Cursor getCaasVideoEmergencyCursor(Context context) {
        try {
            Log.info(TAG, "getCaasVideoAlarmCursor.");
            String geocode = CallList.getInstance().getGeoCode();
            Uri uri = CAAS_VIDEO_ALARM_YELLOW_PAGE_DATA_URI.buildUpon()
                    .appendQueryParameter(PATTERN_TYPE, "geocode")
                    .appendQueryParameter(PATTERN, geocode).build();
            return context.getContentResolver().query(uri, YELLOW_PAGE_TABLE_COLUMNS,
                    "PHONE_NUMBERS_EQUAL(number,?)", new String[]{ALARM_NUMBER}, null);
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            Log.error(TAG, "illegal Exception query video alarm");
        } catch (Exception e) {
            Log.error(TAG, "Exception query video alarm");
        }
        return null;
    }

    /**
     * True when the number in E.164 form for the current country starts with +86, or when the
     * country ISO is CN in any letter case; if formatting gives null, the raw number is tested
     * instead. An empty number or empty country gives false.
     */
    private static boolean isChinesePhoneCall(String phoneNum, Context context) {
        String countryIso =
                CallUtils.getCurrentCountryIso(context);
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(countryIso)) {
            return false;
        }
        String phoneE164 = PhoneNumberUtils.formatNumberToE164(phoneNum, countryIso);
        if (phoneE164 == null) {
            phoneE164 = phoneNum;
        }
        return (phoneE164).startsWith("+86") || "CN".equals(countryIso.toUpperCase(Locale.US));
    }
}
