/*
 * Gives the app one shared entry point to the offline report table: the first getInstance builds
 * the Room database from the application context, and every later call reuses the same DAO.
 * Insert, delete and fetch-all calls pass straight to that DAO on the caller's thread.
 */
package com.huawei.hiassistant.platform.base.report.offlinemode;

import androidx.room.Room;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

/**
 * OfflineReportRepository
 */
public class OfflineReportRepository {
    private static final String TAG = "OfflineReportRepository";
    private static volatile OfflineReportRepository offlineReportRepository;

    private static final Object LOCK = new Object();
    private static final String DATABASE_NAME = "kit_offline_report.db";

    private final OfflineReportDao offlineReportDao;

    /**
     * The builder sets no main-thread allowance, so DAO calls made through this repository must
     * run off the main thread.
     */
    private OfflineReportRepository() {
        KitLog.debug(TAG, "init");
        OfflineReportDatabase offlineReportDatabase =
                Room.databaseBuilder(IAssistantConfig.getInstance().getAppContext(),
                        OfflineReportDatabase.class, DATABASE_NAME).build();
        offlineReportDao = offlineReportDatabase.getOfflineReportDao();
    }

    public static OfflineReportRepository getInstance() {
        if (offlineReportRepository == null) {
            // The second null check under LOCK keeps two racing threads from building two
            // databases over the same file.
            synchronized (LOCK) {
                if (offlineReportRepository == null) {
                    offlineReportRepository = new OfflineReportRepository();
                }
            }
        }
        return offlineReportRepository;
    }

    public void deleteReportInfo(OfflineReportInfo offlineReportInfo) {
        offlineReportDao.deleteReportInfo(offlineReportInfo);
    }

    public List<OfflineReportInfo> getAllReportInfo() {
        return offlineReportDao.getAllReportInfo();
    }

    public void insertReportInfo(OfflineReportInfo offlineReportInfo) {
        offlineReportDao.insertReportInfo(offlineReportInfo);
    }
}
