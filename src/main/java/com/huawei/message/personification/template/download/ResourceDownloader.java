/*
 * Sends one resource-file download request for a single name through HwUserManager and turns its
 * callback into a result for ResourceDownloadMgr. Success is reported only when the first response
 * entry says the file is finished, after the name and path are recorded in the device message
 * database. A request failure reports STATUS_FAIL for the name stored by download. Each instance
 * holds one name, and the manager creates a new instance for every request.
 */
package com.huawei.message.personification.template.download;

import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileReq;
import com.huawei.caas.messages.aidl.user.model.DownloadUserResourceFileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.himsg.manager.DeviceMessageDbManager;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 资源下载类
 *
 */
public class ResourceDownloader {
    private static final String TAG = ResourceDownloader.class.getSimpleName();

    private static final String RESOURCE_TYPE = "2";

    /**
     * Set by download before the request is sent; the failure callback relies on it because
     * failures carry no file name.
     */
    private String mResName;

    private IRequestCallback<List<DownloadUserResourceFileResp>> mDownloadStatusListener = new IRequestCallback<List<DownloadUserResourceFileResp>>() {
        @Override
        public void onRequestSuccess(int statusCode, List<DownloadUserResourceFileResp> resp) {
            LogUtils.debug(TAG, "onRequestSuccess: statusCode = " + statusCode + ", resp = " + resp);
            // Only the first entry is read because the request lists one file. An empty or null
            // list is only logged, which leaves the manager's entry pending until a later retry.
            if (resp != null && resp.size() > 0) {
                DownloadUserResourceFileResp userResp = resp.get(0);
                boolean isFinished = userResp.isFinished();
                String fileName = userResp.getFileName();
                String filePath = userResp.getFilePath();
                long fileSize = userResp.getFileSize();
                long downloadSize = userResp.getDownloadSize();
                LogUtils.info(TAG, "onRequestSuccess: isFinished = " + isFinished + ", fileSize = " + fileSize + ", downloadSize = " + downloadSize);
                // Unfinished progress updates are ignored. The success notice is keyed by the file
                // name from the response, so it reaches waiting listeners only if that name equals
                // the requested one.
                if (isFinished) {
                    // 下载完成，将其加入数据库中
                    DeviceMessageDbManager.getInstance().insertConfigTable(fileName, filePath);
                    ResourceDownloadMgr.getInstance().notifyDownloadStatus(ResourceDownloadMgr.STATUS_SUCCESS, fileName, filePath);
                }
            } else {
                LogUtils.warn(TAG, "onRequestSuccess: download data is null");
            }
        }

        @Override
        public void onRequestFailure(int statusCode, String errorInfo) {
            LogUtils.warn(TAG, "onRequestFailure: statusCode = " + statusCode + ", result = " + errorInfo);
            ResourceDownloadMgr.getInstance().notifyDownloadStatus(ResourceDownloadMgr.STATUS_FAIL, mResName, "");
        }
    };

    /**
     * 资源下载
     *
     * @param resName 资源名称
     */
    public void download(@NonNull String resName) {
        LogUtils.info(TAG, "download");
        mResName = resName;
        DownloadUserResourceFileReq req = new DownloadUserResourceFileReq();
        List<String> fileNameList = new ArrayList<>(1);
        fileNameList.add(resName);
        req.setFileNameList(fileNameList);
        req.setNeedDownload(true);
        req.setDownloadType(3);
        req.setDeviceModel(Build.MODEL);
        req.setDeviceType(AccountUtils.getDeviceType());
        // The download and resource type codes are fixed; only the name, the device fields and the
        // country change between calls.
        req.setCountryCode(Locale.getDefault().getCountry());
        req.setResourceType(RESOURCE_TYPE);
        // The returned state is only logged; the results arrive through mDownloadStatusListener.
        LogUtils.info(TAG, "download: state = " + HwUserManager.downloadUserResourceFile(req, mDownloadStatusListener));
    }
}
