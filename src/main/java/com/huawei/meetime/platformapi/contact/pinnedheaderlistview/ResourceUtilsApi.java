package com.huawei.meetime.platformapi.contact.pinnedheaderlistview;

import android.content.res.Resources;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * ResourceUtilsEx.
 */
public interface ResourceUtilsApi {
    /**
     * module name
     */
    String MODULE_NAME = "ContactsModule";

    /**
     * create object of this interface
     *
     * @return ResourceUtilsApi
     */
    static ResourceUtilsApi create() {
        // Resolved from "ContactsModule"; the attribute is looked up by its string name, and the
        // result is returned as an int.
        return PlatformApiFactory.create(MODULE_NAME, ResourceUtilsApi.class);
    }

    /**
     * getInternalAttr.
     *
     * @param res          Resources.
     * @param attrName     attrName
     * @return int
     */
    int getInternalAttr(Resources res, String attrName);
}
