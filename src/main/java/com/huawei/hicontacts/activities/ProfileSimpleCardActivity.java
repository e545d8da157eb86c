package com.huawei.hicontacts.activities;

import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * The user's own card as a screen of its own: the contact detail screen in its profile card mode,
 * loading the user's profile contact (the contacts provider's profile) when no other is named.
 */
public class ProfileSimpleCardActivity extends ContactDetailActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            getIntent().putExtra(ProfileSimpleCardFragment.EXTRA_FROM_PROFILE_CARD, true);
            if (getIntent().getData() == null) {
                getIntent().setData(ContactsContract.Profile.CONTENT_URI);
            }
        }
        super.onCreate(savedInstanceState);
    }
}
