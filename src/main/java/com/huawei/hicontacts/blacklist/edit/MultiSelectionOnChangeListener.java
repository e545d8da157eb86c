/*
 * Callback run when a multi-selection list's checked state changes.
 */
package com.huawei.hicontacts.blacklist.edit;

public interface MultiSelectionOnChangeListener {
    void onSelectionChanged();
}
