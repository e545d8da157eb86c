/*
 * Holds one difference-time value as a string, given to the constructor or set later; the
 * no-argument constructor leaves it null.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DifferenceTimeItem extends JsonBean {
    private String differenceTime_;

    public DifferenceTimeItem(String differenceTime) {
        differenceTime_ = differenceTime;
    }

    public DifferenceTimeItem() {
    }

    public String getDifferenceTime() {
        return differenceTime_;
    }

    public void setDifferenceTime(String differenceTime) {
        differenceTime_ = differenceTime;
    }
}
