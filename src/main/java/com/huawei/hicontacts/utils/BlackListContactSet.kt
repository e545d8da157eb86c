package com.huawei.hicontacts.utils

/**
 * Blacklist contacts with their sections and starred count
 */
data class BlackListContactSet (
    /**
     * The contact list
     */
    val contacts: ArrayList<BlackHiCallContactListItemParam>?,
    /**
     * The contact sections
     */
    val sections: HiCallContactSections?,
    /**
     * The contact family name sections
     */
    val familyNames: HiCallContactFamilyNameSections?,
    /**
     * The starred contact count
     */
    val starredCounts: Int?
)
