/*
 * Retries loading all stories for one user on a StoryViewFragment, either when the network becomes
 * available (NetworkListener) or when a posted task runs (RetryRunnable). Both hold the fragment
 * weakly, switch to the activity's UI thread, and call getAllStories only while ActivityHelper
 * reports the fragment active. The network path then asks the fragment to unregister its network
 * listener.
 */
package com.huawei.story.view.ui;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.NetworkStatusManager;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class GetAllStoriesQueryRetry {
    public static class NetworkListener implements NetworkStatusManager.NetworkStatusListener {
        private final String userId;

        /**
         * Weak so a listener that is still registered does not keep a destroyed fragment
         * reachable.
         */
        private final WeakReference<StoryViewFragment> viewFragment;

        public NetworkListener(String userId, StoryViewFragment viewFragment) {
            this.userId = userId;
            this.viewFragment = new WeakReference<>(viewFragment);
        }

        @Override
        public void onNetworkTypeChange(int networkType) {
            // not used but must override
        }

        @Override
        public void onAvailableChange(boolean isAvailable) {
            // Only a change to available triggers a retry; losing the network does nothing.
            if (!isAvailable) {
                return;
            }
            final StoryViewFragment fragment = this.viewFragment.get();
            if (fragment == null) {
                // Once the fragment has been collected there is nothing left to retry for, so the
                // listener removes itself from the manager.
                NetworkStatusManager.getInstance().removeNetworkStatusListener(this);
            } else {
                // Skipped when the fragment is no longer attached to an activity; otherwise the
                // query and the unregister run on the UI thread.
                Optional.ofNullable(fragment.getActivity())
                        .ifPresent(activity -> activity.runOnUiThread(
                                () -> {
                                    // Checked inside the posted task because the fragment can
                                    // become inactive between posting and running.
                                    if (!ActivityHelper.isFragmentActive(fragment)) {
                                        return;
                                    }

                                    fragment.getAllStories(userId);
                                    // Runs only after a query was issued, so a reconnect while the
                                    // fragment is inactive leaves the listener registered for the
                                    // next change.
                                    fragment.unregisterAllStoriesQueryNetworkListener();
                                }
                        ));
            }
        }
    }

    public static class RetryRunnable implements Runnable {
        private final String userId;

        private final WeakReference<StoryViewFragment> viewFragment;

        public RetryRunnable(String userId, StoryViewFragment viewFragment) {
            this.userId = userId;
            this.viewFragment = new WeakReference<>(viewFragment);
        }

        @Override
        public void run() {
            // A collected fragment simply ends this retry; this runnable has no listener
            // registration to clean up.
            final StoryViewFragment fragment = this.viewFragment.get();
            if (fragment == null) {
                return;
            }

            Optional.ofNullable(fragment.getActivity())
                    .ifPresent(activity -> activity.runOnUiThread(
                        () -> {
                            if (!ActivityHelper.isFragmentActive(fragment)) {
                                return;
                            }

                            fragment.getAllStories(userId);
                        }
                    ));
        }
    }
}
