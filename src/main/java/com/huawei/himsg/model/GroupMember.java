/*
 * Mutable holder for one group-members row: a row id, the numeric group id, the member's address,
 * two nick names, a phone number and two int markers. Every field has a paired getter and setter
 * that store values as given, with no checks between fields.
 */
package com.huawei.himsg.model;

/**
 * One member of a group chat as stored in the group members table.
 */
public class GroupMember {
    private long id;

    /**
     * Numeric id of the group, a long, unlike the String global group id that GroupAvatar keys on.
     */
    private long groupId;

    private String address;

    /**
     * nickName and userNickName are kept separately; neither falls back to the other here.
     */
    private String nickName;

    private String userNickName;

    private String phoneNum;

    /**
     * isMe and isChairMan are ints, not booleans; any value is stored and returned unchanged, and
     * both read 0 until set.
     */
    private int isMe;

    private int isChairMan;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getIsMe() {
        return isMe;
    }

    public void setIsMe(int isMe) {
        this.isMe = isMe;
    }

    public int getIsChairMan() {
        return isChairMan;
    }

    public void setIsChairMan(int isChairMan) {
        this.isChairMan = isChairMan;
    }
}
