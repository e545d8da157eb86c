package com.huawei.message.setting.search.logic;

import java.util.List;

/**
 * Define the exposed interface that can be called in the search function
 *
 */
public interface ChatSearchContract {
    /**
     * Search text message type
     */
    int SEARCH_MODE_TEXT = 100;
    /**
     * Search file message type
     */
    int SEARCH_MODE_FILE = 101;

    /**
     * Execute the method and return the result processing interface
     */
    interface Model {
        /**
         * Method for executing search
         *
         * @param mode text model or file model
         * @param callback search result callback
         */
        void search(String filter, int mode, OnSearchFinishedListener callback);

        /**
         * Search result callback
         */
        interface OnSearchFinishedListener {
            /**
             * Get text and file search content
             *
             * @param result search result
             */
            void onSearchFinished(List<?> result);
        }
    }

    /**
     * Encapsulation methods related to presenter interface calls
     */
    interface Presenter {
        /**
         * Search implementation method
         *
         * @param mode text model or file model
         */
        void search(String query, int mode);
    }

    /***
     * Method declaration related to View change interface
     */
    interface View {
        /**
        * Handle search results
        *
        * @param result search result
        */
        void processSearchResults(List<?> result);
    }
}
