/*
 * Holds the event ids for each fault kind, the map keys used in reports, and the default values
 * that records start from and reset to. The ids run from 941002001 to 941002010, one per fault
 * kind, and each is passed as the event id when a report is sent. DEFAULT_VALUE equals
 * BaseFaultReporter.EVENT_ID_INVALID, so using it as an event id turns off sending through the
 * no-argument reportFault.
 */
package com.huawei.hiassistant.platform.base.report.fault;

import com.huawei.hiassistant.platform.base.util.BaseUtils;

public class FaultEventReportConstants {

    // 语音录音失败的eventID
    public static final int VOICE_RECORDER_FAILED = 941002001;

    // 语音识别失败的eventID
    public static final int VOICE_ASR_FAILED = 941002002;

    // 语义理解失败的eventID
    public static final int VOICE_NLU_FAILED = 941002003;

    // tts播放失败的eventID
    public static final int TTS_PLAY_ERROR = 941002004;

    // 鉴权出错上报
    public static final int ACCESS_AUTH_ERROR = 941002005;

    // 获取AT失败上报
    public static final int GET_AT_FAILED = 941002006;

    // 交互故障上报的eventID
    public static final int INTERACTION_EXCEPTION = 941002007;

    // 上传电话号码失败上报的eventId
    public static final int UPLOAD_CONTACTS_ERROR = 941002008;

    // 服务分发失败eventId
    public static final int SERVICE_DISTRIBUTION_ERROR = 941002009;

    // 拨打电话失败的eventId
    public static final int MAKE_CALL_ERROR = 941002010;

    // AT异常错误码
    public static final int CUSTOM_HUAWEI_AT_ERROR_CODE = -1005;

    // 故障记录实体时的默认错误码
    public static final int DEFAULT_ERROR_CODE = -1000;

    /**
     * The string constants from here on are keys of the report map. The same key can be shared
     * across reporters: ERROR_CODE is used by both the common fields and
     * ServiceDistributionFaultReporter.
     */
    public static final String KIT_VERSION = "kitSdkVersion";

    public static final String PACKAGE_NAME = "packageName";

    public static final String VERSION = "versionCode";

    public static final String DESC = "description";

    public static final String ERROR_CODE = "errorCode";

    public static final String APP_PACKAGE_NAME = "appPkgName";

    public static final String APP_VERSION = "appVersion";

    // 会话ID
    public static final String SESSION_ID = "sessionId";

    // 交互ID
    public static final String INTERACTION_ID = "interactionId";

    // 状态码
    public static final String STATUS_CODE = "statusCode";

    // 对话ID
    public static final String DIALOG_ID = "dialogId";

    // 语种
    public static final String LANGUAGE = "language";

    // ASR识别模式
    public static final String RECOGNIZE_MODE = "recognizeMode";

    // tts云端引擎类型
    public static final int TTS_MODE_CLOUD_ENGINE_TYPE = 3;

    // 默认的识别模式
    public static final int DEFAULT_RECOGNIZE_MODE = -1;

    // 技能分发命令类型
    public static final String COMMAND_TYPE = "commandType";

    public static final String DEVICE_TYPE = "deviceType";

    public static final String TARGET_DEVICE_TYPE = "targetDeviceType";

    // tts引擎类型
    public static final String ENGINE_TYPE = "engineType";

    /**
     * This is not a compile-time constant. BaseUtils.getTtsMode() runs once when this class is
     * initialized, and TTS records keep that value as their default engine type.
     */
    public static final int DEFAULT_TTS_ENGINE_TYPE = BaseUtils.getTtsMode();

    public static final String DECISION_RESULT = "decisionResult";

    /**
     * -1 serves as the unset value for event ids and for the ability and recognition return codes.
     */
    public static final int DEFAULT_VALUE = -1;

    /**
     * The starting status code for interaction records, restored on each reset.
     */
    public static final int DEFAULT_STATUS_CODE = -200;

    // asr能力对应的能力包名
    public static final String ABILITY_NAME = "abilityName";

    // asr能力对应的能力包版本号
    public static final String ABILITY_VERSION = "abilityVersion";

    // asr能力对应的错误码
    public static final String ABILITY_RET_CODE = "abilityRetCode";
}
