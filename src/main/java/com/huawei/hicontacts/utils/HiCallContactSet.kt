/*
 * Groups a contact list with its section indexes, family-name sections and two nullable counts.
 */
package com.huawei.hicontacts.utils

data class HiCallContactSet(
    val contacts: ArrayList<HiCallContactListItemParam>?,
    val sections: HiCallContactSections?,
    val familyNames: HiCallContactFamilyNameSections?,
    val starredCounts: Int?,
    val supportMessageCounts: Int?
)
