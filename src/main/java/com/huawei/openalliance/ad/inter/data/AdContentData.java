/*
 * Carries one ad's content record for the download and ad calls: its ids, the promoted app, its
 * metadata, and its reward and tracking values. The ids, package, app, metadata and API version
 * have setters; recordId, the reward, ad type, sponsor and the request, log, session, template and
 * trace ids have only getters in this class and stay null or 0 here.
 */
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.beans.metadata.MetaData;
import com.huawei.openalliance.ad.beans.metadata.VideoInfo;

/**
 * The content record of one ad as the ad server sends it: its ids and the app it promotes.
 */
public class AdContentData {
    private String contentId;

    private String slotId;

    private String showId;

    private String recordId;

    private int apiVersion;

    /**
     * A package name of its own, apart from appInfo; AppDownloadDispatcher reads the package from
     * appInfo, so setting only this field leaves the dispatcher with no package.
     */
    private String packageName;

    /**
     * Null when the ad promotes no app; AdContentWrapper.getAppInfo and the dispatcher's package
     * lookup then give null.
     */
    private AppInfo appInfo;

    private MetaData metaData;

    private String rewardType;

    private int rewardAmount;

    private int adType;

    private String sponsor;

    private String requestId;

    private String logId;

    private String sessionId;

    private String templateId;

    private String traceId;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Gets the video of the content's metadata.
     *
     * @return the video, or null when the content has none
     */
    public VideoInfo getVideoInfo() {
        // Null when there is no metadata, so callers need not check getMetaData first.
        return metaData == null ? null : metaData.getVideoInfo();
    }

    public String getRewardType() {
        return rewardType;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getAdType() {
        return adType;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getLogId() {
        return logId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTraceId() {
        return traceId;
    }
}
