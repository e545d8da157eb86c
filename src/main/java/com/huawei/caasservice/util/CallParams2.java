package com.huawei.caasservice.util;

import java.util.ArrayList;

public class CallParams2 {
    public ArrayList<String> deviceIds = null;
    public boolean enabled = false;
    public ArrayList<String> cameraNames = null;
    public ArrayList<String> filterIds;
    public boolean flag;
    public int limit;
    public int type;

    /**
     * enabled, filterIds, flag and type are not set here. They keep false, null, false and 0 until
     * assigned.
     */
    public CallParams2(ArrayList<String> cameraNames, ArrayList<String> deviceIds, int limit) {
        this.cameraNames = cameraNames;
        this.deviceIds = deviceIds;
        this.limit = limit;
    }
}
