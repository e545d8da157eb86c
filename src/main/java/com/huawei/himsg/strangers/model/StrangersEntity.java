/*
 * Models one row of the strangers table. Instances come from a Builder whose static getters the
 * private constructor uses to copy every stored column, and the setters allow later changes.
 * Identity is based on the stranger's account id: equals and hashCode compare it when it is
 * present, so collections treat two entities for the same stranger as duplicates. isValid is the
 * check StrangersDbManager applies before writing a row, and viewType is display-only state that
 * the builder never sets.
 */
package com.huawei.himsg.strangers.model;

import android.text.TextUtils;

import com.huawei.himsg.strangers.util.RecommendViewType;

/**
 * data structure of stored data in strangers table
 */
public final class StrangersEntity {
    /**
     * rowId in stranger DB.
     */
    private long id;

    /**
     * Current user account ID
     */
    private String currentAccountId;

    /**
     * account id obtained from the stranger
     */
    private String accountId;

    /**
     * account id type obtained from the stranger
     */
    private int type;

    /**
     * Stop recommend or not
     */
    private int stopRecommendation;

    /**
     * Recommended time received from system contacts.
     */
    private long contactRecommendTime;

    /**
     * Time of receiving stranger recommendation
     */
    private long receivedTime;

    /**
     * Stranger nickname
     */
    private String name;

    /**
     * Profile photo details
     */
    private String profilePhotoDetails;

    /**
     * Timestamp indicating when the contact is recommended closed
     */
    private long recommendCloseTime;

    /**
     * ProfilePhoto's macro version
     */
    private int photoVersion;

    /**
     * Profile photo url
     */
    private String url;

    /**
     * Keep the data type to display in room
     */
    private RecommendViewType viewType = RecommendViewType.LIST_ITEM;

    /**
     * Copies every builder field. viewType is not among them, so each built entity starts as
     * LIST_ITEM until setViewType is called.
     */
    private StrangersEntity(Builder builder) {
        id = Builder.getId2(builder);
        currentAccountId = Builder.getCurrentAccountId2(builder);
        accountId = Builder.getAccountId2(builder);
        type = Builder.getType2(builder);
        stopRecommendation = Builder.getStopRecommendation2(builder);
        contactRecommendTime = Builder.getContactRecommendTime2(builder);
        receivedTime = Builder.getReceivedTime2(builder);
        photoVersion = Builder.getPhotoVersion2(builder);
        url = Builder.getUrl2(builder);
        name = Builder.getNickName(builder);
        profilePhotoDetails = Builder.getProfilePhotoDetails2(builder);
        // This field is read directly from the builder because it has no static getter.
        recommendCloseTime = builder.mRecommendCloseTime;
    }

    /**
     * Equal given an accountId
     */
    @Override
    public boolean equals(Object obj) {
        // With a non-empty account id, equality depends only on that id. An entity for "a1" named
        // Ann and another for "a1" named Bob are equal, even though every other field differs.
        if (obj instanceof StrangersEntity && ! TextUtils.isEmpty(accountId)) {
            StrangersEntity strangersEntity = (StrangersEntity) obj;
            return TextUtils.equals(accountId, strangersEntity.getAccountId());
        }
        // When this entity's account id is null or empty, or the other object is not a
        // StrangersEntity, the result falls back to reference identity.
        return super.equals(obj);
    }

    public String getAccountId() {
        return accountId;
    }

    public long getContactRecommendTime() {
        return contactRecommendTime;
    }

    public String getCurrentAccountId() {
        return currentAccountId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPhotoVersion() {
        return photoVersion;
    }

    public String getProfilePhotoDetails() {
        return profilePhotoDetails;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public long getRecommendCloseTime() {
        return recommendCloseTime;
    }

    /**
     * get recommend status
     */
    public int getStopRecommendation() {
        return stopRecommendation;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public RecommendViewType getViewType() {
        return viewType;
    }

    @Override
    public int hashCode() {
        // Hashes by account id, so entities that equals treats as the same stranger land in the
        // same hash bucket.
        if (accountId != null) {
            return accountId.hashCode();
        }
        return super.hashCode();
    }

    /**
     * check the param in StrangersEntity is valid.
     */
    public boolean isValid() {
        // Both ids are required because every row is keyed by the signed-in account and the
        // stranger's account. addOrUpdateStrangerContact drops entities that fail this check.
        return ! TextUtils.isEmpty(accountId) && ! TextUtils.isEmpty(currentAccountId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setContactRecommendTime(long contactRecommendTime) {
        this.contactRecommendTime = contactRecommendTime;
    }

    public void setCurrentAccountId(String currentAccountId) {
        this.currentAccountId = currentAccountId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoVersion(int photoVersion) {
        this.photoVersion = photoVersion;
    }

    public void setProfilePhotoDetails(String profilePhotoDetails) {
        this.profilePhotoDetails = profilePhotoDetails;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setRecommendCloseTime(long recommendCloseTime) {
        this.recommendCloseTime = recommendCloseTime;
    }

    /**
     * Set recommend status
     */
    public void setStopRecommendation(int stopRecommendation) {
        this.stopRecommendation = stopRecommendation;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This is the only way to change the display type from its LIST_ITEM default.
     */
    public void setViewType(RecommendViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Any field left unset keeps the Java default, 0 or null, so an entity built without account
     * ids fails isValid.
     */
    public static final class Builder {
        /**
         * rowId in stranger DB.
         */
        private long mId;

        /**
         * Current user account ID
         */
        private String mCurrentAccountId;

        /**
         * Stranger friend account Id
         */
        private String mAccountId;

        /**
         * Stranger friend type identifier
         */
        private int mType;

        /**
         * Stop recommend or not
         */
        private int mStopRecommendation;

        /**
         * Recommended time received from system contacts.
         */
        private long mContactRecommendTime;

        /**
         * Time of receiving stranger recommendation
         */
        private long mReceivedTime;

        /**
         * Stranger nickname
         */
        private String mNickName;

        /**
         * Profile photo details
         */
        private String mProfilePhotoDetails;

        /**
         * Timestamp indicating when the contact is recommended closed
         */
        private long mRecommendCloseTime;

        /**
         * ProfilePhoto's macro version
         */
        private int mPhotoVersion;

        /**
         * ProfilePhoto local url
         */
        private String mUrl;

        /**
         * Builder
         */
        public Builder() {
        }

        /**
         * This static getter and the others below let the entity's private constructor read the
         * builder's private fields.
         */
        public static String getAccountId2(Builder builder) {
            return builder.mAccountId;
        }

        public static long getContactRecommendTime2(Builder builder) {
            return builder.mContactRecommendTime;
        }

        public static String getCurrentAccountId2(Builder builder) {
            return builder.mCurrentAccountId;
        }

        public static long getId2(Builder builder) {
            return builder.mId;
        }

        public static String getNickName(Builder builder) {
            return builder.mNickName;
        }

        public static int getPhotoVersion2(Builder builder) {
            return builder.mPhotoVersion;
        }

        public static String getProfilePhotoDetails2(Builder builder) {
            return builder.mProfilePhotoDetails;
        }

        public static long getReceivedTime2(Builder builder) {
            return builder.mReceivedTime;
        }

        /**
         * get recommendation status, used by StrangersEntity
         *
         * @param builder builder
         * @return status for the stranger
         */
        public static int getStopRecommendation2(Builder builder) {
            return builder.mStopRecommendation;
        }

        public static int getType2(Builder builder) {
            return builder.mType;
        }

        public static String getUrl2(Builder builder) {
            return builder.mUrl;
        }

        public Builder accountId(String val) {
            mAccountId = val;
            return this;
        }

        /**
         * Each call creates a new entity from the current field values, so a builder can be reused
         * or changed after building without affecting entities already built.
         */
        public StrangersEntity build() {
            return new StrangersEntity(this);
        }

        public Builder contactRecommendTime(long val) {
            mContactRecommendTime = val;
            return this;
        }

        public Builder currentAccountId(String val) {
            mCurrentAccountId = val;
            return this;
        }

        public Builder id(long val) {
            mId = val;
            return this;
        }

        public Builder nickname(String val) {
            mNickName = val;
            return this;
        }

        public Builder photoVersion(int val) {
            mPhotoVersion = val;
            return this;
        }

        public Builder profilePhotoDetails(String val) {
            mProfilePhotoDetails = val;
            return this;
        }

        public Builder receivedTime(long val) {
            mReceivedTime = val;
            return this;
        }

        public Builder recommendCloseTime(long val) {
            mRecommendCloseTime = val;
            return this;
        }

        /**
         * Set recommend status
         *
         * @param val status for the stranger
         * @return details in Builder
         */
        public Builder setStopRecommendationValue(final int val) {
            // A value of 0 makes the stored row eligible for queryRecommendedStrangerEntities.
            mStopRecommendation = val;
            return this;
        }

        @Override
        public String toString() {
            // Includes every builder field, including the account ids and nickname.
            return "Builder{" + "id=" + mId + ", currentAccountId='" + mCurrentAccountId + '\'' + ", accountId='" + mAccountId + '\'' + ", type=" + mType + ", stopRecommendation=" + mStopRecommendation + ", contactRecommendTime=" + mContactRecommendTime + ", receivedTime=" + mReceivedTime + ", nickname=" + mNickName + ", profilePhotoDetails=" + mProfilePhotoDetails + ", recommendCloseTime=" + mRecommendCloseTime + ", photoVersion=" + mPhotoVersion + ", url=" + mUrl + '}';
        }

        public Builder type(final int val) {
            mType = val;
            return this;
        }

        public Builder url(String val) {
            mUrl = val;
            return this;
        }

    }
}
