/*
 * Holds a user's numeric id, nickname and avatar image URL, set through the constructor or the
 * setters, and turns them into an org.json object for callers that need JSON.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo {
    @Packed
    private String headImageUrl;

    @Packed
    private String nickName;

    @Packed
    private long uId;

    public UserInfo() {
    }

    public UserInfo(long uId, String nickName, String headImageUrl) {
        this.uId = uId;
        this.nickName = nickName;
        this.headImageUrl = headImageUrl;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getuId() {
        return uId;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    /**
     * Builds a new JSONObject on each call from a map with the keys uId, nickName and
     * headImageUrl. For example, uId 42 is stored under "uId" as the Long 42, and the two strings
     * are put in as they are.
     */
    public JSONObject toJSONObject() {
        Map<String, Object> map = new HashMap<>();
        map.put("uId", Long.valueOf(this.uId));
        map.put("nickName", this.nickName);
        map.put("headImageUrl", this.headImageUrl);
        return new JSONObject(map);
    }
}
