package com.huawei.message.chat.ui.meetimeintercom;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.model.MessageQuery;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomInfoItem;
import com.huawei.message.chat.ui.meetimeintercom.bean.IntercomVoiceViewData;

import java.util.List;

/**
 * IntercomContract
 *
 */
public interface IntercomContract {
    /**
     * 对讲主页面Fragment接口
     */
    interface Fragment {
        /**
         * 更新按住说话页面提示状态
         * @param visible 是否显示
         * @param resId 更新文本显示
         */
        void changeIntercomVoiceHintVisibility(boolean visible, int resId);

        /**
         * 更新按住说话时的按住说话时长
         * @param recordingTime 按住说话时长
         */
        void updateCountDownTime(int recordingTime);

        /**
         * 更新按住说话时的波形状态
         * @param waveform 波形
         */
        void updateAudioWaveView(short waveform);

        /**
         * 暂停按住说话消息音频播放
         */
        void pauseAudioPlay();

        /**
         * 处理对讲消息语音结果
         * @param audioEntity 语音结果
         */
        void handleMessageAudioResult(AudioEntity audioEntity);
    }

    /**
     * 对讲页面View接口
     */
    interface View {
        /**
         * 设备在线后更新对讲设备列表
         * @param intercomInfoList 对讲设备列表信息
         */
        void displayIntercomList(List<IntercomInfoItem> intercomInfoList);

        /**
         * 设备不在线时更新对讲标题提示
         * @param isMineStatus 当前设备在线状态
         */
        void updateIntercomTitleHint(boolean isMineStatus);

        /**
         * 对讲设备下载，更新对讲设备列表
         * @param groupId 群组id
         */
        void queryThreadItemByGlobalGroupId(String groupId);

        /**
         * 接收到语音消息后，更新对讲设备下载状态
         * @param messageId 消息id
         */
        void updateInetercomDownloadStatus(long messageId);
    }

    /**
     * 对讲页面Model接口
     */
    interface Model {
        /**
         * 加载数据完成后的回调接口
         */
        interface OnLoadFinishedListener {
            /**
             * 数据加载成功的回调
             * @param intercomInfoList 设备信息
             */
            void onLoadFinished(List<IntercomInfoItem> intercomInfoList);
        }

        /**
         * 移除退出对讲的设备，更新对讲设备列表
         * @param intercomInfoList 当前对讲列表
         * @param intercomAcctInfoList 退出对讲的设备
         * @return 更新后的对讲列表
         */
        List<IntercomInfoItem> decreaseIntercomDeviceList(List<IntercomInfoItem> intercomInfoList,
            List<AccountInfoEntity> intercomAcctInfoList);

        /**
         * 增加加入对讲的设备，更新对讲设备列表
         * @param intercomInfoList 当前对讲列表
         * @param intercomAcctInfoList 加入对讲的设备
         * @return 更新后的对讲列表
         */
        List<IntercomInfoItem> increaseIntercomDeviceList(List<IntercomInfoItem> intercomInfoList,
            List<AccountInfoEntity> intercomAcctInfoList);

        /**
         * 退出对讲时移除设备
         * @param intercomInfoList 当前对讲列表
         * @param accountInfo 当前设备信息
         * @return 更新后的对讲列表
         */
        List<IntercomInfoItem> quitIntercomDeviceList(List<IntercomInfoItem> intercomInfoList,
            AccountInfoEntity accountInfo);

        /**
         * 获取当前加入对讲的设备列表
         * @return 当前对讲列表
         */
        List<IntercomInfoItem> getIntercomListDatas();

        /**
         * 更新对讲消息列表
         * @param result 对讲消息
         */
        void updateIntercomMessageList(List<IntercomVoiceViewData> result);
    }

    /**
     * 对讲页面Presenter接口
     */
    interface Presenter {
        /**
         * 通知presenter更新对讲设备列表
         * @param retryCount 重试次数
         */
        void retryLoadIntercomDeviceList(int retryCount);

        /**
         * 通知presenter更新对讲消息列表
         * @param messageQuery 对讲消息query
         * @param retryCount 重试次数
         */
        void queryMessageData(MessageQuery messageQuery, int retryCount);

        /**
         * 移除退出对讲的设备，更新对讲设备列表
         * @param intercomInfoList 当前对讲列表
         * @param intercomAcctInfoList 退出对讲的设备
         * @return 更新后的对讲列表
         */
        List<IntercomInfoItem> decreaseIntercomDeviceList(List<IntercomInfoItem> intercomInfoList,
            List<AccountInfoEntity> intercomAcctInfoList);

        /**
         * 增加加入对讲的设备，更新对讲设备列表
         * @param intercomInfoList 当前对讲列表
         * @param intercomAcctInfoList 加入对讲的设备
         * @return 更新后的对讲列表
         */
        List<IntercomInfoItem> increaseIntercomDeviceList(List<IntercomInfoItem> intercomInfoList,
            List<AccountInfoEntity> intercomAcctInfoList);

        /**
         * 退出对讲时移除设备
         * @param intercomInfoList 当前对讲列表
         * @param accountInfo 当前设备信息
         * @return 更新后的对讲列表
         */
        List<IntercomInfoItem> quitIntercomDeviceList(List<IntercomInfoItem> intercomInfoList,
            AccountInfoEntity accountInfo);

        /**
         * 获取当前加入对讲的设备列表
         * @return 当前对讲列表
         */
        List<IntercomInfoItem> getIntercomListDatas();

        /**
         * 通知presenter更新对讲消息列表
         * @param result 对讲消息列表
         */
        void updateIntercomMessageList(List<IntercomVoiceViewData> result);

        /**
         * 监听语音消息是否下载完成
         * @param isLocalChatManagerNull 当前设备是否在线
         */
        void onUploadFinished(boolean isLocalChatManagerNull);
    }
}
