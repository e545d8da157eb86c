package com.huawei.contacts.dialpadfeature.dialpad.util

import android.content.Context
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppContacts
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppMeeTime

class ContactDetailActivityProxy {
    companion object {
        /**
         * Used when this app is Contacts, or when it is not MeeTime.
         */
        private const val CLASS_NAME = "com.android.contacts.activities.ContactDetailActivity"
        /**
         * The class name of hicontacts activity for launching by another app.
         */
        private const val CLASS_NAME_OF_HICONTACTS = "com.huawei.hicontacts.activities.ContactDetailActivity"

        /**
         * The class name of ContactDetailActivity.TranslucentActivity for checking query sms permission
         * result.
         */
        const val CLASS_NAME_TRANSLUCENTACTIVITY =
            "com.android.contacts.activities.ContactDetailActivity\$TranslucentActivity"

        /**
         * The requestCode of there TranslucentActivity which call by ContactDetailActivity calling
         * checking for query sms permission
         */
        const val QUERY_SMS_PERMISSION_RESULT_CODE = 3

        /***
         * Get the ContactDetailActivity class name
         *
         * @param context Context
         * @return the class name String
         */
        @JvmStatic
        fun getClassName(context: Context): String {
            // The hicontacts class is chosen only when the app is MeeTime and not Contacts; any
            // other case gets the Contacts class.
            return if (context.isCurrentAppContacts() || !context.isCurrentAppMeeTime()) {
                /*
                 * If this app is Contacts or not hicontacts, should to be launched contacts
                 * ContactDetailActivity
                 */
                CLASS_NAME
            } else {
                // Launched hicontacts activity
                CLASS_NAME_OF_HICONTACTS
            }
        }
    }
}
