/*
 * Parses a hotword-upload event result and sends one report per matching data item as event 561 to
 * the "operation" reporter, and also to "maintenance" on devices that are not overseas.
 * parseAndReportEventResult reads sessionId and interactionId into one UploadHotwordReportRecord.
 * parseJsonArrayAndReportEveryone then walks the outer "data" array, keeps entries whose "type"
 * equals the requested type, and reports once for each object in their inner "data" array. Ids
 * missing from the record are filled at report time from BusinessFlowId.
 */
package com.huawei.hiassistant.platform.base.util.report;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHotwordReportUtil {
    private static final int DEF_HASH_MAP_SIZE = 16;
    private static final String TAG = "UploadHotwordReportUtil";

    /**
     * INSTANCE is created when this holder class is first initialised, which happens on the first
     * getInstance call.
     */
    public static class UploadHotwordReportHelper {
        private static final UploadHotwordReportUtil INSTANCE = new UploadHotwordReportUtil();

        private UploadHotwordReportHelper() {
        }
    }

    /**
     * String fields copied into each report; dialog is never set from the parsed result, so it
     * always falls back to BusinessFlowId.
     */
    public static class UploadHotwordReportRecord {
        private String app;
        private String deviceType;
        private String dialog;
        private String errorCode;
        private String importTimes;
        private String importUpdateTimes;
        private String interaction;
        private String session;
        private String wordOverCount;
        private String wordTotalCount;

        private UploadHotwordReportRecord() {
        }
    }

    private void parseJsonArrayAndReportEveryone(JSONArray resultArray, int type, UploadHotwordReportRecord uploadHotwordReportRecord) throws JSONException {
        int length = resultArray.length();
        // An empty outer array logs a warning and reports nothing.
        if (length <= 0) {
            KitLog.warn(TAG, "data is empty");
            return;
        }
        for (int index = 0; index < length; index++) {
            JSONObject resultItem = resultArray.getJSONObject(index);
            // Entries without "type", and entries whose type differs, are only logged; their data
            // is not reported.
            if (resultItem != null && resultItem.has("type")) {
                int itemType = resultItem.getInt("type");
                if (itemType != type) {
                    KitLog.warn(TAG, "type is " + itemType);
                } else if (!resultItem.has("data")) {
                    KitLog.warn(TAG, "data is null");
                } else {
                    // getJSONArray throws if "data" is not an array, ending the whole walk;
                    // reports already sent stay sent and later entries are dropped.
                    JSONArray dataArray = resultItem.getJSONArray("data");
                    if (dataArray != null) {
                        int dataLength = dataArray.length();
                        if (dataLength > 0) {
                            for (int dataIndex = 0; dataIndex < dataLength; dataIndex++) {
                                JSONObject dataItem = dataArray.getJSONObject(dataIndex);
                                if (dataItem != null) {
                                    // One record is reused for every item, so each item's values
                                    // replace the previous item's before its report; missing keys
                                    // become "". For example, two items give two reports, each
                                    // carrying only its own counts.
                                    uploadHotwordReportRecord.errorCode = dataItem.optString("errorCode", "");
                                    uploadHotwordReportRecord.importTimes = dataItem.optString("importTimes", "");
                                    uploadHotwordReportRecord.wordTotalCount = dataItem.optString("wordTotalCount", "");
                                    uploadHotwordReportRecord.wordOverCount = dataItem.optString("wordOverCount", "");
                                    uploadHotwordReportRecord.importUpdateTimes = dataItem.optString("importUpdateTimes", "");
                                    reportUploadHotwordRecord(uploadHotwordReportRecord);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty session, dialog or interaction values fall back to BusinessFlowId, so a result without
     * sessionId still reports the current session.
     */
    private void reportUploadHotwordRecord(UploadHotwordReportRecord uploadHotwordReportRecord) {
        LinkedHashMap reportData = new LinkedHashMap(16);
        if (!DeviceUtil.isOversea()) {
            reportData.put("app", OperationReportUtils.getInstance().getAppId());
        }
        String session = uploadHotwordReportRecord.session;
        if (TextUtils.isEmpty(session)) {
            session = BusinessFlowId.getInstance().getSessionId();
        }
        reportData.put("session", session);
        String dialog = uploadHotwordReportRecord.dialog;
        if (TextUtils.isEmpty(dialog)) {
            dialog = String.valueOf(BusinessFlowId.getInstance().getDialogId());
        }
        reportData.put("dialog", dialog);
        String interaction = uploadHotwordReportRecord.interaction;
        if (TextUtils.isEmpty(interaction)) {
            interaction = String.valueOf(BusinessFlowId.getInstance().getInteractionId());
        }
        reportData.put("interaction", interaction);
        // Device type is read from the system proxy at each report, not taken from the record.
        reportData.put("deviceType", SystemProxyFactory.getProxy().getDeviceType());
        reportData.put("importTimes", uploadHotwordReportRecord.importTimes);
        reportData.put("wordTotalCount", uploadHotwordReportRecord.wordTotalCount);
        reportData.put("wordOverCount", uploadHotwordReportRecord.wordOverCount);
        reportData.put("errorCode", uploadHotwordReportRecord.errorCode);
        reportData.put("importUpdateTimes", uploadHotwordReportRecord.importUpdateTimes);
        ReportFactory.getReporter("operation").reportEvent(0, false, 561, reportData);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance").reportEvent(0, false, 561, reportData);
        }
    }

    public static UploadHotwordReportUtil getInstance() {
        return UploadHotwordReportHelper.INSTANCE;
    }

    /**
     * A malformed eventResult, or any JSONException during the walk, is logged and stops
     * processing. A result without "data" reports nothing.
     */
    public void parseAndReportEventResult(String eventResult, int type) {
        try {
            UploadHotwordReportRecord uploadHotwordReportRecord = new UploadHotwordReportRecord();
            JSONObject resultJson = new JSONObject(eventResult);
            if (resultJson.has("sessionId")) {
                uploadHotwordReportRecord.session = resultJson.getString("sessionId");
            }
            if (resultJson.has("interactionId")) {
                uploadHotwordReportRecord.interaction = resultJson.getString("interactionId");
            }
            if (resultJson.has("data")) {
                JSONArray resultArray = resultJson.getJSONArray("data");
                if (resultArray == null) {
                    KitLog.warn(TAG, "data is not JSONArray");
                    return;
                }
                parseJsonArrayAndReportEveryone(resultArray, type, uploadHotwordReportRecord);
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException");
        }
    }
}
