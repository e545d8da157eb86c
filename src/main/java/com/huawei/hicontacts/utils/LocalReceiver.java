package com.huawei.hicontacts.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hicontacts.activities.ContactInfoFragment;

import java.lang.ref.WeakReference;

/**
 * The contact detail screen's in-app receiver: when the call log or dialpad changed what the
 * header shows (a block, a mark), the header is bound again.
 */
public class LocalReceiver extends BroadcastReceiver {
    private final WeakReference<ContactInfoFragment> mFragment;

    public LocalReceiver(ContactInfoFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContactInfoFragment fragment = mFragment.get();
        if (intent == null || fragment == null || !fragment.isAdded()) {
            return;
        }
        if (Constants.ACTION_UPDATE_CONTACT_INFO_HEADER.equals(intent.getAction())) {
            fragment.bindHeaderData();
        }
    }
}
