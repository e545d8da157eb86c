package com.huawei.hicontacts.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * Colours the part of a text that the search query matched: the query as a prefix of one of the
 * text's words, else anywhere in the text.
 */
public class PrefixHighlighter {
    private final int mHighlightColor;

    private int mSearchMatchType;

    public PrefixHighlighter(int highlightColor) {
        mHighlightColor = highlightColor;
    }

    public int getHighlightColor() {
        return mHighlightColor;
    }

    /** The kind of match of the current search, as the search returned it. */
    public void setSearchMatchType(int searchMatchType) {
        mSearchMatchType = searchMatchType;
    }

    /** The query characters to match: the query without its spaces. */
    public char[] getMatchPrefixes(char[] prefixes) {
        if (prefixes == null) {
            return new char[0];
        }
        StringBuilder builder = new StringBuilder(prefixes.length);
        for (char c : prefixes) {
            if (!Character.isWhitespace(c)) {
                builder.append(c);
            }
        }
        return builder.toString().toCharArray();
    }

    /** Shows the text with the matched prefix coloured. */
    public void setText(TextView view, String text, char[] prefix) {
        if (view != null) {
            view.setText(apply(text, prefix));
        }
    }

    /** Same as {@link #setText} for a name. */
    public void highlightName(TextView view, String name, char[] prefix) {
        setText(view, name, prefix);
    }

    /** The text with the first match of the prefix coloured. */
    public CharSequence apply(CharSequence text, char[] prefix) {
        if (TextUtils.isEmpty(text) || prefix == null || prefix.length == 0) {
            return text;
        }
        int index = indexOfMatch(text.toString(), new String(prefix));
        if (index < 0) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(mHighlightColor), index, index + prefix.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * The text with every one of the prefixes coloured where it matches.
     *
     * @param searchIndex the match kind of each prefix (unused here: every prefix is looked up)
     * @param matchType the match kind of the search
     */
    public CharSequence apply(String text, String[] prefixes, int[] searchIndex, int matchType) {
        if (TextUtils.isEmpty(text) || prefixes == null) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        boolean isChanged = false;
        for (String prefix : prefixes) {
            if (TextUtils.isEmpty(prefix)) {
                continue;
            }
            int index = indexOfMatch(text, prefix);
            if (index >= 0) {
                result.setSpan(new ForegroundColorSpan(mHighlightColor), index, index + prefix.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isChanged = true;
            }
        }
        return isChanged ? result : text;
    }

    /** Where the query matches: at the start of a word first, else anywhere; -1 when nowhere. */
    private static int indexOfMatch(String text, String query) {
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        if (lowerQuery.length() > lowerText.length()) {
            return -1;
        }
        for (int i = 0; i <= lowerText.length() - lowerQuery.length(); i++) {
            boolean isWordStart = i == 0 || !Character.isLetterOrDigit(lowerText.charAt(i - 1));
            if (isWordStart && lowerText.startsWith(lowerQuery, i)) {
                return i;
            }
        }
        return lowerText.indexOf(lowerQuery);
    }
}
