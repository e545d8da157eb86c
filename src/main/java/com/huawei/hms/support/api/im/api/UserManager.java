/*
 * Interface for user, friend and notification operations, handed out by
 * IMClientApi.getUserManager, which builds implementations from a context and optionally an appid.
 * Every method declares the checked SNSException, so each call can fail with it.
 */
package com.huawei.hms.support.api.im.api;

import com.huawei.hms.support.api.im.entity.sns.AddFriendRequest;
import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.entity.sns.ContactInfo;
import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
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

import java.util.List;

public interface UserManager {


    User findUser(String phone) throws SNSException ;


    void updateUserInfo(UserUpdateInfo userInfo) throws SNSException;


    void deleteFriend(String friendId) throws SNSException;


    QrCodeResult checkQrCode(String qrData) throws SNSException;


    User getUserInfo() throws SNSException;


    UserResult addFriend(String phone, String reqMsg, AddFriendRequest specificInfo) throws SNSException;


    List<ContactInfo> matchContacts(List<Contact> contacts) throws SNSException;


    UserResult replyAddFriend(String friendId, int result, String rejectReason) throws SNSException;


    void deleteUserNotifyList(List<DelUserNotify> userNotifyList) throws SNSException;


    /**
     * Paging takes the start position as a String and the count as a boxed Integer, so count may
     * be passed as null.
     */
    UserNotifyInfoList getUserNotifyList(String startIndex, Integer count) throws SNSException;


    /**
     * Deprecated form with no count argument.
     */
    @Deprecated
    UserNotifyInfoList getUserNotifyList(String startIndex) throws SNSException;


    void updatePushToken(String pushToken) throws SNSException;


    /**
     * This and the next two lookups all take a url and an int expiresPeriod; they differ only in
     * the extra id: none, uuid or groupId.
     */
    OtherUserInfo getFriendUserInfo(String url, int expiresPeriod) throws SNSException;


    OtherUserInfo getOtherUserInfo(String url, int expiresPeriod, String uuid) throws SNSException;


    OtherUserInfo getGroupUserInfo(String url, int expiresPeriod, String groupId) throws SNSException;


    /**
     * Deprecated one-argument form of the friend-list call below, taking only the sync token.
     */
    @Deprecated
    UserInfoList getFriendList(String snsSyncToken) throws SNSException;


    /**
     * The sort order is a String and the two other options are boxed Integers, so null can be
     * passed for any of them.
     */
    UserInfoList getFriendList(String snsSyncToken, String sortorder, Integer needTagList, Integer nedPinyinName) throws SNSException;


    UserSetting getUserFriendSettings(String friendID) throws SNSException;


    UserSettingResult updateUserFriendSettings(UserSetting userSetting) throws SNSException;


    OtherUserInfo getStrangeUserInfo(String url) throws SNSException;

}
