/*
 * Defines user and friend operations whose results come back as unparsed response strings, with
 * nothing returned by the void ones and any failure raised as SNSException. UserManagerImpl2 holds
 * one implementation, which HmsImDetector selects as LocalUserManager or RemoteUserManager, and
 * passes each returned string to EntityConverter.parseBean to build the matching entity.
 */
package com.huawei.hms.support.api.im.impl.usermanager;

import com.huawei.hms.support.api.im.entity.sns.AddFriendRequest;
import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
import com.huawei.hms.support.api.im.entity.sns.UserSetting;
import com.huawei.hms.support.api.im.entity.sns.UserUpdateInfo;
import com.huawei.hms.support.api.im.exception.SNSException;

import java.util.List;

/**
 * User manager operations that return raw response strings.
 */
public interface RawUserManager {
    String getFriendList(String uid) throws SNSException;

    /**
     * Paged variant: UserManagerImpl2 forwards its own last three arguments here in the same
     * order, and because they are Integer rather than int they may be null.
     */
    String getFriendList(String uid, String beginDate, Integer transSerNo, Integer maxNumber) throws SNSException;

    String getUserNotifyList(String uid) throws SNSException;

    String getUserNotifyList(String uid, Integer count) throws SNSException;

    String addFriend(String account, String remark, AddFriendRequest request) throws SNSException;

    String checkQrCode(String codeStr) throws SNSException;

    void deleteFriend(String account) throws SNSException;

    void deleteUserNotifyList(List<DelUserNotify> userNotifyList) throws SNSException;

    String findUser(String account) throws SNSException;

    String getFriendUserInfo(String account, int userSource) throws SNSException;

    String getGroupUserInfo(String account, int userSource, String accountli) throws SNSException;

    String getOtherUserInfo(String account, int userSource, String sim) throws SNSException;

    String getStrangeUserInfo(String account) throws SNSException;

    String getUserFriendSettings(String account) throws SNSException;

    String getUserInfo() throws SNSException;

    /**
     * UserManagerImpl2 parses this string as a MatchResult and returns only its contact info list.
     */
    String matchContacts(List<Contact> contacts) throws SNSException;

    String replyAddFriend(String account, int operation, String remark) throws SNSException;

    void updatePushToken(String token) throws SNSException;

    String updateUserFriendSettings(UserSetting userSetting) throws SNSException;

    /**
     * UserManagerImpl2 throws SNSException with the INVALID_PARAM code on a null argument before
     * calling, so calls made through it never pass null here.
     */
    void updateUserInfo(UserUpdateInfo userUpdateInfo) throws SNSException;
}
