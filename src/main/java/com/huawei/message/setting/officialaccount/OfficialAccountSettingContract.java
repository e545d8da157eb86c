/*
 * Declares the MVP contract for an official account's settings screen. Presenter methods mirror
 * Model methods: status getters and update...ToModel calls go to the model, while update...ToView
 * and switchTo methods carry results toward the view. Account data is delivered through
 * IOfficialAccountDataCallBack rather than as a return value.
 */
package com.huawei.message.setting.officialaccount;

import android.content.Context;

import com.huawei.base.mvp.BaseView;
import com.huawei.himsg.manager.OfficialAccountData;

public interface OfficialAccountSettingContract {
    interface View extends BaseView {
    }

    interface Presenter {
        void updateUseStatusToView(boolean hasUsed);

        void updateMuteStatusToModel(OfficialAccountData data, boolean isMute);

        /**
         * Returns the mute state for serviceId; the presenter implementation returns false without
         * asking the model when the id is empty.
         */
        boolean getMuteStatusThenUpdateView(String serviceId);

        /**
         * Returns a use status code; the presenter implementation returns -1 when its model is
         * missing or the id is empty.
         */
        int getUseStatusThenUpdateView(String serviceId);

        boolean getStickTopStatusThenUpdateView(String serviceId);

        void updateStickTopStatusToModel(OfficialAccountData data, boolean isStickTop);

        void blockUse(OfficialAccountData data, Context context, boolean isUse);

        void updateMuteStatusToView(boolean isMute);

        void updateStickTopStatusToView(boolean isChecked);

        void stopUseNetworkError();

        void switchToStartUse();

        void switchToStopUse();

        void clearHistory(String officialAccountId);

        void updateOfficialAccountDataToView(OfficialAccountData offAccount);

        /**
         * The result arrives through callBack, so nothing is available when this call returns.
         */
        void getOfficialAccountDataAsync(
            String officialAccountId, OfficialAccountSettingContract.IOfficialAccountDataCallBack callBack);

        void getOfficialAccountDataAsyncThenUpdateView(String officialAccountId);
    }

    /**
     * Single-method callback that receives the account data loaded by the model's
     * getOfficialAccountData.
     */
    interface IOfficialAccountDataCallBack {
        void onGet(OfficialAccountData offAccount);
    }

    interface Model {
        boolean getMuteStatusThenUpdateView(String serviceId);

        int getUseStatusThenUpdateView(String serviceId);

        boolean getStickTopStatusThenUpdateView(String serviceId);

        void updateMuteStatus(OfficialAccountData data, boolean isMute);

        void updateStickTopStatus(OfficialAccountData data, boolean isStickTop);

        void blockUse(OfficialAccountData data, Context context, boolean isUse);

        void clearHistoryAsync(String officialAccountId);

        void getOfficialAccountData(
            String officialAccountId, OfficialAccountSettingContract.IOfficialAccountDataCallBack callBack);

        void getOfficialAccountDataThenUpdateView(String officialAccountId);
    }
}
