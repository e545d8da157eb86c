package com.huawei.message.chat.utils;

import com.huawei.meetime.vendor.constant.Constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Constants of the chat screens.
 */
public final class MessageChatConstants {
    /**
     * Extra asking the system settings screens for the vendor's own look.
     */
    public static final String EXTRA_USE_EMUI = Constants.USE_SPECIFIC_UI;

    /**
     * Screens opened from a chat over which a playing voice message keeps playing: the chat
     * itself and its previews.
     */
    public static final List<String> WITHOUT_PLAY_VOICE_LIST = Collections.unmodifiableList(Arrays.asList(
            "com.huawei.message.chat.ui.MessageChatActivity",
            "com.huawei.himsg.media.ui.MediaDisplayActivity",
            "com.huawei.message.chat.ui.TextMsgPreviewActivity",
            "com.huawei.message.chat.ui.file.ChatFilePreviewActivity",
            "com.huawei.message.chat.ui.forward.MessageMergeForwardPreviewActivity"));

    private MessageChatConstants() {
    }
}
