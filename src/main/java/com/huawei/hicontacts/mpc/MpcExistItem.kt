/*
 * Holds an account id with an optional phone number and device type, plus a reassignable comId.
 */
package com.huawei.hicontacts.mpc

data class MpcExistItem(
    val accountId: String,
    val phoneNumber: String? = null,
    val deviceType: Int? = null,
    var comId: String? = null
)
