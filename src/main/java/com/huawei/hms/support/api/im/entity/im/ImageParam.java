package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

/**
 * 图片Parameter.
 *
 */
public class ImageParam extends JsonBean implements Serializable {

    /**
     * 序列化ID.
     */
    private static final long serialVersionUID = 4858285148270227576L;

    /**
     * 图片地址.
     */
    private String uri_;

    /**
     * 图片高度.
     */
    private String height_;

    /**
     * 图片宽度.
     */
    private String width_;

    /**
     * 是否原图.
     */
    private boolean isOrigin_ = false;

    /**
     * 获取图片高度.
     *
     * @return the height_ 图片高度
     */
    public String getHeight() {
        // Dimensions are strings, so no numeric parsing or range check is done here.
        return height_;
    }

    /**
     * 获取图片地址.
     *
     * @return the uri_ 图片地址
     */
    public String getUri() {
        return uri_;
    }

    /**
     * 获取图片宽度.
     *
     * @return the width_ 图片宽度
     */
    public String getWidth() {
        return width_;
    }

    /**
     * 获取是否原图.
     *
     * @return the isOrigin_ 是否原图
     */
    public boolean isOrigin() {
        // This is false unless setOrigin(true) is called.
        return isOrigin_;
    }

    /**
     * 设置图片高度.
     *
     * @param height 图片高度
     */
    public void setHeight(String height) {
        this.height_ = height;
    }

    /**
     * 设置是否原图.
     *
     * @param isOrigin 是否原图
     */
    public void setOrigin(boolean isOrigin) {
        this.isOrigin_ = isOrigin;
    }

    /**
     * 设置图片地址.
     *
     * @param uri 图片地址
     */
    public void setUri(String uri) {
        this.uri_ = uri;
    }

    /**
     * 设置图片宽度.
     *
     * @param width 图片宽度
     */
    public void setWidth(String width) {
        // Width and height must be set together, or ImageMessageItem validation fails.
        this.width_ = width;
    }

}
