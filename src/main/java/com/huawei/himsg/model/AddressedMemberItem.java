package com.huawei.himsg.model;

import android.text.TextUtils;

/**
 * A group member mentioned with "@" in the text being typed.
 */
public class AddressedMemberItem {
    private static final String AT = "@";

    private final String id;

    private final String name;

    public AddressedMemberItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The mention as it stands in the text: "@" and the member name.
     *
     * @return the mention text
     */
    public String getAddress() {
        return AT + (name == null ? "" : name);
    }

    /**
     * Whether the text still holds the mention of this member.
     *
     * @param editStr the text being typed
     * @return true if the text contains "@name"
     */
    public boolean isAddressed(String editStr) {
        if (TextUtils.isEmpty(editStr) || TextUtils.isEmpty(name)) {
            return false;
        }
        return editStr.contains(getAddress());
    }
}
