/*
 * Bundles one contact's display, search-match, phone-number and device fields into a single record
 * and orders records by starredOrder. Most fields are fixed at construction, while the flags,
 * device data, number maps and phoneNumberList are var and can change afterwards.
 */
package com.huawei.hicontacts.utils

import kotlin.IntArray

/**
 * As a data class, equals and hashCode compare matchTypeArray by array reference. Reassigning any
 * var field changes equality and hash.
 */
data class BlackListEidtItemParam(val isHwSearchCursor: Boolean, val matchType: Int,
                                  val searchResultColumnIndex: Int, val isMultiSearchContacts: Boolean,
                                  val matchTypeArray: IntArray?, val mimetypeId: Int,
                                  val deviceType: Int, val phoneNumber: ArrayList<String>?,
                                  var devComIdList: Map<String, List<String>>?,
                                  var deviceProfile: Int, val photoId: Long, val contactId: Long,
                                  val accountId: String?, val nickname: String?,
                                  val lookupKey: String?, val displayName: String?,
                                  val sortKey: String?, val photoUriString: String?,
                                  var isStarred: Int, val starredOrder: Int?,
                                  val formatPhoneNumber: String?, val comId: String?,
                                  var isShowNickName: Boolean, var isShowRemarkName: Boolean,
                                  val remarkName: String?,
                                  val phoneNumberMap: Map<String, String>?,
                                  var outgoingNumMap: Map<String, String>?,
                                  var deviceList: List<HiCallDeviceData?>?,
                                  var isInBlackList: Boolean,
                                  var phoneNumberList: ArrayList<String?>?) : Comparable<BlackListEidtItemParam> {
  override fun compareTo(other: BlackListEidtItemParam): Int {
    var compareResult = 0
    // If either starredOrder is null, the two items compare equal and return 0, so a sort leaves
    // them unordered against each other.
    if (other.starredOrder == null || starredOrder == null) {
      return compareResult
    }
    // The earlier return rules out null, so !! cannot throw here. For example, 3 against 5 gives a
    // negative result and sorts this item first.
    compareResult = starredOrder.compareTo(other.starredOrder!!)
    return compareResult
  }
}
