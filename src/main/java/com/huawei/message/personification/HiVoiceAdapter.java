/*
 * Builds the Intent extras handed to the HiVoice SDK: fixed user-data flags, recognition and
 * startup parameters carrying the MeeTime AK/SK pair, and a JSON client_context that describes
 * system state, the target device and screen-share details. The client_context is a serialized
 * RecognizeContext holding a list of HeaderPayload entries, each keyed by a namespace and a header
 * name. The private setContextProperty overloads parse that JSON or start a fresh context, find or
 * create the matching entry, write into its payload and serialize it back, so calls can be chained
 * on one string. The AK/SK pair is cached in static fields and loaded lazily when either is empty.
 */
package com.huawei.message.personification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.CountryUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.WhiteboxCipher;
import com.huawei.himsg.device.weldefen.WeldeFenDbCache;
import com.huawei.himsg.device.utils.PropertyUtil;
import com.huawei.message.personification.bean.VideoShareContextInfo;
import com.huawei.message.personification.utils.IntelligentUtil;

import java.util.Locale;
import java.util.Optional;
import java.util.Properties;

/**
 * 适配小艺SDK api使用
 *
 * @className HiVoiceAdapter
 **/
public class HiVoiceAdapter {
    private static final String TAG = "HiVoiceAdapter";

    private static final String PROPERTY_IS_IN_DRIVE_MODE = "isInDriveMode";

    private static final String PROPERTY_HI_AI_SWITCH = "hiAiSwitchOn";

    private static final String PROPERTY_FIRST_DIALOG_AFTER_COORDINATION = "firstDialogAfterCoordination";

    private static final String PROPERTY_LEARN_ID = "learnId";

    private static final String PROPERTY_DEVICE_TYPE = "deviceType";

    private static final String PROPERTY_DEVICE_NAME = "deviceName";

    private static final String PROPERTY_DEVICE_UDID = "deviceUdid";

    private static final String PROPERTY_THREAD_ID = "threadId";

    private static final String DEVICE_NAME_TV = "hd";

    public static final String DEVICE_TYPE_TV = "09C";

    /**
     * Cached MeeTime access key, read together with sMeeTimeSK by getRecognizePara and
     * getSdkOnCreatePara; if either is empty, the pair is reloaded through getMeetimeAKSK.
     */
    private static String sMeeTimeAK = "";

    private static String sMeeTimeSK = "";

    private HiVoiceAdapter() {
    }

    /**
     * HiVoice SDK相关参数
     *
     * @return intet
     */
    public static Intent getApiPara() {
        // Both user-data flags are always sent as false, and no state is read, so every call
        // returns a fresh, identical Intent.
        Intent intent = new Intent();
        intent.putExtra("Constants.UserData.ExperiencePlan", false);
        intent.putExtra("Constants.UserData.PrivacyAgreement", false);
        return intent;
    }

    /**
     * 添加ClientContext相关参数
     *
     * @param extras Intent
     * @return Intent
     */
    public static Intent getClientContextPara(@Nullable Intent extras) {
        // Copies the caller's extras so the original Intent is left unchanged.
        Intent intent = extras != null ? new Intent(extras) : new Intent();

        Optional<String> oldContext = IntentHelper.getStringExtra(extras, "client_context");
        // An existing client_context is parsed and extended, so entries the caller already added
        // under other namespaces survive; without one, a new RecognizeContext is used.
        RecognizeContext clientContext =
                oldContext.map(old -> GsonUtils.toBean(old, RecognizeContext.class)).orElse(new RecognizeContext());
        // All four properties go into one System/ClientContext entry: the first call creates it,
        // later calls find it and add to its payload, replacing any earlier value with the same
        // property name. learnId is always empty and firstDialogAfterCoordination always false
        // here.
        setContextProperty(clientContext, "System",
                "ClientContext", PROPERTY_HI_AI_SWITCH,
                new JsonPrimitive(PropertyUtil.isHiAiSwitchOn(IAssistantConfig.getInstance().getAppContext())));
        setContextProperty(clientContext, "System",
                "ClientContext", PROPERTY_LEARN_ID, new JsonPrimitive(""));
        setContextProperty(clientContext, "System",
                "ClientContext", PROPERTY_IS_IN_DRIVE_MODE,
                new JsonPrimitive(PropertyUtil.isInDriveMode()));
        setContextProperty(clientContext, "System",
                "ClientContext", PROPERTY_FIRST_DIALOG_AFTER_COORDINATION,
                new JsonPrimitive(false));

        // IntelligentUtil extends the context only after the four properties are set, and the
        // result is stored under the same key, replacing the old string in the copy.
        String updatedContext = GsonUtils.toJson(IntelligentUtil.addIntelligentContext(clientContext));
        intent.putExtra("client_context", updatedContext);
        return intent;
    }

    /**
     * 添加分布式相关参数
     *
     * @param extras Intent  原始Intent
     * @param strUdid String  副屏Udid
     * @param threadId long  threadID
     * @return Intent
     */
    public static Intent getDeviceContext(@NonNull Intent extras, @NonNull String strUdid, long threadId) {
        // The chain starts without reading extras, so the final putExtra replaces any
        // client_context the copy already had instead of merging with it.
        String clientContext = setContextProperty("", "Meetime",
                "DeviceInfo", PROPERTY_DEVICE_TYPE, new JsonPrimitive(DEVICE_TYPE_TV));
        clientContext = setContextProperty(clientContext, "Meetime",
                "DeviceInfo", PROPERTY_DEVICE_NAME,
                new JsonPrimitive("hd"));
        // The udid and thread id are packed into one JSON object and stored as a string under
        // deviceUdid, so udid "u1" with threadId 5 becomes the string
        // {"deviceUdid":"u1","threadId":5} rather than a bare udid.
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty(PROPERTY_DEVICE_UDID, strUdid);
        deviceInfo.addProperty(PROPERTY_THREAD_ID, threadId);
        clientContext = setContextProperty(clientContext, "Meetime",
                "DeviceInfo", PROPERTY_DEVICE_UDID,
                new JsonPrimitive(deviceInfo.toString()));
        Intent params = new Intent(extras);
        params.putExtra("client_context", clientContext);
        return params;
    }

    /**
     * 获取MeeTime秘钥
     *
     * @param context Context
     */
    public static void getMeetimeAKSK(@NonNull Context context) {
        // Both values come from the PersonifyConfig properties and pass through
        // WhiteboxCipher.decrypt4Aes; a missing key is read as an empty string. Both fields are
        // overwritten on every call.
        Properties prop = PropertyUtil.getProperties(context, "PersonifyConfig");
        sMeeTimeAK = WhiteboxCipher.decrypt4Aes(prop.getProperty("KEY_MEETIME_AK", ""));
        sMeeTimeSK = WhiteboxCipher.decrypt4Aes(prop.getProperty("KEY_MEETIME_SK", ""));
    }

    /**
     * HiVoice 语音文本识别相关参数
     *
     * @param context Context
     * @return Intent
     */
    public static Intent getRecognizePara(@NonNull Context context) {
        Intent intent = new Intent();
        intent.putExtra("recognize_mode", "hw_cloud_recognizer");
        String appUuid = PropertyUtil.getAppUuid();
        intent.putExtra("deviceId3rd", appUuid);
        intent.putExtra("isExperiencePlan", true);
        //接入meetime，获取AK,SK
        if (TextUtils.isEmpty(sMeeTimeAK) || TextUtils.isEmpty(sMeeTimeSK)) {
            // Reloads whenever either cached value is empty; once both are filled, later calls
            // here and in getSdkOnCreatePara reuse them.
            getMeetimeAKSK(context);
        }
        intent.putExtra("authAk", sMeeTimeAK);
        intent.putExtra("authSk", sMeeTimeSK);
        intent.putExtra("language", IAssistantConfig.getCurrentVoiceLang());
        intent.putExtra("deviceName", "phone");
        // A locale can have no country; the home country then falls back to that of
        // Locale.SIMPLIFIED_CHINESE, which is CN. The roaming country is passed with no fallback.
        String countryCode = Locale.getDefault().getCountry();
        intent.putExtra("HomeCountry.countryCode",
                TextUtils.isEmpty(countryCode) ? Locale.SIMPLIFIED_CHINESE.getCountry() : countryCode);
        intent.putExtra("RoamingCountry.countryCode", CountryUtil.getRoamingCountryCode());
        intent.putExtra("isSupportFullScene", true);
        return intent;
    }

    /**
     * HiVoice SDK初始化所需数据
     *
     * @param context Context
     * @return Intent
     */
    public static Intent getSdkOnCreatePara(@NonNull Context context) {
        Intent sdkCreateIntent = new Intent();
        // Same lazy load as in getRecognizePara; this Intent carries only the credential pair.
        if (TextUtils.isEmpty(sMeeTimeAK) || TextUtils.isEmpty(sMeeTimeSK)) {
            getMeetimeAKSK(context);
        }
        sdkCreateIntent.putExtra("authAk", sMeeTimeAK);
        sdkCreateIntent.putExtra("authSk", sMeeTimeSK);
        return sdkCreateIntent;
    }

    /**
     * HiVoice SDK语音模块分布式初始化所需数据
     *
     * @param extras Intent
     * @param videoShareContextInfo 语音分享屏幕投放相关参数
     * @return Intent
     */
    public static Intent getVideoShareContext(@NonNull Intent extras,
        @NonNull VideoShareContextInfo videoShareContextInfo) {
        // The device type is added only when the destination udid is found in the WeldeFen cache.
        // Otherwise DeviceInfo carries just the udid.
        Optional<WeldeFenDevice> weldeFenDeviceOptional =
            WeldeFenDbCache.getInstance().getWeldeFenDeviceByUdid(videoShareContextInfo.getDestUdid());
        String clientContext = "";
        if (weldeFenDeviceOptional.isPresent()) {
            clientContext = setContextProperty(clientContext, "Meetime",
                "DeviceInfo", PROPERTY_DEVICE_TYPE,
                new JsonPrimitive(weldeFenDeviceOptional.get().getDeviceType()));
        }
        // The udid is always written, after the optional type, so both land in the same
        // Meetime/DeviceInfo payload when the device is known.
        clientContext = setContextProperty(clientContext, "Meetime",
                "DeviceInfo", PROPERTY_DEVICE_UDID,
                new JsonPrimitive(videoShareContextInfo.getDestUdid()));
        // The whole VideoShareContextInfo, turned into a JSON tree by Gson, becomes the payload of
        // the SystemCommand/MeetimeShare entry, replacing that payload instead of adding one
        // property.
        clientContext = setContextProperty(clientContext, "SystemCommand",
                "MeetimeShare",
                new Gson().toJsonTree(videoShareContextInfo).getAsJsonObject());
        Intent params = new Intent(extras);
        params.putExtra("client_context", clientContext);
        return params;
    }

    /**
     * String form of the property setter: a null string starts a new RecognizeContext, any other
     * string is parsed by GsonUtils, and the updated context is serialized back so callers can
     * chain calls on the returned string.
     */
    private static String setContextProperty(String dataCur, String header, String namespace, String property,
            JsonElement data) {
        RecognizeContext recognizeContext =
                Optional.ofNullable(dataCur).map(oldData -> GsonUtils.toBean(oldData, RecognizeContext.class))
                        .orElse(new RecognizeContext());
        RecognizeContext updatedContext = setContextProperty(recognizeContext, header, namespace, property, data);
        return GsonUtils.toJson(updatedContext);
    }

    /**
     * Same round trip as above, but the entry's whole payload is replaced with data.
     */
    private static String setContextProperty(String dataCur, String header, String namespace, JsonObject data) {
        RecognizeContext recognizeContext =
                Optional.ofNullable(dataCur).map(oldData -> GsonUtils.toBean(oldData, RecognizeContext.class))
                        .orElse(new RecognizeContext());
        RecognizeContext updatedContext = setContextProperty(recognizeContext, header, namespace, data);
        return GsonUtils.toJson(updatedContext);
    }

    /**
     * Entries are matched by namespace and header together, so System/ClientContext and
     * Meetime/DeviceInfo stay separate; a new Header is built in the same (namespace, header)
     * order used for the lookup.
     */
    private static RecognizeContext setContextProperty(RecognizeContext dataCur, String header, String namespace,
            String property, JsonElement data) {
        RecognizeContext recognizeContext = Optional.ofNullable(dataCur).orElse(new RecognizeContext());
        HeaderPayload contextWithPayload = recognizeContext.getContextsPayload(namespace, header);
        if (contextWithPayload == null) {
            contextWithPayload = new HeaderPayload();
            contextWithPayload.setHeader(new Header(namespace, header));
        }
        // JsonObject.add replaces a member with the same name, so writing a property twice keeps
        // only the last value.
        JsonObject payload = contextWithPayload.getPayload().getJsonObject();
        payload.add(property, data);
        // The contains check keeps one list entry per namespace/header: a found entry is not
        // appended again, only a newly created one is.
        if (!recognizeContext.getContexts().contains(contextWithPayload)) {
            recognizeContext.getContexts().add(contextWithPayload);
        }
        return recognizeContext;
    }

    private static RecognizeContext setContextProperty(RecognizeContext dataCur, String header, String namespace,
            JsonObject data) {
        RecognizeContext recognizeContext = Optional.ofNullable(dataCur).orElse(new RecognizeContext());
        HeaderPayload contextWithPayload = recognizeContext.getContextsPayload(namespace, header);
        if (contextWithPayload == null) {
            contextWithPayload = new HeaderPayload();
            contextWithPayload.setHeader(new Header(namespace, header));
        }
        // The whole payload is swapped for data, dropping properties set earlier on this entry.
        contextWithPayload.getPayload().setJsonObject(data);
        if (!recognizeContext.getContexts().contains(contextWithPayload)) {
            recognizeContext.getContexts().add(contextWithPayload);
        }
        return recognizeContext;
    }
}
