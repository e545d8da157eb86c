/*
 * Carries the data for one contact list row (identity, display, search-match and device fields)
 * and orders rows by their starred position.
 */
package com.huawei.hicontacts.utils

import kotlin.IntArray

data class HiCallContactListItemParam(var accountId: String?, val isHwSearchCursor: Boolean,
    val matchType: Int, val searchResultColumnIndex: Int, val isMultiSearchContacts: Boolean,
    val matchTypeArray: IntArray?, val mimetypeId: Int, val phoneNumbers: Map<String, String>,
    var deviceProfiles: Int, val photoId: Long, val contactId: Long, val lookupKey: String?,
    var displayName: String?, var sortKey: String?, val photoUriString: String?,
    val isStarred: Int, val starredOrder: Int?, var isSupportMessage: Boolean,
    var phoneBookLabelAlt: String?, var outgoingNumMap: Map<String, String>?,
    val deviceList: List<HiCallDeviceData>,
    var photoPath: String) : Comparable<HiCallContactListItemParam> {
    override fun compareTo(other: HiCallContactListItemParam): Int {
        // Rows are ranked only when both have a starredOrder, lower first; otherwise they compare
        // equal, so a stable sort keeps their existing order.
        if (other.starredOrder != null && this.starredOrder != null) {
            return this.starredOrder.compareTo(other.starredOrder)
        }
        return 0
    }
}
