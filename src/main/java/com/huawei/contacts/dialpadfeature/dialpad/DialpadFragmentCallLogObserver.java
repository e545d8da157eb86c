package com.huawei.contacts.dialpadfeature.dialpad;

import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

import java.lang.ref.WeakReference;

/**
 * Watches the call log database for the dialpad: on a change the dialpad's search results are
 * loaded again. The weak reference lets the fragment be collected while the observer is still
 * registered.
 */
public class DialpadFragmentCallLogObserver implements BaseObserver {
    private final WeakReference<DialpadFragment> mFragmentRef;

    public DialpadFragmentCallLogObserver(DialpadFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onChange(boolean selfChange) {
        DialpadFragment fragment = mFragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.setRefreshDataRequired();
    }
}
