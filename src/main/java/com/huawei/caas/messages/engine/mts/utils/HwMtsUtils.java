/*
 * Static helpers for file messages that place local copies of files, find file contents inside
 * nested forwarded messages, check upload progress, and clear paths or delete files that failed.
 * Local copies go into a subdirectory named after the first two characters of the source file's
 * SHA256 signature, which checkSignatureDir creates under the per-user root directory. A file
 * inside a forwarded message is addressed by one packed int: getContentIndex packs an outer, an
 * inner and a file index into 10-bit fields, and getOuterIndex, getInnerIndex and
 * getFileContentIndex unpack them for the lookup methods. The path-collecting, deleting,
 * status-updating and media-search walks recurse into nested forward lists for content types 11
 * and 12, while path clearing recurses only for type 12. Every field is a static final constant,
 * so no state is shared between calls.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.im.model.MtsContentObj;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holder of constants and static methods only; the private constructor below keeps it from being
 * instantiated.
 */
public class HwMtsUtils {
    /**
     * Status code reserved for the case of an empty AES key.
     */
    public static final int ERROR_EMPTY_AESKEY = 998;
    private static final String TAG = "HwMtsUtils";
    public static final String MTS_DOWNLOAD_FILE = "mts_download_file";
    public static final String MTS_DOWNLOAD_FILE_BY_USER = "mts_download_file_by_user";
    public static final String MTS_DELETE_FILE = "mts_delete_file";
    public static final String KEY_MEDIA_ID = "mediaId";
    public static final String KEY_GLOBAL_MESSAGE_ID = "globalMessageId";
    public static final String KEY_MESSAGE_STATUS = "messageStatus";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_MESSAGE_TIME = "messageTime";
    public static final String KEY_MESSAGE_TYPE = "messageType";
    public static final String KEY_PRIORITY = "key_priority";
    public static final String EMPTY_STRING = "";
    public static final int PROCESS_ERROR_STATUS_CODE = -200;    //APK自定义status
    public static final int DEFAULT_STATUS_CODE = -1;
    public static final int SUCCESS_STATUS_CODE = 200;
    /**
     * Starting value and upper bound for a forward retry count.
     */
    public static final int FWD_DEFAULT_RETRY = 0;
    public static final int FWD_RETRY_MAX_TIMES = 3;
    /**
     * The two check modes accepted by checkFileContentStatus. STATUS_UPLOAD_FINISH passes a file
     * whose upload status is any non-zero value, whether it succeeded or not.
     * STATUS_UPLOAD_SUCCESS passes a file only when its success flag is set.
     */
    public static final int STATUS_UPLOAD_FINISH = 2; //已全部上传
    public static final int STATUS_UPLOAD_SUCCESS = 1;
    public static final String KEY_DELETE_TYPE = "key_delete_type";
    public static final String KEY_DELETE_ID = "key_delete_id";
    public static final int DELETE_ONE_MESSAGE = 1;
    public static final int DELETE_WHOLE_THREAD = 2;
    public static final long FILE_SIZE_UNIT = 1024L;
    /**
     * Sentinel returned by getContentIndexByMediaNumInFwd when no file matches. It is negative,
     * while an index packed from in-range fields never is.
     */
    public static final int ERROR_CONTENT_INDEX = -999;
    public static final int STRING_BUILDER_CAPACITY_128 = 128;
    /**
     * Largest value of each packed index field and also the 10-bit mask (binary 1111111111) used
     * to extract a field after shifting.
     */
    public static final int MAX_LAYER_INDEX = 1023;
    private static final String SHARE_FILE_NAME_PREFIX = "share";
    private static final String NAME_SEPARATOR = "_";
    /**
     * Default segment size returned by getFileSegmentSize when no value has been stored. isBigFile
     * counts a file as big only when it is strictly larger than the segment size.
     */
    public static final long DEFAULT_BIG_FILE_THRESHOLD = 33554432L;
    public static final long DEFAULT_MAX_FILE_THRESHOLD = 314572800L;

    /**
     * Request type codes 0 to 6, one for each kind of file request.
     */
    public static final int JEN_UHIMTS_MSG_UPLOADFILE_REQ = 0;
    public static final int JEN_UHIMTS_MSG_NOTIFYFILE_REQ = 1;
    public static final int JEN_UHIMTS_MSG_DOWNLOADFILE_REQ = 2;
    public static final int JEN_UHIMTS_MSG_FORWARDFILE_REQ = 3;
    public static final int JEN_UHIMTS_MSG_DELETEFILE_REQ = 4;
    public static final int JEN_UHIMTS_MSG_CHECK_ALLOW_SEND_REQ = 5;
    public static final int JEN_UHIMTS_MSG_MEDIALOGNOTIFY_REQ = 6;

    //media upload notify type
    public static final int NOTIFY_MEDIA_TYPE_SUCCESS = 1;
    public static final int NOTIFY_MEDIA_TYPE_FAIL = 2;

    //media filetype
    public static final int FILE_NOTIFY_TYPE_UPLOAD = 1;
    /**
     * File-type codes returned by getMediaTypeOfCloud; NOTIFY_FILE_TYPE_OTHER is its fallback for
     * unlisted content types.
     */
    public static final int NOTIFY_FILE_TYPE_OTHER = 6;
    public static final int NOTIFY_FILE_TYPE_AUDIO = 2;
    public static final int NOTIFY_FILE_TYPE_VIDEO = 3;
    public static final int NOTIFY_FILE_TYPE_PICTURE = 4;
    public static final int NOTIFY_FILE_TYPE_FILE = 5;

    // file_length增加28 字节
    public static final int FILE_LENGTH_INCREASE_AFTER_ENCRYPT = 28;

    /**
     * Labels for the index values printed in the log messages of the forward lookup methods.
     */
    private static final String STRING_ARRAY_SIZE = " ArraySize is: ";

    private static final String STRING_FILE_INDEX = " fileContentIndex is: ";

    private static final String STRING_CONTENT_INDEX = " contentIndex is: ";

    private static final String STRING_OUTER_INDEX = " outerIndex is: ";

    private static final String STRING_INNER_INDEX = " innerIndex is: ";

    /**
     * Bit offsets used for packing. outerIndex sits in bits 20-29 and innerIndex in bits 10-19,
     * which leaves bits 0-9 for the file index. Each field therefore spans exactly the 10 bits
     * masked by MAX_LAYER_INDEX.
     */
    public static final int FORWARD_OUTER_LAYER_STEP = 20;
    public static final int FORWARD_INNER_LAYER_STEP = 10;

    public static final long INVALID_ID = -1L;

    public static final long EMPTY_MESSAGE_ID = -1L;

    /**
     * Error codes that isErrorOfConnection classifies as connection failures.
     */
    public static final int MTS_CONNECTION_ERR_CODE_TIMEOUT = 2;

    public static final int MTS_CONNECTION_ERR_CODE_HTTP = 6;

    public static final int MTS_CONNECTION_ERR_CODE_DNS = 7;

    /**
     * Number of leading signature characters used as a storage subdirectory name; for example, a
     * signature starting with "ab" gives the directory "AB".
     */
    private static final int DIR_SIGNATURE_LEN = 2;

    private HwMtsUtils() {

    }

    /**
     * 拷贝文件到应用内路径
     * @param context context
     * @param fileContent fileContent
     * @return 拷贝路径
     */
    public static final String getCopyPath(Context context, MessageFileContent fileContent) {
        // If either argument is missing, the result is the empty string instead of a path, so
        // callers must check for an empty result.
        if (context == null || fileContent == null) {
            Log.e(TAG, "getCopyPath error params is null");
            return EMPTY_STRING;
        } else {
            //获取文件的拷贝路径
            String pathSuffix = FileUtils.getFileSuffix(fileContent.getFilePath());
            // The copy location is keyed on the source content's signature, so copies of identical
            // source bytes land in the same two-character subdirectory. An empty signature, from a
            // missing or non-file source, falls back to the directory "00".
            String sourceFileSignature = getSourceSignature(fileContent);
            String fileDir = checkSignatureDir(context, sourceFileSignature);
            // The new name carries the source file's suffix. If checkSignatureDir returned an
            // empty string, the File here is built from that empty path.
            return FileUtils.getUnduplicateFile(new File(fileDir), pathSuffix);
        }
    }

    /**
     * 根据contentIndex中的outerIndex、innerIndex获取对应的转发消息
     * @param contentIndex contentIndex
     * @param forwardMessageInfoList forwardMessageInfoList
     * @return ForwardMessageInfo
     */
    private static ForwardMessageInfo getForwardMessageInfo(int contentIndex,
                                                            List<ForwardMessageInfo> forwardMessageInfoList) {
        // Decodes the packed index; for example, 1050627 gives outer 1, inner 2 and file 3. The
        // file part is only logged, because this method returns the whole forwarded message.
        int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
        int fileContentIndex = HwMtsUtils.getFileContentIndex(contentIndex);
        Log.d(TAG, "getForwardMessageInfo  contentIndex is: " + contentIndex + STRING_OUTER_INDEX + outerIndex
                + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileContentIndex
                + STRING_ARRAY_SIZE + forwardMessageInfoList.size());
        ForwardMessageInfo message = null;
        try {
            // Any outerIndex other than MAX_LAYER_INDEX selects a top-level entry, and innerIndex
            // then picks from that entry's nested forward list. With MAX_LAYER_INDEX, innerIndex
            // indexes the top-level list directly.
            if (outerIndex != MAX_LAYER_INDEX) { //outerIndex和maxindex相等代表转发的是个单独的消息
                // If outerIndex is past the end of the list, get throws IndexOutOfBoundsException.
                // The catch below handles it and the result stays null.
                List<ForwardMessageInfo> forwardMessageList = forwardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
                Log.d(TAG, "ForwardMessageInfo contentType is: "
                        + forwardMessageInfoList.get(outerIndex).getMsgContentType());
                // A missing nested list, or an innerIndex outside it, gives null rather than an
                // exception.
                if (forwardMessageList == null || innerIndex < 0 || innerIndex >= forwardMessageList.size()) { // innerIndex不在范围内
                    message = null;
                } else {
                    message = forwardMessageList.get(innerIndex);
                }
            } else {
                if (innerIndex < 0 || innerIndex >= forwardMessageInfoList.size()) { // innerIndex不在范围内
                    message = null;
                } else {
                    message = forwardMessageInfoList.get(innerIndex);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An out-of-range access is logged with all decoded indexes and then swallowed, so the
            // method returns null.
            Log.e(TAG, "index if out of bounds. " + " contentIndex is: " + contentIndex
                    + STRING_OUTER_INDEX + outerIndex + STRING_INNER_INDEX + innerIndex
                    + STRING_FILE_INDEX + fileContentIndex + STRING_ARRAY_SIZE + forwardMessageInfoList
                    .size());
        }
        return message;
    }

    /**
     * 根据outerIndex、innerIndex获取总的转发消息的文件内容list
     * @param forwardMessageInfoList forwardMessageInfoList
     * @param outerIndex outerIndex
     * @param innerIndex innerIndex
     * @return forwardMessageInfo
     */
    public static ForwardMessageInfo getForwardMessageInfo(List<ForwardMessageInfo> forwardMessageInfoList,
                                                           int outerIndex, int innerIndex) {
        // Unlike the private overload, this one takes the indexes already decoded and checks the
        // outer bound itself instead of relying on a caught exception.
        if (forwardMessageInfoList == null) {
            Log.e(TAG, "getForwardMessageInfo forwardMessageInfoList is null.");
            return null;
        }
        if (forwardMessageInfoList.size() == 0) {
            Log.e(TAG, "getForwardMessageInfo forwardMessageInfoList's size is 0.");
            return null;
        }
        ForwardMessageInfo message;
        // An outerIndex at or beyond the list size falls into the else branch and is treated like
        // MAX_LAYER_INDEX. Example: with a list of size 3, outer 5 and inner 1, top-level element
        // 1 is returned.
        if (outerIndex != MAX_LAYER_INDEX && outerIndex < forwardMessageInfoList.size()) { //outerIndex和maxindex相等代表转发的是个单独的消息
            List<ForwardMessageInfo> subForwardMessageList = forwardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
            Log.d(TAG, "getForwardMessageInfo ForwardMessageInfo contentType is: "
                    + forwardMessageInfoList.get(outerIndex).getMsgContentType());
            // A negative innerIndex also fails this test and returns null.
            if (subForwardMessageList != null && innerIndex >= 0 && innerIndex < subForwardMessageList.size()) {
                message = subForwardMessageList.get(innerIndex);
            } else {
                Log.e(TAG, "getForwardMessageInfo innerIndex out of bounds of subForwardMessageList.");
                return null;
            }
        } else {
            // Here innerIndex indexes the top-level list; for example, with size 2 an inner index
            // of 2 gives null.
            if (innerIndex >= 0 && innerIndex < forwardMessageInfoList.size()) {
                message = forwardMessageInfoList.get(innerIndex);
            } else {
                Log.e(TAG, "getForwardFileContentInfo innerIndex out of bounds of forwardMessageInfoList.");
                return null;
            }
        }
        return message;
    }

    /**
     * 通过MessageParams检查发送文件状态
     * @param messageParams messageParams
     * @param flag 检查方式 STATUS_UPLOAD_SUCCESS 或 STATUS_UPLOAD_FINISH
     * @param hasFileContent messageParams的FileContent是否为空即文件消息是否需要处理
     * @return ret_bool
     */
    public static boolean checkMsgStatus(MtsMessageParams messageParams, int flag,
                                         boolean hasFileContent) {
        // A null message counts as not finished.
        if (messageParams == null) {
            return false;
        }
        List<MessageFileContent> fileContentList = messageParams.getFileContentList();
        // isSkipNewNoUpload is always passed as false, so files flagged as needing no upload are
        // still checked. The point-to-point flag is taken from the message itself.
        return checkFileContentListStatus(fileContentList, flag, hasFileContent,
                messageParams.isP2PContet(), false);
    }

    /**
     * 检查上传或下载的文件是否都已经完成（包括图片和缩率图）
     * @param fileContentList fileContentList
     * @param flag flag
     * @param hasFileContent hasFileContent
     * @param isP2pChat isP2pChat
     * @param isSkipNewNoUpload isSkipNewNoUpload
     * @return true 文件已经全部上传或下载完成
     */
    public static boolean checkFileContentListStatus(List<MessageFileContent> fileContentList,
                                                     int flag, boolean hasFileContent, boolean isP2pChat, boolean isSkipNewNoUpload) {
        // With no files, the answer depends only on hasFileContent. A message that expects files
        // but has none is not done, and one that expects none is; for example, a null list with
        // hasFileContent false returns true.
        if (fileContentList == null || fileContentList.isEmpty()) {
            return !hasFileContent;
        }

        // The loop stops at the first entry that is not an MtsMessageFileContent or that fails its
        // check. The method returns true only if every entry passes.
        for (MessageFileContent messageFileContent : fileContentList) {

            MtsMessageFileContent mtsMessageFileContent;
            if (messageFileContent instanceof MtsMessageFileContent) {
                mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
            } else {
                Log.e(TAG, "Not mts message file content ERR");
                return false;
            }

            //检查文件下载或上传是否成功
            if (!checkFileContentStatus(mtsMessageFileContent, flag, isP2pChat, isSkipNewNoUpload)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断文件上传下载是否成功
     * @param mtsMessageFileContent mtsMessageFileContent
     * @param flag 检查方式 STATUS_UPLOAD_SUCCESS 或 STATUS_UPLOAD_FINISH
     * @param isP2pChat 是否为点对点消息
     * @param isSkipNewNoUpload 是否跳过无需上传的文件
     * @return ret_bool
     */
    private static boolean checkFileContentStatus(MtsMessageFileContent mtsMessageFileContent,
                                                  int flag, boolean isP2pChat, boolean isSkipNewNoUpload) {
        // When isSkipNewNoUpload is set, a file flagged as needing no upload passes regardless of
        // its status fields.
        if (isSkipNewNoUpload && !mtsMessageFileContent.isNeedUpload()) {
            return true;
        }

        // Any flag other than the two upload modes passes every file.
        switch (flag) {
            case STATUS_UPLOAD_SUCCESS:
                // For point-to-point chats the original file's result is ignored, but the
                // thumbnail check below still applies.
                if (!mtsMessageFileContent.getIsUploadSuccess() && !isP2pChat) {
                    return false;
                }
                // The thumbnail is checked only when a thumb path is set. Example: upload
                // succeeded, thumb path "/x/t.jpg" and thumb not yet succeeded give false.
                if (mtsMessageFileContent.getThumbPath() != null && !mtsMessageFileContent.getIsThumbUploadSuccess()) {
                    return false;
                }
                return true;
            case STATUS_UPLOAD_FINISH:
                // An upload status of 0 is the only value treated as unfinished; any other value
                // counts as finished, whether the upload succeeded or failed.
                if (mtsMessageFileContent.getUploadStatus() == 0 && !isP2pChat) {
                    return false;
                }
                if (mtsMessageFileContent.getThumbPath() != null
                        && mtsMessageFileContent.getThumbUploadStatus() == 0) {
                    return false;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 检查是否为陌生人
     * @param flag 1为陌生人
     * @return 是否为陌生人
     */
    public static boolean checkIsStranger(int flag) {
        // Only the value 1 marks a stranger; every other flag, including 0 and negative values,
        // returns false.
        if (flag == 1) { // 1为陌生人
            Log.i(TAG, "checkIsStranger is stranger");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取存储rootPath + "/" + dir
     * @param context context
     * @param signature signature
     * @return ret_path
     */
    private static String checkSignatureDir(Context context, String signature) {
        String name;
        // Signatures of at most two characters, including null and empty ones, share the directory
        // "00". A longer signature uses its first two characters upper-cased with Locale.ROOT, so
        // the name does not vary with the device locale; for example, "3fa9..." gives "3F".
        if (signature == null || signature.length() <= 2) {
            name = "00";
        } else {
            name = signature.substring(0, DIR_SIGNATURE_LEN).toUpperCase(Locale.ROOT);
        }
        // Without a per-user root directory no path can be built, so the empty string is returned.
        String rootDir = FileUtils.getRootDirWithUserId(context);
        if (TextUtils.isEmpty(rootDir)) {
            Log.w(TAG, "checkSignatureDir appFilePath is empty.");
            return EMPTY_STRING;
        }
        String dirPath = rootDir + File.separator + name;
        File file = new File(dirPath);
        try {
            // On success the canonical form of the new directory is returned. An IOException while
            // resolving that canonical path gives the empty string.
            if (CommonUtils.safeCreateFileDir(dirPath)) {
                return file.getCanonicalPath();
            } else {
                Log.w(TAG, "create SignatureDir error.");
            }
        } catch (IOException e) {
            Log.e(TAG, "get SignatureDir fail.");
            return EMPTY_STRING;
        }
        // Reached only when the directory could not be created; the caller then places its file
        // directly in the root directory.
        return rootDir;

    }

    /**
     * 清除加密文件
     * @param msgParams msgParams
     */
    public static void clearEncryptPath(MtsMessageParams msgParams) {
        if (msgParams == null) {
            return;
        }
        List<MessageFileContent> messageFileContents = msgParams.getFileContentList();
        if (messageFileContents == null) {
            Log.e(TAG, "clearEncryptPath list is null.");
            return;
        }
        // Only MtsMessageFileContent entries carry encrypted paths, and other entries are skipped.
        // Both the encrypted file and the encrypted thumbnail are passed to FileUtils.delete.
        for (MessageFileContent messageFileContent : messageFileContents) {
            if (messageFileContent instanceof MtsMessageFileContent) {
                MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
                FileUtils.delete(mtsMessageFileContent.getEncryptFilePath());
                FileUtils.delete(mtsMessageFileContent.getEncryptThumbPath());
            }
        }
    }

    /**
     * clearForwardMessageFilePath 将转发的文件消息清除文件路径
     * @param fwdMsg fwdMsg
     */
    private static void clearForwardMessageFilePath(ForwardMessageInfo fwdMsg) {
        if (fwdMsg == null) {
            Log.e(TAG, "clearForwardMessageFilePath fwdMsg is null");
            return;
        }
        int contentType = fwdMsg.getMsgContentType();
        // A type 12 entry can hold a single nested message and also a list of nested messages.
        // Both are cleared recursively before the entry's own media is handled.
        if (contentType == 12) { //转发
            clearForwardMessageFilePath(fwdMsg.getForwardMessageInfo());//递归调用自身的方式去处理嵌套的消息内容
            List<ForwardMessageInfo> subForwardMessageList = fwdMsg.getForwardMessageInfoList();
            if (subForwardMessageList != null && !subForwardMessageList.isEmpty()) { //合并转发
                for (ForwardMessageInfo item : subForwardMessageList) {
                    clearForwardMessageFilePath(item); //递归调用自身的方式去处理嵌套的消息内容
                }
            }
        }
        //当前转发内部的可能会有各种文件消息 需要将这些文件消息的路径置空
        if (AdvancedCommonUtils.isMediaContent(contentType, fwdMsg.getTextContent())) {
            // Both the single file content and the file list are cleared, because a media entry
            // may use either one.
            clearMediaContentFilePath(fwdMsg.getFileContent());//文件消息内容文件路径置空
            clearMediaContentListFilePath(fwdMsg.getFileContentList());//文件消息内容文件路径置空(多图(M2)以及其他多文件消息文件路径置空)
            // New-pipeline entries also carry file paths inside their JSON text. The text is
            // replaced only when a rewritten body comes back, so text that is not a pipeline body
            // stays unchanged.
            String newPipeContent = getNewPipeContentWithoutFilePath(contentType, fwdMsg.getTextContent());
            if (!TextUtils.isEmpty(newPipeContent)) {
                fwdMsg.setTextContent(newPipeContent);
            }
        }
    }

    /**
     * clearLocalFilePath 将文件消息清除文件路径
     * @param msgParams msgParams
     */
    public static void clearLocalFilePath(MessageParams msgParams) {
        if (msgParams == null) {
            Log.e(TAG, "clearLocalFilePath msgParams == null");
            return;
        }

        int msgContentType = msgParams.getMsgContentType();
        // For type 12 only the forwarded entries are cleared; the message's own file list, file
        // content and text are left as they are.
        if (msgContentType == 12) {
            List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();
            if (forwardMessageInfoList != null && !forwardMessageInfoList.isEmpty()) {
                for (ForwardMessageInfo fwdMsg : forwardMessageInfoList) {
                    clearForwardMessageFilePath(fwdMsg);
                }
            }
        } else {
            Log.i(TAG, "clearLocalFilePath not fwd");
            //多张图片以及特殊文件消息置空文件路径
            clearMediaContentListFilePath(msgParams.getFileContentList());
            //文件置空路径
            clearMediaContentFilePath(msgParams.getFileContent());
            //newPipeline置空
            String newPipeContent = getNewPipeContentWithoutFilePath(msgContentType, msgParams.getTextContent());
            // getNewPipeContentWithoutFilePath returns null for text that is not a new-pipeline
            // MTS body, and in that case the original text is kept.
            if (!TextUtils.isEmpty(newPipeContent)) {
                msgParams.setTextContent(newPipeContent);
            }
        }
    }

    /**
     * clearMediaContentListFilePath 清除文件消息内容里的文件路径 (多图(M2)以及其他多文件消息)
     * @param msgFileContents msgFileContents
     */
    private static void clearMediaContentListFilePath(List<MessageFileContent> msgFileContents) {
        // Null or empty lists are ignored, and null elements are skipped by
        // clearMediaContentFilePath.
        if (msgFileContents != null && !msgFileContents.isEmpty()) {
            for (MessageFileContent item : msgFileContents) {
                clearMediaContentFilePath(item);
            }
        }
    }

    private static void clearMediaContentFilePath(MessageFileContent msgFileContent) {
        // Both local paths are set to null; the file and thumbnail URLs are not touched here.
        if (msgFileContent != null) {
            msgFileContent.setFilePath(null);
            msgFileContent.setThumbPath(null);
        }
    }

    /**
     * addFileAndThumbPath 将文件及缩略图路径加入list
     * @param msgFileContent msgFileContent
     * @param mediaIds mediaIds
     */
    private static void addFileAndThumbPath(MessageFileContent msgFileContent, List<String> mediaIds) {
        Log.d(TAG, "addFileAndThumbPath");
        if (msgFileContent == null) { //媒体消息数据错误, 仅打印
            Log.e(TAG, "addFileAndThumbPath fileContent is null.");
            return;
        }

        // Despite the list parameter's name, local file and thumbnail paths are collected here.
        // Empty or null paths are left out, so one entry adds zero, one or two items.
        String filePath = msgFileContent.getFilePath();
        String thumbMediaUrl = msgFileContent.getThumbPath();


        if (!TextUtils.isEmpty(filePath)) {
            mediaIds.add(filePath);
        }
        if (!TextUtils.isEmpty(thumbMediaUrl)) {
            mediaIds.add(thumbMediaUrl);
        }
    }

    /**
     * isForwardContent 是否为转发消息类型
     * @param contentType contentType
     * @return ret_bool
     */
    public static boolean isForwardContent(int contentType) {
        // 11 is the single-forward type checked by isIndividialForwardContent, and 12 is the
        // forward type handled by clearLocalFilePath.
        return contentType == 11
                || contentType == 12;
    }

    /**
     * 获取分片文件大小
     * @return segmentFileLength
     */
    public static long getFileSegmentSize(Context context) {
        // The stored value is read as an int and widened to long. The default threshold is cast to
        // int to fit the int preference accessor.
        return SharedPreferencesUtils.getInt(context, "segmentFileLength", (int) DEFAULT_BIG_FILE_THRESHOLD);
    }

    /**
     * 为媒体消息构建 OriginMediaId 和 ThumbMediaId
     * @param content content
     * @param originIdList originIdList
     */
    public static void constructMediaIdEntity(MessageFileContent content, List<MediaIdEntity> originIdList) {

        // If either input is missing, the method only logs and nothing is added.
        if (content == null || originIdList == null) { //媒体消息数据错误, 仅打印
            Log.e(TAG, "constructMediaIdEntity param invalid");
            return;
        }
        Log.d(TAG, "constructMediaIdEntity begin");

        //上传媒体消息组装origin和thumb的mediaId创建一个entity
        String thumbMediaId = content.getThumbUrl();
        if (thumbMediaId == null) {
            Log.d(TAG, "constructMediaIdEntity thumbMediaUrl is null");
        }
        // Example: fileUrl "o1", thumbUrl "t1" and sub-index 0 add one entity with origin "o1" and
        // thumb "t1". Sub-index 2 adds origin "o1" with no thumb. A null fileUrl adds nothing.
        String originMediaId = content.getFileUrl();
        if (originMediaId != null) {
            Log.d(TAG, "constructMediaIdEntity originMediaId " + originMediaId);
            MediaIdEntity mediaIdEntity = new MediaIdEntity();
            // 只有第一个子文件设置缩略图的mediaId
            if (content.getFileSubIndex() == 0) {
                mediaIdEntity.setThumbId(thumbMediaId);
            }
            mediaIdEntity.setOriginId(originMediaId);
            originIdList.add(mediaIdEntity);
        }
    }

    /**
     * 生成转码文件路径
     * @param context context
     * @param filePath 源文件路径
     * @param moduleName 模块目录名
     * @return 转码文件路径
     */
    public static String createTranscodeFilePath(Context context, String filePath, String moduleName) {
        // Each step returns the empty string on failure: missing input, no module directory, a
        // source that is not a regular file, no signature, failed directory creation or an empty
        // file name.
        if (context == null || TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "createTranscodeFilePath context or filePath is null");
            return EMPTY_STRING;
        }
        String rootDir = FileUtils.createModuleDirSafety(context, moduleName);
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "createTranscodeFilePath rootDir is null");
            return EMPTY_STRING;
        }
        File srcFile = new File(filePath);
        if (!srcFile.isFile()) {
            Log.e(TAG, "createTranscodeFilePath srcFile is null");
            return EMPTY_STRING;
        }
        // The source is hashed so that transcoded outputs of identical sources share the same
        // signature subdirectory.
        String signature = EncryptUtil.generateSimpleSignature(srcFile, EncryptUtil.TypeEnum.SHA256);
        if (TextUtils.isEmpty(signature)) {
            Log.e(TAG, "createTranscodeFilePath signature is null");
            return EMPTY_STRING;
        }
        // The two-character prefix is appended to rootDir without a separator, and a separator
        // then ends the directory path. Example: root "/r/t/" and signature "9c41..." give
        // "/r/t/9C/". A signature of two characters or fewer is used as it is, without
        // upper-casing.
        String dirPath = rootDir + (signature.length() > DIR_SIGNATURE_LEN
                ? signature.substring(0, DIR_SIGNATURE_LEN).toUpperCase(Locale.ROOT) : signature) + File.separator;
        if (!CommonUtils.safeCreateFileDir(dirPath)) {
            Log.e(TAG, "createTranscodeFilePath rootDir create fail");
            return EMPTY_STRING;
        }
        // The file name is the current millisecond count joined with the source file's suffix by
        // FileUtils.appendSuffix.
        String fileName = FileUtils.appendSuffix(String.valueOf(System.currentTimeMillis()),
                FileUtils.getFileSuffix(filePath));
        if (TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "createTranscodeFilePath fileName is empty");
            return EMPTY_STRING;
        }
        return dirPath + fileName;
    }

    /**
     * getFileKeyByMsgParams 获取文件的key
     * @param messageKey messageKey
     * @return ret_string
     */
    public static String getFileKeyByMsgParams(MtsMessageParams messageKey) {
        String newKey = null;
        if (messageKey != null) {
            // When a forward or multi-file download user id is present, the key is the global
            // message id, an underscore and that id; for example, "g7" and "u3" give "g7_u3".
            // Otherwise the key is the global message id alone. Null params give null.
            boolean isByUser = messageKey.getFwdOrMultiDownloadByUserId() != null;
            String globalMsgId = messageKey.getGlobalMsgId();
            String mediaId = messageKey.getFwdOrMultiDownloadByUserId();
            Log.d(TAG, "getFileKeyByMsgParams downloadMsgParams globalMsgId " + globalMsgId
                    + " mediaId " + mediaId);
            newKey = isByUser ? globalMsgId + "_" + mediaId : globalMsgId;
        } else {
            Log.d(TAG, "getFileKeyByMsgParams downloadMsgParams is null");
        }
        Log.d(TAG, "getFileKeyByMsgParams filekey " + newKey);
        return newKey;
    }

    /**
     * 根据contentIndex获取转发消息中的文件内容
     * @param contentIndex contentIndex
     * @param fwdMessageInfoList fwdMessageInfoList
     */
    private static MtsMessageFileContent getForwardFileContentInfo(int contentIndex,
                                                                   List<ForwardMessageInfo> fwdMessageInfoList) {
        // This overload decodes the index itself and then calls the public getForwardMessageInfo,
        // which bounds-checks the outer and inner parts.
        int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
        int fileContentIndex = HwMtsUtils.getFileContentIndex(contentIndex);

        Log.d(TAG, "getForwardFileContentInfo  contentIndex is: " + contentIndex + STRING_OUTER_INDEX + outerIndex
                + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileContentIndex + STRING_ARRAY_SIZE
                + fwdMessageInfoList.size());
        MtsMessageFileContent content = null;
        try {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(fwdMessageInfoList, outerIndex, innerIndex);
            // The file part is masked to 10 bits and so is never negative; only its upper bound
            // against the file list is checked.
            if (forwardMessageInfo != null && forwardMessageInfo.getFileContentList() != null
                    && fileContentIndex < forwardMessageInfo.getFileContentList().size()) {
                MessageFileContent fileContent = forwardMessageInfo.getFileContentList().get(fileContentIndex);
                boolean isInstance = fileContent instanceof MtsMessageFileContent;
                Log.d(TAG, "getForwardFileContentInfo isInstance " + isInstance);
                // A plain MessageFileContent is wrapped in a new MtsMessageFileContent, so the
                // caller gets either the Mts type or null.
                content = isInstance ? (MtsMessageFileContent) fileContent : new MtsMessageFileContent(fileContent);
            } else {
                Log.d(TAG, "getForwardFileContentInfo forwardMessageInfo or getFileContentList is null");
            }
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "getForwardFileContentInfo  contentIndex is: " + contentIndex + STRING_OUTER_INDEX
                    + outerIndex + STRING_INNER_INDEX + innerIndex + STRING_FILE_INDEX + fileContentIndex
                    + STRING_ARRAY_SIZE + fwdMessageInfoList.size());
        }
        return content;
    }

    /**
     * 根据contentIndex获取转发消息的文件内容list
     * @param contentIndex contentIndex
     * @param fwdMessageInfoList fwdMessageInfoList
     */
    private static List<MessageFileContent> getForwardFileContentInfoList(int contentIndex,
                                                                 List<ForwardMessageInfo> fwdMessageInfoList) {
        // Goes through the private overload, which catches out-of-range outer indexes. A missing
        // message gives null, not an empty list.
        ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(contentIndex, fwdMessageInfoList);
        if (forwardMessageInfo == null) {
            Log.e(TAG, "forwardMessageInfo is null");
            return null;
        }
        return forwardMessageInfo.getFileContentList();
    }

    /**
     * Returns the file content for a packed index in a forwarded message, or for a plain list
     * position in an ordinary message.
     */
    public static MessageFileContent getFileContentByContentIndex(MtsMessageParams msgParams,
                                                                  int contentIndex) {
        MessageFileContent msgFileContent;
        if (msgParams == null) {
            Log.e(TAG, "getFileContentByContentIndex messageParams == null");
            return null;
        }

        List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();

        //先判断处理的是不是转发消息
        if (forwardMessageInfoList != null) {
            // Whether a forward list is present decides how contentIndex is read: packed for
            // forwards and a plain position otherwise. A forward message never falls back to its
            // own file list.
            msgFileContent = getForwardFileContentInfo(contentIndex, forwardMessageInfoList);
            return msgFileContent;
        }

        //普通消息从文件列表中获取
        if (msgParams.getFileContentList() != null) {
            // Example: with three files, contentIndex 3 gives null and index 2 returns the last
            // file.
            if (msgParams.getFileContentList().size() <= contentIndex) {
                Log.e(TAG, "getFileContentByContentIndex contentIndex out of bounds array");
                return null;
            }

            msgFileContent = msgParams.getFileContentList().get(contentIndex);

            return msgFileContent;
        } else {
            Log.e(TAG, "getFileContentByContentIndex msgFileContent is null");
            return null;
        }
    }

    /**
     * 根据contentIndex获取消息的文件内容list
     * @param contentIndex contentIndex
     * @param msgParams 消息体
     */
    public static List<MessageFileContent> getFileContentListByContentIndex(MessageParams msgParams,
                                                                   int contentIndex) {
        // A null message gives a new empty list, but the other branches can return null, so
        // callers must handle both results.
        if (msgParams == null) {
            Log.e(TAG, "getFileContentListByContentIndex msgParams == null!");
            return new ArrayList<>();
        }

        List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();

        //先判断处理的是不是转发消息
        if (forwardMessageInfoList == null) {
            // For ordinary messages contentIndex is ignored, and the whole file list, which may be
            // null, is returned.
            return msgParams.getFileContentList();
        } else {
            // For forward messages the file list of the entry addressed by the packed index is
            // returned, or null if no entry matches.
            return getForwardFileContentInfoList(contentIndex, forwardMessageInfoList);
        }
    }

    /**
     * 复制文件到应用内路径
     * @param context context
     * @param path 文件全路径
     * @param defaultPath 默认文件路径
     * @return ret_string
     */
    public static final String getCopyPath(Context context, String path, String defaultPath) {
        // No null checks are made here; the signature is taken straight from the path. Whenever
        // FileUtils returns an empty path, defaultPath is returned instead.
        String suffix = FileUtils.getFileSuffix(path);
        String signature = EncryptUtil.generateSimpleSignature(path, EncryptUtil.TypeEnum.SHA256);
        String dir = checkSignatureDir(context, signature);
        String copyPath = FileUtils.getUnduplicateFile(new File(dir), suffix);
        return !TextUtils.isEmpty(copyPath) ? copyPath : defaultPath;
    }

    /**
     * 获取源文件的signature
     * @param fileContent 文件结构
     * @return 源文件signature
     */
    public static final String getSourceSignature(MessageFileContent fileContent) {
        // The path must name an existing regular file. Otherwise the empty string is returned,
        // which checkSignatureDir maps to the directory "00".
        if (fileContent == null || TextUtils.isEmpty(fileContent.getFilePath())) {
            return EMPTY_STRING;
        }
        File file = new File(fileContent.getFilePath());
        if (!file.isFile()) {
            return EMPTY_STRING;
        }
        // For share file types 1 and 2 the signature comes from the share file rather than from
        // the file at filePath, although filePath must still exist as checked above.
        return isValidShareFileType(fileContent.getShareFileType())
                ? EncryptUtil.generateSimpleSignature(fileContent.getShareFile(), EncryptUtil.TypeEnum.SHA256)
                : EncryptUtil.generateSimpleSignature(file, EncryptUtil.TypeEnum.SHA256);
    }

    /**
     * 获取压缩文件不带后缀的全路径
     * @param context context
     * @param fileContent fileContent
     * @return 不带后缀的全路径
     */
    public static String getCompressFullPathNoSuffix(Context context, MessageFileContent fileContent) {
        if (context == null || fileContent == null) {
            return EMPTY_STRING;
        }
        // The result is the signature directory joined with the source name minus its suffix, so
        // the caller adds whatever suffix the compressed output needs.
        String fileName = FileUtils.getFileNameNoSuffix(fileContent.getFilePath());
        // This is the same signature directory that getCopyPath uses, so compressed output sits
        // beside copies of the same source.
        String fileDir = checkSignatureDir(context, getSourceSignature(fileContent));
        return FileUtils.appendPath(fileDir, fileName);
    }

    /**
     * Builds the path "share_" + shareFileType + "_" + current millis + suffix inside the source's
     * signature directory, with the suffix appended verbatim. Example: type 2, millis 5000 and
     * ".png" give "share_2_5000.png". If either input is null, the result is the empty string.
     */
    public static final String getCreatePath(Context context, MessageFileContent fileContent,
            String suffix) {
        if (context == null || fileContent == null) {
            Log.e(TAG, "getCreatePath error params is null.");
            return EMPTY_STRING;
        } else {
            //获取文件的拷贝路径
            String fileName = SHARE_FILE_NAME_PREFIX + NAME_SEPARATOR + fileContent.getShareFileType()
                    + NAME_SEPARATOR + System.currentTimeMillis() + suffix;
            String sourceFileSignature = getSourceSignature(fileContent);
            String fileDir = checkSignatureDir(context, sourceFileSignature);
            return FileUtils.appendPath(fileDir, fileName);
        }
    }

    /* getContentIndex 传入外层、内层、文件对应的序号，得到转为一个数值
     * outerIndex: bit20~bit29代表第几个要发送的消息（0~1023）
     * innerIndex: bit10~bit19代表单个转发中的第几个消息(共0~1023)
     * fileContentIndex: bit0~bit9代表多图中的第几个文件
     * @return: 将各层级的序号合并成的contentIndex*/
    public static int getContentIndex(int outerIndex, int innerIndex, int fileContentIndex)
            throws IndexOutOfBoundsException {
        Log.d(TAG, "GetContentIndex outerIndex=" + outerIndex + " innerIndex=" + innerIndex
                + " contentFileIndex=" + fileContentIndex);
        // Any field above 1023 throws IndexOutOfBoundsException instead of spilling into its
        // neighbour. Example: outer 1, inner 2 and file 3 pack to 1048576 + 2048 + 3 = 1050627.
        // Because the top field ends at bit 29, even outer 1023 stays below the int sign bit.
        if (outerIndex > HwMtsUtils.MAX_LAYER_INDEX || innerIndex > HwMtsUtils.MAX_LAYER_INDEX
                || fileContentIndex > HwMtsUtils.MAX_LAYER_INDEX) {
            throw new IndexOutOfBoundsException();
        }
        //flag的bit20-bit29是outerIndex即第几个Content
        //flag的bit10-bit19是中间转发的第几个消息
        //flag的bit0-bit9是转发中单个消息第几个媒体文件的索引
        int contentIndex = (outerIndex << FORWARD_OUTER_LAYER_STEP)
                | (innerIndex << FORWARD_INNER_LAYER_STEP) | fileContentIndex;
        Log.d(TAG, "getContentIndex = " + contentIndex);
        return contentIndex;
    }

    /**
     * 在转发消息中根据媒体文件的fileUrl查找contentIndex（递归）
     * @param forwardMessageDataList forwardMessageDataList
     * @param outerIndex outerIndex
     * @param mediaNum 媒体文件的fileUrl
     * @return contentIndex, 未找到返回ERROR_CONTENT_INDEX
     */
    public static int getContentIndexByMediaNumInFwd(List<ForwardMessageInfo> forwardMessageDataList,
                                                     int outerIndex, String mediaNum) {
        // A null list or a null mediaNum returns ERROR_CONTENT_INDEX immediately.
        if (forwardMessageDataList == null || mediaNum == null) {
            Log.e(TAG, "getContentIndexByMediaNumInFwd forwardMessageDataList is null");
            return ERROR_CONTENT_INDEX;
        }
        // The search is depth-first and the first match wins: each entry's own files are searched
        // before its nested forward list. A match packs the outerIndex passed in, the entry
        // position i and the file position j. A nested search passes i as its outerIndex.
        int forwardMsgCnt = forwardMessageDataList.size();
        for (int i = 0; i < forwardMsgCnt; i++) {
            ForwardMessageInfo fwdMsg = forwardMessageDataList.get(i);
            if (fwdMsg == null) {
                continue;
            }
            int contentType = fwdMsg.getMsgContentType();
            if (AdvancedCommonUtils.isMediaContent(contentType, fwdMsg.getTextContent())) {
                int fileCnt = fwdMsg.getFileContentList().size();
                for (int j = 0; j < fileCnt; j++) {
                    MessageFileContent msgFileContent = fwdMsg.getFileContentList().get(j);
                    if (msgFileContent == null) {
                        continue;
                    }
                    String fileUrl = msgFileContent.getFileUrl();
                    // Files are matched on their remote fileUrl, not on a local path; a null URL
                    // never matches.
                    if (fileUrl != null && fileUrl.equals(mediaNum)) {
                        Log.d(TAG, "getContentIndexByMediaNumInFwd mediaNum " + mediaNum);
                        try {
                            return getContentIndex(outerIndex, i, j);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "NumberFormatException");
                        }
                    }
                }
            }
            if (isForwardContent(contentType)) {
                // A nested hit is returned immediately, and a miss continues with the next entry
                // at this level.
                int contentIndex = getContentIndexByMediaNumInFwd(fwdMsg.getForwardMessageInfoList(), i, mediaNum);
                if (contentIndex != ERROR_CONTENT_INDEX) {
                    return contentIndex;
                }
            }
        }
        Log.e(TAG, "getContentIndexByMediaNumInFwd forwardMessageDataList is null");
        // Reached when no entry at this level or below has a matching fileUrl.
        return ERROR_CONTENT_INDEX;
    }

    /**
     * 计算转发的outer index
     * @param contentIndex contentIndex
     * @return outerIndex
     */
    public static int getOuterIndex(int contentIndex) {
        Log.d(TAG, "getOuterIndex = " + contentIndex);
        // Shift binds tighter than &, so this evaluates (contentIndex >> 20) & 1023; for example,
        // 1050627 gives 1.
        return contentIndex >> FORWARD_OUTER_LAYER_STEP & MAX_LAYER_INDEX;
    }

    /**
     * 计算转发的inner index
     * @param contentIndex contentIndex
     * @return innerIndex
     */
    public static int getInnerIndex(int contentIndex) {

        // Example: 1050627 >> 10 is 1026, and masking with 1023 leaves 2.
        int innerIndex = contentIndex >> FORWARD_INNER_LAYER_STEP & MAX_LAYER_INDEX;
        Log.d(TAG, "getInnerIndex = " + innerIndex);
        return innerIndex;
    }

    /**
     * 计算转发的文件 index
     * @param contentIndex contentIndex
     * @return fileContentIndex
     */
    public static int getFileContentIndex(int contentIndex) {
        // Example: 1050627 & 1023 is 3.
        int fileContentIndex = contentIndex & MAX_LAYER_INDEX;
        Log.d(TAG, "getFileContentIndex = " + fileContentIndex);
        return fileContentIndex;
    }

    /**
     * isFileContentHasThumb 播放文件类型是否有缩略图
     * @param contentType contentType
     * @return ret_bool
     */
    public static boolean isFileContentHasThumb(int contentType) {
        // True for multi-picture types 21 and 33, video types 3 and 31, and type 4.
        return isMultiPicContent(contentType) || isVideoContent(contentType)
                || contentType == 4;
    }

    /**
     * 判断是否是multi-pic
     * @param contentType contentType
     * @return ret_bool
     */
    public static boolean isMultiPicContent(int contentType) {
        return contentType == 21
                || contentType == 33;
    }

    /**
     * A null context gives false; otherwise the answer comes from FinterfaceHdrUtil.
     */
    public static boolean isTranscodeSupported(Context context) {
        if (context == null) {
            Log.e(TAG, "isTranscodeSupported context is null");
            return false;
        }
        return FinterfaceHdrUtil.isTranscodeSupported(context);
    }

    public static boolean isGetThumbnailSupported(Context context) {
        if (context == null) {
            Log.e(TAG, "isGetThumbnailSupported context is null");
            return false;
        }
        return FinterfaceHdrUtil.isGetThumbnailSupported(context);
    }

    /**
     * 判断是否可以忽略压缩或获取缩略图
     * @param isExistThumbPath 为"1"时可以忽略
     * @return ret_bool
     */
    public static boolean canIgnoreCompressOrGetThumbnail(String isExistThumbPath) {
        // Calling equals on the literal keeps a null argument from throwing; only the exact string
        // "1" returns true.
        return "1".equals(isExistThumbPath);
    }

    /**
     * 判断是否可以忽略拷贝
     * @param isExistCompressFile 为"1"时可以忽略
     * @return ret_bool
     */
    public static boolean canIgnoreCopy(String isExistCompressFile) {
        // As above, only the exact string "1" returns true, and null gives false.
        return "1".equals(isExistCompressFile);
    }

    /**
     * 判断文件类型是否需要压缩或者获取缩略图
     * @param fileType fileType
     * @return ret_bool
     */
    public static boolean isFileContentNeedCompressOrGetThumbnail(int fileType) {
        // Types 3, 4, 6, 21, 26, 28, 31, 33 and 35 return true.
        return isMultiPicContent(fileType) || isVideoContent(fileType)
                || fileType == 4
                || fileType == 6
                || fileType == 26
                || fileType == 28
                || fileType == 35;
    }

    /**
     * Share file types 1 and 2 make getSourceSignature sign the share file instead of the file at
     * filePath.
     */
    public static boolean isValidShareFileType(int shareFileType) {
        return shareFileType == 1 || shareFileType == 2;
    }

    /**
     * 判断是否是video
     * @param contentType contentType
     * @return ret_bool
     */
    public static boolean isVideoContent(int contentType) {
        return contentType == 3
                || contentType == 31;
    }

    /**
     * Maps a content type to a file-type code, and unlisted types keep the default. Examples: 13
     * gives NOTIFY_FILE_TYPE_FILE (5), 21 gives NOTIFY_FILE_TYPE_PICTURE (4), and 99 gives
     * NOTIFY_FILE_TYPE_OTHER (6).
     */
    public static int getMediaTypeOfCloud(int ctype) {
        int fileType = NOTIFY_FILE_TYPE_OTHER;
        switch (ctype) {
            case 2:
                fileType = NOTIFY_FILE_TYPE_AUDIO;
                break;
            case 3:
                fileType = NOTIFY_FILE_TYPE_VIDEO;
                break;
            case 5:
            case 13:
                fileType = NOTIFY_FILE_TYPE_FILE;
                break;
            case 4:
            case 6:
            case 7:
            case 15:
            case 16:
            case 17:
            case 18:
            case 21:
            case 23:
            case 26:
                fileType = NOTIFY_FILE_TYPE_PICTURE;
                break;
            default:
                break;
        }
        return fileType;
    }

    /**
     * 判断是否是需要自动下载的文件类型
     * @param fileType 文件类型
     * @return 是否是需要自动下载的文件类型
     */
    public static boolean isAutoDownloadFileType(int fileType) {
        // Types 2, 6, 7, 13, 15 to 18, 23, 36, 38, 41, 43 and 44 are auto-download types.
        // needDownloadOriginal and needToStartOrCancelTimer both consult this list.
        switch (fileType) {
            case 2:
            case 6:
            case 7:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 36:
            case 38:
            case 41:
            case 43:
            case 44:
                Log.d(TAG, "isAutoDownloadFileType auto file true");
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断大文件
     * @param context  context
     * @param filePath  文件路径
     * @return 是否是大文件
     */
    public static boolean isBigFile(Context context, String filePath) {
        long fileLength = FileUtils.getFileSize(filePath);
        // The comparison uses the stored segment size, so changing the "segmentFileLength"
        // preference changes which files count as big.
        long segmentFileSize = getFileSegmentSize(context);
        Log.d(TAG, "isBigFile fileSize = " + fileLength
                + ", segmentFileSize is " + segmentFileSize);

        // A file exactly at the segment size is not big; only strictly larger files are.
        if (fileLength > segmentFileSize) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCuvaHDRVideo(Context context, Uri inputUri) {
        if (context == null || inputUri == null) {
            Log.e(TAG, "isCuvaHDRVideo context is null or inputUri is null");
            return false;
        }
        // Both checks must pass. The video is inspected only when the device reports support,
        // because && stops at the first false.
        return FinterfaceHdrUtil.isQueryCuvaHDRSupported(context) && FinterfaceHdrUtil.isCuvaHDRVideo(context, inputUri);
    }

    /**
     * 判断是否需要下载原文件
     * @param isBigFile 是否是大文件
     * @param fileType 文件类型
     * @param fileStatus 文件状态
     * @return 是否需要下载原文件
     */
    public static boolean needDownloadOriginal(boolean isBigFile, int fileType, FileStatus fileStatus) {
        // A file inserted locally without having been downloaded always needs its original,
        // whatever its size or type.
        if (fileStatus == FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD) {
            return true;
        }
        // Example: a small type 2 file returns false, while a small type 5 file, or any big file,
        // returns true.
        if (!isBigFile && isAutoDownloadFileType(fileType)) {
            Log.d(TAG, "needDownloadOriginal not isBigFile not auto-download");
            return false;
        }
        Log.d(TAG, "needDownloadOriginal true");
        return true;
    }

    /**
     * 判断是否需要启动或取消定时器
     * @param msgParams msgParams
     * @return ret_bool
     */
    public static boolean needToStartOrCancelTimer(MtsMessageParams msgParams) {
        if (msgParams == null) {
            Log.e(TAG, "needToStartOrCancelTimer error msgParams is null.");
            return false;
        }
        // Point-to-point messages never need the timer. Otherwise it is needed only for downloads
        // the user did not start whose content type is not an auto-download type; for example,
        // type 5 gives true and type 2 gives false.
        if (msgParams.isP2PContet()) {
            return false;
        }
        return !msgParams.getIsDownloadByUser() && !isAutoDownloadFileType(msgParams.getMsgContentType());
    }

    /**
     * 删除文件通过传入的绝对路径
     * @param path FilePath
     */
    private static void deleteFileByPath(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                final File deleteFile = new File(path);
                // A SecurityException from the deletion is logged and swallowed. The deletion
                // result is logged at error level even when it succeeds.
                boolean deleteRet = FileUtils.safetyDelete(deleteFile);
                Log.e(TAG, "deleteFileByPath Files, delete ret: " + deleteRet);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "deleteFileByPath, delete file error, SecurityException");
        }
    }

    /**
     * 根据消息的params批量删除文件
     */
    public static void deleteFilesByMsgParams(MtsMessageParams messageParams) {
        if (messageParams == null) {
            Log.d(TAG, "deleteFilesByMsgParams msgParams is null");
            return;
        }
        // Whether a forward list is present decides which collector runs; for a forward message,
        // the message's own file list is not collected.
        boolean isFwd = messageParams.getForwardMessageInfoList() != null;
        List<String> paths = new ArrayList<>();
        // Paths are collected first and then deleted one by one through deleteFileByPath, which
        // ignores empty paths.
        if (isFwd) {
            //组装转发消息体的所有文件路径
            getFwdMsgFilePaths(messageParams.getForwardMessageInfoList(), paths);
        } else {
            //组装普通消息体的所有文件路径
            getNormalMsgFilePaths(messageParams, paths);
        }
        // 执行文件删除
        for (String item : paths) {
            // Paths are logged through MoreStrings.toSafeString rather than printed raw.
            Log.d(TAG, "deleteFilesByMsgParams path " + MoreStrings.toSafeString(item));
            deleteFileByPath(item);
        }
    }

    private static void getNormalMsgFilePaths(MtsMessageParams msgParam, List<String> mediaList) {
        //获取普通消息体 将文件及thumb路径保存
        Log.d(TAG, "getSmallMsgFilePaths");
        // Only the file list is read; the single file content is not collected here.
        List<MessageFileContent> messageFileContents = msgParam.getFileContentList();
        if (messageFileContents == null) {
            Log.d(TAG, "getSmallMsgFilePaths fileContent is null");
            return;
        }
        for (MessageFileContent msgFileContent : messageFileContents) {
            addFileAndThumbPath(msgFileContent, mediaList);
        }
        Log.d(TAG, "getSmallMsgFilePaths size" + mediaList.size());
    }

    private static void getFwdMsgFilePaths(List<ForwardMessageInfo> forwardMessageInfoList, List<String> fileUrlList) {
        //获取转发消息体文件及thumb的路径
        Log.d(TAG, "getFwdMsgFilePaths begin");
        // Null entries are skipped with a log, and the rest add their paths to the shared output
        // list.
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            if (forwardMessageInfo == null) {
                Log.e(TAG, "getFwdMsgFilePaths forwardMessageInfo null");
                continue;
            }
            int msgContentType = forwardMessageInfo.getMsgContentType();
            // A media item without a file list contributes no paths.
            if (AdvancedCommonUtils.isMediaContent(msgContentType, forwardMessageInfo.getTextContent())) { // 只有文件消息有文件路径
                int size = forwardMessageInfo.getFileContentList() == null
                        ? 0 : forwardMessageInfo.getFileContentList().size();
                Log.d(TAG, "getFwdMsgFilePaths getForwardDownloadMediaIdList size " + size);
                for (int i = 0; i < size; i++) {
                    MessageFileContent mtsMessageFileContent =
                            forwardMessageInfo.getFileContentList().get(i);
                    addFileAndThumbPath(mtsMessageFileContent, fileUrlList);
                    Log.d(TAG, "getFwdMsgFilePaths mtsMessageFileContent");
                }
            }

            // Nested lists of both forward types are walked with the same output list, so paths
            // from every depth accumulate in one list in depth-first order.
            if (HwMtsUtils.isForwardContent(msgContentType)
                    && forwardMessageInfo.getForwardMessageInfoList() != null) { //转发消息, 递归
                Log.d(TAG, "getFwdMsgFilePaths list of list");
                getFwdMsgFilePaths(forwardMessageInfo.getForwardMessageInfoList(), fileUrlList);
            }
        }
        Log.d(TAG, "getFwdMsgFilePaths  " + fileUrlList.size());
    }

    /**
     * 是否为单条转发消息类型
     * @param contentType item ForwardMessageInfo 的 contentType
     * @return 是否为单条转发消息
     */
    public static boolean isIndividialForwardContent(int contentType) {
        return contentType == 11;
    }

    /**
     * 获取账号ID
     * @return 账号ID
     */
    public static String getAccountId() {
        // A null or empty stored id is returned as the empty string, so callers never get null.
        String accountId = SharedPreferencesUtils.getAccountId();
        if (TextUtils.isEmpty(accountId)) {
            Log.e(TAG, "Fail to get accountid from sp.");
            accountId = EMPTY_STRING;
        }
        return accountId;
    }

    /**
     * 删除普通上传失败所有需要删除的文件
     */
    public static void deleteAllNormalFailureFiles(MtsMessageParams msgParams, Context context) {
        if (msgParams == null || context == null) {
            Log.e(TAG, "deleteAllNormalFailureFiles error params is null.");
            return;
        }

        // A message with no file list falls back to its single file content.
        List<MessageFileContent> messageFileContents = msgParams.getFileContentList();
        // If that single file content is also null, the null check in the loop skips it.
        if (messageFileContents == null) {
            messageFileContents = new ArrayList<>();
            messageFileContents.add(msgParams.getFileContent());
        }

        for (MessageFileContent messageFileContent : messageFileContents) {
            if (messageFileContent == null) {
                continue;
            }
            String filePath = messageFileContent.getFilePath();
            int fileTransferStatus = messageFileContent.getFileTransferStatus();
            // Only statuses 64 and 16 count as failed uploads here; files with any other status
            // are kept.
            boolean isUploadFailed = fileTransferStatus == 64 ||
                    fileTransferStatus == 16;

            if (TextUtils.isEmpty(filePath) || !isUploadFailed) {
                continue;
            }
            File fileDir = new File(filePath);
            // FileUtils.deleteRecursive is given the path, which may name a file or a directory.
            // Unlike the forward variant, existence is not checked first.
            FileUtils.deleteRecursive(context, fileDir);
        }
    }

    /**
     * 更新所有文件的传输状态
     */
    public static void updateAllFileNormalContentStatus(MtsMessageParams msgParams, int fileStatus) {
        if (msgParams == null) {
            Log.e(TAG, "updateAllFileNormalContentStatus error msgParams is null.");
            return;
        }

        List<MessageFileContent> messageFileContents = msgParams.getFileContentList();
        if (messageFileContents != null) {
            for (MessageFileContent messageFileContent : messageFileContents) {
                if (messageFileContent == null) {
                    continue;
                }
                // Statuses 0 and -1 are left untouched, and every other status is overwritten with
                // fileStatus. Example: statuses [0, 32, -1] with fileStatus 64 become [0, 64, -1].
                boolean checkNoNeedToUpdate = messageFileContent.getFileTransferStatus() == 0 ||
                        messageFileContent.getFileTransferStatus() == -1;
                if (checkNoNeedToUpdate) {
                    continue;
                }
                messageFileContent.setFileTransferStatus(fileStatus);
            }
        } else {
            // When there is no file list, the single file content follows the same rule.
            MessageFileContent fileContent = msgParams.getFileContent();
            if (fileContent == null) {
                return;
            }
            boolean checkNoNeedToUpdate = fileContent.getFileTransferStatus() == 0 ||
                    fileContent.getFileTransferStatus() == -1;
            if (checkNoNeedToUpdate) {
                return;
            }
            fileContent.setFileTransferStatus(fileStatus);
        }
    }

    /**
     * 删除转发上传失败所有需要删除的文件
     */
    public static void deleteAllFwdFailureFiles(List<ForwardMessageInfo> forwardMessageDataList, Context context) {
        // A null list ends that branch quietly after logging. This includes the missing nested
        // list of a forward entry reached by recursion.
        if (forwardMessageDataList == null) {
            Log.e(TAG, "deleteAllFwdFailureFiles forwardMessageDataList is null");
            return;
        }
        int forwardMsgCnt = forwardMessageDataList.size();
        for (int i = 0; i < forwardMsgCnt; i++) {
            ForwardMessageInfo fwdMsg = forwardMessageDataList.get(i);
            if (fwdMsg == null) {
                continue;
            }
            int contentType = fwdMsg.getMsgContentType();
            // Only media entries have files. Their failed uploads (status 64 or 16) that have a
            // path are deleted if the path exists.
            boolean isCheckValid = AdvancedCommonUtils
                    .isMediaContent(contentType, fwdMsg.getTextContent());
            if (isCheckValid) {
                // A null file list is treated as empty, as in the status-update method below.
                int fileCnt = 0;
                if (fwdMsg.getFileContentList() != null) {
                    fileCnt = fwdMsg.getFileContentList().size();
                }
                for (int j = 0; j < fileCnt; j++) {
                    MessageFileContent msgFileContent = fwdMsg.getFileContentList().get(j);
                    if (msgFileContent == null) {
                        continue;
                    }
                    String filePath = msgFileContent.getFilePath();
                    int fileTransferStatus = msgFileContent.getFileTransferStatus();
                    boolean isUploadFailed = fileTransferStatus == 64 ||
                            fileTransferStatus == 16;

                    if (TextUtils.isEmpty(filePath) || !isUploadFailed) {
                        continue;
                    }
                    File fileDir = new File(filePath);
                    if (fileDir.exists()) {
                        FileUtils.deleteRecursive(context, fileDir);
                    }
                }
            }
            // Entries of type 11 or 12 recurse into their nested list after their own files are
            // handled.
            if (isForwardContent(contentType)) {
                deleteAllFwdFailureFiles(fwdMsg.getForwardMessageInfoList(), context);
            }
        }
        Log.i(TAG, "deleteAllFwdFailureFiles finish");
    }

    /**
     * 更新转发消息中所有文件的传输状态
     */
    public static void updateAllFileFwdContentStatus(List<ForwardMessageInfo> forwardMessageDataList, int fileStatus) {
        // Same null handling and recursion as deleteAllFwdFailureFiles, but statuses are set
        // instead of files being deleted.
        if (forwardMessageDataList == null) {
            Log.e(TAG, "setAllFileFwdContentFailure forwardMessageDataList is null");
            return;
        }

        int forwardMsgCnt = forwardMessageDataList.size();
        for (int i = 0; i < forwardMsgCnt; i++) {
            ForwardMessageInfo fwdMsg = forwardMessageDataList.get(i);
            if (fwdMsg == null) {
                continue;
            }
            int contentType = fwdMsg.getMsgContentType();
            boolean isCheckValid = AdvancedCommonUtils
                    .isMediaContent(contentType, fwdMsg.getTextContent());
            if (isCheckValid) {
                int fileCnt = 0;
                if (fwdMsg.getFileContentList() != null) {
                    fileCnt = fwdMsg.getFileContentList().size();
                }
                for (int j = 0; j < fileCnt; j++) {
                    MessageFileContent msgFileContent = fwdMsg.getFileContentList().get(j);
                    if (msgFileContent == null) {
                        continue;
                    }
                    // Same skip rule as updateAllFileNormalContentStatus: 0 and -1 are kept, and
                    // every other status becomes fileStatus.
                    boolean checkNoNeedToUpdate = msgFileContent.getFileTransferStatus() == 0 ||
                            msgFileContent.getFileTransferStatus() == -1;
                    if (checkNoNeedToUpdate) {
                        continue;
                    }
                    msgFileContent.setFileTransferStatus(fileStatus);
                    Log.i(TAG, "updateAllFileFwdContentStatus checkNoNeedToDownload fileStatus " + fileStatus);
                }
            }
            if (isForwardContent(contentType)) {
                updateAllFileFwdContentStatus(fwdMsg.getForwardMessageInfoList(), fileStatus);
            }
        }
    }

    /**
     * @return true 错误代码属于连接错误
     */
    public static boolean isErrorOfConnection(int errorCode) {
        // Timeout (2), HTTP (6) and DNS (7) errors are connection errors; any other code,
        // including 0, is not.
        if (errorCode == MTS_CONNECTION_ERR_CODE_TIMEOUT
                || errorCode == MTS_CONNECTION_ERR_CODE_HTTP
                || errorCode == MTS_CONNECTION_ERR_CODE_DNS) {
            return true;
        }
        return false;
    }

    /**
     * 解析返回值
     * @param httpResponse httpResponse
     * @return HwMstResponse<FileResponseEntity>
     */
    public static HwMstResponse<FileResponseEntity> parseResponse(String httpResponse) {
        HwMstResponse<FileResponseEntity> result = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument FileResponseEntity at
            // runtime, so Gson can fill the response's type-parameterized fields.
            Type type = new TypeToken<HwMstResponse<FileResponseEntity>>() { }.getType();
            // Malformed JSON is logged and gives null, so callers must check for null as well as
            // for a missing entity.
            result = gson.fromJson(httpResponse, type);
        } catch (JsonSyntaxException je) {
            Log.e(TAG, "Exception happenning when parse response.");
        }
        return result;
    }

    /**
     * Acknowledges that message msgId has been inserted into the database by calling
     * notifyMsgInsertDb on the service obtained from HwMtsManager.
     */
    public static void sendAckToSimpleLayer(long msgId) {
        // Non-positive ids, including INVALID_ID (-1), are ignored.
        if (msgId <= 0) {
            return;
        }
        try {
            ICaasMtsService service = HwMtsManager.getMtsService();
            if (service != null) {
                // A missing service is only logged, and a RemoteException from this call is logged
                // and not rethrown, so the acknowledgement is best effort.
                service.notifyMsgInsertDb(msgId);
            } else {
                Log.e(TAG, "Fail to notifyMsgInsertDb MTS mService is null.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Fail to notifyMsgInsertDb MTS message e " + e.getMessage());
        }
    }

    /**
     * Replaces the file list inside a new-pipeline JSON body and returns the body serialized
     * again. Returns null when the body does not parse, is not an MTS body or lacks its MTS
     * object.
     */
    public static String getBodyAfterUpdateFileContentList(String msgBody, List<MessageFileContent> fileContents) {
        NewPipelineMsgContent contentObj = GsonUtils.parseObject(msgBody, NewPipelineMsgContent.class);
        if (contentObj == null || !contentObj.isMts()) {
            return null;
        }
        MtsContentObj mtsObj = contentObj.getMtsContentObj();
        if (mtsObj == null) {
            return null;
        }
        // The updated object is set back with setNewContentTypeObj before serializing, so the
        // returned JSON carries the new list.
        mtsObj.setFileContentList(fileContents);
        contentObj.setNewContentTypeObj(mtsObj);
        return GsonUtils.parseJsonString(contentObj);
    }

    public static boolean isSplitMedia(MessageParams msgParams, int contentIndex) {
        if (msgParams == null) {
            Log.e(TAG, "isSplitMedia msgParams == null!");
            return false;
        }

        // Ordinary messages report their own split flag. Forward messages decode contentIndex and
        // report the flag of the addressed forwarded entry, or false if it cannot be found.
        List<ForwardMessageInfo> forwardMessageInfoList = msgParams.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return msgParams.isSplitMedia();
        } else {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(contentIndex,
                    forwardMessageInfoList);
            if (forwardMessageInfo != null && forwardMessageInfo.isSplitMedia()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the body with every path in its file list cleared. Returns null when the text is not
     * a new-pipeline body, fails to parse, is not MTS or lacks the MTS object; clearLocalFilePath
     * keeps the original text in that case.
     */
    private static String getNewPipeContentWithoutFilePath(int contentType, String textContent) {
        if (AdvancedCommonUtils.isNewMtsPipelineMsgContentType(contentType, textContent)) {
            NewPipelineMsgContent newPipObj = GsonUtils.parseObject(textContent,
                    NewPipelineMsgContent.class);
            if (newPipObj == null || !newPipObj.isMts()) {
                Log.e(TAG, "clearNewPipeFilePath newPipObj is null or is not mts");
                return null;
            }
            // 清除newPipeline中fileContentList的文件路径
            MtsContentObj mtsContentObj = newPipObj.getMtsContentObj();
            if (mtsContentObj == null) {
                Log.e(TAG, "clearNewPipeFilePath mtsContentObj is null");
                return null;
            }
            // clearMediaContentListFilePath ignores a null or empty list, so such a body is still
            // serialized again and returned.
            HwMtsUtils.clearMediaContentListFilePath(mtsContentObj.getFileContentList());
            newPipObj.setNewContentTypeObj(mtsContentObj);
            return GsonUtils.parseJsonString(newPipObj);
        }
        return null;
    }

}
