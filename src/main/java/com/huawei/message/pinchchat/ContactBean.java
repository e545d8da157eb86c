/*
 * Carries one contact's nickname and number across a binder as a Parcelable. writeToParcel writes
 * the nickname and then the number, and CREATOR reads them back in that same order, so the two
 * sides must always change together.
 */
package com.huawei.message.pinchchat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contact picked for a pinch chat, handed over the pinch chat service's binder: a nickname
 * and a number.
 */
public class ContactBean implements Parcelable {
    public static final Creator<ContactBean> CREATOR = new Creator<ContactBean>() {
        @Override
        public ContactBean createFromParcel(Parcel parcel) {
            ContactBean bean = new ContactBean();
            // The read order has to match writeToParcel, nickname first and then number. Swapping
            // either side would swap the two fields on arrival.
            bean.nickname = parcel.readString();
            bean.number = parcel.readString();
            return bean;
        }

        @Override
        public ContactBean[] newArray(int size) {
            return new ContactBean[size];
        }
    };

    private String nickname;

    private String number;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(number);
    }
}
