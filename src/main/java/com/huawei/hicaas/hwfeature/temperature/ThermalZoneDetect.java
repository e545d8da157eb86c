/*
 * Fallback detector that reads the temperature from a sysfs thermal-zone file instead of receiving
 * IAware callbacks. init resolves thresholds and the temp path from TemperatureStrategyConfig. If
 * either is missing, isSupportTemperatureCheck stays false and the camera hooks do nothing.
 * onOpenCamera starts a daemon timer that reads the file every five seconds, maps the reading to
 * level 0, 1 or 2, and reports changes through the inherited reportThermalData. onCloseCamera
 * stops the timer and resets the level; an unreadable value also stops the timer.
 */
package com.huawei.hicaas.hwfeature.temperature;

import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * get temperature from /sys/devices/virtual/thermal
 *
 */
public class ThermalZoneDetect extends ThermalDetect {

    private static final String TAG = ThermalZoneDetect.class.getSimpleName();

    private static final int TEMPERATURE_LEVEL_INVAILD = -1;
    private static final int TEMPERATURE_LEVEL_0 = 0;
    private static final int TEMPERATURE_LEVEL_1 = 1;
    private static final int TEMPERATURE_LEVEL_2 = 2;

    private static final long GET_TEMPERATURE_TIME_PERIOD = 5000;
    private static final int MAX_TEMPERATURE = 100;
    private static final int TEMPERATURE_MULTIPLE = 1000;

    /**
     * Must match the string that TemperatureStrategyConfig.getThermalZoneFileContent returns on
     * failure.
     */
    public static final String TEMPERATURE_UNKNOW = "Unknow";

    private String temperaturePath;
    private int thresholdLevel1;
    private int thresholdLevel2;

    private Timer timer;
    private TimerTask getThermalLevelTask;
    private boolean isSupportTemperatureCheck;

    @Override
    public void init() {
        Log.i(TAG, "init");
        TemperatureStrategyConfig temperatureStrategyConfig =
                TemperatureStrategyConfig.getTemperatureStrategyConfig();
        if (temperatureStrategyConfig == null) {
            Log.e(TAG, "temperatureStrategyConfig is null");
            isSupportTemperatureCheck = false;
        } else {
            thresholdLevel1 = temperatureStrategyConfig.getThresholdLevel1();
            thresholdLevel2 = temperatureStrategyConfig.getThresholdLevel2();

            temperaturePath = temperatureStrategyConfig.getTemperaturePathByType();
            if (TextUtils.isEmpty(temperaturePath)) {
                Log.e(TAG, "temperaturePath is not found");
                isSupportTemperatureCheck = false;
            } else {
                isSupportTemperatureCheck = true;
                // The inherited init calls checkIAwareSdkService, which is overridden here and
                // only logs.
                super.init();
            }
        }
    }

    private int getThermalLevelByThermalZoneFile() {
        int thermalLevel;
        String temperature = TemperatureStrategyConfig.getThermalZoneFileContent(temperaturePath);
        thermalLevel = getThermalLevelByRange(temperature);

        // An unreadable reading stops polling until the next onOpenCamera.
        if (thermalLevel == TEMPERATURE_LEVEL_INVAILD) {
            Log.i(TAG, "stop the timer");
            onStopGetThermalLevelTimer();
        }

        return thermalLevel;
    }

    private int getThermalLevelByRange(String temperature) {
        if (TEMPERATURE_UNKNOW.equals(temperature)) {
            Log.i(TAG, "temperature is unknow");
            return TEMPERATURE_LEVEL_INVAILD;
        }

        int thermalLevel;
        try {
            long temperatureLong = Long.parseLong(temperature);
            // A reading below 100 is treated as whole degrees, so the millidegree thresholds are
            // divided by 1000. Example: thresholds 40000/43000 with a reading of 41 become 40/43,
            // giving level 1; a reading of 41500 keeps 40000/43000 and also gives level 1. The
            // division overwrites the fields, and the greater-than-1000 check prevents dividing
            // twice.
            if (temperatureLong < MAX_TEMPERATURE) {
                if (thresholdLevel1 > TEMPERATURE_MULTIPLE) {
                    thresholdLevel1 /= TEMPERATURE_MULTIPLE;
                }
                if (thresholdLevel2 > TEMPERATURE_MULTIPLE) {
                    thresholdLevel2 /= TEMPERATURE_MULTIPLE;
                }
            }
            if (temperatureLong >= thresholdLevel2) {
                thermalLevel = TEMPERATURE_LEVEL_2;
            } else if (temperatureLong >= thresholdLevel1) {
                thermalLevel = TEMPERATURE_LEVEL_1;
            } else {
                thermalLevel = TEMPERATURE_LEVEL_0;
            }
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "NumberFormatException for " + temperature);
            thermalLevel = TEMPERATURE_LEVEL_INVAILD;
        }
        return thermalLevel;
    }

    /**
     * Runs under the instance lock shared with the task and with onStopGetThermalLevelTimer, so
     * starting and stopping do not interleave.
     */
    private synchronized void onStartGetThermalLevelTimer() {
        Log.i(TAG, "onStartGetThermalLevelTimer");
        if (timer == null) {
            // A daemon timer thread does not keep the process alive.
            timer = new Timer(true);
        }

        if (getThermalLevelTask != null) {
            getThermalLevelTask.cancel();
        }

        getThermalLevelTask =
                new TimerTask() {
                    @Override
                    public void run() {
                        int level;
                        synchronized (ThermalZoneDetect.this) {
                            // Checks the task's identity so that a task already replaced or
                            // stopped does nothing if it still runs once.
                            if (getThermalLevelTask != this) {
                                return;
                            }
                            level = getThermalLevelByThermalZoneFile();
                        }
                        Log.i(TAG, "getThermalLevelByThermalZoneFile level : "
                                + level + " prelevel: " + mThermalLevel);
                        // Reported outside the lock and only on a change; reportThermalData
                        // updates mThermalLevel, which suppresses repeats.
                        if (mThermalLevel != level && level != TEMPERATURE_LEVEL_INVAILD) {
                            reportThermalData(level);
                        }
                    }
        };
        // First read is immediate, then every five seconds.
        timer.schedule(getThermalLevelTask, 0, GET_TEMPERATURE_TIME_PERIOD);
    }

    private synchronized void onStopGetThermalLevelTimer() {
        Log.i(TAG, "onStopGetThermalLevelTimer");
        if (timer != null) {
            timer.cancel();
        }

        if (getThermalLevelTask != null) {
            getThermalLevelTask.cancel();
        }

        // Nulling forces a new Timer on the next start, because a cancelled Timer cannot schedule
        // again.
        timer = null;
        getThermalLevelTask = null;
    }

    @Override
    public void checkIAwareSdkService() {
        Log.i(TAG, "checkIAwareSdkService");
        if (!isSupportTemperatureCheck) {
            Log.e(TAG, "Support Temperature Check is false");
            return;
        }
        // No IAware registration happens here, so init and onOpenCamera leave this class on file
        // polling.
        Log.i(TAG, "checkIAwareSdkService do not need run");
    }

    @Override
    public void onCloseCamera() {
        Log.i(TAG, "onCloseCamera");
        if (!isSupportTemperatureCheck) {
            Log.e(TAG, "SupportTemperatureCheck is false");
            return;
        }
        onStopGetThermalLevelTimer();
        // Resets the level without notifying listeners, so the next reading that is not 0 is
        // reported as a change.
        mThermalLevel = 0;
    }

    @Override
    public void onOpenCamera() {
        Log.i(TAG, "onOpenCamera");
        if (!isSupportTemperatureCheck) {
            Log.e(TAG, "Support Temperature Check is false");
            return;
        }

        onStartGetThermalLevelTimer();
    }

}
