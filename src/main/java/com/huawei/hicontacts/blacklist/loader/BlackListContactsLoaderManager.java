/*
 * Builds the rows of the block list screen. load runs loadRows on a pool thread and posts the
 * result to the main thread, where the callback set with setCallBackList receives it. loadRows
 * asks HarassInterceptManager for the blocked numbers and maps the ones that belong to contacts by
 * contact id through BlackListLoaderUtils. It then reads those contacts with toRow, sorts them,
 * and appends the rows that buildStrangerBlackListInfo makes for the rest.
 */
package com.huawei.hicontacts.blacklist.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.BlackHiCallContactListItemParam;
import com.huawei.meetime.hiblacklist.external.HarassInterceptManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loads the block list screen's rows in the background: the blocked numbers that belong to
 * contacts as one row per contact (with the contact's blocked numbers), and every other blocked
 * number as a stranger row. The screen gets the rows on the main thread.
 */
public class BlackListContactsLoaderManager {
    private static final String TAG = "BlackListContactsLoaderManager";
    /**
     * Column positions in BlackContactQuery's primary contact projection; they must stay in step
     * with that projection's order.
     */
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_DISPLAY_NAME = 1;
    private static final int COLUMN_PHOTO_ID = 4;
    private static final int COLUMN_PHOTO_URI = 5;
    private static final int COLUMN_LOOKUP_KEY = 6;
    private static final int COLUMN_IS_USER_PROFILE = 7;
    private static final int COLUMN_SORT_KEY = 8;
    private static final int COLUMN_STARRED = 13;
    private static final int COLUMN_STARRED_ORDER = 14;
    private static final int COLUMN_ACCOUNT_ID = 16;

    private final Activity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CallBackList mCallBackList;

    /**
     * Gets the loaded rows.
     */
    public interface CallBackList {
        void onLoadFinished(ArrayList<BlackHiCallContactListItemParam> list);
    }

    /**
     * @param listView the list the rows go to
     * @param handler  the screen's handler, which asks for the reloads after a change
     */
    public BlackListContactsLoaderManager(Activity activity, ListView listView, Handler handler) {
        mActivity = activity;
    }

    public void setCallBackList(CallBackList callBackList) {
        mCallBackList = callBackList;
    }

    /**
     * Loads the rows again.
     */
    public void load() {
        // Each call runs its own load, with no cancelling of an earlier one.
        ContactsThreadPool.getInstance().execute(() -> {
            ArrayList<BlackHiCallContactListItemParam> rows = loadRows();
            mMainHandler.post(() -> {
                // The callback is read at delivery time on the main thread. With no callback set,
                // or with the activity absent or finishing, the rows are dropped.
                if (mCallBackList != null && mActivity != null && !mActivity.isFinishing()) {
                    mCallBackList.onLoadFinished(rows);
                }
            });
        });
    }

    private ArrayList<BlackHiCallContactListItemParam> loadRows() {
        ArrayList<BlackHiCallContactListItemParam> rows = new ArrayList<>();
        String[] blocked = HarassInterceptManager.queryPhoneNumberBlockItem();
        // With no blocked numbers the result is an empty list and no contact query runs.
        if (blocked == null || blocked.length == 0) {
            return rows;
        }
        // A resizable copy, since Arrays.asList gives a fixed-size view.
        List<String> blackNumbers = new ArrayList<>(Arrays.asList(blocked));
        // Starts empty and is passed both to the contact mapping and to the stranger rows.
        List<String> contactNumbers = new ArrayList<>();
        BlackListLoaderUtils utils = BlackListLoaderUtils.getInstance();
        // Keys are contact ids as strings: they feed the selection, and toRow looks them up with
        // String.valueOf(id).
        Map<String, List<String>> numbersByContact = utils.getContactIdMapByBlackNum(blackNumbers, contactNumbers, null);
        if (!numbersByContact.isEmpty() && mActivity != null) {
            String selection = utils.buildContactsSelection(new ArrayList<>(numbersByContact.keySet()));
            try (Cursor cursor = mActivity.getContentResolver().query(Contacts.CONTENT_URI,
                    BlackContactQuery.Companion.getContactProjectionPrimary(), selection, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    rows.add(toRow(cursor, numbersByContact));
                }
            } catch (RuntimeException e) {
                // A failed query keeps the contact rows read before it, and the stranger rows are
                // still added below.
                Log.warn(TAG, "loading blocked contacts failed: " + e.getClass().getSimpleName());
            }
        }
        // Only the contact rows are sorted, by the row type's natural order; the stranger rows
        // follow in the order they are given.
        Collections.sort(rows);
        rows.addAll(utils.buildStrangerBlackListInfo(blackNumbers, contactNumbers));
        return rows;
    }

    private static BlackHiCallContactListItemParam toRow(Cursor cursor, Map<String, List<String>> numbersByContact) {
        long id = CursorHelperKt.getLongSafely(cursor, COLUMN_ID, 0L);
        int starredOrderIndex = COLUMN_STARRED_ORDER;
        // A null starred-order column stays null instead of becoming 0.
        Integer starredOrder = cursor.isNull(starredOrderIndex) ? null : cursor.getInt(starredOrderIndex);
        // Each contact row carries that contact's blocked numbers, taken from the map by the id as
        // a string.
        return new BlackHiCallContactListItemParam(false, id,
                CursorHelperKt.getStringSafely(cursor, COLUMN_DISPLAY_NAME, null),
                CursorHelperKt.getLongSafely(cursor, COLUMN_PHOTO_ID, 0L),
                CursorHelperKt.getStringSafely(cursor, COLUMN_PHOTO_URI, null),
                CursorHelperKt.getStringSafely(cursor, COLUMN_LOOKUP_KEY, null),
                CursorHelperKt.getIntSafely(cursor, COLUMN_IS_USER_PROFILE, 0),
                CursorHelperKt.getStringSafely(cursor, COLUMN_SORT_KEY, null),
                CursorHelperKt.getIntSafely(cursor, COLUMN_STARRED, 0), starredOrder,
                CursorHelperKt.getLongSafely(cursor, COLUMN_PHOTO_ID, 0L),
                CursorHelperKt.getStringSafely(cursor, COLUMN_ACCOUNT_ID, null), false,
                numbersByContact.get(String.valueOf(id)));
    }
}
