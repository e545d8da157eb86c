package com.huawei.message.chat.ui.meetimeintercom.constants;

/**
 * The type Intercom constants.
 */
public class IntercomConstants {
    /**
     * 引导提示是否已展示
     */
    public static final String GUIDE_TIPS_INTERCOM_SHOWN = "guide_tips_intercom_shown";

    /**
     * intercom fragment tag
     */
    public static final String INTERCOM_FRAGMENT = "MeetimeIntercomFragment";

    /**
     * 日志文件状态方便定位
     */
    public static final String LOG_FILE_STATUS = ", fileStatus:";

    /**
     * 译音页面:音波初始高度
     */
    public static final int INTERCOM_BASE_HEIGHT = 690;

    /**
     * 译音页面:退出当前页
     */
    public static final int EXIT_CURRENT_PAGE = 0;

    /**
     * 译音页面:3次重试次数上限
     */
    public static final int RETRY_REQUEST_MAX_TIMES = 3;

    /**
     * 译音页面:最大时长10s
     */
    public static final int TEN_SECOND = 10;

    /**
     * 译音页面:开始显示倒计时
     */
    public static final int BEGIN_COUNTDOWN_TIME = 0;

    /**
     * 译音页面:对讲语音消息类型
     */
    public static final int TYPE_IS_VOICE_INTERCOM_MESSAGE = 20;

    /**
     * 译音页面:自定义线程
     */
    public static final int THREAD_ID = 3;

    /**
     * 译音页面:对讲数据库变化回调
     */
    public static final int HANDLER_CALLBACK_INTERCOMEDB_CHANGE = 3;

    /**
     * 译音页面:自定义query所有字段
     */
    public static final int COLUMN_EIGHT = 8;

    /**
     * 译音页面:自定义query部分字段
     */
    public static final int COULMN_FOUR = 4;

    /**
     * 译音页面:自定义query部分字段
     */
    public static final int COULMN_THREE = 3;

    /**
     * 译音页面:开启自动播放
     */
    public static final String INTERCOM_EXTRA_PLAY = "intercom_extra_play";

    /**
     * 译音页面:是否从通知进入
     */
    public static final String INTERCOM_EXTRA_FROM_NOTIFICATION = "intercom_extra_from_notification";

    /**
     * 译音页面:播放列表
     */
    public static final String INTERCOM_EXTRA_AUDIO_LIST = "intercom_extra_audio_list";

    /**
     * 译音页面:消息下载成功
     */
    public static final int INTERCOM_MESSAGE_DOWNLOAD_SUCCESS = 0;

    /**
     * 译音页面:未播放
     */
    public static final int INTERCOM_PLAY_STATE_NOT_PLAYED = 0;

    /**
     * 译音页面:播放中
     */
    public static final int INTERCOM_PLAY_STATE_PLAYING = 1;

    /**
     * 译音页面:暂停播放
     */
    public static final int INTERCOM_PLAY_STATE_PAUSE = 2;

    /**
     * 译音页面:播放完成
     */
    public static final int INTERCOM_PLAY_STATE_PLAYED = 3;

    /**
     * 译音页面:首次从通知进入
     */
    public static final String INTERCOM_FIRST_FROM_NOTIFICATION = "intercom_first_from_notification";

    /**
     * 译音页面:Interceom key split symbol
     */
    public static final String INTERCOM_MESSAGE_SPLIT_SYMBOL = ",";

    /**
     * Intercom device speaker
     */
    public static final int INTERCOM_DEVICE_SPEAKER = 4;

    /**
     * The group type intercom
     */
    public static final int INTERCOM_GROUP_TYPE = 9;

    /**
     * Intercom device pad
     */
    public static final int INTERCOM_DEVICE_PAD = 9;

    /**
     * Intercom device phone
     */
    public static final int INTERCOM_DEVICE_PHONE = 2;

    /**
     * Intercom voice view type normal
     */
    public static final int INTERCOM_VOICE_VIEW_TYPE_NORMAL = 0;

    /**
     * Intercom voice view type too short
     */
    public static final int INTERCOM_VOICE_VIEW_TYPE_TOO_SHORT = 1;

    /**
     * Intercom voice view type count down
     */
    public static final int INTERCOM_VOICE_VIEW_TYPE_COUNT_DOWN = 2;

    /**
     * Intercom voice hint type count down
     */
    public static final int INTERCOM_VOICE_HINT_TYPE_COUNT_DOWN = 4;

    /**
     * Intercom voice hint type too short
     */
    public static final int INTERCOM_VOICE_HINT_TYPE_TOO_SHORT = 3;

    /**
     * Intercom voice hint type display play interface
     */
    public static final int INTERCOM_VOICE_HINT_TYPE_DISPLAY_PLAY_INTERFACE = 5;

    /**
     * Intercom voice hint type recording
     */
    public static final int INTERCOM_VOICE_HINT_TYPE_RECORDING = 6;

    /**
     * Intercom voice entry type from notification
     */
    public static final int INTERCOM_VOICE_ENTRY_TYPE_FROM_NOTIFICATION = 1;

    /**
     * Intercom voice entry type from main interface
     */
    public static final int INTERCOM_VOICE_ENTRY_TYPE_FROM_MAIN_INTERFACE = 2;

    /**
     * 译音页面:一秒的毫秒数
     */
    public static final int MILLISECOND = 1000;

    /**
     * 译音页面:初始配置时间
     */
    public static final int THREE_SECOND = 3;

    /**
     * 译音页面:取消录制
     */
    public static final int FINISH_AUDIO_RECORD = 5;

    /**
     * 译音页面:数据子线程
     */
    public static final int UPDATE_INTERCON_DATA = 1;

    /**
     * 译音页面:UI主题程
     */
    public static final int UPDATE_INTERCON_INTERFACE = 2;

    /**
     * 译音页面:消息状态更新回调
     */
    public static final int HANDLER_CALLBACK_INTERCOME_MESSAGE_STATUS_UPDATE = 4;

    /**
     * 译音页面:录制结束页面
     */
    public static final int VOICE_HINT_INTERCOM_TYPE_FINISH = 3;

    /**
     * 译音页面:更新倒计时时间
     */
    public static final int VOICE_HINT_INTERCOM_TYPE_UPDATE_COUNT_DOWN_TIME = 4;

    /**
     * 译音页面:录制页面消失
     */
    public static final int VOICE_HINT_TOO_SHORT_DELAY = 500;

    /**
     * 译音页面:录制设备数上限
     */
    public static final int DISPLAY_DEVIDES_NUMBER_MAX = 4;

    /**
     * 译音页面:1个设备
     */
    public static final int DEVICE_NUMBER_ONE = 1;

    /**
     * 译音页面:2个设备
     */
    public static final int DEVICE_NUMBER_TWO = 2;

    /**
     * 译音页面:3个设备
     */
    public static final int DEVICE_NUMBER_THREE = 3;

    /**
     * 译音页面:PX=48
     */
    public static final int PX_48 = 48;

    /**
     * 译音页面:倒计时10S
     */
    public static final int VOICE_COUNT_DOWN_SECOND = 10;

    /**
     * 译音页面:播放预览时间
     */
    public static final int PREVIEW_DELAYED_TIME = 80;

    /**
     * Intercom audio play status
     */
    public static final int AUDIO_PLAY_STATUS = 1;

    /**
     * Intercom audio pause status
     */
    public static final int AUDIO_PAUSE_STATUS = 2;
}
