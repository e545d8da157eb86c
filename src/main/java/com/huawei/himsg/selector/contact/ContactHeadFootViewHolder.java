/*
 * Serves header and footer rows of the contact list, reusing the item holder type without its
 * content setup.
 */
package com.huawei.himsg.selector.contact;

import android.view.View;

import androidx.annotation.NonNull;

public class ContactHeadFootViewHolder extends ContactSelectViewHolder {
    public ContactHeadFootViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Does nothing, so the name, number and nickname views are not looked up for these rows.
     */
    @Override
    public void initViewHolder(@NonNull View itemView) {
    }
}
