/*
 * Connects stored red-packet chat messages with the FA pages that show them, in both directions.
 * Outgoing data is put into a Bundle and then either flattened to JSON and pushed to an open page
 * through sendDataToFa, or attached to an Intent that startRedPktFa uses to launch the ability
 * mapped from the Bundle's "page" value. Message edits all follow one path: parse the
 * NewPipelineMsgContent body, reach the SendRedPacketReq either directly or through the
 * MtsContentObj wrapper, change it, re-serialize each level, and store the result through
 * MessageDbManager. Server notifications are routed by event type, and their database lookups run
 * on ThreadExecutor. Lucky-packet state and cloud limit settings live in RedPktMgr, which several
 * methods read and change.
 */
package com.huawei.redpacket.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MsgTimeUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.hicaas.aidl.model.ParcelConfigSetEntity;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.notification.NotificationUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.redpacket.RedPktMsgHelper;
import com.huawei.himsg.redpacket.model.SendRedPacketReq;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.AzBridge;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.redpacket.RedPktHelperApi;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktExtInfo;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktGrabNotify;
import com.huawei.meetime.platformapi.message.redpacket.bean.RedPktOpenNotify;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.ohos.localability.AbilityUtils;
import com.huawei.redpacket.EmojiManager;
import com.huawei.redpacket.R;
import com.huawei.redpacket.RedPktMgr;
import com.huawei.redpacket.activator.Activator;
import com.huawei.redpacket.bean.EmoticonDownloadInfo;
import com.huawei.redpacket.bean.RedPacketSettings;
import com.huawei.redpacket.bean.RedPacketSettingsFa;
import com.huawei.redpacket.bean.RedPktData;
import com.huawei.redpacket.bean.RedPktDetail;
import com.huawei.redpacket.bean.RedPktHistoryDetail;
import com.huawei.redpacket.bean.RedPktRiskCtrlNotify;
import com.huawei.redpacket.dialog.TipActivity;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPktUtil {
    /**
     * Ability class names that startRedPktFa pairs with the app package in a ComponentName;
     * getAbilityNameForPage picks one from the FA page path.
     */
    public static final String ABILITY_RED_PKT_CREATE = "com.huawei.meetime.SendPktAbility";
    public static final String ABILITY_RED_PKT_OPEN = "com.huawei.meetime.ViewPktAbility";
    public static final String ABILITY_RED_PKT_DETAIL = "com.huawei.meetime.RedPktDetailAbility";
    public static final String ABILITY_RED_PKT_RECORD = "com.huawei.meetime.RedPktRecordAbility";
    public static final String ABILITY_VIDEO_PKT_OPEN = "com.huawei.meetime.OpenVideoPktAbility";

    /**
     * Subdirectory of the FA resource directory that receives copied account photos; it is also
     * part of the relative path that copyFileIfNeeded returns for them.
     */
    public static final String PHOTO_PATH = "photo";

    /**
     * handleRiskNotify acts only on these two blockedItems values; any other value is logged and
     * dropped.
     */
    private static final String BLOCK_TYPE_REMARK = "remark";
    private static final String BLOCK_TYPE_EMOTICON = "emoticons";
    /**
     * Notification bodies are nested JSON: the body's "messageDetail" string holds a "content"
     * string, and that inner string is parsed into the notify bean.
     */
    private static final String MSG_DETAIL = "messageDetail";
    /**
     * Reason text that haReportEventDuration reports alongside error code 0 for a successful timed
     * request.
     */
    private static final String REQUEST_SUCCESS = "rquest success";
    private static final String CONTENT = "content";
    /**
     * Server status codes that normalizeStatusForHisDetail turns into display states; all other
     * codes become 3.
     */
    private static final int SERVER_STATUS_PAYED = 3;
    private static final int SERVER_STATUS_NONE_LEFT = 5;
    /**
     * Values put under "requestFrom" so the create page can tell a group chat from a single chat.
     */
    private static final int FROM_SINGLE_CHAT = 0;
    private static final int FROM_GROUP_CHAT = 1;
    /**
     * Values sent as "deviceType"; getDeviceType tests for a fold screen before the tablet flag,
     * so a foldable tablet reports FOLD.
     */
    private static final int PHONE = 0;
    private static final int PAD = 1;
    private static final int FOLD = 2;
    private static final String TAG = RedPktUtil.class.getSimpleName();

    /**
     * All members are static, so the class is never instantiated.
     */
    private RedPktUtil() {}

    /**
     * Plain bean assembly with no checks; null ids or key strings are stored unchanged.
     */
    public static EmoticonDownloadInfo buildEmoticonDownloadInfo(long msgId, String redPacketId,
            String mediaId, String aesKeyStr) {
        EmoticonDownloadInfo emotDownloadInfo = new EmoticonDownloadInfo();
        emotDownloadInfo.setMsgId(msgId);
        emotDownloadInfo.setRedPacketId(redPacketId);
        emotDownloadInfo.setMediaId(mediaId);
        emotDownloadInfo.setAesKey(aesKeyStr);
        return emotDownloadInfo;
    }

    /**
     * 关闭红包
     *
     * @param data 需要传给FA的数据
     */
    public static void closeOpenRedPktFa(String data) {
        // Wraps data under "netData" with request code 128 for the open page; sendDataToFa
        // redirects it to the video open page while that page is current.
        sendRequestStrToFa("pages/open_pkt/open_pkt", data, 128);
    }

    /**
     * 关闭红包打开页
     *
     * @param keepLucky 是否需要保留锦鲤红包的数据
     */
    public static void closeRedPktOpenPage(boolean keepLucky) {
        // Unless keepLucky is set, the lucky-message list in RedPktMgr is cleared and refreshed
        // before the video open page is told to close.
        Bundle bundle = new Bundle();
        LogUtils.info(TAG, "The messageItemList is clear");
        if (!keepLucky) {
            RedPktMgr.getInstance().clearLuckyMsg();
            RedPktMgr.getInstance().refreshLucky(false);
        }
        // The same page path goes into the Bundle and is also used as the routing target, so the
        // page can tell which page a message is for.
        bundle.putString("page", "pages/open_pkt/open_pkt_video");
        sendDataToFa(115, "pages/open_pkt/open_pkt_video", bundle);
    }

    /**
     * 转换为红包详情
     *
     * @param historyDetail 红包发送方历史详情
     * @return 红包详情数据
     */
    public static RedPktDetail convertRecordDetail(RedPktHistoryDetail historyDetail) {
        // Returns an empty detail instead of null, so callers can read fields without a null
        // check.
        if (historyDetail == null) {
            LogUtils.error(TAG, "convertRecordDetail, historyDetail is null");
            return new RedPktDetail();
        }
        RedPktDetail redPktDetail = new RedPktDetail();
        redPktDetail.setRedPacketId(historyDetail.getRedPacketId());
        redPktDetail.setTotalAmount(historyDetail.getTotalAmount());
        redPktDetail.setAccountId(historyDetail.getAccountId());
        redPktDetail.setAcceptedAmount(historyDetail.getAcceptedAmount());
        redPktDetail.setAcceptedNum(historyDetail.getAcceptedNum());
        redPktDetail.setCreateTime(historyDetail.getCreateTime());
        redPktDetail.setCompleteTime(historyDetail.getCompleteTime());
        redPktDetail.setCurrency(historyDetail.getCurrency());
        // Payload carries the sender's display name, looked up locally from the account id, and
        // not a value from the history record.
        redPktDetail.setPayload(RedPktMsgHelper.getUserName(
                AppHolder.getInstance().getContext(), historyDetail.getAccountId()));
        redPktDetail.setRedPacketId(historyDetail.getRedPacketId());
        redPktDetail.setRemark(historyDetail.getRemark());
        redPktDetail.setRpExtInfo(historyDetail.getRpExtInfo());
        redPktDetail.setRpMtsInfo(historyDetail.getRpMtsInfo());
        redPktDetail.setReceiverInfoList(historyDetail.getReceiverInfoList());
        redPktDetail.setStatus(historyDetail.getStatus());
        redPktDetail.setTotalAmount(historyDetail.getTotalAmount());
        redPktDetail.setTotalNumber(historyDetail.getTotalNumber());
        redPktDetail.setType(historyDetail.getType());
        redPktDetail.setUserPhoto(historyDetail.getUserPhoto());
        return redPktDetail;
    }

    /**
     * 拷贝文件（结果失败会使用之前文件兜底）
     *
     * @param filePath 拷贝文件路径
     * @param fileName 拷贝文件名称
     * @return 需要使用的文件路径
     */
    public static String copyFileIfNeeded(String filePath, String fileName) {
        // Result is a path relative to "fa_resource", or "" on bad input or failure; with no file
        // name given, the name is taken from the source path.
        String newFileName = fileName;
        if (TextUtils.isEmpty(fileName)) {
            newFileName = FileUtils.getFileName(filePath);
        }
        String redDir = RedPktMgr.getInstance().getFaResDir();
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(redDir) || TextUtils.isEmpty(newFileName)) {
            LogUtils.warn(TAG, "copy file, param invalid.");
            return "";
        }
        // Account photos get a name with the current milliseconds appended, for example
        // "<name>.jpeg" becomes "<name>.jpeg" plus the millis, so every copy is a new file and a
        // changed photo is never hidden behind an old name.
        if (newFileName.equals("meetime_account_photo.jpeg") ||
                newFileName.equals("meetime_account_photo_from_hms.jpeg")) {
            String photoResDir = RedPktMgr.getInstance().getFaResDir() + File.separator + PHOTO_PATH;
            File photoDirFile = new File(photoResDir);
            // The photo directory is created on demand; if it is missing and mkdirs fails, "" is
            // returned and nothing is copied.
            if (!photoDirFile.exists() && !photoDirFile.mkdirs()) {
                LogUtils.warn(TAG, "mkdirs fail");
                return "";
            }
            String photoFileName = newFileName + System.currentTimeMillis();
            String photoTarget = photoResDir + File.separator + photoFileName;
            // On copy failure the first existing file in the photo directory is returned instead,
            // so the page still shows an older photo when one exists.
            if (!FileUtils.copyFile(new File(filePath), new File(photoTarget))) {
                LogUtils.warn(TAG, "copy file failed.");
                return getOldPhotoPath(photoDirFile);
            }
            return "fa_resource" + File.separator + PHOTO_PATH + File.separator + photoFileName;
        } else {
            // Other files keep their name and act as a cache: if the target already exists it is
            // reused and not copied again, even if the source has changed.
            String targetStr = redDir + File.separator + newFileName;
            File targetFile = new File(targetStr);
            if (targetFile.exists()) {
                return "fa_resource" + File.separator + newFileName;
            }
            boolean result = FileUtils.copyFile(new File(filePath), targetFile);
            if (!result) {
                LogUtils.warn(TAG, "copy file failed.");
                return "";
            }
            return "fa_resource" + File.separator + newFileName;
        }
    }

    /**
     * Removes the emoticon from a risk-blocked packet message; only MTS messages carry emoticon
     * files, so plain messages are left as they are.
     */
    private static void deleteRedPktMsgEmoticon(@NonNull MessageItem item, @NonNull NewPipelineMsgContent msgContent) {
        if (!msgContent.isMts()) {
            LogUtils.warn(TAG, "deleteRedPktMsgEmoticon, none mts obj");
            return;
        }
        MtsContentObj mtsObj = JsonUtils.fromJson(msgContent.getNewContentTypeObj(), MtsContentObj.class);
        if (mtsObj == null || mtsObj.getFileContentList() == null) {
            LogUtils.warn(TAG, "deleteRedPktMsgEmoticon, invalid mts obj");
            return;
        }
        // The loop reads from a copy and removes by the same index from the original list.
        List<MessageFileContent> oldFileList = mtsObj.getFileContentList();
        List<MessageFileContent> copyList = new ArrayList<>(oldFileList);
        int size = copyList.size();
        for (int i = size - 1; i >= 0; i--) {
            // 4: emoticon file of a red packet
            if (copyList.get(i).getShareFileType() == 4) {
                // Removes from the original list by the index found in the copy, walking backwards
                // so that no removal shifts an index still to be checked.
                oldFileList.remove(i);
            }
        }
        // The ext info is also cleared; emotType -1 makes updateExtInfoIfNeeded and
        // updateEmojiDesp treat the packet as having no emoticon, since both reject negative
        // types.
        SendRedPacketReq sendRedPacketReq = JsonUtils.fromJson(mtsObj.getMtsContentString(), SendRedPacketReq.class);
        if (sendRedPacketReq != null) {
            RedPktExtInfo info = JsonUtils.fromJson(sendRedPacketReq.getExtInfo(), RedPktExtInfo.class);
            info.setEmotType(-1);
            info.setEmotContent("");
            sendRedPacketReq.setExtInfo(JsonUtils.toJson(info));
            mtsObj.setMtsContentString(JsonUtils.toJson(sendRedPacketReq));
        }
        // Each level is re-serialized from the inside out (file list into the MTS object, MTS
        // object into the content, content into the item body) before the row is written.
        mtsObj.setFileContentList(oldFileList);
        msgContent.setNewContentTypeJson(JsonUtils.toJson(mtsObj));
        item.setBody(JsonUtils.toJson(msgContent));
        MessageDbManager.getInstance().updateMessageBody(item);
        resendConformingNotification(item);
    }

    /**
     * Replaces the sender's remark with the default red-packet string resource. Plain and MTS
     * messages differ only in how deeply the request is nested.
     */
    private static void deleteRedPktMsgRemark(@NonNull MessageItem messageItem,
            @NonNull NewPipelineMsgContent msgContent) {
        SendRedPacketReq sendRedPacketReq;
        // In a plain message the content-type object is the request JSON itself, so one
        // re-serialization is enough.
        if (!msgContent.isMts()) {
            sendRedPacketReq = JsonUtils.fromJson(msgContent.getNewContentTypeObj(), SendRedPacketReq.class);
            if (sendRedPacketReq == null) {
                LogUtils.info(TAG, "deleteRedPktMsgRemark, null req");
                return;
            }
            sendRedPacketReq.setRemark(AppHolder.getInstance().getContext().getString(R.string.red_packet_message));
            msgContent.setNewContentTypeJson(JsonUtils.toJson(sendRedPacketReq));
        } else {
            // In an MTS message the request sits inside the MTS content string, so both the MTS
            // object and the content must be rewritten.
            MtsContentObj mtsObj = JsonUtils.fromJson(msgContent.getNewContentTypeObj(), MtsContentObj.class);
            sendRedPacketReq = mtsObj == null ? null
                : JsonUtils.fromJson(mtsObj.getMtsContentString(), SendRedPacketReq.class);
            if (sendRedPacketReq == null) {
                LogUtils.info(TAG, "deleteRedPktMsgRemark, mts null req = " + msgContent.getNewContentTypeObj());
                return;
            }
            sendRedPacketReq.setRemark(AppHolder.getInstance().getContext().getString(R.string.red_packet_message));
            mtsObj.setMtsContentString(JsonUtils.toJson(sendRedPacketReq));
            msgContent.setNewContentTypeJson(JsonUtils.toJson(mtsObj));
        }
        // This path does not write to the database itself; resendConformingNotification stores the
        // new body before it posts the notification.
        messageItem.setBody(JsonUtils.toJson(msgContent));
        resendConformingNotification(messageItem);
    }

    public static void updateRedPktMsgAmountAndStatus(long messageId, int status, int amount) {
        // "date DESC" puts the newest row first, and only that row is updated when several share
        // the id.
        List<MessageItem> messageItems = MessageDbManager.getInstance().queryMessageByMsgId(messageId,
                 "date DESC").orElse(Collections.emptyList());
        if (messageItems.isEmpty()) {
            LogUtils.info(TAG, "The messageItem is null  ");
            return;
        }
        MessageItem msgItem = messageItems.get(0);
        updateRedPktMsgAmountAndStatus(msgItem, status, amount);
    }

    /**
     * 更新消息状态
     *
     * @param msgItem 消息体信息
     * @param amount 消息金额
     * @param status 消息状态
     */
    public static void updateRedPktMsgAmountAndStatus(MessageItem msgItem, int status, int amount) {
        // Shared by the id-based and redPacketId-based updates; any parse failure leaves the
        // stored message unchanged.
        if (msgItem == null) {
            LogUtils.error(TAG, "msgItem is null.");
            return;
        }
        NewPipelineMsgContent msgContent = JsonUtils.fromJson(msgItem.getBody(), NewPipelineMsgContent.class);
        if (msgContent == null) {
            LogUtils.warn(TAG, "parse msg body failed.");
            return;
        }
        // The helper reads the request from either the plain or the MTS form, so the write-back
        // below must choose the same form.
        Optional<SendRedPacketReq> request = RedPktMsgHelper.parseSendRedPktReqFromPipMsg(msgContent);
        if (!request.isPresent()) {
            LogUtils.warn(TAG, "parse pip msg failed");
            return;
        }
        SendRedPacketReq pktReq = request.get();
        pktReq.setStatus(status);
        // A negative amount means "status only": updateRedPktMsgStatus(long, int) passes -1 so the
        // stored taken amount stays as it was.
        if (amount >= 0) {
            pktReq.setTakenAmount(amount);
        }
        // For MTS bodies the wrapper is parsed again from the content so that only its request
        // string is replaced and its file list is kept.
        if (msgContent.isMts()) {
            MtsContentObj contentObj = JsonUtils.fromJson(msgContent.getNewContentTypeObj(),
                    MtsContentObj.class);
            contentObj.setMtsContentString(JsonUtils.toJson(pktReq));
            msgContent.setNewContentTypeJson(JsonUtils.toJson(contentObj));
        } else {
            msgContent.setNewContentTypeJson(JsonUtils.toJson(pktReq));
        }
        msgItem.setBody(JsonUtils.toJson(msgContent));
        MessageDbManager.getInstance().updateMessageBody(msgItem);
    }

    public static void updateRedPktMsgStatus(String redPacketId, int status, int amount) {
        // Runs on ThreadExecutor, so the method returns before the lookup; if no content-type-35
        // message body contains the packet id, nothing happens.
        ThreadExecutor.getInstance().execute(() -> {
            // 35: content type of red packet messages
            Optional<MessageItem> queryResult = DeviceMessageDbManager.getInstance()
                    .queryMsgByBodyKwdWithContentType(redPacketId, 35, 0);
            if (!queryResult.isPresent()) {
                return;
            }
            MessageItem messageItem = queryResult.get();
            updateRedPktMsgAmountAndStatus(messageItem, status, amount);
        });
    }

    /**
     * 更新消息状态
     *
     * @param messageId id
     * @param status 状态
     */
    public static void updateRedPktMsgStatus(long messageId, int status) {
        // Changes only the status by routing through the amount overload with -1.
        LogUtils.info(TAG, "updateRedPktMsgStatus begin");
        updateRedPktMsgAmountAndStatus(messageId, status, -1);
    }

    /**
     * fillAndRequestRedPktInfo
     *
     * @param redPktData 红包信息
     * @param messageItem 消息体信息
     */
    public static void fillAndRequestRedPktInfo(RedPktData redPktData,
                                                MessageItem messageItem,
                                                boolean isVideo) {
        // Fills the page model from the stored message. For picture emoticons it may start a
        // download, and it reads redPktData's status, which the caller must set beforehand.
        if (redPktData == null || messageItem == null) {
            LogUtils.error(TAG, "redPktData or msgItem is null.");
            return;
        }
        Optional<SendRedPacketReq> optionalInfo = RedPktMsgHelper.parseSendRedPktReqFromMsgBody(messageItem.getBody());
        if (!optionalInfo.isPresent()) {
            LogUtils.warn(TAG, "parse msg body error.");
            return;
        }
        SendRedPacketReq redPkt = optionalInfo.get();
        // The ext info may not parse; the picture lookup is then skipped and updateExtInfoIfNeeded
        // below returns "".
        RedPktExtInfo redPktExtInfo = JsonUtils.fromJson(redPkt.getExtInfo(), RedPktExtInfo.class);
        MessageFileContent imageContent = null;
        boolean isMts = false;
        // 2: picture emoticon
        if (redPktExtInfo != null && redPktExtInfo.getEmotType() == 2) {
            NewPipelineMsgContent msgContent =
                    JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
            // isMtsMsg also requires at least one file in the MTS object, which is stricter than
            // msgContent.isMts().
            isMts = isMtsMsg(msgContent);
            if (isMts) {
                // The downloaded local file recorded on the message's file items is preferred; the
                // MTS file entry is only a fallback.
                imageContent = parseFileContentFromFileItems(messageItem.getId(), messageItem.getMessageFileItems());
                if (imageContent == null || TextUtils.isEmpty(imageContent.getFilePath())) {
                    imageContent = parseFileContentFromMsgContent(msgContent);
                    // An MTS entry with no local path has not been downloaded yet, so RedPktMgr is
                    // asked to download it for the open page or the video open page, with 300L
                    // passed through.
                    if (imageContent != null && TextUtils.isEmpty(imageContent.getFilePath())) {
                        RedPktMgr.getInstance().downloadAndUpdateEmoticonsForMsg(messageItem.getId(),
                                imageContent.getFileUrl(),
                                isVideo ? "pages/open_pkt/open_pkt_video" : "pages/open_pkt/open_pkt",
                                redPkt.getRedPacketId(), 300L);
                    }
                }
            }
        }
        // needCopy is isMts, so a picture emoticon gets a copied file path only for MTS messages;
        // for other messages updateExtInfoIfNeeded returns "".
        redPkt.setExtInfo(updateExtInfoIfNeeded(redPkt.getExtInfo(),
                imageContent != null ? imageContent.getFilePath() : null,
                isMts));
        int amount = 0;
        // The taken amount is shown only for a non-zero status; with status 0 the amount stays 0.
        if (redPktData.getRpStatus() != 0) {
            amount = redPkt.getTakenAmount();
        }
        redPktData.setAmount(amount);
        redPktData.setRedPacketId(redPkt.getRedPacketId());
        redPktData.setAccountId(redPkt.getAccountId());
        redPktData.setBlessing(redPkt.getRemark());
        redPktData.setCurrency(redPkt.getCurrency());
        redPktData.setRedPacketSubType(redPkt.getRedPacketType());
        redPktData.setUserName(RedPktMsgHelper
                .getUserName(AppHolder.getInstance().getContext(), redPkt.getAccountId()));
        redPktData.setWhoImage(getUserPhoto(redPkt.getAccountId()));
        // The emoticon is shown exactly when the updated ext info is non-empty, and
        // updateExtInfoIfNeeded returns "" for anything it cannot resolve.
        redPktData.setShowEmoticon(!TextUtils.isEmpty(redPkt.getExtInfo()));
        redPktData.setExtInfo(updateEmojiDesp(redPkt.getExtInfo()));
    }

    /**
     * timeString must be a decimal number for Long.parseLong; a non-numeric or empty value gives
     * "" instead of an exception.
     */
    public static String formatTime(String timeString, String format) {
        if (TextUtils.isEmpty(timeString) || TextUtils.isEmpty(format)) {
            return "";
        }
        try {
            return MsgTimeUtils.getDateToString(Long.parseLong(timeString), format);
        } catch (NumberFormatException ex) {
            LogUtils.error(TAG, "number format exception.");
            return "";
        }
    }

    private static String getAbilityNameForPage(String pageName) {
        String abilityName;
        // The open page maps to the video ability while the video page is current, matching the
        // redirect in sendDataToFa. Unknown paths give "", and startRedPktFa then launches
        // nothing.
        switch (pageName) {
            case "pages/open_pkt/open_pkt":
                if (TextUtils.equals(RedPktMgr.getInstance().getCurrentFaPageName(),
                        "pages/open_pkt/open_pkt_video")) {
                    abilityName = RedPktUtil.ABILITY_VIDEO_PKT_OPEN;
                } else {
                    abilityName = RedPktUtil.ABILITY_RED_PKT_OPEN;
                }
                break;
            case "pages/open_pkt/open_pkt_video":
                abilityName = RedPktUtil.ABILITY_VIDEO_PKT_OPEN;
                break;
            case "pages/record/record":
                abilityName = RedPktUtil.ABILITY_RED_PKT_RECORD;
                break;
            case "pages/detail/detail":
                abilityName = RedPktUtil.ABILITY_RED_PKT_DETAIL;
                break;
            case "pages/create_pkt/create_pkt":
                abilityName = RedPktUtil.ABILITY_RED_PKT_CREATE;
                break;
            default:
                abilityName = "";
        }
        return abilityName;
    }

    private static int getDeviceType(Context context) {
        // Fold screen is checked first so that it wins over the tablet flag.
        if (UiUtils.isFoldScreen(context)) {
            return FOLD;
        } else if (VendorUtils.IS_TABLET) {
            return PAD;
        } else {
            return PHONE;
        }
    }

    private static String getJsonStringFromBundle(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        // Values are stored as they are; a key whose value JSONObject rejects is logged and left
        // out, and the other keys are still written.
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException jsonException) {
                LogUtils.error(TAG, "json exception");
            }
        }
        return jsonObject.toString();
    }

    /**
     * 通过信息id获取消息数据
     *
     * @param messageId 消息id
     * @return 消息信息
     */
    public static Optional<MessageItem> getMessageItemForId(long messageId) {
        LogUtils.info(TAG, "getMessageItemForId start");
        // Newest row first; only that row is returned.
        List<MessageItem> messageItems = MessageDbManager.getInstance().queryMessageByMsgId(messageId,
                "date DESC").orElse(Collections.emptyList());
        if (messageItems.isEmpty()) {
            LogUtils.info(TAG, "The messageItem is null.");
            return Optional.empty();
        }
        MessageItem messageItem = messageItems.get(0);
        LogUtils.info(TAG, "getMessageItemForId end");
        return Optional.of(messageItem);
    }

    private static String getOldPhotoPath(File photoDirFile) {
        // listFiles returns null when the directory cannot be read, which gives "". Otherwise the
        // first existing entry in listing order is used, and File.listFiles does not guarantee an
        // order.
        File[] photoFiles = photoDirFile.listFiles();
        if (photoFiles == null) {
            return "";
        }
        for (File photoFile : photoFiles) {
            if (photoFile.exists()) {
                return "fa_resource" + File.separator + PHOTO_PATH + File.separator
                        + photoFile.getName();
            }
        }
        return "";
    }

    /**
     * 获取用户照片
     *
     * @param accountId 账户id
     * @return 用户照片
     */
    public static String getUserPhoto(String accountId) {
        // Prefers the full photo over the thumbnail. For example "/a/b_origind.jpg" is copied from
        // that path under the name "b.jpg", because the marker is removed only to form the target
        // name.
        if (TextUtils.isEmpty(accountId)) {
            return "";
        }
        Context context = AppHolder.getInstance().getContext();
        Optional<MemberAvatar> avatarOptional = AvatarLoader.getInstance(context).getMember(accountId);
        if (!avatarOptional.isPresent()) {
            return "";
        }
        MemberAvatar memberAvatar = avatarOptional.get();
        String realPhotoPath = null;
        // With neither URI set the source stays "", and copyFileIfNeeded returns "" for an empty
        // path.
        String originalPhotoFile = "";
        if (!TextUtils.isEmpty(memberAvatar.getPhotoUri())) {
            originalPhotoFile = memberAvatar.getPhotoUri();
            realPhotoPath = originalPhotoFile.replace("_origind", "");
        } else if (!TextUtils.isEmpty(memberAvatar.getPhotoThumbUri())) {
            originalPhotoFile = memberAvatar.getPhotoThumbUri();
            realPhotoPath = originalPhotoFile.replace("_thumbd", "");
        }
        String fileName = FileUtils.getFileName(realPhotoPath);
        String finalPath = copyFileIfNeeded(originalPhotoFile, fileName);
        LogUtils.info(TAG, "userPhoto = " + LogUtils.toLogSafeName(finalPath));
        return finalPath;
    }

    /**
     * haReportEvent
     *
     * @param event 事件名
     */
    public static void haReportEvent(@NonNull String event) {
        // Plain pass-through to HaHelper with no extra fields.
        HaHelper.onEvent(event);
    }

    public static void haReportException(@NonNull String event, int code,
            @NonNull String cause, long duration) {
        // Converts the numeric code to text so both overloads report the same fields.
        haReportException(event, String.valueOf(code), cause, duration);
    }

    /**
     * haReportException
     *
     * @param event 事件名
     * @param errCode 错误码
     * @param cause 原因
     * @param duration 响应时间
     */
    public static void haReportException(@NonNull String event, @NonNull String errCode,
            @NonNull String cause, long duration) {
        // LinkedHashMap keeps the keys in insertion order: errorCode, reason, duration.
        LinkedHashMap<String, String> reportInfo = new LinkedHashMap<String, String>();
        reportInfo.put("errorCode", errCode);
        reportInfo.put("reason", cause);
        reportInfo.put("duration", String.valueOf(duration));
        HaHelper.onReportException(event, reportInfo);
    }

    /**
     * haReportEventDuration
     *
     * @param event 事件名
     * @param duration 耗时
     */
    public static void haReportEventDuration(@NonNull String event, long duration) {
        LinkedHashMap<String, String> reportInfo = new LinkedHashMap<String, String>();
        // Each call makes two records: a duration event, and an exception-style record with code 0
        // and the success reason.
        reportInfo.put("duration", String.valueOf(duration));
        HaHelper.onEvent(event, reportInfo);
        haReportException(event, 0, REQUEST_SUCCESS, duration);
    }

    public static void haReportExcpWithRedPktId(@NonNull String event, int errCode, @NonNull String cause,
            @NonNull String redPktId, long duration) {
        // Same fields as haReportException, with the packet id added as a fourth key.
        LinkedHashMap<String, String> reportInfo = new LinkedHashMap<String, String>();
        reportInfo.put("errorCode", String.valueOf(errCode));
        reportInfo.put("reason", cause);
        reportInfo.put("duration", String.valueOf(duration));
        reportInfo.put("redPktId", redPktId);
        HaHelper.onReportException(event, reportInfo);
    }

    public static boolean handleIfRedPktNotify(String eventType, MessageObj message) {
        // The return value tells the caller whether the event type was a red-packet type and has
        // been handled here; a null argument gives false.
        if (eventType == null || message == null) {
            LogUtils.error(TAG, "eventType or message is null");
            return false;
        }
        boolean isRedPktNotify = true;
        if (TextUtils.equals(eventType, "RED_PACKET_OPEN")) {
            handleRedPktOpenNotify(message);
        } else if (TextUtils.equals(eventType, "RED_PACKET_GRAB")) {
            handleRedPktGrabNotify(message);
        } else if (TextUtils.equals(eventType, "RED_PACKET_RISK_CTRL")) {
            handleRedPktRiskCtrlNotify(message);
        } else if (TextUtils.equals(eventType, "RED_PACKET_ACTIVATED")) {
            // Activation hands the raw body to Activator without the messageDetail/content
            // unwrapping the other three types use.
            Activator.getInstance().handleActivatedNotify(message.getBody());
        } else {
            isRedPktNotify = false;
        }
        return isRedPktNotify;
    }

    public static void handleRedPktGrabNotify(MessageObj message) {
        if (message == null) {
            LogUtils.info(TAG, "handleRedPktGrabNotify, msg is null");
            return;
        }
        LogUtils.info(TAG, "handleRedPktGrabNotify, msgId = " + message.getGlobalMsgId());
        // The event type is set on the bean before it is stored, because the stored notice JSON is
        // built from the bean and not from the raw body.
        String contentJson = JsonHelper.getString(message.getBody(), MSG_DETAIL);
        String bodyStr = JsonHelper.getString(contentJson, CONTENT);
        RedPktGrabNotify notify = JsonUtils.fromJson(bodyStr, RedPktGrabNotify.class);
        if (notify != null) {
            notify.setEventType("RED_PACKET_GRAB");
            LogUtils.info(TAG,
                    "red pkt grab notify = " + MoreStrings.maskPhoneNumber(notify.getRedPacketId()));
            // Saving runs asynchronously and is dropped if no red-packet message contains this
            // packet id.
            saveRedPktSysNotifyToDb(notify.getRedPacketId(), message, JsonUtils.toJson(notify));
        }
    }

    public static void handleRedPktOpenNotify(MessageObj message) {
        if (message == null) {
            LogUtils.info(TAG, "handleRedPktOpenNotify, msg is null");
            return;
        }
        LogUtils.info(TAG, "handleRedPktOpenNotify, msgId = " + message.getGlobalMsgId());
        String contentJson = JsonHelper.getString(message.getBody(), MSG_DETAIL);
        String bodyStr = JsonHelper.getString(contentJson, CONTENT);
        RedPktOpenNotify notify = JsonUtils.fromJson(bodyStr, RedPktOpenNotify.class);
        if (notify != null) {
            notify.setEventType("RED_PACKET_OPEN");
            LogUtils.info(TAG,
                    "red pkt open notify = " + MoreStrings.maskPhoneNumber(notify.getRedPacketId()));
            // An open notice whose sender is the local account is skipped, so the sender's own
            // device does not store a second notice.
            String localAccountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
            if (TextUtils.equals(notify.getSenderAccountId(), localAccountId)) {
                LogUtils.info(TAG, "ignore, avoid duplicate notify.");
                return;
            }
            saveRedPktSysNotifyToDb(notify.getRedPacketId(), message, JsonUtils.toJson(notify));
        }
    }

    public static void handleRedPktRiskCtrlNotify(MessageObj message) {
        if (message == null) {
            LogUtils.info(TAG, "handleRedPktRiskCtrlNotify, msg is null");
            return;
        }
        LogUtils.info(TAG, "handleRedPktRiskCtrlNotify, msgId = " + message.getGlobalMsgId());
        // Risk-control notices are not stored as system notices; they change the original message
        // through handleRiskNotify.
        String contentJson = JsonHelper.getString(message.getBody(), MSG_DETAIL);
        String bodyStr = JsonHelper.getString(contentJson, CONTENT);
        RedPktRiskCtrlNotify notify = JsonUtils.fromJson(bodyStr, RedPktRiskCtrlNotify.class);
        if (notify != null) {
            notify.setEventType("RED_PACKET_RISK_CTRL");
            LogUtils.info(TAG, "red pkt risk ctrl notify = "
                    + MoreStrings.maskPhoneNumber(notify.getRedPacketId()) + ", block item = "
                    + notify.getBlockedItems());
            handleRiskNotify(notify);
        }
    }

    private static void handleRiskNotify(RedPktRiskCtrlNotify notify) {
        if (!TextUtils.equals(notify.getBlockedItems(), BLOCK_TYPE_REMARK)
                && !TextUtils.equals(notify.getBlockedItems(), BLOCK_TYPE_EMOTICON)) {
            LogUtils.warn(TAG, "invalid block type: " + notify.getBlockedItems());
            return;
        }
        // The FA page is told at once on the calling thread; the database rewrite follows on
        // ThreadExecutor.
        sendRiskNotifyToFa(notify);
        ThreadExecutor.getInstance().execute(() -> {
            Optional<MessageItem> result = DeviceMessageDbManager.getInstance()
                    .queryMsgByBodyKwdWithContentType(notify.getRedPacketId(), 35, 0);
            if (!result.isPresent()) {
                LogUtils.info(TAG, "insertRedPktNotifyToDb, query null msg.");
                return;
            }
            MessageItem messageItem = result.get();
            NewPipelineMsgContent msgContent =
                    JsonUtils.fromJson(messageItem.getBody(), NewPipelineMsgContent.class);
            if (msgContent == null) {
                LogUtils.warn(TAG, "insertRedPktNotifyToDb, invalid pip msg");
                return;
            }
            // Any value that is not the remark type here can only be the emoticon type, because of
            // the check above.
            if (TextUtils.equals(notify.getBlockedItems(), BLOCK_TYPE_REMARK)) {
                deleteRedPktMsgRemark(messageItem, msgContent);
            } else {
                deleteRedPktMsgEmoticon(messageItem, msgContent);
            }
        });
    }

    private static void insertSystemNoticeMsgToDb(MessageObj message, String notify, long threadId) {
        // Thread id comes from the red-packet message, so the notice appears in the same
        // conversation. The sequence number is cast to int, which keeps only its low 32 bits.
        LogUtils.info(TAG, "insertSystemNoticeMsgToDb, threadId = " + threadId);
        MessageItem messageItem = new MessageItem();
        messageItem.setId(message.getId());
        messageItem.setMsgSeq((int) message.getMsgSeq());
        messageItem.setThreadId(threadId);
        messageItem.setMsgOpt(message.getOperationType());
        messageItem.setServiceType(message.getServiceType());
        messageItem.setContentType(message.getContentType());
        messageItem.setLocalAddress(message.getRecipientComId());
        messageItem.setAddress(message.getSenderComId());
        messageItem.setRecipientPhoneNum(message.getRecipientPhoneNumber());
        messageItem.setBody(notify);
        messageItem.setGlobalMsgId(message.getGlobalMsgId());
        MessageDbManager.getInstance().insertSystemNoticeMessage(messageItem);
    }

    /**
     * isFaResFileExists
     *
     * @param fileName 文件名称
     * @return 文件是否存在
     */
    public static boolean isFaResFileExists(String fileName) {
        // fileName is relative to the FA resource directory held by RedPktMgr.
        String filePath =
                RedPktMgr.getInstance().getFaResDir() + File.separator + fileName;
        return new File(filePath).exists();
    }

    private static boolean isMtsMsg(@NonNull NewPipelineMsgContent msgContent) {
        // True only when the MTS object exists and has at least one file entry.
        if (msgContent != null && msgContent.getMtsContentObj() != null
                && msgContent.getMtsContentObj().getFileContentList().size() > 0) {
            return true;
        }
        LogUtils.info(TAG, "invalid file content");
        return false;
    }

    /**
     * 转换后台给的红包状态
     * 针对红包历史详情
     *
     * @param serverStatus 服务器状态
     * @param amount 总金额
     * @return 红包状态【前端展示】
     */
    public static int normalizeStatusForHisDetail(int serverStatus, int amount) {
        // Examples: (3, 0) gives 0, (3, 500) gives 1, (5, any) gives 2, and any other status gives
        // 3.
        int status = 3;
        switch (serverStatus) {
            case SERVER_STATUS_PAYED:
                status = (amount == 0) ? 0 : 1;
                break;
            case SERVER_STATUS_NONE_LEFT:
                status = 2;
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * 转换后台给的红包状态
     * 针对红包记录详情
     *
     * @param serverStatus 服务器状态
     * @param amount 总金额
     * @return 红包状态【前端展示】
     */
    public static int normalizeStatusForRecordDetail(int serverStatus, int amount) {
        // Examples: (0, 0) gives 0, (0, 100) gives 1, (2, any) gives 3, and a negative status
        // gives 3, the same as server status 2.
        if (serverStatus == 0 && amount == 0) {
            return 0;
        }
        if (serverStatus >= 0) {
            return (serverStatus + 1);
        }
        return 3;
    }

    /**
     * notifyFa
     *
     * @param page 页面
     * @param reqCode 请求码
     * @param code 错误码
     */
    public static void notifyFa(String page, int reqCode, int code) {
        LogUtils.info("notifyFa page " + page + ", subReqCode " + reqCode + ", notifyCode " + code);
        // isPadFold is true only for a tablet whose fold screen is currently unfolded.
        boolean isPadFold = VendorUtils.IS_TABLET
                && MessageColumnUtils.isFoldScreenAndUnfolded(AppHolder.getInstance().getContext());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPadFold", isPadFold);
        bundle.putInt("notifyCode", code);
        sendDataToFa(reqCode, page, bundle);
    }

    public static void notifyFaCloudSetting(Boolean isGroup) {
        // The limits come from the cached cloud settings. Single chat has no count or total limit
        // and sends 0 for both. isGroup is a boxed Boolean unboxed by the if, so null throws
        // NullPointerException.
        RedPacketSettings cloudSettings = RedPktMgr.getInstance().getRedPktLimitSettings();
        int faMaxAmount;
        int faMinAmount;
        int faMaxCount;
        int faTotalAmount;
        if (isGroup) {
            faMaxAmount = cloudSettings.getSet().getGroup().getMaxAmount();
            faMinAmount = cloudSettings.getSet().getGroup().getMinAmount();
            faMaxCount = cloudSettings.getSet().getGroup().getMaxRedPacketSize();
            faTotalAmount = cloudSettings.getSet().getGroup().getMaxTotalAmount();
        } else {
            faMaxAmount = cloudSettings.getSet().getPersonal().getMaxAmount();
            faMinAmount = cloudSettings.getSet().getPersonal().getMinAmount();
            faMaxCount = 0;
            faTotalAmount = 0;
        }
        LogUtils.info("notifyFaCloudSetting, isGroup " + isGroup
                + ",CloudSettings. " + cloudSettings.getSet().getType()
                + ", " + cloudSettings.getSet().getStartTime());
        // The limits are sent as JSON text under "netData" with request code 1002 to the create
        // page.
        String redPktSettingsFaStr = JsonUtils.toJson(new RedPacketSettingsFa(faMaxAmount,
                faMinAmount, faMaxCount, faTotalAmount));
        sendRequestStrToFa("pages/create_pkt/create_pkt", redPktSettingsFaStr, 1002);
    }

    public static void notifyFaCreateState(int code) {
        // Create status goes to the create page with request code 1001.
        LogUtils.info("notifyFaCreateState = " + code);
        Bundle bundle = new Bundle();
        bundle.putInt("createStatus", code);
        sendDataToFa(1001, "pages/create_pkt/create_pkt", bundle);
    }

    public static void notifyFaOutRang(int code) {
        // Out-of-range value goes under "outRang" together with notify code 40008, using request
        // code 1000.
        LogUtils.info("notifyFa, limitValue+ " + code);
        boolean isPadFold = VendorUtils.IS_TABLET
                && MessageColumnUtils.isFoldScreenAndUnfolded(AppHolder.getInstance().getContext());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPadFold", isPadFold);
        bundle.putInt("outRang", code);
        bundle.putInt("notifyCode", 40008);
        sendDataToFa(1000, "pages/create_pkt/create_pkt", bundle);
    }

    /**
     * 通知fa钱包是否授权
     *
     * @param isWalletForResult 钱包授权页开启方式
     * @param path 哪个页面通知
     * @param isWalletForGuide 开启钱包授权页脚注是否显示引导
     */
    public static void notifyFaWallet(String path, boolean isWalletForResult, boolean isWalletForGuide) {
        // Wallet authorization state goes under notify code 10003 with request code 1003, to
        // whichever page path the caller gives.
        LogUtils.info("notifyFaWallet is " + path + " forResult = " + isWalletForResult);
        Bundle bundle = new Bundle();
        bundle.putInt("notifyCode", 10003);
        bundle.putBoolean("isWalletForResult", isWalletForResult);
        bundle.putBoolean("isWalletForGuide", isWalletForGuide);
        sendDataToFa(1003, path, bundle);
    }

    public static void onPayRedPktResult(boolean payResult) {
        // Payment result goes to the create page with request code 112.
        Bundle bundle = new Bundle();
        bundle.putBoolean("payResult", payResult);
        sendDataToFa(112, "pages/create_pkt/create_pkt", bundle);
    }

    private static MessageFileContent parseFileContentFromFileItems(long id, List<MessageFileItem> fileItems) {
        // Returns the first emoticon file item that has a local path, with the message id as text
        // in fileNote; with no usable item the result is null.
        LogUtils.info(TAG, "null file list = " + (fileItems == null));
        if (fileItems != null && fileItems.size() > 0) {
            for (MessageFileItem item : fileItems) {
                if (item.getShareFileType() == 4
                        && !TextUtils.isEmpty(item.getFileLocalPath())) {
                    MessageFileContent imageContent = new MessageFileContent();
                    imageContent.setFileNote(String.valueOf(id));
                    imageContent.setFileUrl(item.getFileUrl());
                    imageContent.setFileName(item.getFileName());
                    imageContent.setShareFileType(4);
                    imageContent.setFilePath(item.getFileLocalPath());
                    return imageContent;
                }
            }
        } else {
            LogUtils.info(TAG, "none file content for msgId " + id);
        }
        return null;
    }

    private static MessageFileContent parseFileContentFromMsgContent(@NonNull NewPipelineMsgContent msgContent) {
        LogUtils.info(TAG, "downloadEmoticonsIfNeeded");
        MtsContentObj mtsObj = msgContent.getMtsContentObj();
        // The caller has already checked through isMtsMsg that the MTS object and its file list
        // exist. The first emoticon entry is returned even if it has no local path.
        for (MessageFileContent fileContent : mtsObj.getFileContentList()) {
            if ((fileContent.getShareFileType() == 4)) {
                return fileContent;
            }
        }
        return null;
    }

    /**
     * 对服务器下发的红包设置进行解析
     *
     * @param bundle 设置数据
     */
    public static void parseRedPktLimitSetting(Bundle bundle) {
        LogUtils.info(TAG, "parseRedPktLimitSetting");
        // Invalid or empty settings leave the settings cached in RedPktMgr unchanged; only a
        // successful parse replaces them.
        ParcelConfigSetEntity entity =
                BundleHelper.getParcelableFromRemoteBundle(bundle, ParcelConfigSetEntity.class);
        if (entity == null) {
            LogUtils.error(TAG, "null entity");
            return;
        }
        String redPktSettings = entity.getRedPacketSettings();
        if (TextUtils.isEmpty(redPktSettings)) {
            LogUtils.error(TAG, "checkCloudSettings, redPktSettings is null");
            return;
        }
        RedPacketSettings redPktSetting = RedPacketSettings.fromJson(redPktSettings);
        if (redPktSetting != null) {
            RedPktMgr.getInstance().setRedPktLimitSettings(redPktSetting);
        }
    }

    public static void removeMessageForId(long id) {
        // After removal, refreshLucky gets true when no lucky packets are left.
        RedPktMgr.getInstance().removeLuckyMsg(id);
        boolean isClose = RedPktMgr.getInstance().getLuckyRedPktNum() == 0;
        LogUtils.info(TAG, "removeMessaheForId " + RedPktMgr.getInstance().getLuckyRedPktNum());
        RedPktMgr.getInstance().refreshLucky(isClose);
    }

    private static void resendConformingNotification(@NonNull MessageItem messageItem) {
        // The group id is taken from the message's local address. A tag of INVALID_GROUP_MSG is
        // turned into SINGLE_MSG so the notification can still be built for a one-to-one chat.
        MessageObj messageObj = NotificationUtils.buildMessageObj(messageItem);
        messageObj.setGlobalGroupId(messageItem.getLocalAddress());
        NotificationUtils.updateGroupInfo(messageObj);
        if (messageObj.getMsgTag() == MessageObj.MessageTag.INVALID_GROUP_MSG) {
            messageObj.setMsgTag(MessageObj.MessageTag.SINGLE_MSG);
        }
        // The body is stored before the notification is posted, so the notification shows the
        // edited content.
        MessageDbManager.getInstance().updateMessageBody(messageItem);
        SendNotificationHelper.sendNewMessageNotification(messageObj, false, null);
    }

    private static void saveRedPktSysNotifyToDb(String redPktId, MessageObj message, String notify) {
        // Runs on ThreadExecutor; the notice is inserted only when a red-packet message containing
        // this packet id exists, because its thread id is needed.
        ThreadExecutor.getInstance().execute(() -> {
            Optional<MessageItem> messageItem = DeviceMessageDbManager.getInstance()
                    .queryMsgByBodyKwdWithContentType(redPktId, 35, 0);
            if (!messageItem.isPresent()) {
                LogUtils.info(TAG, "insertRedPktNotifyToDb, query null msg.");
                return;
            }
            insertSystemNoticeMsgToDb(message, notify, messageItem.get().getThreadId());
        });
    }

    /**
     * 将数据传给FA页面
     *
     * @param reqCode 请求码
     * @param page FA页面
     * @param bundle 设置数据
     */
    public static void sendDataToFa(int reqCode, String page, Bundle bundle) {
        LogUtils.info(TAG, "sendDataToFa, reqCode = " + reqCode);
        // A null page or bundle is ignored. The caller's Bundle may be changed, since the detail
        // page gets "accountId" added to it.
        if (page == null || bundle == null) {
            LogUtils.warn("startRedPktFa, return, page is null.");
            return;
        }
        String currentPage = RedPktMgr.getInstance().getCurrentFaPageName();
        // For example, closeOpenRedPktFa targets the open page, but the message is sent to the
        // video open page when that page is current.
        if (TextUtils.equals(page, "pages/open_pkt/open_pkt")
                && TextUtils.equals(currentPage, "pages/open_pkt/open_pkt_video")) {
            LogUtils.info(TAG, "update for open video pkt page.");
            page = "pages/open_pkt/open_pkt_video";
        }
        if (TextUtils.equals(page, "pages/detail/detail")) {
            bundle.putString("accountId",
                    AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        }
        // The Bundle is flattened into one JSON string before AzBridge sends it with the page and
        // request code.
        AzBridge.sendMsgToHarmony(page, reqCode, getJsonStringFromBundle(bundle));
    }

    public static void sendRequestStrToFa(String page, String data, int reqCode) {
        Bundle bundle = new Bundle();
        // Raw string data always goes under the "netData" key.
        bundle.putString("netData", data);
        sendDataToFa(reqCode, page, bundle);
    }

    private static void sendRiskNotifyToFa(RedPktRiskCtrlNotify notify) {
        // Packet id and blocked item go to the open page with request code 122, which may be
        // redirected to the video page.
        Bundle bundle = new Bundle();
        bundle.putString("redPacketId", notify.getRedPacketId());
        bundle.putString("blockItem", notify.getBlockedItems());
        sendDataToFa(122, "pages/open_pkt/open_pkt", bundle);
    }

    private static void setPhoto(Context context, Bundle bundle, String realPath) {
        if (TextUtils.isEmpty(getUserPhoto(AccountUtils.getAccountId(context)))) {
            LogUtils.warn(TAG, "startRedPktFa isEmpty getUserPhoto");
            bundle.putString("userPhoto", "");
        } else {
            bundle.putString("userPhoto", realPath + getUserPhoto(AccountUtils.getAccountId(context)));
        }
    }

    /**
     * 红包错误信息提示
     *
     * @param context 上下文信息
     * @param notifyCode 错误码
     */
    public static void showTipDialog(Context context, int notifyCode) {
        if (context == null) {
            LogUtils.error(TAG, "null context for show tip dialog, code = " + notifyCode);
            return;
        }
        Intent intent =  new Intent(context, TipActivity.class);
        intent.putExtra("notifyCode", notifyCode);
        // Only codes 50004 and 50013 expect a result, and only an Activity context can start for a
        // result, with request code 161.
        boolean needResult = notifyCode == 50004
                || notifyCode == 50013;
        if (context instanceof Activity) {
            if (needResult) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ActivityHelper.startActivityForResult((Activity) context, intent, 161);
            } else {
                ActivityHelper.startActivityWithoutAnim(context, intent);
            }
        } else {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a context that is not an
            // Activity; here no result is delivered even for the two codes above.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityHelper.startActivityWithoutAnim(context, intent);
        }
    }

    /**
     * 红包详情页
     *
     * @param bundle 额外信息
     */
    public static void startDetailPage(@Nullable Bundle bundle) {
        LogUtils.info(TAG, "startDetailPage .");
        // A null Bundle is replaced; otherwise the caller's Bundle is changed in place.
        Bundle mBundle = bundle;
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putString("page", "pages/detail/detail");
        mBundle.putBoolean("isFirstOpen", true);
        mBundle.putBoolean("isMagicWindow",
                UiUtils.isInMagicWindow(AppHolder.getInstance().getContext()));
        mBundle.putString("accountId", AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        startRedPktFa(AppHolder.getInstance().getContext(), mBundle);
    }

    /**
     * 启动红包外壳
     *
     * @param isGroup 是否是群组
     * @param size 群组大小
     * @param requestFrom 请求码，大于0时传给FA
     */
    public static void startRedPktCreatePage(boolean isGroup, int size, int requestFrom) {
        LogUtils.info(TAG, "startCreateRedPktFa");
        // Limits are taken from the cached cloud settings, like notifyFaCloudSetting; group-only
        // limits and the member count are added only for groups.
        RedPacketSettings cloudSettings = RedPktMgr.getInstance().getRedPktLimitSettings();
        int faMaxAmount;
        int faMinAmount;
        int faMaxCount;
        int faTotalAmount;
        if (isGroup) {
            faMaxAmount = cloudSettings.getSet().getGroup().getMaxAmount();
            faMinAmount = cloudSettings.getSet().getGroup().getMinAmount();
            faMaxCount = cloudSettings.getSet().getGroup().getMaxRedPacketSize();
            faTotalAmount = cloudSettings.getSet().getGroup().getMaxTotalAmount();
        } else {
            faMaxAmount = cloudSettings.getSet().getPersonal().getMaxAmount();
            faMinAmount = cloudSettings.getSet().getPersonal().getMinAmount();
            faMaxCount = 0;
            faTotalAmount = 0;
        }
        LogUtils.info("startRedPktCreatePage. CloudSettings. " + cloudSettings.getSet().getType()
                + ", " + cloudSettings.getSet().getStartTime());
        Bundle bundle = new Bundle();
        bundle.putString("page", "pages/create_pkt/create_pkt");
        bundle.putInt("requestFrom", isGroup ? FROM_GROUP_CHAT : FROM_SINGLE_CHAT);
        bundle.putInt("maxAmount", faMaxAmount);
        bundle.putInt("minAmount", faMinAmount);
        if (isGroup) {
            bundle.putInt("memberCount", size);
            bundle.putInt("maxRedPacketCount", faMaxCount);
            bundle.putInt("maxTotalAmount", faTotalAmount);
        }
        // A positive requestFrom is passed on as "reqCode"; startRedPktFa reads that key as the
        // result request code only for the video ability.
        if (requestFrom > 0) {
            bundle.putInt("reqCode", requestFrom);
        }
        bundle.putBoolean("isFirstOpen", true);
        // Emoji info is merged last, so any key it shares with the values above overwrites them.
        bundle.putAll(EmojiManager.getInstance().getEmojiInfo());
        startRedPktFa(AppHolder.getInstance().getContext(), bundle);
    }

    /**
     * 启动
     *
     * @param context 上下文信息
     * @param bundle 数据内容
     */
    public static void startRedPktFa(Context context, Bundle bundle) {
        // Fills in shared launch data (resource prefix, photo, server time, device type, safe
        // padding, emoticon path) on the caller's Bundle, then starts the ability mapped from
        // "page".
        if (context == null || bundle == null) {
            LogUtils.warn(TAG, "startRedPktFa, but param invalid.");
            return;
        }

        // The AzBridge flag is set for every launch with valid arguments, even when no ability is
        // found afterwards.
        AzBridge.setAndroidStart(true);

        String page = bundle.getString("page","");
        if (TextUtils.equals(page, "pages/detail/detail")) {
            bundle.putString("accountId", AccountUtils.getAccountId(context));
        }
        String realPath = "file://" + context.getExternalFilesDir(null) + File.separator;
        bundle.putString("resPathPrefix", realPath);
        setPhoto(context, bundle, realPath);
        bundle.putLong("serverTime", CaasUtil.getCurServerTime());
        bundle.putInt("deviceType", getDeviceType(context));
        bundle.putInt("safePadding", DensityUtils.px2dp(context,
                BaseWindow.Companion.getHorizontalSafePadding(context)));

        if (StandardEmoticonsUtil.isExistEmoticons()) {
            bundle.putString("standardEmoticonsPath", StandardEmoticonsUtil.getEmoticonsDir());
        }
        String ability = getAbilityNameForPage(page);

        LogUtils.info(TAG, "ability:" + ability + ", page = "
                + ((TextUtils.isEmpty(page)) ? "null" : page));

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.meetime", ability));
        intent.putExtras(bundle);

        // Every ability except the red-packet open ability is brought forward with CLEAR_TOP and
        // SINGLE_TOP instead of being stacked again.
        if (!TextUtils.equals(ability, RedPktUtil.ABILITY_RED_PKT_OPEN)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        LogUtils.info(TAG, "context activity " + context.getClass().getName());
        if (TextUtils.equals(ability, RedPktUtil.ABILITY_VIDEO_PKT_OPEN)) {
            LogUtils.info(TAG, "startAbilityForResult");
            // The video ability is started for a result, with request code 161 unless "reqCode" is
            // set, and only from an Activity; any other context is logged and nothing starts.
            int requestCode = bundle.getInt("reqCode", 161);
            if (context instanceof Activity) {
                AbilityUtils.startAbilityForResult(context, intent, requestCode);
            } else {
                LogUtils.error(TAG, "invalid context: " + context);
            }
        } else if (!TextUtils.isEmpty(ability)) {
            LogUtils.info(TAG, "startAbility");
            // Other abilities are started with NEW_TASK, so any context will do.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AbilityUtils.startAbility(context, intent);
        } else {
            LogUtils.warn(TAG, "null ability");
        }
    }

    public static void startRedPktForVideoOpenAll() {
        LogUtils.info(TAG, "startOpenRedPktFa");
        // Uses the context recorded in RedPktMgr for starting pages; without one, nothing happens.
        Context context = RedPktMgr.getInstance().getStartFaContext().orElse(null);
        if (context == null) {
            LogUtils.error(TAG, "null context for start video open all.");
            return;
        }
        // With no lucky packets left, the lucky state is refreshed with true and the page is not
        // opened.
        if (RedPktMgr.getInstance().getLuckyRedPktNum() == 0) {
            LogUtils.info(TAG, "messageList don`t have data");
            RedPktMgr.getInstance().refreshLucky(true);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("openRequested", false);
        bundle.putInt("redPacketType", 1);
        bundle.putBoolean("isMagicWindow", UiUtils.isInMagicWindow(context));
        bundle.putString("page", "pages/open_pkt/open_pkt_video");
        bundle.putBoolean("isFirstOpen", true);
        LogUtils.info(TAG, "Send redPkt to fa on click videoRedIcon,messageList size = "
                + RedPktMgr.getInstance().getLuckyRedPktNum());
        List<RedPktData> redPktDataList = new ArrayList<>();
        // Message ids that no longer resolve are skipped. Each packet is filled on the calling
        // thread, which means database queries and possibly file copies or emoticon downloads.
        for (Long msgId : RedPktMgr.getInstance().getLuckyMsgList()) {
            Optional<MessageItem> item = getMessageItemForId(msgId);
            if (item.isPresent()) {
                RedPktData redPktData = new RedPktData();
                redPktData.setMessageId(item.get().getId());
                RedPktUtil.fillAndRequestRedPktInfo(redPktData, item.get(), true);
                redPktDataList.add(redPktData);
            }
        }
        // The whole list goes to the page as one JSON string under "paJson".
        bundle.putString("paJson", GsonUtils.parseJsonString(redPktDataList));
        startRedPktFa(context, bundle);
    }

    public static void startRedPktOpenPage(@Nullable Bundle bundle, boolean isVideoPkt) {
        LogUtils.info(TAG, "startRedPktOpenPage.");
        // Returns without launching when RedPktMgr holds no start context; a null Bundle is
        // replaced, and the caller's Bundle is otherwise changed.
        Context context = RedPktMgr.getInstance().getStartFaContext().orElse(null);
        if (context == null) {
            LogUtils.warn(TAG, "startRedPktOpenPage, but null context");
            return;
        }
        Bundle mBundle = bundle;
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putString("page", isVideoPkt ? "pages/open_pkt/open_pkt_video" : "pages/open_pkt/open_pkt");
        mBundle.putString("accountId", AccountUtils.getAccountId(context));
        mBundle.putBoolean("isFirstOpen", true);
        mBundle.putBoolean("isMagicWindow",
                UiUtils.isInMagicWindow(context));
        startRedPktFa(context, mBundle);
    }

    private static String updateEmojiDesp(String extInfo) {
        // Returns the input unchanged when it is empty, does not parse, or has a negative type, so
        // it is safe to call on the output of updateExtInfoIfNeeded.
        if (TextUtils.isEmpty(extInfo)) {
            LogUtils.warn(TAG, "updateEmojiDesp, invalid param");
            return extInfo;
        }
        RedPktExtInfo info = JsonUtils.fromJson(extInfo, RedPktExtInfo.class);
        if (info == null || info.getEmotType() < 0) {
            LogUtils.warn(TAG, "updateEmojiDesp, extinfo invalid, null ? " + (info == null));
            return extInfo;
        }
        // 0: standard emoji
        if (!TextUtils.isEmpty(info.getEmotContent())
                && info.getEmotType() == 0) {
            LogUtils.info(TAG, "updateEmojiDesp, update extinfo, add emojiDesp");
            // Only standard emoji with content get a description looked up from EmojiManager;
            // other types pass through unchanged.
            info.setDesp(EmojiManager.getInstance().getStandardEmojiDesp(info.getEmotContent()));
            extInfo = JsonUtils.toJson(info);
        }
        return extInfo;
    }

    public static String updateExtInfoIfNeeded(String extInfo, String imageOriginPath, boolean needCopy) {
        // Returns "" when the helper API cannot be created, the input is empty or invalid, or the
        // type and content cannot be resolved; callers treat "" as no emoticon.
        if (RedPktHelperApi.create() == null) {
            return "";
        }
        if (TextUtils.isEmpty(extInfo)) {
            LogUtils.warn(TAG, "updateExtInfoIfNeeded, invalid param");
            return "";
        }
        RedPktExtInfo info = JsonUtils.fromJson(extInfo, RedPktExtInfo.class);
        if (info == null || info.getEmotType() < 0) {
            LogUtils.warn(TAG, "updateExtInfoIfNeeded, extinfo invalid, null ? " + (info == null));
            return "";
        }
        // emoticon types: 0 standard, 1 audio, 2 picture
        if (!TextUtils.isEmpty(info.getEmotContent())
                && (info.getEmotType() == 0
                || info.getEmotContent().startsWith("file://"))) {
            LogUtils.warn(TAG, "updateExtInfoIfNeeded, extinfo no need update");
            return extInfo;
        }
        // Audio content is turned into a path by the helper API. A picture is copied from the
        // local file when one is given, otherwise its path comes from the content; a picture with
        // needCopy false falls through to "".
        if (info.getEmotType() == 1
                && !TextUtils.isEmpty(info.getEmotContent())) {
            info.setEmotContent(RedPktHelperApi.create().getAudioEmojiPath(info.getEmotContent()));
        } else if (info.getEmotType() == 2 && needCopy) {
            if (!TextUtils.isEmpty(imageOriginPath)) {
                info.setEmotContent(RedPktHelperApi.create().copyFileIfNeeded(imageOriginPath, null));
            } else {
                info.setEmotContent(RedPktHelperApi.create().getImgEmojiPath(info.getEmotContent()));
            }
        } else {
            LogUtils.warn(TAG, "invalid emot type or content: " + info.getEmotType());
            return "";
        }
        return JsonUtils.toJson(info);
    }
}
