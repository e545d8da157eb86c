package com.huawei.caas.messages.engine.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.MessageDataManager;
import com.huawei.caas.messages.engine.provider.MessageData;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * data base manager.
 */
public class UserDataBaseManager {
    /**
     * Store origin image.
     */
    public static final int TYPE_ORIGIN = 0;

    /**
     * Store thumb image.
     */
    public static final int TYPE_THUMB = 1;
    private static final int FAIL = -1;

    private static final String LOG_TAG = "UserDataBaseManager";

    private static final String EQUAL_TO = " =? ";

    private static final int TYPE_MEDIAID = 0;

    private static final int TYPE_FILEPATH = 1;

    /**
     * Set only by init. Every DB call passes it on, so it is null until init has run.
     */
    private static Context sContext = null;

    private UserDataBaseManager() {
    }

    /**
     * Delete the user emoticons from data base by file path.
     *
     * @param fileName the file path
     * @param type file type
     */
    public static void deleteUserEmotByFilePath(String fileName, int type) {
        Log.i(LOG_TAG, "deleteUserEmotByFilePath");
        if (TextUtils.isEmpty(fileName)) {
            Log.e(LOG_TAG, "filePath is empty");
            return;
        }
        String filePathType;
        if (type == TYPE_ORIGIN) {
            filePathType = "origin_filepath" + EQUAL_TO;
        } else {
            filePathType = "thumb_filepath" + EQUAL_TO;
        }
        String[] emot = {fileName};
        deleteUserFile(fileName, type, TYPE_FILEPATH);
        SqlUtil.delete(sContext, generateUserEmoticonUri(), filePathType, emot);
    }

    /**
     * With TYPE_FILEPATH, file is already a path. Otherwise it is treated as an origin media id
     * and resolved to a path through the DB.
     */
    private static void deleteUserFile(String file, int type, int inputType) {
        String fileName;
        if (inputType == TYPE_FILEPATH) {
            fileName = file;
        } else {
            fileName = queryEmoticonFilePathByMediaId(file, type);
        }
        // Nothing is deleted when the path has no file name part, for example when the lookup
        // returned "".
        if (TextUtils.isEmpty(FileUtils.getFileName(fileName))) {
            return;
        }
        if (FileUtils.isFileExists(fileName)) {
            Log.d(LOG_TAG, "delete file ret is " + FileUtils.safetyDelete(new File(fileName)));
        }
    }

    /**
     * Built on every call, so queries follow whichever account id is current at that moment.
     */
    private static Uri generateUserEmoticonUri() {
        Uri uri = MessageTable.UserEmoticon.CONTENT_URI;
        uri = uri.buildUpon().appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
        return uri;
    }

    /**
     * Initialize the parameters related to the data base.
     *
     * @param context the context of the execution environment
     */
    public static synchronized void init(Context context) {
        // The first context wins, and later calls are ignored.
        if (sContext == null) {
            sContext = context;
        }
    }

    /**
     * Insert the message into the data base.
     *
     * @param messageData the message data
     */
    public static void insertMessageIntoDb(MessageData messageData) {
        // A null message is logged and ignored. The row is scoped to the current account id
        // through the userId query parameter.
        if (messageData == null) {
            Log.e(LOG_TAG, "insertPhoneNumberReqToDb fail. invalid param");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("thread_id", messageData.getThreadId());
        contentValues.put("address", messageData.getAddress());
        contentValues.put("date", messageData.getDate());
        contentValues.put("date_sent", messageData.getSentDate());
        contentValues.put("read", messageData.getRead());
        contentValues.put("status", messageData.getStatus());
        contentValues.put("type", messageData.getType());
        contentValues.put("body", messageData.getBody());
        contentValues.put("content_type", messageData.getContentType());
        contentValues.put("global_msg_id", messageData.getGlobalMsgId());
        contentValues.put("msg_opt", messageData.getMsgOpType());
        contentValues.put("msg_service_type", messageData.getMsgServiceType());
        contentValues.put("msg_seq", messageData.getSeq());
        contentValues.put("apply_id", messageData.getApplyId());
        Uri uri = MessageTable.Messages.CONTENT_URI;
        uri = uri.buildUpon().appendQueryParameter("userId", SharedPreferencesUtils.getAccountId()).build();
        SqlUtil.insert(sContext, uri, contentValues);
    }

    /**
     * Insert user emoticons into the data base.
     *
     * @param emotQueryDatas the list of emoticon storage data to be inserted
     * @return the num of success
     */
    public static int insertUserEmoticon(List<EmotQueryData> emotQueryDatas) {
        // Returns -1 for null or empty input. Otherwise it returns the number of new rows
        // inserted. Existing rows that were updated and null entries are not counted, so 0 is
        // possible even when every record was written.
        if (emotQueryDatas == null || emotQueryDatas.isEmpty()) {
            Log.e(LOG_TAG, "emotQueryDatas is empty");
            return FAIL;
        }
        Log.d(LOG_TAG, "insertUserEmoticon emotQueryDatas size : " + emotQueryDatas.size());
        String mediaIdType = "origin_mediaid" + EQUAL_TO;
        int num = 0;
        for (EmotQueryData data : emotQueryDatas) {
            if (data == null) {
                continue;
            }
            ContentValues contentValues = new ContentValues();
            String[] emot = {data.getOriginMediaId()};
            contentValues.put("account_id", data.getAccountId());
            contentValues.put("origin_filepath", data.getOriginFile());
            contentValues.put("origin_mediaid", data.getOriginMediaId());
            contentValues.put("thumb_filepath", data.getThumbFile());
            contentValues.put("thumb_mediaid", data.getThumbMediaId());
            contentValues.put("native_file", data.getNativeFile());
            contentValues.put("native_thumbfile", data.getNativeThumbFile());
            contentValues.put("create_time", data.getCreateTime());
            // A record counts as existing when its origin media id already maps to a non-empty
            // origin path.
            String filePath = queryEmoticonFilePathByMediaId(data.getOriginMediaId(), TYPE_ORIGIN);
            if (!TextUtils.isEmpty(filePath)) {
                SqlUtil.update(sContext, generateUserEmoticonUri(), contentValues, mediaIdType, emot);
            } else {
                // not exist in database
                if (SqlUtil.insert(sContext, generateUserEmoticonUri(), contentValues) != null) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Query the user's local file path by media id.
     *
     * @param mediaId the search key
     * @param fileType emot file type
     * @return user emoticon file path
     */
    public static String queryEmoticonFilePathByMediaId(String mediaId, int fileType) {
        // Returns "" for a null id or when no row matches. Only the first matching row is read.
        String filePath = "";
        if (mediaId == null) {
            return filePath;
        }
        StringBuilder mediaIdType = new StringBuilder();
        mediaIdType.append("origin_mediaid");
        mediaIdType.append(EQUAL_TO);
        String[] emot = {mediaId};
        Uri uri = generateUserEmoticonUri();
        String[] projection = {"origin_filepath", "thumb_filepath"};
        Cursor cursor = SqlUtil.query(sContext, uri, projection, mediaIdType.toString(), emot);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Any fileType other than TYPE_ORIGIN reads the thumb path.
            if (fileType == TYPE_ORIGIN) {
                filePath = cursor.getString(cursor.getColumnIndex("origin_filepath"));
            } else {
                filePath = cursor.getString(cursor.getColumnIndex("thumb_filepath"));
            }
        } else {
            Log.d(LOG_TAG, "queryEmoticonMediaIdByFilePath not find");
        }
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

    /**
     * Get emoticon media id by filePath from data base.
     *
     * @param filePath the file path
     * @param fileType the emoticon file type
     * @return the emoticon's origin media id
     */
    public static synchronized String queryEmoticonMediaIdByFilePath(String filePath, int fileType) {
        // A null path returns null, not "". No match returns "".
        String mediaId = "";
        if (filePath == null) {
            return filePath;
        }
        StringBuilder filePathType = new StringBuilder();
        filePathType.append("origin_filepath");
        filePathType.append(EQUAL_TO);
        String[] emot = {filePath};
        Uri uri = generateUserEmoticonUri();
        String[] projection = {"origin_mediaid", "thumb_mediaid"};
        Cursor cursor = SqlUtil.query(sContext, uri, projection, filePathType.toString(), emot);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (fileType == TYPE_ORIGIN) {
                mediaId = cursor.getString(cursor.getColumnIndex("origin_mediaid"));
            } else {
                mediaId = cursor.getString(cursor.getColumnIndex("thumb_mediaid"));
            }
        } else {
            Log.d(LOG_TAG, "queryEmoticonMediaIdByFilePath not find");
        }
        if (cursor != null) {
            cursor.close();
        }
        return mediaId;
    }

    /**
     * Get List emoticon media id by List filePath from data base.
     *
     * @param filePaths the list of the file paths
     * @param fileType the list of the emoticon file types
     * @param mediaIdNull whether files without content are skipped
     * @return the list of emoticon origin media id
     */
    public static List<String> queryEmoticonMediaIdByFilePaths(List<String> filePaths, int fileType,
        boolean mediaIdNull) {
        // Returns null for null or empty input. Otherwise the result has the same size and order
        // as the input, with "" for blank paths, and, when mediaIdNull is set, for files without
        // content.
        if (filePaths == null || filePaths.size() == 0) {
            Log.e(LOG_TAG, "originFilePaths is empty");
            return null;
        }
        List<String> originMediaIds = new ArrayList<>(filePaths.size());
        for (String filePathTemp : filePaths) {
            if (TextUtils.isEmpty(filePathTemp) || (mediaIdNull && !FileUtils.isFileHasContent(filePathTemp))) {
                originMediaIds.add("");
                continue;
            }
            originMediaIds.add(queryEmoticonMediaIdByFilePath(filePathTemp, fileType));
        }
        return originMediaIds;
    }

    /**
     * Get thumb icon path from data base.
     *
     * @param originFilePath the original file path
     * @return user emoticon file path
     */
    public static String queryEmoticonThumbFilePathByOrigin(String originFilePath) {
        // Returns "" for a null path or when no row matches.
        String thumbIconPath = "";
        if (originFilePath == null) {
            return thumbIconPath;
        }
        StringBuilder filePathType = new StringBuilder();
        filePathType.append("origin_filepath");
        filePathType.append(EQUAL_TO);
        String[] emot = {originFilePath};
        Uri uri = generateUserEmoticonUri();
        String[] projection = {"thumb_filepath"};
        Cursor cursor = SqlUtil.query(sContext, uri, projection, filePathType.toString(), emot);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            thumbIconPath = cursor.getString(cursor.getColumnIndex("thumb_filepath"));
        } else {
            Log.d(LOG_TAG, "queryEmoticonMediaIdByFilePath not find");
        }
        if (cursor != null) {
            cursor.close();
        }
        return thumbIconPath;
    }

    /**
     * Get the list of thumbIcon files.
     *
     * @param originFilePaths the list of original file paths
     * @param mediaIdNull whether files without content are skipped
     * @return the list of thumbIcon files
     */
    public static List<String> queryEmoticonThumbFilesPathByOrigins(List<String> originFilePaths, boolean mediaIdNull) {
        // Same contract as queryEmoticonMediaIdByFilePaths: null for empty input, and one entry
        // per input path with "" placeholders.
        if (originFilePaths == null || originFilePaths.size() == 0) {
            Log.e(LOG_TAG, "originFilePaths is empty");
            return null;
        }
        List<String> icons = new ArrayList<>(originFilePaths.size());
        for (String filePath : originFilePaths) {
            if (TextUtils.isEmpty(filePath) || (mediaIdNull && !FileUtils.isFileHasContent(filePath))) {
                icons.add("");
                continue;
            }
            icons.add(queryEmoticonThumbFilePathByOrigin(filePath));
        }
        return icons;
    }

    /**
     * Change apply thread to chat thread.
     *
     * @param recipientIds the ids of recipients
     * @param recipientNumber the number of recipient
     * @param recipientName the name of recipient
     * @return the num of change success
     */
    public static int switchApplyThreadToChatThread(String recipientIds, String recipientNumber,
        String recipientName) {
        // Returns -1 when init has not run, any argument is empty, a thread of type 0 for this
        // number already exists, or the thread lookup throws. Returns 0 when the thread id is not
        // positive. Otherwise it returns the update count.
        int ret = -1;
        if (sContext == null) {
            Log.e(LOG_TAG, "switchApplyThreadToChatThread context is null");
            return ret;
        }
        if (TextUtils.isEmpty(recipientIds) || TextUtils.isEmpty(recipientNumber) || TextUtils.isEmpty(recipientName)) {
            Log.e(LOG_TAG, "switchApplyThreadToChatThread params is empty");
            return ret;
        }
        Uri.Builder builder = MessageTable.Threads.CONTENT_URI.buildUpon().appendQueryParameter("userId",
            SharedPreferencesUtils.getAccountId());
        StringBuilder selection = new StringBuilder();
        selection.append("recipient_number");
        selection.append(EQUAL_TO);
        selection.append("AND ");
        selection.append("type");
        selection.append(EQUAL_TO);
        // Type 0 is the chat thread type that this method writes below, so an existing one stops
        // the switch.
        String[] selectionArgs = {recipientNumber, String.valueOf(0)};
        Cursor cursor = SqlUtil.query(sContext, builder.build(), null, selection.toString(), selectionArgs);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                Log.e(LOG_TAG, "switchApplyThreadToChatThread already exist chat thread");
                return ret;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            long originThreadId = MessageDataManager.getOrCreateThreadId(sContext, recipientIds, recipientNumber,
                recipientName, 20);
            Log.i(LOG_TAG, "switchApplyThreadToChatThread originThreadId = " + originThreadId);
            if (originThreadId > 0) {
                // The thread id is appended so the update targets only that single thread row.
                builder.appendPath(String.valueOf(originThreadId));
                ContentValues values = new ContentValues();
                values.put("recipient_ids", recipientIds);
                values.put("recipient_number", recipientNumber);
                values.put("type", 0);
                ret = SqlUtil.update(sContext, builder.build(), values, null, null);
            } else {
                ret = 0;
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            ret = -1;
            Log.e(LOG_TAG, "switchApplyThreadToChatThread get apply thread id fail");
        }
        return ret;
    }

    /**
     * Stored emoticon record.
     */
    public static class EmotQueryData {
        private String accountId;

        private String originFile;

        private String originMediaId;

        private String thumbFile;

        private String thumbMediaId;

        private String createTime;

        private String nativeFile;

        private String nativeThumbFile;

        /**
         * Get account id.
         *
         * @return account id
         */
        public String getAccountId() {
            return accountId;
        }

        /**
         * Get emoticon create time.
         *
         * @return emoticon create time
         */
        public String getCreateTime() {
            return createTime;
        }

        /**
         * Get native file path.
         *
         * @return native file path
         */
        public String getNativeFile() {
            return nativeFile;
        }

        /**
         * Get native thumb file path.
         *
         * @return native thumb file path
         */
        public String getNativeThumbFile() {
            return nativeThumbFile;
        }

        /**
         * Get emoticon original file path.
         *
         * @return original file path
         */
        public String getOriginFile() {
            return originFile;
        }

        /**
         * Get emoticon original media id.
         *
         * @return original media id
         */
        public String getOriginMediaId() {
            return originMediaId;
        }

        /**
         * Get emoticon thumb file path.
         *
         * @return thumb file path
         */
        public String getThumbFile() {
            return thumbFile;
        }

        /**
         * Get emoticon thumb media id.
         *
         * @return thumb media id
         */
        public String getThumbMediaId() {
            return thumbMediaId;
        }

        /**
         * Set account id.
         *
         * @param accountId account id
         */
        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        /**
         * Set create time.
         *
         * @param createTime create time
         */
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Set native file path.
         *
         * @param nativeFile native file path
         */
        public void setNativeFile(String nativeFile) {
            this.nativeFile = nativeFile;
        }

        /**
         * Set native thumb file path.
         *
         * @param nativeThumbFile native thumb file path
         */
        public void setNativeThumbFile(String nativeThumbFile) {
            this.nativeThumbFile = nativeThumbFile;
        }

        /**
         * Set emoticon original file path.
         *
         * @param originFile original file path
         */
        public void setOriginFile(String originFile) {
            this.originFile = originFile;
        }

        /**
         * Set emoticon original media id.
         *
         * @param originMediaId original media id
         */
        public void setOriginMediaId(String originMediaId) {
            this.originMediaId = originMediaId;
        }

        /**
         * Set emoticon thumb file path.
         *
         * @param thumbFile thumb file path
         */
        public void setThumbFile(String thumbFile) {
            this.thumbFile = thumbFile;
        }

        /**
         * Set emoticon thumb media id.
         *
         * @param thumbMediaId thumb media id
         */
        public void setThumbMediaId(String thumbMediaId) {
            this.thumbMediaId = thumbMediaId;
        }
    }
}
