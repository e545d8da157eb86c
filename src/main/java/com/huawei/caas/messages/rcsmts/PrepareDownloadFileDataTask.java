/*
 * Runs as a Runnable that turns a server response listing downloadable files into RichMedia
 * download requests for one MTS message. run picks one of two paths. If the params carry a
 * forward-download-by-user URL, every listed file is requested. Otherwise thumbnails and files are
 * sorted into a full list and a cellular-approved list, and the Wi-Fi state decides which list is
 * passed on. Both paths write download URLs into the message's MtsMessageFileContent entries,
 * build a map from mediaId_contentIndex to those entries, and end in a single
 * downloadMediaFileApply call. A null or incomplete response, or a content entry of the wrong
 * type, ends the task with no callback.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.caas.messages.rcsutil.RichMedia;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.OutputFileInfoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Prepare download file data task
 *
 */
public class PrepareDownloadFileDataTask implements Runnable {
    private static final String TAG = PrepareDownloadFileDataTask.class.getSimpleName();

    private Context mRcsContext;

    private IPrepareDownloadDataCallback mRcsCallBack;

    /**
     * Response whose data holds the output file list; it is only checked when run executes.
     */
    private HwRcsMtsResponse<FileResponseEntity> mRcsResponse;

    /**
     * Message whose file contents receive download URLs; if it is null, run returns at once.
     */
    private HwRcsMtsApi.MtsMessageParams mRcsMsgParams;

    /**
     * Construction function
     *
     * @param context indicate application context
     * @param mtsResponse indicate response of get file data url
     * @param rcsMessageParams indicate message param
     * @param callBack indicate callback that applies the media download
     */
    public PrepareDownloadFileDataTask(Context context, HwRcsMtsResponse<FileResponseEntity> mtsResponse,
            HwRcsMtsApi.MtsMessageParams rcsMessageParams, IPrepareDownloadDataCallback callBack) {
        // Only stores the references; nothing is validated until run.
        mRcsResponse = mtsResponse;
        mRcsMsgParams = rcsMessageParams;
        mRcsContext = context;
        mRcsCallBack = callBack;
    }

    @Override
    public void run() {
        if (mRcsMsgParams == null) {
            HwLogUtil.e(TAG, "prepare download mMsgParams is null");
            return;
        }
        // The forward path is chosen only by a non-null forward-download-by-user URL, not by the
        // response content.
        boolean isFwdFileDownload = mRcsMsgParams.getFwdDownloadByUserUrl() != null;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "prepare download file globalMsg:%s, "
                + "isFwdFileDownload:%b", mRcsMsgParams.getGlobalMsgId(), isFwdFileDownload));
        if (isFwdFileDownload) {
            prepareFwdDownloadByUser(mRcsResponse, mRcsMsgParams);
        } else {
            prepareDownload(mRcsResponse, mRcsMsgParams);
        }
    }

    private void prepareDownload(HwRcsMtsResponse<FileResponseEntity> mtsResponse,
            HwRcsMtsApi.MtsMessageParams rcsMessageParams) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "prepareDownload globalMsgId: %s",
                rcsMessageParams.getGlobalMsgId()));
        if (!checkDownloadResponse(mtsResponse)) {
            return;
        }
        List<OutputFileInfoEntity> outputFileInfoList = mtsResponse.getData().getOutputFileInfoList();
        // Two lists are built: outputFileMediaList is used on Wi-Fi and approveList on cellular.
        // mediaMap lets the callback find the content object for each queued media.
        List<RichMedia> outputFileMediaList = new ArrayList<>();
        List<RichMedia> approveList = new ArrayList<>();
        HashMap<String, HwRcsMtsApi.MtsMessageFileContent> mediaMap = new HashMap<>();
        for (OutputFileInfoEntity singleFileOutputInfo : outputFileInfoList) {
            OutputFileInfoEntity outputThumb = singleFileOutputInfo.getThumbOutputFile();
            RichMedia richMedia;
            // A thumbnail with a media id marks the message as having a thumb. It takes the
            // parent's content index, so it resolves to the same file content. It is queued only
            // for automatic downloads, and then into both lists.
            if (outputThumb != null && outputThumb.getMediaId() != null) {
                outputThumb.setContentIndex(singleFileOutputInfo.getContentIndex());
                rcsMessageParams.setHasThumb(true);
                if (!rcsMessageParams.getIsDownloadByUser()) {
                    richMedia = updateMediaListAndMap(outputThumb, rcsMessageParams, mediaMap);
                    if (richMedia != null) {
                        approveList.add(richMedia);
                        outputFileMediaList.add(richMedia);
                    }
                }
            }
            MessageFileContent msgFileContent = HwRcsMtsUtils.getFileContentByContentIndex(
                    rcsMessageParams, singleFileOutputInfo.getContentIndex());
            // A missing or wrongly typed content entry aborts the whole preparation. Files handled
            // earlier in the loop are dropped and no callback is made.
            if (!checkMtsFileContent(msgFileContent)) {
                return;
            }
            HwRcsMtsApi.MtsMessageFileContent mtsFileContent =
                    (HwRcsMtsApi.MtsMessageFileContent) msgFileContent;
            mtsFileContent.setFileDownloadUrl(singleFileOutputInfo.getUrl());
            // The key is media id plus content index; media id m1 at index 3 gives m1_3. A thumb
            // and its file have different media ids but the same index, so they get separate keys
            // that point to one content object.
            mediaMap.put(singleFileOutputInfo.getMediaId() + "_" +
                    singleFileOutputInfo.getContentIndex(), mtsFileContent);
            richMedia = new RichMedia(singleFileOutputInfo.getUrl(), singleFileOutputInfo.getMediaId(), false);
            richMedia.setContentIndex(singleFileOutputInfo.getContentIndex());
            richMedia.setAesKey(mtsFileContent.getFileAesKey());
            boolean isBelongBigFile = isBelongBigFile(rcsMessageParams,
                    singleFileOutputInfo.getContentIndex());
            // For service type 1, every file goes into both lists, and the content-type and
            // big-file rules below are skipped.
            if (HwRcsMtsUtils.getMessageServiceType(rcsMessageParams.getMsgServiceType()) == 1) {
                outputFileMediaList.add(richMedia);
                approveList.add(richMedia);
                continue;
            }

            // For other types, approveList gets the files that pass shouldDownloadInCell.
            // outputFileMediaList gets every file except big-file parts the user has not asked
            // for. For example, an automatic single type-2 file lands in both lists, an automatic
            // big-file part lands in neither, and any file the user requested lands in both.
            int singleFileType = updateSingleFileType(rcsMessageParams, singleFileOutputInfo);
            boolean isShouldDownloadInCell = shouldDownloadInCell(
                    singleFileType, rcsMessageParams.getIsDownloadByUser(), isBelongBigFile);
            if (isShouldDownloadInCell) {
                approveList.add(richMedia);
            }
            if (!isBelongBigFile || rcsMessageParams.getIsDownloadByUser()) {
                outputFileMediaList.add(richMedia);
            }
        }
        downloadFullMediaFileApply(outputFileMediaList, approveList, rcsMessageParams, mediaMap);
    }

    private boolean checkMtsFileContent(MessageFileContent fileContent) {
        // Null also fails instanceof, so a missing entry is treated the same as a wrong type.
        if (!(fileContent instanceof HwRcsMtsApi.MtsMessageFileContent)) {
            HwLogUtil.e(TAG, "prepareDownload wrong msg type");
            return false;
        }
        return true;
    }

    private int updateSingleFileType(HwRcsMtsApi.MtsMessageParams rcsMessageParams,
            OutputFileInfoEntity singleFileOutputInfo) {
        // Stays 0 when a forwarded message has no matching entry, so such a file is never approved
        // for cellular because of its type.
        int singleFileType = 0;
        if (rcsMessageParams.getForwardMessageInfoList() != null) {
            ForwardMessageInfo forward = getForwardMessageInfo(singleFileOutputInfo.getContentIndex(),
                    rcsMessageParams.getForwardMessageInfoList());
            if (forward != null) {
                singleFileType = forward.getMsgContentType();
            }
        } else {
            singleFileType = rcsMessageParams.getMsgContentType();
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "updateSingleFileType, "
                + "singleFileType:%d", singleFileType));
        return singleFileType;
    }

    private boolean isBelongBigFile(MessageParams rcsMessageParams, int contentIndex) {
        List<MessageFileContent> tempList = HwRcsMtsUtils.getFileContentListByContentIndex(
                rcsMessageParams, contentIndex);
        // True only when more than one file content shares the index; a null list or a single
        // entry means a plain file.
        boolean isBelongBigFile = (tempList != null && tempList.size() > 1);
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "isBelongBigFile:%b", isBelongBigFile));
        return isBelongBigFile;
    }

    private RichMedia updateMediaListAndMap(OutputFileInfoEntity outputThumb,
            HwRcsMtsApi.MtsMessageParams rcsMessageParams, HashMap<String,
            HwRcsMtsApi.MtsMessageFileContent> mediaMap) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "prepareDownload outputThumb MediaId: %s",
                outputThumb.getMediaId()));
        int contentIndex = outputThumb.getContentIndex();
        MessageFileContent msgFileContent = HwRcsMtsUtils.getFileContentByContentIndex(
                rcsMessageParams, contentIndex);
        // Unlike the file path, a wrong type here only makes the caller skip the thumb; the loop
        // goes on.
        if (!(msgFileContent instanceof HwRcsMtsApi.MtsMessageFileContent)) {
            return null;
        }
        HwRcsMtsApi.MtsMessageFileContent mtsFileContent =
                (HwRcsMtsApi.MtsMessageFileContent) msgFileContent;
        mtsFileContent.setThumbDownloadUrl(outputThumb.getUrl());
        mediaMap.put(outputThumb.getMediaId() + "_" +
                outputThumb.getContentIndex(), mtsFileContent);
        RichMedia richMedia = new RichMedia(outputThumb.getUrl(), outputThumb.getMediaId(), true);
        richMedia.setContentIndex(contentIndex);
        richMedia.setAesKey(mtsFileContent.getFileAesKey());
        return richMedia;
    }

    private void downloadFullMediaFileApply(List<RichMedia> outputFileMediaList, List<RichMedia>
            approveList, HwRcsMtsApi.MtsMessageParams rcsMessageParams,
            HashMap<String, HwRcsMtsApi.MtsMessageFileContent> mediaMap) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "prepareDownload downloadFullMediaFileApply globalMsgId: %s",
                rcsMessageParams.getGlobalMsgId()));
        // Wi-Fi is checked once, after all entries are built. The same mediaMap is passed on
        // either network, so it can hold entries for media that are not in the chosen list.
        boolean isWifiCondition = TelephonyUtil.isWifiConnected(mRcsContext);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "prepareDownload "
                + "downloadFullMediaFileApply ok isWifiCondition:%b", isWifiCondition));
        if (isWifiCondition) {
            mRcsCallBack.downloadMediaFileApply(outputFileMediaList, rcsMessageParams, mediaMap);
        } else {
            HwLogUtil.d(TAG, "prepareDownload downloadFullMediaFileApply is cellular");
            mRcsCallBack.downloadMediaFileApply(approveList, rcsMessageParams, mediaMap);
        }
    }

    private boolean shouldDownloadInCell(int singleFileType, boolean isDownloadByUser,
            boolean isBelongBigFile) {
        // A big-file part is never approved for cellular unless the user started the download.
        if (!isDownloadByUser && isBelongBigFile) {
            HwLogUtil.e(TAG, "prepareDownload isBelongBigFile should that size");
            return false;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "prepareDownload shouldDownloadInCell "
                + "add richMedia isByUser:%b, mediaType:%d", isDownloadByUser, singleFileType));
        // Otherwise a user download is always approved, and an automatic one only for content
        // types 2, 13 and 7. For example, type 5 with isDownloadByUser false returns false.
        return (isDownloadByUser || singleFileType == 2
                || singleFileType == 13
                || singleFileType == 7);
    }

    private boolean checkDownloadResponse(HwRcsMtsResponse<FileResponseEntity> mtsResponse) {
        // An empty file list still passes, so the callback then gets empty lists and an empty map.
        if (mtsResponse != null && mtsResponse.getData() != null
                && mtsResponse.getData().getOutputFileInfoList() != null) {
            return true;
        }
        HwLogUtil.e(TAG, "prepareDownload response data is null.");
        return false;
    }

    private void prepareFwdDownloadByUser(HwRcsMtsResponse<FileResponseEntity> mtsResponse,
            HwRcsMtsApi.MtsMessageParams rcsMessageParams) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "prepareFwdDownloadByUser globalMsgId: %s",
                rcsMessageParams.getGlobalMsgId()));
        if (!checkDownloadResponse(mtsResponse)) {
            return;
        }
        // For user-started forward downloads, every listed file goes into one list, with no
        // thumbnail, big-file or network check.
        List<OutputFileInfoEntity> outputFileInfoList = mtsResponse.getData().getOutputFileInfoList();
        List<RichMedia> outputFileMediaList = new ArrayList<>();
        HashMap<String, HwRcsMtsApi.MtsMessageFileContent> mediaMap = new HashMap<>();
        for (OutputFileInfoEntity outputFileInfo : outputFileInfoList) {
            int contentIndex = outputFileInfo.getContentIndex();
            String outFileMediaId = outputFileInfo.getMediaId();
            MessageFileContent msgFileContent = HwRcsMtsUtils.getFileContentByContentIndex(
                    rcsMessageParams, contentIndex);
            // As on the normal path, one wrongly typed entry ends the task without any callback.
            if (!(msgFileContent instanceof HwRcsMtsApi.MtsMessageFileContent)) {
                HwLogUtil.e(TAG, "prepareFwdDownloadByUser, wrong msg type");
                return;
            }
            HwRcsMtsApi.MtsMessageFileContent mtsFileContent =
                    (HwRcsMtsApi.MtsMessageFileContent) msgFileContent;
            mtsFileContent.setFileDownloadUrl(outputFileInfo.getUrl());
            mediaMap.put(outFileMediaId + "_" + outputFileInfo.getContentIndex(),
                    mtsFileContent);
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "prepareFwdDownloadByUser, mediaMap put outFileMediaId:%s", outFileMediaId));
            RichMedia richMedia = new RichMedia(outputFileInfo.getUrl(), outFileMediaId, false);
            richMedia.setContentIndex(contentIndex);
            richMedia.setAesKey(mtsFileContent.getFileAesKey());
            outputFileMediaList.add(richMedia);
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT,
                "prepareFwdDownloadByUser, ok globalMsgId:%s", rcsMessageParams.getGlobalMsgId()));
        mRcsCallBack.downloadMediaFileApply(outputFileMediaList, rcsMessageParams, mediaMap);
    }

    private ForwardMessageInfo getForwardMessageInfo(int contentIndex, List<ForwardMessageInfo> forwardMsgList) {
        HwLogUtil.d(TAG, "getForwardMessageInfo");
        // The content index packs an outer and an inner position; HwRcsMtsUtils splits it.
        int outerIndex = HwRcsMtsUtils.getOuterIndex(contentIndex);
        int innerIndex = HwRcsMtsUtils.getInnerIndex(contentIndex);
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardMessageInfo "
                + "contentIndex is:%d, outerIndex is:%d,  innerIndex is:%d, ArraySize:%d",
                contentIndex, outerIndex, innerIndex, forwardMsgList.size()));

        List<ForwardMessageInfo> subForwardMessageList;
        ForwardMessageInfo forwardMsg = null;
        try {
            // 1023 as outer index means the content is not nested in a sub forward list
            if (outerIndex != 1023) {
                subForwardMessageList = forwardMsgList.get(outerIndex).getForwardMessageInfoList();
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardMessageInfo "
                        + "contentType is:%d", forwardMsgList.get(outerIndex).getMsgContentType()));
                // Inner positions are bounds-checked first, so an out-of-range value returns null
                // without an exception.
                if (subForwardMessageList.size() <= innerIndex) {
                    HwLogUtil.d(TAG, "subForwardMessageList out of bounds array");
                    return null;
                }
                forwardMsg = subForwardMessageList.get(innerIndex);
            } else {
                if (forwardMsgList.size() <= innerIndex) {
                    HwLogUtil.d(TAG, "getForwardMessageInfo, forwardMessageInfoList out of bounds array");
                    return null;
                }
                forwardMsg = forwardMsgList.get(innerIndex);
            }
        } catch (IndexOutOfBoundsException exp) {
            // Reached when the outer position is outside forwardMsgList. forwardMsg is still null
            // at that point, so null is returned.
            HwLogUtil.e(TAG, "getForwardMessageInfo, IndexOutOfBoundsException");
        }
        return forwardMsg;
    }

    /**
     * Interface of prepare download data callback
     *
     */
    public interface IPrepareDownloadDataCallback {
        /**
         * downloadMediaFileApply
         *
         * @param mediaList download media content list
         * @param mtsMessageParams mts message params
         * @param mediaMap media content map
         */
        void downloadMediaFileApply(List<RichMedia> mediaList, HwRcsMtsApi.MtsMessageParams mtsMessageParams,
                HashMap<String, HwRcsMtsApi.MtsMessageFileContent> mediaMap);
    }
}
