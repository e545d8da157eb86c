package com.huawei.hicaas.hwfeature.api;

/**
 * Service that watches the device temperature and controls the thermal level of calls.
 */
public interface ITemperatureService {
    void addThermalChangeListener(ThermalChangeListener listener);

    void disableThermalControl();

    void enableThermalControl();

    void endCollectAndReport(int callType);

    void endThermalControl();

    int getThermalLevel();

    boolean isThermalControlEnabled();

    void onOpenCamera();

    void removeThermalChangeListener(ThermalChangeListener listener);

    void setThermalReportFlag(boolean thermalReportFlag);

    void startCollectInformation();

    /**
     * Told each time the thermal level of the device changes.
     */
    interface ThermalChangeListener {
        void onThermalChange(int level);
    }
}
