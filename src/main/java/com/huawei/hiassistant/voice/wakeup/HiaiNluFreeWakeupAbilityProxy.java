/*
 * Forwards recognized text to an on-device NLU service and passes back responses that carry
 * intentions to a wakeup listener. initNluEngine must run first: it creates and connects the
 * PermanentNlu instance that analyzeAssistant needs, then marks the engine ready. destroy clears
 * that flag and releases the service. analyzeAssistant wraps the text in a JSON request built by
 * buildNluParams, sends it through the service, and calls wakeupListener.onNluResult only when the
 * response parses to a body that holds an intentions array. Sub-text analysis, user-data import
 * and feature checks do nothing or return empty values.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.nlu.service.PermanentNlu;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.hiaiplugin.nlu.HiaiNluAbilityInterface;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.HiaiNluModalParamsHelper;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NLU Proxy for open hiai service to return related wake-up word info.
 */
public class HiaiNluFreeWakeupAbilityProxy implements HiaiNluAbilityInterface {
    private static final String TAG = "HiaiNluFreeWakeUpAbilityProxy";

    /**
     * Receives both the init notice and NLU results; it is set only in the constructor and used
     * without a null check.
     */
    private FreeWakeupProxy.WakeupListener wakeupListener;

    /**
     * Null until initNluEngine runs; while it is null, analyzeAssistant and destroy log and return
     * early.
     */
    private PermanentNlu nlu;

    private volatile boolean running = false;

    /**
     * Volatile so a thread polling isInitEngineFinished sees the value written by initNluEngine or
     * destroy on another thread.
     */
    private volatile boolean engineInitialized = false;

    /**
     * Constructor
     *
     * @param wakeupListener wake result listener.
     */
    public HiaiNluFreeWakeupAbilityProxy(FreeWakeupProxy.WakeupListener wakeupListener) {
        this.wakeupListener = wakeupListener;
    }

    @Override
    public void importUserData(String input) {
        // Not supported, does nothing.
    }

    @Override
    public void analyzeAssistant(String param) {
        KitLog.info(TAG, "analyzeAssistant start");
        // Guards against calls before initNluEngine; in that case no request is sent and the
        // listener is not called.
        if (nlu == null) {
            KitLog.error(TAG, "PermanentNlu is null");
            return;
        }

        if (TextUtils.isEmpty(param)) {
            KitLog.info(TAG, "analyzeAssistant param is empty");
        } else {
            KitLog.info(TAG, "analyzeAssistant param.length" + param.length());
        }
        KitLog.debug(TAG, "analyzeAssistant param={}", param);
        // The text goes into the body's text field and the NLU-result field is left empty, so the
        // service works from the text alone.
        String requestParams = buildNluParams(param, "");
        // The service receives the output of attachClientContext applied to the serialized JSON,
        // not the raw request string.
        String response = nlu.analyzeAssistant(HiaiNluModalParamsHelper.attachClientContext(requestParams));
        OperationReportUtils.getInstance().reportDataUpstream("1", "text");
        KitLog.debug(TAG, "analyzeAssistant result={}", response);
        // A response that is null, unparsable or lacks body.intentions is dropped with only a log
        // line.
        if (hasIntentions(response)) {
            KitLog.debug(TAG, "nlu analyzeAssistant last result={}", response);
            wakeupListener.onNluResult(response);
        }
    }

    @Override
    public String analyzeSubText(String param) {
        return "";
    }

    @Override
    public void initNluEngine() {
        KitLog.info(TAG, "initEngine");
        Context context = IAssistantConfig.getInstance().getAppContext();
        nlu = PermanentNlu.createNLuService(context);
        nlu.connectService();
        // The flag is set as soon as connectService returns and before onInit, so
        // isInitEngineFinished already reports true inside the listener callback.
        engineInitialized = true;
        wakeupListener.onInit(1);
    }

    @Override
    public void destroy() {
        KitLog.info(TAG, "destroy");
        // Cleared before the null check, so the engine reports unfinished even when no service was
        // ever created.
        engineInitialized = false;
        if (nlu == null) {
            KitLog.error(TAG, "PermanentNlu is null");
            return;
        }
        nlu.destroy();
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineInitialized;
    }

    @Override
    public Optional<Bundle> checkFeatures(Bundle feature) {
        return Optional.empty();
    }

    /**
     * Returns true when the response is JSON whose body object holds an intentions array, even an
     * empty one. A missing body or intentions key makes org.json throw JSONException, which is
     * logged and yields false.
     */
    private boolean hasIntentions(String nluResult) {
        if (nluResult == null) {
            KitLog.debug(TAG, "result is null");
            return false;
        }
        try {
            JSONObject body = new JSONObject(nluResult).getJSONObject("body");
            JSONArray intentionArray = body.getJSONArray("intentions");
            if (intentionArray != null) {
                return true;
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "handle nlu result error");
        }
        return false;
    }

    /**
     * Builds the request from a fresh session addressed to NLU with this app's package as sender,
     * plus device info, user info and request metadata. The message id and request id are two
     * separate fresh UUIDs, so each call yields a distinct request.
     */
    private String buildNluParams(String bodyAsrResult, String bodyNluResult) {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        String packageName = appContext.getPackageName();
        Session session = CommonDataUtil.createSession();
        session.setMessageName("startRecognize")
                .setReceiver("NLU")
                .setSender(packageName);
        NluRecognizeParam param = new NluRecognizeParam();
        param.setSession(session);
        NluRecognizeParam.NluRecognizeBody body = new NluRecognizeParam.NluRecognizeBody();
        NluRecognizeParam.DeviceInfo deviceInfo = new NluRecognizeParam.DeviceInfo();
        NluRecognizeParam.UserInfo userInfo = new NluRecognizeParam.UserInfo();

        VoiceKitSdkContext voiceKitSdkContext = VoiceKitSdkContext.getInstance();
        // Falls back to an empty uid when the SDK context holds no third-party device id.
        String deviceId = voiceKitSdkContext.get("deviceId3rd", String.class).orElse("");
        deviceInfo.setSysVersion(PackageUtil.getAppVersionByCache(appContext))
                .setDevF(DeviceUtil.getDevF(appContext))
                .setDeviceType(DeviceUtil.getDeviceName())
                .setDeviceBrand(DeviceUtil.getDeviceBrand());

        userInfo.setHomeCountry(CountryUtil.getDeviceLocate())
                .setUid(deviceId)
                .setPackageName(packageName)
                .setOwnerId("")
                .setRoamingCountry(CountryUtil.getRoamingCountryCode());

        // The language code is fixed to zh whatever the device locale. The timestamp is local wall
        // time from formatTimestamp, and the time zone is sent alongside it.
        body.setDeviceInfo(deviceInfo)
                .setUserInfo(userInfo)
                .setText(bodyAsrResult)
                .setTimestamp(formatTimestamp())
                .setTimeZone(CountryUtil.getTimeZone())
                .setLanguageCode("zh")
                .setMessageId(UuidUtils.getUuid())
                .setRequestId(UuidUtils.getUuid())
                .setRequestType("NLU")
                .setNluResult(bodyNluResult);
        param.setBody(body);

        String nluParams = new Gson().toJson(param);
        KitLog.debug(TAG, "nlu params is : {}", nluParams);
        return nluParams;
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe. The
     * result has second precision, is 19 characters long and carries no zone offset.
     */
    private static String formatTimestamp() {
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(timestamp));
    }
}
