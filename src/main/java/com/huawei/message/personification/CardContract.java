package com.huawei.message.personification;

/**
 * Callbacks between a card view and its presenter for messenger commands; every method has an
 * empty default so implementers override only what they use.
 */
public interface CardContract {
    interface View {
        /**
         * processMessengerCommand
         * @param responseJson command json
         */
        default void processMessengerCommand(String responseJson) {}

        /**
         * return response to caller
         *
         * @param resultCode resultCode
         * @param isReceive isReceive
         * @param commandId msg from id
         * @param result json string result
         */
        default void insertResponse(int resultCode, boolean isReceive, String commandId, String result) {
        }

    }

    /**
     * Presenter side of the same exchange, receiving raw command JSON and command responses.
     */
    interface Presenter {
        /**
         * processMessengerCommand
         * @param responseJson responseJson
         */
        default void processMessengerCommand(String responseJson) {}

        /**
         * processResponse
         *
         * @param resultCode resultCode
         * @param isReceive isReceive
         * @param commandId commandId
         * @param result result
         */
        default void processResponse(int resultCode, boolean isReceive, String commandId, String result) {}


    }
}
