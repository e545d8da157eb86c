/*
 * Request for the current user's own ringtone, adding only an integer scenario code to
 * BaseReqModel.
 */
package com.huawei.user.videoringtone.model;

public class VideoRingtoneQueryLocalReq extends BaseReqModel {
    private int scenario;

    public int getScenario() {
        return scenario;
    }

    public void setScenario(int scenario) {
        this.scenario = scenario;
    }
}
