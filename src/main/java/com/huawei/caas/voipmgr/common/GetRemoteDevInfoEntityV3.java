/*
 * Extends the device-info request with remote account ids, a query type and a list of supported
 * versions. The constructor presets the query type. isValid adds a non-null check on the version
 * list to the parent's account and device checks. toString writes every inherited and own field
 * itself instead of calling the parent's toString.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * v3 parameters used to pull device information from remote ends.
 */
public class GetRemoteDevInfoEntityV3 extends GetRemoteDevInfoEntity {
    /**
     * list of accountIds.
     */
    private List<String> remoteAccountIds;

    /**
     * query type.
     */
    private String queryType;

    /**
     * list of supported version.
     */
    private List<Integer> comVersions;

    public List<Integer> getComVersions() {
        return comVersions;
    }

    public String getQueryType() {
        return queryType;
    }

    public List<String> getRemoteAccountIds() {
        return remoteAccountIds;
    }

    /**
     * Presets queryType to the name of QueryTypeEnum.PHONENUMBER, so a request built without
     * setQueryType still carries a query type.
     */
    public GetRemoteDevInfoEntityV3() {
        this.queryType = QueryTypeEnum.PHONENUMBER.getName();
    }

    @Override
    public boolean isValid() {
        // Only null fails here; an empty comVersions list passes.
        return super.isValid() && this.comVersions != null;
    }

    public void setComVersions(List<Integer> comVersions) {
        this.comVersions = comVersions;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setRemoteAccountIds(List<String> remoteAccountIds) {
        this.remoteAccountIds = remoteAccountIds;
    }

    @Override
    public String toString() {
        // Remote account ids appear only as a count, while the version list is printed in full;
        // the account id, phone numbers and device id go through MoreStrings.toSafeString.
        return new StringBuilder("GetRemoteDevInfoEntityV3{")
            .append("accountId = ")
            .append(MoreStrings.toSafeString(this.accountId))
            .append(", phoneNumbers = ")
            .append(MoreStrings.toSafeString((this.phoneNumbers == null) ? null : this.phoneNumbers.toString()))
            .append(", deviceType = ")
            .append(this.deviceType)
            .append(", deviceId = ")
            .append(MoreStrings.toSafeString(this.deviceId))
            .append(", comVersions = ")
            .append((this.comVersions == null) ? null : this.comVersions.toString())
            .append(", triggeredScenario = ")
            .append(this.triggeredScenario)
            .append(", queryType = ")
            .append(this.queryType)
            .append(", remoteAccountIds = ")
            .append((this.remoteAccountIds == null) ? null : this.remoteAccountIds.size())
            .append('}')
            .toString();
    }
}
