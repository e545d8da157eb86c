/*
 * Groups a nullable contact list with its section, family-name and starred-count data.
 */
package com.huawei.hicontacts.utils

data class FaHiCallContactSet(
    val contacts: ArrayList<FaHiCallContactListItemParam>?,
    val sections: HiCallContactSections?,
    val familyNames: HiCallContactFamilyNameSections?,
    val starredCounts: Int?
)
