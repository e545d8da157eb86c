package com.huawei.caas.messages.engine.hitrans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

/**
 * Fts op info record class. 用来描述Fts的op info以及目前本端版本号
 *
 */
public class FtsMsgInfo {
    /**
     * Version written with every save through updateToDb.
     */
    public static final byte VERSION = 0x2;

    private static final String CONDITION = " = ?";

    private static final String TAG = FtsMsgInfo.class.getSimpleName();

    // 默认版本号为0x2
    private byte version = FtsMsgInfo.VERSION;

    // 服务器时间戳
    private long updServerTime = 0;

    private int p2pStatus;

    /**
     * Load info by global message ID
     *
     * @param context context
     * @param globalMsgId global message ID
     * @return loaded info, or null if not found
     */
    public static FtsMsgInfo load(Context context, String globalMsgId) {
        // The id is passed as a selection argument, not concatenated into the query.
        return load(context, "global_msg_id" + FtsMsgInfo.CONDITION, new String[] { globalMsgId });
    }

    /**
     * Load info by message ID
     *
     * @param context context
     * @param _id message ID
     * @return loaded info, or null if not found
     */
    public static FtsMsgInfo load(Context context, long _id) {
        return load(context, "_id" + CONDITION, new String[] { Long.toString(_id) });
    }

    /**
     * Reads the fts_op_info JSON of the first matching row of the current account. Returns null on
     * no row or a query failure.
     */
    private static FtsMsgInfo load(Context context, String selection, String[] selectionArgs) {
        String[] projection = new String[] { "fts_op_info" };
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", SharedPreferencesUtils.getAccountId());
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = SqlUtil.query(
                context, builder.build(), projection, selection, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                return FtsMsgInfo.fromJson(cursor.getString(0));
            }
        } catch (SQLException sqlException) {
            Log.e(TAG, "load SQLException");
        } catch (SecurityException securityException) {
            Log.e(TAG, "load SecurityException");
        }
        return null;
    }

    /**
     * Update message table.
     *
     * @param context context
     * @param _id message id
     * @return is update success
     */
    public boolean update(Context context, long _id) {
        return update(context, "_id" + FtsMsgInfo.CONDITION, new String[] { Long.toString(_id) });
    }

    /**
     * Update message table.
     *
     * @param context context
     * @param globalMsgId message global encoded ID
     * @return is update success
     */
    public boolean update(Context context, String globalMsgId) {
        return update(context, "global_msg_id" + FtsMsgInfo.CONDITION, new String[] { globalMsgId });
    }

    private boolean update(Context context, String selection, String[] selectionArgs) {
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", SharedPreferencesUtils.getAccountId());
        ContentValues values = new ContentValues(1);
        values.put("fts_op_info", toJson());
        // Success means exactly one row changed; zero or several rows count as failure.
        return SqlUtil.update(context, builder.build(), values, selection, selectionArgs) == 1;
    }

    /**
     * Parse info from json
     *
     * @param json json data
     * @return parsed info
     */
    public static FtsMsgInfo fromJson(String json) {
        return GsonUtils.parseObject(json, FtsMsgInfo.class);
    }

    /**
     * Returns 0 when the row is missing or the query fails.
     */
    private static long getDataSent(Context context, long _id) {
        long dataSent = 0L;
        String[] projection = new String[] { "date_sent" };
        Uri.Builder builder = MessageTable.Messages.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("userId", SharedPreferencesUtils.getAccountId());
        try (Cursor cursor = SqlUtil.query(context, builder.build(), projection,
                "_id" + FtsMsgInfo.CONDITION, new String[] { Long.toString(_id) })) {
            if (cursor != null && cursor.moveToFirst()) {
                dataSent = cursor.getLong(0);
            }
        } catch (SQLException sqlException) {
            Log.e(TAG, "getDataSent SQLException");
        } catch (SecurityException securityException) {
            Log.e(TAG, "getDataSent SecurityException");
        }
        return dataSent;
    }

    /**
     * insert fts msg info data into DB
     *
     * @param context the context
     * @param ftsNotifyStatus status to notify
     * @param _id message id
     */
    public static void insertFtsMsgInfo(Context context, int ftsNotifyStatus, long _id) {
        // Starts from a fresh object, so earlier stored info is overwritten; the send date becomes
        // the server time.
        boolean ftsUpdateSuccess =
                new FtsMsgInfo().updateToDb(context, getDataSent(context, _id), ftsNotifyStatus, _id);
        Log.i(TAG, "Fts updateFtsMsg result: " + ftsUpdateSuccess + " msgId " + _id);
    }

    /**
     * Update message table.
     *
     * @param context context
     * @param updateServerTime 时间戳
     * @param ftsNotifyStatus status
     * @param _id Database ID
     */
    public static void updateFtsMsg(Context context, long updateServerTime, int ftsNotifyStatus, long _id) {
        // Keeps existing fields when a record exists, otherwise starts from defaults.
        FtsMsgInfo ftsMsgInfo = FtsMsgInfo.load(context, _id);
        if (ftsMsgInfo == null) {
            ftsMsgInfo = new FtsMsgInfo();
        }
        boolean result = ftsMsgInfo.updateToDb(context, updateServerTime, ftsNotifyStatus, _id);
        Log.i(TAG, "Fts updateFtsMsg result: " + result + " msgId " + _id);
    }

    public int getP2pStatus() {
        return p2pStatus;
    }

    public long getUpdServerTime() {
        return updServerTime;
    }

    public byte getVersion() {
        return version;
    }

    public void setP2pStatus(int p2pStatus) {
        this.p2pStatus = p2pStatus;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    /**
     * Convert to json.
     *
     * @return json data
     */
    public String toJson() {
        return GsonUtils.parseJsonString(this);
    }

    public boolean updateToDb(Context context, long updateServerTime, int ftsNotifyStatus, long _id) {
        // Zero means "unknown" and keeps the previous timestamp.
        if (updateServerTime != 0) {
            this.updServerTime = updateServerTime;
        }
        // 新状态下需要更新到最新的版本号描述
        this.version = VERSION;
        this.p2pStatus = ftsNotifyStatus;
        return this.update(context, _id);
    }
}
