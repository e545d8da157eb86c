/*
 * Downloads the media of a received message from the URLs in a cloud response and records where
 * each file was saved. runInBackground may start a 35-second receive timer, then prepareDownload
 * turns the output file infos into RichMedia entries for thumbnails and originals and starts one
 * HttpDownloaderTask per entry, each with its own DownloadProcessCallback. A per-message counter
 * in the static fileDownloadMap, keyed by file key, is decremented as parts succeed, fail or fail
 * to start, and the call that brings it to zero finalizes the message by posting a database write
 * to MtsMsgReceiveHandler. Split media arrive as slices in per-message directories and are merged
 * into one file under bigFilePath. Forwarded split media keep their slice directories in the
 * static forwardBigFileDownloadPathMap until that merge. A timeout or any failed part ends in
 * handleFailureDownloadAll, which removes the counter so later results are ignored.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.CommonUtils;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.mts.MtsMsgReceiveHandler;
import com.huawei.caas.messages.engine.mts.common.FileResponseEntity;
import com.huawei.caas.messages.engine.mts.common.FileStatus;
import com.huawei.caas.messages.engine.mts.common.HwMstResponse;
import com.huawei.caas.messages.engine.mts.common.MtsMessageFileContent;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.common.RichMedia;
import com.huawei.caas.messages.engine.mts.medialog.MediaLogManager;
import com.huawei.caas.messages.engine.mts.utils.HwMtsUtils;
import com.huawei.caas.messages.engine.mts.utils.MtsLog;
import com.huawei.caas.messages.engine.urlhttp.HttpDownloaderTask;
import com.huawei.caas.messages.engine.urlhttp.IDownloadProcessCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * file download
 */
public class MtsDownloadFileDataTask extends MtsBaseTask {
    /**
     * Get the file name with the path
     *
     * @param path file path
     * @return file name
     */
    private String getFileNameByPath(String path) {
        // Returns the text after the last slash, so "/a/b/clip.mp4" gives "clip.mp4"; a null or
        // empty path, or one with no slash, comes back unchanged.
        if (!TextUtils.isEmpty(path) && path.lastIndexOf(STRING_SLASH) >= 0) {
            return path.substring(path.lastIndexOf(STRING_SLASH) + 1);
        }
        return path;
    }

    /**
     * Define a download processing callback used to process download result
     */
    public class DownloadProcessCallback implements IDownloadProcessCallback {
        /**
         * Captured when the download is started: the file content whose downloaded size is updated
         * on progress, the target file on disk, the message params shared by every part of the
         * message, the message's media map, and the media item this callback reports on.
         */
        private MtsMessageFileContent mMtsMessageFileContent;
        private File file;
        private MtsMessageParams mDownloadMsgParams;
        private HashMap<String, MtsMessageFileContent> mediaMap;
        private RichMedia downloadedRichMedia;

        /**
         * Instances are created only in handleDownloadApplyTask, one per started
         * HttpDownloaderTask, so each callback reports for a single media item.
         */
        private DownloadProcessCallback(MtsMessageFileContent mtsMessageFileContent, File file,
            MtsMessageParams downloadMsgParams, HashMap<String, MtsMessageFileContent> map,
            RichMedia richMedia) {
            mMtsMessageFileContent = mtsMessageFileContent;
            mDownloadMsgParams = downloadMsgParams;
            mediaMap = map;
            this.file = file;
            downloadedRichMedia = richMedia;
        }

        private List<MessageFileContent> getFwdFileContentList(int contentIndex,
            List<ForwardMessageInfo> forwardMessageInfoList) {
            Log.i(TAG, "getFwdFileContentList");
            List<MessageFileContent> fileContentList = null;
            // The content index is split into outer, inner and file-content parts by HwMtsUtils.
            // Only the outer and inner parts select the forward message info, and the file-content
            // part is only logged. The result is null when the info or its list is missing, or
            // when the lookup throws IndexOutOfBoundsException.
            int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
            int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
            int fileContentIndex = HwMtsUtils.getFileContentIndex(contentIndex);
            Log.i(TAG, "getForwardMessageInfoByContentIndex contentIndex is: " + contentIndex
                + "  getFwdFileContentList outerIndex is: " + outerIndex + " getFwdFileContentList innerIndex"
                + " is: " + innerIndex + " fileContentIndex is: " + fileContentIndex);
            try {
                ForwardMessageInfo forwardMessageInfo = HwMtsUtils.getForwardMessageInfo(forwardMessageInfoList,
                    outerIndex, innerIndex);
                if (forwardMessageInfo == null || forwardMessageInfo.getFileContentList() == null) {
                    Log.e(TAG, "Cannot found fileContent. forwardMessageInfo or fileContentList == null");
                } else {
                    fileContentList = forwardMessageInfo.getFileContentList();
                }
            } catch (IndexOutOfBoundsException exception) {
                Log.e(TAG, "index if out of bounds." + " contentIndex is: " + contentIndex
                    + "   outerIndex is: " + outerIndex + "   innerIndex is: " + innerIndex
                    + "   fileContentIndex is: " + fileContentIndex + "   ArraySize is: "
                    + forwardMessageInfoList.size());
            }
            return fileContentList;
        }

        private String getFileDirFromPath(String path) {
            // Returns everything before the last slash, so "/r/g1/3/slicesFile/v.mp4" gives
            // "/r/g1/3/slicesFile". An empty path, or one with no slash, is returned as is.
            String fileDir = "";
            if (!TextUtils.isEmpty(path) && path.lastIndexOf("/") >= 0) {
                fileDir = path.substring(0, path.lastIndexOf("/"));
            } else {
                fileDir = path;
            }
            return fileDir;
        }

        private void updateFwdBigOrMultiFilePathMap(RichMedia richMedia, MtsMessageParams downloadMsgParams,
            String filePath) {
            Log.i(TAG, "updateForwardBigFileDownloadPathMap");
            // A user-started forward download keys the entry by local message id and the user
            // download id, so mergeFwdBigFileByUser can find it by the same two values.
            boolean isFwdDownloadByUser = downloadMsgParams.getFwdOrMultiDownloadByUserId() != null;
            String mapKey;
            if (isFwdDownloadByUser) {
                mapKey = downloadMsgParams.getMsgId() + STRING_UNDERLINE + downloadMsgParams
                    .getFwdOrMultiDownloadByUserId();
            } else {
                // Auto downloads key the entry by global message id and the content index shifted
                // right by 10. For example, content index 3075 gives key "<globalMsgId>_3". Every
                // slice of that group writes the same key, so the map keeps one directory per
                // group.
                mapKey = downloadMsgParams.getGlobalMsgId() + STRING_UNDERLINE + (richMedia.getContentIndex() >> 10);
            }
            Log.i(TAG, "updateForwardBigFileDownloadPathMap " + mapKey);
            String fileDir = getFileDirFromPath(filePath);
            // An empty key or directory is not stored, so no later merge is attempted for that
            // slice.
            if (!TextUtils.isEmpty(mapKey) && !TextUtils.isEmpty(fileDir)) {
                forwardBigFileDownloadPathMap.put(mapKey, fileDir);
            }
        }

        private void mergeFwdBigFileByUser(MtsMessageParams downloadMsgParams, String fileName) {
            Log.i(TAG, "mergeFwdBigFileByUser");
            // The iteration can remove the matched entry because ConcurrentHashMap iterators
            // tolerate concurrent modification. Only the entry whose key equals
            // msgId_userDownloadId is merged; every other entry is left for other messages.
            for (Map.Entry<String, String> entry : forwardBigFileDownloadPathMap.entrySet()) {
                String bigFileKey = entry.getKey();
                String globalMsgId = downloadMsgParams.getMsgId() + STRING_UNDERLINE
                    + downloadMsgParams.getFwdOrMultiDownloadByUserId();
                Log.i(TAG, "mergeFwdBigFileByUser bigFileKey " + globalMsgId + " key " + bigFileKey);
                if (globalMsgId.equals(bigFileKey)) {
                    String bigFilePath = forwardBigFileDownloadPathMap.get(bigFileKey);
                    Log.i(TAG, "mergeFwdBigFileByUser Key: " + bigFileKey + " Value: "
                        + MoreStrings.toSafeString(bigFilePath));
                    List<ForwardMessageInfo> forwardMessageInfoList = downloadMsgParams.getForwardMessageInfoList();
                    // The content index is looked up with outer index 1023 and the user download
                    // id. Entry 0 of the resulting list receives the merged path, and the later
                    // entries are the slices.
                    int contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(forwardMessageInfoList,
                        1023, downloadMsgParams.getFwdOrMultiDownloadByUserId());
                    List<MessageFileContent> contentList = getFwdFileContentList(contentIndex,
                        downloadMsgParams.getForwardMessageInfoList());
                    if (contentList == null) {
                        Log.e(TAG, "mergeFwdBigFileByUser contentList is null");
                        return;
                    }
                    // Merging as a forward message skips entry 0 when matching slice files, and on
                    // success deletes the slice directory.
                    String bigFilePaths = getHugeFileByChilrenPath(bigFilePath, contentList, fileName, true);
                    if (ERROR_PATH.equals(bigFilePaths)) {
                        Log.e(TAG, "mergeFwdBigFileByUser is ERROR_PATH");
                        return;
                    }
                    // The merged file becomes the path of entry 0 and its transfer status is set
                    // to 0, so the database write made by handleFwdDownloadAll carries one file
                    // instead of slices.
                    contentList.get(0).setFilePath(bigFilePaths);
                    contentList.get(0).setFileTransferStatus(0);
                    Log.i(TAG, "mergeFwdBigFileByUser bigFilePath " + MoreStrings.toSafeString(bigFilePaths)
                        + " currentFileName " + MoreStrings.toSafeString(fileName));
                    // Removing the key keeps a later message with the same key from merging a
                    // directory that is already gone.
                    forwardBigFileDownloadPathMap.remove(bigFileKey);
                } else {
                    Log.i(TAG, "mergeFwdBigFileByUser not this path");
                }
            }
            Log.i(TAG, "mergeFwdBigFileByUser ok gMsgId " + downloadMsgParams.getGlobalMsgId());
        }

        private void mergeFwdBigFile(MtsMessageParams downloadMsgParams, String fileName) {
            Log.i(TAG, "mergeFwdBigFile gMsgId " + downloadMsgParams.getGlobalMsgId());
            // Matches entries whose key starts with this message's global id, which covers every
            // group that updateFwdBigOrMultiFilePathMap stored for it under different outer
            // indexes.
            for (Map.Entry<String, String> entry : forwardBigFileDownloadPathMap.entrySet()) {
                String bigFileKey = entry.getKey();
                String globalMsgId = downloadMsgParams.getGlobalMsgId();
                String bigFiles;
                String bigFilePath;
                // A key shorter than the global id ends the whole scan at once, so the entries
                // after it are not merged in this call.
                if (!TextUtils.isEmpty(bigFileKey) && bigFileKey.length() >= globalMsgId.length()) {
                    bigFiles = bigFileKey.substring(0, globalMsgId.length());
                    Log.i(TAG, "mergeFwdBigFile globalMsgId local" + globalMsgId + " bigFiles "
                        + bigFiles);
                    if (globalMsgId.equals(bigFiles)) {
                        // Worked trace with the createBigFile layout: a stored directory
                        // "/root/g1/3/slicesFile" becomes "/root/g1/3" and then "/3". The step
                        // below turns that into "3".
                        String bigFileDir = forwardBigFileDownloadPathMap.get(bigFileKey);
                        bigFilePath = getFileDirFromPath(bigFileDir);
                        int position = bigFilePath.lastIndexOf("/");
                        if (!TextUtils.isEmpty(bigFilePath) && position >= 0) {
                            // These steps reduce the stored directory to the path segment above
                            // the slices folder. In the createBigFile layout that segment is the
                            // outer index, which is then parsed as a number.
                            bigFilePath = bigFilePath.substring(position);
                        }

                        if (!TextUtils.isEmpty(bigFilePath) && bigFilePath.lastIndexOf("/") >= 0) {
                            bigFilePath = bigFilePath.substring(bigFilePath.lastIndexOf("/") + 1);
                        }

                        int contentIndexNumber;
                        try {
                            // If the segment is not a number, the method returns at once, leaving
                            // this entry and any entries not yet visited unmerged.
                            contentIndexNumber = Integer.parseInt(bigFilePath);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "mergeFwdBigFile NumberFormatException");
                            return;
                        }
                        // Shifting left by 10 rebuilds a content index for that group. For
                        // example, 3 gives 3072, which is then split again by
                        // getFwdFileContentList.
                        List<MessageFileContent> contentList = getFwdFileContentList(contentIndexNumber << 10,
                            downloadMsgParams.getForwardMessageInfoList());
                        if (contentList != null) {
                            String resultValue = getHugeFileByChilrenPath(bigFileDir, contentList,
                                fileName, true);
                            // On a failed merge the entry stays in the map and the scan stops. The
                            // entry is removed only after a successful merge.
                            if (resultValue.equals(ERROR_PATH)) {
                                Log.e(TAG, "mergeFwdBigFile is ERROR_PATH");
                                return;
                            } else {
                                forwardBigFileDownloadPathMap.remove(bigFileKey);
                            }
                        } else {
                            Log.e(TAG, "mergeFwdBigFile contentList is null");
                            return;
                        }
                    } else {
                        Log.i(TAG, "mergeFwdBigFile not this file ");
                    }
                } else {
                    Log.e(TAG, "mergeFwdBigFile key error " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(
                        downloadMsgParams));
                    return;
                }
            }
            Log.i(TAG, "mergeFwdBigFile ok gMsgId " + downloadMsgParams.getGlobalMsgId());
        }

        private void updateFwdHugeFiles(String currentFileName, boolean isFwdDownloadByUser) {
            Log.i(TAG, "updateFwdHugeFiles isFwdDownload " + isFwdDownloadByUser);
            // A user-started download is matched by exact key, while an auto download is matched
            // by global-id prefix. The two key forms come from updateFwdBigOrMultiFilePathMap.
            if (isFwdDownloadByUser) {
                mergeFwdBigFileByUser(mDownloadMsgParams, currentFileName);
            } else {
                mergeFwdBigFile(mDownloadMsgParams, currentFileName);
            }
        }

        /**
         * Update the thumb path or the file path of the downloaded file content.
         *
         * @param mediaMap       File contents keyed by media id and content index.
         * @param currentMedia   RichMedia
         * @param currentFileDir The path of the downloaded file.
         */
        private void updateFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap, RichMedia currentMedia,
            String currentFileDir) {
            // The key rebuilds the one used by getRichMediaAndUpateMap. checkDownloadResult has
            // already confirmed that the entry exists, so the lookup is not null here. A thumbnail
            // only sets the thumb path, while an original also sets transfer status 0.
            String mediaMapKey = currentMedia.getMediaId() + STRING_UNDERLINE + currentMedia
                .getContentIndex();
            MessageFileContent currentFileContent = mediaMap.get(mediaMapKey);
            Log.i(TAG, "updateFileContentPath mtsMediaMap.get richMedia mediaMapKey " + mediaMapKey);
            if (currentMedia.isThumb()) {
                currentFileContent.setThumbPath(currentFileDir);
            } else {
                currentFileContent.setFilePath(currentFileDir);
                currentFileContent.setFileTransferStatus(0);
            }
            Log.i(TAG, "updateFileContentPath ok currentFileContent " + currentFileContent);
        }

        /**
         * Update the thumb path or the file path of a downloaded file of a forwarded message.
         *
         * @param mediaMap          File contents keyed by media id and content index.
         * @param currentMedia      current media whose msg is Forward
         * @param currentFileDir    The path of the downloaded file.
         * @param forwardMsgInfo    ForwardMsgInfo forward info
         * @param isRetryDownloadThumb Thumb download status, true re-download, false auto download.
         */
        private void updateFwdFileContentPath(HashMap<String, MtsMessageFileContent> mediaMap,
            RichMedia currentMedia, String currentFileDir, ForwardMessageInfo forwardMsgInfo,
            boolean isRetryDownloadThumb) {
            List<MessageFileContent> fileContentList = forwardMsgInfo.getFileContentList();
            // The key is built from the callback's own downloadedRichMedia; the only caller passes
            // that same object as currentMedia.
            MtsMessageFileContent messageFileContent = mediaMap.get(downloadedRichMedia.getMediaId()
                + STRING_UNDERLINE + downloadedRichMedia.getContentIndex());
            boolean isThumb = currentMedia.isThumb();
            Log.i(TAG, "updateFwdFileContentPath isThumb " + isThumb + " isDownloadThumb "
                + isRetryDownloadThumb);
            if (isThumb) {
                // For a split forward item the thumbnail belongs to entry 0 of its file content
                // list, the entry that later receives the merged path. For any other item it goes
                // on the mapped content.
                if (forwardMsgInfo.isSplitMedia() && fileContentList.size() > 0) {
                    Log.i(TAG, "updateFwdFileContentPath isBigVideo");
                    MessageFileContent fileContent = fileContentList.get(0);
                    if (!(fileContent instanceof MtsMessageFileContent)) {
                        Log.e(TAG, "updateFwdFileContentPath wrong msg type");
                        return;
                    }
                    ((MtsMessageFileContent) fileContent).setThumbPath(currentFileDir);
                } else {
                    messageFileContent.setThumbPath(currentFileDir);
                }
                // A retried thumbnail marks its content with transfer status -1 even when the
                // thumb path went to entry 0.
                if (isRetryDownloadThumb) {
                    messageFileContent.setFileTransferStatus(-1);
                }
            } else {
                messageFileContent.setFilePath(currentFileDir);
                messageFileContent.setFileTransferStatus(0);
            }
            Log.i(TAG, "updateFwdFileContentPath ok currentFileContent " + messageFileContent);
        }

        private synchronized void handleNormalResult(String path, final String fileKey) {
            // The path is recorded before the counter is decremented, so the part that completes
            // the message sees every earlier part's path already set.
            updateFileContentPath(mediaMap, downloadedRichMedia, path);
            // isDownloadAll decrements the shared counter. It must therefore run exactly once per
            // finished part, and only the part that brings the counter to zero takes the branch
            // below.
            if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                MediaLogManager.reportMediaLog(mDownloadMsgParams);
                // If any part of the message failed, the whole message is finalized as failed with
                // code -200, even though this last part succeeded.
                if (mDownloadMsgParams.hasOneMoreFail()) {
                    Log.i(TAG, "handleNormalResult one of this is failure " + MtsLog
                        .getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                    handleFailureDownloadAll(mMsgParams, fileKey, -200);
                } else {
                    checkNeedToStopMsgTimer(mDownloadMsgParams);
                    Log.i(TAG, "handleNormalResult all files have been downloaded, isSplitMedia "
                        + mDownloadMsgParams.isSplitMedia());
                    // Split media are merged only when the last finished part is known. If the
                    // merge or the path update fails, the message is finalized as failed instead
                    // of saved.
                    if (mDownloadMsgParams.isSplitMedia() && !updateAndMergeHugeFiles(mDownloadMsgParams,
                        downloadedRichMedia, path)) {
                        Log.e(TAG, "handleNormalResult merge fail"
                            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                        handleFailureDownloadAll(mMsgParams, fileKey, -200);
                    } else {
                        // The counter is removed before the success write is posted, so a
                        // duplicate result for the same file key finds no counter and does
                        // nothing.
                        fileDownloadMap.remove(fileKey);
                        String gMsgId = mDownloadMsgParams.getGlobalMsgId();
                        Log.i(TAG, "handleNormalResult ok gMsgId " + gMsgId + " fileKey " + fileKey);
                        MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance()
                            .handleNormalFileSuccessToDb(mDownloadMsgParams));
                    }
                }
            }
        }

        private void handleFwdResult(String filePath, final String fileKey, int errCode)
            throws IllegalArgumentException {
            ForwardMessageInfo forwardMsgInfo;
            int contentIndex;
            // A user-started forward download finds its content index through outer index 1023 and
            // the user download id. Otherwise the index comes from the downloaded media item.
            boolean isFwdDownloadByUser = mDownloadMsgParams.getFwdOrMultiDownloadByUserId() != null;
            Log.i(TAG, "handleFwdResult fileKey " + fileKey + " isFwdDownloadByUser " + isFwdDownloadByUser);
            if (isFwdDownloadByUser) {
                contentIndex = HwMtsUtils.getContentIndexByMediaNumInFwd(
                    mDownloadMsgParams.getForwardMessageInfoList(), 1023,
                    mDownloadMsgParams.getFwdOrMultiDownloadByUserId());
            } else {
                contentIndex = downloadedRichMedia.getContentIndex();
            }

            // Both exceptions are thrown before isDownloadAll is called. The catch in
            // onProcessSuccess can therefore still decrement the counter for this part.
            if (contentIndex == ERROR_CONTENT_INDEX) {
                throw new IllegalArgumentException("handleFwdResult contentIndex error");
            }
            int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
            int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
            try {
                forwardMsgInfo = HwMtsUtils.getForwardMessageInfo(mDownloadMsgParams
                    .getForwardMessageInfoList(), outerIndex, innerIndex);
            } catch (IndexOutOfBoundsException exception) {
                Log.e(TAG, "index out of bounds. contentIndex is: " + contentIndex
                    + " outerIndex is: " + outerIndex + " innerIndex is: " + innerIndex);
                forwardMsgInfo = null;
            }
            if (forwardMsgInfo == null) {
                throw new IllegalStateException("handleFwdResult forwardMessageInfo null");
            }
            boolean isSplitMedia = forwardMsgInfo.isSplitMedia();
            Log.i(TAG, "handleFwdResult isSplitMedia:" + isSplitMedia);
            // The slice directory is recorded before the counter check, so when the last part
            // arrives, handleFwdDownloadAll finds every group's directory in the map.
            if (isSplitMedia) {
                updateFwdBigOrMultiFilePathMap(downloadedRichMedia, mDownloadMsgParams, filePath);
            }
            boolean isRetryDownloadThumb = mDownloadMsgParams.isRetryDownloadThumb();
            updateFwdFileContentPath(mediaMap, downloadedRichMedia, filePath, forwardMsgInfo,
                isRetryDownloadThumb);
            // As in handleNormalResult, only the part that brings the counter to zero finalizes
            // the message, and an earlier failure turns the result into a failure with code -200.
            if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                MediaLogManager.reportMediaLog(mDownloadMsgParams);
                if (mDownloadMsgParams.hasOneMoreFail()) {
                    Log.i(TAG, "handleFwdResult one of this is failure "
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                    handleFailureDownloadAll(mMsgParams, fileKey, -200);
                } else {
                    handleFwdDownloadAll(filePath, isSplitMedia, isFwdDownloadByUser, fileKey,
                        errCode);
                }
            }
        }

        private void handleFwdDownloadAll(String filePath, boolean isSplitMedia, boolean isFwdDownloadByUser,
            final String fileKey, int errCode) {
            // The timer is stopped first, so it cannot fire and finalize the message a second time
            // while the merge and database write are in progress.
            checkNeedToStopMsgTimer(mDownloadMsgParams);
            String currentFileName = getFileNameByPath(filePath);
            if (forwardBigFileDownloadPathMap != null) {
                // Merging runs only when directories were recorded and the last finished part
                // itself belongs to split media. The isSplitMedia value describes the part that
                // completed the message, not the message as a whole.
                if (forwardBigFileDownloadPathMap.size() > 0
                    && isSplitMedia) {
                    updateFwdHugeFiles(currentFileName, isFwdDownloadByUser);
                }
            }
            // Removing the counter makes any later callback for this file key see no counter, so
            // it takes no further action.
            fileDownloadMap.remove(fileKey);
            Log.i(TAG, "handleFwdDownloadAll ok fileKey " + fileKey);
            // A user-started download updates the existing forward record and passes on the HTTP
            // result code. An auto download inserts the forward record with a local-success
            // status.
            if (isFwdDownloadByUser) {
                mDownloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_SUCCESS);
                MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance()
                    .updateFwdToDb(mDownloadMsgParams, errCode));
            } else {
                mDownloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_SUCCESS);
                MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance()
                    .insertFwdToDb(mDownloadMsgParams));
            }
        }

        private void checkDownloadResult() throws IllegalArgumentException {
            // Every field the handlers use is checked before processing, including the media map
            // entry for this item. A missing value throws IllegalArgumentException, which
            // onProcessSuccess catches and treats as a failed part.
            if (downloadedRichMedia == null || mDownloadMsgParams == null) {
                throw new IllegalArgumentException("checkDownloadResult downloadMsgParams is null");
            }
            String filePath = null;
            if (file != null) {
                filePath = file.getPath();
            }
            if (filePath == null) {
                throw new IllegalArgumentException("checkDownloadResult filePath is null");
            }
            if (mediaMap == null) {
                throw new IllegalArgumentException("checkDownloadResult mediaMap is null");
            }
            String mediaMapKey = downloadedRichMedia.getMediaId() + STRING_UNDERLINE
                + downloadedRichMedia.getContentIndex();
            MtsMessageFileContent currentFileContent = mediaMap.get(mediaMapKey);
            if (currentFileContent == null) {
                throw new IllegalArgumentException("checkDownloadResult fileContent is null");
            }
        }

        @Override
        public void onProcessSuccess(int errCode) {
            Log.i(TAG, "Perf_MTS download S7 httpResponseSuccess: "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
            final String fileKey = HwMtsUtils.getFileKeyByMsgParams(mDownloadMsgParams);
            try {
                // After a timeout, handleTimeOutMsg has already removed the counter and written
                // the failure. A late success therefore returns without touching the counter or
                // the files.
                if (HwMtsUtils.needToStartOrCancelTimer(mDownloadMsgParams) && mDownloadMsgParams.isMsgTimeout()) {
                    Log.e(TAG, "onProcessSuccess has been timeout, just ignore "
                        + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                    return; // if msg has been timeout, no need to process msg anymore.
                }
                checkDownloadResult();
                // Forward content follows the forward path map and merge rules. Every other
                // content type uses the message's own file content list.
                if (HwMtsUtils.isForwardContent(mDownloadMsgParams.getMsgContentType())) {
                    handleFwdResult(file.getPath(), fileKey, errCode);
                } else {
                    handleNormalResult(file.getPath(), fileKey);
                }
                // Apply the security label to the downloaded file.
                FileUtils.setSecurityLabel(mContext, file, "S3", 1);
            } catch (IllegalArgumentException | IllegalStateException exception) {
                Log.e(TAG, "onProcessSuccess IllegalArgumentException or IllegalStateException "
                    + exception.getMessage() + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
                // A part that throws during handling still counts as finished. If it was the last
                // one, the message is finalized as failed with this callback's code.
                if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                    handleFailureDownloadAll(mMsgParams, fileKey, errCode);
                }
            }
        }

        @Override
        public void onProcessFailure(int errCode) {
            Log.i(TAG, "Perf_MTS download S7 httpResponseFailure statusCode " + errCode + " msg: "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
            // The fail flag is set before the timeout check, so it is recorded even when the
            // result is otherwise ignored, and handleNormalResult and handleFwdResult read it when
            // the last part completes.
            mDownloadMsgParams.setHasOneMoreFail(true);
            if (HwMtsUtils.needToStartOrCancelTimer(mDownloadMsgParams) && mDownloadMsgParams
                .isMsgTimeout()) {
                Log.e(TAG, "onProcessFailure timeout ignore globalMsg " + mDownloadMsgParams
                    .getGlobalMsgId());
                return;
            }
            // For a user-started download the message is flagged as interrupted, which
            // shouldBeInterrupt reads when the message is mMsgParams.
            if (mDownloadMsgParams.getIsDownloadByUser()) {
                mDownloadMsgParams.setInterrupted(true);
            }
            int contentIndex = downloadedRichMedia.getContentIndex();
            boolean isSplitMedia = HwMtsUtils.isSplitMedia(mMsgParams, contentIndex);
            // Whether the partial file belongs to split media decides how
            // FileUtils.deleteErrorFiles removes it.
            FileUtils.deleteErrorFiles(file, isSplitMedia, mContext);
            if (mediaMap != null) {
                String mediaMapKey = downloadedRichMedia.getMediaId() + STRING_UNDERLINE + contentIndex;
                MessageFileContent errorFileContent = mediaMap.get(mediaMapKey);
                // The failed item's content gets transfer status 64 before the counter check, so
                // the final database write includes it.
                errorFileContent.setFileTransferStatus(64);
            } else {
                Log.e(TAG, "onProcessFailure mediaMap is null");
            }
            String fileKey = HwMtsUtils.getFileKeyByMsgParams(mDownloadMsgParams);
            Log.i(TAG, "onProcessFailure globalMsg "
                + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mDownloadMsgParams));
            // Only the last part reports the media log and finalizes the message, here with this
            // callback's own error code.
            if (isDownloadAll(fileKey, mDownloadMsgParams)) {
                MediaLogManager.reportMediaLog(mDownloadMsgParams);
                handleFailureDownloadAll(mDownloadMsgParams, fileKey, errCode);
            }
        }

        /**
         * Callback after obtaining download progress.
         *
         * @param totalSize        total download size.
         * @param currentSize      current download size.
         * @param contentIndex    content index of the current media.
         */
        @Override
        public void onProcessProgress(long totalSize, long currentSize, int contentIndex) {
            // The downloaded byte count is stored on this item's content before the percentage is
            // computed, so getDownloadPercentage includes the current progress.
            mMtsMessageFileContent.setFileDownloadSize(currentSize);
            int lastDownloadPercent = mDownloadMsgParams.getLastTotalDownloadPercent();
            List<MessageFileContent> fileContentList = HwMtsUtils.getFileContentListByContentIndex(
                mDownloadMsgParams, contentIndex);
            int downloadPercent = mDownloadMsgParams.getDownloadPercentage(fileContentList);
            // Progress is posted only when the percentage rises. Repeated callbacks at the same
            // percentage, for example 40 then 40, post nothing, and the stored last value prevents
            // duplicates.
            if (lastDownloadPercent < downloadPercent) {
                mDownloadMsgParams.setLastTotalDownloadPercent(downloadPercent);
                String cacheId = mDownloadMsgParams.getFwdOrMultiDownloadByUserId();
                MessageFileContent mtsMessageFileContent = HwMtsUtils.getFileContentByContentIndex(
                    mDownloadMsgParams, contentIndex);
                // If no content matches the index, a blank MessageFileContent supplies the default
                // display index, so progress is still reported.
                if (mtsMessageFileContent == null) {
                    mtsMessageFileContent = new MessageFileContent();
                }
                int fileDisplayIndex = mtsMessageFileContent.getFileDisplayIndex();
                long msgId = mDownloadMsgParams.getMsgId();
                MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance()
                    .reportDownloadProgress(msgId, cacheId, downloadPercent, fileDisplayIndex));
            }
        }
    }

    /**
     * Returned when a path cannot be created or merged.
     */
    private static final String ERROR_PATH = "ERROR PATH";

    /**
     * Buffer size used when merging slice files.
     */
    private static final int BYTE_SIZE = 1024;

    /**
     * Shift that yields the outer index of a content index.
     */
    private static final int CONTENT_INDEX = 10;

    /**
     * Content index returned on error.
     */
    private static final int ERROR_CONTENT_INDEX = -999;

    /**
     * The tag of the task.
     */
    private static final String TAG = MtsDownloadFileDataTask.class.getSimpleName();

    /**
     * Error index of the file counter
     */
    private static final AtomicInteger ERROR_RES_FILES = new AtomicInteger(-1);

    /**
     * First file content index of the file counter
     */
    private static final int FIRST_FILE_CONTENT_INDEX = 0;

    /**
     * File error index of the file counter
     */
    private static final int FILE_ERROR_INDEX = -1;

    /**
     * error index of the static msg.
     */
    private static final int MSG_ID = -1;

    /**
     * String slash "/"
     */
    private static final String STRING_SLASH = "/";

    /**
     * String underline "_"
     */
    private static final String STRING_UNDERLINE = "_";

    /**
     * The timeout duration of the task, in milliseconds
     */
    private final int timeout = 35000;

    /**
     * Cloud response holding the output file info list.
     */
    private HwMstResponse<FileResponseEntity> mResponse;

    /**
     * Parameters of the message being downloaded.
     */
    private MtsMessageParams mMsgParams;

    /**
     * Download directories of forwarded split files, by key.
     */
    private static ConcurrentHashMap<String, String> forwardBigFileDownloadPathMap
        = new ConcurrentHashMap<String, String>();

    /**
     * Count of pending downloads, by file key.
     */
    private static ConcurrentHashMap<String, AtomicInteger> fileDownloadMap
        = new ConcurrentHashMap<String, AtomicInteger>();

    /**
     * Used to resolve per-user download directories, delete failed or merged files and apply the
     * security label after a download.
     */
    private Context mContext;

    /**
     * msg receive timer
     */
    private Timer mMsgTimer;

    /**
     * msg receive timer task
     */
    private TimerTask mMsgReceiveTimerTask;

    /**
     * constructor method
     *
     * @param context  Context
     * @param msgParam message parameter object
     * @param response cloud response
     * @param msgSeq   value passed to the base task
     */
    public MtsDownloadFileDataTask(Context context, MtsMessageParams msgParam,
        HwMstResponse<FileResponseEntity> response, int msgSeq) {
        // The constructor only stores its inputs. Timers and downloads start in runInBackground.
        super(msgSeq);
        mResponse = response;
        mMsgParams = msgParam;
        mContext = context;
    }

    /**
     * Check whether all files have been downloaded.
     *
     * @param fileKey        filekey.
     * @param downloadMsgParams MtsMessageParams.
     * @return true/false
     */
    private boolean isDownloadAll(String fileKey, MtsMessageParams downloadMsgParams) {
        // Without a counter for the key (never set, or already removed by a finalize) the count
        // stays -1 and the method returns false, so that result finalizes nothing.
        int currentFileCount = ERROR_RES_FILES.get();
        AtomicInteger fileResponseCount = fileDownloadMap.get(fileKey);
        if (fileResponseCount != null) {
            // For three started downloads the calls see 2, 1 and 0, and only the third returns
            // true. A fourth call would see -1 and return false.
            currentFileCount = fileResponseCount.decrementAndGet();
        }

        if (currentFileCount < FIRST_FILE_CONTENT_INDEX) {
            Log.e(TAG, "isDownloadAll error !!!! so return " + currentFileCount);
            return false;
        }
        // When interrupted, mark every download task of the message as interrupted.
        if (shouldBeInterrupt()) {
            // On interruption every registered downloader task of the message is flagged. The
            // method still returns true when the count has reached zero, so finalizing still
            // happens.
            List<HttpDownloaderTask> downloadTask = downloadMsgParams.getDownloaderTaskList();
            if (downloadTask != null) {
                for (HttpDownloaderTask task : downloadTask) {
                    if (task != null) {
                        task.setInterrupted(true);
                    }
                }
            }
            Log.e(TAG, "isDownloadAll has been isInterrupted");
        }
        return currentFileCount == FIRST_FILE_CONTENT_INDEX;
    }

    private String mergeSlices(String sliceFiles, int sliceNum, HashMap<Integer, File> fileSliceMap) {
        String filePath;
        File dstFile = new File(sliceFiles);
        // The result stays ERROR_PATH unless the loop completes, so an interruption or a failure
        // to open the destination reports failure.
        filePath = ERROR_PATH;
        String mergedPath = sliceFiles;
        RandomAccessFile accessFile = null;
        try {
            // create the destination file if it does not exist
            accessFile = new RandomAccessFile(dstFile, "rw");
            // merge each slice file
            for (int index = 0; index < sliceNum; index++) {
                // Interruption is checked before each slice, so a long merge stops between slices.
                if (shouldBeInterrupt()) {
                    Log.w(TAG, "merge slices be interrupt");
                    return ERROR_PATH;
                }
                Log.i(TAG, "merge mergeSlices index " + index);
                if (null == fileSliceMap) {
                    continue;
                }
                // Slices are written in ascending key order from 0 to sliceNum - 1, and a missing
                // key is skipped. Keys are file sub indexes, so a slice whose sub index is outside
                // that range is not written.
                File sliceFile = fileSliceMap.get(index);
                if (sliceFile != null) {
                    boolean bError = readFile(accessFile, sliceFile);
                    // A failed slice marks the result as ERROR_PATH, but the loop still appends
                    // the remaining slices.
                    if (!bError) {
                        mergedPath = ERROR_PATH;
                    }
                }
            }
            Log.i(TAG, "merge mergeSlices after for dstFile " + MoreStrings.toSafeString(sliceFiles));
            filePath = mergedPath;
        } catch (FileNotFoundException exception) {
            Log.e(TAG, "merge mergeSlices splitFile file not found, dstFile:"
                + MoreStrings.toSafeString(sliceFiles));
        } finally {
            // A failure while closing also reports ERROR_PATH, even if every slice was copied.
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException exception) {
                    Log.e(TAG, "merge mergeSlices merge method IOException when close.");
                    filePath = ERROR_PATH;
                }
            }
        }
        return filePath;
    }

    private static boolean readFile(RandomAccessFile accessFile, File sliceFile) {
        boolean mergeResult;
        RandomAccessFile rsliceFile = null;
        try {
            // Copies the slice in 1024-byte chunks onto the destination at its current position,
            // so consecutive calls append slices one after another.
            rsliceFile = new RandomAccessFile(sliceFile, "r");
            int bytesRead = 0;
            byte[] data = new byte[BYTE_SIZE];
            // read each slice file, write to dstACCessFile
            bytesRead = rsliceFile.read(data);
            // read returns -1 only at end of file. Each write uses the count actually read, so the
            // last partial chunk is not padded.
            while (bytesRead != -1) {
                accessFile.write(data, 0, bytesRead);
                bytesRead = rsliceFile.read(data);
            }
            mergeResult = true;
        } catch (FileNotFoundException exception) {
            Log.e(TAG, "readFile mergeSlices splitFile file not found");
            mergeResult = false;
        } catch (IOException exception) {
            Log.e(TAG, "readFile mergeSlices splitFile IOException");
            mergeResult = false;
        } finally {
            if (rsliceFile != null) {
                try {
                    rsliceFile.close();
                } catch (IOException exception) {
                    Log.e(TAG, "readFile mergeSlices merge method IOException when close.");
                }
            }
        }
        // The result is true only when the whole slice was copied. A failure when closing the
        // slice is logged but does not change the result.
        return mergeResult;
    }

    private String getHugeFileByChilrenPath(String filePathDir, List<MessageFileContent> mediaDataList,
        String currentFileName, boolean isForwardMessageType) {
        Log.i(TAG, "getHugeFileByChilrenPath srcFilePath " + MoreStrings.toSafeString(filePathDir));
        String filesPath = "";
        // Takes everything before the last character 47 of the slice directory. If that character
        // is at position 0 or absent, filesPath stays empty and the target becomes
        // "/bigFilePath/<name>".
        if (!TextUtils.isEmpty(filePathDir) && filePathDir.lastIndexOf(47) > 0) {
            filesPath = filePathDir.substring(0, filePathDir.lastIndexOf(47));
        }
        String newFileDirPath = filesPath + "/bigFilePath/";
        String newFilePath = filesPath + "/bigFilePath/" + currentFileName;
        Log.i(TAG, "getHugeFileByChilrenPath " + MoreStrings.toSafeString(newFilePath));

        // The merged file lives in a bigFilePath folder beside the slice directory and keeps the
        // name of the last downloaded slice.
        if (CommonUtils.safeCreateFileDir(newFileDirPath)) {
            String mergedFilePath = merge(filePathDir, newFilePath, mediaDataList, isForwardMessageType);
            String errorPath = ERROR_PATH;
            if (mergedFilePath == null || mergedFilePath.equals(errorPath)) {
                Log.e(TAG, "getHugeFileByChilrenPath merge fail path is null");
                mergedFilePath = errorPath;
            } else {
                // The slice directory is deleted only after a successful merge. On failure the
                // slices stay on disk and ERROR_PATH is returned.
                File currentFilist = new File(filePathDir);
                if (currentFilist.exists()) {
                    FileUtils.deleteRecursive(mContext, currentFilist);
                }
                Log.i(TAG, "getHugeFileByChilrenPath merge successfully, remove the srcFilePath "
                    + MoreStrings.toSafeString(filePathDir));
            }
            return mergedFilePath;
        }
        Log.e(TAG, "getHugeFileByChilrenPath newFileDir fail");
        return ERROR_PATH;
    }

    /**
     * merge
     *
     * @param srcFilePath             the dir of the file which should be merged.
     * @param newFilePath             the path that merged file will be stored.
     * @param mediaDataList           FileContent's List.
     * @param isForwardMessageType    current msg type is Forward or not.
     * @return String the merge file path or failed.
     */
    private String merge(String srcFilePath, String newFilePath,
        List<MessageFileContent> mediaDataList, boolean isForwardMessageType) {
        Log.i(TAG, "merge begin to merge ");
        File srcFile = new File(srcFilePath);
        // The source directory must exist and be listable; otherwise the result is ERROR_PATH with
        // no file written.
        if (!srcFile.exists()) {
            Log.e(TAG, "merge file is not exists ");
            return ERROR_PATH;
        }
        File currentFiles[] = srcFile.listFiles();
        if (currentFiles == null) {
            Log.e(TAG, "merge files is null");
            return ERROR_PATH;
        }
        String filepath = ERROR_PATH;
        int fileSliceNum = currentFiles.length;
        int mediaNum = mediaDataList.size();
        // For a forward message, entry 0 is the container and not a slice. For example, four
        // contents and three slice files match, while four contents and four files do not, and
        // then ERROR_PATH is returned unchanged.
        mediaNum = (isForwardMessageType ? mediaNum - 1 : mediaNum);
        Log.i(TAG, "merge filesSize is " + fileSliceNum + "mediaDataList size is " + mediaNum);
        if (srcFile.exists() && fileSliceNum == mediaNum) {
            HashMap<Integer, File> fileSliceMap = new HashMap<>();
            for (int index = 0; index < mediaDataList.size(); index++) {
                // Entry 0 is skipped only for forward messages. Normal messages map every content
                // as a slice.
                if (isForwardMessageType && index == FIRST_FILE_CONTENT_INDEX) {
                    continue;
                }
                MessageFileContent currentMediaData = mediaDataList.get(index);
                if (currentMediaData != null) {
                    String currentMediaSrcFilePath = currentMediaData.getFilePath();
                    // A content without a downloaded path aborts the whole merge, because a gap
                    // would produce a corrupt file.
                    if (TextUtils.isEmpty(currentMediaSrcFilePath)) {
                        Log.e(TAG, "merge ERROR_PATH");
                        return ERROR_PATH;
                    }
                    File currentFileSliceFile = new File(currentMediaSrcFilePath);
                    int fileIndex = currentMediaData.getFileSubIndex();
                    Log.i(TAG, "merge fileIndex " + fileIndex + " msgMediaData " + currentMediaData);
                    // Slices are keyed by sub index, not by list position, so mergeSlices writes
                    // them in sub-index order whatever order the list has.
                    fileSliceMap.put(fileIndex, currentFileSliceFile);
                }
            }
            File[] currentFile = srcFile.listFiles();
            if (currentFile != null) {
                // The directory is listed again, and that count bounds the sub indexes written.
                filepath = mergeSlices(newFilePath, currentFile.length, fileSliceMap);
                if (filepath.equals(ERROR_PATH)) {
                    Log.e(TAG, "merge getWrite the outputBigFile path is null.");
                    return ERROR_PATH;
                }
                // Entry 0 receives the merged path for both message types.
                mediaDataList.get(0).setFilePath(filepath);
            } else {
                Log.e(TAG, "merge getWrite the dstFile is null.");
            }
        }
        return filepath;
    }

    /**
     * Builds the list of media to download from the cloud output and starts the downloads.
     *
     * @param outputFileInfos        output file infos from the cloud response.
     * @param downloadedMsgParams    MtsMessageParams.
     */
    private void prepareDownload(List<OutputFileInfoEntity> outputFileInfos, MtsMessageParams downloadedMsgParams) {
        // The media map is built here and shared by every callback of this message, keyed by media
        // id and content index.
        ArrayList<RichMedia> richMediaList = new ArrayList<>();
        HashMap<String, MtsMessageFileContent> mediaMap = new HashMap<>();
        updateRichMediaList(outputFileInfos, richMediaList, mediaMap, downloadedMsgParams);
        Log.i(TAG, "prepareDownload ok " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(downloadedMsgParams));
        downloadMediaFileApply(richMediaList, downloadedMsgParams, mediaMap);
    }

    private boolean shouldDownloadOri(int contentType, boolean isDownloadByUser, boolean isBelongBigFile,
        boolean isRetryDownloadThumb) {
        boolean shouldDownload;
        // The checks run in a fixed order: P2P content always downloads; a thumbnail retry never
        // does, even when started by the user; a user download always does; automatic split media
        // get only the thumbnail; anything else depends on the content type.
        if (mMsgParams.isP2PContet()) {
            Log.i(TAG, "shouldDownload isP2PContent");
            return true;
        }

        // When only the thumbnail is re-downloaded, the original is not downloaded.
        if (isRetryDownloadThumb) {
            Log.i(TAG, "prepareDownload isRetryDownloadThumb should not download");
            return false;
        }

        // User-started downloads fetch the original, split media included.
        if (isDownloadByUser) {
            // downloaded by the user, always fetch the original.
            Log.e(TAG, "prepareDownload isBelongBigFile should that size");
            return true;
        }

        // Automatic downloads of split media skip the original; only the thumbnail queued by
        // updateRichMediaList is fetched.
        if (isBelongBigFile) {
            // a big file ,auto download, only need thumb.
            Log.i(TAG, "prepareDownload isBelongBigFile should not download");
            return false;
        }

        // other type with auto download.
        Log.i(TAG, "prepareDownload shouldAutoDownload add richMedia isByUser " + isDownloadByUser);
        // HwMtsUtils decides from the content type which files are fetched automatically.
        if (HwMtsUtils.isAutoDownloadFileType(contentType)) {
            Log.i(TAG, "prepareDownload this type shouldDownload");
            shouldDownload = true;
        } else {
            Log.i(TAG, "prepareDownload this type should not download");
            shouldDownload = false;
        }
        return shouldDownload;
    }

    private void setMediaLogInfo(MtsMessageFileContent messageFileContent, RichMedia currentMedia,
        MtsMessageParams downloadMsgParams) {
        // The media log records thumb flag, URL and cloud media type for every item. For split
        // media, split info with the content index and global id is added so that parts can be
        // told apart.
        MediaLogManager.setLogMediaInfo(messageFileContent, currentMedia.isThumb(), currentMedia.getResUrl(),
            HwMtsUtils.getMediaTypeOfCloud(downloadMsgParams.getMsgContentType()));

        if (downloadMsgParams.isSplitMedia()) {
            MediaLogManager.setLogSplitInfo(messageFileContent, currentMedia.isThumb(), currentMedia
                .getContentIndex(), downloadMsgParams.getGlobalMsgId());
        }
    }

    private ForwardMessageInfo getForwardMessageInfo(int contentIndex,
        List<ForwardMessageInfo> forwardMessageInfoList) {
        Log.i(TAG, "getForwardMessageInfo");
        ForwardMessageInfo forwardMessageInfo = null;
        List<ForwardMessageInfo> subForwardMessageList;
        int outerIndex = HwMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwMtsUtils.getInnerIndex(contentIndex);
        Log.i(TAG, "getForwardMessageInfo contentIndex is: " + contentIndex
            + " getForwardMessageInfo outerIndex is: " + outerIndex + " getForwardMessageInfo innerIndex"
            + " is: " + innerIndex + " getForwardMessageInfo ArraySize " + forwardMessageInfoList
            .size());
        try {
            // Outer index 1023 means the inner index selects directly from the top-level list. Any
            // other outer index selects a top-level entry whose nested list the inner index reads.
            // An inner index out of range returns null, and an out-of-range outer index throws, is
            // caught, and also yields null.
            if (outerIndex != 1023) {
                subForwardMessageList = forwardMessageInfoList.get(outerIndex).getForwardMessageInfoList();
                Log.i(TAG, "getForwardMessageInfo contentType is: " + forwardMessageInfoList.get(outerIndex)
                    .getMsgContentType());
                if (subForwardMessageList.size() > innerIndex) {
                    forwardMessageInfo = subForwardMessageList.get(innerIndex);
                } else {
                    Log.i(TAG, "subForwardMessageList out of bounds array");
                    return null;
                }
            } else {
                if (forwardMessageInfoList.size() > innerIndex) {
                    forwardMessageInfo = forwardMessageInfoList.get(innerIndex);
                } else {
                    Log.i(TAG, "forwardMessageInfoList out of bounds array");
                    return null;
                }
            }
        } catch (IndexOutOfBoundsException indexExp) {
            Log.e(TAG, "getForwardMessageInfo IndexOutOfBoundsException");
        }
        return forwardMessageInfo;
    }

    private int updateSingleFileType(MtsMessageParams downloadMsgParams, OutputFileInfoEntity fileInfoEntity) {
        // For forward messages the type comes from the matching forward info, or stays 0 when none
        // is found. Other messages use the message's own content type.
        int singleFileType = 0;
        if (downloadMsgParams.getForwardMessageInfoList() != null) {
            ForwardMessageInfo forwardMessageInfo = getForwardMessageInfo(fileInfoEntity.getContentIndex(),
                downloadMsgParams.getForwardMessageInfoList());
            if (forwardMessageInfo != null) {
                singleFileType = forwardMessageInfo.getMsgContentType();
            }
        } else {
            singleFileType = downloadMsgParams.getMsgContentType();
        }
        Log.i(TAG, "updateSingleFileType singleFileType " + singleFileType);
        return singleFileType;
    }

    private RichMedia getRichMediaAndUpateMap(OutputFileInfoEntity fileInfo, MtsMessageFileContent mtsMessageFileContent,
        HashMap<String, MtsMessageFileContent> mtsMediaMap, boolean isThumb) {
        int contentIndex = fileInfo.getContentIndex();
        Log.i(TAG, "prepareDownload output MediaId " + fileInfo.getMediaId() + " contentIndex "
            + " isThumb " + isThumb);
        // The thumbnail and original of one item share the same content object but are stored
        // under their own media ids, so each callback finds the content under its own key.
        mtsMediaMap.put(fileInfo.getMediaId() + STRING_UNDERLINE + fileInfo.getContentIndex(),
            mtsMessageFileContent);
        RichMedia richMedia = new RichMedia(fileInfo.getUrl(), fileInfo.getMediaId(), isThumb);
        richMedia.setContentIndex(contentIndex);
        richMedia.setAesKey(mtsMessageFileContent.getFileAesKey());
        // The hash of the real sent file is attached only to originals of non-P2P content.
        if (!isThumb && !mMsgParams.isP2PContet()) {
            richMedia.setRealSentHash(mtsMessageFileContent.getRealSentHash());
        }
        return richMedia;
    }

    // Collects the thumbnails and originals to download and maps each one to its file content.
    private void updateRichMediaList(List<OutputFileInfoEntity> outputFileInfos, List<RichMedia> mediaList,
        HashMap<String, MtsMessageFileContent> mtsMediaMap, MtsMessageParams downloadMsgParams) {
        int singleFileType;
        // true, re-download of the thumbnail; false, auto-download
        boolean isRetryDownloadThumb = downloadMsgParams.isRetryDownloadThumb();
        // Null entries are skipped. Each remaining entry may add a thumbnail, an original, both or
        // neither.
        for (OutputFileInfoEntity fileInfo : outputFileInfos) {
            if (null == fileInfo) {
                continue;
            }
            MessageFileContent messageFileContent = HwMtsUtils.getFileContentByContentIndex(downloadMsgParams,
                fileInfo.getContentIndex());
            if (!checkMtsFileContent(messageFileContent)) {
                // A content that is not an MtsMessageFileContent stops the scan, and media
                // gathered so far are still downloaded.
                return;
            }
            MtsMessageFileContent mtsMessageFileContent = (MtsMessageFileContent) messageFileContent;
            OutputFileInfoEntity thumbOutputFile = fileInfo.getThumbOutputFile();
            if (thumbOutputFile != null && thumbOutputFile.getMediaId() != null) {
                Log.i(TAG, "prepareDownload hasThumb " + downloadMsgParams.getGlobalMsgId());
                // The thumbnail takes the content index of its parent, so its map key and file
                // placement match the same content.
                thumbOutputFile.setContentIndex(fileInfo.getContentIndex());
                // The thumbnail is fetched on auto download or when it is re-downloaded.
                if (!downloadMsgParams.getIsDownloadByUser() || downloadMsgParams.isRetryDownloadThumb()) {
                    mediaList.add(getRichMediaAndUpateMap(thumbOutputFile, mtsMessageFileContent, mtsMediaMap,
                        true));
                }
            }
            singleFileType = updateSingleFileType(downloadMsgParams, fileInfo);
            boolean isDownloadByUser = downloadMsgParams.getIsDownloadByUser();
            // Split media count as big files for the auto-download rule unless the message option
            // type is 20.
            boolean isBelongBigFile = (HwMtsUtils.isSplitMedia(downloadMsgParams, fileInfo.getContentIndex()))
                && downloadMsgParams.getMsgOptionType() != 20;
            if (shouldDownloadOri(singleFileType, isDownloadByUser, isBelongBigFile, isRetryDownloadThumb)) {
                mediaList.add(getRichMediaAndUpateMap(fileInfo, mtsMessageFileContent, mtsMediaMap,
                    false));
            }
        }
    }

    private String getThumbName(String originalFileName) {
        String thumbName;
        // For example, "clip.mp4" gives "clip.jpg". A name with no dot or only a leading dot, such
        // as ".hidden", gives "<current millis>.jpg".
        String fileWithoutExtension = getFileWithoutExtension(originalFileName);
        if (TextUtils.isEmpty(fileWithoutExtension)) {
            long currentTime = System.currentTimeMillis();
            thumbName = currentTime + ".jpg";
        } else {
            thumbName = fileWithoutExtension + ".jpg";
        }
        return thumbName;
    }

    private synchronized File buildBigFileThumbPath(String fileDirPath, String fileName) {
        File targetFile = null;
        // 创建缩略图存放文件夹
        String thumbFileDirPath = fileDirPath + "/thumbFile";
        // Thumbnails of split media go in a thumbFile folder inside the message directory,
        // separate from the slices. Null is returned when the folder cannot be made.
        if (!CommonUtils.safeCreateFileDir(thumbFileDirPath)) {
            Log.e(TAG, "createBigFile isSlicesFileDirSucc fail");
            return null;
        }

        // 创建缩略图文件
        File thumbFileDir = new File(thumbFileDirPath);
        Log.i(TAG, "thumbFileDirPath== " + MoreStrings.toSafeString(thumbFileDirPath));
        // FileUtils.findTheRightIndexFile picks the file inside the folder. Null is returned if
        // that file cannot be created.
        targetFile = FileUtils.findTheRightIndexFile(fileName, thumbFileDir);
        if (targetFile != null && !FileUtils.safetyCreateNewFile(targetFile)) {
            Log.e(TAG, "createBigFile isTargetBigFileSucc fail");
            return null;
        }
        return targetFile;
    }

    private synchronized File createBigFile(String fileName, String globalMsgId, boolean isFwdDownload,
        RichMedia richMedia) throws IOException {
        File bigFile = null;
        // root directory of the current user
        String rootDir = FileUtils.getRootDirWithUserId(mContext);
        // Builds <user root>/<globalMsgId> and, for forward messages, a further folder named by
        // the content index shifted right by 10. This gives each forward group its own slice
        // folder.
        if (TextUtils.isEmpty(rootDir)) {
            Log.e(TAG, "createBigFile dir fail");
            return null;
        }
        String fileDirPath = rootDir + STRING_SLASH + globalMsgId;
        if (!CommonUtils.safeCreateFileDir(fileDirPath)) {
            Log.e(TAG, "createBigFile bigDirFile fail");
            return null;
        }
        if (isFwdDownload) {
            int contentIndex = richMedia.getContentIndex();
            // For example, content index 3075 gives ".../<globalMsgId>/3". mergeFwdBigFile later
            // parses this "3" back out of the path.
            fileDirPath = fileDirPath + STRING_SLASH + (contentIndex >> CONTENT_INDEX);
            if (!CommonUtils.safeCreateFileDir(fileDirPath)) {
                Log.e(TAG, "createBigFile dirFile fail");
                return null;
            }
        }
        Log.i(TAG, "createBigFile fileDirPath is " + MoreStrings.toSafeString(fileDirPath));

        // Thumbnails and slices get separate subfolders, so merge sees only slice files when it
        // counts the directory.
        if (richMedia.isThumb()) {
            bigFile = buildBigFileThumbPath(fileDirPath, fileName);
        } else {
            bigFile = buildBigFileSlicesPath(fileDirPath, fileName);
        }

        return bigFile;
    }

    private synchronized File buildBigFileSlicesPath(String fileDirPath, String fileName) {
        File targetFile = null;
        // 创建切片大文件存放文件夹
        String slicesFileDirPath = fileDirPath + "/slicesFile";
        // Each slice is placed in the slicesFile folder. merge requires this folder to contain
        // exactly one file per slice.
        if (!CommonUtils.safeCreateFileDir(slicesFileDirPath)) {
            Log.e(TAG, "createBigFile isSlicesFileDirSuccess fail");
            return null;
        }

        // 创建切片大文件
        File slicesFileDir = new File(slicesFileDirPath);
        targetFile = FileUtils.findTheRightIndexFile(fileName, slicesFileDir);
        if (targetFile != null && !FileUtils.safetyCreateNewFile(targetFile)) {
            Log.e(TAG, "downloadFile create new file failed.");
            return null;
        }
        return targetFile;
    }

    private synchronized File createSmallFile(String fileName, boolean isP2PContent) {
        File targetFile = null;
        String subPath = "";
        // P2P content is stored under a "PP" subfolder of the download root; everything else goes
        // in the root.
        if (isP2PContent) {
            subPath = "PP";
        }
        String fileDirPath = FileUtils.createDownloadRootDirWithSubDir(mContext, subPath);
        if (TextUtils.isEmpty(fileDirPath)) {
            Log.e(TAG, "createSmallFile dir fail");
            return null;
        }

        if (!CommonUtils.safeCreateFileDir(fileDirPath)) {
            Log.e(TAG, "createSmallFile fail");
            return null;
        }

        targetFile = FileUtils.findTheRightIndexFile(fileName, new File(fileDirPath));
        // The file is created only if it does not already exist. Null is returned when creation
        // fails.
        if (targetFile != null && !targetFile.exists() && !FileUtils.safetyCreateNewFile(targetFile)) {
            Log.e(TAG, "createSmallFile isCreatNewFileSucc fail");
            return null;
        }
        return targetFile;
    }

    private File createSingleFileDirectory(MtsMessageParams downloadMsgParams,
        RichMedia richMedia, String originalFileName, String thumbFileName) {
        long currentTime = System.currentTimeMillis();
        // An empty original name falls back to the current time in milliseconds.
        String fileName = TextUtils.isEmpty(originalFileName) ? String.valueOf(currentTime) : originalFileName;
        // Thumbnails and every P2P item are named "thumb_" plus the thumb name, or a derived name.
        // For example, "clip.mp4" with no thumb name gives "thumb_clip.jpg".
        if (richMedia.isThumb() || downloadMsgParams.isP2PContet()) {
            String name = TextUtils.isEmpty(thumbFileName) ? getThumbName(fileName) : thumbFileName;
            fileName = "thumb_" + name;
        }
        Log.i(TAG, "createSingleFileDirectory downloading fileName " + MoreStrings.toSafeString(fileName));
        File targetFile = null;
        String globalMsgId = downloadMsgParams.getGlobalMsgId();
        boolean isFwdDownload = downloadMsgParams.getForwardMessageInfoList() != null;
        boolean isSplitMedia = HwMtsUtils.isSplitMedia(downloadMsgParams, richMedia.getContentIndex());
        try {
            // Split media are saved into the per-message slice or thumb folders, and everything
            // else into the shared download folder. An IOException results in null.
            if (isSplitMedia) {
                targetFile = createBigFile(fileName, globalMsgId, isFwdDownload, richMedia);
            } else {
                targetFile = createSmallFile(fileName, downloadMsgParams.isP2PContet());
            }
        } catch (IOException exception) {
            Log.e(TAG, "prepareToConnectHttp createBigFile IOException");
        }
        return targetFile;
    }

    private boolean checkMtsFileContent(MessageFileContent fileContent) {
        // instanceof is false for null, so a missing content also fails this check.
        if (fileContent instanceof MtsMessageFileContent) {
            return true;
        } else {
            Log.e(TAG, "prepareDownload wrong msg type");
            return false;
        }
    }

    private String getFileWithoutExtension(String originFileName) {
        // A name without a dot, or starting with one, yields empty; "a.b.c" gives "a.b". The
        // caller always passes a non-empty name.
        if (originFileName.lastIndexOf(".") == -1 || originFileName.lastIndexOf(".") == 0) {
            return "";
        }
        return originFileName.substring(0, originFileName.lastIndexOf("."));
    }

    private File prepareToConnectHttp(RichMedia richMedia, MtsMessageParams downloadMsgParams) {
        // Null means the item cannot be downloaded. handleDownloadApplyTask then counts it as a
        // failed part.
        if (richMedia == null || downloadMsgParams == null || TextUtils.isEmpty(richMedia.getResUrl())) {
            return null;
        }
        Log.i(TAG, "prepareToConnectHttp globalMsg " + downloadMsgParams
            .getGlobalMsgId());
        List<MessageFileContent> fileContentList = HwMtsUtils.getFileContentListByContentIndex(
            downloadMsgParams, richMedia.getContentIndex());
        Log.i(TAG, "prepareToConnectHttp richMedia " + richMedia);
        if (fileContentList == null || fileContentList.isEmpty()) {
            return null;
        } else {
            MessageFileContent currentFileContent = HwMtsUtils.getFileContentByContentIndex(
                downloadMsgParams, richMedia.getContentIndex());
            if (currentFileContent == null) {
                Log.e(TAG, "prepareToConnectHttp fileContent is null");
                return null;
            }
            return createSingleFileDirectory(downloadMsgParams, richMedia, currentFileContent.getFileName(),
                currentFileContent.getThumbName());
        }
    }

    private void addDownloadTaskToFileEntity(MtsMessageParams downloadMsgParams, HttpDownloaderTask httpDownloadTask) {
        Log.i(TAG, "addDownloadTaskToFileEntity");
        // The list is created lazily as a CopyOnWriteArrayList, so isDownloadAll can iterate it
        // while other downloads are being added.
        if (downloadMsgParams.getDownloaderTaskList() == null) {
            List<HttpDownloaderTask> downloaderTaskList = new CopyOnWriteArrayList<>();
            downloadMsgParams.setDownloaderTaskList(downloaderTaskList);
        }
        downloadMsgParams.getDownloaderTaskList().add(httpDownloadTask);
    }

    private void downloadMediaFileApply(List<RichMedia> mediaList, MtsMessageParams downloadMsgParams,
        HashMap<String, MtsMessageFileContent> mtsMediaMap) {
        Log.i(TAG, "downloadMediaFileApply " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(downloadMsgParams));
        int downloadCount = mediaList.size();
        // With nothing to download, the message is written to the database at once and the timer
        // stopped. No counter is created in that case.
        if (downloadCount == FIRST_FILE_CONTENT_INDEX) {
            downloadMsgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD);
            MtsMsgReceiveHandler.getInstance().post(() -> MtsMsgReceiveHandler.getInstance()
                .onMtsInsertToDb(downloadMsgParams));
            checkNeedToStopMsgTimer(downloadMsgParams);
            Log.i(TAG, "downloadMediaFileApply is cellular files Insert to Db directly");
            return;
        }
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(downloadMsgParams);
        // The counter is set to the full number of media before any download starts, so a fast
        // callback cannot bring it to zero early.
        fileDownloadMap.put(fileKey, new AtomicInteger(downloadCount));
        Log.i(TAG, "downloadMediaFileApply ok download " + downloadCount + " fileKey "
            + fileKey);
        for (RichMedia richMedia : mediaList) {
            if (richMedia == null) {
                continue;
            }

            boolean isSuccess = handleDownloadApplyTask(richMedia, downloadMsgParams, mtsMediaMap);
            // A download that fails to start counts as a finished, failed part. For example, with
            // three media and the second failing, the counter drops to 2, and when the other two
            // finish the message ends as failed.
            if (!isSuccess) {
                downloadMsgParams.setHasOneMoreFail(true);
                if (isDownloadAll(fileKey, downloadMsgParams)) {
                    MediaLogManager.reportMediaLog(downloadMsgParams);
                    handleFailureDownloadAll(downloadMsgParams, fileKey, -200);
                }
            }
        }
    }

    private boolean handleDownloadApplyTask(RichMedia richMedia, MtsMessageParams downloadMsgParams,
        HashMap<String, MtsMessageFileContent> mtsMediaMap) {
        Log.i(TAG, "handleDownloadApplyTask");
        // Without the map no content can be updated, so the item is reported as not started.
        if (mtsMediaMap == null) {
            Log.e(TAG, "handleDownloadApplyTask mediamap null return");
            return false;
        }
        int contentIndex = richMedia.getContentIndex();
        MtsMessageFileContent messageFileContent = mtsMediaMap.get(richMedia.getMediaId() + STRING_UNDERLINE
            + richMedia.getContentIndex());

        // Do not start the download when the task has been interrupted.
        if (shouldBeInterrupt()) {
            Log.w(TAG, "handleDownloadApplyTask be blocked");
            return false;
        }

        // Checks and prepares for the resources.
        File targetFile = prepareToConnectHttp(richMedia, downloadMsgParams);
        // No download starts without a target file; the caller counts this as a failed part.
        if (targetFile == null) {
            Log.e(TAG, "handleDownloadApplyTask prepare file fail.");
            return false;
        }

        Log.i(TAG, "readyDownloadActualFile " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(downloadMsgParams));
        if (downloadMsgParams.isP2PContet()) {
            // P2P content uses the target file as its thumb path
            String filePath = FileUtils.getFilePath(targetFile);
            // P2P content records the target file as its thumb path before the download starts.
            messageFileContent.setThumbPath(filePath);
        }
        setMediaLogInfo(messageFileContent, richMedia, downloadMsgParams);
        try {
            // getCanonicalPath may throw IOException, which reports the item as not started. The
            // callback receives the same content, file, params and map used here.
            HttpDownloaderTask httpDownloadTask = new HttpDownloaderTask(richMedia.getResUrl(),
                richMedia.getAesKey(), contentIndex, targetFile.getCanonicalPath(), mContext, downloadMsgParams
                .getThreadPriority(), new DownloadProcessCallback(messageFileContent, targetFile,
                downloadMsgParams, mtsMediaMap, richMedia));
            httpDownloadTask.setMediaLogData(messageFileContent);

            httpDownloadTask.setThumb(richMedia.isThumb());
            httpDownloadTask.setRealSentHash(richMedia.getRealSentHash());

            // The task is registered before it is submitted, so an interruption seen by
            // isDownloadAll can reach it even while it runs.
            addDownloadTaskToFileEntity(downloadMsgParams, httpDownloadTask);
            MtsThreadPool.getsInstance().executeNewTask(httpDownloadTask);
            return true;
        } catch (IOException exception) {
            Log.e(TAG, "IOException occured when start to download file.");
            return false;
        }
    }

    private boolean updateAndMergeHugeFiles(MtsMessageParams downloadMsgParams, RichMedia richMedia,
        String filePath) {
        Log.i(TAG, "updateAndMergeHugeFiles");
        boolean isDownloadByUser = downloadMsgParams.getIsDownloadByUser();
        String currentFileName = getFileNameByPath(filePath);
        boolean isThumb = richMedia.isThumb();
        Log.i(TAG, "updateAndMergeHugeFiles isThumb " + isThumb);
        // A path with no directory part cannot be merged, so the message is finalized as failed.
        if (TextUtils.isEmpty(filePath) || filePath.lastIndexOf(47) <= 0) {
            Log.e(TAG, "updateAndMergeHugeFiles fileDir is null");
            return false;
        }
        String fileDir = filePath.substring(0, filePath.lastIndexOf(47));

        if (!isThumb) {
            // for origin file
            String bigFilePath = getHugeFileByChilrenPath(fileDir, downloadMsgParams.getFileContentList(),
                currentFileName, false);
            // Originals merge every slice in the folder of the last downloaded slice against the
            // message's whole file content list, with no container entry skipped.
            if (bigFilePath.equals(ERROR_PATH)) {
                Log.e(TAG, "updateAndMergeHugeFiles bigFilePath ERROR_PATH");
                return false;
            }
            updateHugeFileInfo(downloadMsgParams, bigFilePath, false);
        } else {
            // An automatic thumbnail of split media sets the message's thumb path. A user-started
            // thumbnail changes nothing and still counts as success.
            if (!isDownloadByUser && richMedia.isThumb()) {
                Log.i(TAG, "updateAndMergeHugeFiles only update thumb and children url");
                updateHugeFileInfo(downloadMsgParams, filePath, true);
            } else {
                Log.i(TAG, "updateAndMergeHugeFiles no need to updateHugeFilesInfo");
            }
        }
        Log.i(TAG, "updateAndMergeHugeFiles ok gMsgId " + downloadMsgParams.getGlobalMsgId());
        return true;
    }

    private void handleFailureDownloadAll(final MtsMessageParams downloadMsgParams, final String fileKey,
        int errCode) {
        Log.i(TAG, "handleFailureDownloadAll " + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(downloadMsgParams));
        // Stopping the timer first keeps it from firing a second failure while this one is posted.
        checkNeedToStopMsgTimer(downloadMsgParams);
        if (!TextUtils.isEmpty(fileKey)) {
            // Removing the counter makes every later result for this key see -1 in isDownloadAll
            // and do nothing.
            fileDownloadMap.remove(fileKey);
        } else {
            Log.e(TAG, "handleFailureDownloadAll fileKey is null" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(
                downloadMsgParams));
        }
        // The database choice reads mMsgParams, not the downloadMsgParams argument. In this flow
        // both are the same message object.
        boolean isDownloadByUser = mMsgParams.getIsDownloadByUser();
        boolean isForward = HwMtsUtils.isForwardContent(mMsgParams.getMsgContentType());
        Log.i(TAG, "handleFailureDownloadAll byUser " + isDownloadByUser + " Forward " + isForward + " p2p "
            + mMsgParams.isP2PContet());
        // The write runs on the MtsMsgReceiveHandler thread. User downloads update the existing
        // record, automatic downloads insert it, and the params are then removed from the
        // handler's map.
        MtsMsgReceiveHandler.getInstance().post(() -> {
            if (isDownloadByUser) {
                mMsgParams.setFileDownloadStatus(FileStatus.STATUS_DOWNLOAD_UPDATE_FAIL);
                if (isForward) {
                    MtsMsgReceiveHandler.getInstance().updateFwdToDb(mMsgParams, errCode);
                } else {
                    MtsMsgReceiveHandler.getInstance().updateNormalToDb(mMsgParams,
                        64, errCode);
                }
            } else {
                mMsgParams.setFileDownloadStatus(FileStatus.STATUS_LOCAL_DOWNLOAD_FAIL);
                if (isForward) {
                    MtsMsgReceiveHandler.getInstance().insertFwdToDb(mMsgParams);
                } else {
                    MtsMsgReceiveHandler.getInstance().onMtsInsertToDb(mMsgParams);
                }
            }
            // remove the message params from the handler's map
            MtsMsgReceiveHandler.getInstance().removeMsgParamsInMap(mMsgParams);
        });
    }

    private void updateHugeFileInfo(MtsMessageParams downloadMsgParams, String filesPath, boolean isThumb) {
        // Split media of a normal message have a single file content that takes either the merged
        // path or the thumb path.
        MessageFileContent fileContent = downloadMsgParams.getFileContent();
        if (fileContent == null) {
            Log.e(TAG, "updateHugeFileInfo, hugeFileContent is null");
            return;
        }
        if (isThumb) {
            fileContent.setThumbPath(filesPath);
        } else {
            fileContent.setFilePath(filesPath);
        }
        Log.i(TAG, "updateHugeFileInfo path " + MoreStrings.toSafeString(filesPath)
            + "isThumb " + isThumb);
    }

    private void startMsgReceiveTimer(MtsMessageParams downloadMsgParams) {
        // When the timer fires, the timeout flag is set before cleanup, so callbacks that arrive
        // later ignore their results.
        mMsgReceiveTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "startMsgReceiveTimer timeout happends msgSequence is "
                    + downloadMsgParams.getMsgSeq());
                downloadMsgParams.setMsgTimeout(true);
                handleTimeOutMsg();
            }
        };
        // A new Timer is created for each start. It fires once after the 35000 ms timeout and runs
        // on the Timer's own thread.
        mMsgTimer = new Timer();
        mMsgTimer.schedule(mMsgReceiveTimerTask, timeout);
    }

    private void handleTimeOutMsg() {
        // Every content is marked and partial files deleted before the failure is written, with
        // result code 0.
        handleTimeoutFile();
        String fileKey = HwMtsUtils.getFileKeyByMsgParams(mMsgParams);
        Log.i(TAG, "handleTimeOutMsg globalMsg "
            + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mMsgParams));
        handleFailureDownloadAll(mMsgParams, fileKey, 0);
    }

    private void handleTimeoutFile() {
        // Forward messages mark and delete across every forward info; normal messages do the same
        // on their own content list. Both use status 16.
        boolean isForward = HwMtsUtils.isForwardContent(mMsgParams.getMsgContentType());
        // update failure status
        if (isForward) {
            List<ForwardMessageInfo> forwardMessageInfoList = mMsgParams.getForwardMessageInfoList();
            if (forwardMessageInfoList != null) {
                HwMtsUtils.updateAllFileFwdContentStatus(forwardMessageInfoList,
                    16);
                // delete all
                HwMtsUtils.deleteAllFwdFailureFiles(forwardMessageInfoList, mContext);
            }
        } else {
            HwMtsUtils.updateAllFileNormalContentStatus(mMsgParams,
                16);
            // delete all
            HwMtsUtils.deleteAllNormalFailureFiles(mMsgParams, mContext);
        }
    }

    private void stopMsgTimer() {
        Log.i(TAG, "stopMsgTimer");
        // Null-safe, because the timer may never have started, or another finalize path may
        // already have stopped it.
        if (mMsgTimer == null) {
            Log.e(TAG, "stopMsgTimer mMsgTimer is null");
            return;
        }
        mMsgTimer.cancel();
        mMsgTimer = null;
    }

    private void stopReceiveTimer() {
        Log.i(TAG, "stopReceiveTimer");
        // The task is cancelled as well as the Timer, and both fields are cleared so a repeated
        // stop is harmless.
        if (mMsgReceiveTimerTask == null) {
            Log.e(TAG, "stopReceiveTimer mMsgReceiveTimerTask is null");
            return;
        }
        mMsgReceiveTimerTask.cancel();
        mMsgReceiveTimerTask = null;
    }

    private void checkNeedToStopMsgTimer(MtsMessageParams downloadMsgParams) {
        Log.i(TAG, "checkNeedToStopMsgTimer getMsgSeq "
            + downloadMsgParams.getMsgSeq() + " globalMsg "
            + downloadMsgParams.getGlobalMsgId());
        // The same condition gates starting and stopping, so messages without a timer never try to
        // stop one.
        if (!HwMtsUtils.needToStartOrCancelTimer(downloadMsgParams)) {
            return;
        }
        stopMsgTimer();
        stopReceiveTimer();
    }

    private void checkNeedToStartTimer(MtsMessageParams downloadMsgParams) {
        Log.i(TAG, "checkNeedToStartTimer getMsgSeq "
            + downloadMsgParams.getMsgSeq() + " globalMsg "
            + downloadMsgParams.getGlobalMsgId());
        // A message that needs no timer relies only on the download counter to finish.
        if (!HwMtsUtils.needToStartOrCancelTimer(downloadMsgParams)) {
            return;
        }
        startMsgReceiveTimer(downloadMsgParams);
    }

    @Override
    public void runInBackground() {
        // Without params there is nothing to download and no counter or timer is created.
        if (mMsgParams == null) {
            Log.e(TAG, "prepare download mMsgParams is null");
            return;
        }
        if (HwMtsUtils.needToStartOrCancelTimer(mMsgParams)) {
            checkNeedToStartTimer(mMsgParams);
        }
        // The multi-image and forward-by-user flags are only logged here; the download rules read
        // them again later.
        boolean isMultiImage = HwMtsUtils.isMultiPicContent(mMsgParams.getMsgContentType());
        boolean isFwdOrMultiFileDownload = (mMsgParams.getFwdOrMultiDownloadByUserId() != null);
        Log.i(TAG, "prepare downloadfile:" + MtsLog.getMtsGlobalMsgIdAndMsgSeqLog(mMsgParams)
                + " isFwdOrMultiFileDownload " + isFwdOrMultiFileDownload + " isMultiMediaMessage "
                + isMultiImage);
        // The response is expected to carry data with an output file list. It is read only after
        // the timer has started.
        List<OutputFileInfoEntity> outputFileInfoList = mResponse.getData().getOutputFileInfoList();

        prepareDownload(outputFileInfoList, mMsgParams);
    }

    @Override
    public boolean shouldBeInterrupt() {
        // The task stops if the base task is interrupted or the message params are flagged as
        // interrupted.
        return super.shouldBeInterrupt() || (mMsgParams != null && mMsgParams.isInterrupted());
    }
}
