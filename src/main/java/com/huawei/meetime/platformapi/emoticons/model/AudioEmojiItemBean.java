/*
 * Holds one audio emoji entry: a type, three naming fields, localized names, a vibrator value, and
 * paths to its thumbnail, image and audio files. isValid checks only the naming fields. The
 * isExist methods ask FileUtils whether each stored path is a file.
 */
package com.huawei.meetime.platformapi.emoticons.model;

import android.text.TextUtils;

import com.huawei.base.utils.FileUtils;

/**
 * emoji表情包表情实体
 */
public class AudioEmojiItemBean {
    private int type;

    private String thumbName;

    private String originName;

    private String name;

    private String vibrator;

    private String zhName;

    private String enName;

    private String thumbImage;

    private String image;

    private String audio;

    /**
     * 构造器
     */
    public AudioEmojiItemBean() {
    }

    /**
     * 构造器
     *
     * @param type       表情类型
     * @param thumbImage 表情缩略图名称
     */
    public AudioEmojiItemBean(int type, String thumbImage) {
        // The argument is a thumbnail name, so it goes into thumbName; the thumbImage path stays
        // null until setThumbImage is called.
        this.type = type;
        this.thumbName = thumbImage;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a bean is valid only when thumbName,
     * originName and name are all non-empty; the paths and type play no part. Example: new
     * AudioEmojiItemBean(1, "x") is invalid until originName and name are set.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(thumbName) && !TextUtils.isEmpty(originName) && !TextUtils.isEmpty(name);
    }

    /**
     * Builds a fresh bean through the setters, copying the nine string fields; strings are
     * immutable, so sharing the references is enough for an independent copy.
     */
    public AudioEmojiItemBean cloneObject() {
        AudioEmojiItemBean bean = new AudioEmojiItemBean();
        bean.setThumbName(getThumbName());
        bean.setOriginName(getOriginName());
        bean.setName(getName());
        bean.setVibrator(getVibrator());
        bean.setZhName(getZhName());
        bean.setEnName(getEnName());
        bean.setThumbImage(getThumbImage());
        bean.setImage(getImage());
        bean.setAudio(getAudio());
        return bean;
    }

    public int getType() {
        return type;
    }

    public String getThumbName() {
        return thumbName;
    }

    public String getOriginName() {
        return originName;
    }

    public String getName() {
        return name;
    }

    public String getVibrator() {
        return vibrator;
    }

    public String getZhName() {
        return zhName;
    }

    public String getEnName() {
        return enName;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVibrator(String vibrator) {
        this.vibrator = vibrator;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    /**
     * Checks the file system at call time through FileUtils.isFile, so a set path can still yield
     * false if the file is missing.
     */
    public boolean isExistThumbImage() {
        return FileUtils.isFile(thumbImage);
    }

    public boolean isExistImage() {
        return FileUtils.isFile(image);
    }

    public boolean isExistAudio() {
        return FileUtils.isFile(audio);
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    /**
     * Prints only the three fields isValid checks and leaves out the file paths and localized
     * names.
     */
    @Override
    public String toString() {
        return "AudioEmojiItemBean{" + "thumbName='" + thumbName + '\'' + ", originName='" + originName + '\''
            + ", name='" + name + '\'' + '}';
    }
}
