/*
 * A data class that carries the number, name, photo and device fields of one contact list row;
 * only devComIdList and deviceProfile can be reassigned, and equality compares every field.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall

data class HiCallContactListItemParam(val isHwSearchCursor: Boolean, val matchType: Int, val mimetypeId: Int, val deviceType: Int, val phoneNumber: String?, var devComIdList: ArrayList<String>?, var deviceProfile: Int, val photoId: Long, val contactId: Long, val lookupKey: String?, val remarkName: String?, val displayName: String?, val sortKey: String?, val deviceOrdinal: Int, val photoUriString: String?, val formatPhoneNumber: String?)
