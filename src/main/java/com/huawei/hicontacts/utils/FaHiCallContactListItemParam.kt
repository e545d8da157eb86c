/*
 * Holds the data for one contact list row: search match details, phone numbers, device and account
 * identifiers, name and nickname display choices, and starred ordering. Its comparison follows
 * starredOrder ascending, which sets the order when a list of these is sorted.
 */
package com.huawei.hicontacts.utils

import kotlin.IntArray

/**
 * As a data class, equals and hashCode use every constructor property, and matchTypeArray is
 * compared by array reference, not content.
 */
data class FaHiCallContactListItemParam(val isHwSearchCursor: Boolean, val matchType: Int,
                                        val searchResultColumnIndex: Int, val isMultiSearchContacts: Boolean,
                                        val matchTypeArray: IntArray?, val mimetypeId: Int,
                                        val deviceType: Int, val phoneNumber: ArrayList<String>?, var devComIdList: Map<String?, MutableList<String>?>?, var deviceProfile: Int, var photoId: Long,
                                        val contactId: Long,
                                        var accountId: String?,
                                        val nickname: String?,
                                        val lookupKey: String?,
                                        var displayName: String?,
                                        var sortKey: String?, var photoUriString: String?,
                                        var isStarred: Int, val starredOrder: Int?,
                                        val formatPhoneNumber: String?,
                                        val comId: String?,
                                        var isShowNickName: Boolean, var isShowRemarkName: Boolean,
                                        var remarkName: String?,
                                        var outgoingNum: String?, var sorting: Int,
                                        var phoneNumberList: ArrayList<String>?): Comparable<FaHiCallContactListItemParam> {
    // Orders by starred position; items missing a position compare as equal.
    override fun compareTo(other: FaHiCallContactListItemParam): Int {
        if (other.starredOrder != null && starredOrder != null) {
            // Both values are non-null vals here, so they compare directly; for example, 2 against
            // 5 gives a negative result, so the item with 2 sorts first.
            return starredOrder.compareTo(other.starredOrder)
        }
        // Kotlin's standard sorts are stable, so two items that compare equal here keep their
        // input order.
        return 0
    }

}
