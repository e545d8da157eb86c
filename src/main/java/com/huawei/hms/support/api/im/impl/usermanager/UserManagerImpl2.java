package com.huawei.hms.support.api.im.impl.usermanager;

import android.content.Context;

import com.huawei.hms.support.api.im.HmsImDetector;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.api.UserManager;
import com.huawei.hms.support.api.im.entity.sns.AddFriendRequest;
import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.entity.sns.ContactInfo;
import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
import com.huawei.hms.support.api.im.entity.sns.MatchResult;
import com.huawei.hms.support.api.im.entity.sns.OtherUserInfo;
import com.huawei.hms.support.api.im.entity.sns.QrCodeResult;
import com.huawei.hms.support.api.im.entity.sns.User;
import com.huawei.hms.support.api.im.entity.sns.UserInfoList;
import com.huawei.hms.support.api.im.entity.sns.UserNotifyInfoList;
import com.huawei.hms.support.api.im.entity.sns.UserResult;
import com.huawei.hms.support.api.im.entity.sns.UserSetting;
import com.huawei.hms.support.api.im.entity.sns.UserSettingResult;
import com.huawei.hms.support.api.im.entity.sns.UserUpdateInfo;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.impl.EntityConverter;

import java.util.List;

/**
 * UserManager that delegates to a local or a remote implementation
 * and converts the raw responses into entities.
 */
public class UserManagerImpl2 implements UserManager {
    /**
     * The context is kept so initDelegate can test IM availability and hand it to the remote
     * manager.
     */
    private Context context;
    /**
     * Set only by initDelegate; it records which delegate kind was chosen.
     */
    private boolean localMode=false;
    /**
     * Null until initDelegate runs, so every user operation needs initDelegate called first.
     */
    private RawUserManager delegate;
    private String appId;

    // Constructor of UserManager
    // @param context The context
    public UserManagerImpl2(Context context) {
        this.context = context;
    }

    /**
     * Call this before initDelegate: the delegate receives appId when it is built, so a later
     * change does not reach the existing delegate.
     */
    public UserManagerImpl2 setAppId(String appId){
        this.appId = appId;
        return this;
    }

    /**
     * Picks LocalUserManager when HmsImDetector reports IM available, otherwise RemoteUserManager.
     * A repeat call builds a new delegate from the current appId.
     */
    public UserManagerImpl2 initDelegate() {
        this.localMode = HmsImDetector.isImAvailable(this.context);
        if (localMode) {
            this.delegate = new LocalUserManager(this.appId);
        } else {
            this.delegate = new RemoteUserManager(this.context, this.appId);
        }
        return this;
    }

    // Get Add friend notify list
    // @param accountType responding account
    // @return The data responded from Server
    @Override
    public UserNotifyInfoList getUserNotifyList(String accountType) throws SNSException {
        // Each query method gets a raw string from the delegate and parses it with
        // EntityConverter.parseBean into the entity type given.
        return EntityConverter.parseBean(delegate.getUserNotifyList(accountType), UserNotifyInfoList.class);
    }

    // Get Add friend notify list
    // @param accountType responding account
    // @param count number of notifications to pull
    // @return The data responded from Server
    @Override
    public UserNotifyInfoList getUserNotifyList(String accountType, Integer count) throws SNSException {
        return EntityConverter.parseBean(delegate.getUserNotifyList(accountType, count), UserNotifyInfoList.class);
    }

    // Add the friends according to the account
    // @param account The friend which you want to add
    // @param remark The remark you want for that friend
    // @param request Additional friend information
    // @return The additional friend requests sent to the server for data responses
    @Override
    public UserResult addFriend(String account, String remark, AddFriendRequest request) throws SNSException {
        return EntityConverter.parseBean(delegate.addFriend(account, remark, request), UserResult.class);
    }

    // Resolve the ID from the QR code
    // @param st QR code string
    // @return QR Code results and response information sent to the service side
    @Override
    public QrCodeResult checkQrCode(String st) throws SNSException {
        return EntityConverter.parseBean(delegate.checkQrCode(st), QrCodeResult.class);

    }

    // Delete the friend
    // @param friendId The friend account which you want to delete
    @Override
    public void deleteFriend(String friendId) throws SNSException {
        // Void operations pass straight to the delegate and do no local validation.
        delegate.deleteFriend(friendId);
    }

    // delete One or More to add good friends notice
    @Override
    public void deleteUserNotifyList(List<DelUserNotify> delUserNotifyList) throws SNSException {
        delegate.deleteUserNotifyList(delUserNotifyList);
    }

    // Get the user information according to the account
    // @param account The account of the friend you want to query
    // @return The friend information sent to the server for data responses
    @Override
    public User findUser(String account) throws SNSException {
        return EntityConverter.parseBean(delegate.findUser(account), User.class);
    }

    // @param accountType account type
    // @return The friend Lists sent to the server for data responses
    @Override
    public UserInfoList getFriendList(String accountType) throws SNSException {
        return EntityConverter.parseBean(delegate.getFriendList(accountType), UserInfoList.class);
    }

    // @param accountType account type
    // @param tl ID number of the last returned data
    // @param reqsrcindex the first parameter to pull the requested data
    // @param offset How much data to pull back
    // @return The friend Lists sent to the server for data responses
    @Override
    public UserInfoList getFriendList(String accountType, String tl, Integer reqsrcindex, Integer offset)
        throws SNSException {
        // All four paging arguments are forwarded unchecked, so null Integer values reach the
        // delegate as they are.
        return EntityConverter.parseBean(
            delegate.getFriendList(accountType, tl, reqsrcindex, offset), UserInfoList.class);
    }

    // Get friend information
    // @param account The friend account which you want to query
    // @param reqsrcindex the source of that friend
    // @return The friend information sent to the server for data responses
    @Override
    public OtherUserInfo getFriendUserInfo(String account, int reqsrcindex)
        throws SNSException {
        return EntityConverter.parseBean(delegate.getFriendUserInfo(account, reqsrcindex), OtherUserInfo.class);
    }

    // Get information of group members
    // @param account account which you want to query
    // @param reqsrcindex the source of that friend
    // @param clientgroupid group id which you want to query
    // @return The friend information sent to the server for data responses
    @Override
    public OtherUserInfo getGroupUserInfo(String account, int reqsrcindex, String clientgroupid) throws SNSException {
        return EntityConverter.parseBean(delegate.getGroupUserInfo(account, reqsrcindex, clientgroupid),
            OtherUserInfo.class);
    }

    // Get the information of other users
    // @param account account which you want to query
    // @param reqsrcindex the source of that friend
    // @param sim ID type
    // @return The information of other users sent to the server for data responses
    @Override
    public OtherUserInfo getOtherUserInfo(String account, int reqsrcindex, String sim) throws SNSException {
        return EntityConverter.parseBean(delegate.getOtherUserInfo(account, reqsrcindex, sim), OtherUserInfo.class);
    }

    // Get the information of strange friend
    // @param account account alternately
    // @return The information of strange friend sent to the server for data responses
    @Override
    public OtherUserInfo getStrangeUserInfo(String account) throws SNSException {
        return EntityConverter.parseBean(delegate.getStrangeUserInfo(account), OtherUserInfo.class);
    }

    // Get user friend settings
    // @param account Friend account
    // @return Server side response information
    @Override
    public UserSetting getUserFriendSettings(String account) throws SNSException {
        return EntityConverter.parseBean(delegate.getUserFriendSettings(account), UserSetting.class);
    }

    // Get my information
    // @return The information of me sent to the server for data responses
    @Override
    public User getUserInfo() throws SNSException {
        return EntityConverter.parseBean(delegate.getUserInfo(), User.class);
    }

    // Address book match, the server returns the matching contacts
    // @param contacts Address matching required data
    // @return Matching friends and server return information
    @Override
    public List<ContactInfo> matchContacts(List<Contact> contacts) throws SNSException {
        // The list is read from the parsed MatchResult straight away, so a null parse result would
        // throw NullPointerException here.
        return EntityConverter.parseBean(delegate.matchContacts(contacts), MatchResult.class).getContactInfoList();
    }

    // reply add friend
    // @param account The account you want to reply to
    // @param operation Whether to agree to add friends
    // @param remark The remark which you want to the friend
    // @return The friends you received sent to the server for data responses
    @Override
    public UserResult replyAddFriend(String account, int operation, String remark) throws SNSException {
        return EntityConverter.parseBean(delegate.replyAddFriend(account, operation, remark), UserResult.class);
    }

    // Report Push token
    // @param token token of Push
    @Override
    public void updatePushToken(String token) throws SNSException {
        delegate.updatePushToken(token);
    }

    // Update user friend settings
    // @param userSetting User friend settings parameter object
    // @return Server side response information
    @Override
    public UserSettingResult updateUserFriendSettings(UserSetting userSetting) throws SNSException {
        return EntityConverter.parseBean(delegate.updateUserFriendSettings(userSetting), UserSettingResult.class);
    }

    // Update my information
    // @param updateInfo update my information parameter object
    @Override
    public void updateUserInfo(UserUpdateInfo updateInfo) throws SNSException {
        // Only updateUserInfo checks its argument here; a null object fails fast with
        // INVALID_PARAM before the delegate is called.
        if (updateInfo == null) {
            throw new SNSException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }
        delegate.updateUserInfo(updateInfo);
    }
}
