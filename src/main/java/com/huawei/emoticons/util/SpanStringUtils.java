/*
 * Turns bracketed emoji names in text into image spans and handles emoji-aware deletion in an
 * input box. The getEmojiContent overloads all end in the five-argument form. It scans matches of
 * EMOJI_REGX and looks each one up in EmojiIconsManager, then attaches a VerticalImageSpan whose
 * size comes from the TextView text size. Search results take their own path, which decodes a
 * bitmap per match and may dim it. delete chooses between removing one character, the selection or
 * a whole emoji through procDeleteForEmoji, and deleteEmojiIfTruncated strips an unterminated
 * bracket run at the end of a string.
 */
package com.huawei.emoticons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.base.utils.BuiltInEmojiInfo;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.widget.VerticalImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {
    /**
     * Matches a "[" followed by the fewest non-"[" characters up to the first "]". For "[a[b]" the
     * match at index 0 fails on the inner "[", so only "[b]" is found.
     */
    public static final String EMOJI_REGX = "\\[[^\\[]*?\\]";

    /**
     * 生成表情正则表达式时的前后标记
     */
    public static final String OPEN_SQUARE_BRACKET = "[";

    /**
     * 生成表情正则表达式时的前后标记
     */
    public static final char CLOSE_SQUARE_BRACKET = ']';

    /**
     * 用于匹配末尾被截断表情的正则
     */
    public static final String REGX_FOR_TRUNCATED_EMOJI = "[\\[a-zA-Z][a-zA-Z\\s-!$%^&*()_+|~=`{}:\";'<>?,.\\/]*";

    /**
     * Caps how many resolved emoji getEmojiContent turns into spans per call; any matches after
     * the 200th resolved one stay plain text.
     */
    private static final int LIMIT_NUM = 200;
    /**
     * Alpha on the 0 to 255 scale of Drawable.setAlpha, used to dim search-result emoji that have
     * no foreground color span over them.
     */
    private static final int SEARCH_ALPHA = 102;
    private static final String TAG = "SpanStringUtils";

    /**
     * Emoji edge length is text size times this factor; a 40px text size gives (int) 58.0 = 58px.
     */
    public static final float IMG_SCALE = 1.45F;

    private SpanStringUtils() {

    }

    /**
     * 删除表情字符串
     *
     * @param editText 输入框
     */
    public static void delete(EditText editText) {
        if (editText == null) {
            return;
        }
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        Editable editable = editText.getText();
        // The caret is the selection end; start and end may come in either order, which is why the
        // selection branch uses min and max.
        int font = Selection.getSelectionEnd(editable);
        int start = Selection.getSelectionStart(editable);
        if (font <= 0) {
            return;
        }
        // Indices outside the text would make charAt or delete throw, so the call ends instead.
        if (font > editable.length() || start > editable.length() || start < 0) {
            return;
        }
        // 如果「start」等于「font」，即没有选中字符，直接删除光标前一个字符
        if (start == font) {
            // 判断上一个字符是否为 ]，是则需要判断是否为表情，是表情则删除表情符，不是删除 ]
            if (editable.charAt(font - 1) == CLOSE_SQUARE_BRACKET) {
                // With no selection and a "]" right before the caret, the whole bracketed name may
                // be removed in one step.
                procDeleteForEmoji(editText, editable.toString(), font);
            } else {
                // Any other character before the caret is removed on its own.
                editText.getText()
                        .delete(font - 1, font);
            }
        } else {
            // 有选中字符，删除选中的字符
            editText.getText()
                    .delete(Math.min(start, font), Math.max(start, font));
        }
    }

    /**
     * 删除被截断的表情
     *
     * @param source 待处理的字符串
     * @return 处理后的字符串
     */
    public static String deleteEmojiIfTruncated(String source) {
        // Null or empty input gives an empty string, never null.
        if (TextUtils.isEmpty(source)) {
            LogUtils.info(TAG, "source is empty");
            return "";
        }
        // 用于校验是否存在未匹配成功表情的的正则
        Pattern invalidExpression = Pattern.compile(REGX_FOR_TRUNCATED_EMOJI);
        Matcher invalidExpressionMatcher = invalidExpression.matcher(source);
        String content = source;
        // len stays the original length, so only a match that reaches the very end of the source
        // is cut.
        int len = content.length();
        while (invalidExpressionMatcher.find()) {
            String group = invalidExpressionMatcher.group();
            // For "hi [smi" the matcher finds "hi " and then "[smi"; the second starts with "[",
            // ends at the end and does not end in "]", so the result is "hi ". A source ending in
            // "]" is never cut.
            if (group.startsWith(OPEN_SQUARE_BRACKET) && invalidExpressionMatcher.end() == len
                    && content.charAt(len - 1) != CLOSE_SQUARE_BRACKET) {
                content = content.substring(0, len - group.length());
            }
        }
        return content;
    }

    /**
     * 获取表情字符串
     *
     * @param context  上下文
     * @param textView textView
     * @param content  消息内容
     * @return SpannableString
     */
    public static SpannableString getEmojiContent(Context context, TextView textView, CharSequence content) {
        // Uses the default IMG_SCALE factor.
        return SpanStringUtils.getEmojiContent(context, textView, content, IMG_SCALE);
    }

    /**
     * 获取表情字符串
     *
     * @param context   上下文
     * @param textView  TextView
     * @param content   消息内容
     * @param imageSize 当前要绘制表情的大小
     * @return SpannableString
     */
    public static SpannableString getEmojiContent(Context context, TextView textView, CharSequence content,
            float imageSize) {

        // Passes no record object, so matches are not added to any BuiltInEmojiInfo.
        return getEmojiContent(context, textView, content, imageSize, null);
    }

    /**
     * 获取表情字符串
     *
     * @param context     上下文
     * @param textView    TextView
     * @param content     消息内容
     * @param imageSize   当前要绘制表情的大小
     * @param emojiRuleDb 当前记录所有表情数据的对象
     * @return SpannableString
     */
    public static SpannableString getEmojiContent(Context context, TextView textView, CharSequence content,
            float imageSize, BuiltInEmojiInfo emojiRuleDb) {
        // Returns an empty span string rather than null for missing inputs or empty content.
        if (context == null || textView == null || TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(EMOJI_REGX);
        Matcher matcher = pattern.matcher(content);
        // Example: text size 40px and scale 1.45 give a 58px square image.
        int dstSize = (int) (textView.getTextSize() * imageSize);
        int count = 0;
        // count rises only for resolved emoji, so unknown names do not use up the 200-span limit.
        while (matcher.find() && count < LIMIT_NUM) {
            int start = matcher.start();
            int end = matcher.end();
            String key = matcher.group();
            // A null or 0 result means the name has no image, and the text stays as typed.
            Integer id = EmojiIconsManager.getInstance().getImgByName(key);
            if (id == null) {
                continue;
            }
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id, null);
            // Square bounds from the origin; VerticalImageSpan reads them for its width and its
            // vertical centering.
            drawable.setBounds(0, 0, dstSize, dstSize);
            VerticalImageSpan span = new VerticalImageSpan(drawable);
            // start + key.length() equals end, so the span covers exactly the bracketed name.
            spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 同步更新当前 emojiRuleDb 里面的内容
            if (emojiRuleDb != null) {
                // Positions are in the coordinates of the original content, which the span string
                // keeps unchanged.
                BuiltInEmojiInfo.EmojiElement emojiElement = new BuiltInEmojiInfo.EmojiElement(start, end,
                        key, true);
                emojiRuleDb.addEmojiElement(emojiElement);
            }
            count++;
        }
        return spannableString;
    }

    /**
     * 将搜索结果中消息文本里的表情字符串替换为表情图片
     *
     * @param context     上下文
     * @param textView    TextView
     * @param textContent 搜索结果中的消息文字内容
     * @return SpannableString，可能包含表情的消息文本字符串
     */
    public static SpannableString getEmojiContentForSearch(Context context, TextView textView,
            CharSequence textContent) {
        if (context == null || textView == null || TextUtils.isEmpty(textContent)) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(textContent);
        Pattern pattern = Pattern.compile(EMOJI_REGX);
        Matcher matcher = pattern.matcher(textContent);
        // Search results always use IMG_SCALE and have no count limit.
        int size = (int) (textView.getTextSize() * IMG_SCALE);
        while (matcher.find()) {
            int start = matcher.start();
            String key = matcher.group();
            Integer id = EmojiIconsManager.getInstance().getImgByName(key);
            if (id == null) {
                continue;
            }
            if (id == 0) {
                continue;
            }
            // Each match gets its own new BitmapDrawable, so an alpha set on it changes only this
            // emoji.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            Drawable drawableElm = new BitmapDrawable(bitmap);
            drawableElm.setBounds(0, 0, size, size);
            // 在缩小后的 drawableElm 添加 Alpha 等属性后，才能设置到 spannableString 对象中
            resetEmojiRangeSpansForSearch(spannableString, start, start + key.length(), drawableElm);
            VerticalImageSpan span = new VerticalImageSpan(drawableElm);
            spannableString.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 判断是否为删除表情，如果是返回true
     *
     * @param imgText        输入的文本
     * @param deleteEmojiPos 光标位置,序号从1开始
     * @return 是 表情 无删除错误 返回true；用户执行删除无法删除表情时 返回false
     */
    public static boolean isDeleteEmoji(String imgText, int deleteEmojiPos) {
        // deleteEmojiPos counts the characters up to the cursor. For "a[smile]" and 8, the
        // character at index 7 is "]", the last "[" is at 1, and "[smile]" is checked with
        // isEmoji.
        if (TextUtils.isEmpty(imgText) || deleteEmojiPos <= 0 || deleteEmojiPos > imgText.length()) {
            return false;
        }
        String beforeDeleteText = imgText.substring(0, deleteEmojiPos);
        int preChar = deleteEmojiPos - 1;
        if (beforeDeleteText.charAt(preChar) != ']') {
            return false;
        }
        int deletePos = beforeDeleteText.lastIndexOf('[');
        // Because beforeDeleteText has deleteEmojiPos characters, a found "[" is always before the
        // cursor; only the not-found case fails here.
        if (deletePos < 0 || deletePos >= deleteEmojiPos) {
            return false;
        }
        String emojiString = beforeDeleteText.substring(deletePos, deleteEmojiPos);
        return EmojiIconsManager.getInstance()
                .isEmoji(emojiString);
    }

    /**
     * 处理删除表情
     *
     * @param editText   输入窗口
     * @param editString 输入框中的字符串
     * @param font       光标位置
     */
    private static void procDeleteForEmoji(EditText editText, String editString, int font) {
        // 找到「font」最近的 [ 所在的位置
        String beforeString = editString.subSequence(0, font)
                .toString();
        // Takes the nearest "[" before the caret with no check for a "]" in between. For "[a] b]"
        // the candidate is the whole "[a] b]", and only if isEmoji accepts it is more than the "]"
        // removed.
        int openPosition = beforeString.lastIndexOf('[');
        if (openPosition >= 0 && openPosition <= font) {
            // 判断当前需要删除的表情是否是表情
            String emoji = editString.subSequence(openPosition, font)
                    .toString();
            if (EmojiIconsManager.getInstance()
                    .isEmoji(emoji)) {
                // 是表情，删除整个表情
                editText.getText()
                        .delete(openPosition, font);
            } else {
                // 不是表情，正常删除
                editText.getText()
                        .delete(font - 1, font);
            }
        } else {
            // No "[" before the caret, so only the "]" is removed.
            editText.getText()
                    .delete(font - 1, font);
        }
    }

    /**
     * 重新设置表情范围内的 span，并按需设置搜索结果中表情图片的透明度
     *
     * @param spannableString 带表情的字符串
     * @param start           当前表情的开始位置
     * @param end             当前表情的结束位置
     * @param drawableElm     表情默认的缩小后的 drawable 图片
     */
    private static void resetEmojiRangeSpansForSearch(SpannableString spannableString, int start, int end,
            Drawable drawableElm) {
        // Invalid ranges or inputs leave the drawable at full opacity.
        if (drawableElm == null || start < 0 || start > end || spannableString == null) {
            return;
        }
        // Each span already touching the range is set again over its own range widened to include
        // [start, end) with exclusive flags, so it covers the whole emoji image.
        Object[] spans = spannableString.getSpans(start, end, Object.class);
        if (!CollectionHelper.isEmpty(spans)) {
            boolean isContainForegroundColorSpan = false;
            // 设置字符串拓展属性
            for (Object span : spans) {
                // Example: a highlight span over [5, 7) inside an emoji at [3, 9) is set again
                // over [3, 9).
                int spanStart = Math.min(spannableString.getSpanStart(span), start);
                int spanEnd = Math.max(spannableString.getSpanEnd(span), end);
                spannableString
                        .setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span instanceof ForegroundColorSpan) {
                    isContainForegroundColorSpan = true;
                }
            }
            // 原字符串中已有前景色时，不额外设置透明度
            if (isContainForegroundColorSpan) {
                return;
            }
        }
        // Reached when no span touches the emoji or none of them is a ForegroundColorSpan.
        drawableElm.setAlpha(SEARCH_ALPHA);
    }
}
