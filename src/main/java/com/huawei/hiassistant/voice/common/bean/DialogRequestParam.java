/*
 * Assembles one dialog request from a session, an id context, and two lists of header/payload
 * entries kept apart as events and contexts. The constructor seeds the lists with system entries,
 * reading overrides from the SDK key-value context and falling back to defaults. Callers then
 * chain add methods to append ASR text, NLU results or custom entries. The list-merge methods fold
 * an incoming entry into an existing one with the same header key rather than duplicating it.
 * Every entry except in-place payload swaps is built by one helper that pairs a name/namespace
 * header with a payload wrapping a JsonObject.
 */
package com.huawei.hiassistant.voice.common.bean;

import android.content.Context;
import android.os.LocaleList;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.IdsContext;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.system.Application;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.report.fault.DefaultFaultReporter;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

/**
 * Dialog请求参数
 */
public class DialogRequestParam {
    private static final String TAG = "DialogRequestParam";

    private static final String MANUFACTURER_HUAWEI = "HUAWEI";

    private static final String MANUFACTURER_HONOR = "HONOR";

    private static final String OS_TYPE_ANDROID = "Android";

    private static final String NAMESPACE_SYSTEM = "System";

    private static final String USER_WINDOW = "UserWindow";

    private static final String VISIBLE_INFO = "VisibleInfo";

    /**
     * HiVoice的ID
     */
    private static final String HIVOICE_ID = "hwVoiceAssistant";

    /**
     * 包名处理版本，封装形式为：{"packageNameVersion":"1"}
     */
    private static final String PACKAGE_NAME_VERSION = "1";


    /**
     * request请求体
     */
    private JsonObject content;

    /**
     * 唤醒事件
     */
    private HeaderPayload event;

    /**
     * Context entries sent with the request, seeded with the application entry; getContexts hands
     * out this same list, so callers can change it directly.
     */
    private List<HeaderPayload> contexts = new ArrayList<>();

    /**
     * Event entries, seeded by the constructor with six system events; like contexts, the getter
     * returns the live list.
     */
    private List<HeaderPayload> events = new ArrayList<>();

    private Session session;

    /**
     * A fresh empty IdsContext unless the constructor is asked to take the latest cached one.
     */
    private IdsContext idsContext = new IdsContext();

    /**
     * 初始化buildDialogRequestParam，并构建Payload
     *
     * @param session 当前轮次的Session
     */
    public DialogRequestParam(Session session) {
        this(session, true);
    }

    /**
     * 初始化buildDialogRequestParam，并构建Payload
     *
     * @param session     当前轮次的Session
     * @param getLatestId 是否使用最近缓存的IdsContext
     */
    public DialogRequestParam(Session session, boolean getLatestId) {
        // The session kept is whatever CommonDataUtil.buildSession returns for the given session.
        this.session = CommonDataUtil.buildSession(session);
        if (getLatestId) {
            // When getLatestId is false, the empty IdsContext from field initialization stays in
            // place.
            idsContext = VoiceBusinessFlowCache.getInstance().getLatestIdsData();
        }
        // 构造系统event
        this.buildDateTime().ifPresent(events::add);
        this.buildLanguage(IAssistantConfig.getCurrentVoiceLang()).ifPresent(events::add);
        this.buildDevice().ifPresent(events::add);
        this.buildApplication().ifPresent(contexts::add); //构造系统的上下文
        // 国家
        this.buildHomeCountry().ifPresent(events::add);
        this.buildRoamingCountry().ifPresent(events::add);
        this.buildOsLanguage().ifPresent(events::add);
    }

    //构造系统应用
    private Optional<HeaderPayload> buildApplication() {
        // Requires the app context to be set in IAssistantConfig before any DialogRequestParam is
        // built.
        Context context = IAssistantConfig.getInstance().getAppContext();
        String packageName = context.getPackageName();
        JsonObject appJsonObject = new JsonObject();
        appJsonObject.addProperty("id", HIVOICE_ID);
        // If the app name cannot be resolved, the "name" property is still written, with a JSON
        // null value.
        String application =
                PackageUtil.getApplicationName(context, packageName).orElse(null);
        appJsonObject.addProperty("name", application);
        appJsonObject.addProperty("packageName", context.getPackageName());
        String version = PackageUtil.getAppVersionByCache(context);
        appJsonObject.addProperty("version", version);
        appJsonObject.addProperty("osType", OS_TYPE_ANDROID);
        JsonArray jsonApps = new JsonArray();
        jsonApps.add(appJsonObject);
        JsonObject jsonApplication = new JsonObject();
        jsonApplication.add("apps", jsonApps);

        // The "plugins" array always holds exactly one entry, the plugin with id "dm".
        JsonObject plugin = getHiAiPluginInfo("dm");
        JsonArray pluginArray = new JsonArray();
        pluginArray.add(plugin);
        jsonApplication.add("plugins", pluginArray);

        //若配置的packageNameVersion为"1"，则上传"packageNameVersion":"1"
        Optional<String> localPackageNameVersion = VoiceKitSdkContext.getInstance().get(
                "packageNameVersion", String.class);
        // A missing key becomes "", so only the exact stored value "1" adds the field; "2" or an
        // absent key omits it.
        String localPackageNameVersionStr = localPackageNameVersion.orElse("");
        if (localPackageNameVersionStr.equals(PACKAGE_NAME_VERSION)) {
            jsonApplication.add("packageNameVersion", new JsonPrimitive(localPackageNameVersionStr));
        }
        // Passing System/Application makes generateHeaderPayload choose the Application payload
        // subclass.
        return this.generateHeaderPayload(NAMESPACE_SYSTEM, "Application", jsonApplication);
    }

    //构造系统时间
    @SuppressWarnings("JavaUtilDate")
    private Optional<HeaderPayload> buildDateTime() {
        Date date = new Date();
        // On Android the ZZZZ pattern renders the zone as a GMT offset, which the split below
        // relies on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZZ", Locale.US);
        String dateStr = format.format(date);
        String time;
        String timeZone;
        int terminated = dateStr.indexOf("GMT");
        // For text like "<date> 10:15:30 GMT+08:00", GMT is found after index 0, time is
        // everything before the preceding space (hence the -1), and timeZone is "GMT+08:00"; if no
        // GMT text appears, the zone falls back to the literal "GMT+8:00" and time is formatted
        // again without a zone.
        if (terminated > 0) {
            time = dateStr.substring(0, terminated - 1);
            timeZone = dateStr.substring(terminated);
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            time = timeFormat.format(date);
            timeZone = "GMT+8:00";
        }
        JsonObject datatimeJsonObject = new JsonObject();
        datatimeJsonObject.addProperty("timeZone", timeZone);
        datatimeJsonObject.addProperty("time", time);
        return this.generateHeaderPayload(NAMESPACE_SYSTEM, "DateAndTime", datatimeJsonObject);
    }

    //构造设备
    private Optional<HeaderPayload> buildDevice() {
        // Starts from the Device constructor defaults, then overrides name and feature level only
        // when the SDK context holds those keys.
        Device device = new Device();
        VoiceKitSdkContext.getInstance().get("deviceName", String.class)
                .ifPresent(device::setDeviceName);
        VoiceKitSdkContext.getInstance().get("featureLevel", String.class)
                .ifPresent(device::setFeatureLevel);
        String manufacturer = PropertyUtil.getManufacturer();
        // An empty or null manufacturer leaves the Device field unset instead of writing an empty
        // string.
        if (!TextUtils.isEmpty(manufacturer)) {
            device.setDeviceManufacturer(manufacturer);
        }
        boolean isSupportCamera = IAssistantConfig.getInstance().sdkConfig().isSupportCamera();
        device.setSupportCamera(isSupportCamera);
        int ohosApiVersion = SystemProxyFactory.getProxy().getOhosApiVersion();
        device.setOhosApiVersion(ohosApiVersion);
        // The Device is serialized and reparsed so its fields become the payload object; if
        // serialization yields empty text, no Device event is added.
        String json = GsonUtils.toJson(device);
        if (!TextUtils.isEmpty(json)) {
            JsonElement jsonElement = new JsonParser().parse(json);
            return this.generateHeaderPayload(NAMESPACE_SYSTEM,
                    "Device", jsonElement.getAsJsonObject());
        }
        return Optional.empty();
    }

    //构造国家
    private Optional<HeaderPayload> buildHomeCountry() {
        JsonObject countryJsonObj = new JsonObject();
        String homeCountry = VoiceKitSdkContext.getInstance().get("HomeCountry.countryCode", String.class)
                .orElse("CN");
        countryJsonObj.addProperty("countryCode", homeCountry);
        return this.generateHeaderPayload(NAMESPACE_SYSTEM, "HomeCountry", countryJsonObj);

    }

    //构造语言
    private Optional<HeaderPayload> buildLanguage(String voiceLang) {
        JsonObject langJsonObj = new JsonObject();
        // A "language" value in the SDK context wins over the current voice language passed in.
        langJsonObj.addProperty("language",
                VoiceKitSdkContext.getInstance().get("language", String.class)
                        .orElse(voiceLang));
        // speechAccent is written only when present, while speaker always gets a value, the stored
        // tone colour or the default one.
        VoiceKitSdkContext.getInstance().get("speechAccent", String.class)
                .ifPresent(accent -> langJsonObj.addProperty("speechAccent", accent));
        langJsonObj.addProperty("speaker", VoiceKitSdkContext.getInstance()
                .get("toneColor", Integer.class)
                .orElse(Constants.Tts.DEFAULT_TONE_COLOR));
        return this.generateHeaderPayload(NAMESPACE_SYSTEM, "Language", langJsonObj);
    }

    private Optional<HeaderPayload> buildOsLanguage() {
        // Only the first locale of the default list is used; if that entry is null the language is
        // written as an empty string.
        String ossLanguage = LocaleList.getDefault().get(0) == null ? "" : LocaleList.getDefault().get(0).getLanguage();
        JsonObject osLangJsonObj = new JsonObject();
        osLangJsonObj.addProperty("language", ossLanguage);
        return this.generateHeaderPayload(NAMESPACE_SYSTEM, "OsLanguage", osLangJsonObj);
    }

    private Optional<HeaderPayload> buildRoamingCountry() {
        JsonObject countryJsonObj = new JsonObject();
        String roamingCountry = VoiceKitSdkContext.getInstance().get("RoamingCountry.countryCode", String.class)
                .orElse("CN");
        countryJsonObj.addProperty("countryCode", roamingCountry);
        return this.generateHeaderPayload(NAMESPACE_SYSTEM, "RoamingCountry", countryJsonObj);
    }

    /**
     * Always returns a present Optional, so each caller's ifPresent always adds the entry. Only
     * the System/Application pair gets the Application payload subclass; every other pair gets a
     * plain Payload.
     */
    private Optional<HeaderPayload> generateHeaderPayload(String namespace, String name,
                                                          JsonObject payloadJson) {
        Header header = new Header(name, namespace);
        Payload payload;
        if (TextUtils.equals(name, "Application") && TextUtils.equals(namespace, NAMESPACE_SYSTEM)) {
            payload = new Application();
        } else {
            payload = new Payload();
        }
        payload.setJsonObject(payloadJson);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        return Optional.of(headerPayload);
    }

    /**
     * The id doubles as the plugin name, and the version code is sent as a string, e.g. 12 becomes
     * "12".
     */
    private JsonObject getHiAiPluginInfo(String id) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        jsonObject.addProperty("name", id);
        jsonObject.addProperty("packageName", "com.huawei.hiai");
        int versionCode = PluginUtil.getHiAiPluginVersionCode(IAssistantConfig.getInstance().getAppContext(), id);
        jsonObject.addProperty("version", String.valueOf(versionCode));
        jsonObject.addProperty("osType", OS_TYPE_ANDROID);
        return jsonObject;
    }

    /**
     * 构造asr识别上下文
     *
     * @param asrText asr识别结果
     * @return DialogRequestParam 返回当前实例对象，支持链式编程
     */
    public DialogRequestParam addAsrRecognize(String asrText) {
        KitLog.debug(TAG, "addAsrRecognize");
        // A null text adds nothing but still returns this so a chain can continue; an empty string
        // is added as a normal entry.
        if (asrText == null) {
            KitLog.warn(TAG, "asrText is null");
            return this;
        }
        JsonObject asrJsonObj = new JsonObject();
        asrJsonObj.addProperty("asrText", asrText);
        asrJsonObj.addProperty("asrSequence", 1);
        // The ASR entry goes to contexts, with the sequence fixed at 1.
        this.generateHeaderPayload("TextRecognizer", "AsrRecognize", asrJsonObj)
                .ifPresent(contexts::add);
        return this;
    }


    /**
     * 向外部提供的构造增加context方法，如屏幕上下文等其他context
     *
     * @param namespace    context的命名空间，如location位置上下文，则写System；焦点上下文则写UserWindow
     * @param name         context的名称，如屏幕上下文则写VisibleScreen，时区等其他上下文则写DateAndTime，
     *                     地理上下文则写Location，焦点上下文则写FocusInfo等。
     * @param payloadJson context的payload对应的json
     * @return DialogRequestParam 返回当前实例对象，支持链式编程
     */
    public DialogRequestParam addContext(String namespace, String name, JsonObject payloadJson) {
        // For UserWindow/VisibleInfo, an existing entry found by BaseUtils.parseHeaderPayload gets
        // its payload replaced by a plain Payload and no second entry is added; every other pair
        // is always appended, even when an entry with the same name already exists.
        if (TextUtils.equals(VISIBLE_INFO, name) && TextUtils.equals(USER_WINDOW, namespace)) {
            HeaderPayload parseHeaderPayload = BaseUtils.parseHeaderPayload(contexts, VISIBLE_INFO,
                    USER_WINDOW);
            if (parseHeaderPayload != null) {
                Payload payload = new Payload();
                payload.setJsonObject(payloadJson);
                parseHeaderPayload.setPayload(payload);
                return this;
            }
        }
        generateHeaderPayload(namespace, name, payloadJson).ifPresent(contexts::add);
        return this;
    }

    /**
     * 增加Payload对象
     *
     * @param payloads 待添加对象
     */
    public void addContexts(List<HeaderPayload> payloads) {
        // Iterates over a copy of the input and skips nulls. Each entry is matched by header key
        // against the current contexts: the first match merges it, and otherwise the entry object
        // itself is appended. Example: two incoming entries share key K and none exists yet, so
        // the first is appended and the second merges into it, because each lookup sees earlier
        // additions.
        new ArrayList<>(payloads).stream().filter(Objects::nonNull).forEach(payload -> {
            Optional<HeaderPayload> contextOptional = contexts.stream()
                    .filter(it -> TextUtils.equals(it.getHeaderKey(), payload.getHeaderKey()))
                    .findFirst();
            if (contextOptional.isPresent()) { // 更新当前值
                contextOptional.ifPresent(context -> context.merge(payload));
            } else { // 添加新值
                contexts.add(payload);
            }
        });
    }

    /**
     * Always appends, with no check for an event already using the same header.
     */
    public DialogRequestParam addEvent(String namespace, String name, JsonObject payloadJson) {
        generateHeaderPayload(namespace, name, payloadJson).ifPresent(events::add);
        return this;
    }

    /**
     * 增加event
     *
     * @param eventList 待添加event
     */
    public void addEvents(List<HeaderPayload> eventList) {
        // Same copy, null-skip and merge-by-header-key rule as addContexts, applied to the events
        // list.
        new ArrayList<>(eventList).stream().filter(Objects::nonNull).forEach(payload -> {
            Optional<HeaderPayload> eventOptional = events.stream().filter(
                    it -> TextUtils.equals(it.getHeaderKey(), payload.getHeaderKey())).findFirst();
            if (eventOptional.isPresent()) { //更新当前值
                eventOptional.ifPresent(event -> event.merge(payload));
            } else { //添加新值
                events.add(payload);
            }
        });
    }

    /**
     * 给上下文中 JsonObject的payload的json中添加字段
     *
     * @param namespace   上下文相关的namespace，在header中
     * @param name        上下文相关的name，在header中
     * @param recognizeContext 原REC上下文
     * @param key         payload下json的key
     * @param value       payload下json的的value
     * @return DialogRequestParam 返回当前实例对象，支持链式编程
     */
    public DialogRequestParam addField(String namespace, String name, RecognizeContext recognizeContext,
                                       String key, JsonElement value) {
        // Changes the given RecognizeContext, not this object's lists; a null argument is replaced
        // by a new RecognizeContext that nothing here keeps.
        RecognizeContext recContext = Optional.ofNullable(recognizeContext).orElse(new RecognizeContext());
        HeaderPayload headPayload = recContext.getContextsPayload(name, namespace);
        // With no entry for this name/namespace, a new header payload is created and appended to
        // that context's list.
        if (headPayload == null) {
            headPayload = new HeaderPayload();
            Header header = new Header(name, namespace);
            headPayload.setHeader(header);
            // A newly created header payload is appended to the contexts once.
            recContext.getContexts().add(headPayload);
        }
        // JsonObject.add replaces any value already stored under the same key.
        headPayload.getPayload().getJsonObject().add(key, value);
        return this;
    }

    /**
     * 构造NLU识别上下文
     *
     * @param nluResult Nlu识别结果
     * @return DialogRequestParam 返回当前实例对象，支持链式编程
     */
    public DialogRequestParam addNluResponse(NluResult nluResult) {
        KitLog.debug(TAG, "addNluResponse");
        // A null result leaves the contexts unchanged and returns this.
        if (nluResult == null) {
            KitLog.warn(TAG, "nlu result is empty");
            return this;
        }
        try {
            NluResult.NluResponseBody body = nluResult.getBody();
            if (body != null) {
                // A non-zero error code fills in the shared fault record before the report is
                // sent; the response is still added to contexts afterwards.
                if (body.getErrorCode() != 0) {
                    DefaultFaultReporter.getInstance().getFaultRecord().setErrorCode(body.getErrorCode())
                            .setDescription(body.getErrorMsg());
                    DefaultFaultReporter.getInstance().reportFault(941002003);
                }
                // The body is serialized and reparsed to nest under "response". A
                // JsonSyntaxException here is only logged, and no NLU entry is added; a null body
                // also adds nothing.
                JsonElement jsonElement = new JsonParser().parse(GsonUtils.toJson(body));
                JsonObject responseJson = new JsonObject();
                responseJson.add("response", jsonElement.getAsJsonObject());
                this.generateHeaderPayload(
                        "NLU", "Response", responseJson)
                        .ifPresent(contexts::add);
            }
        } catch (JsonSyntaxException e) {
            KitLog.error(TAG, "buildNluResponse Json Error");
        }
        return this;
    }

    /**
     * 获取request请求体
     *
     * @return json内容
     */
    public JsonObject getContent() {
        // Null until setContent is called; nothing else in this class fills it.
        return content;
    }

    /**
     * 获取payload
     *
     * @return List<Payload>
     */
    public List<HeaderPayload> getContexts() {
        return contexts;
    }

    /**
     * 获取event
     *
     * @return List<Event> event
     */
    public List<HeaderPayload> getEvents() {
        return events;
    }

    public IdsContext getIdsContext() {
        return idsContext;
    }

    /**
     * 获取session
     *
     * @return session
     */
    public Session getSession() {
        return session;
    }

    /**
     * 获取WakeupEvent
     *
     * @return WakeupEvent对象
     */
    public HeaderPayload getWakeupEvent() {
        return event;
    }

    /**
     * 设置request请求体
     *
     * @param jsonObject 请求主体
     */
    public void setContent(JsonObject jsonObject) {
        this.content = jsonObject;
    }

    /**
     * 设置payload
     *
     * @param Contexts List<Payload>对象
     */
    public void setContexts(List<HeaderPayload> Contexts) {
        // Replaces the whole list, including the Application context the constructor seeded.
        this.contexts = Contexts;
    }

    /**
     * 设置event
     *
     * @param Events List<Event>对象
     */
    public void setEvents(List<HeaderPayload> Events) {
        // Replaces the whole list, dropping the six system events the constructor seeded.
        this.events = Events;
    }

    public void setIdsContext(IdsContext idsContext) {
        this.idsContext = idsContext;
    }

    /**
     * 设置session
     *
     * @param session Session对象
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * 设置wakeUpEvent
     *
     * @param wakeUpEvent WakeUpEvent对象
     */
    public void setWakeupEvent(HeaderPayload wakeUpEvent) {
        // Shares its field with setWakeupWordEvent, so whichever of the two runs last is what
        // getWakeupEvent returns.
        this.event = wakeUpEvent;
    }

    /**
     * 设置wakeupWordEvent
     *
     * @param wakeupWordEvent WakeupWordEvent
     */
    public void setWakeupWordEvent(HeaderPayload wakeupWordEvent) {
        this.event = wakeupWordEvent;
    }
}
