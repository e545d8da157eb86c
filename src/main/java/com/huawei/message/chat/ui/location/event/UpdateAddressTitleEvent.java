/*
 * Carries an address title and subtitle, both set once by the constructor and only read afterwards
 * through the two getters, since no setters exist.
 */
package com.huawei.message.chat.ui.location.event;

import androidx.annotation.NonNull;

/**
 * 更新地址标题
 *
 */
public class UpdateAddressTitleEvent {
    private String mAddressTitle;

    private String mAddressSubTitle;

    public UpdateAddressTitleEvent(@NonNull String mAddressTitle, @NonNull String mAddressSubTitle) {
        this.mAddressTitle = mAddressTitle;
        this.mAddressSubTitle = mAddressSubTitle;
    }

    public String getAddressTitle() {
        return mAddressTitle;
    }

    public String getAddressSubTitle() {
        return mAddressSubTitle;
    }
}
