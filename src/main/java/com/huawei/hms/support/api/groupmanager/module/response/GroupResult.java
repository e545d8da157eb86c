/*
 * Read-only result of a group operation: creation and invite times, the group id, a member
 * version, an integer result and three separate views of the users that failed. Fields are @Packed
 * for the IMessageEntity transport and there are no setters, so callers only read what arrived,
 * and getJsonValue turns the whole object into a JSON string through JsonUtil.
 */
package com.huawei.hms.support.api.groupmanager.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.groupmanager.module.entity.FailUser;
import com.huawei.hms.support.api.groupmanager.module.entity.FailedGroupUserAccount;
import com.huawei.hms.utils.JsonUtil;

import java.util.List;

public class GroupResult implements IMessageEntity {
    @Packed
    private String createTime;

    @Packed
    private List<FailedGroupUserAccount> failUserAccountList;

    @Packed
    private List<FailUser> failUserCauses;

    @Packed
    private List<String> failUserList;

    @Packed
    private String groupId;

    @Packed
    private String groupMemberVersion;

    @Packed
    private String inviteTime;

    /**
     * A primitive int, so it reads 0 until something fills it, while the String and List fields
     * stay null.
     */
    @Packed
    private int result;

    public String getCreateTime() {
        return this.createTime;
    }

    public List<FailedGroupUserAccount> getFailUserAccountList() {
        return this.failUserAccountList;
    }

    public List<FailUser> getFailUserCauses() {
        return this.failUserCauses;
    }

    public List<String> getFailUserList() {
        return this.failUserList;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupMemberVersion() {
        return this.groupMemberVersion;
    }

    public String getInviteTime() {
        return this.inviteTime;
    }

    public String getJsonValue() {
        return JsonUtil.createJsonString(this);
    }

    public int getResult() {
        return this.result;
    }
}
