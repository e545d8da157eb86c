package com.huawei.hicontacts.meetime.synchronize.data;

import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload requests built from one batch of contact changes, and whether the batch held any
 * MeeTime data.
 */
public class ContactRequestListData {
    private List<BaseRequest> mRequestList = new ArrayList<>();

    private boolean mHasMeeTimeData;

    public List<BaseRequest> getRequestList() {
        return mRequestList;
    }

    public void setRequestList(List<BaseRequest> requestList) {
        mRequestList = requestList == null ? new ArrayList<>() : requestList;
    }

    public boolean isHasMeeTimeData() {
        return mHasMeeTimeData;
    }

    public void setHasMeeTimeData(boolean hasMeeTimeData) {
        mHasMeeTimeData = hasMeeTimeData;
    }
}
