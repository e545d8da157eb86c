/*
 * Receives asynchronous responses from the CaaS message service through one binder callback and
 * fans them out to RCS client callbacks that are registered under integer keys.
 * handleRegisterCallback and handleUnRegisterCallback add and remove clients. They register this
 * object with the service when the map gains its first entry and unregister it when the map
 * becomes empty. onResponse passes the response type through three chained switches. Each matched
 * notify method looks up a fixed key in the shared map, checks the result code, and forwards
 * either the service bundle as is or a rebuilt bundle through handleEvent. Codes that match no
 * case are dropped, and so are events with no callback under their key.
 */
package com.huawei.rcs.caas.utils;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.adapter.CaasToRcsConverter;
import com.huawei.caas.adapter.CaasToRcsConverterFactory;
import com.huawei.caas.adapter.MessageConverter;
import com.huawei.hwvoipservice.ICaasMsgCallback;
import com.huawei.hwvoipservice.ICaasMsgService;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.util.MLog;
import com.huawei.rcs.util.SafeInterfaceHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class of the rcs notify callback
 *
 */
public class RcsCallbackManager extends ICaasMsgCallback.Stub {
    private static final String TAG = RcsCallbackManager.class.getSimpleName();

    /**
     * Guards the lazy creation of sInstance in getInstance. It is static because it must exist
     * before any instance does.
     */
    private static final Object LOCK = new Object();

    /**
     * Process-wide singleton. This same object is the callback handed to the service in
     * handleRegisterCallback, so every registered client shares one service registration.
     */
    private static RcsCallbackManager sInstance = null;

    /**
     * Maps the groupType given at registration to one client callback, and a later registration
     * under the same key replaces the earlier one. The notify methods look up entries by fixed
     * keys, so a client receives an event only if it registered under exactly that key.
     */
    private Map<Integer, IfMsgplusCb> mRcsCallbackMap;

    /**
     * Serialises register and unregister calls. clearAllCallbacks and the notify methods do not
     * take this lock.
     */
    private final Object mRegisterLock = new Object();

    private RcsCallbackManager() {
        // The map is read from binder threads in onResponse and written by the register and
        // unregister calls, hence the synchronized wrapper. The register and unregister calls
        // hold mRegisterLock so that the size() check after put or remove stays atomic with it.
        mRcsCallbackMap = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * getInstance
     *
     * @return RcsCallbackManager
     */
    public static RcsCallbackManager getInstance() {
        // Holding LOCK across both the null check and the assignment means two threads calling at
        // the same time cannot each construct an instance.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new RcsCallbackManager();
            }
            return sInstance;
        }
    }

    /**
     * handleRegisterCallback
     *
     * @param icMsgServiceInterface the ICaasMsgService
     * @param groupType the groupType
     * @param msgplusCb the IfMsgplusCb
     * @param packageName the packageName
     * @return int the rcs api returns value
     */
    public int handleRegisterCallback(ICaasMsgService icMsgServiceInterface, int groupType,
        IfMsgplusCb msgplusCb, String packageName) throws RemoteException {
        synchronized (mRegisterLock) {
            // Replaces any callback already stored for groupType. The map changes before the
            // service call, so if registerCallback throws RemoteException the new entry stays and
            // the exception reaches the caller.
            mRcsCallbackMap.put(groupType, msgplusCb);
            // Only the step to exactly one entry registers this object with the service. Example:
            // registering key A on an empty map makes size 1, so registerCallback runs;
            // registering key B then makes size 2, so no call is made. Registering A again while A
            // is the only key keeps size 1 and calls registerCallback again. With a null service
            // the map is still updated but the service is not called.
            if (mRcsCallbackMap.size() == 1 && icMsgServiceInterface != null) {
                icMsgServiceInterface.registerCallback(this, packageName);
            }
        }
        // Always returns 0, so failures surface only as a thrown RemoteException.
        return 0;
    }

    /**
     * handleUnRegisterCallback
     *
     * @param icMsgServiceInterface the ICaasMsgService
     * @param groupType the groupType
     * @param msgplusCb the IfMsgplusCb
     * @param packageName the packageName
     * @return int the rcs api returns value
     */
    public int handleUnRegisterCallback(ICaasMsgService icMsgServiceInterface, int groupType,
        IfMsgplusCb msgplusCb, String packageName) throws RemoteException {
        synchronized (mRegisterLock) {
            // Removal goes by groupType alone. msgplusCb is not compared, so whatever callback is
            // stored under that key is dropped.
            mRcsCallbackMap.remove(groupType);
            // The service is unregistered whenever the map ends up empty. This includes the case
            // where the key was absent and the map was already empty, so repeated unregister calls
            // each reach the service.
            if (mRcsCallbackMap.size() < 1 && icMsgServiceInterface != null) {
                icMsgServiceInterface.unregisterCallback(packageName);
            }
        }
        return 0;
    }

    /**
     * clearAllCallbacks
     *
     */
    public void clearAllCallbacks() {
        MLog.d(TAG, "clearAllCallbacks");
        // Empties the map without taking mRegisterLock and without calling the service. This
        // object therefore stays registered with the service, and later responses find no
        // callbacks. The next handleRegisterCallback sees size 1 and calls registerCallback again.
        mRcsCallbackMap.clear();
    }

    /**
     * onResponse
     *
     * @param responseType the response type
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    @Override
    public void onResponse(int responseType, int resultCode,
        Bundle parcelableDate) {
        // Runs on a binder thread for each service response. Each case passes resultCode on
        // unchanged, and each handler decides for itself which resultCode values it accepts, so
        // the checks differ from one handler to another.
        switch (responseType) {
            case 101:
                notifyGroupDismissed(resultCode, parcelableDate);
                break;
            case 107:
                notifyGroupCreatedResult(resultCode, parcelableDate);
                break;
            case 100:
                notifyMessageReceived(resultCode, parcelableDate);
                break;
            case 102:
                notifyMessageComposingState(resultCode, parcelableDate);
                break;
            case 110:
                notifyFileTransStatusChange(resultCode, parcelableDate);
                break;
            case 111:
                notifyDownloadProgress(resultCode, parcelableDate);
                break;
            case 114:
                notifyFileMessageReceived(resultCode, parcelableDate);
                break;
            case 112:
                notifyCheckRcsAccountResult(resultCode, parcelableDate);
                break;
            case 115:
                notifyCapabilityChange(resultCode, parcelableDate);
                break;
            case 127:
                notifyPrivacyRevoked(resultCode, parcelableDate);
                break;
            case 118:
                notifyRegisterStatus(resultCode, parcelableDate);
                break;
            case 117:
                notifyRcsLoginStatusChanged(resultCode, parcelableDate);
                break;
            default:
                // Codes not matched here are tried in two more switches. Because the first match
                // ends the chain, a code added to this switch would shadow the same code in the
                // later ones.
                handleGroupEvents(responseType, resultCode, parcelableDate);
                break;
        }
    }

    /**
     * Second stage of the dispatch from onResponse. It receives only the codes that the first
     * switch did not match.
     */
    private void handleGroupEvents(int responseType, int resultCode, Bundle parcelableDate) {
        switch (responseType) {
            case 109:
                notifyGroupJoindResult(resultCode, parcelableDate);
                break;
            case 106:
                notifyGroupMemberRemoved(resultCode, parcelableDate);
                break;
            case 103:
                notifyGroupDismissedResult(resultCode, parcelableDate);
                break;
            case 105:
                notifyGroupExitResult(resultCode, parcelableDate);
                break;
            case 108:
                notifyGroupMembersRemovedResult(resultCode, parcelableDate);
                break;
            case 119:
                notifyGroupTopicChanged(resultCode, parcelableDate);
                break;
            case 104:
                notifyGroupExited(resultCode, parcelableDate);
                break;
            case 116:
                notifyGroupInviteStatusChanged(resultCode, parcelableDate);
                break;
            case 120:
                notifyGroupNickNameChanged(resultCode, parcelableDate);
                break;
            case 121:
                notifyGroupNickNameFailed(resultCode, parcelableDate);
                break;
            case 122:
                notifyGroupMemberNickNameChanged(resultCode, parcelableDate);
                break;
            case 123:
                notifyGroupUpdateCompleted(resultCode, parcelableDate);
                break;
            default:
                // Codes still unmatched go on to the final stage.
                handleGroupEventsInner(responseType, resultCode, parcelableDate);
                break;
        }
    }

    /**
     * Final stage of the dispatch. Its default case ends the chain with no action and no log, so
     * an unknown response type disappears silently.
     */
    private void handleGroupEventsInner(int responseType, int resultCode, Bundle parcelableDate) {
        switch (responseType) {
            case 126:
                notifyGroupSubscribeInfoChange(resultCode, parcelableDate);
                break;
            case 125:
                notifyTransferChairmanResult(resultCode, parcelableDate);
                break;
            case 124:
                notifyGroupListChange(resultCode, parcelableDate);
                break;
            default:
                break;
        }
    }

    /**
     * notifyGroupUpdateCompleted
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyGroupUpdateCompleted(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupUpdateCompleted resultCode: %{public}d", resultCode);
        // Handlers of this shape forward the service bundle unchanged, and only when resultCode is
        // 0. Any other result, or a missing callback under the key, drops the event. A
        // RemoteException from the client is caught and logged, so it does not propagate back into
        // the service's onResponse call.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(
                    1002);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1002,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupUpdateCompleted");
                }
            }
        }
    }

    /**
     * notifyGroupListChange
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyGroupListChange(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupListChange resultCode: %{public}d", resultCode);
        // Reached through handleGroupEventsInner. Like the other zero-result handlers, it hands
        // the client the same Bundle object it received from the service.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1001);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1001, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupListChange");
                }
            }
        }
    }

    /**
     * notifyRcsLoginStatusChanged
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyRcsLoginStatusChanged(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyRcsLoginStatusChanged resultCode: %{public}d", resultCode);
        MLog.d(TAG, "login status : " + SafeInterfaceHelper.getBundleBoolean(parcelableDate,
            "rcs_login_status", false));
        // Unlike most handlers here, this one forwards the event whatever resultCode arrives.
        // resultCode is only logged.
        IfMsgplusCb cbBinder = mRcsCallbackMap.get(1201);
        if (cbBinder != null) {
            try {
                // A fresh bundle carries only the login flag, renamed from rcs_login_status to
                // is_rcs_login, so no other key from the service bundle reaches the client. false
                // is passed as the fallback when the flag is read.
                Bundle rspparcelableData = new Bundle();
                rspparcelableData.putBoolean("is_rcs_login",
                    SafeInterfaceHelper.getBundleBoolean(parcelableDate, "rcs_login_status", false));
                cbBinder.handleEvent(1201,
                    rspparcelableData);
            } catch (RemoteException e) {
                MLog.e(TAG, "onResponse exception notifyRcsLoginStatusChanged: ");
            }
        }
    }

    /**
     * Forwards every notification without looking at resultCode. The service bundle goes through
     * unchanged.
     */
    private void notifyRegisterStatus(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyRegisterStatus resultCode: %{public}d", resultCode);
        IfMsgplusCb cbBinder = mRcsCallbackMap.get(2002);
        if (cbBinder != null) {
            try {
                cbBinder.handleEvent(2002, parcelableDate);
            } catch (RemoteException e) {
                MLog.e(TAG, "onResponse exception notifyRegisterStatus: ");
            }
        }
    }

    private void notifyGroupInviteStatusChanged(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupInviteStatusChanged resultCode: %{public}d", resultCode);
        // Group handlers like this one log resultCode before the check, so a non-zero result that
        // is dropped still appears in the debug log.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(
                1308);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1308,
                        parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupInviteStatusChanged: ");
                }
            }
        }
    }

    private void notifyGroupCreatedResult(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupCreatedResult resultCode: %{public}d", resultCode);
        // Reached directly from the first switch in onResponse, not through the group dispatch
        // stages.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1310);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1310, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupCreatedResult: ");
                }
            }
        }
    }

    private void notifyGroupJoindResult(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupJoindResult resultCode: %{public}d", resultCode);
        // Reached through handleGroupEvents and handled with the same zero-result rule as the
        // group creation handler.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1311);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1311, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupJoindResult: ");
                }
            }
        }
    }

    private void notifyMessageReceived(int resultCode, Bundle parcelableDate) {
        // Unlike most other handlers, this one has no debug log, so a dropped message leaves no
        // trace.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1303);
            if (cbBinder != null) {
                // The service bundle is converted before delivery. If the factory returns no
                // MessageConverter, the message is dropped without a log. The converter's result
                // is cast to Bundle because that is the type handleEvent takes.
                CaasToRcsConverter messageConverter = CaasToRcsConverterFactory
                    .getCaasToRcsConverter(MessageConverter.class);
                if (messageConverter != null) {
                    Bundle rspparcelableData = (Bundle) messageConverter.convertToRcs(parcelableDate);
                    try {
                        cbBinder.handleEvent(1303,
                                rspparcelableData);
                    } catch (RemoteException e) {
                        MLog.e(TAG, "onResponse exception notifyMessageReceived: ");
                    }
                }
            }
        }
    }

    private void notifyGroupDismissed(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupDismissed resultCode: %{public}d", resultCode);
        // Reached directly from onResponse, while notifyGroupDismissedResult is reached through
        // handleGroupEvents. The two use different keys, so a client can listen for one without
        // the other.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1005);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1005, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupDismissed: ");
                }
            }
        }
    }

    private void notifyGroupDismissedResult(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupDismissedResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                .get(1004);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1004, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupDismissedResult: ");
                }
            }
        }
    }

    private void notifyGroupExited(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupExited resultCode: %{public}d", resultCode);
        // Reached through handleGroupEvents for one response type. notifyGroupExitResult sends a
        // different response type to the same key.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1010);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1010, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupExited: ");
                }
            }
        }
    }

    private void notifyGroupExitResult(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupExitResult resultCode: %{public}d", resultCode);
        if (resultCode == 0) {
            // Uses the same key as notifyGroupExited, so one client callback receives both kinds
            // of event and the key alone does not separate them. The error log text is also
            // shared.
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1010);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1010, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupExited: ");
                }
            }
        }
    }

    private void notifyGroupMemberRemoved(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupMemberRemoved resultCode: %{public}d", resultCode);
        // Forwards on a zero result. Its key differs from the one used by
        // notifyGroupMembersRemovedResult.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                .get(1007);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1007,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupMemberRemoved: ");
                }
            }
        }
    }

    private void notifyMessageComposingState(int resultCode, Bundle parcelableDate) {
        // The file and composing handlers have no debug log before the check, so events dropped
        // for a non-zero result leave no trace.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                .get(1301);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1301,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyMessageComposingState: ");
                }
            }
        }
    }

    private void notifyFileTransStatusChange(int resultCode, Bundle parcelableDate) {
        // Forwards the transfer status bundle unchanged. Download progress goes to a separate key
        // in notifyDownloadProgress.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1101);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1101, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyFileTransStatusChange: ");
                }
            }
        }
    }

    private void notifyDownloadProgress(int resultCode, Bundle parcelableDate) {
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1102);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1102, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyDownloadProgress: ");
                }
            }
        }
    }

    private void notifyFileMessageReceived(int resultCode, Bundle parcelableDate) {
        if (resultCode == 0) {
            // Shares its key with notifyMessageReceived, but here the bundle is forwarded as is,
            // without going through MessageConverter.
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1303);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1303, parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyFileMessageReceived: ");
                }
            }
        }
    }

    private void notifyCheckRcsAccountResult(int resultCode, Bundle parcelableDate) {
        // Accepts only a resultCode equal to its own response type, not 0. notifyPrivacyRevoked
        // and notifyCapabilityChange follow the same rule with their own response types.
        if (resultCode == 112) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(2001);
            if (cbBinder != null) {
                Log.i(TAG, "notifyCheckRcsAccountResult");
                try {
                    // Only check_rcs_account_result is copied into a new bundle, so the client
                    // sees that one int and nothing else from the service bundle.
                    Bundle rspparcelableData = new Bundle();
                    rspparcelableData.putInt("check_rcs_account_result",
                            SafeInterfaceHelper.getBundleInt(parcelableDate, "check_rcs_account_result"));
                    cbBinder.handleEvent(2001,
                            rspparcelableData);
                } catch (RemoteException e) {
                    MLog.e(TAG, "notifyCheckRcsAccountResult RemoteException");
                }
            }
        }
    }

    private void notifyPrivacyRevoked(int resultCode, Bundle parcelableDate) {
        if (resultCode == 127) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(
                2003);
            if (cbBinder != null) {
                Log.i(TAG, "notifyPrivacyRevokedResult");
                try {
                    Bundle rspparcelableData = new Bundle();
                    // A null service bundle still produces an event, with false for the privacy
                    // flag. A non-null bundle is read with false passed as the fallback.
                    if(parcelableDate != null){
                        rspparcelableData.putBoolean("rcs_privacy_status_update",
                                SafeInterfaceHelper.getBundleBoolean(parcelableDate, "rcs_privacy_status_update", false));
                    } else {
                        rspparcelableData.putBoolean("rcs_privacy_status_update", false);
                    }
                    cbBinder.handleEvent(2003, rspparcelableData);
                } catch (RemoteException e) {
                    MLog.e(TAG, "notifyPrivacyRevokedResult RemoteException");
                }
            }
        }
    }

    /**
     * notifyCapabilityChange
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyCapabilityChange(int resultCode, Bundle parcelableDate) {
        if (resultCode == 115) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(
                1504);
            if (cbBinder != null) {
                Log.i(TAG, "notifyCapabilityChange");
                try {
                    Bundle rspparcelableData = new Bundle();
                    // The service key phone_number is delivered to the client as phonenumber, with
                    // an empty string passed as its fallback. login_status decides the capability
                    // flags.
                    String phoneNumber = SafeInterfaceHelper.getBundleString(parcelableDate,
                            "phone_number", "");
                    boolean isAbility = SafeInterfaceHelper.getBundleBoolean(parcelableDate,
                            "login_status", false);
                    rspparcelableData.putString("phonenumber", phoneNumber);
                    // Example: login_status true gives file transfer, IM and location sharing set
                    // to true, with every flag set in getDefaultCapabilities false. With
                    // login_status false, those three keep whatever value a new Capabilities
                    // holds, because getDefaultCapabilities never sets them.
                    Capabilities parcelableCapability = getDefaultCapabilities();
                    if (isAbility) {
                        parcelableCapability.setFileTransfer(true);
                        parcelableCapability.setIM(true);
                        parcelableCapability.setLocationSharing(true);
                    }
                    rspparcelableData.putParcelable(
                            "capabilitiesclass", parcelableCapability);
                    cbBinder.handleEvent(1504,
                            rspparcelableData);
                } catch (RemoteException e) {
                    MLog.e(TAG, "notifyCapabilityChange RemoteException");
                }
            }
        }
    }

    /**
     * Builds a fresh object on each call, so flags set for one event do not carry over to the
     * next. The three flags that notifyCapabilityChange may set are not touched here.
     */
    private static Capabilities getDefaultCapabilities() {
        Capabilities parcelableCapability = new Capabilities();
        parcelableCapability.setVoiceCall(false);
        parcelableCapability.setCSCall(false);
        parcelableCapability.setWithPresence(false);
        parcelableCapability.setImageSharing(false);
        parcelableCapability.setMultimediaTechnology(false);
        parcelableCapability.setNAB(false);
        parcelableCapability.setVoIP(false);
        parcelableCapability.setSMS(false);
        parcelableCapability.setSocailPresence(false);
        parcelableCapability.setVideoCall(false);
        parcelableCapability.setVideoSharing(false);
        parcelableCapability.setIsSupFTViaHTTP(false);
        parcelableCapability.setIsSuptPreCall(false);
        parcelableCapability.setIsSuptShMap(false);
        parcelableCapability.setIsSuptShSketch(false);
        parcelableCapability.setIsSuptPostCall(false);
        parcelableCapability.setIsOnLine(false);
        return parcelableCapability;
    }


    private void notifyGroupMembersRemovedResult(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupMembersRemovedResult resultCode: %{public}d", resultCode);
        // Reached through handleGroupEvents. It forwards unchanged on a zero result under its own
        // key, separate from the one used by notifyGroupMemberRemoved.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                .get(1006);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1006,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG,
                            "onResponse exception notifyGroupMembersRemovedResult: ");
                }
            }
        }
    }

    private void notifyGroupTopicChanged(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupTopicChanged resultCode: %{public}d", resultCode);
        // Forwards the service bundle unchanged on a zero result, so whatever topic data the
        // service sends reaches the client without any renamed keys.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap.get(1003);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1003,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupTopicChanged ");
                }
            }
        }
    }

    /**
     * notifyGroupNickNameChanged
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyGroupNickNameChanged(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupNickNameChanged resultCode: %{public}d", resultCode);
        // The three nickname handlers each use a separate key, so a client can register for any
        // one of them alone.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                    .get(1322);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1322,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupNickNameChanged ");
                }
            }
        }
    }

    /**
     * notifyGroupNickNameFailed
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyGroupNickNameFailed(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupNickNameFailed resultCode: %{public}d", resultCode);
        // Still requires resultCode 0 before forwarding. The failure case is chosen by the
        // response type that routed here, not by resultCode.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                    .get(1323);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1323,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupNickNameFailed ");
                }
            }
        }
    }

    /**
     * notifyGroupMemberNickNameChanged
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyGroupMemberNickNameChanged(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupMemberNickNameChanged resultCode: %{public}d", resultCode);
        // Reached through handleGroupEvents, with the same zero-result rule as the other nickname
        // handlers.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                    .get(1321);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1321,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupMemberNickNameChanged ");
                }
            }
        }
    }

    /**
     * notifyGroupSubscribeInfoChange
     * @param resultCode the result code
     * @param parcelableDate the data bundle
     */
    private void notifyGroupSubscribeInfoChange(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyGroupSubscribeInfoChange resultCode: %{public}d", resultCode);
        // Reached only through handleGroupEventsInner and forwards the bundle unchanged on a zero
        // result.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                .get(1008);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1008,
                        parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyGroupSubscribeInfoChange ");
                }
            }
        }
    }

    private void notifyTransferChairmanResult(int resultCode, Bundle parcelableDate) {
        MLog.d(TAG, "notifyTransferChairmanResult resultCode: %{public}d", resultCode);
        // The last handler in the dispatch chain. Like the others in handleGroupEventsInner, it
        // drops the event when resultCode is not 0 or no callback is registered under its key.
        if (resultCode == 0) {
            IfMsgplusCb cbBinder = mRcsCallbackMap
                .get(1009);
            if (cbBinder != null) {
                try {
                    cbBinder.handleEvent(1009,
                            parcelableDate);
                } catch (RemoteException e) {
                    MLog.e(TAG, "onResponse exception notifyTransferChairmanResult ");
                }
            }
        }
    }
}
