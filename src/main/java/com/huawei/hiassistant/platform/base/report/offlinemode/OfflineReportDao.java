package com.huawei.hiassistant.platform.base.report.offlinemode;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * 离线上报数据库操作的dao层.
 *
 */
@Dao
public interface OfflineReportDao {
    /**
     * 插入离线上报数据
     *
     * @param offlineReportInfo 离线上报数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertReportInfo(OfflineReportInfo offlineReportInfo);

    /**
     * 获取所有离线上报数据
     *
     * @return 返回数据列表
     */
    @Query("SELECT * FROM kit_offline_report_info")
    List<OfflineReportInfo> getAllReportInfo();

    /**
     * 删除某个数据.
     *
     * @param offlineReportInfo 离线上报数据
     */
    @Delete
    void deleteReportInfo(OfflineReportInfo offlineReportInfo);
}
