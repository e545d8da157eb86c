/*
 * Holds one process-wide HiAnalyticsCoreInstrument behind a lazily created singleton factory.
 * Every caller of getReportInstrument therefore shares the same instrument and the same once-a-day
 * flush timer.
 */
package com.huawei.kit.tts.sdk.cloud.report;

/**
 * 获取HiAnalyticsCoreInstrument对象
 *
 */

public class ReportInstrumentFactory {

    /**
     * Created on the first request and returned on every later one.
     */
    private HiAnalyticsCoreInstrument mInstrument;

    //单例实现
    private volatile static ReportInstrumentFactory sInstance = null;

    /**
     * 单例，获取实例对象
     *
     * @return 该类对象的单例
     */
    public static ReportInstrumentFactory getInstance() {
        if (sInstance == null) {
            synchronized (ReportInstrumentFactory.class) {
                if (sInstance == null) {
                    sInstance = new ReportInstrumentFactory();
                }
            }
        }
        return sInstance;
    }

    private ReportInstrumentFactory() { }

    /**
     * 获取HiAnalyticsCoreInstrument类的实例对象
     *
     * @return HiAnalyticsCoreInstrument
     */
    private HiAnalyticsCoreInstrument getCurReportInstrument() {
        if (mInstrument == null) {
            mInstrument = new HiAnalyticsCoreInstrument();
        }
        return mInstrument;
    }

    /**
     * 获取HiAnalyticsCoreInstrument类的实例对象
     *
     * @return HiAnalyticsCoreInstrument
     */
    public static HiAnalyticsCoreInstrument getReportInstrument() {
        // Static shortcut that resolves the factory singleton and then its lazily created
        // instrument.
        return ReportInstrumentFactory.getInstance().getCurReportInstrument();
    }
}
