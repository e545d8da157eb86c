/*
 * Describes the binder contract for a messaging service and the two ends that carry it between
 * processes. A client turns the service's IBinder into an ICaasMsgService through
 * Stub.asInterface, which returns the in-process implementation or a Proxy. A Proxy call writes
 * the interface token and its arguments into a pooled Parcel, sends them synchronously under the
 * method's TRANSACTION_ code, then reads the exception marker and any result from the reply. On
 * the serving side, Stub.onTransact checks the token, reads the arguments in the same order, calls
 * the abstract method an implementation supplies, and writes the marker and result back.
 * DESCRIPTOR, the codes and the per-method field order are all the two sides share, so they must
 * match in both processes.
 */
package com.huawei.hwvoipservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.commonInterface.metadata.PeerInformation;

import java.util.List;

/**
 * The RCS message service of the VoIP module ("com.huawei.hicaas.rcs.CaasMsgService"), which the
 * RCS adapter binds: one-to-one and group messages, files, locations, groups, capabilities and
 * the RCS account. Its methods are those that com.huawei.rcs.caas.CaasServiceAdapter and
 * RcsCallbackManager call; Stub and Proxy marshal them over a binder.
 */
public interface ICaasMsgService extends IInterface {
    /**
     * The callback goes to the service as a binder, so the service can later call its onResponse
     * in the client's process. unregisterCallback carries only the package name, not the callback,
     * so the package name is the only value the two calls have in common.
     */
    void registerCallback(ICaasMsgCallback callback, String packageName) throws RemoteException;
    void unregisterCallback(String packageName) throws RemoteException;
    /**
     * Methods with a return type get it from the reply after the exception marker. Void methods
     * still wait for a reply, because every Proxy call transacts with flags 0, so they also see
     * exceptions thrown on the service side.
     */
    int reportStatisticalEvent(int eventId, String des) throws RemoteException;
    int groupSendFile(String groupId, Bundle params, long localId) throws RemoteException;
    void refreshGroupList() throws RemoteException;
    String getCurrentLoginUserNumber() throws RemoteException;
    void transferChairman(String groupId, String newOwner) throws RemoteException;
    void readGroupChatMessage(String groupId) throws RemoteException;
    /**
     * PeerInformation lists travel through writeTypedList on the Proxy and are rebuilt with
     * PeerInformation.CREATOR in the Stub, so PeerInformation must stay Parcelable with write and
     * read logic that agree in both processes.
     */
    String createCaasGroup(String topic, List<PeerInformation> memberList) throws RemoteException;
    void sendGroupMessage(String groupChatId, String body, long localId) throws RemoteException;
    /**
     * contacts is a plain string list, sent after localId. It uses the string-list Parcel calls,
     * not the typed-list ones used for PeerInformation.
     */
    void sendGroupMessageWithAt(String groupChatId, String body, long localId, List<String> contacts) throws RemoteException;
    void updateGroupNameLocally(String groupID, String newTopic) throws RemoteException;
    String getGroupName(String groupChatId) throws RemoteException;
    void deleteFile(long id, String type) throws RemoteException;
    void setAutoAcceptGroupInvite(boolean autoAccept) throws RemoteException;
    void addCaasGroupMembers(String groupId, List<PeerInformation> memberList) throws RemoteException;
    void exitGroup(String groupId, boolean exitAndDel) throws RemoteException;
    void removeMembers(String groupId, List<String> memberList) throws RemoteException;
    void dismissGroup(String groupId, boolean groupChatEnd) throws RemoteException;
    void acceptGroupChatInvite(String groupId, String inviter) throws RemoteException;
    void rejectGroupChatInvite(String groupId, String inviter) throws RemoteException;
    void setGroupNickName(String alias, String displayName) throws RemoteException;
    int setGlobalNickname(String nickname) throws RemoteException;
    int setRequestDeliveryStatus(boolean requestStatus) throws RemoteException;
    int setGroupMessageRequestDeliveryStatus(boolean requestStatus) throws RemoteException;
    /**
     * paramID goes over the wire as a plain int and the answer comes back as a String, which may
     * be null.
     */
    String getDmConfig(int paramID) throws RemoteException;
    int getMaxGroupMemberSize() throws RemoteException;
    boolean compareUri(String uri1, String uri2) throws RemoteException;
    int getMsgCapValidityTime() throws RemoteException;
    int sendComposingState(String number, int state) throws RemoteException;
    int sendGroupComposingState(String groupId, int state) throws RemoteException;
    String getGlobalNickname() throws RemoteException;
    int getNumMatch() throws RemoteException;
    /**
     * The Bundle is the last argument here, while groupSendFile and sendMassFile carry it in the
     * middle. Each method's field order is fixed on its own, and the Stub case must read it in
     * exactly that order.
     */
    int sendFile(String number, String path, long localId, Bundle params) throws RemoteException;
    int resendGroupMessageLocation(long localid, String recipient) throws RemoteException;
    int downloadFile(long fileId, long messageId) throws RemoteException;
    int rejectFile(long fileId, long messageId) throws RemoteException;
    int resendFile(long fileId, long messageId) throws RemoteException;
    boolean getLoginState() throws RemoteException;
    int setAllowSendDisplayStatus(boolean allowStatus) throws RemoteException;
    int getMaxFileSizePermitted() throws RemoteException;
    /**
     * Both coordinates travel as 64-bit doubles, so the service receives the same values the
     * caller passed.
     */
    int groupSendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException;
    void setRequestDisplayStatus(boolean requestStatus) throws RemoteException;
    int getWarFileSizePermitted() throws RemoteException;
    int sendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException;
    int sendMessageReadReport(String id) throws RemoteException;
    int resendMessage(long msgId, String alias) throws RemoteException;
    void getSubscribeInfo(String presentityUri) throws RemoteException;
    int sendFileReadReport(long messageId, long serverFileId) throws RemoteException;
    int sendImReadReportFromNotification(long messageid) throws RemoteException;
    boolean isRcsUser(String alias) throws RemoteException;
    /**
     * The result is a Parcelable that can be null. The reply marks its presence with an int flag
     * before the object itself.
     */
    Capabilities getContactCapabilities(String alias) throws RemoteException;
    int requestContactCapabilities(String alias) throws RemoteException;
    boolean isGroupOwner(String topic) throws RemoteException;
    int getGroupSyncState() throws RemoteException;
    void updateGroupName(String alias, String newTopic) throws RemoteException;
    /**
     * The result comes back as a String array, written by the Stub with writeStringArray and
     * rebuilt by the Proxy with createStringArray.
     */
    String[] createMassByMemberList(List<String> memberList) throws RemoteException;
    int sendMassMessage(String burnInfo, List<String> numbers, String body, long localId) throws RemoteException;
    int sendMassFile(String burnInfo, List<String> numbers, Bundle params, long localId) throws RemoteException;
    int sendMassLocation(String burnInfo, List<String> numbers, double latitude, double longtitude, String label, String theme) throws RemoteException;
    int sendMessage(long localId, String body, String dest) throws RemoteException;
    int cancelSendFile(long fileId, boolean isGroup, long messageId) throws RemoteException;
    int updatePrivacyDisagreeStatus(String contact, long timeStamp) throws RemoteException;
    int sendRevokeMessageIm(long msgLocalId) throws RemoteException;
    void checkAndPerformRcsLogin() throws RemoteException;
    void registerDevice(String account, String sign) throws RemoteException;
    void checkRcsAccount() throws RemoteException;
    void requestSmsVerification(String account) throws RemoteException;

    /**
     * Local side of the interface: unmarshals each call and hands it to the implementation.
     */
    abstract class Stub extends Binder implements ICaasMsgService {
        /**
         * The Proxy writes this string as the first item of every request, and each Stub case
         * checks it with enforceInterface. It is also returned for INTERFACE_TRANSACTION and is
         * the key that attachInterface and queryLocalInterface share. If client and service were
         * built with different strings, every call would fail the token check.
         */
        private static final String DESCRIPTOR = "com.huawei.hwvoipservice.ICaasMsgService";

        /**
         * Codes are offsets from IBinder.FIRST_CALL_TRANSACTION, one per method. Client and
         * service must agree on every value. If one side renumbers or inserts a method in the
         * middle, the server runs a different method and reads the wrong fields from the request.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_reportStatisticalEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_groupSendFile = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_refreshGroupList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getCurrentLoginUserNumber = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_transferChairman = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_readGroupChatMessage = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_createCaasGroup = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_sendGroupMessage = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_sendGroupMessageWithAt = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_updateGroupNameLocally = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getGroupName = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_deleteFile = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_setAutoAcceptGroupInvite = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_addCaasGroupMembers = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_exitGroup = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_removeMembers = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_dismissGroup = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_acceptGroupChatInvite = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_rejectGroupChatInvite = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setGroupNickName = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_setGlobalNickname = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setRequestDeliveryStatus = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setGroupMessageRequestDeliveryStatus = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getDmConfig = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getMaxGroupMemberSize = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_compareUri = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getMsgCapValidityTime = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_sendComposingState = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_sendGroupComposingState = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_getGlobalNickname = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getNumMatch = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_sendFile = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_resendGroupMessageLocation = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_downloadFile = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_rejectFile = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_resendFile = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_getLoginState = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setAllowSendDisplayStatus = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_getMaxFileSizePermitted = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_groupSendLocation = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setRequestDisplayStatus = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_getWarFileSizePermitted = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_sendLocation = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_sendMessageReadReport = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_resendMessage = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getSubscribeInfo = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_sendFileReadReport = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_sendImReadReportFromNotification = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_isRcsUser = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getContactCapabilities = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_requestContactCapabilities = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_isGroupOwner = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_getGroupSyncState = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_updateGroupName = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_createMassByMemberList = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_sendMassMessage = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_sendMassFile = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_sendMassLocation = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_cancelSendFile = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_updatePrivacyDisagreeStatus = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_sendRevokeMessageIm = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_checkAndPerformRcsLogin = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_registerDevice = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_checkRcsAccount = IBinder.FIRST_CALL_TRANSACTION + 66;
        /**
         * requestSmsVerification has the highest offset, +67, so the list holds 68 codes. A method
         * appended after it would take +68 and leave every existing code unchanged, which keeps
         * old clients working.
         */
        static final int TRANSACTION_requestSmsVerification = IBinder.FIRST_CALL_TRANSACTION + 67;

        /**
         * attachInterface records this object under DESCRIPTOR. queryLocalInterface finds it
         * through that record when asInterface runs in the same process. An implementation only
         * has to extend Stub and define the abstract methods, since this constructor runs
         * implicitly.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local implementation when the binder lives in this process, else a proxy.
         */
        public static ICaasMsgService asInterface(IBinder obj) {
            // A null binder, such as one read from a Parcel that held none, gives null instead of
            // a Proxy, so a caller must check the result before using it.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder is a local
            // Binder carrying the same descriptor. For a binder from another process it returns
            // null, so the instanceof test fails and a Proxy is built.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICaasMsgService) {
                // Calls on the local object are plain Java calls on the caller's own thread. No
                // Parcel is involved, and none of the marshalling below runs.
                return (ICaasMsgService) local;
            }
            // A remote binder gets a new Proxy on every call. A Proxy holds nothing but the
            // binder, so any number of them for one binder all reach the same service.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder. Handing it to writeStrongBinder, as registerCallback
            // does with a callback Stub, passes this very object to the other process.
            return this;
        }

        /**
         * A presence flag comes before the Bundle: 0 and nothing more for null, or 1 followed by
         * the Bundle's own encoding. The Proxy uses it for groupSendFile, sendFile and
         * sendMassFile. Fields written after a Bundle, such as localId, line up on the Stub only
         * because readBundle reads exactly this layout.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                // Flags 0 is an ordinary write, as used for request arguments, not the
                // return-value mode.
                bundle.writeToParcel(parcel, 0);
            }
        }

        /**
         * Mirrors writeBundle. Any nonzero flag counts as present, and the Bundle is then rebuilt
         * through Bundle.CREATOR from the bytes that follow. Example: a flag of 0 returns null at
         * once, so the next read, such as groupSendFile's localId, starts right after that int.
         */
        static Bundle readBundle(Parcel parcel) {
            return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Uses the same presence-flag layout as writeBundle, for the one Capabilities value on the
         * wire. Only the Stub calls it, to put the getContactCapabilities result into the reply
         * after writeNoException.
         */
        static void writeCapabilities(Parcel parcel, Capabilities capabilities) {
            if (capabilities == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                capabilities.writeToParcel(parcel, 0);
            }
        }

        /**
         * The Proxy side of getContactCapabilities. It returns null exactly when the service wrote
         * the 0 flag, that is when its implementation returned null.
         */
        static Capabilities readCapabilities(Parcel parcel) {
            return parcel.readInt() != 0 ? Capabilities.CREATOR.createFromParcel(parcel) : null;
        }

        /**
         * Each case repeats the same steps: enforceInterface, read the arguments in the order the
         * Proxy wrote them, call the implementation, writeNoException, write any result, and
         * return true to mark the code as handled. If the implementation throws, writeNoException
         * is never reached and the exception leaves onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework sends this code to ask for the interface descriptor. It is
                // answered with DESCRIPTOR and has no token to check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    // enforceInterface reads the token the Proxy wrote first and throws
                    // SecurityException if it is not DESCRIPTOR. A request meant for another
                    // interface therefore never reaches the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a raw binder. asInterface gives the local callback
                    // object when the registering client is this same process; otherwise it gives
                    // an ICaasMsgCallback Proxy whose onResponse transacts back to the client. A
                    // null binder becomes a null callback and is passed on as it is.
                    ICaasMsgCallback callback = ICaasMsgCallback.Stub.asInterface(data.readStrongBinder());
                    String packageName = data.readString();
                    registerCallback(callback, packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the package name is read. Nothing here ties it to a binder, so matching
                    // it against earlier registrations is left to the implementation.
                    String packageName = data.readString();
                    unregisterCallback(packageName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportStatisticalEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int eventId = data.readInt();
                    String des = data.readString();
                    // The int result is written after the no-exception marker. The Proxy's
                    // readException consumes the marker before readInt, so the order must stay the
                    // same.
                    int result = reportStatisticalEvent(eventId, des);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_groupSendFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    // readBundle consumes the flag and the Bundle before localId is read. Reading
                    // localId first would take the flag and the Bundle's leading bytes as the
                    // long.
                    Bundle params = readBundle(data);
                    long localId = data.readLong();
                    int result = groupSendFile(groupId, params, localId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_refreshGroupList: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments are read beyond the token and nothing is returned. The reply
                    // still carries the marker, so the caller learns whether the call threw.
                    refreshGroupList();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentLoginUserNumber: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getCurrentLoginUserNumber();
                    reply.writeNoException();
                    // A null String from the implementation is written as null and read back as
                    // null by the Proxy's readString.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_transferChairman: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings are read in order, groupId then newOwner, matching the Proxy's
                    // two writeString calls.
                    String groupId = data.readString();
                    String newOwner = data.readString();
                    transferChairman(groupId, newOwner);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_readGroupChatMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    readGroupChatMessage(groupId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createCaasGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic = data.readString();
                    // topic is read first and then the list, each element rebuilt with
                    // PeerInformation.CREATOR. The resulting String is returned to the caller
                    // through the reply.
                    List<PeerInformation> memberList = data.createTypedArrayList(PeerInformation.CREATOR);
                    String result = createCaasGroup(topic, memberList);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_sendGroupMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupChatId = data.readString();
                    String body = data.readString();
                    // The fields come in the order groupChatId, body, localId. The Proxy writes
                    // them in this order, and sendMessage uses a different one.
                    long localId = data.readLong();
                    sendGroupMessage(groupChatId, body, localId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendGroupMessageWithAt: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupChatId = data.readString();
                    String body = data.readString();
                    long localId = data.readLong();
                    // The contacts list is read last, after the localId long, just as the Proxy
                    // writes it.
                    List<String> contacts = data.createStringArrayList();
                    sendGroupMessageWithAt(groupChatId, body, localId, contacts);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateGroupNameLocally: {
                    data.enforceInterface(DESCRIPTOR);
                    // Two strings are read, the group identifier and then the new topic.
                    // updateGroupName has the same layout under a different code, so only the code
                    // tells the two apart.
                    String groupID = data.readString();
                    String newTopic = data.readString();
                    updateGroupNameLocally(groupID, newTopic);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getGroupName: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupChatId = data.readString();
                    String result = getGroupName(groupChatId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_deleteFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long id comes before the type string here, the reverse of most cases
                    // where a string leads.
                    long id = data.readLong();
                    String type = data.readString();
                    deleteFile(id, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoAcceptGroupInvite: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints. Any nonzero value reads as true, and the Proxy only
                    // ever writes 1 or 0.
                    boolean autoAccept = data.readInt() != 0;
                    setAutoAcceptGroupInvite(autoAccept);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addCaasGroupMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    // Same list handling as createCaasGroup: groupId first, then the
                    // PeerInformation list rebuilt through its CREATOR.
                    List<PeerInformation> memberList = data.createTypedArrayList(PeerInformation.CREATOR);
                    addCaasGroupMembers(groupId, memberList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_exitGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    // exitAndDel comes in as an int after groupId and is turned back into a
                    // boolean.
                    boolean exitAndDel = data.readInt() != 0;
                    exitGroup(groupId, exitAndDel);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeMembers: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    // createStringArrayList mirrors the Proxy's writeStringList. Members are plain
                    // strings here, not PeerInformation objects as in addCaasGroupMembers.
                    List<String> memberList = data.createStringArrayList();
                    removeMembers(groupId, memberList);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dismissGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    // groupChatEnd is decoded the same way as other booleans: nonzero means true.
                    boolean groupChatEnd = data.readInt() != 0;
                    dismissGroup(groupId, groupChatEnd);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_acceptGroupChatInvite: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    // acceptGroupChatInvite and rejectGroupChatInvite both read groupId then
                    // inviter. Only the transaction code tells them apart, so swapping their two
                    // constants would silently swap accept and reject.
                    String inviter = data.readString();
                    acceptGroupChatInvite(groupId, inviter);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_rejectGroupChatInvite: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    String inviter = data.readString();
                    rejectGroupChatInvite(groupId, inviter);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGroupNickName: {
                    data.enforceInterface(DESCRIPTOR);
                    String alias = data.readString();
                    String displayName = data.readString();
                    setGroupNickName(alias, displayName);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setGlobalNickname: {
                    data.enforceInterface(DESCRIPTOR);
                    String nickname = data.readString();
                    // Unlike setGroupNickName, this setter returns an int, which is written after
                    // the marker.
                    int result = setGlobalNickname(nickname);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setRequestDeliveryStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // setRequestDeliveryStatus and setGroupMessageRequestDeliveryStatus share this
                    // layout, one boolean in and one int out, and differ only in their code.
                    boolean requestStatus = data.readInt() != 0;
                    int result = setRequestDeliveryStatus(requestStatus);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setGroupMessageRequestDeliveryStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean requestStatus = data.readInt() != 0;
                    int result = setGroupMessageRequestDeliveryStatus(requestStatus);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDmConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    // paramID is read as an int and the String answer goes back after the marker.
                    int paramID = data.readInt();
                    String result = getDmConfig(paramID);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getMaxGroupMemberSize: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments, and an int result. The same pattern serves
                    // getMsgCapValidityTime, getNumMatch, getMaxFileSizePermitted,
                    // getWarFileSizePermitted and getGroupSyncState.
                    int result = getMaxGroupMemberSize();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_compareUri: {
                    data.enforceInterface(DESCRIPTOR);
                    String uri1 = data.readString();
                    String uri2 = data.readString();
                    boolean result = compareUri(uri1, uri2);
                    reply.writeNoException();
                    // Boolean results are sent as 1 or 0, and the Proxy turns any nonzero int back
                    // into true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getMsgCapValidityTime: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMsgCapValidityTime();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendComposingState: {
                    data.enforceInterface(DESCRIPTOR);
                    String number = data.readString();
                    // The recipient string comes first, then the int state.
                    // sendGroupComposingState uses the same two-field layout with a group id.
                    int state = data.readInt();
                    int result = sendComposingState(number, state);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendGroupComposingState: {
                    data.enforceInterface(DESCRIPTOR);
                    String groupId = data.readString();
                    int state = data.readInt();
                    int result = sendGroupComposingState(groupId, state);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getGlobalNickname: {
                    data.enforceInterface(DESCRIPTOR);
                    // Returns a String with no arguments, so the request holds only the token.
                    String result = getGlobalNickname();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getNumMatch: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getNumMatch();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String number = data.readString();
                    String path = data.readString();
                    long localId = data.readLong();
                    // Unlike groupSendFile, sendFile reads the Bundle last, after localId,
                    // following the order its Proxy method writes.
                    Bundle params = readBundle(data);
                    int result = sendFile(number, path, localId, params);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_resendGroupMessageLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    // The long comes first here, then the recipient string. Swapping either side
                    // would misread the string bytes as a long.
                    long localid = data.readLong();
                    String recipient = data.readString();
                    int result = resendGroupMessageLocation(localid, recipient);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_downloadFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // downloadFile, rejectFile and resendFile all read fileId then messageId as
                    // two longs and return an int. Only their codes tell them apart.
                    long fileId = data.readLong();
                    long messageId = data.readLong();
                    int result = downloadFile(fileId, messageId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_rejectFile: {
                    data.enforceInterface(DESCRIPTOR);
                    long fileId = data.readLong();
                    long messageId = data.readLong();
                    int result = rejectFile(fileId, messageId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_resendFile: {
                    data.enforceInterface(DESCRIPTOR);
                    long fileId = data.readLong();
                    long messageId = data.readLong();
                    int result = resendFile(fileId, messageId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLoginState: {
                    data.enforceInterface(DESCRIPTOR);
                    // A boolean result with no arguments, sent back as 1 or 0.
                    boolean result = getLoginState();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAllowSendDisplayStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Returns an int, while the related setRequestDisplayStatus returns nothing,
                    // so only this case writes a value after the marker.
                    boolean allowStatus = data.readInt() != 0;
                    int result = setAllowSendDisplayStatus(allowStatus);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getMaxFileSizePermitted: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getMaxFileSizePermitted();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_groupSendLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    String dest = data.readString();
                    // The coordinates are read as doubles between dest and label. sendLocation
                    // reads the same five fields under its own code.
                    double latitude = data.readDouble();
                    double longtitude = data.readDouble();
                    String label = data.readString();
                    String theme = data.readString();
                    int result = groupSendLocation(dest, latitude, longtitude, label, theme);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setRequestDisplayStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean requestStatus = data.readInt() != 0;
                    // A void setter: the reply holds only the marker, and the Proxy reads nothing
                    // after readException.
                    setRequestDisplayStatus(requestStatus);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWarFileSizePermitted: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getWarFileSizePermitted();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    String dest = data.readString();
                    double latitude = data.readDouble();
                    double longtitude = data.readDouble();
                    String label = data.readString();
                    String theme = data.readString();
                    // The same layout as groupSendLocation: dest, two doubles, label, theme. A
                    // request sent with the wrong code would still parse and run the other method.
                    int result = sendLocation(dest, latitude, longtitude, label, theme);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendMessageReadReport: {
                    data.enforceInterface(DESCRIPTOR);
                    // The message id is a String here, whereas resendMessage and
                    // sendImReadReportFromNotification take long ids.
                    String id = data.readString();
                    int result = sendMessageReadReport(id);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_resendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgId = data.readLong();
                    String alias = data.readString();
                    // msgId is read as a long, then alias. The int result follows the marker in
                    // the reply.
                    int result = resendMessage(msgId, alias);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getSubscribeInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String presentityUri = data.readString();
                    // Returns nothing, so the reply holds only the marker and no subscription data
                    // comes back through this call.
                    getSubscribeInfo(presentityUri);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendFileReadReport: {
                    data.enforceInterface(DESCRIPTOR);
                    long messageId = data.readLong();
                    long serverFileId = data.readLong();
                    // Two longs are read in the order messageId, serverFileId, which is the
                    // reverse of the file calls above that start with fileId.
                    int result = sendFileReadReport(messageId, serverFileId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendImReadReportFromNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    long messageid = data.readLong();
                    // A single long is read, and an int result is written back.
                    int result = sendImReadReportFromNotification(messageid);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isRcsUser: {
                    data.enforceInterface(DESCRIPTOR);
                    String alias = data.readString();
                    // Nonzero means the service returned true for the alias.
                    boolean result = isRcsUser(alias);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getContactCapabilities: {
                    data.enforceInterface(DESCRIPTOR);
                    String alias = data.readString();
                    Capabilities result = getContactCapabilities(alias);
                    reply.writeNoException();
                    // writeCapabilities comes after writeNoException, so the Proxy's readException
                    // consumes the marker before readCapabilities reads the presence flag.
                    writeCapabilities(reply, result);
                    return true;
                }
                case TRANSACTION_requestContactCapabilities: {
                    data.enforceInterface(DESCRIPTOR);
                    String alias = data.readString();
                    // Returns an int status rather than the Capabilities object that
                    // getContactCapabilities gives.
                    int result = requestContactCapabilities(alias);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isGroupOwner: {
                    data.enforceInterface(DESCRIPTOR);
                    String topic = data.readString();
                    // The argument is read as topic and passed straight to the implementation.
                    boolean result = isGroupOwner(topic);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getGroupSyncState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getGroupSyncState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateGroupName: {
                    data.enforceInterface(DESCRIPTOR);
                    String alias = data.readString();
                    String newTopic = data.readString();
                    // Same two-string layout as updateGroupNameLocally but under its own code, +55
                    // against +11.
                    updateGroupName(alias, newTopic);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_createMassByMemberList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> memberList = data.createStringArrayList();
                    // Only the member list is read. The String array result goes into the reply
                    // with writeStringArray, length first and then each string.
                    String[] result = createMassByMemberList(memberList);
                    reply.writeNoException();
                    reply.writeStringArray(result);
                    return true;
                }
                case TRANSACTION_sendMassMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // The order is burnInfo, numbers, body, localId. sendMassFile and
                    // sendMassLocation also start with burnInfo and the number list.
                    String burnInfo = data.readString();
                    List<String> numbers = data.createStringArrayList();
                    String body = data.readString();
                    long localId = data.readLong();
                    int result = sendMassMessage(burnInfo, numbers, body, localId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendMassFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String burnInfo = data.readString();
                    List<String> numbers = data.createStringArrayList();
                    // The Bundle sits between the number list and localId, read with readBundle's
                    // flag layout.
                    Bundle params = readBundle(data);
                    long localId = data.readLong();
                    int result = sendMassFile(burnInfo, numbers, params, localId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendMassLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    String burnInfo = data.readString();
                    List<String> numbers = data.createStringArrayList();
                    // After burnInfo and the numbers come the two doubles, then label and theme,
                    // as in the single-recipient location calls.
                    double latitude = data.readDouble();
                    double longtitude = data.readDouble();
                    String label = data.readString();
                    String theme = data.readString();
                    int result = sendMassLocation(burnInfo, numbers, latitude, longtitude, label, theme);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // sendMessage reads localId first, before body and dest, unlike
                    // sendGroupMessage where localId comes last.
                    long localId = data.readLong();
                    String body = data.readString();
                    String dest = data.readString();
                    int result = sendMessage(localId, body, dest);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelSendFile: {
                    data.enforceInterface(DESCRIPTOR);
                    long fileId = data.readLong();
                    // The boolean sits between two longs, so reading it as a long would shift both
                    // ids.
                    boolean isGroup = data.readInt() != 0;
                    long messageId = data.readLong();
                    int result = cancelSendFile(fileId, isGroup, messageId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updatePrivacyDisagreeStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String contact = data.readString();
                    // contact is read as a string, then timeStamp as a long.
                    long timeStamp = data.readLong();
                    int result = updatePrivacyDisagreeStatus(contact, timeStamp);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendRevokeMessageIm: {
                    data.enforceInterface(DESCRIPTOR);
                    long msgLocalId = data.readLong();
                    // One long in, one int out.
                    int result = sendRevokeMessageIm(msgLocalId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_checkAndPerformRcsLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments and no result. The reply still reports whether the
                    // implementation threw.
                    checkAndPerformRcsLogin();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String account = data.readString();
                    // account then sign, both strings. requestSmsVerification sends only the
                    // account.
                    String sign = data.readString();
                    registerDevice(account, sign);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkRcsAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token is checked before the call.
                    checkRcsAccount();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestSmsVerification: {
                    data.enforceInterface(DESCRIPTOR);
                    String account = data.readString();
                    // The last code in the dispatch. A new method would add its own case here with
                    // a matching constant.
                    requestSmsVerification(account);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder.onTransact, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Remote side: marshals each call into a transaction on the service's binder.
         */
        static class Proxy implements ICaasMsgService {
            /**
             * The service's binder and the Proxy's only state. Every call transacts on it, and
             * asBinder returns it, so passing the Proxy to another process hands over the
             * service's binder.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(ICaasMsgCallback callback, String packageName) throws RemoteException {
                // Parcel.obtain takes both parcels from a pool. The finally block returns them
                // even if transact or readException throws, and it runs only after the last read
                // from reply.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // callback.asBinder() is the callback Stub itself when it lives here, so the
                    // service calls back into this process. A null callback becomes a null binder,
                    // which the Stub turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(packageName);
                    // Flags 0 makes this a two-way call: this thread blocks until the service's
                    // onTransact has returned and filled the reply.
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // readException rethrows an exception that the service side wrote into the
                    // reply. On success it consumes the no-exception marker.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the package name is sent, matching the one readString in the Stub case.
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int reportStatisticalEvent(int eventId, String des) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventId);
                    data.writeString(des);
                    mRemote.transact(TRANSACTION_reportStatisticalEvent, data, reply, 0);
                    reply.readException();
                    // The return value is read before finally recycles reply, because the return
                    // expression is evaluated first.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int groupSendFile(String groupId, Bundle params, long localId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // The flag and Bundle go between groupId and localId, the order the Stub case
                    // reads them in.
                    writeBundle(data, params);
                    data.writeLong(localId);
                    mRemote.transact(TRANSACTION_groupSendFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void refreshGroupList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is written, since the method has no arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_refreshGroupList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentLoginUserNumber() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentLoginUserNumber, data, reply, 0);
                    reply.readException();
                    // The String may be null when the service returned null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void transferChairman(String groupId, String newOwner) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // groupId then newOwner, the order the Stub reads.
                    data.writeString(groupId);
                    data.writeString(newOwner);
                    mRemote.transact(TRANSACTION_transferChairman, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void readGroupChatMessage(String groupId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One string after the token, no result expected.
                    data.writeString(groupId);
                    mRemote.transact(TRANSACTION_readGroupChatMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String createCaasGroup(String topic, List<PeerInformation> memberList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(topic);
                    // writeTypedList writes the list for the Stub's createTypedArrayList, which
                    // rebuilds each element with PeerInformation.CREATOR.
                    data.writeTypedList(memberList);
                    mRemote.transact(TRANSACTION_createCaasGroup, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendGroupMessage(String groupChatId, String body, long localId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupChatId);
                    data.writeString(body);
                    // localId is written last here. sendMessage writes it first, so the two must
                    // not be confused when editing.
                    data.writeLong(localId);
                    mRemote.transact(TRANSACTION_sendGroupMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendGroupMessageWithAt(String groupChatId, String body, long localId, List<String> contacts) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupChatId);
                    data.writeString(body);
                    data.writeLong(localId);
                    // contacts is written after localId. The Stub reads it in the same position.
                    data.writeStringList(contacts);
                    mRemote.transact(TRANSACTION_sendGroupMessageWithAt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateGroupNameLocally(String groupID, String newTopic) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same two-string layout as updateGroupName, sent under a different code.
                    data.writeString(groupID);
                    data.writeString(newTopic);
                    mRemote.transact(TRANSACTION_updateGroupNameLocally, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getGroupName(String groupChatId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The group id goes out and the name comes back as a String.
                    data.writeString(groupChatId);
                    mRemote.transact(TRANSACTION_getGroupName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteFile(long id, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The long id is written before the type string, matching the Stub.
                    data.writeLong(id);
                    data.writeString(type);
                    mRemote.transact(TRANSACTION_deleteFile, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoAcceptGroupInvite(boolean autoAccept) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0, and the Stub reads any nonzero value as
                    // true.
                    data.writeInt(autoAccept ? 1 : 0);
                    mRemote.transact(TRANSACTION_setAutoAcceptGroupInvite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addCaasGroupMembers(String groupId, List<PeerInformation> memberList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // Same typed-list encoding as createCaasGroup, preceded by the group id.
                    data.writeTypedList(memberList);
                    mRemote.transact(TRANSACTION_addCaasGroupMembers, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void exitGroup(String groupId, boolean exitAndDel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // The boolean is written as an int after groupId.
                    data.writeInt(exitAndDel ? 1 : 0);
                    mRemote.transact(TRANSACTION_exitGroup, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void removeMembers(String groupId, List<String> memberList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // Members go as a plain string list, which the Stub reads with
                    // createStringArrayList.
                    data.writeStringList(memberList);
                    mRemote.transact(TRANSACTION_removeMembers, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void dismissGroup(String groupId, boolean groupChatEnd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // groupChatEnd is encoded as 1 or 0 after groupId.
                    data.writeInt(groupChatEnd ? 1 : 0);
                    mRemote.transact(TRANSACTION_dismissGroup, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void acceptGroupChatInvite(String groupId, String inviter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    data.writeString(inviter);
                    // This and rejectGroupChatInvite write identical data and differ only in the
                    // code passed to transact.
                    mRemote.transact(TRANSACTION_acceptGroupChatInvite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void rejectGroupChatInvite(String groupId, String inviter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    data.writeString(inviter);
                    mRemote.transact(TRANSACTION_rejectGroupChatInvite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setGroupNickName(String alias, String displayName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // alias then displayName. Nothing comes back but the marker.
                    data.writeString(alias);
                    data.writeString(displayName);
                    mRemote.transact(TRANSACTION_setGroupNickName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setGlobalNickname(String nickname) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nickname);
                    mRemote.transact(TRANSACTION_setGlobalNickname, data, reply, 0);
                    reply.readException();
                    // The int status follows the marker in the reply.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setRequestDeliveryStatus(boolean requestStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestStatus ? 1 : 0);
                    // This and the group variant send the same bytes and differ only in their
                    // code.
                    mRemote.transact(TRANSACTION_setRequestDeliveryStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setGroupMessageRequestDeliveryStatus(boolean requestStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestStatus ? 1 : 0);
                    mRemote.transact(TRANSACTION_setGroupMessageRequestDeliveryStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDmConfig(int paramID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // paramID goes out as an int and the String answer comes back.
                    data.writeInt(paramID);
                    mRemote.transact(TRANSACTION_getDmConfig, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMaxGroupMemberSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getMaxGroupMemberSize, data, reply, 0);
                    reply.readException();
                    // No arguments are sent and the result is a bare int.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean compareUri(String uri1, String uri2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri1);
                    data.writeString(uri2);
                    mRemote.transact(TRANSACTION_compareUri, data, reply, 0);
                    reply.readException();
                    // Any nonzero int becomes true, mirroring the Stub's 1 or 0.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMsgCapValidityTime() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getMsgCapValidityTime, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendComposingState(String number, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(number);
                    // The state int follows the recipient string.
                    data.writeInt(state);
                    mRemote.transact(TRANSACTION_sendComposingState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGroupComposingState(String groupId, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupId);
                    // Same layout as sendComposingState, with a group id instead of a number.
                    data.writeInt(state);
                    mRemote.transact(TRANSACTION_sendGroupComposingState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getGlobalNickname() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGlobalNickname, data, reply, 0);
                    reply.readException();
                    // Returns a String and may give null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getNumMatch() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getNumMatch, data, reply, 0);
                    reply.readException();
                    // No arguments are sent and the int result is returned as is.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendFile(String number, String path, long localId, Bundle params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(number);
                    data.writeString(path);
                    data.writeLong(localId);
                    // The Bundle is written after localId, the last field, as the sendFile case in
                    // the Stub expects.
                    writeBundle(data, params);
                    mRemote.transact(TRANSACTION_sendFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int resendGroupMessageLocation(long localid, String recipient) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // localid is written as a long, then recipient as a String.
                    data.writeLong(localid);
                    data.writeString(recipient);
                    mRemote.transact(TRANSACTION_resendGroupMessageLocation, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int downloadFile(long fileId, long messageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(fileId);
                    data.writeLong(messageId);
                    mRemote.transact(TRANSACTION_downloadFile, data, reply, 0);
                    // downloadFile, rejectFile and resendFile all write the same two longs and
                    // differ only in their code.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int rejectFile(long fileId, long messageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(fileId);
                    data.writeLong(messageId);
                    mRemote.transact(TRANSACTION_rejectFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int resendFile(long fileId, long messageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(fileId);
                    data.writeLong(messageId);
                    mRemote.transact(TRANSACTION_resendFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getLoginState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLoginState, data, reply, 0);
                    reply.readException();
                    // The login state comes back as an int and turns into true when nonzero.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setAllowSendDisplayStatus(boolean allowStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean goes as 1 or 0 and an int status is returned.
                    data.writeInt(allowStatus ? 1 : 0);
                    mRemote.transact(TRANSACTION_setAllowSendDisplayStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMaxFileSizePermitted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getMaxFileSizePermitted, data, reply, 0);
                    reply.readException();
                    // A bare int result with no arguments.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int groupSendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dest);
                    // Latitude then longitude, both as doubles, between dest and label.
                    data.writeDouble(latitude);
                    data.writeDouble(longtitude);
                    data.writeString(label);
                    data.writeString(theme);
                    mRemote.transact(TRANSACTION_groupSendLocation, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRequestDisplayStatus(boolean requestStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestStatus ? 1 : 0);
                    mRemote.transact(TRANSACTION_setRequestDisplayStatus, data, reply, 0);
                    // Nothing is read after readException, because the method returns void.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getWarFileSizePermitted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getWarFileSizePermitted, data, reply, 0);
                    reply.readException();
                    // A bare int result with no arguments, like getMaxFileSizePermitted.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dest);
                    data.writeDouble(latitude);
                    data.writeDouble(longtitude);
                    data.writeString(label);
                    data.writeString(theme);
                    // The same five fields as groupSendLocation, sent under
                    // TRANSACTION_sendLocation.
                    mRemote.transact(TRANSACTION_sendLocation, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendMessageReadReport(String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The id goes out as a String, not a long.
                    data.writeString(id);
                    mRemote.transact(TRANSACTION_sendMessageReadReport, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int resendMessage(long msgId, String alias) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // msgId as a long, then alias as a String.
                    data.writeLong(msgId);
                    data.writeString(alias);
                    mRemote.transact(TRANSACTION_resendMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getSubscribeInfo(String presentityUri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(presentityUri);
                    mRemote.transact(TRANSACTION_getSubscribeInfo, data, reply, 0);
                    // Only the marker is read. Any subscription result has to reach the caller
                    // some other way, since this call returns nothing.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendFileReadReport(long messageId, long serverFileId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(messageId);
                    // messageId comes before serverFileId, matching the Stub's reads.
                    data.writeLong(serverFileId);
                    mRemote.transact(TRANSACTION_sendFileReadReport, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendImReadReportFromNotification(long messageid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One long argument and an int result.
                    data.writeLong(messageid);
                    mRemote.transact(TRANSACTION_sendImReadReportFromNotification, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRcsUser(String alias) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(alias);
                    mRemote.transact(TRANSACTION_isRcsUser, data, reply, 0);
                    reply.readException();
                    // The alias check result comes back as an int and is read as a boolean.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Capabilities getContactCapabilities(String alias) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(alias);
                    mRemote.transact(TRANSACTION_getContactCapabilities, data, reply, 0);
                    reply.readException();
                    // readCapabilities reads the presence flag and returns null when it is 0,
                    // otherwise a Capabilities built by its CREATOR.
                    return readCapabilities(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestContactCapabilities(String alias) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(alias);
                    mRemote.transact(TRANSACTION_requestContactCapabilities, data, reply, 0);
                    reply.readException();
                    // Only an int status is returned for the request.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isGroupOwner(String topic) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(topic);
                    mRemote.transact(TRANSACTION_isGroupOwner, data, reply, 0);
                    reply.readException();
                    // The String sent is the value the caller passed as topic.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getGroupSyncState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getGroupSyncState, data, reply, 0);
                    reply.readException();
                    // A bare int result with no arguments.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateGroupName(String alias, String newTopic) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(alias);
                    data.writeString(newTopic);
                    // Same bytes as updateGroupNameLocally, sent under
                    // TRANSACTION_updateGroupName.
                    mRemote.transact(TRANSACTION_updateGroupName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String[] createMassByMemberList(List<String> memberList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(memberList);
                    mRemote.transact(TRANSACTION_createMassByMemberList, data, reply, 0);
                    reply.readException();
                    // createStringArray rebuilds the array the Stub wrote with writeStringArray.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendMassMessage(String burnInfo, List<String> numbers, String body, long localId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(burnInfo);
                    data.writeStringList(numbers);
                    data.writeString(body);
                    // localId is the last field, after body, as the Stub case reads it.
                    data.writeLong(localId);
                    mRemote.transact(TRANSACTION_sendMassMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendMassFile(String burnInfo, List<String> numbers, Bundle params, long localId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(burnInfo);
                    data.writeStringList(numbers);
                    // The flag and Bundle go between the numbers and localId.
                    writeBundle(data, params);
                    data.writeLong(localId);
                    mRemote.transact(TRANSACTION_sendMassFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendMassLocation(String burnInfo, List<String> numbers, double latitude, double longtitude, String label, String theme) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(burnInfo);
                    data.writeStringList(numbers);
                    data.writeDouble(latitude);
                    data.writeDouble(longtitude);
                    data.writeString(label);
                    // theme is the last of six fields. The Stub reads all of them in the same
                    // order before calling sendMassLocation.
                    data.writeString(theme);
                    mRemote.transact(TRANSACTION_sendMassLocation, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendMessage(long localId, String body, String dest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // localId leads here, ahead of body and dest.
                    data.writeLong(localId);
                    data.writeString(body);
                    data.writeString(dest);
                    mRemote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int cancelSendFile(long fileId, boolean isGroup, long messageId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(fileId);
                    // isGroup is written as an int between the two longs. The Stub reads it in
                    // that position.
                    data.writeInt(isGroup ? 1 : 0);
                    data.writeLong(messageId);
                    mRemote.transact(TRANSACTION_cancelSendFile, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updatePrivacyDisagreeStatus(String contact, long timeStamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(contact);
                    // contact then timeStamp as a long.
                    data.writeLong(timeStamp);
                    mRemote.transact(TRANSACTION_updatePrivacyDisagreeStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendRevokeMessageIm(long msgLocalId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A single long id is sent and an int comes back.
                    data.writeLong(msgLocalId);
                    mRemote.transact(TRANSACTION_sendRevokeMessageIm, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkAndPerformRcsLogin() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, and the reply is checked for an exception.
                    mRemote.transact(TRANSACTION_checkAndPerformRcsLogin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerDevice(String account, String sign) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    // account then sign, both as strings.
                    data.writeString(sign);
                    mRemote.transact(TRANSACTION_registerDevice, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkRcsAccount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent, with no result.
                    mRemote.transact(TRANSACTION_checkRcsAccount, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestSmsVerification(String account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    // The account string is the only argument, and no result is expected.
                    mRemote.transact(TRANSACTION_requestSmsVerification, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
