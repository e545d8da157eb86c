/*
 * Turns ad lifecycle events (serve, show, click, close, reward, install, video state, play and
 * others) into AdEventReport objects and sends them to a remote handler. Each report is started by
 * createReport, which copies the ad's identifying fields. The event-specific fields are then
 * filled in, and sendReport receives the report with a fixed command key, serializes it to JSON
 * and forwards it through RemoteCaller. Many overloads only delegate to a fuller variant, passing
 * null for the values they lack. The class holds no fields, so its methods need no call order.
 */
package com.huawei.openalliance.ad.processor;

import android.content.Context;

import com.huawei.hms.ads.AdLog;
import com.huawei.openalliance.ad.beans.inner.AdEventReport;
import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.ClickInfo;
import com.huawei.openalliance.ad.inter.data.FeedbackInfo;
import com.huawei.openalliance.ad.ipc.RemoteCaller;
import com.huawei.openalliance.ad.utils.CollectionUtils;
import com.huawei.openalliance.ad.utils.JsonUtil;
import com.huawei.openalliance.ad.utils.StringUtils;
import com.huawei.openalliance.ad.utils.SystemUtil;
import com.huawei.openalliance.ad.utils.TimeUtils;

import java.util.List;

/**
 * Several generic report fields carry different values depending on the event. resultCode holds a
 * show count, play seconds, a show interval or an open or install result. source holds a show
 * time, slot id, ad id or way. customData holds a slot id, content id, reward name, URL, error
 * text or install way.
 */
public class AdEventProcessor {
    /**
     * report close event
     */
    public static void reportClose(Context context, AdContentData contentRecord, int interactionType, int closeType,
                                   List<String> closeReasons) {
        // Closing by listed reasons passes a null way, so no event type is written.
        reportClose(context, contentRecord, interactionType, closeType, closeReasons, null);
    }

    /**
     * report close event
     */
    public static void reportClose(Context context, AdContentData contentRecord, int interactionType, int closeType,
                                   String way) {
        // Closing by way passes no reason list, so closeReasons is set to null.
        reportClose(context, contentRecord, interactionType, closeType, null, way);
    }

    private static void reportClose(Context context, AdContentData contentRecord, int interactionType, int closeType,
            List<String> closeReasons, String way) {
        // A null contentRecord is not rejected here: the close report is still sent, with only the
        // interaction fields and reasons set.
        AdEventReport report = createReport(contentRecord);
        report.setInteractionType(interactionType);
        // The close type is stored in the interaction result field.
        report.setInteractionResult(closeType);
        report.setCloseReasons(closeReasons);
        // A null or blank way leaves the event type unset.
        if (!StringUtils.isBlank(way)) {
            report.setEventType(way);
        }
        sendReport(context, "rptCloseEvt", report);
    }

    /**
     * report event show
     */
    public static void reportShow(Context context, AdContentData contentRecord, long showTime, int showCount) {
        // This is the only entry point that marks a show as automatic. It wraps duration and count
        // in ShowEventParams and passes automaticShow true; every other show overload passes
        // false.
        ShowEventParams.Builder builder = new ShowEventParams.Builder();
        builder.setShowDuration(showTime).setShowCount(showCount);
        reportShow(context, contentRecord, true, builder.build());
    }

    /**
     * report event show
     */
    public static void reportShow(Context context, AdContentData contentRecord, ShowEventParams params) {
        // Caller-built params are reported as a non-automatic show with no way.
        reportShow(context, contentRecord, false, params);
    }

    /**
     * report event show
     */
    public static void reportShow(Context context, AdContentData contentRecord, ShowEventParams params, String way) {
        reportShow(context, contentRecord, false, params, way);
    }

    /**
     * report ad serve event
     */
    public static void reportAdServe(Context context, AdContentData adContent) {
        // Serve and show-start reports carry only the identifying fields copied by createReport.
        AdEventReport report = createReport(adContent);
        sendReport(context, "rptAdServe", report);
    }

    /**
     * report show start
     */
    public static void reportShowStart(Context context, AdContentData adContent) {
        AdEventReport report = createReport(adContent);
        sendReport(context, "reportShowStartEvent", report);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, String slotId, int interactionType,
            int interactionResult, String actualUrl, int showCount, String showTime, ClickInfo clickInfo) {
        // Delegates with null showStartTime and screenOn, so both report fields are set to null.
        reportClick(context, contentRecord, slotId, interactionType, interactionResult,
                actualUrl, showCount, showTime, null, null, clickInfo);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, String slotId, int interactionType,
            int interactionResult, String actualUrl, int showCount, String showTime,
            Long showStartTime, Boolean screenOn, ClickInfo clickInfo) {
        AdEventReport report = createReport(contentRecord);
        report.setInteractionType(interactionType);
        report.setInteractionResult(interactionResult);
        report.setActualUrl(actualUrl);
        // In this overload the show count is boxed into resultCode, slotId goes into customData
        // and the showTime string into source. The later click overloads put the slot id into
        // source instead.
        report.setResultCode(Integer.valueOf(showCount));
        report.setCustomData(slotId);
        report.setSource(showTime);
        // Unlike the click overloads below, the show start time comes from the caller rather than
        // from the current clock.
        report.setShowStartTime(showStartTime);
        report.setScreenOn(screenOn);
        // Click coordinates and creative size are copied only when clickInfo is given; otherwise
        // those fields stay unset.
        if (clickInfo != null) {
            report.setClickX(clickInfo.getClickX());
            report.setClickY(clickInfo.getClickY());
            report.setCreativeSize(clickInfo.getCreativeSize());
        }
        sendReport(context, "rptClickEvent", report);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, int interactionType,
            int interactionResult, String actualUrl, String slotId) {
        // Passes an empty spaceParams array and null click info, so the target skips the creative
        // size, density and click fields.
        reportClick(context, contentRecord, interactionType, interactionResult, actualUrl, null, slotId, new int[0]);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, int interactionType,
            int interactionResult, String actualUrl, String slotId, int[] spaceParams) {
        // Passes null click info, so no click coordinates are recorded.
        reportClick(context, contentRecord, interactionType, interactionResult, actualUrl, null, slotId, spaceParams);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, int interactionType,
            int interactionResult, String actualUrl, ClickInfo clickInfo, String slotId, int[] spaceParams) {
        AdEventReport report = createReport(contentRecord);
        report.setInteractionType(interactionType);
        report.setInteractionResult(interactionResult);
        // Width and height are read from the first two entries only when the array has at least
        // two. For example, {320, 50} gives width 320, height 50 and the device density dpi, while
        // {320} or an empty array sets none of the three.
        if (!CollectionUtils.isEmpty(spaceParams) && spaceParams.length > 1) {
            report.setCreativeWidth(Integer.valueOf(spaceParams[0]));
            report.setCreativeHeight(Integer.valueOf(spaceParams[1]));
            report.setDensityDpi(Integer.valueOf(SystemUtil.getDensityDpi(context)));
        }
        report.setActualUrl(actualUrl);
        report.setSource(slotId);
        if (clickInfo != null) {
            report.setClickX(clickInfo.getClickX());
            report.setClickY(clickInfo.getClickY());
            report.setCreativeSize(clickInfo.getCreativeSize());
        }
        // The show start time is stamped with the current clock when the report is built; it is
        // not taken from the caller.
        report.setShowStartTime(Long.valueOf(TimeUtils.currentTime()));
        sendReport(context, "rptClickEvent", report);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, int interactionType,
            int interactionResult, String actualUrl, int sdkPlaySec, String slotId) {
        AdEventReport report = createReport(contentRecord);
        report.setInteractionType(interactionType);
        report.setInteractionResult(interactionResult);
        report.setActualUrl(actualUrl);
        // Here the play seconds, not a show count, go into resultCode.
        report.setResultCode(Integer.valueOf(sdkPlaySec));
        report.setSource(slotId);
        report.setShowStartTime(Long.valueOf(TimeUtils.currentTime()));
        sendReport(context, "rptClickEvent", report);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, int interactionType,
            int interactionResult, String actualUrl, int sdkPlaySec,
            String slotId, int[] spaceParams) {
        AdEventReport report = createReport(contentRecord);
        report.setInteractionType(interactionType);
        report.setInteractionResult(interactionResult);
        report.setActualUrl(actualUrl);
        report.setResultCode(Integer.valueOf(sdkPlaySec));
        report.setSource(slotId);
        // The same two-entry rule applies: shorter arrays leave width, height and density unset.
        if (!CollectionUtils.isEmpty(spaceParams) && spaceParams.length > 1) {
            report.setCreativeWidth(Integer.valueOf(spaceParams[0]));
            report.setCreativeHeight(Integer.valueOf(spaceParams[1]));
            report.setDensityDpi(Integer.valueOf(SystemUtil.getDensityDpi(context)));
        }
        report.setShowStartTime(Long.valueOf(TimeUtils.currentTime()));
        sendReport(context, "rptClickEvent", report);
    }

    /**
     * report click event
     */
    public static void reportClick(Context context, AdContentData contentRecord, int interactionType,
                                   int interactionResult, String actualUrl, int showCount, ClickInfo clickInfo,
                                   String slotId, int[] spaceParams) {
        // This overload combines the show count in resultCode with both the optional click info
        // and the creative dimensions.
        AdEventReport report = createReport(contentRecord);
        report.setInteractionType(interactionType);
        report.setInteractionResult(interactionResult);
        if (!CollectionUtils.isEmpty(spaceParams) && spaceParams.length > 1) {
            report.setCreativeWidth(Integer.valueOf(spaceParams[0]));
            report.setCreativeHeight(Integer.valueOf(spaceParams[1]));
            report.setDensityDpi(Integer.valueOf(SystemUtil.getDensityDpi(context)));
        }
        report.setActualUrl(actualUrl);
        report.setResultCode(Integer.valueOf(showCount));
        report.setSource(slotId);
        if (clickInfo != null) {
            report.setClickX(clickInfo.getClickX());
            report.setClickY(clickInfo.getClickY());
            report.setCreativeSize(clickInfo.getCreativeSize());
        }
        report.setShowStartTime(Long.valueOf(TimeUtils.currentTime()));
        sendReport(context, "rptClickEvent", report);
    }

    /**
     * report intent open event
     */
    public static void reportIntentOpen(Context context, AdContentData contentRecord, String slotId, Integer sdkPlaySec,
                                        Integer playSec) {
        // Delegates with null showStartTime and screenOn.
        reportIntentOpen(context, contentRecord, slotId, sdkPlaySec, playSec, null, null);
    }

    /**
     * report intent open event
     */
    public static void reportIntentOpen(Context context, AdContentData contentRecord, String slotId, Integer sdkPlaySec,
                                        Integer playSec, Long showStartTime, Boolean screenOn) {
        AdEventReport report = createReport(contentRecord);
        // The slotId argument is stored in the event type field. The report's slot id field still
        // comes from contentRecord via createReport.
        report.setEventType(slotId);
        report.setSdkPlaySec(sdkPlaySec);
        report.setPlaySec(playSec);
        report.setShowStartTime(showStartTime);
        report.setScreenOn(screenOn);
        sendReport(context, "rptIntentOpenEvt", report);
    }

    /**
     * report app open event
     */
    public static void reportAppOpen(Context context, AdContentData contentRecord, Integer openResult) {
        AdEventReport report = createReport(contentRecord);
        // openResult is written to resultCode unchanged, null included.
        report.setResultCode(openResult);
        sendReport(context, "rptAppOpenEvt", report);
    }

    /**
     * report app install event
     */
    public static void reportAppInstall(Context context, AdContentData contentRecord, Integer installResult, String way) {
        AdEventReport report = createReport(contentRecord);
        report.setResultCode(installResult);
        // The install way is carried in customData.
        report.setCustomData(way);
        sendReport(context, "rptAppInstallEvt", report);
    }

    /**
     * report vast progress
     */
    public static void reportVastProgress(Context context, AdContentData contentRecord, String rptUrl) {
        AdEventReport report = createReport(contentRecord);
        // The progress report URL travels in customData.
        report.setCustomData(rptUrl);
        sendReport(context, "rptVastProgress", report);
    }

    /**
     * report show start
     */
    public static void reportShowStart(Context context, AdContentData contentRecord, String contentId) {
        // Delegates with null showStartTime and screenOn.
        reportShowStart(context, contentRecord, contentId, null, null);
    }

    /**
     * report show start
     */
    public static void reportShowStart(Context context, AdContentData contentRecord, String contentId, Long showStartTime, Boolean screenOn) {
        // showStartTime and screenOn are written to the report as passed.
        AdEventReport report = createReport(contentRecord);
        // contentId is sent in customData, separately from the content id that createReport copied
        // from contentRecord.
        report.setCustomData(contentId);
        report.setShowStartTime(showStartTime);
        report.setScreenOn(screenOn);
        sendReport(context, "reportShowStartEvent", report);
    }

    /**
     * report show
     */
    public static void reportShow(Context context, AdContentData contentRecord, Long showStartTime, Integer clientShowTimes,
                                  Integer clientShowInterval, String adId) {
        // The builder collects the values; the private reportShow later maps the interval to
        // resultCode and the ad id to source.
        ShowEventParams.Builder builder = new ShowEventParams.Builder();
        builder.setShowDuration(showStartTime).setShowCount(clientShowTimes).setShowInterval(clientShowInterval)
                .setAdId(adId);
        reportShow(context, contentRecord, false, builder.build());
    }

    /**
     * report show
     */
    public static void reportShow(Context context, AdContentData contentRecord, Long showTime, Integer clientShowTimes,
                                  Integer clientShowInterval, Long showStartTime, Boolean screenOn) {
        ShowEventParams.Builder builder = new ShowEventParams.Builder();
        // This variant carries the show start time and screen state instead of an ad id.
        builder.setShowDuration(showTime).setShowCount(clientShowTimes).setShowInterval(clientShowInterval)
                .setShowStartTime(showStartTime).setScreenOn(screenOn);
        reportShow(context, contentRecord, false, builder.build());
    }

    /**
     * report show
     */
    public static void reportShow(Context context, AdContentData contentRecord, String slotId, Long showStartTime,
            Integer clientShowTimes, Integer clientShowInterval, String adId) {
        ShowEventParams.Builder builder = new ShowEventParams.Builder();
        // Same as the ad-id variant, but it also sets customData to the slot id.
        builder.setCustomData(slotId).setShowDuration(showStartTime).setShowCount(clientShowTimes)
                .setShowInterval(clientShowInterval).setAdId(adId);
        reportShow(context, contentRecord, false, builder.build());
    }

    /**
     * report show
     */
    private static void reportShow(Context context, AdContentData contentRecord, boolean automaticShow,
            ShowEventParams showEventParams) {
        // Delegates with a null way, so the event type is not written.
        reportShow(context, contentRecord, automaticShow, showEventParams, null);
    }

    /**
     * report show
     */
    private static void reportShow(Context context, AdContentData contentRecord, boolean automaticShow,
            ShowEventParams showEventParams, String way) {
        // Unlike the other report paths, a show with no ad data is logged and dropped instead of
        // being sent as an empty report.
        if (contentRecord == null) {
            AdLog.info("EvtProcessor", "on ad show, ad data is null");
            return;
        }
        AdEventReport report = createReport(contentRecord);
        report.setAutoShow(automaticShow);
        // Only non-null params override the report, so a builder field left unset keeps the
        // report's default. A null params object sends just the identifying fields and the
        // auto-show flag.
        if (showEventParams != null) {
            if (showEventParams.getCustomData() != null) {
                report.setCustomData(showEventParams.getCustomData());
            }
            if (showEventParams.getShowDuration() != null) {
                report.setShowDuration(showEventParams.getShowDuration());
            }
            if (showEventParams.getShowCount() != null) {
                report.setShowCount(showEventParams.getShowCount());
            }
            if (showEventParams.getShowInterval() != null) {
                // The show interval is stored in the result code field.
                report.setResultCode(showEventParams.getShowInterval());
            }
            if (showEventParams.getAdId() != null) {
                // The ad id is carried in source.
                report.setSource(showEventParams.getAdId());
            }
            if (showEventParams.getShowStartTime() != null) {
                report.setShowStartTime(showEventParams.getShowStartTime());
            }
            if (showEventParams.getScreenOn() != null) {
                report.setScreenOn(showEventParams.getScreenOn());
            }
        }
        if (!StringUtils.isBlank(way)) {
            report.setEventType(way);
        }
        sendReport(context, "reportShowEvent", report);
    }

    /**
     * report reward
     */
    public static void reportRewarded(Context context, AdContentData contentRecord, String rewardName, String rewardValue,
                                      String way) {
        AdEventReport report = createReport(contentRecord);
        // A missing reward name or value is only logged; the report is still sent without that
        // field.
        if (rewardName != null) {
            report.setCustomData(rewardName);
        } else {
            AdLog.info("event", "on ad rewarded, customData is null");
        }
        if (rewardValue != null) {
            // The reward value is stored in the user id field.
            report.setUserId(rewardValue);
        } else {
            AdLog.info("event", "on ad rewarded, userId is null");
        }
        // way is written to source even when it is null.
        report.setSource(way);
        sendReport(context, "adOnRewarded", report);
    }

    /**
     * report feedback
     */
    public static void reportFeedback(Context context, AdContentData contentRecord, List<FeedbackInfo> feedbackInfos,
            int interactType) {
        AdEventReport report = createReport(contentRecord);
        // The interaction type is sent as decimal text in customData; for example, 2 becomes "2".
        report.setCustomData(String.valueOf(interactType));
        report.setFeedbackInfos(feedbackInfos);
        sendReport(context, "rptFeedbackEvt", report);
    }

    /**
     * report sound button clicked
     */
    public static void reportSoundButton(Context context, AdContentData adContent, boolean value) {
        AdEventReport report = createReport(adContent);
        report.setSoundEnabled(value);
        sendReport(context, "rptSoundBtnEvent", report);
    }

    /**
     * report video state monitor
     */
    public static void reportVideoState(Context context, AdContentData adContent, String stateType, Long playPosition,
            Long videoDuration, Integer netState, Integer playType) {
        AdEventReport report = createReport(adContent);
        // stateType fills the event type; the numeric values are passed through as given, nulls
        // included.
        report.setEventType(stateType);
        report.setPlayPosition(playPosition);
        report.setVideoDuration(videoDuration);
        report.setNetState(netState);
        report.setPlayType(playType);
        sendReport(context, "rptVideoStateEvent", report);
    }

    /**
     * report video state monitor
     */
    public static void reportVideoState(Context context, AdContentData adContent, String stateType, Long playPosition,
            Long videoDuration, Integer netState, Integer playType, String errorMessage) {
        AdEventReport report = createReport(adContent);
        report.setEventType(stateType);
        report.setPlayPosition(playPosition);
        report.setVideoDuration(videoDuration);
        report.setNetState(netState);
        report.setPlayType(playType);
        // Same as the overload above, plus the error message in customData.
        report.setCustomData(errorMessage);
        sendReport(context, "rptVideoStateEvent", report);
    }

    /**
     * report play event: the play's start, resume, pause or end with the show and play times and
     * the screen's on and effective times that the player measured (null when not measured)
     */
    public static void reportPlayEvent(Context context, AdContentData adContent, String eventType, Long showTime,
            Long playTime, Integer screenOnTime, Integer screenEffectiveTime) {
        AdEventReport report = createReport(adContent);
        report.setEventType(eventType);
        report.setShowTime(showTime);
        report.setPlayTime(playTime);
        report.setScreenOnTime(screenOnTime);
        report.setScreenEffectiveTime(screenEffectiveTime);
        sendReport(context, "rptPlayEvent", report);
    }

    /**
     * send report
     */
    private static void sendReport(Context context, String type, AdEventReport report) {
        // Without a context the report is silently dropped, and none of the report methods tell
        // their caller.
        if (context == null) {
            return;
        }
        // The report is serialized to JSON and sent under the command key given by type. The
        // remote caller is chosen by the report's package name, and both trailing arguments are
        // null.
        RemoteCaller.getInstance(context, report.getPackageName())
                .call(type, JsonUtil.toJson(report), null, null);
    }

    /**
     * create report
     */
    public static AdEventReport createReport(AdContentData contentRecord) {
        // A null contentRecord yields a report with no identifying fields rather than an
        // exception. Callers that must not send such a report check for null themselves, as the
        // private reportShow does.
        AdEventReport report = new AdEventReport();
        if (contentRecord != null) {
            report.setAdType(contentRecord.getAdType());
            report.setContentId(contentRecord.getContentId());
            report.setSponsor(contentRecord.getSponsor());
            report.setRequestId(contentRecord.getRequestId());
            report.setShowId(contentRecord.getShowId());
            report.setLogId(contentRecord.getLogId());
            report.setSessionId(contentRecord.getSessionId());
            report.setTemplateId(contentRecord.getTemplateId());
            report.setTraceId(contentRecord.getTraceId());
            report.setSlotId(contentRecord.getSlotId());
        }
        return report;
    }
}
