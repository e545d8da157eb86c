package com.huawei.himsg.media.logic;

import com.huawei.himsg.media.model.MediaItem;

import java.util.List;

/**
 * Model View Presneter. Data is obtained for presentation via an intermediate.
 */
public interface MediaContract {
    // constant of display mode of media public contract class
    public static final int MEDIA_DISPLAY_MODE = 200;
    /**
     * The two mode values tell display mode (200) apart from select mode (201); code compares
     * against these values.
     */
    public static final int MEDIA_SELECT_MODE = 201;

    /**
     * Solve the problem of data access
     * <p>
     * Callback after data loading is complete
     */
    interface Model {
        /**
         * Delete the medias.
         *
         * @param mediaItems Select medias
         */
        void deleteMedias(List<MediaItem> mediaItems);

        /**
         * Delete the message.
         *
         * @param idList Select medias
         */
        void deleteMessages(List<?> idList);

        /**
         * load the MediaItems.
         *
         * @param listener callback listen
         */
        void loadMedia(OnLoadFinishedListener listener);

        /**
         * Data loading is complete
         */
        interface OnLoadFinishedListener {
            /**
             * Receives the loaded list of media items. The loader returns an empty list when
             * nothing matched or the load was cancelled early.
             */
            void onLoadFinished(List<MediaItem> result);
        }
    }

    /**
     * Automatically display data in the view after the data has been obtained
     */
    interface Presenter {
        /**
         * Delete the medias.
         *
         * @param selectMedias Select medias
         */
        void deleteMedias(List<MediaItem> selectMedias);

        /**
         * Delete the messages.
         *
         * @param selectedMessages Select messages
         */
        void deleteMessages(List<?> selectedMessages);

        /**
         * load the MediaItems.
         */
        void loadMedia();
    }

    /**
     * When the presenter gets the data, it passes it back to the view for display
     */
    interface View {
        /**
         * display the media.
         *
         * @param medias media
         */
        void displayMedia(List<MediaItem> medias);
    }
}
