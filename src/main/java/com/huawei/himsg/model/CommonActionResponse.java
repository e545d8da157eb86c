package com.huawei.himsg.model;

/**
 * 服务器通用的响应信息
 *
 */
public class CommonActionResponse {
    /**
     * 是否操作成功
     */
    private boolean isSucceed;

    /**
     * 服务器返回的消息
     */
    private String mMsgFromServer;

    /**
     * 状态码
     */
    private int mStatusCode;

    /**
     * 获取服务器消息
     *
     * @return String data
     */
    public String getMsgFromServer() {
        // Fields are left at Java defaults: null message, status code 0 and isSucceed false.
        return mMsgFromServer;
    }

    /**
     * 获取状态码
     *
     * @return int data
     */
    public int getStatusCode() {
        // The status code is stored apart from isSucceed, and neither is derived from or checked
        // against the other.
        return mStatusCode;
    }

    /**
     * 获取是否操作成功
     *
     * @return boolean true表示操作成功
     */
    public boolean isSucceed() {
        return isSucceed;
    }

    /**
     * 设置服务器消息
     *
     * @param msgFromServer String
     */
    public void setMsgFromServer(String msgFromServer) {
        this.mMsgFromServer = msgFromServer;
    }

    /**
     * 设置状态码
     *
     * @param statusCode int
     */
    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    /**
     * 设置是否操作成功
     *
     * @param isSucceed boolean
     */
    public void setSucceed(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }
}
