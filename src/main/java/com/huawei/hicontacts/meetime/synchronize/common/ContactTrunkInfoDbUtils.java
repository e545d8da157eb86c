package com.huawei.hicontacts.meetime.synchronize.common;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.hicontacts.meetime.greendao.ContactTrunkInfoDao;
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;
import com.huawei.hicontacts.meetime.synchronize.db.DbManager;

import java.util.List;

/**
 * Static helpers for per-trunk signature info; the DAO is resolved once at class load.
 */
public class ContactTrunkInfoDbUtils {
    private static final ContactTrunkInfoDao TRUNK_INFO_DAO = DbManager.getInstance()
            .getDaoSession().getContactTrunkInfoDao();

    private ContactTrunkInfoDbUtils() {}

    /**
     * Add list of contact segments signature information.
     *
     * @param trunkInfos A list of contact segments signature information.
     */
    public static void addTrunkInfoList(List<ContactTrunkInfo> trunkInfos) {
        if (CollectionHelper.isEmpty(trunkInfos)) {
            return;
        }
        // Entries with an existing key are overwritten, so a repeat upload of a trunk replaces its
        // signature.
        TRUNK_INFO_DAO.insertOrReplaceInTx(trunkInfos);
    }

    /**
     * Delete segment signature information.
     *
     * @param trunkInfo Contact segment signature information to delete.
     */
    public static void delete(ContactTrunkInfo trunkInfo) {
        if (trunkInfo == null) {
            return;
        }
        TRUNK_INFO_DAO.deleteInTx(trunkInfo);
    }

    public static void deleteOtherDeviceData() {
        // Removes signature rows from other devices; in-memory entities remain attached.
        TRUNK_INFO_DAO.queryBuilder()
                .where(ContactTrunkInfoDao.Properties.DeviceId.notEq(ContactsConstants.DEVICE_ID))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Batch delete contact signature information.
     */
    public static void deleteTrunkInfoList(List<ContactTrunkInfo> trunkInfos) {
        if (CollectionHelper.isEmpty(trunkInfos)) {
            return;
        }
        TRUNK_INFO_DAO.deleteInTx(trunkInfos);
    }

    /**
     * Delete all segment signature information.
     */
    public static void deleteAll() {
        TRUNK_INFO_DAO.deleteAll();
    }

    /**
     * Query all segment signature information.
     */
    public static List<ContactTrunkInfo> getAllTrunkInfo() {
        List<ContactTrunkInfo> contactTrunkInfo = TRUNK_INFO_DAO.loadAll();
        return contactTrunkInfo;
    }

    /**
     * Query the segment signature information of the given trunk number.
     */
    public static ContactTrunkInfo queryTrunkInfo(long trunkNumber) {
        // Returns null when the trunk is absent, and throws if several rows share the number.
        ContactTrunkInfo trunkInfo = TRUNK_INFO_DAO.queryBuilder()
                .where(ContactTrunkInfoDao.Properties.TrunkNumber.eq(trunkNumber)).unique();
        return trunkInfo;
    }
}
