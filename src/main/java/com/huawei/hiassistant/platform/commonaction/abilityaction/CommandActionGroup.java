/*
 * Runs the Command directives Messenger, CourierEx, Deeplink, Provider, Omt and CheckFaExist, each
 * entered through an @Action method that returns a numeric result code. Messenger and CourierEx
 * send call params to another app by action, and MessengerHandler receives the reply later; the
 * reply becomes display text, speech and a card, and then an unbind is scheduled. Provider calls a
 * content provider synchronously and renders the returned Bundle in the same way. The last
 * Messenger or CourierEx payload and the isHarmonyOs flag stay in fields, so reply handling knows
 * which templates, strategy and binding to use.
 */
package com.huawei.hiassistant.platform.commonaction.abilityaction;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.AwarenessReqParam;
import com.huawei.hiassistant.platform.base.bean.CommandContextType;
import com.huawei.hiassistant.platform.base.bean.FaCardParams;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtClientStatus;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceContext;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.common.CourierEx;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.fa.FaAbilityProxyFactory;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.omt.OmtStateManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.MessengerUtil;
import com.huawei.hiassistant.platform.base.util.NumberUtil;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.common.CommandActionContextUtil;
import com.huawei.hiassistant.platform.base.util.common.HeadsetScoManager;
import com.huawei.hiassistant.platform.base.util.common.HonorNameManager;
import com.huawei.hiassistant.platform.base.util.common.PackageNameManager;
import com.huawei.hiassistant.platform.base.util.report.DeeplinkReportUtil;
import com.huawei.hiassistant.platform.commonaction.AbstractMessengerActionGroup;
import com.huawei.hiassistant.platform.commonaction.R;
import com.huawei.hiassistant.platform.commonaction.payload.command.CheckFaExist;
import com.huawei.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.huawei.hiassistant.platform.commonaction.payload.command.OmtPayload;
import com.huawei.hiassistant.platform.commonaction.payload.command.ProviderPayload;
import com.huawei.hiassistant.platform.commonaction.payload.command.util.AppUtils;
import com.huawei.hiassistant.platform.commonaction.util.CommonUtil;
import com.huawei.hiassistant.platform.commonaction.util.IntelligentUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * command动作
 *
 */
public class CommandActionGroup extends AbstractMessengerActionGroup {
    private static final String TAG = "CommandActionGroup";

    /**
     * Success value of checkProviderPayloadValid; any other value becomes the retCode of a locally
     * built reply bundle.
     */
    private static final String RET_CODE_OK = "0";

    /**
     * Returned by checkProviderPayloadValid for a null payload, an empty uri, or an installed
     * package whose version compares lower than the payload's required version.
     */
    private static final String RET_CODE_SYSTEM_APP_VERSION_NOT_MATCH = "3";

    /**
     * Returned only when the payload declares a response for this code and the target package is
     * disabled; processProviderRetBundle then looks up that response by this same string.
     */
    private static final String RET_CODE_SYSTEM_APP_DISABLED = "SYSTEM_APP_DISABLED";

    /**
     * Keys of the OMT JSON objects built in doNeedOmt, doQueryOmt and checkAndFillBtStatus.
     */
    private static final String TYPE_STR = "type";

    private static final String TYPE_PARAMS = "params";

    /**
     * Delay after a handled reply before delayClear posts message 274, which makes the handler
     * call clear().
     */
    private static final int FIVE_HUNDRED_MILLISECOND = 500;

    /**
     * errorCode in a serviceReply that makes processReplyResult send a MESSENGER control message
     * carrying the code, before normal output.
     */
    private static final int RESULT_CODE_UNLOGIN = 2;

    /**
     * Written as jsCardType on cards built for the PREFER_THIRD_CARD provider strategy.
     */
    private static final String FA_CARD_TYPE = "4";

    private static final String CARCONTROL_SWITCH_OFF = "CARCONTROL_SWITCH_OFF";

    private static final String CARCONTROL_SWITCH_ON = "CARCONTROL_SWITCH_ON";

    private static final String SLOT_NAME_CARCONTROL_DESLOCATION = "carcontrol.desLocation";

    private static final String SLOT_NORMAL_VALUE_ZERO_GRAVITY_SEAT = "zeroGravitySeat";

    private static final String SLOT_NORMAL_VALUE_SEAT = "seat";

    private static final String SLOT_NORMAL_VALUE_SECOND_ROW_RIGHT = "secondRowRight";

    private static final String SLOT_NAME_CARCONTROL_DEVICETYPE = "carcontrol.deviceType";

    public static final int INVALID_VALUE = -1;

    /**
     * Bundle and JSON keys shared by reply parsing, card building and submitActionQuery.
     */
    private static final String CARD_TYPE = "cardType";

    private static final String CARD_URL = "cardUrl";

    private static final String CARD_PARAMS = "cardParams";

    private static final String CARD_ID = "cardId";

    /**
     * Values of OmtPayload.getType() handled by the processOmt switch; any other type is only
     * logged.
     */
    private static final String NEED_OMT = "needOmt";

    private static final String QUERY_OMT = "queryOmt";

    private static final String VISIBLE_OMT = "visibleOmt";

    /**
     * Compared with the manufacturer property, ignoring case; together with API level
     * ANDROID_S_SDK it turns on the HonorNameManager remapping of package names, actions, urls and
     * provider uris.
     */
    private static final String MANUFACTURER_HONOR = "HONOR";

    /**
     * API level 31, Android 12 (S); the remapping above applies only at or above it.
     */
    private static final int ANDROID_S_SDK = 31;

    /**
     * True after processCourierEx and false after processMessenger. Picks the response list read
     * by getShowText and getTtsText, the payload sendCardToUi reads, and whether dteMatchClear
     * acts. Also passed to unBindService in clear and stop.
     */
    private boolean isHarmonyOs = false;

    /**
     * Last CourierEx payload, kept so the asynchronous reply can be matched to its responses,
     * strategy and action.
     */
    private CourierEx courierExInfo;

    /**
     * Last Messenger payload. processCourierEx does not reset it, so getResponse,
     * getResponseStrategy and the isNeedReplay check in handleReplyBundle, which read it first,
     * still see it after a CourierEx call.
     */
    private Messenger messengerInfo;

    /**
     * Keys read from a serviceReply JSON or a provider bundle.
     */
    private static final String TTS_TEXT = "ttsText";

    private static final String RESULT_CODE = "resultCode";

    private static final String RESPONSE_DATA = "responseData";

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the group must be
     * created on a thread that has one; messages posted to it, including the 274 from delayClear,
     * are handled there.
     */
    public CommandActionGroup() {
        mMessengerHandler = new MessengerHandler();
    }

    private static boolean isHonorProduct() {
        return MANUFACTURER_HONOR.equalsIgnoreCase(PropertyUtil.getManufacturer());
    }

    /**
     * Returns true only when the package manager resolves at least one activity for the deeplink's
     * action, url data and package; an empty action gives false without a query.
     * processStartActivity uses the custom action only on true and otherwise falls back to
     * ACTION_VIEW.
     */
    private static boolean isActionValid(Context context, Deeplink deeplinkInfo) {
        String action = deeplinkInfo.getAction();
        KitLog.debug(TAG, "isActionValid action = {}", action);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // With flags 0 the intent must match on action, data and package together; a null package
        // name leaves the query open to every package.
        List<ResolveInfo> resolveInfos = context
                .getPackageManager()
                .queryIntentActivities(new Intent(action).setData(Uri.parse(deeplinkInfo.getUrl())).setPackage(deeplinkInfo.getPackageName()), 0);
        if (resolveInfos != null) {
            return !resolveInfos.isEmpty();
        }
        KitLog.info(TAG, "action " + action + "is not exist in:" + deeplinkInfo.getPackageName());
        return false;
    }

    /**
     * Turns card parameters of any type into FaCardParams by serialising and re-parsing them with
     * Gson, then writes a one-element JSON array. bundleName is written under both bundleName and
     * packageName, and abilityName under serviceName. Example: params with bundleName a.b and
     * formName f give an array holding one object with bundleName a.b, packageName a.b and
     * formName f.
     */
    private String getOhosAbilityForm(Object object) {
        String temp = GsonUtils.toJson(object);
        FaCardParams faCardParams = GsonUtils.toBean(temp, FaCardParams.class);
        JsonObject jo = new JsonObject();
        JsonArray ja = new JsonArray();
        jo.addProperty("bundleName", faCardParams.getBundleName());
        jo.addProperty("packageName", faCardParams.getBundleName());
        jo.addProperty("moduleName", faCardParams.getModuleName());
        jo.addProperty("serviceName", faCardParams.getAbilityName());
        jo.addProperty("formName", faCardParams.getFormName());
        jo.addProperty("snapShotUrl", faCardParams.getSnapshotUrl());
        jo.addProperty("dimensions", faCardParams.getDimension());
        jo.addProperty("callParams", faCardParams.getCallParams());
        ja.add(jo);
        return ja.toString();
    }

    /**
     * A non-empty cardUrl selects the JsCard template, otherwise cardId itself names the template;
     * url, params and id are stored in the template data either way.
     */
    private void buildCardAndSend(String cardUrl, String cardParams, String cardId) {
        UiConversationCard card = new UiConversationCard();
        if (!TextUtils.isEmpty(cardUrl)) {
            card.setTemplateName("JsCard");
        } else {
            card.setTemplateName(cardId);
        }
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setKeyValue("jsParameters", cardParams);
        data.setKeyValue("jsTemplateId", cardId);
        data.setKeyValue("jsUrl", cardUrl);
        card.setTemplateData(data);
        new DisplayCardPayload().setCard(card);
        sendCardMsgToUi(card);
    }

    /**
     * Appends a clientStatus entry to the OMT response array only when the first client status in
     * the payload has a non-empty isBtPermissionAttention flag; only the flag's presence counts,
     * not its value. The entry is type clientStatus with params [ { isBtPermissionAttention: {
     * value: { status: connected } } } ], where connected is the audio manager's Bluetooth check.
     */
    private void checkAndFillBtStatus(OmtPayload payload, JsonArray jsonArray) {
        if (jsonArray == null) {
            KitLog.warn(TAG, "checkAndFillBtStatus result is null");
            return;
        }
        // A null payload, a null or empty client status list, or a null flag all fall through to
        // the empty string.
        String isBtPermissionAttention = Optional.ofNullable(payload).map(OmtPayload::getClientStatus)
                .filter(clientStatusList -> clientStatusList.size() > 0).map(clientStatusList -> clientStatusList.get(0))
                .map(OmtClientStatus::getIsBtPermissionAttention).orElse("");
        KitLog.debug(TAG, "checkAndFillBtStatus isBtPermissionAttention = {}", isBtPermissionAttention);
        if (TextUtils.isEmpty(isBtPermissionAttention)) {
            KitLog.info(TAG, "checkAndFillBtStatus needn't upload bt status");
            return;
        }
        boolean btStatus = HeadsetScoManager.getInstance().isBtConnectedByAudioMgr();
        JsonObject statusValue = new JsonObject();
        statusValue.addProperty("status", btStatus);
        JsonObject valueJson = new JsonObject();
        valueJson.add("value", statusValue);
        JsonObject params = new JsonObject();
        params.add("isBtPermissionAttention", valueJson);
        JsonArray array = new JsonArray();
        array.add(params);
        JsonObject object = new JsonObject();
        object.addProperty(TYPE_STR, "clientStatus");
        object.add(TYPE_PARAMS, array);
        jsonArray.add(object);
    }

    /**
     * Accepts only a non-empty action with call params that are neither empty nor exactly {}, so
     * an empty JSON object is rejected as well as a missing one.
     */
    private boolean checkMessengerData(String action, String callParams) {
        KitLog.info(TAG, "[checkMessengerData]");
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return !TextUtils.isEmpty(callParams) && !"{}".equals(callParams);
    }

    /**
     * Checks run in order and the first failure wins. A null payload fails; the harmonyos app type
     * then succeeds at once; after that come an empty uri, an installed version that is too old,
     * and a disabled package, which is checked only when some response is declared for
     * SYSTEM_APP_DISABLED. processProvider passes the returned code to processProviderRetBundle as
     * retCode, so the payload's own responses can supply text for it.
     */
    private String checkProviderPayloadValid(ProviderPayload payload) {
        if (payload == null) {
            KitLog.error(TAG, "ProviderPayload is null.");
            return RET_CODE_SYSTEM_APP_VERSION_NOT_MATCH;
        }
        // The app type is compared ignoring case; harmonyos providers skip the uri, version and
        // enabled checks.
        if (!TextUtils.isEmpty(payload.getAppType()) && TextUtils.equals(payload.getAppType().toLowerCase(), "harmonyos")) {
            KitLog.debug(TAG, "ProviderPayload is HarmonyOS.");
            return RET_CODE_OK;
        }
        KitLog.debug(TAG, "payload:" + GsonUtils.toJson(payload));
        if (TextUtils.isEmpty(payload.getUri())) {
            KitLog.error(TAG, "ProviderPayload is invalid.");
            return RET_CODE_SYSTEM_APP_VERSION_NOT_MATCH;
        }
        String targetVersion = PackageUtil.getAppVersion(IAssistantConfig.getInstance().getAppContext(), payload.getPackageName());
        // A negative comparison of the installed version against payload.getPackageVersion()
        // rejects the payload with code 3.
        if (PackageUtil.comparePackageVersion(targetVersion, payload.getPackageVersion()) < 0) {
            return RET_CODE_SYSTEM_APP_VERSION_NOT_MATCH;
        }
        if (isNeedCheckAppEnabled(payload)) {
            boolean appEnabled = PackageUtil.isApplicationEnabled(IAssistantConfig.getInstance().getAppContext(), payload.getPackageName());
            if (!appEnabled) {
                return RET_CODE_SYSTEM_APP_DISABLED;
            }
        }
        return RET_CODE_OK;
    }

    /**
     * Used for NeedReturn strategies in place of speech: pushes the provider's retContent into the
     * session's voice context. Valid JSON is parsed as one HeaderPayload and wrapped in a
     * VoiceContext. Anything else, including a missing retContent, becomes a CarControlInformation
     * context that holds only retCode. Always returns 0, and sends nothing when no Session is
     * stored.
     */
    private int commonUpdateVoiceContext(Bundle payloadBundle) {
        KitLog.debug(TAG, "commonUpdateVoiceContext start");
        Session session = null;
        // The session is read from sharedDataMap under recognize_session; a value of another type
        // counts as missing.
        if (sharedDataMap != null && sharedDataMap.containsKey("recognize_session")) {
            Object object = sharedDataMap.get("recognize_session");
            session = object instanceof Session ? (Session) object : null;
        }
        if (session == null) {
            KitLog.debug(TAG, "session is null");
            return 0;
        }
        String jsonContent = payloadBundle.getString("retContent");
        KitLog.debug(TAG, "retContent:{}", jsonContent);

        // Invalid or missing JSON still informs the dialog: retCode alone, defaulting to the empty
        // string, is sent under CarControlInfo.
        if (GsonUtils.isJsonValid(jsonContent) == false) {
            KitLog.debug(TAG, "json is invalid");
            String retCode = payloadBundle.getString("retCode", "");
            JsonObject jsonObjectRetType = new JsonObject();
            jsonObjectRetType.addProperty("retCode", retCode);
            JsonObject carControlInformation = new JsonObject();
            carControlInformation.add("CarControlInfo", jsonObjectRetType);
            ModuleInstanceFactory.Ability.recognize().updateVoiceContext(session,
                    String.valueOf(CommonUtil.buildVoiceContext("CarControlInformation", "CarControlInfo", carControlInformation)));
            return 0;
        }

        // A JSON value that does not map to a HeaderPayload yields null, and then no context is
        // sent.
        HeaderPayload headerPayload = GsonUtils.toBean(jsonContent, HeaderPayload.class);
        if (headerPayload != null) {
            KitLog.debug(TAG, "headerPayload is not null");
            VoiceContext voiceContext = new VoiceContext();
            voiceContext.getVoiceContexts().add(headerPayload);
            ModuleInstanceFactory.Ability.recognize().updateVoiceContext(session, GsonUtils.toJson(voiceContext));
        }
        KitLog.debug(TAG, "commonUpdateVoiceContext finish");
        return 0;
    }

    /**
     * Same flow as messengerApplication but without retTemplate or the 8000 ms continue-if-match
     * timeout, using the five-argument sendMessage with true. Returns 3 for an empty action,
     * otherwise 1, even when the checks or the send fail; in that case the cannot-execute text is
     * shown and spoken instead.
     */
    private int courierExAbility(CourierEx courierEx) {
        String action = courierEx.getAction();
        if (TextUtils.isEmpty(action)) {
            KitLog.error(TAG, "courierExAbility action is null!");
            return 3;
        }
        // A missing callParamsType defaults to json, which leaves the output of
        // transformCallParams unchanged.
        String callParamsType = courierEx.getCallParamsType() == null ? "json" : courierEx.getCallParamsType();
        String callParams = transformCallParams(courierEx.getCallParams(), callParamsType);
        boolean isCheckOk = checkMessengerData(action, callParams);
        if (!isCheckOk) {
            KitLog.error(TAG, "courierEx data is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        }

        Bundle args = new Bundle();
        args.putString("callParams", callParams);
        args.putString("callParamsType", callParamsType);
        String callPackageName = courierEx.getPackageName();
        if (!TextUtils.isEmpty(callPackageName)) {
            // A non-empty package name is mapped through getCurrentPackageName before sending; a
            // null name is sent as the empty string.
            callPackageName = PackageNameManager.getCurrentPackageName(callPackageName);
        }
        final int TIMEOUT_INTERVAL = 5000;
        boolean isStartOK = sendMessage(action, callPackageName == null ? "" : callPackageName, args, true, TIMEOUT_INTERVAL);
        if (!isStartOK) {
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
        }
        return 1;
    }

    /**
     * Builds the arguments for client.call. intentName and the serialised slots are always
     * present; retContent only when retTemplate holds one; callParams and retStrategy only when
     * non-null.
     */
    private Bundle createRequestBundle(ProviderPayload payload) {
        Bundle args = new Bundle();
        args.putString("intentName", payload.getIntentName());
        // retTemplate.retContent must be a JSON object, because getAsJsonObject throws for any
        // other JSON type.
        JsonObject tempBase = Optional.ofNullable(payload.getRetTemplate())
                .filter(retTemp -> retTemp.get("retContent") != null)
                .map(retTemp -> retTemp.get("retContent").getAsJsonObject()).orElse(null);
        if (tempBase != null) {
            KitLog.debug(TAG, "retContent :" + GsonUtils.toJson(tempBase));
            args.putString("retContent", GsonUtils.toJson(tempBase));
        }

        // The slots are serialised whole, so the provider gets the full slot list as one JSON
        // string.
        String slots = GsonUtils.toJson(payload.getSlots());
        args.putString("slots", slots);
        if (payload.getCallParams() != null) {
            args.putString("callParams", GsonUtils.toJson(payload.getCallParams()));
        }
        if (payload.getRetStrategy() != null) {
            args.putString("retStrategy", GsonUtils.toJson(payload.getRetStrategy()));
        }
        KitLog.debug(TAG, "intentName: " + payload.getIntentName()
                + ", slots: " + slots + ", callParams: " + payload.getCallParams());
        return args;
    }

    /**
     * For harmonyos providers every top-level callParams entry is also copied as its own string
     * extra next to the full JSON, primitives without quotes. Example: an object with a = 1 and b
     * = {c: 2} gives extras callParams, a = 1 and b = {"c":2}.
     */
    private Bundle createRequestHarmonyOsBundle(ProviderPayload payload) {
        KitLog.info(TAG, "createRequestAbilityBundle");
        Bundle args = new Bundle();
        JsonObject callParams = payload.getCallParams();
        if (callParams != null) {
            String callParamsStr = GsonUtils.toJson(payload.getCallParams());
            args.putString("callParams", callParamsStr);
            for (Map.Entry<String, JsonElement> entry : callParams.entrySet()) {
                String key = entry.getKey();
                String value = getParamsKeyValue(callParams, key);
                KitLog.debug(TAG, "key = {}; value = {}  ", key, value);
                args.putString(key, value);
            }
        }
        return args;
    }

    /**
     * Empty string when the response or its display text is missing; used as the default text
     * argument of getFormattedText.
     */
    private String dealDefaultDisplayText(ProviderPayload.Response response) {
        return Optional.ofNullable(response)
                .map(ProviderPayload.Response::getCommandUserInteractionDisplayText)
                .map(DisplayText::getDefaultText).orElse("");
    }

    /**
     * Speech counterpart of dealDefaultDisplayText, with the same empty-string fallback.
     */
    private String dealDefaultTtsText(ProviderPayload.Response response) {
        return Optional.ofNullable(response).map(ProviderPayload.Response::getCommandUserInteractionSpeak)
                .map(Speak::getDefaultText).orElse("");
    }

    /**
     * Picks the payload response whose retCode equals the provider's raw retCode string;
     * processProviderRetBundle uses its texts to fill empty reply fields and as defaults.
     */
    private ProviderPayload.Response dealDisplayAndTtsText(ProviderPayload payload, String resultCode) {
        ProviderPayload.Response returnResponse = null;
        // A missing response list gives null. The first response whose retCode matches
        // wins, and no match gives null, which turns into default texts.
        if (payload.getResponses() == null) {
            return null;
        }
        for (ProviderPayload.Response response : payload.getResponses()) {
            if (TextUtils.equals(resultCode, response.getRetCode())) {
                returnResponse = response;
                break;
            }
        }
        return returnResponse;
    }

    /**
     * Posts message 274, which MessengerHandler answers with clear(); nothing is posted when the
     * handler is absent.
     */
    private void delayClear(long timeMs) {
        KitLog.info(TAG, "delayClear");
        if (mMessengerHandler != null) {
            mMessengerHandler.sendEmptyMessageDelayed(274, timeMs);
        }
    }

    /**
     * Records an OmtInfo timestamped with elapsedRealtime under the session and interaction ids
     * first, so the state exists before the needOmt event goes out through UPDATE_EVENT.
     */
    private void doNeedOmt(Session session) {
        OmtStateManager.getInstance().saveOmtInfo(
                InteractionIdInfo.build(
                        session.getSessionId(),
                        session.getInteractionId()
                ),
                new OmtInfo(SystemClock.elapsedRealtime())
        );
        JsonObject omtRequest = new JsonObject();
        omtRequest.addProperty(TYPE_STR, "needOmt");
        String omtVoiceEvent = getOmtVoiceEvent(omtRequest);
        intentionExecutorCallBack.onCommanderProcess(
                IntentionExecutorInterface.CommanderCode.UPDATE_EVENT,
                AssistantMessage.builder(omtVoiceEvent, session).build()
        );
    }

    /**
     * Gathers awareness and profile data asynchronously; the callback, not this method, sends the
     * omtRequest event, so nothing is sent until the data service answers.
     */
    private void doQueryOmt(OmtPayload payload, Session session) {
        List<AwarenessReqParam> param = payload.getAwarenessParamsV2();
        // Falls back to the older comma-separated awarenessParams when the V2 list is null or
        // empty, and each non-empty id becomes an AwarenessReqParam with 0 as second argument.
        // Example: 3,,7 gives ids 3 and 7. With 3,x,7 the parse of x throws, the stream stops, and
        // only 3, added before it, is kept.
        if (param == null || param.isEmpty()) {
            KitLog.warn(TAG, "use old aware params");
            String[] awarenessParams = Optional.ofNullable(payload.getAwarenessParams()).map(tempStr -> tempStr.split(",")).orElse(new String[0]);
            List<AwarenessReqParam> dataIds = new ArrayList<>();
            try {
                Arrays.asList(awarenessParams)
                        .stream().filter(dataId -> !TextUtils.isEmpty(dataId))
                        .forEach(dataId -> dataIds.add(new AwarenessReqParam(Integer.parseInt(dataId), 0)));
                param = dataIds;
            } catch (NumberFormatException exception) {
                param = dataIds;
                KitLog.error(TAG, "dataId not integer");
            }
        }
        ModuleInstanceFactory.Ability.externalDataService().getAwareAndUserProfileShot(
                param,
                payload.getPengineParams(),
                omtResponse -> {
                    checkAndFillBtStatus(payload, omtResponse);
                    JsonObject omtRequest = new JsonObject();
                    omtRequest.addProperty(TYPE_STR, "omtRequest");
                    omtRequest.add(TYPE_PARAMS, omtResponse);
                    String omtVoiceEvent = getOmtVoiceEvent(omtRequest);
                    intentionExecutorCallBack.onCommanderProcess(
                            IntentionExecutorInterface.CommanderCode.UPDATE_EVENT,
                            AssistantMessage.builder(omtVoiceEvent, session).build()
                    );
                }
        );
    }

    /**
     * Reports a false executor result only on the messenger path and only for a continue-if-match
     * messenger; called when the send fails or the reply times out.
     */
    private void dteMatchClear() {
        if (!isHarmonyOs && CommandActionContextUtil.isContinueIfMatch(messengerInfo)) {
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.FALSE);
        }
    }

    /**
     * Asks PackageManager for a version name. The argument is a package name, since checkFaExist
     * passes packageName; an unknown package yields the empty string.
     */
    private String getFaVersionName(String moduleName) {
        String faVersionName = "";
        KitLog.info(TAG, "getFAVersionName");
        try {
            PackageInfo info = IAssistantConfig.getInstance().getAppContext().getPackageManager().
                    getPackageInfo(moduleName, 0);
            faVersionName = info.versionName;
            KitLog.debug(TAG, "versionName = " + faVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "NameNotFoundException");
        }
        return faVersionName;
    }

    /**
     * Replaces every #{key} and ${key} in rawStr with its slot value, then returns defaultStr if
     * any { remains, taken as an unfilled placeholder. Example: 'Set to #{t}' with t = 22 gives
     * 'Set to 22'. 'Hi ${n}' with an empty map keeps its braces and returns defaultStr when that
     * is non-null. A null rawStr gives the empty string, and literal braces in otherwise complete
     * text also trigger the default.
     */
    private String getFormattedText(String rawStr, Map<String, String> slotMap, String defaultStr) {
        if (rawStr == null) {
            return "";
        }

        String result = rawStr;
        if (slotMap != null && !slotMap.isEmpty()) {
            for (String key : slotMap.keySet()) {
                String value = slotMap.get(key);
                if (value == null) {
                    value = "";
                }
                // quoteReplacement keeps $ and backslash in slot values literal, so a value of $5
                // is inserted as $5 rather than read as a group reference.
                String replacement = Matcher.quoteReplacement(value);
                result = result.replaceAll("#\\{" + key + "\\}", replacement).replaceAll("\\$\\{" + key + "\\}", replacement);
            }
        }
        if (result.contains("{") && defaultStr != null) {
            return defaultStr;
        }
        return result;
    }

    /**
     * Wraps the request object as the payload of one Omt/System event and serialises the whole
     * VoiceEvent to JSON.
     */
    private String getOmtVoiceEvent(JsonObject omtRequest) {
        Header requestHeader = new Header("Omt", "System");
        HeaderPayload requestHeaderPayload = new HeaderPayload();
        requestHeaderPayload.setHeader(requestHeader);
        Payload requestBody = new Payload();
        requestBody.setJsonObject(omtRequest);
        requestHeaderPayload.setPayload(requestBody);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getEvents().add(requestHeaderPayload);
        return GsonUtils.toJson(voiceEvent);
    }

    /**
     * A missing key gives the empty string; objects and arrays come back as their JSON text.
     */
    private String getParamsKeyValue(JsonObject callParamsInput, String key) {
        // 基本类型取原始值，避免字符串带上JSON引号
        JsonElement jsonElement = callParamsInput.get(key);
        if (jsonElement != null && jsonElement.isJsonPrimitive()) {
            KitLog.debug(TAG, "jsonPrimitive ");
            return Optional.ofNullable(jsonElement).map(JsonElement::getAsString).orElse("");
        } else {
            KitLog.debug(TAG, "toString");
            return Optional.ofNullable(jsonElement).map(JsonElement::toString).orElse("");
        }
    }

    /**
     * Adds the current user id to the uri through the system proxy and acquires an unstable client
     * for the resulting authority. The result can be null when no provider matches, and
     * processProvider closes a non-null client in finally.
     */
    private ContentProviderClient getProviderClient(Uri uri) {
        int userId = SystemProxyFactory.getProxy().getCurrentUser();
        Uri currentUri = SystemProxyFactory.getProxy().maybeAddUserId(uri, userId);
        return IAssistantConfig.getInstance().getAppContext().getContentResolver().acquireUnstableContentProviderClient(currentUri.getAuthority());
    }

    /**
     * Returns the normalised value of the first carcontrol.deviceType slot. The result is empty
     * when that slot is absent or has no normalised value, and later slots with the same name are
     * ignored; getSlots() must be non-null here.
     */
    private String getProviderTargetDevice(ProviderPayload payload) {
        String targetDevice = "";
        for (ProviderPayload.Slot slot : payload.getSlots()) {
            if (slot != null && TextUtils.equals(slot.getSlotName(), SLOT_NAME_CARCONTROL_DEVICETYPE)) {
                if (slot.getNormalValue() != null) {
                    targetDevice = slot.getNormalValue();
                }
                break;
            }
        }
        return targetDevice;
    }

    /**
     * Finds the response for a numeric result code, e.g. ret 3 matches resultCode '3'. The
     * messenger list is used whenever messengerInfo and its responses are non-null, and the
     * courier list only otherwise, whatever isHarmonyOs says.
     */
    private Response getResponse(int ret) {
        if (messengerInfo != null && messengerInfo.getResponses() != null) {
            for (Response response : messengerInfo.getResponses()) {
                if (TextUtils.equals(String.valueOf(ret), response.getResultCode())) {
                    return response;
                }
            }
        } else if (courierExInfo != null && courierExInfo.getResponses() != null) {
            for (Response response : courierExInfo.getResponses()) {
                if (TextUtils.equals(String.valueOf(ret), response.getResultCode())) {
                    return response;
                }
            }
        } else {
            KitLog.debug(TAG, "responseCardData is null");
            return null;
        }
        return null;
    }

    /**
     * Strategy comes from the messenger payload if one is held, else from the courier payload,
     * else it is empty.
     */
    private String getResponseStrategy() {
        String result = "";
        if (messengerInfo != null) {
            result = messengerInfo.getResponseStrategy();
        } else if (courierExInfo != null) {
            result = courierExInfo.getResponseStrategy();
        }
        return result;
    }

    /**
     * retCode may arrive as an Integer or a String. Unparsable strings, other types, a missing key
     * and a null bundle all yield 0; for example '12' gives 12 and 'abc' gives 0.
     */
    private int getRetCode(Bundle bundle) {
        int retCode = 0;
        if (bundle == null) {
            return retCode;
        }
        Object obj = bundle.get("retCode");
        if (obj instanceof Integer) {
            retCode = (int) obj;
        } else if (obj instanceof String) {
            try {
                retCode = Integer.parseInt((String) obj);
            } catch (NumberFormatException e) {
                KitLog.debug(TAG, "getRetCode NumberFormatException");
            }
        }
        return retCode;
    }

    /**
     * Chooses the response list by isHarmonyOs, unlike getResponse, then formats the display
     * template of the first response whose resultCode equals ret with the slot map. No list, no
     * match, or a match without display text all give the empty string.
     */
    private String getShowText(int ret, Map<String, String> slotMap) {
        List<Response> responses = new ArrayList<>();
        if (!isHarmonyOs && messengerInfo != null && messengerInfo.getResponses() != null) {
            responses = messengerInfo.getResponses();
        } else if (isHarmonyOs && courierExInfo != null && courierExInfo.getResponses() != null) {
            responses = courierExInfo.getResponses();
        } else {
            KitLog.warn(TAG, "unexpected branch");
        }
        if (responses == null || responses.size() == 0) {
            return "";
        }
        for (Response response : responses) {
            if (TextUtils.equals(String.valueOf(ret), response.getResultCode())) {
                String displayText = response.getCommandUserInteractionDisplayText() != null
                        ? response.getCommandUserInteractionDisplayText().getText() : null;
                String defaultDisplayText = response.getCommandUserInteractionDisplayText() != null
                        ? response.getCommandUserInteractionDisplayText().getDefaultText() : null;
                return getFormattedText(displayText, slotMap, defaultDisplayText);
            }
        }
        return "";
    }

    /**
     * Parses a JSON object string into string pairs with optString, so numbers and nested objects
     * become their text. Empty or invalid input gives an empty map, never null, and
     * getFormattedText treats that as nothing to substitute.
     */
    private Map<String, String> getSlotInfo(String data) {
        KitLog.debug(TAG, "getSlotInfo stringData = {}", data);
        JSONObject slotInfo = null;
        Map<String, String> slotMap = new HashMap<>();
        if (TextUtils.isEmpty(data)) {
            KitLog.error(TAG, "data is empty");
            return slotMap;
        }
        KitLog.debug(TAG, data);
        try {
            slotInfo = new JSONObject(data);
        } catch (JSONException e) {
            KitLog.error(TAG, "slotinfo json error");
        }

        if (slotInfo != null) {
            Iterator<String> keyIter = slotInfo.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = slotInfo.optString(key);
                slotMap.put(key, value);
            }
        }
        return slotMap;
    }

    /**
     * Speech counterpart of getShowText, with the same list choice and match rules, reading the
     * speak template and its default.
     */
    private String getTtsText(int ret, Map<String, String> slotMap) {
        List<Response> responses = new ArrayList<>();
        if (!isHarmonyOs && messengerInfo != null && messengerInfo.getResponses() != null) {
            responses = messengerInfo.getResponses();
        } else if (isHarmonyOs && courierExInfo != null && courierExInfo.getResponses() != null) {
            responses = courierExInfo.getResponses();
        } else {
            KitLog.warn(TAG, "unexpected branch");
        }
        if (responses == null || responses.size() == 0) {
            return "";
        }

        for (Response response : responses) {
            if (TextUtils.equals(String.valueOf(ret), response.getResultCode())) {
                String ttsText = response.getCommandUserInteractionSpeak() != null
                        ? response.getCommandUserInteractionSpeak().getText() : null;
                String defaultTtsText = response.getCommandUserInteractionSpeak() != null
                        ? response.getCommandUserInteractionSpeak().getDefaultText() : null;
                return getFormattedText(ttsText, slotMap, defaultTtsText);
            }
        }
        return "";
    }

    /**
     * True when any response is declared for SYSTEM_APP_DISABLED; only then does
     * checkProviderPayloadValid ask whether the package is enabled.
     */
    private boolean isNeedCheckAppEnabled(ProviderPayload payload) {
        if (payload == null || payload.getResponses() == null) {
            return false;
        }
        for (ProviderPayload.Response response : payload.getResponses()) {
            if (response != null && RET_CODE_SYSTEM_APP_DISABLED.equals(response.getRetCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * harmonyos deeplinks skip these checks, and processStartAbility does its own. Otherwise the
     * url and the second argument, which processDeeplink fills with the package name, must both be
     * non-empty.
     */
    private boolean isValidDeeplinkData(String url, String appName, Deeplink deeplinkInfo) {
        if (!TextUtils.isEmpty(deeplinkInfo.getAppType()) && TextUtils.equals(deeplinkInfo.getAppType().toLowerCase(), "harmonyos")) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            KitLog.error(TAG, "url is error");
            return false;
        } else if (TextUtils.isEmpty(appName)) {
            KitLog.error(TAG, "appName is error");
            return false;
        }
        return true;
    }

    /**
     * Returns 3 when the action is empty and 1 in every other case; later failures show and speak
     * the cannot-execute text instead of changing the code. retTemplate.retContent is sent along
     * with the request as retContent.
     */
    private int messengerApplication(Messenger messenger) {
        KitLog.debug(TAG, "Messenger :" + Optional.ofNullable(messenger).map(msg -> msg.toString()).orElse("null"));
        final String action = messenger.getAction();
        if (TextUtils.isEmpty(action)) {
            KitLog.error(TAG, "action is null!");
            return 3;
        }
        final String callParamsType = messenger.getCallParamsType() == null ? "json" : messenger.getCallParamsType();
        String callParams = transformCallParams(messenger.getCallParams(), callParamsType);

        boolean isCheckOk = checkMessengerData(action, callParams);
        if (!isCheckOk) {
            KitLog.error(TAG, "messenger data is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 1;
        }

        Bundle args = new Bundle();
        args.putString("callParams", callParams);
        args.putString("callParamsType", callParamsType);
        JsonObject tempBase = Optional.ofNullable(messenger.getRetTemplate())
                .filter(retTemp -> retTemp.get("retContent") != null)
                .map(retTemp -> retTemp.get("retContent").getAsJsonObject()).orElse(null);
        if (tempBase != null) {
            KitLog.debug(TAG, "retContent :" + GsonUtils.toJson(tempBase));
            args.putString("retContent", GsonUtils.toJson(tempBase));
        }

        String callPackageName = messenger.getPackageName();
        if (!TextUtils.isEmpty(callPackageName)) {
            callPackageName = PackageNameManager.getCurrentPackageName(callPackageName);
        }
        final int defaultTimeoutInterval = 5000;
        final int multiUnitTimeoutInterval = 8000;
        // Continue-if-match messengers wait 8000 ms for a reply instead of 5000 ms.
        int timeoutInterval = CommandActionContextUtil.isContinueIfMatch(messenger) ? multiUnitTimeoutInterval : defaultTimeoutInterval;
        boolean isStartOK = sendMessage(action, callPackageName == null ? "" : callPackageName, args, timeoutInterval);
        if (!isStartOK) {
            // On a failed send, a continue-if-match messenger first reports a false result, and
            // then the failure text is shown and spoken.
            dteMatchClear();
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
        }
        return 1;
    }

    /**
     * System format only checks that serviceName and methodName are present: 3 if either is empty,
     * 1 otherwise.
     */
    private int messengerSystem(Messenger messenger) {
        String serviceName = messenger.getServiceName();
        String methodName = messenger.getMethodName();
        if (TextUtils.isEmpty(serviceName)) {
            KitLog.error(TAG, "serviceName is null!");
            return 3;
        }
        if (TextUtils.isEmpty(methodName)) {
            KitLog.error(TAG, "methodName is null!");
            return 3;
        }
        return 1;
    }

    /**
     * Reports a true CALLBACK_RESULT; reached when a reply is missing, ignored or unparsable.
     */
    private void onDestroy() {
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.TRUE);
    }

    /**
     * Reads errorSource from the provider's responseData JSON; invalid or empty JSON, or a missing
     * key, gives -1.
     */
    private String parseErrorSource(String responseData) {
        JSONObject slotInfo = null;
        try {
            slotInfo = new JSONObject(responseData);
        } catch (JSONException e) {
            KitLog.error(TAG, "parseErrorSource json error");
        }

        if (slotInfo != null && slotInfo.has("errorSource")) {
            return slotInfo.optString("errorSource");
        }
        return "-1";
    }

    /**
     * Acts only for continue-if-match strategies. A conditionMatch other than '1' reports a false
     * executor result and, when retContent parses as a HeaderPayload, pushes it as voice context.
     * A match applies returnConfig: NeedReturn adds retContent to the stored context of this type,
     * NeedCleanLast clears that type first and then adds it, and any other value does nothing.
     */
    private void processCommonRetStrategyBundle(JsonObject retStrategy, Bundle bundle, CommandContextType type) {
        if (retStrategy == null) {
            return;
        }
        if (CommandActionContextUtil.isContinueIfMatch(retStrategy)) {
            String result = bundle.getString("conditionMatch");
            HeaderPayload payload = GsonUtils.toBean(bundle.getString("retContent"), HeaderPayload.class);
            if (!TextUtils.equals("1", result)) {
                KitLog.info(TAG, "conditionMatch result not match");
                intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.FALSE);
                if (payload != null) {
                    VoiceContext voiceContext = new VoiceContext();
                    voiceContext.getVoiceContexts().add(payload);
                    intentionExecutorCallBack.onCommanderProcess(
                            IntentionExecutorInterface.CommanderCode.UPDATE_VOICE_CONTEXT,
                            GsonUtils.toJson(voiceContext));
                }
                return;
            }
            // returnConfig, when present, must be a JSON primitive for getAsString; a missing key
            // gives the empty string.
            String returnConfig = Optional.ofNullable(retStrategy)
                    .filter(obj -> obj.get("returnConfig") != null)
                    .map(obj -> obj.get("returnConfig").getAsString()).orElse("");
            KitLog.info(TAG, "conditionMatch result match, returnConfig = " + returnConfig);
            if (TextUtils.equals(returnConfig, "NeedReturn")) {
                CommandActionContextUtil.addContext(payload, type);
            } else if (TextUtils.equals(returnConfig, "NeedCleanLast")) {
                CommandActionContextUtil.clearContext(type);
                CommandActionContextUtil.addContext(payload, type);
            } else {
                KitLog.info(TAG, "other returnConfig type");
            }
        }
    }

    /**
     * Texts start as the app's speakText and displayText. Under PREFER_SYSTEM_ONLY or
     * PREFER_THIRD_CARD each is replaced by the matching response template, formatted with
     * displayData or speakData slots, but only when that template text is non-empty. The strategy
     * is then applied, display text and card are sent, and speech follows; the result is 1 only
     * when there is something to speak.
     */
    private int processHarmonyProviderRetBundle(Bundle retBundle, ProviderPayload payload) {
        KitLog.info(TAG, "processHarmonyProviderRetBundle.");
        if (retBundle == null) {
            KitLog.error(TAG, "retBundle is null.");
            return 0;
        }
        String retCode = retBundle.getString("retCode", "");
        String tts = retBundle.getString("speakText", "");
        String display = retBundle.getString("displayText", "");
        KitLog.info(TAG, "retCode: " + retCode);
        KitLog.debug(TAG, "speakText:{} displayText:{}", tts, display);

        ProviderPayload.Response response = null;
        // A missing response list means no template can match, so the app's own texts are kept.
        List<ProviderPayload.Response> harmonyResponses =
                payload.getResponses() != null ? payload.getResponses() : new ArrayList<>();
        for (ProviderPayload.Response res : harmonyResponses) {
            if (TextUtils.equals(retCode, res.getRetCode())) {
                response = res;
                break;
            }
        }
        // displayData and speakData may be any bundle value; Gson serialises them for getSlotInfo,
        // which falls back to an empty map when the text is not a JSON object.
        String displayDataStr = GsonUtils.toJson(retBundle.get("displayData"));
        String speakDataStr = GsonUtils.toJson(retBundle.get("speakData"));
        Map<String, String> displaySlotsMap = getSlotInfo(displayDataStr);
        Map<String, String> speakSlotsMap = getSlotInfo(speakDataStr);
        KitLog.debug(TAG, "speakData:{} displayData:{}", speakDataStr, displayDataStr);
        if (TextUtils.equals(payload.getResponseStrategy(), "PREFER_SYSTEM_ONLY")
                || TextUtils.equals(payload.getResponseStrategy(), "PREFER_THIRD_CARD")) {
            if (response != null && response.getCommandUserInteractionSpeak() != null && !TextUtils.isEmpty(response.getCommandUserInteractionSpeak().getText())) {
                String rawTts = response.getCommandUserInteractionSpeak().getText();
                String defaultTtsText = response.getCommandUserInteractionSpeak().getDefaultText();
                tts = getFormattedText(rawTts, speakSlotsMap, defaultTtsText);
            }
            if (response != null && response.getCommandUserInteractionDisplayText() != null && !TextUtils.isEmpty(response.getCommandUserInteractionDisplayText().getText())) {
                String rawDisplayText = response.getCommandUserInteractionDisplayText().getText();
                String defaultDisplayText = response.getCommandUserInteractionDisplayText().getDefaultText();
                display = getFormattedText(rawDisplayText, displaySlotsMap, defaultDisplayText);
            }
        }
        KitLog.debug(TAG, "speakText:{} displayText:{}", tts, display);

        // Strategy handling comes before any output, so a failed condition match reports its false
        // result before text, card or speech are sent.
        processCommonRetStrategyBundle(payload.getRetStrategy(), retBundle, CommandContextType.PROVIDER);

        if (!TextUtils.isEmpty(display)) {
            sendRobotContentToUi(display);
        }
        sendProviderCardToUi(retBundle, payload);

        if (!TextUtils.isEmpty(tts)) {
            sendTextToSpeak(retCode, tts);
        }
        // 结果是否执行成功，根据speakText是否生成确定。
        return TextUtils.isEmpty(tts) ? 0 : 1;
    }

    /**
     * Handles a reply from the messenger path that carries a bare retCode. Under
     * PREFER_SYSTEM_ONLY the app's texts are replaced by the templates for retCode, even when that
     * yields empty strings; other strategies keep the app's texts. A card is always sent, the
     * messenger's retStrategy is applied only on the non-courier path, and with no speech a true
     * executor result is reported at once.
     */
    private void processMessengerRetBundle(Bundle retBundle) {
        KitLog.info(TAG, "processMessengerRetBundle");
        if (retBundle == null) {
            KitLog.error(TAG, "retBundle is null.");
            return;
        }
        int retCode = getRetCode(retBundle);
        String tts = retBundle.getString("speakText", "");
        String display = retBundle.getString("displayText", "");
        KitLog.info(TAG, "retCode: " + retCode);
        KitLog.debug(TAG, "speakText:{} displayText:{}", tts, display);

        // Here displayData and speakData must already be strings; the provider paths take the
        // values as sent.
        String displayDataStr = retBundle.getString("displayData", "");
        String speakDataStr = retBundle.getString("speakData", "");

        final Map<String, String> displaySlotsMap = getSlotInfo(displayDataStr);
        final Map<String, String> speakSlotsMap = getSlotInfo(speakDataStr);

        if (TextUtils.equals(getResponseStrategy(), "PREFER_SYSTEM_ONLY")) {
            display = getShowText(retCode, displaySlotsMap);
            tts = getTtsText(retCode, speakSlotsMap);
        }

        KitLog.debug(TAG, "speakText:{} displayText:{}", tts, display);

        if (!TextUtils.isEmpty(display)) {
            sendRobotContentToUi(display);
        }
        sendDataCardToUi(retBundle);

        if (!isHarmonyOs && messengerInfo != null) {
            processCommonRetStrategyBundle(messengerInfo.getRetStrategy(), retBundle, CommandContextType.MESSAGER);
        }
        if (!TextUtils.isEmpty(tts)) {
            sendTextToSpeak(String.valueOf(retCode), tts);
        } else {
            KitLog.info(TAG, "tts is null");
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.TRUE);
        }
    }

    /**
     * Records errorCode and errorSource in the provider report first; NeedReturn strategies stop
     * there, update voice context and return 0. Otherwise the matching response fills an empty
     * speakText or displayText, and the strategy is applied. Both texts are then formatted with
     * responseData slots and the response defaults, speech is sent before display, and 1 is
     * returned only when the formatted speech is non-empty.
     */
    private int processProviderRetBundle(Bundle retBundle, ProviderPayload payload) {
        if (retBundle == null) {
            KitLog.error(TAG, "retBundle is null.");
            return 0;
        }

        String retCode = retBundle.getString("retCode", "");
        String tts = retBundle.getString("speakText", "");
        String display = retBundle.getString("displayText", "");
        String responseData = retBundle.getString(RESPONSE_DATA, "");
        KitLog.info(TAG, "retCode: " + retCode);
        KitLog.debug(TAG, "ttsText:{} displayText:{} responseData:{}", tts, display, responseData);
        OperationReportUtils.getInstance().getProviderExecuteRecord()
                .setErrorCode(retCode)
                .setErrorSource(parseErrorSource(responseData));
        if (CommandActionContextUtil.isNeedReturn(payload.getRetStrategy())) {
            KitLog.info(TAG, "NoNeedSendTextToSpeak");
            return commonUpdateVoiceContext(retBundle);
        }
        // responseData supplies the slots for both texts here; the messenger path keeps separate
        // display and speak data.
        Map<String, String> slotsMap = getSlotInfo(responseData);

        ProviderPayload.Response response = dealDisplayAndTtsText(payload, retCode);

        // 返回结果中的TTS字段为空时，使用Response中指定的Speak字段。
        if (TextUtils.isEmpty(tts) && response != null && response.getCommandUserInteractionSpeak() != null && !TextUtils.isEmpty(response.getCommandUserInteractionSpeak().getText())) {
            tts = response.getCommandUserInteractionSpeak().getText();
        }
        // 返回结果中的display字段为空时，使用Response中指定的DisplayText字段。
        if (TextUtils.isEmpty(display) && response != null && response.getCommandUserInteractionDisplayText() != null && !TextUtils.isEmpty(response.getCommandUserInteractionDisplayText().getText())) {
            display = response.getCommandUserInteractionDisplayText().getText();
        }

        processCommonRetStrategyBundle(payload.getRetStrategy(), retBundle, CommandContextType.PROVIDER);

        // Example: speech 'Turned on #{device}' with responseData device = lamp gives 'Turned on
        // lamp'; if device is missing, the leftover brace switches to the response's default speak
        // text.
        String formattedTts = getFormattedText(tts, slotsMap, dealDefaultTtsText(response));
        if (!TextUtils.isEmpty(formattedTts)) {
            sendTextToSpeak(retCode, formattedTts);
        }
        String formattedDisplay = getFormattedText(display, slotsMap, dealDefaultDisplayText(response));
        if (!TextUtils.isEmpty(formattedDisplay)) {
            sendRobotContentToUi(formattedDisplay);
        }

        // 结果是否执行成功，根据ttsText是否生成确定。
        return TextUtils.isEmpty(formattedTts) ? 0 : 1;
    }

    /**
     * Handles a serviceReply JSON string; unparsable text ends with a true executor result.
     * responseText and ttsText from the reply take priority, and each empty one is rebuilt from
     * the templates for errorCode with responseData slots. Output order is text, then card or
     * data, then speech; with no speech a true result is reported directly.
     */
    private void processReplyResult(String replyString) {
        KitLog.debug(TAG, "processReplyResult replyString is {}", replyString);
        JSONObject slotInfo = null;
        try {
            slotInfo = new JSONObject(replyString);
        } catch (JSONException e) {
            KitLog.error(TAG, "reply json error");
        }
        if (slotInfo == null) {
            onDestroy();
            return;
        }
        // optInt gives 0 when errorCode is absent or not numeric, which then selects the responses
        // for code 0.
        int retCode = slotInfo.optInt("errorCode");
        if (retCode == RESULT_CODE_UNLOGIN) {
            Intent config = new Intent();
            config.putExtra(RESULT_CODE, retCode);
            sendControlMessage("MESSENGER", config);
        }
        // isFinish defaults to true and is only logged here.
        boolean isFinish = slotInfo.optBoolean("isFinish", true);
        KitLog.info(TAG, "errorCode is " + retCode + " isFinish = " + isFinish);
        String responseData = slotInfo.optString(RESPONSE_DATA);
        Map<String, String> slotsMap = getSlotInfo(responseData);
        String showText = slotInfo.optString("responseText");
        String ttsText = slotInfo.optString(TTS_TEXT);
        if (TextUtils.isEmpty(showText)) {
            showText = getShowText(retCode, slotsMap);
        }
        if (TextUtils.isEmpty(ttsText)) {
            ttsText = getTtsText(retCode, slotsMap);
        }
        KitLog.debug(TAG, "showText is " + showText + " ttsText" + ttsText);
        if (!TextUtils.isEmpty(showText)) {
            sendRobotContentToUi(showText);
        }

        sendCardToUi(slotInfo);

        if (!TextUtils.isEmpty(ttsText)) {
            sendTextToSpeak(String.valueOf(retCode), ttsText);
        } else {
            KitLog.info(TAG, "tts is null");
            intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, Boolean.TRUE);
        }
    }

    /**
     * Launches an ability. With package, ability and module names all present the intent targets
     * that component; if any is missing it falls back to ACTION_VIEW on the url, and false is
     * returned only when the url is empty too. Each callParams entry becomes an extra next to the
     * full JSON. The launch is reported with the session after startFaAbility, and true is
     * returned whenever an intent was built.
     */
    private boolean processStartAbility(final Deeplink deeplink) {
        KitLog.info(TAG, "processStartAbility");
        Intent intent = new Intent();
        String packageName = deeplink.getPackageName();
        String abilityName = deeplink.getAbilityName();
        String moduleName = deeplink.getModuleName();
        String url = deeplink.getUrl();
        JsonObject callParams = deeplink.getCallParams();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(abilityName) || TextUtils.isEmpty(moduleName)) {
            if (TextUtils.isEmpty(url)) {
                KitLog.error(TAG, "deeplink params is empty");
                return false;
            }
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
        } else {
            intent.setPackage(packageName);
            intent.setComponent(new ComponentName(packageName, abilityName));
        }
        if (callParams != null) {
            KitLog.debug(TAG, "callParams = " + callParams.toString());
            intent.putExtra("callParams", callParams.toString());
            String intentName = getParamsKeyValue(callParams, "intentName");
            for (Map.Entry<String, JsonElement> entry : callParams.entrySet()) {
                String key = entry.getKey();
                String value = getParamsKeyValue(callParams, key);
                // For one specific intentName the action key is sent as an int, with -1 when its
                // value is not numeric; all other keys stay strings.
                if (TextUtils.equals(intentName, "iqiyi_qyhot_query") && TextUtils.equals(key, "action")) {
                    KitLog.debug(TAG, "iqiyi");
                    intent.putExtra(key, NumberUtil.parseInt(value, -1, TAG));
                } else {
                    intent.putExtra(key, value);
                }
                KitLog.debug(TAG, "key = {}; value = {}  ", key, value);
            }
        }
        // Added to every launch: the on-demand install flag, a wall-clock start timestamp in
        // milliseconds, and NEW_TASK, as the launch uses the application context.
        intent.putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("time_start", System.currentTimeMillis());
        Context context = IAssistantConfig.getInstance().getAppContext();
        FaAbilityProxyFactory.getFaAbility().startFaAbility(context, intent);
        // sharedDataMap must be non-null here; a missing or wrongly typed session is reported as
        // null.
        Optional<Session> targetReportInstance = BaseUtils.getTargetInstance(sharedDataMap.get("recognize_session"), Session.class);
        DeeplinkReportUtil.reportDeeplink(targetReportInstance.orElse(null), packageName, url, moduleName, abilityName, "HarmonyOS");
        return true;
    }

    /**
     * Starts an activity for the deeplink url, and an empty url returns false. The launch is
     * reported before startActivity, so it is reported even when the start fails. A missing
     * activity opens a web search for the app name and returns false, and a SecurityException also
     * returns false.
     */
    private boolean processStartActivity(final Deeplink deeplinkData) {
        if (TextUtils.isEmpty(deeplinkData.getUrl())) {
            return false;
        }
        KitLog.info(TAG, "processStartActivity action=" + deeplinkData.getAction());
        final Intent intent = new Intent();
        final Context context = IAssistantConfig.getInstance().getAppContext();

        if (isActionValid(context, deeplinkData)) {
            KitLog.debug(TAG, "use dm action");
            intent.setAction(deeplinkData.getAction());
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(deeplinkData.getUrl()));
        // A non-empty package name is mapped through getCurrentPackageName before it restricts the
        // intent.
        String targetPackageName = deeplinkData.getPackageName();
        if (!TextUtils.isEmpty(targetPackageName)) {
            targetPackageName = PackageNameManager.getCurrentPackageName(deeplinkData.getPackageName());
        }
        Optional<Session> targetReportInstance = BaseUtils.getTargetInstance(sharedDataMap.get("recognize_session"), Session.class);
        DeeplinkReportUtil.reportDeeplink(targetReportInstance.orElse(null), targetPackageName, "", "", "", "Android");
        intent.setPackage(targetPackageName);
        // setFlags replaces any existing flags; NEW_TASK is needed because startActivity is called
        // on the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SystemProxyFactory.getProxy().addStringSafelyFlag(intent);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            KitLog.error(TAG, "activity is not found");
            // 拉起app失败时 拉起web页进行兜底
            AppUtils.searchAppFromWeb(deeplinkData.getAppName());
            return false;
        } catch (SecurityException e) {
            KitLog.error(TAG, "not have the permission for the app");
            return false;
        }
        return true;
    }

    /**
     * Without a cardId only the data items are forwarded, through sendDataToAPP. Otherwise the
     * card is built from cardUrl, cardParams and cardId. When callParamsType is string, ignoring
     * case, the app link derived from the payload's action is put into the inner cardParams
     * object. Example: outer cardParams holding cardParams {title: t} becomes one holding {title:
     * t, appLink: link}.
     */
    private void sendCardToUi(JSONObject responseslotInfo) {
        String cardId = responseslotInfo.optString(CARD_ID);
        if (TextUtils.isEmpty(cardId)) {
            KitLog.info(TAG, "no need show card");
            sendDataToAPP(responseslotInfo);
            return;
        }
        KitLog.info(TAG, "reply, cardId=" + cardId);
        String appLink = "";
        String callParamsType = "";
        if (isHarmonyOs) {
            if (courierExInfo != null) {
                callParamsType = courierExInfo.getCallParamsType() != null ? courierExInfo.getCallParamsType() : "json";
                appLink = courierExInfo.getAction();
            }
        } else {
            if (messengerInfo != null) {
                callParamsType = messengerInfo.getCallParamsType() != null ? messengerInfo.getCallParamsType() : "json";
                appLink = messengerInfo.getAction();
            }
        }

        String cardParamsStr = responseslotInfo.optString(CARD_PARAMS);
        JSONObject innerCardParam = null;
        JSONObject outCardParam = null;
        // A parse failure keeps the original cardParams text, and a missing inner object or an
        // empty link leaves it unchanged as well.
        if ("string".equalsIgnoreCase(callParamsType)) {
            try {
                outCardParam = new JSONObject(cardParamsStr);
                innerCardParam = outCardParam.optJSONObject(CARD_PARAMS);
                String appLinkCard = MessengerUtil.getAppLink(appLink);
                if (innerCardParam != null && !TextUtils.isEmpty(appLinkCard)) {
                    KitLog.info(TAG, "add appLink to cardParams");
                    innerCardParam.put("appLink", appLinkCard);
                    outCardParam.put(CARD_PARAMS, innerCardParam);
                    cardParamsStr = outCardParam.toString();
                }
            } catch (JSONException e) {
                KitLog.error(TAG, "cardParams error");
            }
        }
        String cardUrl = responseslotInfo.optString(CARD_URL);
        KitLog.debug(TAG, "reply, cardUrl =" + cardUrl + " cardInfo = " + cardParamsStr);
        buildCardAndSend(cardUrl, cardParamsStr, cardId);
    }

    /**
     * Builds the card for a messenger reply from the response strategy. PREFER_THIRD_ONLY uses the
     * app's cardTemplate and cardData. PREFER_SYSTEM_ONLY uses the response's HW card forms when
     * present, otherwise the cardTemplate from its card data params together with the app's
     * cardData. Any other strategy logs an error but still sends a card whose template and data
     * were never set.
     */
    private void sendDataCardToUi(Bundle retBundle) {
        UiConversationCard card = new UiConversationCard();
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        int retCode = getRetCode(retBundle);
        String responseStrategy = getResponseStrategy();
        if (TextUtils.equals(responseStrategy, "PREFER_THIRD_ONLY")) {
            card.setTemplateName(retBundle.getString("cardTemplate", ""));
            data.setKeyValue("cardData", retBundle.getString("cardData", ""));
        } else if (TextUtils.equals(responseStrategy, "PREFER_SYSTEM_ONLY")) {
            Response response = getResponse(retCode);
            if (response != null && response.getCommandUserInteractionDisplayHWCard() != null) {
                card.setTemplateName("FACard");
                // The plural forms list is used over the single form when both are present.
                if (response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForms() != null) {
                    data.setKeyValue("ohosAbilityForms",
                            response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForms().toString());
                } else if (response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForm() != null) {
                    data.setKeyValue("ohosAbilityForm",
                            response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForm().toString());
                } else {
                    KitLog.error(TAG, "FA cardData error");
                }
            } else {
                card.setTemplateName(Optional.ofNullable(response)
                        .map(value -> value.getCommandUserInteractionDisplayHWCardData())
                        .map(value -> value.getCardParams())
                        .map(value -> value.get("cardTemplate"))
                        .map(value -> value.getAsString()).orElse(""));
                data.setKeyValue("cardData", retBundle.getString("cardData", ""));
            }
        } else {
            KitLog.error(TAG, "card data error");
        }
        card.setTemplateData(data);
        sendCardMsgToUi(card);
    }

    /**
     * Forwards cardParams.cardParams.items as text. A missing level stops without sending, and a
     * missing items key sends the empty string from optString.
     */
    private void sendDataToAPP(JSONObject responseData) {
        JSONObject outCardParam = responseData.optJSONObject(CARD_PARAMS);
        if (outCardParam == null) {
            return;
        }
        JSONObject innerCardParam = outCardParam.optJSONObject(CARD_PARAMS);
        if (innerCardParam == null) {
            return;
        }
        String items = innerCardParam.optString("items");
        sendDataMsgToUi(items);
    }

    /**
     * Provider counterpart of sendDataCardToUi: PREFER_THIRD_ONLY and the response templates work
     * the same way, while PREFER_THIRD_CARD builds an FA card from the bundle's cardType, default
     * FA, and its cardParams. With no known strategy and no responses only an error is logged, but
     * a card is still sent.
     */
    private void sendProviderCardToUi(Bundle retBundle, ProviderPayload payload) {
        UiConversationCard card = new UiConversationCard();
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        // Responses are matched against the integer retCode turned back into text, e.g. '3' parses
        // to 3 and matches '3'; non-numeric codes become 0.
        int retCode = getRetCode(retBundle);
        if (TextUtils.equals(payload.getResponseStrategy(), "PREFER_THIRD_ONLY")) {
            card.setTemplateName(retBundle.getString("cardTemplate", ""));
            data.setKeyValue("cardData", retBundle.getString("cardData", ""));
        } else if (TextUtils.equals(payload.getResponseStrategy(), "PREFER_THIRD_CARD")) {
            card.setTemplateName(retBundle.getString(CARD_TYPE, "FA"));
            Object faData = retBundle.get(CARD_PARAMS);
            if (faData != null) {
                data.setKeyValue("jsCardType", FA_CARD_TYPE);
                String ohosAbilityForm = getOhosAbilityForm(faData);
                data.setKeyValue("jsOhosAbilityForms", ohosAbilityForm);
                KitLog.debug(TAG, "jsOhosAbilityForms = " + ohosAbilityForm);
            } else {
                KitLog.error(TAG, "fa data error");
            }
        } else if (payload.getResponses() != null) {
            ProviderPayload.Response response = null;
            for (ProviderPayload.Response res : payload.getResponses()) {
                if (TextUtils.equals(String.valueOf(retCode), res.getRetCode())) {
                    response = res;
                    break;
                }
            }
            if (response != null && response.getCommandUserInteractionDisplayHWCard() != null) {
                card.setTemplateName("FACard");
                if (response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForms() != null) {
                    data.setKeyValue("ohosAbilityForms",
                            response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForms().toString());
                } else if (response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForm() != null) {
                    data.setKeyValue("ohosAbilityForm",
                            response.getCommandUserInteractionDisplayHWCard().getOhosAbilityForm().toString());
                } else {
                    KitLog.debug(TAG, "FaCard data is null");
                }
            } else {
                card.setTemplateName(Optional.ofNullable(response)
                        .map(value -> value.getCommandUserInteractionDisplayHWCardData())
                        .map(value -> value.getCardParams())
                        .map(value -> value.get("cardTemplate"))
                        .map(value -> value.getAsString()).orElse(""));
                data.setKeyValue("cardData", retBundle.getString("cardData", ""));
            }
        } else {
            KitLog.error(TAG, "card data error");
        }
        card.setTemplateData(data);
        sendCardMsgToUi(card);
    }

    /**
     * Sends an intelligent-card reply on to the executor as an IntelligentQuery/HiAssistant
     * directive. cardId is read with getInt, so it is 0 when absent or not stored as an int.
     * Missing strings become JSON null properties.
     */
    private void submitActionQuery(@NonNull Bundle bundle) {
        KitLog.info(TAG, "submitActionQuery");
        Payload payload = new Payload();
        if (bundle != null) {
            payload.getJsonObject().addProperty(CARD_ID, bundle.getInt(CARD_ID));
            payload.getJsonObject().addProperty(CARD_TYPE, bundle.getString(CARD_TYPE));
            payload.getJsonObject().addProperty("displayText", bundle.getString("displayText"));
            payload.getJsonObject().addProperty("ttsText", bundle.getString("ttsText"));
            payload.getJsonObject().addProperty("link", bundle.getString("link"));
            payload.getJsonObject().addProperty("chips", bundle.getString("chips"));
            payload.getJsonObject().addProperty("clockIntent", bundle.getString("clockIntent"));
            try {
                // getStringArrayList gives null when chipsText is missing; the chipsText array
                // property is written either way, empty in that case.
                List<String> chips = bundle.getStringArrayList("chipsText");
                JsonArray jsonArray = new JsonArray();
                if (chips != null && chips.size() != 0) {
                    chips.forEach(chip -> jsonArray.add(chip));
                }
                payload.getJsonObject().add("chipsText", jsonArray);
            } catch (ArrayIndexOutOfBoundsException exception) {
                KitLog.error(TAG, "showChips ArrayIndexOutOfBoundsException");
            }
        }

        VoiceKitMessage voiceKitMessage = new VoiceKitMessage();
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("IntelligentQuery", "HiAssistant"));
        headerPayload.setPayload(payload);
        voiceKitMessage.getDirectives().add(headerPayload);
        sendMessageToExecutor(voiceKitMessage);
    }

    /**
     * Serialises callParams: a JsonPrimitive keeps its JSON form through toString, so a string
     * stays quoted, and anything else goes through Gson; null becomes empty. Only the exact type
     * String, with a capital S, then strips every double quote and brace. Example: an object with
     * a = 1 and b = "x" becomes a:1,b:x.
     */
    private String transformCallParams(Object object, String callParamsType) {
        String callParams = null;
        if (object != null) {
            KitLog.info(TAG, "callParamsType=" + callParamsType + " callParamsObjectClass=" + object.getClass());
            if (object instanceof JsonPrimitive) {
                callParams = object.toString();
            } else {
                callParams = GsonUtils.toJson(object);
            }
        } else {
            KitLog.error(TAG, "callParams is null");
        }
        if (callParams == null) {
            callParams = "";
        }
        if ("String".equals(callParamsType)) {
            callParams = callParams.replace("\"", "");
            callParams = callParams.replace("{", "");
            callParams = callParams.replace("}", "");
        }
        return callParams;
    }

    /**
     * Pushes a CarControlInformation voice context that holds only the given retCode into the
     * current session; returns 0 whether or not a session was found.
     */
    private int updateVoiceContext(String retCode) {
        Session session = null;
        if (sharedDataMap != null && sharedDataMap.containsKey("recognize_session")) {
            Object object = sharedDataMap.get("recognize_session");
            session = object instanceof Session ? (Session) object : null;
        }
        if (session == null) {
            KitLog.debug(TAG, "session is null");
            return 0;
        }

        JsonObject jsonObjectRetType = new JsonObject();
        jsonObjectRetType.addProperty("retCode", retCode);
        JsonObject carControlInformation = new JsonObject();
        carControlInformation.add("CarControlInfo", jsonObjectRetType);
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(session,
                String.valueOf(CommonUtil.buildVoiceContext("CarControlInformation", "CarControlInfo", carControlInformation)));
        return 0;
    }

    /**
     * Sends the FA check result as a System/FaInfo voice context; a missing session is passed as
     * null.
     */
    private void uploadFaInfoToDm(String packageName, String moduleName, String abilityName, boolean isAppExist, String faVersion) {
        JsonObject faInfo = new JsonObject();
        faInfo.addProperty("packageName", packageName);
        faInfo.addProperty("moduleName", moduleName);
        faInfo.addProperty("abilityName", abilityName);
        faInfo.addProperty("appExist", isAppExist);
        faInfo.addProperty("versionName", faVersion);
        Optional<Session> session = getSharedDataInDialog("recognize_session", Session.class);
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(session.orElse(null),
                String.valueOf(CommonUtil.buildVoiceContext("System", "FaInfo", faInfo)));
    }

    /**
     * 输入：checkFaExist的json串。里面包含packageName、moduleName等字段。
     * 流程：查询指定的FA是否已安装，并将FA信息上报。
     * 控制流：点单序列化解析的类型：CheckFaExist.java
     *
     * @param faExistCheckInfo : 里面包含指令的携带参数
     * @return 执行结果码
     */
    @SuppressWarnings("RestrictedApi")
    @Action(
            name = "CheckFaExist",
            nameSpace = "Command"
    )
    public int checkFaExist(CheckFaExist faExistCheckInfo) {
        // Installation and version come from the FA proxy bundle, and an empty versionName there
        // falls back to PackageManager by package name. A null request returns 0 without
        // uploading. Otherwise the result is uploaded, then 0 is returned when the module is
        // installed and 2 when it is not, which includes requests with an empty package or module
        // name.
        KitLog.info(TAG, "check fa begin:");
        if (faExistCheckInfo == null) {
            KitLog.error(TAG, "fa info is null");
            return 0;
        }
        String packageName = faExistCheckInfo.getPackageName();
        String moduleName = faExistCheckInfo.getModuleName();
        boolean isAppExist = false;
        String faVersion = "";
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(moduleName)) {
            // versionBundle must be non-null; its isInstalled flag defaults to false.
            BaseBundle versionBundle = FaAbilityProxyFactory.getFaAbility().getModuleInstalledAndVersion(packageName, moduleName);
            String installedKey = "isInstalled";
            isAppExist = versionBundle.getBoolean(installedKey, false);
            if (isAppExist) {
                String versionKey = "versionName";
                String versionName = versionBundle.getString(versionKey, "");
                faVersion = TextUtils.isEmpty(versionName) ? getFaVersionName(packageName) : versionName;
            }
        } else {
            KitLog.info(TAG, "fa info is empty");
        }
        uploadFaInfoToDm(packageName, moduleName, faExistCheckInfo.getAbilityName(), isAppExist, faVersion);
        return isAppExist ? 0 : 2;
    }

    @Override
    public void clear() {
        super.clear();
        KitLog.info(TAG, "[clear]");
        // isHarmonyOs from the most recent Messenger or CourierEx call selects which binding is
        // released; stop() does the same.
        unBindService(isHarmonyOs);
    }

    /**
     * 输入：courierEx的json串。里面包含action、packageName等字段。
     * 流程：按action向指定应用发送消息。
     * 控制流：点单序列化解析的类型：CourierEx.java
     *
     * @param courierExInfo : 里面包含指令的携带参数
     * @return 执行结果码
     */
    @SuppressWarnings("RestrictedApi")
    @Action(
            name = "CourierEx",
            nameSpace = "Command",
            operateType = OperateType.OPER_APP
    )
    public int processCourierEx(CourierEx courierExInfo) {
        // Only the FeatureAbility and Application formats are sent, and any other format returns
        // 0. An isDis of 1 posts RELEASE_ENGINE whatever the outcome.
        KitLog.info(TAG, "processCourierEx called");
        if (courierExInfo == null) {
            KitLog.error(TAG, "courierEx is null!");
            return 3;
        }
        // Mode and payload are set before sending, so the asynchronous reply is matched against
        // them; messengerInfo keeps any earlier payload.
        isHarmonyOs = true;
        this.courierExInfo = courierExInfo;
        String format = courierExInfo.getFormat();
        int isDis = courierExInfo.getIsDis();
        int ret = 0;
        if (TextUtils.equals(format, "FeatureAbility") || TextUtils.equals(format, "Application")) {
            ret = courierExAbility(courierExInfo);
        } else {
            KitLog.error(TAG, "format is error!");
        }
        if (1 == isDis) {
            KitLog.info(TAG, "processCourierEx isDis is 1");
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return ret;
    }

    /**
     * 输入：deeplink的json串。里面包含appName、url等字段。
     * 流程：动作依据输入的json，拉起指定的app。
     * 控制流：点单序列化解析的类型：Deeplink.java
     *
     * @param deeplinkInfo : 里面包含指令的携带参数
     * @return 执行结果码
     */
    @SuppressWarnings("RestrictedApi")
    @Action(
            name = "Deeplink",
            nameSpace = "Command",
            operateType = OperateType.OPER_APP
    )
    public int processDeeplink(Deeplink deeplinkInfo) {
        // A null or invalid deeplink returns 18 after the cannot-execute text. Otherwise the
        // result is 8 when the launch path reports success and 16 when it does not, and an isDis
        // of 1 posts RELEASE_ENGINE after the launch attempt.
        KitLog.info(TAG, "processDeeplink called");
        if (deeplinkInfo == null) {
            KitLog.info(TAG, "deeplink is null");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 18;
        }
        // On devices whose manufacturer matches MANUFACTURER_HONOR at API 31 or higher, the
        // package name, url and action are remapped before validation, so the checks and the
        // launch see the mapped values.
        if (isHonorProduct() && Build.VERSION.SDK_INT >= ANDROID_S_SDK) {
            KitLog.debug(TAG, "processDeeplink honor");
            deeplinkInfo.setPackageName(HonorNameManager.getHonorPackageName(deeplinkInfo.getPackageName()));
            deeplinkInfo.setUrl(HonorNameManager.getHonorDeepLinkUrl(deeplinkInfo.getUrl()));
            deeplinkInfo.setAction(HonorNameManager.getHonorAction(deeplinkInfo.getAction()));
        }
        String url = deeplinkInfo.getUrl();
        deeplinkInfo.getAppName();
        boolean isCheckOk = isValidDeeplinkData(url, deeplinkInfo.getPackageName(), deeplinkInfo);
        if (!isCheckOk) {
            KitLog.error(TAG, "data is error");
            displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            return 18;
        }
        boolean isStartOk = false;

        // harmonyos, ignoring case, goes to the ability launcher; anything else, including an
        // empty app type, starts an activity.
        if (!TextUtils.isEmpty(deeplinkInfo.getAppType()) && TextUtils.equals(deeplinkInfo.getAppType().toLowerCase(), "harmonyos")) {
            isStartOk = processStartAbility(deeplinkInfo);
        } else {
            isStartOk = processStartActivity(deeplinkInfo);
        }

        int isDis = deeplinkInfo.getIsDis();
        KitLog.info(TAG, "deeplink isDis is " + isDis);
        if (1 == isDis) {
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return isStartOk ? 8 : 16;
    }

    /**
     * 输入：messenger的json串。里面包含action、format、packageName等字段。
     * 流程：format为Application时按action向指定应用发送消息，为System时校验serviceName与methodName。
     * 控制流：点单序列化解析的类型：Messenger.java
     *
     * @param messengerInfo : 里面包含指令的携带参数
     * @return 执行结果码
     */
    @SuppressWarnings("RestrictedApi")
    @Action(
            name = "Messenger",
            nameSpace = "Command",
            operateType = OperateType.OPER_APP
    )
    public int processMessenger(Messenger messengerInfo) {
        // Manufacturer remapping runs before the payload is stored. An empty format, or
        // Application in either capitalisation, sends to the app; System only validates the names;
        // any other format returns 0. An isDis of 1 posts RELEASE_ENGINE whatever the result.
        KitLog.info(TAG, "processMessenger called");
        if (messengerInfo == null) {
            KitLog.error(TAG, "messenger is null!");
            return 3;
        }
        if (isHonorProduct() && Build.VERSION.SDK_INT >= ANDROID_S_SDK) {
            KitLog.debug(TAG, "processMessenger honor");
            messengerInfo.setPackageName(HonorNameManager.getHonorPackageName(messengerInfo.getPackageName()));
            messengerInfo.setAction(HonorNameManager.getHonorAction(messengerInfo.getAction()));
        }
        // Switches to messenger mode; courierExInfo keeps any earlier payload.
        isHarmonyOs = false;
        this.messengerInfo = messengerInfo;
        String format = messengerInfo.getFormat();
        int isDis = messengerInfo.getIsDis();
        int ret = 0;
        if (TextUtils.isEmpty(format) || TextUtils.equals(format, "Application") || TextUtils.equals(format, "application")) {
            ret = messengerApplication(messengerInfo);
        } else if (TextUtils.equals(format, "System")) {
            ret = messengerSystem(messengerInfo);
        } else {
            KitLog.error(TAG, "format is error!");
        }
        if (1 == isDis) {
            KitLog.info(TAG, "isDis is 1");
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        return ret;
    }

    /**
     * 输入：OMT的json串。里面包含type等字段。
     * 流程：当type == needOmt时，记录请求上报信息，当type == queryOmt时，上报数据，当type == visibleOmt时，记录可见标记。
     * 控制流：点单序列化解析的类型：OmtPayload.java
     *
     * @param omtPayload : 里面包含指令的携带参数
     * @return 执行结果码
     */
    @SuppressWarnings("RestrictedApi")
    @Action(
            name = "Omt",
            nameSpace = "Command"
    )
    public int processOmt(OmtPayload omtPayload) {
        // Always returns 0, and does nothing without a payload or a Session in the dialog's shared
        // data. needOmt records state and sends an event, queryOmt sends awareness data
        // asynchronously, and visibleOmt sets isVisibleOmt in sharedDataMap.
        KitLog.info(TAG, "processOmt called");
        if (omtPayload == null) {
            KitLog.warn(TAG, "payload is null!");
            return 0;
        }

        Session session = getSharedDataInDialog("recognize_session", Session.class).orElse(null);
        if (session == null) {
            KitLog.warn(TAG, "session empty");
            return 0;
        }

        String omtType = omtPayload.getType();
        KitLog.info(TAG, "omtType:" + omtType);
        // omtType must be non-null, because a switch on a null String throws NullPointerException.
        switch (omtType) {
            case NEED_OMT:
                doNeedOmt(session);
                break;
            case QUERY_OMT:
                doQueryOmt(omtPayload, session);
                break;
            case VISIBLE_OMT:
                sharedDataMap.put("isVisibleOmt", Boolean.TRUE);
                break;
            default:
                KitLog.warn(TAG, "no deal omtType:" + omtType);
                break;
        }
        return 0;
    }

    /**
     * 输入：provider的json串。里面包含uri、appType、packageName等字段。
     * 流程：根据appType通过ContentProvider调用目标应用，并处理返回结果。
     * 控制流：点单序列化解析的类型：ProviderPayload.java
     *
     * @param payload : 里面包含指令的携带参数
     * @return 执行结果码
     */
    @SuppressWarnings("RestrictedApi")
    @Action(
            name = "Provider",
            nameSpace = "Command"
    )
    public int processProvider(ProviderPayload payload) {
        // Remapping runs only for a non-null payload. An invalid payload is answered locally: its
        // code goes through processProviderRetBundle so configured responses can speak it, or, for
        // a null payload, the cannot-execute text is used. Both cases return 1 without writing the
        // execution report.
        if (payload != null && isHonorProduct() && Build.VERSION.SDK_INT >= ANDROID_S_SDK) {
            KitLog.debug(TAG, "processProvider honor");
            payload.setPackageName(HonorNameManager.getHonorPackageName(payload.getPackageName()));
            payload.setUri(HonorNameManager.getHonorProviderUri(payload.getUri()));
        }
        String invalidRetCode = checkProviderPayloadValid(payload);
        if (!RET_CODE_OK.equals(invalidRetCode)) {
            KitLog.warn(TAG, "invalid payload");
            Bundle retBundle = new Bundle();
            retBundle.putString("retCode", invalidRetCode);
            if (payload != null) {
                processProviderRetBundle(retBundle, payload);
            } else {
                displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            }
            return 1;
        }
        Uri uri = Uri.parse(payload.getUri());
        Bundle args;
        Bundle retBundle = null;
        ContentProviderClient client;
        int ret = 1;
        // harmonyos providers are called through ContentResolver.call with only the callParams
        // extras. Other providers use an unstable client and the full request bundle, and only
        // that path fills intent name, start time and target device in the report.
        if (!TextUtils.isEmpty(payload.getAppType()) && TextUtils.equals(payload.getAppType().toLowerCase(), "harmonyos")) {
            args = createRequestHarmonyOsBundle(payload);
            ContentResolver harmonyResolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();
            retBundle = harmonyResolver.call(uri, "command", null, args);
            ret = processHarmonyProviderRetBundle(retBundle, payload);
        } else {
            client = getProviderClient(uri);

            if (client == null) {
                KitLog.warn(TAG, "client is null.");
                displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                return 1;
            }
            args = createRequestBundle(payload);
            OperationReportUtils.getInstance().getProviderExecuteRecord()
                    .setIntentName(payload.getIntentName())
                    .setStartTime(System.currentTimeMillis())
                    .setTargetDevice(getProviderTargetDevice(payload));
            try {
                // An illegal argument or remote failure shows the failure text and leaves ret at
                // 1; the client is closed in every case.
                retBundle = client.call("command", null, args);
                ret = processProviderRetBundle(retBundle, payload);
            } catch (IllegalArgumentException | RemoteException e) {
                KitLog.error(TAG, "processProvider fail");
                displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
            } finally {
                client.close();
            }
        }
        // End time and report are written after both call paths, including a failed client call.
        OperationReportUtils.getInstance().getProviderExecuteRecord().setEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().reportProviderExecuteRecord();
        return ret;
    }

    @Override
    public void stop() {
        super.stop();
        KitLog.info(TAG, "[stop]");
        unBindService(isHarmonyOs);
    }

    // 此handler只能用来处理消息事件。
    public class MessengerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Once isStopped is set, every message is dropped, including the 274 clear.
            if (isStopped) {
                KitLog.info(TAG, "handleMessage action isStopped");
                return;
            }
            KitLog.info(TAG, "received msg what:" + msg.what);
            // 10000与272为应用回复，273为超时，274为解绑
            switch (msg.what) {
                case 10000:
                case 272:
                    KitLog.info(TAG, "get messenger reply");
                    Bundle bundle = msg.getData();
                    handleReplyBundle(bundle);
                    break;
                // On timeout, clear() runs first, then a continue-if-match messenger reports a
                // false result, and then the failure text is shown and spoken.
                case 273:
                    KitLog.info(TAG, "get messenger time out");
                    CommandActionGroup.this.clear();
                    dteMatchClear();
                    displayAndSpeakRobotContent(IAssistantConfig.getInstance().getString(R.string.can_not_execute_text));
                    break;
                case 274:
                    CommandActionGroup.this.clear();
                    break;
                default:
                    KitLog.warn(TAG, "unknown msg what:" + msg.what);
            }
        }

        /**
         * Handles a reply in priority order: null bundle, a messenger that needs no reply, a
         * serviceReply JSON string, an intelligent card type, and finally a bare retCode. Each
         * early exit clears and reports a true result, and every handled reply schedules clear()
         * through message 274.
         */
        private void handleReplyBundle(Bundle bundle) {
            if (bundle == null) {
                KitLog.error(TAG, "bundle is null");
                CommandActionGroup.this.clear();
                CommandActionGroup.this.onDestroy();
                return;
            }
            // The pending timeout message 273 is removed before clearing, so it cannot fire after
            // the ignored reply.
            if (CommandActionGroup.this.messengerInfo != null && !CommandActionGroup.this.messengerInfo.isNeedReplay()) {
                KitLog.info(TAG, "ignore reply");
                CommandActionGroup.this.mMessengerHandler.removeMessages(273);
                CommandActionGroup.this.clear();
                onDestroy();
                return;
            }
            String replyString = bundle.getString("serviceReply");
            if (!TextUtils.isEmpty(replyString)) {
                processReplyResult(replyString);
            } else if (IntelligentUtil.isIntelligentIntent(bundle.getString(CARD_TYPE))) {
                submitActionQuery(bundle);
            } else {
                String retCode = bundle.getString("retCode");
                if (TextUtils.isEmpty(retCode)) {
                    KitLog.error(TAG, "error, replyString is empty");
                    CommandActionGroup.this.clear();
                    CommandActionGroup.this.onDestroy();
                    return;
                }
                CommandActionGroup.this.processMessengerRetBundle(bundle);
            }
            // Reached only after a reply was handled; clear() then runs 500 ms later through
            // message 274 instead of at once.
            delayClear(FIVE_HUNDRED_MILLISECOND);
        }
    }
}
