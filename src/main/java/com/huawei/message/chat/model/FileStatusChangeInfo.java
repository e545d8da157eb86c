/*
 * Reports the outcome of a file status change: the media key that identifies the file, its local
 * path, a success flag, a state code and a file type. All fields are set and read through plain
 * accessors with no validation.
 */
package com.huawei.message.chat.model;

import com.huawei.himsg.model.FileMediaKey;

/**
 * 文件状态改变对象
 */
public class FileStatusChangeInfo {
    private FileMediaKey mFileMediaKey;

    private String mFileLocalPath;

    // 失败还是成功
    private boolean isSuccess;

    // 状态码
    private int mStateCode;

    private int mFileType;

    public String getFileLocalPath() {
        return mFileLocalPath;
    }

    public FileMediaKey getFileMediaKey() {
        return mFileMediaKey;
    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * Reports false until setIsSuccess is called; the state code and file type likewise default to
     * 0.
     */
    public boolean getIsSuccess() {
        return isSuccess;
    }

    public int getStateCode() {
        return mStateCode;
    }

    public void setFileLocalPath(String value) {
        mFileLocalPath = value;
    }

    public void setFileMediaKey(FileMediaKey value) {
        mFileMediaKey = value;
    }

    public void setFileType(int value) {
        mFileType = value;
    }

    public void setIsSuccess(boolean value) {
        isSuccess = value;
    }

    public void setStateCode(int value) {
        mStateCode = value;
    }
}
