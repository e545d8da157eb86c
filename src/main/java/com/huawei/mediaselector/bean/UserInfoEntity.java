/*
 * Plain holder for a video message sender's display name and avatar path, filled through its
 * setters; both fields stay null until set.
 */
package com.huawei.mediaselector.bean;

/**
 * 功能描述:视频消息发送者的名称和头像路径
 */
public class UserInfoEntity {
    private String userName;
    private String userAvatarPath;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatarPath(String userAvatarPath) {
        this.userAvatarPath = userAvatarPath;
    }
}
