/*
 * Holds one block-list relation between an owner account and a blocked number or account. It is
 * built through the nested Builder and adjusted later with setters. Equality and hashing look only
 * at the blocked number, so sets and maps treat two entries for the same number as one. isValid
 * checks the fields an entry needs before use.
 */
package com.huawei.meetime.model;

import android.text.TextUtils;

import java.util.Objects;

public final class BlackMemberEntity {
    /**
     * The two allowed values of relationShip; isValid rejects every other value.
     */
    public static final int BLOCK = 0;

    public static final int BEEN_BLOCKED = 1;

    private long id;

    // 拥有者的账号id
    private String ownerAccountId;

    // 被拉黑的号码
    private String blockedNumber;

    // 被拉黑的账号id
    private String blockedAccountId;

    // 标记是屏蔽还是被屏蔽 0:屏蔽 1:被屏蔽
    private int relationShip;

    private long date;

    /**
     * Not taken from the Builder, so every built entity starts with false until setDelete is
     * called.
     */
    private boolean isDelete;

    private BlackMemberEntity(Builder builder) {
        id = builder.id;
        ownerAccountId = builder.ownerAccountId;
        blockedNumber = builder.blockedNumber;
        blockedAccountId = builder.blockedAccountId;
        relationShip = builder.relationShip;
        date = builder.date;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || BlackMemberEntity.class != obj.getClass()) {
            return false;
        }

        if (obj instanceof BlackMemberEntity) {
            // Compares the blocked number only: two entries with number 123 but different owners
            // or relationships are equal, and two entries whose numbers are both null are equal
            // too.
            return Objects.equals(this.blockedNumber, ((BlackMemberEntity) obj).blockedNumber);
        }
        return false;
    }

    public String getBlockedAccountId() {
        return blockedAccountId;
    }

    public String getBlockedNumber() {
        return blockedNumber;
    }

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getOwnerAccountId() {
        return ownerAccountId;
    }

    public int getRelationShip() {
        return relationShip;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(blockedNumber);
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * 校验字段
     *
     * @return boolean
     */
    public boolean isValid() {
        // An owner account id is always required.
        if (TextUtils.isEmpty(ownerAccountId)) {
            return false;
        }

        // Fails only when both are empty, so an entry with a number but no blocked account id
        // still passes.
        if (TextUtils.isEmpty(blockedAccountId) && TextUtils.isEmpty(blockedNumber)) {
            return false;
        }

        // For example relationShip 2 returns false, while the Builder default of 0 counts as
        // BLOCK.
        if (relationShip != BLOCK && relationShip != BEEN_BLOCKED) {
            return false;
        }
        return true;
    }

    public void setBlockedAccountId(String blockedAccountId) {
        this.blockedAccountId = blockedAccountId;
    }

    public void setBlockedNumber(String blockedNumber) {
        this.blockedNumber = blockedNumber;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnerAccountId(String ownerAccountId) {
        this.ownerAccountId = ownerAccountId;
    }

    public void setRelationShip(int relationShip) {
        this.relationShip = relationShip;
    }

    /**
     * Collects fields for the private constructor; unset fields keep Java defaults of null or 0,
     * so relationShip defaults to BLOCK.
     */
    public static final class Builder {
        private long id;

        private String ownerAccountId;

        private String blockedNumber;

        private String blockedAccountId;

        private int relationShip;

        private long date;

        public Builder blockedAccountId(String blockedAccountId) {
            this.blockedAccountId = blockedAccountId;
            return this;
        }

        public Builder blockedNumber(String blockedNumber) {
            this.blockedNumber = blockedNumber;
            return this;
        }

        public BlackMemberEntity build() {
            return new BlackMemberEntity(this);
        }

        public Builder date(long date) {
            this.date = date;
            return this;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder ownerAccountId(String ownerAccountId) {
            this.ownerAccountId = ownerAccountId;
            return this;
        }

        public Builder relationShip(int relationShip) {
            this.relationShip = relationShip;
            return this;
        }
    }
}
