package com.huawei.hicontacts.utils

/**
 * The contacts that the multi-party call member picker lists, with their alphabetic sections,
 * family name sections and how many are starred. Every field is nullable: an empty load gives a
 * set of nulls, and callers check each part before use.
 */
data class MpcHiCallContactSet(
    val contacts: ArrayList<MpcHiCallContactListItemParam>?,
    val sections: HiCallContactSections?,
    val familyNames: HiCallContactFamilyNameSections?,
    val starredCounts: Int?
)
