/*
 * Holds a contact's raw id, account id, photo version, nickname and gender. Its toString masks the
 * account id and leaves out the nickname and gender.
 */
package com.huawei.hicontacts.meetime.photo

import com.huawei.base.utils.MoreStrings
data class MeetimeContactInfo(
    var rawContactId: Long,
    var accountId: String,
    var photoVersion: Long,
    var nickName: String,
    var gender: Int
) {

    override fun toString(): String {
        return ("{rawId:" + rawContactId + ",accountId:"
                + MoreStrings.maskLongIdString(accountId) + ",ver:" + photoVersion + "}")
    }
}
