/*
 * Runs fragment work that was posted or delayed onto the main thread, while holding the dialpad
 * fragment only weakly. Queued messages therefore neither keep a detached fragment alive nor touch
 * it after it leaves its activity. Each message kind maps to one fragment action: refreshing the
 * SIM state through the presenter, re-running the smart search, or running background preparation.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;

import java.lang.ref.WeakReference;

public class DialpadFragmentHandler extends Handler {
    static final int QUERY_DATA_READY = 256;
    private static final String TAG = "DialpadFragmentHandler";
    static final int UPDATE_SIM_STATE = 257;
    static final long UPDATE_SIM_STATE_DELAY_TIME = 100;
    static final int WHAT_DELAY_TASKS = 258;
    /**
     * Weak so that pending messages do not keep the fragment reachable after it is destroyed.
     */
    private WeakReference<DialpadFragment> mWeakRef;

    public DialpadFragmentHandler(DialpadFragment dialpadFragment) {
        this.mWeakRef = new WeakReference<>(dialpadFragment);
    }

    @Override
    public void handleMessage(Message message) {
        DialpadFragment dialpadFragment = this.mWeakRef.get();
        // Messages are also dropped once the fragment is no longer added, since its context and
        // views may be gone by then.
        if (dialpadFragment == null || !dialpadFragment.isAdded()) {
            Log.warn(TAG, "Skipping DialpadFragmentHandler#handleMessage due to fragment is invalid.");
            return;
        }
        switch (message.what) {
            case UPDATE_SIM_STATE /*257*/:
                if (dialpadFragment.mDialerPresenter != null) {
                    dialpadFragment.mDialerPresenter.doOnSimStateChange();
                    return;
                }
                return;
            case QUERY_DATA_READY /*256*/:
                // The re-query needs both contacts and call log permissions plus non-empty typed
                // input; otherwise the message is silently ignored.
                boolean permissions = PermissionsUtil.hasContactsPermissions(dialpadFragment.getContext()) && PermissionsUtil.hasCallLogPermissions(dialpadFragment.getContext());
                if (!TextUtils.isEmpty(dialpadFragment.mQueryString) && permissions) {
                    dialpadFragment.mSmartSearchPresenter.loadListView(dialpadFragment, dialpadFragment.fragmentView);
                    dialpadFragment.mSmartSearchPresenter.requeryData(dialpadFragment.mQueryString, dialpadFragment.isAdded(), dialpadFragment.dialpadFragmentHelper);
                    return;
                }
                return;
            case WHAT_DELAY_TASKS /*258*/:
                dialpadFragment.prepareInBackground();
                return;
            default:
                return;
        }
    }
}
