/*
 * Stand-in for the ad SDK's event report record (com.huawei.openalliance.ad.beans.inner), which no
 * registry serves: the fields of one ad event (the ad's ids, the interaction, show and play
 * figures) that the event processor fills and sends to the ad service as JSON, and that the web
 * bridge reads from a page's report.
 */
package com.huawei.openalliance.ad.beans.inner;

import com.huawei.openalliance.ad.inter.data.FeedbackInfo;

import java.util.List;

/** One ad event as reported to the ad service. */
public class AdEventReport {
    private int adType;
    private String contentId;
    private String sponsor;
    private String requestId;
    private String showId;
    private String logId;
    private String sessionId;
    private String templateId;
    private String traceId;
    private String slotId;
    private String packageName;
    private int interactionType;
    private int interactionResult;
    private List<String> closeReasons;
    private List<String> clickUrls;
    private String eventType;
    private String actualUrl;
    private Integer resultCode;
    private String customData;
    private String source;
    private String userId;
    private Long showStartTime;
    private Boolean screenOn;
    private Integer clickX;
    private Integer clickY;
    private String creativeSize;
    private Integer creativeWidth;
    private Integer creativeHeight;
    private Integer densityDpi;
    private Integer sdkPlaySec;
    private Integer playSec;
    private boolean autoShow;
    private Long showDuration;
    private Integer showCount;
    private List<FeedbackInfo> feedbackInfos;
    private boolean soundEnabled;
    private Long playPosition;
    private Long videoDuration;
    private Integer netState;
    private Integer playType;
    private Long showTime;
    private Long playTime;
    private Integer screenOnTime;
    private Integer screenEffectiveTime;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setInteractionResult(int interactionResult) {
        this.interactionResult = interactionResult;
    }

    public void setCloseReasons(List<String> closeReasons) {
        this.closeReasons = closeReasons;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setActualUrl(String actualUrl) {
        this.actualUrl = actualUrl;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setShowStartTime(Long showStartTime) {
        this.showStartTime = showStartTime;
    }

    public void setScreenOn(Boolean screenOn) {
        this.screenOn = screenOn;
    }

    public void setClickX(Integer clickX) {
        this.clickX = clickX;
    }

    public void setClickY(Integer clickY) {
        this.clickY = clickY;
    }

    public void setCreativeSize(String creativeSize) {
        this.creativeSize = creativeSize;
    }

    public void setCreativeWidth(Integer creativeWidth) {
        this.creativeWidth = creativeWidth;
    }

    public void setCreativeHeight(Integer creativeHeight) {
        this.creativeHeight = creativeHeight;
    }

    public void setDensityDpi(Integer densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setSdkPlaySec(Integer sdkPlaySec) {
        this.sdkPlaySec = sdkPlaySec;
    }

    public void setPlaySec(Integer playSec) {
        this.playSec = playSec;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setShowDuration(Long showDuration) {
        this.showDuration = showDuration;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public void setFeedbackInfos(List<FeedbackInfo> feedbackInfos) {
        this.feedbackInfos = feedbackInfos;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setPlayPosition(Long playPosition) {
        this.playPosition = playPosition;
    }

    public void setVideoDuration(Long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setNetState(Integer netState) {
        this.netState = netState;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public Long getShowTime() {
        return showTime;
    }

    public void setShowTime(Long showTime) {
        this.showTime = showTime;
    }

    public Long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

    public Integer getScreenOnTime() {
        return screenOnTime;
    }

    public void setScreenOnTime(Integer screenOnTime) {
        this.screenOnTime = screenOnTime;
    }

    public Integer getScreenEffectiveTime() {
        return screenEffectiveTime;
    }

    public void setScreenEffectiveTime(Integer screenEffectiveTime) {
        this.screenEffectiveTime = screenEffectiveTime;
    }
}
