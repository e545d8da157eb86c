/*
 * Holds the string event IDs and the extra-data keys and values used for video ringtone analytics
 * reporting. An event ID is passed to HaHelper.onEvent together with a LinkedHashMap of extras, as
 * the settings prompt dialog does with EVENT_VIDEO_RINGTONE_CARD and a SELECT_TYPE entry.
 */
package com.huawei.user.videoringtone.ha;

/**
 * 视频彩铃的ha打点
 */
public class VideoRingtoneHaEvent {

    /**
     * 视频彩铃设置入口打点
     */
    public static final String EVENT_VIDEO_RINGTONE_SETTINGS = "8070";

    /**
     * 视频彩铃设置开关打点
     */
    public static final String EVENT_VIDEO_RINGTONE_SETTINGS_SWITCH = "8071";

    /**
     * 视频彩铃编辑打点
     */
    public static final String EVENT_VIDEO_RINGTONE_EDIT = "8075";

    /**
     * 视频彩铃替换时(二次确认)打点
     */
    public static final String EVENT_VIDEO_RINGTONE_REPLACE = "8078";

    /**
     * 视频彩铃删除二次确认打点
     */
    public static final String EVENT_VIDEO_RINGTONE_DELETE_ALERT = "8079";

    /**
     * 视频彩铃删除打点
     */
    public static final String EVENT_VIDEO_RINGTONE_DELETE = "8080";

    /**
     * 视频彩铃播放控制页面打点
     */
    public static final String EVENT_VIDEO_RINGTONE_PLAY_CTRL = "8082";
    /**
     * 视频彩铃设置页面的全屏播放打点
     */
    public static final String EVENT_VIDEO_RINGTONE_FULL_SCREEN = "8083";

    /**
     * 视频彩铃点击引导tips打点
     */
    public static final String EVENT_VIDEO_RINGTONE_CLICK_TIP = "8084";

    /**
     * 视频彩铃引导页面打点
     */
    public static final String EVENT_VIDEO_RINGTONE_CARD = "8085";

    /**
     * Keys for the extras map sent with an event; SELECT_TYPE records which option the user chose.
     */
    public static class EventKey {
        public static final String SELECT_TYPE = "selectType";
    }

    /**
     * Values stored in the extras map, for example under SELECT_TYPE; the prompt dialog sends
     * TURN_ON and TURN_ON_LATER.
     */
    public static class EventValue {
        public static final String VIDEO_DELETE = "delete";
        public static final String VIDEO_CANCEL = "cancel";
        public static final String TURN_OFF = "turn off";
        public static final String TURN_ON = "turn on";
        public static final String TURN_ON_LATER = "turn on later";
        public static final String IS_FULL_SCREEN = "isFullScreen";
        public static final String IS_PLAY = "isPlay";
    }
}
