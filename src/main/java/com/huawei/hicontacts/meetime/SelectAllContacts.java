/*
 * Reads the DATA4 column of phone rows belonging to one fixed account type and looks up a region
 * for each number through its country ISO. checkContactInEurope returns true as soon as one number
 * maps to a region other than HICALL_REGION_OC_EUROPE. It returns false for a null context,
 * missing permission, an empty or failed query, or when every number whose ISO resolves maps to
 * that region. Numbers whose country ISO cannot be found are skipped.
 */
package com.huawei.hicontacts.meetime;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.activities.RequestPermissionsActivityBase;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.meetime.login.LoginUtils;

import java.util.ArrayList;
import java.util.Optional;

public class SelectAllContacts {
    /**
     * Each number's region is compared with this value, and any other value makes
     * checkContactInEurope return true.
     */
    private static final int HICALL_REGION_OC_EUROPE = 2;
    private static final String TAG = "SelectAllContacts";

    private SelectAllContacts() {}

    /**
     * Judge contacts is Europe or not.
     * @param context context
     * @return true or false
     */
    public static boolean checkContactInEurope(Context context) {
        if (context == null) {
            Log.info(TAG, "context is null.");
            return false;
        }
        ArrayList<String> phoneNumberList = queryForContacts(context);
        // queryForContacts returns an empty list rather than null on every failure path, and an
        // empty list ends here with false.
        if (phoneNumberList == null || phoneNumberList.size() == 0) {
            Log.info(TAG, "phoneNumberList is null");
            return false;
        }
        // Example: if the first number resolves to HICALL_REGION_OC_EUROPE and the second to some
        // other region, the loop passes over the first and returns true on the second.
        for (String numberInfo : phoneNumberList) {
            Optional<String> iso = CommonUtilMethods.getCountryIsoFromDbNumberHw(numberInfo);
            if (iso.isPresent()) {
                int currentRegion = LoginUtils.getRegionByCountryIso(iso.get());
                if (currentRegion != HICALL_REGION_OC_EUROPE) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Get contacts list.
     * @param context context
     * @return ArrayList of contacts
     */
    private static ArrayList<String> queryForContacts(Context context) {
        Log.info(TAG, "queryAllContacts.");
        // Without READ_CONTACTS the method returns an empty list instead of querying.
        if (!RequestPermissionsActivityBase.hasPermissions(context,
                new String[]{Manifest.permission.READ_CONTACTS})) {
            Log.info(TAG, "Skip queryContacts due to permission failure.");
            return new ArrayList<String>();
        }

        // An IN subquery over a SELECT statement is passed as the selection clause, restricting rows to phone
        // numbers of the one account type named here.
        StringBuilder selection = new StringBuilder();
        selection.append(ContactsContract.Data._ID + " in (select ");
        selection.append(ContactsContract.Data._ID);
        selection.append(" from view_data where ");
        // The MIME type and account type are written into the SQL as string literals, so no
        // selection arguments are passed.
        selection.append(" (" + ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')");
        selection.append(" and (" + ContactsContract.RawContacts.ACCOUNT_TYPE + "='"
                + "com.android.huawei.phone" + "'))");

        // For phone rows, DATA4 holds the normalized number, and it is the only column read.
        String[] projection = {ContactsContract.Data.DATA4};

        ArrayList<String> phoneList = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection.toString(),
                null,
                null)) {
            Log.info(TAG, "selection = " + selection);
            // moveToFirst positions the cursor before the do-while loop, which then reads every
            // row, including the first.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                Log.info(TAG, "Query contact fail for cursor is null or size is 0.");
                return new ArrayList<String>();
            }
            do {
                // Each row adds one entry, so a number stored on several contacts appears once per
                // row and is checked each time.
                phoneList.add(CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(ContactsContract.Data.DATA4), ""));
            } while (cursor.moveToNext());
        } catch (SQLException | OperationCanceledException | IllegalStateException
                | IllegalArgumentException | SecurityException exception) {
            Log.error(TAG, "queryAllContacts", exception);
            return new ArrayList<String>();
        }

        return phoneList;
    }

    public interface IsShowSupportInterworkingTips {
        /**
         * Whether to display promotion during pressing.
         * @param isShow Promotion text should show or not.
         */
        void onIsShowSupportInterworkingTips(boolean isShow);
    }
}
