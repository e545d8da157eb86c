package com.huawei.hiassistant.platform.base.report.offlinemode;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 离线上报数据库.
 */
@Database(entities = {OfflineReportInfo.class}, version = 1, exportSchema = false)
public abstract class OfflineReportDatabase extends RoomDatabase {
    /**
     * 离线上报数据库操作的dao接口.
     *
     * @return dao接口.
     */
    public abstract OfflineReportDao getOfflineReportDao();
}
