package com.huawei.contacts.dialpadfeature.dialpad.util

class ContactEditorActivityProxy {
    companion object {
        /**
         * The key of intent to contact ContactEditorActivity from contacts dialpad.
         */
        const val INTENT_KEY_IS_FROM_DIALPAD = "intent_key_is_from_contacts_dialpad"

        /**
         * The class name of contact activity for entrance check.
         */
        const val CONTACT_CLASS_NAME = "com.android.contacts.activities.ContactEditorActivity"

        /**
         * The class name of meetime activity for entrance check.
         */
        const val MEETIME_CLASS_NAME = "com.huawei.hicontacts.activities.ContactEditorActivity"
    }
}
