package com.huawei.contacts.standardlib.pinyin;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds where a search query matches a name: as typed, or by the pinyin of the name's Han
 * characters (their full spelling or their initials). The result is a list of inclusive
 * begin/end pairs in the text.
 */
public final class SearchMatch {
    private SearchMatch() {
    }

    /**
     * The text to highlight, the query and the contact's name.
     */
    public static final class Builder {
        final String mText;

        final String mQuery;

        final String mName;

        public Builder(String text, String query, String name) {
            mText = text;
            mQuery = query;
            mName = name;
        }
    }

    /**
     * The matches of the query in the builder's text (the name when there is no text).
     *
     * @param isFullMatch unused: a prefix of the spelling matches too
     * @param formatBuffer receives the text the pairs refer to when it differs from the given text
     * @param context unused context of the caller
     * @param isPhoneNumber unused: numbers match as typed
     * @return the pairs, or null when nothing matches
     */
    public static int[] getMatchIndex(Builder builder, boolean isFullMatch, StringBuffer formatBuffer, Context context,
            boolean isPhoneNumber) {
        if (builder == null) {
            return null;
        }
        String text = TextUtils.isEmpty(builder.mText) ? builder.mName : builder.mText;
        if (formatBuffer != null && text != null && !text.equals(builder.mText)) {
            formatBuffer.setLength(0);
            formatBuffer.append(text);
        }
        return filterAndMatchName(text, builder.mQuery == null ? null : builder.mQuery.toLowerCase(Locale.ROOT));
    }

    /** The matches of the (lower case) query in the name, or null. */
    public static int[] filterAndMatchName(String name, String query) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(query)) {
            return null;
        }
        String lowerName = name.toLowerCase(Locale.ROOT);
        int index = lowerName.indexOf(query);
        if (index >= 0) {
            return new int[] {index, index + query.length() - 1};
        }
        return matchByPinyin(name, query);
    }

    /**
     * Matches the query against the spelling of consecutive characters: each character may give
     * its whole pinyin or just its first letter.
     */
    private static int[] matchByPinyin(String name, String query) {
        List<String> spellings = new ArrayList<>(name.length());
        for (int i = 0; i < name.length(); i++) {
            String ch = String.valueOf(name.charAt(i));
            List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(ch);
            String spelling = tokens.isEmpty() ? ch : tokens.get(0).target;
            spellings.add(spelling == null ? ch : spelling.toLowerCase(Locale.ROOT));
        }
        for (int start = 0; start < spellings.size(); start++) {
            int end = matchFrom(spellings, start, query, 0);
            if (end >= start) {
                return new int[] {start, end};
            }
        }
        return null;
    }

    /** The last character index of a match of query[pos..] from character start, or -1. */
    private static int matchFrom(List<String> spellings, int start, String query, int pos) {
        if (pos >= query.length()) {
            return start - 1;
        }
        if (start >= spellings.size()) {
            return -1;
        }
        String spelling = spellings.get(start);
        if (spelling.isEmpty() || spelling.charAt(0) != query.charAt(pos)) {
            return -1;
        }
        int rest = query.length() - pos;
        if (spelling.length() >= rest && spelling.startsWith(query.substring(pos))) {
            return start;
        }
        if (query.startsWith(spelling, pos)) {
            int whole = matchFrom(spellings, start + 1, query, pos + spelling.length());
            if (whole >= 0) {
                return whole;
            }
        }
        return matchFrom(spellings, start + 1, query, pos + 1);
    }
}
