/*
 * Turns each user and contact operation into one remote call and returns its asynchronous Task.
 * Each method follows the same steps: it opens a report entry for the call name, fills a request
 * object, and serializes that object to JSON. It then wraps the JSON, the report id, the context
 * and the expected result class in an API call object and passes it to doWrite. Most requests are
 * serialized with moduleName added to the JSON. Two calls, delUserNotifyList and matchContacts,
 * instead send their JSON as UTF-8 bytes attached through ExceedDataHelper.
 */
package com.huawei.hms.support.api.usermanager.manager;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.common.BaseExceedDataResultApiCall;
import com.huawei.hms.support.api.common.BaseResultApiCall;
import com.huawei.hms.support.api.common.ExceedDataHelper;
import com.huawei.hms.support.api.common.ImClientBuilder;
import com.huawei.hms.support.api.common.ImOptions;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.imclient.module.entity.IMVoidEntity;
import com.huawei.hms.support.api.imclient.util.JsonUtils;
import com.huawei.hms.support.api.usermanager.module.entity.Contact;
import com.huawei.hms.support.api.usermanager.module.entity.DelUserNotify;
import com.huawei.hms.support.api.usermanager.module.entity.OtherUserInfo;
import com.huawei.hms.support.api.usermanager.module.entity.QrCodeResult;
import com.huawei.hms.support.api.usermanager.module.entity.User;
import com.huawei.hms.support.api.usermanager.module.entity.UserNotifyInfoList;
import com.huawei.hms.support.api.usermanager.module.entity.UserSetting;
import com.huawei.hms.support.api.usermanager.module.entity.UserSettingResult;
import com.huawei.hms.support.api.usermanager.module.entity.UserUpdateInfo;
import com.huawei.hms.support.api.usermanager.module.request.AddFriendAllReq;
import com.huawei.hms.support.api.usermanager.module.request.AddFriendRequest;
import com.huawei.hms.support.api.usermanager.module.request.CheckQrCodeReq;
import com.huawei.hms.support.api.usermanager.module.request.DelUserNotifyListReq;
import com.huawei.hms.support.api.usermanager.module.request.FindUserReq;
import com.huawei.hms.support.api.usermanager.module.request.GetFriendListReq;
import com.huawei.hms.support.api.usermanager.module.request.GetFriendUserInfoReq;
import com.huawei.hms.support.api.usermanager.module.request.GetGroupUserInfoReq;
import com.huawei.hms.support.api.usermanager.module.request.GetOtherUserInfoReq;
import com.huawei.hms.support.api.usermanager.module.request.GetStrangeUserInfoReq;
import com.huawei.hms.support.api.usermanager.module.request.GetUserNotifyInfoListReq;
import com.huawei.hms.support.api.usermanager.module.request.MatchContactsReq;
import com.huawei.hms.support.api.usermanager.module.request.ReplyAddFriendReq;
import com.huawei.hms.support.api.usermanager.module.request.UpdateFriendRemarkNameReq;
import com.huawei.hms.support.api.usermanager.module.request.UpdatePushTokenReq;
import com.huawei.hms.support.api.usermanager.module.request.UpdateUserInfoReq;
import com.huawei.hms.support.api.usermanager.module.request.UserIdReq;
import com.huawei.hms.support.api.usermanager.module.response.MatchResult;
import com.huawei.hms.support.api.usermanager.module.response.UserInfoList;
import com.huawei.hms.support.api.usermanager.module.response.UserResult;
import com.huawei.hms.support.api.usermanager.task.GetFriendListApiCall;
import com.huawei.hms.utils.JsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 联系人服务实现接口
 */
public class UserManagerImpl extends HuaweiApi<ImOptions> implements UserManager {

    /**
     * Static, so every instance shares one Api descriptor and connects to the same API.
     */
    private static final Api<ImOptions> IM_OPTIONS_API = new Api<>("HuaweiIm.API");

    private static final String TAG = "UserManagerImpl";

    /**
     * A single builder shared by all instances, passed to the HuaweiApi superclass in every
     * constructor.
     */
    private static final ImClientBuilder IM_CLIENT_BUILDER = new ImClientBuilder();

    /**
     * 写入请求JSON的模块名
     */
    private String moduleName;


    /**
     * moduleName stays null here until setModuleName is called, so module-aware requests are built
     * with a null module name.
     */
    public UserManagerImpl(Activity activity, ImOptions options) {
        super(activity, IM_OPTIONS_API, options, IM_CLIENT_BUILDER);
    }

    public UserManagerImpl(Context context, ImOptions options) {
        super(context, IM_OPTIONS_API, options, IM_CLIENT_BUILDER);
    }

    /**
     * The only constructor that sets moduleName; every later module-aware request carries this
     * value unless setModuleName replaces it.
     */
    public UserManagerImpl(Context context, ImOptions options, String moduleName) {
        super(context, IM_OPTIONS_API, options, IM_CLIENT_BUILDER);
        this.moduleName = moduleName;
    }

    @Override
    public Task<UserResult> addFriend(@NonNull String friendUserId, String remark, AddFriendRequest addFriendRequest) {
        String biReportId = Report.biReportEnter(getContext(), "im.addFriend");
        AddFriendAllReq req = new AddFriendAllReq(friendUserId, remark, addFriendRequest);
        return doWrite(
            new BaseResultApiCall<>(7, "im.addFriend", JsonUtils.createJsonStringWithModuleName(req, moduleName),
                biReportId, getContext(), UserResult.class));
    }

    /**
     * The QR code string is sent as given, and the service's verdict comes back as a QrCodeResult.
     */
    @Override
    public Task<QrCodeResult> checkQrCode(String qrCode) {
        String biReportId = Report.biReportEnter(getContext(), "im.checkQrCode");
        CheckQrCodeReq req = new CheckQrCodeReq();
        req.setQrCode(qrCode);
        return doWrite(new BaseResultApiCall<>(6, "im.checkQrCode", JsonUtils.createJsonStringWithModuleName(req, moduleName),
            biReportId, getContext(), QrCodeResult.class));
    }

    /**
     * The list is placed in the request object without being checked, so an empty or null list
     * goes to serialization unchanged.
     */
    @Override
    public Task<IMVoidEntity> delUserNotifyList(List<DelUserNotify> delUserNotifyList) {
        DelUserNotifyListReq req = new DelUserNotifyListReq();
        req.setDelUserNotifyList(delUserNotifyList);
        String biReportId = Report.biReportEnter(getContext(), "im.delUserNotifyList");
        // The JSON argument is empty because the real payload travels as a parcelable instead of
        // the inline string.
        TaskApiCall taskApiCall = new BaseResultApiCall<>(6, "im.delUserNotifyList", "", biReportId, getContext(), IMVoidEntity.class);
        // The report id must exist before this step because transformData takes it together with
        // the UTF-8 bytes of the module-aware JSON.
        taskApiCall.setParcelable(ExceedDataHelper.transformData(biReportId,
            JsonUtils.createJsonStringWithModuleName(req, moduleName).getBytes(StandardCharsets.UTF_8)));
        // The parcelable is attached before doWrite, so the call already carries its payload when
        // it is submitted.
        return doWrite(taskApiCall);
    }

    /**
     * The friend id goes into a plain UserIdReq, the same request type that getFriendSettings
     * uses.
     */
    @Override
    public Task<IMVoidEntity> deleteFriend(String friendUserId) {
        String biReportId = Report.biReportEnter(getContext(), "im.deleteFriend");
        UserIdReq req = new UserIdReq();
        req.setUserId(friendUserId);
        return doWrite(new BaseResultApiCall<>(6, "im.deleteFriend",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            IMVoidEntity.class));
    }

    /**
     * Serialized with JsonUtil.createJsonString, so unlike most calls here the JSON carries no
     * moduleName.
     */
    @Override
    public Task<User> findUser(String userId) {
        String biReportId = Report.biReportEnter(getContext(), "im.findUser");
        FindUserReq req = new FindUserReq(userId);
        return doWrite(
            new BaseResultApiCall<>(6, "im.findUser", JsonUtil.createJsonString(req), biReportId,
                getContext(), User.class));
    }

    /**
     * Sends only the timestamp, with no pagination fields set; it shares the call name
     * im.getFrdList with the paged overload.
     */
    @Override
    @Deprecated
    public Task<UserInfoList> getFriendList(String ts) {
        String biReportId = Report.biReportEnter(getContext(), "im.getFrdList");
        GetFriendListReq request = new GetFriendListReq(ts);
        return doWrite(new GetFriendListApiCall("im.getFrdList", JsonUtils.createJsonStringWithModuleName(request, moduleName),
            biReportId, getContext()));
    }

    /**
     * For example, getFriendList(ts, newTs, 0, 50) builds a request with pagination true, fromSeq
     * 0, maxNum 50, and newVersion set to newTs.
     */
    @Override
    public Task<UserInfoList> getFriendList(String ts, String newTs, Integer fromSeq, Integer maxNum) {
        String biReportId = Report.biReportEnter(getContext(), "im.getFrdList");
        GetFriendListReq request = new GetFriendListReq(ts);
        // The pagination flag tells this request apart from the one the unpaged overload sends
        // under the same call name.
        request.setPagination(true);
        request.setFromSeq(fromSeq);
        request.setMaxNum(maxNum);
        // newTs is stored as the request's newVersion, next to the previous timestamp ts passed to
        // the constructor.
        request.setNewVersion(newTs);
        return doWrite(new GetFriendListApiCall("im.getFrdList", JsonUtils.createJsonStringWithModuleName(request, moduleName),
            biReportId, getContext()));
    }

    /**
     * The returned Task yields a UserSetting, the same type that updateFriendSettings later sends
     * back to the service.
     */
    @Override
    public Task<UserSetting> getFriendSettings(String friendUserId) {
        String biReportId = Report.biReportEnter(getContext(), "im.getUserFriendSettings");
        UserIdReq req = new UserIdReq();
        req.setUserId(friendUserId);
        return doWrite(new BaseResultApiCall<>(6, "im.getUserFriendSettings",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            UserSetting.class));
    }

    @Override
    public Task<OtherUserInfo> getFriendUserInfo(@NonNull String friendUserId, int srcType) {
        GetFriendUserInfoReq req = new GetFriendUserInfoReq();
        req.setUserId(friendUserId);
        req.setSrcType(srcType);
        String biReportId = Report.biReportEnter(getContext(), "im.getFriendUserInfo");
        return doWrite(new BaseResultApiCall<>(7, "im.getFriendUserInfo",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            OtherUserInfo.class));
    }

    @Override
    public Task<OtherUserInfo> getGroupUserInfo(String friendUserId, int srcType, @NonNull String groupId) {
        String biReportId = Report.biReportEnter(getContext(), "im.getGroupUserInfo");
        GetGroupUserInfoReq req = new GetGroupUserInfoReq();
        req.setUserId(friendUserId);
        req.setSrcType(srcType);
        req.setGroupId(groupId);
        return doWrite(new BaseResultApiCall<>(7, "im.getGroupUserInfo",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            OtherUserInfo.class));
    }

    /**
     * Returns null if neither the three-argument constructor nor setModuleName has supplied a
     * value.
     */
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public Task<OtherUserInfo> getOtherUserInfo(@NonNull String userId, int srcType, String groupId) {
        GetOtherUserInfoReq req = new GetOtherUserInfoReq();
        req.setUserId(userId);
        req.setSrcType(srcType);
        req.setGroupId(groupId);
        String biReportId = Report.biReportEnter(getContext(), "im.getOtherUserInfo");
        // Plain JsonUtil serialization, so moduleName is left out of this request.
        return doWrite(
            new BaseResultApiCall<>(6, "im.getOtherUserInfo", JsonUtil.createJsonString(req), biReportId,
                getContext(), OtherUserInfo.class));
    }

    /**
     * Builds a request from the user id alone and serializes it with moduleName.
     */
    @Override
    public Task<OtherUserInfo> getStrangeUserInfo(@NonNull String userId) {
        GetStrangeUserInfoReq req = new GetStrangeUserInfoReq();
        req.setUserId(userId);
        String biReportId = Report.biReportEnter(getContext(), "im.getStrangeUserInfo");
        return doWrite(new BaseResultApiCall<>(7, "im.getStrangeUserInfo",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            OtherUserInfo.class));
    }

    /**
     * Has no parameters, so an empty IMVoidEntity is serialized as the request body.
     */
    @Override
    public Task<User> getUserInfo() {
        String biReportId = Report.biReportEnter(getContext(), "im.getUserInfo");
        return doWrite(
            new BaseResultApiCall<>(6, "im.getUserInfo", JsonUtil.createJsonString(new IMVoidEntity()), biReportId,
                getContext(), User.class));
    }

    /**
     * Sets only lastUpdateTime, with no pagination or maximum count.
     */
    @Override
    @Deprecated
    public Task<UserNotifyInfoList> getUserNotifyList(String lastUpdateTime) {
        GetUserNotifyInfoListReq request = new GetUserNotifyInfoListReq();
        request.setLastUpdateTime(lastUpdateTime);
        String biReportId = Report.biReportEnter(getContext(), "im.getUserNotifyList");
        String jsonStr = JsonUtils.createJsonStringWithModuleName(request, moduleName);
        // Uses the exceed-data call type, unlike the plain result calls elsewhere, while still
        // passing the JSON inline.
        return doWrite(
            new BaseExceedDataResultApiCall<>(7, "im.getUserNotifyList",
                jsonStr, biReportId,
                getContext(), UserNotifyInfoList.class));
    }

    /**
     * For example, getUserNotifyList(t, 20) sends lastUpdateTime t with pagination true and maxNum
     * 20.
     */
    @Override
    public Task<UserNotifyInfoList> getUserNotifyList(String lastUpdateTime,Integer maxNum) {
        GetUserNotifyInfoListReq request = new GetUserNotifyInfoListReq();
        request.setLastUpdateTime(lastUpdateTime);
        // Turning on pagination is the only way this request differs from the deprecated overload,
        // apart from maxNum.
        request.setPagination(true);
        request.setMaxNum(maxNum);
        String biReportId = Report.biReportEnter(getContext(), "im.getUserNotifyList");
        String jsonStr = JsonUtils.createJsonStringWithModuleName(request, moduleName);
        return doWrite(
                new BaseExceedDataResultApiCall<>(7, "im.getUserNotifyList",
                        jsonStr, biReportId,
                        getContext(), UserNotifyInfoList.class));
    }

    /**
     * 匹配联系人，请求数据经 ExceedDataHelper 转换后传递
     *
     * @param contactsList 通信录数组
     */
    @Override
    public Task<MatchResult> matchContacts(List<Contact> contactsList) {
        // The report id is opened first because transformData needs it further down.
        String biReportId = Report.biReportEnter(getContext(), "im.matchContacts");
        // An empty JSON string is passed because the contacts travel as the parcelable set below.
        TaskApiCall taskApiCall = new BaseExceedDataResultApiCall<>(6, "im.matchContacts", "",
            biReportId, getContext(), MatchResult.class);
        MatchContactsReq req = new MatchContactsReq(contactsList);
        // Plain JsonUtil serialization without moduleName, encoded as UTF-8, so a non-ASCII
        // character in a contact field takes several bytes.
        byte[] requestBytes = JsonUtil.createJsonString(req).getBytes(StandardCharsets.UTF_8);
        // Set before doWrite so the submitted call already holds the transformed contact data.
        taskApiCall.setParcelable(ExceedDataHelper.transformData(biReportId, requestBytes));
        return doWrite(taskApiCall);
    }

    /**
     * reply is an int copied as given, and answerNote may be null; the friend id is stored under
     * setFriendUid.
     */
    @Override
    public Task<UserResult> replyAddFriend(@NonNull String friendUserId, int reply, String answerNote) {
        String biReportId = Report.biReportEnter(getContext(), "im.replyAddFriend");
        ReplyAddFriendReq req = new ReplyAddFriendReq();
        req.setFriendUid(friendUserId);
        req.setReply(reply);
        req.setAnswerNote(answerNote);
        return doWrite(new BaseResultApiCall<>(6, "im.replyAddFriend",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            UserResult.class));
    }

    /**
     * Changes moduleName for every request built afterwards; tasks already built keep the JSON
     * they were given.
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Friend id and new remark name are sent together in one module-aware request.
     */
    @Override
    public Task<IMVoidEntity> updateFriendRemarkName(String friendUserId, String remarkName) {
        String biReportId = Report.biReportEnter(getContext(), "im.updateFriendRemarkName");
        UpdateFriendRemarkNameReq req = new UpdateFriendRemarkNameReq();
        req.setUserId(friendUserId);
        req.setRemarkName(remarkName);
        return doWrite(new BaseResultApiCall<>(6, "im.updateFriendRemarkName",
            JsonUtils.createJsonStringWithModuleName(req, moduleName), biReportId, getContext(),
            IMVoidEntity.class));
    }

    /**
     * The caller's UserSetting is serialized directly as the request body, with no wrapper request
     * object.
     */
    @Override
    public Task<UserSettingResult> updateFriendSettings(UserSetting userSetting) {
        String biReportId = Report.biReportEnter(getContext(), "im.updateUserFriendSettings");
        return doWrite(new BaseResultApiCall<>(6, "im.updateUserFriendSettings",
            JsonUtils.createJsonStringWithModuleName(userSetting, moduleName), biReportId, getContext(),
            UserSettingResult.class));
    }

    /**
     * Unlike most calls here, the push token request is serialized without moduleName.
     */
    @Override
    public Task<IMVoidEntity> updatePushToken(String pushToken) {
        UpdatePushTokenReq pushTokenReq = new UpdatePushTokenReq();
        pushTokenReq.setPushToken(pushToken);
        String biReportId = Report.biReportEnter(getContext(), "im.updatePushToken");
        return doWrite(new BaseResultApiCall<>(6, "im.updatePushToken",
            JsonUtil.createJsonString(pushTokenReq), biReportId, getContext(), IMVoidEntity.class));
    }

    /**
     * userUpdateInfo must not be null, since getFlag is called on it and a null would throw
     * NullPointerException.
     */
    @Override
    public Task<IMVoidEntity> updateUserInfo(UserUpdateInfo userUpdateInfo) {
        String biReportId = Report.biReportEnter(getContext(), "im.updateUserInfo");
        UpdateUserInfoReq req = new UpdateUserInfoReq();
        // Only the flag and extInfo are copied into the request; no other field of UserUpdateInfo
        // is sent.
        req.setFlag(userUpdateInfo.getFlag());
        req.setExtInfo(userUpdateInfo.getExtInfo());
        return doWrite(new BaseResultApiCall<>(9, "im.updateUserInfo", JsonUtil.createJsonString(req), biReportId,
            getContext(), IMVoidEntity.class));
    }

}
