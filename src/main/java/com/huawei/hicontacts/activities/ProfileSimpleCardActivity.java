package com.huawei.hicontacts.activities;

import android.os.Bundle;

/**
 * The user's own card as a screen of its own: the contact detail screen in its profile card mode.
 */
public class ProfileSimpleCardActivity extends ContactDetailActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            getIntent().putExtra(ProfileSimpleCardFragment.EXTRA_FROM_PROFILE_CARD, true);
        }
        super.onCreate(savedInstanceState);
    }
}
