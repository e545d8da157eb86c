package com.huawei.himsg.strangers.recommend.list.logic;

import com.huawei.himsg.strangers.model.StrangersEntity;

import java.util.List;

/**
 * MVP contract tying the suggestion fragment, its presenter and its model together.
 */
public class StrangerContactSuggestionContract {
    /**
     * View interface of StrangerContactSuggestionFragment.
     */
    public interface View {
        /**
         * onLoadFinished.
         *
         * @param contacts stranger list.
         */
        void onLoadFinished(List<StrangersEntity> contacts);

        /**
         * deleteItem.
         *
         * @param strangersEntity the stranger to delete.
         */
        void deleteItem(StrangersEntity strangersEntity);
    }

    /**
     * Presenter interface of StrangerContactSuggestionFragment.
     */
    public interface Presenter {
        /**
         * onCreate.
         */
        void onCreate();

        /**
         * onDestroy.
         */
        void onDestroy();

        /**
         * onLoadFinished.
         *
         * @param contacts stranger list.
         */
        void onLoadFinished(List<StrangersEntity> contacts);

        /**
         * deleteStranger.
         *
         * @param strangersEntity the Stranger to delete.
         */
        void deleteStranger(StrangersEntity strangersEntity);

        /**
         * getStrangerContacts.
         */
        void getStrangerContacts();

        /**
         * refreshStrangerContactList.
         *
         * @param contacts stranger list.
         */
        void refreshStrangerContactList(List<StrangersEntity> contacts);
    }

    /**
     * Model interface of StrangerContactSuggestionFragment.
     */
    public interface Model {
        /**
         * deleteStranger.
         *
         * @param strangersEntity the Stranger to delete.
         */
        void deleteStranger(StrangersEntity strangersEntity);

        /**
         * getStrangerContacts.
         */
        void getStrangerContacts();

        /**
         * refreshStrangerContactList.
         *
         * @param contacts stranger list.
         */
        void refreshStrangerContactList(List<StrangersEntity> contacts);
    }
}
