/*
 * Builds the Intent that reports one user action, called a receipt, and decides which header names
 * need such a report. generateOperationIntent is the entry point. For an OperateChips flagged as
 * needing a receipt, it builds a Receipt stamped with the current time and wraps it in a
 * ReceiptPayload together with an endpoint describing this device and its languages. It then turns
 * that payload into JSON, nests it as the payload of a single event under operationInfo.events,
 * and puts the resulting string into the Intent with fixed routing extras. Device and language
 * data are read fresh on every call; the class keeps no state besides its constant tables.
 */
package com.huawei.hiassistant.platform.base.report.hag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PackageUtil;
import com.huawei.hiassistant.platform.base.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * receipt report and parse.
 *
 */
public class HagReportUtil {
    private static final String SENDER_HAG = "hiVoiceApp";
    private static final String RECEIVER_HAG = "hag";
    private static final String MSG_NAME_RECEIPT = "putActivityReceipt";
    private static final int DEVICE_TYPE_INVALID = -1;
    private static final int DEVICE_TYPE_PHONE = 0;
    private static final int DEVICE_TYPE_SPEAKER = 1;
    private static final int DEVICE_TYPE_PAD = 2;
    private static final int DEVICE_TYPE_HD = 3;
    private static final int DEVICE_TYPE_WATCH = 4;
    private static final int DEVICE_TYPE_CAR = 5;
    private static final String TAG = "HagReportUtil";
    /**
     * Header names for which isNeedReceipt returns true; the match is exact and case-sensitive.
     */
    private static final List<String> RECEIPT_HEADER_KEY_LIST = Arrays.asList(
            "Command.Deeplink", "UserInteraction.WebView", "Command.QuickApp");
    /**
     * Maps the device name reported by DeviceUtil to the numeric device type, and both watch names
     * share code 4. It is filled once in the static block and only read afterwards.
     */
    private static final Map<String, Integer> RECEIPT_DEVICE_TYPE_MAP = new HashMap<>();

    static {
        RECEIPT_DEVICE_TYPE_MAP.put("phone", DEVICE_TYPE_PHONE);
        RECEIPT_DEVICE_TYPE_MAP.put("speaker", DEVICE_TYPE_SPEAKER);
        RECEIPT_DEVICE_TYPE_MAP.put("pad", DEVICE_TYPE_PAD);
        RECEIPT_DEVICE_TYPE_MAP.put("hd", DEVICE_TYPE_HD);
        RECEIPT_DEVICE_TYPE_MAP.put("sportWatch", DEVICE_TYPE_WATCH);
        RECEIPT_DEVICE_TYPE_MAP.put("intelligentWatch", DEVICE_TYPE_WATCH);
        RECEIPT_DEVICE_TYPE_MAP.put("builtinCar", DEVICE_TYPE_CAR);
    }

    private HagReportUtil() {
    }

    /**
     * 生成一个设备数据
     *
     * @param context context
     * @return EndPointDevice
     */
    private static EndPointDevice generateDevice(Context context) {
        EndPointDevice device = new EndPointDevice();
        device.setDeviceId(DeviceUtil.getUdid());
        device.setBrand(PropertyUtil.getBrand());
        // Optional.map turns a null map lookup into an empty Optional, so both a null name and an
        // unknown name fall back to DEVICE_TYPE_INVALID. For example, "pad" gives 2 and "tv" gives
        // -1.
        device.setDeviceType(Optional.ofNullable(DeviceUtil.getDeviceName())
                .map(deviceName -> RECEIPT_DEVICE_TYPE_MAP.get(deviceName))
                .orElse(DEVICE_TYPE_INVALID));
        // Falls back to Build.PRODUCT when the model is null or empty; getDeviceModel is called a
        // second time to get the value.
        device.setPhoneType(!TextUtils.isEmpty(DeviceUtil.getDeviceModel())
                ? DeviceUtil.getDeviceModel() : Build.PRODUCT);
        device.setOsVer(Build.VERSION.RELEASE);
        device.setRomVer(Build.DISPLAY);
        device.setSysVer(SystemProxyFactory.getProxy().getEmuiVersion());
        // Version of the application that owns this context's package.
        device.setPrdVer(PackageUtil.getAppVersion(context, context.getPackageName()));
        return device;
    }

    /**
     * 封装端信息.
     *
     * @return Endpoint
     */
    private static EndPoint generateEndpoint() {
        EndPoint endPoint = new EndPoint();
        // Device data is built from the application context held by IAssistantConfig.
        endPoint.setDevice(generateDevice(IAssistantConfig.getInstance().getAppContext()));
        endPoint.setLanguage(IAssistantConfig.getCurrentVoiceLang());
        // Keeps only the language part of the default Locale, e.g. "zh" for zh_CN.
        endPoint.setSysLocale(Locale.getDefault().getLanguage());
        endPoint.setLocale(IAssistantConfig.getCurrentVoiceLang());
        return endPoint;
    }

    /**
     * 生成回执上报的Intent，不需要回执时返回空的Intent.
     *
     * @param item OperateChips
     * @return Intent
     */
    public static Intent generateOperationIntent(OperateChips item) {
        // A null item and an item without the receipt flag both yield an empty Intent rather than
        // null; such an Intent carries none of the extras set below.
        if (item == null || !item.isNeedReceipt()) {
            return new Intent();
        }
        Intent intent = new Intent();
        intent.putExtra("messageName", MSG_NAME_RECEIPT);
        intent.putExtra("sender", SENDER_HAG);
        intent.putExtra("receiver", RECEIVER_HAG);
        // The receiver gets a JSON string of the shape operationInfo -> events[0] -> {header {name
        // "receipt", namespace "operation"}, payload}, where payload is the ReceiptPayload JSON.
        intent.putExtra("OperationMsg",
                generateReportMsg("receipt", "operation", generateReceiptList(item)).toString());
        return intent;
    }

    /**
     * ts 输入当前时间.
     *
     * @param item OperateChips
     * @return Receipt
     */
    private static Receipt generateReceipt(OperateChips item) {
        Receipt receipt = new Receipt();
        receipt.setActivityId(item.getActivityId());
        receipt.setReceiptType(item.getReceiptType());
        // The action type is always USE. ts is wall-clock milliseconds at the moment the receipt
        // is built, not when the user acted.
        receipt.setActionType("USE");
        receipt.setLinkType(item.getLinkType());
        receipt.setPromotionTraceId(item.getPromotionTraceId());
        receipt.setTs(System.currentTimeMillis());
        return receipt;
    }

    /**
     * 封装ReceiptPayload
     *
     * @param item OperateChips
     * @return JsonElement
     */
    private static JsonElement generateReceiptList(OperateChips item) {
        List<Receipt> receiptList = new ArrayList<>();
        // Each report carries exactly one receipt, even though the payload holds a list.
        receiptList.add(generateReceipt(item));
        ReceiptPayload payload = new ReceiptPayload();
        payload.setEndpoint(generateEndpoint());
        payload.setReceiptList(receiptList);
        return GsonUtils.toJsonElement(payload);
    }

    /**
     * 封装ReportMsg.
     *
     * @param name      回执header的name字段值，固定为receipt
     * @param namespace 回执聚焦的命名空间，固定为operation
     * @param payload   回执相关的具体数据，转为 JsonElement 类型
     * @return JsonObject
     */
    private static JsonObject generateReportMsg(String name, String namespace, JsonElement payload) {
        JsonObject header = new JsonObject();
        header.addProperty("name", name);
        header.addProperty("namespace", namespace);
        JsonObject event = new JsonObject();
        event.add("header", header);
        event.add("payload", payload);
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject operationInfo = new JsonObject();
        operationInfo.add("events", events);
        JsonObject reportMsg = new JsonObject();
        reportMsg.add("operationInfo", operationInfo);
        // The whole message goes to the debug log, including the endpoint with its device id.
        KitLog.debug(TAG, "ReportMsg: " + GsonUtils.toJson(reportMsg));
        return reportMsg;
    }

    /**
     * Exact match against RECEIPT_HEADER_KEY_LIST; a null header gives false.
     */
    public static boolean isNeedReceipt(String header) {
        return RECEIPT_HEADER_KEY_LIST.contains(header);
    }
}
