/*
 * UI chip model. It holds a content string with display flags and ordering numbers, a type, a head
 * JSONObject, untyped body and view objects, and string ids and links for activity, promotion and
 * monitoring. All values pass through plain getters and setters with no checks.
 */
package com.huawei.hiassistant.platform.base.bean.ui;

import org.json.JSONObject;

public class Chip {
    private String activityId;

    private String adResponse;

    /**
     * body and view are plain Objects with no limit on what they hold, so readers must know what
     * the producer stored.
     */
    private Object body;

    private String clickMonitorLink;

    private String commercialType;

    private String content;

    /**
     * Starts true, so a Chip whose contentDisplay is never set reports its content as displayed;
     * needReceipt, by contrast, starts false.
     */
    private boolean contentDisplay = true;

    /**
     * displayIndex and top are ints that default to 0 when unset; nothing here keeps them in a
     * range or unique across chips.
     */
    private int displayIndex;

    private String exposureMonitorLink;

    /**
     * Uses org.json JSONObject, unlike the Gson JsonObject used by ChipsPayload and the payload
     * classes, so values cannot pass between them without conversion.
     */
    private JSONObject head;

    private boolean needReceipt;

    private String promotionTraceId;

    private String publishTaskId;

    private int top;

    private String type;

    private Object view;

    public String getActivityId() {
        return this.activityId;
    }

    public String getAdResponse() {
        return this.adResponse;
    }

    public Object getBody() {
        return body;
    }

    public String getClickMonitorLink() {
        return this.clickMonitorLink;
    }

    public String getCommercialType() {
        return this.commercialType;
    }

    public String getContent() {
        return content;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public String getExposureMonitorLink() {
        return this.exposureMonitorLink;
    }

    public JSONObject getHead() {
        return this.head;
    }

    public String getPromotionTraceId() {
        return this.promotionTraceId;
    }

    public String getPublishTaskId() {
        return publishTaskId;
    }

    public int getTop() {
        return top;
    }

    public String getType() {
        return type;
    }

    public Object getView() {
        return view;
    }

    public boolean isContentDisplay() {
        return this.contentDisplay;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setClickMonitorLink(String clickMonitorLink) {
        this.clickMonitorLink = clickMonitorLink;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentDisplay(boolean contentDisplay) {
        this.contentDisplay = contentDisplay;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    public void setExposureMonitorLink(String exposureMonitorLink) {
        this.exposureMonitorLink = exposureMonitorLink;
    }

    public void setHead(JSONObject head) {
        this.head = head;
    }

    public void setNeedReceipt(boolean needReceipt) {
        this.needReceipt = needReceipt;
    }

    public void setPromotionTraceId(String promotionTraceId) {
        this.promotionTraceId = promotionTraceId;
    }

    public void setPublishTaskId(String publishTaskId) {
        this.publishTaskId = publishTaskId;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setView(Object view) {
        this.view = view;
    }
}
