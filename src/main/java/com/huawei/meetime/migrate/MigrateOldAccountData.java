/*
 * Moves contact rows from one account type to another, then asks a separate package to remove the
 * old account. migrateOldAccountData is the entry point. It first runs the provider update through
 * the content resolver, then sends a permission-restricted broadcast through deleteOldAccount.
 * Update failures are only logged, so the broadcast goes out whether or not any rows moved.
 */
package com.huawei.meetime.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hiservice.R;

/**
 * 迁移旧账号数据到新账号-MeeTime
 *
 */
public class MigrateOldAccountData {
    private static final String TAG = "MigrateOldAccountData";

    /**
     * Action of the broadcast sent by deleteOldAccount; the intent is also pinned to a single
     * package, so only that package can receive it.
     */
    private static final String REMOVE_HICALL_ACCOUNT_ACTION = "com.huawei.intent.REMOVE_HICALL_ACCOUNT";

    /**
     * Receiver permission passed to sendBroadcast; a receiver gets the intent only if it holds
     * this permission.
     */
    private static final String VOIPSERVICE_PERMISSION = "com.huawei.hwvoipservice.GERNERAL";

    private static final String CONTACTS_ACCOUNT_URI_STR = "content://com.android.contacts/account";

    private MigrateOldAccountData() {
    }

    /**
     * 删除旧账号
     *
     * @param context 上下文
     */
    public static void deleteOldAccount(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "deleteOldAccount: context is invalid");
            return;
        }
        LogUtils.info(TAG, "deleteOldAccount success");
        Intent intent = new Intent();
        intent.setPackage("com.huawei.hwvoipservice");
        intent.setAction(REMOVE_HICALL_ACCOUNT_ACTION);
        context.sendBroadcast(intent, VOIPSERVICE_PERMISSION);
    }

    /**
     * 迁移旧帐号数据
     *
     * @param context 上下文
     */
    public static void migrateOldAccountData(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "migrateOldAccountData: context is invalid");
            return;
        }
        LogUtils.info(TAG, "migrateOldAccountData");
        migrateOldAccountDataToNewAccount(context);
        // Runs after the update attempt, which cannot throw here because every exception is
        // caught, so the removal request is sent even when the update changed no rows or failed.
        deleteOldAccount(context);
    }

    private static void migrateOldAccountDataToNewAccount(Context context) {
        Uri accountUri = Uri.parse(CONTACTS_ACCOUNT_URI_STR);
        ContentValues updateValues = new ContentValues();
        updateValues.put(RawContacts.ACCOUNT_TYPE, "com.huawei.meetime.account");
        updateValues.put(RawContacts.ACCOUNT_NAME, context.getString(R.string.launch_name));
        String[] askArr = new String[]{"com.huawei.hwvoipservice.account"};
        try {
            int accountMessageCount = context.getContentResolver()
                .update(accountUri, updateValues, RawContacts.ACCOUNT_TYPE + " = ?", askArr);
            LogUtils.info(TAG, "update account result = " + accountMessageCount);
        } catch (SQLException exception) {
            LogUtils.error(TAG, "migrateOldAccountDataToNewAccount "
                + ExceptionMapping.getMappedException("SQLException"));
        } catch (SecurityException securityException) {
            LogUtils.error(TAG, "migrateOldAccountDataToNewAccount SecurityException");
        } catch (Exception e) {
            LogUtils.error(TAG, "migrateOldAccountDataToNewAccount exception");
        }
    }
}
