/*
 * Declares the full set of calls offered by the RCS messaging service as an IInterface, with every
 * method able to throw RemoteException. Stub is a Binder that attaches itself under DESCRIPTOR
 * when it is built. Stub.asInterface then looks that descriptor up with queryLocalInterface and
 * returns the object only if it implements IfMsgplus. Callers receive null for a null binder or
 * when no matching local interface is found.
 */
package com.huawei.rcs.commonInterface;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Surface;

import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.commonInterface.metadata.PeerInformation;

import java.util.List;
import java.util.Map;

/**
 * The RCS messaging service's AIDL interface. Stub.asInterface gives the interface behind a binder
 * of this process, else null.
 */
public interface IfMsgplus extends IInterface {
    /**
     * The token Stub attaches itself under and asInterface looks up. Both use this one constant,
     * so changing it changes which binders match.
     */
    String DESCRIPTOR = "com.huawei.rcs.commonInterface.IfMsgplus";

    /**
     * The shareSketch calls form one group. Only shareSketchInit returns a result, a boolean, and
     * it takes a number and an int media type.
     */
    void shareSketchSendInfo(Bundle bundle) throws RemoteException;
    void shareSketchAccept() throws RemoteException;
    void shareSketchSaveDB(Bundle bundle) throws RemoteException;
    void shareSketchReject() throws RemoteException;
    void shareSketchCancel() throws RemoteException;
    void shareSketchCreate(boolean create) throws RemoteException;
    boolean shareSketchInit(String number, int mediaType) throws RemoteException;
    /**
     * Registering and unregistering take the same pair of event and callback. Only registration
     * returns an int result.
     */
    int registerCallback(int event, IfMsgplusCb callback) throws RemoteException;
    void unRegisterCallback(int event, IfMsgplusCb callback) throws RemoteException;
    void makeLogout() throws RemoteException;
    int getRcsSwitcherDefaultStatus() throws RemoteException;
    /**
     * Both lookups take a number and return a String.
     */
    String realTimeQuery(String number) throws RemoteException;
    String query(String number) throws RemoteException;
    /**
     * File sending comes in plain, group and group-with-local-id forms. The WithLocalId variants
     * add a long local id to the same arguments.
     */
    int sendFile(String dest, String body, Bundle bundle) throws RemoteException;
    int groupSendFile(String groupId, Bundle params) throws RemoteException;
    int groupSendFileWithLocalId(String groupId, Bundle params, long localId) throws RemoteException;
    int incomingContentShareHandle(long timeStamp, boolean isAccept) throws RemoteException;
    int termVideoShare(boolean isAccept) throws RemoteException;
    /**
     * The in-call chat state is read, and its thread id set, through the same long call id.
     */
    boolean getIncallChatState(long callId) throws RemoteException;
    void sendNote(String number, String body) throws RemoteException;
    int getGroupMemberCount(String groupId) throws RemoteException;
    int sendImage(String dest, String body) throws RemoteException;
    /**
     * Cancelling takes a long file id together with a flag saying whether the file is a group one.
     */
    int cancelImage(long fileId, boolean isGroup) throws RemoteException;
    int sendVideo(String dest, String body) throws RemoteException;
    void retrieveGroupChat(String groupChatId) throws RemoteException;
    void refreshGroupList() throws RemoteException;
    void setIncallChatThreadId(long callId) throws RemoteException;
    String getLocalPhoneNumber() throws RemoteException;
    boolean isSeamlessMessagingUx() throws RemoteException;
    String getValueByNameFromXml(String name) throws RemoteException;
    int sendVoice(String dest, String body, int chatType) throws RemoteException;
    void transferChairmanRight(String groupId, String newOwner) throws RemoteException;
    /**
     * The location is passed as two doubles, latitude before longitude.
     */
    String getPrecallAddressList(double latitude, double longitude) throws RemoteException;
    String getIdentityInSearch() throws RemoteException;
    int groupSendVoice(String groupId, String body, int chatType) throws RemoteException;
    /**
     * Both limits are looked up by alias and returned as a long.
     */
    long getVoiceMessageMaxDuration(String alias) throws RemoteException;
    long getVoiceMessageMaxSize(String alias) throws RemoteException;
    boolean isDirectTriggerCfs() throws RemoteException;
    int getFtMaxOneToManyRecipients() throws RemoteException;
    int getMaxOneToManyRecipients() throws RemoteException;
    String getXmlConfigValue(int paramID) throws RemoteException;
    boolean isMmsForFtHttp() throws RemoteException;
    void readGroupChatMessage(String groupId) throws RemoteException;
    boolean isFtSupportStoreAndFoward() throws RemoteException;
    boolean needStoreNotification(String id) throws RemoteException;
    boolean isRcsProvisioned() throws RemoteException;
    void reportChatbotOrMessage(String msisdn, String reportType) throws RemoteException;
    boolean isImWarnSfOn() throws RemoteException;
    boolean isImSupportStoreAndFoward() throws RemoteException;
    /**
     * Creates a group from PeerInformation members and returns a String. createGroupByNumList does
     * the same from plain numbers.
     */
    String createGroup(String topic, List<PeerInformation> memberList) throws RemoteException;
    void sendGroupMessageWithLocalId(String groupChatId, String body, long localId) throws RemoteException;
    /**
     * Same arguments as sendGroupMessageWithLocalId, plus a list of contact strings.
     */
    void sendGroupMessageWithLocalIdAt(String groupChatId, String body, long localId, List<String> contacts) throws RemoteException;
    void updateGroupTopic(String groupID, String newTopic) throws RemoteException;
    String getGroupTopic(String groupChatId) throws RemoteException;
    void deleteMessageItem(long id, String type) throws RemoteException;
    void setAutoAcceptGroupInviter(boolean autoAccept) throws RemoteException;
    void addGroupMembers(String groupId, List<PeerInformation> memberList) throws RemoteException;
    void exitGroup(String groupId, boolean exitAndDel) throws RemoteException;
    void removeMembers(String groupId, List<String> memberList) throws RemoteException;
    void dismissGroup(String groupId, boolean groupChatEnd) throws RemoteException;
    void acceptGroupInviteAccept(String groupId) throws RemoteException;
    void acceptGroupChatInvite(String groupChatId, String inviter) throws RemoteException;
    void rejectGroupInvite(String groupId) throws RemoteException;
    void rejectGroupChatInvite(String groupChatId, String inviter) throws RemoteException;
    void acceptImSession(String sessionId) throws RemoteException;
    int getImSesionStart() throws RemoteException;
    void groupModifyDisplayName(String alias, String displayName) throws RemoteException;
    Capabilities getMyCapabilities() throws RemoteException;
    /**
     * Returns a raw Map, so its key and value types are not fixed by the signature and callers
     * must cast.
     */
    Map checkUserLoginStatusByNumber(List<String> numberList) throws RemoteException;
    int requestMultiContactCapabilities(List<String> numberList) throws RemoteException;
    boolean isFtAvailable(String id) throws RemoteException;
    int saveNickname(String nickname) throws RemoteException;
    int setRequestDeliveryStatus(boolean requestStatus) throws RemoteException;
    int setGroupMessageRequestDeliveryStatus(boolean requestStatus) throws RemoteException;
    String getDmConfig(int paramID) throws RemoteException;
    int getMaxGroupMemberSize() throws RemoteException;
    boolean compareUri(String uri1, String uri2) throws RemoteException;
    int getMsgCapValidityTime() throws RemoteException;
    int sendComposingState(String number, int state) throws RemoteException;
    int sendGroupComposingState(String groupId, int state) throws RemoteException;
    String getGroupNickname() throws RemoteException;
    int getNumMatch() throws RemoteException;
    /**
     * Single-recipient file send with a local id and a Bundle of parameters.
     */
    int sendFileWithLocalId(String number, String path, long localId, Bundle params) throws RemoteException;
    int resendGroupMessageLocation(long localid, String recipient) throws RemoteException;
    int receiveFile(long fileId, long messageId) throws RemoteException;
    int rejectFile(long fileId, long messageId) throws RemoteException;
    int resendMessageFile(long fileId, long messageId) throws RemoteException;
    int resendMessageFileWithBundle(Bundle bundle) throws RemoteException;
    boolean getLoginState() throws RemoteException;
    int setAllowSendDisplayStatus(boolean allowStatus) throws RemoteException;
    int getMaxFileSizePermited() throws RemoteException;
    /**
     * groupSendLocation, sendLocation and chatSendLocation share one argument order: destination,
     * latitude, longtitude, label, theme.
     */
    int groupSendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException;
    int setRequestDisplayStatus(boolean requestStatus) throws RemoteException;
    int getWarFileSizePermited() throws RemoteException;
    int sendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException;
    int chatSendLocation(String dest, double latitude, double longtitude, String label, String theme) throws RemoteException;
    String getCurrentLoginUserNumber() throws RemoteException;
    /**
     * Both lists come back as String arrays rather than Lists.
     */
    String[] getUsualMessages() throws RemoteException;
    String[] getQuickResponds() throws RemoteException;
    boolean warnIMmessageDeferredIfNeed(String alias) throws RemoteException;
    int sendImReadReport(String id) throws RemoteException;
    int resendMessageIm(long msgId, String alias) throws RemoteException;
    void getSubscribeInfo(String presentityUri) throws RemoteException;
    int sendFtReadReport(long messageId, long serverFileId) throws RemoteException;
    boolean hasConversation(String uri) throws RemoteException;
    void removeConversation(String uri) throws RemoteException;
    boolean isImAvailableWithTimeOut(String alias, boolean checkTimeout) throws RemoteException;
    boolean isRcsUeser(String alias) throws RemoteException;
    Capabilities getContactCapabilities(String alias) throws RemoteException;
    int requestCapabilitiesInCsCall(String contactNumber) throws RemoteException;
    int updateNonRCSCapabilities(String contact) throws RemoteException;
    int requestContactCapabilitiesEx(String alias, boolean removeCapabilities) throws RemoteException;
    int updateAfterSuccessfulServiceAttempt(String contact) throws RemoteException;
    int requestContactCapabilities(String alias) throws RemoteException;
    String getFileUpLoadUrlByMsgId(long messageId) throws RemoteException;
    void rejectAudioMessage(long time, String alias) throws RemoteException;
    void acceptAudioMessage(long time, String alias) throws RemoteException;
    void sendAudioMessage(String alias, int chatType, String body) throws RemoteException;
    boolean isImAvailable(String number) throws RemoteException;
    boolean isGroupOwner(String topic) throws RemoteException;
    int getGroupSyncState() throws RemoteException;
    void updateServerTopic(String alias, String newTopic) throws RemoteException;
    String getGlobalGroupID(String msisdn) throws RemoteException;
    String[] createMassByMemberList(List<String> memberList) throws RemoteException;
    /**
     * Mass sends take burnInfo first, then the recipient numbers and a long local id.
     * sendMassLocation has no burnInfo, while sendMassLocationExt adds it in front of the same
     * arguments.
     */
    int sendMassMessage(String burnInfo, List<String> numbers, String body, long localId) throws RemoteException;
    int sendMassFile(String burnInfo, List<String> numbers, Bundle params, long localId) throws RemoteException;
    int sendMassLocation(final List<String> numbers, final double latitude, final double longtitude, final String label, final String theme) throws RemoteException;
    int sendMassLocationExt(String burnInfo, final List<String> numbers, final double latitude, final double longtitude, final String label, final String theme) throws RemoteException;
    int sendMessageIm(String dest, String body) throws RemoteException;
    void preCallsetCallStateByNumber(String number, int state) throws RemoteException;
    int sendMessageImWithLocalId(String dest, String body, long localId) throws RemoteException;
    String getGlobalMsgIdByMsgId(long messageId) throws RemoteException;
    int cancelFile(long fileId, boolean isGroup, long messageId) throws RemoteException;
    /**
     * Video share calls return int results. Remote and local surfaces each have a set call and a
     * matching delete call, and deleteLocalVideoSurface also takes a Bundle.
     */
    int initVideoShare(String number) throws RemoteException;
    int connectVideoShare(boolean isAccept) throws RemoteException;
    int acceptVideoShare() throws RemoteException;
    int setRemoteVideoSurfaceHandle(Surface surface) throws RemoteException;
    int setLocalVideoSurfaceHandle(Surface surface) throws RemoteException;
    int deleteRemoteVideoSurfaceHandle(Surface surface) throws RemoteException;
    int deleteLocalVideoSurfaceHandle(Surface surface) throws RemoteException;
    int deleteLocalVideoSurface(Surface surface, Bundle bundle) throws RemoteException;
    int setVideoShareCameraRotate(int rotation) throws RemoteException;
    int switchVideoShareCamera() throws RemoteException;
    /**
     * Creating and destroying a pre-call session each report success as a boolean.
     */
    boolean preCallCreate(String alias) throws RemoteException;
    boolean preCallDestroy() throws RemoteException;
    /**
     * The CS call state setters come with and without a number argument.
     */
    int setCsCallIdle() throws RemoteException;
    int setCsCallIdleWithNumber(String number) throws RemoteException;
    int setCsCallOffHook(String number) throws RemoteException;
    int sendRevokeMessageIm(long msgLocalId) throws RemoteException;
    void preCallSendImage(String alias) throws RemoteException;
    void preCallReject(String type) throws RemoteException;
    void preCallAccept(String type) throws RemoteException;
    void preCallSendCompserInfoByNumber(String number, Bundle bundle) throws RemoteException;
    boolean isGroupMember(String msisdn) throws RemoteException;
    boolean isGroupOwnerIgnoreLoginState(String groupID) throws RemoteException;
    /**
     * Chatbot calls return URLs or results as Strings. getGbaAuthResult takes an msisdn, a chatbot
     * URL and a user agent.
     */
    String getSpecificChatbotsUrl() throws RemoteException;
    boolean isChatbotSupported() throws RemoteException;
    String getGbaAuthResult(String msisdn, String chatbotUrl, String userAgent) throws RemoteException;
    String getChatbotDirectoryUrl() throws RemoteException;
    String getChatbotInfoUrl() throws RemoteException;
    void setRequestChatbotResult(String type, boolean isSucc) throws RemoteException;
    void sendResponseToChatbot(String requestId, String type, String msgContent, String msgSuggestions, String msgTag) throws RemoteException;
    void preCallSendImportance(int importance) throws RemoteException;
    void preCallsetCallState(int state) throws RemoteException;
    void sendGroupMessage(String groupId, String body) throws RemoteException;
    String createGroupByNumList(String groupTopic, List<String> groupNumList) throws RemoteException;
    void preCallSendCompserInfo(Bundle bundle) throws RemoteException;
    void preCallSendImportanceByNumber(String number, int importance) throws RemoteException;
    void preCallSendImageByNumber(String number, String body) throws RemoteException;
    /**
     * Takes an XML path and a server IP and returns an int result.
     */
    int login(String xmlPath, String serverIP) throws RemoteException;

    /**
     * Local binder side of the service.
     */
    abstract class Stub extends Binder implements IfMsgplus {
        /**
         * attachInterface binds this object to DESCRIPTOR. This is what lets queryLocalInterface
         * on the same object hand it back to asInterface.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder of this process, else null.
         *
         * @param obj the binder
         * @return the service or null
         */
        public static IfMsgplus asInterface(IBinder obj) {
            // A null binder gives null instead of throwing.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives the interface attached under DESCRIPTOR to a binder in
            // this process. The instanceof test gives null both when nothing is found and when the
            // object found is not an IfMsgplus.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IfMsgplus ? (IfMsgplus) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
