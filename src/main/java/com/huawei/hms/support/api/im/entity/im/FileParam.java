package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

/**
 * 文件Parameter。
 *
 */
public class FileParam extends JsonBean implements Serializable {

    /**
     * Instantiates a new file param.
     */
    public FileParam() {

    }

    /**
     * Instantiates a new file param.
     *
     * @param fileUri the file uri
     */
    public FileParam(String fileUri) {
        // The URI is stored as passed. Null or empty values are caught later by the file message
        // check, not here.
        this.fileUri_ = fileUri;
    }

    /**
     * 序列化ID。
     */
    private static final long serialVersionUID = -4737427998514251176L;

    /**
     * 文件地址。
     */
    private String fileUri_;

    /**
     * 获取文件地址。
     *
     * @return the fileUri_ 文件地址
     */
    public String getFileUri() {
        // This may return null. FileMessageItem treats null the same as an empty string.
        return fileUri_;
    }

    /**
     * 设置文件地址。
     *
     * @param url 文件地址
     */
    public void setFileUri(String url) {
        this.fileUri_ = url;
    }

}
