/*
 * Wraps a single real-time media engine behind a lazily created singleton so call code can drive
 * rooms, audio, video, rendering and encryption through one object. init copies CallParams into
 * fields and, when the app id is valid, initRtxEngine builds the enabled engines through
 * RtxEngineManager and keeps its adapter in mRtxEngine. Most public methods then check
 * isRtxAvailable, return FAIL or a neutral value when no usable engine exists, and otherwise
 * forward to mRtxEngine and log the result. Shared state includes board limits, save-flow limits,
 * the last clamped encoder parameters, room timestamps and the in-room flag. Engine callbacks
 * reach registered listeners, and AudioQualityJudge keeps a bounded window of audio samples.
 */
package com.huawei.caas.calladapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.calladapter.rtc.RtxFeedbackContainerImpl;
import com.huawei.caas.common.DeviceTypeEnum;
import com.huawei.caas.common.config.CaasConfig;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.NetUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.features.netoptimizer.NetOptConfig;
import com.huawei.caas.rtx.IRtxEngine;
import com.huawei.caas.rtx.IRtxEngineEventHandler;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.caas.rtx.model.RtxAudioSrtpKey;
import com.huawei.caas.rtx.model.RtxExtraInfo;
import com.huawei.caas.rtx.model.RtxJoinRoomParam;
import com.huawei.caas.rtx.model.RtxPublishAndSubscribeInfo;
import com.huawei.caas.rtx.model.RtxResolutionArch;
import com.huawei.caas.rtx.model.RtxUserInfo;
import com.huawei.caas.rtx.model.RtxVideoEncoderInfo;
import com.huawei.caas.rtx.model.RtxVideoFrame;
import com.huawei.caas.rtx.model.RtxVideoSrtpKey;
import com.huawei.caas.rtx.model.RtxVolumeInfo;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.rtc.rtsa4j.HRTSAEngine;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiCfg;
import com.huawei.usp.UspSys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.chromium.base.ContextUtils;

/**
 * Configuration copied from CallParams in init is kept in fields and read later by initRtxEngine,
 * so initRtxEngineAndAppId can build the engine after init even when init skipped it.
 */
public class MediaManager {
    /**
     * Return code of the guard branches. Engine results are passed back unchanged, so callers can
     * also see codes other than 0 and 1.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    private static final String TAG = "MediaManager";
    private static final String SAMPLING_RATE_48K = "48000";
    /**
     * Engine calls report success with 0. The encoder helpers and updateVideoSubscribe compare
     * against this value.
     */
    private static final int RTC_RESULT_SUCCESS = 0;
    /**
     * Default board limits of 1920x1080 at 30 fps apply until setPlatformResolution replaces them.
     */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1080;
    /**
     * Default save-flow cap of 960x540. getFlowSaveCfg overwrites it once a positive cloud
     * resolution is read.
     */
    private static final int VIDEO_HEIGHT_FOR_SAVE_FLOW = 540;
    private static final int VIDEO_WIDTH_FOR_SAVE_FLOW = 960;
    /**
     * Save-flow width is derived from the configured height with this 16:9 ratio.
     */
    private static final int WIDTH_RATIO = 16;
    private static final int HEIGHT_RATIO = 9;
    private static final int DEFAULT_TARGET_FPS = 30;
    /**
     * mRotation starts at this value. The 0..360 range check rejects it, so the no-argument
     * setVideoCameraRotate returns FAIL while mRotation still holds -1.
     */
    private static final int INVALID_VALUE = -1;
    /**
     * Rotation bounds are inclusive, so both 0 and 360 pass the check in setVideoCameraRotate.
     */
    private static final int MAX_ROTATION_ANGLE = 360;
    private static final int MIN_ROTATION_ANGLE = 0;
    /**
     * Upper bounds checked by updateLocalResolution. A bitrate of 0..6400 and a frame rate of
     * 0..60 are accepted, both ends included.
     */
    private static final int MAX_BIT_RATE = 6400;
    private static final int MAX_TARGET_FPS = 60;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MediaManager sInstance = null;
    /**
     * Null until initRtxEngine runs, and null again after destroyRtxEngine. It can be non-null yet
     * unavailable when no engine came up.
     */
    private IRtxEngine mRtxEngine;
    /**
     * A value of 1 marks video capability. It makes initRtxEngine enable video and is required by
     * enableSaveFlowMode, so setCapability must come before init.
     */
    private int mCapability = 0;
    private int mAudioApi = 0;
    /**
     * 255 is the "not set" marker. initRtxEngine only passes a host type to the engine when the
     * value differs from it.
     */
    private int mAudioHostType = 255;
    private int mAudioHowlingControlMode = 0;
    private boolean mEnableNgRtn;
    private boolean mEnableAgoraRtn;
    private boolean mEnableHRTSARtn;
    private boolean mIsSrModelEnabled;
    private String mSrModelPath;
    private boolean mIsEarlyJoinEnabled;
    /**
     * Wall-clock times, in milliseconds, taken just before the matching engine call, so they are
     * updated even when that call fails.
     */
    private long mStartCreateRoomTime = 0;
    private long mStartJoinRoomTime = 0;
    private long mStartLeaveRoomTime = 0;
    private long mStartDeleteRoomTime = 0;
    /**
     * Set by onJoinRoom on success and cleared by onLeaveRoom. No other method changes it.
     */
    private boolean mIsReallyInRoom;
    private boolean mIsMuted = false;
    private Context mContext;
    /**
     * Save-flow switch set by enableSaveFlowMode. It only reduces the resolution when Wi-Fi is not
     * connected.
     */
    private boolean mIsSaveFlow = false;
    /**
     * Latched only after a positive cloud resolution was read, so getFlowSaveCfg keeps retrying
     * until then.
     */
    private boolean mHasGetSaveFlowCfg;
    private int mMaxHeightToSaveFlow = VIDEO_HEIGHT_FOR_SAVE_FLOW;
    private int mMaxWidthToSaveFlow = VIDEO_WIDTH_FOR_SAVE_FLOW;
    private int mRotation = INVALID_VALUE;
    /**
     * Board limits that checkVideoEncoderParam clamps against. They are changed only through
     * setPlatformResolution, which accepts positive values only.
     */
    private int mBoardMaxWidth = VIDEO_WIDTH;
    private int mBoardMaxHeight = VIDEO_HEIGHT;
    private int mBoardMaxFps = DEFAULT_TARGET_FPS;

    /**
     * The concurrent backing map lets callbacks iterate while other threads add or remove
     * listeners without a ConcurrentModificationException. The arguments are initial capacity 8,
     * load factor 0.9 and concurrency level 1.
     */
    private final Set<IMediaStreamListener> mMediaStreamListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));
    /**
     * The last board-clamped encoder parameters. setTVEncoderForTransfer and
     * setVideoEncoderWithLastValue replay them, and setVideoEncoderByWindow takes its aspect ratio
     * from them. It starts as a default-constructed param.
     */
    private VideoEncoderParam mMaxVideoEncoderParam = new VideoEncoderParam();

    private MediaManager() {
    }

    /**
     * Returns a clamped copy, so the caller's param is never changed. When the height or width
     * exceeds the board, the height becomes the board height and the width follows the input
     * aspect ratio with integer division. Example: board 1280x720 and input 1920x1080 give height
     * 720 and width 720*1920/1080 = 1280.
     */
    private VideoEncoderParam checkVideoEncoderParam(VideoEncoderParam param) {
        VideoEncoderParam encoderParam = new VideoEncoderParam(param);
        if (encoderParam.height > mBoardMaxHeight || encoderParam.width > mBoardMaxWidth) {
            encoderParam.height = mBoardMaxHeight;
            encoderParam.width = mBoardMaxHeight * param.width / param.height;
            HwLogUtil.w(TAG, "checkVideoEncoderParam update height: " + mBoardMaxHeight + ", width: " + mBoardMaxWidth);
        }

        // The frame rate is clamped on its own, so 60 fps on a 30 fps board becomes 30 while the
        // resolution may stay unchanged.
        if (encoderParam.frameRate > mBoardMaxFps) {
            encoderParam.frameRate = mBoardMaxFps;
            HwLogUtil.w(TAG, "checkVideoEncoderParam update frameRate: " + mBoardMaxFps);
        }
        return encoderParam;
    }

    /**
     * Returns the first session whose state is not 5, in the set's iteration order. If every
     * session is in state 5, it returns the last one visited. It returns null for a null or empty
     * set.
     */
    private HwCallSession getCallSession() {
        Set<HwCallSession> callSessions = CallManager.getInstance().getCallSessions();
        if (callSessions == null) {
            return null;
        }

        HwCallSession callSession = null;
        for (HwCallSession session : callSessions) {
            callSession = session;
            if (callSession.getState() != 5) {
                break;
            }
        }
        return callSession;
    }

    /**
     * 获取极速通话省流模式配置参数
     */
    private void getFlowSaveCfg() {
        if (mHasGetSaveFlowCfg) {
            return;
        }

        UspHiCfg.FlowSaveParam param = new UspHiCfg.FlowSaveParam();
        UspHiCfg.getFlowSaveConfigParam(param);
        if (param.target_resol > 0) {
            mMaxHeightToSaveFlow = param.target_resol;
            // 高宽比固定为16:9
            mMaxWidthToSaveFlow = mMaxHeightToSaveFlow * WIDTH_RATIO / HEIGHT_RATIO;
            mHasGetSaveFlowCfg = true;
        }
    }

    /**
     * getInstance
     *
     * @return MediaManager
     */
    public static MediaManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null when the app id or token check fails. Otherwise it builds the user from the
     * stored token, its expiry and the instance id read from UspCfg. joinRoom can fall back to a
     * token-less user for early join.
     */
    private RtxUserInfo getLocalUserInfo() {
        if (!HwVoipManager.isAppIdAndRtcTokenValid()) {
            HwLogUtil.e(TAG, "getLocalUserInfo fail for appId or rtnToken is invalid");
            return null;
        }

        String rtnToken = SharedPreferencesUtils.getRtnToken(mContext);
        Long expTime = SharedPreferencesUtils.getRtnTokenExpTime(mContext);
        String instanceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        return new RtxUserInfo(instanceId, "user_token", rtnToken, expTime);
    }

    /**
     * Engine creation order matters. The feedback container is registered first, then each enabled
     * engine is created, and only then is the adapter fetched. The Ng engine also needs a
     * non-empty stored app id. HRTSA needs preInit and the Chromium application context set before
     * its engine is created. Exceptions from creation propagate to the caller.
     */
    private void initRtxEngine(Context context, EGLContext eglContext) throws Exception {
        String logPath = HwLogUtil.getLogFileInfo().getFileDir();
        String appId = SharedPreferencesUtils.getAppId(context);

        RtxEngineManager.getInstance().init(new RtxFeedbackContainerImpl(context));

        MediaEventHandler eventHandler = new MediaEventHandler();
        if (mEnableNgRtn && !TextUtils.isEmpty(appId)) {
            RtxEngineManager.getInstance().createNgRtcEngine(context, appId, logPath, eventHandler);
        } else {
            HwLogUtil.i(TAG, "not createNgRtcEngine.");
        }

        if (mEnableAgoraRtn) {
            RtxEngineManager.getInstance().createAgoraEngine(context, logPath, eventHandler);
        }

        if (mEnableHRTSARtn) {
            HRTSAEngine.preInit(context);
            ContextUtils.initApplicationContext(context);
            RtxEngineManager.getInstance().createHRTSAEngine(context, logPath, eventHandler);
        }

        mRtxEngine = RtxEngineManager.getInstance().getRtxEngineAdapter();
        // mRtxEngine stays assigned when no engine is available, so isRtxAvailable reports false
        // and the guarded methods return FAIL, while none of the audio or video setup below runs.
        if (!mRtxEngine.isAvailable()) {
            HwLogUtil.e(TAG, "initRtxEngine, No available rtx engine.");
            return;
        }

        // The host type is only pushed when init received a real value other than the 255 marker.
        if (mAudioHostType != 255) {
            int ret = mRtxEngine.setAudioHostType(mAudioHostType);
            HwLogUtil.i(TAG, "setAudioHostType audioHostType = " + mAudioHostType + ", ret = " + ret);
        }
        // Audio is configured before video. The engine gets the audio API, audio is enabled, VQE
        // is turned off by default and the howling-control mode is applied.
        mRtxEngine.setAudioApi(mAudioApi);
        mRtxEngine.enableAudio();
        // 默认不开启VQE算法
        mRtxEngine.setVqeConfig(0);
        mRtxEngine.setAudioHowlingControlMode(mAudioHowlingControlMode);
        // Video is enabled with the given EGL context only for capability 1, so a later
        // setCapability(1) does not enable it on an engine that already exists.
        if (mCapability == 1) {
            mRtxEngine.enableVideo(eglContext);
        }
        // Keep-alive times are copied into the native config each time an engine is initialised.
        loadCallKeepAliveTime();

        HwLogUtil.d(TAG, "initRtxEngine success");
    }

    /**
     * Reads the device's supported VoIP algorithm rates through reflection on a platform class. It
     * returns false when the class or method is missing, when the call fails, or when the value is
     * not a non-empty String.
     */
    private boolean isLocalSupportFullSampingRate() {
        try {
            Class<?> audioSystemEx = Class.forName("com.huawei.android.media.AudioSystemEx");
            Method method = audioSystemEx.getMethod("getParameters", String.class);
            String key = "VOIP_ALGO_RATE";
            Object value = method.invoke(null, key);
            if (!(value instanceof String)) {
                HwLogUtil.e(TAG, "the samplingRate from audio is null or not string");
                return false;
            }

            String allSamplingRate = (String) value;
            HwLogUtil.i(TAG, "isSupportFullSampingRate, allSamplingRate = " + allSamplingRate);
            if (TextUtils.isEmpty(allSamplingRate)) {
                HwLogUtil.e(TAG, "the samplingRate from audio is null");
                return false;
            }

            // The list is split on commas and matched exactly, with no trimming. "16000,48000"
            // returns true, while "16000, 48000" returns false because " 48000" does not equal
            // "48000".
            String[] allSamplingRates = allSamplingRate.split(",");
            for (String samplingRate : allSamplingRates) {
                if (SAMPLING_RATE_48K.equals(samplingRate)) {
                    return true;
                }
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException
            | IllegalAccessException exception) {
            HwLogUtil.e(TAG, "isSupportFullSampingRate catch exception");
        }
        return false;
    }

    /**
     * True only when the active network is connected and of Wi-Fi type. A null context, a missing
     * service or no active network all count as not on Wi-Fi, which lets save-flow reduction
     * apply.
     */
    private boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(object instanceof ConnectivityManager)) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) object;
        if (cm == null) {
            return false;
        }

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Copies the two keep-alive times from shared preferences into the native UspCfg object opened
     * with group 84, as unsigned values under keys 73 and 74. It uses the engine-wide context, not
     * mContext.
     */
    private void loadCallKeepAliveTime() {
        int callKeepAliveTime = SharedPreferencesUtils.getCallKeepAliveTime(HwCaasEngine.getContext());
        int mpCallKeepAliveTime = SharedPreferencesUtils.getMpCallKeepAliveTime(HwCaasEngine.getContext());
        HwLogUtil.d(TAG, "loadCallKeepAliveTime callKeepAliveTime:" + callKeepAliveTime
                + ", mpCallKeepAliveTime:" + mpCallKeepAliveTime);
        UspCfg cfg = new UspCfg(HwCaasEngine.getInitialInstanceId(), 84);
        cfg.setUint(73, callKeepAliveTime);
        cfg.setUint(74, mpCallKeepAliveTime);
    }

    /**
     * encoderType is a bit mask: bit 1 configures H.264 and bit 2 configures H.265. The result of
     * the last call made is returned, so for a mask of 3 an H.264 failure is hidden when H.265
     * then succeeds. A mask with neither bit set returns 0 without touching the engine.
     */
    private int setVideoEncoderInternal(VideoEncoderParam param) {
        int ret = RTC_RESULT_SUCCESS;
        // 位1为h264，位2为h265
        if ((param.encoderType & 1) != 0) {
            ret = mRtxEngine.setVideoEncoder(
                    param.width,
                    param.height,
                    param.frameRate,
                    param.bitrate,
                    1,
                    param.orientationMode);
            if (ret != RTC_RESULT_SUCCESS) {
                HwLogUtil.e(TAG, "setVideoEncoder for h264 ret = " + ret);
            }
        }

        if ((param.encoderType & 2) != 0) {
            ret = mRtxEngine.setVideoEncoder(
                    param.width,
                    param.height,
                    param.frameRate,
                    param.bitrate,
                    2,
                    param.orientationMode);
            if (ret != RTC_RESULT_SUCCESS) {
                HwLogUtil.e(TAG, "setVideoEncoder for h265 ret = " + ret);
            }
        }

        return ret;
    }

    /**
     * Full-band audio is enabled only for channel type 4 and only when both the cloud switch
     * (config 107 equals 1) and the device support it. Any other channel type explicitly disables
     * it.
     */
    private void updateFullSamplingRateForAudio(int channelType, boolean enableCall) {
        HwLogUtil.d(TAG, "updateFullSamplingRateForAudio");
        if (!isRtxAvailable()) {
            return;
        }
        if (channelType != 4) {
            HwLogUtil.w(TAG, "updateFullSamplingRateForAudio: channelType is not supported");
            mRtxEngine.enableFullSamplingRate(false);
            return;
        }
        boolean cloudCap = CaasConfig.getIntTrsConfig(107) == 1;
        // joinRoom passes mediaType == 1 as enableCall, so video calls always get false here and
        // the reflection probe is skipped.
        boolean localDevCap = !enableCall && isLocalSupportFullSampingRate();
        HwLogUtil.i(TAG, "updateFullSamplingRateForAudio, cloudCap = " + cloudCap + " ,localDevCap = " + localDevCap);
        boolean finalCap = cloudCap && localDevCap;
        mRtxEngine.enableFullSamplingRate(finalCap);
    }

    /**
     * Null listeners are rejected, and a listener already in the set is not added again.
     */
    public void addMediaStreamListener(IMediaStreamListener listener) {
        if (listener == null) {
            HwLogUtil.e(TAG, "addMediaStreamListener null");
            return;
        }
        if (!mMediaStreamListeners.contains(listener)) {
            HwLogUtil.d(TAG, "addMediaStreamListener");
            mMediaStreamListeners.add(listener);
        }
    }

    /**
     * Buffer-based capture. The frame carries the raw bytes and passes 0 for the frame flag,
     * texture id and texture type that the texture overload fills in.
     */
    public int captureInputData(short codecType, int width, int height, byte[] data, int dataLength) {
        if (!isRtxAvailable()) {
            HwLogUtil.i(TAG, "captureInputData failed, Rtx is not Available");
            return FAIL;
        }

        RtxVideoFrame frame =
                new RtxVideoFrame(codecType, width, height, data, dataLength, 0, 0, 0);
        return mRtxEngine.captureInputData(frame);
    }

    /**
     * Needs both an available engine and valid local user info. Unlike joinRoom, there is no
     * early-join fallback here. The start time is recorded just before the engine call.
     */
    public int createRoom(String wisebotRoomName, int callType, int mediaType) {
        HwLogUtil.i(TAG, String.format(Locale.ROOT, "createRoom roomFlag = %s, channelType = %d, mediaType = %d",
                MoreStrings.maskPhoneNumber(wisebotRoomName), callType, mediaType));

        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "createRoom fail for mRtxEngine is null");
            return FAIL;
        }
        RtxUserInfo userInfo = getLocalUserInfo();
        if (userInfo == null) {
            HwLogUtil.e(TAG, "createRoom fail for userInfo is null");
            return FAIL;
        }

        mStartCreateRoomTime = System.currentTimeMillis();
        return mRtxEngine.createRoom(userInfo, callType, mediaType, wisebotRoomName);
    }

    /**
     * Returns FAIL without an available engine, otherwise the engine's result.
     */
    public int deleteRmtUser(String userId) {
        HwLogUtil.d(TAG, "deleteRmtUser");
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.deleteRmtUser(userId);
        HwLogUtil.d(TAG, "deleteRmtUser, ret = " + ret);
        return ret;
    }

    /**
     * The start time is stored before the engine call, so getStartDeleteRoomTime changes even if
     * deletion fails.
     */
    public void deleteRoom() {
        HwLogUtil.d(TAG, "deleteRoom");
        if (!isRtxAvailable()) {
            return;
        }

        mStartDeleteRoomTime = System.currentTimeMillis();
        int ret = mRtxEngine.deleteRoom();
        HwLogUtil.d(TAG, "deleteRoom, ret = " + ret);
    }

    /**
     * Clearing the field makes isRtxAvailable and isRtxEngineInited false, so later calls return
     * their guard values until initRtxEngineAndAppId or init creates a new engine.
     */
    public void destroyRtxEngine() {
        if (mRtxEngine != null) {
            HwLogUtil.d(TAG, "destroyRtxEngine..");
            mRtxEngine.destroy();
            mRtxEngine = null;
        }
    }

    /**
     * SR模型的动态开关
     * 受配置项控制
     * @param enable enable
     */
    public void dynamicControlEnableSrModel(boolean enable) {
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "mRtxEngine is null");
            return;
        }

        if (CaasConfig.getIntTrsConfig(4096) == 0) {
            mIsSrModelEnabled = enable;
            mRtxEngine.enableSrModel(enable, mSrModelPath);
        }
    }

    /**
     * 省流模式开关，仅在非wifi下生效
     *
     * @param enable 用户开关
     */
    public void enableSaveFlowMode(boolean enable) {
        // 仅支持视频通话才生效
        if (mCapability != 1) {
            HwLogUtil.w(TAG, "enableSaveFlowMode return for unsupported video.");
            return;
        }

        HwLogUtil.i(TAG, "enableSaveFlowMode enabled = " + enable);
        mIsSaveFlow = enable;
        getFlowSaveCfg();
    }

    /**
     * The session is updated before the engine call, even if that call fails. Disabling also sets
     * the sticky disable flag that restoreMuteAndLocalVideo checks, and enabling does not clear
     * it.
     */
    public int enableLocalVideo(HwCallSession callSession, boolean isEnabled) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        if (callSession != null) {
            callSession.setEnableLocalVideo(isEnabled);
            if (!isEnabled) {
                callSession.setIsSetDisableLocalVideo(true);
            }
        }
        HwLogUtil.d(TAG, "enableLocalVideo isEnabled = " + isEnabled);
        int ret = mRtxEngine.enableLocalVideo(isEnabled);
        HwLogUtil.d(TAG, "enableLocalVideo ret = " + ret);
        return ret;
    }

    /**
     * Applies the change to the first non-null session in iteration order only. It returns FAIL
     * when there are no sessions.
     */
    public int enableLocalVideo(boolean isEnabled) {
        Set<HwCallSession> sessions = CallManager.getInstance().getCallSessions();
        if (sessions != null) {
            for (HwCallSession callSession : sessions) {
                if (callSession != null) {
                    return enableLocalVideo(callSession, isEnabled);
                }
            }
        }

        return FAIL;
    }

    /**
     * Enables video without an EGL context. The overload below passes one.
     */
    public int enableVideo() {
        if (!isRtxAvailable()) {
            return FAIL;
        }
        HwLogUtil.d(TAG, "enableVideo: ..");
        return mRtxEngine.enableVideo();
    }

    public int enableVideo(EGLContext eglContext) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "enableVideo by eglContext: ..");
        return mRtxEngine.enableVideo(eglContext);
    }

    /**
     * Returns 0 instead of FAIL when no engine is available.
     */
    public int getEngineObjId() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return mRtxEngine.getEngineObjId();
    }

    /**
     * Returns 16 when no engine object exists. This checks only for null, so an unavailable engine
     * still reports its own type.
     */
    public int getEngineType() {
        if (mRtxEngine == null) {
            return 16;
        }
        return mRtxEngine.getEngineType();
    }

    public RtxExtraInfo getRtxExtraInfo(String wisebotRoomName, int type) {
        if (!isRtxAvailable()) {
            return null;
        }
        return mRtxEngine.getRtxExtraInfo(wisebotRoomName, type);
    }

    public RtxExtraInfo getRtxExtraInfo(String wisebotRoomName, int wisebotCallType, boolean newCall, boolean autoJoin) {
        if (!isRtxAvailable()) {
            return null;
        }
        return mRtxEngine.getRtxExtraInfo(wisebotRoomName, wisebotCallType, newCall, autoJoin);
    }

    public int getMediaObjId() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return mRtxEngine.getMediaObjId();
    }

    /**
     * Each of these four getters returns 0 without an available engine, otherwise the engine's
     * value.
     */
    public long getP2pAudioRtcpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return mRtxEngine.getP2pAudioRtcpRecvFunc();
    }

    public long getP2pAudioRtpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return mRtxEngine.getP2pAudioRtpRecvFunc();
    }

    public long getP2pVideoRtcpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return mRtxEngine.getP2pVideoRtcpRecvFunc();
    }

    public long getP2pVideoRtpRecvFunc() {
        if (!isRtxAvailable()) {
            return 0;
        }
        return mRtxEngine.getP2pVideoRtpRecvFunc();
    }

    public IRtxEngine getRtxEngine() {
        return mRtxEngine;
    }

    public long getStartCreateRoomTime() {
        return mStartCreateRoomTime;
    }

    public long getStartDeleteRoomTime() {
        return mStartDeleteRoomTime;
    }

    public long getStartJoinRoomTime() {
        return mStartJoinRoomTime;
    }

    public long getStartLeaveRoomTime() {
        return mStartLeaveRoomTime;
    }

    /**
     * Returns an empty list only when there is no engine object. Otherwise it returns the engine's
     * cached list as is.
     */
    public List<RtxVolumeInfo> getVolumeInfo() {
        List<RtxVolumeInfo> volumeInfos = new ArrayList<>();
        if (mRtxEngine == null) {
            HwLogUtil.e(TAG, "getVolumeInfo fail formRtxEngine is invalid");
            return volumeInfos;
        }
        return mRtxEngine.queryCacheVoiceStrength();
    }

    /**
     * Returns true when RtxEngineManager hands back the same decision value it was given.
     */
    public boolean handleRtxEngineDecision(int decision) {
        RtxEngineManager rtxEngineManager = RtxEngineManager.getInstance();
        return rtxEngineManager.handleRtxEngineDecision(decision) == decision;
    }

    /**
     * Stores every setting first, so initRtxEngineAndAppId can reuse them. It then passes the
     * early-join, engine-enable, force-type and switch flags to RtxEngineManager before any engine
     * is created. mEnableNgRtn is not passed on and is read directly by initRtxEngine. Exceptions
     * from engine creation propagate.
     */
    public void init(Context context, CallParams params) throws Exception {
        mContext = context;
        mAudioApi = params.getAudioApi();
        mAudioHostType = params.getAudioHostType();
        mAudioHowlingControlMode = params.getAudioHowlingControlMode();
        mEnableAgoraRtn = params.isAgoraRtnEnabled();
        mEnableHRTSARtn = params.isHRTSARtnEnabled();
        mEnableNgRtn = params.isNgRtnEnabled();
        mIsSrModelEnabled = params.isSrModelEnabled();
        mSrModelPath = params.getSrModelPath();
        mIsEarlyJoinEnabled = params.isEarlyJoinEnabled();
        HwLogUtil.i(TAG, "initRtxEngine AgoraEngine enable =" + mEnableAgoraRtn
                + ", HRTSAEngine enable =" + mEnableHRTSARtn
                + ", NgRtcEngine enable =" + mEnableNgRtn
                + ", SrModel enable =" + mIsSrModelEnabled
                + ", SrModel path =" + mSrModelPath
                + ", EarlyJoin enable =" + mIsEarlyJoinEnabled);

        RtxEngineManager.getInstance().enableEarlyJoin(mIsEarlyJoinEnabled);
        RtxEngineManager.getInstance().enableAgoraRtn(mEnableAgoraRtn);
        RtxEngineManager.getInstance().enableHRTSARtn(mEnableHRTSARtn);
        RtxEngineManager.getInstance().setForceRtxType(params.getForceRtxType());
        RtxEngineManager.getInstance().setSupportVsSwitch(params.getSupportVsSwitch());
        // With an invalid app id the fields stay set but no engine exists, so guarded methods
        // return FAIL until initRtxEngineAndAppId succeeds.
        if (HwVoipManager.isAppIdValid()) {
            initRtxEngine(context, params.getEglContext());
        } else {
            HwLogUtil.i(TAG, "appId is invalid, skip initRtxEngine");
        }
    }

    /**
     * initRtxEngineAndAppId
     *
     * @param eglContext eglContext
     *
     * @return boolean
     */
    public boolean initRtxEngineAndAppId(EGLContext eglContext, Context context) {
        if (isRtxEngineInited()) {
            HwLogUtil.e(TAG, "rtcEngine has already been inited");
            return true;
        }

        if (HwVoipManager.isAppIdValid()) {
            try {
                initRtxEngine(context, eglContext);
            } catch (Exception e) {
                HwLogUtil.e(TAG, "initRtxEngineAndAppId fail");
                return false;
            }

            HwLogUtil.d(TAG, "initRtxEngineAndAppId success");
            return true;
        } else {
            HwLogUtil.e(TAG, "initRtxEngineAndAppId fail for app id is invalid");
            return false;
        }
    }

    public boolean isEarlyJoinEnabled() {
        return mIsEarlyJoinEnabled;
    }

    public boolean isMuted() {
        return mIsMuted;
    }

    /**
     * Requires an engine object that itself reports available. Most guarded methods use this
     * check.
     */
    public boolean isRtxAvailable() {
        return mRtxEngine != null && mRtxEngine.isAvailable();
    }

    public boolean isReallyInRoom() {
        return mIsReallyInRoom;
    }

    /**
     * Differs from isRtxAvailable by asking RtxEngineManager for availability. setMetricConfig and
     * initRtxEngineAndAppId use this check.
     */
    public boolean isRtxEngineInited() {
        return mRtxEngine != null && RtxEngineManager.getInstance().isRtcAvailable();
    }

    /**
     * Texture-based capture. No byte buffer is passed, and the frame flag, texture id and texture
     * type are carried in the frame.
     */
    public int captureInputData(
            int textureType,
            short codecType,
            int textureId,
            int width,
            int height,
            int frameFlag) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        RtxVideoFrame frame =
                new RtxVideoFrame(codecType, width, height, null, 0, frameFlag, textureId, textureType);
        return mRtxEngine.captureInputData(frame);
    }

    /**
     * Validates the param, clamps it to the board, stores it as the last encoder param and sends
     * it with the resolution architecture. It applies no watch or save-flow rules, has no
     * encoder-type bits, and only logs when the result equals 1.
     */
    public int setVideoEncoder(VideoEncoderParam param, RtxResolutionArch[] resolutionArch) {
        if (param == null || !param.isValid()) {
            HwLogUtil.e(TAG, "setVideoEncoder videoEncoderParam is invalid.");
            return FAIL;
        }

        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "setVideoEncoder fail, rtx no available");
            return FAIL;
        }

        mMaxVideoEncoderParam = checkVideoEncoderParam(param);
        HwLogUtil.i(TAG, "setVideoEncoder: " + mMaxVideoEncoderParam
                + ", resolutionArch: " + (resolutionArch != null ? Arrays.toString(resolutionArch) : null));
        int ret = mRtxEngine.setVideoEncoder(
                mMaxVideoEncoderParam.width,
                mMaxVideoEncoderParam.height,
                mMaxVideoEncoderParam.frameRate,
                mMaxVideoEncoderParam.bitrate,
                resolutionArch);
        if (ret == FAIL) {
            HwLogUtil.e(TAG, "setVideoEncoder ret = " + ret);
        }
        return ret;
    }

    /**
     * Clamps the param and stores it before the watch check, so the stored value has already
     * changed even when the watch rule returns FAIL below. The watch and save-flow tests use the
     * caller's unclamped width, height and frame rate.
     */
    public int setVideoEncoder(VideoEncoderParam videoCodecParam) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        if (!videoCodecParam.isValid()) {
            return FAIL;
        }

        mMaxVideoEncoderParam = checkVideoEncoderParam(videoCodecParam);

        int width = videoCodecParam.width;
        int height = videoCodecParam.height;
        int frameRate = videoCodecParam.frameRate;
        HwCallSession callSession = getCallSession();
        // For watch sessions, once a size has been recorded (width not 0), any increase in width,
        // height or frame rate is refused. Example: with 640x480@15 stored, 640x360@15 is accepted
        // and recorded, while 1280x720@15 returns FAIL.
        if (callSession != null && callSession.getDeviceType() == DeviceTypeEnum.WATCH) {
            // 分辨率可以减小不能增加
            int curWidth = callSession.getVideoWidth();
            int curHeight = callSession.getVideoHeight();
            int curFrameRate = callSession.getFrameRate();
            if (curWidth != 0
                && (width > curWidth || height > curHeight || frameRate > curFrameRate)) {
                HwLogUtil.w(TAG, "setVideoEncoder fail, max params can decrease "
                    + "but can't increase");
                return FAIL;
            }
            callSession.setVideoWidth(width);
            callSession.setVideoHeight(height);
            callSession.setFrameRate(frameRate);
            callSession.setMaxVideoEncoderParam(videoCodecParam);
        }

        // 根据省流模式的开关及云侧配置的分辨率更新下码流，wifi环境不处理
        getFlowSaveCfg();
        // With save flow on, off Wi-Fi, and a height or width strictly above the cap, the height
        // becomes the cap and the width follows the caller's aspect ratio. Example: cap 540 and
        // input 1920x1080 give height 540 and width 540*1920/1080 = 960.
        if (mIsSaveFlow && (height > mMaxHeightToSaveFlow || width > mMaxWidthToSaveFlow)
                && !isWifiConnected(mContext)) {
            mMaxVideoEncoderParam.height = mMaxHeightToSaveFlow;
            mMaxVideoEncoderParam.width = mMaxVideoEncoderParam.height * width / height;
            HwLogUtil.i(TAG, "update video param for save flow mode，width: " + mMaxWidthToSaveFlow
                    + ", height: " + mMaxHeightToSaveFlow);
        }

        // Sends the possibly reduced stored param through the H.264/H.265 bit handling.
        return setVideoEncoderInternal(mMaxVideoEncoderParam);
    }

    /**
     * Applies the stored rotation to camera index 0.
     */
    public int setVideoCameraRotate() {
        return setVideoCameraRotate(0, mRotation);
    }

    /**
     * Falls back to the INVALID role when no session matches the room or the session has no role.
     * It writes the role into the given userInfo.
     */
    public void setCallRole(String wisebotRoomName, RtxUserInfo userInfo) {
        HwCallSession callSession = CallManager.getInstance().getCallSessionByRoomId(wisebotRoomName);
        int role = HwCallSession.CallRole.INVALID.getValue();
        if (callSession != null && callSession.getCallRole() != null) {
            role = callSession.getCallRole().getValue();
        }
        userInfo.setCallRole(role);
    }

    /**
     * Order matters. The user and role are resolved, default start states are set, full-band audio
     * and the SR model are configured, and only then are the join params built and joinRoom
     * called.
     */
    public int joinRoom(
            String wisebotCallId,
            int callType,
            int mediaType,
            boolean isUseHwCamera,
            boolean isMute,
            RtxExtraInfo rtxExtraInfo) {
        HwLogUtil.d(
                TAG,
                String.format(
                        Locale.ROOT,
                        "joinRoom channelName = %s, channelType = %d, mediaType = %d",
                        MoreStrings.maskPhoneNumber(wisebotCallId),
                        callType,
                        mediaType));

        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "joinRoom fail for mRtxEngine is null");
            return FAIL;
        }

        RtxUserInfo userInfo = getLocalUserInfo();
        // Without a valid token, an early join can still go ahead with a null token and an expiry
        // of 0, using the same instance id.
        if (userInfo == null && rtxExtraInfo != null && rtxExtraInfo.getIsEarlyJoin()) {
            // 无token提前入会
            String instanceId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
            userInfo = new RtxUserInfo(instanceId, "user_token", null, 0L);
        }

        if (userInfo == null) {
            HwLogUtil.e(TAG, "joinRoom fail for userInfo is null");
            return FAIL;
        }

        setCallRole(wisebotCallId, userInfo);

        mStartJoinRoomTime = System.currentTimeMillis();

        // mediaType 0为音频，1为音视频
        if (mediaType == 0) {
            int retAudio;
            if (isUseHwCamera) {
                retAudio = mRtxEngine.setDefaultStartAudio(!isMute);
            } else {
                retAudio = mRtxEngine.setDefaultStartAudio(true);
            }
            HwLogUtil.d(TAG, "setDefaultStartAudio, ret is " + retAudio);
        }

        if (mediaType == 1) {
            if (isUseHwCamera) {
                int retVideo = mRtxEngine.setDefaultStartVideo(!isMute);
                HwLogUtil.d(TAG, "setDefaultStartVideo, ret is " + retVideo);
                mRtxEngine.setDefaultStartAudio(!isMute);
            } else {
                int retVideo = mRtxEngine.setDefaultStartVideo(true);
                HwLogUtil.d(TAG, "setDefaultStartVideo, ret is " + retVideo);
                mRtxEngine.setDefaultStartAudio(true);
            }
        }

        updateFullSamplingRateForAudio(callType, mediaType == 1);

        // 在joinroom时进行SR模型的开关和更新
        if (CaasConfig.getIntTrsConfig(4096) == 0) {
            mRtxEngine.enableSrModel(mIsSrModelEnabled, mSrModelPath);
        }

        boolean isDupSwitchOn = NetOptConfig.isMobileNetOptEnabled();
        RtxJoinRoomParam joinRoomParam = new RtxJoinRoomParam();
        joinRoomParam.setChannelName(wisebotCallId);
        joinRoomParam.setChannelType(callType);
        joinRoomParam.setMediaType(mediaType);
        joinRoomParam.setAudioDupSwitchState(isDupSwitchOn);
        // Delay activation is on unless the stored flag equals "0", so a missing flag turns it on.
        joinRoomParam.setDelayActive(!"0".equals(SharedPreferencesUtils.getDelayActiveFlag(mContext)));
        joinRoomParam.setVpnState(NetUtils.isHasVpn(mContext));
        int ret = mRtxEngine.joinRoom(userInfo, joinRoomParam, rtxExtraInfo);
        HwLogUtil.d(TAG, "joinRoom, ret = " + ret);
        return ret;
    }

    /**
     * The start time is recorded before the engine call, so it changes even when leaving fails.
     */
    public void leaveRoom() {
        HwLogUtil.d(TAG, "leaveRoom");
        if (!isRtxAvailable()) {
            return;
        }

        mStartLeaveRoomTime = System.currentTimeMillis();
        int ret = mRtxEngine.leaveRoom();
        HwLogUtil.d(TAG, "leaveRoom, ret = " + ret);
    }

    /**
     * Empty or null user ids return FAIL without reaching the engine.
     */
    public int muteRemoteAudioStream(String remoteUserId, boolean isMuted) {
        if (!isRtxAvailable() || TextUtils.isEmpty(remoteUserId)) {
            return FAIL;
        }

        HwLogUtil.i(TAG, "muteRemoteAudioStream " + isMuted);
        return mRtxEngine.muteRemoteAudioStream(remoteUserId, isMuted);
    }

    /**
     * Checks only for null, so the notification also reaches an engine that reports unavailable.
     */
    public void notifyAccept(int callType) {
        if (mRtxEngine != null) {
            mRtxEngine.notifyAccept(callType);
        }
    }

    /**
     * Listener callbacks run synchronously on the caller's thread. An exception from one listener
     * propagates and skips the rest.
     */
    public void onAudioSubscribedNotify(
            HwCallSession callSession, String streamId, int audioState, String subscribeTime) {
        HwLogUtil.i(TAG, "onAudioSubscribedNotify..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onAudioSubscribe(callSession, streamId, audioState, subscribeTime);
        }
    }

    public void onBandwidthEstimationUpdated(
            HwCallSession callSession, int estimatedOutgoingBitrate) {
        HwLogUtil.i(TAG, "onBandwidthEstimationUpdated..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onBandwidthEstimationUpdated(callSession, estimatedOutgoingBitrate);
        }
    }

    /**
     * A failed join leaves the flag unchanged, so an earlier true survives a failed rejoin until
     * onLeaveRoom.
     */
    public void onJoinRoom(int result) {
        if (result == RTC_RESULT_SUCCESS) {
            mIsReallyInRoom = true;
        }
    }

    /**
     * Clears the flag for every leave, whatever the reason.
     */
    public void onLeaveRoom(int reason) {
        mIsReallyInRoom = false;
    }

    /**
     * EarlyJoinManager is told before the listeners. The duration value arrives as the listeners'
     * second argument.
     */
    public void onMediaNegotiationEnd(HwCallSession callSession, int duration, int callId) {
        HwLogUtil.i(TAG, "onMediaNegotiationEnd..");
        EarlyJoinManager.getInstance().onMediaNegotiationEnd(callSession);
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onMediaNegotiationEnd(callSession, duration, callId);
        }
    }

    public void onRecvUdpPacket(HwCallSession callSession, String streamId, byte[] udpBuffer) {
        HwLogUtil.i(TAG, "onRecvUdpPacket..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onRecvUdpPacket(callSession, streamId, udpBuffer);
        }
    }

    public void onResolutionChanged(
            HwCallSession callSession, String userId, String streamId, int width, int height) {
        HwLogUtil.i(TAG, "onResolutionChanged..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onResolutionChanged(callSession, userId, streamId, width, height);
        }
    }

    public void onUserAudioPublishedNotify(
            HwCallSession callSession, String userId, int audioProfile,
            RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishInfos) {
        HwLogUtil.i(TAG, "onUserAudioPublishedNotify..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onUserPublishAudio(callSession, userId, audioProfile, publishInfos);
        }
    }

    public void onUserVideoPublishedNotify(
            HwCallSession callSession, String userId, int streamType,
            RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfos) {
        HwLogUtil.i(TAG, "onUserVideoPublishedNotify..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onUserPublishVideo(callSession, userId, streamType, publishInfos);
        }
    }

    public void onVideoSubscribedNotify(
            HwCallSession callSession, String streamId, String in, int out, String subscribeTime) {
        HwLogUtil.i(TAG, "onVideoSubscribedNotify..");
        for (IMediaStreamListener mediaStreamListener : mMediaStreamListeners) {
            mediaStreamListener.onVideoSubscribe(callSession, streamId, in, out, subscribeTime);
        }
    }

    /**
     * Removing a listener that is not registered has no effect.
     */
    public void removeMediaStreamListener(IMediaStreamListener listener) {
        if (listener == null) {
            HwLogUtil.e(TAG, "removeMediaStreamListener null");
            return;
        }
        HwLogUtil.d(TAG, "removeMediaStreamListener");
        mMediaStreamListeners.remove(listener);
    }

    /**
     * Re-applies the session's stored mute state first. Local-video restore is skipped when value
     * is 9 and the transfer came from this device's own id. Otherwise it runs only if local video
     * was ever disabled, using the stored enable flag.
     */
    public void restoreMuteAndLocalVideo(HwCallSession callSession, int value) {
        if (callSession == null) {
            return;
        }

        setMute(callSession, callSession.isMuted());
        String fromCommId = callSession.getTransferFromCommId();
        String localCommId = UspCfg.getString(UspSys.getInitialInstanceId(), 16, 0);
        if (value == 9
            && !TextUtils.isEmpty(fromCommId) && fromCommId.equals(localCommId)) {
            HwLogUtil.i(TAG, "restoreMuteAndLocalVideo local transfer to others ignore enableLocalVideo");
            return;
        }
        if (callSession.isSetDisableLocalVideo()) {
            VsSwitchManager.enableLocalVideoNoChangeCallType(callSession, callSession.getEnableLocalVideo(), value);
        }
    }

    /**
     * Calls the engine without the availability guard used elsewhere, so mRtxEngine must already
     * be set.
     */
    public int sendUdpPacket(String streamId, byte[] udpBuffer) {
        int ret = mRtxEngine.sendUdpPacket(streamId, udpBuffer);
        HwLogUtil.d(TAG, "sendUdpPacket ret = " + ret);
        return ret;
    }

    public int setAudioDefaultPublish(boolean isPublish) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.setAudioDefaultPublish(isPublish);
        HwLogUtil.d(TAG, "setAudioDefaultPublish ret = " + ret);
        return ret;
    }

    public int setAudioDefaultSubscribe(boolean isSubscribe) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.setAudioDefaultSubscribe(isSubscribe);
        HwLogUtil.d(TAG, "setAudioDefaultSubscribe ret = " + ret);
        return ret;
    }

    public int setAudioRouteMode(int audioRouteMode) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "etAudioRouteMode...");
        return mRtxEngine.setAudioRouteMode(audioRouteMode);
    }

    /**
     * Vendor camera parameters always go to capture index 0.
     */
    public int setCameraVendorParam(String key, String value) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.i(TAG, "setCameraVendorParam: [" + key + "," + value + "]");
        return mRtxEngine.setCameraVendorParam(0, key, value);
    }

    /**
     * Must be called before init for video to be enabled during engine setup. enableSaveFlowMode
     * reads it each time it is called.
     */
    public void setCapability(int capability) {
        mCapability = capability;
    }

    public int setEnableSpeakerphone(boolean isEnable) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "setEnableSpeakerphone isEnable = " + isEnable);
        int ret = mRtxEngine.setEnableSpeakerphone(isEnable);
        HwLogUtil.d(TAG, "setEnableSpeakerphone ret = " + ret);
        return ret;
    }

    /**
     * Checks only for null, so an unavailable engine is still called.
     */
    public int setH264ProfileParams(int profile) {
        if (mRtxEngine != null) {
            return mRtxEngine.setH264ProfileParams(profile);
        }
        return FAIL;
    }

    /**
     * The masked public key is logged before the checks. Both keys must be non-empty, and 0 is
     * passed as the engine's third argument.
     */
    public int setLocalMediaKey(String localPublicKey, String localPrvKey) {
        HwLogUtil.d(TAG, "setLocalMediaKey localPublicKey: "
                + MoreStrings.maskPhoneNumber(localPublicKey));

        if (!isRtxAvailable()) {
            return FAIL;
        }
        if (TextUtils.isEmpty(localPublicKey) || TextUtils.isEmpty(localPrvKey)) {
            HwLogUtil.e(TAG, "setLocalMediaKey fail, param is empty");
            return FAIL;
        }

        return mRtxEngine.setLocalPubAndPrvKey(localPublicKey, localPrvKey, 0);
    }

    /**
     * The render mode is set on index 0 before the surface is attached. The render-mode result is
     * ignored.
     */
    public int setLocalVideo(Surface localSurface) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "setLocalVideo surface = " + localSurface);
        mRtxEngine.setLocalRenderMode(0, HwCallApi.getLocalRenderMode());
        int ret = mRtxEngine.setLocalVideo(0, localSurface);
        HwLogUtil.d(TAG, "setLocalVideo ret = " + ret);
        return ret;
    }

    public int setMediaEncryptMode(int encryptMode) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        return mRtxEngine.setMediaEncryptMode(encryptMode);
    }

    public void setMediaNegotiationMode(int negotiationMode) {
        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "mRtxEngine is null");
            return;
        }

        int ret = mRtxEngine.setMediaNegotiationMode(negotiationMode);
        if (ret != 0) {
            HwLogUtil.e(TAG, "setMediaNegotiationMode err " + ret);
        }
    }

    /**
     * Uses isRtxEngineInited rather than isRtxAvailable as its guard.
     */
    public int setMetricConfig(int metricType, int threshold, int cycle, int reportInterval) {
        if (!isRtxEngineInited()) {
            return FAIL;
        }

        HwLogUtil.i(TAG, "setMetricConfig: " + metricType
            + ", " + threshold + ", " + cycle + ", " + reportInterval);
        return mRtxEngine.setMetricConfig(metricType, threshold, cycle, reportInterval);
    }

    /**
     * The session's mute flag is updated before the engine call, so it changes even when muting
     * fails.
     */
    public int setMute(HwCallSession callSession, boolean isMute) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        if (callSession != null) {
            callSession.setMute(isMute);
        }
        HwLogUtil.d(TAG, "setMute isMuted = " + isMute);
        int ret = mRtxEngine.muteLocalAudioStream(isMute);
        HwLogUtil.d(TAG, "setMute ret = " + ret);
        return ret;
    }

    /**
     * Rejects the whole update if any value is 0 or below. The new limits apply only to later
     * clamps, not to the stored mMaxVideoEncoderParam.
     */
    public void setPlatformResolution(int boardMaxWidth, int boardMaxHeight, int boardMaxFps) {
        if (boardMaxWidth <= 0 || boardMaxHeight <= 0 || boardMaxFps <= 0) {
            HwLogUtil.d(TAG, "setPlatformResolution para error !");
            return;
        }
        mBoardMaxWidth = boardMaxWidth;
        mBoardMaxHeight = boardMaxHeight;
        mBoardMaxFps = boardMaxFps;
    }

    public int setRemotePubKey(String remoteUserId, String remotePublicKey) {
        HwLogUtil.i(TAG, "setRemotePubKey publicKey: " + MoreStrings.maskPhoneNumber(remotePublicKey));
        if (!isRtxAvailable()) {
            return FAIL;
        }

        // 0 is passed as the engine's third argument, matching setLocalMediaKey.
        return mRtxEngine.addRemotePubKey(remoteUserId, remotePublicKey, 0);
    }

    public int setRemoteRenderMode(
            String remoteUserId, String remoteStreamId, int scalingMode, boolean enabled) {
        // A null user id returns FAIL, but an empty id is passed on.
        if (!isRtxAvailable() || remoteUserId == null) {
            return FAIL;
        }

        HwLogUtil.d(
                TAG,
                "setRemoteRenderMode userId = "
                        + MoreStrings.maskPhoneNumber(remoteUserId)
                        + ", streamId="
                        + remoteStreamId
                        + ", mode = "
                        + scalingMode);

        int ret = mRtxEngine.setRemoteRenderMode(remoteUserId, remoteStreamId, scalingMode, enabled);
        HwLogUtil.d(TAG, "setRemoteRenderMode ret = " + ret);
        return ret;
    }

    public int setRemoteVideo(
            String remoteUserId, String remoteStreamId, Surface remoteSurface, int scalingMode, boolean enabled) {
        if (!isRtxAvailable() || remoteSurface == null || remoteUserId == null) {
            return FAIL;
        }

        HwLogUtil.d(
                TAG,
                "setRemoteVideo userId = "
                        + MoreStrings.maskPhoneNumber(remoteUserId)
                        + ", streamId = "
                        + remoteStreamId
                        + ", surface = "
                        + remoteSurface
                        + ", mode = "
                        + scalingMode);

        // The render mode is applied before the surface is bound, and its result is ignored. Only
        // the binding result is returned.
        mRtxEngine.setRemoteRenderMode(remoteUserId, remoteStreamId, scalingMode, enabled);
        int ret = mRtxEngine.setRemoteVideo(remoteUserId, remoteStreamId, remoteSurface);
        HwLogUtil.d(TAG, "setRemoteVideo ret = " + ret);
        return ret;
    }

    /**
     * The same key bytes serve as both the audio and the video SRTP key. There is no availability
     * guard, so the engine must already exist.
     */
    public int setRtxLocalEncryptKey(byte[] encryptKey) {
        HwLogUtil.i(TAG, "setRtxLocalEncryptKey");

        RtxAudioSrtpKey audioSrtpKey = new RtxAudioSrtpKey();
        audioSrtpKey.setKey(encryptKey);
        RtxVideoSrtpKey videoSrtpKey = new RtxVideoSrtpKey();
        videoSrtpKey.setKey(encryptKey);

        return mRtxEngine.setLocalSrtpKey(audioSrtpKey, videoSrtpKey);
    }

    /**
     * Uses one key for both the audio and video SRTP keys of the remote user. It has no
     * availability guard.
     */
    public int setRtxRmtEncryptKey(String remoteUserId, byte[] encryptKey) {
        HwLogUtil.i(TAG, "setRtxRmtEncryptKey, userId " + MoreStrings.maskPhoneNumber(remoteUserId));

        RtxAudioSrtpKey audioSrtpKey = new RtxAudioSrtpKey();
        audioSrtpKey.setKey(encryptKey);
        RtxVideoSrtpKey videoSrtpKey = new RtxVideoSrtpKey();
        videoSrtpKey.setKey(encryptKey);

        return mRtxEngine.setRmtSrtpKey(remoteUserId, audioSrtpKey, videoSrtpKey);
    }

    public int setShareScreenVideoEncoder(RtxVideoEncoderInfo videoEncoderInfo) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "setShareScreenVideoEncoder...");
        int ret = mRtxEngine.setVideoEncoder(videoEncoderInfo);
        HwLogUtil.d(TAG, "setShareScreenVideoEncoder ret = " + ret);
        return ret;
    }

    /**
     * Clamps to the board like setVideoEncoder, but does not store the result in
     * mMaxVideoEncoderParam and applies no watch or save-flow rules.
     */
    public int setStartVideoEncoder(VideoEncoderParam param) {
        if (param == null || !param.isValid()) {
            HwLogUtil.e(TAG, "setStartVideoEncoder videoEncoderParam is invalid.");
            return FAIL;
        }

        if (!isRtxAvailable()) {
            HwLogUtil.e(TAG, "setStartVideoEncoder fail, rtx no available");
            return FAIL;
        }

        VideoEncoderParam videoEncoderParam = checkVideoEncoderParam(param);
        return setStartVideoEncoderInternal(videoEncoderParam);
    }

    /**
     * Replays the last stored encoder param through the watch and save-flow path.
     */
    public void setTVEncoderForTransfer() {
        setVideoEncoder(mMaxVideoEncoderParam);
    }

    public void setUseDupAudio(boolean useDupAudio) {
        if (mRtxEngine != null) {
            mRtxEngine.setUseDupAudio(useDupAudio);
        }
    }

    /**
     * Checks for null as well as availability. Example: 90 is forwarded, 360 passes the inclusive
     * bound, and -1 or 361 return FAIL.
     */
    public int setVideoCameraRotate(int cameraIndex, int rotateDegree) {
        if (mRtxEngine == null || !isRtxAvailable()) {
            return FAIL;
        }

        if (rotateDegree < MIN_ROTATION_ANGLE || rotateDegree > MAX_ROTATION_ANGLE) {
            return FAIL;
        }

        int ret = mRtxEngine.setVideoCameraRotate(cameraIndex, rotateDegree);
        HwLogUtil.d(TAG, "setVideoCameraRotate rotation =" + rotateDegree + ", ret = " + ret);
        return ret;
    }

    public int setVideoCameraType(int captureID, int cameraType) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "setVideoCameraType captureId = " + captureID + " cameraType = " + cameraType);
        int ret = mRtxEngine.setCameraType(captureID, cameraType);
        HwLogUtil.d(TAG, "setVideoCameraType ret = " + ret);
        return ret;
    }

    public int setVideoCaptureResolution(int captureID, int width, int height, int fps) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(
                TAG,
                "setVideoCaptureResolution captureId = "
                        + captureID
                        + " width = "
                        + width
                        + " height = "
                        + height
                        + " fps = "
                        + fps);
        int ret = mRtxEngine.setCaptureResolution(captureID, width, height, fps);
        HwLogUtil.d(TAG, "setVideoCaptureResolution ret = " + ret);
        return ret;
    }

    public int setVideoDefaultPublish(boolean defaultPublish) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.setVideoDefaultPublish(defaultPublish);
        HwLogUtil.d(TAG, "setVideoDefaultPublish ret = " + ret);
        return ret;
    }

    public int setVideoDefaultSubscribe(boolean defaultSubscribe) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.setVideoDefaultSubscribe(defaultSubscribe);
        HwLogUtil.d(TAG, "setVideoDefaultSubscribe ret = " + ret);
        return ret;
    }

    /**
     * Non-window mode, or a missing or invalid param, uses the stored encoder param. A valid
     * window param gets its width recomputed from the stored aspect ratio, and this changes the
     * caller's object. Example: stored 1280x720 and window height 360 give width 1280*360/720 =
     * 640. No board clamp or encoder-type bits apply here.
     */
    public int setVideoEncoderByWindow(boolean isWindow, VideoEncoderParam encoderParam) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        if (isWindow && encoderParam == null) {
            HwLogUtil.i(TAG, "setVideoEncoderByWindow fail, encoderParam is null");
            return FAIL;
        }

        int tempWidth;
        int tempHeight;
        int tempFrameRate;
        int tempBitRate;
        VideoEncoderParam videoCodecParam = mMaxVideoEncoderParam;
        if (!isWindow || encoderParam == null || !encoderParam.isValid()) {
            tempWidth = videoCodecParam.width;
            tempHeight = videoCodecParam.height;
            tempFrameRate = videoCodecParam.frameRate;
            tempBitRate = videoCodecParam.bitrate;
        } else {
            // 按最大编码参数的宽高比换算宽度
            if (videoCodecParam.height > 0) {
                encoderParam.width = videoCodecParam.width * encoderParam.height / videoCodecParam.height;
            }
            tempWidth = encoderParam.width;
            tempHeight = encoderParam.height;
            tempFrameRate = encoderParam.frameRate;
            tempBitRate = encoderParam.bitrate;
        }

        return mRtxEngine.setVideoEncoder(tempWidth, tempHeight, tempFrameRate, tempBitRate, null);
    }

    /**
     * Sets the start encoder first and the running encoder second. The second call clamps and
     * stores again, and off Wi-Fi save flow can reduce it further.
     */
    public void setVideoEncoderWithLastValue() {
        setStartVideoEncoder(mMaxVideoEncoderParam);
        setVideoEncoder(mMaxVideoEncoderParam);
    }

    public int setVideoOpenGpuCodec(boolean decodeGpuOpen, boolean encodeGpuOpen) {
        if (mRtxEngine != null) {
            return mRtxEngine.setVideoOpenGpuCodec(decodeGpuOpen, encodeGpuOpen);
        }
        return FAIL;
    }

    /**
     * Public counterpart of setVideoEncoderInternal for start parameters, with the same bit mask
     * and last-result return. It has no availability guard.
     */
    public int setStartVideoEncoderInternal(VideoEncoderParam param) {
        int ret = RTC_RESULT_SUCCESS;
        if ((param.encoderType & 1) != 0) {
            ret =
                    mRtxEngine.setStartVideoEncoder(
                            param.width,
                            param.height,
                            param.frameRate,
                            param.bitrate,
                            1,
                            param.orientationMode);
            if (ret != RTC_RESULT_SUCCESS) {
                HwLogUtil.e(TAG, "setStartVideoEncoderInternal for h264 ret = " + ret);
            }
        }

        if ((param.encoderType & 2) != 0) {
            ret =
                    mRtxEngine.setStartVideoEncoder(
                            param.width,
                            param.height,
                            param.frameRate,
                            param.bitrate,
                            2,
                            param.orientationMode);
            if (ret != RTC_RESULT_SUCCESS) {
                HwLogUtil.e(TAG, "setStartVideoEncoderInternal for h265 ret = " + ret);
            }
        }
        return ret;
    }

    /**
     * Checks only for null. The duration is passed to the engine's voice-strength cache unchanged.
     */
    public void setVolumeInfoCatchDuration(int duration) {
        if (mRtxEngine == null) {
            HwLogUtil.e(TAG, "setVolumeInfoCatchDuration fail, formRtxEngine is null");
            return;
        }

        mRtxEngine.enableCacheVoiceStrength(duration);
    }

    public int setVqeConfig(int vqeConfig) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.i(TAG, "setVqeConfig: " + vqeConfig);
        return mRtxEngine.setVqeConfig(vqeConfig);
    }

    /**
     * The local render mode is set on index 0 before the preview starts on that index.
     */
    public int startPreview(Surface localSurface) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "startPreview localSurface = " + localSurface);
        mRtxEngine.setLocalRenderMode(0, HwCallApi.getLocalRenderMode());
        int ret = mRtxEngine.startPreview(0, localSurface);
        HwLogUtil.d(TAG, "startPreview ret = " + ret);
        return ret;
    }

    public int startScreenShare() {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "startScreenShare...");
        return mRtxEngine.startScreenShare();
    }

    public int stopPreview() {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.stopPreview(0);
        HwLogUtil.d(TAG, "stopPreview ret = " + ret);
        return ret;
    }

    /**
     * stopPreviewWithRtxType
     *
     * @param rtxType rtx类型
     * @return retCode
     */
    public int stopPreviewWithRtxType(int rtxType) {
        // Stops the preview of capture index 0 for the given engine type.
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.stopPreviewWithRtxType(rtxType, 0);
        HwLogUtil.d(TAG, "stopPreviewWithRtxType captureId:" + rtxType + ", ret = " + ret);
        return ret;
    }

    /**
     * A null user id returns FAIL; an empty id is passed on.
     */
    public int stopRemoteRender(String remoteUserId) {
        if (!isRtxAvailable() || remoteUserId == null) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "stopRemoteRender userId = " + MoreStrings.maskPhoneNumber(remoteUserId));

        int ret = mRtxEngine.stopRemoteRender(remoteUserId);
        HwLogUtil.d(TAG, "stopRemoteRender ret = " + ret);
        return ret;
    }

    public int stopScreenShare() {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "stopScreenShare...");
        return mRtxEngine.stopScreenShare();
    }

    public int switchCamera() {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.switchCamera();
        HwLogUtil.d(TAG, "switchCamera ret = " + ret);
        return ret;
    }

    public int switchMedia(int mediaOper) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "switchMedia mediaOper = " + mediaOper);
        int ret = mRtxEngine.switchMedia(mediaOper);
        HwLogUtil.d(TAG, "switchMedia ret = " + ret);
        return ret;
    }

    public int updateAssignedBandwidth(String callId, int bitRate) {
        if (!isRtxAvailable() || TextUtils.isEmpty(callId)) {
            return FAIL;
        }
        int updateRet = mRtxEngine.updateAssignedBandwidth(callId, bitRate);
        HwLogUtil.d(TAG, "updateAssignedBandwidth ret = " + updateRet);
        return updateRet;
    }

    /**
     * updateLocalResolution
     *
     * @param rtxStreamName rtxStreamName
     * @param width 目标宽
     * @param height 目标高
     * @param frameRate 目标帧率
     * @param bitRate 目标最大码流
     * @return updateRet
     */
    public int updateLocalResolution(String rtxStreamName, int width, int height, int frameRate, int bitRate) {
        if (!isRtxAvailable() || TextUtils.isEmpty(rtxStreamName)) {
            return FAIL;
        }

        if (width <= 0 || height <= 0) {
            HwLogUtil.e(TAG, "updateLocalResolution width or height is invalid.");
            return FAIL;
        }

        if (bitRate > MAX_BIT_RATE || bitRate < 0 || frameRate < 0 || frameRate > MAX_TARGET_FPS) {
            return FAIL;
        }

        int realWidth = width;
        int realHeight = height;
        getFlowSaveCfg();

        // 根据省流模式的开关及云侧配置的分辨率更新下码流，wifi环境不处理
        if (mIsSaveFlow && (width >= mMaxWidthToSaveFlow || height >= mMaxHeightToSaveFlow)
                && !isWifiConnected(mContext)) {
            // 换算对应高宽，码流不按比例更新
            realHeight = mMaxHeightToSaveFlow;
            realWidth = realHeight * width / height;
            HwLogUtil.d(TAG, String.format(Locale.ROOT,
                    "updateLocalResolution, in save flow mode. width: %d, "
                            + "height: %d, maxWidthToSaveFlow: %d, maxHeightToSaveFlow: %d",
                    width, height, mMaxWidthToSaveFlow, mMaxHeightToSaveFlow));
        }

        HwLogUtil.d(TAG, "updateLocalResolution...");
        return mRtxEngine.updateLocalResolution(rtxStreamName, realWidth, realHeight, frameRate, bitRate);
    }

    public int updateLocalSurface(Surface localSurface) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        HwLogUtil.d(TAG, "updateLocalSurface: " + localSurface);
        return mRtxEngine.updateLocalSurface(localSurface);
    }

    public int updateRemoteSurface(String remoteUserId, String remoteStreamId, Surface remoteSurface) {
        // Unlike setRemoteVideo, an empty user id is also rejected.
        if (!isRtxAvailable() || remoteSurface == null || TextUtils.isEmpty(remoteUserId)) {
            return FAIL;
        }

        HwLogUtil.d(
                TAG,
                "updateRemoteSurface userId = "
                        + MoreStrings.maskPhoneNumber(remoteUserId)
                        + ", streamId = "
                        + remoteStreamId
                        + ", surface = "
                        + remoteSurface);
        int ret = mRtxEngine.updateRemoteSurface(remoteUserId, remoteStreamId, remoteSurface);
        HwLogUtil.d(TAG, "updateRemoteSurface ret = " + ret);
        return ret;
    }

    public int updateVideoPublish(RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfos) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.updateVideoPublish(publishInfos);
        HwLogUtil.d(TAG, "updateVideoPublish ret = " + ret);
        return ret;
    }

    public int updateVideoSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos) {
        // A null array returns FAIL, and that array is logged. An engine failure is logged and its
        // code returned.
        if (isRtxAvailable() && subscribeInfos != null) {
            int ret = mRtxEngine.updateVideoSubscribe(subscribeInfos);
            if (ret != RTC_RESULT_SUCCESS) {
                HwLogUtil.e(TAG, "updateVideoSubscribe fail");
            }
            return ret;
        }
        HwLogUtil.e(TAG, "updateVideoSubscribe fail, subscribeInfos " + subscribeInfos);
        return FAIL;
    }

    public int updateAudioPublish(RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishInfos) {
        if (!isRtxAvailable()) {
            return FAIL;
        }

        int ret = mRtxEngine.updateAudioPublish(publishInfos);
        HwLogUtil.d(TAG, "updateAudioPublish ret = " + ret);
        return ret;
    }

    public int updateAudioSubscribe(RtxPublishAndSubscribeInfo.SubscribeInfo[] subscribeInfos) {
        // Rejects a null array before any engine call. The audio-publish update above has no such
        // check.
        if (!isRtxAvailable() || subscribeInfos == null) {
            HwLogUtil.e(TAG, "updateAudioSubscribe fail,  subscribeInfos");
            return FAIL;
        }

        int ret = mRtxEngine.updateAudioSubscribe(subscribeInfos);
        HwLogUtil.d(TAG, "updateAudioSubscribe ret = " + ret);
        return ret;
    }

    /**
     * Receives the engine events that MediaManager forwards. onRecvUdpPacket has an empty default,
     * so implementors may leave it out.
     */
    public interface IMediaStreamListener {
        void onAudioSubscribe(HwCallSession callSession, String streamId, int audioState, String subscribeTime);

        void onBandwidthEstimationUpdated(HwCallSession callSession, int estimatedOutgoingBitrate);

        void onMediaNegotiationEnd(HwCallSession callSession, int isSuccess, int callId);

        default void onRecvUdpPacket(HwCallSession callSession, String streamId, byte[] udpBuffer) {
        }

        void onResolutionChanged(HwCallSession callSession, String userId, String streamId, int newWidth, int newHeight);

        void onUserPublishAudio(
                HwCallSession callSession, String userId, int audioProfile,
                RtxPublishAndSubscribeInfo.AudioPublishInfo[] publishInfos);

        void onUserPublishVideo(
                HwCallSession callSession, String userId, int streamType,
                RtxPublishAndSubscribeInfo.VideoPublishInfo[] publishInfos);

        void onVideoSubscribe(
                HwCallSession callSession, String streamId, String in, int out, String subscribeTime);
    }

    /**
     * AudioQualityJudge
     *
     * @param <E> E
     */
    public static class AudioQualityJudge<E> extends LinkedList<E> {
        private static final int QOS_REPORT_TIME = 500;
        private int maxSize;
        private boolean isMute;
        private Timer muteDequeueTask;

        public AudioQualityJudge(int size) {
            maxSize = size;
        }

        /**
         * Idempotent while a timer exists. The first removal comes 500 ms after starting. The task
         * locks the list itself, the same monitor that the synchronized add and isAudioQualityHigh
         * use, and removes from the head.
         */
        private void startMuteDequeue() {
            if (muteDequeueTask != null) {
                return;
            }
            muteDequeueTask = new Timer();
            muteDequeueTask.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (AudioQualityJudge.this) {
                        if (size() > 0) {
                            AudioQualityJudge.super.remove();
                        }
                    }
                }
            }, QOS_REPORT_TIME, QOS_REPORT_TIME);
        }

        /**
         * Clears the field after cancelling, because a cancelled Timer cannot be scheduled again
         * and startMuteDequeue must then create a new one.
         */
        private void stopMuteDequeue() {
            if (muteDequeueTask == null) {
                return;
            }
            muteDequeueTask.cancel();
            muteDequeueTask = null;
        }

        @Override
        public synchronized boolean add(E o) {
            super.add(o);
            while (size() > maxSize) {
                super.remove();
            }
            return true;
        }

        /**
         * Requires at least maxSize/2 samples, using integer division. With maxSize 10, four
         * samples return false. The mean mos must be at least 2 and the list not muted: samples
         * 2.5 and 1.5 average 2.0, which qualifies. An element of any other type makes the result
         * false.
         */
        public synchronized boolean isAudioQualityHigh() {
            float mos = 0;
            if (size() < (maxSize / 2)) {
                HwLogUtil.i(TAG, "AudioQualityJudge size < 1/2");
                return false;
            }
            try {
                Iterator<E> iterator = this.iterator();
                while (iterator.hasNext()) {
                    mos += ((IRtxEngineEventHandler.RemoteAudioStats) iterator.next()).mos;
                }
            } catch (ClassCastException e) {
                HwLogUtil.e(TAG, "isAudioQualityHigh error class type");
                return false;
            }
            return (mos / size()) >= 2f && !isMute;
        }

        /**
         * Muting starts the timed drain and unmuting stops it, so the window refills only from new
         * add calls.
         */
        public void setMute(boolean isMute) {
            this.isMute = isMute;
            if (isMute) {
                startMuteDequeue();
            } else {
                stopMuteDequeue();
            }
        }
    }
}
