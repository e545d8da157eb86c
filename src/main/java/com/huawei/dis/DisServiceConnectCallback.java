package com.huawei.dis;

/**
 * client <B>connect</B> to <B>IDirectiveInteractionService</B> callback
 */
public interface DisServiceConnectCallback {
    /**
     * client<B>connect</B> to<B>IDirectiveInteractionService</B>
     */
    void onConnect();

    /**
     * client <B>IDirectiveInteractionService</B> did <B>disconnect</B>
     */
    default void onDisconnect() {}
}
