/*
 * Copies messages stored under a separate messages provider into the main message table, for the
 * current user's own smart TVs. upgradeMessageBoardData filters the devices, and for each TV
 * queryMessageBoardData reads the rows addressed to that device in date order.
 * transferDataToContentValue then finds or creates the TV's thread, refreshes its tag flags
 * through updateThreadTag, and maps each source row to a new message row. The rows from all TVs
 * are written with one bulkInsert, and the returned code reports success only when the insert
 * count matches the row count.
 */
package com.huawei.himsg.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 电视留言数据对接
 */
public class MessageBoardDataUpgrade {
    private static final String TAG = "MessageBoardDataUpgrade";
    /**
     * Source provider read by queryMessageBoardData; the insert target is
     * MessageTable.Messages.CONTENT_URI instead.
     */
    private static final Uri CONTENT_MESSAGES_URI = Uri.parse("content://com.huawei.meetime.hiim/messages");
    /**
     * Columns requested from the source; transferDataToContentValue reads only date, date_sent,
     * body and global_msg_id from them, by name.
     */
    private static final String[] MESSAGES_PROJECTION = new String[] {
        "thread_id",
        "address",
        "device_type",
        "type",
        "content_type",
        "related_number",
        "date",
        "date_sent",
        "read",
        "seen",
        "status",
        "subject",
        "body",
        "person",
        "protocol",
        "service_center",
        "locked",
        "error_code",
        "content_type",
        "global_msg_id","msg_seq"
    };
    /**
     * Ascending date means rows, and therefore inserted messages, come oldest first.
     */
    private static final String SORT_BY_DATE = "date asc";
    /**
     * Return codes of upgradeMessageBoardData: 0 for success, -1 for failure (public), -2 when
     * there was nothing to copy.
     */
    public static final int ERR_UPGRADE_FAIL = -1;
    private static final int ERR_UPGRADE_OK = 0;
    private static final int ERR_NO_MSG_DATA = -2;
    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    private static MessageBoardDataUpgrade sInstance = null;

    private MessageBoardDataUpgrade() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MessageBoardDataUpgrade getInstance() {
        if (sInstance == null) {
            sInstance = new MessageBoardDataUpgrade();
        }
        return sInstance;
    }

    /**
     * Both branches start from the message table URI; the userId query parameter is appended only
     * for a non-empty id, otherwise the plain URI is used.
     */
    private Uri.Builder getUriWithUserIdParam(String userId) {
        Uri.Builder uriBuilder;
        if (!TextUtils.isEmpty(userId)) {
            uriBuilder = MessageTable.Messages.CONTENT_URI.buildUpon();
            uriBuilder.appendQueryParameter("userId", userId);
        } else {
            uriBuilder = MessageTable.Messages.CONTENT_URI.buildUpon();
        }
        return uriBuilder;
    }

    /**
     * Reads every source row whose address equals deviceUdid (the caller passes the device comId),
     * oldest first. Returns empty when either id is empty, when no row matches, or when the query
     * throws. The try-with-resources closes the cursor only after transferDataToContentValue has
     * read all rows, so the conversion has to finish inside the try.
     */
    private Optional<List<ContentValues>> queryMessageBoardData(User user, long meetimeMsgService,
            String deviceUdid, String devicePhoneNumber) {
        if (TextUtils.isEmpty(deviceUdid) || TextUtils.isEmpty(devicePhoneNumber) ){
            return Optional.empty();
        }

        String[] selectionArgs = new String[] {deviceUdid};
        String selection = "address = ?";
        try (Cursor cursor = AppHolder.getInstance().getContext().getContentResolver().query(
                CONTENT_MESSAGES_URI, MESSAGES_PROJECTION, selection, selectionArgs, SORT_BY_DATE)) {
            // moveToFirst leaves the cursor on the first row, which the do-while in
            // transferDataToContentValue relies on.
            if(cursor != null && !cursor.isClosed() && cursor.moveToFirst()){
                return transferDataToContentValue(user, meetimeMsgService, deviceUdid, devicePhoneNumber, cursor);
            }else{
                return Optional.empty();
            }
        }catch (IllegalArgumentException | SecurityException | SQLiteException e){
            LogUtils.error(TAG, "queryMessageBoardData query failed.");
        }
        catch (Exception e){
            LogUtils.error(TAG, "queryMessageBoardData exception");
        }

        return Optional.empty();
    }

    /**
     * Precondition: the cursor is already on its first row and holds at least one row.
     */
    private Optional<List<ContentValues>> transferDataToContentValue(User user, long meetimeMsgService,String deviceUdid, String devicePhoneNumber,
                                                  Cursor cursorSource) {
        String userId = user.getId();
        // Finds or creates the thread with the TV as peer and SMART_TV as type; a non-positive id
        // skips this device's messages entirely.
        long threadId = MessageDbManager.getInstance().getOrCreateThreadId(deviceUdid, devicePhoneNumber,
                userId, 50, DeviceTypeEnum.SMART_TV.value());

        if (threadId <= 0L) {
            return Optional.empty();
        }

        // The user's comId becomes the address of each copied row, while the device's ids fill the
        // recv_* fields.
        final String phoneNumber = user.getComId();
        // Runs once per device, before any row is built, so the thread's flags reflect this
        // device's service bits.
        updateThreadTag(threadId, user.getId(), meetimeMsgService);

        List<ContentValues> lstResult = new ArrayList<>();

        // do-while because the cursor already sits on row one; a plain while (moveToNext) loop
        // would drop the first message. Example: 3 matching rows yield 3 ContentValues in date
        // order.
        do {
            ContentValues values = new ContentValues();
            values.put("thread_id", threadId);
            values.put("address", phoneNumber);
            values.put("number", devicePhoneNumber);
            values.put("account_id", userId);
            values.put("recv_address", deviceUdid);
            values.put("recv_number", devicePhoneNumber);
            values.put("recv_account_id", userId);
            // Only date, date_sent, body and global_msg_id come from the source row; every other
            // field is a constant or an id from the parameters.
            values.put("date", cursorSource.getLong(cursorSource.getColumnIndex("date")));
            values.put("date_sent", cursorSource.getLong(cursorSource.getColumnIndex("date_sent")));
            values.put("read", 1);
            values.put("status", 0);
            values.put("type", 2);
            values.put("body", cursorSource.getString(cursorSource.getColumnIndex("body")));
            values.put("content_type", 1);
            values.put("global_msg_id", cursorSource.getString(cursorSource.getColumnIndex("global_msg_id")));
            values.put("msg_opt", 1);
            values.put("device_type", DeviceTypeEnum.SMART_TV.value());
            values.put("chat_type", 0);
            lstResult.add(values);
        } while (cursorSource.moveToNext());

        return Optional.of(lstResult);
    }

    /**
     * Starts from the thread's current group tag (0 when no thread is found), sets or clears the
     * multimedia and personification flags from meetimeMsgService, and stores the result. The
     * AtomicLong only serves as a mutable holder the lambda can write to. Example: service 144
     * holds both bits (16 and 128), so both flags are set.
     */
    private void updateThreadTag(long threadId, String userId, long meetimeMsgService) {
        AtomicLong tagValue = new AtomicLong(0L);
        MessageDbManager.getInstance().queryThreadById(threadId).ifPresent(item -> tagValue.set(item.getGroupTag()));
        boolean bTagSupportMultiMediaMessage = SmartDeviceUtils.isSupportMultiMediaMessage(meetimeMsgService);
        boolean bTagSupportPersonificationMessage = SmartDeviceUtils.isSupportPersonificationMessage(meetimeMsgService);
        tagValue.set(ThreadUtils.setSupportMultiMediaMsg(tagValue.get(), bTagSupportMultiMediaMessage));
        tagValue.set(ThreadUtils.setSupportPersonificationMsg(tagValue.get(), bTagSupportPersonificationMessage));
        MessageDbManager.getInstance().updateThreadTag(threadId, tagValue.get(), false, userId);
    }

    /**
     * Copies the message board messages of the user's own smart TVs into the message table.
     *
     * @param smartDevices devices to check
     * @return ERR_UPGRADE_OK, ERR_UPGRADE_FAIL or ERR_NO_MSG_DATA
     */
    public int upgradeMessageBoardData(@NonNull final List<SmartDevice> smartDevices) {
        // A missing user returns ERR_UPGRADE_FAIL before any query. Only non-null entries that are
        // the user's own devices of type SMART_TV are queried; all others are ignored.
        LogUtils.info(TAG, "upgradeMessageBoardData.");
        User user = AccountUtils.getCurrentUser().orElse(null);
        if (user == null) {
            return ERR_UPGRADE_FAIL;
        }

        List<ContentValues> chatMessageCVs = new ArrayList<>();
        for (SmartDevice smartDevice : smartDevices) {
            if (smartDevice != null && smartDevice.isMyDevice()
                    && smartDevice.getDeviceType() == DeviceTypeEnum.SMART_TV.value()) {
                queryMessageBoardData(user, smartDevice.getDeviceMsgService(),
                        smartDevice.getDeviceComId(), smartDevice.getDevicePhoneNumber())
                        .ifPresent(chatMessageCVs::addAll);
            }
        }

        // If no TV produced rows, ERR_NO_MSG_DATA is returned and nothing is inserted.
        if (chatMessageCVs.isEmpty()) {
            return ERR_NO_MSG_DATA;
        } else {
            LogUtils.info(TAG, "upgradeMessageBoardData message count: " + chatMessageCVs.size());
            Uri.Builder uriBuilder = getUriWithUserIdParam(user.getId());
            // Stays -1 if bulkInsert throws, so the comparison below reports failure. Example: two
            // TVs with 3 and 4 messages give 7 rows; a result of 7 returns ERR_UPGRADE_OK, and any
            // other count returns ERR_UPGRADE_FAIL.
            int affectRows = -1;
            try {
                affectRows = AppHolder.getInstance().getContext().getContentResolver()
                        .bulkInsert(uriBuilder.build(), chatMessageCVs.toArray(new ContentValues[0]));
            }catch (IllegalArgumentException | SecurityException | SQLException e){
                LogUtils.error(TAG, "upgradeMessageBoardData error");
            }
            catch (Exception e){
                LogUtils.error(TAG, "upgradeMessageBoardData exception");
            }
            return (affectRows == chatMessageCVs.size()) ? ERR_UPGRADE_OK : ERR_UPGRADE_FAIL;
        }
    }
}
