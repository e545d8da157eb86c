/*
 * Pairs an emoji, identified by name and index, with an audio emoji name and a file size. Each
 * field has a getter and setter and there is only the default constructor, so the strings start as
 * null and the index as 0 until they are set.
 */
package com.huawei.emoticons.entity;

/**
 * Emoji图片与AudioEmoji的映射关系类
 *
 */
public class EmojiToAudioEmojiMappingItemBean {
    private String emojiName;

    private int emojiIndex;

    private String audioEmojiName;

    /**
     * The size is kept as text, and nothing in this class parses or checks it.
     */
    private String fileSize;

    public String getAudioEmojiName() {
        return audioEmojiName;
    }

    public int getEmojiIndex() {
        return emojiIndex;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setAudioEmojiName(String audioEmojiName) {
        this.audioEmojiName = audioEmojiName;
    }

    public void setEmojiIndex(int emojiIndex) {
        this.emojiIndex = emojiIndex;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
