package com.huawei.contacts.dialpadfeature.dialpad;

import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;

import java.lang.ref.WeakReference;

/**
 * Watches the contacts database for the dialpad: on a change the dialpad's search results are
 * loaded again. The weak reference lets the fragment be collected while the observer is still
 * registered.
 */
public class DialpadFragmentContactsObserver implements BaseObserver {
    private final WeakReference<DialpadFragment> mFragmentRef;

    public DialpadFragmentContactsObserver(DialpadFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onChange(boolean selfChange) {
        DialpadFragment fragment = mFragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // The local smart-dial index follows the contacts, where the provider does not search
        // itself.
        if (QueryUtil.isQueryEnd() && !QueryUtil.isProviderSupportHwSeniorSearch()) {
            DialerDatabaseHelper.getInstance(fragment.getContext()).startSmartDialUpdateThread();
        }
        fragment.setRefreshDataRequired();
    }
}
