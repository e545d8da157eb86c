/*
 * Serializable JsonBean describing one member by user ID, nickname, a noFriend value and a data
 * string; all four are plain String fields that stay null until their setters run.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

import java.io.Serializable;

public class MemberInfo extends JsonBean implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -5776736004435454884L;

    private String data_;

    private String nickName_;

    private String noFriend_;

    private String userId_;

    public String getData() {
        return data_;
    }

    public String getNickName() {
        return nickName_;
    }

    public String getNoFriend() {
        return noFriend_;
    }

    public void setData(String data) {
        data_ = data;
    }

    public void setNickName(String nickName) {
        nickName_ = nickName;
    }

    public void setNoFriend(String noFriend) {
        noFriend_ = noFriend;
    }

    public String getUserId() {
        return userId_;
    }

    public void setUserId(String userId) {
        userId_ = userId;
    }

}
