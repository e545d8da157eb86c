package com.huawei.meetime.login.settings.helpermanager;

import com.huawei.base.mvp.BaseView;
import com.huawei.himsg.manager.OfficialAccountData;

import java.util.List;

/**
 * MeeTimeHelperManagerContract
 */
public interface MeeTimeHelperManagerContract {
    /**
     * view
     */
    interface View extends BaseView {
        /**
         * queryMeeTimeHelperInfoError
         *
         * @param errorCode errorCode
         * @param description description
         */
        void queryMeeTimeHelperInfoError(int errorCode, String description);

        /**
         * updateMeeTimeHelperManagerList
         *
         * @param groupLst accountLst
         */
        void updateMeeTimeHelperManagerList(List<OfficialAccountData> groupLst);
    }

    /**
     * presenter
     */
    interface Presenter {
        /**
         * handlerQueryError
         *
         * @param errorCode errorCode
         * @param description description
         */
        void handlerQueryError(int errorCode, String description);

        /**
         * getMeeTimeHelperInfo
         *
         * @param tag tag
         */
        void getMeeTimeHelperInfo(String tag);

        /**
         * updateMeeTimeHelperManagerList
         *
         * @param groupLst accountLst
         */
        void updateMeeTimeHelperManagerList(List<OfficialAccountData> groupLst);
    }

    /**
     * model
     */
    interface Model {
        /**
         * getMeeTimeHelperInfo
         *
         * @param tag tag
         */
        void getMeeTimeHelperInfo(String tag);
    }
}
