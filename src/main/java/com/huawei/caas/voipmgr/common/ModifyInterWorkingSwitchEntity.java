package com.huawei.caas.voipmgr.common;

/**
 * check modify interworking switch entity
 *
 */
public class ModifyInterWorkingSwitchEntity extends BaseEntity {

    private boolean isSupportInterworking;

    /**
     * get interworking flag
     *
     * @return interworking flag
     */
    public boolean isSupportInterWorking() {
        return isSupportInterworking;
    }

    /**
     * Adds no checks of its own; only the BaseEntity fields are validated.
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

    /**
     * set interworking flag，true:open；false:close
     *
     * @param isSupportInterWorking interworking flag
     */
    public void setSupportInterWorking(boolean isSupportInterWorking) {
        this.isSupportInterworking = isSupportInterWorking;
    }

    @Override
    public String toString() {
        // The BaseEntity text is nested first, then the flag.
        return "ModifyInterWorkingSwitchEntity{" + super.toString()
                + ", isSupportInterWorking = " + isSupportInterworking
                + "}";
    }
}
