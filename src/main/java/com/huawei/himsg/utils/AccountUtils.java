/*
 * Opens a detail screen for a tapped account and answers questions about the signed-in user.
 * AccountInfo carries what the caller knows about the target. The gotoContactDetailPage overloads
 * find a local contact, either through the Contacts provider or through ChatUtils and, failing
 * that, a remote phone-number lookup. goToAct then picks the contact view (ACTION_VIEW on a lookup
 * URI) or the stranger form of the same detail activity. CurrentUser and the static getters read
 * the signed-in user's values from shared preferences on each call. The two query methods start a
 * device query and arm a 20-second timeout message on the caller's Handler.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AccountUserCache;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.GetExistPhoneNumberReq;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.hicontacts.meetime.HiCallManagerService;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.himsg.model.User;
import com.huawei.himsg.strangers.model.StrangersEntity;
import com.huawei.himsg.strangers.util.StrangerRecommendUtils;
import com.huawei.hiservice.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.util.Encryptor;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 跳转我的账户，联系人，陌生人详情页工具类
 *
 */
public final class AccountUtils {
    /**
     * The single shared CurrentUser. It stores nothing at construction, because its getters read
     * preferences on every call, so it follows account changes without being rebuilt.
     */
    private static final CurrentUser CURRENT_USER = new CurrentUser();
    private static final String TAG = AccountUtils.class.getSimpleName();

    /**
     * Intent and Bundle keys from here to RECOMMEND_TYPE_MOMENT are shared with the detail
     * activity; ACCOUNT_ID and PHONE_NUMBER also key the Bundle built in checkNumber.
     */
    private static final String ACCOUNT_ID = "account_id";

    private static final String PHONE_NUMBER = "phone_number";

    /**
     * Resolved inside the caller's own package through new ComponentName(context, ...), so the
     * activity must live in the same package as the passed context.
     */
    private static final String CONTACT_DETAIL_ACTIVITY = "com.huawei.hicontacts.activities.ContactDetailActivity";

    private static final String IS_STRANGER = "is_stranger";

    private static final String FROM_PROFILE_CARD = "from_profile_card";

    private static final String PHOTO_URI = "photo_uri";

    private static final String CONTACT_DISPLAY_NAME = "contact_display_name";

    private static final String GROUP_NAME = "group_name";

    private static final String NICK_NAME_IN_GROUP = "nick_name_in_group";

    private static final String IS_FROM_GROUP = "from_group";

    private static final String IS_FROM_RECOMMENDATION = "from_recommendation";

    private static final String RECOMMEND_TYPE_MOMENT = "recommend_type_moment";

    /**
     * Only this code counts as success for the exist-phone-number lookup. Any other code falls
     * back to the stranger page.
     */
    private static final int REMOTE_RSP_SUCCESS_CODE = 200;
    /**
     * 请求查询HiCall设备的等待返回结果的超时时间。
     */
    private static final long MESSAGE_TIME_OUT_LIMIT = 20000L;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private AccountUtils() {}

    /**
     * 获取日志tag
     *
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 获取当前用户昵称
     *
     */
    public static String getMtNickName(Context context) {
        return HiSharedPreferencesUtils.getMtNickName(context);
    }

    /**
     * 获取当前用户号码
     *
     */
    public static String getPhoneNumber(Context context) {
        // The stored raw number is passed through formatHwAccountNumber, so callers get the
        // formatted form rather than the stored string.
        String phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
        return PhoneNumberUtil.formatHwAccountNumber(context, phoneNumber);
    }

    /**
     * 获取当前用户头像
     *
     */
    public static String getMtAccountPhoto(Context context) {
        return HiSharedPreferencesUtils.getMtAccountPhoto(context);
    }

    /**
     * 获取当前accountid
     *
     */
    public static String getAccountId(Context context) {
        return SharedPreferencesUtils.getHmsInfo(context);
    }

    /**
     * 获取当前用户comid
     *
     */
    public static String getDeviceComId(Context context) {
        return SharedPreferencesUtils.getDeviceCommunicationID(context);
    }

    /**
     * 获取当前用户deviceType
     *
     */
    public static int getDeviceType() {
        // Same constant that CurrentUser.getDeviceType returns, so both paths agree on the local
        // device type.
        return VendorUtils.LOCAL_DEVICE_TYPE;
    }

    /**
     * 获取当前用户信息
     *
     */
    public static Optional<User> getCurrentUser() {
        // CURRENT_USER is a final field set at class load, so this Optional is never empty in
        // practice; ofNullable only wraps it.
        return Optional.ofNullable(CURRENT_USER);
    }

    /**
     * 通过云端查询对方号码后再跳转详情页
     *
     */
    private static void checkNumber(Context context, String accountId,AccountInfo info,
            boolean isCurrentUser, User sameUser) {
        // The number checked is the signed-in user's own stored number, not the target's. Without
        // it no lookup can be made, so the stranger page opens directly.
        String phoneNumber = SharedPreferencesUtils.getPhoneNumber(context);
        if (TextUtils.isEmpty(phoneNumber)) {
            LogUtils.info(TAG, "empty phone number, unable to query");
            goToAct(context, info, isCurrentUser, null);
            return;
        }
        // The only caller passes a null sameUser, so this offline branch also ends on the stranger
        // page.
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            // 网络不可用时不查询，直接跳转
            goToAct(context, info, isCurrentUser, sameUser);
            return;
        }
        // Values are packed into a Bundle and read back with a "" default on the pool thread, so
        // the request never receives a null number or account id.
        Bundle isExistPhoneNumberBundle = new Bundle();
        isExistPhoneNumberBundle.putString(PHONE_NUMBER, phoneNumber);
        isExistPhoneNumberBundle.putString(ACCOUNT_ID, accountId);
        // The remote call and its callbacks run off the caller's thread; every outcome, success or
        // failure, still ends in exactly one goToAct call.
        ContactsThreadPool.getInstance().execute(() -> {
            GetExistPhoneNumberReq getExistPhoneNumberReq = new GetExistPhoneNumberReq();
            getExistPhoneNumberReq.setDeviceType(HiCallManagerService.getLocalDeviceType());
            getExistPhoneNumberReq
                    .setPhoneNumber(BundleHelper.getSafeString(isExistPhoneNumberBundle, PHONE_NUMBER, ""));
            getExistPhoneNumberReq
                    .setRemoteAccountId(BundleHelper.getSafeString(isExistPhoneNumberBundle, ACCOUNT_ID, ""));
            HwUserManager.getExistPhoneNumber(getExistPhoneNumberReq, new IRequestCallback<ExistPhoneNumberResp>() {
                @Override
                public void onRequestSuccess(int rspCode, ExistPhoneNumberResp response) {
                    // A non-200 code, a null response or an empty returned number all count as
                    // "not found" and open the stranger page.
                    if (rspCode != REMOTE_RSP_SUCCESS_CODE || response == null
                            || TextUtils.isEmpty(response.getPhoneNumber())) {
                        goToAct(context, info, isCurrentUser, null);
                        Log.info(TAG, "fail to get phone number, code = " + rspCode + ", needs apply!");
                        return;
                    }
                    Log.info(TAG, "response success");
                    // Maps the returned number to a local user. If none matches, user is null and
                    // goToAct falls back to the stranger page.
                    User schemeUser = ChatUtils.getSingleUser(response.getPhoneNumber(), false).orElse(null);
                    User user = schemeUser;
                    goToAct(context, info, isCurrentUser, user);
                }

                @Override
                public void onRequestFailure(int rspCode, String errMsg) {
                    goToAct(context, info, isCurrentUser, null);
                    Log.info(TAG, "response failed, rspCode = " + rspCode);
                }
            });
        });
    }

    /**
     * For the signed-in user, the display name sent to the stranger view is replaced with the
     * user's own nickname before the intent is built.
     */
    private static void gotoStrangersDetailPage(AccountInfo info, Context context, boolean isCurrentUser) {
        if (isCurrentUser) {
            info.setUserNickName(getMtNickName(context));
        }
        gotoStrangerDetailPage(info, context, isCurrentUser);
    }

    /**
     * 获取联系人信息
     *
     */
    private static Optional<Uri> getProfileLookupUri(String accountId, Context context) {
        // Two-step lookup. First find the CONTACT_ID of a Data row whose DATA15 equals the account
        // id, then read that contact's LOOKUP_KEY. For example, id "a1" in a row with contact_id
        // 42 leads to the selection "_id= 42", and key "k" yields the lookup URI for (42, "k").
        Uri uri = null;
        try (Cursor rawContactCursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.CONTACT_ID},
                        ContactsContract.Data.DATA15 + "= ?", new String[] { accountId }, null)) {
            // A null cursor or no matching row returns empty without running the second query;
            // only the first matching row is used.
            if (rawContactCursor == null || !rawContactCursor.moveToFirst()) {
                return Optional.empty();
            }
            long contactId = rawContactCursor.getLong(0);
            String selection = ContactsContract.Contacts._ID + "= " + contactId;
            try (Cursor contactCursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.LOOKUP_KEY}, selection, null,
                    null)) {
                // If the contact row is gone, uri stays null and the method returns an empty
                // Optional.
                if (contactCursor != null && contactCursor.moveToFirst()) {
                    uri = ContactsContract.Contacts.getLookupUri(contactId, contactCursor.getString(0));
                }
            } catch (SQLException e) {
                LogUtils.error(TAG, "query contacts occurs sql exception.");
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "query contacts occurs illegal exception.");
            } catch (Exception e) {
                LogUtils.error(TAG, "query contacts occurs exception.");
            }
        } catch (SQLException e) {
            LogUtils.error(TAG, "query contacts id occurs sql exception.");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getProfileLookupUri has IllegalArgumentException");
        } catch (Exception e) {
            LogUtils.error(TAG, "query contacts id occurs exception.");
        }
        return Optional.ofNullable(uri);
    }

    /**
     * 设置用户账户信息
     */
    public static class AccountInfo {

        /**
         * Required: both entry overloads return early when it is empty.
         */
        private String mAccountId;

        private String mUserNickName;

        private String mGroupName;

        /**
         * Sent to the stranger view under NICK_NAME_IN_GROUP.
         */
        private String mCurUserNickName;

        private boolean mIsFromRecommendation;

        /**
         * Read through getFromOutsideOfGroup. When true, the stranger intent carries
         * from_group=false; when false, the extra is left out entirely.
         */
        private boolean mIsFromGroupInIntent;

        /**
         * When non-empty, the boolean overload of gotoContactDetailPage skips the remote lookup
         * and goes straight to goToAct.
         */
        private String mPhoneNumber;

        /**
         * Forwarded to the stranger view as EXTRA_CALL_LOG_ORIGIN_MARK_INFO.
         */
        private String mMarkInfo;

        /**
         * When true, both the contact and stranger intents add FLAG_ACTIVITY_NEW_TASK.
         */
        private boolean isFromH5;

        public boolean isFromH5() {
            return isFromH5;
        }

        public void setFromH5(boolean isFromH5) {
            this.isFromH5 = isFromH5;
        }

        public String getMarkInfo() {
            return mMarkInfo;
        }

        public void setMarkInfo(String phoneNumber) {
            this.mMarkInfo = phoneNumber;
        }

        public String getPhoneNumber() {
            return mPhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.mPhoneNumber = phoneNumber;
        }

        public boolean isFromRecommendation() {
            return mIsFromRecommendation;
        }

        public void setFromRecommendation(boolean fromRecommendation) {
            this.mIsFromRecommendation = fromRecommendation;
        }

        public boolean getFromOutsideOfGroup() {
            return mIsFromGroupInIntent;
        }

        public void setFromOutsideOfGroup(boolean fromOutsideOfGroup) {
            this.mIsFromGroupInIntent = fromOutsideOfGroup;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public void setGroupName(String groupName) {
            this.mGroupName = groupName;
        }

        public String getCurUserNickName() {
            return mCurUserNickName;
        }

        public void setCurUserNickName(String curUserNickName) {
            this.mCurUserNickName = curUserNickName;
        }

        public String getAccountId() {
            return mAccountId;
        }

        public void setAccountId(String accountId) {
            this.mAccountId = accountId;
        }

        public String getUserNickName() {
            return mUserNickName;
        }

        public void setUserNickName(String userNickName) {
            this.mUserNickName = userNickName;
        }
    }
    /**
     * Convenience overload that packs its arguments into a fresh AccountInfo, with cueName
     * becoming the current-user nickname, and delegates.
     */
    public static void gotoContactDetailPage(String accountId,Context context,String groupName,String pageNickName
            ,String cueName) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountId(accountId);
        accountInfo.setUserNickName(pageNickName);
        accountInfo.setGroupName(groupName);
        accountInfo.setCurUserNickName(cueName);
        gotoContactDetailPage(accountInfo,context);
    }
    /**
     * Same as above but without a current-user nickname, so NICK_NAME_IN_GROUP is sent as null.
     */
    public static void gotoContactDetailPage(String accountId,Context context,String groupName,String pageNickName) {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountId(accountId);
        accountInfo.setUserNickName(pageNickName);
        accountInfo.setGroupName(groupName);
        gotoContactDetailPage(accountInfo,context);
    }

    /**
     * 根据账号跳转到当前用户、联系人或陌生人详情页
     */
    public static void gotoContactDetailPage(AccountInfo info, Context context) {
        // The feature flag is read from the application context's resources, not from the passed
        // context; when it is off, nothing opens.
        if (context == null || info == null || TextUtils.isEmpty(info.getAccountId()) || !AppHolder.getInstance()
                .getContext().getResources().getBoolean(R.bool.is_support_goto_contact)) {
            return;
        }
        // The provider lookup runs before the self check, so it is done even for the signed-in
        // user's own account.
        Optional<Uri> lookupUri = getProfileLookupUri(info.getAccountId(), context);
        boolean isCurrentUser = info.getAccountId().equals(getAccountId(context));
        // Self wins over contact. If the user's own id also sits in a contact row, lookupUri is
        // present but isCurrentUser is true, so the story activity opens.
        if (lookupUri.isPresent() && !isCurrentUser) {
            LogUtils.info(TAG, "go contact user detail");
            Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri.get());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(ACCOUNT_ID, info.getAccountId());
            intent.setComponent(new ComponentName(context, CONTACT_DETAIL_ACTIVITY));
            ActivityHelper.startActivity(context, intent);
        } else if (isCurrentUser) {
            LogUtils.info(TAG, "go current user detail");
            Intent intent = new Intent();
            intent.setClassName(context, "com.huawei.moments.story.ui.UserStoryActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage("com.huawei.meetime");
            ActivityHelper.startActivity(context, intent);
        } else {
            LogUtils.info(TAG, "go stranger detail");
            gotoStrangerDetailPage(info, context, false);
        }
    }

    /**
     * 账户，联系人，陌生人详情页跳转
     */
    public static void gotoContactDetailPage(Context context, AccountInfo info, boolean isCurrentUser) {
        // Same guard as the other overload, but this one logs the rejection.
        if(context == null || info == null || TextUtils.isEmpty(info.getAccountId()) || !AppHolder.getInstance().
                getContext().getResources().getBoolean(R.bool.is_support_goto_contact)){
            LogUtils.error(TAG, "gotoContactDetailPage: invalid input");
            return;
        }
        String accountId = info.getAccountId();
        // Self is decided from the stored account id. The caller's isCurrentUser flag is used only
        // for the ChatUtils lookup below.
        boolean isCurrentUserInner = TextUtils.equals(accountId, getAccountId(context));
        String phoneNumber = info.getPhoneNumber();
        // A local match opens the contact page, unless the target is the signed-in user, in which
        // case goToAct chooses the stranger view.
        User sameUser = ChatUtils.getUser(accountId, phoneNumber, isCurrentUser, false).orElse(null);
        if (sameUser != null) {
            goToAct(context, info, isCurrentUserInner, sameUser);
            return;
        }
        // 带有号码但未匹配到联系人时，按陌生人处理
        if (!TextUtils.isEmpty(phoneNumber)) {
            // sameUser is null on this path, so goToAct always opens the stranger page here.
            goToAct(context, info, isCurrentUserInner, sameUser);
            return;
        }
        // Reached only with no phone number and no local match; the remote lookup may still find
        // the contact.
        checkNumber(context, accountId, info, isCurrentUserInner, sameUser);
    }

    /**
     * Builds a lookup URI only for a matched user who is not the signed-in user. A null URI, from
     * either case or from getLookupUri itself, means the stranger page.
     */
    private static void goToAct(Context context, AccountInfo info,
                                boolean isCurrentUser, User sameUser) {
        Uri uri = null;
        if (sameUser != null && !isCurrentUser) {
            uri = ContactsContract.Contacts.getLookupUri(sameUser
                    .getContactId(), sameUser.getLoopUpKey());
        }
        if (uri != null) {
            goToContactDetailPage(context, info, uri);
        } else {
            gotoStrangersDetailPage(info, context, isCurrentUser);
        }
    }
    /**
     * 跳转到陌生人页面
     */
    private static void gotoStrangerDetailPage(@NonNull AccountInfo info, @NonNull Context context,
            boolean isCurrentUser) {
        // Always targets the contact detail activity with is_stranger=true; for the signed-in
        // user, from_profile_card=true is added as well.
        Intent intent = new Intent();
        if (isCurrentUser) {
            LogUtils.info(TAG, "go current user detail");
            intent.putExtra(FROM_PROFILE_CARD, true);
        }
        // CLEAR_TOP brings back an existing instance of the detail activity instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(new ComponentName(context, CONTACT_DETAIL_ACTIVITY));
        intent.putExtra(IS_STRANGER, true);
        intent.putExtra(ACCOUNT_ID, info.getAccountId());
        intent.putExtra(CONTACT_DISPLAY_NAME, info.getUserNickName());
        intent.putExtra(GROUP_NAME, info.getGroupName());
        intent.putExtra(NICK_NAME_IN_GROUP, info.getCurUserNickName());
        if (info.getFromOutsideOfGroup()) {
            intent.putExtra(IS_FROM_GROUP, false);
        }
        intent.putExtra(IS_FROM_RECOMMENDATION, info.isFromRecommendation());
        intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", info.getMarkInfo());
        if (info.isFromH5()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Scans the in-memory recommendation list. Any entry with the same account id that passes
        // isAvailableMoment sets the moment flag. The loop does not stop at the first match, but
        // repeats only set the same extra again.
        List<StrangersEntity> strangerLists = StrangerRecommendUtils.getInMemoryRecommendList();
        if (!CollectionHelper.isEmpty(strangerLists)) {
            for (StrangersEntity strangersEntity : strangerLists) {
                if (TextUtils.equals(strangersEntity.getAccountId(), info.getAccountId()) && isAvailableMoment(
                        strangersEntity)) {
                    intent.putExtra(RECOMMEND_TYPE_MOMENT, true);
                }
            }
        }
        // Account id, names and number are passed through the LogUtils masking helpers before
        // being logged.
        LogUtils.info(TAG, "go stranger user detail account:" + LogUtils.toLogSafeId(info.getAccountId())
                + ", name:" + LogUtils.toLogSafeName(info.getUserNickName()) + ", number:"
                + LogUtils.toLogSafePhoneNumber(info.getPhoneNumber()) + ", groupName:"
                + LogUtils.toLogSafeName(info.getGroupName()) + ", CurUserNickName:"
                + LogUtils.toLogSafeName(info.getCurUserNickName())
                + ", isFromGroupInIntent:" + info.getFromOutsideOfGroup());
        intent.putExtra(PHONE_NUMBER, info.getPhoneNumber());
        ActivityHelper.startActivity(context, intent);
    }
    /**
     * 跳转到联系人页面
     */
    private static void goToContactDetailPage(Context context, AccountInfo info, Uri uri) {
        LogUtils.info(TAG, "go contact user detail");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ACCOUNT_ID, info.getAccountId());
        if (info.isFromH5()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setComponent(new ComponentName(context, CONTACT_DETAIL_ACTIVITY));
        // When launched from an Activity whose own intent has isMms=1, that marker is carried into
        // the new intent; other contexts never carry it.
        if (context instanceof Activity
                && IntentHelper.getIntExtra(((Activity) context).getIntent(), "isMms", 0) == 1) {
            intent.putExtra("isMms", 1);
        }
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * Only entries whose type equals 2 set RECOMMEND_TYPE_MOMENT on the stranger intent.
     */
    private static boolean isAvailableMoment(StrangersEntity strangersEntity) {
        return strangersEntity.getType() == 2;
    }

    /**
     * 获取当前用户信息
     */
    public static class CurrentUser extends User {

        /**
         * Guards oldEncryptPhone and oldDecryptPhone so the cached pair is read and updated
         * together across threads.
         */
        private final Object phoneLock = new Object();

        /**
         * Decrypted form of oldEncryptPhone, reused while the stored ciphertext is unchanged.
         */
        private String oldDecryptPhone;

        private String oldEncryptPhone;

        /**
         * Private, so CURRENT_USER is the only instance.
         */
        private CurrentUser() {
        }

        @Override
        public String getId() {
            // Each getter returns "" when the application context is not yet available.
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                return "";
            }
            // Prefers the in-memory cache. When it is empty, the stored id is loaded and used to
            // seed it, and the cache is read again. If the id is still empty, preferences are read
            // once more as the last fallback.
            String accountId = AccountUserCache.getInstance().getCacheAccountId().orElse(null);
            if (TextUtils.isEmpty(accountId)) {
                accountId = SharedPreferencesUtils.getHmsInfo(context);
                AccountUserCache.getInstance().initAccountIdCache(accountId);
            }
            accountId = AccountUserCache.getInstance().getCacheAccountId().orElse(null);
            if (!TextUtils.isEmpty(accountId)) {
                return accountId;
            }
            return SharedPreferencesUtils.getHmsInfo(context);
        }

        @Override
        public String getMeetTimeNickName() {
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                return "";
            }
            return HiSharedPreferencesUtils.getMtNickName(context);
        }

        @Override
        public String getNickName() {
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                return "";
            }
            return HiSharedPreferencesUtils.getMtNickName(context);
        }

        @Override
        public int getDeviceType() {
            return VendorUtils.LOCAL_DEVICE_TYPE;
        }

        @Override
        public String getComId() {
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                return "";
            }
            return SharedPreferencesUtils.getDeviceCommunicationID(context);
        }

        @Override
        public String getNormalNum() {
            String decryptPhoneNumber;
            Context context = AppHolder.getInstance().getContext();
            if (context == null) {
                return "";
            }
            // Decrypts only when the stored ciphertext differs from the cached one. For example, a
            // first call with value X decrypts once, and later calls with X reuse the result. When
            // nothing is stored, both values are null, TextUtils.equals treats them as equal, and
            // null is returned rather than "".
            String encryptPhoneNumber = SharedPreferencesUtils.getString(context, "hicall_phone_number");
            synchronized (phoneLock) {
                if (!TextUtils.equals(encryptPhoneNumber, oldEncryptPhone)) {
                    oldEncryptPhone = encryptPhoneNumber;
                    oldDecryptPhone = Encryptor.decrypt(encryptPhoneNumber);
                }
                decryptPhoneNumber = oldDecryptPhone;
            }
            return decryptPhoneNumber;
        }

        @Override
        public String getDeviceId() {
            return TelephonyUtil.getDeviceId();
        }
    }
    /**
     * 查询设备
     */
    public static void queryHiCallDeviceList(Context context, ArrayList<String> phoneNumbers,
            Handler caasHandler, int whatValue) {
        // Returns silently on a null context or handler, or on an empty number list, so no timeout
        // is armed in those cases.
        if (context == null || CollectionHelper.isEmpty(phoneNumbers) || caasHandler == null) {
            return;
        }
        Intent intent = new Intent("com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER");
        ComponentName componentName = new ComponentName("com.huawei.meetime",
                "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService");
        intent.setComponent(componentName);
        // The caller's Handler is wrapped in a Messenger and passed to the service in a fixed
        // package, so replies arrive on that Handler.
        Messenger messenger = new Messenger(caasHandler);
        intent.putStringArrayListExtra("extra_phone_number_list", phoneNumbers);
        intent.putExtra("extra_client_messenger", messenger);
        ServiceStartHelper.startService(context, intent, "HiCallUtils queryHiCallDevice");
        // The service is started first, then any pending message with the same what is removed and
        // a new one is posted 20 s later. At most one timeout per what is outstanding, and
        // repeated queries restart the countdown.
        caasHandler.removeMessages(whatValue);
        Message message = caasHandler.obtainMessage(whatValue);
        caasHandler.sendMessageDelayed(message, MESSAGE_TIME_OUT_LIMIT);
    }
    /**
     * 查询设备
     */
    public static void startQueryHiCallDevices(Context context, String accountId, Handler caasHandler, int whatValue) {
        // Logs before validating, so rejected calls still leave a log line.
        LogUtils.info(TAG, "startQueryHiCallDevices what:" + whatValue);
        if (context == null || TextUtils.isEmpty(accountId) || caasHandler == null) {
            return;
        }
        // Queries by account id rather than by number list, then re-arms the same 20-second
        // timeout exactly as queryHiCallDeviceList does.
        HiCallUtils.Companion.queryHiCallDevice(context, accountId, caasHandler);
        // 重新发送查询超时消息
        caasHandler.removeMessages(whatValue);
        Message message = caasHandler.obtainMessage(whatValue);
        caasHandler.sendMessageDelayed(message, MESSAGE_TIME_OUT_LIMIT);
    }
}
