package com.huawei.hicontacts.meetime.newjoind

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hicontacts.utils.SharedPreferencesUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Finds the MeeTime contacts that newly joined (the new contacts table of the new contact
 * provider): how many the user has not looked at, how many can take messages, and who they are.
 * One instance for the app; the screens listen for its results.
 */
class DeviceFinder private constructor(context: Context) {
    private val appContext: Context = context.applicationContext ?: context
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<FindCallback>()
    private var observerListener: ContactObserverCallback? = null
    private var createdCount = 0
    private val foundContacts = CopyOnWriteArrayList<ContactInfo>()

    /** Unread new contacts. */
    @Volatile
    var contactsCount = 0
        private set

    /** Unread new contacts that can take messages. */
    @Volatile
    var messageCount = 0
        private set

    /** Unread new contacts that joined since the contacts tab last showed them (the first level). */
    @Volatile
    var firstCount = 0
        private set

    private val observer = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            observerListener?.onContactChanged()
            startFinding()
        }
    }

    /** Told the counts when a search ends: the first level count and the second level (all unread). */
    interface FindCallback {
        fun onFindCompleted(firstLevelCount: Int, secondLevelCount: Int)
    }

    /** Told when the new contacts change. */
    fun interface ContactObserverCallback {
        fun onContactChanged()
    }

    /** A newly joined contact: its local contact (0 when none), name, account and photo. */
    class ContactInfo(
        val contactId: Long,
        val name: String?,
        val accountId: String?,
        val photoId: Long,
        val photoUri: String?
    )

    fun addListener(callback: FindCallback?) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    fun removeListener(callback: FindCallback?) {
        listeners.remove(callback)
    }

    fun setObserverListener(callback: ContactObserverCallback?) {
        observerListener = callback
    }

    /** Starts watching the new contacts; each screen that calls it calls [onDestroy] later. */
    fun onCreate() {
        if (createdCount++ == 0) {
            try {
                appContext.contentResolver.registerContentObserver(NewContactContract.NEW_CONTACTS_URI, true, observer)
            } catch (e: SecurityException) {
                Log.warn(TAG, "onCreate: cannot watch new contacts")
            }
        }
    }

    fun onDestroy() {
        if (createdCount > 0 && --createdCount == 0) {
            appContext.contentResolver.unregisterContentObserver(observer)
        }
    }

    /** The second level count: all unread new contacts. */
    fun getSecondCount(): Int = contactsCount

    fun resetCount() {
        contactsCount = 0
        messageCount = 0
        firstCount = 0
    }

    fun clearContactInfo() {
        foundContacts.clear()
    }

    /** The unread new contacts, the newest first. */
    fun getFoundContactInfo(): List<ContactInfo> = ArrayList(foundContacts)

    /** Counts the unread new contacts and reads who they are (blocking; call off the main thread). */
    fun findContactsCount() {
        val contacts = ArrayList<ContactInfo>()
        val lastFindTime = SharedPreferencesUtils.getLong(appContext, KEY_LAST_FIND_TIME_LEVEL_FIRST, 0L)
        var first = 0
        query("${NewContactContract.IS_READ} = 0 AND ${NewContactContract.DELETED} = 0")?.use { cursor ->
            while (cursor.moveToNext()) {
                contacts.add(ContactInfo(
                    getLong(cursor, NewContactContract.CONTACT_ID),
                    getString(cursor, NewContactContract.DISPLAY_NAME),
                    getString(cursor, NewContactContract.HW_ACCOUNT_ID),
                    0L,
                    getString(cursor, NewContactContract.PHOTO_URI)))
                if (getLong(cursor, NewContactContract.DATE) > lastFindTime) {
                    first++
                }
            }
        }
        foundContacts.clear()
        foundContacts.addAll(contacts)
        contactsCount = contacts.size
        firstCount = first
    }

    /** Counts the unread new contacts that can take messages (blocking). */
    fun findNewContactMessageCount() {
        var count = 0
        query("${NewContactContract.IS_READ} = 0 AND ${NewContactContract.DELETED} = 0"
                + " AND ${NewContactContract.MESSAGE_SERVICE_STATE} = 1")?.use { cursor -> count = cursor.count }
        messageCount = count
    }

    /** Searches in the background and tells the listeners on the main thread. */
    fun startFinding() {
        ContactsThreadPool.getInstance().execute {
            findContactsCount()
            findNewContactMessageCount()
            val first = firstCount
            val second = contactsCount
            mainHandler.post {
                for (listener in listeners) {
                    listener.onFindCompleted(first, second)
                }
            }
        }
    }

    private fun query(selection: String): Cursor? {
        return try {
            appContext.contentResolver.query(NewContactContract.NEW_CONTACTS_URI, null, selection, null,
                "${NewContactContract.DATE} DESC")
        } catch (e: RuntimeException) {
            Log.warn(TAG, "query new contacts failed: ${e.javaClass.simpleName}")
            null
        }
    }

    private fun getString(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0) cursor.getString(index) else null
    }

    private fun getLong(cursor: Cursor, column: String): Long {
        val index = cursor.getColumnIndex(column)
        return if (index >= 0) cursor.getLong(index) else 0L
    }

    companion object {
        private const val TAG = "DeviceFinder"
        private const val KEY_LAST_FIND_TIME_LEVEL_FIRST = "last_find_time_level_first"

        @Volatile
        private var instance: DeviceFinder? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceFinder {
            return instance ?: synchronized(this) {
                instance ?: DeviceFinder(context).also { instance = it }
            }
        }

        /** Records when the contacts tab showed the first level, so those contacts count no more. */
        @JvmStatic
        fun setLastFindTimeLevelFirst(context: Context?, time: Long) {
            if (context != null) {
                SharedPreferencesUtils.put(context, KEY_LAST_FIND_TIME_LEVEL_FIRST, time)
            }
        }
    }
}
