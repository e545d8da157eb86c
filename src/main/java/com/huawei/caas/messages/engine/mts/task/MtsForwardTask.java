/*
 * Prepares a forward of media messages by copying, splitting and encrypting the attached files,
 * then asking the cloud file-forward interface for upload parameters. runInBackground drives the
 * steps: convertToMtsContentFile walks the forward tree and, through doConvert or
 * makeBigFileContentList, replaces file contents with MtsMessageFileContent objects holding a
 * local copy, a fresh AES key and encrypted copies. constructForwardFileEntity then walks the same
 * tree again and builds one ForwardInputFileInfoEntity per file, with hashes of the plain and
 * encrypted files. Content indices are numbered depth-first across all nested layers, and
 * mFileContentMap keeps index-to-content so the response callback can hand both to
 * MtsMsgSenderHandler. Children found interrupted are removed from the shared forward list and
 * marked canceled in the database, and outcomes are reported by posting work to
 * MtsMsgSenderHandler.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.ForwardFileEntity;
import com.huawei.caas.messages.aidl.mts.model.ForwardInputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.MediaIdEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsForwardMessageInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.ResoureceSplit;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.provider.SqlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MtsForwardTask extends MtsBaseTask {
    private static final String TAG = "MtsForwardTask";
    /**
     * Position of the original, unsplit file in a split-media content list; the segment entries
     * follow it from position 1.
     */
    private static final int ORIGINAL_INDEX_OF_BIG_FILE = 0;
    private Context mContext;
    private MtsMessageParams mMtsMessageParams;
    /**
     * Maps each contentIndex given to the cloud to the file content it describes. It is filled by
     * constructInputFileInfoEntity and passed to the response callback, so the keys must match the
     * indices sent in the request.
     */
    private Map<Integer, MtsMessageFileContent> mFileContentMap;

    public MtsForwardTask(MtsMessageParams mtsMessageParams, Context context) {
        this.mMtsMessageParams = mtsMessageParams;
        this.mContext = context;
        mFileContentMap = new HashMap<>();
    }

    /**
     * Accepts an entry only if it is media content or itself a forward container; null entries and
     * other types are skipped by both tree walks.
     */
    private static boolean checkFwdInfoConvert(ForwardMessageInfo forwardMessageInfo) {
        if (forwardMessageInfo == null) {
            Log.e(TAG, " here is continue.. forwardMessageInfo is null");
            return false;
        }
        int mcontentType = forwardMessageInfo.getMsgContentType();
        Log.d(TAG, "convertForwardMessageInfoToInputFileInfo contentType=" + mcontentType);
        if (AdvancedCommonUtils.isMediaContent(mcontentType, forwardMessageInfo.getTextContent())
                || HwMtsUtils.isForwardContent(mcontentType)) {
            return true;
        }
        Log.e(TAG, " here is continue.. contentType=" + mcontentType);
        return false;
    }

    /**
     * Numbering starts at 0 on the top layer; the returned next index is not needed here because
     * the list itself carries every entity.
     */
    private List<ForwardInputFileInfoEntity> constructForwardFileEntity(MtsMessageParams msgParmas) {
        Log.i(TAG, MtsLog.getForwardMtsLog(msgParmas.getMsgId(), "construct ForwardFileEntity to call fileForward interface."));
        List<ForwardInputFileInfoEntity> inputFileInfoList = new ArrayList<>();
        List<ForwardMessageInfo> forwardMessageInfoList = msgParmas.getForwardMessageInfoList();
        int index = 0;
        if (forwardMessageInfoList == null) {
            return inputFileInfoList;
        }
        convertForwardMessageInfoToInputFileInfo(inputFileInfoList, forwardMessageInfoList, index, true, msgParmas.getProcessId());
        return inputFileInfoList;
    }

    /**
     * Static walk over the same forward tree that appends media id entities to the caller's list
     * in place and returns that same list. It returns null when either argument is null and leaves
     * the list untouched when there is no forward list.
     */
    public static List<MediaIdEntity> constructForwardMeidaIdEntity(List<MediaIdEntity> mediaIdList, MtsMessageParams msgParmas) {
        if (mediaIdList == null || msgParmas == null) {
            Log.e(TAG, "constructForwardMeidaIdEntity param is null");
            return null;
        }
        Log.d(TAG, "constructForwardMeidaIdEntity enter");
        List<ForwardMessageInfo> forwardMessageInfoList = msgParmas.getForwardMessageInfoList();
        if (forwardMessageInfoList == null) {
            return mediaIdList;
        }
        convertForwardMessageInfoToMediaList(mediaIdList, forwardMessageInfoList, 1023);
        Log.d(TAG, "constructForwardMeidaIdEntity mediaIdList size " + mediaIdList.size());
        return mediaIdList;
    }

    /**
     * Builds the request entry for one file. The hashes and length are filled only when both the
     * original and the encrypted copy exist, so they stay unset if copying or encryption failed
     * earlier. The media id is the file URL, which packageForwardMessage does not set except for a
     * skipped first content.
     */
    private ForwardInputFileInfoEntity constructInputFileInfoEntity(MtsMessageFileContent fileContent, int index) {
        ForwardInputFileInfoEntity inputFileInfoEntity = new ForwardInputFileInfoEntity();
        inputFileInfoEntity.setMediaId(fileContent.getFileUrl());
        inputFileInfoEntity.setContentIndex(index);
        String originFilePath = fileContent.getFilePath();
        String encryptFilePath = fileContent.getEncryptFilePath();
        if (!FileUtils.isFileExists(originFilePath) || !FileUtils.isFileExists(encryptFilePath)) {
            Log.e(TAG, "constructInputFileInfoEntity: the file path is not existed.");
        } else {
            inputFileInfoEntity.setOriginalContentSha256(EncryptUtil.generateFileSignature(new File(originFilePath),
                    EncryptUtil.TypeEnum.SHA256));
            inputFileInfoEntity.setHashVal(EncryptUtil.generateFileSignature(new File(encryptFilePath),
                    EncryptUtil.TypeEnum.SHA256));
            inputFileInfoEntity.setLength(FileUtils.getFileSize(encryptFilePath));
        }
        inputFileInfoEntity.setAesKey(fileContent.getFileAesKey());
        inputFileInfoEntity.setSuffix(FileUtils.getSuffix(fileContent.getFileName()));
        inputFileInfoEntity.setType(MediaUtils.getMimeType(originFilePath));
        // A thumbnail sub-entry is built only when a thumb path is present; it reuses the file's
        // AES key.
        if (fileContent.getThumbPath() != null) {
            inputFileInfoEntity.setThumbInputFile(getThumbData(fileContent.getThumbPath(), fileContent.getThumbUrl(),
                    fileContent.getEncryptThumbPath(), fileContent.getFileAesKey()));
        } else {
            inputFileInfoEntity.setThumbInputFile(null);
        }
        // Records the index so the response for this entry can be matched back to its file
        // content.
        mFileContentMap.put(index, fileContent);
        return inputFileInfoEntity;
    }

    /**
     * Depth-first walk that appends request entries and threads the running index through
     * recursion, so indices stay unique across layers. For example, a top-level file taking index
     * 0, then a nested forward holding two files, gives 1 and 2, and the call returns 3. The
     * process id passed down is the top-level child's own id only for content type 11 on the first
     * layer; otherwise it stays the caller's id, and it is reset to that after each entry.
     */
    private int convertForwardMessageInfoToInputFileInfo(List<ForwardInputFileInfoEntity> inputFileInfoList, List<ForwardMessageInfo> forwardMessageInfoList, int index, boolean isFirstLayer, long processId) {
        int currentIndex = index;
        if (forwardMessageInfoList == null) {
            return currentIndex;
        }
        if (forwardMessageInfoList.size() == 0) {
            return currentIndex;
        }
        long parentProcId = processId;
        Iterator<ForwardMessageInfo> it = forwardMessageInfoList.iterator();
        while (it.hasNext()) {
            ForwardMessageInfo forwardMessageInfo = it.next();
            if (!checkFwdInfoConvert(forwardMessageInfo)) {
                parentProcId = processId;
            } else {
                // Removing through the iterator prunes the params' own forward list, so later
                // steps and the handler no longer see the canceled child.
                if (mMtsMessageParams.getMsgContentType() == 11 && isFirstLayer && (forwardMessageInfo instanceof MtsForwardMessageInfo)) {
                    MtsForwardMessageInfo child = (MtsForwardMessageInfo) forwardMessageInfo;
                    long procId = child.getProcessId();
                    if (MtsMsgSenderHandler.getInstance().isSendFileInterrupt(procId)) {
                        Log.e(TAG, MtsLog.getForwardMtsLog(child.getMsgId(), "has been interrupted at packaging."));
                        MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(procId, FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
                        it.remove();
                        continue;
                    } else {
                        parentProcId = procId;
                    }
                } else {
                    parentProcId = processId;
                }
                // A nested forward with a null inner list adds no entries and leaves the index
                // unchanged.
                if (HwMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                    if (forwardMessageInfo.getForwardMessageInfoList() == null) {
                        parentProcId = processId;
                    } else {
                        List<ForwardInputFileInfoEntity> list = inputFileInfoList;
                        currentIndex = convertForwardMessageInfoToInputFileInfo(list, forwardMessageInfo.getForwardMessageInfoList(), currentIndex, false, parentProcId);
                        parentProcId = processId;
                    }
                } else {
                    currentIndex = packageForwardMessage(inputFileInfoList, forwardMessageInfo, currentIndex, isFirstLayer, parentProcId);
                    parentProcId = processId;
                }
            }
        }
        return currentIndex;
    }

    /**
     * Nested lists are walked recursively into the same output list. For split media the first
     * content is the original big file and is left out, so only the segment entries produce media
     * ids.
     */
    private static void convertForwardMessageInfoToMediaList(List<MediaIdEntity> mediaIdList, List<ForwardMessageInfo> forwardMessageInfoList, int layerIndex) {
        Log.d(TAG, "convertForwardMessageInfoToMediaList mediaIdList size " + mediaIdList.size() + "  forwardMessageInfoList size =" + forwardMessageInfoList.size() + " outerIndex=" + layerIndex);
        int size = forwardMessageInfoList.size();
        for (int outerIndex = 0; outerIndex < size; outerIndex++) {
            ForwardMessageInfo forwardMessageInfo = forwardMessageInfoList.get(outerIndex);
            if (checkFwdInfoConvert(forwardMessageInfo)) {
                if (HwMtsUtils.isForwardContent(forwardMessageInfo.getMsgContentType())) {
                    if (forwardMessageInfo.getForwardMessageInfoList() == null) {
                        Log.d(TAG, "convertForwardMessageInfoToMediaList getForwardMessageInfoList is null");
                    } else {
                        convertForwardMessageInfoToMediaList(mediaIdList, forwardMessageInfo.getForwardMessageInfoList(), outerIndex);
                    }
                } else {
                    Log.d(TAG, "convertForwardMessageInfoToMediaList normal Mts");
                    List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
                    if (fileContentList == null) {
                        Log.d(TAG, "convertForwardMessageInfoToMediaList fileContentList is null");
                    } else {
                        int fileContentSize = fileContentList.size();
                        boolean splitMedia = forwardMessageInfo.isSplitMedia();
                        for (int index = 0; index < fileContentSize; index++) {
                            if (!splitMedia || index != 0) {
                                HwMtsUtils.constructMediaIdEntity(fileContentList.get(index), mediaIdList);
                            } else {
                                Log.d(TAG, "convertForwardMessageInfoToMediaList Is big file, begin from the second contentFile");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs before any request entries are built, because the entries hash the encrypted files that
     * doConvert creates. The interrupt check applies only when the parent message type is an
     * individual forward; interrupted children are removed from the list and marked canceled.
     */
    private void convertToMtsContentFile(List<ForwardMessageInfo> forwardMessageInfos, boolean isFirstLayer) {
        Log.i(TAG, MtsLog.getForwardMtsLog(mMtsMessageParams.getMsgId(), "convert to Mts content file."));
        Iterator<ForwardMessageInfo> it = forwardMessageInfos.iterator();
        while (it.hasNext()) {
            ForwardMessageInfo forwardMessageInfo = it.next();
            if (HwMtsUtils.isIndividialForwardContent(mMtsMessageParams.getMsgContentType()) && (forwardMessageInfo instanceof MtsForwardMessageInfo)) {
                MtsForwardMessageInfo child = (MtsForwardMessageInfo) forwardMessageInfo;
                if (MtsMsgSenderHandler.getInstance().isSendFileInterrupt(child.getProcessId())) {
                    Log.e(TAG, MtsLog.getForwardMtsLog(child.getMsgId(), "has been interrupted at converting."));
                    it.remove();
                    MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(child.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, -1);
                    continue;
                }
            }
            // Clears the single file content on each entry; doConvert may set it again when it
            // moves the original big file out of a split list.
            forwardMessageInfo.setFileContent(null);
            if (forwardMessageInfo.getForwardMessageInfoList() != null) {
                convertToMtsContentFile(forwardMessageInfo.getForwardMessageInfoList(), false);
            } else {
                doConvert(forwardMessageInfo, isFirstLayer);
            }
        }
    }

    /**
     * Copies into the same directory under a name chosen by makeDestPathOfFile and applies the
     * same security label to source and copy. It returns null when the source is missing or the
     * copy fails, and callers store that null as the new path.
     */
    private String copyFile(String srcPath) {
        if (!FileUtils.isFileExists(srcPath)) {
            return null;
        }
        File sourceFile = new File(srcPath);
        FileUtils.setSecurityLabel(mContext, sourceFile, "S3", 1);
        String destPath = makeDestPathOfFile(srcPath);
        if (!FileUtils.copyFile(srcPath, destPath)) {
            Log.e(TAG, "copy file failed");
            return null;
        }
        File destFile = new File(destPath);
        FileUtils.setSecurityLabel(mContext, destFile, "S3", 1);
        return destPath;
    }

    /**
     * Replaces the paths on the given object with those of the local copies; the thumb name
     * follows the copied thumb path.
     */
    private void copyFileToLocalOfFileContent(MessageFileContent fileContent) {
        fileContent.setFilePath(copyFile(fileContent.getFilePath()));
        if (!TextUtils.isEmpty(fileContent.getThumbPath())) {
            String thumbPath = copyFile(fileContent.getThumbPath());
            fileContent.setThumbPath(thumbPath);
            fileContent.setThumbName(FileUtils.getFileName(thumbPath));
        }
    }

    /**
     * An empty content list is left as it is, without being replaced. Split media goes through
     * makeBigFileContentList; otherwise every content gets a local copy, its own newly fetched AES
     * key and encrypted copies, and for individual forwards the database row is updated with the
     * new local paths.
     */
    private void doConvert(ForwardMessageInfo forwardMessageInfo, boolean isFirstLayer) {
        List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
        if (fileContentList != null) {
            if (fileContentList.size() <= 0) {
                return;
            }
            List<MessageFileContent> mtsFileContentList = Collections.synchronizedList(new ArrayList<>());
            if (TextUtils.isEmpty(fileContentList.get(0).getFilePath())) {
                Log.e(TAG, "ConvertToMstContentFile filePath is null.");
            }
            // If splitting fails, the partly filled list still replaces the original list below.
            if (forwardMessageInfo.isSplitMedia()) {
                if (!makeBigFileContentList(fileContentList, mtsFileContentList)) {
                    Log.e(TAG, "ConvertToMstContentFile fail.");
                } else {
                    Log.d(TAG, "convertToMtsContentFile mtsFileContentList.size " + mtsFileContentList.size() + " isFirstLayer " + isFirstLayer);
                    // For content type 11 on the first layer with at least one segment, the
                    // original big file moves to the single file content and leaves the list,
                    // which is why isNeedSkipFirstContent returns false in that case.
                    if (mMtsMessageParams.getMsgContentType() == 11 && isFirstLayer && mtsFileContentList.size() > 1) {
                        forwardMessageInfo.setFileContent(mtsFileContentList.get(0));
                        mtsFileContentList.remove(0);
                        forwardMessageInfo.setSplitMediaTag(2);
                    }
                }
            } else {
                for (MessageFileContent fileContent : fileContentList) {
                    MtsMessageFileContent mtsMessageFileContent = new MtsMessageFileContent(fileContent);
                    copyFileToLocalOfFileContent(mtsMessageFileContent);
                    mtsMessageFileContent.setFileAesKey(AesUtils.getAesKey(mContext));
                    Log.i(TAG, String.format(Locale.ROOT, "ConvertToMstContentFile aesKey len = %d",
                            TextUtils.isEmpty(mtsMessageFileContent.getFileAesKey()) ? 0 : mtsMessageFileContent.getFileAesKey().length()));
                    if (HwMtsUtils.isIndividialForwardContent(mMtsMessageParams.getMsgContentType())) {
                        if (forwardMessageInfo instanceof MtsForwardMessageInfo) {
                            updateFileInfo(((MtsForwardMessageInfo) forwardMessageInfo).getMsgId(), mtsMessageFileContent);
                        }
                    }
                    encryptFile(mtsMessageFileContent);
                    mtsFileContentList.add(mtsMessageFileContent);
                }
            }
            forwardMessageInfo.setFileContentList(mtsFileContentList);
        }
    }

    /**
     * Each file and thumb that exists is encrypted with the content's AES key into a new path from
     * createCryptFilePath. The encrypted path is stored whatever the result, and the result only
     * decides the log line.
     */
    private void encryptFile(MtsMessageFileContent mtsFileContent) {
        if (FileUtils.isFileExists(mtsFileContent.getFilePath())) {
            String cryptFilePath = FileUtils.createCryptFilePath(mContext);
            if (!TextUtils.isEmpty(cryptFilePath)) {
                boolean encrypt = AesUtils.encryptFile(mtsFileContent.getFilePath(), cryptFilePath, mtsFileContent.getFileAesKey());
                mtsFileContent.setEncryptFilePath(cryptFilePath);
                if (!encrypt) {
                    Log.e(TAG, "Encrypt original file fail.");
                }
            }
        }
        if (FileUtils.isFileExists(mtsFileContent.getThumbPath())) {
            String cryptThumbPath = FileUtils.createCryptFilePath(mContext);
            if (!TextUtils.isEmpty(cryptThumbPath)) {
                boolean encrypt = AesUtils.encryptFile(mtsFileContent.getThumbPath(), cryptThumbPath, mtsFileContent.getFileAesKey());
                mtsFileContent.setEncryptThumbPath(cryptThumbPath);
                if (!encrypt) {
                    Log.e(TAG, "Encrypt thumb file fail.");
                }
            }
        }
    }

    /**
     * The media id passed in is the thumb URL. Hashes and length are set only when both the plain
     * and the encrypted thumb exist, and a thumb never carries its own nested thumb.
     */
    private ForwardInputFileInfoEntity getThumbData(String thumbPath, String mediaId, String encryptThumbFile, String fileAesKey) {
        Log.d(TAG, "getThumbData");
        ForwardInputFileInfoEntity inputFileInfoEntity = new ForwardInputFileInfoEntity();
        if (FileUtils.isFileExists(thumbPath) && FileUtils.isFileExists(encryptThumbFile)) {
            inputFileInfoEntity.setOriginalContentSha256(EncryptUtil.generateFileSignature(new File(thumbPath),
                    EncryptUtil.TypeEnum.SHA256));
            inputFileInfoEntity.setHashVal(EncryptUtil.generateFileSignature(new File(encryptThumbFile),
                    EncryptUtil.TypeEnum.SHA256));
            inputFileInfoEntity.setLength(FileUtils.getFileSize(encryptThumbFile));
        }
        inputFileInfoEntity.setType(MediaUtils.getMimeType(thumbPath));
        inputFileInfoEntity.setSuffix(FileUtils.getSuffix(thumbPath));
        inputFileInfoEntity.setThumbInputFile(null);
        inputFileInfoEntity.setMediaId(mediaId);
        inputFileInfoEntity.setAesKey(fileAesKey);
        return inputFileInfoEntity;
    }

    /**
     * The first content is skipped only for split media, and never for content type 11 on the
     * first layer, because doConvert has already removed the original from that list.
     */
    private boolean isNeedSkipFirstContent(ForwardMessageInfo forwardMessageInfo, boolean isFirstLayer) {
        if (mMtsMessageParams.getMsgContentType() != 11 || !isFirstLayer) {
            return forwardMessageInfo.isSplitMedia();
        }
        return false;
    }

    /**
     * Entry 0 is the original big file and the following entries describe its segments. If the
     * original has no local path, the entries are only wrapped and nothing is copied, split or
     * encrypted. Otherwise the original is copied locally, split, and the segment count must equal
     * the entry count minus one; for example, four entries need three segments, and segment i-1
     * fills entry i.
     */
    private boolean makeBigFileContentList(List<MessageFileContent> fileContentList, List<MessageFileContent> mtsFileContentList) {
        int fileContentSize;
        String thumbPath;
        MessageFileContent bigFileContent = fileContentList.get(0);
        if (fileContentList.size() == 0) {
            fileContentSize = 0;
        } else {
            fileContentSize = fileContentList.size();
        }
        if (TextUtils.isEmpty(bigFileContent.getFilePath())) {
            for (MessageFileContent fileContent : fileContentList) {
                mtsFileContentList.add(new MtsMessageFileContent(fileContent));
            }
            return true;
        }
        // This replaces the path on the caller's own entry, so the wrapper built for entry 0 below
        // refers to the local copy.
        copyFileToLocalOfFileContent(bigFileContent);
        List<ResoureceSplit.FileSegment> splitFwdBigFile = ResoureceSplit.splitFwdBigFile(bigFileContent.getFilePath(), mContext, fileContentList);
        if (fileContentSize - 1 != splitFwdBigFile.size()) {
            Log.e(TAG, "makeBigFileContentList fileContentSize wrong");
            return false;
        }
        for (int i = ORIGINAL_INDEX_OF_BIG_FILE; i < fileContentSize; i++) {
            MessageFileContent messageFileContent = fileContentList.get(i);
            if (messageFileContent != null) {
                MtsMessageFileContent mtsFileContent = new MtsMessageFileContent(messageFileContent);
                mtsFileContent.setFileAesKey(AesUtils.getAesKey(mContext));
                // Only segment entries receive a segment name, index, path, size, copied thumb and
                // encryption; entry 0 keeps the original's data with a fresh key and is not
                // encrypted here.
                if (i != 0 && i - 1 < splitFwdBigFile.size()) {
                    ResoureceSplit.FileSegment fwdSegment = splitFwdBigFile.get(i - 1);
                    mtsFileContent.setFileName(fwdSegment.getFileSegmentName());
                    mtsFileContent.setFileSubIndex(fwdSegment.getFileSegmentIndex());
                    mtsFileContent.setFilePath(fwdSegment.getFileSegmentPath());
                    mtsFileContent.setFileSize(fwdSegment.getFileSegmentSize());
                    if (!TextUtils.isEmpty(messageFileContent.getThumbPath())) {
                        String copyThumb = copyFile(messageFileContent.getThumbPath());
                        mtsFileContent.setThumbPath(copyThumb);
                        mtsFileContent.setThumbName(FileUtils.getFileName(copyThumb));
                    }
                    encryptFile(mtsFileContent);
                }
                mtsFileContentList.add(mtsFileContent);
            }
        }
        return true;
    }

    /**
     * The destination stays in the source's directory; FileUtils.findTheRightIndexFile picks the
     * file there from the source name, and null from it makes the copy fail.
     */
    private String makeDestPathOfFile(String filePath) {
        String destPath = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                destPath = FileUtils.getFileDirectory(filePath);
                File destFile = FileUtils.findTheRightIndexFile(FileUtils.getFileName(filePath), new File(destPath));
                if (destFile == null) {
                    return null;
                }
                return destFile.getCanonicalPath();
            } catch (IOException e) {
                Log.e(TAG, "IOException error");
            }
        }
        return destPath;
    }

    /**
     * Returns the next free index. Each file content consumes one index, including a skipped first
     * content, which gets the index as its file and thumb URL and is marked as already uploaded
     * instead of being sent. For example, with index 5 and three split contents, the original
     * takes 5, the segments get entries 6 and 7, and 8 is returned.
     */
    private int packageForwardMessage(List<ForwardInputFileInfoEntity> fileList, ForwardMessageInfo forwardMessageInfo, int index, boolean isFirstLayer, long parentProcessId) {
        List<MessageFileContent> fileContentList = forwardMessageInfo.getFileContentList();
        int initIndex = index;
        if (fileContentList != null && fileContentList.size() != 0) {
            Log.d(TAG, "fileContentList.size=" + fileContentList.size());
            int start = 0;
            MessageFileContent firstContent = fileContentList.get(0);
            if (isNeedSkipFirstContent(forwardMessageInfo, isFirstLayer) && (firstContent instanceof MtsMessageFileContent)) {
                MtsMessageFileContent firstFileContent = (MtsMessageFileContent) firstContent;
                firstFileContent.setUploadStatus(1);
                firstFileContent.setThumbUploadStatus(1);
                firstFileContent.setFileUrl(String.valueOf(index));
                firstFileContent.setThumbUrl(String.valueOf(index));
                initIndex++;
                start = 1;
            }
            for (int i = start; i < fileContentList.size(); i++) {
                MessageFileContent content = fileContentList.get(i);
                // Contents that were not converted to MtsMessageFileContent are ignored and take
                // no index.
                if (content instanceof MtsMessageFileContent) {
                    MtsMessageFileContent fileContent = (MtsMessageFileContent) content;
                    // Each content is tagged with the process id chosen by the caller, so
                    // per-child progress can be tracked for type 11 forwards.
                    fileContent.setProcessId(parentProcessId);
                    fileList.add(constructInputFileInfoEntity(fileContent, initIndex));
                    initIndex++;
                }
            }
        }
        return initIndex;
    }

    /**
     * Posted to the handler so the next queued individual forward is started on the handler's
     * thread, not on this background thread.
     */
    private void triggerNextIndividualFwd() {
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            public void run() {
                MtsMsgSenderHandler.getInstance().triggerNextIndividualFwd(MtsForwardTask.this.mMtsMessageParams);
            }
        });
    }

    /**
     * The row is matched by message id and file name under the current account. A missing local
     * path, for example after a failed copy, sets the transfer status to -1.
     */
    private void updateFileInfo(long msgId, MessageFileContent fileContent) {
        Uri.Builder builder = MessageTable.FileTransfer.CONTENT_URI.buildUpon()
                .appendQueryParameter("userId", SharedPreferencesUtils.getAccountId());
        ContentValues values = new ContentValues();
        values.put("file_local_path", fileContent.getFilePath());
        values.put("thumb_local_path", fileContent.getThumbPath());
        if (TextUtils.isEmpty(fileContent.getFilePath())) {
            values.put("transfer_status", -1);
        }
        int result = SqlUtil.update(this.mContext, builder.build(), values, "message_id = ? AND file_name = ? ", new String[]{String.valueOf(msgId), fileContent.getFileName()});
        Log.i(TAG, String.format(Locale.ROOT, "update file path msgId = %d, result count = %d", msgId, Integer.valueOf(result)));
    }

    /**
     * Reports the whole forward as failing to get parameters; the report is posted to the handler,
     * not made directly.
     */
    @Override
    public void processBlock() {
        Log.w(TAG, "Mts forward task has been blocked processId " + mMtsMessageParams.getProcessId());
        MtsMsgSenderHandler.getInstance().post(() -> {
            MtsMsgSenderHandler.getInstance().sendForwardParamFail(mMtsMessageParams, FileStatus.STATUS_GET_PARAM_FAILED);
        });
    }

    @Override
    public void runInBackground() {
        if (this.mMtsMessageParams == null) {
            Log.e(TAG, "param is null");
            return;
        }
        Log.i(TAG, MtsLog.getForwardMtsLog(this.mMtsMessageParams.getMsgId(), "start forward task. processId " + this.mMtsMessageParams.getProcessId()));
        if (this.mMtsMessageParams.getForwardMessageInfoList() != null) {
            convertToMtsContentFile(this.mMtsMessageParams.getForwardMessageInfoList(), true);
        }
        if (shouldBeInterrupt()) {
            processBlock();
            return;
        }
        List<ForwardInputFileInfoEntity> fileList = constructForwardFileEntity(this.mMtsMessageParams);
        // When no file needs the cloud, for example when every child was removed as interrupted,
        // the message is handed on directly and the next individual forward is triggered; a
        // request failure later does not trigger it here.
        if (fileList.size() == 0) {
            Log.i(TAG, "Nothing to do with cloud, send it to other side processId " + this.mMtsMessageParams.getProcessId());
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                public void run() {
                    MtsMsgSenderHandler.getInstance().handleForwardNoNeedCloudMtsFile(MtsForwardTask.this.mMtsMessageParams);
                }
            });
            triggerNextIndividualFwd();
            return;
        }
        ForwardFileEntity forwardFileEntity = new ForwardFileEntity();
        forwardFileEntity.setAccountId(this.mMtsMessageParams.getCallerAccountInfo().getAccountId());
        forwardFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        forwardFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        forwardFileEntity.setInputFileInfoList(fileList);
        Log.i(TAG, MtsLog.getForwardMtsLog(this.mMtsMessageParams.getMsgId(), "Call fileForward interface now. " + this.mMtsMessageParams.getProcessId()));
        // The callback receives the same params and index map built above. A false return from
        // sendRequest means no callback will run, so the failure is reported here instead.
        if (!SendRequestUtil.sendRequest(3, new GetForwardParamResponseCallback(this.mMtsMessageParams, this.mFileContentMap), forwardFileEntity, this.mMtsMessageParams.getProcessId(), this.mMtsMessageParams.getScenario())) {
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                public void run() {
                    MtsMsgSenderHandler.getInstance().sendForwardParamFail(MtsForwardTask.this.mMtsMessageParams, FileStatus.STATUS_GET_PARAM_FAILED);
                }
            });
            Log.i(TAG, MtsLog.getForwardMtsLog(this.mMtsMessageParams.getMsgId(), "sendSuccess not"));
        }
    }

    @Override
    public boolean shouldBeInterrupt() {
        if (super.shouldBeInterrupt()) {
            return true;
        }
        MtsMessageParams mtsMessageParams = this.mMtsMessageParams;
        if (mtsMessageParams == null || mtsMessageParams.isInterrupted()) {
            return true;
        }
        return false;
    }

    /**
     * Receives the cloud's reply to the file-forward request and reports it by posting to
     * MtsMsgSenderHandler, so handling runs on the handler's thread.
     */
    public class GetForwardParamResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams mMtsMsgParams;
        private Map<Integer, MtsMessageFileContent> mFileContentMap;

        public GetForwardParamResponseCallback(MtsMessageParams mtsMessageParams, Map<Integer, MtsMessageFileContent> fileContentMap) {
            this.mMtsMsgParams = mtsMessageParams;
            this.mFileContentMap = fileContentMap;
        }

        @Override
        public void onRequestSuccess(int statusCode, String responseData) {
            HwMstResponse response = HwMtsUtils.parseResponse(responseData);
            if (response != null) {
                if (response.getData() != null) {
                    Log.i(MtsForwardTask.TAG, MtsLog.getForwardMtsLog(MtsForwardTask.this.mMtsMessageParams.getMsgId(), "Call fileForward Success , statusCode is " + statusCode + " processId " + MtsForwardTask.this.mMtsMessageParams.getProcessId()));
                    MtsMsgSenderHandler.getInstance().post(new Runnable() {
                        public void run() {
                            MtsMsgSenderHandler.getInstance().getForwardParamSuccess(statusCode, response, GetForwardParamResponseCallback.this.mMtsMsgParams, GetForwardParamResponseCallback.this.mFileContentMap);
                        }
                    });
                    return;
                }
            }
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                public void run() {
                    MtsMsgSenderHandler.getInstance().sendForwardParamFail(MtsForwardTask.this.mMtsMessageParams, FileStatus.STATUS_GET_PARAM_FAILED);
                }
            });
            Log.e(MtsForwardTask.TAG, "Cloud side return response null");
        }

        @Override
        public void onRequestFailure(int errorCode, String errorMessage) {
            HwMstResponse<FileResponseEntity> fileResponse = HwMtsUtils.parseResponse(errorMessage);
            StringBuilder sb = new StringBuilder(128);
            sb.append("Call fileForward fail, ");
            if (fileResponse != null) {
                sb.append(" the result with ERR[ ");
                sb.append(fileResponse.getCode());
                sb.append(" ");
                sb.append(fileResponse.getDesc());
                sb.append("].");
            }
            Log.i(MtsForwardTask.TAG, MtsLog.getForwardMtsLog(MtsForwardTask.this.mMtsMessageParams.getMsgId(), sb.toString()));
            MtsMsgSenderHandler.getInstance().post(new Runnable() {
                public void run() {
                    MtsMsgSenderHandler.getInstance().sendForwardParamFail(MtsForwardTask.this.mMtsMessageParams, FileStatus.STATUS_GET_PARAM_FAILED);
                }
            });
        }
    }
}
