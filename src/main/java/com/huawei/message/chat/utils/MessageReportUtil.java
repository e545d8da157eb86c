/*
 * Converts a chat MessageItem into a ReportMsgItem for message reporting. msgToReportItem checks
 * its inputs and fills in the id, the time, the reporter or reported account and the content type.
 * setReportContent then dispatches on the content type to helpers that fill the text, file
 * entries, link or nested message list. Merged forwards are parsed from a JSON list and each entry
 * is fed back through msgToReportItem, so nesting recurses. msgFileItemToReport builds each file
 * entry with size, path, MIME type, suffix and an optional thumbnail. The class also sends an
 * analytics event for the burn-after-reading state and clears the evidence flag on the chat
 * activity. All members are static and hold no state.
 */
package com.huawei.message.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.user.model.ReportFileContent;
import com.huawei.caas.messages.aidl.user.model.ReportLinkItem;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.tips.model.GroupInfoChangeTip;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.tips.TipMessageFormatter;
import com.huawei.message.chat.ui.MessageChatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;

public class MessageReportUtil {
    private static final String TAG = MessageReportUtil.class.getSimpleName();

    /**
     * Path written for a file with no local path; the length is set to 0 alongside it.
     */
    private static final String FILE_PATH_NONE = "default";

    /**
     * MIME type used when the lookup yields null or an empty string.
     */
    private static final String MIME_TYPE_UNKNOWN = "unknown";

    /**
     * 群消息上报类型：群公告变更
     */
    private static final int MSG_TYPE_GROUP_ANNOUNCEMENT = 1;

    /**
     * 阅后即焚检测结果上报
     *
     * @param isStart 当前阅后即焚状态
     */
    public static void sendBurningCheckedHaEvent(boolean isStart) {
        // One entry, is_burning with value on or off, sent under the event id given below.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("is_burning", isStart ? "on" : "off");
        HaHelper.onEvent("1098", map);
    }

    /**
     * Returns empty when the context, the item or the sender account id is null. For a merged
     * forward, that drops any entry without a sender.
     */
    public static Optional<ReportMsgItem> msgToReportItem(Context context, MessageItem item) {
        if (context == null || item == null) {
            return Optional.empty();
        }

        String accountId = item.getSenderAccountId();
        if (accountId == null) {
            return Optional.empty();
        }

        ReportMsgItem reportItem = new ReportMsgItem();
        reportItem.setMsgId(item.getGlobalMsgId());
        reportItem.setCreateTime(String.valueOf(item.getDate()));

        // A sender equal to the stored account from getHmsInfo fills only the reporter id; any
        // other sender fills only the reported id.
        if (accountId.equals(SharedPreferencesUtils.getHmsInfo(context))) {
            reportItem.setReporterAccountId(accountId);
        } else {
            reportItem.setReportedAccountId(accountId);
        }

        reportItem.setContentType(item.getContentType());

        setReportContent(context, item, reportItem);

        return Optional.of(reportItem);
    }

    /**
     * Dispatches on the content type; types without a case leave content, file list and link
     * unset.
     */
    private static void setReportContent(Context context, MessageItem item,
        ReportMsgItem reportItem) {
        switch (item.getContentType()) {
            case 1: {
                reportItem.setContent(parseGroupAnnouncement(reportItem, item.getBody()));
                break;
            }
            case 12: {
                mergeForward(context, item, reportItem);
                break;
            }
            // Types 37 and 40 copy only the body; 43 and 44 additionally try to report attached
            // files.
            case 37:
            case 40: {
                setBeiDouBody(reportItem, item);
                break;
            }
            case 43:
            case 44:
                setBeiDouBody(reportItem, item);
                parseBeiDouFileItem(reportItem, item);
                break;
            // These types report only the first file item, without filling in a missing file name.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 13:
            case 31:
                parseCommonFileItem(item, reportItem, false);
                break;
            // Reports every file item of the message.
            case 21:
                parseFileItems(item, reportItem);
                break;
            // Link types report the body as the title and the share URL as the target.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 30:
                ReportLinkItem linkItem = new ReportLinkItem();
                linkItem.setLinkTitle(item.getBody());
                linkItem.setLinkUri(item.getShareUrl());
                reportItem.setChatForwardLink(linkItem);
                break;
            default:
        }
    }

    /**
     * A null list leaves the file content list unset; null entries are skipped, and each remaining
     * entry yields exactly one element.
     */
    private static void parseFileItems(MessageItem item, ReportMsgItem reportItem) {
        List<MessageFileItem> fileItemList = item.getMessageFileItems();
        if (fileItemList == null) {
            return;
        }
        List<ReportFileContent> contentList = new ArrayList<>();
        for (MessageFileItem messageFileItem : fileItemList) {
            if (messageFileItem == null) {
                continue;
            }
            msgFileItemToReport(messageFileItem).ifPresent(contentList::add);
        }
        reportItem.setFileContentList(contentList);
    }

    /**
     * With isImgOrVideo true, a missing file name is first derived from the local path. If there
     * is no first file item, the list stays unset.
     */
    private static void parseCommonFileItem(MessageItem item, ReportMsgItem reportItem, boolean isImgOrVideo) {
        MessageFileItem fileItem = item.getFirstMessageFileItem();
        if (fileItem != null) {
            if (isImgOrVideo) {
                checkFileName(fileItem);
            }
            List<ReportFileContent> contentList = new ArrayList<>();
            msgFileItemToReport(fileItem).ifPresent(contentList::add);
            reportItem.setFileContentList(contentList);
        }
    }

    /**
     * Modifies the MessageFileItem in place, so the derived name stays on the message after
     * reporting.
     */
    private static void checkFileName(MessageFileItem messageFileItem) {
        if (TextUtils.isEmpty(messageFileItem.getFileName())
            && !TextUtils.isEmpty(messageFileItem.getFileLocalPath())) {
            messageFileItem.setFileName(FileUtil.getFileNameByPath(messageFileItem.getFileLocalPath()));
        }
    }

    /**
     * Always returns a present Optional. A thumbnail is attached only when its path names an
     * existing regular file. When the file's own local path is null or empty, the thumbnail entry
     * is returned in place of the file entry: for example, a null path and an existing thumb t.jpg
     * yield an entry named t.jpg with that file's length.
     */
    private static Optional<ReportFileContent> msgFileItemToReport(MessageFileItem item) {
        ReportFileContent reportFileContent = new ReportFileContent();

        reportFileContent.setFileName(item.getFileName());

        if (item.getFileLocalPath() == null) {
            reportFileContent.setFileLength(0L);
            reportFileContent.setFilePath(FILE_PATH_NONE);
        } else {
            reportFileContent.setFileLength(FileUtils.getFileSize(item.getFileLocalPath()));
            reportFileContent.setFilePath(item.getFileLocalPath());
        }

        // The lookup uses both name and path; the suffix below comes from the file name alone.
        String mimeType = OpenFilesHelper.getMimeType(item.getFileName(), item.getFileLocalPath())
            .orElse(null);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MIME_TYPE_UNKNOWN;
        }

        String suffix = FileUtils.getSuffix(item.getFileName());
        LogUtils.info(TAG, "mimeType = " + mimeType + "，suffix = " + suffix);

        reportFileContent.setFileSuffix(suffix);
        reportFileContent.setFileType(mimeType);

        String thumbLocalPath = item.getThumbLocalPath();
        if (TextUtils.isEmpty(thumbLocalPath)) {
            return Optional.of(reportFileContent);
        }
        File f = new File(thumbLocalPath);
        if (!f.isFile()) {
            return Optional.of(reportFileContent);
        }
        ReportFileContent thumbFile = new ReportFileContent();
        thumbFile.setFileName(f.getName());
        thumbFile.setFileLength(f.length());
        thumbFile.setFilePath(thumbLocalPath);
        String text = OpenFilesHelper.getMimeType(f.getName(), thumbLocalPath)
            .orElse(null);
        if (TextUtils.isEmpty(text)) {
            text = MIME_TYPE_UNKNOWN;
        }

        thumbFile.setFileSuffix(FileUtils.getSuffix(f.getName()));
        thumbFile.setFileType(text);
        reportFileContent.setThumbFile(thumbFile);

        if (TextUtils.isEmpty(item.getFileLocalPath())) {
            return Optional.of(thumbFile);
        }
        return Optional.of(reportFileContent);
    }

    /**
     * The body holds a JSON list of ForwardMessageInfo. A null body leaves the content list unset,
     * while a parse that yields null sets an empty list. Each entry goes through msgToReportItem,
     * so forwards inside forwards are expanded recursively.
     */
    private static void mergeForward(Context context, MessageItem item,
        ReportMsgItem reportItem) {
        if (item.getBody() == null) {
            return;
        }

        List<ReportMsgItem> msgList = new ArrayList<>();
        List<ForwardMessageInfo> forwardInfoList = JsonUtils.fromJson(item.getBody(),
            new ListTypeToken().getType());
        if (forwardInfoList != null) {
            for (ForwardMessageInfo msg : forwardInfoList) {
                msgToReportItem(context, convertToMessageFromForwardInfo(msg).orElse(null))
                    .ifPresent(msgList::add);
            }
        }
        reportItem.setContentList(msgList);
    }

    /**
     * Type and content type both take the forwarded content type. The sender is set only when
     * caller account info exists, and file items only for types MessageForwardUtils treats as
     * media.
     */
    private static Optional<MessageItem> convertToMessageFromForwardInfo(ForwardMessageInfo forwardMsgInfo) {
        if (forwardMsgInfo == null) {
            return Optional.empty();
        }
        MessageItem messageItem = new MessageItem();
        messageItem.setType(forwardMsgInfo.getMsgContentType());
        messageItem.setDate(forwardMsgInfo.getMsgTime());
        messageItem.setBody(forwardMsgInfo.getTextContent());
        messageItem.setContentType(forwardMsgInfo.getMsgContentType());
        if (forwardMsgInfo.getCallerAccountInfo() != null) {
            messageItem.setSenderAccountId(forwardMsgInfo.getCallerAccountInfo().getAccountId());
            messageItem.setSenderPhoneNum(forwardMsgInfo.getCallerAccountInfo().getPhoneNumber());
        }
        if (MessageForwardUtils.isMediaType(forwardMsgInfo.getMsgContentType())) {
            MessageForwardUtils.getMessageFileItems(forwardMsgInfo)
                .ifPresent(messageItem::setMessageFileItems);
        }
        return Optional.of(messageItem);
    }

    /**
     * Returns the body unchanged unless it contains groupAnnouncement, parses as
     * GroupInfoChangeTip and formats to non-empty text. In that case it marks msgType 1 and
     * returns the announcement text; the substring test skips JSON parsing for ordinary bodies.
     */
    private static String parseGroupAnnouncement(ReportMsgItem reportItem, String body) {
        if (TextUtils.isEmpty(body)) {
            return body;
        }

        if (!body.contains("groupAnnouncement")) {
            return body;
        }

        GroupInfoChangeTip tip = JsonUtils.fromJson(body, GroupInfoChangeTip.class);
        if (tip == null) {
            return body;
        }

        String groupAnnouncement = TipMessageFormatter.getGroupAnnouncement(tip);
        if (!TextUtils.isEmpty(groupAnnouncement)) {
            reportItem.setMsgType(MSG_TYPE_GROUP_ANNOUNCEMENT);
            return groupAnnouncement;
        }
        return body;
    }

    /**
     * Copies the body as content only when it is non-empty, so an empty body leaves any earlier
     * content untouched.
     */
    private static void setBeiDouBody(ReportMsgItem reportItem, MessageItem item) {
        if (item == null || reportItem == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.getBody())) {
            reportItem.setContent(item.getBody());
        }
    }

    /**
     * The body is either a NewPipelineMsgContent whose text content holds SmcMapLocationData JSON,
     * or SmcMapLocationData directly. Files are reported for locally sent picture or audio modes,
     * or when the wrapper is MTS. Any other parsed wrapper changes the content type to 37, and if
     * neither parses, only the body remains.
     */
    private static void parseBeiDouFileItem(ReportMsgItem reportItem, MessageItem item) {
        if (item == null || reportItem == null) {
            return;
        }

        if (TextUtils.isEmpty(item.getBody())) {
            return;
        }
        SmcMapLocationData smcMapLocationData = null;
        NewPipelineMsgContent newPipelineMsgContent = JsonUtils.fromJson(item.getBody(),
            NewPipelineMsgContent.class);
        if (newPipelineMsgContent != null && !TextUtils.isEmpty(newPipelineMsgContent.getTextContent())) {
            smcMapLocationData = JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), SmcMapLocationData.class);
        } else {
            // Fallback when there is no wrapper or its text content is empty.
            smcMapLocationData = JsonUtils.fromJson(item.getBody(), SmcMapLocationData.class);
        }

        // 本端通过北斗发送的图片或语音消息，按文件上报
        if (smcMapLocationData != null && smcMapLocationData.isSend()
            && (smcMapLocationData.getSendMode() == SmcContentType.PICTURE_AND_USER_INPUT
            || smcMapLocationData.getSendMode() == SmcContentType.AUDIO_AND_USER_INPUT)) {
            parseCommonFileItem(item, reportItem, true);
        } else if (null != newPipelineMsgContent) {
            if (newPipelineMsgContent.isMts()) {
                parseCommonFileItem(item, reportItem, true);
            } else {
                reportItem.setContentType(37);
            }
        }
    }

    /**
     * 设置取证开关
     *
     * @param activity 基类activity
     */
    public static void setEvidenceFlag(Activity activity) {
        // Only a MessageChatActivity is changed; other activities and null are ignored.
        if (activity instanceof MessageChatActivity) {
            LogUtils.info(TAG, "setEvidenceFlag enter.");
            MessageChatActivity chatActivity = (MessageChatActivity) activity;
            chatActivity.setStartForEvidence(false);
        }
    }

    /**
     * Captures the generic type List<ForwardMessageInfo> for Gson parsing in mergeForward; the
     * private constructor limits creation to the enclosing class.
     */
    public static class ListTypeToken extends TypeToken<List<ForwardMessageInfo>> {
        private ListTypeToken() {
        }
    }
}
