/*
 * Holds only compile-time constants for big-data reporting: String event IDs, int report
 * categories, String parameter keys, lower-case type labels and String result flags. The private
 * constructor means the class is never instantiated. Nothing here sends, validates or pairs these
 * values. Callers pick an event ID and fill their own record using the KEY_ names, and any
 * matching is by exact String or int equality. Each field is a public static final primitive or
 * String set from a literal, so javac copies the value into every class that reads it. A changed
 * value reaches callers only after they are recompiled.
 */
package com.huawei.hiai.pdk.bigreport;

/**
 * 运营运维的参数和事件
 *
 */
public class BigReportKeyValue {
    /**
     * 大数据运营埋点事件ID
     */
    public static final String EVENT_MAX_ONE_DAY_CALL_TIMES = "4000";//单日最大接口调用量
    /**
     * The call-count events 4000 to 4003 come as day and minute pairs, overall and per API.
     * TYPE_DAY_CALL_TIMES and TYPE_MINUTE_CALL_TIMES further down hold the matching day and minute
     * label text.
     */
    public static final String EVENT_MAX_MINUTE_CALL_TIMES = "4001";//单分钟最大接口调用量
    public static final String EVENT_MAX_API_DAY_CALL_TIMES = "4002";//api单日最大接口调用量
    public static final String EVENT_MAX_API_MINUTE_CALL_TIMES = "4003";//api单分钟最大接口调用量
    /**
     * ON and OFF for the same switch are separate IDs (5000/5001 and 5002/5003), so the switch
     * state is carried by the event ID itself rather than by a parameter. The user-experience
     * switch at 5004 has only an ON ID.
     */
    public static final String EVENT_SET_AI_ENGINE_CENTER_ON = "5000";//客户端离线引擎托管开关
    public static final String EVENT_SET_AI_ENGINE_CENTER_OFF = "5001";//客户端离线引擎托管开关
    public static final String EVENT_SET_AUTO_UPDATE_MODEL_STATE_ON = "5002";//是否允许自动更新开关
    public static final String EVENT_SET_AUTO_UPDATE_MODEL_STATE_OFF = "5003";//是否允许自动更新开关
    public static final String EVENT_SET_USER_EXPERIENCE_IMPROVEMENT_SWITCH_ON = "5004";
    /**
     * 5005 and 5006 sit beside the switch events in the 5000 range, and their names line up with
     * the TYPE_DATA_SOURCE and TYPE_SERVICE_TERMS labels declared later.
     */
    public static final String EVENT_CLICK_DATA_SOURCE = "5005";// 用户点击数据来源
    public static final String EVENT_CLICK_SERVICE_TERMS = "5006";// 用户点击TERMS条款
    /**
     * 7000 to 7006 carry the EVENT_AWARENESS_ prefix. 7007 and 7008 continue the same numbering
     * without that prefix, so a search by prefix alone misses them.
     */
    public static final String EVENT_AWARENESS_REGISTER_FENCE = "7000";// 上下文感知接口 - 注册围栏
    public static final String EVENT_AWARENESS_GET_CURRENT_STATUS = "7001";// 上下文感知接口 - 获取当前围栏状态
    public static final String EVENT_AWARENESS_UNREGISTER_FENCE = "7002";// 上下文感知接口 - 反注册围栏
    public static final String EVENT_AWARENESS_GET_FENCE_TRIGGER_RESULT = "7003";// 上下文感知接口 - 事件围栏
    public static final String EVENT_AWARENESS_GET_API_VERSION = "7004";// 上下文感知接口 - 获取API版本
    public static final String EVENT_AWARENESS_IS_CURRENT_IN_FENCE = "7005";// 上下文感知接口 - 判断是否在围栏内接口
    public static final String EVENT_AWARENESS_GET_CAPABILITY = "7006";// 上下文感知接口 - 根据业务包名获取能力信息接口
    public static final String EVENT_SET_REPORT_PERIOD = "7007";// 上下文感知接口 - 设置获取日志周期接口
    public static final String EVENT_ISINTEGRADE_SENSORHUB = "7008";// 集成SENSORHUB能力信息接口
    /**
     * The 8000 to 8018 block is numbered without gaps. Any new event needs a value not already
     * used elsewhere in this class, because a receiver can tell events apart only by this String.
     */
    public static final String EVENT_TTS_DO_INIT = "8000";// 设置数据到serve处信息埋点
    public static final String EVENT_SET_SAVE_DATA = "8001";//  设置数据到serve处信息埋点
    public static final String EVENT_SET_PARAMS = "8002";//  设置数据到serve处信息埋点
    public static final String EVENT_DO_SPEAK = "8003";//  设置数据到serve处信息埋点
    public static final String EVENT_DO_SPEAK_STOP = "8004";//  设置数据到serve处信息埋点
    public static final String EVENT_DO_RELEASE = "8005";//  设置数据到serve处信息埋点
    public static final String EVENT_SET_LOG_LEVEL = "8006";//  设置数据到serve处信息埋点
    public static final String EVENT_SET_STREAM_TYPE = "8007";//  设置数据到serve处信息埋点
    public static final String EVENT_TTS_INIT_ON_APP_START = "8008";// 初始化语音库耗时
    public static final String EVENT_DO_SPEAK_ONLY_PRE_DECODE = "8009";//  只执行前处理的时间统计
    public static final String EVENT_DO_ONLY_SYNTHESIS = "8010";//  只执行合成的时间统计
    public static final String EVENT_IS_ENGINE_EXIST = "8011";//  时间检测是否已下载语音库的耗时统计
    public static final String EVENT_DOWNLOAD_TARGET_ENGINE = "8012";//  时间统计下载语音库耗时统计
    public static final String EVENT_SET_LANGUAGE_TYPE = "8013";//  时间统计语音合成语言类型
    public static final String EVENT_GET_SUPPORT_MAX_LENGTH = "8014";//  时间统计获取当前语言最大的合成字符
    public static final String EVENT_DO_SPEAK_LONG_TEXT = "8015";
    public static final String EVENT_DO_INIT_AS = "8016";//   时间统计初始化数据和监听 和 tts初始化的耗时
    public static final String EVENT_DO_SPEAK_AS = "8017";//   时间统计 包含数据识别混合合成耗时
    public static final String EVENT_PREPARE = "8018";//   时间统计准备流程耗时
    /**
     * The 6001 to 6013 block is declared out of order, with 6001 placed after 6013. Declaration
     * order has no effect; only the String values matter.
     */
    public static final String EVENT_HIAI_CLOUD_REQUEST = "6002";// 与鉴权服务器交互耗时
    public static final String EVENT_HIAI_IDS_RESULT = "6003";// 获取datashare文件并更新到本地
    public static final String EVENT_HIAI_PLUGIN_DOWNLOAD = "6004";// 下载云端模型耗时
    public static final String EVENT_HIAI_MODEL_DOWNLOAD_RESULT = "6005";// 模型下载结果
    public static final String EVENT_HIAI_AUDIO_SERVER_RESULT = "6006";// 查询AudioServer版本
    /**
     * Success and failure of the silent resource update get separate IDs, 6007 and 6008. As with
     * the ON/OFF switches, the outcome travels in the event ID rather than in KEY_CALL_STATE or
     * KEY_RESULT.
     */
    public static final String EVENT_HIAI_IDS_RESOURCE_SILENT_UPDATE_SUCCESS = "6007";// 资源文件静默升级的统计
    public static final String EVENT_HIAI_IDS_RESOURCE_SILENT_UPDATE_FAILURE = "6008";// 资源文件静默升级的结果统计
    public static final String EVENT_HIAI_SILENT_UPDATE_QUERY = "6009";// 离线引擎拉起来时的查询耗时
    public static final String EVENT_HIAI_SILENT_UPDATE_INSTALL = "6010";
    public static final String EVENT_HIAI_ACCOUNT_CALL = "6011";// 调用绑定华为帐号时, 统计接口出错码
    public static final String EVENT_HIAI_OFFLINE_CACHE_REPORT = "6012";// 注册到离线引擎,如果离线引擎重启,将开始缓存的上报数据发出去
    public static final String EVENT_HIAI_KILL_CA = "6013";// 统计被ca kill的日志
    public static final String EVENT_DDK_LOG_UPLOAD = "6001";// 日志上传
    /**
     * These six-character IDs begin with "06". Because matching is by exact text, "060003" equals
     * neither "6003" nor "60003".
     */
    public static final String EVENT_HIAI_PLUGIN_CHECK_LOADPLUGIN = "060003";// 离线包校验插件加载耗时
    public static final String EVENT_HIAI_PLUGIN_CHECK_CA_CHECK = "060004";
    public static final String EVENT_HIAI_PLUGIN_CHECK_HIAI_UNINSTALL = "060005";
    public static final String EVENT_HIAI_PLUGIN_CHECK_CA_FENCETRIGGER = "060006";
    /**
     * The ASR binder IDs run 2000 to 2008, one per binder call plus 2007 for the error callback.
     */
    public static final String EVENT_ASR_BINDER_INIT = "2000";// ASR init
    public static final String EVENT_ASR_BINDER_START_LISTENING = "2001";// ASR StartListening
    public static final String EVENT_ASR_BINDER_WRITE_PCM = "2002";// ASR WritePCM
    public static final String EVENT_ASR_BINDER_UPDATE_LEXICON = "2003";// ASR UpdateLexicon
    public static final String EVENT_ASR_BINDER_STOP_LISTENING = "2004";// ASR StopListening
    public static final String EVENT_ASR_BINDER_CANCEL = "2005";// ASR CancelListening
    public static final String EVENT_ASR_BINDER_DESTROY = "2006";// ASR Destroy
    public static final String EVENT_ASR_BINDER_ONERROR = "2007";// ASR onError
    public static final String EVENT_ASR_BINDER_START_VOICE_DETECT = "2008";// ASR StartVoiceDetect
    /**
     * 3009 sits apart from the 3000 to 3008 translation IDs declared near the end of the class.
     * Together they cover 3000 to 3009 with no value repeated.
     */
    public static final String EVENT_TRANSLATION_GRS = "3009";
    /**
     * The 1000xx maintenance IDs are six characters with no leading zero. The maintenance IDs
     * declared later (000001, 030001, 060001 and others) start with zero.
     */
    public static final String EVENT_MAINTENANCE_IDS_RES_SILENT_UPDATE_JOB_SERVICE = "100001";
    public static final String EVENT_MAINTENANCE_IDS_RES_SILENT_UPDATE_DETAILS = "100002";
    public static final String EVENT_MAINTENANCE_IDS_KV_SYNC_DETAILS = "100003";
    public static final String EVENT_MAINTENANCE_IDS_DDS_CALL_DETAILS = "100004";
    public static final String EVENT_MAINTENANCE_IDS_REGISTERED_RESOURCE_DETAILS = "100005";
    /**
     * CV IDs are four characters with leading zeros and are declared in no numeric order. Kept as
     * Strings, "0074" stays distinct from "74", whereas parsing to int would merge the two.
     */
    public static final String EVENT_CV_BINDER_DETECTIMAGES_DEFAULT = "0074";
    public static final String EVENT_CV_BINDER_PORTRAIT_SEGMENTATION = "0019";
    public static final String EVENT_CV_BINDER_PORTRAIT_SEGMENTATION_VIDEO = "0064";
    public static final String EVENT_CV_BINDER_FACE_CLUSTER = "0057";// CV FACE CLUSTER
    public static final String EVENT_CV_BINDER_COMPAREFACE = "0003";// CV 人脸比对
    public static final String EVENT_CV_BINDER_DETECTBARCODE = "0005";// CV 扫码
    public static final String EVENT_CV_BINDER_DETECTTEXTS = "0004";// CV 通用文字识别
    public static final String EVENT_CV_BINDER_DETECTFACES = "0001";// CV 人脸检测
    public static final String EVENT_CV_BINDER_EXTRACT_FACE_FEATURE = "0025";// CV 提取人脸特征
    public static final String EVENT_CV_BINDER_DETECT_FACE = "0024";// CV 人脸属性检测
    public static final String EVENT_CV_BINDER_DETECTIMAGE_SCORE = "0010";// CV 拍照评分
    public static final String EVENT_CV_BINDER_DETECTIMAGE_DEFAULT = "0002";// CV 默认模型检测
    public static final String EVENT_CV_BINDER_DETECT_VIDEO = "0023";// CV 视频流目标检测
    public static final String EVENT_CV_BINDER_DETECTVIDEO = "0050";
    public static final String EVENT_CV_BINDER_DETECTVIDEO_LABEL = "0067";
    public static final String EVENT_CV_BINDER_DETECTVIDEO_THEME = "0068";// CV 视图主题识别处理耗时
    public static final String EVENT_CV_BINDER_VIDEODETECTLABELS = "0007";// CV 视频主题识别处理耗时
    public static final String EVENT_CV_BINDER_STARTENGINE = "0008";// CV启动引擎
    public static final String EVENT_CV_BINDER_STOPENGINE = "0009";// CV停止引擎
    public static final String EVENT_CV_BINDER_GET_VIDEO_COVER = "0051";// CV 视频封面耗时
    public static final String EVENT_CV_BINDER_GET_VIDEO_LIVE_COVER = "0052";// CV 视频高光时刻处理耗时
    public static final String EVENT_CV_BINDER_GET_VIDEO_SUMMERIZATION = "0053";// CV 视频集锦
    public static final String EVENT_CV_BINDER_STOP_DETECT_VIDEO = "0054";// CV 停止视频流分割
    public static final String EVENT_CV_BINDER_DETECTTEXTS_FOCUS_SHOOT = "0055";// 对焦文档
    public static final String EVENT_CV_BINDER_DETECTTEXTS_FOCUS_SHOOT_EF = "0056";// 外观检测
    public static final String EVENT_CV_BINDER_IMAGE_PLACE_LANDMARK = "0058";// CV具体地标识别处理耗时
    public static final String EVENT_CV_BINDER_IMAGE_SHOP_SIGN = "0059";// CV商户招牌识别处理耗时
    public static final String EVENT_CV_BINDER_HIVISION_LABEL_OBJECT = "0060";// CV海量多标签识别处理耗时
    /**
     * 0062 and 0063 use the EVENT_CV_CLOUD_ prefix but share the four-digit numbering of the
     * EVENT_CV_BINDER_ IDs. The prefix does not mark a separate number range.
     */
    public static final String EVENT_CV_CLOUD_DETECTTEXTS_SCREEN_SHOOT = "0062";// CV端云协同屏端拍照文本识别耗时指标
    public static final String EVENT_CV_CLOUD_DETECTTEXTS_FOCUS_SHOOT = "0063";// CV端云协同对焦拍照文本识别耗时指标
    public static final String EVENT_CV_BINDER_DETECTTEXTS_DETECTIMAGE_280CLASS = "0065";// 文档VL分类,今版本不修改，用TAG替换
    public static final String EVENT_CV_BINDER_DETECTTEXTS_TABLE = "0066";
    public static final String EVENT_CV_BINDER_DETECTIMAGE_SALIENCY = "0070";
    public static final String EVENT_CV_BINDER_DETECTTEXTS_PASSPORT = "0071";
    public static final String EVENT_CV_BINDER_VIDEOSEMANTIC = "0085";// 语义化分析
    public static final String EVENT_CV_BINDER_VIDEOANALYZER = "0084";// 视频分析
    public static final String EVENT_CV_BINDER_CAMERAMOVEMENT = "0086";// 智能运镜
    public static final String EVENT_CV_BINDER_IMAGESHOT = "0087";// 运动图
    public static final String EVENT_CV_BINDER_DETECTTEXTS_DRIVINGLICENSE = "0075";// 开发平台OCR识别 -- 驾驶证
    public static final String EVENT_CV_BINDER_DETECTTEXTS_DRIVINGPERMIT = "0076";// 开发平台OCR识别 -- 行驶证
    public static final String EVENT_CV_BINDER_SCREEN_SHOOT_OCR_GENERAL = "0072";// 屏端OCR
    public static final String EVENT_CV_BINDER_DETECTTEXTS_BANKCARD = "0077";// 开发平台OCR识别 -- 银行卡
    public static final String EVENT_CV_BINDER_SCREEN_SHOOT_OCR = "0078";// 开发平台OCR识别 -- 屏端
    public static final String EVENT_CV_BINDER_DETECTTEXTS_IDCARD = "0069";// 开发平台OCR识别 -- 身份证
    public static final String EVENT_CV_BINDER_DOCCONVERTER = "0079";
    public static final String EVENT_CV_BINDER_FACERATING = "0080";
    public static final String EVENT_CV_BINDER_FACE_ATTRIBUTES = "0020";// 人脸属性
    public static final String EVENT_CV_BINDER_FACE_PARSING = "0021";// 脸部位置定位
    public static final String EVENT_CV_BINDER_SEM_SEGMENTATION = "0018";// 语义分割
    public static final String EVENT_CV_BINDER_HUMAN_ATTRIBUTES ="0026";// 人体属性
    public static final String EVENT_CV_BINDER_IMAGE_LANDMARK = "0017";// 地标识别
    public static final String EVENT_CV_BINDER_DOC_DETECT = "0014";// 文档定位识别
    public static final String EVENT_CV_BINDER_DOC_REFINE = "0015";// 文本增强
    public static final String EVENT_CV_BINDER_DETECTIMAGE_SR = "0013";// 图片超分
    public static final String EVENT_CV_BINDER_DETECTIMAGE_SCENE = "0012";// 图片场景识别
    public static final String EVENT_CV_BINDER_DETECT_HEADPOSE_VL = "0022";// CV人头视角识别
    public static final String EVENT_CV_BINDER_DETECT_TXTIMAGE = "0016";// 文本图片识别
    public static final String EVENT_CV_BINDER_DETECTIMAGE_LABEL_CLOUD = "0061";// 图片图标云端识别
    public static final String EVENT_CV_BINDER_DETECTIMAGE_LABEL = "0011";// 图片图标识别
    public static final String EVENT_CV_BINDER_MULTIDETECT = "0006";// 车牌识别
    public static final String EVENT_CV_BINDER_DETECTTEXTS_TEMPLATE = "0088";// 模板化识别
    public static final String EVENT_CV_BINDER_VIDEOSHOT = "0088";// 视频相册标记 主题/标签
    public static final String EVENT_CV_BINDER_DETECTTEXTS_CARD_RECTIFY = "0097";// 卡证矫正
    public static final String EVENT_CV_BINDER_DETECTTEXTS_HANDWRITTEN = "0099";// 手写检测
    /**
     * 0200 to 0202 extend the CV numbering beyond 0120 for the cloud loop-statistics counters.
     */
    public static final String EVENT_CV_CLOUD_LABEL_INTERNAL_STATISTICS = "0200";// 云端端云协同实况视频循环统计图片识别耗时
    public static final String EVENT_CV_CLOUD_OCR_SCREEN_SHOOT_INTERNAL_STATISTICS = "0201";// 云端端云协同实况视频循环统计屏端文档识别耗时
    public static final String EVENT_CV_CLOUD_OCR_FOCUS_SHOOT_INTERNAL_STATISTICS = "0202";// 云端端云协同实况视频循环统计对焦文档识别耗时
    public static final String EVENT_CV_BINDER_DETECTTEXTS_FOCUS_SHOOT_CLOUD_OCR = "0089";
    public static final String EVENT_CV_BINDER_IMAGECLASSIFIER = "0110";// 图片海量分类
    public static final String EVENT_CV_BINDER_CLOTHING = "0120";// 服饰搜索
    /**
     * Declared last, yet 0100 falls between 0099 and 0110 numerically.
     */
    public static final String EVENT_CV_BINDER_DETECT_POSE_ESTIMATION = "0100"; //人体姿态关键点识别 数据集耗时统计
    /**
     * 大数据运营埋点事件参数
     */
    public static final int OPERATION_REPORT = 0;//运营数据上报
    /**
     * These two report categories are ints, not Strings, so they never equal an event ID or
     * RESULT_ flag under String comparison. 0 and 1 are the only categories defined here.
     */
    public static final int OPERATION_AND_MAINTENANCE_REPORT = 1;//运维数据上报

    /**
     * KEY_ constants are parameter names, and the rest of this class never uses them. A single
     * changed letter yields a different key, and lookups compare case-sensitively.
     */
    public static final String KEY_START_TIME = "startTime"; //开始时间
    public static final String KEY_END_TIME = "endTime"; //结束时间
    public static final String KEY_UDID = "udid"; //用户标识
    public static final String KEY_OPERATION_TIME = "operationTime"; //操作时间
    public static final String KEY_MAP_SIZE = "mapSize"; //加载图的个数
    public static final String KEY_CALL_STATE = "callState"; //是否成功
    public static final String KEY_ERROR_DETAILS = "errorDetails"; //日志
    public static final String KEY_NETWORK_TYPE = "networkType"; //网络类型
    public static final String KEY_NETWORK_SOURCE = "networkSource"; //网络来源
    public static final String KEY_SOURCE = "source"; //网络设置来源
    public static final String KEY_DETAIL_RESULT = "detailResult"; //执行结果
    /**
     * The three mars keys go together for a version downgrade: the requested component list, the
     * requested versions, and the returned list.
     */
    public static final String KEY_MARS_RESPONSE_LIST = "marsResponseList"; //mars版本降级时返回
    public static final String KEY_MARS_REQUEST_LIST = "marsRequestList"; //mars版本降级时请求的组件列表
    public static final String KEY_MARS_VERSIONS = "marsVersions"; //mars版本降级时请求的组件版本
    public static final String KEY_OUC_PLUGIN_SUCCESS_LIST = "oucPluginSuccessList";
    public static final String KEY_OUC_PLUGIN_FAIL_LIST = "oucPluginFailList";
    public static final String KEY_PLUGIN_SOURCES = "pluginSources";
    public static final String KEY_PRIORITY = "priority"; //优先级
    public static final String KEY_RUN_TIME = "runTime";   //后台任务运行时间
    public static final String KEY_RESULT_DETAILS = "resultDetails"; // 后台任务运行异常错误详情
    public static final String KEY_CALL_VERSION = "callVersion"; // 调用工程包的版本
    public static final String KEY_SERVER_URL = "serverUrl";
    public static final String KEY_CLOUD_VERSIONS = "cloudVersions";
    /**
     * The constant name and its value differ here: KEY_MEDIUM_PRIORITY_JOBFLAG holds "jobFlag", so
     * search by the value when tracing readers of this key.
     */
    public static final String KEY_MEDIUM_PRIORITY_JOBFLAG = "jobFlag";   //后台任务类型标识，区分大模型招商包或者ids资源文件升级
    public static final String KEY_AI_ENGINE_VERSION = "aiengineVersion";
    public static final String KEY_HUAWEI_DEVICE_TYPE = "huaweiDeviceType";
    public static final String KET_HARMONY_OS_DEVICE_TYPE = "harmonyOsDeviceType";   //鸿蒙设备类型
    public static final String KEY_PRODUCT_NAME = "productName";   //产品名称
    public static final String KEY_ROM_VERSION = "romVersion";
    public static final String KEY_LOCAL_VERSIONS = "localVersions";   //本地资源版本
    public static final String KEY_CALL_TIMES = "callTimes";   // 接口调用次数
    /**
     * KEY_INTERFACE_NAME ("interface") and KEY_API_NAME ("apiName") both name an interface but are
     * different keys. A reader must use the same one the writer used.
     */
    public static final String KEY_INTERFACE_NAME = "interface";   // 接口名称
    public static final String KEY_DISTRICT = "district";   // 云端节点
    public static final String KEY_RESULT_CODE = "resultCode";   //结果码
    public static final String KEY_CALL_PKG = "callPkg";   // 调用方包名
    public static final String KEY_IS_CELLULAR_NETWORK = "isCellularNetwork";   //是否蜂窝数据网络
    public static final String KEY_IS_WIFI_CONNECTED = "isWifiConnected";   // 是否连接wife表示
    public static final String KEY_IS_HOT_SPOT_CONNECTED = "isHotSpotConnected";   // 是否连接到热点
    public static final String KEY_WLAN_SWITCH_STATUS = "wlanSwitchStatus";   //WALN设置开关状态
    public static final String KEY_FILE_NAME = "fileName";   // 文件名称
    public static final String KEY_RESOURCE_ID = "resId";   // 资源名称
    public static final String KEY_RESOURCE_VERSION = "resVersion";   // 资源版本
    public static final String KEY_HIAI_CONFIG_VERSION = "configVersion";   // 事件开关管理配置文件版本号
    public static final String KEY_CHILD_ENGINE_TYPE = "childEngineType";  // 用于统计引擎的所有引擎类型
    public static final String KEY_API_NAME = "apiName";   // 接口名称
    public static final String KEY_IVIPOWER_STATE = "iviPowerState";   // IVI网关状态
    /**
     * These values spell "Calltimes" with a lower-case t, so "dayCalltimes" shares no exact key
     * text with KEY_CALL_TIMES ("callTimes") under case-sensitive comparison.
     */
    public static final String TYPE_DAY_CALL_TIMES = "dayCalltimes";   // key:dayCalltimes
    public static final String TYPE_MINUTE_CALL_TIMES = "minuteCalltimes"; // key:minuteCalltimes
    /**
     * TYPE_ labels are lower-case, and several contain a space ("ai engine", "model update",
     * "service terms", "context awareness", "data source"). Callers must reproduce them exactly,
     * spaces included.
     */
    public static final String TYPE_FACE = "face";
    public static final String TYPE_AI_ENGINE = "ai engine";
    public static final String TYPE_TRANSLATION = "translation";
    public static final String TYPE_TTS = "tts";
    public static final String TYPE_ASR = "asr";
    public static final String TYPE_MODEL_UPDATE = "model update";
    public static final String TYPE_SERVICE_TERMS = "service terms"; // 用户点击Terms条款
    public static final String TYPE_CONTEXT_AWARENESS = "context awareness";//上下文感知
    public static final String TYPE_IDS = "ids";//IDS
    public static final String TYPE_DATA_SOURCE = "data source";// 数据来源
    public static final String TYPE_IMAGECLASSIFIER = "imageclassifier";// 图片分类
    public static final String TYPE_MULTI = "multi";// multi
    public static final String PKGNAME_INTELLIGENT_SUGGESTION = "com.huawei.pengine";
    public static final String HIAI_CLOUD_RESOURCE_REQUEST = "hiaiCloudResourceRequest"; //HIAI数据云端请求
    /**
     * The result flags are the Strings "1" and "0", not ints or booleans. Comparing them against
     * int 1 or Boolean true gives no match.
     */
    public static final String RESULT_SUCCESS = "1"; // 成功
    public static final String RESULT_FAIL = "0"; // 失败
    public static final String TYPE_IMAGE = "image";// 图片
    public static final String TYPE_VIDEO = "video";// 视频
    public static final String TYPE_TEXT = "text";// 文本
    public static final String TYPE_BARCODE = "barcode";// 扫码
    /**
     * KEY_REPORT_TYPE is a String key whose values, declared next, are the ints 0, 1 and 2. 0 and
     * 1 also serve OPERATION_REPORT and OPERATION_AND_MAINTENANCE_REPORT, so the key in use
     * decides the meaning.
     */
    public static final String KEY_REPORT_TYPE = "reportType";// 前后台应用数据上报接口所在进程
    public static final int VALUE_FOREGROUND_APPLICATION = 0;// 前台应用
    public static final int VALUE_BACKGROUND_APPLICATION = 1;// 后台应用
    public static final int VALUE_SILENTUPDATE_APPLICATION = 2;// 静默升级任务
    public static final String DEFAULT_TYPE = "default"; // 默认取缺省值
    /**
     * Six-character maintenance IDs keep their leading zeros because they are Strings. Parsed as
     * ints, "000001" and "000002" would collapse to 1 and 2.
     */
    public static final String EVENT_MAINTENANCE_CV_REQUEST = "000001";// CV module ids上报
    public static final String EVENT_MAINTENANCE_CV_REQUEST_ALL = "000002";// CV ids上报总请求
    public static final String EVENT_PLUGIN_CHECK_HIAI_REQUEST = "060002";// 下载离线包插件
    public static final String EVENT_MAINTENANCE_HIAI_REQUEST_GRS = "060001";// HIAI数据GRS请求
    public static final String EVENT_MAINTENANCE_TRANSLATION_VOICE_TRANSLATION = "030001";
    public static final String EVENT_MAINTENANCE_TRANSLATION_TEXT_TRANSLATE = "030002";
    public static final String EVENT_MAINTENANCE_TTS_SYN = "080001";
    public static final String EVENT_MAINTENANCE_VOICEKIT_TRS = "090001";//语音合成和音译
    public static final String EVENT_MAINTENANCE_VOICEKIT_NLU = "090002";//文本分析和意图识别
    public static final String EVENT_MAINTENANCE_NLU_ANALYZE_SHORT_TEXT = "010001";// 短文本识别结果接口
    /**
     * NLP binder IDs run 1009 to 1016 and NLU binder IDs 1000 to 1008, so the two prefixes share
     * one range without overlapping. 1016 is declared first although it is the highest.
     */
    public static final String EVENT_NLP_BINDER_ANALYZEGALLERYINTENTION = "1016";// 获取自然语言处理的识别结果
    public static final String EVENT_NLP_BINDER_ANALYZELONGTEXT = "1010";// 分析长文本语义
    public static final String EVENT_NLP_BINDER_ANALYZESCENECARDTEXT = "1011";// 分析场景卡片语义
    public static final String EVENT_NLP_BINDER_ANALYZEASSISTANTTEXT = "1012";// 分析助手词句
    public static final String EVENT_NLP_BINDER_ANALYZESHORTTEXT = "1009";// 分析短文本语义
    public static final String EVENT_NLP_BINDER_ANALYZESHORTTEXT_LITE = "1013";// 分析短文本语义
    public static final String EVENT_NLP_BINDER_ANALYZELONGTEXT_LITE = "1014";// 分析长文本语义
    public static final String EVENT_NLP_BINDER_ANALYZEASSISTANTTEXT_LITE = "1015";// 分析助手词句
    public static final String EVENT_NLU_BINDER_GETWORDSEGMENT = "1000";// 获取分词
    public static final String EVENT_NLU_BINDER_GETWORDPOS = "1001";// NLU 分词词性
    public static final String EVENT_NLU_BINDER_GETENTITY = "1002";// NLU 获取实体识别
    public static final String EVENT_NLU_BINDER_GETCHATINTENTION = "1003";// NLU 获取闲聊意图识别
    public static final String EVENT_NLU_BINDER_GETASSISTANTINTENTION = "1004";// NLU 获取详细意图识别
    public static final String EVENT_NLU_BINDER_GETCHATNLPRESULT = "1005";
    public static final String EVENT_NLU_BINDER_GETAPPNLPRESULT = "1006";
    public static final String EVENT_NLU_BINDER_GETKEYWORDS = "1007";// NLU 获取关键词
    public static final String EVENT_NLU_BINDER_GETCATEGORY = "1008";// NLU 获取分类
    /**
     * The translation binder IDs run 3000 to 3008 here, and 3009 is declared earlier.
     */
    public static final String EVENT_TRANSLATION_INIT_TRANSLATE_ENGINE = "3000";// 翻译引擎初始化
    public static final String EVENT_TRANSLATION_TEXT_TRANSLATE = "3001";// 文本翻译接口
    public static final String EVENT_TRANSLATION_DETECT = "3002";// 获取识别的语言类型
    public static final String EVENT_TRANSLATION_DESTROY_TRANSLATE_ENGINE = "3003";// 翻译引擎销毁
    public static final String EVENT_TRANSLATION_SUPPORT_TEXT = "3004";// 获取文本相关信息
    public static final String EVENT_TRANSLATION_SUPPORT_VOICE = "3005";// 获取数据相关信息
    public static final String EVENT_TRANSLATION_SUPPORT_TTS = "3006";// 获取TTS相关信息
    public static final String EVENT_TRANSLATION_TTS_REQUEST = "3007";// 获取TTS中间结果
    public static final String EVENT_TRANSLATION_VOICE_TRANSLATION = "3008";// 语音翻译接口

    /**
     * "result" is a separate key from "resultCode", "resultDetails" and "detailResult" above. Each
     * must be read back under the exact name it was written with.
     */
    public static final String KEY_RESULT = "result"; // 结果

    /**
     * Private, so the class cannot be instantiated; every member is static.
     */
    private BigReportKeyValue() {
    }
}
