package com.huawei.hicontacts.discovery;

import java.util.List;

/**
 * Contact Detail Discovery contract
 */
public interface ContactDetailsDiscoveryContract {
    // Max display size 5
    int MAX_STORY_COUNT = 5;

    /**
     * Model layer actions
     */
    interface Model {
        /**
         * Results are delivered asynchronously through Presenter.updateStories, never returned.
         */
        void loadStories(String accountId);
    }

    /**
     * Presenter layer actions
     */
    interface Presenter {
        void loadStories(String accountId);

        void updateStories(List<String> storyList);

        void bindView(View view);

        void unBindView();
    }

    /**
     * View layer actions
     */
    interface View {
        /**
         * May be called from a worker thread; implementations must switch to the UI thread
         * themselves.
         */
        void updateStories(List<String> storyList);
    }
}
