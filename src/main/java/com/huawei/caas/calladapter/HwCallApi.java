/*
 * Offers a static entry point for starting outgoing calls and for tuning local media, with most
 * media methods passing straight to the shared MediaManager and call bookkeeping going through the
 * shared CallManager. Each initiateCall overload checks its arguments, refuses to start while any
 * call session exists, registers a new HwCallSession with CallManager and then dials according to
 * the call type. A PSTN call dials at once. Every other type first queries the cloud for the
 * remote device list through HwVoipManager, and the asynchronous callback filters and sorts those
 * devices, picks an RTX engine, sets media parameters and starts the call, or disconnects and
 * unregisters the session. A few static flags (reject choice, ECDH update flag, local render mode)
 * are held here for other code to read and set.
 */
package com.huawei.caas.calladapter;

import android.content.Intent;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.calladapter.rtc.model.RemoteCallInfo;
import com.huawei.caas.calladapter.rtc.utils.HiCallUtil;
import com.huawei.caas.calladapter.rtc.utils.ProfileUtil;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetRemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.PolicyEntity;
import com.huawei.caas.voipmgr.common.ProfileEntity;
import com.huawei.caas.voipmgr.common.QueryTypeEnum;
import com.huawei.caas.voipmgr.common.RemoteDevInfoEntityV3;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.caas.voipmgr.common.RtnStatusEntity;
import com.huawei.caas.voipmgr.common.SupportCallFeature;
import com.huawei.caas.voipmgr.resource.ResourceFileUtil;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HwCallApi {
    /**
     * Caps how many remote devices one call dials together in addRemoteCallInfos and how many
     * devices isMustRtc inspects. It also serves as the starting capacity for the grouping maps
     * and lists.
     */
    private static final int CALL_SAME_VIBRATION_MAX_NUM = 5;

    /**
     * 4 * 60 * 60 = 14400 seconds, the limit used when neither the config value nor the stored
     * preference supplies a call duration.
     */
    private static final int DURATION_4_HOURS = 4 * 60 * 60;

    /**
     * Lower bound of 300 seconds: any non-zero configured duration below this is raised to it.
     */
    private static final int DURATION_5_MINUTES = 300;

    /**
     * Public intent extra keys. Within this class only INTENT_HW_ACCOUNT_TOKEN is read; the rest
     * are for callers and other classes.
     */
    public static final String INTENT_ADDRESS = "address";

    public static final String INTENT_ALERTING_TMO_LEVEL = "extra_alerting_tmo_level";

    public static final String INTENT_CALLER_PHONE_NUMBER = "extra_caller_phone_number";

    public static final String INTENT_CALL_EXTRA_INFO = "call_extra_info";

    public static final String INTENT_CITY = "city";

    public static final String INTENT_DISPLAY_TYPE = "display_type";

    /**
     * 启用/不启用多视频流
     */
    public static final  String INTENT_ENABLE_MULTI_STREAM = "extra_enable_multi_stream";

    public static final String INTENT_EXTRA_CAAS_TRACE_ID = "extra_caas_trace_id";

    public static final String INTENT_GEO_CODE = "geoCode";

    /**
     * Read from the caller's intent by every cloud query path and passed as the account token to
     * HwVoipManager.getRemoteDeviceInfo; a missing extra arrives as null.
     */
    public static final String INTENT_HW_ACCOUNT_TOKEN = "hw_account_token";

    public static final String INTENT_LAT = "lat";

    public static final String INTENT_LIVE_VIEW = "live_view";

    public static final String INTENT_LNG = "lng";

    /**
     * 位置信息
     */
    public static final String INTENT_LOCATION_INFO = "location_info";

    public static final String INTENT_PROVINCE = "province";

    /**
     * 第三方应用名
     */
    public static final String INTENT_THIRD_PARTY_APP_NAME = "third_party_app_name";

    /**
     * 第三方呼叫，呼叫方信息。
     */
    public static final String INTENT_THIRD_PARTY_CALLER_INFO = "third_party_caller_info";

    /**
     * 第三方呼叫类型
     */
    public static final String INTENT_THIRD_PARTY_CALL_TYPE = "third_party_call_type";

    /**
     * 第三方扩展信息。
     */
    public static final String INTENT_THIRD_PARTY_EXT_CALLER_INFO = "third_party_ext_caller_info";

    /**
     * A remote SDK version that is empty or compares lower than this string through
     * HwCaasUtil.compareSdkVersion marks the device as old, which sends the specified-device path
     * to dailOldDevice.
     */
    private static final String OLD_SDK_VER = "2.1.0.104";

    /**
     * Compared with the return of HwVoipManager.getRemoteDeviceInfo to decide whether a query was
     * sent. It is also reused as the zero capacity of the empty fallback list in
     * getRemoteDevInfoEntityList.
     */
    private static final int SUCCESS = 0;

    private static final String TAG = "HwCallApi";

    /**
     * Starts as true, so incoming third-party calls are treated as rejected until
     * isRejectForThirdIncoming sets false; read through isReject.
     */
    private static boolean sIsReject = true;

    /**
     * Starts as true; written only through setIsUpdateEcdhEncryptInfo and read through
     * isUpdateEcdhEncryptInfo.
     */
    private static boolean sIsUpdateEcdhEncryptInfo = true;

    /**
     * Starts at 1 and is stored as given by setLocalRenderMode, with no range check here.
     */
    private static int sLocalRenderMode = 1;

    /**
     * Singletons captured once at class load; every media method below forwards to this instance
     * and returns its error code unchanged.
     */
    private static final MediaManager sMediaManager = MediaManager.getInstance();

    /**
     * Holds the registry of call sessions: initiateCall refuses to dial while it holds any
     * session, and setDisconnect removes sessions from it again.
     */
    private static final CallManager sCallManager = CallManager.getInstance();

    /**
     * 30 * 24 * 3600 * 1000 = 2,592,000,000 ms (30 days). The trailing L makes the last
     * multiplication long, because the product is larger than Integer.MAX_VALUE (2,147,483,647)
     * and would overflow as int.
     */
    private static final long ACTIVE_TIMES = 30 * 24 * 3600 * 1000L;

    /**
     * 输入采集到的数据
     *
     * @param mediaType 媒体类型Type
     * @param captureWidth 采集的视频宽度
     * @param captureHeight 采集的视频高度
     * @param data 采集的数据
     * @param dataLength 数据长度
     * @return 错误码
     */
    public static int captureInputData(short mediaType, int captureWidth, int captureHeight, byte[] data,
        int dataLength) {
        // Passes the raw frame buffer and its length unchanged; any size check against width and
        // height happens inside MediaManager.
        return sMediaManager.captureInputData(mediaType, captureWidth, captureHeight, data, dataLength);
    }

    /**
     * 停止上送本地摄像头视频
     *
     * @param enable true开始上送，false停止上送
     * @return 错误码
     */
    @Deprecated
    public static int enableLocalVideo(boolean enable) {
        // Acts on the global media state. The per-session overload taking an HwCallSession goes
        // through VsSwitchManager instead.
        return sMediaManager.enableLocalVideo(enable);
    }

    /**
     * 开启视频。
     *
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int enableVideo() {
        return sMediaManager.enableVideo();
    }

    /**
     * 发起新的通话
     *
     * @param mediaType 通话媒体类型
     * @param remoteCallInfo 远端设备信息实体类
     * @param intent 发起通话参数
     * @return HwCallSession对象
     */
    public static HwCallSession initiateCall(int mediaType, RemoteCallInfo remoteCallInfo, Intent intent) {
        // Runs in a fixed order: tone resource check, media type, nulls, phone number validity,
        // single-session rule, then dispatch by call type through initialCallWithCallType. Every
        // rejection returns null without creating a session.
        HwLogUtil.d(TAG, "initiateCall remoteInfo:" + remoteCallInfo);
        // Runs before any argument check, so even a call that is rejected below can start a tone
        // resource request, made in the language of the current device locale.
        if (!ResourceFileUtil.checkToneResExist(HwCaasEngine.getContext())) {
            String language = HwCaasEngine.getContext().getResources().getConfiguration().locale.getLanguage();
            HwVoipManager.getInstance().getToneRes(language);
        }

        // Only 0 and 1 pass. Later, removeUnSupportProfileEntities drops devices lacking audio
        // support for 0, and devices lacking both audio and video support for 1.
        if (mediaType != 0 && mediaType != 1) {
            HwLogUtil.e(TAG, "initiateCall mediaType is illegal");
            return null;
        }

        if (remoteCallInfo == null || intent == null) {
            HwLogUtil.e(TAG, "initiateCall parameter is null");
            return null;
        }

        if (!remoteCallInfo.isPhoneNumberCallValid()) {
            return null;
        }
        // Only one call session may exist at a time; a second attempt fails immediately rather
        // than waiting for the first to end.
        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.e(TAG, "initiateCall fail, already exist callSession");
            return null;
        }

        // The one-number list is used only by the HICALL_DEVICE branch; the PSTN, specified and
        // smart branches read the number from remoteCallInfo itself.
        List<String> phoneNumberList = new ArrayList<>(1);
        phoneNumberList.add(remoteCallInfo.getPhoneNumber());
        return initialCallWithCallType(mediaType, remoteCallInfo, phoneNumberList, intent);
    }

    /**
     * 发起新的通话
     *
     * @param mediaType 通话媒体类型
     * @param phoneNumberList 呼叫手机号列表
     * @param intent 发起通话参数
     * @return HwCallSession对象
     */
    public static HwCallSession initiateCall(int mediaType, List<String> phoneNumberList, Intent intent) {
        // Takes a bare number list with no call type, so it always goes down the same-vibration
        // path of initialCallForHiCall and can ring devices of several numbers at once.
        HwLogUtil.d(TAG, "initiateCall phoneNumberList");
        if (!ResourceFileUtil.checkToneResExist(HwCaasEngine.getContext())) {
            String language = HwCaasEngine.getContext().getResources().getConfiguration().locale.getLanguage();
            HwVoipManager.getInstance().getToneRes(language);
        }

        if (mediaType != 0 && mediaType != 1) {
            HwLogUtil.e(TAG, "initiateCall mediaType is illegal");
            return null;
        }

        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            HwLogUtil.e(TAG, "initiateCall phoneNumbers is null or empty.");
            return null;
        }

        if (intent == null) {
            HwLogUtil.e(TAG, "initiateCall intent is null.");
            return null;
        }

        if (sCallManager.getCallSessionSize() > 0) {
            HwLogUtil.e(TAG, "initiateCall fail, already exist callSession");
            return null;
        }

        // The session keeps this list and the asynchronous query callback fills it later. The
        // session is registered before the query so the callback's setDisconnect can find and
        // remove it.
        CopyOnWriteArrayList<RemoteCallInfo> remoteCallInfos = new CopyOnWriteArrayList<>();
        HwCallSession callSession = new HwCallSession(mediaType, remoteCallInfos, intent);
        sCallManager.addCallSession(callSession);

        // A false result means the device query could not be sent, so no callback will arrive and
        // the session is removed here. A failure reported later is handled by setDisconnect inside
        // the callback.
        if (!initialCallForHiCall(mediaType, intent, remoteCallInfos, phoneNumberList, callSession)) {
            sCallManager.removeCallSession(callSession);
            return null;
        }
        return callSession;
    }

    /**
     * 判断设备是否只支持RTC协议
     *
     * @param supportCallFeatureValue 支持的呼叫特征flag
     * @return true/false
     */
    private static boolean isOnlySupportRtc(long supportCallFeatureValue) {
        // Keeps only the bits of mask 0x1018 and treats the device as RTC-only when nothing but
        // 0x8 remains, or nothing at all. Example: 0x9 & 0x1018 = 0x8, true; 0x18 & 0x1018 = 0x18,
        // false; 0x1000 gives false; 0x0 gives true.
        long value = supportCallFeatureValue & 0x1018L;
        return value == 0x8L || value == 0x0L;
    }

    /**
     * 设置编码参数。
     *
     * @param param 视频编码参数。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setStartVideoEncoder(VideoEncoderParam param) {
        // Passes the parameter object as given; the deprecated positional overload builds the same
        // object from separate values.
        return sMediaManager.setStartVideoEncoder(param);
    }

    /**
     * 设置本地视频采集设备旋转角度。
     *
     * @param angle 角度。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoCameraRotate(int angle) {
        // Always acts on stream index 0; use the two-argument overload to rotate another stream.
        return sMediaManager.setVideoCameraRotate(0, angle);
    }

    /**
     * 设置本地视频采集设备类型。
     *
     * @param type 设备类型。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoCameraType(int type) {
        // Fixed to stream index 0, like the other single-stream camera setters here.
        return sMediaManager.setVideoCameraType(0, type);
    }

    /**
     * 设置视频采集设备参数。
     *
     * @param captureWidth    分辨率窄边。
     * @param captureHeight   分辨率长边。
     * @param fps             采集帧率。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoCaptureResolution(int captureWidth, int captureHeight, int fps) {
        // Stream index 0; the fourth argument to MediaManager is the frame rate here, while the
        // indexed overload names the same position channel.
        return sMediaManager.setVideoCaptureResolution(0, captureWidth, captureHeight, fps);
    }

    /**
     * 设置编码参数。
     *
     * @param param 视频编码参数。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoEncoder(VideoEncoderParam param) {
        return sMediaManager.setVideoEncoder(param);
    }

    /**
     * 更新本地分辨率
     *
     * @param name 名称
     * @param width 分辨率窄边
     * @param height 分辨率长边
     * @param fps 帧率
     * @param bitRate 码率
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int updateLocalResolution(String name, int width, int height, int fps, int bitRate) {
        // The name picks which local stream to update; the four-argument overload always passes
        // "DefaultVID".
        return sMediaManager.updateLocalResolution(name, width, height, fps, bitRate);
    }

    /**
     * 输入采集到的数据
     *
     * @param mediaType 媒体类型Type
     * @param captureWidth 采集的视频宽度
     * @param captureHeight 采集的视频高度
     * @param captureOffsetX 采集的视频截取X坐标
     * @param captureOffsetY 采集的视频截取Y坐标
     * @return 错误码
     */
    public static int captureInputData(short mediaType, int captureWidth, int captureHeight,
        int captureOffsetX, int captureOffsetY) {
        // Crop variant fixed to stream 0; the offsets select where the capture window starts
        // within the frame.
        return sMediaManager.captureInputData(0, mediaType, captureWidth, captureHeight,
            captureOffsetX, captureOffsetY);
    }

    /**
     * 停止上送相应流编码通话数据
     *
     * @param callSession 通话session
     * @param enable true开始上送，false停止上送
     * @return 错误码
     */
    public static int enableLocalVideo(HwCallSession callSession, boolean enable) {
        // Per-session switch handled by VsSwitchManager, unlike the deprecated global overload
        // that goes to MediaManager.
        return VsSwitchManager.enableLocalVideo(callSession, enable);
    }

    /**
     * 开启视频。
     *
     * @param sharedContext 共享OpenGL ES的Context。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int enableVideo(EGLContext sharedContext) {
        // The shared EGL context lets the media layer render with the caller's OpenGL ES context.
        return sMediaManager.enableVideo(sharedContext);
    }

    /**
     * 判断目标设备是否只支持RTC
     *
     * @param remoteCallInfo 远端设备信息实体类
     * @return true/false
     */
    private static boolean isOnlySupportRtc(RemoteCallInfo remoteCallInfo) {
        // Parses the profile JSON carried by the RemoteCallInfo. When parsing yields null, the
        // device counts as not RTC-only.
        ProfileEntity profileEntity = GsonUtils.parseObject(remoteCallInfo.getProfile(), ProfileEntity.class);
        if (profileEntity == null) {
            return false;
        }
        return isOnlySupportRtc(profileEntity.getSupportCallFeature());
    }

    /**
     * 设置编码参数。
     *
     * @param strmIndex 流索引。
     * @param width   分辨率窄边。
     * @param height  分辨率长边。
     * @param bitrate    码率。
     * @param fps     采集帧率。
     * @param orientationMode    转码模式。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    @Deprecated
    public static int setStartVideoEncoder(int strmIndex, int width, int height,
        int bitrate, int fps, int orientationMode) {
        // Builds a VideoEncoderParam from positional values, with strmIndex as its index; bitrate
        // and orientationMode are set after construction.
        VideoEncoderParam arg = new VideoEncoderParam(strmIndex, width, height, fps);
        arg.bitrate = bitrate;
        arg.orientationMode = orientationMode;
        return sMediaManager.setStartVideoEncoder(arg);
    }

    /**
     * 设置本地视频采集设备旋转角度。
     *
     * @param index 分辨率流索引。
     * @param angle 旋转角度。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoCameraRotate(int index, int angle) {
        return sMediaManager.setVideoCameraRotate(index, angle);
    }

    /**
     * 设置本地视频采集设备类型。
     *
     * @param index 分辨率流索引。
     * @param type 设备类型。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoCameraType(int index, int type) {
        return sMediaManager.setVideoCameraType(index, type);
    }

    /**
     * 设置视频采集设备参数。
     *
     * @param index 分辨率流索引。
     * @param captureWidth 采集的视频宽度
     * @param captureHeight 采集的视频高度
     * @param channel 采集帧率。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoCaptureResolution(int index, int captureWidth, int captureHeight, int channel) {
        return sMediaManager.setVideoCaptureResolution(index, captureWidth, captureHeight, channel);
    }

    /**
     * 设置编码参数。
     *
     * @param index 分辨率流索引。
     * @param width   分辨率窄边。
     * @param height  分辨率长边。
     * @param bitrate    码率。
     * @param fps     采集帧率。
     * @param orientationMode    转码模式。
     * @param strmIndex     流索引，未使用。
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    @Deprecated
    public static int setVideoEncoder(int index, int width, int height, int bitrate, int fps,
        int orientationMode, int strmIndex) {
        // The stream index comes from index; strmIndex is accepted but not read.
        VideoEncoderParam arg = new VideoEncoderParam(index, width, height, fps);
        arg.bitrate = bitrate;
        arg.orientationMode = orientationMode;
        return sMediaManager.setVideoEncoder(arg);
    }

    /**
     * 更新本地分辨率
     *
     * @param width 分辨率窄边
     * @param height 分辨率长边
     * @param fps 帧率
     * @param bitRate 码率
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int updateLocalResolution(int width, int height, int fps, int bitRate) {
        // Shortcut for the named overload with the stream name "DefaultVID".
        return updateLocalResolution("DefaultVID", width, height, fps, bitRate);
    }

    /**
     * 输入采集到的数据
     *
     * @param index 视频流索引
     * @param mediaType 媒体类型Type
     * @param captureWidth 采集的视频宽度
     * @param captureHeight 采集的视频高度
     * @param captureOffsetX 采集的视频截取X坐标
     * @param captureOffsetY 采集的视频截取Y坐标
     * @return 错误码
     */
    public static int captureInputData(int index, short mediaType, int captureWidth, int captureHeight,
        int captureOffsetX, int captureOffsetY) {
        // Indexed crop variant; the single-stream overload above calls the same MediaManager
        // method with index 0.
        return sMediaManager.captureInputData(index, mediaType, captureWidth, captureHeight,
            captureOffsetX, captureOffsetY);
    }

    /**
     * 设置编码参数。
     *
     * @param index 分辨率流索引。
     * @param width   分辨率窄边。
     * @param height  分辨率长边。
     * @param bitrate    码率。
     * @param fps     采集帧率。
     * @param archs 分辨率和码率参数
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    @Deprecated
    public static int setVideoEncoder(int index, int width, int height, int bitrate, int fps,
        RtxResolutionArch[] archs) {
        // This deprecated overload sets bitrate but leaves orientationMode at whatever
        // VideoEncoderParam defaults to, and passes the resolution archs through.
        VideoEncoderParam param = new VideoEncoderParam(index, width, height, fps);
        param.bitrate = bitrate;
        return sMediaManager.setVideoEncoder(param, archs);
    }

    /**
     * 设置编码参数。
     *
     * @param param 视频编码参数。
     * @param archs 分辨率和码率参数
     * @return 错误码。0表示成功，非零表示接口调用失败。
     */
    public static int setVideoEncoder(VideoEncoderParam param, RtxResolutionArch[] archs) {
        // Passes both the base parameters and the per-resolution archs in one call.
        return sMediaManager.setVideoEncoder(param, archs);
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private HwCallApi() {
    }

    /**
     * Turns cloud device records into the list of devices to ring. It groups them by device index
     * and number, drops devices that cannot serve the media type, sorts by last login, then walks
     * newest first up to the cap. RTC-only devices idle for 30 days or more are skipped unless
     * isMustRtc says RTC is required.
     */
    private static void addRemoteCallInfos(int mediaType, List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> deviceIndexMap = getDeviceIndexMap(
            remoteDevInfoEntityList, callSession);
        removeUnavailableValue(mediaType, deviceIndexMap);
        TreeMap<Long, RemoteCallInfo> sortedMap = getRemoteCallInfoTreeMap(deviceIndexMap);

        // Own communication id, used to spot this device in the cloud list so it does not use up
        // one of the regular slots.
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        // Computed once over the whole sorted map before the loop, so skipping decisions depend on
        // up to five non-local devices, not on the loop position.
        boolean isMustRtc = isMustRtc(sortedMap);
        boolean isAllWorkState0 = true;
        int callMaxNum = CALL_SAME_VIBRATION_MAX_NUM;
        boolean isExistOnlyRtcNeverLogin = false;
        // The map is keyed by last login time, so the descending view visits the most recently
        // logged-in device first and the oldest ones are dropped by the cap.
        Collection<RemoteCallInfo> values = sortedMap.descendingMap().values();
        for (RemoteCallInfo info : values) {
            String deviceComId = info.getDeviceComId();
            if (localComId != null && localComId.equals(deviceComId)) {
                HwLogUtil.w(TAG, "addRemoteCallInfos, contains local device");
                // The cap rises by one for each local match, yet the local device is still added.
                // Example: six devices with the local one among them gives a cap of 6, so all six
                // are kept.
                callMaxNum++;
            }
            // The size check runs after the cap is raised, so a local device found exactly at the
            // limit still gets in.
            if (remoteCallInfos.size() >= callMaxNum) {
                break;
            }

            // A device is skipped only when RTC is not required, it is RTC-only, and its last
            // login is 30 days or more ago (ACTIVE_TIMES).
            if (!isMustRtc && isOnlySupportRtc(info) && isNoLoginForLongTime(info)) {
                HwLogUtil.i(TAG, "ignore the only-rtc device: " + MoreStrings.maskPhoneNumber(deviceComId)
                    + ", lastLoginTime: " + info.getLastLoginTime());
                isExistOnlyRtcNeverLogin = true;
                continue;
            }
            // Encryption data is attached to each device right before it is added, so every entry
            // in the list carries it.
            sCallManager.setRemoteTransEncryptInfo(info);
            remoteCallInfos.add(info);
            // The flag clears once any added device reports work state 0; skipped devices do not
            // count.
            if (isAllWorkState0 && info.getWorkState() == 0) {
                isAllWorkState0 = false;
            }
        }
        // Also true when no device was added, so an empty result still sets the session's remote
        // work state to 2.
        if (isAllWorkState0) {
            callSession.setRemoteWorkState(2);
        }

        // One event is reported per call, however many stale RTC-only devices were skipped.
        if (!isMustRtc && isExistOnlyRtcNeverLogin) {
            EventEntity eventEntity = new EventEntity(153, 88, 0,
                "ignore only rtc device");
            EventReporter.getInstance().report(2, eventEntity);
        }
    }

    /**
     * Non-blocking: an invalid ECDH state is reported and a refresh is requested, and the caller
     * carries on with the dial regardless.
     */
    private static void checkE2eInfo(int mediaType) {
        if (!HwVoipManager.getInstance().isE2eEcdhInfoIsValid()) {
            sCallManager.reportE2eInfoIsInvalid(0, true);
            HwVoipManager.getInstance().checkEncryptInfo();
            HwLogUtil.w(TAG, "initialCall e2e ecdh info is invalid.");
        }
    }

    /**
     * Dials one device without narrowing its features by service status: the engine decision gets
     * a null status list. A false result has already disconnected the session.
     */
    private static boolean dailOldDevice(int mediaType, RemoteCallInfo remoteCallInfo,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        remoteCallInfos.add(remoteCallInfo);
        // A decision of 0 means no RTX engine matches the features of the devices to ring; the
        // session then ends with cause 13.
        if (RtxEngineManager.getInstance().handleRtxEngineDecision(getSupportCallServiceList(remoteCallInfos,
            null)) == 0) {
            HwLogUtil.e(TAG, "initialCallForSpecified, No available rtx engine.");
            setDisconnect(callSession, 13);
            return false;
        }

        // The local id read here feeds cfgMediaParamsToRtc together with the remote device.
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        CallManager callManager = sCallManager;
        callManager.cfgMediaParamsToRtc(localComId, remoteCallInfo);

        // Opens a CALL trace span under the session's trace id before the dial starts.
        CaasTrace traceCall = new CaasTrace(callSession.getCaasTraceId());
        CaasTraceManager.getInstance().createSpan(traceCall,
            CaasTrace.TagEnum.CALL, CaasTracePoint.buildOpenTracePoint()
                .setFuncName("HwCallApi#initialCallForSpecified"));

        setCallSessionAttr(callSession, remoteCallInfo);
        callSession.setRemoteWorkState(remoteCallInfo.getWorkState());
        // Local safe encryption info is added unless the current engine type is 8.
        if (sMediaManager.getEngineType() != 8) {
            callSession.addLocalSafeEncryptInfo();
        }
        callManager.initiateCall(mediaType, callSession);
        return true;
    }

    /**
     * Rings every eligible device found for the queried numbers. Session identity fields are
     * copied only when exactly one device remains, because with several there is no single target.
     */
    private static void dialResonatingDevices(int mediaType, List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        HwLogUtil.i(TAG, "dialResonatingDevices.");
        // An empty cloud result skips the filtering, leaving remoteCallInfos empty before the
        // engine decision.
        if (!remoteDevInfoEntityList.isEmpty()) {
            addRemoteCallInfos(mediaType, remoteDevInfoEntityList, remoteCallInfos, callSession);
        }
        if (remoteCallInfos.size() == 1) {
            setCallSessionAttr(callSession, remoteCallInfos.get(0));
        }
        List<RtnStatusEntity> rtnStatusList = null;
        // Only the first record's service status list is applied, and it narrows the features of
        // every device in the list.
        if (!remoteDevInfoEntityList.isEmpty() && remoteDevInfoEntityList.get(0) != null) {
            rtnStatusList = remoteDevInfoEntityList.get(0).getRtnStatusList();
        }
        if (RtxEngineManager.getInstance().handleRtxEngineDecision(
            getSupportCallServiceList(remoteCallInfos, rtnStatusList))
            == 0) {
            HwLogUtil.e(TAG, "initialCallForHiCall, No available rtx engine.");
            setDisconnect(callSession, 13);
            return;
        }

        // Media parameters are set for the remote device with the highest resolution among those
        // being rung, as chosen by ProfileUtil.
        RemoteCallInfo maxResolInfo = ProfileUtil.findRemoteDeviceWithMaxResol(remoteCallInfos);
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        CallManager callManager = sCallManager;
        callManager.cfgMediaParamsToRtc(localComId, maxResolInfo);

        callSession.addLocalSafeEncryptInfo();
        callManager.initiateCall(mediaType, callSession);
    }

    /**
     * Rings exactly the requested device. Its encryption info and session fields are set before
     * the engine check, so even a disconnect with cause 13 leaves the session naming this device.
     */
    private static void dialSpecifiedDevice(int mediaType, RemoteCallInfo remoteCallInfo,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession, List<RtnStatusEntity> rtnStatusList) {
        HwLogUtil.i(TAG, "dialSpecifiedDevice.");
        sCallManager.setRemoteTransEncryptInfo(remoteCallInfo);
        remoteCallInfos.add(remoteCallInfo);
        setCallSessionAttr(callSession, remoteCallInfo);
        // The status list from the first cloud record clears any service bits whose status is
        // non-zero before the engine is chosen.
        if (RtxEngineManager.getInstance().handleRtxEngineDecision(
            getSupportCallServiceList(remoteCallInfos, rtnStatusList))
            == 0) {
            HwLogUtil.e(TAG, "dialSpecifiedDevice, No available rtx engine.");
            setDisconnect(callSession, 13);
            return;
        }
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 15, 3);
        CallManager callManager = sCallManager;
        callManager.cfgMediaParamsToRtc(localComId, remoteCallInfo);
        callSession.addLocalSafeEncryptInfo();
        callSession.setRemoteWorkState(remoteCallInfo.getWorkState());
        callManager.initiateCall(mediaType, callSession);
    }

    /**
     * 动态控制是否启用SR模式，存在活动通话时不生效。
     *
     * @param enable --true：启用SR模式，false：不启用SR模式
     */
    public static void dynamicControlEnableSrModel(boolean enable) {
        // Ignored while any call is active, so a change takes effect only on calls started later.
        if (sCallManager.hasActiveCall()) {
            HwLogUtil.w(TAG, "dynamicControlEnableSrModel ignored when has active call.");
            return;
        }
        HwLogUtil.d(TAG, "dynamicControlEnableSrModel enable = " + enable);
        sMediaManager.dynamicControlEnableSrModel(enable);
    }

    /**
     * 启用/关闭节省流量模式
     *
     * @param enable true启用，false关闭
     */
    public static void enableSaveFlowMode(boolean enable) {
        // Passed straight to MediaManager; no active-call guard here, unlike the SR mode switch
        // above.
        sMediaManager.enableSaveFlowMode(enable);
    }

    /**
     * 获取单次通话时长限制。
     * 优先取配置值，配置值为0时取SharedPreferences中的值；
     * 仍为0时使用4小时，小于5分钟时使用5分钟。
     *
     * @return 单次通话时长限制，单位秒
     */
    public static int getCallDurationLimitation() {
        // Reads config slot 54 of the initial instance, falls back to the stored
        // "max_call_duration" preference, then clamps. Example: config 0, preference 600 writes
        // 600 back and returns 600; config 0, preference 0 returns 14400; config 120 returns 300;
        // config 3600 returns 3600 and the preference is ignored.
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 16);
        int callDurationConfig = cfg.getUint(54);
        HwLogUtil.i(TAG, "hisign callDurationConfig:" + callDurationConfig);
        int sharePreferenceDuration = SharedPreferencesUtils.getInt(HwCaasEngine.getContext(), "max_call_duration");
        HwLogUtil.i(TAG, "hisign sharePreferenceDuration:" + sharePreferenceDuration);
        // Writes the preference into the config only when the config is unset and the two differ;
        // a preference of 0 is never written back.
        if ((callDurationConfig == 0) && (callDurationConfig != sharePreferenceDuration)) {
            cfg.setUint(54, sharePreferenceDuration);
        }
        if (callDurationConfig == 0) {
            callDurationConfig = sharePreferenceDuration;
            HwLogUtil.i(TAG, "SharedPreferences callDurationConfig:" + callDurationConfig);
        }
        int callDuration;
        // Values at or above 300 are returned unchanged, with no upper clamp.
        if (callDurationConfig == 0) {
            callDuration = DURATION_4_HOURS;
        } else if (callDurationConfig < DURATION_5_MINUTES) {
            callDuration = DURATION_5_MINUTES;
        } else {
            callDuration = callDurationConfig;
            HwLogUtil.i(TAG, "getCallDurationLimitation: unknown condition.");
        }
        HwLogUtil.i(TAG, "callDurationConfig:" + callDuration);
        return callDuration;
    }

    /**
     * 根据通话ID获取通话session
     *
     * @param callInstanceId 通话实列ID
     * @return HwCallSession or null
     */
    public static HwCallSession getCallSessionById(int callInstanceId) {
        // Lookup is done by CallManager; null when no registered session has this id.
        return sCallManager.getCallSessionById(callInstanceId);
    }

    /**
     * Builds deviceIndex → phone number → devices, keeping only devices whose policy is present
     * and marked same-vibration. Example: numbers A and B each with a device of index 1 gives {1:
     * {A: [dA], B: [dB]}}.
     */
    private static Map<Integer, Map<String, List<RemoteDeviceEntity>>> getDeviceIndexMap(
        List<RemoteDevInfoEntityV3> remoteDevInfoEntityList, HwCallSession callSession) {
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> deviceIndexMap = new HashMap<>(
            CALL_SAME_VIBRATION_MAX_NUM);
        for (RemoteDevInfoEntityV3 remoteDevInfo : remoteDevInfoEntityList) {
            List<RemoteDeviceEntity> deviceList = remoteDevInfo.getDeviceList();
            if (deviceList == null) {
                continue;
            }
            String phoneNumber = remoteDevInfo.getPhoneNumber();
            // Set for every record that has a device list, so the last such record's account id is
            // the one left on the session.
            callSession.setRemoteAccountId(remoteDevInfo.getAccountId());
            for (RemoteDeviceEntity remoteDeviceEntity : deviceList) {
                PolicyEntity policyEntity = remoteDeviceEntity.getPolicy();
                if (policyEntity == null || !policyEntity.isSameVibration()) {
                    continue;
                }
                // Third-party calls also require the device profile to carry the feature flag that
                // getRequiredCallFeature maps from the third-party call type; a missing profile
                // excludes the device.
                if (callSession.isThirdPartyCall()) {
                    // 过滤非第三方呼叫约束的实体
                    long requiredCallFeature = getRequiredCallFeature(
                        callSession.getThirdPartyCallInfo().getCallType());
                    ProfileEntity profileEntity = remoteDeviceEntity.getProfile();
                    if (profileEntity == null
                        || !SupportCallFeature.isSupportByFlag(profileEntity.getSupportCallFeature(),
                        requiredCallFeature)) {
                        continue;
                    }
                }
                int deviceIndex = remoteDeviceEntity.getDeviceIndex();
                // Appends to an existing index/number bucket or creates one, so devices sharing an
                // index stay together for the per-index filtering that follows.
                if (deviceIndexMap.containsKey(deviceIndex)) {
                    Map<String, List<RemoteDeviceEntity>> remoteDeviceEntityMap = deviceIndexMap.get(deviceIndex);
                    if (remoteDeviceEntityMap.containsKey(phoneNumber)) {
                        remoteDeviceEntityMap.get(phoneNumber).add(remoteDeviceEntity);
                    } else {
                        List<RemoteDeviceEntity> deviceEntityList = new ArrayList<>(CALL_SAME_VIBRATION_MAX_NUM);
                        deviceEntityList.add(remoteDeviceEntity);
                        remoteDeviceEntityMap.put(phoneNumber, deviceEntityList);
                    }
                } else {
                    List<RemoteDeviceEntity> deviceEntityList = new ArrayList<>(CALL_SAME_VIBRATION_MAX_NUM);
                    deviceEntityList.add(remoteDeviceEntity);
                    Map<String, List<RemoteDeviceEntity>> remoteDeviceEntityMap = new HashMap<>(deviceEntityList.size());
                    remoteDeviceEntityMap.put(phoneNumber, deviceEntityList);
                    deviceIndexMap.put(deviceIndex, remoteDeviceEntityMap);
                }
            }
        }
        return deviceIndexMap;
    }

    /**
     * Plain getter for the value stored by setLocalRenderMode.
     */
    public static int getLocalRenderMode() {
        return sLocalRenderMode;
    }

    /**
     * Converts each remaining device into a HICALL_DEVICE RemoteCallInfo keyed by its latest login
     * time. Two devices with the same login time share a key, and the one put later replaces the
     * earlier.
     */
    private static TreeMap<Long, RemoteCallInfo> getRemoteCallInfoTreeMap(
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> deviceIndexMap) {
        TreeMap<Long, RemoteCallInfo> sortedMap = new TreeMap<>();
        for (Map<String, List<RemoteDeviceEntity>> deviceEntityMap : deviceIndexMap.values()) {
            if (deviceEntityMap == null || deviceEntityMap.isEmpty()) {
                continue;
            }
            Set<Map.Entry<String, List<RemoteDeviceEntity>>> deviceEntitySet = deviceEntityMap.entrySet();
            for (Map.Entry<String, List<RemoteDeviceEntity>> deviceEntityEntry : deviceEntitySet) {
                List<RemoteDeviceEntity> deviceEntityList = deviceEntityEntry.getValue();
                if (deviceEntityList == null || deviceEntityList.isEmpty()) {
                    continue;
                }
                String phoneNumber = deviceEntityEntry.getKey();
                for (RemoteDeviceEntity remoteDeviceEntity : deviceEntityList) {
                    RemoteCallInfo remoteCallInfo = new RemoteCallInfo();
                    remoteCallInfo.setIsPriavte(remoteDeviceEntity.isPrivate());
                    remoteCallInfo.setDeviceComId(remoteDeviceEntity.getDeviceComId());
                    remoteCallInfo.setPhoneNumber(phoneNumber);
                    remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(remoteDeviceEntity.getDeviceType()));
                    remoteCallInfo.setType(RemoteCallInfo.CallType.HICALL_DEVICE.getValue());
                    remoteCallInfo.setProfile(remoteDeviceEntity.getProfileStr());
                    remoteCallInfo.setWorkState(remoteDeviceEntity.getRemoteWorkState());
                    remoteCallInfo.setSdkVersion(remoteDeviceEntity.getSdkVersion());
                    remoteCallInfo.setLastLoginTime(remoteDeviceEntity.getLatestLoginTime());
                    setSameVibration(remoteDeviceEntity, remoteCallInfo);
                    // The login-time key gives the ordering that addRemoteCallInfos and isMustRtc
                    // walk in descending order.
                    sortedMap.put(remoteDeviceEntity.getLatestLoginTime(), remoteCallInfo);
                }
            }
        }
        return sortedMap;
    }

    /**
     * Never returns null: anything other than a parsed List result with numeric status 20000
     * yields an empty list.
     */
    private static List<RemoteDevInfoEntityV3> getRemoteDevInfoEntityList(int statusCode, Object response) {
        List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = null;
        ParsedResponse parsedResponse = HwVoipManager.parseResponse(14,
            statusCode, response);
        if (parsedResponse != null && parsedResponse.getResponseResult() != null
            && parsedResponse.getNumbericStatusCode() == 20000) {
            Object responseResult = parsedResponse.getResponseResult();
            if (responseResult instanceof List) {
                HwLogUtil.d(TAG, "parseResponse remoteDevInfoEntityList.");
                // Unchecked cast; the list elements are not checked for type here.
                remoteDevInfoEntityList = (List<RemoteDevInfoEntityV3>) responseResult;
            }
        }
        if (remoteDevInfoEntityList == null) {
            remoteDevInfoEntityList = new ArrayList<>(SUCCESS);
        }
        return remoteDevInfoEntityList;
    }

    /**
     * Maps third-party call type 0 to flag 4 and type 1 to flag 1; any other type yields 0.
     */
    private static long getRequiredCallFeature(int thirdPartyCallType) {
        switch (thirdPartyCallType) {
            case 0:
                return 4L;
            case 1:
                return 1L;
            default:
                return 0;
        }
    }

    /**
     * Returns one feature value per device, in list order, for the RTX engine decision; a null
     * device, missing profile or unparseable profile contributes 0.
     */
    private static List<Long> getSupportCallServiceList(List<RemoteCallInfo> remoteCallInfos,
        List<RtnStatusEntity> rtnStatusList) {
        List<Long> serviceList = new ArrayList<>();
        boolean isAllRtc = true;
        boolean isOnlyRtc = false;
        for (RemoteCallInfo info : remoteCallInfos) {
            if (info != null && info.getProfile() != null) {
                ProfileEntity profileEntity = GsonUtils.parseObject(info.getProfile(), ProfileEntity.class);
                if (profileEntity == null) {
                    serviceList.add(0L);
                } else {
                    long supportService = profileEntity.getSupportCallFeature();
                    // Each status entry with non-zero status clears its rtnType bits. Example:
                    // feature 0x18 with an entry of rtnType 0x10 and status 1 leaves 0x8, which
                    // makes the device RTC-only.
                    if (rtnStatusList != null) {
                        for (RtnStatusEntity statusEntity : rtnStatusList) {
                            if (statusEntity.getStatus() != 0) {
                                supportService &= ~statusEntity.getRtnType();
                            }
                        }
                    }
                    // Devices that contributed 0 through a null or unparseable profile touch
                    // neither flag.
                    if (isOnlySupportRtc(supportService)) {
                        isOnlyRtc = true;
                    } else {
                        isAllRtc = false;
                    }
                    serviceList.add(supportService);
                }
            } else {
                serviceList.add(0L);
            }
        }
        HwLogUtil.i(TAG, "serviceList:" + serviceList);

        // Reports only a mix, meaning at least one RTC-only device and at least one other; an
        // empty list or all RTC-only devices report nothing.
        if (!isAllRtc && isOnlyRtc) {
            EventEntity eventEntity = new EventEntity(153, 87, 0,
                "has only rtc device");
            EventReporter.getInstance().report(2, eventEntity);
        }
        return serviceList;
    }

    /**
     * Smart dial: queries the target's number. If the cloud lists the target id and the target is
     * private or same-vibration, it rings all resonating devices; otherwise it rings only the
     * target. If the id is absent, the isRemotePrivate fallback decides, and if that fails too the
     * session ends with cause 26.
     */
    private static boolean initialCallByDeviceProperties(int mediaType, Intent intent, RemoteCallInfo remoteInfo,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        checkE2eInfo(mediaType);

        List<String> phoneNumberList = new ArrayList<>(1);
        phoneNumberList.add(remoteInfo.getPhoneNumber());

        String accountToken = intent.getStringExtra(INTENT_HW_ACCOUNT_TOKEN);
        CaasTrace traceQueryDevice = new CaasTrace(callSession.getCaasTraceId());
        CaasTrace rmtQuerySpan = CaasTraceManager.getInstance()
            .createSpan(traceQueryDevice,
                CaasTrace.TagEnum.QUERY_RMT_DEVICE, CaasTracePoint.buildOpenTracePoint()
                    .setFuncName("HwCallApi#initialCallByDeviceProperties"));

        return requestRemoteDeviceInfo(phoneNumberList, accountToken, callSession, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                    .setFuncName("HwCallApi#initialCallByDeviceProperties onRequestSuccess")
                    .putValue("statusCode", statusCode));
                CaasTraceManager.getInstance().createSpan(new CaasTrace(callSession.getCaasTraceId()),
                    CaasTrace.TagEnum.CALL, CaasTracePoint.buildOpenTracePoint()
                        .setFuncName("HwCallApi#initialCallByDeviceProperties onRequestSuccess"));
                List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = getRemoteDevInfoEntityList(statusCode, response);
                // Besides matching, isExistSpecifiedComId copies the cloud's private, vibration,
                // profile and version fields onto remoteInfo, so the decision on the next line
                // uses cloud values.
                if (isExistSpecifiedComId(remoteDevInfoEntityList, remoteInfo)) {
                    if (isDialResonatingDevices(remoteInfo)) {
                        dialResonatingDevices(mediaType, remoteDevInfoEntityList, remoteCallInfos, callSession);
                    } else {
                        List<RtnStatusEntity> rtnStatusList = null;
                        // Reading index 0 cannot go out of range here, because
                        // isExistSpecifiedComId returned true only for a non-empty list.
                        if (remoteDevInfoEntityList.get(0) != null) {
                            rtnStatusList = remoteDevInfoEntityList.get(0).getRtnStatusList();
                        }
                        dialSpecifiedDevice(mediaType, remoteInfo, remoteCallInfos, callSession, rtnStatusList);
                    }
                } else if (isRemotePrivate(remoteDevInfoEntityList, remoteInfo)) {
                    dialResonatingDevices(mediaType, remoteDevInfoEntityList, remoteCallInfos, callSession);
                } else {
                    HwLogUtil.e(TAG, "initialCallByDeviceProperties, can not get specify device.");
                    CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                        .setFuncName("HwCallApi#initialCallByDeviceProperties")
                        .setDesc("initialCallByDeviceProperties failed, can not get specify device")
                        .putValue("statusCode", statusCode)
                        .putValue("rmtComId", remoteInfo.getDeviceComId())
                        .putValue("deviceType", remoteInfo.getDeviceType().value()));
                    setDisconnect(callSession, 26);
                }
            }

            @Override
            public void onRequestFailure(int statusCode, Object response) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                    .setFuncName("HwCallApi#initialCallByDeviceProperties onRequestFailure")
                    .putValue("statusCode", statusCode)
                    .putValue("rmtComId", remoteInfo.getDeviceComId())
                    .putValue("deviceType", remoteInfo.getDeviceType().value()));
                // A failed query ends the session with cause 13, the same cause used when no RTX
                // engine is available.
                setDisconnect(callSession, 13);
            }
        });
    }

    /**
     * On success it always rings the resonating devices of all queried numbers; the boolean result
     * only tells whether the query was sent.
     */
    private static boolean initialCallForHiCall(int mediaType, Intent intent, List<RemoteCallInfo> remoteCallInfos,
        List<String> phoneNumberList, HwCallSession callSession) {
        checkE2eInfo(mediaType);
        String accountToken = intent.getStringExtra(INTENT_HW_ACCOUNT_TOKEN);
        CaasTrace traceQueryDevice = new CaasTrace(callSession.getCaasTraceId());
        CaasTrace rmtQuerySpan = CaasTraceManager.getInstance()
            .createSpan(traceQueryDevice,
                CaasTrace.TagEnum.QUERY_RMT_DEVICE, CaasTracePoint.buildOpenTracePoint()
                    .setFuncName("HwCallApi#initialCallForHiCall"));
        return requestRemoteDeviceInfo(phoneNumberList, accountToken, callSession, new IResponseCallback() {
            @Override
            public void onRequestSuccess(int statusCode, Object response) {
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                    .setFuncName("HwCallApi#initialCallForHiCall onRequestSuccess")
                    .putValue("statusCode", statusCode));
                CaasTraceManager.getInstance().createSpan(new CaasTrace(callSession.getCaasTraceId()),
                    CaasTrace.TagEnum.CALL, CaasTracePoint.buildOpenTracePoint()
                        .setFuncName("HwCallApi#initialCallForHiCall onRequestSuccess"));
                List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = getRemoteDevInfoEntityList(statusCode, response);
                dialResonatingDevices(mediaType, remoteDevInfoEntityList, remoteCallInfos, callSession);
            }

            @Override
            public void onRequestFailure(int statusCode, Object response) {
                // On failure the session is disconnected first and the trace span is closed after.
                HwLogUtil.w(TAG, "initialCallForHiCall failed, statusCode:" + statusCode);
                setDisconnect(callSession, 13);
                CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                    .setFuncName("HwCallApi#initialCallForHiCall onRequestFailure")
                    .putValue("statusCode", statusCode));
            }
        });
    }

    /**
     * PSTN calls need no device query: the phone number doubles as the communication id and the
     * dial starts at once, so this branch never removes the session itself.
     */
    private static void initialCallForPstn(int mediaType, RemoteCallInfo remoteCallInfo,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        remoteCallInfo.setDeviceComId(remoteCallInfo.getPhoneNumber());
        remoteCallInfos.add(remoteCallInfo);
        setCallSessionAttr(callSession, remoteCallInfo);
        sCallManager.initiateCall(mediaType, callSession);
    }

    /**
     * Queries by plain phone number even for third-party calls, unlike requestRemoteDeviceInfo. It
     * returns false when the request object cannot be built or the query is not accepted.
     */
    private static boolean initialCallForQuerySpecified(int mediaType, Intent intent, RemoteCallInfo remoteInfo,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        checkE2eInfo(mediaType);

        List<String> phoneNumberList = new ArrayList<>();
        phoneNumberList.add(remoteInfo.getPhoneNumber());
        GetRemoteDevInfoEntityV3 getRemoteInfoEntity = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null,
            QueryTypeEnum.PHONENUMBER);
        if (getRemoteInfoEntity == null) {
            return false;
        }
        getRemoteInfoEntity.setScenario("Caas:outgoing_call");

        String accountToken = intent.getStringExtra(INTENT_HW_ACCOUNT_TOKEN);
        CaasTrace traceQueryDevice = new CaasTrace(callSession.getCaasTraceId());
        CaasTrace rmtQuerySpan = CaasTraceManager.getInstance()
            .createSpan(traceQueryDevice,
                CaasTrace.TagEnum.QUERY_RMT_DEVICE, CaasTracePoint.buildOpenTracePoint()
                    .setFuncName("HwCallApi#initialCallForQuerySpecified"));
        int ret = HwVoipManager.getInstance().getRemoteDeviceInfo(accountToken, getRemoteInfoEntity,
            new IResponseCallback() {
                @Override
                public void onRequestSuccess(int statusCode, Object response) {
                    CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                        .setFuncName("HwCallApi#initialCallForQuerySpecified onRequestSuccess")
                        .putValue("statusCode", statusCode));
                    CaasTraceManager.getInstance().createSpan(new CaasTrace(callSession.getCaasTraceId()),
                        CaasTrace.TagEnum.CALL, CaasTracePoint.buildOpenTracePoint()
                            .setFuncName("HwCallApi#initialCallForQuerySpecified onRequestSuccess"));
                    List<RemoteDevInfoEntityV3> remoteDevInfoEntityList = getRemoteDevInfoEntityList(statusCode,
                        response);
                    if (isExistSpecifiedComId(remoteDevInfoEntityList, remoteInfo)) {
                        List<RtnStatusEntity> rtnStatusList = null;
                        if (remoteDevInfoEntityList.get(0) != null) {
                            rtnStatusList = remoteDevInfoEntityList.get(0).getRtnStatusList();
                        }
                        // Uses the sdkVersion that isExistSpecifiedComId just copied from the
                        // cloud record, so a device without a version is treated as old.
                        if (isOldDevice(remoteInfo.getSdkVersion())) {
                            // The boolean result is not needed here because dailOldDevice
                            // disconnects the session itself on failure.
                            dailOldDevice(mediaType, remoteInfo, remoteCallInfos, callSession);
                        } else {
                            dialSpecifiedDevice(mediaType, remoteInfo, remoteCallInfos, callSession, rtnStatusList);
                        }
                    } else {
                        HwLogUtil.e(TAG, "initialCallForQuerySpecified failed, can not get specify device");
                        CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                            .setFuncName("HwCallApi#initialCallForQuerySpecified")
                            .setDesc("initialCallForQuerySpecified failed, can not get specify device")
                            .putValue("statusCode", statusCode)
                            .putValue("rmtComId", remoteInfo.getDeviceComId())
                            .putValue("deviceType", remoteInfo.getDeviceType().value()));
                        setDisconnect(callSession, 26);
                    }
                }

                @Override
                public void onRequestFailure(int statusCode, Object response) {
                    HwLogUtil.e(TAG, "initialCallForQuerySpecified failed, statusCode:" + statusCode);
                    CaasTraceManager.getInstance().endTrace(rmtQuerySpan, CaasTracePoint.buildCloseTracePoint()
                        .setFuncName("HwCallApi#initialCallForQuerySpecified onRequestFailure")
                        .putValue("statusCode", statusCode)
                        .putValue("rmtComId", remoteInfo.getDeviceComId())
                        .putValue("deviceType", remoteInfo.getDeviceType().value()));
                    setDisconnect(callSession, 13);
                }
            });

        // True only when HwVoipManager accepted the request; the outcome arrives later through the
        // callback.
        return ret == SUCCESS;
    }

    private static boolean initialCallForSpecified(int mediaType, Intent intent, RemoteCallInfo remoteCallInfo,
        List<RemoteCallInfo> remoteCallInfos, HwCallSession callSession) {
        // A device whose id equals its phone number is dialed directly with no cloud query. The
        // phone number must be non-null, because equals is called on it.
        if (remoteCallInfo.getPhoneNumber().equals(remoteCallInfo.getDeviceComId())) {
            return dailOldDevice(mediaType, remoteCallInfo, remoteCallInfos, callSession);
        } else {
            return initialCallForQuerySpecified(mediaType, intent, remoteCallInfo, remoteCallInfos, callSession);
        }
    }

    /**
     * Registers the session before branching so every asynchronous path can disconnect it. Any
     * branch whose request cannot be sent removes the session and returns null.
     */
    private static HwCallSession initialCallWithCallType(int mediaType, RemoteCallInfo remoteInfo,
        List<String> phoneNumbers, Intent intent) {
        CopyOnWriteArrayList<RemoteCallInfo> remoteCallInfos = new CopyOnWriteArrayList<>();
        HwCallSession callSession = new HwCallSession(mediaType, remoteCallInfos, intent);
        CallManager callManager = sCallManager;
        callManager.addCallSession(callSession);
        HwLogUtil.i(TAG, "initiateCall, call type:" + remoteInfo.getType());
        RemoteCallInfo.CallType callTypeEnum = RemoteCallInfo.CallType.getCallTypeEnum(remoteInfo.getType());
        // A type value with no matching enum cannot be routed, so the freshly added session is
        // removed.
        if (callTypeEnum == null) {
            HwLogUtil.e(TAG, "initiateCall remoteInfo deviceComId is null when get call type fail.");
            callManager.removeCallSession(callSession);
            return null;
        }
        switch (callTypeEnum) {
            case PSTN_DEVICE:
                initialCallForPstn(mediaType, remoteInfo, remoteCallInfos, callSession);
                break;
            case HICALL_DEVICE:
                if (!initialCallForHiCall(mediaType, intent, remoteCallInfos, phoneNumbers, callSession)) {
                    callManager.removeCallSession(callSession);
                    return null;
                }
                break;
            case SPECIFIED_DEVICE:
                if (!initialCallForSpecified(mediaType, intent, remoteInfo, remoteCallInfos, callSession)) {
                    callManager.removeCallSession(callSession);
                    return null;
                }
                break;
            case SMART:
                if (!initialCallByDeviceProperties(mediaType, intent, remoteInfo, remoteCallInfos, callSession)) {
                    callManager.removeCallSession(callSession);
                    return null;
                }
                break;
            default:
                break;
        }
        return callSession;
    }

    /**
     * Either flag is enough to ring all resonating devices instead of the single target.
     */
    private static boolean isDialResonatingDevices(RemoteCallInfo remoteCallInfo) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT,
            "isDialResonatingDevices, private=%b, deviceType=%d, vibration=%b", remoteCallInfo.isPrivate(),
            remoteCallInfo.getDeviceType().value(), remoteCallInfo.isSameVibration()));

        return remoteCallInfo.isPrivate() || remoteCallInfo.isSameVibration();
    }

    /**
     * Finds the first cloud device whose id equals the target's and copies its fields onto
     * remoteCallInfo. With no policy, the vibration flag comes from the device type through
     * CallManager. A miss leaves a trace point; the target id must be non-null.
     */
    private static boolean isExistSpecifiedComId(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        RemoteCallInfo remoteCallInfo) {
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            HwLogUtil.e(TAG, "isExistSpecifiedComId remoteDevInfoEntityList is null.");
            return false;
        }

        String targetComId = remoteCallInfo.getDeviceComId();
        HwLogUtil.i(TAG, "isExistSpecifiedComId, target comId: " + MoreStrings.maskPhoneNumber(targetComId));

        for (RemoteDevInfoEntityV3 remoteDevInfoEntity : remoteDevInfoEntityList) {
            if (remoteDevInfoEntity.getDeviceList() == null) {
                continue;
            }
            for (RemoteDeviceEntity deviceEntity : remoteDevInfoEntity.getDeviceList()) {
                HwLogUtil.i(TAG,
                    "isExistSpecifiedComId, cloud comId: " + MoreStrings.maskPhoneNumber(
                        deviceEntity.getDeviceComId()));
                if (targetComId.equals(deviceEntity.getDeviceComId())) {
                    remoteCallInfo.setIsPriavte(deviceEntity.isPrivate());
                    remoteCallInfo.setProfile(deviceEntity.getProfileStr());
                    remoteCallInfo.setSdkVersion(deviceEntity.getSdkVersion());
                    remoteCallInfo.setAccountId(remoteDevInfoEntity.getAccountId());
                    remoteCallInfo.setWorkState(deviceEntity.getRemoteWorkState());
                    remoteCallInfo.setDeviceType(DeviceTypeEnum.getDeviceTypeEnum(deviceEntity.getDeviceType()));
                    if (deviceEntity.getPolicy() != null) {
                        remoteCallInfo.setIsSameVibration(deviceEntity.getPolicy().isSameVibration());
                    } else {
                        remoteCallInfo.setIsSameVibration(
                            CallManager.getInstance().isVibrationDevice(deviceEntity.getDeviceType()));
                        HwLogUtil.e(TAG, "isExistSpecifiedComId, policy is null");
                    }
                    return true;
                }
            }
        }
        HwLogUtil.e(TAG, "isExistSpecifiedComId not find.");
        CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.QUERY_RMT_DEVICE,
            CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "not exist on cloud")
                .setFuncName("CallManager#isExistSpecifiedComId")
                .putValue("targetComId", targetComId));
        return false;
    }

    /**
     * Walks up to five non-local devices, newest first. Stays true when every device checked is
     * RTC-only, or when an RTC-only device with a login within 30 days is met, which ends the
     * walk. Example: a non-RTC device, then an RTC-only device idle 40 days gives false, so that
     * device is skipped later; an empty map gives true.
     */
    private static boolean isMustRtc(TreeMap<Long, RemoteCallInfo> sortedMap) {
        String localComId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);

        int checkedCount = 0;
        boolean isMustRtc = true;
        boolean isOk = false;
        Collection<RemoteCallInfo> values = sortedMap.descendingMap().values();
        for (RemoteCallInfo info : values) {
            String deviceComId = info.getDeviceComId();
            if (localComId != null && localComId.equals(deviceComId)) {
                continue;
            }
            if (checkedCount >= CALL_SAME_VIBRATION_MAX_NUM) {
                break;
            }

            if (!isOnlySupportRtc(info)) {
                isMustRtc = false;
            } else {
                // Re-evaluated for each RTC-only device, but the walk stops as soon as it becomes
                // true, so it never falls back to false.
                isOk = !isNoLoginForLongTime(info);
            }
            checkedCount++;
            if (isOk) {
                break;
            }
        }
        // Non-short-circuit OR on booleans; the result is the same as with ||.
        return isMustRtc | isOk;
    }

    private static boolean isNoLoginForLongTime(RemoteCallInfo remoteCallInfo) {
        // A last login time of 0 counts as long ago, since the elapsed time far exceeds 30 days.
        return System.currentTimeMillis() - remoteCallInfo.getLastLoginTime() >= ACTIVE_TIMES;
    }

    private static boolean isOldDevice(String sdkVersion) {
        // A missing version is treated as old, so such devices take the dailOldDevice route.
        if (TextUtils.isEmpty(sdkVersion)) {
            HwLogUtil.e(TAG, "isOldDevice, remote sdkVersion is null.");
            return true;
        }

        if (HwCaasUtil.compareSdkVersion(sdkVersion, OLD_SDK_VER) < 0) {
            HwLogUtil.e(TAG, "isOldDevice, remote sdkVersion is " + sdkVersion);
            return true;
        }
        return false;
    }

    /**
     * 是否拒绝三方平台发起的新呼叫标记。
     *
     * @return false:接听，true:挂断
     */
    public static boolean isReject() {
        // Reads the flag set by isRejectForThirdIncoming; true, the default, means hang up.
        return sIsReject;
    }

    /**
     * 设置是否拒绝三方平台发起的新呼叫。
     *
     * @param isReject false:接听，true:挂断
     */
    public static void isRejectForThirdIncoming(boolean isReject) {
        sIsReject = isReject;
    }

    /**
     * Decides whether to ring the resonating devices when the target id is missing. An exact id
     * match uses that device's private flag and stops. Otherwise the first device of the same type
     * supplies private or same-vibration. With neither, a vibration device type or UNKNOWN type
     * counts as private. The result is also stored on remoteCallInfo.
     */
    private static boolean isRemotePrivate(List<RemoteDevInfoEntityV3> remoteDevInfoEntityList,
        RemoteCallInfo remoteCallInfo) {
        if (remoteDevInfoEntityList == null || remoteDevInfoEntityList.isEmpty()) {
            HwLogUtil.e(TAG, "isRemotePrivate remoteDevInfoEntityList is empty.");
            return false;
        }

        String targetComId = remoteCallInfo.getDeviceComId();

        boolean isSameDeviceType = false;
        boolean isFind = false;
        boolean isRemotePrivate = false;
        DeviceTypeEnum deviceTypeEnum = remoteCallInfo.getDeviceType();
        for (RemoteDevInfoEntityV3 remoteDevInfoEntity : remoteDevInfoEntityList) {
            if (remoteDevInfoEntity.getDeviceList() == null) {
                continue;
            }
            for (RemoteDeviceEntity deviceEntity : remoteDevInfoEntity.getDeviceList()) {
                if (targetComId.equals(deviceEntity.getDeviceComId())) {
                    isFind = true;
                    isRemotePrivate = deviceEntity.isPrivate();
                    // This break leaves only the inner loop; the isFind check below also stops the
                    // outer loop.
                    break;
                }
                if (!isSameDeviceType && deviceTypeEnum != null
                    && deviceTypeEnum.value() == deviceEntity.getDeviceType()) {
                    isSameDeviceType = true;
                    PolicyEntity policy = deviceEntity.getPolicy();
                    isRemotePrivate = deviceEntity.isPrivate() || (policy != null && policy.isSameVibration());
                }
            }
            if (isFind) {
                break;
            }
        }
        if (!isFind && !isSameDeviceType) {
            HwLogUtil.e(TAG, "not find target device or same device type, " + deviceTypeEnum);

            // A null device type is checked as UNKNOWN, and an UNKNOWN type is then forced to true
            // by the next statement.
            isRemotePrivate |= CallManager.getInstance()
                .isVibrationDevice(deviceTypeEnum == null ? DeviceTypeEnum.UNKNOWN.value() : deviceTypeEnum.value());

            isRemotePrivate |=
                deviceTypeEnum != null && deviceTypeEnum.value() == DeviceTypeEnum.UNKNOWN.value();

            CaasTraceManager.getInstance().pointOnTraceTag(CaasTrace.TagEnum.QUERY_RMT_DEVICE, CaasTracePoint
                .build(CaasTracePoint.TypeEnum.NORMAL, "device type unknown"));
        }
        remoteCallInfo.setIsPriavte(isRemotePrivate);
        HwLogUtil.i(TAG, "isRemotePrivate, find is " + isFind + ", result is " + isRemotePrivate);
        return isRemotePrivate;
    }

    /**
     * 是否更新过ECDH加密信息。
     *
     * @return 是否更新过
     */
    public static boolean isUpdateEcdhEncryptInfo() {
        // Reads the flag last written by setIsUpdateEcdhEncryptInfo; true until changed.
        return sIsUpdateEcdhEncryptInfo;
    }

    /**
     * 静音/取消静音远端音频流
     *
     * @param id 流id
     * @param isStop 是否静音
     * @return 错误码
     */
    public static int muteRemoteAudioStream(String id, boolean isStop) {
        return sMediaManager.muteRemoteAudioStream(id, isStop);
    }

    /**
     * For each number, removes devices whose type is not one of the listed native types. When more
     * than one device would be removed and that is every device in the list, the first HANDSET_APP
     * device is kept. Example: [HANDSET_APP, other] becomes [HANDSET_APP]; a lone HANDSET_APP is
     * removed, because the keep rule needs more than one candidate.
     */
    private static void removeNotNativeDeviceTypeEntity(Map<String, List<RemoteDeviceEntity>> deviceEntityMap) {
        for (List<RemoteDeviceEntity> entityList : deviceEntityMap.values()) {
            if (entityList == null || entityList.isEmpty()) {
                continue;
            }
            List<RemoteDeviceEntity> deleteList = new ArrayList<>(entityList.size());
            for (RemoteDeviceEntity deviceEntity : entityList) {
                DeviceTypeEnum deviceTypeEnum = DeviceTypeEnum.getDeviceTypeEnum(deviceEntity.getDeviceType());
                if (deviceTypeEnum == null) {
                    deleteList.add(deviceEntity);
                } else {
                    switch (deviceTypeEnum) {
                        case HANDSET:
                        case SPEAKER:
                        case WATCH:
                        case TV:
                        case MOBILE_TV:
                        case PAD:
                        case CAMERA:
                        case SMART_WATCH:
                            break;
                        default:
                            deleteList.add(deviceEntity);
                    }
                }
            }
            // The keep rule applies only when the whole list would be emptied, so a number is not
            // left without devices just because none is of a native type.
            if (deleteList.size() > 1 && entityList.size() == deleteList.size()) {
                RemoteDeviceEntity deviceEntity = null;
                for (RemoteDeviceEntity remoteDeviceEntity : deleteList) {
                    if (DeviceTypeEnum.getDeviceTypeEnum(remoteDeviceEntity.getDeviceType())
                        == DeviceTypeEnum.HANDSET_APP) {
                        deviceEntity = remoteDeviceEntity;
                        break;
                    }
                }
                if (deviceEntity != null) {
                    deleteList.remove(deviceEntity);
                }
            }
            entityList.removeAll(deleteList);
        }
    }

    /**
     * mediaType 0 drops devices whose profile lacks audio, and 1 drops those lacking both audio
     * and video. Devices with no profile are kept, and null entries are skipped, not removed.
     */
    private static void removeUnSupportProfileEntities(int mediaType, Map<String,
        List<RemoteDeviceEntity>> deviceEntityMap) {
        if (deviceEntityMap == null) {
            return;
        }

        Set<Map.Entry<String, List<RemoteDeviceEntity>>> deviceEntitySet = deviceEntityMap.entrySet();
        for (Map.Entry<String, List<RemoteDeviceEntity>> deviceEntityEntry : deviceEntitySet) {
            List<RemoteDeviceEntity> deviceEntityList = deviceEntityEntry.getValue();
            if (deviceEntityList == null || deviceEntityList.isEmpty()) {
                continue;
            }
            List<RemoteDeviceEntity> deleteList = new ArrayList<>(deviceEntityList.size());
            for (RemoteDeviceEntity remoteDeviceEntity : deviceEntityList) {
                if (remoteDeviceEntity == null) {
                    continue;
                }
                if (mediaType == 0 && remoteDeviceEntity.getProfile() != null
                    && !remoteDeviceEntity.getProfile().isSupportAudio()) {
                    deleteList.add(remoteDeviceEntity);
                }
                if (mediaType == 1 && remoteDeviceEntity.getProfile() != null
                    && !remoteDeviceEntity.getProfile().isSupportAudio()
                    && !remoteDeviceEntity.getProfile().isSupportVideo()) {
                    deleteList.add(remoteDeviceEntity);
                }
            }
            deviceEntityList.removeAll(deleteList);
        }
    }

    /**
     * Works per device index: the profile filter runs first, and the native-type filter runs only
     * if more than one device remains across all numbers of that index.
     */
    private static void removeUnavailableValue(int mediaType,
        Map<Integer, Map<String, List<RemoteDeviceEntity>>> deviceIndexMap) {
        for (Map<String, List<RemoteDeviceEntity>> deviceEntityMap : deviceIndexMap.values()) {
            removeUnSupportProfileEntities(mediaType, deviceEntityMap);
            List<RemoteDeviceEntity> deviceEntityList = new ArrayList<>(CALL_SAME_VIBRATION_MAX_NUM);
            for (List<RemoteDeviceEntity> list : deviceEntityMap.values()) {
                deviceEntityList.addAll(list);
            }
            if (deviceEntityList.size() > 1) {
                removeNotNativeDeviceTypeEntity(deviceEntityMap);
            }
        }
    }

    /**
     * Third-party calls of type 0 query by phone hash, all others by plain number. Returns true
     * when HwVoipManager accepted the request.
     */
    private static boolean requestRemoteDeviceInfo(List<String> phoneNumberList, String accountToken,
        HwCallSession callSession, IResponseCallback responseCallback) {
        QueryTypeEnum type = QueryTypeEnum.PHONENUMBER;
        if (callSession.isThirdPartyCallByType(0)) {
            type = QueryTypeEnum.PHONEHASH;
        }
        GetRemoteDevInfoEntityV3 remoteDevInfoReq = HiCallUtil.getRemoteDevInfoReq(phoneNumberList, null, type);
        remoteDevInfoReq.setScenario("Caas:outgoing_call");
        return HwVoipManager.getInstance()
            .getRemoteDeviceInfo(accountToken, remoteDevInfoReq, responseCallback) == SUCCESS;
    }

    /**
     * 选择音频输出硬件设备
     *
     * @param type 音频输出硬件类型
     * @return 错误码
     */
    public static int setAudioRouteMode(int type) {
        return sMediaManager.setAudioRouteMode(type);
    }

    /**
     * Copies only non-empty identity fields, so earlier values on the session survive blanks. The
     * work state is copied every time, and a null info does nothing.
     */
    private static void setCallSessionAttr(HwCallSession callSession, RemoteCallInfo remoteCallInfo) {
        if (remoteCallInfo == null) {
            return;
        }
        String phoneNumber = remoteCallInfo.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            callSession.setPhoneNumber(phoneNumber);
        }

        String communicationId = remoteCallInfo.getDeviceComId();
        if (!TextUtils.isEmpty(communicationId)) {
            callSession.setCommunicationId(communicationId);
        }

        DeviceTypeEnum deviceType = remoteCallInfo.getDeviceType();
        if (deviceType != null) {
            callSession.setDeviceType(deviceType);
        }

        String accountId = remoteCallInfo.getAccountId();
        if (!TextUtils.isEmpty(accountId)) {
            callSession.setRemoteAccountId(accountId);
        }
        callSession.setRemoteWorkState(remoteCallInfo.getWorkState());
    }

    /**
     * 设置相机参数
     *
     * @param key 参数key
     * @param value 参数值
     * @return 错误码
     */
    public static int setCameraVendorParam(String key, String value) {
        return sMediaManager.setCameraVendorParam(key, value);
    }

    /**
     * Records the cause, moves the session to state 7 through CallManager, then unregisters it.
     * Unregistering frees the single-session slot that initiateCall checks.
     */
    private static void setDisconnect(HwCallSession callSession, int disconnectCause) {
        callSession.setDisconnectCause(disconnectCause);
        sCallManager.setCallState(callSession, 7);
        sCallManager.removeCallSession(callSession);
    }

    /**
     * 设置是否启用扬声器
     *
     * @param mode 参数值
     * @return 错误码
     */
    public static int setEnableSpeakerphone(boolean mode) {
        // Speaker routing passes straight through; setAudioRouteMode offers the general route
        // choice.
        return sMediaManager.setEnableSpeakerphone(mode);
    }

    /**
     * 设置GPU编码器的H264的Profile参数.
     *
     * @param profile profile参数枚举
     * @return 错误码
     */
    public static int setH264ProfileParams(int profile) {
        return sMediaManager.setH264ProfileParams(profile);
    }

    /**
     * 设置是否更新过ECDH加密信息。
     *
     * @param isUpdateEcdhEncryptInfo 是否更新ECDH加密信息。
     */
    public static void setIsUpdateEcdhEncryptInfo(boolean isUpdateEcdhEncryptInfo) {
        sIsUpdateEcdhEncryptInfo = isUpdateEcdhEncryptInfo;
    }

    /**
     * Stored as given for later reads through getLocalRenderMode; nothing else in this class acts
     * on it.
     */
    public static void setLocalRenderMode(int renderMode) {
        sLocalRenderMode = renderMode;
    }

    /**
     * 设置本地渲染surface
     *
     * @param surface 要渲染的surface
     * @return 错误码
     */
    public static int setLocalVideo(Surface surface) {
        return sMediaManager.setLocalVideo(surface);
    }

    /**
     * Passed to MediaManager with no return code, unlike most media setters here.
     */
    public static void setPlatformResolution(int width, int height, int rotation) {
        sMediaManager.setPlatformResolution(width, height, rotation);
    }

    /**
     * Same rule as in isExistSpecifiedComId: the policy's flag wins, and without a policy
     * CallManager judges from the device type.
     */
    private static void setSameVibration(RemoteDeviceEntity remoteDeviceEntity, RemoteCallInfo info) {
        PolicyEntity policy = remoteDeviceEntity.getPolicy();
        if (policy == null) {
            info.setIsSameVibration(
                CallManager.getInstance().isVibrationDevice(remoteDeviceEntity.getDeviceType()));
        } else {
            info.setIsSameVibration(policy.isSameVibration());
        }
    }

    /**
     * 设置共享屏幕视频编码器参数
     *
     * @param encoderInfo 编码器数据
     * @return 错误码
     */
    public static int setShareScreenVideoEncoder(RtxVideoEncoderInfo encoderInfo) {
        // Encoder settings for the screen-share stream, separate from the camera encoder setters
        // above.
        return sMediaManager.setShareScreenVideoEncoder(encoderInfo);
    }

    /**
     * 设置视频的OPenGpu的硬编硬解配置
     *
     * @param openGpuCodecEnabled 是否启用OpenGpu编解码
     * @param openGpuCodecEnabled4K 是否启用4K的OpenGpu编解码
     * @return 错误码
     */
    public static int setVideoOpenGpuCodec(boolean openGpuCodecEnabled, boolean openGpuCodecEnabled4K) {
        // Both flags go to MediaManager together; the 4K flag is passed as given, whatever the
        // first flag is.
        return sMediaManager.setVideoOpenGpuCodec(openGpuCodecEnabled, openGpuCodecEnabled4K);
    }

    /**
     * 设置音频效果
     *
     * @param vqeConfig 音频效果
     * @return 错误码
     */
    public static int setVqeConfig(int vqeConfig) {
        return sMediaManager.setVqeConfig(vqeConfig);
    }

    /**
     * 打开预览
     *
     * @param surface 预览surface
     * @return 错误码
     */
    public static int startPreview(Surface surface) {
        // Preview binds to the given surface; stopPreview and stopPreviewWithRtxType end it.
        return sMediaManager.startPreview(surface);
    }

    /**
     * 关闭预览
     *
     * @return 错误码
     */
    public static int stopPreview() {
        return sMediaManager.stopPreview();
    }

    /**
     * 关闭预览
     *
     * @param index 索引下标
     * @return 错误码
     */
    public static int stopPreviewWithRtxType(int index) {
        // Stops the preview for one index, whereas stopPreview takes no index.
        return sMediaManager.stopPreviewWithRtxType(index);
    }

    /**
     * 切换摄像头
     *
     * @return 错误码
     */
    public static int switchCamera() {
        // Camera switch is handled by MediaManager; its error code is returned unchanged.
        return sMediaManager.switchCamera();
    }

    /**
     * 更新本地渲染surface
     *
     * @param surface 要渲染的surface
     * @return 错误码
     */
    public static int updateLocalSurface(Surface surface) {
        // Swaps the render target used by the surface set through setLocalVideo, through
        // MediaManager.
        return sMediaManager.updateLocalSurface(surface);
    }

}
