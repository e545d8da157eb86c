/*
 * Request for a thumbnail resource, identified by resource type, version id and account id; it
 * does not extend BaseEntity.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Parameters for obtaining a thumbnail resource.
 */
public class GetThumbNailEntity {
    /**
     * The string fields start as empty strings and versionId as 0, so a fresh instance has no null
     * fields until a setter passes null.
     */
    private String resourceType = "";

    private int versionId = 0;

    private String hwAccountId = "";

    public String getHwAccountId() {
        return this.hwAccountId;
    }

    public String getResourceType() {
        return this.resourceType;
    }

    public int getVersionId() {
        return this.versionId;
    }

    public boolean isValid() {
        // All three fields are checked, and the result is true only when every check passes.
        return RegexUtils.isResourceType(this.resourceType, true)
            && RegexUtils.isVersionId(this.versionId)
            && RegexUtils.isAccountId(this.hwAccountId, true);
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        // hwAccountId is left out of the output; resourceType goes through
        // MoreStrings.toSafeString.
        return new StringBuilder("GetThumbNailEntity{")
            .append("resourceType = ")
            .append(MoreStrings.toSafeString(this.resourceType))
            .append(", versionId = ")
            .append(this.versionId)
            .append("}")
            .toString();
    }
}
