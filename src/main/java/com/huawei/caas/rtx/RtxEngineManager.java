/*
 * Picks and switches the media engine used for calls, and holds the engine types that the TRS
 * policy allows. The engine implementations are loaded and created by reflection, then registered
 * in a shared RtxEngineAdapter. setTrsRtxPolicy fills two sorted type lists under mRtxPolicyLock:
 * a priority list and a single-entry multi-party (MP) list. updateComplexRtxAbility advertises the
 * local ability bits built from those lists. handleRtxEngineDecision then intersects the remote
 * abilities and selects the engine through setExpectedRtxTypeInternal. A type forced with
 * setForceRtxType overrides both the policy and the decision.
 */
package com.huawei.caas.rtx;

import android.content.Context;
import android.widget.Toast;

import com.huawei.caas.optnet.IAbilitySupporter;
import com.huawei.caas.rtx.model.RtxPolicyEntity;
import com.huawei.caas.utils.HwLogUtil;
import com.huawei.usp.UspSys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  CAAS SDK 管理媒体引擎的管理类
 *  包含创建媒体引擎，获取当前媒体引擎对象等方法
 */
public class RtxEngineManager {
    /**
     * RTX类型-NG-RTC
     */
    public static final int RTX_TYPE_NG_RTC = 8;

    /**
     * RTX类型-Agora
     */
    public static final int RTX_TYPE_AGORA = 16;

    /**
     * RTX类型-HRTSA
     */
    public static final int RTX_TYPE_HRTSA = 4096;

    /**
     * RTX类型-默认
     */
    public static final int RTX_TYPE_DEFAULT = RTX_TYPE_AGORA;

    /**
     * RTX类型-无效
     */
    public static final int RTX_TYPE_INVALID = -1;

    /**
     * 会议类型-p2p会议
     */
    public static final int CHANNEL_TYPE_P2P = 2;

    private static final String CLASS_NAME_NGRTC_ENGINE = "com.huawei.caas.rtx.ngrtc.NgRtcEngineImpl";

    private static final String CLASS_NAME_RTX_ENGINE = "com.huawei.caas.rtx.rtx.RtxEngineImpl";

    /**
     * 53272 equals 8|16|4096|16384|32768, so it covers every engine type bit and both MP bits;
     * updateComplexRtxAbility clears all of them before rebuilding them from local state.
     */
    private static final int CALL_FEATURE_RTX_TYPE_MASK = 53272;

    /**
     * 4120 equals 8|16|4096, the three engine type bits only; handleRtxEngineDecision treats a
     * remote ability without any of them as NG-RTC only.
     */
    private static final int CALL_FEATURE_RTX_TYPE_MASK_BP = 4120;

    /**
     * MP feature bit paired with RTX_TYPE_AGORA; set by getSdkRtxAbility and tested by
     * isSurpportLocalRtxTypeForMp.
     */
    private static final int CALL_FEATURE_AGORA_MP = 16384;

    private static final int CALL_FEATURE_HRTSA_MP = 32768;

    private static final int DST_PATH_EN_UHIDEC_PATH_P2P = 0;

    private static final int DST_PATH_EN_UHIDEC_PATH_RTN = 1;

    private static final String LOG_TAG = "RtxEngineManager";

    private static final int PRIORITY_INVALID = -1;

    private static volatile RtxEngineManager sInstance;

    /**
     * Static, so one setting applies to every caller; showToast reads it.
     */
    private static boolean sShowToast = false;

    /**
     * Guards both sorted type lists; freshTrsRtxTypeList writes them while judgePriority,
     * getLocalRtxTypeForMp and updateComplexRtxAbility read them.
     */
    private final Object mRtxPolicyLock = new Object();

    /**
     * After freshTrsRtxTypeList runs, this list holds exactly one type, falling back to
     * RTX_TYPE_AGORA when the policy gives none.
     */
    private final List<Integer> mMpSortedTrsRtxTypeList = new ArrayList<>();

    /**
     * Allowed types in ascending priority value, so the entry nearest the head wins in
     * judgePriority.
     */
    private final List<Integer> mSortedTrsRtxTypeList = new ArrayList<>();

    /**
     * Set only by createNgRtcEngine; while it is null, showToast shows nothing.
     */
    private Context mContext;

    /**
     * 媒体引擎
     */
    private RtxEngineAdapter mRtxEngineAdapter = new RtxEngineAdapter();

    /**
     * 强制指定的媒体引擎类型
     */
    private int mForceRtxType = RTX_TYPE_INVALID;

    /**
     * Must be supplied through init before createRtxEngine runs, or engine creation returns false.
     */
    private IRtxFeedbackContainer mRtxFeedbackContainer;

    private boolean mIsSupportVsSwitch;

    private boolean mEnableAgora = false;

    private boolean mEnableHRTSA = false;

    /**
     * Set by setP2p and reset to false each time setExpectedRtxTypeInternal selects an engine; it
     * only changes the toast text and what isP2p() reports.
     */
    private boolean isP2p = false;

    private boolean mIsEnableEarlyJoin;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private RtxEngineManager() {
        HwLogUtil.setLogMask();
    }

    /**
     * 判断某个类是否存在
     *
     * @param className 按该类名类型是否存在
     * @return 存在为true，不存在为false
     */
    private static boolean isClassExist(String className) {
        try {
            // Class.forName also initializes the class when it is found, so a failing static
            // initializer surfaces here as an Error rather than false.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(LOG_TAG, "isClassExist, class not find.");
            return false;
        }
    }

    /**
     * Looks up a static method declared directly on the named class and invokes it. Every failure
     * (missing class or method, access, or an exception thrown inside the target) is logged and
     * rethrown as a plain RuntimeException, so callers only need one catch.
     */
    public static Object callStaticMethodForReturn(
            String className, String methodName, Class<?>[] argsType, Object[] args) throws RuntimeException {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, class not find.");
            throw new RuntimeException("Class Not find.");
        }
        Method method;
        try {
            method = clazz.getDeclaredMethod(methodName, argsType);
            // For a static method the receiver argument is ignored, so passing the Class object is
            // harmless.
            return method.invoke(clazz, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error.");
            throw new RuntimeException("Failed to call the method.");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error: unknown exception.");
            throw new RuntimeException("Failed to call the method.");
        }
    }

    /**
     * 调用静态函数, 返回值为空
     *
     * @param className 类名
     * @param methodName 函数名
     * @param argsType 函数参数列表
     * @param args 函数参数输入
     * @throws RuntimeException 异常
     */
    private static void callStaticMethodNoReturn(String className, String methodName, Class<?>[] argsType, Object[] args)
           throws RuntimeException{
        // Same lookup and error mapping as callStaticMethodForReturn, but the return value is
        // discarded; the log text names the other method.
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, class not find.");
            throw new RuntimeException("Class Not find.");
        }
        Method method;
        try {
            method = clazz.getDeclaredMethod(methodName, argsType);
            method.invoke(clazz, args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error.");
            throw new RuntimeException("Failed to call the method.");
        } catch (Exception e) {
            HwLogUtil.e(LOG_TAG, "callStaticMethodForReturn, invoke method error: unknown exception.");
            throw new RuntimeException("Failed to call the method.");
        }
    }

    /**
     * Builds an engine of rtxType from CLASS_NAME_RTX_ENGINE via its static create method and
     * registers it in the adapter. It returns false when init has not been called, when reflection
     * fails, or when create returns null.
     */
    private boolean createRtxEngine(Context context, String appId, IRtxEngineEventHandler handler, int rtxType) {
        if (mRtxFeedbackContainer == null) {
            HwLogUtil.d(LOG_TAG, "createAgoraEngine, mRtxFeedbackContainer is null.");
            return false;
        }

        IRtxEngine rtxEngine;
        // 反射方式创建rtx引擎
        Class<?>[] argsType =
        {
            Context.class, String.class, IRtxEngineEventHandler.class, IRtxFeedbackContainer.class, int.class
        };

        Object[] args = {context, appId, handler, mRtxFeedbackContainer, rtxType};

        try{
            // One implementation class serves both RTX_TYPE_AGORA and RTX_TYPE_HRTSA; the rtxType
            // argument tells it which one to build.
            rtxEngine = (IRtxEngine) callStaticMethodForReturn(CLASS_NAME_RTX_ENGINE, "create", argsType, args);
        }
        catch (RuntimeException e) {
            HwLogUtil.e(LOG_TAG, "createRtxEngine, invoke error.");
            return false;
        }

        if (rtxEngine == null) {
            HwLogUtil.e(LOG_TAG, "createRtxEngine, mAgoraEngine is null.");
            return false;
        }

        // Registers the engine under rtxType, replacing any engine already held for that type.
        mRtxEngineAdapter.addOrUpdateSupportRtxEngine(rtxType, rtxEngine);
        return true;
    }

    /**
     * Rebuilds either the MP list or the normal list from the policy entries, using the MP
     * priority or the normal priority as the key. Priority 0 excludes a type. A forced type
     * excludes all others. The MP list keeps only the best entry.
     */
    private void freshTrsRtxTypeList(List<RtxPolicyEntity> rtxPolicyList, final boolean isMpList) {
        // 按优先级从小到大排序
        Collections.sort(rtxPolicyList, new Comparator<RtxPolicyEntity>() {
            @Override
            public int compare(RtxPolicyEntity entity1, RtxPolicyEntity entity2) {
                if (entity1 == null || entity2 == null) {
                    return 0;
                }
                return entity1.getPriority(isMpList) - entity2.getPriority(isMpList);
            }
        });

        synchronized (mRtxPolicyLock) {
            List<Integer> sortedTrsRtxTypeList;
            if (isMpList) {
                sortedTrsRtxTypeList = mMpSortedTrsRtxTypeList;
            } else {
                sortedTrsRtxTypeList = mSortedTrsRtxTypeList;
            }

            sortedTrsRtxTypeList.clear();
            for (RtxPolicyEntity rtxPolicy : rtxPolicyList) {
                if (rtxPolicy == null) {
                    continue;
                }

                HwLogUtil.i(LOG_TAG, "freshTrsRtxTypeList, rtxPolicy: " + rtxPolicy);

                // 优先级为0时，直接跳过该rtx类型
                if (rtxPolicy.getPriority(isMpList) == 0) {
                    continue;
                }

                // 当前强制指定媒体类型，则仅仅支持该媒体类型
                if (mForceRtxType != RTX_TYPE_INVALID && rtxPolicy.getRtxType() != mForceRtxType) {
                    HwLogUtil.i(LOG_TAG, "freshTrsRtxTypeList, skip.");
                    continue;
                }

                sortedTrsRtxTypeList.add(rtxPolicy.getRtxType());
                // Only the first qualifying entry is kept for MP, which is the one
                // getLocalRtxTypeForMp returns.
                if (isMpList) {
                    break;
                }
            }

            // Example: a forced RTX_TYPE_NG_RTC gets MP priority 0 in setTrsRtxPolicy, so nothing
            // qualifies and the MP type becomes RTX_TYPE_AGORA.
            if (isMpList && sortedTrsRtxTypeList.isEmpty()) {
                HwLogUtil.i(LOG_TAG, "freshTrsRtxTypeList, trs not config mpRtxType, use Agora.");
                sortedTrsRtxTypeList.add(RTX_TYPE_AGORA);
            }
        }
    }

    /**
     * 获取引擎管理实例
     *
     * @return 媒体引擎管理实例
     */
    public static RtxEngineManager getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully constructed
        // instance.
        if (sInstance == null) {
            synchronized (RtxEngineManager.class) {
                if (sInstance == null) {
                    sInstance = new RtxEngineManager();
                    // The native library is loaded once, only by the thread that creates the
                    // instance.
                    UspSys.loadLibrary("usphirtx");
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the local ability bits from the engine classes present and the enable flags. Example:
     * both classes present and both types enabled give 8|16|16384|4096|32768 = 53272.
     */
    private int getSdkRtxAbility() {
        int rtxAbility = 0;
        if (isClassExist(CLASS_NAME_NGRTC_ENGINE)) {
            rtxAbility = RTX_TYPE_NG_RTC;
        }

        if (isClassExist(CLASS_NAME_RTX_ENGINE)) {
            if (mEnableAgora) {
                rtxAbility = rtxAbility | RTX_TYPE_AGORA | CALL_FEATURE_AGORA_MP;
            }

            if (mEnableHRTSA) {
                rtxAbility = rtxAbility | RTX_TYPE_HRTSA | CALL_FEATURE_HRTSA_MP;
            }
        }

        HwLogUtil.i(LOG_TAG, "getSdkRtxAbility, ability = " + rtxAbility);
        return rtxAbility;
    }

    /**
     * Walks the priority list from the head and returns 1 if rtxTypeA is met first, -1 if rtxTypeB
     * is met first, and 0 if neither is listed. A type absent from the list therefore never beats
     * the current choice.
     */
    private int judgePriority(int rtxTypeA, int rtxTypeB) {
        synchronized (mRtxPolicyLock) {
            for (int perRtxType : mSortedTrsRtxTypeList) {
                if (rtxTypeA == perRtxType) {
                    return 1;
                }
                if (rtxTypeB == perRtxType) {
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Applies any forced type over the expected one, clears the P2P flag, points the adapter at
     * the chosen engine and returns the type actually used.
     */
    private int setExpectedRtxTypeInternal(int expectRoomRtxType) {
        int realRtxType = expectRoomRtxType;
        if (mForceRtxType != RTX_TYPE_INVALID && mForceRtxType != realRtxType) {
            HwLogUtil.i(LOG_TAG, "setExpectedRtxTypeInternal, try to use mForceRtxType: " + mForceRtxType);
            realRtxType = mForceRtxType;
        }
        isP2p = false;
        mRtxEngineAdapter.setCallSessionRtxEngine(realRtxType);
        HwLogUtil.d(LOG_TAG, "setExpectedRtxTypeInternal, use rtxType: " + realRtxType);

        showToast();

        return realRtxType;
    }

    /**
     * 设置是否显示通话路径
     *
     * @param isShow 是否显示通话路径
     */
    public static void setShowToast(boolean isShow) {
        sShowToast = isShow;
    }

    /**
     * Shows the path only when sShowToast is on and a context was stored; the P2P text takes
     * precedence over the engine type.
     */
    private void showToast() {
        if (sShowToast && mContext != null) {
            if (isP2p) {
                Toast.makeText(mContext, "channel: P2P", Toast.LENGTH_SHORT).show();
            } else {
                if (mRtxEngineAdapter.getEngineType() == RTX_TYPE_NG_RTC) {
                    Toast.makeText(mContext, "channel: NG-RTC", Toast.LENGTH_SHORT).show();
                } else if (mRtxEngineAdapter.getEngineType() == RTX_TYPE_AGORA) {
                    Toast.makeText(mContext, "channel: Agora", Toast.LENGTH_SHORT).show();
                } else if (mRtxEngineAdapter.getEngineType() == RTX_TYPE_HRTSA) {
                    Toast.makeText(mContext, "channel: HRTSA", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "channel: Unknown", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 创建Agora媒体引擎，并进行初始化
     *
     * @param context vendore端传递的上下文
     * @param appId vendor端来源号码
     * @param eventHandler 事件回调通道
     * @return 创建成功为true，创建异常为false
     */
    public boolean createAgoraEngine(Context context, String appId, IRtxEngineEventHandler eventHandler) {
        HwLogUtil.d(LOG_TAG, "createAgoraEngine.");
        // Requires an earlier enableAgoraRtn(true) whose library load succeeded.
        if (!mEnableAgora) {
            HwLogUtil.d(LOG_TAG, "createAgoraEngine, not enable.");
            return false;
        }

        return createRtxEngine(context, appId, eventHandler, RTX_TYPE_AGORA);
    }

    /**
     * 创建HRTSA媒体引擎，并进行初始化
     *
     * @param context vendore端传递的上下文
     * @param appId vendor端来源号码
     * @param eventHandler 事件回调通道
     * @return 创建成功为true，创建异常为false
     */
    public boolean createHRTSAEngine(Context context, String appId, IRtxEngineEventHandler eventHandler) {
        HwLogUtil.d(LOG_TAG, "createHRTSAEngine.");
        // Requires an earlier enableHRTSARtn(true) in which all three library loads succeeded.
        if (!mEnableHRTSA) {
            HwLogUtil.d(LOG_TAG, "createHRTSAEngine, not enable.");
            return false;
        }

        return createRtxEngine(context, appId, eventHandler, RTX_TYPE_HRTSA);
    }

    /**
     * 创建NG-RTC媒体引擎，并进行初始化
     *
     * @param context  vendore端传递的上下文
     * @param appId    vendor端来源号码
     * @param appToken vendor端用户鉴权字符串
     * @param handler  事件会调通道
     * @return 创建成功为true，创建异常为false
     */
    public boolean createNgRtcEngine(Context context, String appId, String appToken, IRtxEngineEventHandler handler) {
        HwLogUtil.d(LOG_TAG, "createNgRtcEngine.");
        // The context is kept even if creation below fails, so toasts can still use it.
        mContext = context;
        IRtxEngine ngRtcEngine;
        // 反射方式创建rtc引擎
        Class<?>[] argsType =
        {
            Context.class, String.class, String.class, IRtxEngineEventHandler.class
        };
        Object[] args = {context, appId, appToken, handler};
        try {
            ngRtcEngine = (IRtxEngine) callStaticMethodForReturn(CLASS_NAME_NGRTC_ENGINE, "create", argsType, args);
        }
        catch (RuntimeException e){
            HwLogUtil.e(LOG_TAG, "createNgRtcEngine, invoke error.");
            return false;
        }
        if (ngRtcEngine == null) {
            HwLogUtil.e(LOG_TAG, "ngrtc engine is null.");
            return false;
        }

        // Unlike createRtxEngine, this path does not need init to have been called.
        mRtxEngineAdapter.addOrUpdateSupportRtxEngine(RTX_TYPE_NG_RTC, ngRtcEngine);
        return true;
    }

    /**
     * 开启和关闭Agora互通
     *
     * @param flag 是否开启Agora互通
     */
    public void enableAgoraRtn(boolean flag) {
        HwLogUtil.i(LOG_TAG, "enableAgoraRtn, enable: " + flag);
        // Disabling only clears the flag; engines already created stay registered in the adapter.
        if (!flag) {
            mEnableAgora = false;
            return;
        }

        try {
            // The flag is set only after the load succeeds; on failure it keeps its previous
            // value.
            UspSys.loadLibrary("agora_sdk_wrapper");
            mEnableAgora = true;
        } catch (UnsatisfiedLinkError e) {
            HwLogUtil.w(LOG_TAG, "enableAgoraRtn, load failed, leave.");
        }
    }

    /**
     * 设置enableEarlyJoin
     * @param enable enableEarlyJoin，true时开启enableEarlyJoin
     */
    public void enableEarlyJoin(boolean enable) {
        mIsEnableEarlyJoin = enable;
    }

    /**
     * 开启和关闭HRTSA互通
     *
     * @param flag 是否开启HRTSA互通
     */
    public void enableHRTSARtn(boolean flag) {
        HwLogUtil.i(LOG_TAG, "enableHRTSARtn, enable: " + flag);
        if (!flag) {
            mEnableHRTSA = false;
            return;
        }

        try{
            // The libraries load in this order; if one throws, the later ones are not attempted
            // and the flag is not set.
            UspSys.loadLibrary("network-hwhttp");
            UspSys.loadLibrary("rtsaControl");
            UspSys.loadLibrary("hrtsa_sdk_wrapper");
            mEnableHRTSA = true;
        } catch(UnsatisfiedLinkError e) {
            HwLogUtil.w(LOG_TAG, "enableHRTSARtn, load failed, leave.");
        }
    }

    /**
     * 根据配置中Mp优先级列表，返回当前优先级最高的云外部媒体类型
     *
     * @return 媒体引擎类型
     */
    public int getLocalRtxTypeForMp() {
        synchronized (mRtxPolicyLock) {
            // Empty only before any policy has been set, since freshTrsRtxTypeList always leaves
            // one MP entry.
            if (!mMpSortedTrsRtxTypeList.isEmpty()) { // 当前仅选取第一个字段
                return mMpSortedTrsRtxTypeList.get(0);
            }
        }

        HwLogUtil.e(LOG_TAG, "getLocalRtxTypeForMp, no available rtx engine for mp.");
        return RTX_TYPE_INVALID;
    }

    /**
     * 获取media sock ip接口
     */
    public void getMediaSockIpAddrs(IRtxEngine.IFetchSockAddressCb fetchCb) {
        mRtxEngineAdapter.getMediaSockIpAddrs(fetchCb);
    }

    /**
     * 获取当前媒体引擎
     *
     * @return 媒体引擎接口类
     */
    public IRtxEngine getRtxEngineAdapter() {
        return mRtxEngineAdapter;
    }

    /**
     * 获取当前是否支持非门限音视频模式
     *
     * @return true：支持非门限音视频模式; false: 不支持非门限音视频模式
     */
    public boolean getSupportVsSwitch() {
        return mIsSupportVsSwitch;
    }

    /**
     * 初始化媒体引擎管理类
     *
     * @param rtxFeedbackContainer 媒体引擎回调反馈
     */
    public void init(IRtxFeedbackContainer rtxFeedbackContainer) {
        HwLogUtil.d(LOG_TAG, "init.");
        mRtxFeedbackContainer = rtxFeedbackContainer;
    }

    /**
     * 是否开启enableEarlyJoin
     *
     * @return true：开启enableEarlyJoin
     */
    public boolean isEarlyJoinEnabled() {
        return mIsEnableEarlyJoin;
    }

    public boolean isInitialForNgRtcConfig() {
        // 反射方式获取IsInitial
        try {
            // Unboxing a null result throws NullPointerException, a RuntimeException, so the catch
            // below also returns false in that case.
            Boolean res = (Boolean)(callStaticMethodForReturn("com.huawei.rtc.RtcConfig", "getIsInitial",
                    new Class[]{}, new Object[] {}));
            return res.booleanValue();
        }
        catch (RuntimeException e){
            HwLogUtil.e(LOG_TAG, "isInitialForNgRtcConfig, invoke error.");
            return false;
        }
    }

    public boolean isP2p() {
        return isP2p;
    }

    /**
     * 判断NG-RTC媒体能力是否可用
     *
     * @return 可用为true，不可用为false
     */
    public boolean isRtcAvailable() {
        // True only once createNgRtcEngine has registered an NG-RTC engine in the adapter.
        Integer[] rtxTypeList = mRtxEngineAdapter.getSupportRtxEngine();
        for (int rtxType : rtxTypeList) {
            if (rtxType == RTX_TYPE_NG_RTC) {
                return true;
            }
        }
        return false;
    }

    /**
     *  根据人员能力支持情况，判断会议是否可用
     *
     * @param callService 人员实际支持或协商出的会议类型
     * @return 可用为true，不可用为false
     */
    public boolean isSurpportLocalRtxTypeForMp(long callService) {
        // With a local MP type of RTX_TYPE_AGORA, the call is accepted when callService has no MP
        // bit at all or has the CALL_FEATURE_AGORA_MP bit. With RTX_TYPE_HRTSA, it needs the
        // CALL_FEATURE_HRTSA_MP bit. Any other local type gives false. Example: callService 32768
        // with local RTX_TYPE_AGORA gives false.
        boolean result = false;
        int localRtxType = getLocalRtxTypeForMp();
        if (localRtxType == RtxEngineManager.RTX_TYPE_AGORA) {
            if ((callService & CALL_FEATURE_AGORA_MP) == 0 &&
                (callService & CALL_FEATURE_HRTSA_MP) == 0) {
                result = true;
            } else if ((callService & CALL_FEATURE_AGORA_MP) != 0) {
                result = true;
            }
        } else if (localRtxType == RtxEngineManager.RTX_TYPE_HRTSA) {
            if ((callService & CALL_FEATURE_HRTSA_MP) != 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 设置音频日志级别
     */
    public void setAudioLogLevel(int level) {
        // 反射方式调用三方日志设置接口
        try {
            callStaticMethodNoReturn("com.huawei.rtc.RtcConfig", "setAudioLogLevel", new Class[]{int.class}, new Object[] { level });
        }
        catch (RuntimeException e){
            HwLogUtil.e(LOG_TAG, "setAudioLogLevel, invoke error.");
        }
        // 非反射方式调用内部日志设置接口
        mRtxEngineAdapter.setAudioLogLevel(level);
    }

    /**
     * 本地强制设置媒体引擎类型，仅用于调试和验收
     *
     * @param rtxType 媒体引擎类型
     */
    public void setForceRtxType(int rtxType) {
        HwLogUtil.d(LOG_TAG, "setForceRtxType, rtxType: " + rtxType);
        // Other values, including RTX_TYPE_INVALID, are ignored and leave the current setting. The
        // new value only reaches the policy lists on the next setTrsRtxPolicy call.
        if (rtxType != RTX_TYPE_AGORA &&
            rtxType != RTX_TYPE_NG_RTC &&
            rtxType != RTX_TYPE_HRTSA) {
            return;
        }

        mForceRtxType = rtxType;
    }

    public int setNetOptSupporter(IAbilitySupporter supporter) {
        RtxNetOptimizer.getInst().setAbilitySupporter(supporter);
        return 0;
    }

    public void setP2p(boolean p2p) {
        // The toast appears only when the value actually changes.
        if (isP2p == p2p) {
            return;
        }

        isP2p = p2p;

        showToast();
    }

    public void setStringExtraParam(int entry, String value) {
        HwLogUtil.d(LOG_TAG, "setIntExtraParams, entry: " + entry + " " + value);
        mRtxEngineAdapter.setStringExtraParam(entry, value);
    }

    /**
     * 设置当前是否支持非门限音视频模式
     *
     * @param isSupportVsSwitch 非门限音视频模式
     */
    public void setSupportVsSwitch(boolean isSupportVsSwitch) {
        mIsSupportVsSwitch = isSupportVsSwitch;
    }

    /**
     * 设置TRS下发的RTX策略实例列表，并以优先级从小到大进行排序
     *
     * @param rtxPolicyList 媒体引擎策略实例列表，包含媒体引擎类型和优先级
     */
    public void setTrsRtxPolicy(List<RtxPolicyEntity> rtxPolicyList) {
        // A null or empty list leaves both sorted lists as they were.
        if (rtxPolicyList == null || rtxPolicyList.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "setTrsRtxPolicy, the entity list is empty.");
            return;
        }

        // A forced type replaces the whole policy with one entry of priority 1. Its MP priority is
        // 0 for NG-RTC, which excludes it from the MP list.
        if (mForceRtxType != RTX_TYPE_INVALID) {
            RtxPolicyEntity rtxPolicy = new RtxPolicyEntity();
            rtxPolicy.setRtxType(mForceRtxType);
            rtxPolicy.setPriority(1);
            rtxPolicy.setMpPriority(mForceRtxType == RTX_TYPE_NG_RTC ? 0 : 1);
            rtxPolicyList = new ArrayList<>();
            rtxPolicyList.add(rtxPolicy);
        }
        // The normal list is built first; the second call re-sorts the same list by MP priority.
        freshTrsRtxTypeList(rtxPolicyList, false);
        freshTrsRtxTypeList(rtxPolicyList, true);
    }

    /**
     * 设置视频日志级别
     */
    public void setVideoLogLevel(int level) {
        // 反射方式调用三方日志设置接口
        try {
            callStaticMethodNoReturn("com.huawei.rtc.RtcConfig", "setVideoLogLevel", new Class[]{int.class}, new Object[] { level });
        }
        catch (RuntimeException e){
            HwLogUtil.e(LOG_TAG, "setVideoLogLevel, invoke error.");
        }
        // 非反射方式调用内部日志设置接口
        mRtxEngineAdapter.setVideoLogLevel(level);
    }

    /**
     * 协商出的最终能力标识
     *
     * @param curAbility 当前能力标识
     * @return 合并本地媒体能力后的能力标识
     */
    public long updateComplexRtxAbility(long curAbility) {
        // Clears every engine and MP bit, so only the bits derived below describe the local side;
        // all other bits of curAbility pass through unchanged.
        curAbility = curAbility & (~CALL_FEATURE_RTX_TYPE_MASK);

        synchronized (mRtxPolicyLock) {
            // Both policy lists are read under this lock; getLocalRtxTypeForMp takes it again,
            // which is allowed because Java monitors are reentrant.
            int rtxSdkAbility = getSdkRtxAbility();
            // A type is advertised only when the policy lists it and the SDK supports it. Example:
            // policy [8] with SDK ability 8|16 adds only 8.
            if (mSortedTrsRtxTypeList.contains(RtxEngineManager.RTX_TYPE_NG_RTC)) {
                curAbility |= rtxSdkAbility & RTX_TYPE_NG_RTC;
            }

            if (mSortedTrsRtxTypeList.contains(RtxEngineManager.RTX_TYPE_AGORA)) {
                curAbility |= rtxSdkAbility & RTX_TYPE_AGORA;
            }

            if (mSortedTrsRtxTypeList.contains(RtxEngineManager.RTX_TYPE_HRTSA)) {
                curAbility |= rtxSdkAbility & RTX_TYPE_HRTSA;
            }

            // The MP bit matching the single local MP type is added only when the SDK ability has
            // it.
            if (getLocalRtxTypeForMp() == RtxEngineManager.RTX_TYPE_AGORA) {
                curAbility |= rtxSdkAbility & CALL_FEATURE_AGORA_MP;
            }

            if (getLocalRtxTypeForMp() == RtxEngineManager.RTX_TYPE_HRTSA) {
                curAbility |= rtxSdkAbility & CALL_FEATURE_HRTSA_MP;
            }
        }

        HwLogUtil.i(LOG_TAG, "updateComplexRtxAbility, result: " + curAbility);
        return curAbility;
    }

    /**
     * 协商能力标识的会场类型
     *
     * @param remoteAbilityList 协商出的最终能力标识
     * @return int 返回本地和协商或实际能提供的通路结果
     */
    public int handleRtxEngineDecision(List<Long> remoteAbilityList) {
        if (remoteAbilityList == null) {
            HwLogUtil.e(LOG_TAG, "handleRtxEngineDecision, illegal args.");
            return 0;
        }
        // 无会场时，强制使用Agora通路
        if (remoteAbilityList.isEmpty()) {
            HwLogUtil.e(LOG_TAG, "handleRtxEngineDecision, the remote list is empty.");
            return setExpectedRtxTypeInternal(RTX_TYPE_DEFAULT);
        }

        int expectRoomRtxType = 0;
        Integer[] rtxTypeList = mRtxEngineAdapter.getSupportRtxEngine();
        // Starts from every engine the adapter holds and drops each type that any remote ability
        // lacks, so keepList becomes the intersection.
        List<Integer> keepList = new ArrayList<>(Arrays.asList(rtxTypeList));

        for (Long supportCallService : remoteAbilityList) {
            HwLogUtil.i(LOG_TAG, "handleRtxEngineDecision, supportCallService: " + supportCallService);

            // Example: remote ability 16384 lacks all bits of 4120, so it counts as 8 and removes
            // every engine except NG-RTC.
            if (supportCallService == null || (supportCallService & CALL_FEATURE_RTX_TYPE_MASK_BP) == 0) {
                HwLogUtil.i(LOG_TAG, "handleRtxEngineDecision, supportCallService is null, maybe old device.");
                supportCallService = (Long)(long)RTX_TYPE_NG_RTC;
            }

            for (int rtxType : rtxTypeList) {
                if ((rtxType & supportCallService) == 0) {
                    // Cast to Object so List.remove removes by value instead of by index.
                    keepList.remove((Object)rtxType);
                }
            }
        }

        // Keeps the kept type listed earliest in the priority list. Example: keepList [8, 16] with
        // policy [16, 8] selects 16.
        for (Integer rtxType : keepList) {
            if (judgePriority(rtxType, expectRoomRtxType) > 0) {
                expectRoomRtxType = rtxType;
            }
        }

        // Reached when nothing survived the intersection or no survivor appears in the policy
        // list.
        if (expectRoomRtxType == 0) {
            expectRoomRtxType = RTX_TYPE_DEFAULT;
            HwLogUtil.w(LOG_TAG, "handleRtxEngineDecision, No available rtx engine, will use the default.");
        }

        return setExpectedRtxTypeInternal(expectRoomRtxType);
    }

    /**
     * 协商能力标识的会场类型
     *
     * @param expectRoomRtxType 会场使用媒体类型接口
     * @return int 返回本地和协商或实际能提供的通路结果
     */
    public int handleRtxEngineDecision(int expectRoomRtxType) {
        return handleRtxEngineDecision(expectRoomRtxType, false);
    }

    /**
     * 协商能力标识的会场类型
     *
     * @param expectRoomRtxType 会场使用媒体类型接口
     * @param isMpRtxType 是否是多方通话标识
     * @return int 返回本地和协商或实际能提供的通路结果
     */
    public int handleRtxEngineDecision(int expectRoomRtxType, boolean isMpRtxType) {
        // 多方通话时，需与本地Mp媒体类型一致
        if (isMpRtxType) {
            // For MP the room type must equal the single local MP type; otherwise 0 is returned
            // and no engine is selected.
            int localRtxType = getLocalRtxTypeForMp();
            if (localRtxType == RtxEngineManager.RTX_TYPE_INVALID || localRtxType != expectRoomRtxType) {
                HwLogUtil.w(LOG_TAG, "handleRtxEngineDecision, local: " + localRtxType +
                    " expectRoomRtxType: " + expectRoomRtxType);
                return 0;
            }
        }

        return setExpectedRtxTypeInternal(expectRoomRtxType);
    }
}
