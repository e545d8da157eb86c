/*
 * Parcelable creator for the picker's saved state: each parcel becomes a new SavedState built with
 * a null second argument, and newArray returns an array of the requested size with null entries.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates saved instance states from a parcel.
 */
final class HwDatePickerSavedStateCreator implements Parcelable.Creator<HwDatePicker.SavedState> {
    @Override
    public HwDatePicker.SavedState createFromParcel(Parcel parcel) {
        return new HwDatePicker.SavedState(parcel, null);
    }

    @Override
    public HwDatePicker.SavedState[] newArray(int size) {
        return new HwDatePicker.SavedState[size];
    }

    public HwDatePickerSavedStateCreator() {
    }
}
