/*
 * Bundles what a forward operation needs: the messages, the chosen users and groups, the selected
 * keys in order, share info, an optional leave message and a forward mode. The constructor creates
 * the message, user and group lists and the main share info up front. The selected keys and the
 * small and big share info are created lazily on their first get. Setting the message list sorts
 * it by sent date, then by id.
 */
package com.huawei.message.chat.model;

import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.selector.bean.SelectorGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *转发的数据对象
 * 不仅仅是消息体，还有其他补充内容
 */
public class ForwardMessage {
    /**
     * 用户信息列表
     */
    private List<Member> mUserList;
    /**
     * 群组信息列表
     */
    private List<SelectorGroup> mGroupList;
    /**
     * 被选中的用户信息的Id
     */
    private List<String> mSelectOrderKeys;
    /**
     * 消息体内容
     */
    private List<MessageItem> mMessageItem;
    private ShareInfo mShareInfo;
    private ShareInfo mSmallShareInfo;
    private ShareInfo mBigShareInfo;
    private String mLeaveMsg;

    /**
     * 转发模式
     */
    public static final int FORWARD_MODE_INDIVIDUAL = 0;
    /**
     * The three modes are 0 for individual, 1 for merge and 2 for share.
     */
    public static final int FORWARD_MODE_MERGE = 1;
    public static final int FORWARD_MODE_SHARE = 2;
    /**
     * Defaults to FORWARD_MODE_INDIVIDUAL because an unset int is 0; setForwardMode accepts any
     * int without checking it against the constants.
     */
    private int mForwardMode;

    public ForwardMessage() {
        mSelectOrderKeys = null;
        mShareInfo = new ShareInfo();
        mMessageItem = new ArrayList<>();
        mUserList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mShareInfo.setInfoType(0);
    }

    /**
     * Creates an empty ShareInfo on first call instead of returning null; a later
     * setBigShareInfo(null) brings this lazy creation back.
     */
    public ShareInfo getBigShareInfo() {
        if (mBigShareInfo == null) {
            mBigShareInfo = new ShareInfo();
        }
        return mBigShareInfo;
    }

    public int getForwardMode() {
        return mForwardMode;
    }

    public List<SelectorGroup> getGroupList() {
        return mGroupList;
    }

    public String getLeaveMsg() {
        return mLeaveMsg;
    }

    public List<MessageItem> getMessageItem() {
        return mMessageItem;
    }

    /**
     * Returns a new empty list rather than null, so callers can add keys directly. Later calls
     * return that same list until setSelectOrderKeys replaces it.
     */
    public List<String> getSelectOrderKeys() {
        if (mSelectOrderKeys == null) {
            mSelectOrderKeys = new ArrayList<>();
        }
        return mSelectOrderKeys;
    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    public ShareInfo getSmallShareInfo() {
        if (mSmallShareInfo == null) {
            mSmallShareInfo = new ShareInfo();
        }
        return mSmallShareInfo;
    }

    public List<Member> getUserList() {
        return mUserList;
    }

    public void setBigShareInfo(ShareInfo value) {
        mBigShareInfo = value;
    }

    public void setForwardMode(int value) {
        mForwardMode = value;
    }

    public void setGroupList(List<SelectorGroup> value) {
        mGroupList = value;
    }

    public void setLeaveMsg(String value) {
        mLeaveMsg = value;
    }

    /**
     * Sorts the caller's list in place and stores that same list, so the caller sees the new
     * order; null is ignored and the current list is kept. Example: sent dates 5, 3, 3 with ids 9,
     * 7, 2 end up ordered as ids 2, 7, 9.
     */
    public void setMessageItem(List<MessageItem> value) {
        if (value != null) {
            Collections.sort(value, Comparator.comparingLong(MessageItem::getSentDate)
                    .thenComparingLong(MessageItem::getId));
            mMessageItem = value;
        }
    }

    public void setSelectOrderKeys(List<String> value) {
        mSelectOrderKeys = value;
    }

    /**
     * Ignoring null keeps getShareInfo from ever returning null, unlike the small and big setters.
     */
    public void setShareInfo(ShareInfo value) {
        if (value != null) {
            mShareInfo = value;
        }
    }

    public void setSmallShareInfo(ShareInfo value) {
        mSmallShareInfo = value;
    }

    public void setUserList(List<Member> value) {
        mUserList = value;
    }
}
