/*
 * Builds one report for a deeplink jump and sends it as event 688 to the "operation" reporter. On
 * devices that are not overseas, the same map also goes to the "maintenance" reporter. Session,
 * dialog and interaction ids come from the Session passed in or, when it is null, from the
 * BusinessFlowId singleton.
 */
package com.huawei.hiassistant.platform.base.util.report;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.ReportFactory;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;

import java.util.LinkedHashMap;

public class DeeplinkReportUtil {
    private static final String ABILITY_NAME = "abilityName";
    private static final String APP_ID = "app";
    private static final String APP_TYPE = "appType";
    private static final String DIALOG_ID = "dialog";
    private static final String INTERACTION_ID = "interaction";
    private static final String MODULE_NAME = "moduleName";
    private static final String PACKAGE_NAME = "pkgName";
    private static final String SESSION_ID = "session";
    private static final String URL = "url";

    /**
     * Private constructor, since only the static method is used.
     */
    private DeeplinkReportUtil() {
    }

    public static void reportDeeplink(Session session, String packageName, String url, String moduleName, String abilityName, String appType) {
        // LinkedHashMap keeps fields in insertion order: app (left out overseas), session, dialog,
        // interaction, then the caller's values.
        LinkedHashMap reportData = new LinkedHashMap(16);
        if (!DeviceUtil.isOversea()) {
            reportData.put("app", OperationReportUtils.getInstance().getAppId());
        }
        // A null session uses the current ids from BusinessFlowId, so callers without a Session
        // still report the ongoing flow.
        reportData.put("session", session == null ? BusinessFlowId.getInstance().getSessionId() : session.getSessionId());
        reportData.put("dialog", String.valueOf(session == null ? BusinessFlowId.getInstance().getDialogId() : session.getDialogId()));
        reportData.put("interaction", String.valueOf(session == null ? BusinessFlowId.getInstance().getInteractionId() : session.getInteractionId()));
        reportData.put(PACKAGE_NAME, packageName);
        reportData.put("url", url);
        reportData.put(MODULE_NAME, moduleName);
        reportData.put(ABILITY_NAME, abilityName);
        reportData.put(APP_TYPE, appType);
        ReportFactory.getReporter("operation").reportEvent(0, false, 688, reportData);
        if (!DeviceUtil.isOversea()) {
            // The same map object is passed to both reporters, with no copy made between the
            // calls.
            ReportFactory.getReporter("maintenance").reportEvent(0, false, 688, reportData);
        }
    }
}
