/*
 * Carries an address title and subtitle together: the constructor stores both strings and the two
 * getters return them unchanged, with no checks or formatting.
 */
package com.huawei.meetime.location.ui.event;

import androidx.annotation.NonNull;

public class UpdateAddressTitleEvent {
    private String mAddressTitle;
    private String mAddressSubTitle;

    public UpdateAddressTitleEvent(@NonNull String addressTitle, @NonNull String addressSubTitle) {
        mAddressTitle = addressTitle;
        mAddressSubTitle = addressSubTitle;
    }

    public String getAddressSubTitle() {
        return mAddressSubTitle;
    }

    public String getAddressTitle() {
        return mAddressTitle;
    }
}
