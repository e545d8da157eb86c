package com.huawei.message.chat.ui.meetimeintercom;

/**
 * IntercomSettingContract
 *
 */
public interface IntercomSettingContract {

    /**
     * View
     * 待使用的View，View层方法在此添加。
     */
    interface View {
    }

    /**
     * Model
     * 待使用的Model，Model层方法在此添加
     */
    interface Model {
    }

    /**
     * Presenter
     * 待使用的Presenter，Presenter层方法在此添加
     */
    interface Presenter {
        /**
         * 保存设置的对讲消息铃声状态
         *
         * @param isSilentEnable 对讲铃声状态
         */
        void saveSilentSetting(boolean isSilentEnable);

        /**
         * 查询上次铃声状态
         *
         * @return 上次设置的对讲铃声状态
         */
        boolean getSilentSetting();
    }
}
