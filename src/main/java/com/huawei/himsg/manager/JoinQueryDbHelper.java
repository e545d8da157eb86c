/*
 * Loads the media messages of one chat thread for paging by running a join of messages and their
 * file_transfer rows through the content resolver for the current user, one row per file. Callers
 * first store a content type and a thread id with the setters. Both queries return nothing unless
 * the thread id they are given matches the stored one and the stored type is not -1.
 * queryMessageFirst returns every row when there are at most 100; otherwise it returns a window of
 * about 50 rows on each side of the given media key and caches the file_uri of every row, which
 * queryMessageOther then uses to return the next or previous window. Rows of one message are
 * folded into a single MessageItem that carries one MessageFileItem per file row.
 */
package com.huawei.himsg.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * join query db helper
 *
 */
public class JoinQueryDbHelper {

    private static final String TAG = "JoinQueryDbHelper";

    private static final int QUERY_THRESHOLD_LENGTH = 25;

    /**
     * Rows taken on each side of the media key when a window is cut. For example, a key at row 120
     * gives rows 70 to 170 before alignment.
     */
    private static final int QUERY_BUFFER_LENGTH = 50;

    /**
     * Marks "unset". It is the reset value of the stored content type and thread id, and the
     * column index returned for a name the cursor lacks.
     */
    private static final int INVALID = -1;

    /**
     * Column list spliced into the SELECT built by getSelection. Only the names the returned
     * cursor reports end up in sJoinProjectionIndex.
     */
    private static final String PROJECTION = "messages._id, global_msg_id, address, body, type, date, content_type, read, status, seen, quoted_global_msg_id, msg_opt, date_sent, account_id, number, story_topic_id, story_comment_id, file_local_path, file_uri, file_name, file_size, file_duration, file_sound_wave, file_width, file_height, thumb_local_path, thumb_uri, thumb_width, thumb_height, latitude, longitude, file_note, transfer_status, transfer_size, children_files, msg_service_type, file_play_time, file_play_status, file_display_index, share_file_type, real_sent_hash, aes_key, send_type, recv_account_id, recv_number, thread_id, error_code, msg_seq, recv_address, fts_op_info, chat_type, device_type, display_ack_status, delivery_ack_status, data2, pub_key_signature, msg_signature, msg_config, file_local_config, ext_params, msg_ctrl";

    /**
     * Maps a column name to its cursor index. It is rebuilt only by queryMessageFirst, and
     * queryMessageOther reuses it without rebuilding, so a first query that returned rows must
     * come before any other query.
     */
    private static Map<String, Integer> sJoinProjectionIndex = new HashMap<>();

    /**
     * Content type filter shared by both queries. A value of -1 makes them return an empty list.
     */
    private static int sContentType;

    /**
     * Thread id the queries accept. A call with any other thread id returns an empty list.
     */
    private static long sThreadId;

    /**
     * Holds the file_uri of each joined row in cursor order, filled only when queryMessageFirst
     * sees more than 100 rows. queryMessageOther looks the media key up here and treats the index
     * as a row position in its own fresh cursor, so it assumes the rows have not changed in
     * between.
     */
    private static List<String> sPositions = new ArrayList<String>();

    /**
     * Row count of the last query that returned rows, counting files rather than messages. A null,
     * empty or throwing query leaves it unchanged.
     */
    private static int sMediaCount;

    /**
     * Largest row count that queryMessageFirst loads whole instead of cutting a window.
     */
    private static final int PARTIAL_MIN_LENGTH = 100;

    // set content type
    public static void setContentType(int contentType) {
        // Must be set before either query. getSelection widens any of 3, 21 and 33 to all three.
        sContentType = contentType;
    }

    // set thread id
    public static void setThreadId(long threadId) {
        // Must equal the threadId later passed to the queries, which otherwise return an empty
        // list.
        sThreadId = threadId;
    }

    /**
     * reset contentType to default value
     */
    public static void resetContentType() {
        // -1 equals INVALID, so both queries return empty lists until a new type is set.
        sContentType = -1;
    }

    /**
     * reset threadId to default value
     */
    public static void resetThreadId() {
        // Any later query fails the thread match and returns empty until setThreadId runs again.
        sThreadId = -1;
    }

    // query message part
    public static List<MessageItem> queryMessageFirst(long threadId, int chatType, String mediaKey) {
        // Returned as it stands on every early exit and after any exception caught below, so it
        // may be partly filled.
        List<MessageItem> result = new ArrayList<MessageItem>();
        if (!MessageDbHelper.checkUserId(MessageDbHelper.getCurrentUserId())) {
            return result;
        }
        if (sContentType == INVALID || TextUtils.isEmpty(mediaKey) || threadId != sThreadId) {
            return result;
        }

        // The URI carries the current user id as a parameter, and the full SELECT from
        // getSelection travels as the selection argument.
        Uri.Builder uriBuilder = MessageDbManager.getInstance()
                .getUriWithUserIdParam(MessageTable.Threads.QUERY_APP_CUSTOM_CONTENT_URI,
                        MessageDbHelper.getCurrentUserId());
        // Cleared first so the cache reflects only this query. With 100 rows or fewer it stays
        // empty, and queryMessageOther then finds no key and returns nothing.
        sPositions.clear();
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(uriBuilder.build(), null, getSelection(threadId, sContentType), null, null)) {
            // A null cursor, no rows or a failed moveToFirst all return the empty list.
            // moveToFirst also leaves the cursor on row 0 for the loops below.
            if ((cursor == null) || !((cursor.getCount() != 0) && cursor.moveToFirst())) {
                LogUtils.warn(TAG, "queryMessagesByContentType fail.");
                return result;
            }
            sMediaCount = cursor.getCount();
            LogUtils.info(TAG, "queryMessagesByContentType count : " + cursor.getCount());
            // Small sets are returned whole, each row added in order so the files of one message
            // merge into its item.
            if (cursor.getCount() <= PARTIAL_MIN_LENGTH) {
                setJoinColumnIndex(cursor);
                do {
                    addMessageToList(result, cursor, chatType);
                } while (cursor.moveToNext());
            } else {
                // The column map must exist before cachePositions reads file_uri.
                setJoinColumnIndex(cursor);
                do {
                    // Adds one entry per row, so sPositions indices equal cursor positions.
                    cachePositions(cursor);
                } while (cursor.moveToNext());

                int startPostion = 0;
                // The first match wins. A key that is not found gives -1, which leaves start at 0
                // and end at 49.
                int index = sPositions.indexOf(mediaKey);
                // The comparison is strict, so index 50 still starts at 0. For example, 300 rows
                // with the key at 120 give start 70 and end 170.
                if (index > QUERY_BUFFER_LENGTH) {
                    startPostion = index - QUERY_BUFFER_LENGTH;
                }
                int endPostion = index + QUERY_BUFFER_LENGTH;
                // Clamps to the last row. For example, 130 rows with the key at 120 give end 129
                // instead of 170.
                if (endPostion >= sMediaCount) {
                    endPostion = sMediaCount - 1;
                }
                // Widens the window so it never begins or ends in the middle of a message's file
                // rows. Both helpers move the cursor, so it is repositioned afterwards.
                startPostion = alignStartToMessage(cursor, startPostion);
                endPostion = alignEndToMessage(cursor, endPostion);
                cursor.moveToPosition(startPostion);
                // loop counts the rows after the first, and moveToNext runs before the bound
                // check. Rows start through end inclusive are added, so start 70 and end 170 give
                // 101 rows, and the loop also stops at the cursor's end.
                int loop = 0;
                do {
                    addMessageToList(result, cursor, chatType);
                } while (cursor.moveToNext() && ++loop <= (endPostion - startPostion));
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            // Resolver and cursor failures are logged and swallowed, and items added before the
            // failure stay in the result.
            LogUtils.error(TAG, "queryMessagesByContentType query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryMessagesByContentType failed: ");
        }
        return result;
    }

    /**
     * query message other
     *
     * @param threadId threadId
     * @param chatType chatType
     * @param mediaKey mediaKey
     * @param toNext toNext
     * @return list
     */
    public static List<MessageItem> queryMessageOther(long threadId, int chatType, String mediaKey,
            boolean toNext) {
        List<MessageItem> result = new ArrayList<MessageItem>();
        if (!MessageDbHelper.checkUserId(MessageDbHelper.getCurrentUserId())) {
            return result;
        }
        if (sContentType == INVALID || TextUtils.isEmpty(mediaKey) || threadId != sThreadId) {
            return result;
        }

        Uri.Builder uriBuilder = MessageDbManager.getInstance()
                .getUriWithUserIdParam(MessageTable.Threads.QUERY_APP_CUSTOM_CONTENT_URI,
                        MessageDbHelper.getCurrentUserId());

        // Runs the same query again instead of keeping a cursor, so the positions cached by
        // queryMessageFirst must still line up with these rows.
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver()
                .query(uriBuilder.build(), null, getSelection(threadId, sContentType), null, null)) {
            if ((cursor == null) || !((cursor.getCount() != 0) && cursor.moveToFirst())) {
                LogUtils.warn(TAG, "queryMessageOther fail.");
                return result;
            }
            sMediaCount = cursor.getCount();
            LogUtils.info(TAG, "queryMessageOther count : " + cursor.getCount());
            int startPostion;
            int endPostion;
            // With 300 rows, going forward from a key at 170 gives 171 to 221. Going back from a
            // key at 70 gives end 69 and start 69 - 50 = 19.
            if (toNext) {
                // Gets -1 when the key is missing, repeated or on the last row. end then becomes
                // 49, but the negative start ends the query below.
                startPostion = getStartPos(mediaKey);
                endPostion = startPostion + QUERY_BUFFER_LENGTH;
                if (endPostion >= sMediaCount) {
                    endPostion = sMediaCount - 1;
                }
            } else {
                // Gets -1 when the key is missing, repeated or on row 0.
                endPostion = getEndPos(mediaKey);
                startPostion = 0;
                if (endPostion > QUERY_BUFFER_LENGTH) {
                    startPostion = endPostion - QUERY_BUFFER_LENGTH;
                }
            }
            // A negative bound means nothing lies beyond the key in that direction, so the empty
            // list marks the end of paging.
            if (startPostion < 0 || endPostion < 0) {
                LogUtils.warn(TAG, "queryMessageOther query end.");
                return result;
            }
            // setJoinColumnIndex is not called here, so column lookups reuse the map from the last
            // queryMessageFirst.
            startPostion = alignStartToMessage(cursor, startPostion);
            endPostion = alignEndToMessage(cursor, endPostion);
            cursor.moveToPosition(startPostion);
            int loop = 0;
            // Uses the same inclusive loop as queryMessageFirst: rows start through end.
            do {
                addMessageToList(result, cursor, chatType);
            } while (cursor.moveToNext() && ++loop <= (endPostion - startPostion));
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryMessageOther query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryMessageOther failed: ");
        }
        return result;
    }

    /**
     * get media count
     *
     * @return mediaCount
     */
    public static int getMediaCount() {
        // Gives a row count, not a message count, set by whichever query last returned rows.
        return sMediaCount;
    }

    private static void addMessageToList(List<MessageItem> result, Cursor cursor, int chatType) {
        // Reads _id and chat_type of the current row only. It relies on the ORDER BY keeping a
        // message's file rows adjacent.
        long messageId = CursorHelperKt.getLongSafely(cursor,
                getColumnIndex("_id"), 0);
        int messageChatType = CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("chat_type"), 0);
        // A row with the same id as the last item is another file of that message, so only its
        // file part is appended, whatever its chat type.
        if (!result.isEmpty()) {
            MessageItem lastItem = result.get(result.size() - 1);
            long lastListId = lastItem.getId();
            if (messageId == lastListId) {
                lastItem.addMessageFileItem(generateJoinMessageFile(cursor));
                return;
            }
        }
        // A new message whose chat type differs is dropped. Its further file rows are dropped too,
        // because the last item's id no longer matches.
        if (messageChatType == chatType) {
            MessageItem messageItem = getMediaMsgItemByCursor(cursor);
            result.add(messageItem);
        }
    }

    /**
     * get message item by cursor
     *
     * @param cursor cursor
     * @return MessageItem
     */
    private static MessageItem getMediaMsgItemByCursor(Cursor cursor) {
        // The first row of a message supplies both the message fields and its first file.
        MessageItem messageItem = new MessageItem();
        buildMessageItem(messageItem, cursor);
        MessageFileItem fileItem = generateJoinMessageFile(cursor);
        messageItem.addMessageFileItem(fileItem);
        return messageItem;
    }

    /**
     * build message
     *
     * @param messageItem message
     * @param cursor cursor
     */
    private static void buildMessageItem(MessageItem messageItem, Cursor cursor) {
        // Every field is read from the current row through getColumnIndex, so the column map must
        // match this cursor's columns.
        messageItem.setId(
                CursorHelperKt.getIntSafely(cursor, getColumnIndex("_id"), 0));
        messageItem.setRead(
                CursorHelperKt.getIntSafely(cursor, getColumnIndex("read"), 0));
        messageItem.setMsgOpt(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("msg_opt"), 0));
        messageItem
                .setType(CursorHelperKt.getIntSafely(cursor, getColumnIndex(
                        "type"), 0));
        messageItem.setDate(
                CursorHelperKt.getLongSafely(cursor, getColumnIndex("date"), 0));
        messageItem.setSentDate(CursorHelperKt
                .getLongSafely(cursor, getColumnIndex("date_sent"), 0));
        messageItem.setServiceType(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("msg_service_type"), 0));
        messageItem.setMsgSeq(CursorHelperKt.getIntSafely(cursor, getColumnIndex(
                "msg_seq"), 0));
        messageItem.setContentType(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("content_type"), 0));
        messageItem.setErrorCode(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("error_code"), 0));
        initJoinMessageStringField(cursor, messageItem);
        int displayStatus = CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("display_ack_status"), 0);
        int deliveryStatus = CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("delivery_ack_status"), 0);
        messageItem.setDisplayStatus(displayStatus);
        messageItem.setDeliveryStatus(deliveryStatus);
        messageItem.setChatType(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("chat_type"), 0));
        messageItem.setLocalAddress(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("recv_address"), ""));
        messageItem.setThreadId(CursorHelperKt
                .getLongSafely(cursor, getColumnIndex("thread_id"), 0));

    }

    /**
     * generate message file item from cursor
     *
     * @param cursor cursor
     * @return MessageFileItem
     */
    private static MessageFileItem generateJoinMessageFile(Cursor cursor) {
        MessageFileItem fileItem = new MessageFileItem();
        // A null cursor yields an empty file item.
        if (cursor == null) {
            return fileItem;
        }
        // If any read throws, the partly filled item is discarded and a fresh empty one is
        // returned, so callers never receive null.
        try {
            addJoinMessageFileField(cursor, fileItem);
        } catch (IllegalArgumentException | IllegalStateException | SQLiteException exception) {
            LogUtils.error(TAG, "error type catch Exception");
            return new MessageFileItem();
        }
        return fileItem;
    }

    private static void addJoinMessageFileField(Cursor cursor, MessageFileItem fileItem) {
        fileItem.setFileLocalPath(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_local_path"), ""));
        fileItem.setFileUrl(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_uri"), ""));
        // The media key id depends on type, content type and send type; see setJoinMsgMediaKeyId.
        setJoinMsgMediaKeyId(cursor, fileItem);
        fileItem.setFileName(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_name"), ""));
        fileItem.setFileSize(CursorHelperKt.getLongSafely(cursor,
                getColumnIndex("file_size"), 0));
        fileItem.setFileDuration(CursorHelperKt.getLongSafely(cursor,
                getColumnIndex("file_duration"), 0));
        fileItem.setFileSoundWave(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_sound_wave"), ""));
        fileItem.setFileWidth(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("file_width"), 0));
        // The remaining file columns are spread over two helpers, and share_file_type is written
        // there and again below from the same column.
        generateJoinMessageFileHelper(cursor, fileItem);
        setJoinMessageFileInfo(cursor, fileItem);
        fileItem.setShareFileType(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("share_file_type"), 0));
        fileItem.setSentFileHash(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("real_sent_hash"), ""));
        fileItem.setFileLocalConfig(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_local_config"), ""));
    }

    private static void generateJoinMessageFileHelper(Cursor cursor, MessageFileItem fileItem) {
        fileItem.setFileHeight(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("file_height"), 0));
        fileItem.setThumbLocalPath(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("thumb_local_path"), ""));
        fileItem.setThumbUrl(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("thumb_uri"), ""));
        fileItem.setThumbWidth(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("thumb_width"), 0));
        fileItem.setThumbHeight(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("thumb_height"), 0));
        fileItem.setLatitude(CursorHelperKt.getDoubleSafely(cursor,
                getColumnIndex("latitude"), 0));
        fileItem.setLongitude(CursorHelperKt.getDoubleSafely(cursor,
                getColumnIndex("longitude"), 0));
        // One column, file_note, fills both the location title and the note.
        String title = CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_note"), "");
        fileItem.setLocationTitle(title);
        fileItem.setFileNote(title);
        fileItem.setTransferStatus(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("transfer_status"), 0));
        fileItem.setTransferSize(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("transfer_size"), 0));
        fileItem.setChildrenFiles(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("children_files"), ""));
        fileItem.setShareFileType(CursorHelperKt.getIntSafely(cursor,
                getColumnIndex("share_file_type"), 0));
    }

    private static void initJoinMessageStringField(Cursor cursor, MessageItem fileItem) {
        // The guard only logs and leaves the item untouched.
        if (cursor == null || fileItem == null) {
            LogUtils.info(TAG, "cursor or message is null");
            return;
        }
        fileItem.setGlobalMsgId(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("global_msg_id"), ""));
        fileItem.setAddress(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("address"), ""));
        fileItem.setBody(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("body"), ""));
        fileItem.setSenderAccountId(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("account_id"), ""));
        fileItem.setSenderPhoneNum(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("number"), ""));
        fileItem.setQuotedGlobalMsgId(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("quoted_global_msg_id"), ""));
        fileItem.setRecipientAccountId(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("recv_account_id"), ""));
        fileItem.setRecipientPhoneNum(CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("recv_number"), ""));
        fileItem.setFtsOpInfo(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("fts_op_info"), ""));
    }

    private static void setJoinMessageFileInfo(Cursor cursor, MessageFileItem fileItem) {
        if (fileItem == null) {
            LogUtils.error(TAG, "setMessageFileInfo params error.");
            return;
        }
        fileItem.setPlayTime(CursorHelperKt
                .getLongSafely(cursor, getColumnIndex("file_play_time"), 0));
        fileItem.setPlayState(
                CursorHelperKt.getIntSafely(cursor, getColumnIndex
                        ("file_play_status"), 0));
        // The display index is given INVALID (-1) as its default, unlike the 0 default of the
        // other numeric columns.
        fileItem.setFileDisplayIndex(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("file_display_index"),
                        INVALID));
        // The message's content_type is copied onto each file item as well.
        fileItem.setMsgContentType(CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("content_type"), 0));
        fileItem.setFileAesKey(CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("aes_key"),
                        ""));
    }

    private static void setJoinMsgMediaKeyId(Cursor cursor, MessageFileItem fileItem) {
        int contentType = CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("content_type"), 0);
        String fileUrl = CursorHelperKt
                .getStringSafely(cursor, getColumnIndex("file_uri"), "");
        int type = CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("type"), 0);
        int sendType = CursorHelperKt
                .getIntSafely(cursor, getColumnIndex("send_type"), 0);
        // Rows of type 1 are keyed by file_uri before the content type is even checked.
        if (type == 1) {
            fileItem.setMediaKeyId(fileUrl);
            return;
        }
        // For content type 21, send types 1 and 2 key by file_uri and other send types by the
        // display index as text, so index 2 gives "2". Any other content type leaves the media key
        // id unset.
        if (contentType == 21) {
            if (sendType == 1 || sendType == 2) {
                fileItem.setMediaKeyId(fileUrl);
            } else {
                int fileIndex = CursorHelperKt.getIntSafely(cursor,
                        getColumnIndex("file_display_index"), INVALID);
                fileItem.setMediaKeyId(String.valueOf(fileIndex));
            }
        }
    }

    private static void setJoinColumnIndex(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // Maps each column name the cursor reports to its position. Clearing first drops names
        // from an earlier cursor, and a repeated name keeps its last position.
        String[] cNameList = cursor.getColumnNames();
        sJoinProjectionIndex.clear();
        for (int index = 0; index < cNameList.length; index++) {
            sJoinProjectionIndex.put(cNameList[index], index);
        }
    }

    private static String getSelection(long threadId, int contentType) {
        // Builds a complete SELECT statement that is passed as the selection argument, with the
        // ids appended as numbers. Thread 7 and type 5 give "... where thread_id = 7 AND
        // content_type = 5 ORDER by messages._id ASC, file_display_index ASC".
        StringBuilder tmpProjection = new StringBuilder()
                .append("select ")
                .append(PROJECTION)
                .append(" FROM ")
                .append("(")
                .append("messages")
                .append(" JOIN ")
                .append("file_transfer")
                .append(" ON ")
                .append("messages._id")
                .append(" = ")
                .append("file_transfer.message_id").append(")")
                .append(" where ")
                .append("thread_id")
                .append(" = ")
                .append(threadId);
        // content types 3, 21 and 33 are queried together
        if (contentType != 3 && contentType != 21 && contentType != 33) {
            tmpProjection
                    .append(" AND ")
                    .append("content_type")
                    .append(" = ")
                    .append(contentType);
        } else {
            tmpProjection
                    .append(" AND ")
                    .append("(")
                    .append("content_type")
                    .append(" = ")
                    .append(3)
                    .append(" OR ")
                    .append("content_type")
                    .append(" = ")
                    .append(21)
                    .append(" OR ")
                    .append("content_type")
                    .append(" = ")
                    .append(33)
                    .append(")");
        }
        // Ordering by message id, then by display index, keeps each message's file rows adjacent
        // and in display order. The merging in addMessageToList and both align helpers depend on
        // that.
        tmpProjection.append(" ORDER by ").append("messages").append(".")
                .append("_id").append(" ASC")
                .append(", ")
                .append("file_display_index")
                .append(" ASC");
        return tmpProjection.toString();
    }

    /**
     * position after the given media key, or -1 if the key is missing, repeated or last
     *
     * @param mediaKey mediaKey
     * @return position
     */
    private static int getStartPos(String mediaKey) {
        // Comparing the first and last index rejects a key that appears on more than one row.
        int index = sPositions.indexOf(mediaKey);
        int lastIndex = sPositions.lastIndexOf(mediaKey);
        if ((index == lastIndex) && (index < sPositions.size() - 1) && (index >= 0)) {
            return index + 1;
        }
        return -1;
    }

    private static void cachePositions(Cursor cursor) {
        // Only file_uri is cached, so the media key given to the queries is matched against
        // file_uri values.
        String mediaId = CursorHelperKt.getStringSafely(cursor,
                getColumnIndex("file_uri"), "");
        sPositions.add(mediaId);
    }

    private static int getEndPos(String mediaKey) {
        // Mirrors getStartPos: it gives -1 when the key is missing, appears more than once, or is
        // on row 0.
        int index = sPositions.indexOf(mediaKey);
        int lastIndex = sPositions.lastIndexOf(mediaKey);
        if ((index == lastIndex) && (index > 0)) {
            return index - 1;
        }
        return -1;
    }

    private static long getMessageIdAt(Cursor cursor, int position) {
        // Moves the cursor as a side effect, so callers reposition it before reading rows.
        cursor.moveToPosition(position);
        return CursorHelperKt.getLongSafely(cursor, getColumnIndex("_id"), 0);
    }

    private static int alignStartToMessage(Cursor cursor, int position) {
        int start = position;
        // Suppose rows 67 to 71 have ids 8, 9, 9, 9, 10 and start is 70. The loop steps back to
        // 68, the first row of message 9. Each step moves the cursor twice.
        while (start > 0 && getMessageIdAt(cursor, start - 1) == getMessageIdAt(cursor, start)) {
            start--;
        }
        return start;
    }

    private static int alignEndToMessage(Cursor cursor, int position) {
        int end = position;
        // Grows forward while the next row has the same id and stops at the last row. For example,
        // an end on the first of three rows of one message moves to the third.
        while (end < cursor.getCount() - 1
                && getMessageIdAt(cursor, end + 1) == getMessageIdAt(cursor, end)) {
            end++;
        }
        return end;
    }

    private static int getColumnIndex(String key) {
        // An unknown name gives INVALID (-1), which is passed straight to the CursorHelperKt
        // readers.
        Integer index = sJoinProjectionIndex.get(key);
        if (index != null) {
            return index;
        } else {
            return INVALID;
        }
    }
}
