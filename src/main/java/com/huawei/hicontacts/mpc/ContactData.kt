/*
 * Pairs a contact id with its phone numbers; either may be null.
 */
package com.huawei.hicontacts.mpc

data class ContactData(
    val contactId: String?,
    val phoneNumbers: ArrayList<String>?
)
