package com.huawei.caasservice.util;

import java.util.ArrayList;

public class CallParams2 {
    public ArrayList<String> communicationIds = null;
    public boolean enabled = false;
    public ArrayList<String> phoneNumbers = null;
    public ArrayList<String> filterIds;
    public boolean flag;
    public int deviceType;
    public int type;

    /**
     * Communication ids of the callee's devices, passed on to the call screen.
     */
    public ArrayList<String> deviceComIds;

    /**
     * The callee's real numbers, for a hide-number call dialled by number.
     */
    public ArrayList<String> realNumberList;

    public boolean isVideoCall;

    public boolean audioOnly;

    public int videoState;

    public int callType;

    public boolean hideNumberSupported;

    public boolean privateSupported;

    /**
     * enabled, filterIds, flag and type are not set here. They keep false, null, false and 0 until
     * assigned.
     */
    public CallParams2(ArrayList<String> phoneNumbers, ArrayList<String> communicationIds, int deviceType) {
        this.phoneNumbers = phoneNumbers;
        this.communicationIds = communicationIds;
        this.deviceType = deviceType;
    }
}
