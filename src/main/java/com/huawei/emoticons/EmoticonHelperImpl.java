/*
 * Adapts the emoticon helper proxy interface to this module's own helpers. Each override passes
 * its arguments unchanged to a static EmoticonsKeyboard method or to the EmoticonsLoader
 * singleton, and returns that result where there is one.
 */
package com.huawei.emoticons;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.huawei.base.utils.BuiltInEmojiInfo;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;

/**
 * EmoticonHelper接口实现类
 */
public class EmoticonHelperImpl implements EmoticonHelperWrapper.IEmoticonHelperProxy {
    @Override
    public SpannableString formatSpanableStr(Context context, TextView textView, CharSequence charSequence) {
        return EmoticonsKeyboard.formatSpanableStr(context, textView, charSequence);
    }

    @Override
    public SpannableString formatSpanableStr(Context context, TextView textView, String str, float emojiScale) {
        return EmoticonsKeyboard.formatSpanableStr(context, textView, str, emojiScale);
    }

    @Override
    public void addSticker(String stickerStr) {
        // The loader forwards the path to its ImageDataManager and skips the call when that
        // manager is null.
        EmoticonsLoader.getInstance().addSticker(stickerStr);
    }

    @Override
    public SpannableString formatAndAnalysisSpanableStr(Context context, TextView textView,
        String str, BuiltInEmojiInfo builtInEmojiInfo) {
        return EmoticonsKeyboard.formatAndAnalysisSpanableStr(context, textView, str, builtInEmojiInfo);
    }

    @Override
    public void resetEmoiticons() {
        // Clears both the loader's image data and its audio emoji data, in that order.
        EmoticonsLoader.getInstance().resetEmoticonsData();
    }
}
