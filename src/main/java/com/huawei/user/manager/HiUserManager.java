/*
 * Decides whether the signed-in user's own profile is usable and reports the verdict to a caller's
 * Handler; it also queries contacts' profiles and photos. checkUserInfo treats the profile as
 * valid at once when messaging is off or a profile or photo version is already stored. Otherwise
 * it takes the account id from shared preferences, or fetches it from HmsManager on a worker
 * thread, and asks HwUserManager for the local profile. QueryLocalUserInfoCallBack caches the
 * answer, records block and p2p restriction flags in preferences, and passes the verdict to
 * onCheckUserInfoDone. The contacts path builds a request from UserQueryParams, then converts the
 * responses to UserInfo, saves them as members and calls back on a worker thread.
 */
package com.huawei.user.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import avatar.photo.PhotoFileWriter;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.BlockCapacity;
import com.huawei.caas.messages.aidl.user.model.ContactUserReq;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoQuery;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.UserInfo;
import com.huawei.user.model.UserQueryParams;
import com.huawei.user.utils.AvatarConstants;
import com.huawei.user.utils.UserUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class HiUserManager
{
    /**
     * Message what-code posted to the caller's handler; arg1 holds USERINFO_VALID or
     * USERINFO_INVALID and obj holds the RegisterMode.
     */
    public static final int EVENT_CHECK_HMS_INFO_DONE = 1002;

    public static final int USERINFO_INVALID = 1;

    public static final int USERINFO_VALID = 0;

    private static final String TAG = "HiUserManager";

    /**
     * Gender stored in UserInfo when a contact response carries none.
     */
    private static final int USERINFO_GENDER_DEFAULT = -1;

    /**
     * blockResult value that marks the account as blocked.
     */
    private static final int USER_BLOCKED = 1;

    /**
     * Held weakly so the manager does not keep the activity alive; once it is collected,
     * checkUserInfo(RegisterMode) passes null on and the check ends as invalid.
     */
    private WeakReference<Activity> wrfActivity;

    /**
     * If the handler is collected, onCheckUserInfoDone posts nothing but still runs its valid-path
     * work.
     */
    private WeakReference<Handler> wrfHandler;

    public HiUserManager()
    {
        // Both references start empty, so with messaging supported checkUserInfo(RegisterMode)
        // takes the null-context branch and no message is posted; the overload that takes a
        // Context still works.
        this(null, null);
    }

    public HiUserManager(Activity activity, Handler handler)
    {
        this.wrfActivity = new WeakReference(activity);
        this.wrfHandler = new WeakReference(handler);
    }

    public void checkUserInfo(RegisterMode registerMode)
    {
        // Without the message feature the profile is not needed, so the check passes at once.
        if (!AppConfig.getInstance().isSupportMessageFeature())
        {
            onCheckUserInfoDone(true, registerMode);
            return;
        }

        checkUserInfo(registerMode, this.wrfActivity.get());
    }

    public void checkUserInfo(RegisterMode registerMode, Context context)
    {
        if (context == null)
        {
            LogUtils.error(TAG, "checkUserInfo: context null");
            onCheckUserInfoDone(false, registerMode);
            return;
        }
        // A stored profile version or a positive deprecated photo version is enough, and no query
        // is sent.
        if (isUserInfoValidWithPhotoVersion())
        {
            onCheckUserInfoDone(true, registerMode);
            return;
        }
        final String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
        LogUtils.info(TAG, "HiUserManager checkUserInfo start");
        // No cached id, so the HMS lookup and the query run off the caller's thread.
        if (TextUtils.isEmpty(hmsInfo))
        {
            ThreadExecutor.getInstance().execute(() -> {
                HmsManager.getInstance().getHmsInfo(true, (retCode, userInfo, resolution) -> {
                    if (retCode == 0 && userInfo != null)
                    {
                        // Prefers the uid that HMS already encrypted and falls back to encrypting
                        // the raw uid.
                        String encryptUid = TextUtils.isEmpty(userInfo.getEncryptUid()) ? EncryptUtil.encrypt(
                                userInfo.getUid()) : userInfo.getEncryptUid();
                        int ret = HwUserManager.queryLocalUserInfo(false,
                                buildQueryLocalParam(encryptUid, TAG),
                                new QueryLocalUserInfoCallBack(registerMode));
                        // A return of 1 is treated as the query not starting, so invalid is
                        // reported here; any other value leaves the verdict to
                        // QueryLocalUserInfoCallBack.
                        if (ret == 1)
                        {
                            LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO, ret, null);
                            BaseCodeConstants.logError(TAG, ret, "checkUserInfo_getHmsInfo");
                            onCheckUserInfoDone(false, registerMode);
                        }
                    }
                    else
                    {
                        // HMS error or no user info ends the check as invalid.
                        onCheckUserInfoDone(false, registerMode);
                    }
                });
            });
        }
        else
        {
            // The cached HMS info is passed unchanged as the account id.
            int ret = HwUserManager.queryLocalUserInfo(false, buildQueryLocalParam(hmsInfo, TAG),
                    new QueryLocalUserInfoCallBack(registerMode));
            if (ret == 1)
            {
                BaseCodeConstants.logError(TAG, ret, "checkUserInfo");
                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO, ret, null);
                onCheckUserInfoDone(false, registerMode);
            }
        }
    }

    public static LocalUserInfoQuery buildQueryLocalParam(String accountId, String scenarioKey)
    {
        return UserUtils.buildQueryLocalParam(accountId,scenarioKey);
    }

    private static ContactsUserInfoQuery buildQueryParam(List<UserQueryParams> userList)
    {
        ContactsUserInfoQuery query = new ContactsUserInfoQuery();
        // Empty input gives a query with no device type, request list or scenario set.
        if (userList == null || userList.size() == 0)
        {
            LogUtils.warn(TAG, "buildQueryParam,query parameters are empty");
            return query;
        }
        query.setDeviceType(HiSharedPreferencesUtils.getDeviceType());
        // Null entries and entries without an account id are dropped, so the request list can be
        // shorter than userList, or even empty.
        query.setContactsUserReqList(userList.stream().filter(Objects::nonNull).filter(
                        userQueryParam -> !TextUtils.isEmpty(userQueryParam.getAccountId()))
                .map(userQueryParam -> {
                    ContactUserReq req = new ContactUserReq();
                    req.setAccountId(userQueryParam.getAccountId());
                    // The requested version is the photo version the caller already holds.
                    req.setVersion(Objects.toString(userQueryParam.getCurrentPhotoVersion(), null));
                    return req;
                }).collect(Collectors.toList()));
        // Every non-empty query is tagged with the ability-change photo scenario.
        query.setScenario(AvatarConstants.ScenarioEnum.QUERY_PHOTOS_FOR_ABILITY_CHANGE.value());
        return query;
    }

    public static void cacheUserInfo(LocalUserInfoResp resp, Context ctx)
    {
        UserUtils.cacheUserInfo(resp, ctx);
    }

    public static void getContactsUserInfo(boolean isAvatarDownload, List<UserQueryParams> userList,
            IUserQueryCallback responseCallback)
    {
        // Returns without calling responseCallback, so a caller waiting on it gets no answer for
        // empty input.
        if (userList == null || userList.size() == 0)
        {
            LogUtils.error(TAG, "getContactsUserInfo,query parameters are empty,nothing can do,return");
            return;
        }
        ContactsUserInfoQuery query = buildQueryParam(userList);
        HwUserManager.queryContactsUserInfo(isAvatarDownload, query, new MsgRequestCallback<ContactsUserInfoResp>()
        {
            @Override
            public void onFailure(int code, String reason)
            {
                LogUtils.error(TAG, "getContactsUserInfo,request failure,statusCode=" + code);
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("errorCode", String.valueOf(code));
                // The failure code is sent to analytics before the caller's callback runs.
                HaHelper.onReportException("1459", params);
                Optional.ofNullable(responseCallback).ifPresent(c -> c.onFailure(code, reason));
            }

            @Override
            public void onSuccess(int statusCode, ContactsUserInfoResp resp)
            {
                LogUtils.info(TAG, "getContactsUserInfo,request success,statusCode=" + statusCode);
                // isAvatarDownload becomes isForward, which decides whether contact photos are
                // downloaded.
                forwardContactsUserInfoResp(isAvatarDownload, statusCode, resp, responseCallback);
            }
        });
    }

    private static Optional<List<UserInfo>> getUserInfoList(ContactsUserInfoResp contactsUserInfoResp)
    {
        // Expects a non-null response list, which handleContactsUserInfoResp checks first; null
        // entries are skipped.
        return Optional.of(contactsUserInfoResp.getContactsUserRspList().stream().filter(Objects::nonNull).map(c -> {
            UserInfo userInfo = new UserInfo();
            userInfo.setAccountId(c.getAccountId());
            userInfo.setNickName(c.getNickName());
            // A missing gender becomes USERINFO_GENDER_DEFAULT (-1).
            userInfo.setGender(c.getGender() == null ? USERINFO_GENDER_DEFAULT : c.getGender());
            userInfo.setPhotoVersion(UserAvatarManager.parseUserPhotoVersion(c.getVersion()));
            ProfilePhotoRsp photo = c.getProfilePhotoRsp();
            if (photo != null)
            {
                // The full-size file path is used when set; otherwise the thumbnail path is used.
                userInfo.setPhotoFilePath(
                        TextUtils.isEmpty(photo.getFilePath()) ? photo.getThumbFilePath() : photo.getFilePath());
                // A missing photo status code is stored as 0.
                userInfo.setPhotoStatusCode(photo.getStatusCode() == null ? 0 : photo.getStatusCode());
                userInfo.setPhotoMediaTag(photo.getMediaTag());
            }
            return userInfo;
        }).collect(Collectors.toList()));
    }

    private static void handleContactsUserInfoResp(boolean isForward, int statusCode,
            ContactsUserInfoResp contactsUserInfoResp, IUserQueryCallback callback)
    {
        // Reported on every call, before the response is checked.
        HaHelper.onReportException("1859");
        // A null, list-less or empty response returns without calling the callback.
        if (contactsUserInfoResp == null || contactsUserInfoResp.getContactsUserRspList() == null
                || contactsUserInfoResp.getContactsUserRspList().isEmpty())
        {
            LogUtils.warn(TAG, "getContactsUserInfo,onSuccess,response is null or empty");
            return;
        }

        // Photo download, conversion, member save and callback all run on a worker thread, so the
        // callback arrives off the caller's thread.
        ThreadExecutor.getInstance().execute(() -> {
            if (isForward)
            {
                UserAvatarManager.getInstance().downloadHmsPhotoByContacts(contactsUserInfoResp.getContactsUserRspList(),
                        0);
            }
            List<UserInfo> uiList = getUserInfoList(contactsUserInfoResp).orElse(new ArrayList<>());
            // Members are saved before the callback runs.
            AvatarLoader.getInstance(AppHolder.getInstance().getContext()).saveMembers(
                    contactsUserInfoResp.getContactsUserRspList().stream().map(MemberDbHelper::transMember)
                            .collect(Collectors.toList()));
            // The callback is optional; a null one is skipped.
            Optional.ofNullable(callback).ifPresent(c -> c.onSuccess(statusCode, uiList));
        });
    }

    public static boolean isUserInfoValid()
    {
        // A missing key reads as "0", which counts as invalid.
        String version = SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),
                "user_info_version", String.valueOf(0L));
        LogUtils.info(TAG, "isUserInfoValid version = " + version);
        // Valid only for a non-empty value other than "0": "0" gives false, "17" gives true.
        return !TextUtils.isEmpty(version) && !version.equals(String.valueOf(0L));
    }

    public static boolean isUserInfoValidWithPhotoVersion()
    {
        // Passes if the profile version is valid or the deprecated image version is above 0, so a
        // photo version of 1 alone is enough.
        return isUserInfoValid() || HiSharedPreferencesUtils.getUserImageDeprecatedVersion(
                AppHolder.getInstance().getContext()) > 0;
    }

    /**
     * Inner class so that it can reach the enclosing manager's handler; it carries the
     * RegisterMode from checkUserInfo through to the verdict.
     */
    public class QueryLocalUserInfoCallBack extends MsgRequestCallback<LocalUserInfoResp>
    {
        private RegisterMode registerMode;

        public QueryLocalUserInfoCallBack(RegisterMode model)
        {
            this.registerMode = model;
        }

        @Override
        public void onFailure(int statusCode, String response)
        {
            // The verdict is posted before the error is logged and reported.
            notifyCheckUserInfoDone(HiUserManager.this, false, this.registerMode);
            BaseCodeConstants.logError(TAG, statusCode, "checkUserInfo_onFailure_response: " + response);
            LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO, statusCode, response);
        }

        @Override
        public void onSuccess(int statusCode, LocalUserInfoResp localUserInfoResp)
        {
            // When the server version equals the locally stored one, the cached profile replaces
            // the response; that cache may be null.
            if (localUserInfoResp != null && TextUtils.equals(localUserInfoResp.getVersion(),
                    UserMsgSettingHelper.getInstance().getUserInfoVersion()))
            {
                LogUtils.warn(TAG, "no need to update user profile");

                localUserInfoResp = UserMsgSettingHelper.getInstance().getCachedUserInfo();
            }
            else
            {
                // Otherwise the fresh response is cached, even when it is null.
                UserMsgSettingHelper.getInstance().cacheUserInfo(localUserInfoResp);
            }

            // Same rule as isUserInfoValid: the version must be non-empty and not "0".
            if (localUserInfoResp != null && !TextUtils.isEmpty(localUserInfoResp.getVersion()) && !TextUtils.equals(
                    localUserInfoResp.getVersion(), String.valueOf(0L)))
            {
                // Effectively final copy for the lambda, since localUserInfoResp is reassigned
                // above.
                LocalUserInfoResp localUserInfoResp1 = localUserInfoResp;
                ThreadExecutor.getInstance().execute(
                        () -> cacheUserInfo(localUserInfoResp1, AppHolder.getInstance().getContext()));
                // Posted without waiting for the background cache write to finish.
                notifyCheckUserInfoDone(HiUserManager.this, true, this.registerMode);
            }
            else
            {
                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO);
                notifyCheckUserInfoDone(HiUserManager.this, false, this.registerMode);
            }
            // The block flags are written only when blockResult is USER_BLOCKED; nothing here
            // clears them otherwise.
            Optional.ofNullable(localUserInfoResp).map(LocalUserInfoResp::getUserCapacity).ifPresent(capacity -> {
                if (capacity.getBlockResult() == USER_BLOCKED)
                {
                    Context ctx = AppHolder.getInstance().getContext();
                    SharedPreferencesHelper.put(ctx, "_is_restrict", Boolean.TRUE);
                    SharedPreferencesHelper.put(ctx, "_end_time", Long.valueOf(capacity.getBlockEndTime()));
                }
            });
            // Runs on both branches, including when the response is null.
            saveP2pRestrictInfo(localUserInfoResp);
            HaHelper.onSuccessEvent("1852");
        }

        private void saveP2pRestrictInfo(LocalUserInfoResp localUserInfoResp)
        {
            // These defaults (false, 0) are written when the response has no type-1 entry.
            boolean result = false;
            long endTime = 0L;
            if (localUserInfoResp != null)
            {
                List<BlockCapacity> blockCapacityList = localUserInfoResp.getCapacityList();
                if (!CollectionHelper.isEmpty(blockCapacityList))
                {
                    for (BlockCapacity blockCapacity : blockCapacityList)
                    {
                        // type 1 marks the p2p restriction entry
                        if (blockCapacity != null && blockCapacity.getType() == 1)
                        {
                            result = true;
                            endTime = blockCapacity.getBlockEndTime();
                            // The first type-1 entry wins; later ones are ignored.
                            break;
                        }
                    }
                }
            }

            // Unlike the block flags, both values are overwritten on every success.
            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                    "_is_p2p_restrict", Boolean.valueOf(result));
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                    "_p2p_block_end_time", endTime);
        }
    }

    public static String getTag()
    {
        return TAG;
    }

    public static void forwardContactsUserInfoResp(boolean isForward, int statusCode,
            ContactsUserInfoResp contactsUserInfoResp, IUserQueryCallback callback)
    {
        // Public entry that lets callers outside this class hand a response they already hold to
        // the same handling.
        handleContactsUserInfoResp(isForward, statusCode, contactsUserInfoResp, callback);
    }

    private void onCheckUserInfoDone(boolean isValid, RegisterMode registerMode)
    {
        Handler handler = wrfHandler.get();
        if (handler != null)
        {
            Message msg = handler.obtainMessage(EVENT_CHECK_HMS_INFO_DONE);
            // For example, a valid result gives arg1 = 0 and an invalid one gives arg1 = 1.
            msg.arg1 = isValid ? USERINFO_VALID : USERINFO_INVALID;
            msg.obj = registerMode;
            // Queued at the front so the handler sees the verdict before other pending messages.
            handler.sendMessageAtFrontOfQueue(msg);
        }
        // Avatar setup and the self-account fetch run only on a valid result, whether or not a
        // handler was present.
        if (isValid)
        {
            ThreadExecutor.getInstance().execute(() -> {
                AvatarLoader.getInstance(AppHolder.getInstance().getContext()).initAvatar();
                UserAvatarManager.getInstance().getSelfAccount(true, null, TAG + "onCheckUserInfoDone");
            });
        }
    }

    public static void notifyCheckUserInfoDone(HiUserManager hiUserManager, boolean isValid, RegisterMode registerMode)
    {
        // Static bridge that QueryLocalUserInfoCallBack uses to reach the private method on its
        // outer manager.
        hiUserManager.onCheckUserInfoDone(isValid, registerMode);
    }
}
