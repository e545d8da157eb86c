/*
 * Runs the multi-login flow against the remote register service. A device-status check queries the
 * service for the account's own devices. If the service is not bound, it retries through a Handler
 * every 200 ms and gives up after three tries. Login registers a one-shot LoginManager callback
 * and then starts the login; logout asks the service to log out a given device. Success and
 * failure both reach the view only through getView().ifPresent, so a result with no view attached
 * is dropped.
 */
package com.huawei.meetime.login.multilogin.logic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelGetOwnDevicesEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.meetime.login.LoginManager;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.util.LoginHaHelper;

import java.lang.ref.WeakReference;

public class MultiLoginPresenter extends BasePresenter<MultiLoginContract.View, BaseModel,
        MultiLoginContract.Presenter> implements MultiLoginContract.Presenter {
    private static final String TAG = MultiLoginPresenter.class.getSimpleName();

    /**
     * Message code the retry handler uses for a delayed device-status check.
     */
    private static final int DELAY_CHECK = 1001;

    /**
     * Delay in milliseconds before each retry while the service is unbound.
     */
    private static final int DELAY_TIME = 200;

    /**
     * The handler retries while the count is below this limit. Counts 0, 1 and 2 give three
     * delayed checks, about 600 ms in total, before code 10000 is reported.
     */
    private static final int DELAY_MAX_COUNT = 2;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * presenter, so the retries run on that thread.
     */
    private MineHandler mHandler = new MineHandler(this);

    @Override
    public void checkDeviceStatus() {
        // The default form turns off HA reporting.
        checkDeviceStatus(false);
    }

    @NonNull
    @Override
    public MultiLoginContract.Presenter getContract() {
        return this;
    }

    @Override
    public void checkDeviceStatus(boolean needHaReport) {
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        // The unbound case is reported once here, if requested. Retrying then starts at count 0
        // instead of failing at once.
        if (registerService == null) {
            LogUtils.warn(TAG, "checkDeviceStatus fail for unbind service");
            if (needHaReport) {
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            }
            sendHandlerMessage(0, needHaReport);
            return;
        }
        processingDeviceStatus(registerService, needHaReport);
    }

    /**
     * Handles the getOwnDevicesV2 response. It keeps the HA flag because the response arrives
     * after checkDeviceStatus has returned.
     */
    public class GetOwnDevicesCallback extends HwResponseCallback {
        private boolean needReportHa;

        public GetOwnDevicesCallback(boolean needHaReport) {
            this.needReportHa = needHaReport;
        }

        @Override
        public void processCallback(int resultCode, String stringResult, Bundle resultContent) {
            LogUtils.info(TAG, "checkDeviceStatus callback statusCode: " + resultCode + ", msg: " + stringResult);
            // The success path depends on whether the bundle carries local device info, not on
            // resultCode.
            ParcelLocalDevInfoEntity localDeviceInfoEntity =
                    BundleHelper.getParcelableFromRemoteBundle(resultContent, ParcelLocalDevInfoEntity.class);
            if (localDeviceInfoEntity != null) {
                // Stale VoIP devices are deleted before the lookup. The fresh RegisterMode passed
                // to findDeviceEntityFromList is then handed to the view as that call leaves it.
                LoginUtils.deleteVoipDevice(localDeviceInfoEntity);
                RegisterMode newestRegisterMode = new RegisterMode();
                ParcelLocalDeviceEntity localDeviceEntity = LoginUtils.findDeviceEntityFromList(
                        AppHolder.getInstance().getContext(), localDeviceInfoEntity, newestRegisterMode);
                LogUtils.debug(TAG, "newest registerMode: " + newestRegisterMode);
                getView().ifPresent(view ->
                        view.onCheckDeviceStatusDone(resultCode, localDeviceEntity, newestRegisterMode));
                return;
            }

            if (needReportHa) {
                // A zero result code with no device info is reported as an extra error, not as a
                // service error.
                if (resultCode == 0) {
                    LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                } else {
                    LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, resultCode, stringResult);
                }
            }
            // On failure the view gets the original resultCode, with a null entity and a null
            // mode.
            getView().ifPresent(view -> view.onCheckDeviceStatusDone(resultCode, null, null));
        }
    }

    private void processingDeviceStatus(ICaasRegisterService registerService, boolean needHaReport) {
        try {
            // Both versions are sent as 0 and the country ISO check is off. The scenario string is
            // the same one that login passes to LoginManager.
            ParcelGetOwnDevicesEntity getOwnDevicesEntity = new ParcelGetOwnDevicesEntity();
            getOwnDevicesEntity.setAccountVer(0);
            getOwnDevicesEntity.setDeviceNotesVer(0);
            getOwnDevicesEntity.setCheckCountryIso(false);
            getOwnDevicesEntity.setScenario("mt_common_register_login");
            registerService.getOwnDevicesV2(getOwnDevicesEntity, new GetOwnDevicesCallback(needHaReport));
        } catch (RemoteException exception) {
            LogUtils.warn(TAG, "checkDeviceStatus fail for remote exception");
            if (needHaReport) {
                LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            }
            // A RemoteException is reported as 100001, which is distinct from the 10000 used when
            // the retries run out.
            getView().ifPresent(view -> view.onCheckDeviceStatusDone(100001, null, null));
        }
    }

    @NonNull
    @Override
    public BaseModel getModel() {
        return model;
    }

    @Override
    public void login(String logoutDeviceId) {
        // The callback is registered before login starts, so the first result cannot be missed.
        // The logoutDeviceId given to login is passed on, so the view gets the same one back.
        LoginManager.getInstance().addInnerLoginCallback(new LoginCallback(logoutDeviceId));
        // Starts login with mode 0 and the same scenario string that the device query uses.
        LoginManager.getInstance().login(0, logoutDeviceId, "mt_common_register_login");
    }

    /**
     * A one-shot callback. It unregisters itself on the first login result, or when the state
     * becomes 0 or 2, so it never outlives the attempt.
     */
    public class LoginCallback implements LoginManager.IInnerLoginCallback {
        private String logoutDeviceId;

        public LoginCallback(String logoutDeviceId) {
            this.logoutDeviceId = logoutDeviceId;
        }

        @Override
        public void onLoginCallback(int registerMode, int errorCode, String phoneNumber) {
            LogUtils.info(TAG, "onLoginCallback: " + registerMode + ", reason: " + errorCode + ", msg: "
                + phoneNumber);
            // Removes itself before notifying the view, so no later event from LoginManager
            // reaches this callback.
            LoginManager.getInstance().removeInnerLoginCallback(this);
            // Only registerMode 0 counts as success, and only then is the kickout flag cleared.
            // The view gets registerMode as statusCode, errorCode as reason and phoneNumber as
            // msg.
            if (registerMode == 0) {
                LoginUtils.clearKickoutFlagOnLoginSuccess(AppHolder.getInstance().getContext());
            }
            getView().ifPresent(view ->
                    view.onLoginCallback(registerMode, errorCode, phoneNumber, logoutDeviceId));
        }

        @Override
        public void onLogoutCallback(int registerMode, int errorCode, String phoneNumber) {
        }

        @Override
        public void onLoginStateChange(int newState, int oldState, int errorCode) {
            LogUtils.info(TAG, "onLoginStateChange newState: "
                + newState + ", oldState: " + oldState + ", errorCode: " + errorCode);
            // A move to state 0 or 2 ends the attempt and is reported to the view as status 1 with
            // no message.
            if (newState == 0 || newState == 2) {
                LoginManager.getInstance().removeInnerLoginCallback(this);
                getView().ifPresent(view ->
                        view.onLoginCallback(1, errorCode, null, logoutDeviceId));
            }
        }
    }

    @Override
    public void logout(ParcelLocalDeviceEntity device) {
        // Every failure path hands the view null, and only a zero result code returns the device.
        // The view can therefore tell the outcome by whether the entity is null.
        if (device == null) {
            LogUtils.warn(TAG, "logout fail for entity is null");
            getView().ifPresent(view -> view.onLogoutCallback(null));
            return;
        }
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            LogUtils.warn(TAG, "logout fail for unbind service");
            getView().ifPresent(view -> view.onLogoutCallback(null));
            return;
        }
        try {
            // The entity is kept in the callback so that the same object can be returned to the
            // view on success.
            registerService.logoutDevice(device.getDeviceType(), device.getDeviceId(), new LogoutCallback(device));
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "logout fail for unbind service");
            getView().ifPresent(view -> view.onLogoutCallback(null));
        }
    }

    public class LogoutCallback extends HwResponseCallback {
        private ParcelLocalDeviceEntity device;

        public LogoutCallback(ParcelLocalDeviceEntity device) {
            this.device = device;
        }

        @Override
        public void processCallback(int resultCode, String stringResult, Bundle resultContent) {
            LogUtils.info(TAG, "logoutCallback statusCode: " + resultCode + ", msg: " + stringResult);
            if (resultCode == 0) {
                getView().ifPresent(view -> view.onLogoutCallback(device));
            } else {
                getView().ifPresent(view -> view.onLogoutCallback(null));
            }
        }
    }

    /**
     * The retry count travels in arg1 and the HA flag is boxed into obj. For example, the first
     * unbound check sends count 0, which the handler raises to 1 and then to 2.
     */
    private void sendHandlerMessage(int count, boolean needHaReport) {
        Message message = Message.obtain();
        message.what = DELAY_CHECK;
        message.arg1 = count;
        message.obj = needHaReport;
        mHandler.sendMessageDelayed(message, DELAY_TIME);
    }

    public class MineHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep the presenter alive. A
         * cleared reference makes the message a no-op.
         */
        private WeakReference<MultiLoginPresenter> reference;

        public MineHandler(MultiLoginPresenter activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference == null) {
                return;
            }
            MultiLoginPresenter activity = reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case DELAY_CHECK:
                    ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
                    int count = msg.arg1;
                    LogUtils.info(TAG, "get registerService handleMessage, count =" + count);
                    // Any obj that is not a Boolean is read as false, so HA reporting is then off.
                    boolean needHaReport = msg.obj instanceof Boolean && (boolean) msg.obj;
                    if (registerService == null) {
                        // Retry until the service is bound or the retry limit is reached
                        if (count < DELAY_MAX_COUNT) {
                            resendHandlerMessage(activity, count + 1, needHaReport);
                        } else {
                            LogUtils.error(TAG, "get registerService exceeds the maximum");
                            // Reached on the third try (count 2): the view gets code 10000 with a
                            // null entity and a null mode.
                            activity.getView().ifPresent(view ->
                                    view.onCheckDeviceStatusDone(10000, null, null));
                        }
                    } else {
                        runProcessingDeviceStatus(activity, registerService, needHaReport);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static bridge from the handler to the presenter's private processingDeviceStatus, for the
     * presenter the handler resolved.
     */
    public static void runProcessingDeviceStatus(MultiLoginPresenter activity,
            ICaasRegisterService registerService, boolean needHaReport) {
        activity.processingDeviceStatus(registerService, needHaReport);
    }

    /**
     * Static bridge that queues the next delayed check with the raised count.
     */
    public static void resendHandlerMessage(MultiLoginPresenter activity, int count, boolean needHaReport) {
        activity.sendHandlerMessage(count, needHaReport);
    }

    public static String getLogTag() {
        return TAG;
    }

}
