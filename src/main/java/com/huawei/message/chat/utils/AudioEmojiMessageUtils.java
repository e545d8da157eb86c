package com.huawei.message.chat.utils;

import android.text.TextUtils;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.caas.messages.aidl.im.model.VoiceEmotionContent;
import com.huawei.emoticons.entity.EmojiMessageBean;

/**
 * audio emoji message util
 */
public class AudioEmojiMessageUtils {
    private static final String TAG = "AudioEmojiMessageUtils";

    private static final int INVALID_VALUE = -1;

    private AudioEmojiMessageUtils() {
    }

    /**
     * Determine whether the corresponding message is an audio emoticon message
     *
     * @param newPipelineMsgContent New pipeline message structured text
     * @return is an audio emoticon message
     */
    public static boolean isAudioEmojiMessage(String newPipelineMsgContent) {
        EmojiMessageBean emojiMessageBean = obtainEmojiMessageBean(newPipelineMsgContent);
        // A bean that parsed but fails isValid still counts as not an audio emoji.
        return emojiMessageBean != null && emojiMessageBean.isValid();
    }

    /**
     * Message conversion to emoji message bean
     *
     * @param newPipelineMsgContent emoji message content
     * @return Emoji message bean
     */
    public static EmojiMessageBean obtainEmojiMessageBean(String newPipelineMsgContent) {
        // Any content that does not parse ends here with null, so callers must handle a null bean.
        NewPipelineMsgContent newPipMsgContent =
                JsonUtils.fromJson(newPipelineMsgContent, NewPipelineMsgContent.class);
        if (newPipMsgContent == null) {
            LogUtils.warn(TAG, "obtainEmojiMessageBean: newPipMsgContent is null");
            return null;
        }

        // Get voice content type
        int newContentType = newPipMsgContent.getNewContentType();
        VoiceEmotionContent audioEmojiContent = null;
        // Only new content type 32 holds a voice emotion; for any other type the result is null
        // and a warning is logged.
        if (newContentType == 32) {
            audioEmojiContent = JsonUtils.fromJson(newPipMsgContent.getNewContentTypeObj(), VoiceEmotionContent.class);
        }

        // Whether to be audio emotion messages
        EmojiMessageBean emojiMessageBean = null;
        if (audioEmojiContent != null) {
            emojiMessageBean = new EmojiMessageBean();
            emojiMessageBean.setType(audioEmojiContent.getResourceType());
            emojiMessageBean.setThumbName(audioEmojiContent.getThumbName());
            // A version missing or not a number is stored as -1 instead of failing the whole
            // message.
            int version = INVALID_VALUE;
            try {
                version = Integer.parseInt(audioEmojiContent.getVersion());
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, "obtainEmojiMessageBean: obtain version error");
            }
            emojiMessageBean.setVersion(version);
        } else {
            LogUtils.warn(TAG, "obtainEmojiMessageBean: audioEmojiContent is null, messageType = "
                + newContentType);
        }
        return emojiMessageBean;
    }

    /**
     * Obtain the original message content from Emoji content
     *
     * @param emojiMessageBean emoji message bean info
     * @return MessageContent
     */
    public static NewPipelineMsgContent obtainNewPipelineMsgContent(EmojiMessageBean emojiMessageBean) {
        // A thumb name is needed to rebuild the content; without one the result is null.
        if (emojiMessageBean == null || TextUtils.isEmpty(emojiMessageBean.getThumbName())) {
            return null;
        }
        VoiceEmotionContent voiceEmotionContent = new VoiceEmotionContent(String.valueOf(emojiMessageBean.getVersion()),
            emojiMessageBean.getType(), emojiMessageBean.getThumbName());
        // Type 32 and the class name match what obtainEmojiMessageBean expects on read, so a
        // message survives the round trip. A version of -1 is written as "-1".
        return new NewPipelineMsgContent(voiceEmotionContent, 32,
            "com.huawei.caas.messages.aidl.im.model.VoiceEmotionContent",
            String.valueOf(emojiMessageBean.getVersion()));
    }
}
