/*
 * Carries the data for one contact list row, with both fixed and reassignable fields, and ranks
 * rows by their starred order when sorted.
 */
package com.huawei.hicontacts.utils

import kotlin.IntArray

/**
 * The generated equals and hashCode compare matchTypeArray by array identity, not by contents.
 */
data class MpcHiCallContactListItemParam (
    val isHwSearchCursor: Boolean,
    val matchType: Int,
    val searchResultColumnIndex: Int,
    val isMultiSearchContacts: Boolean,
    val matchTypeArray: IntArray?,
    val mimetypeId: Int,
    val deviceType: Int,
    val phoneNumber: ArrayList<String>?,
    var devComIdList: Map<String, List<String>>?,
    var deviceProfile: Int,
    var photoId: Long,
    val contactId: Long,
    var accountId: String?,
    var nickname: String?,
    val lookupKey: String?,
    var displayName: String?,
    var sortKey: String?,
    var photoUriString: String?,
    var isStarred: Int,
    val starredOrder: Int?,
    var formatPhoneNumber: String?,
    val comId: String?,
    var isShowNickName: Boolean,
    var isShowRemarkName: Boolean,
    var remarkName: String?,
    var lastTempTime: Long
) : Comparable<MpcHiCallContactListItemParam> {

    // Orders by starredOrder; items missing it on either side compare as equal.
    override fun compareTo(other: MpcHiCallContactListItemParam): Int {
        // For example, starredOrder 2 against 5 returns a negative value, so the item with 2 sorts
        // first.
        return when {
            (other.starredOrder != null && starredOrder != null) ->
                starredOrder.compareTo(other.starredOrder)
            else -> 0
        }
    }
}
