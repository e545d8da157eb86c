/*
 * Connects the switches fragment to StrangerSwitchModel. The constructor builds the model wired
 * back to this presenter, handleRcmdSwitchChange passes the change straight on, and the model
 * later calls onStateChanged with the outcome. onStateChanged chooses the success or failure view
 * callback and drops the result when no view is bound.
 */
package com.huawei.himsg.strangers.settings.logic;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.himsg.strangers.settings.ui.StrangersSwitchFragment;

/**
 * Presenter of the stranger recommendation switches screen.
 */
public class StrangerSwitchPresenter extends BasePresenter<StrangersSwitchFragment, StrangerSwitchModel,
        StrangerSwitchContract.Presenter> implements StrangerSwitchContract.Presenter {
    /**
     * Creates the presenter together with its model.
     */
    public StrangerSwitchPresenter() {
        // The model is given this presenter so it can report the request's outcome back through
        // onStateChanged.
        this.model = new StrangerSwitchModel(this);
    }

    @NonNull
    @Override
    public StrangerSwitchContract.Presenter getContract() {
        return this;
    }

    @NonNull
    @Override
    public StrangerSwitchModel getModel() {
        return model;
    }

    @Override
    public void handleRcmdSwitchChange(int contactToMe, int meToContact, boolean isContactToMeEnabled) {
        model.getContract().handleRcmdSwitchChange(contactToMe, meToContact, isContactToMeEnabled);
    }

    /**
     * The model's answer, handed to the view when it is still there.
     */
    void onStateChanged(boolean isSuccess, int code, int state, boolean isContactToMeEnabled) {
        // ifPresent skips the callback when no view is bound, so an answer arriving after the
        // fragment unbinds is discarded.
        getView().ifPresent(view -> {
            if (isSuccess) {
                view.getContract().handleOnSuccessStateChanged(code, state, isContactToMeEnabled);
            } else {
                view.getContract().handleOnFailureStateChanged(code, state, isContactToMeEnabled);
            }
        });
    }
}
