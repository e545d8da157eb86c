/*
 * Models the kv data context as four Gson-mapped parts under snake_case keys: the dm and visual dm
 * contexts as raw JsonObjects, and the asr and nlu contexts as lists of strings. Most of the logic
 * reads values out of dmContext: the intent name, the skill token, two flags and the multiIntent
 * sub-object. Each reader falls back to an empty string, false or 0 when its key is missing.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * kv data相关数据
 */
public class KvData {
    @SerializedName (value = "dm_context")
    private JsonObject dmContext;

    @SerializedName (value = "asr_context")
    private KvDataBean asrContext;

    @SerializedName (value = "nlu_context")
    private KvDataBean nluContext;

    @SerializedName (value = "visual_dm_context")
    private JsonObject visualDmContext;

    /**
     * 构造函数
     */
    public KvData() {
        // Every part starts non-null and empty, so the readers on a fresh instance find no keys
        // and return their defaults.
        dmContext = new JsonObject();
        asrContext = new KvDataBean();
        nluContext = new KvDataBean();
        visualDmContext = new JsonObject();
    }

    public KvDataBean getAsrContext() {
        return asrContext;
    }

    /**
     * 获取多意图的当前意图索引，默认为0
     *
     * @return 多意图的当前意图索引
     */
    public int getCurrentMultiIntentIndex() {
        // Walks dmContext, then multiIntent, then currentIndex, and any missing level yields 0.
        // For example, {"multiIntent":{"currentIndex":2}} gives 2, while {"multiIntent":{}} gives
        // 0.
        return Optional.ofNullable(dmContext)
                .filter(jsonObj -> jsonObj.has("multiIntent"))
                .map(jsonObj -> jsonObj.getAsJsonObject("multiIntent"))
                .filter(jsonObj -> jsonObj.has("currentIndex"))
                .map(jsonObj -> jsonObj.get("currentIndex"))
                .map(JsonElement::getAsInt)
                .orElse(0);
    }

    public JsonObject getDmContext() {
        return dmContext;
    }

    /**
     * 获取意图名
     *
     * @return 意图名
     */
    public String getIntentName() {
        // Unlike the Optional-based readers, this one dereferences dmContext directly, so it needs
        // dmContext to be non-null. A missing key gives an empty string.
        if (dmContext.has("intentName")) {
            return dmContext.get("intentName").getAsString();
        }
        return "";
    }

    public KvDataBean getNluContext() {
        return nluContext;
    }

    /**
     * 获取skillToken
     *
     * @return skillToken字符串
     */
    public String getSkillToken() {
        // Same direct read as getIntentName, with an empty string when skillToken is absent.
        if (dmContext.has("skillToken")) {
            return dmContext.get("skillToken").getAsString();
        }
        return "";
    }

    /**
     * 获取多意图意图总数标识，默认为0
     *
     * @return 多意图总数
     */
    public int getTotalMultiIntentIndex() {
        // Same walk as getCurrentMultiIntentIndex but reads totalIndex. For example,
        // {"multiIntent":{"totalIndex":3}} gives 3, and a missing level gives 0.
        return Optional.ofNullable(dmContext)
                .filter(jsonObj -> jsonObj.has("multiIntent"))
                .map(jsonObj -> jsonObj.getAsJsonObject("multiIntent"))
                .filter(jsonObj -> jsonObj.has("totalIndex"))
                .map(jsonObj -> jsonObj.get("totalIndex"))
                .map(JsonElement::getAsInt)
                .orElse(0);
    }

    public JsonObject getVisualDmContext() {
        return visualDmContext;
    }

    /**
     * 获取isAllowCarryOn标记
     *
     * @return 是否允许继续，缺省为false
     */
    public boolean isAllowCarryOn() {
        // True only when the key exists and its value reads as true. The && short-circuit skips
        // get on a missing key, which would return null.
        return dmContext.has("isAllowCarryOn") && dmContext.get("isAllowCarryOn").getAsBoolean();
    }

    /**
     * 是否意图部分支持标记
     *
     * @return 意图部分支持标记，缺省为false
     */
    public boolean isIntentsPartiallySupport() {
        // Same pattern as isAllowCarryOn, for the intentsPartiallySupport key, with false by
        // default.
        return dmContext.has("intentsPartiallySupport") && dmContext.get("intentsPartiallySupport").getAsBoolean();
    }

    /**
     * 是否多意图
     *
     * @return 是否多意图标记
     */
    public boolean isMultiIntent() {
        // A null dmContext, a missing multiIntent or a missing isMultiIntent all give false.
        return Optional.ofNullable(dmContext)
                .filter(jsonObj -> jsonObj.has("multiIntent"))
                .map(jsonObj -> jsonObj.getAsJsonObject("multiIntent"))
                .filter(jsonObj -> jsonObj.has("isMultiIntent"))
                .map(jsonObj -> jsonObj.get("isMultiIntent"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    public void setAsrContext(KvDataBean asrContext) {
        this.asrContext = asrContext;
    }

    public void setDmContext(JsonObject dmContext) {
        this.dmContext = dmContext;
    }

    public void setNluContext(KvDataBean nluContext) {
        this.nluContext = nluContext;
    }

    public void setVisualDmContext(JsonObject visualDmContext) {
        this.visualDmContext = visualDmContext;
    }

    /**
     * 子对象
     */
    public static class KvDataBean {
        /**
         * Package-private, so classes in this package can reach the list directly. It starts as an
         * empty list.
         */
        List<String> values;

        /**
         * 构造函数
         */
        public KvDataBean() {
            this.values = new ArrayList<>();
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}
