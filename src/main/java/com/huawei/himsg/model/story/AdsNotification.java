/*
 * Describes one ad slot in an event feed: its position, display duration, creation timestamp, and
 * two minute-based limits. isValid rejects entries whose slot is below 2 or whose durations are
 * not positive. isBetweenTravel checks time since a caller-given start against the CAAS server
 * clock. isOutOfDate checks age since createTime against StoryTimeUtils' current time. Both checks
 * convert their minute fields to milliseconds through ONE_MIN_TIME.
 */
package com.huawei.himsg.model.story;

import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.meetime.util.CaasUtil;

/**
 * 类描述:赛事里的一则广告的数据
 *
 */
public class AdsNotification {
    private static final int ADS_LOCATION_MIN = 2;
    /**
     * One minute in milliseconds (60000). The minute-based fields are multiplied by this before
     * being compared with timestamp differences.
     */
    private static final long ONE_MIN_TIME = 60 * 1000;

    // 表明这则广告是在第几的位置
    private int location;

    // 这则广告可以显示的时长
    private long duration;

    // 表明生成这则广告的时间戳
    private long createTime;

    /**
     * Measured in minutes. isOutOfDate treats the ad as stale once this many minutes have passed
     * since createTime.
     */
    private long attemptDuration;

    // 距起始时间多久之内有效,单位是min
    private long travel;

    // 表示这则广告是否有按键
    private boolean button;

    public long getAttemptDuration() {
        return attemptDuration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDuration() {
        return duration;
    }

    public int getLocation() {
        return location;
    }

    public long getTravel() {
        return travel;
    }

    /**
     * True while the server-time distance from startTime is within travel minutes. For example,
     * travel 5 gives a window of 300000 ms. A startTime later than the server time gives a
     * negative difference and so also returns true.
     */
    public boolean isBetweenTravel(long startTime) {
        long curServerTime = CaasUtil.getCurServerTime();
        return curServerTime - startTime <= travel * ONE_MIN_TIME;
    }

    public boolean isButton() {
        return button;
    }

    public boolean isOutOfDate() {
        // Uses StoryTimeUtils.getCurrentTime rather than server time, so createTime must be on
        // that same clock in milliseconds. For example, attemptDuration 10 means out of date once
        // more than 600000 ms have passed since createTime.
        return StoryTimeUtils.getCurrentTime() - createTime > attemptDuration * ONE_MIN_TIME;
    }

    /**
     * The slot must be at least 2 and all three limits must be positive. For example, location 1,
     * or travel 0 with everything else valid, is rejected.
     */
    public boolean isValid() {
        return location >= ADS_LOCATION_MIN && duration > 0 && attemptDuration > 0
                && travel > 0;
    }

    public void setAttemptDuration(long attemptDuration) {
        this.attemptDuration = attemptDuration;
    }

    public void setButton(boolean button) {
        this.button = button;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setTravel(long travel) {
        this.travel = travel;
    }

    @Override
    public String toString() {
        return "AdsNotification{" +
            "location = " + location +
            ", duration = " + duration +
            ", createTime = " + createTime +
            ", attemptDuration = " + attemptDuration +
            ", travel = " + travel +
            ", button = " + button +
            '}';
    }
}
