/*
 * Turns a request event name into a cloud endpoint URL, a set of HTTP headers and a tag string
 * that HttpReqSender hands to the request manager. Each instance holds two pieces of mutable
 * state. connectAddress prefixes every URL, and accessToken is the fallback bearer token.
 * netLatency is a static value shared by all instances. getEventsUrl resolves a URL through two
 * switches: the common events first, then getEventsUrlInner for the rest. getRequestHeaders runs a
 * fixed sequence of add helpers over one HashMap, and each helper writes its own distinct keys.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hms.network.base.common.MediaType;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * http config
 */
public class HttpConfig {
    /**
     * boundary
     */
    public static final String BOUNDARY = "hivoice-boundary";
    /**
     * Tag values given to HttpReqManager.execute or executeSerial, and usable later with
     * cancelRequest. getEventsTag and getLoginTag choose among them from the event name.
     */
    public static final String HTTP_CONTACT_UPDATE_TAG = "contactUpdateTag";
    public static final String HTTP_GET_TAG = "downchannel";
    public static final String HTTP_LOGIN_EVENT_TAG = "generateToken";
    public static final String HTTP_ACCESS_TOKEN_EVENT_TAG = "accessTokenEventTag";
    public static final String HTTP_TEXT_EVENT_TAG = "startTextRecognize";
    public static final String HTTP_VOICE_EVENT_TAG = "updateVoiceEventTag";
    public static final String HTTP_VOICE_CONTEXT_TAG = "updateVoiceContextTag";
    public static final String HTTP_WAKEUP_WORDS_TAG = "wakeupWords";
    public static final String HTTP_POST_OPERATION_TAG = "operationRecordMessageTag";
    /**
     * audio
     */
    public static final String HTTP_AUDIO_EVENT_TAG = "startVoiceRecognize";
    public static final String HTTP_PREPARE_TAG = "prepare";
    /**
     * HEART_URI serves both PrepareHttpsConnect and SystemNetworkCheck, while PING_URI is chosen
     * only for SystemNetworkPing in buildHeartbeatUrl.
     */
    public static final String HEART_URI = "/hivoice/v3/hi";
    public static final String PING_URI = "/hivoice/v3/ping";
    public static final int MAX_IDLE_CONNECTIONS = 5;
    private static final String EVENTS_URI = "/hivoice/v3/events";
    private static final String AUTH_URI = "/auth/v3/generateToken";
    private static final String TEXT_URI = "/hivoice/v3/text";
    private static final String VOICE_URI = "/hivoice/v3/voice/fullduplex";
    private static final String WAKEUP_WORDS_URI = "/hivoice/v3/wakeup";
    private static final String IDS_URI = "/hiai/v3/ids";
    private static final String POST_OPERATION_URI = "/hivoice/v3/operation";
    private static final String WSS_VOICE_URL = "/hivoice/v4/voice/ws";
    private static final String TAG = "HttpConfig";
    /**
     * Static, so one value is shared by every HttpConfig instance; this class only stores and
     * returns it.
     */
    private static int netLatency;
    /**
     * Defaults to empty, so before setConnectAddress is called each URL is just its path, e.g.
     * "/hivoice/v3/text" for textRecognize.
     */
    private String connectAddress = "";
    /**
     * Used by addToken only when the request bundle carries no "accessToken" of its own.
     */
    private String accessToken = "";

    /**
     * get events url
     *
     * @param requestEvent event
     * @return events url
     */
    public String getEventsUrl(String requestEvent) {
        // Passes a null bundle, which only matters for the heartbeat events: they then get a URL
        // without the id and dataType query.
        return getEventsUrl(requestEvent, null);
    }

    /**
     * get events url
     *
     * @param requestEvent event
     * @param bundle       event params
     * @return events url
     */
    public String getEventsUrl(String requestEvent, Bundle bundle) {
        // A null event returns the bare connect address, and skips the debug log at the end.
        String outline = getConnectAddress();
        if (requestEvent == null) {
            return outline;
        }
        // The five token events routed to AUTH_URI here are the same five that addToken leaves
        // without a token header. Events not matched here fall to getEventsUrlInner.
        switch (requestEvent) {
            case "generateToken":
            case "updateAccessToken":
            case "eventAccessToken":
                // fall through
            case "updateToken":
                // fall through
            case "switchRealMachine":
                outline = getConnectAddress() + AUTH_URI;
                break;
            // updateEvent shares EVENTS_URI with DeleteUserExperienceVoice and
            // CancelPrivacyAgreement further down.
            case "updateEvent":
                outline = getConnectAddress() + EVENTS_URI;
                break;
            case "updateVoiceContext":
                // fall through
            case "HISKILL":
                // fall through
            case "resendNlu":
                // fall through
            case "textRecognize":
                outline = getConnectAddress() + TEXT_URI;
                break;
            case "speechRecognize":
                outline = getConnectAddress() + VOICE_URI;
                break;
            case "wakeupWords":
                outline = getConnectAddress() + WAKEUP_WORDS_URI;
                break;
            case "postOperationMessage":
                // fall through
            case "personalDataManager":
                // fall through
            case "cancelPrivacyAgreementByDevUid":
                outline = getConnectAddress() + POST_OPERATION_URI;
                break;
            case "DeleteUserExperienceVoice":
                // fall through
            case "CancelPrivacyAgreement":
                outline = getConnectAddress() + EVENTS_URI;
                break;
            case "fullDuplexRecognize":
                // fall through
            case "startRecognizeForOemLong":
                outline = makeWssRequestUrl();
                break;
            default:
                outline = getEventsUrlInner(requestEvent, bundle);
        }
        KitLog.debug(TAG, "url: {}", outline);
        return outline;
    }

    private String buildHeartbeatUrl(String requestEvent, Bundle bundle) {
        String url = TextUtils.equals(requestEvent, "SystemNetworkPing") ? PING_URI : HEART_URI;
        if (bundle != null) {
            short id = bundle.getShort("id", (short) 0);
            String dataType = bundle.getString("dataType", "Long");
            url = getConnectAddress() + url + "?id=" + id + "&dataType=" + dataType;
        } else {
            url = getConnectAddress() + url;
        }
        KitLog.debug(TAG, "heartbeat url: " + url);
        return url;
    }

    /**
     * Second switch for events the first one did not match. An unknown event is only logged, and
     * the bare connect address with no path is returned.
     */
    private String getEventsUrlInner(String requestEvent, Bundle bundle) {
        String outline = getConnectAddress();
        switch (requestEvent) {
            case "PrepareHttpsConnect":
                outline = getConnectAddress() + HEART_URI;
                break;
            case "SystemNetworkCheck":
                // fall through
            case "SystemNetworkPing":
                outline = buildHeartbeatUrl(requestEvent, bundle);
                break;
            case "contactUpdate":
                // fall through
            case "contactDelete":
                // fall through
            case "userDataUpdate":
                // fall through
            case "userDataDelete":
                outline = getConnectAddress() + IDS_URI;
                break;
            default:
                KitLog.warn(TAG, "unknown request event:" + requestEvent);
        }
        return outline;
    }

    private String makeWssRequestUrl() {
        return Optional.ofNullable(connectAddress)
                .map(it -> "wss://" + it.replace("https://", "") + WSS_VOICE_URL)
                .orElse("");
    }

    /**
     * get http headers
     *
     * @param requestEvent request event
     * @param messageId    messageId
     * @param bundle       request params
     * @return request headers
     */
    public Map<String, String> getRequestHeaders(String requestEvent, String messageId, Bundle bundle) {
        // Every helper writes different keys, so none overwrites another. Headers that depend on
        // absent data are simply left out, not set to empty.
        HashMap<String, String> headers = new HashMap<>();
        addPostOperationInfo(requestEvent, bundle, headers);
        addDeviceInfo(headers);
        addRequestType(bundle, headers);
        addBusinessType(headers);
        addToken(requestEvent, bundle, headers);
        addHuaweiAtAndHwUid(requestEvent, bundle, headers);
        addSessionInfo(messageId, bundle, headers);
        addHttpExtraInfo(headers);
        addAppInfo(headers);
        addUserDataSetting(bundle, headers);
        KitLog.debug(TAG, "headers: {}", headers.keySet().toString());
        return headers;
    }

    /**
     * Both flags default to "false" when their bundle keys are missing. With a null bundle neither
     * header is written.
     */
    private void addUserDataSetting(Bundle bundle, Map<String, String> headers) {
        if (bundle == null || headers == null) {
            KitLog.warn(TAG, "addUserDataSetting param is null");
            return;
        }
        headers.put("x-recommend-flag", String.valueOf(bundle.getBoolean("userCharacteristicsRecommend", false)));
        headers.put("x-ad-recommend-flag", String.valueOf(bundle.getBoolean("advertisementSwitch", false)));
    }

    private void addPostOperationInfo(String requestEvent, Bundle bundle, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addPostOperationInfo headers is null");
            return;
        }
        // Routing headers come from the bundle in three cases: a postOperationMessage event, or a
        // bundle messageName of commandHandle or cancelPrivacyAgreementByDevUid. Otherwise
        // messageName is the event itself and sender is "APP".
        if ("postOperationMessage".equals(requestEvent)
                || TextUtils.equals(BaseUtils.getStringFromBundle(bundle, "messageName"), "commandHandle")
                || TextUtils.equals(BaseUtils.getStringFromBundle(bundle, "messageName"), "cancelPrivacyAgreementByDevUid")) {
            headers.put("messageName", BaseUtils.getStringFromBundle(bundle, "messageName"));
            headers.put("sender", BaseUtils.getStringFromBundle(bundle, "sender"));
            headers.put("receiver", BaseUtils.getStringFromBundle(bundle, "receiver"));
        } else {
            headers.put("messageName", requestEvent);
            headers.put("sender", "APP");
            // getReceiver returns null for unknown events. That null, like a null event, leaves
            // out the receiver header instead of sending an empty value.
            String receiver = requestEvent == null ? "" : getReceiver(requestEvent);
            if (!TextUtils.isEmpty(receiver)) {
                headers.put("receiver", receiver);
            }
        }
    }

    private void addDeviceInfo(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addDeviceInfo headers is null");
            return;
        }
        // deviceId falls back to "" and deviceCategory falls back to "phone". deviceModel is
        // written as returned, with no fallback.
        headers.put("deviceId",
                Optional.ofNullable(DeviceUtil.getCompatUdid()).orElse(""));
        headers.put("deviceCategory",
                Optional.ofNullable(DeviceUtil.getDeviceName()).orElse("phone"));
        headers.put("deviceModel", DeviceUtil.getDeviceModel());
    }

    private void addRequestType(Bundle bundle, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addRequestType headers is null");
            return;
        }
        // A requestType in the bundle wins over the one stored in VoiceKitSdkContext. The header
        // is left out only when both are empty.
        String requestType = BaseUtils.getStringFromBundle(bundle, "requestType");
        if (TextUtils.isEmpty(requestType)) {
            VoiceKitSdkContext network = VoiceKitSdkContext.getInstance();
            requestType = network.get("requestType", String.class)
                .orElse("");
        }
        if (!TextUtils.isEmpty(requestType)) {
            headers.put("requestType", requestType);
        }
    }

    private void addBusinessType(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addBusinessType headers is null");
            return;
        }
        // Taken from the recognize context, not from the bundle. It is left out when absent or
        // empty.
        String businessType = VoiceKitSdkContext.getInstance()
            .getRecognizeContext("businessType", String.class)
            .orElse("");
        if (!TextUtils.isEmpty(businessType)) {
            headers.put("businessType", businessType);
        }
    }

    private void addToken(String requestEvent, Bundle bundle, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addToken headers is null");
            return;
        }
        // The token-acquiring events (generateToken, eventAccessToken, updateAccessToken,
        // updateToken, switchRealMachine) send no token header.
        if (isAuthEvent(requestEvent) || isUpdateTokenEvent(requestEvent)
                || "switchRealMachine".equals(requestEvent)) {
            return;
        }
        // The per-request token in the bundle takes priority over the token stored on this
        // instance.
        String accessToken = BaseUtils.getStringFromBundle(bundle, "accessToken");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = this.getAccessToken();
        }
        // An empty token is only logged. The header is still written as "Bearer " followed by the
        // empty string.
        if (TextUtils.isEmpty(accessToken)) {
            KitLog.error(TAG, "token is empty");
        }
        headers.put("token", "Bearer " + accessToken);
    }

    private void addHuaweiAtAndHwUid(String requestEvent,
                                     Bundle bundle,
                                     Map<String, String> headers) {
        String messageName = BaseUtils.getStringFromBundle(bundle, "messageName");
        // The method continues only for a cancelPrivacyAgreementByDevUid event, or for a
        // postOperationMessage event whose bundle messageName is uploadUserEvents. This check runs
        // before the null-headers check.
        if (!TextUtils.equals(requestEvent, "cancelPrivacyAgreementByDevUid")
                && (!TextUtils.equals(requestEvent, "postOperationMessage")
                || !TextUtils.equals(messageName, "uploadUserEvents"))) {
            return;
        }
        if (headers == null) {
            KitLog.warn(TAG, "addHuaweiAtAndHwUid headers is null");
            return;
        }
        String huaweiAT = BaseUtils.getStringFromBundle(bundle, "huaweiAT");
        String hwUid = BaseUtils.getStringFromBundle(bundle, "hwUid");
        // Both values must be non-empty. If either is missing, neither header is added.
        if (!TextUtils.isEmpty(huaweiAT) && !TextUtils.isEmpty(hwUid)) {
            headers.put("huaweiAT", huaweiAT);
            headers.put("hwUid", hwUid);
        }
    }

    private void addSessionInfo(String messageId, Bundle bundle, Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addSessionInfo headers is null");
            return;
        }
        // sessionId and interactionId come from the bundle, while messageId comes from the
        // caller's argument.
        headers.put("sessionId", BaseUtils.getStringFromBundle(bundle, "sessionId"));
        headers.put("interactionId", BaseUtils.getStringFromBundle(bundle, "interactionId"));
        headers.put("messageId", messageId);
    }

    private void addHttpExtraInfo(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addExtraInfo headers is null");
            return;
        }
        // The multipart content type with BOUNDARY is set for every event, whatever body the
        // request carries.
        headers.put("locate", CountryUtil.getDeviceLocate());
        headers.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
    }

    private void addAppInfo(Map<String, String> headers) {
        if (headers == null) {
            KitLog.warn(TAG, "addAppInfo headers is null");
            return;
        }
        // Requires IAssistantConfig to hold an app context. If getAppContext returns null,
        // getPackageName throws.
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        headers.put("appName", appContext.getPackageName());
        headers.put("appVersion", PackageUtil.getAppVersionByCache(appContext));
    }

    /**
     * Maps an event to the service named in the receiver header. Unknown events, SystemNetworkPing
     * among them, log a warning and return null. Several events share a receiver: the network
     * check and every token event map to "AS".
     */
    private String getReceiver(String requestEvent) {
        String receiver = null;
        switch (requestEvent) {
            case "speechRecognize":
                // fall through
            case "fullDuplexRecognize":
                receiver = "ASR";
                break;
            case "startRecognizeForOemLong":
                receiver = "ASR-OEM-LONG";
                break;
            case "updateEvent":
                // fall through
            case "textRecognize":
                // fall through
            case "resendNlu":
                // fall through
            case "updateVoiceContext":
                receiver = "DM";
                break;
            case "DeleteUserExperienceVoice":
                // fall through
            case "CancelPrivacyAgreement":
                receiver = "APA";
                break;
            case "SystemNetworkCheck":
                receiver = "AS";
                break;
            case "PrepareHttpsConnect":
                // fall through
            case "eventAccessToken":
                // fall through
            case "updateAccessToken":
                // fall through
            case "updateToken":
                // fall through
            case "switchRealMachine":
                // fall through
            case "generateToken":
                receiver = "AS";
                break;
            case "contactUpdate":
                // fall through
            case "contactDelete":
                // fall through
            case "userDataUpdate":
                // fall through
            case "userDataDelete":
                receiver = "IDS";
                break;
            case "HISKILL":
                receiver = "HISKILL";
                break;
            case "wakeupWords":
                receiver = "accessService";
                break;
            case "personalDataManager":
                receiver = "DataManager";
                break;
            default:
                KitLog.warn(TAG, "unknown request event:" + requestEvent);
                break;
        }
        return receiver;
    }

    /**
     * Not read anywhere in this class; it only exposes the static value set through setNetLatency.
     */
    public static int getNetLatency() {
        return netLatency;
    }

    public static void setNetLatency(int netLatency) {
        HttpConfig.netLatency = netLatency;
    }

    /**
     * Prefix for every URL that getEventsUrl builds, and the host source for the wss URL.
     */
    public String getConnectAddress() {
        return this.connectAddress;
    }

    /**
     * Changes the URLs of every later getEventsUrl call on this instance, including the wss URL.
     */
    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    /**
     * Fallback token that addToken reads when the bundle has none.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Together with isAuthEvent and the switchRealMachine check, these events make up the set that
     * addToken skips.
     */
    private boolean isUpdateTokenEvent(String requestEvent) {
        return "updateAccessToken".equals(requestEvent)
                || "updateToken".equals(requestEvent);
    }

    private boolean isAuthEvent(String requestEvent) {
        return "generateToken".equals(requestEvent)
                || "eventAccessToken".equals(requestEvent);
    }

    /**
     * Null and unlisted events fall back to the text tag. For example, "textRecognize" and
     * "HISKILL" both map to "startTextRecognize".
     */
    public static String getEventsTag(String requestEvent) {
        if (requestEvent == null) {
            return HTTP_TEXT_EVENT_TAG;
        }
        switch (requestEvent) {
            case "updateEvent":
                return HTTP_VOICE_EVENT_TAG;
            case "speechRecognize":
                return HTTP_AUDIO_EVENT_TAG;
            case "postOperationMessage":
                return HTTP_POST_OPERATION_TAG;
            case "contactUpdate":
                return HTTP_CONTACT_UPDATE_TAG;
            case "updateVoiceContext":
                return HTTP_VOICE_CONTEXT_TAG;
            default:
                return HTTP_TEXT_EVENT_TAG;
        }
    }

    /**
     * Only eventAccessToken gets its own tag. Every other event, and null, gets the generateToken
     * tag.
     */
    public static String getLoginTag(String requestEvent) {
        if (requestEvent == null) {
            return HTTP_LOGIN_EVENT_TAG;
        }
        switch (requestEvent) {
            case "eventAccessToken":
                return HTTP_ACCESS_TOKEN_EVENT_TAG;
            default:
                return HTTP_LOGIN_EVENT_TAG;
        }
    }

    /**
     * media types
     */
    public static class MediaTypes {

        /**
         * json type
         */
        public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

        /**
         * stream
         */
        public static final MediaType octetStreamMediaType = MediaType.parse("application/octet-stream");
    }
}
