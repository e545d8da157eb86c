/*
 * Two retry triggers for the story resource download, each holding the fragment only through a
 * WeakReference. RetryRunnable restarts the download when run. NetworkListener restarts it when
 * the network becomes available and then has the fragment unregister it. Both hop to the UI thread
 * through the fragment's activity and check that the fragment is still active before calling it.
 */
package com.huawei.himsg.story.storylist.ui;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.NetworkStatusManager;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class StoryResourceDownloadRetry {
    /**
     * start download retry Runnable
     *
     */
    public static class RetryRunnable implements Runnable {
        private final WeakReference<StoryUserListFragment> viewFragment;

        public RetryRunnable(StoryUserListFragment viewFragment) {
            this.viewFragment = new WeakReference<>(viewFragment);
        }

        @Override
        public void run() {
            StoryUserListFragment fragment = viewFragment.get();
            if (fragment != null) {
                // A fragment with no activity is skipped, since there is no UI thread to post to.
                Optional.ofNullable(fragment.getActivity()).ifPresent(activity -> {
                    activity.runOnUiThread(() -> {
                        if (!ActivityHelper.isFragmentActive(fragment)) {
                            return;
                        }
                        fragment.startResourceDownload();
                    });
                });
            }
        }
    }

    /**
     * network status Listener
     *
     */
    public static class NetworkListener implements NetworkStatusManager.NetworkStatusListener {
        private final WeakReference<StoryUserListFragment> storyUserListFragmentWeakReference;

        public NetworkListener(StoryUserListFragment storyUserListFragment) {
            this.storyUserListFragmentWeakReference = new WeakReference<>(storyUserListFragment);
        }

        @Override
        public void onNetworkTypeChange(int networkType) {

        }

        @Override
        public void onAvailableChange(boolean available) {
            // Only a change to available acts; losing the network and network type changes do
            // nothing.
            if (available) {
                StoryUserListFragment fragment = storyUserListFragmentWeakReference.get();
                if (fragment != null) {
                    Optional.ofNullable(fragment.getActivity()).ifPresent(activity -> {
                        activity.runOnUiThread(() -> {
                            if (!ActivityHelper.isFragmentActive(fragment)) {
                                return;
                            }
                            fragment.startResourceDownload();
                            fragment.unRegisterNetworkListener();
                        });
                    });
                } else {
                    // With the fragment collected, the listener removes itself so it does not stay
                    // registered for a fragment that no longer exists.
                    NetworkStatusManager.getInstance().removeNetworkStatusListener(this);
                }
            }
        }
    }
}
