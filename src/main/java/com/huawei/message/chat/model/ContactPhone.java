package com.huawei.message.chat.model;

import android.text.TextUtils;

/**
 * A contact picked to be sent as a vCard: name, one number and its type, and the photo bytes.
 */
public class ContactPhone {
    /**
     * Photo bytes, null when the contact has no photo.
     */
    public byte[] photo;

    private String name;

    private String number;

    private int numType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getNumType() {
        return numType;
    }

    public void setNumType(int numType) {
        this.numType = numType;
    }

    /**
     * Whether the contact has both a name and a number, so that a vCard can be made of it.
     *
     * @return true if it can be sent
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(number);
    }
}
