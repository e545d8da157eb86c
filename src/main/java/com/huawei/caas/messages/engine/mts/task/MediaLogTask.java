/*
 * Background task that filters a holder's media log records and sends the reportable ones to the
 * cloud in one request. runInBackground only calls sendMediaLogToCloud, which logs an error and
 * stops when the holder is null, its list is null or empty, or no entry passes the filter.
 * Otherwise sendReportRequest stamps account and device identity from shared preferences and sends
 * the entity. The outcome is only logged: nothing retries and nothing is written back to the
 * records.
 */
package com.huawei.caas.messages.engine.mts.task;

import android.util.Log;

import com.huawei.caas.messages.aidl.mts.model.IMediaReportInterface;
import com.huawei.caas.messages.aidl.mts.model.MediaLogEntity;
import com.huawei.caas.messages.aidl.mts.model.ReportMediaLogEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.common.SharedPreferencesUtils;
import com.huawei.caas.messages.engine.mts.utils.SendRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaLogTask extends MtsBaseTask {
    private static final String TAG = MediaLogTask.class.getSimpleName();

    /**
     * Kept from construction until the task runs; its list is read only at run time.
     */
    private IMediaReportInterface iMediaReport;

    public MediaLogTask(IMediaReportInterface mediaReport) {
        iMediaReport = mediaReport;
    }

    private void sendMediaLogToCloud() {
        if (iMediaReport == null) {
            Log.e(TAG, "sendMediaLogToCloud param is null");
            return;
        }

        List<MediaLogEntity> logList = iMediaReport.getReportList();
        if (logList == null || logList.size() == 0) {
            Log.e(TAG, "sendMediaLogToCloud log list is empty");
            return;
        }

        // Null entries and entries whose report flag is unset are dropped; for example, with three
        // records of which one is null and one unflagged, only one is sent.
        List<MediaLogEntity> reportList = new ArrayList<>(logList.size());
        for (MediaLogEntity log : logList) {
            if (log != null && log.isReport()) {
                reportList.add(log);
                Log.i(TAG, "sendMediaLogToCloud: MediaLogEntity = " + log);
            } else {
                Log.e(TAG, "sendMediaLogToCloud ignore invalid " + log);
            }
        }

        if (reportList.isEmpty()) {
            Log.e(TAG, "sendMediaLogToCloud report list is empty");
            return;
        }

        ReportMediaLogEntity reportMediaLogEntity = new ReportMediaLogEntity();
        reportMediaLogEntity.setMediaLogList(reportList);
        sendReportRequest(reportMediaLogEntity);
    }

    private void sendReportRequest(ReportMediaLogEntity reportMediaLogEntity) {
        // Identity fields are read when the task runs, not when it was queued, so they follow
        // whatever is stored in preferences at that moment.
        reportMediaLogEntity.setAccountId(SharedPreferencesUtils.getAccountId());
        reportMediaLogEntity.setDeviceId(SharedPreferencesUtils.getDeviceId());
        reportMediaLogEntity.setDeviceType(SharedPreferencesUtils.getDeviceType());

        // Sent as request type 6 with this entity as the body; both callbacks only log the status
        // code.
        SendRequestUtil.sendRequest(6, new IRequestCallback() {
            @Override
            public void onRequestFailure(int errorCode, String errorMsg) {
                Log.e(TAG, "media log notify mts failure: statusCode = " + errorCode);
            }

            @Override
            public void onRequestSuccess(int retCode, Object data) {
                Log.i(TAG, "media log notify mts success: statusCode = " + retCode);
            }
        }, reportMediaLogEntity);
    }

    @Override
    public void runInBackground() {
        sendMediaLogToCloud();
    }
}
