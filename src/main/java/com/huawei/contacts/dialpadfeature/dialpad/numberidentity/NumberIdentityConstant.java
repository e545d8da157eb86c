package com.huawei.contacts.dialpadfeature.dialpad.numberidentity;

/**
 * Constants of the number identification service that the dialpad search uses.
 */
public final class NumberIdentityConstant {
    /** Base of the uri of a yellow page entry; the entry's id follows it. */
    public static final String YELLOW_PAGE_URI = "content://com.android.contacts.app/yellow_page_data";

    private NumberIdentityConstant() {
    }
}
