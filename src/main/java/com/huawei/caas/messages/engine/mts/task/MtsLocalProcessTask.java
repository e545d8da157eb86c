/*
 * Prepares an outgoing file message for upload on a background thread. It takes either the single
 * file content or the list of contents from the send parameters. It copies or compresses each file
 * into local storage, or writes share content to a new file, and encrypts it with an AES key. It
 * then sends an upload-parameter request, and the request's callback starts the next task on the
 * thread pool. A single file may instead be split into segments or sent straight to the remote
 * without any upload. Database and status updates are posted to the sender handler. Failures in
 * the copy, encrypt and request steps are thrown as CopyToLocalException, and its FileStatus is
 * written back as the message status.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.mts.model.UploadFileEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.common.utils.AesUtils;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.common.medialab.CompressCenter;
import com.huawei.caas.messages.engine.common.medialab.CompressTask;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;
import com.huawei.caas.messages.engine.common.medialab.video.Hdr2SdrHandler;
import com.huawei.caas.messages.engine.mts.MtsDataManager;
import com.huawei.caas.messages.engine.mts.MtsMsgSenderHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.mts.utils.ResoureceSplit;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;
import com.huawei.caas.messages.engine.plugin.HiTransPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Work starts in runInBackground. processBlock and shouldBeInterrupt are the other MtsBaseTask
 * overrides, and shouldBeInterrupt is polled at several points of the copy path.
 */
public class MtsLocalProcessTask extends MtsBaseTask {
    private static final String STRING_DEFAULT = "";
    private static final String TAG = MtsLocalProcessTask.class.getSimpleName();

    private Context mContext;

    /**
     * Read once, at construction. P2P content skips the size limit, the local copy and encryption
     * of the original file. Only its thumbnail is encrypted and described in the upload request.
     */
    private boolean mIsP2PFile;

    /**
     * The shared state of the task. Its fileContent and fileContentList are swapped as processing
     * advances, and the upload request is built only from fileContentList.
     */
    private MtsMessageParams sendFile;

    /**
     * sendFile must not be null here, because its P2P flag is read at once.
     */
    public MtsLocalProcessTask(MtsMessageParams sendFile, Context context) {
        this.sendFile = sendFile;
        this.mContext = context;
        this.mIsP2PFile = sendFile.isP2PContet();
    }

    /**
     * Returns true when the file at filePath is larger than the configured "maxFileLength" preference.
     * P2P files are never size-checked here.
     */
    private boolean checkOverMaxFileSize(String filePath) {
        if (this.mIsP2PFile) {
            return false;
        }
        long fileSize = FileUtils.getFileSize(filePath);
        // A stored value of 0 is treated as unset. Example with no preference stored: 314572801
        // bytes returns true, and exactly 314572800 bytes returns false, because the comparison is
        // strictly greater.
        long maxFileLength = SharedPreferencesUtils.getInt(this.mContext, "maxFileLength");
        if (maxFileLength == 0) {
            // Default limit of 300 MB when none is configured.
            maxFileLength = 314572800;
        }
        Log.i(TAG, "checkOverMaxFileSize file length is " + fileSize);
        return fileSize > maxFileLength;
    }

    private void checkP2pFileShouldBeBlocked() {
        // A result of 0 lets the upload request go out, and any other code is turned into a block
        // status by processErrorCode. Upload failures are caught inside the callback because a
        // checked exception cannot leave it, and they are recorded as file info plus the
        // exception's status.
        HiTransPlugin.getPlugin().checkIfAllowSend(i -> {
            if (i == 0) {
                try {
                    MtsLocalProcessTask.this.uploadMessageFileByType();
                } catch (CopyToLocalException e) {
                    Log.e(MtsLocalProcessTask.TAG, "P2p file upload error " + e.getMessage());
                    MtsLocalProcessTask.this.updateFileInfo(MtsLocalProcessTask.this.sendFile);
                    MtsLocalProcessTask.this.updateDbWhenStatusChange(MtsLocalProcessTask.this.sendFile.getProcessId(), e.getFileStatus(), 200);
                }
            } else {
                MtsLocalProcessTask.this.processErrorCode(i);
            }
        }, this.sendFile);
    }

    /**
     * Returns false when the source path is empty or the file does not exist. Otherwise it copies
     * to the path from getCopyPath. On success the content is repointed to the copy, so later
     * hashing and encryption read the local copy and not the source.
     */
    private boolean copyFile(MessageFileContent messageFileContent) {
        String filePath = messageFileContent.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "copy file failed resPath is null");
            return false;
        } else if (!new File(filePath).exists()) {
            return false;
        } else {
            FileUtils.setSecurityLabel(this.mContext, new File(filePath), "S3", 1);
            String copyPath = HwMtsUtils.getCopyPath(this.mContext, messageFileContent);
            Log.d(TAG, "copyMessageFileToLocal: destPath is " + MoreStrings.toSafeString(copyPath) + ", resPath is " + MoreStrings.toSafeString(filePath));
            // When source and destination already match, nothing is copied and the path is left as
            // it is.
            if (TextUtils.equals(filePath, copyPath)) {
                Log.d(TAG, "Source path of MTS is same as the dest path.");
                return true;
            } else if (!FileUtils.copyFile(filePath, copyPath)) {
                Log.e(TAG, "copy file failed");
                return false;
            } else {
                FileUtils.setSecurityLabel(this.mContext, new File(copyPath), "S3", 1);
                messageFileContent.setFilePath(copyPath);
                return true;
            }
        }
    }

    /**
     * removeCompressTask is called after copyMediaInternal whatever the result. A second call for
     * the same task id then finds no task and returns false.
     */
    private boolean copyMediaFile(MessageFileContent messageFileContent) {
        int compressTaskId = messageFileContent.getCompressTaskId();
        boolean copyMediaInternal = copyMediaInternal(messageFileContent, compressTaskId);
        CompressCenter.removeCompressTask(compressTaskId);
        return copyMediaInternal;
    }

    /**
     * Waits for HDR conversion and compression of task compressTaskId, then fills in thumbnail and
     * compressed-file details. Returns false when no task is registered for compressTaskId.
     */
    private boolean copyMediaInternal(MessageFileContent messageFileContent, int compressTaskId) {
        CompressTask compressTask = CompressCenter.getCompressTask(compressTaskId);
        if (compressTask == null) {
            Log.e(TAG, "wait for compress fail");
            return false;
        }
        // The HDR conversion for the same task id is awaited before the compression itself. This
        // only happens when a handler instance exists.
        if (Hdr2SdrHandler.getInstance() != null) {
            Hdr2SdrHandler.getInstance().waitFinish(compressTaskId);
        }
        compressTask.waitFinish();
        // A compress result of 0 is taken as success. The argument true asks for the thumbnail
        // result, and false asks for the compressed file result below.
        boolean isThumbSuccess = compressTask.getCompressResult(true) == 0;
        if (isThumbSuccess) {
            String thumbFile = compressTask.getThumbFile();
            messageFileContent.setThumbPath(thumbFile);
            messageFileContent.setThumbName(FileUtils.getFileName(thumbFile));
            messageFileContent.setThumbHashCode(EncryptUtil.generateFastFileSignature(thumbFile));
            Point thumbSize = compressTask.getThumbSize();
            messageFileContent.setThumbWidth(thumbSize.x);
            messageFileContent.setThumbHeight(thumbSize.y);
            if (!TextUtils.isEmpty(thumbFile)) {
                FileUtils.setSecurityLabel(this.mContext, new File(thumbFile), "S3", 1);
            }
        }
        // For P2P and forwarded messages only the thumbnail matters. The file path, name and size
        // stay unchanged, and the thumbnail outcome is the return value.
        if (this.mIsP2PFile || this.sendFile.isForwardMessage()) {
            return isThumbSuccess;
        }
        // The compressed output replaces the content's name, path, size and compressed hash. When
        // transcoding also succeeded, the intermediate transcoded file at the origin path is
        // deleted, since the compressed file is what gets sent.
        if (compressTask.getCompressResult(false) == 0) {
            Log.i(TAG, "copyMediaInternal Compress success");
            String fileName = FileUtils.getFileName(compressTask.getCompressedFile());
            messageFileContent.setFileName(fileName);
            String compressedFile = compressTask.getCompressedFile();
            messageFileContent.setFilePath(compressedFile);
            String generateFastFileSignature = EncryptUtil.generateFastFileSignature(compressedFile);
            messageFileContent.setFileSize(compressTask.getFileSize());
            messageFileContent.setCompressedHashCode(generateFastFileSignature);
            if (!TextUtils.isEmpty(compressedFile)) {
                FileUtils.setSecurityLabel(this.mContext, new File(compressedFile), "S3", 1);
            }
            if (compressTask.isTranSuccess()) {
                Log.i(TAG, "is HDR compress finish delete transcode file ret " + FileUtils.delete(compressTask.getOriginFilePath()));
            }
            return true;
        } else if (!compressTask.isTranSuccess()) {
            return false;
        } else {
            Log.i(TAG, "copyMediaInternal isTranSuccess");
            String originFilePath = compressTask.getOriginFilePath();
            messageFileContent.setFileName(FileUtils.getFileName(originFilePath));
            messageFileContent.setFilePath(originFilePath);
            String compressedHashCode = EncryptUtil.generateFastFileSignature(originFilePath);
            messageFileContent.setFileSize(FileUtils.getFileSize(originFilePath));
            messageFileContent.setCompressedHashCode(compressedHashCode);
            if (!TextUtils.isEmpty(originFilePath)) {
                FileUtils.setSecurityLabel(this.mContext, new File(originFilePath), "S3", 1);
            }
            return true;
        }
    }

    /**
     * Checks run in this order: interruption, an existing copy, then P2P. Only after these does it
     * compress, apply the size limit and copy. Example: a forwarded message never compresses, so
     * with isCopyMedia set it goes straight to copyFile, and a failed copy throws
     * STATUS_COPY_TO_LOCAL_FAILED.
     */
    private void copyMessageFileToLocal(MessageFileContent messageFileContent, int msgContentType) throws CopyToLocalException {
        if (shouldBeInterrupt()) {
            throw new CopyToLocalException("Sending is interrupted.", FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
        } else if (messageFileContent.hasFileCopy()) {
            Log.i(TAG, "copyMessageFileToLocal hasFileCopy");
        } else if (this.mIsP2PFile) {
            Log.w(TAG, "p2p file, just return");
        } else {
            // Compression runs only when the message is not forwarded, the media flag does not
            // allow skipping, and the content type needs compression or a thumbnail. In every
            // other case the result starts as false.
            boolean copyMediaFile = (this.sendFile.isForwardMessage() || HwMtsUtils.canIgnoreCompressOrGetThumbnail(this.sendFile.getMediaFlag()) || !HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(msgContentType)) ? false : copyMediaFile(messageFileContent);
            // The limit is checked after compression, so it applies to the compressed output when
            // compression replaced the file path.
            if (checkOverMaxFileSize(messageFileContent.getFilePath())) {
                throw new CopyToLocalException("file exceed size limit.", FileStatus.STATUS_FILE_EXCEED_SIZE_LIMIT);
            } else if (!this.sendFile.isCopyMedia()) {
                Log.w(TAG, "Need not copy to local.");
                if (!TextUtils.isEmpty(messageFileContent.getFilePath())) {
                    FileUtils.setSecurityLabel(this.mContext, new File(messageFileContent.getFilePath()), "S3", 1);
                }
            } else {
                if (!copyMediaFile) {
                    // Interruption is checked again here because the compression wait above can
                    // block for a long time.
                    if (!shouldBeInterrupt()) {
                        copyMediaFile = copyFile(messageFileContent);
                    } else {
                        throw new CopyToLocalException("copy file has been blocked", FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
                    }
                }
                // Reached when compression did not produce the file and the plain copy also
                // failed.
                if (!copyMediaFile) {
                    throw new CopyToLocalException("Copy to local fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
                }
            }
        }
    }

    /**
     * Validates the share type first. A transfer status of 1 returns without writing anything.
     * Otherwise the share content is written to a new file whose suffix is detected from that
     * content.
     */
    private void createShareMessageFileToLocal(MessageFileContent messageFileContent) throws CopyToLocalException {
        if (!HwMtsUtils.isValidShareFileType(messageFileContent.getShareFileType())) {
            Log.e(TAG, "createShareMessageFileToLocal, invalid share file type");
            throw new CopyToLocalException("create to local fail with invalid file.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        } else if (messageFileContent.getFileTransferStatus() == 1) {
            Log.i(TAG, "createShareMessageFileToLocal, resending return.");
        } else {
            String detectSuffix = FileUtils.detectSuffix(messageFileContent.getShareFile());
            if (TextUtils.isEmpty(detectSuffix)) {
                Log.e(TAG, "createShareMessageFileToLocal, unknown suffix");
                throw new CopyToLocalException("create to local fail with unknown suffix", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
            }
            String createPath = HwMtsUtils.getCreatePath(this.mContext, messageFileContent, detectSuffix);
            if (FileUtils.createFile(messageFileContent.getShareFile(), createPath)) {
                // Once the file exists, the in-memory share content is cleared and the content
                // points at the new file instead.
                messageFileContent.setShareFile(null);
                messageFileContent.setFileName(FileUtils.getFileName(createPath));
                messageFileContent.setFilePath(createPath);
                return;
            }
            Log.e(TAG, "createShareMessageFileToLocal fail.");
            throw new CopyToLocalException("create to local fail.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
    }

    /**
     * Sends the single content to the remote without encryption or an upload request. It wraps the
     * content in a list, records hashes and file info, and then asks the plugin for permission.
     */
    private void directSendP2pFile(MessageFileContent messageFileContent) {
        Log.w(TAG, "directSend file update file info");
        ArrayList arrayList = new ArrayList();
        arrayList.add(new MtsMessageFileContent(messageFileContent));
        this.sendFile.setFileContentList(arrayList);
        this.sendFile.setFileContent(null);
        setOriginalFileHash();
        updateFileInfo(this.sendFile);
        HiTransPlugin.getPlugin().checkIfAllowSend(i -> {
            if (i == 0) {
                String str = MtsLocalProcessTask.TAG;
                Log.i(str, MtsLog.getSendMtsLog(MtsLocalProcessTask.this.sendFile.getMsgId(), "Send p2p message."));
                // The actual send is posted to the sender handler instead of running in the plugin
                // callback.
                MtsMsgSenderHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MtsMsgSenderHandler.getInstance().sendMtsMessageToRemote(MtsLocalProcessTask.this.sendFile);
                    }
                });
                return;
            }
            MtsLocalProcessTask.this.processErrorCode(i);
        }, this.sendFile);
    }

    /**
     * Only MtsMessageFileContent is encrypted, and other content types pass through unchanged. The
     * original file and the thumbnail both use the content's AES key. Each encrypted copy goes to
     * a fresh crypt path, and that path is stored on the content.
     */
    private void encryptFile(MessageFileContent messageFileContent) throws CopyToLocalException {
        if (messageFileContent instanceof MtsMessageFileContent) {
            MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
            if (!this.mIsP2PFile) {
                String cryptFilePath = FileUtils.createCryptFilePath(this.mContext);
                boolean isFileEncrypted = AesUtils.encryptFile(mtsMessageFileContent.getFilePath(), cryptFilePath, mtsMessageFileContent.getFileAesKey());
                // The encrypted path is stored before the result is checked, so it stays on the
                // content even when encryption fails.
                mtsMessageFileContent.setEncryptFilePath(cryptFilePath);
                if (!isFileEncrypted) {
                    throw new CopyToLocalException("Encrypt original file fail.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
                }
            }
            // Thumbnails are encrypted for both P2P and normal files whenever a thumbnail path is
            // set.
            if (!TextUtils.isEmpty(mtsMessageFileContent.getThumbPath())) {
                String cryptThumbPath = FileUtils.createCryptFilePath(this.mContext);
                boolean isThumbEncrypted = AesUtils.encryptFile(mtsMessageFileContent.getThumbPath(), cryptThumbPath, mtsMessageFileContent.getFileAesKey());
                mtsMessageFileContent.setEncryptThumbPath(cryptThumbPath);
                if (!isThumbEncrypted) {
                    throw new CopyToLocalException("Encrypt thumb file fail.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
                }
            }
        }
    }

    /**
     * Builds one request entry per MtsMessageFileContent in the list. Null items are skipped
     * without using an index. Items whose entry is null still use one up. Example: for P2P items
     * A, B without a thumbnail, and C, the entries get indices 0 and 2.
     */
    private List<InputFileInfoEntity> getMeidaInputFileInfo() {
        ArrayList arrayList = new ArrayList();
        int i = 0;
        for (MessageFileContent messageFileContent : this.sendFile.getFileContentList()) {
            if (messageFileContent instanceof MtsMessageFileContent) {
                MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
                int nextIndex = i + 1;
                InputFileInfoEntity originData = getOriginData(mtsMessageFileContent, i);
                if (originData != null) {
                    arrayList.add(originData);
                }
                i = nextIndex;
            }
        }
        return arrayList;
    }

    /**
     * P2P content is delegated, and the index set inside getP2pOriginData is overwritten with the
     * real one. For other content the original hash is the file hash for file-only types or
     * uncompressed media, and the compressed hash otherwise. In both cases the hash is computed
     * from the file path when none is stored.
     */
    private InputFileInfoEntity getOriginData(MtsMessageFileContent mtsMessageFileContent, int contentIndex) {
        if (this.mIsP2PFile) {
            InputFileInfoEntity p2pOriginData = getP2pOriginData(mtsMessageFileContent);
            if (p2pOriginData != null) {
                p2pOriginData.setContentIndex(contentIndex);
            }
            return p2pOriginData;
        }
        InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();
        String filePath = mtsMessageFileContent.getFilePath();
        boolean isCompressMedia = this.sendFile.isCompressMedia();
        boolean isFileOnlyType = !HwMtsUtils.isFileContentNeedCompressOrGetThumbnail(this.sendFile.getMsgContentType());
        if (isFileOnlyType || !isCompressMedia) {
            inputFileInfoEntity.setOriginalContentSha256(TextUtils.isEmpty(mtsMessageFileContent.getFileHashCode()) ? EncryptUtil.generateFastFileSignature(filePath) : mtsMessageFileContent.getFileHashCode());
        } else {
            inputFileInfoEntity.setOriginalContentSha256(TextUtils.isEmpty(mtsMessageFileContent.getCompressedHashCode()) ? EncryptUtil.generateFastFileSignature(filePath) : mtsMessageFileContent.getCompressedHashCode());
        }
        Log.i(TAG, "getOriginData type " + this.sendFile.getMsgContentType() + " shouldCompress " + isCompressMedia + " isFileOnlyType " + isFileOnlyType + " sha256 " + inputFileInfoEntity.getOriginalContentSha256());
        // The hash and length describe the encrypted file, so encryptFile must already have set
        // the encrypted path on this content.
        inputFileInfoEntity.setHashVal(EncryptUtil.generateFastFileSignature(mtsMessageFileContent.getEncryptFilePath()));
        inputFileInfoEntity.setLength(FileUtils.getFileSize(mtsMessageFileContent.getEncryptFilePath()));
        inputFileInfoEntity.setType(MediaUtils.getMimeType(filePath));
        inputFileInfoEntity.setSuffix(FileUtils.getSuffix(mtsMessageFileContent.getFileName()));
        inputFileInfoEntity.setContentIndex(contentIndex);
        inputFileInfoEntity.setAesKey(mtsMessageFileContent.getFileAesKey());
        // With no thumbnail, an empty entity is attached instead of null.
        inputFileInfoEntity.setThumbInputFile(TextUtils.isEmpty(mtsMessageFileContent.getThumbPath()) ? new InputFileInfoEntity() : getThumbData(mtsMessageFileContent));
        return inputFileInfoEntity;
    }

    /**
     * Describes only the thumbnail, using full SHA256 signatures instead of the fast signature. It
     * returns null without a thumbnail path. It relies on encryptFile having set the encrypted
     * thumb path, because new File throws NullPointerException on a null path.
     */
    private InputFileInfoEntity getP2pOriginData(MtsMessageFileContent mtsMessageFileContent) {
        String thumbPath = mtsMessageFileContent.getThumbPath();
        String encryptThumbPath = mtsMessageFileContent.getEncryptThumbPath();
        if (TextUtils.isEmpty(thumbPath) || thumbPath.equals("")) {
            Log.d(TAG, "getP2pOriginData fail for no data");
            return null;
        }
        InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();
        File thumbFile = new File(thumbPath);
        final File encryptThumbFile = new File(encryptThumbPath);
        final EncryptUtil.TypeEnum typeEnum = EncryptUtil.TypeEnum.SHA256;
        inputFileInfoEntity.setOriginalContentSha256(EncryptUtil.generateFileSignature(thumbFile, typeEnum));
        inputFileInfoEntity.setHashVal(EncryptUtil.generateFileSignature(encryptThumbFile, typeEnum));
        inputFileInfoEntity.setLength(FileUtils.getFileSize(encryptThumbPath));
        inputFileInfoEntity.setType(MediaUtils.getMimeType(thumbPath));
        inputFileInfoEntity.setSuffix(FileUtils.getSuffix(thumbPath));
        inputFileInfoEntity.setContentIndex(0);
        inputFileInfoEntity.setThumbInputFile(null);
        inputFileInfoEntity.setAesKey(mtsMessageFileContent.getFileAesKey());
        return inputFileInfoEntity;
    }

    /**
     * Order of preference: the compressed hash, then the stored file hash, then a fast signature
     * computed from the current file path.
     */
    private String getRealSentHash(MessageFileContent messageFileContent) {
        return TextUtils.isEmpty(messageFileContent.getCompressedHashCode()) ? TextUtils.isEmpty(messageFileContent.getFileHashCode()) ? EncryptUtil.generateFastFileSignature(messageFileContent.getFilePath()) : messageFileContent.getFileHashCode() : messageFileContent.getCompressedHashCode();
    }

    /**
     * Only called with a non-empty thumbnail path. The stored thumbnail hash is preferred over
     * computing one, and the hash and length again come from the encrypted thumbnail.
     */
    private InputFileInfoEntity getThumbData(MtsMessageFileContent mtsMessageFileContent) {
        String fileAesKey = mtsMessageFileContent.getFileAesKey();
        String thumbPath = mtsMessageFileContent.getThumbPath();
        String encryptThumbPath = mtsMessageFileContent.getEncryptThumbPath();
        InputFileInfoEntity inputFileInfoEntity = new InputFileInfoEntity();
        if (!thumbPath.equals("")) {
            inputFileInfoEntity.setOriginalContentSha256(TextUtils.isEmpty(mtsMessageFileContent.getThumbHashCode()) ? EncryptUtil.generateFastFileSignature(thumbPath) : mtsMessageFileContent.getThumbHashCode());
            inputFileInfoEntity.setHashVal(EncryptUtil.generateFastFileSignature(encryptThumbPath));
            inputFileInfoEntity.setLength(FileUtils.getFileSize(encryptThumbPath));
            inputFileInfoEntity.setType(MediaUtils.getMimeType(thumbPath));
            inputFileInfoEntity.setSuffix(FileUtils.getSuffix(thumbPath));
            inputFileInfoEntity.setThumbInputFile(null);
            inputFileInfoEntity.setAesKey(fileAesKey);
        }
        return inputFileInfoEntity;
    }

    /**
     * True for content type 25, or for type 26 when no thumbnail path is set. For type 26 the
     * compression step in processSingleFile runs first. So a failed thumbnail there, with no path
     * already set, leads to a direct send.
     */
    private boolean isDirectSendFile(MessageFileContent messageFileContent) {
        int msgContentType = this.sendFile.getMsgContentType();
        return (msgContentType == 26 && TextUtils.isEmpty(messageFileContent.getThumbPath())) || msgContentType == 25;
    }

    /**
     * The content is wrapped in an MtsMessageFileContent before encryption, because encryptFile
     * ignores every other type. That wrapper is the object placed in the list.
     */
    private void moveSingFileContentToList(MessageFileContent messageFileContent) throws CopyToLocalException {
        ArrayList arrayList = new ArrayList();
        MtsMessageFileContent mtsMessageFileContent = new MtsMessageFileContent(messageFileContent);
        arrayList.add(mtsMessageFileContent);
        encryptFile(mtsMessageFileContent);
        this.sendFile.setFileContentList(arrayList);
        this.sendFile.setFileContent(null);
    }

    /**
     * Maps the plugin result to a status. 2 becomes a file block, 5 a user block, and every other
     * nonzero code a copy failure.
     */
    private void processErrorCode(int resultCode) {
        Log.w(TAG, "P2p file " + this.sendFile.getMsgId() + " has been blocked, result code is " + resultCode);
        FileStatus fileStatus = FileStatus.STATUS_COPY_TO_LOCAL_FAILED;
        if (resultCode == 2) {
            fileStatus = FileStatus.STATUS_MTS_FILE_BLOCK;
        } else if (resultCode == 5) {
            fileStatus = FileStatus.STATUS_MTS_USER_BLOCK;
        }
        updateDbWhenStatusChange(this.sendFile.getProcessId(), fileStatus, 200);
    }

    /**
     * A one-item list is turned back into the single-file path. Otherwise all contents share one
     * AES key and each is copied or created, size-checked and encrypted. Hashes and the
     * copy-success state are written only after every item succeeds.
     */
    private void processMultiFile() {
        Log.i(TAG, "Sending multi files now.");
        List<MessageFileContent> fileContentList = this.sendFile.getFileContentList();
        // The local list reference is still held, so get(0) works after the list field is cleared.
        if (fileContentList.size() == 1) {
            this.sendFile.setFileContent(fileContentList.get(0));
            this.sendFile.setFileContentList(null);
            processSingleFile(fileContentList.get(0));
            return;
        }
        String str = "MTS TID[" + Thread.currentThread().getId() + "] ";
        try {
            // One key for all contents of the message, unlike processSingleFile, which fetches one
            // key per file.
            String aesKey = AesUtils.getAesKey(this.mContext);
            for (MessageFileContent messageFileContent : fileContentList) {
                if (messageFileContent != null) {
                    messageFileContent.setFileAesKey(aesKey);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    if (AdvancedCommonUtils.isShareMessage(this.sendFile.getMsgContentType())) {
                        createShareMessageFileToLocal(messageFileContent);
                    } else {
                        copyMessageFileToLocal(messageFileContent, this.sendFile.getMsgContentType());
                    }
                    // Runs after the copy so that compression output counts. A single file above
                    // slice size stops the whole message without throwing, because segments are
                    // only produced in the single-file path.
                    if (HwMtsUtils.isBigFile(this.mContext, messageFileContent.getFilePath())) {
                        Log.e(TAG, "Files larger than slice-size need to be sent individually.");
                        updateFileInfo(this.sendFile);
                        updateDbWhenStatusChange(this.sendFile.getProcessId(), FileStatus.STATUS_FILE_EXCEED_SIZE_LIMIT, 200);
                        return;
                    }
                    Log.i(TAG, str + "Perf_Mts upload copyMessageFileToLocal use: " + (SystemClock.uptimeMillis() - uptimeMillis));
                    encryptFile(messageFileContent);
                }
            }
            Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "processMultiFile Copy MTS to local ok."));
            setOriginalFileHash();
            updateFileCopyToLocalSuccess(this.sendFile);
            // Interruption is checked again after the copy-success update, just before the network
            // request.
            if (this.sendFile.getFileContentList() == null || shouldBeInterrupt()) {
                FileStatus fileStatus = shouldBeInterrupt() ? FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED : FileStatus.STATUS_COPY_TO_LOCAL_FAILED;
                updateDbWhenStatusChange(this.sendFile.getProcessId(), fileStatus, 200);
                return;
            }
            uploadMessageFileByType();
        } catch (CopyToLocalException e) {
            Log.e(TAG, "Copy file to local failed, " + e.getMessage());
            updateFileInfo(this.sendFile);
            updateDbWhenStatusChange(this.sendFile.getProcessId(), e.getFileStatus(), 200);
        }
    }

    /**
     * Fetches an AES key, compresses content types 26 and 28 first, then either sends directly or
     * copies locally. After that the content is either moved to the list or split into segments,
     * and the upload request is issued last.
     */
    private void processSingleFile(MessageFileContent messageFileContent) {
        Log.i(TAG, "Sending single file now.");
        long uptimeMillis = SystemClock.uptimeMillis();
        String str = "MTS TID[" + Thread.currentThread().getId() + "] ";
        messageFileContent.setFileAesKey(AesUtils.getAesKey(this.mContext));
        int msgContentType = this.sendFile.getMsgContentType();
        try {
            if (msgContentType == 26 || msgContentType == 28) {
                // The return value is not used here. Because the compress task is removed
                // afterwards, a later compression in copyMessageFileToLocal finds no task and
                // falls back to copyFile.
                copyMediaFile(messageFileContent);
            }
            if (isDirectSendFile(messageFileContent)) {
                directSendP2pFile(messageFileContent);
                return;
            }
            if (AdvancedCommonUtils.isShareMessage(this.sendFile.getMsgContentType())) {
                createShareMessageFileToLocal(messageFileContent);
            } else {
                copyMessageFileToLocal(messageFileContent, msgContentType);
            }
            Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "processSingleFile Copy MTS to local ok."));
            long uptimeMillis2 = SystemClock.uptimeMillis();
            Log.i(TAG, str + "Perf_MTS upload copyMessageFileToLocal use: " + (uptimeMillis2 - uptimeMillis));
            // P2P content always stays whole. Other content is split when it is a big file or when
            // option type 20 is set.
            if (this.mIsP2PFile || (!HwMtsUtils.isBigFile(this.mContext, messageFileContent.getFilePath()) && this.sendFile.getMsgOptionType() != 20)) {
                moveSingFileContentToList(messageFileContent);
            } else {
                // In the split path fileContent is not cleared. splitSendFile reads from it and
                // only replaces the list.
                this.sendFile.setSplitMediaTag(2);
                splitSendFile();
                Log.i(TAG, str + "splitSendFile use: " + (SystemClock.uptimeMillis() - uptimeMillis2));
                // The timer is reset so the upload log measures only the time after splitting. In
                // the whole-file path it counts from the end of the copy.
                uptimeMillis2 = SystemClock.uptimeMillis();
            }
            setOriginalFileHash();
            updateFileCopyToLocalSuccess(this.sendFile);
            uploadFile(uptimeMillis2, str);
        } catch (CopyToLocalException e) {
            Log.e(TAG, "Copy file to local failed, " + e.getMessage());
            updateFileInfo(this.sendFile);
            updateDbWhenStatusChange(this.sendFile.getProcessId(), e.getFileStatus(), 200);
        }
    }

    private void runNextTask(MtsBaseTask mtsBaseTask) {
        MtsThreadPool.getsInstance().executeNewTask(mtsBaseTask);
    }

    /**
     * Requires fileContentList to be non-null, because the loop dereferences it. Each caller sets
     * the list before calling this.
     */
    private void setOriginalFileHash() {
        for (MessageFileContent messageFileContent : this.sendFile.getFileContentList()) {
            if (messageFileContent != null) {
                messageFileContent.setRealSentHash(getRealSentHash(messageFileContent));
            }
        }
    }

    /**
     * Splits the file held in fileContent, using the intercom splitter for option type 20 and the
     * generic splitter otherwise. Each segment becomes a content with the original AES key and is
     * encrypted. An empty split result fails with STATUS_COPY_TO_LOCAL_FAILED.
     */
    private void splitSendFile() throws CopyToLocalException {
        Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "Begin split big/intercom MTS file."));
        if (shouldBeInterrupt()) {
            throw new CopyToLocalException("Sending is interrupted.", FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
        }
        String filePath = this.sendFile.getFileContent().getFilePath();
        List<ResoureceSplit.FileSegment> splitFile = this.sendFile.getMsgOptionType() == 20 ? ResoureceSplit.splitIntercomFile(filePath, this.mContext) : ResoureceSplit.splitFile(filePath, this.mContext);
        if (splitFile.size() == 0) {
            throw new CopyToLocalException("Split large file fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
        ArrayList arrayList = new ArrayList();
        for (ResoureceSplit.FileSegment fileSegment : splitFile) {
            if (fileSegment != null) {
                MtsMessageFileContent mtsMessageFileContent = new MtsMessageFileContent();
                mtsMessageFileContent.setFilePath(fileSegment.getFileSegmentPath());
                mtsMessageFileContent.setFileSize(fileSegment.getFileSegmentSize());
                mtsMessageFileContent.setFileSubIndex(fileSegment.getFileSegmentIndex());
                mtsMessageFileContent.setFileName(fileSegment.getFileSegmentName());
                mtsMessageFileContent.setFileAesKey(this.sendFile.getFileContent().getFileAesKey());
                arrayList.add(mtsMessageFileContent);
            }
        }
        // Only the first segment carries the thumbnail, with its size read from disk and its
        // upload progress reset to 0.
        if (!(arrayList.size() == 0 || this.sendFile.getFileContent().getThumbPath() == null || !(arrayList.get(0) instanceof MtsMessageFileContent))) {
            MtsMessageFileContent firstSegment = (MtsMessageFileContent) arrayList.get(0);
            firstSegment.setThumbPath(this.sendFile.getFileContent().getThumbPath());
            // The long file size is narrowed to int for the thumbnail size field.
            firstSegment.setThumbSize((int) FileUtils.getFileSize(this.sendFile.getFileContent().getThumbPath()));
            firstSegment.setThumbUploadStatus(0);
            firstSegment.setThumbFileUploadSize(0);
            Log.d(TAG, "splitSendFile: thumbPath = " + MoreStrings.toSafeString(firstSegment.getThumbPath()) + "; thumbSize = " + firstSegment.getThumbSize());
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            encryptFile((MessageFileContent) it.next());
        }
        this.sendFile.setFileContentList(arrayList);
        Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "Split big/intercom MTS file ok."));
    }

    /**
     * The status update is posted to the sender handler, so it runs later on that handler and not
     * on this task's thread.
     */
    private void updateDbWhenStatusChange(final long processId, final FileStatus fileStatus, final int statusCode) {
        Log.d(TAG, "update db when status change to " + fileStatus + ".");
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateDbWhenStatusChange(processId, fileStatus, statusCode);
            }
        });
    }

    private void updateFileCopyToLocalSuccess(final MtsMessageParams mtsMessageParams) {
        // The media flag is set on the params right away, before the database update is posted.
        mtsMessageParams.setMediaFlag("1");
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsDataManager.getInstance().updateMtsCopyToLocalSuccess(mtsMessageParams);
            }
        });
    }

    /**
     * Posts the current params to the handler so the stored file info is updated.
     */
    private void updateFileInfo(final MtsMessageParams mtsMessageParams) {
        MtsMsgSenderHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MtsMsgSenderHandler.getInstance().updateMtsFileInfo(mtsMessageParams);
            }
        });
    }

    /**
     * A null list or the params' interrupted flag records a user cancel. P2P content first asks
     * the plugin for permission, and other content sends the request directly. Exceptions from the
     * direct request propagate to the caller's catch.
     */
    private void uploadFile(long startTime, String logPrefix) throws CopyToLocalException {
        if (this.sendFile.getFileContentList() == null || this.sendFile.isInterrupted()) {
            updateDbWhenStatusChange(this.sendFile.getProcessId(), FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED, 200);
        } else if (this.mIsP2PFile) {
            Log.i(TAG, "start check should be blocked");
            checkP2pFileShouldBeBlocked();
        } else {
            uploadMessageFileByType();
            Log.i(TAG, logPrefix + "uploadMessageFileByType use:" + (SystemClock.uptimeMillis() - startTime));
        }
    }

    /**
     * Adds account and device identity to the file entries and sends the request. The response is
     * handled asynchronously by GetCloudParamResponseCallback. An empty entry list or a rejected
     * send throws STATUS_GET_PARAM_FAILED; for example, P2P content without any thumbnail yields
     * no entries.
     */
    private void uploadMessageFileByType() throws CopyToLocalException {
        Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "Begin to encapsulate URL request."));
        UploadFileEntity uploadFileEntity = new UploadFileEntity();
        uploadFileEntity.setAccountId(HwMtsUtils.getAccountId());
        uploadFileEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        uploadFileEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());
        List<InputFileInfoEntity> meidaInputFileInfo = getMeidaInputFileInfo();
        if (meidaInputFileInfo.size() != 0) {
            uploadFileEntity.setInputFileInfoList(meidaInputFileInfo);
            Log.d(TAG, "uploadMessageFile: " + uploadFileEntity.toString());
            Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "Call fileUpload interface now."));
            if (!SendRequestUtil.sendRequest(0, new GetCloudParamResponseCallback(this.sendFile), uploadFileEntity, this.sendFile.getProcessId(), this.sendFile.getScenario())) {
                throw new CopyToLocalException("Fail to send url request.", FileStatus.STATUS_GET_PARAM_FAILED);
            }
            return;
        }
        throw new CopyToLocalException("Get MTS file info error when request url.", FileStatus.STATUS_GET_PARAM_FAILED);
    }

    /**
     * Guards against null params and records the blocked task as a copy failure.
     */
    @Override
    public void processBlock() {
        if (this.sendFile != null) {
            Log.w(TAG, "mts local process task has been blocked");
            updateDbWhenStatusChange(this.sendFile.getProcessId(), FileStatus.STATUS_COPY_TO_LOCAL_FAILED, 200);
        }
    }

    /**
     * A single content takes precedence over a list. List items are rewrapped as
     * MtsMessageFileContent because encryptFile and getMeidaInputFileInfo handle only that type.
     * With neither set, nothing is done and no status is written.
     */
    @Override
    public void runInBackground() {
        Log.i(TAG, MtsLog.getSendMtsLog(this.sendFile.getMsgId(), "Start to local process now. contentType is " + this.sendFile.getMsgContentType()));
        MessageFileContent fileContent = this.sendFile.getFileContent();
        if (fileContent != null) {
            processSingleFile(fileContent);
        } else if (this.sendFile.getFileContentList() != null) {
            ArrayList arrayList = new ArrayList();
            for (MessageFileContent messageFileContent : this.sendFile.getFileContentList()) {
                arrayList.add(new MtsMessageFileContent(messageFileContent));
            }
            this.sendFile.setFileContentList(arrayList);
            processMultiFile();
        }
    }

    /**
     * Interrupted when the base task says so or when the params are flagged as interrupted.
     */
    @Override
    public boolean shouldBeInterrupt() {
        MtsMessageParams mtsMessageParams;
        return super.shouldBeInterrupt() || ((mtsMessageParams = this.sendFile) != null && mtsMessageParams.isInterrupted());
    }

    /**
     * Carries the FileStatus that the catch blocks in this task write to the database.
     */
    public static class CopyToLocalException extends Exception {
        private FileStatus mFileStatus;

        public CopyToLocalException(String str, FileStatus fileStatus) {
            super(str);
            this.mFileStatus = fileStatus;
        }

        public FileStatus getFileStatus() {
            return this.mFileStatus;
        }
    }

    /**
     * A non-static inner class so it can reach the outer task's status update and runNextTask. The
     * task builds it with its own sendFile, so both references point to the same params.
     */
    public class GetCloudParamResponseCallback implements IRequestCallback<String> {
        private MtsMessageParams sendFileEntity;
        /**
         * Captured at construction, just before the request is sent, and used for the elapsed-time
         * log on success.
         */
        private final long mStartTime = SystemClock.uptimeMillis();

        @Override
        public void onRequestFailure(int statusCode, String response) {
            // The error code and description are logged only when the body parses.
            HwMstResponse<FileResponseEntity> parseResponse = HwMtsUtils.parseResponse(response);
            StringBuilder sb = new StringBuilder(128);
            sb.append("Perf_MTS upload GetCloudParamResponse fail,");
            if (parseResponse != null) {
                sb.append(" the result with ERR[ ");
                sb.append(parseResponse.getCode());
                sb.append(" ");
                sb.append(parseResponse.getDesc());
                sb.append("].");
            }
            Log.i(MtsLocalProcessTask.TAG, MtsLog.getSendMtsLog(MtsLocalProcessTask.this.sendFile.getMsgId(), sb.toString()));
            // The statusCode from the request is stored along with the failure.
            MtsLocalProcessTask.this.updateDbWhenStatusChange(this.sendFileEntity.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, statusCode);
        }

        public GetCloudParamResponseCallback(MtsMessageParams mtsMessageParams) {
            this.sendFileEntity = mtsMessageParams;
        }

        @Override
        public void onRequestSuccess(int statusCode, String response) {
            HwMstResponse<FileResponseEntity> parseResponse = HwMtsUtils.parseResponse(response);
            // A success whose body does not parse, or has no data, is stored as a parameter
            // failure with the returned status code.
            if (parseResponse == null || parseResponse.getData() == null) {
                MtsLocalProcessTask.this.updateDbWhenStatusChange(this.sendFileEntity.getProcessId(), FileStatus.STATUS_GET_PARAM_FAILED, statusCode);
                Log.e(MtsLocalProcessTask.TAG, "Cloud side return response null");
                return;
            }
            String fileResponseEntity = parseResponse.getData().toString();
            long uptimeMillis = SystemClock.uptimeMillis();
            Log.i(MtsLocalProcessTask.TAG, "Perf_MTS upload GetCloudParamResponse success status:" + statusCode + " , response " + MoreStrings.toSafeString(fileResponseEntity) + " , use " + (uptimeMillis - this.mStartTime));
            // The success status is posted to the handler, while the processor task with the
            // parsed response is started separately on the thread pool.
            MtsLocalProcessTask.this.updateDbWhenStatusChange(this.sendFileEntity.getProcessId(), FileStatus.STATUS_GET_PARAM_SUCCESS, statusCode);
            MtsLocalProcessTask.this.runNextTask(new MtsFileUploadParamProcessorTask(statusCode, this.sendFileEntity, parseResponse));
        }
    }
}
