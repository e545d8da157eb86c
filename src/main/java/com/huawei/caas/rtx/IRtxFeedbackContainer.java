/*
 * Carries the media engine's requests to the layer above: an instance ID, a solution ID, a
 * high-priority-audio flag, and token fetches. For a token fetch, the caller fills a
 * RtxTokenFeedbackEntity, getRtxToken takes it, and the answer comes back through the entity's
 * IGetRtxTokenCallback as a success or a failure.
 */
package com.huawei.caas.rtx;

import android.text.TextUtils;

import java.util.List;

/**
 * 媒体层引擎返回的事件或数据传递给上层处理的支持类。
 *
 */
public interface IRtxFeedbackContainer {
    /**
     * As an interface field this is implicitly public static final, so every implementor shares
     * the same -1.
     */
    int DEFAULT_REASON_CODE = -1;

    /**
     * 获取初始实例ID
     *
     * @return 实例ID
     */
    int getInitialInstanceId();

    /**
     * 获取Rtx鉴权信息
     *
     * @param entity Rtx鉴权信息封装类
     * @return result
     */
    int getRtxToken(RtxTokenFeedbackEntity entity);

    /**
     * 获取解决方案ID
     *
     * @return 方案ID
     */
    int getSolutionId();

    /**
     * 是否开启高优先级语音
     *
     * @return boolean
     */
    default boolean isHighPriorityAudioEnable() {
        // Implementors that do not override this report high-priority audio as off.
        return false;
    }

    /**
     * 客户端获取Rtx token后返回回调。
     */
    interface IGetRtxTokenCallback {
        /**
         * 获取rtx token成功回调
         *
         * @param userName 用户名
         * @param roomInfo [{"123456_0_1","abcdefg"}]
         * @param streamInfo [{"StreamInfoA", "StreamInfoB"}]
         */
        void onRequestSuccess(String userName, List<String> roomInfo, List<String> streamInfo);

        /**
         * token request failed
         *
         * @param reason 原因号
         * @param moreInfo 子原因，没有则为空
         */
        void onRequestFailure(int reason, String moreInfo);
    }

    /**
     * Rtx鉴权信息封装类。
     */
    public class RtxTokenFeedbackEntity {
        private List<String> userIds;
        private int channelType;
        private String channelName;
        private int valueType;
        private int rtxType;
        /**
         * Required by isValid; without it the entity is never valid.
         */
        private IGetRtxTokenCallback callback;

        public IGetRtxTokenCallback getCallback() {
            return this.callback;
        }

        public String getChannelName() {
            return this.channelName;
        }

        public int getChannelType() {
            return this.channelType;
        }

        public int getRtxType() {
            return this.rtxType;
        }

        public List<String> getUserIds() {
            return this.userIds;
        }

        public int getValueType() {
            return this.valueType;
        }

        /**
         * Valid only when userIds is non-null and non-empty, channelName is non-empty, and a
         * callback is set; channelType, valueType and rtxType are not checked. For example,
         * ["u1"], "room" and a callback give true with every int left at 0, while an empty list
         * gives false.
         */
        public boolean isValid() {
            boolean hasUserIds;
            boolean hasChannelAndCallback = false;
            if (this.userIds == null || this.userIds.isEmpty()) {
                hasUserIds = false;
            } else {
                hasUserIds = true;
            }
            // TextUtils.isEmpty treats both null and "" as empty.
            if (!TextUtils.isEmpty(this.channelName) && this.callback != null) {
                hasChannelAndCallback = true;
            }
            return hasUserIds & hasChannelAndCallback;
        }

        public void setCallback(IGetRtxTokenCallback callback) {
            this.callback = callback;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }

        public void setRtxType(int rtxType) {
            this.rtxType = rtxType;
        }

        /**
         * The list reference is stored as given, so later changes the caller makes to it show
         * through getUserIds and isValid.
         */
        public void setUserIds(List<String> userIds) {
            this.userIds = userIds;
        }

        public void setValueType(int valueType) {
            this.valueType = valueType;
        }
    }
}
