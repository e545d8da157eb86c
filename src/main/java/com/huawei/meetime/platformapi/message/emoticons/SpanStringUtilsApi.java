package com.huawei.meetime.platformapi.message.emoticons;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.huawei.meetime.platformapi.PlatformApiFactory;

public interface SpanStringUtilsApi {
    /**
     * Kept equal to the literal used in create(); the two are not linked, so renaming one without
     * the other splits the lookup key.
     */
    String MODULE_NAME = "Emoticons";

    /**
     * 创建SpanStringUtilsApi
     *
     * @return 返回SpanStringUtilsApi
     */
    static SpanStringUtilsApi create() {
        // Passes the literal "Emoticons" rather than MODULE_NAME; the factory result is cast to
        // this interface, so the module must implement it.
        return PlatformApiFactory.create("Emoticons",
                SpanStringUtilsApi.class);
    }

    /**
     * 获取附带表情的文本
     *
     * @param context     上下文
     * @param textView    发送的文本赋值的区域
     * @param oldMessage  承载表情的原文本
     * @param textPadSize textPadSize
     * @return SpannableString
     */
    SpannableString getEmojiContent(Context context, TextView textView,
                                    CharSequence oldMessage, float textPadSize);
}
