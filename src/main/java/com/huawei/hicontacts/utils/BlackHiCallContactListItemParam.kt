/*
 * Holds the fields for one contact list row. starred is the only field that can change after
 * construction, and ordering uses starredOrder alone.
 */
package com.huawei.hicontacts.utils

data class BlackHiCallContactListItemParam(
    val isHwSearchCursor: Boolean,
    val id: Long,
    val displayName: String?,
    val meetimePhotoId: Long,
    val meetimephotoUri: String?,
    val lookup: String?,
    val userProfile: Int,
    val sortKey: String?,
    var starred: Int,
    val starredOrder: Int?,
    val photoId: Long,
    val accountId: String?,
    val isStranger: Boolean,
    val numbers: List<String>?
): Comparable<BlackHiCallContactListItemParam> {
    /**
     * Either order being null makes the items compare equal. For example, orders 1 and 3 give a
     * negative result, while 1 and null give 0.
     */
    override fun compareTo(other: BlackHiCallContactListItemParam): Int {
        return if (other.starredOrder == null || starredOrder == null) {
            0
        } else {
            starredOrder.compareTo(other.starredOrder)
        }
    }

}
