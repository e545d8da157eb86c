/*
 * Text view for search results that keeps the matched query visible when the line is too wide for
 * the view. setQuery stores the query and the case mode. On each draw, isNeedReset checks whether
 * the text contains the query and overflows the padded width. If it does, setEllipsizedText picks
 * start or end truncation, or replaces the text with an ellipsis and the part from the match
 * onward, highlighted and emoticon-formatted.
 */
package com.huawei.himsg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.utils.HighLightTextUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 检索时修改高亮显示及自适应替换省略号背景的控件
 *
 */
public class HighlightEllipsizeTextView extends HwTextView {
    private static final String ELLIPSIS_NORMAL = "\u2026";
    private static final String TAG = HighlightEllipsizeTextView.class.getSimpleName();

    /**
     * An empty query turns the re-layout off.
     */
    private String mQuery = "";
    private boolean mIsIgnoreCase = true;

    /**
     * 构造方法
     */
    public HighlightEllipsizeTextView(Context context) {
        super(context);
    }

    /**
     * 构造方法
     */
    public HighlightEllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置高亮属性query
     *
     * @param query 需要高亮的字符串
     * @param ignoreCase 是否忽略大小写
     */
    public void setQuery(String query, boolean ignoreCase) {
        mQuery = query;
        mIsIgnoreCase = ignoreCase;
    }

    /**
     * 设置高亮属性query(ignoreCase默认为true)
     *
     * @param query 需要高亮的字符串
     */
    public void setQuery(String query) {
        setQuery(query, true);
    }

    private int getTextStrWidth(CharSequence text) {
        Paint paint = getPaint();
        if (paint == null || TextUtils.isEmpty(text)) {
            return 0;
        }
        // The paint's size is set from the view before measuring so widths match the drawn text.
        // The result is rounded up, and empty text or a missing paint gives 0.
        paint.setTextSize(getTextSize());
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    private boolean isNeedReset() {
        String fullText = getText().toString();
        if (TextUtils.isEmpty(fullText)) {
            return false;
        }
        if (TextUtils.isEmpty(mQuery)) {
            return false;
        }

        // Containment is checked lower-cased whatever the case setting, so a case-sensitive query
        // can still trigger a re-layout.
        if (!fullText.toLowerCase(Locale.ENGLISH).contains(mQuery.toLowerCase(Locale.ENGLISH))) {
            return false;
        }
        // Without a positive content width nothing is reset.
        int availableWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        if (availableWidth <= 0) {
            return false;
        }
        int textStrWidth = getTextStrWidth(fullText);
        return textStrWidth > availableWidth;
    }

    private void setEllipsizedText(boolean ignoreCase) {
        int availableWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        String fullText = getText().toString();
        // 忽略大小写
        String targetText = ignoreCase ? fullText.toLowerCase(Locale.ENGLISH) : fullText;
        String query = ignoreCase ? mQuery.toLowerCase(Locale.ENGLISH) : mQuery;
        // A query that is not found gives -1, clamped to 0 so the substrings below start at the
        // beginning of the text.
        int queryIndex = Math.max(0, targetText.indexOf(query));

        int textStrWidth = getTextStrWidth(fullText);
        int queryStartWidth = getTextStrWidth(fullText.subSequence(0, queryIndex + 1));
        int queryWidth = getTextStrWidth(mQuery);
        int ellipsisWidth = getTextStrWidth(ELLIPSIS_NORMAL);

        if (textStrWidth <= availableWidth) {
            return;
        }

        // Example: available 200, start 60, query 40 and ellipsis 10 give 110, which fits, so
        // plain end truncation keeps the match visible. Otherwise, if the text from the match on
        // plus an ellipsis fits, the start is truncated instead.
        if (queryStartWidth + queryWidth + ellipsisWidth <= availableWidth) {
            setEllipsize(TextUtils.TruncateAt.END);
            return;
        } else if (getTextStrWidth(fullText.subSequence(queryIndex, fullText.length())) + ellipsisWidth
                <= availableWidth) {
            setEllipsize(TextUtils.TruncateAt.START);
            return;
        }

        // query的起始位置在自为如`[pig]123`
        int symbolStartIndex = fullText.lastIndexOf('[', queryIndex);
        int symbolEndIndex = fullText.indexOf(']', queryIndex);
        if (symbolStartIndex > 0 && symbolEndIndex > 0) {
            if (EmoticonsKeyboard.isEmojiName(fullText.substring(symbolStartIndex, symbolEndIndex + 1))) {
                queryIndex = symbolStartIndex;
            }
        }

        setEllipsize(TextUtils.TruncateAt.END);
        CharSequence text = fullText.subSequence(queryIndex, fullText.length());

        // The kept tail is prefixed with an ellipsis, highlighted, passed through emoticon
        // formatting and set as the new text, still end-truncated if it overflows.
        SpannableStringBuilder spannableStr = HighLightTextUtil.highlightText(ELLIPSIS_NORMAL + text, mQuery, ignoreCase);
        setText(EmoticonsKeyboard.formatSpanableStrForSearch(AppHolder.getInstance().getContext(), this, spannableStr));
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isNeedReset()) {
            LogUtils.info(TAG,"need reset text");
            setEllipsizedText(mIsIgnoreCase);
        }
        super.onDraw(canvas);
    }
}
