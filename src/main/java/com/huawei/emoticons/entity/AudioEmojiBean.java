package com.huawei.emoticons.entity;

import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One audio emoji pack of the user, as stored in the local emoji info file: the pack type, its
 * version and its emoticons.
 */
public class AudioEmojiBean {
    private int type;

    private int version;

    private int count;

    private List<AudioEmojiItemBean> emoticons = new ArrayList<>();

    /**
     * A pack is usable once it holds emoticons.
     *
     * @return true when it holds emoticons
     */
    public boolean isValid() {
        return emoticons != null && !emoticons.isEmpty();
    }

    /**
     * Merges a newer state of the same pack into this one: a newer version replaces the
     * emoticons, and items of the same thumb name take the other's content.
     *
     * @param other the newer state
     * @return true when merged, false when the other is of another type or not usable
     */
    public boolean update(AudioEmojiBean other) {
        if (other == null || other.type != type || !other.isValid()) {
            return false;
        }
        if (other.version != version) {
            version = other.version;
            emoticons = new ArrayList<>(other.emoticons);
            return true;
        }
        List<AudioEmojiItemBean> merged = new ArrayList<>(emoticons == null ? new ArrayList<>() : emoticons);
        for (AudioEmojiItemBean item : other.emoticons) {
            int index = indexOf(merged, item);
            if (index >= 0) {
                merged.set(index, item);
            } else {
                merged.add(item);
            }
        }
        emoticons = merged;
        return true;
    }

    /**
     * The item of this pack with that thumb name.
     *
     * @param emojiType type the item is asked for
     * @param thumbName thumb name of the item
     * @return the item, or null when this pack is of another type or lacks it
     */
    public AudioEmojiItemBean obtainAudioEmojiItem(int emojiType, String thumbName) {
        if (emojiType != type || emoticons == null || thumbName == null) {
            return null;
        }
        for (AudioEmojiItemBean item : emoticons) {
            if (item != null && thumbName.equals(item.getThumbName())) {
                return item;
            }
        }
        return null;
    }

    private static int indexOf(List<AudioEmojiItemBean> items, AudioEmojiItemBean item) {
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i) == null ? null : items.get(i).getThumbName();
            if (name != null && name.equals(item == null ? null : item.getThumbName())) {
                return i;
            }
        }
        return -1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Number of emoticons the pack declares.
     *
     * @return the declared count
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<AudioEmojiItemBean> getEmoticons() {
        return emoticons;
    }

    @Override
    public String toString() {
        return "AudioEmojiBean{type=" + type + ", version=" + version + ", size="
            + (emoticons == null ? 0 : emoticons.size()) + "}";
    }
}
