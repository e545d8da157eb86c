/*
 * Serves the raw user-manager calls through the UserManager that IMClientApi returns for one
 * appId. Each method starts the matching UserManager operation, which hands back a Task. It then
 * passes that Task, with a short action label, to the inherited awaitSnsResult, and the string
 * that call returns becomes the method's result. Arguments given as im entity beans are first
 * converted into the usermanager module's own entity classes with EntityConverter. The paged
 * getFriendList also waits on the task itself to adjust the result before the same task goes
 * through awaitSnsResult.
 */
package com.huawei.hms.support.api.im.impl.usermanager;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.support.api.common.IMClientApi;
import com.huawei.hms.support.api.im.entity.sns.AddFriendRequest;
import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
import com.huawei.hms.support.api.im.entity.sns.UserSetting;
import com.huawei.hms.support.api.im.entity.sns.UserUpdateInfo;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.impl.EntityConverter;
import com.huawei.hms.support.api.im.impl.TaskResultHandler;
import com.huawei.hms.support.api.usermanager.manager.UserManager;
import com.huawei.hms.support.api.usermanager.module.response.UserInfoList;
import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalUserManager extends TaskResultHandler implements RawUserManager {
    /**
     * Tag for the HMSLog error written when the wait in the paged getFriendList fails.
     */
    private static final String LOG_TAG = "com.huawei.hms.support.api.im.impl.usermanager.b";

    /**
     * Set once in the constructor and shared by every call.
     */
    private UserManager userManager;

    @Override
    public String getFriendList(String newVersion) throws SNSException {
        // Both getFriendList overloads pass the same label, getFriend, so the label alone does not
        // tell them apart.
        String action = "getFriend";
        return awaitSnsResult(action, userManager.getFriendList(newVersion));
    }

    @Override
    public String getUserNotifyList(String newVersion) throws SNSException {
        String action = "getUserNotifyList";
        return awaitSnsResult(action, userManager.getUserNotifyList(newVersion));
    }

    @Override
    public String getFriendList(String accountId, String newVersion, Integer fromSeq, Integer maxCount) throws SNSException {
        String strResult = "getFriend";
        Task<UserInfoList> task = userManager.getFriendList(accountId, newVersion,fromSeq,maxCount);
        try{
            // This wait of up to 120 seconds happens before awaitSnsResult sees the task, so the
            // newVersion change below is made on the object this wait returned before the task is
            // handed on.
            UserInfoList userInfoList = Tasks.await(task, 120, TimeUnit.SECONDS);
            // Pages after the first one do not carry a new version.
            if ((fromSeq != null) && (fromSeq > 0)){
                // Reached only for a fromSeq above zero, e.g. 20; null and 0 skip it, and the null
                // test runs first so a null fromSeq is never unboxed.
                userInfoList.setNewVersion(null);
            }
        }catch (Exception e){
            // A timeout, an interruption, a failed task, or a null result when fromSeq is positive
            // all land here and are only logged. Execution then continues to awaitSnsResult with
            // the same task, so the caller's outcome comes from that call.
            HMSLog.e(LOG_TAG," getFriendList exception msg = "+e.getMessage());
        }

        return awaitSnsResult(strResult, task);
    }

    @Override
    public String getUserNotifyList(String newVersion, Integer maxCount) throws SNSException {
        String action = "getUserNotifyList";
        return awaitSnsResult(action, userManager.getUserNotifyList(newVersion, maxCount));
    }

    public LocalUserManager(String appId) {
        // The appId selects which UserManager IMClientApi returns, and nothing else in this class
        // uses it.
        this.userManager = IMClientApi.getUserManager(appId);
    }

    @Override
    public String addFriend(String accountId, String requestMsg, AddFriendRequest addFriendRequest) throws SNSException {
        String action = "addFriend";
        // The im AddFriendRequest bean is converted to the usermanager module's AddFriendRequest,
        // which has the same simple name, before the call.
        return awaitSnsResult(action, userManager.addFriend(accountId, requestMsg, EntityConverter.convertBeanToEntity(addFriendRequest, com.huawei.hms.support.api.usermanager.module.request.AddFriendRequest.class)));
    }

    @Override
    public String checkQrCode(String qrCode) throws SNSException {
        String action = "checkQrCode";
        return awaitSnsResult(action, userManager.checkQrCode(qrCode));
    }

    @Override
    public void deleteFriend(String accountId) throws SNSException {
        String action = "deleteFriend";
        // The string from awaitSnsResult is dropped. The call is still made so that the task's
        // outcome, including any SNSException it throws, reaches the caller.
        awaitSnsResult(action, userManager.deleteFriend(accountId));
    }

    @Override
    public void deleteUserNotifyList(List<DelUserNotify> delUserNotifyList) throws SNSException {
        // Converts the bean list into a list of the module's DelUserNotify class, which is what
        // delUserNotifyList is given.
        ArrayList delList = EntityConverter.convertBeanListToEntities(delUserNotifyList, com.huawei.hms.support.api.usermanager.module.entity.DelUserNotify.class);
        String action = "delUserNotifyList";
        awaitSnsResult(action, userManager.delUserNotifyList(delList));
    }

    @Override
    public String findUser(String clueType) throws SNSException {
        String action = "findUser";
        return awaitSnsResult(action, userManager.findUser(clueType));
    }

    @Override
    public String getFriendUserInfo(String accountId, int timestamp) throws SNSException {
        String action = "getFriendUserInfo";
        return awaitSnsResult(action, userManager.getFriendUserInfo(accountId, timestamp));
    }

    @Override
    public String getGroupUserInfo(String accountId, int timestamp, String groupId) throws SNSException {
        String action = "getGroupUserInfo";
        return awaitSnsResult(action, userManager.getGroupUserInfo(accountId, timestamp, groupId));
    }

    @Override
    public String getOtherUserInfo(String accountId, int timestamp, String signUrl) throws SNSException {
        String action = "getOtherUserInfo";
        return awaitSnsResult(action, userManager.getOtherUserInfo(accountId, timestamp, signUrl));
    }

    @Override
    public String getStrangeUserInfo(String accountId) throws SNSException {
        String action = "getStrangeUserInfo";
        return awaitSnsResult(action, userManager.getStrangeUserInfo(accountId));
    }

    @Override
    public String getUserFriendSettings(String accountId) throws SNSException {
        // Action labels are passed as written, e.g. getFriendSettings and updateFriendSettings,
        // which follow the UserManager method names rather than this class's.
        String action = "getFriendSettings";
        return awaitSnsResult(action, userManager.getFriendSettings(accountId));
    }

    @Override
    public String getUserInfo() throws SNSException {
        String action = "getUserInfo";
        return awaitSnsResult(action, userManager.getUserInfo());
    }

    @Override
    public String matchContacts(List<Contact> contactList) throws SNSException {
        // Same conversion pattern as the notify deletion: the im Contact beans become the module's
        // Contact entities before matchContacts is started.
        ArrayList info = EntityConverter.convertBeanListToEntities(contactList, com.huawei.hms.support.api.usermanager.module.entity.Contact.class);
        String action = "matchContacts";
        return awaitSnsResult(action, userManager.matchContacts(info));
    }

    @Override
    public String replyAddFriend(String accountId, int timestamp, String remark) throws SNSException {
        String action = "replyAddFriend";
        return awaitSnsResult(action, userManager.replyAddFriend(accountId, timestamp, remark));
    }

    @Override
    public void updatePushToken(String token) throws SNSException {
        String action = "updatePushToken";
        awaitSnsResult(action, userManager.updatePushToken(token));
    }

    @Override
    public String updateUserFriendSettings(UserSetting userSetting) throws SNSException {
        return awaitSnsResult("updateFriendSettings", userManager.updateFriendSettings(EntityConverter.convertBeanToEntity(userSetting, com.huawei.hms.support.api.usermanager.module.entity.UserSetting.class)));
    }

    @Override
    public void updateUserInfo(UserUpdateInfo userUpdateInfo) throws SNSException {
        awaitSnsResult("updateUserInfo", userManager.updateUserInfo(EntityConverter.convertBeanToEntity(userUpdateInfo, com.huawei.hms.support.api.usermanager.module.entity.UserUpdateInfo.class)));
    }
}
