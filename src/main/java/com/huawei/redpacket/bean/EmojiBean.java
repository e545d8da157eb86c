/*
 * Plain mutable record for one emoji entry: several name strings, a thumbnail image and thumbnail
 * name, a description, an index and a type. Each accessor only reads or writes its matching field,
 * with no validation or conversion.
 */
package com.huawei.redpacket.bean;

public class EmojiBean {

    private String desp;

    private String enName;

    /**
     * Stays 0 until set, as does type; every string field stays null rather than empty until set.
     */
    private int idx;

    private String name;

    /**
     * Kept apart from name, so the two can differ; nothing here derives one from the other.
     */
    private String originName;

    private String thumbImage;

    private String thumbName;

    private int type;

    private String zhName;

    public String getDesp() {
        return desp;
    }

    public String getEnName() {
        return enName;
    }

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getOriginName() {
        return originName;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getThumbName() {
        return thumbName;
    }

    public int getType() {
        return type;
    }

    public String getZhName() {
        return zhName;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZhName(String zhName) {
        this.zhName = zhName;
    }
}
