package com.huawei.message.setting.search.logic;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import com.huawei.base.utils.AppHolder;
import com.huawei.message.R;

import java.util.Optional;

/**
 * Highlight highlights the keywords in the search text.
 */
public class SearchHighlighter {

    private static final String TAG = "SearchHighlighter";

    /**
     * Get highlight text from origin text which
     * has been set highlight color and character style.
     *
     * @param originalText origin search text.
     * @param keyword      keyword of the search text.
     * @return optional assembly builder.
     */
    public Optional<SpannableStringBuilder> getHighlightText(String originalText, String keyword) {
        // Null or empty input gives an empty Optional instead of plain unstyled text.
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(keyword)) {
            return Optional.empty();
        }
        SpannableStringBuilder highlightTextBuilder = new SpannableStringBuilder(originalText);
        if (originalText.toLowerCase().contains(keyword.toLowerCase())) {
            ForegroundColorSpan highlightColor = new ForegroundColorSpan(AppHolder.getInstance().getContext()
                    .getColor(R.color.add_highlight_char_text));
            TypefaceSpan highlightTextStyle = new TypefaceSpan(Typeface.create("HwChinese-medium", Typeface.NORMAL));
            int start = originalText.toLowerCase().indexOf(keyword.toLowerCase());
            if (start == -1) {
                return Optional.of(highlightTextBuilder);
            }
            int end = start + keyword.length();
            // Inclusive-exclusive spans grow when text is inserted at the start of the match but
            // not at its end.
            highlightTextBuilder.setSpan(highlightTextStyle, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            highlightTextBuilder.setSpan(highlightColor, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return Optional.of(highlightTextBuilder);
    }
}
