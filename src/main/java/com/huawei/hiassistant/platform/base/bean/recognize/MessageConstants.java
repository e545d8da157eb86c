/*
 * Collects the string keys that name message senders, receivers and message names in voice
 * interaction forwarding. It also holds two int codes that tell local directives from remote ones.
 * Receiver and name values are plain strings and are told apart by exact text.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

/**
 * 语音交互转发消息相关常量
 */
public class MessageConstants {
    /**
     * The only sender constant here; all the others are receivers or message names.
     */
    public static final String MSG_SENDER_APP = "APP";

    public static final String MSG_RECEIVER_AS = "AS";

    /**
     * 语音识别
     */
    public static final String MSG_RECEIVER_ASR = "ASR";

    public static final String MSG_RECEIVER_DATA_MANAGER = "DataManager";

    /**
     * Receiver values differ only by exact text, for example NativeDM and NativeDS differ in their
     * last letter, so matching must be case- and character-exact.
     */
    public static final String MSG_RECEIVER_APA = "APA";
    public static final String MSG_RECEIVER_NATIVE_DM = "NativeDM";

    public static final String MSG_RECEIVER_NATIVE_DS = "NativeDS";

    public static final String MSG_RECEIVER_DS = "DS";
    /**
     * The only receiver value that contains a hyphen.
     */
    public static final String MSG_RECEIVER_AS_DMQ = "AS-DMQ";
    public static final String MSG_RECEIVER_NLU = "NLU";

    /**
     * 云侧对话管理
     */
    public static final String MSG_RECEIVER_CLOUD_DM = "DM";

    public static final String MSG_NAME_PERSONAL_DATA_MANAGER = "personalDataManager";

    /**
     * 启动识别消息名关键字
     */
    public static final String MSG_NAME_START_RECOGNIZE = "startRecognize";

    /**
     * The full-duplex start is its own message name, not a flag on startRecognize.
     */
    public static final String MSG_NAME_START_RECOGNIZE_BY_FULLDUPLEX = "startRecognizeByFullDuplex";

    /**
     * 结果发布消息名关键字
     */
    public static final String MSG_NAME_POST_RESULT = "postResult";

    /**
     * 对话结果
     */
    public static final String MSG_NAME_DIALOG_RESULT = "dialogResult";

    /**
     * 低优先级对话结果
     */
    public static final String MSG_NAME_LOW_PRIORITY_DIALOG_RESULT = "lowPriorityDialogResult";

    /**
     * 更新业务数据
     */
    public static final String MSG_NAME_UPDATE_EVENT = "updateEvent";

    /**
     * 对话控制
     */
    public static final String MSG_NAME_DIALOG_CONTROL = "dialogControl";

    /**
     * 重发nlu
     */
    public static final String MSG_NAME_RESEND_NLU = "resendNlu";

    /**
     * 更新语音上下文
     */
    public static final String MSG_NAME_UPDATE_VOICE_CONTEXT = "updateVoiceContext";

    /**
     * 更新语音上下文响应
     */
    public static final String MSG_NAME_UPDATE_VOICE_CONTEXT_RSP = "updateVoiceContextRsp";

    /**
     * 命令处理
     */
    public static final String MSG_NAME_COMMAND_HANDLE = "commandHandle";

    /**
     * 上传用户事件
     */
    public static final String MSG_NAME_UPLOAD_USER_EVENTS = "uploadUserEvents";

    /**
     * 更新语音事件
     */
    public static final String MSG_NAME_UPDATE_VOICE_EVENT = "updateVoiceEvent";

    /**
     * Response name paired with updateVoiceEvent, using the same Rsp suffix as
     * updateVoiceContextRsp.
     */
    public static final String MSG_NAME_UPDATE_VOICE_EVENT_RSP = "updateVoiceEventRsp";

    /**
     * 按设备uid取消隐私协议
     */
    public static final String MSG_NAME_CANCEL_PRIVACY_BY_DEV_UID = "cancelPrivacyAgreementByDevUid";

    /**
     * 对话决策
     */
    public static final String MSG_NAME_DIALOG_DECISION = "dialogDecision";

    /**
     * 端侧指令
     */
    public static final int DIRECTIVE_LOCAL = 1;

    /**
     * 云侧指令
     */
    public static final int DIRECTIVE_REMOTE = 2;

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private MessageConstants() {
    }
}
