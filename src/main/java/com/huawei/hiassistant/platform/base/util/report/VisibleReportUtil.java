/*
 * Builds string maps tagged with the current session, dialog and interaction ids from
 * BusinessFlowId and sends them to the "operation" reporter, and also to the "maintenance"
 * reporter when DeviceUtil.isOversea() is false. The two tips methods read those ids on the
 * caller's thread and hand the sending to the shared thread pool. reportVisibleRecord sends on the
 * calling thread, using the fields of one static VisibleRecord. Callers fill that record through
 * getVisibleRecord() and its chained setters before the call, and it is reset after sending, so it
 * holds one report's data at a time.
 */
package com.huawei.hiassistant.platform.base.util.report;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class VisibleReportUtil {

    private static final String APP_ID = "app";

    private static final String DIALOG_ID = "dialog";

    private static final String INTERACTION_ID = "interaction";

    private static final String SESSION_ID = "session";

    /**
     * Single record shared by every caller with no locking. Until the first reset its strings are
     * null and mode is 0, not the empty strings and -1 that reset() sets.
     */
    private static VisibleRecord visibleRecord = new VisibleRecord();

    private VisibleReportUtil() {
    }

    public static VisibleRecord getVisibleRecord() {
        return visibleRecord;
    }

    /**
     * 语音助手提示语命中数上报
     * @param appPackageName 应用的包名
     * @param text 提示语
     */
    public static void reportTipsHitTimes(String appPackageName, String text) {
        // LinkedHashMap keeps insertion order, so the reporter receives the keys in the order they
        // are put here.
        final Map<String, String> mapValues = new LinkedHashMap<>(16);
        // The app id key is present only when isOversea() is false, so the map holds five or six
        // entries depending on the device.
        if (!DeviceUtil.isOversea()) {
            mapValues.put(APP_ID, OperationReportUtils.getInstance().getAppId());
        }
        // The flow ids are read now, at call time, rather than when the pooled task runs, so they
        // describe the interaction that triggered the report.
        mapValues.put(SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        mapValues.put(DIALOG_ID, String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        mapValues.put(INTERACTION_ID, String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        mapValues.put("appPackageName", appPackageName);
        mapValues.put("text", text);
        // Sending runs on the shared pool so the caller does not wait on the reporters. mapValues
        // is not modified after this point, and both reporters receive the same map.
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                ReportFactory.getReporter("operation").reportEvent(0, false, 3092, mapValues);
                // isOversea() is evaluated again here, when the task runs, not taken from the
                // check above.
                if (!DeviceUtil.isOversea()) {
                    ReportFactory.getReporter("maintenance").reportEvent(0, false, 3092, mapValues);
                }
            }
        });
    }

    /**
     * 语音助手提示语展示次数上报
     * @param type 上报类型
     * @param appPackageName 应用的包名
     * @param result 上报结果
     */
    public static void reportTipsShowTimes(int type, String appPackageName, int result) {
        final Map<String, String> mapValues = new LinkedHashMap<>(16);
        if (!DeviceUtil.isOversea()) {
            mapValues.put(APP_ID, OperationReportUtils.getInstance().getAppId());
        }
        mapValues.put(SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        mapValues.put(DIALOG_ID, String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        mapValues.put(INTERACTION_ID, String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        // The type and result ints are stored as decimal strings, for example type 2 becomes "2".
        mapValues.put("type", String.valueOf(type));
        mapValues.put("appPackageName", appPackageName);
        mapValues.put("result", String.valueOf(result));
        ModuleInstanceFactory.Tools.THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                ReportFactory.getReporter("operation").reportEvent(0, false, 3091, mapValues);
                if (!DeviceUtil.isOversea()) {
                    ReportFactory.getReporter("maintenance").reportEvent(0, false, 3091, mapValues);
                }
            }
        });
    }

    /**
     * Sends synchronously, then clears the shared record. Set the record's fields before calling,
     * because the values present at this moment are what get reported.
     */
    public static void reportVisibleRecord() {
        Map<String, String> mapValues = new LinkedHashMap<>(16);
        if (!DeviceUtil.isOversea()) {
            mapValues.put(APP_ID, OperationReportUtils.getInstance().getAppId());
        }
        // Session, dialog and interaction come from BusinessFlowId at call time, not from the
        // record's session, dialog and interaction fields.
        mapValues.put(SESSION_ID, BusinessFlowId.getInstance().getSessionId());
        mapValues.put(DIALOG_ID, String.valueOf(BusinessFlowId.getInstance().getDialogId()));
        mapValues.put(INTERACTION_ID, String.valueOf(BusinessFlowId.getInstance().getInteractionId()));
        mapValues.put("apk", visibleRecord.getApk());
        // mode is stringified, so a freshly reset record reports "-1", and a record that was never
        // reset reports "0".
        mapValues.put("mode", String.valueOf(visibleRecord.getMode()));
        mapValues.put("scene", visibleRecord.getScene());
        mapValues.put("action", visibleRecord.getAction());
        mapValues.put("sdkVersion", visibleRecord.getSdkVersion());
        mapValues.put("visibleKitVersion", visibleRecord.getVisibleKitVersion());
        mapValues.put("result", visibleRecord.getResult());
        // vtid is read from VoiceKitSdkContext, not from the record, and falls back to "" when the
        // context holds no "vtId" string.
        mapValues.put("vtid", VoiceKitSdkContext.getInstance().get("vtId", String.class).orElse(""));
        mapValues.put("executorName", visibleRecord.getExecutorName());
        mapValues.put("voiceApp", visibleRecord.getVoiceApp());
        ReportFactory.getReporter("operation").reportEvent(0, false, 3040, mapValues);
        if (!DeviceUtil.isOversea()) {
            ReportFactory.getReporter("maintenance").reportEvent(0, false, 3040, mapValues);
        }
        // Runs only after both reportEvent calls return. The next report therefore starts from
        // empty strings and mode -1 unless its fields are set again.
        visibleRecord.reset();
    }

    /**
     * Mutable holder whose setters return this, so calls can be chained, for example
     * getVisibleRecord().setApk(a).setMode(1). It has no synchronization.
     */
    public static class VisibleRecord {

        /**
         * Value that reset() gives to mode, so a reset record is reported as mode "-1".
         */
        private static final int DEFAULT_VALUE = -1;

        private String action;

        private String app;

        private String apk;

        private String dialog;

        private String executorName;

        private String interaction;

        private int mode;

        private String result;

        private String scene;

        private String sdkVersion;

        private String session;

        private String visibleKitVersion;

        private String voiceApp;

        private String vtid;

        public String getAction() {
            return action;
        }

        public String getApk() {
            return apk;
        }

        public String getApp() {
            return app;
        }

        public String getDialog() {
            return dialog;
        }

        public String getExecutorName() {
            return executorName;
        }

        public String getInteraction() {
            return interaction;
        }

        public int getMode() {
            return mode;
        }

        public String getResult() {
            return result;
        }

        public String getScene() {
            return scene;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public String getSession() {
            return session;
        }

        public String getVisibleKitVersion() {
            return visibleKitVersion;
        }

        public String getVoiceApp() {
            return voiceApp;
        }

        public String getVtid() {
            return vtid;
        }

        /**
         * Sets every String field to "" and mode to DEFAULT_VALUE, so reportVisibleRecord emits
         * empty strings rather than nulls for fields that were not set again.
         */
        public void reset() {
            app = "";
            session = "";
            dialog = "";
            interaction = "";
            apk = "";
            mode = DEFAULT_VALUE;
            result = "";
            sdkVersion = "";
            visibleKitVersion = "";
            vtid = "";
            scene = "";
            action = "";
            executorName = "";
            voiceApp = "";
        }

        public VisibleRecord setAction(String value) {
            action = value;
            return this;
        }

        public VisibleRecord setApk(String value) {
            apk = value;
            return this;
        }

        public VisibleRecord setApp(String value) {
            app = value;
            return this;
        }

        public VisibleRecord setDialog(String value) {
            dialog = value;
            return this;
        }

        public VisibleRecord setExecutorName(String value) {
            executorName = value;
            return this;
        }

        public VisibleRecord setInteraction(String value) {
            interaction = value;
            return this;
        }

        public VisibleRecord setMode(int value) {
            mode = value;
            return this;
        }

        public VisibleRecord setResult(String value) {
            result = value;
            return this;
        }

        public VisibleRecord setScene(String value) {
            scene = value;
            return this;
        }

        public VisibleRecord setSdkVersion(String value) {
            sdkVersion = value;
            return this;
        }

        public VisibleRecord setSession(String value) {
            session = value;
            return this;
        }

        public VisibleRecord setVisibleKitVersion(String value) {
            visibleKitVersion = value;
            return this;
        }

        public VisibleRecord setVoiceApp(String value) {
            voiceApp = value;
            return this;
        }

        public VisibleRecord setVtid(String value) {
            vtid = value;
            return this;
        }
    }
}
