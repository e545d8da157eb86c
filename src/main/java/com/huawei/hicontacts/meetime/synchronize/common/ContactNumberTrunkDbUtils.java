package com.huawei.hicontacts.meetime.synchronize.common;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.hicontacts.meetime.greendao.ContactNumberTrunkDao;
import com.huawei.hicontacts.meetime.synchronize.model.ContactNumberTrunk;
import com.huawei.hicontacts.meetime.synchronize.db.DbManager;

import java.util.List;

/**
 * Static helpers for the number trunk table; the DAO is resolved once at class load.
 */
public class ContactNumberTrunkDbUtils {
    private static final ContactNumberTrunkDao TRUNK_DAO = DbManager.getInstance().getDaoSession()
            .getContactNumberTrunkDao();

    private ContactNumberTrunkDbUtils() {}

    /**
     * Batch add phone number table information.
     *
     * @param numberTrunks List phone number table information list.
     */
    public static void addNumberTrunkList(List<ContactNumberTrunk> numberTrunks) {
        if (CollectionHelper.isEmpty(numberTrunks)) {
            return;
        }
        // Existing rows with the same key are replaced rather than duplicated.
        TRUNK_DAO.insertOrReplaceInTx(numberTrunks);
    }

    /**
     * delete phone number table information.
     *
     * @param numberTrunk Mobile number table information.
     */
    public static void delete(ContactNumberTrunk numberTrunk) {
        // A null entry is ignored, so callers need no check of their own.
        if (numberTrunk == null) {
            return;
        }
        TRUNK_DAO.deleteInTx(numberTrunk);
    }

    /**
     * Batch delete phone number table information.
     *
     * @param numberTrunks A list of phone numbers to be deleted.
     */
    public static void deleteTrunkList(List<ContactNumberTrunk> numberTrunks) {
        if (CollectionHelper.isEmpty(numberTrunks)) {
            return;
        }
        TRUNK_DAO.deleteInTx(numberTrunks);
    }

    public static void deleteOtherDeviceData() {
        // Deletes rows of other devices without detaching cached entities, so session copies may
        // outlive their rows.
        TRUNK_DAO.queryBuilder()
                .where(ContactNumberTrunkDao.Properties.DeviceId.notEq(ContactsConstants.DEVICE_ID))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Delete all phone number table information.
     */
    public static void deleteAll() {
        TRUNK_DAO.deleteAll();
    }

    public static void update(ContactNumberTrunk numberTrunk) {
        // Update matches by key, so the entity must already have one; no null check is done.
        TRUNK_DAO.update(numberTrunk);
    }

    public static List<ContactNumberTrunk> getAll() {
        return TRUNK_DAO.loadAll();
    }
}
