package com.huawei.hicontacts.calllog;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.mpc.MpcCallLogEntity;

/**
 * View of one row of the call log details.
 */
public interface ICallLogDetailItemView {
    void addCopyTextMenu();

    void addDeleteCallLogMenu();

    void addEditBeforeCallMenu();

    void initViews(int position, PhoneCallDetails callData, ShareState shareState);

    void initViews(int position, MpcCallLogEntity callData);

    void playCallRecord(String[] fileName, String[] filePath);

    void setMenuHeader(String name);
}
