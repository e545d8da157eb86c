/*
 * Describes a device the user shares, identified by its number, comId and name. It compares and
 * hashes on all three, with null counted as 0 in the hash.
 */
package com.huawei.hicontacts.mpc

/**
 * 我共享的设备类
 */
data class MpcSharedDevice(
    /**
     * 设备联系人手机号
     */
    val number: String?,

    /**
     * 设备联系人comId
     */
    val comId: String?,

    /**
     * 设备联系人名称
     */
    val name: String?
) {
    override fun equals(other: Any?): Boolean {
        // 自己是否等于自己
        if (this === other) return true
        // other是否为当前类型
        if (other !is MpcSharedDevice) return false

        if (number != other.number) return false
        if (comId != other.comId) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // null的hashCode按0计算
        var result = number?.hashCode() ?: 0
        // For number "a" with comId and name both null, the result is 97 * 31 * 31 = 93217.
        result = 31 * result + (comId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    /**
     * 当前对象内各个内容变量
     */
    override fun toString(): String {
        return "MpcSharedDevice(number=$number, comId=$comId, name=$name)"
    }
}
