/*
 * Defines the entry point to an animated sound-emoji library. A caller can set the storage
 * directory, build the keyboard from an AudioEmoticonsConfig, and register a listener that
 * receives emoji to send as messages. Single AudioEmojiItemBean items are then loaded, shown or
 * stopped. Results come back through the nested interfaces of AudioEmojiListener.
 */
package com.huawei.meetime.platformapi.emoticons;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.emoticons.listener.AudioEmojiListener;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;
import com.huawei.meetime.platformapi.emoticons.view.EmoticonsPanelView;

/**
 * 动态音效表情库接口
 */
public interface AudioEmoticonsApi {
    /**
     * Module key for PlatformApiFactory; it is separate from the contacts module names, so this
     * library resolves from its own module.
     */
    String MODULE_NAME = "AudioEmoticonsModule";

    /**
     * Resolves the implementation through PlatformApiFactory from the module name and this
     * interface type.
     */
    static AudioEmoticonsApi create() {
        return PlatformApiFactory.create(MODULE_NAME, AudioEmoticonsApi.class);
    }

    /**
     * 获取动态音效面板
     */
    EmoticonsPanelView obtainEmoticonsView(Context context);

    /**
     * 初始化动态音效配置项
     *
     * @param livePathDir 动态音效表情存储路径
     */
    void initEmoticonLib(String livePathDir);

    /**
     * 绑定支持动态音效表情的键盘
     *
     * @param context 上下文
     * @param config  配置信息
     */
    void buildEmoticonsKeyboard(FragmentActivity context, AudioEmoticonsConfig config);

    /**
     * 设置表情消息回调
     */
    void setAudioEmojiMessageListener(AudioEmojiListener.AudioEmojiMessageListener emojiListener);

    /**
     * 展示动态表情
     *
     * @param item  动态音效表情内容
     * @param smc   表情播放完成回调
     */
    void showApngImage(@NonNull Context context, @NonNull ImageView view, @NonNull AudioEmojiItemBean item,
            AudioEmojiListener.AudioEmojiPlayListener smc);

    /**
     * 加载动态表情
     *
     * @param emoji 动态表情内容
     */
    void loadAudioEmoji(@NonNull AudioEmojiItemBean emoji, AudioEmojiListener.AudioEmojiDisplayListener callback);

    /**
     * Takes no item and no listener, so it is not tied to one AudioEmojiItemBean and reports
     * nothing back.
     */
    void stopAudioEmoji();
}
