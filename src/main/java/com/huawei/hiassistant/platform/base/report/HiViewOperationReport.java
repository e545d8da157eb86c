/*
 * Passes every event straight to the system proxy from SystemProxyFactory. It ignores isRealTime
 * and skips the offline storage the other reporters use. One shared instance comes from the holder
 * class.
 */
package com.huawei.hiassistant.platform.base.report;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Map;

public class HiViewOperationReport implements ReportInterface {

    public static HiViewOperationReport getInstance() {
        return SingletonHolder.INSTANCE;
    }
    public static class SingletonHolder {
        private static final HiViewOperationReport INSTANCE = new HiViewOperationReport();

        private SingletonHolder() {

        }
    }
    /**
     * Null or empty contents are forwarded unchecked, unlike BdOperationReport.
     */
    @Override
    public void reportEvent(int reportType, boolean isRealTime, int eventId, @Nullable Map<String, ?> contents) {
        // hiview不做离线缓存的处理
        SystemProxyFactory.getProxy().reportEvent(reportType, eventId, contents);
    }
}
