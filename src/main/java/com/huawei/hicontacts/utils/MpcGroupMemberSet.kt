/*
 * Bundles group members with contact sections and family-name sections into one value; each of the
 * three may be null.
 */
package com.huawei.hicontacts.utils

import com.huawei.meetime.platformapi.message.model.GroupMemberModel

data class MpcGroupMemberSet(
    val members: ArrayList<GroupMemberModel>?,
    val sections: HiCallContactSections?,
    val familyNames: HiCallContactFamilyNameSections?
)
