/*
 * Declares the MVP contract for the Beidou switch settings: the presenter hands a list of Boolean
 * switch values to the model, which either fills that list or stores its values.
 */
package com.huawei.message.setting.officialaccount;

import com.huawei.base.mvp.BaseView;

import java.util.List;

public interface OfficialAccountMoreSettingContract {
    interface View extends BaseView {
    }

    interface Presenter {
        void getBeidouSwitchThenUpdateView(List<Boolean> switchList);

        void updateBeidouSwitchToModel(List<Boolean> switchList);
    }

    interface Model {
        void getBeidouSwitchThenUpdateView(List<Boolean> switchList);

        void updateBeidouSwitch(List<Boolean> switchList);

    }
}
