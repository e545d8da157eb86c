/*
 * Prepares forwarded messages' media for a cloud forward request and reports the outcome through a
 * ForwardMtsCallback. run first walks the forward message tree. It replaces each file list with
 * entries whose files are copied beside the source, each with its own AES key and an encrypted
 * twin. It then builds one input-file entity per uploadable file, with SHA-256 hashes of the plain
 * and encrypted content, numbered by a running index shared across nested forwards.
 * mFileContentMap maps each such index to its file content and goes to the response callback with
 * the request. The callback must be set before run, or results are only logged; the static
 * media-id builder walks the same tree with the same filter.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.common.ForwardFileEntity;
import com.huawei.caas.messages.rcsmts.common.ForwardInputFileInfoEntity;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.ResourceCopy;
import com.huawei.caas.messages.rcsmts.utils.ResoureceSplit;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.caas.messages.rcsutil.EncryptUtil;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.MediaIdEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * MtsForwardTask class
 */
public class MtsForwardTask implements Runnable {
    /**
     * Position of the whole big file in a message's file list; its segments occupy positions 1
     * onward. constructForwardFileEntity also uses this value, 0, as the starting running index.
     */
    private static final int ORIGINAL_INDEX_OF_BIG_FILE = 0;
    /**
     * Only getThumbData compares against this; a thumb path equal to it yields an empty entity
     * rather than a hashed one.
     */
    private static final String STRING_DEFAULT = "";
    private static final String TAG = "MtsForwardTask";
    private Context mContext;
    private HwRcsMtsApi.MtsMessageParams mMtsMsgParams;
    /**
     * When left null, every outcome of run is logged and dropped.
     */
    private ForwardMtsCallback mProcessCallback;
    /**
     * Created once in the constructor and passed by reference to the response callback, so entries
     * put by constructInputFileInfoEntity during run are the ones the callback hands on.
     */
    private Map<Integer, HwRcsMtsApi.MtsMessageFileContent> mFileContentMap = null;

    /**
     * ForwardMtsCallback interface
     */
    public interface ForwardMtsCallback {
        /**
         * Request cloud param success
         *
         * @param statusCode status code
         * @param response HwRcsMtsResponse
         * @param params MtsMessageParams
         * @param fileContentMap fileContentMap
         */
        void onRequestCloudParamSuccess(int statusCode, HwRcsMtsResponse<FileResponseEntity> response,
                HwRcsMtsApi.MtsMessageParams params, Map<Integer, HwRcsMtsApi.MtsMessageFileContent> fileContentMap);

        /**
         * Request cloud param fail
         *
         * @param statusCode status code
         * @param params MtsMessageParams
         */
        void onRequestCloudParamFail(int statusCode, HwRcsMtsApi.MtsMessageParams params);

        /**
         * Do nothing to cloud
         *
         * @param params MtsMessageParams
         */
        void onDoNothingToCloud(HwRcsMtsApi.MtsMessageParams params);

        /**
         * Copy to local
         *
         * @param params MtsMessageParams
         */
        void onCopyToLocal(HwRcsMtsApi.MtsMessageParams params);
    }

    /**
     * GetForwardParamResponseCallback class
     */
    public class GetForwardParamResponseCallback implements IRequestCallback<String> {
        /**
         * These fields shadow the outer ones and are fixed at construction, while mProcessCallback
         * is read from the enclosing task each time a result arrives.
         */
        private HwRcsMtsApi.MtsMessageParams mMtsMsgParams;
        private Map<Integer, HwRcsMtsApi.MtsMessageFileContent> mFileContentMap;

        GetForwardParamResponseCallback(HwRcsMtsApi.MtsMessageParams params,
                                        Map<Integer, HwRcsMtsApi.MtsMessageFileContent> map) {
            mMtsMsgParams = params;
            mFileContentMap = map;
        }

        @Override
        public void onRequestFailure(int statusCode, String data) {
            // A transport or server failure is only logged here and forwarded as
            // onRequestCloudParamFail with the same params.
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "GetCloudParamResponseCallback:onRequestFailure"
                    + " statusCode is %d, data is: %s", statusCode, data));
            if (mProcessCallback != null) {
                mProcessCallback.onRequestCloudParamFail(statusCode, mMtsMsgParams);
            }
        }

        @Override
        public void onRequestSuccess(int statusCode, String responseString) {
            // Parses the body into the generic response; a success status alone is not enough,
            // because a missing body or missing data is still reported as a failure.
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds the
            // data field as FileResponseEntity instead of a generic map.
            java.lang.reflect.Type type = new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {
            }.getType();
            HwRcsMtsResponse<FileResponseEntity> response = gson.fromJson(responseString, type);
            // Gson returns null for an empty body, so both that case and a null data field take
            // the failure branch below.
            if (response != null && response.getData() != null) {
                String responseData = response.getData().toString();
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "GetCloudParamResponseCallback:onRequestSuccess,"
                        + " statusCode is: %d, responseString is: %s", statusCode, responseData));
                if (mProcessCallback != null) {
                    mProcessCallback.onRequestCloudParamSuccess(statusCode, response, mMtsMsgParams, mFileContentMap);
                }
            } else {
                if (mProcessCallback != null) {
                    mProcessCallback.onRequestCloudParamFail(statusCode, mMtsMsgParams);
                }
                HwLogUtil.e(TAG, "Cloud side return response null");
            }
        }
    }

    /**
     * MtsForwardTask constructor
     *
     * @param params MtsMessageParams
     * @param context Context
     */
    public MtsForwardTask(HwRcsMtsApi.MtsMessageParams params, Context context) {
        // The map starts empty and is filled only while run builds the request entities.
        mMtsMsgParams = params;
        mContext = context;
        mFileContentMap = new HashMap<>();
    }

    /**
     * Replaces each message's file list with MtsMessageFileContent entries whose files have been
     * copied and encrypted. Nested forward lists are handled by recursion, and a message that has
     * nested forwards is not itself converted. An empty path skips only that message. A failed
     * split ends the whole walk with return, so later messages stay unconverted.
     */
    private void convertToMtsContentFile(List<ForwardMessageInfo> forwardMessageInfoList, int phoneId) {
        for (ForwardMessageInfo forwardMessageInfo : forwardMessageInfoList) {
            // Cleared on every message, including ones with nested forwards and ones skipped
            // below, so only the file list carries content afterwards.
            forwardMessageInfo.setFileContent(null);
            List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
            List<MessageFileContent> mtsfileContentList = new ArrayList<>();
            // A message with a nested list has its own file list left untouched; only its nested
            // messages are converted.
            if (forwardMessageInfo.getForwardMessageInfoList() != null) {
                convertToMtsContentFile(forwardMessageInfo.getForwardMessageInfoList(), phoneId);
            } else {
                // Only the first entry's path decides between the split and the per-file branch; a
                // null or empty list leaves the message as it was.
                if (fileContentList != null && fileContentList.size() > 0) {
                    MessageFileContent fileContent = fileContentList.get(0);
                    int msgServiceType = HwRcsMtsUtils.getMessageServiceType(phoneId);
                    String getFilePath = fileContent.getFilePath();
                    if (TextUtils.isEmpty(getFilePath)) {
                        HwLogUtil.e(TAG, "ConvertToMstContentFile filePath is null.");
                        // Only this message is skipped; the sibling messages that follow are
                        // still converted.
                        continue;
                    }
                    // check if the resource is too large and cause the split
                    boolean isSplit = HwRcsMtsUtils.isBigFile(mContext, getFilePath, msgServiceType);
                    // is resource split scenario
                    if (isSplit) {
                        if (!makeBigFileContentList(fileContentList, mtsfileContentList, phoneId)) {
                            HwLogUtil.e(TAG, "ConvertToMstContentFile fail.");
                            return;
                        }
                    } else {
                        // Each entry is converted independently and gets its own key, which must
                        // be set before encryptFile because encryption reads it from the entry.
                        for (MessageFileContent fileContent1 : forwardMessageInfo.getFileContentList()) {
                            HwRcsMtsApi.MtsMessageFileContent mtsFileContent =
                                    new HwRcsMtsApi.MtsMessageFileContent(fileContent1);
                            // If copying fails the path becomes null, encryptFile then skips the
                            // file and no encrypted path is set, so constructInputFileInfoEntity
                            // later drops this entry.
                            copyFileToLocalOfFileContent(mtsFileContent);
                            mtsFileContent.setFileAesKey(AesUtils.getAesKey(mContext));
                            mtsfileContentList.add(mtsFileContent);
                            encryptFile(mtsFileContent);
                        }
                    }
                    // In the split branch the new list holds an entry for every position,
                    // including the original at index 0.
                    forwardMessageInfo.setFileContentList(mtsfileContentList);
                }
            }
        }
    }

    /**
     * Points the content at a fresh copy of its file, and of its thumb when one is set; either
     * path becomes null when its copy fails.
     */
    private void copyFileToLocalOfFileContent(MessageFileContent fileContent) {
        fileContent.setFilePath(copyFile(fileContent.getFilePath()));
        if (!TextUtils.isEmpty(fileContent.getThumbPath())) {
            fileContent.setThumbPath(copyFile(fileContent.getThumbPath()));
        }
    }

    /**
     * Returns the copy's path, or null when the source does not exist or ResourceCopy reports
     * failure.
     */
    private String copyFile(String ucsPath) {
        File file = new File(ucsPath);
        if (!file.exists()) {
            return null;
        }
        // The copy goes into the source's own directory under a name picked by
        // findTheRightIndexFile.
        String dstPath = makeDestPathOfFile(ucsPath);
        boolean status = ResourceCopy.copyFile(ucsPath, dstPath);
        if (!status) {
            HwLogUtil.e(TAG, "copy file failed");
            return null;
        }
        return dstPath;
    }

    /**
     * Encrypts the main file and the thumb separately into fresh paths from createCryptFilePath,
     * both with the single key already set on the content. The encrypted path is recorded whether
     * or not AesUtils reports success; a failure only produces a log line.
     */
    private void encryptFile(HwRcsMtsApi.MtsMessageFileContent mtsFileContent) {
        // encrypt original file
        if (FileUtils.isFileExists(mtsFileContent.getFilePath())) {
            // A missing source file or an empty crypt path leaves the corresponding encrypted path
            // as it was.
            String enPath = FileUtils.createCryptFilePath(mContext);
            if (!TextUtils.isEmpty(enPath)) {
                boolean result = AesUtils.encryptFile(mtsFileContent.getFilePath(), enPath,
                        mtsFileContent.getFileAesKey());
                // set encrypt file path
                mtsFileContent.setEncryptFilePath(enPath);
                if (!result) {
                    HwLogUtil.e(TAG, "Encrypt original file fail.");
                }
            }
        }
        // encrypt thumb file
        if (FileUtils.isFileExists(mtsFileContent.getThumbPath())) {
            String enPath = FileUtils.createCryptFilePath(mContext);
            if (!TextUtils.isEmpty(enPath)) {
                boolean result =
                        AesUtils.encryptFile(mtsFileContent.getThumbPath(), enPath, mtsFileContent.getFileAesKey());
                // set encrypt file path
                mtsFileContent.setEncryptThumbPath(enPath);
                if (!result) {
                    HwLogUtil.e(TAG, "Encrypt thumb file fail.");
                }
            }
        }
    }

    /**
     * Returns null for an empty input or when resolving the canonical path throws IOException;
     * otherwise the result is a canonical path in the source's directory.
     */
    private String makeDestPathOfFile(String ucsFilePath) {
        if (!TextUtils.isEmpty(ucsFilePath)) {
            try {
                String fileDestDirectory = FileUtils.getFileDirectory(ucsFilePath);
                File destFile = FileUtils.findTheRightIndexFile(FileUtils.getFileName(ucsFilePath),
                        new File(fileDestDirectory));
                return destFile.getCanonicalPath();
            } catch (IOException IOE) {
                HwLogUtil.e(TAG, "IOException error");
            }
        }
        return null;
    }

    /**
     * Expects the list to hold the original at index 0 followed by one entry per segment, and
     * requires splitFile to return exactly size minus one segments. For example, 4 entries and 3
     * segments fill entries 1 to 3 from segments 0 to 2, while 2 segments return false before
     * anything is added to the output list. The original entry itself is repointed to its copy
     * before splitting, so the split reads the copy.
     */
    private boolean makeBigFileContentList(List<MessageFileContent> fileContentList,
            List<MessageFileContent> mtsfileContentList, int phoneId) {
        MessageFileContent fileContent = fileContentList.get(ORIGINAL_INDEX_OF_BIG_FILE);
        // make ucs copy
        copyFileToLocalOfFileContent(fileContent);
        // split resource
        List<ResoureceSplit.FileSegment> fileSegments =
                ResoureceSplit.splitFile(fileContent.getFilePath(), phoneId, mContext);
        int listSize = fileContentList.size();
        // On a mismatch the caller stops the whole conversion walk, not just this message.
        if (fileSegments.size() != listSize - 1) {
            return false;
        }
        for (int i = 0; i < listSize; i++) {
            MessageFileContent messageFileContent = fileContentList.get(i);
            // The entry at index 0 is wrapped and encrypted whole as well, so the output list
            // always has the same length as the input.
            HwRcsMtsApi.MtsMessageFileContent mtsFileContent =
                    new HwRcsMtsApi.MtsMessageFileContent(messageFileContent);
            // construct split file and copy thumb file, the index of original file is ignore
            if (i != ORIGINAL_INDEX_OF_BIG_FILE && i - 1 < fileSegments.size()) {
                ResoureceSplit.FileSegment fileSegment = fileSegments.get(i - 1);
                mtsFileContent.setFileName(fileSegment.getFileSegmentName());
                mtsFileContent.setFileSubIndex(fileSegment.getFileSegmentIndex());
                mtsFileContent.setFilePath(fileSegment.getFileSegmentPath());
                mtsFileContent.setFileSize(fileSegment.getFileSegmentSize());
                if (!TextUtils.isEmpty(messageFileContent.getThumbPath())) {
                    messageFileContent.setThumbPath(copyFile(messageFileContent.getThumbPath()));
                }
            }
            // make individual aesKey
            mtsFileContent.setFileAesKey(AesUtils.getAesKey(mContext));
            encryptFile(mtsFileContent);
            mtsfileContentList.add(mtsFileContent);
        }
        return true;
    }

    /**
     * setForwardMtsCallBack method
     *
     * @param callBack ForwardMtsCallback
     */
    public void setForwardMtsCallBack(ForwardMtsCallback callBack) {
        // Must be called before run executes for any result to be delivered.
        mProcessCallback = callBack;
    }

    @Override
    public void run() {
        // With no params, run returns without any callback.
        if (mMtsMsgParams == null) {
            HwLogUtil.e(TAG, "param is null");
            return;
        }
        // Conversion has to come first. Only entries replaced by MtsMessageFileContent, with copy
        // and encrypted paths, pass the instanceof check when entities are built, and unconverted
        // entries are silently left out.
        if (mMtsMsgParams.getForwardMessageInfoList() != null) {
            convertToMtsContentFile(mMtsMsgParams.getForwardMessageInfoList(), mMtsMsgParams.getMsgServiceType());
        }
        List<ForwardInputFileInfoEntity> inputFileInfoList = constructForwardFileEntity(mMtsMsgParams);
        // An empty list covers forwards with no media as well as ones whose every file was dropped
        // during conversion or hashing.
        if (inputFileInfoList.size() == 0) {
            HwLogUtil.d(TAG, "Nothing to do with cloud, send it to other side.");
            if (mProcessCallback == null) {
                HwLogUtil.w(TAG, "call back is null.");
                return;
            }
            mProcessCallback.onDoNothingToCloud(mMtsMsgParams);
        } else {
            ForwardFileEntity fileEntity = new ForwardFileEntity();
            // Assumes the caller account info is present, since it is dereferenced without a
            // check.
            fileEntity.setAccountId(mMtsMsgParams.getCallerAccountInfo().getAccountId());
            fileEntity.setDeviceId(TelephonyUtil.getSn());
            fileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
            fileEntity.setInputFileInfoList(inputFileInfoList);
            // The response callback receives this same params object and the same map instance
            // that was just filled.
            HwRcsMtsApi.getInstance().forwardFile(null,
                    fileEntity, 0,
                    new GetForwardParamResponseCallback(mMtsMsgParams,
                    mFileContentMap));
        }
    }

    /**
     * getThumbData method
     *
     * @param inputPath input path
     * @param fileName file name used for the suffix
     * @param mediaId media id
     * @param encryptFilePath encrypt file path
     * @return forward input file info entity
     */
    private ForwardInputFileInfoEntity getThumbData(String inputPath, String fileName,
                                                    String mediaId, String encryptFilePath) {
        // Builds the thumb's entity with the main file's name for the suffix, a fixed content
        // index of 0 and no nested thumb. It returns null only when either hash cannot be
        // computed; a thumb path equal to STRING_DEFAULT gives an entity with no fields set.
        HwLogUtil.d(TAG, "getThumbData");
        ForwardInputFileInfoEntity thumbInputFile = new ForwardInputFileInfoEntity();
        if (!inputPath.equals(STRING_DEFAULT)) {
            String hashHexStr = EncryptUtil.generateFileSignature(new File(inputPath), EncryptUtil.TypeEnum.SHA256);
            if (hashHexStr == null) {
                return null;
            }
            thumbInputFile.setOriginalContentSha256(hashHexStr);
            String hashVal = EncryptUtil.generateFileSignature(new File(encryptFilePath), EncryptUtil.TypeEnum.SHA256);
            if (hashVal == null) {
                return null;
            }
            thumbInputFile.setHashVal(hashVal);
            thumbInputFile.setLength(FileUtils.getFileSize(encryptFilePath));
            thumbInputFile.setType(FileUtils.getMimeType(inputPath));
            thumbInputFile.setSuffix(FileUtils.getSuffix(fileName));
            thumbInputFile.setContentIndex(0);
            thumbInputFile.setThumbInputFile(null);
            thumbInputFile.setMediaId(mediaId);
        }
        return thumbInputFile;
    }

    // forward info can convert check
    private static boolean checkFwdInfoConvert(ForwardMessageInfo forwardMessageInfo) {
        // Shared filter for both tree walks: it rejects null messages and any content type that is
        // neither media nor forward.
        if (forwardMessageInfo == null) {
            HwLogUtil.e(TAG, " here is continue.. forwardMessageInfo is null");
            return false;
        }
        int contentType = forwardMessageInfo.getMsgContentType();
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "convertForwardMessageInfoToInputFileInfo"
                + " contentType: %d", contentType));
        if (!(HwRcsMtsUtils.isMediaContent(contentType) || HwRcsMtsUtils.isForwardContent(contentType))) {
            HwLogUtil.e(TAG, String.format(Locale.ROOT, " here is continue.. contentType = %d",
                    contentType));
            return false;
        }
        return true;
    }

    /**
     * Builds the upload entity for one converted file and records it in mFileContentMap under
     * messageIndex. It returns null when the index is out of range, the entry was not converted,
     * the copy is missing, no encrypted path exists, a hash fails or the thumb entity fails. The
     * media id comes from the file URL, the length from the encrypted file, and the MIME type from
     * the plain copy.
     */
    private ForwardInputFileInfoEntity constructInputFileInfoEntity(List<MessageFileContent> mtsFileContentList,
            int fileContentIndex, int messageIndex) {
        ForwardInputFileInfoEntity forwardInputFileInfo = null;
        if (mtsFileContentList == null || fileContentIndex >= mtsFileContentList.size()) {
            return forwardInputFileInfo;
        }
        if (!(mtsFileContentList.get(fileContentIndex) instanceof HwRcsMtsApi.MtsMessageFileContent)) {
            return forwardInputFileInfo;
        }
        HwRcsMtsApi.MtsMessageFileContent fileContentReceiver =
                (HwRcsMtsApi.MtsMessageFileContent) mtsFileContentList.get(fileContentIndex);
        forwardInputFileInfo = new ForwardInputFileInfoEntity();
        forwardInputFileInfo.setMediaId(fileContentReceiver.getFileUrl());
        forwardInputFileInfo.setContentIndex(messageIndex);
        String ucsFilePathTmp = fileContentReceiver.getFilePath();
        if (ucsFilePathTmp == null) {
            return null;
        }
        File ucsOriginalFile = new File(ucsFilePathTmp);
        if (!ucsOriginalFile.exists()) {
            return null;
        }
        // The plain-content hash is taken from the local copy, which is the same content the
        // encrypted twin was made from.
        String originalFileHashHexStr =
                EncryptUtil.generateFileSignature(ucsOriginalFile, EncryptUtil.TypeEnum.SHA256);
        // If encryption never set a path, getEncryptFilePath may be null, and the file is
        // rejected before hashing.
        if (fileContentReceiver.getEncryptFilePath() == null) {
            return null;
        }
        String encryptedFileHashHexStr = EncryptUtil.generateFileSignature(new File(fileContentReceiver.getEncryptFilePath()),
                EncryptUtil.TypeEnum.SHA256);
        if (originalFileHashHexStr == null || encryptedFileHashHexStr == null) {
            return null;
        }
        forwardInputFileInfo.setOriginalContentSha256(originalFileHashHexStr);
        forwardInputFileInfo.setHashVal(encryptedFileHashHexStr);
        forwardInputFileInfo.setLength(FileUtils.getFileSize(fileContentReceiver.getEncryptFilePath()));
        forwardInputFileInfo.setSuffix(FileUtils.getSuffix(fileContentReceiver.getFileName()));
        forwardInputFileInfo.setType(FileUtils.getMimeType(ucsFilePathTmp));
        // A file without a thumb still gets a thumb entity, an empty one, instead of null.
        if (fileContentReceiver.getThumbPath() != null) {
            ForwardInputFileInfoEntity thumbFileInput = getThumbData(fileContentReceiver.getThumbPath(),
                fileContentReceiver.getFileName(), fileContentReceiver.getThumbUrl(),
                fileContentReceiver.getEncryptThumbPath());
            if (thumbFileInput == null) {
                HwLogUtil.e(TAG, "constructInputFileInfoEntity: thumbInputFile is null");
                return null;
            }
            forwardInputFileInfo.setThumbInputFile(thumbFileInput);
        } else {
            forwardInputFileInfo.setThumbInputFile(new ForwardInputFileInfoEntity());
        }
        // Only successful entities are recorded, so the map's keys can have gaps where files were
        // dropped.
        mFileContentMap.put(messageIndex, fileContentReceiver);
        return forwardInputFileInfo;
    }

    /**
     * Depth-first walk that numbers uploadable files with a running index and returns the next
     * unused value, so nested lists continue the count. For example, starting at 0 with message A
     * holding one file and message B holding an original plus 2 segments: A's file gets 0, B's
     * original is labelled "1", its segments get 2 and 3, and 4 is returned.
     */
    private int convertForwardMessageInfoToInputFileInfo(List<ForwardInputFileInfoEntity> inputFileInfoEntityList,
                                                         List<ForwardMessageInfo> forwardMessageInfoList, int index) {
        if (forwardMessageInfoList == null || forwardMessageInfoList.size() == 0) {
            return index;
        }
        HwLogUtil.d(TAG, "convertForwardMessageInfoToInputFileInfo: enter");
        int infoSize = forwardMessageInfoList.size();
        for (int i = 0; i < infoSize; i++) {
            ForwardMessageInfo forwardMessageInfo = forwardMessageInfoList.get(i);
            if (!checkFwdInfoConvert(forwardMessageInfo)) {
                continue;
            }
            // A forward message with a null nested list adds nothing and does not advance the
            // index.
            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                if (forwardMessageInfo.getForwardMessageInfoList() != null) {
                    index = convertForwardMessageInfoToInputFileInfo(inputFileInfoEntityList,
                            forwardMessageInfo.getForwardMessageInfoList(), index);
                }
                continue;
            }
            List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
            if (fileContentList == null || fileContentList.size() == 0) {
                continue;
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "fileContentList.size = %d", fileContentList.size()));
            int startIndex = 0;
            MessageFileContent messageFileContentTemp = fileContentList.get(startIndex);
            // Any message with more than one entry whose first entry was converted is treated as a
            // split file. Its first entry consumes one index but produces no entity.
            if (fileContentList.size() > 1 && messageFileContentTemp instanceof HwRcsMtsApi.MtsMessageFileContent) {
                // skip the original big file, only its segments are uploaded
                HwRcsMtsApi.MtsMessageFileContent fileContentReceiverTmp =
                        (HwRcsMtsApi.MtsMessageFileContent) messageFileContentTemp;
                // Marking both uploads as done keeps the whole file out of the upload, while its
                // URLs carry the index it consumed.
                fileContentReceiverTmp.setIsUploadSuccess(true);
                fileContentReceiverTmp.setIsThumbUploadSuccess(true);
                // just set total index, don't need set per file index
                fileContentReceiverTmp.setFileUrl(String.valueOf(index));
                fileContentReceiverTmp.setThumbUrl(String.valueOf(index));
                index++;
                startIndex = 1;
            }

            for (int fileContentIndex = startIndex; fileContentIndex < fileContentList.size(); fileContentIndex++) {
                ForwardInputFileInfoEntity inputFileInfo =
                        constructInputFileInfoEntity(fileContentList, fileContentIndex, index);
                // The index advances even when the entity is null, so a dropped file leaves a gap
                // and later files keep their numbers.
                index++;
                if (inputFileInfo != null) {
                    inputFileInfoEntityList.add(inputFileInfo);
                }
            }
        }
        return index;
    }

    /**
     * constructForwardFileEntity method
     *
     * @param params MtsMessageParams
     * @return input file info list for the cloud request
     */
    private List<ForwardInputFileInfoEntity> constructForwardFileEntity(HwRcsMtsApi.MtsMessageParams params) {
        HwLogUtil.d(TAG, "constructForwardFileEntity enter");
        List<ForwardInputFileInfoEntity> inputFileInfoEntityList = new ArrayList<>();
        List<ForwardMessageInfo> forwardMessageInfoList = params.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return inputFileInfoEntityList;
        }
        // The returned final index is not needed here; only the filled list is used.
        convertForwardMessageInfoToInputFileInfo(inputFileInfoEntityList, forwardMessageInfoList, ORIGINAL_INDEX_OF_BIG_FILE);
        return inputFileInfoEntityList;
    }

    /**
     * Fills the caller's list in place and returns that same list. When either argument is null,
     * or there are no forward messages, the list comes back unchanged, possibly null.
     */
    protected static List<MediaIdEntity> constructForwardMeidaIdEntity(List<MediaIdEntity> mediaIdList,
                                                                       HwRcsMtsApi.MtsMessageParams params) {
        if ((mediaIdList == null) || (params == null)) {
            HwLogUtil.e(TAG, "constructForwardMediaIdEntity param is null");
            return mediaIdList;
        }
        HwLogUtil.d(TAG, "constructForwardMeidaIdEntity enter");
        List<ForwardMessageInfo> forwardMessageInfoList = params.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return mediaIdList;
        }
        // The value passed as outerIndex is only ever written to the log by the walk below.
        convertForwardMessageInfoToMediaList(mediaIdList, forwardMessageInfoList, 1023);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "constructForwardMediaIdEntity mediaIdList size: %d", mediaIdList.size()));
        return mediaIdList;
    }

    /**
     * Mirrors the input-file walk with the same filter and recursion. Every entry of a non-forward
     * message goes to constructMediaIdEntity except the first entry of a list with more than one
     * entry. Nested calls receive the message position only for logging.
     */
    private static void convertForwardMessageInfoToMediaList(List<MediaIdEntity> mediaIdList,
            List<ForwardMessageInfo> forwardMessageInfoList, int outerIndex) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "convertForwardMessageInfoToMediaList mediaIdList size = %d",
                mediaIdList.size()));
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "forwardMessageInfoList size = %d, outerIndex = %d",
                forwardMessageInfoList.size(), outerIndex));
        int infoSize = forwardMessageInfoList.size();
        for (int infoIndex = 0; infoIndex < infoSize; infoIndex++) {
            ForwardMessageInfo forwardMessageInfo = forwardMessageInfoList.get(infoIndex);
            if (!checkFwdInfoConvert(forwardMessageInfo)) {
                continue;
            }
            if (HwRcsMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                if (forwardMessageInfo.getForwardMessageInfoList() == null) {
                    HwLogUtil.d(TAG, "convertForwardMessageInfoToMediaList getForwardMessageInfoList is null");
                } else {
                    convertForwardMessageInfoToMediaList(mediaIdList,
                            forwardMessageInfo.getForwardMessageInfoList(), infoIndex);
                }
            } else {
                HwLogUtil.d(TAG, "convertForwardMessageInfoToMediaList normal Mts");
                List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
                // An empty but non-null list simply runs the loop below zero times.
                if (fileContentList == null) {
                    HwLogUtil.d(TAG, "convertForwardMessageInfoToMediaList fileContentList is null");
                    continue;
                }
                int fileContentSize = fileContentList.size();
                // Unlike the input-file walk, this checks only the size and not whether the first
                // entry was converted, so any multi-entry list has its first entry skipped.
                boolean isBigFile = fileContentSize > 1;
                for (int index = 0; index < fileContentSize; index++) {
                    if (isBigFile && index == 0) {
                        HwLogUtil.d(TAG, "convertForwardMessageInfoToMediaList Is big file,"
                                + " begin from the second contentFile");
                    } else {
                        HwRcsMtsUtils.constructMediaIdEntity(fileContentList.get(index), mediaIdList);
                    }
                }
            }
        }
    }
}
