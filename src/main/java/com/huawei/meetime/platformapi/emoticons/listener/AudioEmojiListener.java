/*
 * Groups the three audio emoji callbacks: sending an emoji message, the end of playback, and
 * showing a loaded emoji.
 */
package com.huawei.meetime.platformapi.emoticons.listener;

import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

public interface AudioEmojiListener {
    /**
     * 动态表情回调消息的接口类
     */
    interface AudioEmojiMessageListener {
        /**
         * 发送动态表情消息
         *
         * @param emoji 动态表情内容
         */
        void onSendEmojiMessage(AudioEmojiItemBean emoji);
    }

    /**
     * 动态表情播放完成回调
     */
    interface AudioEmojiPlayListener {
        /**
         * Carries no argument, so the listener must keep any item it needs itself.
         */
        void onPlayEnd();
    }

    /**
     * 动态表情显示回调
     */
    interface AudioEmojiDisplayListener {
        void onShowEmoji(AudioEmojiItemBean emoji);
    }
}
