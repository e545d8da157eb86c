/*
 * Holds shared constants for the voice assistant integration. They include namespace and name
 * pairs that label contexts and events sent with recognition requests, a directive type and event
 * name for the share flow, and result codes for a robot reply. The result codes are -1 for an
 * error, -2 for a mocked answer, 0 for success, 1 for a network error and 10005 for an
 * unrecognized request. The rest are JS card widths, a processor instance name and a cache
 * directory name. Two namespace constants share the value "System", so the value alone does not
 * tell a context from an event.
 */
package com.huawei.message.personification.utils;

/**
 * 描述：HiVoice常量.
 */
public class HiVoiceConstants {
    /**
     * MeetimeShare上下文命名空间
     */
    public static final String MEETIME_SHARE_NAMESPACE = "SystemCommand";

    /**
     * MeetimeShare指令类型
     */
    public static final String MEETIME_SHARE_DIRECTIVE_TYPE = "deeplink";

    /**
     * MeetimeShare上下文名称
     */
    public static final String MEETIME_SHARE_NAME = "MeetimeShare";

    /**
     * MeetimeShare事件名称
     */
    public static final String MEETIME_SHARE_UPDATE_EVENT_NAME = "dialogResult";

    /**
     * 回复失败错误码
     */
    public static final int ROBOT_RESPONSE_ERROR = -1;

    /**
     * 模拟返回回答
     */
    public static final int ROBOT_RESPONSE_MOCKED = -2;

    /**
     * 回复成功错误码
     */
    public static final int ROBOT_RESPONSE_SUCCESS = 0;

    /**
     * 设备上下文命名空间
     */
    public static final String DEVICE_CONTEXT_NAMESPACE = "Meetime";

    /**
     * 设备上下文名称
     */
    public static final String DEVICE_CONTEXT_NAME = "DeviceInfo";

    /**
     * 语音上下文命名空间
     */
    public static final String VOICE_CONTEXT_NAMESPACE = "System";

    /**
     * 语音上下文名称
     */
    public static final String VOICE_CONTEXT_NAME = "ClientContext";

    /**
     * 语音事件命名空间
     */
    public static final String VOICE_EVENT_NAMESPACE = "System";

    /**
     * 语音事件名称
     */
    public static final String VOICE_EVENT_NAME = "HuaweiAT";

    /**
     * Js卡片的控件宽度
     */
    public static final int JS_VIEW_WIDTH = 360;

    /**
     * Js卡片的控件窄宽度
     */
    public static final int JS_VIEW_NARROW_WIDTH = 248;

    /**
     * FsContentUiMsgProcessor指令处理实例名称
     */
    public static final String FS_CONTENT_UIMSG_PROCESSOR = "FsContentUiMsgProcessor";

    /**
     * 卡片数据缓存路径
     */
    public static final String CARD_CACHE_DIR = "cardCache";

    /**
     * 无法识别的响应编码
     */
    public static final int ROBOT_RESPONSE_UNRECOGNIZE = 10005;

    // 网络错误时返回的结果码
    public static final int ROBOT_RESPONSE_ERROR_NETWORK_ERROR = 1;

    /**
     * The constructor is private, so this constants-only class is never instantiated.
     */
    private HiVoiceConstants() {
    }
}
