/*
 * Builds a multiparty query message whose type field is a bit mask of the QUERY_ constants, so one
 * query can ask for several things at once. Each new instance takes a fresh token from a shared
 * counter, so the token can tell queries apart. Equality depends on the mask: when the group-id
 * bit is set, the group id and account id count as well.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class MpQuery extends BaseMessage {
    /**
     * The flags are distinct powers of two, so they combine with bitwise OR; for example, 0x01 |
     * 0x08 gives 0x09, which asks for the remaining duration and the device info together.
     */
    public static final int QUERY_TYPE_REMAINING_CALL_DURATION = 0x01;
    public static final int QUERY_TYPE_PUBLIC_KEY = 0x02;
    public static final int QUERY_TYPE_ALL_MULTIPARTY_INFO = 0x04;
    public static final int QUERY_TYPE_DEVICE_INFO = 0x08;
    public static final int QUERY_TYPE_MEDIA_INFO = 0x10;
    public static final int QUERY_MULTIPARTY_INFO_BY_GROUP_ID = 0x20;
    public static final int QUERY_MULTIPARTY_INFO_FOR_SOURCED_COMID = 0x40;
    private int mpQueryType;
    private int mpQueryToken;
    private List<String> deviceComIdList;
    private String accountId;
    private String groupId;
    /**
     * Shared by all instances and starts at 1. incrementAndGet runs before the value is read, so
     * the first query gets token 2, and concurrent constructors still get distinct values until
     * the int wraps around.
     */
    private static AtomicInteger sMpQueryToken = new AtomicInteger(1);

    /**
     * @method MpQuery
     * @description constructor
     * @param []
     */
    public MpQuery() {
        mpQueryToken = sMpQueryToken.incrementAndGet();
    }

    /**
     * @method equals
     * @param [o]
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MpQuery)) {
            return false;
        }
        MpQuery mpQuery = (MpQuery) o;
        // Only this object's mask is tested, but both branches also require equal masks, so both
        // sides agree on which fields count. For example, type 0x22 has bit 0x20 set and also
        // compares groupId and accountId, while 0x02 compares only the mask and the device list.
        // The token never takes part.
        if ((mpQueryType & QUERY_MULTIPARTY_INFO_BY_GROUP_ID) != 0) {
            return mpQueryType == mpQuery.mpQueryType
                    && Objects.equals(deviceComIdList, mpQuery.deviceComIdList)
                    && Objects.equals(groupId, mpQuery.groupId)
                    && Objects.equals(accountId, mpQuery.accountId);
        } else {
            return mpQueryType == mpQuery.mpQueryType
                    && Objects.equals(deviceComIdList, mpQuery.deviceComIdList);
        }
    }

    /**
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * @return deviceComIdList
     */
    public List<String> getDeviceComIdList() {
        return deviceComIdList;
    }

    /**
     * @return groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @return the mpQueryToken
     */
    public int getMpQueryToken() {
        return mpQueryToken;
    }

    /**
     * @return the mpQueryType
     */
    public int getMpQueryType() {
        return mpQueryType;
    }

    /**
     * @method hashCode
     * @param []
     * @return int
     */
    @Override
    public int hashCode() {
        // Hashes only the fields that equals compares in every case, so equal objects hash
        // alike.
        return Objects.hash(mpQueryType, deviceComIdList);
    }

    /**
     * @param accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * @param deviceComIdList the deviceComIdList to set
     */
    public void setDeviceComIdList(List<String> deviceComIdList) {
        this.deviceComIdList = deviceComIdList;
    }

    /**
     * @param groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @param mpQueryType the mpQueryType to set
     */
    public void setMpQueryType(int mpQueryType) {
        this.mpQueryType = mpQueryType;
    }

    /**
     * Returns an empty string for a null or empty list. Otherwise it masks each id, appends a
     * comma after each one, and cuts off the last comma, so two ids give "masked1,masked2".
     */
    private String maskList(List<String> deviceComIdList) {
        if (deviceComIdList == null || deviceComIdList.isEmpty()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String fromComId : deviceComIdList) {
            stringBuilder.append(MoreStrings.maskPhoneNumber(fromComId));
            stringBuilder.append(",");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    /**
     * @method toString
     * @param []
     * @return java.lang.String
     */
    @Override
    public String toString() {
        return "MpQuery{" + "mpQueryType=" + mpQueryType + ", mpQueryToken=" + mpQueryToken
                + ", groupId=" + groupId
                + ", devComIdList=" + maskList(deviceComIdList) + super.toString() + "}";
    }
}
