/*
 * Builds a download request for an incoming message, listing the media ids to fetch, and hands it
 * to a callback together with the message parameters. run() picks one of three builders in a fixed
 * order: a user-chosen forward download when a user URL is set, then a walk of the whole forward
 * message tree when a forward list exists, and otherwise the message's own file contents. Forward
 * lists are walked depth first and recursively, and each media item gets a content index from
 * HwRcsMtsUtils.getContentIndex. Every request carries the account id, the device serial and the
 * handset device type. The callback runs on the thread that runs the task, once the request is
 * built.
 */
package com.huawei.caas.messages.rcsmts;

import android.content.Context;

import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.rcsim.model.ForwardMessageInfo;
import com.huawei.caas.messages.rcsim.model.MessageFileContent;
import com.huawei.caas.messages.rcsmts.common.DownLoadFileEntity;
import com.huawei.caas.messages.rcsutil.TelephonyUtil;
import com.huawei.caas.messages.rcsutil.urlhttp.DownloadMediaIdEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PrepareDownloadUrlTask implements Runnable {

    private static final String TAG = "PrepareDownloadUrlTask";
    /**
     * Used only to look up the account id for each request.
     */
    private Context mDownloadContext;
    private IPrepareDownloadCallback mDownloadCallBack;
    /**
     * Shared with the callback: run() may replace its file content list before passing the same
     * object on.
     */
    private HwRcsMtsApi.MtsMessageParams msgParams;

    /**
     * Keeps the given references as they are; run() reads params only when the task executes.
     */
    protected PrepareDownloadUrlTask(Context context, HwRcsMtsApi.MtsMessageParams params,
        IPrepareDownloadCallback cb) {
        msgParams = params;
        mDownloadContext = context;
        mDownloadCallBack = cb;
    }

    /**
     * task runnable interface
     */
    @Override
    public void run() {
        List<MessageFileContent> mediaDataList = msgParams.getFileContentList();
        // More than one file content counts as a big file; a null or single-entry list leaves this
        // false.
        boolean isBigFile = false;
        if (mediaDataList != null && mediaDataList.size() > 1){
           isBigFile = true;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask globalMsg: %s, isBigFile: %b",
                msgParams.getGlobalMsgId(), isBigFile));
        if (mediaDataList != null){
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask isBigFile size: %d",
                    mediaDataList.size()));
        }

        List<ForwardMessageInfo> forwardListDataList = msgParams.getForwardMessageInfoList();

        DownLoadFileEntity downLoadFileEntity;
        // The user URL is checked first, so a user-chosen download wins even when a forward list
        // is also present.
        if (msgParams.getFwdDownloadByUserUrl() != null){
            downLoadFileEntity = getForwardDownloadFileEntityByUser(msgParams);
        } else if (forwardListDataList != null) {
            downLoadFileEntity = getForwardDownloadFileEntity(msgParams);
        } else {
            // getDownLoadFileEntity reads only the list, so a non-big message has getFileContent()
            // wrapped in a one-item list and stored back into msgParams. For example, a list that
            // is null or has one entry becomes a list holding just getFileContent().
            if (!isBigFile){
                mediaDataList = new ArrayList<MessageFileContent>();
                mediaDataList.add(msgParams.getFileContent());
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask mediaDataList: %d",
                        mediaDataList.size()));
                msgParams.setFileContentList(mediaDataList);
            }
            downLoadFileEntity = getDownLoadFileEntity(msgParams);
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "PrepareDownloadUrlTask ok globalMsg: %s",
                msgParams.getGlobalMsgId()));
        // Receives msgParams itself, including any file content list set above.
        mDownloadCallBack.downloadUrlApply(downLoadFileEntity, msgParams);
    }

    /**
     * The root index passed down is 1023, and the params' isDownloadByUser flag decides whether
     * thumbnail ids are requested.
     */
    private DownLoadFileEntity getForwardDownloadFileEntity(HwRcsMtsApi.MtsMessageParams params) {
        HwLogUtil.i(TAG, "getForwardDownloadFileEntity");
        DownLoadFileEntity entity = new DownLoadFileEntity();
        entity.setAccountId(HwRcsMtsUtils.getAccountId(mDownloadContext));
        entity.setDeviceId(TelephonyUtil.getSn());
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        ArrayList<DownloadMediaIdEntity> mediaIdList = new ArrayList<>();

        int index =1023;
        boolean isDownloadByUser = params.getIsDownloadByUser();
        getForwardDownloadMediaIdList(params.getForwardMessageInfoList(), mediaIdList,index, isDownloadByUser);
        entity.setMediaIdList(mediaIdList);

        return entity;
    }

    /**
     * Appends one entry per media file, depth first and in list order, to the shared mediaIdList;
     * a null list adds nothing.
     */
    private void getForwardDownloadMediaIdList(List<ForwardMessageInfo> forwardListDataList,
            List<DownloadMediaIdEntity> mediaIdList, int rootIndex, boolean isDownloadByUser) {
        HwLogUtil.i(TAG, "getForwardDownloadMediaIdList");
        if (forwardListDataList == null) {
            HwLogUtil.e(TAG, "forward message list is null");
            return;
        }

        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdList size: %d",
                forwardListDataList.size()));

        int len = forwardListDataList.size();
        for (int i = 0; i < len; i++) {
            ForwardMessageInfo child = forwardListDataList.get(i);
            int msgContentType = child.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(msgContentType)) {
                // Media children must have a non-null file content list, because size() is called
                // on it directly.
                int fileContentListSize = child.getFileContentList().size();
                boolean isBigFile = false;
                if (fileContentListSize > 1) {
                   isBigFile = true;
                } else {
                   isBigFile  = false;
                }
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdList size: %d",
                        fileContentListSize));
                for (int j = 0; j < fileContentListSize; j++) {
                    // In a big file the first content is never requested. With three contents,
                    // only j = 1 and j = 2 produce entries.
                    if ((j == 0) && (isBigFile)) {
                        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdList isBigFile: %b, index: %d",
                                isBigFile, j));
                        continue;
                    }
                    MessageFileContent fileContent = child.getFileContentList().get(j);
                    DownloadMediaIdEntity subEntity = new DownloadMediaIdEntity();
                    // A thumbnail id is set only for sub index 0, and only when the download was
                    // not started by the user.
                    if (fileContent.getFileSubIndex() == 0) {
                        if (!isDownloadByUser){
                            subEntity.setThumbId(fileContent.getThumbUrl());
                        }
                    }
                    subEntity.setOriginId(fileContent.getFileUrl());
                    // The index combines the root index, the child's position i in this list and
                    // the file position j.
                    subEntity.setContentIndex(HwRcsMtsUtils.getContentIndex(rootIndex, i, j));
                    mediaIdList.add(subEntity);
                }
            }

            // This check is separate from the media check, so a child flagged as both adds its own
            // files and then those of its nested list. The nested call gets i as its root index,
            // not the composed index.
            if (HwRcsMtsUtils.isForwardContent(msgContentType)) {
                HwLogUtil.d(TAG, "getForwardDownloadMediaIdList list of list");
                // recursive call
                getForwardDownloadMediaIdList(child.getForwardMessageInfoList(), mediaIdList, i, isDownloadByUser);
            }
        }
    }

    /**
     * params must hold a non-null file content list; run() sets one before calling this on the
     * single-file path.
     */
    private DownLoadFileEntity getDownLoadFileEntity(HwRcsMtsApi.MtsMessageParams params) {
        List<DownloadMediaIdEntity> mediaIdList = new ArrayList<DownloadMediaIdEntity>();
        List<MessageFileContent> mediaDataList = params.getFileContentList();
        int i = 0;
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getDownLoadFileEntity mediaDataList size: %d",
                mediaDataList.size()));
        for (MessageFileContent fileContent : mediaDataList) {
            String thumbMediaId = fileContent.getThumbUrl();
            // A null thumbnail id is only logged and is still set on the entry when the sub index
            // is 0.
            if (thumbMediaId == null) {
                HwLogUtil.d(TAG, "getDownLoadFileEntity---thumbMediaId is null");
            }

            String originMediaId = fileContent.getFileUrl();
            HwLogUtil.d(TAG, String.format(Locale.ROOT, "getDownLoadFileEntity---originMediaId: %s",
                    originMediaId));

            // Contents without an origin id are skipped. i still advances, so indices keep
            // matching list positions: if item 1 has no URL, entries are indexed 0 and 2.
            if (originMediaId != null) {
                DownloadMediaIdEntity subEntity = new DownloadMediaIdEntity();
                if (fileContent.getFileSubIndex() == 0) {
                    if (!params.getIsDownloadByUser()){
                        HwLogUtil.d(TAG, "getDownLoadFileEntity---setThumbId");
                        subEntity.setThumbId(thumbMediaId);
                    }
                }
                subEntity.setOriginId(originMediaId);
                subEntity.setContentIndex(i);
                mediaIdList.add(subEntity);
            }

            ++i;
        }

        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getDownLoadFileEntity---get mediaIdList size: %d",
                mediaIdList.size()));

        DownLoadFileEntity entity = new DownLoadFileEntity();
        entity.setAccountId(HwRcsMtsUtils.getAccountId(mDownloadContext));
        entity.setDeviceId(TelephonyUtil.getSn());
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());

        entity.setMediaIdList(mediaIdList);
        return entity;
    }

    /**
     * Requests only the contents matching the user's URL; no thumbnail ids are set on this path.
     */
    private DownLoadFileEntity getForwardDownloadFileEntityByUser(HwRcsMtsApi.MtsMessageParams params) {
        HwLogUtil.d(TAG, "getForwardDownloadFileEntityByUser");
        DownLoadFileEntity entity = new DownLoadFileEntity();
        entity.setAccountId(HwRcsMtsUtils.getAccountId(mDownloadContext));
        entity.setDeviceId(TelephonyUtil.getSn());
        entity.setDeviceType(DeviceTypeEnum.HANDSET_APP.value());
        ArrayList<DownloadMediaIdEntity> mediaIdList = new ArrayList<DownloadMediaIdEntity>();
        String mediaId = params.getFwdDownloadByUserUrl();
        getForwardDownloadMediaIdListByUser(params.getForwardMessageInfoList(), mediaIdList,
                1023, mediaId );
        entity.setMediaIdList(mediaIdList);
        return entity;
    }

    /**
     * Walks the tree in the same order as getForwardDownloadMediaIdList, but leaves each media
     * child's selection to updateDownloadMediaList.
     */
    private void getForwardDownloadMediaIdListByUser(List<ForwardMessageInfo> forwardListDataList,
            List<DownloadMediaIdEntity> mediaIdList, int rootIndex, String mediaId) {
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser mediaId: %s",
                mediaId));
        if (forwardListDataList == null) {
            HwLogUtil.e(TAG, "getForwardDownloadMediaIdListByUser forwardMessageInfoDataList is null");
            return;
        }

        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser forwardMessageInfoDataList size: %d",
                forwardListDataList.size()));

        int len = forwardListDataList.size();
        for (int i = 0; i < len; i++) {
            ForwardMessageInfo child = forwardListDataList.get(i);
            int msgContentType = child.getMsgContentType();
            if (HwRcsMtsUtils.isMediaContent(msgContentType)) {
                updateDownloadMediaList(mediaIdList, child, mediaId, i, rootIndex);
            }

            if (HwRcsMtsUtils.isForwardContent(msgContentType)) {
                HwLogUtil.d(TAG, "getForwardDownloadMediaIdList list of list");
                // recursive call
                getForwardDownloadMediaIdListByUser(child.getForwardMessageInfoList(), mediaIdList, i, mediaId);
            }
        }
    }

    /**
     * Every file URL checked here must be non-null, because equals is called on it. In a big file,
     * the first content's URL must equal mediaId. If it does, j++ jumps past it and every later
     * content is added; if it does not, the whole child is skipped. Example: three contents with
     * the first matching gives entries for j = 1 and j = 2. In a small file, only the content
     * whose URL equals mediaId is added.
     */
    private void updateDownloadMediaList(List<DownloadMediaIdEntity> mediaIdList, ForwardMessageInfo child, String mediaId,
            int index, int rootIndex) {
        int fileContentListSize = child.getFileContentList().size();
        boolean isBigFile = false;
        if (fileContentListSize > 1) {
           isBigFile = true;
        } else {
           isBigFile  = false;
        }
        HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser fileContentListSize size: %d",
                fileContentListSize));
        for (int j = 0; j < fileContentListSize; j++) {
            if (isBigFile){
                if (j == 0) {
                    if (child.getFileContentList().get(j).getFileUrl().equals(mediaId)) {
                        // This increment plus the loop's own j++ walks j = 1 .. size-1, so index 0
                        // is never added.
                        j++;
                    } else{
                        HwLogUtil.e(TAG, "getForwardDownloadMediaIdListByUser isBigFile not this FileContent");
                        return;
                    }
                }
                MessageFileContent fileContent = child.getFileContentList().get(j);
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser download this mediaId is: %s",
                        mediaId));

                DownloadMediaIdEntity subEntity = new DownloadMediaIdEntity();
                subEntity.setOriginId(fileContent.getFileUrl());
                int contentIndex = HwRcsMtsUtils.getContentIndex(rootIndex, index, j);
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser isBigFile FileContent Index: %d",
                    contentIndex));
                subEntity.setContentIndex(contentIndex);
                mediaIdList.add(subEntity);
            } else {
                MessageFileContent fileContent = child.getFileContentList().get(j);
                HwLogUtil.d(TAG, String.format(Locale.ROOT, "getForwardDownloadMediaIdListByUser smallfile: FileContent FileUrl: %s , mediaId: %s",
                        fileContent.getFileUrl(), mediaId));
                if (fileContent.getFileUrl().equals(mediaId)) {
                    DownloadMediaIdEntity subEntity = new DownloadMediaIdEntity();
                    subEntity.setOriginId(fileContent.getFileUrl());
                    subEntity.setContentIndex(HwRcsMtsUtils.getContentIndex(rootIndex, index, j));
                    mediaIdList.add(subEntity);
                } else {
                    HwLogUtil.d(TAG, "getForwardDownloadMediaIdListByUser smallfile not this FileContent");
                }
            }
        }
    }

    /**
     * callback interface for msg service
     */
    public static interface IPrepareDownloadCallback {
        /**
         * Called once per run with the built request and the same params object the task was
         * given.
         */
        void downloadUrlApply(DownLoadFileEntity entity, HwRcsMtsApi.MtsMessageParams params);
    }
}
