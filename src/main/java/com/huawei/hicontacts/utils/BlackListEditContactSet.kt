/*
 * Holds a nullable list of edit items with their section, family-name and starred-count data;
 * every field may be null.
 */
package com.huawei.hicontacts.utils

data class BlackListEditContactSet(
        val contacts: ArrayList<BlackListEidtItemParam?>?,
        val sections: HiCallContactSections?,
        val familyNames: HiCallContactFamilyNameSections?,
        val starredCounts: Int?)
