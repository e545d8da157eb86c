/*
 * Assembles an NLU request for a piece of text. The request holds a session derived from the
 * previous one and a body with device info, user info, visible scene params, a timestamp and time
 * zone, a fresh request id, and the latest cached ids data. The builder has no fields, so each
 * call reads the current device, country and SDK state.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local;

import android.content.Context;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluRecognizeParam;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hiassistant.voice.intentionunderstand.VoiceIntentionUnderstandImpl;

public class NluRequestBuilder {

    public NluRecognizeParam buildNluRecognizeParam(Session previousSession, String text) {
        // The body below reuses this session's message id, so the session and body share the same
        // message id.
        Session session = CommonDataUtil.buildSession(previousSession);
        NluRecognizeParam nluRecognizeParam = new NluRecognizeParam();
        nluRecognizeParam.setSession(session);
        nluRecognizeParam.setBody(buildNluBody(text, session));
        return nluRecognizeParam;
    }

    private NluRecognizeParam.NluRecognizeBody buildNluBody(String text, Session session) {
        // This dialog request param is built only to derive the visible scene params.
        DialogRequestParam dialogRequestParam = CommonDataUtil.buildDialogRequestParam(session);
        NluRecognizeParam.NluRecognizeBody body = new NluRecognizeParam.NluRecognizeBody();
        // The language is fixed to "zh" and the request type to "VAD". The request id is a new
        // UUID on every call, so two builds for the same text differ. In full-duplex mode,
        // updateNluRequest may later replace the idsContext taken here.
        return body.setDeviceInfo(buildDeviceInfo())
                .setUserInfo(buildUserInfo())
                .setText(text)
                .setSceneParams(CommonDataUtil.buildVisibleSceneParams(dialogRequestParam))
                .setTimestamp(VoiceIntentionUnderstandImpl.getFormattedDate())
                .setTimeZone(CountryUtil.getTimeZone())
                .setLanguageCode("zh")
                .setMessageId(session.getMessageId())
                .setRequestId(UuidUtils.getUuid())
                .setRequestType("VAD")
                .setIdsContext(VoiceBusinessFlowCache.getInstance().getLatestIdsData());
    }

    private NluRecognizeParam.DeviceInfo buildDeviceInfo() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        NluRecognizeParam.DeviceInfo info = new NluRecognizeParam.DeviceInfo();
        // The system version field is filled from the host app's cached version, read through the
        // application context.
        info.setSysVersion(PackageUtil.getAppVersionByCache(context))
                .setDevF(DeviceUtil.getDevF(context))
                .setDeviceType(DeviceUtil.getDeviceName())
                .setDeviceBrand(DeviceUtil.getDeviceBrand());
        return info;
    }

    private NluRecognizeParam.UserInfo buildUserInfo() {
        String pkgName = IAssistantConfig.getInstance().getAppContext().getPackageName();
        NluRecognizeParam.UserInfo info = new NluRecognizeParam.UserInfo();
        // A missing deviceId3rd leaves the uid empty, and the owner id is always set to an empty
        // string.
        String deviceId3rd = VoiceKitSdkContext.getInstance()
                .get("deviceId3rd", String.class).orElse("");
        info.setHomeCountry(CountryUtil.getDeviceLocate())
                .setUid(deviceId3rd)
                .setPackageName(pkgName)
                .setOwnerId("")
                .setRoamingCountry(CountryUtil.getRoamingCountryCode());
        return info;
    }
}
