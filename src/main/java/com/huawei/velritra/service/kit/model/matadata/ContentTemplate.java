/*
 * Holds a push content template as fastjson reads it: a title and content, each in a default,
 * Chinese and English form, plus a push message, an extension string and an int template type.
 * Every field except the type is a string kept exactly as given, and the uppercase CN and EN key
 * suffixes map to Cn and En in the Java names.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 服务推送内容模板
 */
public class ContentTemplate {
    //推送内容
    @JSONField(name = "content")
    public String mContent;
    //推送内容（中文）
    @JSONField(name = "contentCN")
    public String mContentCn;
    //推送内容（英文）
    @JSONField(name = "contentEN")
    public String mContentEn;
    //扩展信息
    @JSONField(name = "ext")
    public String mExtend;
    //消息推送内容
    @JSONField(name = "pushMsg")
    public String mPushMsg;
    //卡片标题
    @JSONField(name = "title")
    public String mTitle;
    //卡片标题（中文）
    @JSONField(name = "titleCN")
    public String mTitleCn;
    //卡片标题（英文）
    @JSONField(name = "titleEN")
    public String mTitleEn;
    //模板类型
    @JSONField(name = "type")
    public int mType;

    /**
     * Returns the default content; nothing here falls back to the Chinese or English form when it
     * is null.
     */
    @JSONField(name = "content")
    public String getContent() {
        return this.mContent;
    }

    @JSONField(name = "contentCN")
    public String getContentCn() {
        return this.mContentCn;
    }

    @JSONField(name = "contentEN")
    public String getContentEn() {
        return this.mContentEn;
    }

    /**
     * The key is ext but the Java name is extend; the value is a raw string and is not parsed into
     * any structure here.
     */
    @JSONField(name = "ext")
    public String getExtend() {
        return this.mExtend;
    }

    @JSONField(name = "pushMsg")
    public String getPushMsg() {
        return this.mPushMsg;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return this.mTitle;
    }

    /**
     * Null when titleCN is absent; the default title is not copied in.
     */
    @JSONField(name = "titleCN")
    public String getTitleCn() {
        return this.mTitleCn;
    }

    @JSONField(name = "titleEN")
    public String getTitleEn() {
        return this.mTitleEn;
    }

    /**
     * 0 when the type key is missing, the same as an explicit 0.
     */
    @JSONField(name = "type")
    public int getType() {
        return this.mType;
    }

    @JSONField(name = "content")
    public void setContent(String content) {
        this.mContent = content;
    }

    @JSONField(name = "contentCN")
    public void setContentCn(String contentCn) {
        this.mContentCn = contentCn;
    }

    @JSONField(name = "contentEN")
    public void setContentEn(String contentEn) {
        this.mContentEn = contentEn;
    }

    @JSONField(name = "ext")
    public void setExtend(String extend) {
        this.mExtend = extend;
    }

    @JSONField(name = "pushMsg")
    public void setPushMsg(String pushMsg) {
        this.mPushMsg = pushMsg;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @JSONField(name = "titleCN")
    public void setTitleCn(String titleCn) {
        this.mTitleCn = titleCn;
    }

    @JSONField(name = "titleEN")
    public void setTitleEn(String titleEn) {
        this.mTitleEn = titleEn;
    }

    @JSONField(name = "type")
    public void setType(int type) {
        this.mType = type;
    }
}
