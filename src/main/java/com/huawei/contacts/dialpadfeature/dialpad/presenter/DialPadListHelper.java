/*
 * Holds one SelectedItemInfo in a static field shared by the whole process; any caller can read or
 * replace it, and it is null until first set.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView.SelectedItemInfo;

public class DialPadListHelper {

    private static SelectedItemInfo selectedItemInfo;

    public static SelectedItemInfo getSelectedItemInfo() {
        return selectedItemInfo;
    }

    public static void setSelectedItemInfo(SelectedItemInfo itemInfo) {
        selectedItemInfo = itemInfo;
    }
}
