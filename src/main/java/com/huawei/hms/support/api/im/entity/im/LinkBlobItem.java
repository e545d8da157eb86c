package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

/**
 * 链接Blob消息对象
 *
 */
public class LinkBlobItem extends JsonBean implements Serializable {

    /**
     * 序列化ID。
     */
    private static final long serialVersionUID = 91908759643090076L;

    /**
     * blob数据.
     */
    private String blobData_;

    /**
     * blob长度.
     */
    private int blobLength_;

    /**
     * blob插入位置.
     */
    private String blobPosition_;

    /**
     * blob类型.
     */
    private String blobType_;

    /**
     * blob宽度.
     */
    private int blobWitdh_;

    /**
     * LinkBlobItem默认构造器
     */
    public LinkBlobItem() {
        // blobData_ stays null, and both ints stay 0, until they are set.
        super();
    }

    /**
     * LinkBlobItem构造器
     *
     * @param blobType     blob类型
     * @param blobPosition blob插入位置
     * @param blobWitdh    blob宽度
     * @param blobLength   blob长度
     */
    public LinkBlobItem(String blobType, String blobPosition, int blobWitdh, int blobLength) {
        // blobData_ is not set by this constructor, so it stays null until setBlobData is called.
        super();
        this.blobType_ = blobType;
        this.blobWitdh_ = blobWitdh;
        this.blobLength_ = blobLength;
        // The position is a string that is stored without parsing. Nothing here checks it against
        // the text length.
        this.blobPosition_ = blobPosition;
    }

    /**
     * 获取blob数据。
     *
     * @return the blobData_ blob数据
     */
    public String getBlobData() {
        return blobData_;
    }

    /**
     * 获取blob长度。
     *
     * @return the blobLength_ blob长度
     */
    public int getBlobLength() {
        // This is stored separately and is not derived from blobData_. Nothing keeps the two
        // consistent.
        return blobLength_;
    }

    /**
     * 获取blob插入位置。
     *
     * @return the blobPosition_ blob插入位置
     */
    public String getBlobPosition() {
        return blobPosition_;
    }

    /**
     * 获取blob类型。
     *
     * @return the blobType_ blob类型
     */
    public String getBlobType() {
        return blobType_;
    }

    /**
     * 获取blob宽度。
     *
     * @return the blobWitdh_ blob宽度
     */
    public int getBlobWitdh() {
        // The misspelled name is part of the accessor names and the stored field. Renaming it
        // changes every place that uses those names.
        return blobWitdh_;
    }

    /**
     * 设置blob数据。
     *
     * @param blobData  blob数据
     */
    public void setBlobData(String blobData) {
        // Nothing here checks that this matches blobLength_.
        this.blobData_ = blobData;
    }

    /**
     * 设置blob长度。
     *
     * @param blobLength blob长度
     */
    public void setBlobLength(int blobLength) {
        this.blobLength_ = blobLength;
    }

    /**
     * 设置blob插入位置。
     *
     * @param blobPosition blob插入位置
     */
    public void setBlobPosition(String blobPosition) {
        this.blobPosition_ = blobPosition;
    }

    /**
     * 设置blob类型。
     *
     * @param blobType blob类型
     */
    public void setBlobType(String blobType) {
        this.blobType_ = blobType;
    }

    /**
     * 设置blob宽度。
     *
     * @param blobWitdh blob宽度
     */
    public void setBlobWitdh(int blobWitdh) {
        // Any int is accepted, including zero and negative values.
        this.blobWitdh_ = blobWitdh;
    }
}
