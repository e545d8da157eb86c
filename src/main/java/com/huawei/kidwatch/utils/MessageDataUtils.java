/*
 * Converts chat messages between the caas MessageItem, HwMessageData, the stored himsg
 * MessageItem, MessageData, AckMessageData and database cursor rows, and checks the results. Each
 * public converter returns Optional.empty on null or rejected input. Otherwise it fills identity
 * fields, stamps the current server time, and then dispatches on content type to a handleDifferent
 * overload, which sets a text body or attaches one file item. isValidKidWatchMsg and
 * checkMtsValidation gate a MessageData against fixed content-type lists. completeMessageData sets
 * the final type and status after a post attempt, and obtainMsgFromCursor rebuilds a MessageData
 * from one database row.
 */
package com.huawei.kidwatch.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.Sha256Util;
import com.huawei.caas.messages.aidl.common.GlobalMessageIdGenerator;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.himsg.manager.MessageDbHelper;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hms.support.api.im.entity.im.AudioMessageItem;
import com.huawei.hms.support.api.im.entity.im.ImageMessageItem;
import com.huawei.hms.support.api.im.entity.im.MessageItem;
import com.huawei.hms.support.api.im.entity.im.TextMessageItem;
import com.huawei.hms.support.api.im.entity.im.VideoMessageItem;
import com.huawei.kidwatch.model.AckMessageData;
import com.huawei.kidwatch.model.ImExtraData;
import com.huawei.kidwatch.model.MessageData;
import com.huawei.kidwatch.model.MessageFileData;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.platformapi.contact.kidapi.KidWatchApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息转换工具类
 *
 */
public class MessageDataUtils {
    /**
     * The suffix marks these log lines within the shared logging output.
     */
    private static final String TAG = MessageDataUtils.class.getSimpleName() + "_kidwatch";

    // 合法的服务号content type
    private static List<Integer> ALLOWED_CONTENT_TYPES = new ArrayList<>(Arrays.asList(
            1,
            2,
            3,
            4,
            21));
    // 合法的MTS post消息content type
    private static List<Integer> ALLOWED_MTS_CONTENT_TYPES = new ArrayList<>(Arrays.asList(
            2,
            3,
            4,
            6,
            21));

    /**
     * 将caas侧的MessageItem消息转换回ackMessageData
     *
     * @param messageItem caas侧来的消息
     * @return AckMessageData
     */
    public static Optional<AckMessageData> convertToAckMessageData(@NonNull MessageItem messageItem) {
        // @NonNull is only an annotation and does not stop a null at runtime, so the explicit
        // check is still needed.
        if (messageItem == null) {
            LogUtils.error(TAG, "invalid parameter");
            return Optional.empty();
        }

        AckMessageData ackMessageData = new AckMessageData();
        String globalMsgId = messageItem.getMsgId();
        // Stored fields are copied only when the database lookup finds the message; if it does
        // not, the ack carries only the global id, times, version, sequence, type and status.
        MessageDbManager.getInstance().queryMessageByMsgId(globalMsgId, MessageDbHelper.getCurrentUserId(), true).ifPresent(
                (com.huawei.himsg.model.MessageItem dbMessage) -> {
                    ackMessageData.setThreadId(dbMessage.getThreadId());
                    ackMessageData.setMsgId(dbMessage.getId());

                    ackMessageData.setSenderComId(dbMessage.getLocalAddress());
                    ackMessageData.setRecipientComId(dbMessage.getAddress());

                    ackMessageData.setRecipientAccountId(dbMessage.getRecipientAccountId());

                    ackMessageData.setContentType(dbMessage.getContentType());
                    ackMessageData.setOptType(dbMessage.getMsgOpt());
                });

        // Set whether or not the stored message was found, so the ack can always be matched by its
        // global id.
        ackMessageData.setGlobalMsgId(globalMsgId);

        ackMessageData.setTs(messageItem.getTs());
        // Both times are the moment of conversion on the server clock, not the time of the
        // original message.
        long currentTime = CaasUtil.getCurServerTime();
        ackMessageData.setSendTime(currentTime);
        ackMessageData.setMsgTime(currentTime);
        ackMessageData.setVersion(messageItem.getcVersion());
        // The sequence arrives as a string and is parsed only when present; a non-numeric value
        // makes Long.valueOf throw.
        if (messageItem.getMsgSeq() != null) {
            ackMessageData.setMsgSeq(Long.valueOf(messageItem.getMsgSeq()));
        }
        // A send status of 2 maps to type 2, status 0. Any other value maps to type 4, status 64,
        // the same pair completeMessageData uses when no item came back.
        if (messageItem.getSendMsgStatus() == 2) {
            ackMessageData.setType(2);
            ackMessageData.setStatus(0);
        } else {
            ackMessageData.setType(4);
            ackMessageData.setStatus(64);
        }

        return Optional.of(ackMessageData);
    }

    /**
     * hwMessageData转换到MessageData
     *
     * @param hwMessageData hwMessageData
     * @param peerUid 对方的HwUid
     * @param serviceType 服务类型
     * @param threadType 会话类型
     * @return messageData
     */
    public static Optional<MessageData> convertToMessageData(@NonNull HwMessageData hwMessageData,
                                                             String peerUid, int serviceType, int threadType) {
        // Only service type 5 is accepted here; an empty peer uid is rejected as well, because the
        // result must name the other party.
        if ((hwMessageData == null) || TextUtils.isEmpty(peerUid) || (serviceType != 5)) {
            LogUtils.error(TAG, "invalid parameters when covert");
            return Optional.empty();
        }

        // Content type and body set below are provisional; the dispatch at the end may replace the
        // body for text or add a file item.
        MessageData messageData = new MessageData(serviceType, threadType);

        messageData.setThreadId(hwMessageData.getThreadId());

        messageData.setSenderAccountId(hwMessageData.getSenderAccountId());
        messageData.setSenderComId(hwMessageData.getSender());
        messageData.setSenderPhoneNum(hwMessageData.getSenderPhoneNumber());
        messageData.setRecipientAccountId(hwMessageData.getRecipientAccountId());
        messageData.setRecipientComId(hwMessageData.getRecipient());
        messageData.setRecipientPhoneNum(hwMessageData.getRecipientPhoneNumber());

        // The local user's uid comes from shared preferences, while the peer uid is taken from the
        // caller.
        messageData.setUid(SharedPreferencesUtilsHelper.getHmsInfoUid(AppHolder.getInstance().getContext()));
        messageData.setPeerUid(peerUid);

        messageData.setContentType(hwMessageData.getMsgContentType());
        messageData.setBody(hwMessageData.getTextContent());

        messageData.setMsgOpt(hwMessageData.getMsgOptionType());
        // chatType为单聊
        messageData.setChatType(0);
        messageData.setRead(1);

        // globalMsgId 为空生成假的，否则使用caas提供的
        if (TextUtils.isEmpty(hwMessageData.getGlobalMsgId())) {
            messageData.setGlobalMsgId(GlobalMessageIdGenerator.generateRandomMsgId(32));
        } else {
            messageData.setGlobalMsgId(hwMessageData.getGlobalMsgId());
        }

        long currentTime = CaasUtil.getCurServerTime();
        // sendTime和msgTime都用当前时间
        messageData.setSentTime(currentTime);
        messageData.setMsgTime(currentTime);
        messageData.setDeviceType(5);

        // 按contentType补充消息内容
        int contentType = hwMessageData.getMsgContentType();
        // A content type of -1 skips the dispatch, leaving the body as the text content copied
        // earlier and attaching no file.
        if (contentType != -1) {
            messageData.setContentType(contentType);
            handleDifferent(messageData, hwMessageData, contentType);
        }

        return Optional.of(messageData);
    }

    /**
     * Attaches at most one file: fileContent wins over the list. For example, type 21 with no
     * fileContent and a list [a, b] attaches only a; with both absent nothing is attached.
     */
    private static void handleDifferent(@NonNull MessageData messageData, @NonNull HwMessageData hwMessageData,
                                        int contentType) {
        if ((messageData == null) || (hwMessageData == null)) {
            LogUtils.error(TAG, "parameters is null");
            return;
        }
        if (contentType == 1) {
            messageData.setBody(hwMessageData.getTextContent());
        } else {
            MessageFileContent listFileContent;
            // 优先使用fileContent，否则取列表中的第一个
            if (hwMessageData.getFileContent() != null) {
                listFileContent = hwMessageData.getFileContent();
            } else if (hwMessageData.getFileContentList() != null) {
                listFileContent = hwMessageData.getFileContentList().get(0);
            } else {
                return;
            }

            if (listFileContent != null) {
                messageData.addMessageFileItem(new MessageFileData(listFileContent));
            }
        }
    }

    /**
     * 将数据库里的消息转回caas侧去
     *
     * @param messageData 数据库里的MessageData
     * @return AckMessageData
     */
    public static Optional<AckMessageData> convertToAckMessageData(@NonNull MessageData messageData) {
        // Unlike the MessageItem overload, this ack carries no version, timestamp, sequence, type,
        // status or recipient account id; only the ids, addresses, content and option types are
        // copied.
        if (messageData == null) {
            LogUtils.error(TAG, "invalid parameter");
            return Optional.empty();
        }

        AckMessageData ackMessageData = new AckMessageData();
        ackMessageData.setThreadId(messageData.getThreadId());

        ackMessageData.setMsgId(messageData.getMsgId());

        ackMessageData.setSenderComId(messageData.getSenderComId());
        ackMessageData.setRecipientComId(messageData.getRecipientComId());

        ackMessageData.setContentType(messageData.getContentType());
        ackMessageData.setOptType(messageData.getMsgOpt());

        ackMessageData.setGlobalMsgId(messageData.getGlobalMsgId());

        long currentTime = CaasUtil.getCurServerTime();
        ackMessageData.setSendTime(currentTime);
        ackMessageData.setMsgTime(currentTime);

        return Optional.of(ackMessageData);
    }

    /**
     * hmsmessageItem转成MessageData
     *
     * @param hmsMessageItem hmsMessageItem
     * @param serviceType 服务类型
     * @param threadType 会话类型
     * @return MessageData
     */
    public static Optional<MessageData> convertToMessageData(@NonNull MessageItem hmsMessageItem, int serviceType,
                                                             int threadType) {
        if (hmsMessageItem == null) {
            LogUtils.error(TAG, "invalid parameters when covert");
            return Optional.empty();
        }

        // The thread id is fixed to 0 below rather than taken from the incoming item.
        MessageData messageData = new MessageData(serviceType, threadType);

        // threadId设为0
        messageData.setThreadId(0L);

        // Must run before the content dispatch, because it sets the message type, and
        // handleDifferent reads that type to decide whether a media file is outgoing.
        obtainValueFromMessageItem(messageData, hmsMessageItem);

        // Fixed values for an inbound conversion: option 1, unread, status -1 and device type 5.
        messageData.setMsgOpt(1);
        messageData.setChatType(0);
        messageData.setRead(0);
        messageData.setStatus(-1);
        messageData.setDeviceType(5);
        messageData.setGlobalMsgId(hmsMessageItem.getMsgId());

        // Long.valueOf throws NumberFormatException on a non-numeric sequence, or on a null or
        // non-numeric date; a null sequence is skipped as in the path for acknowledgements.
        if (hmsMessageItem.getMsgSeq() != null) {
            messageData.setMsgSeq(Long.valueOf(hmsMessageItem.getMsgSeq()));
        }
        long sendTime = Long.valueOf(hmsMessageItem.getMsgDate());
        messageData.setSentTime(sendTime);
        messageData.setMsgTime(sendTime);
        messageData.setCVersion(hmsMessageItem.getcVersion());
        // The raw extra info is stored as is; obtainValueFromMessageItem parses the same string
        // separately to recover sender details.
        messageData.setExtraParam(hmsMessageItem.getExtraInfo());

        // 转为caas侧的contentType后补充消息内容
        int contentType = convertContentTypeToCaas(hmsMessageItem.getMsgContentType());
        if (contentType != -1) {
            messageData.setContentType(contentType);
            handleDifferent(messageData, hmsMessageItem, contentType);
        }

        return Optional.of(messageData);
    }

    /**
     * 转换为MessageData, 将MessageItem转换为MessageData对象
     *
     * @param messageItem MessageItem对象
     * @return MessageData对象
     */
    public static Optional<MessageData> convertToMessageData(@NonNull com.huawei.himsg.model.MessageItem messageItem) {
        if (messageItem == null) {
            LogUtils.error(TAG, "invalid parameters when covert");
            return Optional.empty();
        }

        Context context = AppHolder.getInstance().getContext();

        if (context == null) {
            LogUtils.error(TAG, "get context is null");
            return Optional.empty();
        }

        // Service type 5 and thread type 70 match what isValidKidWatchMsg requires.
        MessageData messageData = new MessageData(5, 70);

        // 设置会话ID
        messageData.setThreadId(messageItem.getThreadId());

        messageData.setMsgId(messageItem.getId());
        // The sender is always this device, so the message is treated as one being sent from here
        // to the address stored with it.
        messageData.setSenderComId(AccountUtils.getDeviceComId(context));
        messageData.setSenderPhoneNum(messageItem.getSenderPhoneNum());
        messageData.setSenderAccountId(messageItem.getSenderAccountId());
        messageData.setRecipientAccountId(messageItem.getRecipientAccountId());
        messageData.setRecipientComId(messageItem.getAddress());
        messageData.setRecipientPhoneNum(messageItem.getRecipientPhoneNum());
        // Must follow setRecipientAccountId, because the peer uid is looked up by the recipient
        // account id.
        deal(context, messageData);
        messageData.setBody(messageItem.getBody());
        // chatType为单聊
        messageData.setChatType(0);
        messageData.setRead(1);
        messageData.setGlobalMsgId(messageItem.getGlobalMsgId());

        long currentTime = CaasUtil.getCurServerTime();
        // sendTime和msgTime都用当前时间
        messageData.setSentTime(currentTime);
        messageData.setMsgTime(currentTime);
        messageData.setDeviceType(5);

        // 按contentType补充消息内容
        int contentType = messageItem.getContentType();
        if (contentType != -1) {
            messageData.setContentType(contentType);
            handleDifferent(messageData, messageItem, contentType);
        }

        return Optional.of(messageData);
    }

    /**
     * Sets the peer uid from the "hw_uid" entry of the watch info for the recipient account; with
     * no such entry the uid is null, which isValidKidWatchMsg rejects.
     */
    private static void deal(Context context, @NonNull MessageData messageData) {
        Map<String, String> watchAddress =
                KidWatchApi.create().getKidWatchInfoByAccountId(context, messageData.getRecipientAccountId());
        String uid = watchAddress.get("hw_uid");
        messageData.setPeerUid(uid);
    }

    /**
     * Same choice as the HwMessageData overload: a text body for type 1, otherwise the first file
     * item, else the first entry of the list, else nothing.
     */
    private static void handleDifferent(@NonNull MessageData messageData, @NonNull com.huawei.himsg.model.MessageItem messageItem,
                                        int contentType) {
        if ((messageData == null) || (messageItem == null)) {
            LogUtils.error(TAG, "parameters is null");
            return;
        }
        if (contentType == 1) {
            messageData.setBody(messageItem.getBody());
        } else {
            MessageFileItem listFileContent;
            // 优先使用第一个文件项，否则取列表中的第一个
            if (messageItem.getFirstMessageFileItem() != null) {
                listFileContent = messageItem.getFirstMessageFileItem();
            } else if (messageItem.getMessageFileItems() != null) {
                listFileContent = messageItem.getMessageFileItems().get(0);
            } else {
                return;
            }

            if (listFileContent != null) {
                messageData.addMessageFileItem(new MessageFileData(listFileContent));
            }
        }
    }

    /**
     * Handles caas MessageItem subclasses; a content type whose item is not of the matching
     * subclass attaches nothing and logs nothing.
     */
    private static void handleDifferent(@NonNull MessageData messageData, @NonNull MessageItem messageItem,
                                        int contentType) {
        if ((messageData == null) || (messageItem == null)) {
            LogUtils.error(TAG, "parameters is null");
            return;
        }
        if (contentType == 1) {
            if (messageItem instanceof TextMessageItem) {
                TextMessageItem textMessage = (TextMessageItem) messageItem;
                String content = textMessage.getContent();
                // Text is passed through KidFaceManager, so a recognised face code is stored as
                // "[name]" and any other text unchanged.
                content = KidFaceManager.getInstance().convertMsg(content);
                messageData.setBody(content);
            }

            return;
        }

        // Type 2 is set by obtainValueFromMessageItem for messages sent by the local user; the
        // flag is handed to each MessageFileData constructor.
        boolean isOutgoingMessage = messageData.getType() == 2;

        if (contentType == 21) {
            if (messageItem instanceof ImageMessageItem) {
                ImageMessageItem image = (ImageMessageItem) messageItem;
                messageData.addMessageFileItem(new MessageFileData(image, isOutgoingMessage));
            }
        } else if (contentType == 2) {
            if (messageItem instanceof AudioMessageItem) {
                AudioMessageItem audio = (AudioMessageItem) messageItem;
                messageData.addMessageFileItem(new MessageFileData(audio, isOutgoingMessage));
            }
        } else if (contentType == 3) {
            if (messageItem instanceof VideoMessageItem) {
                VideoMessageItem video = (VideoMessageItem) messageItem;
                messageData.addMessageFileItem(new MessageFileData(video, isOutgoingMessage));
            }
        } else {
            LogUtils.warn(TAG, "invalid content type");
        }
    }

    /**
     * 校验MTS post消息
     *
     * @param messageData messageData
     * @return contentType合法且带有文件项时返回true
     */
    public static boolean checkMtsValidation(MessageData messageData) {
        // Unlike isValidKidWatchMsg, text (type 1) is not allowed and at least one file item is
        // required, so a post must carry media.
        if (messageData == null) {
            return false;
        }
        if (!ALLOWED_MTS_CONTENT_TYPES.contains(messageData.getContentType())) {
            LogUtils.error(TAG, "wrong content type ： " + messageData.getContentType());
            return false;
        }
        if (messageData.getMessageFileItems().size() <= 0) {
            LogUtils.error(TAG, "messageFileItems size is wrong ： " + messageData.getMessageFileItems().size());
            return false;
        }
        return true;
    }

    /**
     * 将post消息补充完成
     *
     * @param messageData 数据库里的MessageData
     * @param messageItem 如果post成功会存非null的MessageItem
     */
    public static void completeMessageData(@NonNull MessageData messageData, MessageItem messageItem) {
        // Called after a post attempt; a non-null item means the post succeeded and supplies the
        // server's global id.
        if (messageData == null) {
            LogUtils.error(TAG, "invalid parameter");
            return;
        }

        // Both times are reset to now, replacing whatever the stored message had.
        long currentTime = CaasUtil.getCurServerTime();
        messageData.setSentTime(currentTime);
        messageData.setMsgTime(currentTime);

        // 成功给过来一个messageItem
        if (messageItem != null) {
            messageData.setGlobalMsgId(messageItem.getMsgId());
            // Success gives type 5, status 32; failure gives type 4, status 64.
            messageData.setType(5);
            messageData.setStatus(32);
        } else {
            messageData.setType(4);
            messageData.setStatus(64);
        }
    }

    /**
     * contentType转为caas层定好的contentType
     *
     * @param contentType 服务号收送出去的contentType
     * @return caasContentType
     */
    public static int convertContentTypeToCaas(int contentType) {
        // Maps 1 to 1, 2 to 21, 4 to 2 and 5 to 3; every other value, 3 included, becomes -1,
        // which makes the converters skip content handling.
        switch (contentType) {
            case 1:
                contentType = 1;
                break;
            case 2:
                contentType = 21;
                break;
            case 4:
                contentType = 2;
                break;
            case 5:
                contentType = 3;
                break;
            default:
                LogUtils.error(TAG, "unknown message content type");
                contentType = -1;
        }
        return contentType;
    }

    /**
     * extraInfo中取出ImExtraData
     *
     * @param extraInfo extraInfo
     * @return ImExtraData
     */
    private static ImExtraData getImExtraData(String extraInfo) {
        // Never returns null: invalid JSON or a missing "voip_info" key raises JSONException,
        // which is logged, and the result falls back to an empty ImExtraData so callers can read
        // its getters directly.
        ImExtraData imExtraData = null;
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            // 取出extraData（尾巴）
            String extraData = jsonObject.getString("voip_info");
            if (!TextUtils.isEmpty(extraData)) {
                imExtraData = GsonUtils.parseObject(extraData, ImExtraData.class);
            }
        } catch (JSONException exception) {
            LogUtils.error(TAG, "JSONException error");
        }
        return imExtraData == null ? new ImExtraData() : imExtraData;
    }

    /**
     * 从cursor中取得Integer类型的消息
     *
     * @param messageData messageData
     * @param cursor cursor
     */
    private static void getIntegerValueFromCursor(MessageData messageData, Cursor cursor) {
        // Each column is read with a fallback of 0; "_id" becomes the message id.
        messageData.setMsgId(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("_id"), 0));
        messageData.setRead(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("read"), 0));
        messageData.setMsgOpt(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("msg_opt"), 0));
        messageData.setType(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("type"), 0));
        messageData.setServiceType(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("msg_service_type"), 0));
        messageData.setContentType(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("content_type"), 0));
        messageData.setChatType(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("chat_type"), 0));
        messageData.setDeviceType(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("device_type"), 0));
        messageData.setStatus(CursorHelperKt.getIntSafely(cursor, MessageDbHelper.getColumnIndex("status"), 0));
    }

    /**
     * 从cursor中取得Long类型的消息
     *
     * @param messageData messageData
     * @param cursor cursor
     */
    private static void getLongValueFromCursor(MessageData messageData, Cursor cursor) {
        // The "date" column fills the message time and "date_sent" the sent time.
        messageData.setThreadId(CursorHelperKt.getLongSafely(cursor, MessageDbHelper.getColumnIndex("thread_id"), 0L));
        messageData.setMsgTime(CursorHelperKt.getLongSafely(cursor, MessageDbHelper.getColumnIndex("date"), 0L));
        messageData.setSentTime(CursorHelperKt.getLongSafely(cursor, MessageDbHelper.getColumnIndex("date_sent"), 0L));
        messageData.setMsgSeq(CursorHelperKt.getLongSafely(cursor, MessageDbHelper.getColumnIndex("msg_seq"), 0L));
    }

    /**
     * 从cursor中取得String类型的消息
     *
     * @param messageData messageData
     * @param cursor cursor
     */
    private static void getStringValueFromCursor(MessageData messageData, Cursor cursor) {
        // Row columns fill sender fields ("address", "number") and recipient fields
        // ("recv_address", "recv_number"); each has an empty-string fallback.
        messageData.setSenderAccountId(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("account_id"), ""));
        messageData.setSenderComId(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("address"), ""));
        messageData.setSenderPhoneNum(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("number"), ""));
        messageData.setRecipientAccountId(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("recv_account_id"), ""));
        messageData.setRecipientComId(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("recv_address"), ""));
        messageData.setRecipientPhoneNum(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("recv_number"), ""));
        messageData.setBody(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("body"), ""));
        messageData.setGlobalMsgId(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("global_msg_id"), ""));
        messageData.setExtraParam(CursorHelperKt.getStringSafely(cursor,
                MessageDbHelper.getColumnIndex("ext_params"), ""));
    }

    /**
     * 服务号消息判断
     *
     * @param messageData messageData
     * @return 是否为合法的服务号消息
     */
    public static boolean isValidKidWatchMsg(@NonNull MessageData messageData) {
        // A message built by the stored-MessageItem converter already meets the thread, service,
        // device and chat type checks, so peer uid, recipient ids and content type decide its
        // result.
        if (messageData == null) {
            LogUtils.error(TAG, "messageData is null");
            return false;
        }
        if (messageData.getThreadType() != 70) {
            LogUtils.error(TAG, "wrong threadType");
            return false;
        }
        if (messageData.getServiceType() != 5) {
            LogUtils.error(TAG, "wrong serviceType");
            return false;
        }
        if (messageData.getDeviceType() != 5) {
            LogUtils.error(TAG, "wrong deviceType");
            return false;
        }
        if (messageData.getPeerUid() == null) {
            LogUtils.error(TAG, "peerUid is null");
            return false;
        }
        if (messageData.getRecipientAccountId() == null) {
            LogUtils.error(TAG, "recipientAccountId is null");
            return false;
        }
        if (messageData.getRecipientComId() == null) {
            LogUtils.error(TAG, "recipientComId is null");
            return false;
        }
        if (messageData.getChatType() != 0) {
            LogUtils.error(TAG, "wrong chat type");
            return false;
        }
        // 判断content type有无服务号支持的contentType
        if (!ALLOWED_CONTENT_TYPES.contains(messageData.getContentType())) {
            LogUtils.error(TAG, "wrong content type ： " + messageData.getContentType());
            return false;
        }
        return true;
    }

    /**
     * 将cursor中数据组装成messageData
     *
     * @param messageData messageData
     * @param cursor cursor
     */
    public static void obtainMsgFromCursor(MessageData messageData, Cursor cursor) {
        // The three helpers set disjoint fields, so their order does not change the result.
        if ((messageData == null) || (cursor == null)) {
            return;
        }
        getStringValueFromCursor(messageData, cursor);
        getIntegerValueFromCursor(messageData, cursor);
        getLongValueFromCursor(messageData, cursor);
    }

    /**
     * 该方法用于从消息体中获取值
     *
     * @param messageData messageData
     * @param messageItem messageItem
     */
    private static void obtainValueFromMessageItem(@NonNull MessageData messageData, @NonNull MessageItem messageItem) {
        // Without a context it returns before setting uid, peer, type or any address, so the
        // caller continues with those fields unset.
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            LogUtils.error(TAG, "get context is null");
            return;
        }

        // 先区分一下消息是自己发出的还是接收来的
        String senderId = messageItem.getSenderId();
        String receiverId = messageItem.getReceiverId();
        // Comparing this stored uid with the item's sender id decides the direction of the
        // message.
        String accountUid = SharedPreferencesUtilsHelper.getHmsInfoUid(context);
        messageData.setUid(accountUid);

        // Outgoing: the peer is the receiver, and this account's own identity fills the sender
        // fields.
        if (accountUid.equals(senderId)) { // 自己发的
            // 对方的hmsUid
            messageData.setPeerUid(receiverId);
            messageData.setType(2);

            // 取出自己的信息
            messageData.setSenderComId(AccountUtils.getDeviceComId(context));
            messageData.setSenderPhoneNum(AccountUtils.getPhoneNumber(context));
            messageData.setSenderAccountId(AccountUtils.getAccountId(context));

            // 取出对方的信息
            Map<String, String> watchAddressModel = KidWatchApi.create().getKidWatchInfoByUid(context, receiverId);
            messageData.setRecipientAccountId(watchAddressModel.get("hw_account_id"));
            messageData.setRecipientComId(watchAddressModel.get("device_com_id"));
            messageData.setRecipientPhoneNum(watchAddressModel.get("phone_number"));
        } else { // 别人发的
            // 对方的hmsUid
            messageData.setPeerUid(senderId);
            messageData.setType(1);

            Map<String, String> watchAddressModel = KidWatchApi.create().getKidWatchInfoByUid(context, senderId);
            ImExtraData imExtraData = getImExtraData(messageItem.getExtraInfo());

            // An empty com id from the lookup falls back to the one carried in the message's extra
            // info.
            if (TextUtils.isEmpty(watchAddressModel.get("device_com_id"))) {
                // 查询结果为空时从imExtraData中取
                messageData.setSenderComId(imExtraData.getComId());
            } else {
                messageData.setSenderComId(watchAddressModel.get("device_com_id"));
            }

            if (TextUtils.isEmpty(watchAddressModel.get("phone_number"))) {
                // 格式化失败时使用原始号码
                String phone = imExtraData.getBindPhoneNumber();
                String result = PhoneNumberUtil.formatHwAccountNumber(AppHolder.getInstance().getContext(), phone);
                messageData.setSenderPhoneNum(TextUtils.isEmpty(result) ? phone : result);
            } else {
                messageData.setSenderPhoneNum(watchAddressModel.get("phone_number"));
            }


            // The sender account id is derived from the sender uid with Sha256Util.encrypt rather
            // than taken from the lookup.
            messageData.setSenderAccountId(Sha256Util.encrypt(senderId));

            // 取出自己的信息
            messageData.setRecipientAccountId(AccountUtils.getAccountId(context));
            messageData.setRecipientComId(AccountUtils.getDeviceComId(context));
            messageData.setRecipientPhoneNum(AccountUtils.getPhoneNumber(context));
        }
    }
}
