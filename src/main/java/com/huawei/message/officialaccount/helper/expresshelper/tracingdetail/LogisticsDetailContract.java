package com.huawei.message.officialaccount.helper.expresshelper.tracingdetail;

import com.huawei.base.mvp.BaseView;

/**
 * logistics detail contract class.
 *
 */
public interface LogisticsDetailContract {
    /**
     * Model interface.
     */
    interface Model {

    }

    /**
     * View interface.
     */
    interface View extends BaseView {

    }

    /**
     * Presenter interface.
     */
    interface Presenter {

    }
}
