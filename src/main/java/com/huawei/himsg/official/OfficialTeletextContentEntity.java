/*
 * Mutable holder for the content of one picture-and-text message from an official account:
 * template id, url, title, introduction and url type. Each has a plain getter and setter, with no
 * checks or derived values.
 */
package com.huawei.himsg.official;

/**
 * The content of an official account picture-and-text message.
 */
public class OfficialTeletextContentEntity {
    /**
     * Template id as an int, 0 until set; the class attaches no meaning to its values.
     */
    private int templateId;

    private String url;

    private String title;

    private String introduction;

    /**
     * urlType is kept apart from url, and nothing here checks that the two agree.
     */
    private int urlType;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }
}
