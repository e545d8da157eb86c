package com.huawei.hms5gkit.agentservice.controller;

import android.content.Context;

/**
 * Interface for querying modem information
 *
 */
public interface IQueryModem {

    /**
     * The query modem interface
     *
     * @param cmdIds cmdIds
     * @return boolean
     */
    boolean queryModem(String cmdIds);

    /**
     * Register the receive/send listeners
     *
     * @param context         Context
     * @param resProcess      result process
     * @param connectProcess  connect process
     * @return boolean
     */
    boolean registerCallback(Context context, IResProcess resProcess, IConnectProcess connectProcess);

    /**
     * Unregister listeners
     */
    void unRegisterCallback();

    /**
     * Obtain the current AIDL connection status.
     *
     * @return boolean
     */
    boolean getAidlConnectStatus();



    /**
     * Enables the query of modem information.
     *
     * @param cmdIds cmdIds
     * @return boolean
     */
    boolean enable(String cmdIds);

    /**
     * Disables the query of modem information.
     *
     * @param cmdIds cmdIds
     * @return boolean
     */
    boolean disable(String cmdIds);


}
