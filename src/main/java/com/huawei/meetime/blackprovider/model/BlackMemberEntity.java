/*
 * Describes one block-list record: the owning account, the other party identified by number and/or
 * account ID, whether the owner blocked them or was blocked by them, and a time. Instances come
 * from the nested Builder, whose values are copied once in the private constructor and can be
 * changed later through setters. isValid checks the minimum content, while equals and hashCode
 * look at the blocked number alone.
 */
package com.huawei.meetime.blackprovider.model;

import android.text.TextUtils;

import java.util.Objects;

/**
 * 黑名单持久化类
 */
public final class BlackMemberEntity {

   // 拉黑
   public static final int BLOCK = 0;

   // 被拉黑
   public static final int BEEN_BLOCKED = 1;

   private long id;

   private String ownerAccountId;

   private String blockedNumber;

   private String blockedAccountId;

   /**
    * Expected to be BLOCK or BEEN_BLOCKED; only isValid checks this, and an unset builder value of
    * 0 reads as BLOCK.
    */
   private int relationShip;

   // 处理时间
   private long date;

   private BlackMemberEntity(Builder builder) {
      id = builder.id;
      ownerAccountId = builder.ownerAccountId;
      blockedNumber = builder.blockedNumber;
      blockedAccountId = builder.blockedAccountId;
      relationShip = builder.relationShip;
      date = builder.date;
   }

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getOwnerAccountId() {
      return ownerAccountId;
   }

   public void setOwnerAccountId(String ownerAccountId) {
      this.ownerAccountId = ownerAccountId;
   }

   public String getBlockedNumber() {
      return blockedNumber;
   }

   public void setBlockedNumber(String blockedNumber) {
      this.blockedNumber = blockedNumber;
   }

   public String getBlockedAccountId() {
      return blockedAccountId;
   }

   public void setBlockedAccountId(String blockedAccountId) {
      this.blockedAccountId = blockedAccountId;
   }

   public int getRelationShip() {
      return relationShip;
   }

   public void setRelationShip(int relationShip) {
      this.relationShip = relationShip;
   }

   public long getDate() {
      return date;
   }

   public void setDate(long date) {
      this.date = date;
   }

   /**
    * 判断黑名单数据是否合法
    *
    * @return 合法true, 否则false
    */
   public boolean isValid() {
      if (TextUtils.isEmpty(ownerAccountId)) {
         return false;
      }
      // Either identifier is enough; e.g. owner "a" with number "123" and no account ID passes
      // this step, while owner "a" with both empty fails.
      if (TextUtils.isEmpty(blockedAccountId) && TextUtils.isEmpty(blockedNumber)) {
         return false;
      }
      if (relationShip != BLOCK && relationShip != BEEN_BLOCKED) {
         return false;
      }
      return true;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null || getClass() != obj.getClass()) {
         return false;
      }
      if (obj instanceof BlackMemberEntity) {
         // Only the blocked number counts, so records with different owners or relationships but
         // the same number are equal, and two records whose numbers are both null are equal too.
         return Objects.equals(blockedNumber, ((BlackMemberEntity) obj).blockedNumber);
      }
      return false;
   }

   @Override
   public int hashCode() {
      return Objects.hash(blockedNumber);
   }

   /**
    * Fields left unset stay 0 or null, and build() performs no validation; isValid is a separate
    * call.
    */
   public static final class Builder {
      private long id;

      private String ownerAccountId;

      private String blockedNumber;

      private String blockedAccountId;

      private int relationShip;

      private long date;

      public Builder id(long id) {
         this.id = id;
         return this;
      }

      public Builder ownerAccountId(String ownerAccountId) {
         this.ownerAccountId = ownerAccountId;
         return this;
      }

      public Builder blockedNumber(String blockedNumber) {
         this.blockedNumber = blockedNumber;
         return this;
      }

      public Builder blockedAccountId(String blockedAccountId) {
         this.blockedAccountId = blockedAccountId;
         return this;
      }

      public Builder relationShip(int relationShip) {
         this.relationShip = relationShip;
         return this;
      }

      public Builder date(long date) {
         this.date = date;
         return this;
      }

      public BlackMemberEntity build() {
         return new BlackMemberEntity(this);
      }
   }
}
