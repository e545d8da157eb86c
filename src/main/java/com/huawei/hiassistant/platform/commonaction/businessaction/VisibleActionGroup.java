/*
 * Runs two user-window actions that turn visible-ability results into on-screen text and speech.
 * operateVisible first makes sure the bean's call parameters carry its responses and counts a tips
 * hit when the cached tips match the recognized text. It then passes the bundle built by
 * getResultBundle to the visible ability and reads display text, speech text, type and error code
 * from the reply. When the reply has no text, operateVisible falls back to the bean response
 * matched by that error code. showTips always uses a matched response, choosing it by the code
 * read from the cached tips info. Each handler returns 1 only when it sent text to speak,
 * otherwise 0.
 */
package com.huawei.hiassistant.platform.commonaction.businessaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.BaseActionGroup;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VisibleTipsParseUtil;
import com.huawei.hiassistant.platform.base.util.report.VisibleReportUtil;
import com.huawei.hiassistant.platform.commonaction.payload.visible.DisplayVisibleTipsBean;
import com.huawei.hiassistant.platform.commonaction.payload.visible.VisibleOperateBean;
import com.huawei.hiassistant.platform.commonaction.util.VisibleParseUtil;

/**
 * Handles visible (on-screen) operation and tips actions of the user window.
 */
public class VisibleActionGroup extends BaseActionGroup {
    private static final String TAG = "VisibleActionGroup";

    /**
     * Read from the call parameters and written under the same key into the bundle passed to
     * execute.
     */
    private static final String FOREGROUND_PACKAGE_NAME = "foregroundPackageName";

    /**
     * Key of the node holding display text inside a response object matched by error code.
     */
    private static final String DM_DISPLAY_TEXT_KEY = "commandUserInteractionDisplayText";

    /**
     * Key of the node whose "text" and "type" values feed speech output.
     */
    private static final String DM_SPEAK_TEXT_KEY = "commandUserInteractionSpeak";

    /**
     * Error code used when the execute reply has no "errorCode"; it then drives response matching
     * and is sent as "-1" alongside the speech text.
     */
    private static final int DEFAULT_ERROR_CODE = -1;

    @Action(name = "VisibleOperate", nameSpace = "UserWindow")
    public int operateVisible(VisibleOperateBean visibleOperateBean) {
        // A null bean does nothing and returns 0.
        if (visibleOperateBean == null) {
            KitLog.error(TAG, "visibleOperateBean info is null");
            return 0;
        }
        // Responses are added only when absent, so a "responses" entry already in the call
        // parameters is kept. This must happen before getResultBundle serializes the call
        // parameters.
        if (!visibleOperateBean.getCallParams().has("responses")) {
            JsonArray responses = visibleOperateBean.getResponses();
            visibleOperateBean.getCallParams().add("responses", responses);
        }
        String foregroundPackageName = "";
        if (visibleOperateBean.getCallParams().has(FOREGROUND_PACKAGE_NAME)) {
            foregroundPackageName = visibleOperateBean.getCallParams().get(FOREGROUND_PACKAGE_NAME).getAsString();
        }

        // The hit report only counts usage and does not change what is shown or spoken.
        if (VisibleTipsParseUtil.isHitTips(ModuleInstanceFactory.Ability.visible().getCacheTipsInfo(), ModuleInstanceFactory.Ability.visible().getAsrText())) {
            VisibleReportUtil.reportTipsHitTimes(foregroundPackageName, ModuleInstanceFactory.Ability.visible().getAsrText());
        }
        String displayText = "";
        String ttsText = "";
        String textType = "";
        int errorCode = 0;
        // A null reply leaves every text empty and errorCode at 0, so nothing is sent and 0 is
        // returned.
        Bundle resultBundle = getResultBundle(visibleOperateBean, foregroundPackageName);
        if (resultBundle != null) {
            displayText = resultBundle.getString("displayText");
            ttsText = resultBundle.getString("ttsText");
            textType = resultBundle.getString("type");
            errorCode = resultBundle.getInt("errorCode", DEFAULT_ERROR_CODE);
            // Bundle texts are used whenever either one is present. Only when both are empty are
            // speech text, type and display text all replaced from the matched response; for
            // example, a reply with errorCode 3 and no texts takes them from the response matched
            // for 3.
            if (TextUtils.isEmpty(ttsText) && TextUtils.isEmpty(displayText)) {
                KitLog.debug(TAG, "use dm result");
                JsonObject jsonObject = VisibleParseUtil.matchVisibleJsonObjectByErrorCode(errorCode, visibleOperateBean);
                JsonObject ttsNode = VisibleParseUtil.getJsonObjectByKeyName(jsonObject, DM_SPEAK_TEXT_KEY);
                ttsText = VisibleParseUtil.parseKeyValue(ttsNode, "text");
                textType = VisibleParseUtil.parseKeyValue(ttsNode, "type");
                JsonObject showNode = VisibleParseUtil.getJsonObjectByKeyName(jsonObject, DM_DISPLAY_TEXT_KEY);
                displayText = VisibleParseUtil.parseKeyValue(showNode, "text");
            }
        }
        // Display text is sent even when there is no speech, and that case still returns 0.
        if (!TextUtils.isEmpty(displayText)) {
            sendRobotContentToUi(displayText);
        }
        if (!TextUtils.isEmpty(ttsText)) {
            Intent intent = new Intent();
            intent.putExtra("textType", textType);
            // The error code travels as a string next to the speech text, with the text type
            // carried as an intent extra.
            sendTextToSpeak(String.valueOf(errorCode), ttsText, intent);
            return 1;
        }
        return 0;
    }

    /**
     * Shows tips through the visible ability first, then picks the bean response matched to the
     * error code read from the cached tips info; no execute bundle is built on this path.
     */
    @Action(name = "DisplayVisibleTips", nameSpace = "UserWindow")
    public int showTips(DisplayVisibleTipsBean displayVisibleTipsBean) {
        ModuleInstanceFactory.Ability.visible().showTips(1, true);
        int errorCodeFromTipsInfo = VisibleTipsParseUtil.getErrorCodeFromTipsInfo(ModuleInstanceFactory.Ability.visible().getCacheTipsInfo());
        KitLog.debug(TAG, "showTips errorCode : {}", errorCodeFromTipsInfo);
        JsonObject jsonObject = VisibleParseUtil.matchTipsJsonObjectByErrorCode(errorCodeFromTipsInfo, displayVisibleTipsBean);
        JsonObject showNode = VisibleParseUtil.getJsonObjectByKeyName(jsonObject, DM_DISPLAY_TEXT_KEY);
        String displayText = VisibleParseUtil.parseKeyValue(showNode, "text");
        if (!TextUtils.isEmpty(displayText)) {
            sendRobotContentToUi(displayText);
        }
        JsonObject ttsNode = VisibleParseUtil.getJsonObjectByKeyName(jsonObject, DM_SPEAK_TEXT_KEY);
        String ttsText = VisibleParseUtil.parseKeyValue(ttsNode, "text");
        String textType = VisibleParseUtil.parseKeyValue(ttsNode, "type");
        if (!TextUtils.isEmpty(ttsText)) {
            Intent intent = new Intent();
            intent.putExtra("textType", textType);
            sendTextToSpeak(String.valueOf(errorCodeFromTipsInfo), ttsText, intent);
            return 1;
        }
        return 0;
    }

    /**
     * Packs a new random session id, the call parameters as JSON, the bean's mode and the
     * foreground package into a fresh bundle. It returns the visible ability's reply unchanged,
     * which the caller checks for null.
     */
    private Bundle getResultBundle(VisibleOperateBean visibleOperateBean, String foregroundPackageName) {
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", UuidUtils.getUuid());
        bundle.putString("callParams", GsonUtils.toJson(visibleOperateBean.getCallParams()));
        bundle.putString("mode", visibleOperateBean.getMode());
        bundle.putString(FOREGROUND_PACKAGE_NAME, foregroundPackageName);
        return ModuleInstanceFactory.Ability.visible().execute(bundle);
    }
}
