/*
 * Thin presenter for the Beidou switch settings: it builds its own OfficialAccountMoreSettingModel
 * in the constructor, passing itself, and after logging forwards both list operations to the
 * model's contract. View binding and unbinding go unchanged to BasePresenter.
 */
package com.huawei.message.setting.officialaccount.presenter;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.message.setting.officialaccount.OfficialAccountMoreSettingContract;
import com.huawei.message.setting.officialaccount.model.OfficialAccountMoreSettingModel;

import java.util.List;

public class OfficialAccountMoreSettingPresenter extends BasePresenter<OfficialAccountMoreSettingContract.View,
    OfficialAccountMoreSettingModel, OfficialAccountMoreSettingContract.Presenter> implements
    OfficialAccountMoreSettingContract.Presenter {
    private static final String TAG = OfficialAccountMoreSettingPresenter.class.getSimpleName();

    /**
     * The model is created here, so it already exists when a view binds; the null checks below
     * still guard the inherited field.
     */
    public OfficialAccountMoreSettingPresenter() {
        model = new OfficialAccountMoreSettingModel(this);
    }

    @NonNull
    @Override
    public OfficialAccountMoreSettingContract.Presenter getContract() {
        return this;
    }

    @Override
    public void bindView(@NonNull OfficialAccountMoreSettingContract.View view) {
        super.bindView(view);
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }

    @NonNull
    @Override
    public OfficialAccountMoreSettingModel getModel() {
        return model;
    }

    @Override
    public void getBeidouSwitchThenUpdateView(List<Boolean> switchList) {
        LogUtils.info(TAG, "getBeidouSwitchThenUpdateView");
        if (model != null) {
            model.getContract().getBeidouSwitchThenUpdateView(switchList);
        }
    }

    @Override
    public void updateBeidouSwitchToModel(List<Boolean> switchList) {
        LogUtils.info(TAG, "updateBeidouSwitchToModel");
        if (model != null) {
            model.getContract().updateBeidouSwitch(switchList);
        }
    }
}
