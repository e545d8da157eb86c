package com.huawei.hicontacts.activities;

import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * The user's own card in the pane beside the contact list: the contact detail in its profile
 * card mode (the user's own number is the card's number), loading the user's profile contact.
 */
public class ProfileSimpleCardFragment extends ContactInfoFragment {
    /** The extra that puts the detail into its profile card mode. */
    static final String EXTRA_FROM_PROFILE_CARD = "from_profile_card";

    public ProfileSimpleCardFragment() {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FROM_PROFILE_CARD, true);
        args.putString("EXTRA_LIST_TO_DETAIL_URI", ContactsContract.Profile.CONTENT_URI.toString());
        setArguments(args);
    }
}
