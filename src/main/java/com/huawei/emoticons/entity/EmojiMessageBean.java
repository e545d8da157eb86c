package com.huawei.emoticons.entity;

import android.text.TextUtils;

import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;

/**
 * An audio emoji as a message carries it: the pack type, its version and the thumb name that
 * names the emoji in the pack, and the pack item it was made from, if any.
 */
public class EmojiMessageBean {
    private int type;

    private int version;

    private String thumbName;

    private String name;

    private Object data;

    /**
     * Make a message bean from a pack item.
     *
     * @param item the pack item
     * @return the bean, or null for no item
     */
    public static EmojiMessageBean copyAudioEmojiItemBean(AudioEmojiItemBean item) {
        if (item == null) {
            return null;
        }
        EmojiMessageBean bean = new EmojiMessageBean();
        bean.setType(item.getType());
        bean.setThumbName(item.getThumbName());
        bean.setName(item.getName());
        bean.setData(item);
        return bean;
    }

    /**
     * A message names its emoji by the thumb name.
     *
     * @return true when the thumb name is set
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(thumbName);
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

    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EmojiMessageBean{type=" + type + ", version=" + version + ", thumbName=" + thumbName + "}";
    }
}
