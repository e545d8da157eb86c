/*
 * Fills in a per-media log record (the one that getMediaLog returns for either the thumbnail or
 * the main file) at each stage of a transfer, then hands a holder of records to the background
 * pool for reporting. Each setter first runs checkLogValid and, when the holder or its selected
 * record is null, only logs and returns, so a missing record never throws. setLogStart and
 * setLogResult both stamp time from HwMsgManager.getServerCurrentTime. setLogMediaInfo is the only
 * step that marks a record for reporting, so records that never reach it are dropped later by
 * MediaLogTask. reportMediaLog does not block: it queues a MediaLogTask on the MTS pool.
 */
package com.huawei.caas.messages.engine.mts.medialog;

import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.mts.model.IMediaLogInterface;
import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.caas.messages.aidl.mts.model.MediaLogExtEntity;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.common.MtsThreadPool;
import com.huawei.caas.messages.engine.mts.task.MediaLogTask;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaLogManager {
    private static final String TAG = MediaLogManager.class.getSimpleName();

    public static final int OP_TYPE_UPLOAD = 1;

    public static final int OP_TYPE_DOWNLOAD = 2;

    public static final int OP_RESULT_SUCCESS = 0;

    public static final int OP_RESULT_FAILURE = 1;

    public static final String OBS_HOST_KEY = "Host";

    /**
     * Returns true only when both the holder and the record that isThumb selects are non-null; the
     * flag decides which of the two records is checked.
     */
    public static boolean checkLogValid(IMediaLogInterface mediaLog, boolean isThumb) {
        if (mediaLog == null) {
            Log.e(TAG, "param is null");
            return false;
        }

        if (mediaLog.getMediaLog(isThumb) == null) {
            Log.e(TAG, "media log missed");
            return false;
        }
        return true;
    }

    public static void setLogSplitInfo(IMediaLogInterface mediaLog, boolean isThumb,
            int index, String globalMsgId) {
        Log.i(TAG, "setLogSplitInfo: called.");
        if (!checkLogValid(mediaLog, isThumb)) {
            Log.e(TAG, "setLogSplitInfo: params is in invalid.");
            return;
        }

        MediaLogEntity logCounter = mediaLog.getMediaLog(isThumb);
        // Index and global message id are wrapped in an ext entity, then serialized to JSON on the
        // next line so the client ext info string mirrors it; a second call replaces both.
        logCounter.setMediaLogExtEntity(new MediaLogExtEntity(globalMsgId, index));
        logCounter.setClientExtInfo(GsonUtils.parseJsonString(logCounter.getMediaLogExtEntity()));
    }

    /**
     * Reduces a URL to its host, so a string with scheme, host, port and path yields only the host
     * name without the port; when the string cannot be parsed as a URL, the input itself is
     * returned unchanged.
     */
    public static String getStorageInfoByUrl(String url) {
        try {
            URL tmp = new URL(url);
            return tmp.getHost();
        } catch (MalformedURLException e) {
            Log.e(TAG, "logMediaBeginUpload cannot parse url host");
            return url;
        }
    }

    public static void setLogStart(IMediaLogInterface mediaLog, boolean isThumb, int opType) {
        Log.i(TAG, "setLogStart: called.");
        if (!checkLogValid(mediaLog, isThumb)) {
            Log.e(TAG, "setLogStart: params is in invalid.");
            return;
        }
        MediaLogEntity logCounter = mediaLog.getMediaLog(isThumb);
        // Start and end stamps both come from the server clock, so a duration computed from the
        // two shares one time source.
        logCounter.setOptionStartTimeStamp(HwMsgManager.getServerCurrentTime());
        logCounter.setOptionType(opType);
    }

    public static void setLogResult(IMediaLogInterface mediaLog, boolean isThumb, int retCode,
            int errType) {
        Log.i(TAG, "setLogResult: called.");
        if (!checkLogValid(mediaLog, isThumb)) {
            Log.e(TAG, "setLogResult: params is invalid.");
            return;
        }
        MediaLogEntity logCounter = mediaLog.getMediaLog(isThumb);
        logCounter.setOptionEndTimeStamp(HwMsgManager.getServerCurrentTime());
        // The return code and the error type go into separate fields, and neither value is checked
        // here.
        logCounter.setOptionReturnCode(retCode);
        logCounter.setOptionResult(errType);
    }

    public static void setLogMediaInfo(IMediaLogInterface mediaLog, boolean isThumb, String url,
            int mediaType) {
        Log.i(TAG, "setLogMediaInfo: called.");
        if (!checkLogValid(mediaLog, isThumb)) {
            Log.e(TAG, "setLogMediaInfo: params is invalid.");
            return;
        }
        MediaLogEntity logCounter = mediaLog.getMediaLog(isThumb);
        // When called from the upload task, the value is a bare Host header with no scheme, so URL
        // parsing fails and the host string itself is stored.
        logCounter.setStorageInfo(getStorageInfoByUrl(url));
        // A thumbnail record always gets media type 4 whatever mediaType says; the argument
        // applies only to the main file.
        if (isThumb) {
            // 缩略图的媒体类型
            logCounter.setMediaType(4);
        } else {
            logCounter.setMediaType(mediaType);
        }
        // Only records flagged here pass the filter in MediaLogTask; a record that skips this call
        // is never sent.
        logCounter.setReport(true);
    }

    public static void setLogFileInfo(IMediaLogInterface mediaLog, boolean isThumb,
            String filePath) {
        Log.i(TAG, "setLogFileInfo: called.");
        if (!checkLogValid(mediaLog, isThumb)) {
            Log.e(TAG, "setLogFileInfo: params is invalid.");
            return;
        }
        MediaLogEntity logCounter = mediaLog.getMediaLog(isThumb);
        // Suffix, content type and length are all derived from the path that is passed in, read at
        // the time of this call.
        logCounter.setContentSuffix(FileUtils.getFileSuffix(filePath));
        logCounter.setContentType(FileUtils.getContentTypeByPath(filePath));
        logCounter.setContentLength(FileUtils.getFileSize(filePath));
    }

    public static void reportMediaLog(IMediaReportInterface mediaReport) {
        // Runs asynchronously; the report list is fetched from the holder only when the task runs,
        // so records changed after this call can still affect what is sent.
        MtsThreadPool.getsInstance().executeNewTask(new MediaLogTask(mediaReport));
    }
}
