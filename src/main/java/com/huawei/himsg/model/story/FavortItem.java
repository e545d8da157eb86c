package com.huawei.himsg.model.story;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Favor Item
 *
 */
public class FavortItem {
    /**
     * Never used for serialization, because this class does not implement Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String accountId;

    /**
     * Kept only by this setter and getter; nothing in this class reads it.
     */
    private String dummyKey;

    /**
     * 点赞的Id
     */
    private String id;

    /**
     * 分组id列表
     */
    private List<String> groupIdList = new ArrayList<>();

    /**
     * 是否无效
     */
    private boolean isInvalidFlag = false;

    /**
     * 是否只自己可见
     */
    private boolean onlyShowToMySelf = false;

    /**
     * 是否已读
     */
    private int read;

    private int status;

    private String topicId;

    private User user;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 获取 accountId 的id的值
     *
     * @return 返回 accountId 的id的值
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取 dummyKey 的名称
     *
     * @return 返回 dummyKey 的名称
     */
    public String getDummyKey() {
        return dummyKey;
    }

    /**
     * 获取 groupIdList 的数据
     *
     * @return 返回groupIdList
     */
    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public String getId() {
        return id;
    }

    /**
     * 获取 isInvalidFlag 对象
     *
     * @return 返回 获取 isInvalidFlag 对象
     */
    public boolean getInvalidFlag() {
        return isInvalidFlag;
    }

    /**
     * Get the value of OnlyShowToMySelf
     *
     * @return the value of OnlyShowToMySelf
     */
    public boolean getOnlyShowToMySelf() {
        return onlyShowToMySelf;
    }

    /**
     * 获取 read 的id的值
     *
     * @return 返回 read 的id的值
     */
    public int getRead() {
        return read;
    }

    /**
     * status
     *
     * @return 返回status
     */
    public int getStatus() {
        return status;
    }

    /**
     * getTopicId
     *
     * @return 返回topicId
     */
    public String getTopicId() {
        return topicId;
    }

    /**
     * 获取 user
     *
     * @return 返回user
     */
    public User getUser() {
        return user;
    }

    /**
     * 获取 userId
     *
     * @return 返回userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 判断当前用户是否已经点赞
     *
     * @return 是否已经点赞
     */
    public boolean isCurrentUserFavorite() {
        // A favor with no user, or a user whose id is empty, never counts as the current user's.
        if (user != null && !TextUtils.isEmpty(user.getId())) {
            // Compares with the signed-in account id; an account id of null gives false.
            return user.getId().equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
        }
        return false;
    }

    /**
     * 设置 accountId 的id的值
     *
     * @param accountId 设置 accountId 的id的值
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * 设置 dummyKey 对象
     *
     * @param dummyKey dummyKey 对象
     */
    public void setDummyKey(String dummyKey) {
        this.dummyKey = dummyKey;
    }

    /**
     * 设置 groupIdList
     *
     * @param groupIdList 设置groupIdList
     */
    public void setGroupIdList(List<String> groupIdList) {
        // Keeps the caller's list with no copy; null replaces the empty default.
        this.groupIdList = groupIdList;
    }

    /**
     * 设置 id 的id的值
     *
     * @param id 设置 id 的id的值
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setInvalidFlag(boolean invalidFlag) {
        isInvalidFlag = invalidFlag;
    }

    /**
     * Set the value of OnlyShowToMySelf
     *
     * @param onlyShowToMySelf new value of OnlyShowToMySelf
     */
    public void setOnlyShowToMySelf(boolean onlyShowToMySelf) {
        this.onlyShowToMySelf = onlyShowToMySelf;
    }

    /**
     * 设置 read的id的值
     *
     * @param read 设置 read的id的值
     */
    public void setRead(int read) {
        this.read = read;
    }

    /**
     * setStatus
     *
     * @param status 设置status
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * setTopicId
     *
     * @param topicId 设置topicId
     */
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 设置 user
     *
     * @param user 设置user
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 设置 userId
     *
     * @param userId 设置userId
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
