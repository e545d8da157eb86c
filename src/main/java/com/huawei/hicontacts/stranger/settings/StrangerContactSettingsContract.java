package com.huawei.hicontacts.stranger.settings;

import android.net.Uri;
import android.os.Bundle;

/**
 * contract for mvp pattern
 *
 */
public interface StrangerContactSettingsContract {
    /**
     * view interface for mvp pattern
     */
    interface View {
        /**
         * process response from send request
         *
         * @param bundle      data info with response
         * @param serviceSend send status
         */
        void processSendRequest(Bundle bundle, boolean serviceSend);

        /**
         * process response from create new contact
         *
         * @param serviceSave save status
         * @param contactLookupUri save contact lookup result
         */
        void processSaveRequest(boolean serviceSave, Uri contactLookupUri);

        /**
         * process response from accept request
         *
         * @param result accept result
         * @param lookUpUri request handle finished,result Uri
         */
        void processAcceptRequest(boolean result, Uri lookUpUri);
    }

    /**
     * presenter interface for mvp pattern
     */
    interface Presenter {
        /**
         * bind view
         *
         * @param view ui view
         */
        void bindView(View view);

        /**
         * unbind view
         */
        void unBindView();

        /**
         * process response from send request
         *
         * @param bundle      return data info
         * @param serviceSend send status
         */
        void processSendRequest(Bundle bundle, boolean serviceSend);

        /**
         * process response from create new contact
         *
         * @param serviceSave save status
         * @param contactLookupUri save contact lookup result
         */
        void processSaveRequest(boolean serviceSave, Uri contactLookupUri);

        /**
         * process response from accept request
         *
         * @param result contact accept result
         * @param lookUpUri return contact lookup uri
         */
        void processAcceptRequest(boolean result, Uri lookUpUri);

        /**
         * process response from change the privacy setting
         *
         * @param bundle privacy data info
         */
        void updatePrivacySetting(Bundle bundle);

        /**
         * requests for save new contact
         *
         * @param contactData contact data info
         */
        void saveToContact(Bundle contactData);

        /**
         * requests send request
         *
         * @param bundle data info
         */
        void sendContactRequest(Bundle bundle);

        /**
         * requests send request answer
         *
         * @param bundle data info
         */
        void sendContactRequestAnswer(Bundle bundle);
    }

    /**
     * model part for mvp pattern
     */
    interface Model {
        /**
         * save contact to local contacts
         *
         * @param contactData data for contact save
         */
        void saveToContact(Bundle contactData);

        /**
         * send contact request
         *
         * @param requestBundle data for request
         */
        void sendContactRequest(Bundle requestBundle);

        /**
         * send contact request answer
         *
         * @param requestAnswerBundle data for request accept
         */
        void sendContactRequestAnswer(Bundle requestAnswerBundle);

        /**
         * update contact privacy setting
         *
         * @param privacyData new privacy setting data
         */
        void updatePrivacySetting(Bundle privacyData);
    }
}
