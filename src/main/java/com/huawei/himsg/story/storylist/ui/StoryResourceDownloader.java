/*
 * Callback for a user resource file download request that reports the story event icon result.
 * Only the first response in the list is read, and only a finished download is acted on. The file
 * is unzipped, the stored StoryIconInfo gets the new directory, and the optional listener receives
 * the directory, the response's file name as hash code, and a success flag. A failed request tells
 * the listener with empty strings and false.
 */
package com.huawei.himsg.story.storylist.ui;

import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.model.story.StoryIconInfo;
import com.huawei.himsg.story.storylist.logic.StoryUserListContract;
import com.huawei.himsg.story.util.StoryResourceEventUtils;
import com.huawei.himsg.utils.FileUtil;

import java.util.List;
import java.util.Optional;

public class StoryResourceDownloader extends MsgRequestCallback<List<DownloadUserResourceFileResp>> {
    private static final String TAG = StoryResourceDownloader.class.getName();
    private StoryUserListContract.StoryUserListListener mListener;

    public StoryResourceDownloader() {
        // Without a listener, a finished download only updates the stored icon info.
        this(null);
    }

    public StoryResourceDownloader(StoryUserListContract.StoryUserListListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccess(int statusCode, List<DownloadUserResourceFileResp> downloadResp) {
        LogUtils.debug(TAG, "onRequestSuccess: statusCode = " + statusCode);
        // A null or empty list gives an empty Optional, which ends the handling here.
        Optional<DownloadUserResourceFileResp> optional = CollectionHelper.getValueFromList(downloadResp, 0);
        if (!optional.isPresent()) {
            LogUtils.error(TAG, "onRequestSuccess: download response data is null");
            return;
        }
        DownloadUserResourceFileResp resp = optional.get();
        boolean isFinished = resp.isFinished();
        // The response's file name is passed along as the file hash code.
        String fileHashCode = resp.getFileName();
        String resourcePath = resp.getFilePath();
        LogUtils.info(TAG, "onRequestSuccess: isFinished = " + isFinished + ", fileSize = "
                + resp.getFileSize() + ", downloadSize = " + resp.getDownloadSize());
        // Unfinished responses carry progress only and are just logged.
        if (isFinished) {
            LogUtils.info(TAG, "onRequestSuccess: download finished");
            String unzipIconDir = FileUtil.unzip(resourcePath);
            StoryIconInfo iconInfo = StoryResourceEventUtils.getStoryIconInfoFromPreference();
            // The stored icon path is updated only when icon info already exists and the unzip
            // returned a directory; the listener is told success only when the unzip returned a directory.
            if (iconInfo != null && !TextUtils.isEmpty(unzipIconDir)) {
                iconInfo.setIconPath(unzipIconDir);
                StoryResourceEventUtils.putStoryIconInfoInPreference(iconInfo);
            }
            if (mListener != null) {
                // The success flag is true only when unzip returned a non-empty directory; an
                // empty or null unzip result is still passed as the path.
                mListener.downloadEventIconResponse(unzipIconDir, fileHashCode, !TextUtils.isEmpty(unzipIconDir));
            }
        }
    }

    @Override
    public void onFailure(int statusCode, String errInfo) {
        LogUtils.warn(TAG, "onRequestFailure: statusCode = " + statusCode + ", result = " + errInfo);
        if (mListener != null) {
            // An empty path and hash signal that no file is available.
            mListener.downloadEventIconResponse("", "", false);
        }
    }
}
