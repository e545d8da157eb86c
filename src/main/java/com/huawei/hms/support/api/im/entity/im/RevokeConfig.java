/*
 * JSON bean with two integer limits, editTime_ and retractTime_. Both default to 0 until set.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class RevokeConfig extends JsonBean {
    private int editTime_;

    private int retractTime_;

    public int getEditTime() {
        return editTime_;
    }

    public int getRetractTime() {
        return retractTime_;
    }

    public void setEditTime(int editTime) {
        this.editTime_ = editTime;
    }

    public void setRetractTime(int retractTime) {
        this.retractTime_ = retractTime;
    }

}
