package com.huawei.user.model;

import android.text.TextUtils;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.utils.CommonUtils;

import java.util.Objects;
import java.util.Optional;

/**
 * 成员头像信息
 */
public final class MemberAvatar {

    /**
     * This is a mutable value object. The private constructor is reached only through Builder, and
     * the setters can change any field afterwards.
     */
    private String accountId;

    private String chatMenu;

    private String comId;

    private Long contactId;

    private String deviceId;

    private Integer deviceStatus;

    private Integer deviceType;

    private String deviceUdid;

    private Long firstDiscoveryTime;

    private long weldefenBindTime;

    private String weldeFenDeviceType;

    private String weldeFenId;

    private String weldeFenManuId;

    private long id;

    private long meetimeBindTime;

    private String name;

    private String nickname;

    private String photoThumbUri;

    private String photoUri;

    private String photoUrl;

    private long photoVersion;

    private String productId;

    private String menuLanguage;

    private long menuUpdateTime;

    /**
     * Copies every Builder field. A field added to Builder is silently dropped unless a matching
     * copy line is added here.
     */
    private MemberAvatar(Builder builder) {
        this.id = Builder.getId6(builder);
        this.accountId = Builder.getAccountId7(builder);
        this.contactId = Builder.getContactId4(builder);
        this.name = Builder.getName(builder);
        this.nickname = Builder.getNickname(builder);
        this.photoUri = Builder.getPhotoUri3(builder);
        this.photoThumbUri = Builder.getPhotoThumbUri2(builder);
        this.photoUrl = Builder.getPhotoUrl2(builder);
        this.photoVersion = Builder.getPhotoVersion3(builder);
        this.comId = Builder.getComId3(builder);
        this.deviceId = Builder.getDeviceId4(builder);
        this.deviceUdid = Builder.getDeviceUdid2(builder);
        this.productId = Builder.getProductId2(builder);
        this.chatMenu = Builder.getChatMenu2(builder);
        this.menuUpdateTime = Builder.getMenuUpdateTime2(builder);
        this.menuLanguage = Builder.getMenuLanguage2(builder);
        this.weldeFenId = Builder.getDeviceWeldeFenId(builder);
        this.deviceType = Builder.getDeviceType4(builder);
        this.weldeFenDeviceType = Builder.getWeldeFenDeviceType2(builder);
        this.weldeFenManuId = Builder.getWeldeFenManuId2(builder);
        this.firstDiscoveryTime = Builder.getFirstDiscoveryTime2(builder);
        this.deviceStatus = Builder.getDeviceStatus2(builder);
        this.weldefenBindTime = Builder.getWeldefenBindTime(builder);
        this.meetimeBindTime = Builder.getMeetimeBindTime2(builder);
    }

    /**
     * 用于构造没有头像URL的头像信息
     *
     * @param accountInfo 联系人信息
     * @return MemberAvatar 头像信息
     */
    public static Optional<MemberAvatar> transMemberAvatar(AccountInfoEntity accountInfo) {
        // A null entity or an empty account ID yields empty, so a present result always carries a
        // non-empty accountId. All photo fields are left null.
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getAccountId())) {
            return Optional.empty();
        }
        Builder builder = new Builder()
                .accountId(accountInfo.getAccountId())
                .nickname(accountInfo.getUserNickName());
        return Optional.of(builder.build());
    }

    /**
     * get accountId accountId
     *
     * @return accountId 成员或者端侧id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取菜单对应id chatMenu
     *
     * @return chatMenu 菜单对应id
     */
    public String getChatMenu() {
        return chatMenu;
    }

    /**
     * getComId 获取端侧company id
     *
     * @return comId Company id
     */
    public String getComId() {
        return comId;
    }

    /**
     * get contactId contactId
     *
     * @return contactId contactId
     */
    public Long getContactId() {
        return contactId;
    }

    /**
     * get device id
     *
     * @return deviceId deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * getDeviceStatus 获取端侧绑定状态
     *
     * @return deviceStatus 端侧绑定状态
     */
    public Integer getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * getDeviceType 获取端侧设备类型
     *
     * @return deviceType 设备类型
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * get deviceUdid deviceUdid
     *
     * @return deviceUdid 设备udid
     */
    public String getDeviceUdid() {
        return deviceUdid;
    }

    /**
     * getFirstDiscoveryTime HiLink首次配网时间
     *
     * @return firstDiscoveryTime HiLink首次配网时间
     */
    public Long getFirstDiscoveryTime() {
        return firstDiscoveryTime;
    }

    /**
     * getWeldeFenBindTime 获取HiLink绑定时间
     *
     * @return weldefenBindTime HiLink绑定时间
     */
    public long getWeldeFenBindTime() {
        return weldefenBindTime;
    }

    /**
     * getWeldeFenDeviceType 获取HiLink设备类型
     *
     * @return weldeFenDeviceType 设备类型
     */
    public String getWeldeFenDeviceType() {
        return weldeFenDeviceType;
    }

    /**
     * get WeldeFen id weldeFenId
     *
     * @return weldeFenId WeldeFen id
     */
    public String getWeldeFenId() {
        return weldeFenId;
    }

    /**
     * getWeldeFenManuId 获取HiLink厂商id
     *
     * @return weldeFenManuId HiLink厂商id
     */
    public String getWeldeFenManuId() {
        return weldeFenManuId;
    }

    /**
     * get id
     *
     * @return id id
     */
    public long getId() {
        return id;
    }

    /**
     * 获取meetime绑定时间 MeetimeBindTime
     *
     * @return MeetimeBindTime meetime绑定时间
     */
    public long getMeetimeBindTime() {
        return meetimeBindTime;
    }

    /**
     * 在通讯录或失败匹配好友上的备注
     *
     * @return name 匹配好友的备注
     */
    public String getMemberName() {
        return name;
    }

    /**
     * 匹配的好友昵称
     *
     * @return nickname 匹配的好友昵称
     */
    public String getMemberNickname() {
        return nickname;
    }

    /**
     * getMenuLanguage 获取菜单语言
     *
     * @return menuLanguage menuLanguage
     */
    public String getMenuLanguage() {
        return menuLanguage;
    }

    /**
     * getMenuUpdateTime 获取菜单更新时间
     *
     * @return menuUpdateTime menuUpdateTime
     */
    public long getMenuUpdateTime() {
        return menuUpdateTime;
    }

    /**
     * photo thumb url
     *
     * @return photoThumbUri 缩略图地址
     */
    public String getPhotoThumbUri() {
        return photoThumbUri;
    }

    /**
     * oriPhotoUri 原始图路径
     *
     * @return photoUri 原始图路径
     */
    public String getPhotoUri() {
        return photoUri;
    }

    /**
     * photo url
     *
     * @return photoUrl 高清图地址
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * photoVersion version
     *
     * @return photoVersion version
     */
    public long getPhotoVersion() {
        return photoVersion;
    }

    /**
     * get product id productId
     *
     * @return productId 端侧产品id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 判断当前地址是否无效
     *
     * @return true 无效 false 有效
     */
    public boolean isInvalidPath() {
        // A non-empty photoUri decides the result alone. It is also treated as valid when it
        // contains the contacts display_photo prefix, even if isValidImg rejects it. Only when
        // photoUri is empty does the result come from the thumbnail URI.
        if (!TextUtils.isEmpty(this.photoUri)) {
            return !CommonUtils.isValidImg(this.photoUri)
                    && !photoUri.contains(HiCallContract.CONTACT_DISPLAY_PHOTO_PREFIX);
        } else {
            return !CommonUtils.isValidImg(this.photoThumbUri);
        }
    }

    /**
     * 判断当前是否更新本地头像信息
     *
     * @param memberAvatar 当前头像信息
     * @return true 更新本地头像信息 false 不更新本地数据
     */
    public boolean isUpdateAvatar(MemberAvatar memberAvatar) {
        // 如果对比memberAvatar为空 走更新本地数据流程
        if (memberAvatar == null) {
            return true;
        }
        // Only fields set on this object are compared. An empty string, a null or non-positive
        // contactId, or a photoVersion of 0 or less never triggers an update. A differing value
        // returns true at the first mismatch, in this order.
        if (!TextUtils.isEmpty(photoUri)
                && !Objects.equals(photoUri, memberAvatar.getPhotoUri())) {
            return true;
        } else if (!TextUtils.isEmpty(photoThumbUri)
                && !Objects.equals(photoThumbUri, memberAvatar.getPhotoThumbUri())) {
            return true;
        } else if (!TextUtils.isEmpty(nickname)
                && !Objects.equals(nickname, memberAvatar.getMemberNickname())) {
            return true;
        } else if ((contactId != null && contactId > 0)
                && !Objects.equals(contactId, memberAvatar.getContactId())) {
            return true;
        } else {
            // The photoVersion values are autoboxed to Long before Objects.equals, which gives a
            // value comparison. For example, 3 against 5 is true, and 0 against 5 is false because
            // of the guard.
            return photoVersion > 0
                    && !Objects.equals(photoVersion, memberAvatar.getPhotoVersion());
        }
    }

    /**
     * 判断当前端侧信息是否需要更新本地数据
     *
     * @param memberAvatar 端侧信息
     * @return true 需要更新本地信息 false 不需要更新本地信息
     */
    public boolean isUpdateDeviceAvatar(MemberAvatar memberAvatar) {
        // 本地无数据时 同步端侧信息
        if (memberAvatar == null) {
            return true;
        }
        // Same pattern as isUpdateAvatar, applied to device fields. Fields such as weldeFenId,
        // productId or the bind times are not compared, so a change only in them returns false.
        if (!TextUtils.isEmpty(comId)
                && !Objects.equals(comId, memberAvatar.getComId())) {
            return true;
        } else if (!TextUtils.isEmpty(deviceId)
                && !Objects.equals(deviceId, memberAvatar.getDeviceId())) {
            return true;
        } else if (!TextUtils.isEmpty(nickname)
                && !Objects.equals(nickname, memberAvatar.getMemberNickname())) {
            return true;
        } else if ((deviceType != null && deviceType > 0)
                && !Objects.equals(deviceType, memberAvatar.getDeviceType())) {
            return true;
        } else {
            // A null or non-positive firstDiscoveryTime means the value is unknown and does not
            // count as a change.
            return firstDiscoveryTime != null && firstDiscoveryTime > 0
                    && !Objects.equals(firstDiscoveryTime, memberAvatar.getFirstDiscoveryTime());
        }
    }

    /**
     * set accountId accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * setChatMenu 设置菜单对应id
     *
     * @param chatMenu 对应菜单id
     */
    public void setChatMenu(String chatMenu) {
        this.chatMenu = chatMenu;
    }

    /**
     * setComId 设置端侧company id
     *
     * @param comId Company id
     */
    public void setComId(String comId) {
        this.comId = comId;
    }

    /**
     * set contactId
     *
     * @param contactId contactId
     */
    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * set deviceId deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set deviceStatus
     *
     * @param deviceStatus device status
     */
    public void setDeviceStatus(Integer deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    /**
     * set deviceType
     *
     * @param deviceType 设备类型
     */
    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set deviceUdid
     *
     * @param deviceUdid udid
     */
    public void setDeviceUdid(String deviceUdid) {
        this.deviceUdid = deviceUdid;
    }

    /**
     * setFirstDiscoveryTime 设置HiLink首次配网时间
     *
     * @param firstDiscoveryTime HiLink首次配网时间
     */
    public void setFirstDiscoveryTime(Long firstDiscoveryTime) {
        this.firstDiscoveryTime = firstDiscoveryTime;
    }

    /**
     * setWeldeFenBindTime 设置HiLink绑定时间
     *
     * @param weldefenBindTime HiLink绑定时间
     */
    public void setWeldeFenBindTime(long weldefenBindTime) {
        this.weldefenBindTime = weldefenBindTime;
    }

    /**
     * setWeldeFenDeviceType 设置HiLink设备类型
     *
     * @param deviceType 设备类型
     */
    public void setWeldeFenDeviceType(String deviceType) {
        this.weldeFenDeviceType = deviceType;
    }

    /**
     * set WeldeFen id weldeFenId
     *
     * @param weldeFenId WeldeFen id
     */
    public void setWeldeFenId(String weldeFenId) {
        this.weldeFenId = weldeFenId;
    }

    /**
     * setWeldeFenManuId
     *
     * @param weldeFenManuId 设备manufactureId
     */
    public void setWeldeFenManuId(String weldeFenManuId) {
        this.weldeFenManuId = weldeFenManuId;
    }

    /**
     * set id
     *
     * @param id id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * setMeetimeBindTime 设置meetime绑定时间 MeetimeBindTime
     *
     * @param meetimeBindTime meetime绑定时间
     */
    public void setMeetimeBindTime(long meetimeBindTime) {
        this.meetimeBindTime = meetimeBindTime;
    }

    /**
     * 在通讯录或失败匹配好友上的备注
     *
     * @param name 匹配好友的备注
     */
    public void setMemberName(String name) {
        this.name = name;
    }

    /**
     * 匹配的好友昵称
     *
     * @param nickname 匹配的好友昵称
     */
    public void setMemberNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * setMenuLanguage 设置菜单语言
     *
     * @param menuLanguage 菜单语言
     */
    public void setMenuLanguage(String menuLanguage) {
        this.menuLanguage = menuLanguage;
    }

    /**
     * setMenuUpdateTime 设置菜单更新时间
     *
     * @param menuUpdateTime menuUpdateTime
     */
    public void setMenuUpdateTime(long menuUpdateTime) {
        this.menuUpdateTime = menuUpdateTime;
    }

    /**
     * photo thumb url
     *
     * @param photoThumbUri 缩略图地址
     */
    public void setPhotoThumbUri(String photoThumbUri) {
        this.photoThumbUri = photoThumbUri;
    }

    /**
     * oriPhotoUri 原始图路径
     *
     * @param photoUri 原始图路径
     */
    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    /**
     * photoUrl
     *
     * @param photoUrl photoUrl
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * set photoVersion
     *
     * @param photoVersion photoVersion
     */
    public void setPhotoVersion(long photoVersion) {
        this.photoVersion = photoVersion;
    }

    /**
     * setProductId
     *
     * @param productId productId
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Builder
     */
    public static final class Builder {
        private long id;

        private String accountId;

        private String name;

        private String nickname;

        private String photoUri;

        private String photoThumbUri;

        private String photoUrl;

        private Long contactId;

        private long photoVersion;

        private String comId;

        private String chatMenu;

        private String deviceId;

        private String deviceUdid;

        private String productId;

        private long menuUpdateTime;

        private String menuLanguage;

        private String deviceWeldeFenId;

        private String weldeFenDeviceType;

        private String weldeFenManuId;

        private Integer deviceType;

        private Long firstDiscoveryTime;

        private Integer deviceStatus;

        private long weldefenBindTime;

        private long meetimeBindTime;

        /**
         * getId6 id
         *
         * @param builder Builder
         * @return id id
         */
        public static long getId6(Builder builder) {
            return builder.id;
        }

        /**
         * getAccountId7 account id
         *
         * @param builder Builder
         * @return accountId 成员或者端侧id
         */
        public static String getAccountId7(Builder builder) {
            return builder.accountId;
        }

        /**
         * getChatMenu2 获取对应菜单id
         *
         * @param builder Builder
         * @return chatMenu 菜单id
         */
        public static String getChatMenu2(Builder builder) {
            return builder.chatMenu;
        }

        /**
         * getComId3 获取company id
         *
         * @param builder builder
         * @return comId company id
         */
        public static String getComId3(Builder builder) {
            return builder.comId;
        }

        /**
         * get contactId4 contactId
         *
         * @param builder Builder
         * @return contactId contactId
         */
        public static Long getContactId4(Builder builder) {
            return builder.contactId;
        }

        /**
         * get device WeldeFen id
         *
         * @param builder Builder
         * @return deviceWeldeFenId device WeldeFen id
         */
        public static String getDeviceWeldeFenId(Builder builder) {
            return builder.deviceWeldeFenId;
        }

        /**
         * get device id4
         *
         * @param builder Builder
         * @return deviceId deviceId
         */
        public static String getDeviceId4(Builder builder) {
            return builder.deviceId;
        }

        /**
         * getDeviceStatus2 获取端侧绑定信息
         *
         * @param builder builder
         * @return deviceStatus 端侧绑定信息
         */
        public static Integer getDeviceStatus2(Builder builder) {
            return builder.deviceStatus;
        }

        /**
         * get deviceType4
         *
         * @param builder Builder
         * @return deviceType deviceType
         */
        public static Integer getDeviceType4(Builder builder) {
            return builder.deviceType;
        }

        /**
         * get deviceUdid2
         *
         * @param builder Builder
         * @return deviceUdid deviceUdid
         */
        public static String getDeviceUdid2(Builder builder) {
            return builder.deviceUdid;
        }

        /**
         * getFirstDiscoveryTime2 builder
         *
         * @param builder builder
         * @return firstDiscoveryTime builder
         */
        public static Long getFirstDiscoveryTime2(Builder builder) {
            return builder.firstDiscoveryTime;
        }

        /**
         * get WeldeFen device type2
         *
         * @param builder Builder
         * @return weldeFenDeviceType WeldeFen device type
         */
        public static String getWeldeFenDeviceType2(Builder builder) {
            return builder.weldeFenDeviceType;
        }

        /**
         * getWeldeFenManuId2
         *
         * @param builder builder
         * @return weldeFenManuId
         */
        public static String getWeldeFenManuId2(Builder builder) {
            return builder.weldeFenManuId;
        }

        /**
         * getWeldefenBindTime
         *
         * @param builder builder
         * @return weldefenBindTime
         */
        public static long getWeldefenBindTime(Builder builder) {
            return builder.weldefenBindTime;
        }

        /**
         * getMeetimeBindTime2
         *
         * @param builder builder
         * @return meetimeBindTime
         */
        public static long getMeetimeBindTime2(Builder builder) {
            return builder.meetimeBindTime;
        }

        /**
         * getMenuLanguage2 获取语言信息
         *
         * @param builder builder
         * @return MenuLanguage
         */
        public static String getMenuLanguage2(Builder builder) {
            return builder.menuLanguage;
        }

        /**
         * getMenuUpdateTime2 获取菜单更新时间
         *
         * @param builder builder
         * @return MenuUpdateTime
         */
        public static long getMenuUpdateTime2(Builder builder) {
            return builder.menuUpdateTime;
        }

        /**
         * get name
         *
         * @param builder Builder
         * @return name name
         */
        public static String getName(Builder builder) {
            return builder.name;
        }

        /**
         * get nickname
         *
         * @param builder Builder
         * @return nickname nickname
         */
        public static String getNickname(Builder builder) {
            return builder.nickname;
        }

        /**
         * getPhotoThumbUri2
         *
         * @param builder Builder
         * @return photoThumbUri photo thumb url
         */
        public static String getPhotoThumbUri2(Builder builder) {
            return builder.photoThumbUri;
        }

        /**
         * getPhotoUri3 get photoUri3
         *
         * @param builder Builder
         * @return photoUri photoUri
         */
        public static String getPhotoUri3(Builder builder) {
            return builder.photoUri;
        }

        /**
         * getPhotoUrl2
         *
         * @param builder Builder
         * @return photoUrl photoUrl
         */
        public static String getPhotoUrl2(Builder builder) {
            return builder.photoUrl;
        }

        /**
         * getPhotoVersion3 photo version3
         *
         * @param builder Builder
         * @return photoVersion photoVersion
         */
        public static long getPhotoVersion3(Builder builder) {
            return builder.photoVersion;
        }

        /**
         * getProductId2 getProductId
         *
         * @param builder Builder
         * @return productId productId
         */
        public static String getProductId2(Builder builder) {
            return builder.productId;
        }

        /**
         * accountId
         *
         * @param accountId accountId
         * @return Builder Builder
         */
        public Builder accountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /**
         * build MemberAvatar
         *
         * @return MemberAvatar
         */
        public MemberAvatar build() {
            return new MemberAvatar(this);
        }

        /**
         * Builder Builder
         *
         * @param chatMenu 对应菜单id
         * @return Builder 构造器
         */
        public Builder chatMenu(String chatMenu) {
            this.chatMenu = chatMenu;
            return this;
        }

        /**
         * comId 设置company id
         *
         * @param comId company id
         * @return Builder 构造器
         */
        public Builder comId(String comId) {
            this.comId = comId;
            return this;
        }

        /**
         * set contactId
         *
         * @param contactId contactId
         * @return Builder Builder
         */
        public Builder contactId(Long contactId) {
            this.contactId = contactId;
            return this;
        }

        /**
         * deviceId deviceId
         *
         * @param deviceId deviceId
         * @return Builder
         */
        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * device bind status
         *
         * @param deviceStatus device bind status
         * @return Builder
         */
        public Builder deviceStatus(Integer deviceStatus) {
            this.deviceStatus = deviceStatus;
            return this;
        }

        /**
         * deviceType deviceType
         *
         * @param deviceType 设备类型
         * @return Builder
         */
        public Builder deviceType(Integer deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * deviceUdid deviceUdid
         *
         * @param deviceUdid deviceUdid
         * @return Builder
         */
        public Builder deviceUdid(String deviceUdid) {
            this.deviceUdid = deviceUdid;
            return this;
        }

        /**
         * firstDiscoveryTime
         *
         * @param firstDiscoveryTime 首次配网时间
         * @return Builder Builder
         */
        public Builder firstDiscoveryTime(Long firstDiscoveryTime) {
            this.firstDiscoveryTime = firstDiscoveryTime;
            return this;
        }

        /**
         * weldeFenDeviceType
         *
         * @param weldeFenDeviceType WeldeFen device type
         * @return Builder Builder
         */
        public Builder weldeFenDeviceType(String weldeFenDeviceType) {
            this.weldeFenDeviceType = weldeFenDeviceType;
            return this;
        }

        /**
         * device WeldeFen id
         *
         * @param deviceWeldeFenId WeldeFen id
         * @return Builder Builder
         */
        public Builder weldeFenId(String deviceWeldeFenId) {
            this.deviceWeldeFenId = deviceWeldeFenId;
            return this;
        }

        /**
         * HiLink设备 WeldeFen 厂商id
         *
         * @param weldeFenManuId HiLink厂商id
         * @return Builder 构造器
         */
        public Builder weldeFenManuId(String weldeFenManuId) {
            this.weldeFenManuId = weldeFenManuId;
            return this;
        }

        /**
         * set weldeFen BindTime
         *
         * @param weldefenBindTime HiLink绑定时间
         * @return Builder Builder
         */
        public Builder weldefenBindTime(Long weldefenBindTime) {
            // Takes a boxed Long but stores it in a primitive long, so passing null throws
            // NullPointerException on unboxing. meetimeBindTime behaves the same way.
            this.weldefenBindTime = weldefenBindTime;
            return this;
        }

        /**
         * set id
         *
         * @param id id
         * @return Builder Builder
         */
        public Builder id(long id) {
            this.id = id;
            return this;
        }

        /**
         * set meetime BindTime
         *
         * @param meetimeBindTime meetime绑定时间
         * @return Builder Builder
         */
        public Builder meetimeBindTime(Long meetimeBindTime) {
            this.meetimeBindTime = meetimeBindTime;
            return this;
        }

        /**
         * set menuLanguage
         *
         * @param menuLanguage 菜单语言
         * @return Builder Builder
         */
        public Builder menuLanguage(String menuLanguage) {
            this.menuLanguage = menuLanguage;
            return this;
        }

        /**
         * set menuUpdateTime
         *
         * @param menuUpdateTime 菜单更新时间
         * @return Builder Builder
         */
        public Builder menuUpdateTime(long menuUpdateTime) {
            this.menuUpdateTime = menuUpdateTime;
            return this;
        }

        /**
         * name
         *
         * @param name name
         * @return Builder
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * nickname
         *
         * @param nickname nickname
         * @return Builder
         */
        public Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * photoThumbUri
         *
         * @param photoThumbUri 缩略图地址
         * @return Builder Builder
         */
        public Builder photoThumbUri(String photoThumbUri) {
            this.photoThumbUri = photoThumbUri;
            return this;
        }

        /**
         * photoUri
         *
         * @param photoUri 原始图路径
         * @return Builder Builder
         */
        public Builder photoUri(String photoUri) {
            this.photoUri = photoUri;
            return this;
        }

        /**
         * photoUrl
         *
         * @param photoUrl photo url
         * @return Builder Builder
         */
        public Builder photoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
            return this;
        }

        /**
         * photoVersion
         *
         * @param photoVersion version
         * @return Builder Builder
         */
        public Builder photoVersion(long photoVersion) {
            this.photoVersion = photoVersion;
            return this;
        }

        /**
         * productId
         *
         * @param productId 端侧产品id
         * @return Builder Builder
         */
        public Builder productId(String productId) {
            this.productId = productId;
            return this;
        }
    }
}
