/*
 * Acts as a thin facade for temperature features: level, listener and control calls go to the
 * ThermalDetect singleton, while statistics calls go to static StatisticalThermalDetect methods.
 * The constructor starts ThermalDetect initialization as a ThreadExecutor task and binds itself to
 * ServiceFactory without waiting, so init may still be running when the first calls arrive.
 * Statistics run in order: startCollectInformation starts timing, endCollectAndReport reports
 * per-level durations and stops collection.
 */
package com.huawei.hicaas.hwfeature.core;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ThreadExecutor;
import com.huawei.hicaas.hwfeature.api.ITemperatureService;
import com.huawei.hicaas.hwfeature.statistical.StatisticalThermalDetect;
import com.huawei.hicaas.hwfeature.temperature.ThermalDetect;

public class TemperatureService implements ITemperatureService {
    public TemperatureService() {
        // init runs off the constructing thread, so construction does not block on it.
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ThermalDetect.getInstance().init();
            }
        });
        ServiceFactory.bindService(ITemperatureService.class, this);
    }

    @Override
    public void addThermalChangeListener(ThermalChangeListener listener) {
        ThermalDetect.getInstance().addThermalChangeListener(listener);
    }

    @Override
    public void disableThermalControl() {
        ThermalDetect.getInstance().disableThermalControl();
    }

    @Override
    public void enableThermalControl() {
        ThermalDetect.getInstance().enableThermalControl();
    }

    @Override
    public void endCollectAndReport(int callType) {
        // Closes the open interval, reports each level's total seconds for this call type, then
        // ends collection.
        StatisticalThermalDetect.reportThermalLevelDuration(callType);
    }

    @Override
    public void endThermalControl() {
        // Ending thermal control is forwarded as a camera-close event, pairing with onOpenCamera.
        ThermalDetect.getInstance().onCloseCamera();
    }

    @Override
    public int getThermalLevel() {
        return ThermalDetect.getInstance().getThermalLevel();
    }

    @Override
    public boolean isThermalControlEnabled() {
        return ThermalDetect.getInstance().isEnabled();
    }

    @Override
    public void onOpenCamera() {
        ThermalDetect.getInstance().onOpenCamera();
    }

    @Override
    public void removeThermalChangeListener(ThermalChangeListener listener) {
        ThermalDetect.getInstance().removeThermalChangeListener(listener);
    }

    @Override
    public void setThermalReportFlag(boolean thermalReportFlag) {
        StatisticalThermalDetect.setThermalReportFlag(thermalReportFlag);
    }

    @Override
    public void startCollectInformation() {
        StatisticalThermalDetect.callStartActive();
    }
}
