/*
 * Sends SMS-code, number-verification, number-deletion, verify-time sync and device-status
 * requests to the remote register service, and passes each outcome back to the view. Each public
 * method gets the register service from the service pool. If the service is null or the call
 * throws RemoteException, the method reports an error code to the view at once. Otherwise it hands
 * the service an inner callback whose processCallback passes the service's result code on to the
 * view. Batch deletion runs one number at a time: its callback issues the next delete only after
 * the previous one answers with a success code.
 */
package com.huawei.meetime.login.verifynumber.logic;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 号码验证Presenter
 *
 */

public class NumberVerifyPresenter
        extends BasePresenter<NumberVerifyContract.View, BaseModel, NumberVerifyContract.Presenter>
        implements NumberVerifyContract.Presenter {
    private static final String TAG = "NumberVerifyPresenter";

    /**
     * Counts SMS-code requests. It is static, so the count is shared by all presenter instances
     * and survives when a presenter is recreated.
     */
    private static int sReqSmsCodeTimes;

    /**
     * 验证号码Presenter
     */
    public NumberVerifyPresenter() {
    }

    @NonNull
    @Override
    public NumberVerifyContract.Presenter getContract() {
        return this;
    }

    @NonNull
    @Override
    public BaseModel getModel() {
        return model;
    }

    @Override
    public void getSmsCode(String number) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                // The counter goes to the service modulo 10, so the value cycles 0..9. For
                // example, the eleventh request (count 10) sends 0.
                service.requestSmsCode(
                        number, sReqSmsCodeTimes % 10,
                        new RequestSmsCodeResponseCallback());
                // The count is raised only after requestSmsCode returns normally, so a
                // RemoteException leaves the count unchanged.
                codeTimesAdd();
            } catch (RemoteException e) {
                LogUtils.error(TAG, "getSmsCode fail for remote exception");
                // A remote exception is reported as 100001 and an absent service as 10000.
                // verifyNumber and syncVerifyTime use the same pair of codes.
                getView().ifPresent(view -> view.onSmsCodeResult(100001));
            }
        } else {
            LogUtils.error(TAG, "getSmsCode fail for remote service is null");
            getView().ifPresent(view -> view.onSmsCodeResult(10000));
        }
    }

    private void codeTimesAdd() {
        ++sReqSmsCodeTimes;
    }

    @Override
    public void verifyNumber(String number, String code) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                service.verifyPhoneNumber(number, code, new VerifyNumberCallback());
            } catch (RemoteException e) {
                getView().ifPresent(view -> view.onVerifyResult(100001));
                LogUtils.error(TAG, "verfiyNumber fail for remote exception");
            }
        } else {
            getView().ifPresent(view -> view.onVerifyResult(10000));
            LogUtils.warn(TAG, "verifyNumber fail for service unbind");
        }
    }

    @Override
    public void batchDeleteNums(final List<String> deleteNums, final TimeoutableProgressDialog progressDialog,
            final boolean isNeedSyncVerify) {
        // Each batch gets its own callback object, which holds that batch's list and an index
        // starting at 0. Calling deleteNumber starts the chain with the first number.
        ModifyNumberCallback callback = new ModifyNumberCallback(deleteNums, progressDialog, isNeedSyncVerify);
        callback.deleteNumber();
    }

    @Override
    public void syncVerifyTime(final List<String> requestVerifyNum) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service == null) {
            LogUtils.warn(TAG, "syncVerifyTime fail for service unbind");
            getView().ifPresent(view -> view.onSyncVerifyTimeDone(false, 10000));
            return;
        }
        try {
            LogUtils.info(TAG, "syncVerifyTime start");
            // The entity carries the local device type and the numbers to mark as verified. The
            // same list goes to VerifySyncCallback so it can later decide which local entries get
            // a timestamp.
            ParcelModifyDevInfoEntity parcelModifyDevInfoEntity = new ParcelModifyDevInfoEntity();
            parcelModifyDevInfoEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
            parcelModifyDevInfoEntity.setVerifiedNumberList(requestVerifyNum);
            service.modifyDeviceInfo(parcelModifyDevInfoEntity, new VerifySyncCallback(requestVerifyNum));
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "syncVerifyTime fail for remote exception");
            getView().ifPresent(view -> view.onSyncVerifyTimeDone(false, 100001));
        }
    }

    @Override
    public void checkDeviceStatus() {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service == null) {
            LogUtils.warn(TAG, "checkDeviceStatus fail for service unbind");
            // This path reports 20509 with null entity and mode, not the 10000 code the other
            // methods use for an absent service.
            getView().ifPresent(
                    view -> view.onCheckDeviceStatusDone(20509, null, null));
            return;
        }
        try {
            // The answer arrives in GetOwnDevicesCallback, which reads the device list from the
            // callback extras.
            service.getOwnDevices(0, 0, false, new GetOwnDevicesCallback());
        } catch (RemoteException e) {
            LogUtils.warn(TAG, "checkDeviceStatus fail for remote exception");
            getView().ifPresent(
                    view -> view.onCheckDeviceStatusDone(100001, null, null));
        }
    }

    /**
     * 获取验证码回调
     */
    public class RequestSmsCodeResponseCallback extends HwResponseCallback {

        private RequestSmsCodeResponseCallback() {
        }

        @Override
        public void processCallback(int retCode, String message, Bundle extras) {
            LogUtils.info(TAG, "getSmsCode retCode: " + retCode + ", message:" + message);
            // The service's retCode is passed to the view unchanged, whether it means success or
            // failure.
            getView().ifPresent(view -> view.onSmsCodeResult(retCode));
        }
    }

    /**
     * 验证号码回调
     */
    public class VerifyNumberCallback extends HwResponseCallback {

        private VerifyNumberCallback() {
        }

        @Override
        public void processCallback(int retCode, String message, Bundle extras) {
            LogUtils.info(TAG, "VerifyNumber result: " + retCode + ", message: " + message);
            getView().ifPresent(view -> view.onVerifyResult(retCode));
        }
    }

    /**
     * 删除号码回调监听
     */
    public class ModifyNumberCallback extends HwResponseCallback {
        /**
         * deletedNumbers is the batch being worked through. curIndex is the position of the next
         * number to delete, and currentNumber is the number whose request is in flight, kept for
         * logging when its answer arrives.
         */
        private List<String> deletedNumbers;
        private boolean isNeedSyncVerify;
        private String currentNumber;
        private int curIndex;

        /**
         * 构造函数
         *
         */
        public ModifyNumberCallback(final List<String> nums, final TimeoutableProgressDialog progressDialog,
                final boolean isNeedSyncVerify) {
            this.deletedNumbers = nums;
            this.isNeedSyncVerify = isNeedSyncVerify;
        }

        /**
         * 删除号码
         */
        public void deleteNumber() {
            // An index past the end yields an empty string, which counts as completion and is
            // reported as success. So an empty list succeeds at once, and an empty entry ends the
            // batch at that point.
            currentNumber = CollectionHelper.getValueFromList(deletedNumbers, curIndex).orElse("");
            if (TextUtils.isEmpty(currentNumber)) {
                LogUtils.info(TAG, "batchDeleteNums return for number list is emtpy");
                getView().ifPresent(view -> view.onBatchDeleteResult(true, isNeedSyncVerify));
                return;
            }
            ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (service == null) {
                LogUtils.warn(TAG, "batchDeleteNums " + LogUtils.toLogSafePhoneNumber(currentNumber)
                        + " fail for service unbind");
                getView().ifPresent(view -> view.onBatchDeleteResult(false, isNeedSyncVerify));
                return;
            }
            try {
                // Passing this object as the callback makes the service's answer come back to
                // processCallback below, which advances the index and calls deleteNumber again.
                service.modifyContactNum(2, currentNumber, null, this);
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "batchDeleteNums " + LogUtils.toLogSafePhoneNumber(currentNumber)
                        + " fail for remote exception");
                getView().ifPresent(view -> view.onBatchDeleteResult(false, isNeedSyncVerify));
            }
        }

        @Override
        public void processCallback(int retCode, String message, Bundle extras) {
            LogUtils.info(TAG,
                    "batchDeleteNums " + LogUtils.toLogSafePhoneNumber(currentNumber)
                            + ", result: " + retCode + ", message: "
                            + message);
            // If the view is gone, the chain stops without reporting any result.
            NumberVerifyContract.View view = getView().orElse(null);
            if (view == null) {
                LogUtils.warn(TAG, "batchDeleteNums view finish, return");
                return;
            }
            // The view decides whether the batch has run too long. A timeout is reported as
            // failure, and no further numbers are deleted.
            if (view.isBatchDeleteTimeout()) {
                getView().ifPresent(v -> v.onBatchDeleteResult(false, isNeedSyncVerify));
                LogUtils.warn(TAG, "batchDeleteNums timeout exit");
                return;
            }
            // The index moves forward before the code is checked, so it now points at the next
            // number.
            ++curIndex;

            // 0、20010、20009 视为删除成功，继续删除下一个号码
            if (retCode == 0 || retCode == 20010
                    || retCode == 20009) {
                // With three numbers, the third success leaves curIndex at 3, which equals the
                // size, so success is reported. Before that point, deleteNumber sends the next
                // request.
                if (curIndex == deletedNumbers.size()) {
                    getView().ifPresent(v -> v.onBatchDeleteResult(true, isNeedSyncVerify));
                    return;
                }
                deleteNumber();
            } else {
                // Any other code ends the batch as failed, and the remaining numbers are not
                // attempted.
                getView().ifPresent(v -> v.onBatchDeleteResult(false, isNeedSyncVerify));
            }
        }
    }

    /**
     * Handles the modifyDeviceInfo answer. On success it stores a local verification timestamp for
     * each contact number, then tells the view the outcome.
     */
    public class VerifySyncCallback extends HwResponseCallback {
        List<String> syncList;

        public VerifySyncCallback(List<String> syncList) {
            this.syncList = syncList;
        }

        @Override
        public void processCallback(int retCode, String msg, Bundle extras) {
            LogUtils.info(TAG, "syncVerifyTime result: " + retCode + ", msg: " + msg);
            if (retCode == 0) {
                final List<String> contactList = RegisterModeUtils.getContactNumberList(AppHolder.getInstance().getContext());
                // With no local contact list or an empty sync list, success is reported and
                // nothing is saved locally.
                if (contactList == null || CollectionHelper.isEmpty(this.syncList)) {
                    getView().ifPresent(view -> view.onSyncVerifyTimeDone(retCode == 0, retCode));
                    return;
                }

                // The saved list runs parallel to the contact list: a contact gets the current
                // server time if it was synced, otherwise 0. For example, contacts [A, B, C] with
                // syncList [B] give [0, now, 0].
                List<Long> updateList = new ArrayList<>();
                long now = CaasUtil.getCurServerTime();
                contactList.stream().forEach(item -> updateList.add(syncList.contains(item) ? now : 0L));

                LogUtils.info(TAG, "syncVerifyTime save local verify");
                RegisterModeUtils.saveNumberVerifyList(AppHolder.getInstance().getContext(), updateList);
            }
            // A non-zero retCode skips the local save and reports false together with that code.
            getView().ifPresent(view -> view.onSyncVerifyTimeDone(retCode == 0, retCode));
        }
    }

    public class GetOwnDevicesCallback extends HwResponseCallback {

        private GetOwnDevicesCallback() {
        }

        @Override
        public void processCallback(int retCode, String message, Bundle extras) {
            LogUtils.info(TAG, "checkDeviceStatus callback statusCode: " + retCode + ", msg: " + message);
            // The device info comes out of the extras Bundle. If it is missing, the view gets
            // 100006 instead of the service's retCode.
            ParcelLocalDevInfoEntity parcelLocalDevInfoEntity = BundleHelper.getParcelableFromRemoteBundle(
                    extras, ParcelLocalDevInfoEntity.class);
            if (parcelLocalDevInfoEntity != null) {
                // A fresh RegisterMode is passed to findDeviceEntityFromList along with the device
                // info. It then goes to the view together with the entity that method returns.
                RegisterMode queryDeviceMode = new RegisterMode();
                ParcelLocalDeviceEntity entity = LoginUtils.findDeviceEntityFromList(
                        AppHolder.getInstance().getContext(), parcelLocalDevInfoEntity, queryDeviceMode);
                getView().ifPresent(
                        view -> view.onCheckDeviceStatusDone(retCode, entity, queryDeviceMode));
            } else {
                getView().ifPresent(
                        view -> view.onCheckDeviceStatusDone(100006, null, null));
            }
        }
    }
}
