/*
 * Collects the settings for a cloud speech-recognition request and turns them into the HTTP header
 * map and the JSON request body. Values arrive from an InitParam through fillByInitParam and from
 * the start Intent through fillByStartParam. generateHeaders and generateVoiceParam then read
 * those fields. engineType selects the flow: 1 is long audio, which becomes translation when the
 * source and destination languages are both set and differ, and any other value is short
 * recognition. The body is a Metadata tree with one Session, an ordered list of Context entries
 * and an ordered list of Event entries, serialized through GsonUtil's Gson. Each Context and Event
 * pairs a Header with a Payload. sessionId is shared by the headers and the body.
 */
package com.huawei.hiai.asr.cloud;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.authentication.util.GsonUtil;
import com.huawei.hiai.asr.bean.InitParam;
import com.huawei.hiai.asr.helper.FeatureFlags;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A model class which wraps all asr settings together.
 */
public class AsrRecognizeParam {
    private static final String TAG = "AsrRecognizeParam";

    private static final String HEADER_NAMESPACE_SYSTEM = "System";

    private static final String HEADER_MESSAGE_NAME_PARAM = "messageName";

    private static final String HEADER_RECEIVER_PARAM = "receiver";

    private static final String HEADER_DEVICE_PARAM = "Device";

    /**
     * Default value for the brand, manufacturer and model fields of DeviceInfoPayload.
     */
    private static final String DEVICE_VENDER_INFO = "HUAWEI";

    /**
     * Name of the System header on the language event, which the Metadata constructor always adds
     * as the first event.
     */
    private static final String LANGUAGE_HEAD_NAME = "Language";

    private String token;

    /**
     * Value of the "vad_end_wait_ms" extra, kept as an int and sent as the string vadendtimems in
     * the ASRSettingsParameter context. It stays 0 when never set.
     */
    private int eos;

    private String language;

    /**
     * Defaults to true, and only an explicit "number_normalized" extra changes it.
     * RecognizePayload sends it as the string "true" or "false".
     */
    private boolean isNuNum = true;

    /**
     * A random UUID is created per instance and replaced only by setSessionId or
     * generateNewSessionId. The same value goes into the "sessionId" header and into the body's
     * session, so the two match when they are built between regenerations.
     */
    private String sessionId = UUID.randomUUID().toString();

    /**
     * Raw JSON text from the "asrOption" extra. It is parsed into a JsonObject only when the body
     * is built, by fillAsrOption.
     */
    private String asrOption;

    private String textDisplay;

    private String languageMode;

    private String speechAccent;

    private String appLabel;

    private String appVersion;

    private String appPackageName;

    private String deviceCategory;

    private String huaWeiIdAccessToken;

    private String taskId;

    private String huaWeiUid;

    private String deviceId;

    private String appId;

    private boolean isExperience;

    /**
     * 1 selects the long-audio branches in generateHeaders, addContexts, parseLanguageInfo and the
     * payloads' asrType. Any other value is treated as short audio.
     */
    private int engineType;

    /**
     * In generateHeaders the value "inputmethod_short_v1" forces the IME message name and receiver
     * for short audio.
     */
    private String businessType;

    /**
     * Set only by parseLanguageInfo for long audio. An empty value turns translation off and makes
     * the recognize payload fall back to "zh_CN".
     */
    private String sourceLanguage;

    /**
     * Together with sourceLanguage, decides whether a long-audio request goes to translation: both
     * must be non-empty and different.
     */
    private String destLanguage;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public String getLanguageMode() {
        return this.languageMode;
    }

    public void setLanguageMode(String languageMode) {
        this.languageMode = languageMode;
    }

    public String getAsrOption() {
        return asrOption;
    }

    public void setAsrOption(String asrOption) {
        this.asrOption = asrOption;
    }

    public int getEos() {
        return this.eos;
    }

    public void setEos(int eos) {
        this.eos = eos;
    }

    public String getTextDisplay() {
        return this.textDisplay;
    }

    public void setTextDisplay(String textDisplay) {
        this.textDisplay = textDisplay;
    }

    public boolean isNuNum() {
        return this.isNuNum;
    }

    public void setNuNum(boolean nuNum) {
        this.isNuNum = nuNum;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSpeechAccent() {
        return this.speechAccent;
    }

    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isExperience() {
        return this.isExperience;
    }

    public void setExperience(boolean experience) {
        this.isExperience = experience;
    }

    public String getSourceLanguage() {
        return this.sourceLanguage;
    }

    /**
     * set the sourceLanguage.
     *
     * @param sourceLanguage current source lang
     */
    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    /**
     * set the destLanguage.
     *
     * @param destLanguage current select des lang
     */
    public void setDestLanguage(String destLanguage) {
        this.destLanguage = destLanguage;
    }

    /**
     * get the destLanguage.
     *
     * @return the destLanguage
     */
    public String getDestLanguage() {
        return this.destLanguage;
    }

    /**
     * get the engineType, 1 means long audio.
     *
     * @return the engineType
     */
    public int getEngineType() {
        return this.engineType;
    }

    /**
     * set the engineType, 1 means long audio.
     *
     * @param engineType the engineType
     */
    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getHuaWeiIdAccessToken() {
        return huaWeiIdAccessToken;
    }

    public void setHuaWeiIdAccessToken(String huaWeiIdAccessToken) {
        this.huaWeiIdAccessToken = huaWeiIdAccessToken;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getHuaWeiUid() {
        return huaWeiUid;
    }

    public void setHuaWeiUid(String huaWeiUid) {
        this.huaWeiUid = huaWeiUid;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    /**
     * generate asr Headers
     *
     * @return Map<String, String>
     */
    public Map<String, String> generateHeaders() {
        // Picks messageName and receiver by engineType and business type, then adds fixed and
        // per-instance values. Three examples: engineType 1 with source "zh_CN" and dest "en_US"
        // gives TRANSLATE_MESSAGE_NAME and TRANSLATE_RECEIVER; engineType 1 with an empty dest
        // gives the OEM long pair; engineType 0 with businessType "inputmethod_short_v1" gives the
        // IME pair.
        Map<String, String> headers = new HashMap<>(9);
        // isSendRequest2Translation runs here as well, so the header routing and the body contexts
        // built by addContexts follow the same rule.
        if (getEngineType() == 1) {
            if (Metadata.isSendRequest2Translation(this)) {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.TRANSLATE_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.TRANSLATE_RECEIVER);
            } else {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.OEM_LONG_RECOGNIZE_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.OEM_ASR_LONG_RECEIVER);
            }
        } else {
            // When the feature flag is off, every short request takes the IME route whatever its
            // business type.
            if ("inputmethod_short_v1".equals(businessType) || FeatureFlags.isFlagOff()) {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.TYPE_IME_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.TYPE_IME_RECEIVER);
            } else {
                headers.put(HEADER_MESSAGE_NAME_PARAM, Headers.OEM_RECOGNIZE_MESSAGE_NAME);
                headers.put(HEADER_RECEIVER_PARAM, Headers.OEM_ASR_RECEIVER);
            }
        }
        headers.put("sender", Headers.SENDER);
        // Any of the map values below may be null when its field was never filled; the map is a
        // plain HashMap.
        headers.put("deviceId", deviceId);
        // The token is sent as a Bearer value, so it is stored without that prefix.
        headers.put("token", "Bearer " + token);
        headers.put("sessionId", sessionId);
        AsrLog.i(TAG, "sessionId : " + sessionId);
        // INTERACTION_ID is a long constant turned into the string "1".
        headers.put("interactionId", String.valueOf(Headers.INTERACTION_ID));
        headers.put("locate", Headers.LOCATE);
        // Both appName and packageName carry the package name; appLabel is sent only in the body's
        // Application event.
        headers.put("appName", getAppPackageName());
        headers.put("packageName", getAppPackageName());
        headers.put("appVersion", this.appVersion);
        headers.put("deviceCategory", this.deviceCategory);
        return headers;
    }

    /**
     * A missing start Intent is acceptable only for long audio (engineType 1). Every other engine
     * type needs one.
     */
    private boolean isParamsMandatoryInStartIntent() {
        return getEngineType() != 1;
    }

    /**
     * Call this before generating a new request's headers and body, so that both pick up the same
     * new id.
     */
    public void generateNewSessionId() {
        this.sessionId = UUID.randomUUID().toString();
    }

    /**
     * Returns the JSON body built by Metadata.buildRequestBody from the current field values. Its
     * "" result for a null argument cannot occur here.
     */
    public String generateVoiceParam() {
        return Metadata.buildRequestBody(this);
    }

    /**
     * A long-audio request is billed only when both taskId and the access token are non-empty. The
     * uid is not checked here, because parseAndCheckPayInfo already pairs it with taskId.
     */
    private static boolean isPaidLongAudioAsrService(AsrRecognizeParam params) {
        return params == null ? false : !TextUtils.isEmpty(params.getTaskId())
                && !TextUtils.isEmpty(params.getHuaWeiIdAccessToken());
    }

    /**
     * Fetch important information from start intent.
     *
     * @param recognizerIntent intent to start recognizer
     * @return true if all params contained in the intent is valid
     */
    public boolean fillByStartParam(Intent recognizerIntent) {
        // With no Intent nothing is changed, and the result depends only on engineType through
        // isParamsMandatoryInStartIntent.
        if (recognizerIntent == null) {
            return !isParamsMandatoryInStartIntent();
        }
        // Each optional extra overwrites its field only when present, so values from an earlier
        // Intent carry over to later calls.
        if (recognizerIntent.hasExtra("vad_end_wait_ms")) {
            int end = recognizerIntent.getIntExtra("vad_end_wait_ms", 0);
            this.setEos(end);
        }
        // The default true is never used, since the value is applied only when the extra exists.
        boolean nuNum = recognizerIntent.getBooleanExtra("number_normalized", true);
        if (recognizerIntent.hasExtra("number_normalized")) {
            this.setNuNum(nuNum);
        }
        if (recognizerIntent.hasExtra("text_display_mode")) {
            String textDisplay = recognizerIntent.getStringExtra("text_display_mode");
            this.setTextDisplay(textDisplay);
        }
        // update asrOption if new intent has incoming
        if (recognizerIntent.hasExtra("asrOption")) {
            String asrOption = recognizerIntent.getStringExtra("asrOption");
            this.setAsrOption(asrOption);
        }
        if (recognizerIntent.hasExtra("languageMode")) {
            String languageMode = recognizerIntent.getStringExtra("languageMode");
            this.setLanguageMode(languageMode);
        }
        // update huawei account info if new intent has incoming
        if (!parseAndCheckPayInfo(recognizerIntent)) {
            return false;
        }
        parseLanguageInfo(recognizerIntent);
        return true;
    }

    private boolean parseAndCheckPayInfo(Intent recognizerIntent) {
        if (recognizerIntent == null) {
            AsrLog.e(TAG, "parseAndCheckPayInfo " + "recognizerIntent is null");
            return false;
        }
        // getStringExtra returns null for a missing extra, so an Intent without pay extras clears
        // the three account fields rather than keeping old ones.
        String accessToken = recognizerIntent.getStringExtra("huawei_id_accessToken");
        String huaweiUid = recognizerIntent.getStringExtra("huawei_uid");
        String taskId = recognizerIntent.getStringExtra("task_id");
        // The uid and task id must be both empty or both non-empty. For example, uid "" with task
        // "t1" fails here, uid "u1" with task "" fails in the next check, and both empty passes as
        // an unpaid request.
        if (TextUtils.isEmpty(huaweiUid) && !TextUtils.isEmpty(taskId)) {
            AsrLog.e(TAG, "the value must be both empty or non-empty,huaweiId is empty");
            return false;
        }
        if (!TextUtils.isEmpty(huaweiUid) && TextUtils.isEmpty(taskId)) {
            AsrLog.e(TAG, "the value must be both empty or non-empty,token is empty");
            return false;
        }
        // The access token is stored without any check. Its emptiness matters only later, in
        // isPaidLongAudioAsrService.
        this.setHuaWeiUid(huaweiUid);
        this.setHuaWeiIdAccessToken(accessToken);
        this.setTaskId(taskId);
        return true;
    }

    private void parseLanguageInfo(Intent recognizerIntent) {
        // Source and destination languages are read only for long audio. For other engine types
        // the earlier values are left as they were.
        if (this.getEngineType() != 1) {
            AsrLog.i(TAG, "not long audio");
            return;
        }
        // A missing extra becomes "", which rules out translation in isSendRequest2Translation.
        String sourceLanguages = recognizerIntent.hasExtra("source_language") ? recognizerIntent
                .getStringExtra("source_language") : "";
        String destLanguages = recognizerIntent.hasExtra("dest_language") ? recognizerIntent
                .getStringExtra("dest_language") : "";
        AsrLog.i(TAG, "sourceLanguageParam:" + sourceLanguages + ",dstLanguage:" + destLanguages);
        this.setSourceLanguage(sourceLanguages);
        this.setDestLanguage(destLanguages);
    }

    /**
     * Copies the init-time values. A null InitParam changes nothing. Fields not held by InitParam,
     * such as the token, app label and account data, are left untouched, and engineType must be
     * set here before fillByStartParam for that method's long-audio handling to apply.
     */
    public void fillByInitParam(InitParam initParam) {
        if (initParam == null) {
            return;
        }
        this.appId = initParam.getAppId();
        this.deviceId = initParam.getDeviceId();
        this.language = initParam.getLanguage();
        this.isExperience = initParam.isExperiencePlan();
        this.speechAccent = initParam.getSpeechAccent();
        this.engineType = initParam.getEngineType();
        this.businessType = initParam.getBusinessType();
        this.deviceCategory = initParam.getDeviceCategory();
    }

    /**
     * update language
     *
     * @param language language
     * @param speechAccent speech accent
     * @return the result
     */
    public boolean updateLanguage(String language, String speechAccent) {
        // The update is refused while no language has been stored yet, for example before
        // fillByInitParam has supplied one. Once one exists, both arguments replace the stored
        // values, even empty ones.
        if (TextUtils.isEmpty(this.language)) {
            AsrLog.w(TAG, "mMetadata or language is null");
            return false;
        }
        this.language = language;
        this.speechAccent = speechAccent;
        return true;
    }

    /**
     * Payload of the first body event, which carries the recognition language and accent.
     */
    public static class LanguagePayload implements Payload {
        private String language;

        private String speechAccent;

        public LanguagePayload(String language, String speechAccent) {
            this.language = language;
            this.speechAccent = speechAccent;
        }
    }

    /**
     * Header of the context that carries the client's parsed asrOption JSON. It is built only
     * through getAsrHeader.
     */
    public static class ClientContextHeader extends Header {
        private ClientContextHeader(String namespace, String name) {
            super(namespace, name);
        }

        private static ClientContextHeader getAsrHeader() {
            return new ClientContextHeader("System", "ClientContext");
        }
    }

    public static class AsrSettingPayload implements Payload {
        private String vadendtimems;

        /**
         * The end-of-speech wait is sent as a decimal string; for example eos 800 gives
         * vadendtimems "800".
         */
        public AsrSettingPayload(int eos) {
            vadendtimems = eos + "";
        }
    }

    /**
     * Device details, added as an extra System/Device event only for translation requests.
     * buildDeviceInfoEvent replaces deviceName with the device category and sets appVersion. The
     * other fields keep their defaults, and osVersion, deviceType and engineVersion stay unset.
     */
    public static class DeviceInfoPayload implements Payload {
        private String appVersion;

        private String deviceType;

        private String deviceName = "phone";

        private String osType = "android";

        private String osVersion;

        private String engineVersion;

        private String brand = DEVICE_VENDER_INFO;

        private String manufacturer = DEVICE_VENDER_INFO;

        private String model = DEVICE_VENDER_INFO;

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getEngineVersion() {
            return engineVersion;
        }

        public void setEngineVersion(String engineVersion) {
            this.engineVersion = engineVersion;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOsType() {
            return osType;
        }

        public void setOsType(String osType) {
            this.osType = osType;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }
    }

    /**
     * Carries the device category for the System/Device event that every request body gets.
     */
    public static class DevicePayload implements Payload {
        private String deviceName;

        public DevicePayload(String deviceName) {
            this.deviceName = deviceName;
        }
    }

    /**
     * User app info, record the app basic info
     */
    public static class ApplicationPayload implements Payload {
        /**
         * Holds a single entry per request, built from the app label, package name and version.
         */
        private List<AppInfo> apps;

        public void setApps(List<AppInfo> apps) {
            this.apps = apps;
        }

        public static class AppInfo {
            String name;

            String packageName;

            String version;

            public AppInfo(String name, String packageName, String version) {
                this.name = name;
                this.packageName = packageName;
                this.version = version;
            }
        }
    }

    /**
     * Usage report info for paid services
     */
    public static class UsageAmountPayLoad implements Payload {
        /**
         * Starts with uid and taskId as "", but fill overwrites them with whatever the params
         * hold, including null.
         */
        private String uid = "";

        private String taskId = "";

        private String reportType = "speech";

        private String authorization;

        /**
         * Copies the account fields that parseAndCheckPayInfo stored. Used for translation
         * requests and for paid long-audio requests.
         */
        public void fill(AsrRecognizeParam params) {
            if (params == null) {
                return;
            }
            setUid(params.getHuaWeiUid());
            setAuthorization(params.getHuaWeiIdAccessToken());
            setTaskId(params.getTaskId());
        }

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }

        public String getReportType() {
            return reportType;
        }

        public void setReportType(String reportType) {
            this.reportType = reportType;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public static class TimePayload implements Payload {
        private static final String STR_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

        /**
         * Short display name of the default time zone, with the daylight-saving name requested
         * (style 0 is TimeZone.SHORT).
         */
        private String timeZone = TimeZone.getDefault().getDisplayName(true, 0);

        /**
         * Taken when the payload is constructed, so each built body carries the time it was made,
         * in the default zone. The string itself holds no zone.
         */
        private String time = new SimpleDateFormat(STR_DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    /**
     * Header of the main context for translation requests, in place of RecognizerHeader.
     */
    public static class TranslationContextHeader extends Header {
        public TranslationContextHeader() {
            super("SpeechRecognizer", "Translation");
        }

        private static TranslationContextHeader get() {
            return new TranslationContextHeader();
        }
    }

    /**
     * Headers for usage reports. The Translation variant goes with translation requests, and the
     * Recognize variant with paid long-audio recognition.
     */
    public static class UsageAmountHeader extends Header {
        private UsageAmountHeader(String namespace, String name) {
            super(namespace, name);
        }

        private static UsageAmountHeader getAsrHeader() {
            return new UsageAmountHeader("UsageAmountReport", "Recognize");
        }

        private static UsageAmountHeader getTranslationHeader() {
            return new UsageAmountHeader("UsageAmountReport", "Translation");
        }
    }

    public static class RecognizerHeader extends Header {
        public RecognizerHeader() {
            super("SpeechRecognizer", "Recognize");
        }
    }

    /**
     * Audio description sent inside both recognize and translation payloads. Only sourceLang and
     * asrType change at runtime; the other fields are fixed defaults.
     */
    public static class AudioFormat {
        private static final String ASR_TYPE_LONG_AUDIO = "long";

        private static final String ASR_TYPE_SHORT_AUDIO = "short";

        private String compress = "opus";

        private String sampleRate = "16000";

        private String channel = "1";

        private String bitRate = "16";

        private String format = "pcm";

        private String packageCycle = "40";

        /**
         * Default source language, replaced by setSourceLang. TranslationPayload may set it to
         * null.
         */
        private String sourceLang = "zh_CN";

        private String asrType = ASR_TYPE_SHORT_AUDIO;

        public void setSourceLang(String lang) {
            this.sourceLang = lang;
        }

        public String getAsrType() {
            return asrType;
        }

        /**
         * Anything other than "long" or "short" falls back to "short". For example "LONG", "" and
         * null all give "short".
         */
        public void setAsrType(String asrType) {
            this.asrType = TextUtils.isEmpty(asrType) || !(asrType.equals(ASR_TYPE_LONG_AUDIO) || asrType
                    .equals(ASR_TYPE_SHORT_AUDIO)) ? ASR_TYPE_SHORT_AUDIO : asrType;
        }
    }

    public static class SystemDeviceHeader extends Header {
        public SystemDeviceHeader() {
            super("System", "Device");
        }
    }

    public static class SystemHeader extends Header {
        public SystemHeader(String name) {
            super("System", name);
        }
    }

    /**
     * One entry of the body's events list, pairing a header with a payload.
     */
    public static class Event {
        private Header header;

        private Payload payload;

        public Event(Header header, Payload payload) {
            this.header = header;
            this.payload = payload;
        }
    }

    /**
     * The namespace and name pair that labels every context and event in the body.
     */
    public static class Header {
        String namespace;

        String name;

        public Header(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }
    }

    /**
     * Session block of the body. Only appId, deviceId, isExperiencePlan and sessionId are
     * overwritten by Metadata; the rest, including the empty token, keep these defaults.
     */
    public static class Session {
        private String messageName = "getSubtitles";

        private String sender = "APP";

        private String receiver = "ASR";

        private String appId;

        private String deviceId = "";

        private String token = "";

        private String sessionId = UUID.randomUUID().toString();

        private long interactionId = 1;

        private int dialogId = 1;

        private String locate = "CN";

        private boolean isExperiencePlan = false;
    }

    /**
     * Root object of the JSON request body. buildRequestBody builds it in three steps: the basic
     * values, then the contexts, then the events. The order of both lists follows the order in
     * which entries are added.
     */
    public static class Metadata {
        Session session = new Session();

        List<Context> contexts = new ArrayList<>();

        List<Event> events = new ArrayList<>();

        /**
         * Fills the session identity fields and adds the language event, so that event is always
         * the first in the list.
         */
        public Metadata(String appId, String deviceId, String language, boolean isExperience, String speechAccent) {
            if (session != null) {
                session.appId = appId;
                session.deviceId = deviceId;
                session.isExperiencePlan = isExperience;
            }
            this.events.add(new Event(new SystemHeader(LANGUAGE_HEAD_NAME),
                    new LanguagePayload(language, speechAccent)));
        }

        /**
         * For example, engineType 1 with distinct source and dest languages gives these contexts:
         * Translation, then a UsageAmountReport/Translation entry, then ASRSettingsParameter. Paid
         * long-audio recognition gives Recognize, then UsageAmountReport/Recognize. Unpaid or
         * short requests give Recognize and, if asrOption parses, ClientContext.
         * ASRSettingsParameter is always last.
         */
        private static void addContexts(AsrRecognizeParam params, Metadata metadata) {
            if (params.getEngineType() == 1) {
                if (isSendRequest2Translation(params)) {
                    metadata.contexts
                            .add(new Context(TranslationContextHeader.get(), metadata.buildTranslationRecognizePayload(params)));
                    UsageAmountPayLoad usageAmountPayLoad = new UsageAmountPayLoad();
                    usageAmountPayLoad.fill(params);
                    metadata.contexts.add(new Context(UsageAmountHeader.getTranslationHeader(), usageAmountPayLoad));
                } else {
                    // A long-audio request that is not translation still uses the plain recognize
                    // payload, with asrType "long".
                    metadata.contexts.add(new Context(new RecognizerHeader(), metadata.buildRecognizePayload(params)));
                    if (isPaidLongAudioAsrService(params)) {
                        // paid long audio
                        UsageAmountPayLoad usageAmountPayLoad = new UsageAmountPayLoad();
                        usageAmountPayLoad.fill(params);
                        metadata.contexts.add(new Context(UsageAmountHeader.getAsrHeader(), usageAmountPayLoad));
                    } else {
                        // not a paid service, attach the client asr option
                        fillAsrOption(params, metadata);
                    }
                }
            } else {
                metadata.contexts.add(new Context(new RecognizerHeader(), metadata.buildRecognizePayload(params)));
                fillAsrOption(params, metadata);
            }
            // Added for every request type, carrying the eos value as vadendtimems.
            metadata.contexts.add(new Context(new SystemHeader("ASRSettingsParameter"),
                    new AsrSettingPayload(params.getEos())));
        }

        /**
         * Event order after the language event: DateAndTime, Application and System/Device.
         * Translation requests then get a second System/Device event that carries
         * DeviceInfoPayload.
         */
        private static void addEvents(AsrRecognizeParam params, Metadata metadata) {
            metadata.events.add(new Event(new SystemHeader("DateAndTime"), new TimePayload()));
            metadata.events.add(buildApplicationInfoEvent(params));
            String deviceCategory = params.getDeviceCategory();
            metadata.events.add(new Event(new SystemDeviceHeader(), new DevicePayload(deviceCategory)));
            if (isSendRequest2Translation(params)) {
                metadata.events.add(buildDeviceInfoEvent(params));
            }
        }

        private static Event buildApplicationInfoEvent(AsrRecognizeParam params) {
            ApplicationPayload appInfos = new ApplicationPayload();
            List<ApplicationPayload.AppInfo> appInfoList = new ArrayList<>(1);
            appInfoList.add(new ApplicationPayload.AppInfo(params.getAppLabel(), params.getAppPackageName(),
                    params.getAppVersion()));
            appInfos.setApps(appInfoList);
            return new Event(new SystemHeader("Application"), appInfos);
        }

        private static Event buildDeviceInfoEvent(AsrRecognizeParam params) {
            Header header = new Header(HEADER_NAMESPACE_SYSTEM, HEADER_DEVICE_PARAM);
            DeviceInfoPayload deviceInfo = new DeviceInfoPayload();
            deviceInfo.setDeviceName(params.getDeviceCategory());
            deviceInfo.setAppVersion(params.getAppVersion());
            return new Event(header, deviceInfo);
        }

        /**
         * The session id comes from params, so the body's sessionId matches the one that
         * generateHeaders sends.
         */
        private static Metadata buildMetadataWithBasicValues(AsrRecognizeParam params) {
            String appId = params.getAppId();
            String deviceId = params.getDeviceId();
            String language = params.getLanguage();
            boolean isExperience = params.isExperience();
            String speechAccent = params.getSpeechAccent();
            Metadata metadata = new Metadata(appId, deviceId, language, isExperience, speechAccent);
            metadata.session.sessionId = params.getSessionId();
            return metadata;
        }

        /**
         * An empty source language falls back to "zh_CN". The text display value and the number
         * flag are copied last and replace the payload defaults.
         */
        private RecognizePayload buildRecognizePayload(AsrRecognizeParam params) {
            RecognizePayload recognizePayload = new RecognizePayload();
            recognizePayload.setEngineType(params.getEngineType());
            recognizePayload.setRecognizeOptions(params.getLanguageMode());
            String sourceLanguage = params.getSourceLanguage();
            if (TextUtils.isEmpty(sourceLanguage)) {
                recognizePayload.setSrcLang("zh_CN");
            } else {
                recognizePayload.setSrcLang(sourceLanguage);
            }
            recognizePayload.setBusinessType(params.getBusinessType());
            recognizePayload.updateParam(params.getTextDisplay(), params.isNuNum());
            return recognizePayload;
        }

        /**
         * Returns "" only for null params. Otherwise the contexts must be added before the events,
         * because the JSON keeps each list's insertion order.
         */
        public static String buildRequestBody(AsrRecognizeParam params) {
            if (params == null) {
                return "";
            }
            Metadata metadata = buildMetadataWithBasicValues(params);
            addContexts(params, metadata);
            addEvents(params, metadata);
            return GsonUtil.getGson().toJson(metadata);
        }

        /**
         * No "zh_CN" fallback is applied here, because this payload is built only when
         * isSendRequest2Translation has confirmed that both languages are non-empty.
         */
        private TranslationPayload buildTranslationRecognizePayload(AsrRecognizeParam params) {
            TranslationPayload translationPayload = new TranslationPayload();
            translationPayload.setSrcLang(params.getSourceLanguage());
            translationPayload.setDstLang(params.getDestLanguage());
            translationPayload.setBusinessType(params.getBusinessType());
            translationPayload.setPackageName(params.getAppPackageName());
            translationPayload.setEngineType(params.getEngineType());
            translationPayload.setRecognizeOptions(params.getLanguageMode());
            return translationPayload;
        }

        /**
         * An empty asrOption adds nothing. Text that Gson cannot parse into a JsonObject is logged
         * and dropped, so the request still goes out without the client context.
         */
        private static void fillAsrOption(AsrRecognizeParam paramsInParams, Metadata metadata) {
            if (!TextUtils.isEmpty(paramsInParams.getAsrOption())) {
                try {
                    ClientContextPayLoad clientContextPayLoad = new ClientContextPayLoad();
                    clientContextPayLoad
                            .setAsrOption(GsonUtil.getGson().fromJson(paramsInParams.getAsrOption(), JsonObject.class));
                    metadata.contexts.add(new Context(ClientContextHeader.getAsrHeader(), clientContextPayLoad));
                } catch (JsonParseException e) {
                    AsrLog.e(TAG, "asroption jsonobject parsing failed");
                }
            }
        }

        /**
         * True only for engineType 1 with non-empty, different source and dest languages. For
         * example "zh_CN" to "en_US" is true; "zh_CN" to "zh_CN" or "" to "en_US" is false; any
         * other engine type is false.
         */
        private static boolean isSendRequest2Translation(AsrRecognizeParam asrRecognizeParam) {
            if (asrRecognizeParam == null) {
                AsrLog.w(TAG, "asrRecognizeParam is null");
                return false;
            }
            AsrLog.d(TAG, "engineType:" + asrRecognizeParam.getEngineType() + ";BusinessType:"
                    + asrRecognizeParam.getBusinessType());
            if (asrRecognizeParam.getEngineType() == 1) {
                String sourceLanguage = asrRecognizeParam.getSourceLanguage();
                String destLanguage = asrRecognizeParam.getDestLanguage();
                AsrLog.d(TAG, "sourceLanguage:" + sourceLanguage + ",destLanguage:" + destLanguage);
                if (TextUtils.isEmpty(sourceLanguage) || TextUtils.isEmpty(destLanguage)
                        || TextUtils.equals(sourceLanguage, destLanguage)) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Marker type for anything that can be placed next to a Header in a Context or Event.
     */
    public interface Payload {
    }

    /**
     * One entry of the body's contexts list. It has the same shape as Event but goes into a
     * separate list.
     */
    public static class Context {
        private Header header;

        private Payload payload;

        public Context(Header header, Payload payload) {
            this.header = header;
            this.payload = payload;
        }
    }

    /**
     * Payload of the Recognize context. The textdisplay and nunum defaults are replaced by
     * updateParam whenever the body is built.
     */
    public static class RecognizePayload implements Payload {
        private AudioFormat audioFormat = new AudioFormat();

        private String textdisplay = "pgs";

        private String nunum = "true";

        private String businessType = "";

        private RecognizeOptions recognizeOptions = new RecognizeOptions();

        /**
         * An empty mode leaves languageMode at its default "".
         */
        public void setRecognizeOptions(String languageMode) {
            if (!TextUtils.isEmpty(languageMode)) {
                recognizeOptions.setLanguageMode(languageMode);
            }
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setSrcLang(String srcLang) {
            audioFormat.setSourceLang(srcLang);
        }

        public void setEngineType(int engineType) {
            if (engineType == 1) {
                audioFormat.setAsrType(AudioFormat.ASR_TYPE_LONG_AUDIO);
            } else {
                audioFormat.setAsrType(AudioFormat.ASR_TYPE_SHORT_AUDIO);
            }
        }

        /**
         * Restores the three scalar defaults. audioFormat and recognizeOptions keep their current
         * values.
         */
        public void reset() {
            textdisplay = "pgs";
            nunum = "true";
            businessType = "";
        }

        /**
         * The boolean is stored as its string form, so false becomes "false".
         */
        public void updateParam(String textDisPlay, boolean isNuNum) {
            this.textdisplay = textDisPlay;
            this.nunum = String.valueOf(isNuNum);
        }

        public class RecognizeOptions {
            private String languageMode = "";

            public void setLanguageMode(String languageMode) {
                this.languageMode = languageMode;
            }
        }
    }

    /**
     * Payload of the Translation context. recognizeMode is always "ASR_NLP", and the source
     * language is carried both at top level and inside audioFormat.
     */
    public static class TranslationPayload implements Payload {
        private AudioFormat audioFormat = new AudioFormat();

        private String srcLang;

        private String dstLang;

        private String recognizeMode = "ASR_NLP";

        private String businessType = "";

        private RecognizeOptions recognizeOptions = new RecognizeOptions();

        private String packageName;

        public void setRecognizeOptions(String languageMode) {
            if (!TextUtils.isEmpty(languageMode)) {
                recognizeOptions.setLanguageMode(languageMode);
            }
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        /**
         * Writes the same language to both places so that the top-level value and
         * audioFormat.sourceLang stay equal.
         */
        public void setSrcLang(String srcLang) {
            this.srcLang = srcLang;

            this.audioFormat.setSourceLang(srcLang);
        }

        public void setDstLang(String dstLang) {
            this.dstLang = dstLang;
        }

        public String getSrcLang() {
            return this.srcLang;
        }

        public void setEngineType(int engineType) {
            if (engineType == 1) {
                this.audioFormat.setAsrType(AudioFormat.ASR_TYPE_LONG_AUDIO);
            } else {
                this.audioFormat.setAsrType(AudioFormat.ASR_TYPE_SHORT_AUDIO);
            }
        }

        public String getDstLang() {
            return this.dstLang;
        }

        public String getBusinessType() {
            return this.businessType;
        }

        public class RecognizeOptions {
            private String languageMode = "";

            public void setLanguageMode(String languageMode) {
                this.languageMode = languageMode;
            }
        }
    }

    /**
     * Holds the parsed client asrOption object, which is sent unchanged in the ClientContext
     * context.
     */
    public static class ClientContextPayLoad implements Payload {
        JsonObject asrOption;

        public JsonObject getAsrOption() {
            return this.asrOption;
        }

        public void setAsrOption(JsonObject option) {
            this.asrOption = option;
        }
    }

    /**
     * Constant values for the header map. The class has a private constructor and is not
     * instantiated.
     */
    public static class Headers {
        public static final String SENDER = "APP";

        public static final String TYPE_IME_RECEIVER = "ASR";

        public static final String TYPE_IME_MESSAGE_NAME = "getSubtitles";

        public static final String OEM_RECOGNIZE_MESSAGE_NAME = "startRecognizeForOemShort";

        public static final String OEM_ASR_RECEIVER = "ASR-OEM-SHORT";

        public static final String OEM_LONG_RECOGNIZE_MESSAGE_NAME = "startRecognizeForOemLong";

        public static final String OEM_ASR_LONG_RECEIVER = "ASR-OEM-LONG";

        public static final String TRANSLATE_MESSAGE_NAME = "startTranslate";

        public static final String TRANSLATE_RECEIVER = "TRANSLATION";

        public static final long INTERACTION_ID = 1;

        public static final String LOCATE = "CN";

        private Headers() {
        }
    }
}
