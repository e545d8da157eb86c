/*
 * One selected contact; equality and hash use only contactId, so items with the same id but a
 * different account, name or numbers count as one selection.
 */
package com.huawei.hicontacts.blacklist.edit

data class SelectedItem(
    val contactId: Long,
    val accountId: String,
    val name: String?,
    val phoneNumbers: MutableList<String>?,
    val comId: Map<String, List<String>>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != SelectedItem::class.java) return false
        other as SelectedItem
        return contactId == other.contactId
    }

    override fun hashCode(): Int {
        return contactId.hashCode()
    }
}
