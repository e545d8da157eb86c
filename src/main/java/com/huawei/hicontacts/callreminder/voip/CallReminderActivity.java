/*
 * Hosts the missed call reminder list. It sets the action bar title and places one
 * CallReminderFragment in the content view.
 */
package com.huawei.hicontacts.callreminder.voip;

import android.app.ActionBar;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hicontacts.R;

/**
 * The screen of the MeeTime missed call reminders, opened from their notification.
 */
public class CallReminderActivity extends FragmentActivity {
    private static final String FRAGMENT_TAG = "CallReminderFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.incoming_call_reminder);
        }
        // After a configuration change the fragment manager restores the fragment under its tag,
        // so a new one is added only when none is found; otherwise a second copy would stack on
        // the first.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CallReminderFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }
}
