/*
 * Stands in for the IM store SDK's client (com.huawei.imstore.api.ImStoreClientImpl): a small
 * SQLite store of messages, one database per app id, keyed by message id. No save filter is set
 * here, so every message is kept.
 */
package com.huawei.imstore.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.huawei.imstore.db.helper.IMSaveMessageProInf;
import com.huawei.imstore.entity.MessageItem;

public final class ImStoreClientImpl implements ImStoreClient {
    private static final ImStoreClientImpl INSTANCE = new ImStoreClientImpl();

    private static final String TABLE = "im_message";

    private SQLiteOpenHelper helper;

    private ImStoreClientImpl() {
    }

    public static ImStoreClientImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The filter that decides which messages are kept, or null (keep all).
     */
    public static IMSaveMessageProInf getSaveMessageProInf() {
        return null;
    }

    @Override
    public synchronized void init(Context context, String appId) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "imstore_" + appId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (msg_id TEXT PRIMARY KEY, msg_status INTEGER, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @Override
    public int insertMessage(MessageItem item) {
        if (helper == null || item == null || item.getMsgId() == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("msg_id", item.getMsgId());
        values.put("msg_status", item.getSendOrReceiveMsgStatus());
        values.put("content", new Gson().toJson(item));
        return (int) helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public int updateMessageStatus(MessageItem item) {
        if (helper == null || item == null || item.getMsgId() == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("msg_status", item.getSendOrReceiveMsgStatus());
        return helper.getWritableDatabase().update(TABLE, values, "msg_id = ?", new String[] {item.getMsgId()});
    }
}
