/*
 * Decides whether a recent contacts change is a real edit or one tied to a call-state change.
 * CallStateBroadcastReceiver stores the call-state time here. isContactDataReallyUpdate reads
 * phone data rows updated within the last 2.8 seconds and compares each row's update time with
 * that stored time.
 */
package com.huawei.meetime.contacts.contentobserver;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;

/**
 * 过滤工具类
 */
public class ObserverUtils {
    private static final String TAG = ObserverUtils.class.getSimpleName();
    /**
     * 查询当前全部常用电话
     */
    private static final String[] PROJECTIONS = new String[]{
            ContactsContract.Data.CONTACT_ID,
            Phone.NUMBER,
            ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP
    };

    /**
     * 开关状态通知延迟
     */
    public static final long DEFAULT_NOTIFY_DELAY_TIME = -1L;

    /**
     * 通话状态变化后联系人变化时间范围阈值
     */
    public static final long DELAY_CHANGE = 1200L;

    /**
     * 最后联系人变化时间范围阈值
     */
    private static final long LAST_CHANGE = 1000L;
    /**
     * 过滤条数
     */
    private static final int FILTER_COUNT = 25;
    /**
     * 通话状态变化强相关
     */
    private static final long TIMES_CHANGE = 1800L;

    /**
     * 通话状态变化的时间戳（毫秒）
     */
    private static long sCallChangeContactsTimeMillis = 0L;

    /**
     * 获取最后通话状态导致联系人变化的时间戳
     *
     * @return 最后通话状态导致联系人变化时间戳
     */
    public static long getCallChangeContactsTimeMillis() {
        return sCallChangeContactsTimeMillis;
    }

    /**
     * Restricts rows to the phone MIME type with an update timestamp strictly greater than the
     * single selection argument.
     */
    private static StringBuilder getSelectionBuilder() {
        return new StringBuilder()
            .append("(").append(ContactsContract.Data.MIMETYPE).append("='")
            .append(Phone.CONTENT_ITEM_TYPE)
            .append("') AND (").append("contact_last_updated_timestamp")
            .append(" > ? )");
    }

    /**
     * 当前联系人变化是否确定变化
     *
     * @return true 联系人变化
     * 1、查询失败或当前时间2.8s内没有修改的联系人时，返回true；
     * 2、修改的联系人过多（大于阈值1）时，返回true；
     * 3、存在修改时间与当前记录的通话状态变化时间间隔大于阈值2的联系人时，返回true，否则返回false；
     */
    public static boolean isContactDataReallyUpdate() {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] selectionArgs = new String[1];
        // The cutoff is now minus 2,800 ms (1,000 + 1,800); at a current time of 10,000 ms only
        // rows stamped after 7,200 ms match.
        selectionArgs[0] = String.valueOf(System.currentTimeMillis() - (LAST_CHANGE + TIMES_CHANGE));
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
        Cursor cursor = null;
        // The client is closed by try-with-resources. Any listed exception is logged and leaves
        // cursor null, which is then treated as a real update.
        try (ContentProviderClient client = resolver.acquireUnstableContentProviderClient(uri)) {
            if (client != null) {
                cursor = client.query(uri, PROJECTIONS, getSelectionBuilder().toString(), selectionArgs, null);
            }
        } catch (SQLException | OperationCanceledException | IllegalStateException | IllegalArgumentException
                | SecurityException | RemoteException exception) {
            LogUtils.error(TAG, "isContactDataReallyUpdate SQL exception");
        }
        // A failed query, a missing client or no recent rows all count as a real change.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return true;
        }

        // 数量多时直接认为联系人变化
        if (cursor.getCount() > FILTER_COUNT) {
            cursor.close();
            return true;
        }
        // Any row more than 1,800 ms away from the call-state time makes the change real. With a
        // call time of 5,000, a row at 6,500 (gap 1,500) continues the loop and a row at 7,000
        // (gap 2,000) returns true.
        while (cursor.moveToNext()) {
            long contactsChangeTimeMillis = CursorHelperKt
                .getLongSafely(cursor, cursor.getColumnIndex(ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP),
                    0L);
            // 逐个比较修改时间与当前记录的通话状态变化时间
            if (Math.abs(contactsChangeTimeMillis - getCallChangeContactsTimeMillis()) > TIMES_CHANGE) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        // Every recent row lies within 1,800 ms of the call-state time, so the change is
        // attributed to the call.
        return false;
    }

    public static void setCallChangeContactsTimeMillis(long callChangeContactsTimeMillis) {
        ObserverUtils.sCallChangeContactsTimeMillis = callChangeContactsTimeMillis;
    }
}
