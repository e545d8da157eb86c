/*
 * Declares recomputing the dialer digits height and reading the dialer height for either
 * orientation.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

interface IDialerHeight {
    void changeDialerDigitsHeight();

    int getDialerHeight(boolean isLandscape);
}
