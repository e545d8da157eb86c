package com.huawei.caas.message.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The message board's store: serves the uris of {@link HiImTables} over the tables of
 * {@link HiImDatabaseHelper}, under the board engine's authority and the one the board's compose
 * screen names (both reach the same database).
 */
public class HiImProvider extends ContentProvider {
    private static final String[] AUTHORITIES = {"com.huawei.meetime.board.hiim", "com.huawei.meetime.hiim"};

    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    private static final int INBOX = 3;
    private static final int SENT = 4;
    private static final int DRAFT = 5;
    private static final int OUTBOX = 6;
    private static final int QUEUED = 7;
    private static final int CANONICAL_ADDRESSES = 8;
    private static final int CONVERSATIONS = 9;
    private static final int CONVERSATION_ID = 10;
    private static final int THREAD_ID = 11;
    private static final int LAST_MSG_SEQ = 12;
    private static final int LAST_MSG_SEQ_VALUE = 13;
    private static final int READ_MSG_SEQ = 14;
    private static final int READ_MSG_SEQ_VALUE = 15;
    private static final int FILE_TRANSFER = 16;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (String authority : AUTHORITIES) {
            URI_MATCHER.addURI(authority, "messages", MESSAGES);
            URI_MATCHER.addURI(authority, "messages/#", MESSAGE_ID);
            URI_MATCHER.addURI(authority, "inbox", INBOX);
            URI_MATCHER.addURI(authority, "sent", SENT);
            URI_MATCHER.addURI(authority, "draft", DRAFT);
            URI_MATCHER.addURI(authority, "outbox", OUTBOX);
            URI_MATCHER.addURI(authority, "queued", QUEUED);
            URI_MATCHER.addURI(authority, "canonical-addresses", CANONICAL_ADDRESSES);
            URI_MATCHER.addURI(authority, "conversations", CONVERSATIONS);
            URI_MATCHER.addURI(authority, "conversations/#", CONVERSATION_ID);
            URI_MATCHER.addURI(authority, "threadID", THREAD_ID);
            URI_MATCHER.addURI(authority, "config/lastMsgSeq", LAST_MSG_SEQ);
            // The sequence written travels as the last segment and may be -1, which "#" would not match.
            URI_MATCHER.addURI(authority, "config/lastMsgSeq/*", LAST_MSG_SEQ_VALUE);
            URI_MATCHER.addURI(authority, "config/readMsgSeq", READ_MSG_SEQ);
            URI_MATCHER.addURI(authority, "config/readMsgSeq/*", READ_MSG_SEQ_VALUE);
            URI_MATCHER.addURI(authority, "file-transfer", FILE_TRANSFER);
        }
    }

    private HiImDatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = HiImDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                return db.query(HiImTables.Messages.JOIN_FT_TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            case MESSAGE_ID:
                return db.query(HiImTables.Messages.JOIN_FT_TABLE_NAME, projection, concat("_id = ?", selection),
                    args(ContentUris.parseId(uri), selectionArgs), null, null, sortOrder);
            case INBOX:
            case SENT:
            case DRAFT:
            case OUTBOX:
            case QUEUED:
                return db.query(HiImTables.Messages.JOIN_FT_TABLE_NAME, projection, concat("type = ?", selection),
                    args(boxType(uri), selectionArgs), null, null, sortOrder);
            case CANONICAL_ADDRESSES:
                return db.query(HiImTables.CanonicalAddresses.TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            case CONVERSATIONS:
                return db.query(HiImTables.Threads.TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            case CONVERSATION_ID:
                // A thread's uri lists its messages.
                return db.query(HiImTables.Messages.JOIN_FT_TABLE_NAME, projection, concat("thread_id = ?", selection),
                    args(ContentUris.parseId(uri), selectionArgs), null, null, sortOrder);
            case THREAD_ID:
                return queryThreadId(uri.getQueryParameters("recipient"));
            case LAST_MSG_SEQ:
                return queryConfig(db, projection, HiImTables.Config.KEY_LAST_MSG_SEQ);
            case READ_MSG_SEQ:
                return queryConfig(db, projection, HiImTables.Config.KEY_READ_MSG_SEQ);
            case FILE_TRANSFER:
                return db.query(HiImTables.FileTransfer.TABLE_NAME, projection, selection, selectionArgs,
                    null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        String table;
        switch (URI_MATCHER.match(uri)) {
            case INBOX:
            case SENT:
            case DRAFT:
            case OUTBOX:
            case QUEUED:
                row.put(HiImTables.Messages.TYPE, boxType(uri));
                // fall through: a box is the messages table under one type
            case MESSAGES:
                table = HiImTables.Messages.TABLE_NAME;
                // A message without a thread goes to the thread of its address.
                String address = row.getAsString(HiImTables.Messages.ADDRESS);
                if (!row.containsKey(HiImTables.Messages.THREAD_ID) && !TextUtils.isEmpty(address)) {
                    List<String> recipients = new ArrayList<>(1);
                    recipients.add(address);
                    row.put(HiImTables.Messages.THREAD_ID, getOrCreateThreadId(db, recipients));
                }
                break;
            case CANONICAL_ADDRESSES:
                table = HiImTables.CanonicalAddresses.TABLE_NAME;
                break;
            case THREAD_ID:
            case CONVERSATIONS:
                table = HiImTables.Threads.TABLE_NAME;
                break;
            case FILE_TRANSFER:
                table = HiImTables.FileTransfer.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long rowId = db.insert(table, null, row);
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                return db.update(HiImTables.Messages.TABLE_NAME, values, selection, selectionArgs);
            case MESSAGE_ID:
                return db.update(HiImTables.Messages.TABLE_NAME, values, concat("_id = ?", selection),
                    args(ContentUris.parseId(uri), selectionArgs));
            case LAST_MSG_SEQ_VALUE:
                return updateConfig(db, HiImTables.Config.KEY_LAST_MSG_SEQ, uri.getLastPathSegment());
            case READ_MSG_SEQ_VALUE:
                return updateConfig(db, HiImTables.Config.KEY_READ_MSG_SEQ, uri.getLastPathSegment());
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                int count = db.delete(HiImTables.Messages.TABLE_NAME, selection, selectionArgs);
                // Recounts the threads and drops those left without messages.
                HiImDatabaseHelper.updateThread(db, -1);
                return count;
            case MESSAGE_ID:
                return HiImDatabaseHelper.deleteOneMessage(db, (int) ContentUris.parseId(uri));
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * A message and its file row are written together or not at all.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int boxType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case INBOX:
                return HiImTables.Messages.MESSAGE_TYPE_INBOX;
            case SENT:
                return HiImTables.Messages.MESSAGE_TYPE_SENT;
            case DRAFT:
                return HiImTables.Messages.MESSAGE_TYPE_DRAFT;
            case QUEUED:
                return HiImTables.Messages.MESSAGE_TYPE_QUEUED;
            default:
                return HiImTables.Messages.MESSAGE_TYPE_OUTBOX;
        }
    }

    private static String concat(String where, String selection) {
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    /**
     * The value of the uri's own condition, ahead of the caller's selection arguments.
     */
    private static String[] args(long value, String[] selectionArgs) {
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(value);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private Cursor queryThreadId(List<String> recipients) {
        MatrixCursor cursor = new MatrixCursor(new String[] {HiImTables.Threads._ID});
        if (recipients.isEmpty()) {
            return cursor;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            cursor.addRow(new Object[] {getOrCreateThreadId(db, recipients)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * The thread whose recipient_ids are the canonical address ids of the recipients, ascending and
     * space separated; a missing address or thread is added.
     */
    private static long getOrCreateThreadId(SQLiteDatabase db, List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            ids.add(getOrCreateAddressId(db, address));
        }
        String recipientIds = TextUtils.join(" ", ids);
        try (Cursor cursor = db.query(HiImTables.Threads.TABLE_NAME, new String[] {HiImTables.Threads._ID},
                HiImTables.Threads.RECIPIENT_IDS + " = ?", new String[] {recipientIds}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(HiImTables.Threads.DATE, System.currentTimeMillis());
        values.put(HiImTables.Threads.MESSAGE_COUNT, 0);
        values.put(HiImTables.Threads.RECIPIENT_IDS, recipientIds);
        return db.insert(HiImTables.Threads.TABLE_NAME, null, values);
    }

    private static long getOrCreateAddressId(SQLiteDatabase db, String address) {
        try (Cursor cursor = db.query(HiImTables.CanonicalAddresses.TABLE_NAME,
                new String[] {HiImTables.CanonicalAddresses._ID}, HiImTables.CanonicalAddresses.ADDRESS + " = ?",
                new String[] {address}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(HiImTables.CanonicalAddresses.ADDRESS, address);
        return db.insert(HiImTables.CanonicalAddresses.TABLE_NAME, null, values);
    }

    private static Cursor queryConfig(SQLiteDatabase db, String[] projection, String key) {
        return db.query(HiImTables.Config.TABLE_NAME, projection, HiImTables.Config.KEY + " = ?",
            new String[] {key}, null, null, null);
    }

    /**
     * Stores the sequence given as the uri's last segment under the key, adding the row when there
     * is none yet.
     */
    private static int updateConfig(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(HiImTables.Config.INT_VALUE, Long.parseLong(value));
        int count = db.update(HiImTables.Config.TABLE_NAME, values, HiImTables.Config.KEY + " = ?",
            new String[] {key});
        if (count == 0) {
            values.put(HiImTables.Config.KEY, key);
            count = db.insert(HiImTables.Config.TABLE_NAME, null, values) < 0 ? 0 : 1;
        }
        return count;
    }
}
