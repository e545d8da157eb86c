/*
 * Stores per-device sync status rows through a greenDAO DAO taken from the DbManager session when
 * the class loads. The writes ignore null input and each runs in its own transaction. Reads either
 * pick this device's row by ContactsConstants.DEVICE_ID or return the rows for every device.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import com.huawei.hicontacts.meetime.greendao.ContactSyncStatusDao;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.synchronize.db.DbManager;

import java.util.List;
import java.util.Optional;

public class ContactSyncStatusDbUtils {
    private static final ContactSyncStatusDao SYNC_STATUS_DAO = DbManager.getInstance()
            .getDaoSession().getContactSyncStatusDao();

    private ContactSyncStatusDbUtils() {}

    /**
     * Add contact sync status.
     */
    public static void addContactSyncStatus(ContactSyncStatus contactSyncStatus) {
        if (contactSyncStatus == null) {
            return;
        }
        // A row whose key matches an existing row replaces it instead of adding a duplicate.
        SYNC_STATUS_DAO.insertOrReplaceInTx(contactSyncStatus);
    }

    /**
     * Delete contact sync status.
     */
    public static void delete(ContactSyncStatus contactSyncStatus) {
        if (contactSyncStatus == null) {
            return;
        }
        SYNC_STATUS_DAO.deleteInTx(contactSyncStatus);
    }

    public static void deleteOtherDeviceData() {
        SYNC_STATUS_DAO.queryBuilder()
                .where(ContactSyncStatusDao.Properties.DeviceId.notEq(ContactsConstants
                        .DEVICE_ID)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Delete all table information.
     */
    public static void deleteAll() {
        SYNC_STATUS_DAO.deleteAll();
    }

    /**
     * Get contact sync status.
     */
    public static Optional<ContactSyncStatus> getContactSyncStatus() {
        // unique() returns null when no row has this device id, which becomes an empty Optional.
        // It throws if more than one row matches.
        return Optional.ofNullable(SYNC_STATUS_DAO.queryBuilder()
                .where(ContactSyncStatusDao.Properties.DeviceId.eq(ContactsConstants.DEVICE_ID))
                .unique());
    }

    public static List<ContactSyncStatus> getAllContactSyncStatus() {
        return SYNC_STATUS_DAO.loadAll();
    }
}
