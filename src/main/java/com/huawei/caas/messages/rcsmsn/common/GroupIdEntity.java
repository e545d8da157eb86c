/*
 * Pairs a group id with a group image version. The version is a boxed Integer, so it stays null
 * until it is set, and toString then prints null rather than 0. There is no validation; both
 * fields are stored and returned exactly as given.
 */
package com.huawei.caas.messages.rcsmsn.common;

public class GroupIdEntity {
    private String groupId;

    private Integer groupImgVersion;

    public void setGroupImgVersion(Integer groupImgVersion) {
        this.groupImgVersion = groupImgVersion;
    }

    public Integer getGroupImgVersion() {
        return groupImgVersion;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("GetGroupInfoEntity{");
        stringBuilder.append("groupId = ").append(groupId);
        stringBuilder.append(", groupImgVersion = ").append(groupImgVersion);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
