package com.huawei.himsg.model;

import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.meetime.util.CaasUtil;

/**
 * ads notification information.
 */
public class AdsNotification {
    /**
     * Minutes to milliseconds: 1000 * 60 = 60000.
     */
    private static final long ONE_MIN_TIME = 1000 * 60L;
    /**
     * Locations below 2 are rejected by isValid.
     */
    private static final int ADS_LOCATION_MIN = 2;
    /**
     * Location where the ad is displayed.
     */
    private int location;

    /**
     * Advertising pull timeout.
     */
    private long duration;

    /**
     * Ad notification issuance time.
     */
    private long createTime;

    /**
     * Pull advertisements before the notice times out (unit minutes).
     */
    private long attemptDuration;

    /**
     * Advertisement travel time (unit minutes).
     */
    private long travel;

    /**
     * Is the ad displayed as a button? True is a button.
     */
    private boolean button;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int position) {
        this.location = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAttemptDuration(long attemptDuration) {
        this.attemptDuration = attemptDuration;
    }

    public long getAttemptDuration() {
        return attemptDuration;
    }

    public long getTravel() {
        return travel;
    }

    public void setTravel(long travel) {
        this.travel = travel;
    }

    public boolean isButton() {
        return button;
    }

    public void setButton(boolean button) {
        this.button = button;
    }

    /**
     * Whether to expire。
     *
     * @return boolean True means out of date, false means within the validity period.
     */
    public boolean isOutOfDate() {
        // Uses local current time, unlike isBetweenTravel. Example: attemptDuration 5 gives 300000
        // ms; a notice created 300001 ms ago is out of date, one created exactly 300000 ms ago is
        // not.
        return StoryTimeUtils.getCurrentTime() - createTime > attemptDuration * ONE_MIN_TIME;
    }

    public boolean isValid() {
        // All of duration, attemptDuration and travel must be positive, so a default-constructed
        // notification with zero fields is invalid.
        return (location >= ADS_LOCATION_MIN) && duration > 0 && attemptDuration > 0 && travel > 0;
    }

    /**
     * The parameter, not the field, is the start time, and server time is used. Example: travel 10
     * accepts a gap up to 600000 ms inclusive.
     */
    public boolean isBetweenTravel(long createTime) {
        return CaasUtil.getCurServerTime() - createTime <= travel * ONE_MIN_TIME;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AdsNotification{");
        sb.append("location = ").append(location);
        sb.append(", duration = ").append(duration);
        sb.append(", createTime = ").append(createTime);
        sb.append(", attemptDuration = ").append(attemptDuration);
        sb.append(", travel = ").append(travel);
        sb.append(", button = ").append(button);
        sb.append('}');
        return sb.toString();
    }
}
