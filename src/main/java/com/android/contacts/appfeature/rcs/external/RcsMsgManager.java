/*
 * Wraps an IfMsgplus service binding so callers can register event callbacks and query login
 * state, contact capabilities and configuration through one object. Each method forwards straight
 * to the wrapped service and lets RemoteException propagate, so callers handle remote failures.
 * Instances come only from getRcsMsgManager, which makes a new wrapper on every call.
 */
package com.android.contacts.appfeature.rcs.external;

import android.os.RemoteException;

import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.metadata.Capabilities;

public class RcsMsgManager {

    private IfMsgplus mRcsService;

    private RcsMsgManager(IfMsgplus rcsService) {
        mRcsService = rcsService;
    }

    public IfMsgplus getRcsService() {
        return mRcsService;
    }

    /**
     * The argument is not checked; a null service makes every later call throw
     * NullPointerException.
     */
    public static RcsMsgManager getRcsMsgManager(IfMsgplus ifMsgplus) {
        return new RcsMsgManager(ifMsgplus);
    }

    /**
     * Register a callback into the service.
     *
     */
    public int registerCallback(int eventType, RcsMsgCb cb)
            throws RemoteException {
        // The int result is the service's reply unchanged; each registration should later be
        // undone with unRegisterCallback using the same eventType and callback object.
        return mRcsService.registerCallback(eventType, cb);
    }
    /**
     * Unregister a callback from the service.
     *
     */
    public void unRegisterCallback(int eventType, RcsMsgCb cb)
            throws RemoteException {
        mRcsService.unRegisterCallback(eventType, cb);
    }
    /**
     * Get login state.
     *
     */
    public boolean getLoginState() throws RemoteException {
        boolean bLogIn = mRcsService.getLoginState();
        return bLogIn;
    }

    public int requestCapabilitiesInCsCall(String phoneNumber) throws RemoteException {
        return mRcsService.requestCapabilitiesInCsCall(phoneNumber);
    }

     public boolean isRcsUeser(String phoneNumber) throws RemoteException {
         return mRcsService.isRcsUeser(phoneNumber);
    }

    public String getValueByNameFromXml(String name) throws RemoteException {
        return mRcsService.getValueByNameFromXml(name);
    }
    /**
     * Get the capabilities according the number.
     */
    public Capabilities getContactCapabilities(String phoneNumber) throws RemoteException {
        // The Capabilities object comes straight from the service and may be wrapped in
        // RcsCapabilities for the rest of the app.
        Capabilities capabilities = mRcsService.getContactCapabilities(phoneNumber);
        return capabilities;
    }

    public int requestContactCapabilities(String phoneNumber) throws RemoteException {
        return mRcsService.requestContactCapabilities(phoneNumber);
    }

    public int getNumMatch() throws RemoteException{
        return mRcsService.getNumMatch();
    }

     public boolean compareUri(String uri1, String uri2) throws RemoteException{
        return mRcsService.compareUri(uri1, uri2);
    }

    public String getCurrentLoginUserNumber() throws RemoteException{
        return mRcsService.getCurrentLoginUserNumber();
    }

    public int getMaxGroupMemberSize() throws RemoteException {
        return mRcsService.getMaxGroupMemberSize();
    }

}
