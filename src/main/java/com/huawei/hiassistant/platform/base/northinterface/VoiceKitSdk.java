/*
 * Abstract entry point that joins all the kit interfaces and, through its static create methods,
 * boots the concrete implementation. create records offline-report mode and lifecycle report data,
 * then validates the listener, the context and the authAk/authSk extras. It applies any device
 * name, rejects the call once isSdkCreated is set, then loads the bootstrap class by name and
 * hands it the inputs through BaseSdk.initSdk. A shared CountDownLatch guarded by LOCK orders
 * concurrent creations: addCountDown lets the first caller proceed and makes later callers wait a
 * bounded time, and the public releaseCountDown opens it again.
 */
package com.huawei.hiassistant.platform.base.northinterface;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.agconnect.apms.APMS;
import com.huawei.hiassistant.platform.base.BaseSdk;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.DataServiceInterface;
import com.huawei.hiassistant.platform.base.northinterface.obs.KitObsInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.KitOperationInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.KitRecognizeInterface;
import com.huawei.hiassistant.platform.base.northinterface.service.DecisionServiceInterface;
import com.huawei.hiassistant.platform.base.northinterface.tts.KitTtsInterface;
import com.huawei.hiassistant.platform.base.northinterface.ui.KitUiInterface;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleInterface;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.KitWakeupInterface;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * VoiceKitSdk
 *
 */
public abstract class VoiceKitSdk implements DataServiceInterface, KitObsInterface, KitOperationInterface,
        KitRecognizeInterface, DecisionServiceInterface, KitTtsInterface, KitUiInterface, VisibleInterface,
        KitWakeupInterface {
    private static final String SDK_CLASSNAME = "com.huawei.hiassistant.platform.framework.VoiceKitSdkBootstrap";
    /**
     * This is the upper bound, in milliseconds, that a later creator waits in addCountDown before
     * going ahead anyway.
     */
    private static final int COUNT_DOWN_TIME = 650;
    private static final String TAG = "VoiceKitSdk";
    private static final Object LOCK = new Object();
    /**
     * This class only reads the flag. As a protected static field it can be set by subclasses or
     * the package, and once it is true every later create call is rejected with
     * CREATE_FAILED_REENTRANT.
     */
    protected static boolean isSdkCreated; // 标识SDK是否已创建
    /**
     * The latch is non-null while a create call holds the slot, and it is read and replaced only
     * under LOCK, so at most one latch is live at a time.
     */
    protected static CountDownLatch latch;

    /**
     * 重新开始会话
     */
    public abstract void renewSession(Intent userData);

    /**
     * 停止业务
     *
     */
    public abstract void stopBusiness(Intent userData);

    /**
     * 释放Recognize引擎
     */
    public abstract void releaseRecognizeEngine();

    /**
     * 释放TTS引擎
     */
    public abstract void releaseTtsEngine(Intent userData);

    public abstract String getVersionInfo(String disCallback);

    public static void create(Context context, Intent userData, VoiceKitSdkListener listener) {
        // Passes null as callerConfig to the four-argument create.
        create(context, userData, listener, null);
    }

    /**
     * 创建小艺AI助手
     *
     * @param context      context
     * @param userData     userdata
     * @param listener     listener
     * @param callerConfig config
     */
    @SuppressWarnings("checkstyle:IllegalCatch")
    public static void create(Context context, Intent userData, VoiceKitSdkListener listener,
                              SdkConfig callerConfig) {
        KitLog.info(TAG, "kitonCreate");
        // Offline-report mode is set on every call, before validation, and reset to false when the
        // extra is absent, so a later call without the flag turns the mode off.
        boolean isOfflineReportMode = false;
        if (userData != null && userData.hasExtra(Constants.OFFLINE_REPORT)) {
            isOfflineReportMode = SecureIntentUtil.getSecureIntentBoolean(userData, Constants.OFFLINE_REPORT, false);
        }
        OfflineReportManager.getInstance().setOfflineReportMode(isOfflineReportMode);

        APMS.getInstance().enableCollectionByUser(true);
        KitLog.info(TAG, "VoiceKit sdk version= " + Constants.VERSION);
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setVoiceKitSdkVersion(Constants.VERSION);
        // Version recording and APMS collection run before this check, so they take effect even
        // for calls rejected as invalid.
        if (!isParamsValid(context, userData, listener)) {
            return;
        }

        // userData is non-null from here on, since isParamsValid returns false for a null Intent.
        logCreateInterfaceParams(userData);
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setAppPkgName(context.getPackageName());
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setAppPkgVersion(
                IAssistantConfig.getInstance().getPkgVersion(context, context.getPackageName()));
        // 只有传入deviceName字段时才设置设备名，读取失败时默认手机
        if (userData.hasExtra("deviceName")) {
            String deviceName = SecureIntentUtil.getSecureIntentString(userData,
                    "deviceName", Device.DeviceName.PHONE);
            KitLog.info(TAG, "deviceName :" + deviceName);
            DeviceUtil.setDeviceName(deviceName);
        }

        if (isSdkCreated) {
            KitLog.warn(TAG, "ignore create::isClientCreated true");
            // Only a present extra updates the session's privacy agreement, read with a default of
            // false. The call is still rejected afterwards with error 1.
            boolean agree = true;
            if (userData.hasExtra(Constants.UserData.PRIVACY_AGREEMENT)) {
                agree = SecureIntentUtil.getSecureIntentBoolean(userData, Constants.UserData.PRIVACY_AGREEMENT,
                        false);
                ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(agree);
            }
            listener.onError(VoiceKitSdkListener.Error.CREATE_FAILED_REENTRANT, "Sdk created already");
            return;
        }
        // The latch is taken only after validation and the reentrancy check, so rejected calls
        // never wait on it.
        addCountDown();
        try {
            // Reflection means this class has no compile-time dependency on the bootstrap class.
            // Only the three listed exceptions are caught, so unchecked exceptions thrown by
            // initSdk reach the caller.
            Object object = Class.forName(SDK_CLASSNAME).newInstance();
            if (object instanceof BaseSdk) {
                ((BaseSdk) object).initSdk(context, userData, listener, callerConfig);
                OperationReportUtils.getInstance().getKitLifeCycleRecord().setStartTime(System.currentTimeMillis());
            } else {
                KitLog.error(TAG, "object not VoiceKitSdk");
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            KitLog.error(TAG, "create sdk exception" + e.getMessage());
            handleError(listener);
        }
    }

    private static void addCountDown() {
        // Example: the first caller finds latch null, installs a latch with count one and returns
        // at once. A second caller finds it set and waits until releaseCountDown runs or 650 ms
        // pass, then proceeds without installing its own latch.
        Optional<CountDownLatch> waitLatch = Optional.empty();
        synchronized (LOCK) {
            if (latch == null) {
                latch = new CountDownLatch(1);
            } else {
                KitLog.info(TAG, "wait lock");
                waitLatch = Optional.ofNullable(latch);
            }
        }
        // The wait happens outside the synchronized block, so releaseCountDown can take LOCK while
        // this thread is waiting.
        waitLatch.ifPresent(countDownLatch -> {
            try {
                countDownLatch.await(COUNT_DOWN_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KitLog.error(TAG, "interruptException");
                // Restoring the interrupt flag keeps the interruption visible to callers further
                // up, since the exception is otherwise swallowed here.
                Thread.currentThread().interrupt();
            }
        });
    }

    private static void handleError(VoiceKitSdkListener listener) {
        // The literal 0 equals VoiceKitSdkListener.Error.CREATE_FAILED_UNKNOWN, the same code
        // written to the lifecycle record below.
        listener.onError(0, "create sdk failed::catch exception");
        releaseCountDown();
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setError(
                String.valueOf(VoiceKitSdkListener.Error.CREATE_FAILED_UNKNOWN));
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().reportKitLifeCycleRecord();
    }

    public abstract void release();

    private static boolean isParamsValid(Context context, Intent userData, VoiceKitSdkListener listener) {
        // With no listener there is nowhere to report the error, so this path only logs and
        // releases the latch.
        if (listener == null) {
            KitLog.error(TAG, "VoiceKitSdk listener is null");
            releaseCountDown();
            return false;
        }
        if (context == null) {
            KitLog.error(TAG, "context is null");
            listener
                    .onError(VoiceKitSdkListener.Error.CREATE_FAILED_INVALID_PARAMS, "param is invalid::context is null");
            releaseCountDown();
            return false;
        }
        // Both credentials must be non-empty strings; a null Intent or an empty value fails with
        // CREATE_FAILED_INVALID_PARAMS (3).
        if (userData == null || TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(userData, "authAk"))
                || TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(userData, "authSk"))) {
            KitLog.error(TAG, "ignore create::empty ak sk");
            listener.onError(VoiceKitSdkListener.Error.CREATE_FAILED_INVALID_PARAMS, "empty ak sk");
            releaseCountDown();
            return false;
        }
        return true;
    }

    private static void logCreateInterfaceParams(Intent userData) {
        // Only whether the cert and session id are empty is logged, never their values, and
        // disCallback defaults to false. Example: with a cert but no session id, the text starts
        // "session id is empty, disCallback is false, countryCode is ".
        StringBuilder interfacePar = new StringBuilder();
        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(userData, "authCert"))) {
            interfacePar.append("cert is empty, ");
        }
        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(userData, "sessionId"))) {
            interfacePar.append("session id is empty, ");
        }
        interfacePar.append("disCallback is ");
        interfacePar.append(SecureIntentUtil.getSecureIntentBoolean(userData, "isNeedDisCallback", false));
        interfacePar.append(", ");
        interfacePar.append("countryCode is ");
        interfacePar.append(SecureIntentUtil.getSecureIntentString(userData, "IssueCountry.countryCode"));
        interfacePar.append(", ");
        interfacePar.append("vtId is ");
        interfacePar.append(SecureIntentUtil.getSecureIntentString(userData, "vtId"));
        KitLog.debug(TAG, interfacePar.toString());
    }

    /**
     * Release count down.
     */
    public static void releaseCountDown() {
        // The latch is swapped to null under LOCK and counted down outside it. With no latch
        // present the call does nothing, so repeated calls are harmless.
        Optional<CountDownLatch> releaseLatch = Optional.empty();
        synchronized (LOCK) {
            releaseLatch = Optional.ofNullable(latch);
            latch = null;
        }
        releaseLatch.ifPresent(countDownLatch -> countDownLatch.countDown());
    }
}
