/*
 * Holds one person or device picked in the selection screen. The constructor fields are fixed when
 * the item is created, and the call details (numbers, comIds, contact id, profile flag, nick name)
 * are set afterwards as mutable properties. Equality and hashing are hand-written and override the
 * data class versions. As a result, the repository's duplicate checks and removals match items on
 * their identity fields and call details rather than on display name or item type.
 */
package com.huawei.hicontacts.mpc

/**
 * 人员 选中实体类
 */
data class MpcSelectedItem
constructor(
    /**
     * 家庭风格的人员（我共享的设备）使用该字段为joinId
     *
     * 选中的好友使用该字段为accountId
     *
     * 群或者临时会话中的好友为空，使用comId,phoneNumber
     */
    val accountId: String?,

    /**
     * 联系人列表使用该字段为联系人名称
     */
    val name: String?,

    /**
     * 设备类型
     */
    val deviceType: Int?,

    /**
     * 选中类型
     */
    val itemType: ItemType
) {
    var nickName: String? = null

    // 我的共享设备有关联联系人信息的情况下，从联系人通讯录获取的所有号码
    var phoneNumberList: ArrayList<String>? = null

    // 家庭风格的人员(我共享的设备)列表中可以拨打多个号码
    var comIdList: Map<String, List<String>>? = null

    // 拨打电话的号码
    var phoneNumber: String? = null

    // 特例：（家庭风格）我共享的设备，拨打电话的comId
    var comId: String? = null

    // 联系人ID，通过此id，有头像时能显示对应头像，默认使用-1
    var contactId: Long = -1

    // 是否支持设备策略
    var deviceProfile: Boolean? = false

    /**
     * 选中类型
     */
    enum class ItemType {
        /**
         * 联系人列表
         */
        CONTACT,

        /**
         * 我的共享设备
         */
        MY_SHARED_DEVICE,

        /**
         * 他人共享设备
         */
        OTHERS_SHARED_DEVICE,

        /**
         * 陌生人私域设备
         */
        STRANGER_PRIVATE_DEVICE
    }

    // Two items that differ only in name or itemType compare equal, so MpcSelectedRepo.addItem and
    // remove treat them as the same entry.
    override fun equals(other: Any?): Boolean {
        //自身引用
        if (this === other) return true
        // 类型比较
        if (javaClass != other?.javaClass) return false

        other as MpcSelectedItem

        if (accountId != other.accountId) return false
        if (deviceType != other.deviceType) return false
        if (phoneNumberList != other.phoneNumberList) return false
        if (comIdList != other.comIdList) return false
        if (phoneNumber != other.phoneNumber) return false
        if (comId != other.comId) return false
        if (contactId != other.contactId) return false
        if (deviceProfile != other.deviceProfile) return false
        if (nickName != other.nickName) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so unset fields add nothing.
        // nickName and deviceProfile are left out, but equal items still get equal hashes because
        // every field used here is also compared in equals.
        var result = accountId.hashCode() * 31 + deviceType.hashCode()
        result = result * 31 + phoneNumberList.hashCode()
        result = result * 31 + comIdList.hashCode()
        result = result * 31 + phoneNumber.hashCode()
        result = result * 31 + comId.hashCode()
        // The default contactId of -1 hashes to 0 under Long.hashCode.
        result = result * 31 + contactId.hashCode()
        return result
    }

    override fun toString(): String {
        return "$accountId, $name, $deviceType, $phoneNumberList, $phoneNumber," +
                " $comIdList, $comId"
    }
}
