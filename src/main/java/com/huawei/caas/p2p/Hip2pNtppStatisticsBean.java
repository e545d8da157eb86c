/*
 * Holds a flat set of integer statistics counters plus a transfer date string and a trace id,
 * filled from JSON by Gson and read back through plain getters and setters. The two factory
 * methods differ only in where the bean's JSON sits: either it is the whole input, or it is the
 * value stored under one key of an outer object. Neither method keeps any state between calls.
 */
package com.huawei.caas.p2p;

import com.google.gson.Gson;
import com.huawei.caas.common.utils.HwLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Hip2pNtppStatisticsBean {
    private static final String LOG_TAG = "Hip2pNtppStatisticsBean";

    /**
     * Gson fills these fields by matching JSON member names to the field names, so renaming a
     * field changes which key it reads; a key absent from the JSON leaves its field at 0 or null.
     */
    private int percentage;
    private int mappingExist;
    private int packageNum;
    private int getParamRetry;
    private int getParamResult;
    private int assistSurvey;
    private int packageLoss;
    private String transferDate;
    private int networkConsistent;
    private int paramCalculate;
    private int errCode;
    private String traceId;

    /**
     * Parses str directly as the bean's JSON object; a null or empty str gives null rather than a
     * bean.
     */
    public static Hip2pNtppStatisticsBean objectFromData(String str) {
        return new Gson().fromJson(str, Hip2pNtppStatisticsBean.class);
    }

    public static Hip2pNtppStatisticsBean objectFromData(String str, String key) {
        // The value under key is read as text and parsed again, so an input such as
        // {"stats":{...}} with key "stats" yields the inner bean; a missing key or malformed outer
        // JSON throws JSONException, which is logged and turned into null.
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Hip2pNtppStatisticsBean.class);
        } catch (JSONException e) {
            HwLogUtil.e(LOG_TAG, "objectFromData exception.");
            return null;
        }
    }

    public int getPercentage() {
        return this.percentage;
    }

    public int getMappingExist() {
        return this.mappingExist;
    }

    public int getPackageNum() {
        return this.packageNum;
    }

    public int getGetParamRetry() {
        return this.getParamRetry;
    }

    public int getGetParamResult() {
        return this.getParamResult;
    }

    public int getAssistSurvey() {
        return this.assistSurvey;
    }

    public int getPackageLoss() {
        return this.packageLoss;
    }

    public String getTransferDate() {
        return this.transferDate;
    }

    public int getNetworkConsistent() {
        return this.networkConsistent;
    }

    public int getParamCalculate() {
        return this.paramCalculate;
    }

    public int getErrCode() {
        return this.errCode;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public void setPercentage(int paramInt) {
        this.percentage = paramInt;
    }

    public void setMappingExist(int paramInt) {
        this.mappingExist = paramInt;
    }

    public void setPackageNum(int paramInt) {
        this.packageNum = paramInt;
    }

    public void setGetParamRetry(int paramInt) {
        this.getParamRetry = paramInt;
    }

    public void setGetParamResult(int paramInt) {
        this.getParamResult = paramInt;
    }

    public void setAssistSurvey(int paramInt) {
        this.assistSurvey = paramInt;
    }

    public void setPackageLoss(int paramInt) {
        this.packageLoss = paramInt;
    }

    public void setTransferDate(String paramString) {
        this.transferDate = paramString;
    }

    public void setNetworkConsistent(int paramInt) {
        this.networkConsistent = paramInt;
    }

    public void setParamCalculate(int paramInt) {
        this.paramCalculate = paramInt;
    }

    public void setErrCode(int paramInt) {
        this.errCode = paramInt;
    }

    public void setTraceId(String paramString) {
        this.traceId = paramString;
    }
}
