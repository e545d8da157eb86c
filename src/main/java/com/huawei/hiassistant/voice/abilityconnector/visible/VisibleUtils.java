/*
 * Builds and reads the screen-visibility context carried with dialog requests. The two create
 * methods fetch the visible info synchronously and wrap the JSON built by VisibleUtil into a
 * Payload or a HeaderPayload. addVisibleInfoContext stores such JSON as a request context.
 * getAppVisibles reads the appVisibles array back out of that context under the same two header
 * strings.
 */
package com.huawei.hiassistant.voice.abilityconnector.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.VisibleUtil;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;

import java.util.Optional;

/**
 * VisibleUtils
 *
 */
public class VisibleUtils {
    private static final String TAG = "VisibleUtils";

    /**
     * 将当前屏幕上下文信息添加到 DialogRequestParam 中
     * 如果传入的请求对象为空，则不执行任何操作
     *
     * @param dialogRequestParam 诉求信息请求对象
     * @param currentActivity    可见信息字符串
     */
    public static void addVisibleInfoContext(DialogRequestParam dialogRequestParam, String currentActivity) {
        // A null request is ignored; currentActivity is passed to VisibleUtil as given.
        if (dialogRequestParam == null) {
            return;
        }
        dialogRequestParam.addContext("UserWindow", "VisibleInfo",
                VisibleUtil.fillVisibleJsonObject(currentActivity));
    }

    /**
     * 同步获取可见信息并封装为 Payload
     *
     * @return Payload
     */
    public static Payload createVisiblePayload() {
        long start = System.currentTimeMillis();
        // Blocks the caller until the visible ability answers; the elapsed milliseconds are
        // logged.
        String currentActivity = ModuleInstanceFactory.Ability.visible().syncGetVisibleInfo();
        KitLog.info(TAG, "fillVisiblePayload cost is " + (System.currentTimeMillis() - start));
        JsonObject jsonObject = VisibleUtil.fillVisibleJsonObject(currentActivity);
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        return payload;
    }

    /**
     * 同步获取可见信息并封装为带 UserWindow.VisibleInfo 头部的 HeaderPayload
     *
     * @return HeaderPayload
     */
    public static HeaderPayload createVisibleHeaderPayload() {
        long start = System.currentTimeMillis();
        String currentActivity = ModuleInstanceFactory.Ability.visible().syncGetVisibleInfo();
        KitLog.info(TAG, "syncGetVisibleInfo cost is " + (System.currentTimeMillis() - start));
        HeaderPayload headerPayload = new HeaderPayload();
        JsonObject jsonObject = VisibleUtil.fillVisibleJsonObject(currentActivity);
        // Uses the same "VisibleInfo" and "UserWindow" strings as addVisibleInfoContext and
        // parseVisibleHeader, so getAppVisibles can find this payload once it is added to a
        // request.
        Header header = new Header("VisibleInfo", "UserWindow");
        Payload payload = new Payload();
        payload.setJsonObject(jsonObject);
        headerPayload.setHeader(header);
        headerPayload.setPayload(payload);
        return headerPayload;
    }

    /**
     * 从请求参数中解析VisibleInfo头部，并提取其中的appVisibles字段。
     * 该方法使用链式调用方式，逐步解析和查找目标数据。
     *
     * @param digestParam 包含VisibleInfo头部的请求参数对象
     * @return 包含appVisibles字段的Optional对象，如果解析失败或字段不存在返回空Optional
     */
    public static Optional<JsonArray> getAppVisibles(DialogRequestParam digestParam) {
        // Each step stops at the first null: no request, no matching context, no payload, no JSON
        // object or no appVisibles member all give an empty Optional.
        return Optional.ofNullable(digestParam)
                .map(param -> parseVisibleHeader(digestParam, param))
                .map(HeaderPayload::getPayload)
                .map(Payload::getJsonObject)
                .map(VisibleUtils::extractAppVisibles)
                .flatMap(Optional::ofNullable);
    }

    /**
     * Reads the contexts from digestParam; the second parameter is not used.
     */
    private static HeaderPayload parseVisibleHeader(DialogRequestParam digestParam, DialogRequestParam param) {
        return BaseUtils.parseHeaderPayload(digestParam.getContexts(), "VisibleInfo", "UserWindow");
    }

    private static JsonArray extractAppVisibles(JsonObject jsonObject) {
        // Gson returns null for an absent member, which the Optional chain turns into empty; a
        // member that is present but not an array fails the cast.
        return jsonObject.getAsJsonArray("appVisibles");
    }
}
