/*
 * Base presenter that turns playback callbacks into ad events. Start, resume, pause and end go to
 * AdEventProcessor.reportPlayEvent under a named event, and play times go to PlayTimeReporter.
 * Every report uses the protected context and the inherited contentData, and subclasses supply
 * getAdType.
 */
package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.processor.AdEventProcessor;

/**
 * 播放事件感知上报抽象类
 */
public abstract class PlaybackReporter<T extends IPlaybackView> extends BasePresenter<T> implements IPlaybackPresenter<T> {

    protected Context context;

    @Override
    public void onPlayStart() {
        AdEventProcessor.reportPlayEvent(context, contentData, "playStart", null, null,
                null, null);
    }

    @Override
    public void onPlayResume() {
        AdEventProcessor.reportPlayEvent(context, contentData, "playResume", null, null,
                null, null);
    }

    @Override
    public void onPlayTime(long j, long j2, long j3) {
        // Example: j=1000, j2=0 and j3=5000 report 4000 and 0; with j2=3000 instead, the second
        // duration is 2000.
        long j4 = 0;
        // Times that are zero or not before j3 give no duration
        if (!(j == 0 || j >= j3)) {
            long j5 = j3 - j;
            if (!(j2 == 0 || j2 >= j3)) {
                j4 = j3 - j2;
            }
            PlayTimeReporter.report(context, contentData, j5, j4);
        }
    }

    public abstract String getAdType();

    @Override
    public void onPlayPause(long j, long j2, long j3, long j4) {
        // The last two longs are cast to int, so values beyond the int range wrap.
        AdEventProcessor.reportPlayEvent(context, contentData, "playPause",
                Long.valueOf(j), Long.valueOf(j2), Integer.valueOf((int) j3), Integer.valueOf((int) j4));
    }

    @Override
    public void onPlayEnd(long j, long j2, long j3, long j4) {
        AdEventProcessor.reportPlayEvent(context, contentData, "playEnd",
                Long.valueOf(j), Long.valueOf(j2), Integer.valueOf((int) j3), Integer.valueOf((int) j4));
    }

}
