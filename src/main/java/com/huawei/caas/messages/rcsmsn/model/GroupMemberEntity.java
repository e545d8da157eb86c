/*
 * Pairs a client account id with a group id, both plain strings set and read through the
 * accessors, with no checks. toString writes the account id through MoreStrings.maskPhoneNumber,
 * while the group id is written as is.
 */
package com.huawei.caas.messages.rcsmsn.model;

import com.huawei.caas.common.utils.MoreStrings;

public class GroupMemberEntity {
    private String clientAccountId;
    private String groupId;

    public void setGroupId(final String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setClientAccountId(final String clientAccountId) {
        this.clientAccountId = clientAccountId;
    }

    public String getClientAccountId() {
        return clientAccountId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupMemberEntity {");
        sb.append("clientAccountId = ");
        sb.append(MoreStrings.maskPhoneNumber(clientAccountId));
        sb.append(", groupId = ");
        sb.append(groupId);
        sb.append('}');
        return sb.toString();
    }
}
