/*
 * Mutable person record used by the messaging code, holding identity (id, comId, contactId), phone
 * numbers, display names, avatar and group ids, and per-device data for multi-device accounts.
 * Instances are built either through the constructors or from a members-module Member via
 * member2User, then filled in through setters. fillUserName can later supply a missing name by
 * asking AvatarLoader, keyed by id and groupId, so groupId should be set before calling it. clone
 * gives a shallow copy, so the users list and the device map stay shared between the copy and the
 * original.
 */
package com.huawei.himsg.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import com.huawei.meetime.platformapi.message.model.MatchType;
import com.huawei.user.avatar.AvatarLoader;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 交互模块的人物数据结构体
 */
public class User implements Cloneable {
    private String id;

    private String meetimeNumber;

    private String number;

    private String normalNum;

    private String name;

    private String nickName;

    private String meetTimeNickName;

    private String mimeType;

    private long photoId;

    private long groupId;

    private String comId;

    private MatchType mMatchType;

    private long contactId;

    private String sortKey;

    private boolean isMe;

    private boolean isMsg;

    /**
     * Starts as true, so both constructors and member2User produce clickable users unless
     * setClickable(false) is called.
     */
    private boolean clickable = true;

    private String loopUpKey;

    // 多终端需要存储的多个设备
    private List<User> users;

    private String deviceId;

    private int deviceType;

    // 设备的序列，区分不同的设备
    // 默认为0
    private long deviceSeq;

    /**
     * Kept as a LinkedHashMap so iteration follows insertion order; toString reports only its
     * size.
     */
    private LinkedHashMap<String, Integer> deviceComIdToTypeMap;

    /**
     * Leaves id, name and comId null, and every other field at its Java default apart from
     * clickable.
     */
    public User() {
        this(null, null, null);
    }

    public User(String id, String name, String comId) {
        this.id = id;
        this.name = name;
        this.comId = comId;
    }

    /**
     * Object.clone copies every field by reference, so the users list and deviceComIdToTypeMap are
     * shared with the source User, and changing them through either object shows in both.
     */
    @Override
    public User clone() {
        // Fallback result: if super.clone throws CloneNotSupportedException, the error is logged
        // and this fresh User, with null id, name and comId, is returned instead of a copy.
        User user = new User();
        try {
            Object cloned = super.clone();
            if (cloned instanceof User) {
                user = (User) super.clone();
            }
        } catch (CloneNotSupportedException e) {
            LogUtils.error("clone failed");
        }
        return user;
    }

    /**
     * A null member gives an empty User rather than null, so callers never need a null check on
     * the result. Only five fields are copied: the account id becomes id, along with number,
     * normalized number, name and contactId. Everything else keeps its default, for example
     * groupId 0 and clickable true.
     */
    public static User member2User(Member member){
        User user = new User();

        if(member == null){
            return user;
        }

        user.setId(member.getAccountId());
        user.setNumber(member.getNumber());
        user.setNormalNum(member.getNormNumber());
        user.setName(member.getName());
        user.setContactId(member.getContactId());
        return user;
    }

    /**
     * Changes the name only when id is non-empty and name is empty. The name is looked up through
     * the AvatarLoader singleton's synchronous account-name call using id and groupId. An empty
     * lookup result leaves the name as it was, so a User that already has a name is never
     * overwritten.
     */
    public void fillUserName(){
        if (!TextUtils.isEmpty(this.getId()) && TextUtils.isEmpty(this.getName())) {
            String accountName = AvatarLoader.getInstance(AppHolder.getInstance().getContext())
                    .loadAccountNameSync(this.getId(), this.getGroupId());
            if (!TextUtils.isEmpty(accountName)) {
                this.setName(accountName);
            }
        }
    }
    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public MatchType getMatchType() {
        return mMatchType;
    }

    public void setMatchType(MatchType matchType) {
        this.mMatchType = matchType;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(String normalNum) {
        this.normalNum = normalNum;
    }

    public String getMeetimeNumber() {
        return meetimeNumber;
    }

    public void setMeetimeNumber(String meetimeNumber) {
        this.meetimeNumber = meetimeNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The parameter is spelled mineType but is stored into mimeType.
     */
    public void setMimeType(String mineType) {
        this.mimeType = mineType;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public boolean getClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isMsg() {
        return isMsg;
    }

    public void setMsg(boolean msg) {
        isMsg = msg;
    }

    public String getLoopUpKey() {
        return loopUpKey;
    }

    public void setLoopUpKey(String loopUpKey) {
        this.loopUpKey = loopUpKey;
    }

    public List<User> getUsers() {
        return users;
    }

    public String getMeetTimeNickName() {
        return meetTimeNickName;
    }

    public void setMeetTimeNickName(String meetTimeNickName) {
        this.meetTimeNickName = meetTimeNickName;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show up here.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getDeviceSeq() {
        return deviceSeq;
    }

    public void setDeviceSeq(long deviceSeq) {
        this.deviceSeq = deviceSeq;
    }

    public LinkedHashMap<String,Integer> getDeviceComIdToTypeMap() {
        return deviceComIdToTypeMap;
    }

    /**
     * Stores the given map reference as-is, with no copy.
     */
    public void setDeviceComIdToTypeMap(LinkedHashMap<String,Integer> deviceTypes) {
        this.deviceComIdToTypeMap = deviceTypes;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the id and the device-map size, with 0 when the map is null. For example, id
        // "a" with two map entries gives "id = a; deviceList:= 2".
        return "id = " + id + "; deviceList:= " + (this.deviceComIdToTypeMap == null ?
                0 : this.deviceComIdToTypeMap.size());
    }
}
