/*
 * Exposes emoji rendering through SpanStringUtilsApi as a singleton. The public method forwards to
 * a private copy of the SpanStringUtils conversion with no record object. Each bracketed name that
 * EmojiIconsManager resolves to a nonzero resource becomes a VerticalImageSpan of side textSize ×
 * imageSize, up to 200 per call. Its pattern and limit are declared here on their own, so a change
 * to the ones in SpanStringUtils does not carry over.
 */
package com.huawei.emoticons.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.base.utils.BuiltInEmojiInfo;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.widget.VerticalImageSpan;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.message.emoticons.SpanStringUtilsApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对外提供生成带表情字符串的方法
 */
@Singleton
@ApiDefine(uri = SpanStringUtilsApi.class)
public class SpanStringUtilsWrapper implements SpanStringUtilsApi {
    private static final String EMOJI_REGX = "\\[[^\\[]*?\\]";
    private static final int LIMIT_NUM = 200;

    @Override
    public SpannableString getEmojiContent(Context context, TextView textView, CharSequence content, float imageSize) {
        // With null passed, the branch that records emoji elements never runs on this path.
        return getEmojiContent(context, textView, content, imageSize, null);
    }

    private SpannableString getEmojiContent(Context context, TextView textView, CharSequence content,
            float imageSize, BuiltInEmojiInfo emojiRuleDb) {
        // A missing context or view, or empty content, gives an empty span string.
        if (context == null || textView == null || TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(EMOJI_REGX);
        Matcher matcher = pattern.matcher(content);
        int dstSize = (int) (textView.getTextSize() * imageSize);
        int count = 0;
        // Only resolved names count toward the 200 limit; unresolved ones stay plain text.
        while (matcher.find() && count < LIMIT_NUM) {
            int start = matcher.start();
            int end = matcher.end();
            String key = matcher.group();
            Integer id = EmojiIconsManager.getInstance().getImgByName(key);
            if (id == null) {
                continue;
            }
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id, null);
            drawable.setBounds(0, 0, dstSize, dstSize);
            VerticalImageSpan span = new VerticalImageSpan(drawable);
            spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (emojiRuleDb != null) {
                emojiRuleDb.addEmojiElement(new BuiltInEmojiInfo.EmojiElement(start, end, key, true));
            }
            count++;
        }
        return spannableString;
    }
}
