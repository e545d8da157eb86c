package com.huawei.hicaas.login.core;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.huawei.caas.trace.CaasTrace;
import com.huawei.caas.trace.CaasTraceManager;
import com.huawei.caas.trace.CaasTracePoint;
import com.huawei.hicaas.aidl.model.ParcelLoginEntity;
import com.huawei.hicaas.login.ICaasLoginCallback;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.hicaas.login.IDeviceStateSyncCallback;
import com.huawei.hicaas.login.model.LoginEntity;

/**
 * Service that provides Login related APIs.
 */
public class CaasLoginService {
    private static final String TAG = "CaasLoginService";
    private static volatile CaasLoginService sInstance = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CaasLoginService() {
    }

    public static CaasLoginService getInstance() {
        if (sInstance == null) {
            synchronized (CaasLoginService.class) {
                if (sInstance == null) {
                    sInstance = new CaasLoginService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Public Binder that contains all remote methods of login service.
     */
    private final ICaasLoginService.Stub mCaasLoginBinder = new ICaasLoginService.Stub() {
        /**
         * Get server current time.
         *
         * @return long Current server time.
         */
        @Override
        public long getServerNowTime() {
            return LoginServiceImpl.getInstance().getServerNowTime();
        }

        /**
         * Check account logined status.
         *
         * @return boolean True if already login, or false if not logined yet.
         */
        @Override
        public boolean isLogin() {
            int appUid = Binder.getCallingUid();
            return LoginServiceImpl.getInstance().handleCheckLogin(appUid);
        }

        /**
         * Account login. Login result will notify by onLoginCallback.
         *
         * @param communicationId
         *            CommunicationId is used for login.
         * @param isForce
         *            Boolean value indicates whether force to login.
         * @param event
         *            Event to trigger this login.
         * @param traceId
         *            Trace id is used for ap information trace.
         */
        @Override
        public void login(String communicationId, boolean isForce,
                int event, String traceId) {
            ParcelLoginEntity parcelLoginEntity = new ParcelLoginEntity();
            parcelLoginEntity.setCommunicationId(communicationId);
            parcelLoginEntity.setForce(isForce);
            parcelLoginEntity.setEvent(event);
            parcelLoginEntity.setTraceId(traceId);

            loginV2(parcelLoginEntity);
        }

        /**
         * Account login with login scenario. Login result will notify by
         * onLoginCallback.
         *
         * @param entity
         *            Information needed for login.
         */
        @Override
        public void loginV2(ParcelLoginEntity entity) {
            Log.i(TAG, "remote call login");
            //埋点上报，本次登录进行全链路追踪
            CaasTrace loginTrace = new CaasTrace(entity.getTraceId());
            CaasTracePoint tracePoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                    .setFuncName("CaasLoginService#login")
                    .putValue("localComId", entity.getCommunicationId())
                    .putValue("isForce", entity.isForce())
                    .putValue("event", entity.getEvent())
                    .putValue("scenario", entity.getScenario());
            CaasTraceManager.getInstance().point(loginTrace, tracePoint);

            int appUid = Binder.getCallingUid();
            mHandler.post(() -> LoginServiceImpl.getInstance().handleLogin(appUid, entity));
        }

        /**
         * Account login. Login result will notify by onLoginCallback.
         *
         * @param communicationId CommunicationId is used for login.
         * @param isForce         Boolean value indicates whether force to login.
         * @param event           Event to trigger this login.
         * @param traceId         Trace id is used for ap information trace.
         * @param loginMode       Login mode.
         * @param loginConfig     Login config.
         */
        @Override
        public void loginWithMode(String communicationId, boolean isForce,
                int event, String traceId, String loginMode, int loginConfig) {
            ParcelLoginEntity parcelLoginEntity = new ParcelLoginEntity();
            parcelLoginEntity.setCommunicationId(communicationId);
            parcelLoginEntity.setForce(isForce);
            parcelLoginEntity.setEvent(event);
            parcelLoginEntity.setTraceId(traceId);
            parcelLoginEntity.setLoginMode(loginMode);
            parcelLoginEntity.setLoginConfig(loginConfig);

            loginWithModeV2(parcelLoginEntity);
        }

        /**
         * Account login. Login result will notify by onLoginCallback.
         *
         * @param entity Information needed for login.
         */
        @Override
        public void loginWithModeV2(ParcelLoginEntity entity) {
            Log.i(TAG, "remote call login with mode " + entity.getLoginMode());
            //埋点上报，本次登录进行全链路追踪
            CaasTrace loginTrace = new CaasTrace(entity.getTraceId());
            CaasTracePoint tracePoint = CaasTracePoint.build(CaasTracePoint.TypeEnum.NORMAL, "login")
                    .setFuncName("CaasLoginService#login")
                    .putValue("localComId", entity.getCommunicationId())
                    .putValue("isForce", entity.isForce())
                    .putValue("event", entity.getEvent())
                    .putValue("loginMode", entity.getLoginMode())
                    .putValue("loginConfig", entity.getLoginConfig())
                    .putValue("scenario", entity.getScenario());
            CaasTraceManager.getInstance().point(loginTrace, tracePoint);

            int appUid = Binder.getCallingUid();
            mHandler.post(() -> {
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setCommunicationId(entity.getCommunicationId());
                loginEntity.setForce(entity.isForce());
                loginEntity.setTraceId(entity.getTraceId());
                loginEntity.setEvent(entity.getEvent());
                loginEntity.setLoginMode(entity.getLoginMode());
                loginEntity.setLoginConfig(entity.getLoginConfig());
                loginEntity.setLoginScenario(entity.getScenario());
                LoginServiceImpl.getInstance().handleLogin(appUid, loginEntity);
            });
        }

        /**
         * Account logout. Logout result will notify by onLogoutCallback.
         *
         * @param communicationId CommunicationId is used for logout.
         */
        @Override
        public void logout(String communicationId) {
            Log.i(TAG, "remote call logout");
            int appUid = Binder.getCallingUid();
            mHandler.post(() -> LoginServiceImpl.getInstance().handleLogout(appUid, communicationId));
        }

        /**
         * Register login callback.
         *
         * @param callback Caas login callback.
         */
        @Override
        public void registerCallback(ICaasLoginCallback callback) {
            Log.i(TAG, "remote call registerCallback");
            int appUid = Binder.getCallingUid();
            mHandler.post(() -> LoginServiceImpl.getInstance().handleRegistCallback(appUid, callback));
        }

        @Override
        public void startHeartbeat() {
            LoginServiceImpl.getInstance().startHeartbeat();
        }

        @Override
        public void stopHeartbeat() {
            LoginServiceImpl.getInstance().stopHeartbeat();
        }

        @Override
        public void syncRemoteDeviceState(String deviceId, IDeviceStateSyncCallback deviceStateSyncCallback) {
            LoginServiceImpl.getInstance().syncRemoteDeviceState(deviceId, deviceStateSyncCallback);
        }
    };

    public IBinder getBinder() {
        return mCaasLoginBinder;
    }
}
