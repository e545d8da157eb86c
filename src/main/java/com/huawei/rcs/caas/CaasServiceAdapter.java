/*
 * Bridges the IfMsgplus messaging interface onto an ICaasMsgService binder. The constructor turns
 * the binder into a service proxy, initialises the CaasConfigManager singleton with the context
 * and records the caller's package name. Group, one-to-one message, file, location, capability and
 * login calls are forwarded to that proxy, often under a different method name or argument order.
 * Callback registration goes through RcsCallbackManager with the same proxy and package name. Many
 * other interface methods, such as share-sketch, video share, pre-call and chatbot, return a fixed
 * value without contacting the service, so callers receive 0, false, true, "" or an empty
 * container.
 */
package com.huawei.rcs.caas;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.hwvoipservice.ICaasMsgService;
import com.huawei.rcs.caas.config.CaasConfigManager;
import com.huawei.rcs.caas.utils.RcsCallbackManager;
import com.huawei.rcs.commonInterface.IfMsgplus;
import com.huawei.rcs.commonInterface.IfMsgplusCb;
import com.huawei.rcs.commonInterface.metadata.Capabilities;
import com.huawei.rcs.commonInterface.metadata.PeerInformation;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds no state beyond the two fields set in the constructor, so every forwarding method depends
 * on the binder given at construction and fails with the proxy's behaviour (or a
 * NullPointerException if the proxy is null).
 */
public class CaasServiceAdapter implements IfMsgplus {
    /**
     * Service proxy built once in the constructor; every forwarding method and both callback
     * helpers use this same instance.
     */
    private ICaasMsgService mCaasService;
    /**
     * Package name of the constructing context, passed to RcsCallbackManager so callbacks are
     * tracked per caller; stays null when the constructor receives a null context.
     */
    private String mCallerPackageName;

    /**
     * The share-sketch methods from here down to shareSketchInit neither touch the service nor
     * keep any state.
     */
    @Override
    public void shareSketchSendInfo(Bundle bundle) throws android.os.RemoteException {

    }

    @Override
    public void shareSketchAccept() throws android.os.RemoteException {

    }

    @Override
    public void shareSketchSaveDB(Bundle bundle) throws android.os.RemoteException {

    }

    @Override
    public void shareSketchReject() throws android.os.RemoteException {

    }

    @Override
    public void shareSketchCancel() throws android.os.RemoteException {

    }

    @Override
    public void shareSketchCreate(boolean create) throws android.os.RemoteException {

    }

    /**
     * Always reports that share-sketch initialisation did not happen, whatever number or media
     * type is given.
     */
    @Override
    public boolean shareSketchInit(String number, int mediaType) throws android.os.RemoteException {
        return false;
    }

    /**
     * Returns null instead of a binder, so this adapter cannot itself be handed across a process
     * boundary as an IBinder.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Delegates to the callback manager together with the service proxy and caller package, and
     * reports 0 whatever the manager does; failures show only as a RemoteException, if one
     * propagates.
     */
    @Override
    public int registerCallback(int event, IfMsgplusCb callback) throws RemoteException {
        RcsCallbackManager.getInstance().handleRegisterCallback(mCaasService, event, callback, mCallerPackageName);
        return 0;
    }

    /**
     * Not an interface override; passes the event straight to the service and returns its result
     * unchanged.
     */
    public int reportStatisticalEvent(int eventId, String des) throws RemoteException {
        return mCaasService.reportStatisticalEvent(eventId, des);
    }

    /**
     * Mirrors registerCallback, so the same event, callback and caller package must be used to
     * undo an earlier registration.
     */
    @Override
    public void unRegisterCallback(int event, IfMsgplusCb callback) throws RemoteException {
        RcsCallbackManager.getInstance().handleUnRegisterCallback(mCaasService, event, callback, mCallerPackageName);
    }

    /**
     * The binder must be set before any forwarding call is made; the context may be null, in which
     * case only the package name is skipped.
     */
    public CaasServiceAdapter(IBinder iBinder, Context context) {
        // Generated AIDL asInterface returns a local object when the binder lives in the same
        // process, a proxy otherwise, and null for a null binder.
        mCaasService = ICaasMsgService.Stub.asInterface(iBinder);
        // The config manager is initialised even when context is null, before the null check
        // below; getValueByNameFromXml relies on this initialisation having run.
        CaasConfigManager.getInstance().init(context);
        // Without this guard a null context would throw here; instead mCallerPackageName is left
        // null and passed on as null to the callback manager.
        if (context != null) {
            mCallerPackageName = context.getPackageName();
        }
    }

    @Override
    public void makeLogout() throws android.os.RemoteException {
        return;
    }

    /**
     * Returns 0 without asking the service.
     */
    @Override
    public int getRcsSwitcherDefaultStatus() throws android.os.RemoteException {
        return 0;
    }

    /**
     * Both number lookups return the empty string rather than null, so callers receive "" for
     * every number.
     */
    @Override
    public String realTimeQuery(String number) throws android.os.RemoteException {
        return "";
    }

    @Override
    public String query(String number) throws android.os.RemoteException {
        return "";
    }

    /**
     * The plain sendFile variant does nothing and returns 0; the service is reached only through
     * sendFileWithLocalId.
     */
    @Override
    public int sendFile(String dest, String body, Bundle bundle) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int groupSendFile(String groupId, Bundle params) throws android.os.RemoteException {
        return 0;
    }

    /**
     * Only the local-id variant reaches the service; groupSendFile above returns 0 without
     * sending.
     */
    @Override
    public int groupSendFileWithLocalId(String groupId, Bundle params, long localId)
            throws android.os.RemoteException {
        return mCaasService.groupSendFile(groupId, params, localId);
    }

    @Override
    public int incomingContentShareHandle(long timeStamp, boolean isAccept) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int termVideoShare(boolean isAccept) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public boolean getIncallChatState(long callId) throws android.os.RemoteException {
        return false;
    }

    @Override
    public void sendNote(String number, String body) throws android.os.RemoteException {
        return;
    }

    @Override
    public int getGroupMemberCount(String groupId) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int sendImage(String dest, String body) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int cancelImage(long fileId, boolean isGroup) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int sendVideo(String dest, String body) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public void retrieveGroupChat(String groupChatId) throws android.os.RemoteException {
        return;
    }

    /**
     * Forwards the refresh request; any result arrives only through callbacks registered
     * elsewhere, since this method returns nothing.
     */
    @Override
    public void refreshGroupList() throws android.os.RemoteException {
        mCaasService.refreshGroupList();
    }

    @Override
    public void setIncallChatThreadId(long callId) throws android.os.RemoteException {
        return;
    }

    /**
     * Uses the same service call as getCurrentLoginUserNumber, so both methods always agree.
     */
    @Override
    public String getLocalPhoneNumber() throws android.os.RemoteException {
        return mCaasService.getCurrentLoginUserNumber();
    }

    @Override
    public boolean isSeamlessMessagingUx() throws android.os.RemoteException {
        return false;
    }

    /**
     * Reads from the config manager initialised in the constructor; a missing name yields ""
     * because that is the default passed in.
     */
    @Override
    public String getValueByNameFromXml(String name) throws android.os.RemoteException {
        return CaasConfigManager.getInstance().getStringConfig(name, "");
    }

    @Override
    public int sendVoice(String dest, String body, int chatType) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public void transferChairmanRight(String groupId, String newOwner) throws android.os.RemoteException {
        mCaasService.transferChairman(groupId, newOwner);
    }

    @Override
    public String getPrecallAddressList(double latitude, double longitude) throws android.os.RemoteException {
        return "";
    }

    @Override
    public String getIdentityInSearch() {
        return "";
    }

    @Override
    public int groupSendVoice(String groupId, String body, int chatType) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public long getVoiceMessageMaxDuration(String alias) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public long getVoiceMessageMaxSize(String alias) throws android.os.RemoteException {
        return 0;
    }

    /**
     * Fixed answers such as this true are returned without consulting the service or the
     * configuration.
     */
    @Override
    public boolean isDirectTriggerCfs() throws android.os.RemoteException {
        return true;
    }

    @Override
    public int getFtMaxOneToManyRecipients() throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int getMaxOneToManyRecipients() throws android.os.RemoteException {
        return 0;
    }

    /**
     * Maps a parameter id to a fixed string without consulting the config manager or the service.
     */
    @Override
    public String getXmlConfigValue(int paramID) throws android.os.RemoteException {
        // Ids 0 to 3 break out of the switch, as does any id not listed, so for example
        // getXmlConfigValue(2) and getXmlConfigValue(9) both return "".
        switch (paramID) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            // getXmlConfigValue(4) returns "false" and getXmlConfigValue(5) returns "true"; these
            // two are the only ids with a non-empty answer.
            case 4:
                return "false";
            case 5:
                return "true";
        }
        // Reached by every id other than 4 and 5.
        return "";
    }

    @Override
    public boolean isMmsForFtHttp() throws android.os.RemoteException {
        return false;
    }

    @Override
    public void readGroupChatMessage(String groupId) throws android.os.RemoteException {
        mCaasService.readGroupChatMessage(groupId);
    }

    @Override
    public boolean isFtSupportStoreAndFoward() throws android.os.RemoteException {
        return true;
    }

    @Override
    public boolean needStoreNotification(String id) throws android.os.RemoteException {
        return false;
    }

    @Override
    public boolean isRcsProvisioned() throws android.os.RemoteException {
        return false;
    }

    @Override
    public void reportChatbotOrMessage(String msisdn, String reportType) {
        return;
    }

    @Override
    public boolean isImWarnSfOn() throws android.os.RemoteException {
        return false;
    }

    @Override
    public boolean isImSupportStoreAndFoward() throws android.os.RemoteException {
        return true;
    }

    /**
     * Returns the service's group id on success, or "" when the input is rejected here.
     */
    @Override
    public String createGroup(String topic, List<PeerInformation> memberList) throws android.os.RemoteException {
        // Rejects a null or empty member list and a null or empty topic before any IPC; for
        // example topic "Team" with zero members returns "" and never calls createCaasGroup.
        if (null == memberList || (0 >= memberList.size()) || TextUtils.isEmpty(topic)) {
            return "";
        } else {
            return mCaasService.createCaasGroup(topic, memberList);
        }

    }

    /**
     * The local id is passed through unchanged so the service can tie the sent message to the
     * caller's local record; the plain sendGroupMessage further down does nothing.
     */
    @Override
    public void sendGroupMessageWithLocalId(String groupChatId, String body, long localId)
            throws android.os.RemoteException {
        mCaasService.sendGroupMessage(groupChatId, body, localId);
    }

    /**
     * The contacts list is forwarded as given, with no null or empty check here.
     */
    @Override
    public void sendGroupMessageWithLocalIdAt(String groupChatId, String body, long localId,
            List<String> contacts) throws RemoteException {
        mCaasService.sendGroupMessageWithAt(groupChatId, body, localId, contacts);

    }

    /**
     * Calls the service's local rename, whereas updateServerTopic calls updateGroupName; the two
     * paths must not be swapped.
     */
    @Override
    public void updateGroupTopic(String groupID, String newTopic) throws android.os.RemoteException {
        mCaasService.updateGroupNameLocally(groupID, newTopic);
    }

    @Override
    public String getGroupTopic(String groupChatId) throws android.os.RemoteException {
        return mCaasService.getGroupName(groupChatId);
    }

    @Override
    public void deleteMessageItem(long id, String type) throws android.os.RemoteException {
        mCaasService.deleteFile(id, type);
    }

    @Override
    public void setAutoAcceptGroupInviter(boolean autoAccept) throws android.os.RemoteException {
        mCaasService.setAutoAcceptGroupInvite(autoAccept);
    }

    /**
     * Unlike createGroup, an empty (non-null) member list still reaches the service; only a null
     * list or an empty group id is dropped.
     */
    @Override
    public void addGroupMembers(String groupId, List<PeerInformation> memberList) throws android.os.RemoteException {
        // The empty branch makes a rejected input a silent no-op with no error reported to the
        // caller.
        if (null == memberList || TextUtils.isEmpty(groupId)) {
        } else {
            mCaasService.addCaasGroupMembers(groupId, memberList);
        }
    }

    @Override
    public void exitGroup(String groupId, boolean exitAndDel) throws android.os.RemoteException {
        mCaasService.exitGroup(groupId, exitAndDel);
    }

    @Override
    public void removeMembers(String groupId, List<String> memberList) throws android.os.RemoteException {
        mCaasService.removeMembers(groupId, memberList);
    }

    @Override
    public void dismissGroup(String groupId, boolean groupChatEnd) throws android.os.RemoteException {
        mCaasService.dismissGroup(groupId, groupChatEnd);
    }

    /**
     * Passes null as the inviter, matching acceptGroupChatInvite with no inviter given;
     * rejectGroupInvite below does the same for rejection.
     */
    @Override
    public void acceptGroupInviteAccept(String groupId) throws android.os.RemoteException {
        mCaasService.acceptGroupChatInvite(groupId, null);
    }

    @Override
    public void acceptGroupChatInvite(String groupChatId, String inviter) throws android.os.RemoteException {
        mCaasService.acceptGroupChatInvite(groupChatId, inviter);
    }

    @Override
    public void rejectGroupInvite(String groupId) throws android.os.RemoteException {
        mCaasService.rejectGroupChatInvite(groupId, null);
    }

    @Override
    public void rejectGroupChatInvite(String groupChatId, String inviter) throws android.os.RemoteException {
        mCaasService.rejectGroupChatInvite(groupChatId, inviter);
    }

    @Override
    public void acceptImSession(String sessionId) throws android.os.RemoteException {
        return;
    }

    /**
     * Returns the constant 1 without asking the service.
     */
    @Override
    public int getImSesionStart() throws android.os.RemoteException {
        return 1;
    }

    @Override
    public void groupModifyDisplayName(String alias, String displayName) throws android.os.RemoteException {
        mCaasService.setGroupNickName(alias, displayName);
    }

    /**
     * Returns a freshly constructed Capabilities object on every call, unlike
     * getContactCapabilities which asks the service.
     */
    @Override
    public Capabilities getMyCapabilities() throws android.os.RemoteException {
        return new Capabilities();
    }

    /**
     * Always an empty, immutable map regardless of the numbers passed in.
     */
    @Override
    public Map checkUserLoginStatusByNumber(List<String> numberList) throws android.os.RemoteException {
        return Collections.emptyMap();
    }

    @Override
    public int requestMultiContactCapabilities(List<String> numberList) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public boolean isFtAvailable(String id) throws android.os.RemoteException {
        return true;
    }

    /**
     * The global nickname set here is the value read back by getGroupNickname.
     */
    @Override
    public int saveNickname(String nickname) throws android.os.RemoteException {
        return mCaasService.setGlobalNickname(nickname);
    }

    @Override
    public int setRequestDeliveryStatus(boolean requestStatus) throws android.os.RemoteException {
        return mCaasService.setRequestDeliveryStatus(requestStatus);
    }

    @Override
    public int setGroupMessageRequestDeliveryStatus(boolean requestStatus) throws android.os.RemoteException {
        return mCaasService.setGroupMessageRequestDeliveryStatus(requestStatus);
    }

    @Override
    public String getDmConfig(int paramID) throws android.os.RemoteException {
        return mCaasService.getDmConfig(paramID);
    }

    @Override
    public int getMaxGroupMemberSize() throws android.os.RemoteException {
        return mCaasService.getMaxGroupMemberSize();
    }

    @Override
    public boolean compareUri(String uri1, String uri2) throws android.os.RemoteException {
        return mCaasService.compareUri(uri1, uri2);
    }

    @Override
    public int getMsgCapValidityTime() throws android.os.RemoteException {
        return mCaasService.getMsgCapValidityTime();
    }

    @Override
    public int sendComposingState(String number, int state) throws android.os.RemoteException {
        return mCaasService.sendComposingState(number, state);
    }

    @Override
    public int sendGroupComposingState(String groupId, int state) throws android.os.RemoteException {
        return mCaasService.sendGroupComposingState(groupId, state);
    }

    @Override
    public String getGroupNickname() throws android.os.RemoteException {
        return mCaasService.getGlobalNickname();
    }

    @Override
    public int getNumMatch() throws android.os.RemoteException {
        return mCaasService.getNumMatch();
    }

    @Override
    public int sendFileWithLocalId(String number, String path, long localId, Bundle params)
            throws android.os.RemoteException {
        return mCaasService.sendFile(number, path, localId, params);
    }

    @Override
    public int resendGroupMessageLocation(long localid, String recipient) throws android.os.RemoteException {
        return mCaasService.resendGroupMessageLocation(localid, recipient);
    }

    @Override
    public int receiveFile(long fileId, long messageId) throws android.os.RemoteException {
        return mCaasService.downloadFile(fileId, messageId);
    }

    @Override
    public int rejectFile(long fileId, long messageId) throws android.os.RemoteException {
        return mCaasService.rejectFile(fileId, messageId);
    }

    @Override
    public int resendMessageFile(long fileId, long messageId) throws android.os.RemoteException {
        return mCaasService.resendFile(fileId, messageId);
    }

    @Override
    public int resendMessageFileWithBundle(Bundle bundle) {
        return 0;
    }

    @Override
    public boolean getLoginState() throws android.os.RemoteException {
        return mCaasService.getLoginState();
    }

    @Override
    public int setAllowSendDisplayStatus(boolean allowStatus) throws android.os.RemoteException {
        return mCaasService.setAllowSendDisplayStatus(allowStatus);
    }

    @Override
    public int getMaxFileSizePermited() throws android.os.RemoteException {
        return mCaasService.getMaxFileSizePermitted();
    }

    @Override
    public int groupSendLocation(String dest, double latitude, double longtitude, String label, String theme)
            throws android.os.RemoteException {
        return mCaasService.groupSendLocation(dest, latitude, longtitude, label, theme);
    }

    /**
     * Unlike the other delivery and display setters, the service result is discarded and 0 is
     * returned.
     */
    @Override
    public int setRequestDisplayStatus(boolean requestStatus) throws android.os.RemoteException {
        mCaasService.setRequestDisplayStatus(requestStatus);
        return 0;
    }

    @Override
    public int getWarFileSizePermited() throws android.os.RemoteException {
        return mCaasService.getWarFileSizePermitted();
    }

    /**
     * Returns 0 without sending; only chatSendLocation reaches the service's sendLocation.
     */
    @Override
    public int sendLocation(String dest, double latitude, double longtitude, String label, String theme)
            throws android.os.RemoteException {
        return 0;
    }

    /**
     * Forwards all five arguments unchanged, including the longitude under its existing name.
     */
    @Override
    public int chatSendLocation(String dest, double latitude, double longtitude, String label, String theme)
            throws android.os.RemoteException {
        return mCaasService.sendLocation(dest, latitude, longtitude, label, theme);
    }

    @Override
    public String getCurrentLoginUserNumber() throws android.os.RemoteException {
        return mCaasService.getCurrentLoginUserNumber();
    }

    @Override
    public String[] getUsualMessages() throws android.os.RemoteException {
        return new String[0];
    }

    @Override
    public String[] getQuickResponds() throws android.os.RemoteException {
        return new String[0];
    }

    @Override
    public boolean warnIMmessageDeferredIfNeed(String alias) throws android.os.RemoteException {
        return false;
    }

    @Override
    public int sendImReadReport(String id) throws android.os.RemoteException {
        return mCaasService.sendMessageReadReport(id);
    }

    @Override
    public int resendMessageIm(long msgId, String alias) throws android.os.RemoteException {
        return mCaasService.resendMessage(msgId, alias);
    }

    @Override
    public void getSubscribeInfo(String presentityUri) throws android.os.RemoteException {
        mCaasService.getSubscribeInfo(presentityUri);
    }

    @Override
    public int sendFtReadReport(long messageId, long serverFileId) throws android.os.RemoteException {
        return mCaasService.sendFileReadReport(messageId, serverFileId);
    }

    public int sendImReadReportFromNotification(long messageid) throws android.os.RemoteException {
        return mCaasService.sendImReadReportFromNotification(messageid);
    }

    @Override
    public boolean hasConversation(String uri) throws android.os.RemoteException {
        return false;
    }

    @Override
    public void removeConversation(String uri) throws android.os.RemoteException {
        return;
    }

    /**
     * The checkTimeout flag is ignored; the answer is the same isRcsUser call used by isRcsUeser
     * and isImAvailable.
     */
    @Override
    public boolean isImAvailableWithTimeOut(String alias, boolean checkTimeout) throws android.os.RemoteException {
        return mCaasService.isRcsUser(alias);
    }

    @Override
    public boolean isRcsUeser(String alias) throws android.os.RemoteException {
        return mCaasService.isRcsUser(alias);
    }

    @Override
    public Capabilities getContactCapabilities(String alias) throws android.os.RemoteException {
        return mCaasService.getContactCapabilities(alias);
    }

    @Override
    public int requestCapabilitiesInCsCall(String contactNumber) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int updateNonRCSCapabilities(String contact) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int requestContactCapabilitiesEx(String alias, boolean removeCapabilities)
            throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int updateAfterSuccessfulServiceAttempt(String contact) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int requestContactCapabilities(String alias) throws android.os.RemoteException {
        return mCaasService.requestContactCapabilities(alias);
    }

    @Override
    public String getFileUpLoadUrlByMsgId(long messageId) throws RemoteException {

        return "";
    }

    @Override
    public void rejectAudioMessage(long time, String alias) throws android.os.RemoteException {
        return;
    }

    @Override
    public void acceptAudioMessage(long time, String alias) throws android.os.RemoteException {
        return;
    }

    @Override
    public void sendAudioMessage(String alias, int chatType, String body) throws android.os.RemoteException {
        return;
    }

    /**
     * Same service call as isImAvailableWithTimeOut and isRcsUeser, so all three always return the
     * same value for the same number.
     */
    @Override
    public boolean isImAvailable(String number) throws android.os.RemoteException {
        return mCaasService.isRcsUser(number);
    }

    @Override
    public boolean isGroupOwner(String topic) throws android.os.RemoteException {
        return mCaasService.isGroupOwner(topic);
    }

    @Override
    public int getGroupSyncState() throws RemoteException {
        return mCaasService.getGroupSyncState();
    }

    /**
     * Calls the service's updateGroupName, as opposed to the local-only updateGroupNameLocally
     * used by updateGroupTopic.
     */
    @Override
    public void updateServerTopic(String alias, String newTopic) throws android.os.RemoteException {
        mCaasService.updateGroupName(alias, newTopic);
    }

    @Override
    public String getGlobalGroupID(String msisdn) throws RemoteException {
        return "";
    }

    /**
     * Returns the service's array as it stands, with no check on the member list here.
     */
    @Override
    public String[] createMassByMemberList(List<String> memberList) throws android.os.RemoteException {
        return mCaasService.createMassByMemberList(memberList);
    }

    @Override
    public int sendMassMessage(String burnInfo, List<String> numbers, String body, long localId)
            throws android.os.RemoteException {
        return mCaasService.sendMassMessage(burnInfo, numbers, body, localId);
    }

    @Override
    public int sendMassFile(String burnInfo, List<String> numbers, Bundle params, long localId)
            throws android.os.RemoteException {
        return mCaasService.sendMassFile(burnInfo, numbers, params, localId);
    }

    /**
     * Returns 0 without sending; sendMassLocationExt is the variant that reaches the service.
     */
    @Override
    public int sendMassLocation(final List<String> numbers, final double latitude,
            final double longtitude, final String label, final String theme) throws android.os.RemoteException {
        return 0;
    }

    /**
     * Forwards the burn info and coordinates in the same order as received.
     */
    @Override
    public int sendMassLocationExt(String burnInfo, final List<String> numbers, final double latitude,
            final double longtitude, final String label, final String theme) throws android.os.RemoteException {
        return mCaasService.sendMassLocation(burnInfo, numbers, latitude, longtitude, label, theme);
    }

    @Override
    public int sendMessageIm(String dest, String body) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public void preCallsetCallStateByNumber(String number, int state) throws android.os.RemoteException {
        return;
    }

    /**
     * The service expects the arguments as localId, body, dest, which is the reverse of this
     * method's parameter order; keep this reordering when changing either signature.
     */
    @Override
    public int sendMessageImWithLocalId(String dest, String body, long localId) throws android.os.RemoteException {
        return mCaasService.sendMessage(localId, body, dest);
    }

    @Override
    public String getGlobalMsgIdByMsgId(long messageId) {
        return "";
    }

    /**
     * Forwards file id, group flag and message id unchanged to the service's cancelSendFile.
     */
    @Override
    public int cancelFile(long fileId, boolean isGroup, long messageId) throws android.os.RemoteException {
        return mCaasService.cancelSendFile(fileId, isGroup, messageId);
    }

    /**
     * Not an interface override and final; passes the contact and timestamp straight through.
     */
    public final int updatePrivacyDisagreeStatus(String contact, long timeStamp) throws android.os.RemoteException {
        return mCaasService.updatePrivacyDisagreeStatus(contact, timeStamp);
    }

    /**
     * The video-share methods from here through switchVideoShareCamera return 0 and ignore their
     * arguments, including any Surface.
     */
    @Override
    public int initVideoShare(String number) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int connectVideoShare(boolean isAccept) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int acceptVideoShare() throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int setRemoteVideoSurfaceHandle(Surface surface) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int setLocalVideoSurfaceHandle(Surface surface) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int deleteRemoteVideoSurfaceHandle(Surface surface) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int deleteLocalVideoSurfaceHandle(Surface surface) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int deleteLocalVideoSurface(Surface surface, Bundle bundle) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int setVideoShareCameraRotate(int rotation) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int switchVideoShareCamera() throws android.os.RemoteException {
        return 0;
    }

    /**
     * The pre-call methods return false or do nothing without contacting the service.
     */
    @Override
    public boolean preCallCreate(String alias) throws android.os.RemoteException {
        return false;
    }

    @Override
    public boolean preCallDestroy() throws android.os.RemoteException {
        return false;
    }

    @Override
    public int setCsCallIdle() throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int setCsCallIdleWithNumber(String number) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int setCsCallOffHook(String number) throws android.os.RemoteException {
        return 0;
    }

    @Override
    public int sendRevokeMessageIm(long msgLocalId) throws android.os.RemoteException {
        return mCaasService.sendRevokeMessageIm(msgLocalId);
    }

    @Override
    public void preCallSendImage(String alias) throws android.os.RemoteException {
        return;
    }

    @Override
    public void preCallReject(String type) throws android.os.RemoteException {
        return;
    }

    @Override
    public void preCallAccept(String type) throws android.os.RemoteException {
        return;
    }

    @Override
    public void preCallSendCompserInfoByNumber(String number, Bundle bundle) throws android.os.RemoteException {
        return;
    }

    @Override
    public boolean isGroupMember(String msisdn) throws RemoteException {
        return false;
    }

    @Override
    public boolean isGroupOwnerIgnoreLoginState(String groupID) throws RemoteException {
        return false;
    }

    /**
     * The chatbot methods return "" or false or do nothing, and do not throw RemoteException.
     */
    @Override
    public String getSpecificChatbotsUrl() {
        return "";
    }

    @Override
    public boolean isChatbotSupported() {
        return false;
    }

    @Override
    public String getGbaAuthResult(String msisdn,
            String chatbotUrl,
            String userAgent) {
        return "";
    }

    @Override
    public String getChatbotDirectoryUrl() {
        return "";
    }

    @Override
    public String getChatbotInfoUrl() {
        return "";
    }

    @Override
    public void setRequestChatbotResult(String type,
            boolean isSucc) {

    }

    @Override
    public void sendResponseToChatbot(String requestId,
            String type,
            String msgContent,
            String msgSuggestions,
            String msgTag) {
    }

    @Override
    public void preCallSendImportance(int importance) throws android.os.RemoteException {
        return;
    }

    @Override
    public void preCallsetCallState(int state) throws android.os.RemoteException {
        return;
    }

    @Override
    public void sendGroupMessage(String groupId, String body) throws android.os.RemoteException {
        return;
    }

    @Override
    public String createGroupByNumList(String groupTopic,
            List<String> groupNumList) throws RemoteException {
        return "";
    }

    @Override
    public void preCallSendCompserInfo(Bundle bundle) throws android.os.RemoteException {
        return;
    }

    @Override
    public void preCallSendImportanceByNumber(String number, int importance) throws android.os.RemoteException {
        return;
    }

    @Override
    public void preCallSendImageByNumber(String number, String body) throws android.os.RemoteException {
        return;
    }

    /**
     * Returns 0 without logging in; checkAndPerformRcsLogin is the method that reaches the
     * service.
     */
    @Override
    public int login(String xmlPath, String serverIP) throws android.os.RemoteException {
        return 0;
    }

    /**
     * Final and not an interface override; delegates the login decision entirely to the service.
     */
    public final void checkAndPerformRcsLogin() throws RemoteException {
        mCaasService.checkAndPerformRcsLogin();
    }

    /**
     * Takes the callback for the registration result rather than using registerCallback, and binds
     * it to that single event.
     */
    public void registerRcs(String account, String sign, IfMsgplusCb cb)
            throws RemoteException {
        // 2002: event id for the registration response
        RcsCallbackManager.getInstance().handleRegisterCallback(mCaasService, 2002, cb,
                mCallerPackageName);
        // Runs after the callback registration, so the callback is already in place when the
        // registration request is sent.
        mCaasService.registerDevice(account, sign);
    }

    /**
     * Triggers the account check on the service; this method returns nothing itself.
     */
    public void checkRcsAccount() throws RemoteException {
        mCaasService.checkRcsAccount();
    }

    /**
     * Passes the account straight through with no empty-value check here.
     */
    public void requestSmsVerification(String account) throws RemoteException {
        mCaasService.requestSmsVerification(account);
    }
}
