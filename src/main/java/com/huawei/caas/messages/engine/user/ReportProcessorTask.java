package com.huawei.caas.messages.engine.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.urlhttp.model.InputFileInfoEntity;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.aidl.user.model.HwUserResponse;
import com.huawei.caas.messages.aidl.user.model.ReportChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileContent;
import com.huawei.caas.messages.aidl.user.model.ReportFileMediaMergeEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileMediaMergeInfo;
import com.huawei.caas.messages.aidl.user.model.ReportFileResponseEntity;
import com.huawei.caas.messages.aidl.user.model.ReportGroupChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportMediaId;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.caas.messages.aidl.user.model.ReportUploadFileEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.EncryptUtil;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;
import com.huawei.caas.messages.engine.urlhttp.UploadProcessCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Report Processor task
 *
 */
public class ReportProcessorTask {
    private static final String TAG = "ReportProcessorTask";

    /**
     * An ETag must have at least this many characters before onProcessSuccess strips its first and
     * last character: two surrounding quotes plus at least one more character.
     */
    private static final int ETAG_MIN_LENGTH = 3;

    /**
     * 30 MiB, which is 31457280 bytes. A first file over this size is split into segments of
     * roughly this size, and a lone file at or under it is requested with content index 0.
     */
    private static final int MAX_FILE_SIZE = 30 * 1024 * 1024;

    /**
     * Index of the first list entry; also the content index that a lone small file is requested
     * with.
     */
    private static final int LIST_START_INDEX = 0;

    /**
     * Segment flag value in the upload request: 1 when the request holds the segments of one split
     * file, 0 otherwise.
     */
    private static final int SEGMENT_FLAG_TRUE = 1;

    private static final int SEGMENT_FLAG_FALSE = 0;

    /**
     * Upload status sent in the merge request once every segment of a split file has an ETag.
     */
    private static final int MEDIA_UPLOADED = 1;

    /**
     * Placeholder media id stored for a file or thumbnail that is not on disk, so the completion
     * check counts it as done and it is never uploaded.
     */
    private static final String DEFAULT_MEDIAS = "default";

    /**
     * Bytes copied per read while a segment file is written; segment ends are therefore reached in
     * steps of this size.
     */
    private static final int FILE_COPY_UNIT = 1024;

    /**
     * Value that RandomAccessFile.read returns at end of file.
     */
    private static final int FILE_POINTER = -1;

    /**
     * Failure code passed to the caller when the server's upload-slot response cannot be parsed or
     * has no data.
     */
    private static final int ERROR_CODE = -200;

    private static final int SDK_SUCC_STATUS_CODE = 200;

    private static final int SDK_INNER_ERROR_STATUS_CODE = 500;

    private static final String SDK_INNER_ERROR_STATUS_TEXT = "SDK Inner Error";

    private static final String SDK_UPLOAD_COMPLETE_STATUS_TEXT = "all files uploadCompleted";

    private static final String SDK_NO_NEED_UPLOAD_STATUS_TEXT = "no file need upload";

    /**
     * Threads in the shared pool; at most this many transfers run at once across all tasks.
     */
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * Static, so it orders the callbacks of every ReportProcessorTask instance, not only this one.
     * It guards each callback's map updates and the completion check that follows them.
     */
    private static final Object LOCK = new Object();

    /**
     * Created once per process and shared by all instances; nothing in this class shuts it down.
     */
    private static ThreadPoolExecutor sThreadPoolExecutor =
            (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);

    /**
     * The request being built. Its file lists are replaced by media id lists before it is sent.
     */
    private ReportEntry mReportEntry;

    private List<ReportFileContent> mReportProofList;

    /**
     * Top-level message items, taken from the group chat when there is one, otherwise from the
     * chat. Each item may hold files and nested items.
     */
    private List<ReportMsgItem> mMsgList;

    // paths already handled for upload: queued files, big source files and missing files
    private List<String> uploadFiles = new ArrayList<>();

    // key => file path, value => MediaId
    private Map<String, String> fileMedias = new ConcurrentHashMap<>();

    // big file => split segment file
    private Map<String, List<String>> subFiles = new ConcurrentHashMap<>();

    // big file segment file => etag
    private Map<String, String> subFileETags = new ConcurrentHashMap<>();

    // big file segment file => content index
    private Map<String, Integer> subFileContentTypes = new ConcurrentHashMap<>();

    /**
     * Set by split, copy, metadata and missing-name failures. Once true, fileUploadCompleted
     * reports a failure instead of checking progress.
     */
    private boolean mIsInterrupted = false;

    private IRequestCallback<String> mCallback;

    /**
     * Ensures that the inner-error failure, and upload failures when no report follows, reach the
     * callback only once, even when several uploads fail in parallel.
     */
    private AtomicBoolean hasReportFail = new AtomicBoolean(false);

    /**
     * When true, a finished upload sends the report through HwUserMgrImpl.reportViolations; when
     * false, the caller only gets a success code.
     */
    private boolean mIsNeedReport;

    /**
     * constructor
     *
     * @param request model
     * @param callback IRequestCallback callback
     * @param isNeedReport whether need report to real time message when uploadCompleted
     */
    public ReportProcessorTask(ReportEntry request, IRequestCallback<String> callback,
            boolean isNeedReport) {
        // The lists are read before the existence checks because those checks walk them. Missing
        // files are recorded here, before startReport, so the first completion check already
        // counts them.
        Log.i(TAG, "ReportProcessorTask isNeedReport:" + isNeedReport);
        mReportEntry = request;
        mCallback = callback;
        mIsNeedReport = isNeedReport;
        initReportMsgItemList(mReportEntry);
        initReportProofList(mReportEntry);
        checkReportFilesExists(mReportProofList);
        checkMsgItemListFileExists(mMsgList);
    }

    /**
     * start report callback
     */
    public void startReport() {
        // Without an entry nothing happens and the callback is never called.
        if (mReportEntry == null) {
            return;
        }

        // Example: if every attached file is missing, each path got the placeholder id in the
        // constructor, both checks pass, and the report goes out without any upload. Null or empty
        // lists also count as complete.
        boolean isUploadCompleted = isFilesUploadCompleted(mReportProofList);

        if (isUploadCompleted) {
            isUploadCompleted = isUploadCompleted(mMsgList);
        }

        Log.d(TAG, "startReport isUploadCompleted :" + isUploadCompleted);
        if (isUploadCompleted) {
            // Paths are swapped for ids before sending, which also sets the entry's file lists to
            // null.
            setProofMediaId();
            switchFileToMeidaId(mMsgList);
            if (mIsNeedReport) {
                HwUserMgrImpl.reportViolations(mReportEntry, mCallback);
            } else {
                // if no file need upload,report uploadCompleted directly
                mCallback.onRequestSuccess(SDK_SUCC_STATUS_CODE, SDK_NO_NEED_UPLOAD_STATUS_TEXT);
                Log.i(TAG, "startReport " + SDK_NO_NEED_UPLOAD_STATUS_TEXT);
            }
            return;
        }
        // These calls only start uploads; completion is detected later by the upload callbacks
        // through fileUploadCompleted.
        uploadFileList(mReportProofList);
        uploadReportMsgItemList(mMsgList);
    }

    private void initReportMsgItemList(ReportEntry reportEntry) {
        if (reportEntry == null) {
            mMsgList = null;
            return;
        }
        // A group chat takes precedence when the entry holds both kinds of chat.
        ReportGroupChatModel reportGroupChat = reportEntry.getReportGroupChat();
        ReportChatModel reportChat = reportEntry.getReportChat();
        if (reportGroupChat != null) {
            mMsgList = reportGroupChat.getMsgIdList();
        } else if (reportChat != null) {
            mMsgList = reportChat.getMsgList();
        } else {
            mMsgList = null;
        }
    }

    /**
     * A null entry leaves the proof list null, which later checks treat as nothing to upload.
     */
    private void initReportProofList(ReportEntry reportEntry) {
        if (reportEntry == null) {
            mReportProofList = null;
            return;
        }
        mReportProofList = reportEntry.getProofList();
    }

    /**
     * Builds the proof media id list in proof order from fileMedias, skipping null entries; a path
     * with no recorded id adds a null. The proof list is set to null even when it was empty, in
     * which case no id list is set.
     */
    private void setProofMediaId() {
        List<String> mediaIdList = new ArrayList<String>();
        if (mReportProofList != null && mReportProofList.size() > 0) {
            for (ReportFileContent item : mReportProofList) {
                if (item == null) {
                    continue;
                }
                String filePath = item.getFilePath();
                mediaIdList.add(fileMedias.get(filePath));
            }
            mReportEntry.setProofMediaIdList(mediaIdList);
        }
        mReportEntry.setProofList(null);
    }

    /**
     * Applies the per-list conversion to both the group chat and the chat lists of the stored
     * entry; the argument is only checked for null.
     */
    private void switchFileToMeidaId(ReportEntry reportEntry) {
        if (reportEntry == null) {
            return;
        }
        if (mReportEntry.getReportGroupChat() != null) {
            switchFileToMeidaId(mReportEntry.getReportGroupChat().getMsgIdList());
        }
        if (mReportEntry.getReportChat() != null) {
            switchFileToMeidaId(mReportEntry.getReportChat().getMsgList());
        }
    }

    /**
     * A null list is logged and skipped; null items are skipped by the per-item method.
     */
    private void switchFileToMeidaId(List<ReportMsgItem> reportMsgItemList) {
        if (reportMsgItemList == null) {
            Log.e(TAG, "switchFileToMeidaId reportMsgItemList is null");
            return;
        }

        for (ReportMsgItem item : reportMsgItemList) {
            switchFileToMeidaId(item);
        }
    }

    /**
     * Converts one item. Each file becomes a ReportMediaId holding the file's id and, when the
     * file has a thumbnail, the thumbnail's id. The file list is then set to null, and nested
     * items are converted the same way, recursively.
     */
    private void switchFileToMeidaId(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            return;
        }

        List<ReportFileContent> fileContentList = reportMsgItem.getFileContentList();
        List<ReportMediaId> mediaIdList = new ArrayList<ReportMediaId>();
        if (fileContentList != null && fileContentList.size() > 0) {
            for (ReportFileContent item : fileContentList) {
                if (item == null) {
                    Log.i(TAG, "file is null");
                    continue;
                }
                String filePath = item.getFilePath();

                ReportMediaId mediaId = new ReportMediaId();
                mediaId.setMediaId(fileMedias.get(filePath));
                ReportFileContent thumbFile = item.getThumbFile();
                if (thumbFile != null) {
                    String thumbFilePath = thumbFile.getFilePath();
                    mediaId.setThumbId(fileMedias.get(thumbFilePath));
                }
                mediaIdList.add(mediaId);
            }
            reportMsgItem.setMediaIdList(mediaIdList);
        }
        // The file list is set to null even when it was empty, so the sent item carries only the
        // id list.
        reportMsgItem.setFileContentList(null);
        switchFileToMeidaId(reportMsgItem.getContentList());
    }

    /**
     * Walks message items depth first, applying the missing-file check to each item's files and
     * then to its nested items.
     */
    private void checkMsgItemListFileExists(List<ReportMsgItem> msgLists) {
        if (msgLists == null || msgLists.size() <= 0) {
            Log.e(TAG, "checkMsgItemListFileExists msgLists is null");
            return;
        }

        for (ReportMsgItem msgItem : msgLists) {
            checkMsgItemFileExists(msgItem);
        }
    }

    private void checkMsgItemFileExists(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            return;
        }
        List<ReportFileContent> fileContentList = reportMsgItem.getFileContentList();
        checkReportFilesExists(fileContentList);
        checkMsgItemListFileExists(reportMsgItem.getContentList());
    }

    /**
     * For each entry with a path, a file absent from disk gets the placeholder id and is marked as
     * handled so uploadFileList skips it. A thumbnail gets the same treatment when either it or
     * its main file is absent, so no thumbnail is uploaded for a missing main file. Entries with a
     * null or empty path are not marked here.
     */
    private void checkReportFilesExists(List<ReportFileContent> reportFiles) {
        if (reportFiles == null || reportFiles.size() <= 0) {
            Log.e(TAG, "checkReportFilesExists reportFiles is null");
            return;
        }

        for (ReportFileContent file : reportFiles) {
            if (file == null) {
                continue;
            }

            if (TextUtils.isEmpty(file.getFilePath())) {
                continue;
            }

            File backgroundImage = new File(file.getFilePath());
            if (!backgroundImage.exists()) {
                fileMedias.put(file.getFilePath(), DEFAULT_MEDIAS);
                uploadFiles.add(file.getFilePath());
            }

            ReportFileContent thumbFile = file.getThumbFile();
            if (thumbFile == null) {
                continue;
            }

            File thumbImage = new File(thumbFile.getFilePath());
            if (!backgroundImage.exists() || !thumbImage.exists()) {
                fileMedias.put(thumbFile.getFilePath(), DEFAULT_MEDIAS);
                uploadFiles.add(thumbFile.getFilePath());
            }
        }
    }

    /**
     * Visits items in order, handling each item's nested items before its own files, so one
     * upload-slot request is made per non-empty file list.
     */
    private void uploadReportMsgItemList(List<ReportMsgItem> reportMsgItemList) {
        if (reportMsgItemList == null) {
            Log.e(TAG, "uploadReportMsgItemList reportMsgItemList is null");
            return;
        }

        for (ReportMsgItem item : reportMsgItemList) {
            uploadReportMsgItem(item);
        }
    }

    /**
     * Nested content is queued before the item's own files; both paths share the handled-path
     * list, so a path met twice is sent once.
     */
    private void uploadReportMsgItem(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            return;
        }
        uploadReportMsgItemList(reportMsgItem.getContentList());
        uploadFileList(reportMsgItem.getFileContentList());
    }

    private void uploadFileList(List<ReportFileContent> reportFiles) {
        // A null first entry causes the whole list to be skipped, because the size checks below
        // read that entry.
        if (reportFiles == null || reportFiles.size() == 0 || reportFiles.get(0) == null) {
            Log.d(TAG, "uploadFileList reportFileLists is null or size is 0");
            return;
        }
        int fileSize = reportFiles.size();
        Log.d(TAG, "uploadFileList fileSize : " + fileSize);
        // Content index numbering starts at 0 only for a single file whose declared length is at
        // most MAX_FILE_SIZE; otherwise it starts at 1. Example: two 1 MB files get indexes 1 and
        // 2, while one 1 MB file gets 0. The upload callback treats a returned index of 0 as a
        // whole-file result and any other index as a segment.
        int contentIndex = LIST_START_INDEX;
        // the case that there is only one file to upload and file size is not more than 30M
        if (!(fileSize <= 1 && reportFiles.get(0).getFileLength() <= MAX_FILE_SIZE)) {
            contentIndex = 1;
        }

        List<ReportFileContent> newReportFiles = new ArrayList<ReportFileContent>();
        ReportUploadFileEntity entityUploadFileEntity = new ReportUploadFileEntity();

        // The size on disk, not the declared length, decides whether the first file is split.
        long firstFileSize = FileUtils.getFileSize(reportFiles.get(LIST_START_INDEX)
                .getFilePath());
        Log.d(TAG, "uploadFileList firstFileSize : " + firstFileSize);
        // Only the first file's size is checked here. If it is big, only that file is split and
        // uploaded in this call, and the other files in the list are passed to a further call.
        if (firstFileSize > MAX_FILE_SIZE) {
            // Process the current big file here
            entityUploadFileEntity.setSegmentFlag(SEGMENT_FLAG_TRUE);
            ReportFileContent currentFile = reportFiles.get(LIST_START_INDEX);
            // The rest of the list is sent first as its own request, so a split file always
            // travels alone in a request made only of its segments.
            if (fileSize > 1) {
                uploadFileList(reportFiles.subList(1, fileSize));
            }

            // A source already handled, by an earlier call or by the missing-file check, is not
            // split twice.
            if (uploadFiles.contains(currentFile.getFilePath())) {
                return;
            }
            uploadFiles.add(currentFile.getFilePath());

            // Ceiling division of the declared length. For 70 MiB, which is 73400320 bytes,
            // (73400320 + 31457279) / 31457280 gives 3 segments.
            long partition = (currentFile.getFileLength() + MAX_FILE_SIZE - 1) / MAX_FILE_SIZE;

            // Segments are written next to the source: removing the file name from the path leaves
            // its directory prefix.
            newReportFiles = doSplitFile(
                    currentFile.getFilePath().replace(currentFile.getFileName(), ""),
                    (int) partition, currentFile);
            // A failed split or copy reports the inner error through fileUploadCompleted, and no
            // request is sent.
            if (mIsInterrupted) {
                fileUploadCompleted();
                return;
            }
        } else {
            entityUploadFileEntity.setSegmentFlag(SEGMENT_FLAG_FALSE);
            // Small files: each path not yet handled is marked and queued, so a path met twice in
            // one report is uploaded once.
            for (ReportFileContent file : reportFiles) {
                if (file == null || uploadFiles.contains(file.getFilePath())) {
                    continue;
                }
                uploadFiles.add(file.getFilePath());
                newReportFiles.add(file);
            }
        }

        // Nothing new to send, for example because every file was missing or already queued.
        if (newReportFiles.size() <= 0) {
            return;
        }

        // getOriginData may set the interrupted flag and has then already reported the failure, so
        // no request is sent.
        List<InputFileInfoEntity> inputFileInfoList = getOriginData(newReportFiles, contentIndex);
        if (mIsInterrupted) {
            return;
        }
        entityUploadFileEntity.setInputFileInfoList(inputFileInfoList);

        reportUploadImageResult(entityUploadFileEntity, newReportFiles);
    }

    private void reportUploadImageResult(final ReportUploadFileEntity entityUploadFileEntity,
            final List<ReportFileContent> newFileList) {
        HwUserMgrImpl.reportUploadImage(entityUploadFileEntity, new IRequestCallback<String>() {
            @Override
            public void onRequestSuccess(int code, String data) {
                Log.d(TAG, "reportUploadImage onRequestSuccess");
                Gson gson = new Gson();
                // The reply is JSON wrapping a ReportFileResponseEntity. A null parse or null data
                // counts as a server failure, and the raw text is passed on.
                HwUserResponse<ReportFileResponseEntity> response = gson.fromJson(data,
                        new TypeToken<HwUserResponse<ReportFileResponseEntity>>() {
                        }.getType());
                if (response == null || response.getData() == null) {
                    Log.e(TAG, "Cloud side return response null");
                    mCallback.onRequestFailure(ERROR_CODE, data);
                } else {
                    ReportFileResponseEntity fileEtities = response.getData();
                    addUploadTask(fileEtities, newFileList);
                }
            }

            @Override
            public void onRequestFailure(int errCode, String errMsg) {
                Log.e(TAG, "reportUploadImage onRequestFailure");
                mCallback.onRequestFailure(errCode, errMsg);
            }
        });
    }

    private void addUploadTask(ReportFileResponseEntity fileEntitys,
            List<ReportFileContent> reportFileList) {
        if (fileEntitys == null || reportFileList == null) {
            Log.d(TAG, "addUploadTask fileEntitys or reportFileList is null");
            return;
        }
        // Entry i of the server's output list is paired by position with file i of the request
        // list, and its thumbnail output is paired with that file's thumbnail.
        List<OutputFileInfoEntity> list = fileEntitys.getOutputFileInfoList();
        int listSize = list.size();
        Log.d(TAG, "addUploadTask listSize : " + listSize);
        for (int i = 0; i < listSize; i++) {
            OutputFileInfoEntity outputFileInfo = list.get(i);
            ReportFileContent reportFile = reportFileList.get(i);
            if (outputFileInfo == null || reportFile == null) {
                continue;
            }

            // The callback keeps the index the server returned; that index decides whether a
            // success stores a media id or an ETag.
            ReportUploadCallback callback =
                    new ReportUploadCallback(outputFileInfo, reportFile,
                            outputFileInfo.getContentIndex());
            HttpUploaderTask backgroundTask =
                    new HttpUploaderTask(outputFileInfo.getUrl(),
                            new File(reportFile.getFilePath()), outputFileInfo, callback);
            // set the encrypt file's length
            backgroundTask.setEncryptLength(FileUtils.getFileSize(reportFile.getFilePath()));
            // The pool is shared, so uploads from this task and other tasks may finish in any
            // order; the callbacks lock before touching the maps.
            sThreadPoolExecutor.execute(backgroundTask);

            // A thumbnail is uploaded only when the server offered a thumbnail slot and the file
            // has a thumbnail. For a split file, only the first segment carries the thumbnail.
            OutputFileInfoEntity thumbOutputfile = outputFileInfo.getThumbOutputFile();
            ReportFileContent thumbReportFile = reportFile.getThumbFile();
            if (thumbOutputfile == null || thumbReportFile == null) {
                continue;
            }

            ReportUploadCallback thumbCallback =
                    new ReportUploadCallback(thumbOutputfile, thumbReportFile,
                            thumbOutputfile.getContentIndex());
            HttpUploaderTask thumbTask =
                    new HttpUploaderTask(thumbOutputfile.getUrl(),
                            new File(thumbReportFile.getFilePath()), thumbOutputfile, thumbCallback);
            thumbTask.setEncryptLength(FileUtils.getFileSize(thumbReportFile.getFilePath()));
            sThreadPoolExecutor.execute(thumbTask);
        }
    }

    /**
     * Builds one request entry per file with its SHA-256 hash, declared length, type, suffix and
     * name. The content index is the start value plus the file's position, so the segments of a
     * three-part file get 1, 2 and 3. A null entry is skipped but still uses up its index.
     */
    private List<InputFileInfoEntity> getOriginData(List<ReportFileContent> reportFileList,
            int contentIndex) {
        List<InputFileInfoEntity> result = new ArrayList<>();
        if (reportFileList == null || reportFileList.size() == 0) {
            return result;
        }
        int reportFileInfoListSize = reportFileList.size();

        for (int i = 0; i < reportFileInfoListSize; i++) {
            InputFileInfoEntity inputFileInfo = new InputFileInfoEntity();
            ReportFileContent fileInfoEntity = reportFileList.get(i);
            if (fileInfoEntity == null) {
                continue;
            }

            String contentName = fileInfoEntity.getFileName();
            String contentPath = fileInfoEntity.getFilePath();
            // A file without a name or path stops the whole upload: the failure is reported now,
            // and the empty list tells the caller to send nothing.
            if (TextUtils.isEmpty(contentName) || TextUtils.isEmpty(contentPath)) {
                setInterrupted(true);
                fileUploadCompleted();
                return Collections.emptyList();
            }

            inputFileInfo.setHashVal(EncryptUtil.generateFileSignature(
                    new File(fileInfoEntity.getFilePath()), EncryptUtil.TypeEnum.SHA256));
            inputFileInfo.setLength(fileInfoEntity.getFileLength());
            inputFileInfo.setType(fileInfoEntity.getFileType());
            inputFileInfo.setSuffix(fileInfoEntity.getFileSuffix());
            inputFileInfo.setContentIndex(contentIndex + i);
            inputFileInfo.setContentName(contentName);
            // A file without a thumbnail still gets an empty thumbnail entry rather than null.
            inputFileInfo.setThumbInputFile(fileInfoEntity.getThumbFile() == null
                    ? new InputFileInfoEntity() : getThumbData(fileInfoEntity.getThumbFile()));
            result.add(inputFileInfo);
        }
        return result;
    }

    /**
     * Fills the same fields as for a main file but without content index or name; an empty path
     * yields an empty entry.
     */
    private InputFileInfoEntity getThumbData(ReportFileContent fileInfoEntity) {
        InputFileInfoEntity inputFileInfo = new InputFileInfoEntity();
        if (TextUtils.isEmpty(fileInfoEntity.getFilePath())) {
            return inputFileInfo;
        }
        inputFileInfo.setHashVal(EncryptUtil.generateFileSignature(
                new File(fileInfoEntity.getFilePath()), EncryptUtil.TypeEnum.SHA256));
        inputFileInfo.setLength(fileInfoEntity.getFileLength());
        inputFileInfo.setType(fileInfoEntity.getFileType());
        inputFileInfo.setSuffix(fileInfoEntity.getFileSuffix());
        inputFileInfo.setThumbInputFile(null);
        return inputFileInfo;
    }

    /**
     * A null or empty list counts as complete, as does a null item below, so reports without
     * messages pass straight through.
     */
    private boolean isUploadCompleted(List<ReportMsgItem> reportMsgItemList) {
        if (reportMsgItemList == null) {
            return true;
        }

        if (reportMsgItemList.size() < 1) {
            Log.d(TAG, "isUploadCompleted reportMsgItemList is null or size is 0");
            return true;
        }

        for (ReportMsgItem item : reportMsgItemList) {
            if (!isUploadCompleted(item)) {
                return false;
            }
        }

        return true;
    }

    /**
     * An item is complete when its own files and thumbnails all have ids and, recursively, all its
     * nested items are complete.
     */
    private boolean isUploadCompleted(ReportMsgItem reportMsgItem) {
        if (reportMsgItem == null) {
            Log.d(TAG, "isUploadCompleted reportMsgItem is null");
            return true;
        }
        List<ReportFileContent> fileContentList = reportMsgItem.getFileContentList();
        boolean isUploadCompleted = isFilesUploadCompleted(fileContentList);
        if (!isUploadCompleted) {
            return false;
        }
        List<ReportMsgItem> reportMsgItemList = reportMsgItem.getContentList();

        return isUploadCompleted(reportMsgItemList);
    }

    /**
     * A file or thumbnail counts as uploaded once fileMedias holds a non-empty id for its path,
     * including the placeholder. An empty or null list counts as complete.
     */
    private boolean isFilesUploadCompleted(List<ReportFileContent> fileContentList) {
        if (fileContentList != null && fileContentList.size() > 0) {
            for (ReportFileContent item : fileContentList) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.isEmpty(fileMedias.get(item.getFilePath()))) {
                    return false;
                }
                ReportFileContent thumbFile = item.getThumbFile();
                if (thumbFile == null) {
                    continue;
                }
                if (TextUtils.isEmpty(fileMedias.get(thumbFile.getFilePath()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called after each stored id and on interruption. It repeats the full completion scan each
     * time, so the report is sent by the call that records the last missing id.
     */
    private void fileUploadCompleted() {
        Log.d(TAG, "fileUploadCompleted mIsInterrupted :" + mIsInterrupted);
        // Once interrupted, the failure is reported once and every later completion call clears
        // state.
        if (mIsInterrupted) {
            // file upload exception,notify App
            if (!hasReportFail.getAndSet(true)) {
                mCallback.onRequestFailure(SDK_INNER_ERROR_STATUS_CODE,
                        SDK_INNER_ERROR_STATUS_TEXT);
            }
            deleteSegmentFile();
            clearData();
            return;
        }

        boolean isUploadCompleted = isFilesUploadCompleted(mReportProofList);
        if (isUploadCompleted) {
            isUploadCompleted = isUploadCompleted(mMsgList);
        }

        if (isUploadCompleted) {
            setProofMediaId();
            switchFileToMeidaId(mMsgList);
            if (mIsNeedReport) {
                HwUserMgrImpl.reportViolations(mReportEntry, mCallback);
            } else {
                mCallback.onRequestSuccess(SDK_SUCC_STATUS_CODE, SDK_UPLOAD_COMPLETE_STATUS_TEXT);
                Log.i(TAG, "fileUploadCompleted " + SDK_UPLOAD_COMPLETE_STATUS_TEXT);
            }
            // Segment files are deleted only after the report or success code is sent, and then
            // the maps are emptied.
            deleteSegmentFile();
            clearData();
        }
    }

    /**
     * Empties every map and the handled-path list; the message and proof lists are kept.
     */
    private void clearData() {
        fileMedias.clear();
        subFiles.clear();
        subFileETags.clear();
        subFileContentTypes.clear();
        uploadFiles.clear();
    }

    /**
     * Deletes every segment file recorded for split sources. Source files are left alone, and
     * missing files or empty paths are logged and skipped.
     */
    private void deleteSegmentFile() {
        for (List<String> paths : subFiles.values()) {
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    if (TextUtils.isEmpty(path)) {
                        Log.e(TAG, "deleteSegmentFile file path is empty");
                        continue;
                    }
                    File pathFile = new File(path);
                    if (!pathFile.exists()) {
                        Log.e(TAG, "deleteSegmentFile file not exist.");
                        continue;
                    }

                    boolean isDeleteSuccess = FileUtils.safetyDelete(pathFile);
                    if (!isDeleteSuccess) {
                        Log.e(TAG, "deleteSegmentFile file delete failed.");
                    }
                }
            }
        }
    }

    /**
     * Writes partition segment files one after another, each starting where the previous copy
     * stopped, and records their canonical paths under the source path in subFiles. Returns the
     * segment entries in order, or an empty list after setting the interrupted flag when the
     * source cannot be opened or read.
     */
    private List<ReportFileContent> doSplitFile(String destFileDir, int partition,
            ReportFileContent srcFilePath) {
        RandomAccessFile file = null;
        try {
            List<ReportFileContent> result = new ArrayList<ReportFileContent>();
            file = new RandomAccessFile(new File(srcFilePath.getFilePath()), "r");
            long writePosition = 0;
            // Each segment gets floor(length / partition) bytes. The last call's bound is the file
            // length, so any remainder goes into the last segment.
            long parLength = srcFilePath.getFileLength() / partition;

            // Example: 73400320 bytes in 3 parts gives parLength 24466773, so the bounds are
            // 24466773, 48933546 and 73400320. With 1024-byte reads, the segments end up 24467456,
            // 24466432 and 24466432 bytes, adding up to the full length.
            List<String> filePathList = new ArrayList<String>();
            for (int i = 0; i < partition; i++) {
                String destFilePath = makeDestFilePath(srcFilePath.getFilePath(), destFileDir, i);
                writePosition = getWrite(srcFilePath.getFilePath(), destFilePath,
                        writePosition, i == partition - 1 ? srcFilePath.getFileLength() : (i + 1) * parLength);
                File destFile = new File(destFilePath);
                ReportFileContent splitFile = makeReportFileContent(srcFilePath, destFile);
                // Only the first segment keeps the source thumbnail, so the thumbnail is requested
                // and uploaded once.
                if (i == 0) {
                    splitFile.setThumbFile(srcFilePath.getThumbFile());
                }
                // Canonical paths match the ones makeReportFileContent sets, so getBigFilePath can
                // find the source from a segment's path in the upload callback.
                filePathList.add(destFile.getCanonicalPath());
                result.add(splitFile);
            }
            // Recorded after all segments exist; deleteSegmentFile, getBigFilePath and
            // isBigFileAllUploaded read this list.
            subFiles.put(srcFilePath.getFilePath(), filePathList);
            return result;
        } catch (FileNotFoundException exp) {
            setInterrupted(true);
            Log.e(TAG, "splitFile file not found, srcFilePath:"
                    + MoreStrings.toSafeString(srcFilePath.getFilePath()));
        } catch (IOException e) {
            setInterrupted(true);
            Log.e(TAG, "splitFile IOException");
        } finally {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException exp) {
                Log.e(TAG, "splitFile IOException when close");
            }
        }
        return new ArrayList<ReportFileContent>();
    }

    private ReportFileContent makeReportFileContent(ReportFileContent sourceReportFile, File dstFile) {
        ReportFileContent reportFileContent = new ReportFileContent();
        if (sourceReportFile == null || dstFile == null) {
            Log.e(TAG, "makeReportFileContent sourceReportFile of file is null");
            return reportFileContent;
        }

        // On IOException the entry is returned partly filled and the interrupted flag is set.
        try {
            reportFileContent.setFilePath(dstFile.getCanonicalPath());
            reportFileContent.setFileName(dstFile.getName());
            // The length is the segment's size on disk after copying, not a computed share of the
            // source length.
            reportFileContent.setFileLength(FileUtils.getFileSize(dstFile.getCanonicalPath()));
            reportFileContent.setFileType(sourceReportFile.getFileType());
            reportFileContent.setFileSuffix(sourceReportFile.getFileSuffix());
            reportFileContent.setThumbFile(null);
        } catch (IOException e) {
            setInterrupted(true);
            Log.e(TAG, "makeReportFileContent method IOException");
        }
        return reportFileContent;
    }

    /**
     * Copies the source from offset writeLegth into dstFile until the read position reaches
     * startLength or the file ends, and returns the position reached. The bound is checked before
     * each 1024-byte read, so a copy can run past it by up to 1023 bytes. Because the next segment
     * starts at the returned position, no byte is copied twice or skipped. On IOException it
     * returns 0 and sets the interrupted flag.
     */
    private long getWrite(String srcFile, String dstFile, long writeLegth,
            long startLength) {
        long writePosition = 0;
        RandomAccessFile dstRandomAccessFile = null;
        RandomAccessFile srcRandomAccessFile = null;
        try {
            srcRandomAccessFile = new RandomAccessFile(new File(srcFile), "r");

            // The destination is opened with "rw" and truncated, so no bytes of a segment file
            // left over from an earlier run stay after the newly written ones.
            dstRandomAccessFile = new RandomAccessFile(new File(dstFile), "rw");
            dstRandomAccessFile.setLength(0);
            byte[] readBytes = new byte[FILE_COPY_UNIT];
            int readLength = 0;
            srcRandomAccessFile.seek(writeLegth);
            long srcFileMaxLength = startLength;
            while ((srcRandomAccessFile.getFilePointer()) < srcFileMaxLength && (readLength = srcRandomAccessFile.read(readBytes)) != FILE_POINTER) {
                dstRandomAccessFile.write(readBytes, 0 , readLength);
            }
            writePosition = srcRandomAccessFile.getFilePointer();
        } catch (IOException e) {
            setInterrupted(true);
            Log.e(TAG, "getWrite method IOException");
        } finally {
            FileUtils.closeQuietly(srcRandomAccessFile);
            FileUtils.closeQuietly(dstRandomAccessFile);
        }
        return writePosition;
    }

    /**
     * Joins destFileDir, the source name up to its first dot, an underscore, the segment index and
     * the suffix from FileUtils.getSuffix. Segment 2 of video.mp4 is therefore named from video,
     * _2 and that suffix.
     */
    private String makeDestFilePath(String srcFilePath, String destFileDir, int splitNum) {
        String fileName = FileUtils.getFileName(srcFilePath);
        String suffix = FileUtils.getSuffix(fileName);
        String fileNameSub = new File(srcFilePath).getName().split("\\.")[0];
        String destFilePath = destFileDir + fileNameSub + "_" + splitNum + suffix;
        Log.d(TAG, "makeDestFilePath, dest file path = " + MoreStrings.toSafeString(destFilePath));
        return destFilePath;
    }

    /**
     * Only ever called with true in this class, so once set the task stays interrupted.
     */
    private void setInterrupted(boolean isInterrupted) {
        this.mIsInterrupted = isInterrupted;
    }

    /**
     * ReportUploadCallback
     *
     */
    public class ReportUploadCallback implements UploadProcessCallBack {
        /**
         * Server output entry for this upload; it supplies the media id and, for segments, the
         * upload id sent in the merge request.
         */
        private OutputFileInfoEntity fileEntity;

        private ReportFileContent reportFileContent;

        /**
         * Index the server returned for this upload: 0 is handled as a whole file, any other value
         * as a segment of a split file.
         */
        private int contentIndex;

        /**
         * constructor
         *
         * @param fileEntity output file entity
         */
        public ReportUploadCallback(OutputFileInfoEntity fileEntity,
                ReportFileContent reportFileContent, int contentIndex) {
            this.fileEntity = fileEntity;
            this.reportFileContent = reportFileContent;
            this.contentIndex = contentIndex;
        }

        @Override
        public void onProcessProgress(long totalSize, long uploadedSize) {

        }

        @Override
        public void onProcessSuccess(int errorCode, Bundle msg) {
            Log.d(TAG, "onProcessSuccess contentIndex : " + contentIndex);
            // A whole file: its id is stored and the completion check runs, both under the shared
            // lock.
            if (contentIndex == 0) {
                synchronized (LOCK) {
                    fileMedias.put(reportFileContent.getFilePath(), fileEntity.getMediaId());
                    fileUploadCompleted();
                }
            } else {
                if (msg == null) {
                    return;
                }
                // A segment needs the ETag from the response bundle. Without one, or with one
                // shorter than three characters, the segment stays unrecorded and its source file
                // cannot complete.
                String eTag = msg.getString("etag");
                if (!TextUtils.isEmpty(eTag)) {
                    if (eTag.length() < ETAG_MIN_LENGTH) {
                        return;
                    }
                    // strip the surrounding quotes
                    eTag = eTag.substring(1, eTag.length() - 1);
                    // The source path is found by scanning subFiles for the segment's canonical
                    // path; an unknown segment yields an empty path.
                    String bigFilePath = getBigFilePath(reportFileContent.getFilePath());
                    boolean isAllUploaded;
                    // Recording the ETag and checking all segments happen in one locked step, so
                    // the segment that records the last missing ETag sees them all.
                    synchronized (LOCK) {
                        subFileContentTypes.put(reportFileContent.getFilePath(), contentIndex);
                        subFileETags.put(reportFileContent.getFilePath(), eTag);
                        isAllUploaded = isBigFileAllUploaded(bigFilePath);
                    }
                    String mediaId = fileEntity.getMediaId();
                    String uploadId = fileEntity.getUploadId();
                    if (isAllUploaded) {
                        // Parts are listed in the order the segments were written, each with its
                        // content index and ETag.
                        List<String> files = subFiles.get(bigFilePath);
                        if (files != null && files.size() >= 1) {
                            ReportFileMediaMergeEntry mediaMergeEntry = new ReportFileMediaMergeEntry();
                            mediaMergeEntry.setMediaId(mediaId);
                            mediaMergeEntry.setUploadId(uploadId);
                            mediaMergeEntry.setContentType(reportFileContent.getFileType());
                            mediaMergeEntry.setMediaUploadStatus(MEDIA_UPLOADED);
                            mediaMergeEntry.setThumbId(null);

                            List<ReportFileMediaMergeInfo> reportParts = new ArrayList<>();
                            for (String path : files) {
                                String tagTemp = subFileETags.get(path);
                                ReportFileMediaMergeInfo mergeInfo = new ReportFileMediaMergeInfo();
                                reportParts.add(mergeInfo);
                                mergeInfo.setContentIndex(subFileContentTypes.get(path));
                                mergeInfo.setETag(tagTemp);
                            }
                            mediaMergeEntry.setReportFileMediaMergeInfo(reportParts);
                            reportFileMediaMergeNotify(mediaMergeEntry, bigFilePath, mediaId);
                        }
                    }
                }
            }
        }

        /**
         * On success, the merged media id is stored under the source path, which is the path the
         * report entry holds, so the completion check and the path-to-id swap can find it.
         */
        private void reportFileMediaMergeNotify(ReportFileMediaMergeEntry reportRequest,
                final String bigFilePath, final String mediaId) {
            HwUserMgrImpl.reportFileMergeNotify(reportRequest,
                    new IRequestCallback<String>() {
                        @Override
                        public void onRequestSuccess(int code, String data) {
                            Log.d(TAG, "reportUploadImage onRequestSuccess");
                            synchronized (LOCK) {
                                fileMedias.put(bigFilePath, mediaId);
                                fileUploadCompleted();
                            }
                        }

                        @Override
                        public void onRequestFailure(int errCode, String errMsg) {
                            // A failed merge is sent to the app directly, and the segment files
                            // and state are cleared.
                            mCallback.onRequestFailure(errCode, errMsg);
                            synchronized (LOCK) {
                                deleteSegmentFile();
                                clearData();
                            }
                            Log.d(TAG, "reportUploadImage onRequestFailure");
                        }
                    });
        }

        @Override
        public void onProcessFailure(int errorCode, Bundle b) {
            // When a report follows, every failed upload is passed on; otherwise only the first
            // one is.
            if (mIsNeedReport) {
                mCallback.onRequestFailure(errorCode, "file upload fail");
            } else if (!hasReportFail.getAndSet(true)) {
                // just report upload fail once, for multifile upload concurrently
                mCallback.onRequestFailure(errorCode, "file upload fail");
                Log.i(TAG, "onProcessFailure file upload fail, first ReportFail");
            } else {
                Log.i(TAG, "onProcessFailure file upload fail, hasReportFail");
            }
            // Every failure deletes the segments and clears all maps, including the ids of files
            // that had already finished.
            synchronized (LOCK) {
                deleteSegmentFile();
                clearData();
            }
        }
    }

    /**
     * True when every segment of the source has a non-empty ETag; also true when no segments are
     * recorded for the path.
     */
    private boolean isBigFileAllUploaded(String bigFilePath) {
        List<String> splitFiles = subFiles.get(bigFilePath);
        if (splitFiles == null || splitFiles.size() < 1) {
            Log.d(TAG, "isBigFileAllUploaded files is null or size is 0");
            return true;
        }

        for (String file : splitFiles) {
            String eTag = subFileETags.get(file);
            if (TextUtils.isEmpty(eTag)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan over the split sources; returns the source whose segment list holds the path, or
     * an empty string.
     */
    private String getBigFilePath(String segmentPath) {
        if (TextUtils.isEmpty(segmentPath)) {
            return "";
        }
        for (Map.Entry<String, List<String>> entry : subFiles.entrySet()) {
            List<String> list = entry.getValue();
            if (list != null && list.contains(segmentPath)) {
                return entry.getKey();
            }
        }
        return "";
    }
}
