/*
 * Minimal model for the intercom settings screen: it registers the presenter with BaseModel and
 * serves as its own contract.
 */
package com.huawei.message.chat.ui.meetimeintercom.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.message.chat.ui.meetimeintercom.IntercomSettingContract;
import com.huawei.message.chat.ui.meetimeintercom.presenter.IntercomSettingPresenter;

/**
 * The Intercom setting model
 */
public class IntercomSettingModel extends BaseModel<IntercomSettingPresenter, IntercomSettingContract.Model>
        implements IntercomSettingContract.Model {

    /**
     * Instantiates a new Intercom setting model
     *
     * @param context context
     * @param presenter presenter
     */
    public IntercomSettingModel(Context context, @NonNull IntercomSettingPresenter presenter) {
        // Only the presenter is handed to BaseModel; nothing else is kept.
        super(presenter);
    }

    @NonNull
    @Override
    public IntercomSettingContract.Model getContract() {
        // Returning this means the presenter reaches the settings contract through this same
        // instance.
        return this;
    }


}
