/*
 * Holds the data of one group member: identity, name fields, device and contact ids, phone
 * numbers, sort key, search match type and a map from device comId to device type. Instances are
 * made by filling a Builder through its chained setters and calling build(), which passes the
 * builder to the private constructor; that constructor copies every builder field once, so later
 * builder calls do not touch a model already built. After construction every field can still be
 * changed through the model's own setters, since none of them is final.
 */
package com.huawei.meetime.platformapi.message.model;

import java.util.LinkedHashMap;

/**
 * 类说明：群成员模型
 */

public class GroupMemberModel {
    private String id;
    private String name;
    private String comId;
    private String deviceId;
    private int deviceType;
    private long contactId;
    private String normalNum;
    private String number;
    private String meetimeNumber;
    private long groupId;
    /**
     * The initializer true never survives construction: both constructors end in the private one,
     * which always overwrites this field with the builder's value, and that is false unless
     * Builder.setClickable(true) was called.
     */
    private boolean clickable = true;
    private boolean isMsg;
    private String nickName;
    private boolean isMe;
    private String sortKey;
    private String meetTimeNickName;
    private long photoId;
    private long deviceSeq;
    /**
     * Records which kind of search match produced this member, as one of the MatchType constants;
     * it stays null unless the builder or setMatchType sets it.
     */
    private MatchType mMatchType;
    /**
     * Keyed by device comId, valued by device type; LinkedHashMap keeps the insertion order of the
     * devices when callers iterate it.
     */
    private LinkedHashMap<String, Integer> deviceComIdToTypeMap;
    private String loopUpKey;
    private String mimeType;

    /**
     * Copies the builder field by field, some through the builder's static accessors and some by
     * direct field access, which Java allows because Builder is nested in this class. Fields the
     * builder never set arrive as their defaults: null for strings, the map and the match type, 0
     * for numbers, false for booleans.
     */
    private GroupMemberModel(Builder builder) {
        this.id = builder.id;
        this.name = Builder.getName(builder);
        this.comId = Builder.getComId(builder);
        this.deviceId = Builder.getDeviceId(builder);
        this.deviceType = Builder.getDeviceType(builder);
        this.contactId = Builder.getContactId(builder);
        this.photoId = Builder.getPhotoId(builder);
        this.normalNum = builder.normalNum;
        this.number = builder.number;
        this.meetimeNumber = builder.meetimeNumber;
        this.groupId = Builder.getGroupId(builder);
        // Overwrites the field's initial true; a builder left untouched yields clickable false.
        this.clickable = Builder.getClickable(builder);
        this.isMsg = Builder.isMsg(builder);
        this.nickName = Builder.getNickName(builder);
        this.isMe = Builder.isMe(builder);
        this.sortKey = builder.sortKey;
        this.meetTimeNickName = builder.meetTimeNickName;
        this.deviceSeq = builder.deviceSeq;
        this.mMatchType = builder.mMatchType;
        // Only the reference is copied, so the model and the builder point at the same map;
        // putting entries into that map through either one shows up in the other and in any other
        // model built from the same builder.
        this.deviceComIdToTypeMap = builder.deviceComIdToTypeMap;
        this.loopUpKey = Builder.getLoopUpKey(builder);
        this.mimeType = builder.mimeType;
    }

    /**
     * 构造群成员
     *
     * @param type   类型 Builder
     * @param marker ConstructorMarker
     */
    public GroupMemberModel(Builder type, ConstructorMarker marker) {
        // Delegates straight to the private constructor; the marker argument is ignored and serves
        // only to give this public constructor a signature distinct from the private one.
        this(type);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getClickable() {
        return clickable;
    }

    public boolean isMsg() {
        return isMsg;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isMe() {
        return isMe;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(String normalNum) {
        this.normalNum = normalNum;
    }

    public String getMeetimeNumber() {
        return meetimeNumber;
    }

    public void setMeetimeNumber(String meetimeNumber) {
        this.meetimeNumber = meetimeNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComId() {
        return comId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getMeetTimeNickName() {
        return meetTimeNickName;
    }

    public void setMeetTimeNickName(String meetTimeNickName) {
        this.meetTimeNickName = meetTimeNickName;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getDeviceSeq() {
        return deviceSeq;
    }

    public MatchType getMatchType() {
        return mMatchType;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it change this member's state.
     */
    public LinkedHashMap<String, Integer> getDeviceComIdToTypeMap() {
        return deviceComIdToTypeMap;
    }

    public String getLoopUpKey() {
        return loopUpKey;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setLoopUpKey(String loopUpKey) {
        this.loopUpKey = loopUpKey;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setMsg(boolean msg) {
        isMsg = msg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    /**
     * Stores the caller's map by reference without copying it.
     */
    public void setDeviceComIdToTypeMap(LinkedHashMap<String, Integer> deviceComIdToTypeMap) {
        this.deviceComIdToTypeMap = deviceComIdToTypeMap;
    }

    public void setDeviceSeq(long deviceSeq) {
        this.deviceSeq = deviceSeq;
    }

    public void setMatchType(MatchType matchType) {
        mMatchType = matchType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 群成员类建造类
     */
    public static class Builder {
        /**
         * Builder fields carry no initializers, so each starts at the Java default until its
         * setter runs; unlike the model, clickable here starts false.
         */
        private String id;
        private String name;
        private String comId;
        private String deviceId;
        private int deviceType;
        private long contactId;
        private String normalNum;
        private String number;
        private String meetimeNumber;
        private long groupId;
        private boolean clickable;
        private boolean isMsg;
        private String nickName;
        private boolean isMe;
        private String sortKey;
        private String meetTimeNickName;
        private long photoId;
        private long deviceSeq;
        private MatchType mMatchType;
        private LinkedHashMap<String, Integer> deviceComIdToTypeMap;
        private String loopUpKey;
        private String mimeType;

        /**
         * These static accessors read a given builder's private fields; the model's constructor
         * uses several of them, and they can be called on any builder instance without building a
         * model.
         */
        public static String getId(final Builder builder) {
            return builder.id;
        }

        public static String getName(final Builder builder) {
            return builder.name;
        }

        public static boolean getClickable(final Builder builder) {
            return builder.clickable;
        }

        public static boolean isMsg(final Builder builder) {
            return builder.isMsg;
        }

        public static String getNickName(final Builder builder) {
            return builder.nickName;
        }

        public static String getComId(final Builder builder) {
            return builder.comId;
        }

        public static String getDeviceId(final Builder builder) {
            return builder.deviceId;
        }

        public static int getDeviceType(final Builder builder) {
            return builder.deviceType;
        }

        public static long getContactId(final Builder builder) {
            return builder.contactId;
        }

        public static String getNormalNum(final Builder builder) {
            return builder.normalNum;
        }

        public static String getNumber(final Builder builder) {
            return builder.number;
        }

        public static long getGroupId(final Builder builder) {
            return builder.groupId;
        }

        public static boolean isMe(final Builder builder) {
            return builder.isMe;
        }

        public static String getSortKey(final Builder builder) {
            return builder.sortKey;
        }

        public static String getMeetTimeNickName(final Builder builder) {
            return builder.meetTimeNickName;
        }

        public static long getPhotoId(final Builder builder) {
            return builder.photoId;
        }

        public static String getMeetimeNumber(final Builder builder) {
            return builder.meetimeNumber;
        }

        public static long getDeviceSeq(final Builder builder) {
            return builder.deviceSeq;
        }

        public static MatchType getMatchType(final Builder builder) {
            return builder.mMatchType;
        }

        /**
         * Returns the map as a raw LinkedHashMap, so callers get no generic type checks on its
         * keys and values without a cast.
         */
        public static LinkedHashMap getDeviceComIdToTypeMap(final Builder builder) {
            return builder.deviceComIdToTypeMap;
        }

        public static String getLoopUpKey(final Builder builder) {
            return builder.loopUpKey;
        }

        public static String getMimeType(final Builder builder) {
            return builder.mimeType;
        }

        /**
         * 生成群成员
         *
         * @return GroupMemberModel
         */
        public GroupMemberModel build() {
            return new GroupMemberModel(this);
        }

        /**
         * 设置id
         *
         * @param id id
         * @return Builder
         */
        public Builder setId(String id) {
            // Every setter stores its value and returns this, which lets calls be chained up to a
            // final build().
            this.id = id;
            return this;
        }

        /**
         * 设置名称
         *
         * @param name 名称
         * @return Builder
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 是否可点击
         *
         * @param clickable 是否可点击
         * @return Builder
         */
        public Builder setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /**
         * 设置isMsg标记
         *
         * @param msg true则是
         * @return Builder
         */
        public Builder setIsMsg(boolean msg) {
            this.isMsg = msg;
            return this;
        }

        /**
         * 群成员昵称
         *
         * @param nickName 昵称
         * @return Builder
         */
        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        /**
         * 群成员comId
         *
         * @param comId comId
         * @return Builder
         */
        public Builder setComId(String comId) {
            this.comId = comId;
            return this;
        }

        /**
         * 群成员设备id
         *
         * @param deviceId 设备id
         * @return Builder
         */
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 群成员设备类型
         *
         * @param deviceType 设备类型
         * @return Builder
         */
        public Builder setDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * 群成员联系人id
         *
         * @param contactId 联系人id
         * @return Builder
         */
        public Builder setContactId(long contactId) {
            this.contactId = contactId;
            return this;
        }

        /**
         * 设置群成员normalNum号码
         *
         * @param normalNum normalNum号码
         * @return Builder
         */
        public Builder setPhotoId(String normalNum) {
            // This String overload stores its argument into normalNum, not photoId, and is the
            // only builder setter that fills normalNum; Java picks it over setPhotoId(long) when
            // the argument is a String, so setPhotoId("x") sets normalNum and setPhotoId(5L) sets
            // photoId.
            this.normalNum = normalNum;
            return this;
        }

        /**
         * 设置群成员号码
         *
         * @param number 号码
         * @return Builder
         */
        public Builder setNumber(String number) {
            this.number = number;
            return this;
        }

        /**
         * 群成员MeeTime号码
         *
         * @param meetimeNumber 号码
         * @return Builder
         */
        public Builder setMeetimeNumber(String meetimeNumber) {
            this.meetimeNumber = meetimeNumber;
            return this;
        }

        /**
         * 群成员组id
         *
         * @param groupId 组id
         * @return Builder
         */
        public Builder setGroupId(long groupId) {
            this.groupId = groupId;
            return this;
        }

        /**
         * 设置是否是自己
         *
         * @param me true则是
         * @return Builder
         */
        public Builder setIsMe(boolean me) {
            this.isMe = me;
            return this;
        }

        /**
         * 设置排序关键字
         *
         * @param sortKey sortKey
         * @return Builder
         */
        public Builder setSortKey(String sortKey) {
            this.sortKey = sortKey;
            return this;
        }

        /**
         * 设置MeeTime昵称
         *
         * @param meetTimeNickName MeeTime昵称
         * @return Builder
         */
        public Builder setMeetTimeNickName(String meetTimeNickName) {
            this.meetTimeNickName = meetTimeNickName;
            return this;
        }

        /**
         * 设置头像id
         *
         * @param photoId 头像id
         * @return Builder
         */
        public Builder setPhotoId(long photoId) {
            // The long overload sets photoId; a String argument goes to the overload that sets
            // normalNum instead.
            this.photoId = photoId;
            return this;
        }

        /**
         * 设置成员设备序列号
         *
         * @param deviceSeq 设备序列号
         * @return Builder
         */
        public Builder setDeviceSeq(long deviceSeq) {
            this.deviceSeq = deviceSeq;
            return this;
        }

        /**
         * 设置搜索匹配类型
         *
         * @param matchType matchType
         * @return Builder
         */
        public Builder setMatchType(MatchType matchType) {
            this.mMatchType = matchType;
            return this;
        }

        /**
         * 设置群成员所有设备的comId和Type的映射
         *
         * @param deviceComIdToTypeMap deviceComIdToTypeMap
         * @return Builder
         */
        public Builder setDeviceComIdToTypeMap(LinkedHashMap<String, Integer> deviceComIdToTypeMap) {
            // The builder keeps this exact map object and passes the same reference to every model
            // it builds.
            this.deviceComIdToTypeMap = deviceComIdToTypeMap;
            return this;
        }

        /**
         * 设置查询用的lookupKey
         *
         * @param loopUpKey loopUpKey
         * @return Builder
         */
        public Builder setLoopUpKey(String loopUpKey) {
            // Stored as is, under the field's spelling loopUpKey, and copied to the model by the
            // constructor through getLoopUpKey.
            this.loopUpKey = loopUpKey;
            return this;
        }

        /**
         * 设置mimeType
         *
         * @param mimeType mimeType
         * @return Builder
         */
        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }
    }
}
