package com.huawei.himsg.story.storylist.logic;

/**
 * MVP contract for the story user list: the view receives icon download results, the presenter
 * asks the model to download or load, and the model reports back through StoryUserListListener.
 */
public interface StoryUserListContract {

    /**
     * contract between view and presenter
     */
    interface View {
        /**
         * response of download event icon
         *
         * @param filePath     icon local path
         * @param fileHashCode filehashCode
         * @param result       request result
         */
        void downloadEventIconResponse(String filePath, String fileHashCode, boolean result);
    }

    /**
     * contract between presenter and model
     */
    interface Presenter {
        /**
         * Starts the event icon download; the result comes back asynchronously through the view's
         * downloadEventIconResponse.
         */
        void downloadEventIcon();

        /**
         * load Official Account details
         *
         * @param accountId official account id
         */
        void loadOfficialAccountDetails(String accountId);
    }

    /**
     * contract between model and presenter
     */
    interface Model {
        /**
         * The listener receives the outcome once the download finishes or fails; it is never
         * called for unfinished progress updates.
         */
        void downloadEventIcon(StoryUserListListener listener);

        /**
         * load Official Account details
         *
         * @param accountId official account id
         */
        void loadOfficialAccountDetails(String accountId);
    }

    /**
     * callback for request download event icon
     */
    interface StoryUserListListener {

        /**
         * response of download event icon
         *
         * @param filePath     icon local path
         * @param fileHashCode filehashCode
         * @param result       request result
         */
        void downloadEventIconResponse(String filePath, String fileHashCode, boolean result);
    }
}
