/*
 * Builds the JSON request bodies for complaint reports about accounts, single chats, group chats,
 * BeiDou chats and stories, plus helpers that assemble the report models from a Bundle. The chat
 * report methods turn each ReportMsgItem into a ChatRecord, place the records and model in a
 * ComplainInfo, and hand it to getFileString, which writes it as JSON to a cache file, zips it,
 * Base64-encodes the zip and returns a data URI stored under chatEvidence. The BeiDou path first
 * parses each message body through parseBeiDouMsgBody and its helpers, rewriting the item and chat
 * model in place before serialization. The only shared state is the fixed cache directory, which
 * getFileString creates and removes before it returns.
 */
package com.huawei.himsg.report;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.user.model.ReportChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportGroupChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.caas.messages.aidl.user.model.ReportStoryModel;
import com.huawei.himsg.model.BeiDouComplainInfo;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.smcmodel.SmcReplyMsg;
import com.huawei.himsg.smcmodel.TextContent;
import com.huawei.hwlogsmodel.util.LogZipUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainUtils {

    private static final String TAG = "ComplainUtils";

    /**
     * Private constructor: the class only offers static helpers and is never instantiated.
     */
    private ComplainUtils() {
    }

    /**
     * beiDouChatReport
     *
     * @param entry entry
     * @param requestBody requestBody
     */
    public static void beiDouChatReport(ReportEntry entry, JSONObject requestBody) {
        LogUtils.info(TAG, "beiDouChatReport enter.");
        // With a null entry or body the method returns without touching requestBody; the same
        // guard opens every report method below.
        if (entry == null || requestBody == null) {
            return;
        }
        // A JSONException from any put is only logged, so requestBody keeps whatever keys were
        // added before the failure.
        try {
            requestBody.put("sceneId", "4");
            requestBody.put("subSceneId", "15");
            requestBody.put("deviceId", TelephonyUtil.getDeviceId());
            requestBody.put("businessKey", "BEIDOU_MSG_REPORT");
            // The ComplainInfo is seeded with the local account value read from shared
            // preferences, the same value storyReport uses as the post account.
            ComplainInfo complainInfo = new ComplainInfo(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
            ReportChatModel reportChatModel = entry.getReportChat();
            if (reportChatModel != null) {
                List<ReportMsgItem> messageList = reportChatModel.getMsgList();
                if (messageList != null) {
                    int chatRecordSize = messageList.size();
                    // "record" holds the message count, so an empty list yields 0 and an empty
                    // record list.
                    requestBody.put("record", chatRecordSize);
                    // The BeiDou conversion rewrites each item and reportChatModel in place, which
                    // is why the model is attached to complainInfo only after the records are
                    // built.
                    List<ChatRecord> recordList = getBeiDouChatRecordList(messageList, reportChatModel);
                    complainInfo.setChatRecordList(recordList);
                }
            }
            // Attached even when the model is null, so the evidence file is still produced, just
            // without chat data.
            complainInfo.setReportChatModel(reportChatModel);
            JSONObject additionalContextObj = new JSONObject();
            // getFileString returns "" when the cache directory or text file cannot be created, so
            // chatEvidence may be empty rather than absent.
            String fileString = ComplainUtils.getFileString(complainInfo);
            additionalContextObj.put("chatEvidence", fileString);
            requestBody.put("additionalContext", additionalContextObj);
        } catch (JSONException e) {
            LogUtils.error(TAG, "beiDouChatReport json put failed");
        }
    }

    /**
     * contactAccountReport
     *
     * @param entry entry
     * @param requestBody requestBody
     */
    public static void contactAccountReport(ReportEntry entry, JSONObject requestBody) {
        LogUtils.info(TAG, "enter contactAccountReport");
        if (entry == null || requestBody == null) {
            return;
        }
        // Unlike the chat reports, an account report carries an access token and only the reported
        // account id, and builds no evidence file.
        try {
            requestBody.put("sceneId", "1");
            requestBody.put("subSceneId", "1");
            requestBody.put("deviceId", TelephonyUtil.getDeviceId());
            requestBody.put("accessToken",
                CaasUtil.getAccessToken(AppHolder.getInstance().getContext()));
            JSONObject additionalContextObj = new JSONObject();
            additionalContextObj.put("complaintAccountId", entry.getAccountId());
            requestBody.put("additionalContext", additionalContextObj);
        } catch (JSONException e) {
            LogUtils.error(TAG, "accountReport json put failed");
        }

    }

    /**
     * singleChatReport
     *
     * @param entry entry
     * @param requestBody requestBody
     */
    public static void singleChatReport(ReportEntry entry, JSONObject requestBody) {
        LogUtils.info(TAG, "singleChatReport enter.");
        if (entry == null || requestBody == null) {
            return;
        }

        try {
            requestBody.put("sceneId", "4");
            requestBody.put("subSceneId", "15");
            requestBody.put("deviceId", TelephonyUtil.getDeviceId());
            ComplainInfo complainInfo = new ComplainInfo(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
            ReportChatModel reportChatModel = entry.getReportChat();
            if (reportChatModel != null) {
                List<ReportMsgItem> messageList = reportChatModel.getMsgList();
                if (messageList != null) {
                    int chatRecordSize = messageList.size();
                    requestBody.put("record", chatRecordSize);
                    // Ordinary chats use the plain conversion, which reads the items without
                    // changing them.
                    List<ChatRecord> recordList = getChatRecordList(messageList);
                    complainInfo.setChatRecordList(recordList);
                }
            }
            complainInfo.setReportChatModel(reportChatModel);
            JSONObject additionalContextObj = new JSONObject();
            String fileString = ComplainUtils.getFileString(complainInfo);
            additionalContextObj.put("chatEvidence", fileString);
            requestBody.put("additionalContext", additionalContextObj);
            LogUtils.info(TAG, "groupChatReport end.");
        } catch (JSONException e) {
            LogUtils.error(TAG, "singleChatReport json put failed");
        }
    }

    /**
     * groupChatReport
     *
     * @param entry entry
     * @param requestBody requestBody
     */
    public static void groupChatReport(ReportEntry entry, JSONObject requestBody) {
        LogUtils.info(TAG, "groupChatReport enter.");
        if (entry == null || requestBody == null) {
            return;
        }
        try {
            requestBody.put("sceneId", "4");
            requestBody.put("subSceneId", "13");
            requestBody.put("deviceId", TelephonyUtil.getDeviceId());
            ComplainInfo complainInfo = new ComplainInfo(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
            ReportGroupChatModel reportGroupChatModel = entry.getReportGroupChat();
            // The group model is attached only when present, whereas singleChatReport attaches its
            // model even when null.
            if (reportGroupChatModel != null) {
                List<ReportMsgItem> messageList = reportGroupChatModel.getMsgIdList();
                if (messageList != null) {
                    int chatRecordSize = messageList.size();
                    requestBody.put("record", chatRecordSize);
                    List<ChatRecord> recordList = getChatRecordList(messageList);
                    complainInfo.setChatRecordList(recordList);
                }
                complainInfo.setReportGroupChatModel(reportGroupChatModel);
            }

            JSONObject additionalContextObj = new JSONObject();
            String fileString = ComplainUtils.getFileString(complainInfo);
            additionalContextObj.put("chatEvidence", fileString);
            requestBody.put("additionalContext", additionalContextObj);

        } catch (JSONException e) {
            LogUtils.error(TAG, "groupChatReport json put failed");
        }
    }

    /**
     * Missing Bundle keys are read with "" as the fallback, so the model's reported ids and phone
     * number are never left unset by this helper.
     */
    public static ReportChatModel getReportChatModel(Bundle data, ArrayList<ReportMsgItem> msgList) {
        ReportChatModel reportChatModel = new ReportChatModel();
        reportChatModel.setMsgList(msgList);
        reportChatModel.setReportedAccountId(BundleHelper.getString(data, "account_id", ""));
        reportChatModel.setReportedPhoneNumber(BundleHelper.getString(data, "phone_num", ""));
        reportChatModel.setReportedComId(BundleHelper.getString(data, "com_id", ""));
        return reportChatModel;
    }

    /**
     * The group id falls back to "" when the Bundle lacks it; the message list is stored as given.
     */
    public static ReportGroupChatModel getReportGroupChatModel(Bundle data, ArrayList<ReportMsgItem> chatRecordList) {
        ReportGroupChatModel reportGroupModel = new ReportGroupChatModel();
        reportGroupModel.setGroupId(BundleHelper.getString(data, "global_group_id", ""));
        reportGroupModel.setMsgIdList(chatRecordList);
        return reportGroupModel;
    }

    public static ReportStoryModel getReportStoryModel(Bundle data) {
        ReportStoryModel reportStoryModel = new ReportStoryModel();
        // The group id list is read without a fallback, so whatever BundleHelper returns for a
        // missing key is stored as is.
        ArrayList<String> groupIdList = BundleHelper.getStringArrayList(data, "circle_story_group_id_list");
        reportStoryModel.setGroupIdList(groupIdList);
        reportStoryModel.setReportedAccountId(
            BundleHelper.getString(data, "circle_story_reported_account_id", ""));
        reportStoryModel.setTopicCreateTime(
            BundleHelper.getString(data, "circle_story_topic_create_time", ""));
        reportStoryModel.setTopicId(BundleHelper.getString(data, "circle_story_topic_id", ""));
        return reportStoryModel;
    }

    /**
     * storyReport
     *
     * @param entry entry
     * @param tag tag
     * @param requestBody requestBody
     */
    public static void storyReport(ReportEntry entry, int tag, JSONObject requestBody) {
        LogUtils.info(TAG, "storyReport enter.");
        if (entry == null || requestBody == null) {
            return;
        }
        try {
            requestBody.put("sceneId", "3");
            requestBody.put("subSceneId", "9");
            requestBody.put("deviceId", TelephonyUtil.getDeviceId());
            // The category depends only on tag: tag 2 gives categoryType 1, any other value (for
            // example 0 or 3) gives 2.
            int categoryType = 1;

            if (tag == 2) {
                categoryType = 1;
            } else {
                categoryType = 2;
            }

            ReportStoryModel reportStory = entry.getReportStory();

            // PostDetail bundles the reporter's account, the story model and the category, and is
            // sent as a Gson JSON string under "postURL".
            PostDetail postDetail = new PostDetail();
            postDetail.setAccountId(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
            postDetail.setStoryModel(reportStory);
            postDetail.setCategoryType(categoryType);

            JSONObject additionalContextObj = new JSONObject();
            additionalContextObj.put("postURL", GsonUtils.parseJsonString(postDetail));
            // reportStory is read directly here; the entry must carry a story model for this call.
            additionalContextObj.put("postId", reportStory.getTopicId());
            requestBody.put("additionalContext", additionalContextObj);
        } catch (JSONException e) {
            LogUtils.error(TAG, "storyReport json put failed");
        }
    }

    /**
     * Preserves the input order: the nth message becomes the nth ChatRecord.
     */
    private static List<ChatRecord> getChatRecordList(List<ReportMsgItem> messageList) {
        List<ChatRecord> chatRecordList = new ArrayList<>();
        messageList.forEach(item -> {
            chatRecordList.add(convertToChatRecord(item));
        });
        return chatRecordList;
    }

    /**
     * Each item is passed together with the shared model, so every converted message can overwrite
     * the model's reported phone and account; the last message converted wins.
     */
    private static List<ChatRecord> getBeiDouChatRecordList(List<ReportMsgItem> messageList, ReportChatModel model) {
        List<ChatRecord> chatRecordList = new ArrayList<>();
        messageList.forEach(item -> {
            chatRecordList.add(convertBeiDouToChatRecord(item, model));
        });
        return chatRecordList;
    }

    private static ChatRecord convertToChatRecord(ReportMsgItem item) {
        ChatRecord chatRecord = new ChatRecord();
        // Prefers the reported account id and falls back to the reporter's when it is empty; the
        // chosen id fills both nickname and userId.
        String userId = TextUtils.isEmpty(item.getReportedAccountId()) ? item.getReporterAccountId() : item.getReportedAccountId();
        chatRecord.setNickname(userId);
        chatRecord.setUserId(userId);
        chatRecord.setSenderId(item.getReporterAccountId());
        chatRecord.setReceiverId(item.getReportedAccountId());
        // Numeric millisecond strings become formatted dates; anything unparsable is kept
        // verbatim.
        chatRecord.setMsgSendTime(getTimestamp(item.getCreateTime()));
        chatRecord.setMessageType(1);
        chatRecord.setMsgId(item.getMsgId());
        // Message text is copied only for content type 1; other types leave the record's message
        // unset.
        if (item.getContentType() == 1) {
            chatRecord.setMessage(item.getContent());
        }
        return chatRecord;
    }

    private static ChatRecord convertBeiDouToChatRecord(ReportMsgItem item, ReportChatModel model) {
        BeiDouComplainInfo info = parseBeiDouMsgBody(item);
        if (info == null) {
            LogUtils.error(TAG, "parseBeiDouMsgBody error.");
            // An empty ChatRecord keeps the list length equal to the message count.
            return new ChatRecord();
        }
        ChatRecord chatRecord = new ChatRecord();
        // The reported id here comes from the parsed body, so for sent messages it is the local
        // account set in parseBeiDouMsgBody.
        chatRecord.setNickname(info.getReportedAccountId());
        chatRecord.setUserId(info.getReportedAccountId());
        chatRecord.setSenderId(item.getReporterAccountId());
        chatRecord.setReceiverId(info.getReportedAccountId());
        chatRecord.setMsgSendTime(getTimestamp(item.getCreateTime()));
        chatRecord.setMessageType(1);
        chatRecord.setMsgId(item.getMsgId());
        // Writing back into the item means the serialized message list shows the same reported id
        // as the record.
        item.setReportedAccountId(info.getReportedAccountId());
        if (model != null) {
            model.setReportedPhoneNumber(info.getFromPhone());
            model.setReportedAccountId(info.getReportedAccountId());
        }
        // The original type is captured before the risk branch may overwrite it with 1.
        int contentType = item.getContentType();
        // A risk-controlled message is turned into a fixed text notice, and its media ids are
        // dropped so no media reference is exported.
        if (info.isRiskControl()) {
            item.setContentType(1);
            item.setContent("【当前图片/文字消息暂时被风控，无法正常展示】");
            item.setMediaIdList(null);
        } else {
            // Type 37 and 40 become type 1 and keep their old content unless a parsed message text
            // exists; 43 becomes 4 and 44 becomes 2, both with content cleared. Other types keep
            // their content and type, only logging a warning.
            switch (contentType) {
                case 37:
                case 40:
                    item.setContentType(1);
                    if (!TextUtils.isEmpty(info.getMsgContent())) {
                        item.setContent(info.getMsgContent());
                    }
                    break;
                case 43:
                    item.setContentType(4);
                    item.setContent(null);
                    break;
                case 44:
                    item.setContentType(2);
                    item.setContent(null);
                    break;
                default:
                    LogUtils.warn(TAG, "convert bei dou chatRecord Other type.");
            }
        }
        return chatRecord;
    }

    @Nullable
    private static SmcMapLocationData getSmcMapLocationData(ReportMsgItem item, BeiDouComplainInfo info) {
        SmcMapLocationData data;
        NewPipelineMsgContent msgContent = JsonUtils.fromJson(item.getContent(),
            NewPipelineMsgContent.class);
        if (msgContent != null && !TextUtils.isEmpty(msgContent.getTextContent())) {
            if (item.getContentType() == 40) {
                setBeiDouReplyComplainInfo(item, info, msgContent);
                // Returning null makes parseBeiDouMsgBody skip the location block, so the reply
                // values just written into info are kept and risk control stays unset.
                data = null;
            } else {
                data = JsonUtils.fromJson(msgContent.getTextContent(), SmcMapLocationData.class);
            }
        } else {
            data = JsonUtils.fromJson(item.getContent(), SmcMapLocationData.class);
        }
        return data;
    }

    /**
     * Always returns a non-null info; with a null item or empty content its fields are left at
     * their defaults.
     */
    private static BeiDouComplainInfo parseBeiDouMsgBody(ReportMsgItem item) {
        BeiDouComplainInfo info = new BeiDouComplainInfo();
        if (item == null) {
            return info;
        }
        if (!TextUtils.isEmpty(item.getContent())) {
            SmcMapLocationData data = getSmcMapLocationData(item, info);
            if (data != null) {
                info.setMsgContent(data.getMsgContent());
                info.setReportedAccountId(data.getFromActId());
                info.setFromPhone(data.getFromPhone());
                // Any one of the three security results outside 0 and 3 marks the whole message as
                // risk-controlled.
                if (getRiskControlResult(data.getTextSecResult())
                    || getRiskControlResult(data.getPicSecResult())
                    || getRiskControlResult(data.getVoiSecResult())) {
                    info.setRiskControl(true);
                }
                if (data.isSend()
                    && data.getSendMode() == SmcContentType.PICTURE_AND_USER_INPUT) {
                    data.setCompressBitBytes(null);
                }
                // For messages the local user sent, the reported account and phone are replaced
                // with the local account's own values from shared preferences, overriding
                // fromActId and fromPhone set above.
                if (data.isSend()) {
                    info.setReportedAccountId(
                        SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
                    info.setFromPhone(
                        SharedPreferencesUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
                }
            }
        }
        return info;
    }

    private static void setBeiDouReplyComplainInfo(ReportMsgItem item, BeiDouComplainInfo info,
        NewPipelineMsgContent newPipelineMsgContent) {
        // The reply is nested twice: the wrapper's text content is a TextContent JSON whose
        // content is in turn an SmcReplyMsg JSON.
        TextContent textContent =
            JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), TextContent.class);
        if (textContent != null) {
            SmcReplyMsg smcReplyMsg =
                JsonUtils.fromJson(textContent.getContent(), SmcReplyMsg.class);
            if (smcReplyMsg != null) {
                info.setMsgContent(smcReplyMsg.getTemplateString());
                info.setReportedAccountId(smcReplyMsg.getSenderActId());
                info.setFromPhone(smcReplyMsg.getSenderPhoneNumber());
            }
            // The reporter id is cleared whenever the TextContent parses, even if the inner reply
            // does not, so convertBeiDouToChatRecord then reads a null sender.
            item.setReporterAccountId(null);
        }
    }

    /**
     * Only 0 and 3 count as clean; every other value, such as 1 or -1, returns true.
     */
    private static boolean getRiskControlResult(int result) {
        boolean isRiskControl = false;
        switch (result) {
            case 0:
            case 3:
                break;
            default:
                isRiskControl = true;
                LogUtils.warn(TAG, "RiskControl type is invalid");
                break;
        }
        return isRiskControl;
    }

    /**
     * The text and zip files use fixed names in a fixed cache directory, so each call first
     * deletes what an earlier call left and removes the whole directory before returning.
     */
    private static String getFileString(ComplainInfo complainInfo) {
        String cache = String.valueOf(AppHolder.getInstance().getContext().getCacheDir());
        String complainPath = cache + File.separator + ReportConstants.COMPLAIN_PATH;
        File destDir = new File(complainPath);
        // When the directory neither exists nor can be made, the path is removed and "" is
        // returned, so no evidence is attached.
        if (!destDir.exists() && !destDir.mkdirs()) {
            boolean delete = deleteDir(complainPath);
            LogUtils.error(TAG, "cannot create dir path:" + delete);
            return "";
        }
        String outPutFilePath = complainPath + File.separator + "Complain.txt";
        File outPutFile = new File(outPutFilePath);
        if (outPutFile.exists()) {
            boolean delete = outPutFile.delete();
            LogUtils.info(TAG, "delete dir file:" + delete);
        }

        PrintWriter printWriter = null;
        try {
            // Gson serialization happens before the writer opens; the whole ComplainInfo becomes a
            // single UTF-8 line in Complain.txt.
            String jsonString = GsonUtils.parseJsonString(complainInfo);
            printWriter = new PrintWriter(outPutFile, StandardCharsets.UTF_8.toString());
            printWriter.println(jsonString);
            printWriter.flush();

        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            // A file that cannot be opened, or an unsupported charset name, also yields "" after
            // the directory is cleaned up.
            boolean delete = deleteDir(complainPath);
            LogUtils.error(TAG, "can not generate the text file:" + delete);
            return "";
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
        String outPutZipFilePath = complainPath + File.separator + "Complain.zip";
        File zipFile = new File(outPutZipFilePath);
        if (zipFile.exists()) {
            boolean delete = zipFile.delete();
            LogUtils.info(TAG, "delete dir zip file:" + delete);
        }
        // Only the zip is encoded, so the payload is the compressed JSON, not the raw text.
        LogZipUtil.zipSingleFile(outPutFile, zipFile);
        String base64Result = fileToBase64(zipFile);
        // The directory is removed after encoding, so the Base64 string is the only copy left.
        boolean isDeleteDir = deleteDir(complainPath);
        LogUtils.info(TAG, "delete dir path:" + isDeleteDir);
        return getMimeResult(base64Result);
    }

    /**
     * Null or empty input yields "", covering a failed Base64 step; otherwise "abc" becomes
     * "data:application/zip;base64,abc".
     */
    private static String getMimeResult(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String append = "data:application/zip;base64," + input;
        LogUtils.info(TAG, "getMimeResult success");
        return append;
    }

    /**
     * Reads the file into one buffer sized by its length and encodes it with the standard Base64
     * alphabet; on IOException it returns null, which getMimeResult turns into "".
     */
    private static String fileToBase64(File file) {
        String base64Result = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            in.read(buffer);
            in.close();
            base64Result = Base64.getEncoder().encodeToString(buffer);
        } catch (IOException e) {
            LogUtils.error(TAG, "fileToBase64 IOException.");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "fileToBase64 close IOException.");
                }
            }
        }
        LogUtils.info(TAG, "fileToBase64 success.");
        return base64Result;
    }

    /**
     * Deletes children depth-first so the directory is empty when its own delete runs; a path that
     * does not exist counts as success and returns true.
     */
    private static boolean deleteDir(String fileOrDirPath) {
        File dir = new File(fileOrDirPath);
        if (!dir.exists()) {
            LogUtils.info(TAG, "file not exist.");
            return true;
        }
        if (dir.isDirectory()) {
            for (String innerDir : dir.list()) {
                deleteDir(fileOrDirPath + File.separator + innerDir);
            }
        }
        // Only the top-level delete decides the result; failures on children are ignored.
        return dir.delete();
    }

    /**
     * Parses the string as epoch milliseconds and formats it as yyyy-MM-dd HH:mm:ss in the
     * device's default time zone. A non-numeric value such as "abc" returns unchanged.
     */
    private static String getTimestamp(String timestamp) {
        try {
            long time = Long.parseLong(timestamp);
            Date date = new Date(time);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateFormatted = formatter.format(date);
            return dateFormatted;
        } catch (NumberFormatException e) {
            return timestamp;
        }
    }
}
