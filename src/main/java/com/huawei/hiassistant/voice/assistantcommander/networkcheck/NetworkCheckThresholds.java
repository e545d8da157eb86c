/*
 * Holds the tunable values for a network check: two run flags, sampling settings, a ladder of RSSI
 * thresholds, and further Wi-Fi, cellular, latency and timing settings. The constructor gives the
 * flags, the sampling fields and the RSSI fields their starting values. The other settings start
 * from field initializers or Java defaults. Only sampleCount, retryCount and intervalMillis are
 * clamped by their setters; every other setter stores its argument as given.
 */
package com.huawei.hiassistant.voice.assistantcommander.networkcheck;

class NetworkCheckThresholds {
    /**
     * Run flags, set and read only through their accessors; the constructor starts both as false.
     */
    private boolean active;
    private boolean paused;

    /**
     * Sampling settings, starting at 10 samples, 4 retries and 200 ms; their setters clamp input
     * to fixed ranges.
     */
    private int sampleCount;
    private int retryCount;
    private long intervalMillis;

    /**
     * RSSI threshold ladder starting at -40, -85, -95 and -110, from excellent to poor; rssiLevel
     * starts at 0.
     */
    private int excellentRssi;
    private int goodRssi;
    private int fairRssi;
    private int poorRssi;
    private int rssiLevel;

    /**
     * Checker settings that NetworkChecker reads; each is replaced from the start intent, these
     * are the values when the intent leaves one out.
     */
    private boolean checkSignalStrength;
    private boolean allowFastHandover;
    private int switchToIdleDelay = 30;
    private int recoveringLimit = 3;
    private long excellentNetworkLatency = 100L;
    private int excellentWifiRssi = -65;
    private int demarcationWifiRssi = -85;
    private int excellentCellRsrp = -95;
    private int demarcationCellRsrp = -110;
    /**
     * Has no initializer, so it stays 0 until it is set.
     */
    private int continuousDetectInterval;


    public NetworkCheckThresholds() {
        this.active = false;
        this.paused = false;
        this.sampleCount = 10;
        this.retryCount = 4;
        this.intervalMillis = 200L;
        this.excellentRssi = -40;
        this.goodRssi = -85;
        this.fairRssi = -95;
        this.poorRssi = -110;
        this.rssiLevel = 0;
    }

    /**
     * Clamps to the range 4 to 60: 2 becomes 4, 100 becomes 60, and 30 is kept.
     */
    public void setSampleCount(int sampleCount) {
        if (sampleCount < 4) {
            this.sampleCount = 4;
        } else if (sampleCount > 60) {
            this.sampleCount = 60;
        } else {
            this.sampleCount = sampleCount;
        }
    }

    /**
     * Clamps to the range 2 to 8: 0 becomes 2, 12 becomes 8, and 5 is kept.
     */
    public void setRetryCount(int retryCount) {
        if (retryCount < 2) {
            this.retryCount = 2;
        } else if (retryCount > 8) {
            this.retryCount = 8;
        } else {
            this.retryCount = retryCount;
        }
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public long getIntervalMillis() {
        return this.intervalMillis;
    }

    public int getExcellentRssi() {
        return this.excellentRssi;
    }

    public int getGoodRssi() {
        return this.goodRssi;
    }

    /**
     * Clamps to the range 0 to 1000 ms: -5 becomes 0, 5000 becomes 1000, and 300 is kept.
     */
    public void setIntervalMillis(long intervalMillis) {
        if (intervalMillis < 0L) {
            this.intervalMillis = 0L;
        } else if (intervalMillis > 1000L) {
            this.intervalMillis = 1000L;
        } else {
            this.intervalMillis = intervalMillis;
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The RSSI setters store values without range or order checks, so the descending order set in
     * the constructor holds only if callers keep it.
     */
    public void setExcellentRssi(int excellent) {
        this.excellentRssi = excellent;
    }

    public void setGoodRssi(int good) {
        this.goodRssi = good;
    }

    public void setFairRssi(int fair) {
        this.fairRssi = fair;
    }

    public void setPoorRssi(int poor) {
        this.poorRssi = poor;
    }

    /**
     * Stored as given; this class never derives the level from the thresholds.
     */
    public void setRssiLevel(int level) {
        this.rssiLevel = level;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isActive() {
        return this.active;
    }

    public int getFairRssi() {
        return this.fairRssi;
    }

    public int getPoorRssi() {
        return this.poorRssi;
    }

    public int getRssiLevel() {
        return this.rssiLevel;
    }

    public boolean isCheckSignalStrength() {
        return this.checkSignalStrength;
    }

    public void setCheckSignalStrength(boolean checkSignalStrength) {
        this.checkSignalStrength = checkSignalStrength;
    }

    public boolean isAllowFastHandover() {
        return this.allowFastHandover;
    }

    public void setAllowFastHandover(boolean allowFastHandover) {
        this.allowFastHandover = allowFastHandover;
    }

    public int getSwitchToIdleDelay() {
        return this.switchToIdleDelay;
    }

    /**
     * This setter and the checker setters after it store values with no clamping, unlike the
     * sampling setters.
     */
    public void setSwitchToIdleDelay(int switchToIdleDelay) {
        this.switchToIdleDelay = switchToIdleDelay;
    }

    public int getRecoveringLimit() {
        return this.recoveringLimit;
    }

    public void setRecoveringLimit(int recoveringLimit) {
        this.recoveringLimit = recoveringLimit;
    }

    public long getExcellentNetworkLatency() {
        return this.excellentNetworkLatency;
    }

    public void setExcellentNetworkLatency(long excellentNetworkLatency) {
        this.excellentNetworkLatency = excellentNetworkLatency;
    }

    public int getExcellentWifiRssi() {
        return this.excellentWifiRssi;
    }

    public void setExcellentWifiRssi(int excellentWifiRssi) {
        this.excellentWifiRssi = excellentWifiRssi;
    }

    public int getDemarcationWifiRssi() {
        return this.demarcationWifiRssi;
    }

    public void setDemarcationWifiRssi(int demarcationWifiRssi) {
        this.demarcationWifiRssi = demarcationWifiRssi;
    }

    public int getExcellentCellRsrp() {
        return this.excellentCellRsrp;
    }

    public void setExcellentCellRsrp(int excellentCellRsrp) {
        this.excellentCellRsrp = excellentCellRsrp;
    }

    public int getDemarcationCellRsrp() {
        return this.demarcationCellRsrp;
    }

    public void setDemarcationCellRsrp(int demarcationCellRsrp) {
        this.demarcationCellRsrp = demarcationCellRsrp;
    }

    public int getContinuousDetectInterval() {
        return this.continuousDetectInterval;
    }

    public void setContinuousDetectInterval(int continuousDetectInterval) {
        this.continuousDetectInterval = continuousDetectInterval;
    }
}
