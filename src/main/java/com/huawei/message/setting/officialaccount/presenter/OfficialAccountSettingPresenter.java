/*
 * Presenter for an official account's settings: reads and writes go to an
 * OfficialAccountSettingModel built in the constructor with this presenter and the context, and
 * results reach the UI as Handler messages told apart by integer what codes. The ToView methods
 * post a message with a payload (1 account data, 2 use status, 3 mute state, 4 stick-top state),
 * while switchToStartUse, switchToStopUse and stopUseNetworkError post bare messages 5, 6 and 7.
 * Loading account data runs on MsgThreadExecutor instead of the caller's thread.
 */
package com.huawei.message.setting.officialaccount.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.message.setting.officialaccount.OfficialAccountSettingContract;
import com.huawei.message.setting.officialaccount.model.OfficialAccountSettingModel;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class OfficialAccountSettingPresenter<T extends Handler> extends BasePresenter<OfficialAccountSettingContract.View,
    OfficialAccountSettingModel, OfficialAccountSettingContract.Presenter> implements OfficialAccountSettingContract.Presenter {
    private static final String TAG = OfficialAccountSettingPresenter.class.getSimpleName();
    /**
     * Held through a WeakReference, so this field alone does not keep the context alive.
     */
    private final WeakReference<Context> mContextWeakReference;
    /**
     * Receiver of every UI message; the what codes sent below must match the ones its message
     * handling expects.
     */
    private final T mHandler;

    public OfficialAccountSettingPresenter(@NonNull T handler, @NonNull Context context) {
        mContextWeakReference = new WeakReference<>(context);
        mHandler = handler;
        model = new OfficialAccountSettingModel(this, context);
    }

    @NonNull
    @Override
    public OfficialAccountSettingContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull OfficialAccountSettingContract.View view) {
        super.bindView(view);
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }

    @NonNull
    @Override
    public OfficialAccountSettingModel getModel() {
        return model;
    }

    @Override
    public void updateUseStatusToView(boolean httpResultIsSuccess) {
        // obtainMessage(what, obj) boxes the boolean into Message.obj, and sendToTarget queues it
        // to the handler's thread, so the view update happens there rather than on the caller's
        // thread.
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.obtainMessage(2, httpResultIsSuccess).sendToTarget());
    }

    @Override
    public void blockUse(OfficialAccountData data, Context context, boolean stopUseOfficialAccount) {
        // A null account or context returns without reaching the model.
        if (data == null || context == null) {
            return;
        }
        if (model != null) {
            model.getContract().blockUse(data, context, stopUseOfficialAccount);
        }
    }

    @Override
    public void updateMuteStatusToView(boolean isChecked) {
        // Sends what 3 with the boxed mute state as its payload.
        Optional.ofNullable(mHandler).ifPresent(
                handler -> handler.obtainMessage(3, isChecked).sendToTarget());
    }

    @Override
    public void updateStickTopStatusToView(boolean isChecked) {
        Optional.ofNullable(mHandler).ifPresent(
                handler -> handler.obtainMessage(4, isChecked).sendToTarget());
    }

    @Override
    public void getOfficialAccountDataAsync(
            String officialAccountId, OfficialAccountSettingContract.IOfficialAccountDataCallBack callBack) {
        // The model call runs on a MsgThreadExecutor thread, so this method returns before any
        // data is loaded; the model null check is made when the task runs, not when it is
        // submitted.
        MsgThreadExecutor.getInstance().execute(() -> {
            if (model != null) {
                model.getContract().getOfficialAccountData(officialAccountId, callBack);
            }
        });
    }

    @Override
    public void getOfficialAccountDataAsyncThenUpdateView(String officialAccountId) {
        MsgThreadExecutor.getInstance().execute(() -> {
            if (model != null) {
                model.getContract().getOfficialAccountDataThenUpdateView(officialAccountId);
            }
        });
    }

    @Override
    public void stopUseNetworkError() {
        // Bare message with what 7 and no payload.
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.obtainMessage(7).sendToTarget());
    }

    @Override
    public void updateMuteStatusToModel(OfficialAccountData data, boolean isOpen) {
        LogUtils.error(TAG, "updateMuteStatusToModel");
        if (model != null && data != null) {
            model.getContract().updateMuteStatus(data, isOpen);
        }
    }

    @Override
    public boolean getMuteStatusThenUpdateView(String serviceId) {
        // A missing model or a null or empty id short-circuits to false before the model is
        // consulted.
        if (model == null || TextUtils.isEmpty(serviceId)) {
            return false;
        }
        return model.getContract().getMuteStatusThenUpdateView(serviceId);
    }

    @Override
    public int getUseStatusThenUpdateView(String serviceId) {
        if (model == null || TextUtils.isEmpty(serviceId)) {
            // -1 here means the model was never consulted, so callers can tell it apart from
            // whatever the model returns.
            return -1;
        }
        return model.getContract().getUseStatusThenUpdateView(serviceId);
    }

    @Override
    public boolean getStickTopStatusThenUpdateView(String serviceId) {
        if (model == null || TextUtils.isEmpty(serviceId)) {
            return false;
        }
        return model.getContract().getStickTopStatusThenUpdateView(serviceId);
    }

    @Override
    public void updateStickTopStatusToModel(OfficialAccountData data, boolean isOpen) {
        LogUtils.error(TAG, "updateStickTopStatusToModel");
        if (model != null && data != null) {
            model.getContract().updateStickTopStatus(data, isOpen);
        }
    }

    @Override
    public void switchToStartUse() {
        // Sends bare what 5; switchToStopUse below sends 6.
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.obtainMessage(5).sendToTarget());
    }

    @Override
    public void switchToStopUse() {
        Optional.ofNullable(mHandler).ifPresent(handler -> handler.obtainMessage(6).sendToTarget());
    }

    @Override
    public void clearHistory(String serviceId) {
        // The id is passed on without the emptiness check the status getters apply.
        if (model != null) {
            model.getContract().clearHistoryAsync(serviceId);
        }
    }

    @Override
    public void updateOfficialAccountDataToView(OfficialAccountData officialAccountData) {
        // Message what 1 carries the account data object, which is not null-checked here.
        Optional.ofNullable(mHandler).ifPresent(
                handler -> handler.obtainMessage(1, officialAccountData).sendToTarget());
    }
}
