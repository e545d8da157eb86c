/*
 * Collects seven @Packed values for an add-friend call: myOrigin and friendOrigin as Origin
 * objects, separate friendRCY and friendSiteId strings, a phone digest, a remark name and an
 * extension string. It implements IMessageEntity directly rather than extending ImKitBaseReq, and
 * AddFriendAllReq carries it as a nested field.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.usermanager.module.entity.Origin;

public class AddFriendRequest implements IMessageEntity {
    @Packed
    private String extInfo;

    @Packed
    private Origin friendOrigin;

    /**
     * Nothing copies this or friendSiteId from friendOrigin, whose own rCY and siteId fields are
     * separate; callers must set each place they want filled.
     */
    @Packed
    private String friendRCY;

    @Packed
    private String friendSiteId;

    @Packed
    private Origin myOrigin;

    @Packed
    private String phoneDigest;

    @Packed
    private String remarkName;

    public String getExtInfo() {
        return this.extInfo;
    }

    public Origin getFriendOrigin() {
        return this.friendOrigin;
    }

    public String getFriendRCY() {
        return this.friendRCY;
    }

    public String getFriendSiteId() {
        return this.friendSiteId;
    }

    public Origin getMyOrigin() {
        return this.myOrigin;
    }

    public String getPhoneDigest() {
        return this.phoneDigest;
    }

    public String getRemarkName() {
        return this.remarkName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setFriendOrigin(Origin friendOrigin) {
        this.friendOrigin = friendOrigin;
    }

    public void setFriendRCY(String friendRCY) {
        this.friendRCY = friendRCY;
    }

    public void setFriendSiteId(String friendSiteId) {
        this.friendSiteId = friendSiteId;
    }

    public void setMyOrigin(Origin myOrigin) {
        this.myOrigin = myOrigin;
    }

    public void setPhoneDigest(String phoneDigest) {
        this.phoneDigest = phoneDigest;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
