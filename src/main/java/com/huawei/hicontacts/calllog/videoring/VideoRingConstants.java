/*
 * Collects the values the video ring presenter and model share: preference keys for click count
 * and click time, a default call id of -1, display limits, and the analytics event id with its
 * selection labels.
 */
package com.huawei.hicontacts.calllog.videoring;

/**
 * VideoRing constant variable.
 *
 */
public class VideoRingConstants {
    /**
     * 视频彩铃点击次数key.
     */
    public static final String VIDEO_RING_CLICK_COUNT = "video_ringtone_click_count";
    /**
     * 视频彩铃隐藏时间 key.
     */
    public static final String VIDEO_RING_CLICK_TIME = "video_ringtone_click_time";
    /**
     * 默认的通话记录id.
     */
    public static final long DEFAULT_CALL_ID = -1;
    public static final int MAX_REMIND_VIEW_CHILD_SHOW_COUNT = 2;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, used both as the call-log query window and as the
     * cooldown after a prompt click.
     */
    public static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000L;
    public static final int MAX_VIDEO_RING_BTN_CLICK_COUNTS = 2;
    public static final String GO_TO_SET = "go to set";
    public static final String NO_THANKS = "no thanks";
    public static final String SELECT_TYPE = "selectType";
    public static final String EVENT_VIDEO_RINGTONE_CALL_LOG_CARD = "8086";
    /**
     * tag of RecommendCallLogPermission.
     */
    public static final String RECOMMEND_CALL_LOG_PERMISSION_TAG = "recommend_call_log_tag";
    public static final String VIDEO_RING_TAG = "videoRing";
}
