package com.huawei.himsg.strangers.settings.logic;

/**
 * Contract of the stranger recommendation switches: recommend contacts to me, recommend me to
 * contacts. A change is sent to the server; the view hears how it ended.
 */
public interface StrangerSwitchContract {
    /**
     * The switches screen.
     */
    interface View {
        /**
         * The server answered the change.
         *
         * @param statusCode the server's status code
         * @param state the state sent for the changed switch, 1 on and 0 off
         * @param isContactToMeEnabled true when the changed switch is "recommend contacts to me"
         */
        void handleOnSuccessStateChanged(int statusCode, int state, boolean isContactToMeEnabled);

        /**
         * The change could not be sent.
         *
         * @param errorCode error code
         * @param state the state sent for the changed switch, 1 on and 0 off
         * @param isContactToMeEnabled true when the changed switch is "recommend contacts to me"
         */
        void handleOnFailureStateChanged(int errorCode, int state, boolean isContactToMeEnabled);
    }

    /**
     * Sends the switch states.
     */
    interface Model {
        /**
         * Sends both switch states to the server.
         *
         * @param contactToMe recommend contacts to me, 1 on and 0 off
         * @param meToContact recommend me to contacts, 1 on and 0 off
         * @param isContactToMeEnabled true when the changed switch is "recommend contacts to me"
         */
        void handleRcmdSwitchChange(int contactToMe, int meToContact, boolean isContactToMeEnabled);
    }

    /**
     * What the screen asks for.
     */
    interface Presenter {
        /**
         * One switch changed: sends both states.
         *
         * @param contactToMe recommend contacts to me, 1 on and 0 off
         * @param meToContact recommend me to contacts, 1 on and 0 off
         * @param isContactToMeEnabled true when the changed switch is "recommend contacts to me"
         */
        void handleRcmdSwitchChange(int contactToMe, int meToContact, boolean isContactToMeEnabled);
    }
}
