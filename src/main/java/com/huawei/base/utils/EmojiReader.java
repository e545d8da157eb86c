package com.huawei.base.utils;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;
import android.icu.text.BreakIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into user-visible characters, an emoji sequence (with its joiners, modifiers and
 * variation selectors) counting as one, so that text can be measured and cut without splitting
 * an emoji.
 */
public final class EmojiReader {
    /**
     * The one reader.
     */
    public static final EmojiReader INSTANCE = new EmojiReader();

    private static final int VARIATION_SELECTOR_EMOJI = 0xFE0F;

    private static final int ASCII_MAX = 0x7F;

    private EmojiReader() {
    }

    /**
     * One user-visible character of a text.
     */
    public static final class Node {
        private final int mStartIndex;

        private final int mLength;

        private final boolean mIsEmoji;

        Node(int startIndex, int length, boolean isEmoji) {
            mStartIndex = startIndex;
            mLength = length;
            mIsEmoji = isEmoji;
        }

        public int getStartIndex() {
            return mStartIndex;
        }

        public int getLength() {
            return mLength;
        }

        public boolean isEmoji() {
            return mIsEmoji;
        }
    }

    /**
     * Split a text into its user-visible characters.
     *
     * @param text the text
     * @return the characters in order, empty for null
     */
    public List<Node> analyzeText(CharSequence text) {
        List<Node> nodes = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return nodes;
        }
        String str = text.toString();
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(str);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            nodes.add(new Node(start, end - start, isEmojiCluster(str, start, end)));
        }
        return nodes;
    }

    private static boolean isEmojiCluster(String str, int start, int end) {
        int codePoint = str.codePointAt(start);
        if (UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI_PRESENTATION)) {
            return true;
        }
        if (!UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI)) {
            return false;
        }
        // Digits, '#' and '*' are emoji only as keycaps or with the emoji variation selector.
        return codePoint > ASCII_MAX || str.substring(start, end).indexOf(VARIATION_SELECTOR_EMOJI) >= 0
            || end - start > 1;
    }

    /**
     * Number of user-visible characters.
     *
     * @param text the text
     * @return the count
     */
    public int getTextLength(CharSequence text) {
        return analyzeText(text).size();
    }

    /**
     * Cut a text by user-visible characters.
     *
     * @param text the text
     * @param start first character, counted in user-visible characters
     * @param end character after the last one
     * @return the part, empty when the range holds nothing
     */
    public CharSequence subSequence(CharSequence text, int start, int end) {
        List<Node> nodes = analyzeText(text);
        int from = Math.max(start, 0);
        int to = Math.min(end, nodes.size());
        if (from >= to) {
            return "";
        }
        Node last = nodes.get(to - 1);
        return text.subSequence(nodes.get(from).getStartIndex(), last.getStartIndex() + last.getLength());
    }

    /**
     * The first user-visible characters of a text.
     *
     * @param text the text
     * @param end number of characters kept
     * @return the head of the text
     */
    public CharSequence subSequence(CharSequence text, int end) {
        return subSequence(text, 0, end);
    }

    /**
     * Whether a character of an analysed text is an emoji.
     *
     * @param nodes the text's characters, from analyzeText
     * @param index index of the character
     * @return true for an emoji
     */
    public boolean isEmojiOfCharIndex(List<Node> nodes, int index) {
        return nodes != null && index >= 0 && index < nodes.size() && nodes.get(index).isEmoji();
    }

    /**
     * Whether a user-visible character of the text is an emoji.
     *
     * @param text the text
     * @param index index of the character, counted in user-visible characters
     * @return true for an emoji
     */
    public boolean isEmojiOfCharIndex(CharSequence text, int index) {
        List<Node> nodes = analyzeText(text);
        return index >= 0 && index < nodes.size() && nodes.get(index).isEmoji();
    }
}
