/*
 * Sends both recommendation switch states to the server on the shared ThreadExecutor and reports
 * the outcome to the presenter. handleRcmdSwitchChange returns before the request finishes; the
 * callback then passes success or failure to presenter.onStateChanged along with the result code,
 * the state of the switch that changed, and which switch that was.
 */
package com.huawei.himsg.strangers.settings.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;

/**
 * Sends the stranger recommendation switches to the server on a worker thread and tells the
 * presenter how the request ended.
 */
public class StrangerSwitchModel extends BaseModel<StrangerSwitchPresenter, StrangerSwitchContract.Model>
        implements StrangerSwitchContract.Model {
    private static final String TAG = "StrangerSwitchModel";

    public StrangerSwitchModel(StrangerSwitchPresenter presenter) {
        super(presenter);
    }

    @NonNull
    @Override
    public StrangerSwitchContract.Model getContract() {
        return this;
    }

    @Override
    public void handleRcmdSwitchChange(int contactToMe, int meToContact, boolean isContactToMeEnabled) {
        // Picks the value of the switch the user changed: contactToMe 1, meToContact 0 give state
        // 1 when isContactToMeEnabled is true and 0 when it is false. Both values are still sent.
        int state = isContactToMeEnabled ? contactToMe : meToContact;
        // The request is started on the executor, so the calling thread is not held while it runs.
        ThreadExecutor.getInstance().execute(() -> StrangerRecommendUtils.handleRcmdSwitchChange(contactToMe,
                meToContact, new MsgRequestCallback<Object>() {
                    @Override
                    public void onSuccess(int code, Object response) {
                        LogUtils.info(TAG, "handleRcmdSwitchChange onSuccess: " + code);
                        // Success and failure take the same path with only the flag differing, so
                        // the presenter decides which view callback runs.
                        presenter.onStateChanged(true, code, state, isContactToMeEnabled);
                    }

                    @Override
                    public void onFailure(int code, String errorDesc) {
                        LogUtils.info(TAG, "handleRcmdSwitchChange onFailure: " + code);
                        presenter.onStateChanged(false, code, state, isContactToMeEnabled);
                    }
                }));
    }
}
