/*
 * Reports display, feedback, close and click events for one native ad to AdEventProcessor, using
 * the context given at construction and the inherited contentData, which setNativeAd takes from
 * the ad. Every report method passes that contentData, so setNativeAd should run first for reports
 * to carry ad content. handleClick is the click path: it marks the ad clicked and builds a
 * UriAction from the ad's content and extra info. Only when that action runs does it report the
 * click and notify the registered ClickListener.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.inter.data.ClickInfo;
import com.huawei.openalliance.ad.inter.data.FeedbackInfo;
import com.huawei.openalliance.ad.inter.data.NativeAdData;
import com.huawei.openalliance.ad.processor.AdEventProcessor;
import com.huawei.openalliance.ad.processor.params.ShowEventParamsBuilder;
import com.huawei.openalliance.ad.uriaction.UriAction;
import com.huawei.openalliance.ad.uriaction.UriActionFactory;
import com.huawei.openalliance.ad.utils.SystemUtil;
import com.huawei.openalliance.ad.utils.TimeUtils;
import com.huawei.openalliance.ad.utils.ViewUtils;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.huawei.openalliance.ad.views.interfaces.IPPSNativeView;

import java.util.List;
import java.util.Map;

public class NativeAdPresenter extends BasePresenter<IPPSNativeView> implements INativeAdPresenter<IPPSNativeView> {

    private static final String TAG = "jm";

    private Context context;

    /**
     * Ad last given to setNativeAd; while it is null, handleClick does nothing and returns false.
     */
    private NativeAdData adInfo;

    /**
     * Optional; handleClick skips both callbacks when it is null.
     */
    private PPSNativeView.ClickListener eventListener;

    public NativeAdPresenter(Context context2, IPPSNativeView iPPSNativeView) {
        this.context = context2;
        setView(iPPSNativeView);
    }

    @Override
    public void reportShowStart() {
        AdEventProcessor.reportShowStart(this.context, this.contentData);
    }

    @Override
    public void reportAdServe() {
        AdEventProcessor.reportAdServe(this.context, this.contentData);
    }

    @Override
    public void reportShowDuration(long j, int i) {
        AdEventProcessor.reportShowDuration(this.context, this.contentData, j, i);
    }

    @Override
    public void setEventListener(PPSNativeView.ClickListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void reportShow(Long l, Integer num, Integer num2, boolean z) {
        // The start time is stamped with the current time only when z is true; duration and both
        // ratios are passed as given, together with the view's current state.
        ShowEventParamsBuilder builder = new ShowEventParamsBuilder();
        if (z) {
            builder.setStartTime(Long.valueOf(TimeUtils.currentTime()));
        }
        builder.setDuration(l).setShowRatio(num).setMaxShowRatio(num2).setViewState(ViewUtils.getViewState(getView()));
        AdEventProcessor.reportShow(this.context, this.contentData, builder.build());
    }

    @Override
    public void setUniqueId(String str) {
        AdContentData adContentData = this.contentData;
        if (adContentData != null) {
            adContentData.setUniqueId(str);
        }
    }

    @Override
    public void setNativeAd(NativeAdData nativeAd) {
        this.adInfo = nativeAd;
        // A null ad also clears contentData, so later reports carry no content data.
        this.contentData = nativeAd != null ? nativeAd.getAdContentData() : null;
    }

    @Override
    public void reportFeedbackShown(List<FeedbackInfo> list) {
        // Shown and submitted feedback differ only in the code passed: 1 here and 2 in
        // reportFeedbackSubmitted.
        AdEventProcessor.reportFeedback(this.context, this.contentData, list, 1);
    }

    @Override
    public void reportFeedbackSubmitted(List<FeedbackInfo> list) {
        AdEventProcessor.reportFeedback(this.context, this.contentData, list, 2);
    }

    private void reportClick(UriAction action, ClickInfo clickInfo, Integer num) {
        // Sends the action's click destination, num, and the view and screen state, with zeros for
        // the two leading integer arguments.
        AdEventProcessor.reportClick(this.context, this.contentData, 0, 0, action.getClickDestination(), num.intValue(), clickInfo,
                ViewUtils.getViewState(getView()), SystemUtil.getScreenState(getView()));
    }

    @Override
    public void reportClose(List<String> list) {
        // Passes the same zeros as reportClick for the two leading integer arguments.
        AdEventProcessor.reportClose(this.context, this.contentData, 0, 0, list);
    }

    @Override
    public boolean handleClick(ClickInfo clickInfo, Integer num) {
        NativeAdData nativeAd = this.adInfo;
        if (nativeAd == null) {
            return false;
        }
        // The ad is flagged as clicked before the action runs, so it stays flagged even when
        // execute returns false.
        nativeAd.setClicked(true);
        AdLog.info(TAG, "deal click");
        Map<String, String> extraInfo = this.adInfo.getExtraInfo();
        Context context2 = this.context;
        AdContentData adContentData = this.contentData;
        UriAction action = UriActionFactory.create(context2, adContentData, extraInfo);
        // The result of execute decides everything after it: false means no click report, no
        // callbacks, and false is returned to the caller.
        boolean handled = action.execute();
        if (handled) {
            reportClick(action, clickInfo, num);
            PPSNativeView.ClickListener listener = this.eventListener;
            if (listener != null) {
                listener.onAdClicked();
                // The listener read before onAdClicked also gets onAdClickHandled, even if
                // onAdClicked sets a new one.
                listener.onAdClickHandled();
            }
        }
        return handled;
    }
}
