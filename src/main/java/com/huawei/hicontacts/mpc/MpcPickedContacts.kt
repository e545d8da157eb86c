package com.huawei.hicontacts.mpc

/**
 * data class for picked contacts in mpc
 *
 */
data class MpcPickedContacts(
    val contactId: Long,
    val accountId: String,
    val name: String?,
    val phoneNumbers: String?,
    val comId: Map<String, List<String>>?
)
