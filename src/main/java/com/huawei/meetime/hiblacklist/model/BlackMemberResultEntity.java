/*
 * Result bean for a blacklist query. It holds a flag-and-timestamp pair for the block list and
 * another for the be-blocked list, along with both lists. Block list entries are BlockInfo objects
 * carrying account, number and relationship. Be-blocked entries are plain strings.
 */
package com.huawei.meetime.hiblacklist.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 拒接黑名单的数据实体类
 */
public class BlackMemberResultEntity {
    private boolean updated;

    private long updateTime;

    private boolean beupdated;

    private long beupdateTime;

    /**
     * Both lists start empty rather than null, so readers can iterate them without a null check
     * unless a setter stores null.
     */
    private List<BlockInfo> blockList = new ArrayList<>();

    private List<String> beBlockedList = new ArrayList<>();

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isBeupdated() {
        return beupdated;
    }

    public void setBeupdated(boolean beupdated) {
        this.beupdated = beupdated;
    }

    public long getBeupdateTime() {
        return beupdateTime;
    }

    public void setBeupdateTime(long beupdateTime) {
        this.beupdateTime = beupdateTime;
    }

    public List<BlockInfo> getBlockList() {
        return blockList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getBlockList.
     */
    public void setBlockList(List<BlockInfo> blockList) {
        this.blockList = blockList;
    }

    public List<String> getBeBlockedList() {
        return beBlockedList;
    }

    public void setBeBlockedList(List<String> beBlockedList) {
        this.beBlockedList = beBlockedList;
    }

    /**
     * One entry of blockList. relationShip is kept as a raw int with no constants or range check
     * in this class.
     */
    public static class BlockInfo {
        private String accountId;

        private String phoneNumber;

        private int relationShip;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public int getRelationShip() {
            return relationShip;
        }

        public void setRelationShip(int relationShip) {
            this.relationShip = relationShip;
        }
    }
}
