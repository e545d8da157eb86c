/*
 * Static contact helpers: a cleanup that removes contacts left behind after a sync deletion, a
 * pinyin sort key builder, a circular photo renderer, a reader of address book index sections from
 * cursor extras, and a friend display name builder. processDirtyContacts drives the cleanup in
 * three stages. It gathers phone numbers from recent recycle-table backups, turns them into
 * contact ids through the data table, then filters those ids by raw contact account type before
 * deleting. Each stage fills a HashSet handed in by the caller, and an empty set ends the chain
 * early. Every query goes through DbUtils and closes its cursor on each exit path.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.hicontacts.common.CardInfoEntity;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsUtil {
    public static final String EXTRA_INTRODUCE_PAGE_INDEX = "extra_introduce_page_index";
    public static final int INTRODUCE_PAGE_KEY_HICALL = 1;
    private static final String TAG = "ContactsUtil";
    private static final String BACKUP = "backup";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String CONTACT_ID = "contact_id";
    private static final String DELETED_BY_SYNC = "com.huawei.contacts.sync";
    private static final String ACCOUNT_PHONE = "com.android.huawei.phone";
    private static final String CONTENT_DIR = "recycle";
    /**
     * Recycle table URI under the contacts provider authority, queried for backups of deleted raw
     * contacts.
     */
    private static final Uri CONTENT_URI = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, CONTENT_DIR);
    private static final String DELETE_PACKAGE = "delete_package";
    private static final String DELETE_ACCOUNT = "delete_account";
    private static final String DELETE_TIME = "delete_time";
    private static final String PHONE_MIMETYPE = "vnd.android.cursor.item/phone_v2";
    private static final String MIMETYPE = "mimetype";
    private static final String DATA1 = "data1";
    /**
     * Fifteen seconds in milliseconds; only recycle rows whose delete time falls within this
     * window before now are read.
     */
    private static final long DELETE_CONTACTS_TIME_RANGE = 15 * 1000;
    /**
     * Upper bound on recycle rows: when the query returns more than 10 rows, no numbers are
     * collected and the cleanup stops.
     */
    private static final int LIMIT_CONTACT_NUMBER = 10;
    /**
     * Appended to a non-empty remark in getFriendDisplayName.
     */
    private static final String CONTACT_NAME_SUFFIX = "的音箱";

    private ContactsUtil() {
    }

    /**
     * Collects the phone numbers of contacts recently deleted by sync from the phone account,
     * looks up the contacts that still own those numbers and deletes the raw contacts of them
     * that do not belong to the phone account.
     *
     * @param context: Context对象
     */
    public static void processDirtyContacts(Context context) {
        Log.debug(TAG, "processDirtyContacts executed.");
        if (context == null) {
            Log.info(TAG, "Context is null");
            return;
        }
        // Filled in place by the helper; a number found in several backups is stored once.
        HashSet<String> phoneNumberSet = new HashSet<>();
        getPhoneNumbersFromDeletedRawContacts(context, phoneNumberSet);
        if (phoneNumberSet.size() == 0) {
            Log.info(TAG, "There is no phone number to delete");
            return;
        }

        HashSet<String> contactIdSet = new HashSet<>();
        getContactIdsFromViewData(context, contactIdSet, phoneNumberSet);
        if (contactIdSet.size() == 0) {
            Log.info(TAG, "There is no contact id to delete");
            return;
        }

        // Only contact ids that came out of both lookups reach the deletion step.
        deleteContactsFromRawContacts(context, contactIdSet);
    }

    /**
     * Builds a space-separated key from HanziToPinyin tokens; empty input or an empty token list
     * gives an empty string.
     */
    public static String getSortKey(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }

        List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(nickName);
        if (CollectionHelper.isEmpty(tokens)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        // Each token adds its target and a space. When its source differs, it also adds the
        // source, followed by a space except after the last token. Example: tokens (source S1,
        // target T1) and (source T2, target T2) give "T1 S1 T2 ", which trim reduces to "T1 S1
        // T2".
        for (int i = 0; i < tokens.size(); i++) {
            HanziToPinyin.Token token;
            token = tokens.get(i);
            sb.append(token.target);
            sb.append(" ");
            if (!token.target.equals(token.source)) {
                sb.append(token.source);
                if (i != tokens.size() - 1) {
                    sb.append(" ");
                }
            }
        }

        // Both characters become char 0; trim strips characters at or below a space, so a char 0
        // at either end is removed while inner ones stay.
        String result = sb.toString().replace((char) 8234, (char) 0).replace((char) 8236, (char) 0);
        return result.trim();
    }

    /**
     * show image by 'round corner' mode.
     *
     * @param iv - if null, the image is not shown.
     */
    public static void setImageViewRoundPhoto(ImageView iv, Resources res, Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(res, bmp);
        round.setAntiAlias(true);
        int width = round.getIntrinsicWidth();
        int height = round.getIntrinsicHeight();
        // Radius is half the larger side, so a square bitmap becomes a full circle; a 100x60
        // bitmap gets radius 50.
        int maxSize = height > width ? height : width;
        // use circle corner.
        round.setCornerRadius(maxSize / 2f);

        if (iv != null) {
            // Non-square images are shown whole inside the view, while square ones are cropped to
            // fill it.
            if (width != height) {
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            iv.setImageDrawable(round);
        }
    }

    /**
     * Wraps the address book index titles and per-section counts found in the cursor extras.
     */
    public static HiCallContactSections loadContactSection(boolean isCustomPictureExpanded, Cursor cursor) {
        // An expanded custom picture view uses no sections, so the cursor extras are not read.
        if (isCustomPictureExpanded) {
            return new HiCallContactSections(null, null);
        }

        Bundle extras = CursorHelperKt.getExtrasSafely(cursor);
        String[] sections = BundleHelper.getStringArray(extras,
                ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES);
        int[] counts = BundleHelper.getIntArray(extras, ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS);
        // Titles and counts are used as a pair; if either is absent, both are returned as null.
        if (sections == null || counts == null) {
            Log.info(TAG, "loadContactSection section null");
            return new HiCallContactSections(null, null);
        }

        return new HiCallContactSections(sections, counts);
    }

    public static String getFriendDisplayName(CardInfoEntity cardInfoEntity) {
        if (cardInfoEntity == null) {
            return "";
        }
        String remark = cardInfoEntity.getRemark();
        // Without a remark the nickname is returned as is, with no suffix.
        if (TextUtils.isEmpty(remark)) {
            return cardInfoEntity.getNickName();
        }
        return remark + CONTACT_NAME_SUFFIX;
    }

    /**
     * Reads the recycle table and passes each backup's data array to getPhoneNumbersFromJsonArray;
     * every exit closes the cursor.
     */
    private static void getPhoneNumbersFromDeletedRawContacts(Context context, HashSet<String> phoneNumberSet) {
        // get all deleted recycle information via CONTENT_URI
        long curTime = System.currentTimeMillis();
        // Matches rows deleted by the sync package from the phone account at or after curTime
        // minus 15 seconds; with curTime 1,000,000 the bound is delete_time >= 985,000.
        String selection = DELETE_PACKAGE + " = \'" + DELETED_BY_SYNC + "\'" + " and "
                + DELETE_ACCOUNT + " = \'" + ACCOUNT_PHONE + "\'" + " and " + DELETE_TIME
                + " >= " + (curTime - DELETE_CONTACTS_TIME_RANGE);
        String[] projection = new String[]{BACKUP};
        DbUtils.QueryParam param = new DbUtils.QueryParam(CONTENT_URI, projection, selection, null, null);
        Cursor recyleCursor = DbUtils.query(TAG, "getPhoneNumbersFromDeletedRawContacts", context.getContentResolver(), param).orElse(null);
        if (recyleCursor == null || recyleCursor.getCount() == 0) {
            Log.info(TAG, "getPhoneNumbersFromDeletedRawContacts cursor is null");
            CloseUtils.closeQuietly(recyleCursor);
            return;
        }

        // A batch of recent deletions larger than the limit is skipped entirely rather than
        // processed in part.
        if (recyleCursor.getCount() > LIMIT_CONTACT_NUMBER) {
            Log.info(TAG, "Number of contacts to processed is too large.");
            CloseUtils.closeQuietly(recyleCursor);
            return;
        }

        while (recyleCursor.moveToNext()) {
            // The backup column holds a JSON string whose "data" array is scanned for phone rows;
            // an empty Optional becomes null, which the helper logs and skips.
            JSONArray jsonArrayData = JsonUtils.getJSONArrayFromJsonString(CursorHelperKt.getStringSafely(recyleCursor, 0, ""), "data")
                    .orElse(null);
            getPhoneNumbersFromJsonArray(jsonArrayData, phoneNumberSet);
        }
        CloseUtils.closeQuietly(recyleCursor);
    }

    private static void getPhoneNumbersFromJsonArray(JSONArray jsonArrayData, HashSet<String> phoneNumberSet) {
        if (jsonArrayData == null) {
            Log.info(TAG, "jsonArrayData is null");
            return;
        }
        try {
            // A JSONException on any element stops the loop, but numbers added before it stay in
            // the set.
            for (int i = 0; i < jsonArrayData.length(); i++) {
                JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                String mimetype = JsonUtils.getString(jsonObject, MIMETYPE);
                String data1 = JsonUtils.getString(jsonObject, DATA1);
                // Only phone-type entries contribute their data1 value; other mimetypes are
                // ignored.
                if (mimetype != null && mimetype.equals(PHONE_MIMETYPE)) {
                    phoneNumberSet.add(data1);
                }
            }
        } catch (JSONException e) {
            LogUtils.warn(TAG, "can not parse json array to a json string");
        }
    }

    private static void getContactIdsFromViewData(Context context, HashSet<String> contactIdSet,
                                                  HashSet<String> phoneNumberSet) {
        // one placeholder per phone number, the numbers are bound as selection arguments
        String selection = MIMETYPE + " = \'" + PHONE_MIMETYPE + "\'" + " and "
                + DATA1 + " in (" + phoneNumberSet.stream().map(x -> "?")
                .collect(Collectors.joining(",")) + ")";
        // For three numbers the clause ends in data1 in (?,?,?) and this array binds the three
        // numbers; order inside an IN list does not matter.
        String[] selectionArgs = phoneNumberSet.toArray(new String[0]);
        String[] projection = new String[]{CONTACT_ID};

        // get the ids of the contacts owning these phone numbers from the data table
        DbUtils.QueryParam param = new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        Cursor cursor = DbUtils.query(TAG, "getContactIdsFromViewData", context.getContentResolver(), param).orElse(null);
        if (cursor == null || cursor.getCount() == 0) {
            Log.info(TAG, "getContactIdsFromViewData cursor is null or cursor's count is 0.");
            CloseUtils.closeQuietly(cursor);
            return;
        }

        while (cursor.moveToNext()) {
            // Several numbers of one contact yield the same id, which the set stores once.
            contactIdSet.add(CursorHelperKt.getStringSafely(cursor, 0, ""));
        }
        CloseUtils.closeQuietly(cursor);
    }

    /**
     * Queries raw contacts for the candidate ids, drops ids tied to the phone account, then
     * deletes the rest with a fresh IN clause.
     */
    private static void deleteContactsFromRawContacts(Context context, HashSet<String> contactIdSet) {
        // get contacts to delete
        String selection = CONTACT_ID + " in (" + contactIdSet.stream().map(x ->
                "?").collect(Collectors.joining(",")) + ")";
        String[] projection = new String[]{CONTACT_ID, ACCOUNT_TYPE};
        DbUtils.QueryParam param = new DbUtils.QueryParam(ContactsContract.RawContacts.CONTENT_URI, projection, selection,
                contactIdSet.toArray(new String[0]), null);
        Cursor cursor = DbUtils.query(TAG, "deleteContactsFromRawContacts", context.getContentResolver(), param).orElse(null);
        if (cursor == null || cursor.getCount() == 0) {
            Log.info(TAG, "deleteContactsFromRawContacts cursor is null or cursor's count is 0.");
            CloseUtils.closeQuietly(cursor);
            return;
        }

        // keep contacts that belong to the phone account
        while (cursor.moveToNext()) {
            String contactId = CursorHelperKt.getStringSafely(cursor, 0, "");
            String phoneAccountType = CursorHelperKt.getStringSafely(cursor, 1, "");
            // A contact is spared if any one of its raw contacts is in the phone account, so the
            // later delete by contact id never reaches phone-account rows. Example: ids {5, 7},
            // where contact 7 has a phone-account raw contact, leave only 5 to delete.
            if (phoneAccountType != null && phoneAccountType.equals(ACCOUNT_PHONE)) {
                contactIdSet.remove(contactId);
            }
        }
        // Every candidate belonged to the phone account, so nothing is deleted.
        if (contactIdSet.size() == 0) {
            CloseUtils.closeQuietly(cursor);
            return;
        }
        CloseUtils.closeQuietly(cursor);

        // delete contacts from raw_contacts
        selection = CONTACT_ID + " in (" + contactIdSet.stream().map(x -> "?")
                .collect(Collectors.joining(",")) + ")";
        // Deleting by contact id removes every raw contact of each remaining contact, whatever its
        // account.
        DbUtils.DeleteParam deleteParam = new DbUtils.DeleteParam(ContactsContract.RawContacts.CONTENT_URI, selection,
                contactIdSet.toArray(new String[0]));
        int rows = DbUtils.delete(TAG, "deleteContactsFromRawContacts", context.getContentResolver(), deleteParam);
        // A zero row count is only logged; the caller gets no result back.
        if (rows == 0) {
            Log.error(TAG, "failed to delete contacts");
        }
    }
}
