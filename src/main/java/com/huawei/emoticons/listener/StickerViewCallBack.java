/*
 * Adapts the emoticon keyboard's layout callback to a sticker panel. Every keyboard and sticker
 * lifecycle hook and image sending does nothing. The panel itself is returned as the sticker
 * layout, and audio emoji messages are converted and passed on to a listener that may be set after
 * construction.
 */
package com.huawei.emoticons.listener;

import android.view.View;

import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.entity.EmojiMessageBean;
import com.huawei.meetime.platformapi.emoticons.listener.AudioEmojiListener;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.platformapi.emoticons.view.EmoticonsPanelView;

import java.util.Optional;

/**
 * Sticker view call back class
 */
public class StickerViewCallBack implements EmoticonsKeyboard.LayoutCallBack {
    private EmoticonsPanelView mEmoticonsPanelView;
    private AudioEmojiListener.AudioEmojiMessageListener mAudioEmojiMessageListener;

    /**
     * Constructor
     *
     * @param emotionsPanelView View of sticker panel
     */
    public StickerViewCallBack(EmoticonsPanelView emotionsPanelView) {
        mEmoticonsPanelView = emotionsPanelView;
    }

    @Override
    public void beforeKeyBoardShow() {
    }

    @Override
    public void afterKeyBoardShow() {
    }

    @Override
    public void beforeStickerShow() {
    }

    @Override
    public void afterStickerShow() {
    }

    @Override
    public void onStickerHidden() {
    }

    @Override
    public void sendImageEmoticon(String emoticonName) {
    }

    @Override
    public void sendAudioEmojiMessage(EmojiMessageBean audioEmojiMessageBean) {
        // A null message is dropped without calling the listener.
        if (audioEmojiMessageBean == null) {
            return;
        }
        // Only the type and thumbnail name carry over into the item bean.
        AudioEmojiItemBean audioEmojiItemBean = new AudioEmojiItemBean(
                audioEmojiMessageBean.getType(), audioEmojiMessageBean.getThumbName());
        // If no listener has been set, the built bean is discarded.
        Optional.ofNullable(mAudioEmojiMessageListener)
                .ifPresent(audioEmojiMessageListener ->
                        audioEmojiMessageListener.onSendEmojiMessage(audioEmojiItemBean));
    }

    @Override
    public View getStickerLayoutView() {
        return mEmoticonsPanelView;
    }

    /**
     * May be called at any time; a later send uses whichever listener is set then, and null turns
     * forwarding off.
     */
    public void setAudioEmojiMessageListener(
            AudioEmojiListener.AudioEmojiMessageListener audioEmojiMessageListener) {
        mAudioEmojiMessageListener = audioEmojiMessageListener;
    }
}
