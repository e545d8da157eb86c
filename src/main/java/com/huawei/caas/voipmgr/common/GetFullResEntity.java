/*
 * Request for a full resource by resource type and thumbnail file name for one account ID. The
 * fields start as empty strings rather than null, so an entity whose setters were never called
 * reaches the RegexUtils checks with empty text, not null.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Entity for retrieving a full resource.
 *
 */
public class GetFullResEntity {
    private String resourceType = "";

    private String thumbnailFileName = "";

    private String hwAccountId = "";

    public String getHwAccountId() {
        return hwAccountId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    /**
     * All three fields must pass, and each check is called with true; evaluation stops at the
     * first failing check.
     */
    public boolean isValid() {
        return RegexUtils.isResourceType(resourceType, true) &&
            RegexUtils.isThumbnailFileName(thumbnailFileName, true) &&
            RegexUtils.isAccountId(hwAccountId, true);
    }

    public void setHwAccountId(String hwAccountId) {
        this.hwAccountId = hwAccountId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        this.thumbnailFileName = thumbnailFileName;
    }

    @Override
    public String toString() {
        // hwAccountId is left out of the string; only the type and the file name are printed, both
        // through MoreStrings.toSafeString.
        return "GetFullResEntity{" + "resourceType = " + MoreStrings.toSafeString(resourceType)
                + ", thumbnailFileName = "
                + MoreStrings.toSafeString(thumbnailFileName) + '}';
    }
}
