/*
 * A reporter with only the common record fields. Its event id -1 equals EVENT_ID_INVALID, so
 * reportFault() only logs and returns, and callers must pass an id to reportFault(int).
 */
package com.huawei.hiassistant.platform.base.report.fault;

/**
 * 默认故障上报
 *
 */
public class DefaultFaultReporter extends BaseFaultReporter {
    private static final String TAG = "DefaultFaultReporter";

    public static DefaultFaultReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DefaultFaultReporter() {
        super(FaultEventReportConstants.DEFAULT_VALUE, new BaseFaultRecord());
    }

    /**
     * 单例内部类
     *
     */
    public static class SingletonHolder {
        private static final DefaultFaultReporter INSTANCE = new DefaultFaultReporter();

        private SingletonHolder() {}
    }
}
