package com.huawei.caas.voipmgr.common;

/**
 * check modify call log switch entity
 *
 */
public class ModifyCallLogSwitchEntity extends BaseEntity {

    private boolean isSupportCallLog;

    /**
     * get call log flag
     *
     * @return call log flag
     */
    public boolean isSupportCallLog() {
        return isSupportCallLog;
    }

    /**
     * Adds no checks of its own; the call log flag is a boolean, so every value is accepted and
     * only the BaseEntity fields are validated.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

    /**
     * set call log flag，true:open；false:close
     *
     * @param isSupportCallLog call log flag
     */
    public void setSupportCallLog(boolean isSupportCallLog) {
        this.isSupportCallLog = isSupportCallLog;
    }

    @Override
    public String toString() {
        // Output nests the BaseEntity text inside this one.
        return "ModifyCallLogSwitchEntity{" + super.toString()
                + ", isSupportCallLog = " + isSupportCallLog
                + "}";
    }
}
