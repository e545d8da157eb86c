package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * Body of the device switch status query: the common account and device fields and the switch
 * types whose status is asked for.
 */
public class ContactsSwitchRequestData extends BaseRequestData {
    private List<Integer> switchTypeList;

    public List<Integer> getSwitchTypeList() {
        return switchTypeList;
    }

    public void setSwitchTypeList(List<Integer> switchTypeList) {
        this.switchTypeList = switchTypeList;
    }
}
