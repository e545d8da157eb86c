package com.huawei.meetime.platformapi.contact.alphaindexerlistview;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * interface for ContactEntryListFragment.
 */
public interface ContactEntryListFragmentApi {
    /**
     * module name
     */
    String MODULE_NAME = "ContactsModule";

    /**
     * Resolves the implementation from "ContactsModule"; OnOverLayActionListener is the callback
     * type that AlphaScrollerApi.setOverLayIndexerListener takes.
     */
    static ContactEntryListFragmentApi create() {
        return PlatformApiFactory.create(MODULE_NAME, ContactEntryListFragmentApi.class);
    }

    /**
     * An interface listener for when the overlay is active.
     *
     */
    interface OnOverLayActionListener {
        /**
         * Callback when overlay hide/show state changed.
         *
         * @param position index.
         * @param sectionIndex index of sections.
         * @param isShow is shown.
         */
        void onStateChange(int position, String sectionIndex, boolean isShow);
    }
}
