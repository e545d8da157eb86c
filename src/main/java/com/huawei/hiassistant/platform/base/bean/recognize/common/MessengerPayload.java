/*
 * Data holder for a call request carried in a recognition payload. It names a target by package,
 * service, method and action, carries call parameters, and holds Response entries plus Gson
 * objects that shape the return. Values pass through plain getters and setters, with no checks or
 * copying. Because the class is abstract, it is used through subclasses, which can also set the
 * protected fields directly. From Payload it inherits the untyped jsonObject and a merge that
 * returns this unchanged.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public abstract class MessengerPayload extends Payload {
    protected String action;

    protected String appType;

    /**
     * Kept as a plain Object, and nothing here ties its real type to the string in callParamsType,
     * so readers must cast according to whatever the setter of both put there.
     */
    protected Object callParams;

    protected String callParamsType;

    protected String format;

    protected int isDis;

    /**
     * These two flags start as true, so a payload built without calling setNeedUnlock or
     * setNeedReplay reports both as needed; only an explicit false turns them off.
     */
    protected boolean isNeedUnlock = true;

    protected boolean isNeedReplay = true;

    protected String methodName;

    protected String packageName;

    protected String responseStrategy;

    /**
     * The list is stored and returned by reference, so later changes made through the caller's
     * list or through getResponses show up in this payload.
     */
    protected List<Response> responses;

    protected JsonObject retStrategy;

    protected JsonObject retTemplate;

    protected String serviceName;

    public String getAction() {
        return action;
    }

    public String getAppType() {
        return appType;
    }

    public Object getCallParams() {
        return callParams;
    }

    public String getCallParamsType() {
        return this.callParamsType;
    }

    public String getFormat() {
        return this.format;
    }

    public int getIsDis() {
        return this.isDis;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getResponseStrategy() {
        return this.responseStrategy;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public JsonObject getRetStrategy() {
        return this.retStrategy;
    }

    public JsonObject getRetTemplate() {
        return this.retTemplate;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public boolean isNeedReplay() {
        return this.isNeedReplay;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCallParams(Object callParams) {
        this.callParams = callParams;
    }

    public void setCallParamsType(String callParamsType) {
        this.callParamsType = callParamsType;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIsDis(int isDis) {
        this.isDis = isDis;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setNeedReplay(boolean isNeedReplay) {
        this.isNeedReplay = isNeedReplay;
    }

    public void setNeedUnlock(boolean isNeedUnlock) {
        this.isNeedUnlock = isNeedUnlock;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResponseStrategy(String responseStrategy) {
        this.responseStrategy = responseStrategy;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setRetStrategy(JsonObject retStrategy) {
        this.retStrategy = retStrategy;
    }

    public void setRetTemplate(JsonObject retTemplate) {
        this.retTemplate = retTemplate;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Prints every field declared here but not the inherited jsonObject. Object fields print
     * through their own toString; Response declares no toString, so each entry of responses prints
     * as the default class-name-and-hash text, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "MessengerPayload{format='" + this.format + "', serviceName='" + this.serviceName + "', methodName='" + this.methodName + "', packageName='" + this.packageName + "', action='" + this.action + "', callParamsType='" + this.callParamsType + "', isNeedUnlock=" + this.isNeedUnlock + ", isNeedReplay=" + this.isNeedReplay + ", callParams=" + this.callParams + ", responses=" + this.responses + ", isDis=" + this.isDis + ", responseStrategy='" + this.responseStrategy + "', appType='" + this.appType + "', retStrategy=" + this.retStrategy + ", retTemplate=" + this.retTemplate + "}";
    }
}
