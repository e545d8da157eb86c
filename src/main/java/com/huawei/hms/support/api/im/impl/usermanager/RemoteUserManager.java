/*
 * Serves the raw user-manager calls by sending request objects through the inherited sendRequest,
 * whose returned string is each method's result. Every request is built from the call's arguments
 * plus the app's package name and the stored access token. Each is paired with a new, empty
 * response object of the matching type. Unlike the Task-based local variant, the im entity beans
 * go into the requests as they are, with no EntityConverter step. Void operations still send their
 * request and discard the returned string.
 */
package com.huawei.hms.support.api.im.impl.usermanager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.support.api.im.entity.sns.AddFriendRequest;
import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.entity.sns.DelUserNotify;
import com.huawei.hms.support.api.im.entity.sns.UserSetting;
import com.huawei.hms.support.api.im.entity.sns.UserUpdateInfo;
import com.huawei.hms.support.api.im.exception.SNSException;
import com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend.AddFriendReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.addfriend.AddFriendRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.checkqrcode.CheckQrCodeReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.checkqrcode.CheckQrCodeRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend.DeleteFriendReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.deletefriend.DeleteFriendRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist.DelUserNotifyListReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.delusernotifylist.DelUserNotifyListRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend.FindFriendReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.findfriend.FindFriendRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getfriendlist.GetFriendListRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getfriendlist.GetFriendListResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getfrienduserinfo.GetFriendUserInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getfrienduserinfo.GetFriendUserInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getgroupuserinfo.GetGroupUserInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getgroupuserinfo.GetGroupUserInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getstrangeuserinfo.GetStrangeUserInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getstrangeuserinfo.GetStrangeUserInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings.GetUserFriendSettingsRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings.GetUserFriendSettingsResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.user.matchcontacts.MatchContactsRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.user.matchcontacts.MatchContactsResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo.GetOtherUserInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.otheruserinfo.GetOtherUserInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.replyaddfriend.ReplyAddFriendReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.replyaddfriend.ReplyAddFriendRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken.UpdatePushTokenReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken.UpdatePushTokenRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings.UpdateUserFriendSettingsRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings.UpdateUserFriendSettingsResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo.UpdateUserInfoRequest;
import com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo.UpdateUserInfoResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo.GetUserInfoReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.userinfo.GetUserInfoRes;
import com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist.UserNotifyListReq;
import com.huawei.hms.support.api.im.fullsdkadapter.user.usernotifylist.UserNotifyListRes;
import com.huawei.hms.support.api.im.impl.RequestSender;

import java.util.List;

public class RemoteUserManager extends RequestSender implements RawUserManager {
    /**
     * The calling app's package name, taken from the Context given to the constructor; it goes
     * into every request.
     */
    private final String packageName;
    /**
     * Null unless the constructor received a non-empty token. Nothing assigns it after
     * construction, so a new token needs a new instance.
     */
    private String accessToken;

    @Override
    public String getFriendList(String newVersion) throws SNSException {
        // Non-paged form: only newVersion and the two identity fields go into the request, and
        // setPagination is never called.
        return sendRequest(new GetFriendListRequest(newVersion, this.packageName, this.accessToken), new GetFriendListResponse());
    }

    @Override
    public String getUserNotifyList(String newVersion) throws SNSException {
        return sendRequest(new UserNotifyListReq(newVersion, this.packageName, this.accessToken), new UserNotifyListRes());
    }

    @Override
    public String getFriendList(String accountId, String newVersion, Integer fromSeq, Integer maxCount) throws SNSException {
        // In this overload the request's first constructor argument is accountId, and newVersion
        // is supplied afterwards through setNewVersion.
        GetFriendListRequest request = new GetFriendListRequest(accountId, this.packageName, this.accessToken);

        // Pagination is switched on, and fromSeq, newVersion and maxNum are copied across as the
        // caller gave them.
        request.setPagination(true);
        request.setFromSeq(fromSeq);
        request.setNewVersion(newVersion);
        request.setMaxNum(maxCount);

        return sendRequest(request, new GetFriendListResponse());
    }

    @Override
    public String getUserNotifyList(String newVersion, Integer maxCount) throws SNSException {
        UserNotifyListReq req;

        // Paged notify requests carry newVersion and maxNum but no fromSeq; the start of the page
        // is not set here.
        req = new UserNotifyListReq(newVersion, this.packageName, this.accessToken);
        req.setPagination(true);
        req.setMaxNum(maxCount);

        return sendRequest(req, new UserNotifyListRes());
    }

    public RemoteUserManager(Context context, String accessToken) {
        // The package name is read once here, and the Context itself is not kept.
        this.packageName = context.getPackageName();

        // TextUtils.isEmpty is true for both null and "", so either one leaves accessToken null;
        // e.g. "abc" is stored and "" is not.
        if (!TextUtils.isEmpty(accessToken)) {
            this.accessToken = accessToken;
        }
    }

    @Override
    public String addFriend(String accountId, String requestMsg, AddFriendRequest source) throws SNSException {
        String json;

        // The AddFriendRequest bean goes into AddFriendReq as received, with no conversion to
        // another entity type.
        json = sendRequest(new AddFriendReq(accountId, requestMsg, source, this.packageName, this.accessToken), new AddFriendRes());

        return json;
    }

    @Override
    public String checkQrCode(String qrCode) throws SNSException {
        String json;

        json = sendRequest(new CheckQrCodeReq(qrCode, this.packageName, this.accessToken), new CheckQrCodeRes());

        return json;
    }

    @Override
    public void deleteFriend(String accountId) throws SNSException {
        // The string from sendRequest is discarded. The call is made only for its effect and for
        // any SNSException it throws.
        sendRequest(new DeleteFriendReq(accountId, this.packageName, this.accessToken), new DeleteFriendRes());
    }

    @Override
    public void deleteUserNotifyList(List<DelUserNotify> delUserNotifyList) throws SNSException {
        // The DelUserNotify list is handed to the request unchanged.
        sendRequest(new DelUserNotifyListReq(delUserNotifyList, this.packageName, this.accessToken), new DelUserNotifyListRes());
    }

    @Override
    public String findUser(String anyKey) throws SNSException {
        String json;

        // The search key is the request's only argument besides the package name and the token.
        json = sendRequest(new FindFriendReq(anyKey, this.packageName, this.accessToken), new FindFriendRes());

        return json;
    }

    @Override
    public String getFriendUserInfo(String accountId, int timestamp) throws SNSException {
        String json;

        json = sendRequest(new GetFriendUserInfoReq(accountId, timestamp, this.packageName, this.accessToken), new GetFriendUserInfoRes());

        return json;
    }

    @Override
    public String getGroupUserInfo(String accountId, int timestamp, String groupId) throws SNSException {
        String json;

        // The request constructor takes groupId before timestamp, whereas this method receives
        // timestamp first.
        json = sendRequest(new GetGroupUserInfoReq(accountId, groupId, timestamp, this.packageName, this.accessToken), new GetGroupUserInfoRes());

        return json;
    }

    @Override
    public String getOtherUserInfo(String accountId, int timestamp, String signUrl) throws SNSException {
        String json;

        // accountId, timestamp and signUrl keep their order in the request.
        json = sendRequest(new GetOtherUserInfoReq(accountId, timestamp, signUrl, this.packageName, this.accessToken), new GetOtherUserInfoRes());

        return json;
    }

    @Override
    public String getStrangeUserInfo(String accountId) throws SNSException {
        String json;

        json = sendRequest(new GetStrangeUserInfoReq(accountId, this.packageName, this.accessToken), new GetStrangeUserInfoRes());

        return json;
    }

    @Override
    public String getUserFriendSettings(String accountId) throws SNSException {
        String json;

        json = sendRequest(new GetUserFriendSettingsRequest(accountId, this.packageName, this.accessToken), new GetUserFriendSettingsResponse());

        return json;
    }

    @Override
    public String getUserInfo() throws SNSException {
        String json;

        // There is no per-call argument: the request carries only the package name and the token.
        json = sendRequest(new GetUserInfoReq(this.packageName, this.accessToken), new GetUserInfoRes());

        return json;
    }

    @Override
    public String matchContacts(List<Contact> contactList) throws SNSException {
        String json;

        // The contact list goes into the request as received, without conversion.
        json = sendRequest(new MatchContactsRequest(contactList, this.packageName, this.accessToken), new MatchContactsResponse());

        return json;
    }

    @Override
    public String replyAddFriend(String accountId, int timestamp, String remark) throws SNSException {
        String json;

        json = sendRequest(new ReplyAddFriendReq(accountId, timestamp, remark, this.packageName, this.accessToken), new ReplyAddFriendRes());

        return json;
    }

    @Override
    public void updatePushToken(String token) throws SNSException {
        // The returned string is discarded, as in the other void operations.
        sendRequest(new UpdatePushTokenReq(token, this.packageName, this.accessToken), new UpdatePushTokenRes());
    }

    @Override
    public String updateUserFriendSettings(UserSetting setting) throws SNSException {
        String json;

        // The UserSetting bean is passed as it is, and the JSON reply is returned unparsed.
        json = sendRequest(new UpdateUserFriendSettingsRequest(setting, this.packageName, this.accessToken), new UpdateUserFriendSettingsResponse());

        return json;
    }

    @Override
    public void updateUserInfo(UserUpdateInfo userInfo) throws SNSException {
        // UserUpdateInfo goes into the request unconverted, and the reply string is discarded.
        sendRequest(new UpdateUserInfoRequest(userInfo, this.packageName, this.accessToken), new UpdateUserInfoResponse());
    }
}
