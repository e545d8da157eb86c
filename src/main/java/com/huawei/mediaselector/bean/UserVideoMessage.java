/*
 * Pairs a map of user info entries, keyed by string, with a list of video media entities. Both
 * start empty, the getters return the live collections, and the setters replace them with whatever
 * they receive, null included.
 */
package com.huawei.mediaselector.bean;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

public class UserVideoMessage {
    private ArrayMap<String, UserInfoEntity> userInfoMap;
    private List<MediaEntity> videoMediaEntityList;

    public UserVideoMessage() {
        userInfoMap = new ArrayMap<>();
        videoMediaEntityList = new ArrayList<>();
    }

    public ArrayMap<String, UserInfoEntity> getUserInfoMap() {
        return userInfoMap;
    }

    public List<MediaEntity> getVideoMediaEntityList() {
        return videoMediaEntityList;
    }

    public void setUserInfoMap(ArrayMap<String, UserInfoEntity> userInfoMap) {
        this.userInfoMap = userInfoMap;
    }

    public void setVideoMediaEntityList(List<MediaEntity> videoMediaEntityList) {
        this.videoMediaEntityList = videoMediaEntityList;
    }
}
