/*
 * Prepares one outgoing media message for upload on a worker thread and then asks the cloud for
 * upload parameters. run() rejects files over the configured size limit, puts a fresh AES key on
 * the file content, builds a thumbnail for content types 3 and 4, copies the file into the app's
 * local directory, then either splits it into encrypted segments or encrypts it whole. Each step
 * rewrites state on the shared sendFile object: the file path, thumbnail path, content list and
 * encrypted paths. Later steps read what earlier ones wrote, so the order in run() must be kept.
 * Outcomes reach the MtsLocalProcessCallback set through setOnProcessListener; the size-limit
 * branch calls it without a null check, so the listener must be set before run().
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.common.FileStatus;
import com.huawei.caas.messages.rcsmts.common.UploadFileEntity;
import com.huawei.caas.messages.rcsmts.utils.CaptureUtils;
import com.huawei.caas.messages.rcsmts.utils.FileUtils;
import com.huawei.caas.messages.rcsmts.utils.MediaUtils;
import com.huawei.caas.messages.rcsmts.utils.MtsLog;
import com.huawei.caas.messages.rcsmts.utils.ResourceCopy;
import com.huawei.caas.messages.rcsmts.utils.ResoureceSplit;
import com.huawei.caas.messages.rcsutil.AesUtils;
import com.huawei.caas.messages.rcsutil.EncryptUtil;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.InputFileInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 异步线程处理任务实体类
 *
 */
public class MtsLocalProcessTask implements Runnable {
    private static final String TAG = MtsLocalProcessTask.class.getSimpleName();

    private static final int FILE_POINTER = -1;

    // byte
    private static final int FILE_COPY_UNIT = 1024;

    // byte
    private static final long FILE_SIZE_UNIT = 1024;

    /**
     * Fallback limit in bytes, used when the stored limit is not positive: 300 × 1024 × 1024 =
     * 314572800.
     */
    private static final long DEFAULT_MAX_FILE_THRESHOLD = 314572800L;

    private static final String STRING_DEFAULT = "";

    /**
     * Listener for every outcome. It is read both during run() and later when the cloud response
     * arrives through GetCloudParamResponseCallback.
     */
    private MtsLocalProcessCallback mRcsProcessCallback;

    /**
     * Only the values 3 and 4 trigger thumbnail creation in run(). The kind of thumbnail is chosen
     * separately, from the message content type.
     */
    private int mediaType;

    private Context mRcsContext;

    /**
     * Shared message state that every step reads and mutates: the local file path, the AES key,
     * the thumbnail path, the content list and the encrypted paths.
     */
    private HwRcsMtsApi.MtsMessageParams sendFile;

    public MtsLocalProcessTask(HwRcsMtsApi.MtsMessageParams sendFile, int ntsMediaType, Context rcsContext) {
        this.sendFile = sendFile;
        this.mediaType = ntsMediaType;
        this.mRcsContext = rcsContext;
    }

    /**
     * 设定监听回调
     *
     * @param listener 回调
     */
    public void setOnProcessListener(MtsLocalProcessCallback listener) {
        this.mRcsProcessCallback = listener;
    }

    @Override
    public void run() {


        // Without file content there is nothing to size-check or copy, and the task returns
        // without notifying the listener.
        if (null == sendFile.getFileContent()) {
            HwLogUtil.e(TAG, "file content cannot be null");
            return;
        }
        // 检查文件大小是否超限
        int msgServiceType = HwRcsMtsUtils.getMessageServiceType(sendFile.getMsgServiceType());
        // The limit check runs on the caller's original path, before anything is copied, so an
        // oversized file costs no disk work. It is reported as STATUS_FILE_EXCEED_SIZE_LIMIT.
        if (checkOverMaxFileSize(sendFile.getFileContent().getFilePath(), msgServiceType)) {
            HwLogUtil.e(TAG, "File size exceeds limit.");
            mRcsProcessCallback.onCopyToLocalFail(sendFile.getMsgId(), FileStatus.STATUS_FILE_EXCEED_SIZE_LIMIT);
            return;
        }
        // 生成AesKey
        String aesKey = AesUtils.getAesKey(mRcsContext);
        // The key must be on the file content before copy and split, because splitSendFile copies
        // it into every segment and encryptFile encrypts with it.
        sendFile.getFileContent().setFileAesKey(aesKey);
        // Thumbnails are built from the original path before copyFile can replace it with the
        // local copy. The thumbnail path is then carried into the content list or into the first
        // segment.
        if (mediaType == 4 || mediaType == 3) {
            createThumbFile();

        }
        try {

            // 拷贝文件
            copyMessageFileToLocal();
            // 大文件处理
            if (HwRcsMtsUtils.isBigFile(mRcsContext, sendFile.getFileContent().getFilePath(), msgServiceType)) {
                // isBigFile now sees the local copy's path. Big files get a new segment list;
                // small files already received a one-item list in copyMessageFileToLocal, which is
                // encrypted here.
                splitSendFile();
            } else if (sendFile.getFileContentList() != null) { // 加密文件
                for (MessageFileContent fileContent : sendFile.getFileContentList()) {
                    encryptFile(fileContent);
                }

            }
            // A missing content list or an interrupted message stops the task before the cloud
            // request. Both are reported as a user cancel.
            if (null == sendFile.getFileContentList() || sendFile.isInterrupted()) {
                if (mRcsProcessCallback != null) {
                    mRcsProcessCallback.onCopyToLocalFail(sendFile.getMsgId(),
                            FileStatus.STATUS_UPLOAD_FILE_USER_CANCELED);
                }
                return;
            }

            // 调用云侧参数框架
            uploadMessageFileByType();

        } catch (CopyToLocalException copyEx) {
            // Copy, split, encryption and parameter-building failures each carry their own
            // FileStatus, and that status is passed unchanged to the listener.
            HwLogUtil.e(TAG, "Copy file to local failed");
            if (mRcsProcessCallback != null) {
                mRcsProcessCallback.onCopyToLocalFail(sendFile.getMsgId(), copyEx.getFileStatus());
            }
        }
    }

    /**
     * 获取视频的第一帧截图
     *
     * @return 截图保存路径，失败返回null
     */
    private String getVideoFirstBitmapPath() {
        HwLogUtil.d(TAG, "getVideoFirstBitmapPath enter ");
        // The retriever holds native resources, so the finally block releases it on every return
        // path, including the null and exception paths.
        MediaMetadataRetriever videoRetriever = new MediaMetadataRetriever();
        try {
            String path = sendFile.getFileContent().getFilePath();
            // setDataSource throws IllegalArgumentException for a path it cannot open. That case
            // is caught below and turned into a null result.
            videoRetriever.setDataSource(path);
            // 获取第一帧图像的bitmap对象
            Bitmap bitmap = videoRetriever.getFrameAtTime();
            if (bitmap == null) {
                HwLogUtil.e(TAG, "Get video first bitmap fail");
                return null;
            }
            // 保存生成的缩略图
            return MediaUtils.saveBitmap(mRcsContext, bitmap, path, true);
        } catch (IllegalArgumentException e) {
            HwLogUtil.e(TAG, "IllegalArgumentException ");
            return null;
        } finally {
            videoRetriever.release();
        }

    }

    /**
     * 加密
     *
     * @param fileContent 待加密文件
     */
    private void encryptFile(MessageFileContent fileContent) throws CopyToLocalException {
        // Only MtsMessageFileContent entries are encrypted; any other entry, or null, is skipped
        // without error. The main file and its thumbnail are encrypted with the same key, each
        // into a new path from createCryptFilePath.
        if (fileContent != null && fileContent instanceof HwRcsMtsApi.MtsMessageFileContent) {
            HwRcsMtsApi.MtsMessageFileContent apiMtsFileContent = (HwRcsMtsApi.MtsMessageFileContent) fileContent;
            String encryptFilePath = FileUtils.createCryptFilePath(mRcsContext);
            boolean isEncryptSuccess = AesUtils.encryptFile(apiMtsFileContent.getFilePath(), encryptFilePath,
                    apiMtsFileContent.getFileAesKey());
            // 设置加密后文件路径
            apiMtsFileContent.setEncryptFilePath(encryptFilePath);
            // 加密后的缩略图
            if (!TextUtils.isEmpty(apiMtsFileContent.getThumbPath())) {
                String encryptThumbPath = FileUtils.createCryptFilePath(mRcsContext);
                isEncryptSuccess &= AesUtils.encryptFile(apiMtsFileContent.getThumbPath(), encryptThumbPath,
                        apiMtsFileContent.getFileAesKey());
                // 设置加密后缩略图路径
                apiMtsFileContent.setEncryptThumbPath(encryptThumbPath);
            }
            // The flag combines both results; a failure of either the main file or the thumbnail
            // is reported here.
            if (!isEncryptSuccess) {
                throw new CopyToLocalException("Encrypt file fail.", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
            }
        }
    }

    /**
     * 生成缩略图
     */
    private void createThumbFile() {
        // The switch reads the message content type, not the mediaType field that decided whether
        // to call this method.
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Create thumb file for MTS."));

        String originalPath = sendFile.getFileContent().getFilePath();
        String thumbPath = null;
        // For type 4 the file itself is scaled. For type 3 a video frame is saved first, scaled,
        // and then deleted. Any other type, or a failed frame grab, leaves thumbPath null, so no
        // thumbnail is encrypted or uploaded.
        switch (sendFile.getMsgContentType()) {
            case 4:
                thumbPath = getThumbFilePath(originalPath, originalPath, false);
                break;

            case 3:
                String videoFirstBmpPath = getVideoFirstBitmapPath();
                if (videoFirstBmpPath != null) {
                    // 删除第一帧截图文件
                    thumbPath = getThumbFilePath(originalPath, videoFirstBmpPath, true);
                }
                break;
            default:
                // do nothing
                break;
        }
        sendFile.getFileContent().setThumbPath(thumbPath);
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Create thumb file for MTS ok."));
    }

    private String getThumbFilePath(String originalPath, String sourcePath, boolean isDeleteSource) {
        HwLogUtil.d(TAG, "getThumbFilePath");
        // If scaling fails, originalPath is returned untouched. For type 4 the "thumbnail" then is
        // the original file path itself, so the full file is hashed and encrypted a second time as
        // its thumbnail.
        Bitmap thumb = CaptureUtils.getScaledBitmap(sourcePath, 396);
        if (thumb != null) {
            originalPath = MediaUtils.saveBitmap(mRcsContext, thumb, originalPath, false);
        }
        // The temporary frame file is deleted whether or not scaling worked. A failed delete is
        // only logged.
        if (isDeleteSource) {
            // 删除第一帧截图文件
            File sourceFile = new File(sourcePath);
            if (sourceFile.exists() && !sourceFile.delete()) {
                HwLogUtil.e(TAG, "File delete fail.");
            }
        }
        return originalPath;
    }

    /**
     * 拷贝文件本地处理
     *
     * @throws CopyToLocalException 拷贝失败
     */
    private void copyMessageFileToLocal() throws CopyToLocalException {
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin copy MTS to local."));
        // 拷贝文件到本地目录
        boolean isCopyToLocal = copyFile();
        int msgServiceType = HwRcsMtsUtils.getMessageServiceType(sendFile.getMsgServiceType());
        // Small files are wrapped as a single-item content list. The success callback fires only
        // here and only if the copy worked; big files report no copy success at this stage.
        if (!HwRcsMtsUtils.isBigFile(mRcsContext, sendFile.getFileContent().getFilePath(), msgServiceType)) {
            HwLogUtil.d(TAG, "checkOverFileSizeByToast small size. ");
            List<MessageFileContent> fileContentList = new ArrayList<MessageFileContent>();
            MessageFileContent fileContent = sendFile.getFileContent();
            HwRcsMtsApi.MtsMessageFileContent mtsMtsMessageFileContent =
                    new HwRcsMtsApi.MtsMessageFileContent(fileContent);
            fileContentList.add(mtsMtsMessageFileContent);
            sendFile.setFileContentList(fileContentList);
            if (isCopyToLocal) {
                if (mRcsProcessCallback != null) {
                    mRcsProcessCallback.onCopyToLocalSucess(sendFile.getMsgId(),
                            FileStatus.STATUS_COPY_TO_LOCAL_SUCCESS);
                }
            }
        }
        // The content list has already been set, but a failed copy still aborts run() through the
        // catch block.
        if (!isCopyToLocal) {
            throw new CopyToLocalException("Copy to local fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Copy MTS to local ok."));
    }

    /**
     * copy 文件到本地目录
     *
     * @return 是否成功
     */
    private boolean copyFile() {
        String selectedFileUrl = sendFile.getFileContent().getFilePath();
        File selectedFile = new File(selectedFileUrl);
        // A source path that does not exist counts as a copy failure.
        if (!selectedFile.exists()) {
            return false;
        }
        String filename = selectedFile.getName();
        String destFilePath = FileUtils.makeDestPathOfFile(mRcsContext, filename, selectedFileUrl);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "copyMessageFileToLocal: destPath is: %s, message file url is: %s",
                MoreStrings.toSafeString(destFilePath), MoreStrings.toSafeString(selectedFileUrl)));
        // 如果选中的文件就在本地目录下，不进行copy操作
        if (TextUtils.equals(selectedFileUrl, destFilePath)) {
            HwLogUtil.d(TAG, "Resource path of MTS is same as the dest path.");
            return true;
        }
        boolean copyResult = ResourceCopy.copyFile(selectedFileUrl, destFilePath);
        if (!copyResult) {
            HwLogUtil.e(TAG, "copy file failed");
            return copyResult;
        }
        // The path is switched to the copy only after a successful copy, so a failed copy keeps
        // the caller's path.
        sendFile.getFileContent().setFilePath(destFilePath);
        return true;
    }

    /**
     * 封装请求，向云侧获取上传参数
     *
     * @throws CopyToLocalException 参数获取失败
     */
    private void uploadMessageFileByType() throws CopyToLocalException {
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin to encapsulate URL request."));
        // 调用云侧框架，获取对应参数
        UploadFileEntity fileEntity = new UploadFileEntity();
        fileEntity.setAccountId(HwRcsMtsUtils.getAccountId(mRcsContext));
        fileEntity.setDeviceId(TelephonyUtil.getSn());
        fileEntity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        // Hash or size errors drop individual entries rather than failing here. Only a fully empty
        // list counts as an error.
        List<InputFileInfoEntity> mediaInputFileInfos = getMeidaInputFileInfo();
        // 数据合法性检查
        if (mediaInputFileInfos.size() == 0) {
            throw new CopyToLocalException("Get MTS file info error when request url.",
                    FileStatus.STATUS_GET_PARAM_FAILED);
        }
        fileEntity.setInputFileInfoList(mediaInputFileInfos);
        // 检测HwRcsMtsApi实例是否不为空
        if (HwRcsMtsApi.getInstance() == null) {
            throw new CopyToLocalException("HwRcsMtsApi has no instance when request url.",
                    FileStatus.STATUS_GET_PARAM_FAILED);
        }
        // The request is asynchronous, and the result arrives on a GetCloudParamResponseCallback
        // bound to this message.
        HwRcsMtsApi.getInstance().requestMtsFileParam(null, fileEntity,
                HwRcsMtsUtils.getMessageServiceType(sendFile.getMsgServiceType()),
                new GetCloudParamResponseCallback(sendFile));
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Send URL request to cloud."));
    }

    /**
     * 获取媒体文件
     *
     * @return 媒体文件信息列表
     */
    private List<InputFileInfoEntity> getMeidaInputFileInfo() {
        List<InputFileInfoEntity> mListMedia = new ArrayList<InputFileInfoEntity>();
        // 媒体文件
        int fileContentListSize = sendFile.getFileContentList().size();
        // contentIndex is the position in the full content list, so skipped or dropped entries
        // leave gaps. Example: with three segments where the second fails hashing, the entries
        // sent carry indexes 0 and 2.
        for (int fileIndex = 0; fileIndex < fileContentListSize; fileIndex++) {
            if (!(sendFile.getFileContentList().get(fileIndex) instanceof HwRcsMtsApi.MtsMessageFileContent)) {
                continue;
            }
            HwRcsMtsApi.MtsMessageFileContent mediaFile =
                    (HwRcsMtsApi.MtsMessageFileContent) sendFile.getFileContentList().get(fileIndex);
            InputFileInfoEntity fileinfo = getOriginData(mediaFile, fileIndex);
            if (null != fileinfo) {
                mListMedia.add(fileinfo);
            }
        }
        return mListMedia;
    }

    /**
     * 合并inputfiles信息(文件名，sha256，文件大小，文件类型，media序号)
     *
     * @param mediaFile 媒体文件
     * @param contentIndex 序号
     */
    private InputFileInfoEntity getOriginData(HwRcsMtsApi.MtsMessageFileContent mediaFile, int contentIndex) {
        InputFileInfoEntity mediaInputFileInfoEntity = new InputFileInfoEntity();
        String filePath = mediaFile.getFilePath();
        File mediaPathFile = new File(filePath);
        File encryptMediaPathFile = new File(mediaFile.getEncryptFilePath());
        // The server receives two SHA-256 values: one of the plain file and one of the encrypted
        // file. If either hash cannot be computed, the file is left out of the request.
        String originalFileSha256 = EncryptUtil.generateFileSignature(mediaPathFile, EncryptUtil.TypeEnum.SHA256);
        String encryptedFileSha256 = EncryptUtil.generateFileSignature(encryptMediaPathFile, EncryptUtil.TypeEnum.SHA256);
        if (originalFileSha256 == null || encryptedFileSha256 == null) {
            return null;
        }
        String fileName = mediaFile.getFileName();
        // 原始文件的Sha256
        mediaInputFileInfoEntity.setOriginalContentSha256(originalFileSha256);
        // 加密后的文件Sha256
        mediaInputFileInfoEntity.setHashVal(encryptedFileSha256);
        // Length is the size of the encrypted file. The MIME type comes from the plain file's
        // path, and the suffix comes from the file name.
        mediaInputFileInfoEntity.setLength(FileUtils.getFileSize(mediaFile.getEncryptFilePath()));
        mediaInputFileInfoEntity.setType(FileUtils.getMimeType(filePath));
        mediaInputFileInfoEntity.setSuffix(FileUtils.getSuffix(fileName));
        mediaInputFileInfoEntity.setContentIndex(contentIndex);
        // With no thumbnail an empty entity is attached. A thumbnail whose hashing fails makes
        // getThumbData return null, so a null thumbnail entry is attached instead.
        if (mediaFile.getThumbPath() != null) {
            mediaInputFileInfoEntity.setThumbInputFile(getThumbData(mediaFile.getThumbPath(),
                    mediaFile.getEncryptThumbPath()));
        } else {
            mediaInputFileInfoEntity.setThumbInputFile(new InputFileInfoEntity());
        }
        return mediaInputFileInfoEntity;

    }

    /**
     * getThumbData(获取缩略图)
     *
     * @param thumbPath 缩略图路径
     * @return 视频缩略图信息
     */
    private InputFileInfoEntity getThumbData(String thumbPath, String encryptThumbPath) {
        HwLogUtil.d(TAG, "getThumbData");
        InputFileInfoEntity thumbDataEntity = new InputFileInfoEntity();
        // An empty thumbnail path yields an entity with no fields set, matching the no-thumbnail
        // case in getOriginData.
        if (!thumbPath.equals(STRING_DEFAULT)) {
            File thumbFile = new File(thumbPath);
            File encryptThumbFile = new File(encryptThumbPath);
            String originalFileSha256 = EncryptUtil.generateFileSignature(thumbFile, EncryptUtil.TypeEnum.SHA256);
            if (originalFileSha256 != null) {
                thumbDataEntity.setOriginalContentSha256(originalFileSha256);
            }
            String encryptFileSha256 = EncryptUtil.generateFileSignature(encryptThumbFile, EncryptUtil.TypeEnum.SHA256);
            if (encryptFileSha256 != null) {
                thumbDataEntity.setHashVal(encryptFileSha256);
            }
            // Fields may already be partly filled, but any hash failure discards the whole entity
            // and returns null.
            if (originalFileSha256 == null || encryptFileSha256 == null) {
                return null;
            }
            thumbDataEntity.setLength(FileUtils.getFileSize(encryptThumbPath));
            thumbDataEntity.setType(FileUtils.getMimeType(thumbPath));
            thumbDataEntity.setSuffix(FileUtils.getSuffix(thumbPath));
            // A thumbnail always uses index 0 and never has its own nested thumbnail.
            thumbDataEntity.setContentIndex(0);
            thumbDataEntity.setThumbInputFile(null);
        }
        return thumbDataEntity;

    }

    /**
     * 校验文件尺寸是否超限
     *
     * @param sourcePath 文件路径
     * @return 是否超限
     */
    private boolean checkOverMaxFileSize(String sourcePath, int msgServiceType) {
        long fileSize = FileUtils.getFileSize(sourcePath);
        long maxSepcFileSize = 0;
        // Service type 1 reads its limit from the RCS preference "rcsMaxFileLength"; every other
        // type reads "maxFileLength".
        if (msgServiceType == 1) {
            maxSepcFileSize = SharedPreferencesUtils.getRcsInt(mRcsContext, "rcsMaxFileLength");
        } else {
            maxSepcFileSize = SharedPreferencesUtils.getInt(mRcsContext, "maxFileLength");
        }
        // A missing or invalid stored value of zero or less falls back to 300 MiB. Example: a
        // stored value of 0 gives a limit of 314572800.
        if (maxSepcFileSize <= 0) {
            HwLogUtil.e(TAG, String.format(Locale.ROOT, "Max file length of SP is error. The value is: %d",
                    maxSepcFileSize));
            // 如果是其他错误码，按照默认的300M来算
            maxSepcFileSize = DEFAULT_MAX_FILE_THRESHOLD;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "checkOverMaxFileSize max file length is: %d", maxSepcFileSize));
        // The comparison is strict, so a file exactly at the limit is accepted. Example: 314572800
        // bytes against the default limit is not over it.
        return (fileSize > maxSepcFileSize);
    }

    /**
     * 拆分大文件
     */
    private void splitSendFile() throws CopyToLocalException {
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Begin split big MTS file."));
        // The raw message service type is passed to the splitter, not the value mapped by
        // getMessageServiceType. An empty result means the split failed.
        List<ResoureceSplit.FileSegment> segmentList = ResoureceSplit
                .splitFile(sendFile.getFileContent().getFilePath(), sendFile.getMsgServiceType(), mRcsContext);
        if (segmentList.size() == 0) {
            throw new CopyToLocalException("Split large file fail", FileStatus.STATUS_COPY_TO_LOCAL_FAILED);
        }
        List<MessageFileContent> listFileSegment = new ArrayList<MessageFileContent>();
        for (ResoureceSplit.FileSegment fileSegment : segmentList) {
            // Each segment gets its path, size, sub-index and name from the splitter, plus the
            // message's shared AES key.
            HwRcsMtsApi.MtsMessageFileContent MtsMessageFileContent =
                    new HwRcsMtsApi.MtsMessageFileContent();
            MtsMessageFileContent.setFilePath(fileSegment.getFileSegmentPath());
            // 设置文件大小
            MtsMessageFileContent.setFileSize(fileSegment.getFileSegmentSize());
            // 设置当前文件所在的序号
            MtsMessageFileContent.setFileSubIndex(fileSegment.getFileSegmentIndex());
            MtsMessageFileContent.setFileName(fileSegment.getFileSegmentName()); // 文件名
            MtsMessageFileContent.setFileAesKey(sendFile.getFileContent().getFileAesKey());
            listFileSegment.add(MtsMessageFileContent);
        }
        // 把缩略图设置到第一个小文件中去
        if (listFileSegment.size() != 0 && sendFile.getFileContent().getThumbPath() != null) {
            if (listFileSegment.get(0) instanceof HwRcsMtsApi.MtsMessageFileContent) {
                HwRcsMtsApi.MtsMessageFileContent mtsMessageFileContent =
                        (HwRcsMtsApi.MtsMessageFileContent) listFileSegment.get(0);
                mtsMessageFileContent.setThumbPath(sendFile.getFileContent().getThumbPath());
                int thumbSize = (int) FileUtils.getFileSize(sendFile.getFileContent().getThumbPath());
                mtsMessageFileContent.setThumbSize(thumbSize);
                mtsMessageFileContent.setIsThumbUploadSuccess(false);
                mtsMessageFileContent.setThumbFileUploadSize(0);
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "splitSendFile:thumbPath = %s, thumbSize = %d",
                        MoreStrings.toSafeString(mtsMessageFileContent.getThumbPath()),
                        mtsMessageFileContent.getThumbSize()));
            }
        }
        // 拆分完成后对文件加密
        for (MessageFileContent fileContent : listFileSegment) {
            encryptFile(fileContent);
        }
        sendFile.setFileContentList(listFileSegment);
        HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Split big MTS file ok."));
    }

    /**
     * 文件拷贝失败异常
     *
     */
    private static class CopyToLocalException extends Exception {
        /**
         * Status passed by run() to onCopyToLocalFail, so each failure point chooses the code the
         * listener sees.
         */
        private FileStatus mFileStatus;

        CopyToLocalException(String detailMessage, FileStatus fileStatus) {
            super(detailMessage);
            this.mFileStatus = fileStatus;
        }

        public FileStatus getFileStatus() {
            return mFileStatus;
        }
    }

    /**
     * 文件拷贝到本地的状态接口
     *
     */
    public interface MtsLocalProcessCallback {
        /**
         * 请求云侧参数成功
         *
         * @param statusCode 状态码
         * @param fileExtend 云侧响应
         * @param sendFileEntity 发送的消息
         */
        void onRequestCloudParamSuccess(int statusCode, HwRcsMtsResponse<FileResponseEntity> fileExtend,
                                        HwRcsMtsApi.MtsMessageParams sendFileEntity);

        /**
         * 文件本地处理失败
         *
         * @param msgId 消息ID
         * @param fileStatus 文件状态
         */
        void onCopyToLocalFail(long msgId, FileStatus fileStatus);

        /**
         * 文件本地处理成功
         *
         * @param msgId 消息ID
         * @param fileStatus 文件状态
         */
        void onCopyToLocalSucess(long msgId, FileStatus fileStatus);

        /**
         * 请求云侧参数失败
         *
         * @param statusCode 状态码
         * @param msgId 消息ID
         */
        void onRequestCloudParamFail(int statusCode, long msgId);
    }

    /**
     * 请求云侧参数返回结果
     */
    public class GetCloudParamResponseCallback implements IRequestCallback<String> {
        /**
         * This is an inner class, so it reads the outer listener when the response arrives, not
         * when the request is made.
         */
        private HwRcsMtsApi.MtsMessageParams sendFileEntity;

        GetCloudParamResponseCallback(HwRcsMtsApi.MtsMessageParams sendFileEntity) {
            this.sendFileEntity = sendFileEntity;
        }

        @Override
        public void onRequestSuccess(int statusCode, String data) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic FileResponseEntity parameter, so Gson fills the data
            // with that type instead of generic maps.
            java.lang.reflect.Type type = new TypeToken<HwRcsMtsResponse<FileResponseEntity>>() {
            }.getType();
            HwRcsMtsResponse<FileResponseEntity> rcsResponse = gson.fromJson(data, type);
            // Gson returns null for a null or empty body. That case, or a response without data,
            // is reported as a failure carrying the HTTP status code.
            if (rcsResponse == null || rcsResponse.getData() == null) {
                if (mRcsProcessCallback != null) {
                    mRcsProcessCallback.onRequestCloudParamFail(statusCode, sendFileEntity.getMsgId());
                }
                HwLogUtil.e(TAG, "Cloud side return response null");
                return;
            }
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "GetCloudParamResponseCallback:onRequestSuccess, statusCode is: %d", statusCode));
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Get URL response from cloud, the result is OK."));
            if (mRcsProcessCallback != null) {
                mRcsProcessCallback.onRequestCloudParamSuccess(statusCode, rcsResponse, sendFileEntity);
            }

        }

        @Override
        public void onRequestFailure(int statusCode, String data) {
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "GetCloudParamResponseCallback:onRequestFailure statusCode is: %d, data is: %s", statusCode,
                    MoreStrings.toSafeString(data)));
            HwLogUtil.i(TAG, MtsLog.getSendMtsLog(sendFile.getMsgId(), "Get URL response from URL the result with ERR"));
            // On failure the listener receives the status code parsed from the response body by
            // FileUtils, not the statusCode argument.
            int errorCode = FileUtils.getServerRspStatusCode(data);
            if (mRcsProcessCallback != null) {
                mRcsProcessCallback.onRequestCloudParamFail(errorCode, sendFileEntity.getMsgId());
            }
        }
    }
}
