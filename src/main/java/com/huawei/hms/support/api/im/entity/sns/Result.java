/*
 * Wraps a single int result; the no-arg constructor leaves it at 0, the same value as new
 * Result(0).
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class Result extends JsonBean {
    private int result_;

    public Result() {
    }

    public Result(int result) {
        this.result_ = result;
    }

    public int getResult() {
        return this.result_;
    }

    public void setResult(int value) {
        this.result_ = value;
    }
}
