/*
 * Collects EmojiElement entries in an ordered list, in the order they are added, skipping null.
 * Each element stores a start index, an end index, a content string and an emoji-only flag.
 */
package com.huawei.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in emoji parameter information
 *
 */
public class BuiltInEmojiInfo {
    private List<EmojiElement> mEmojiElementsList;

    public BuiltInEmojiInfo() {
        mEmojiElementsList = new ArrayList<>();
    }

    /**
     * Add a emojiElement to list
     *
     * @param emojiElement element of emoji
     */
    public void addEmojiElement(EmojiElement emojiElement) {
        // Nulls are ignored, so the list never contains a null element.
        if (emojiElement == null) {
            return;
        }
        mEmojiElementsList.add(emojiElement);
    }

    public List<EmojiElement> getAllEmojiData() {
        // Returns the internal list itself, so changes a caller makes to it change this object's
        // contents.
        return mEmojiElementsList;
    }

    /**
     * EmojiElement parameter information
     *
     */
    public static class EmojiElement {
        private int start;

        private int end;

        private String content;

        private boolean isEmojiOnly;

        /**
         * Fields are set only here and there are no setters, so an element cannot change after it
         * is built.
         */
        public EmojiElement(int start, int end, String content, boolean isEmojiOnly) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.isEmojiOnly = isEmojiOnly;
        }

        public String getContent() {
            return content;
        }

        public boolean getEmojiOnly() {
            return isEmojiOnly;
        }

        public int getEndIndex() {
            return end;
        }

        public int getStartIndex() {
            return start;
        }
    }
}
