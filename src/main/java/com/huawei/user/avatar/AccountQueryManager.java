/*
 * Resolves display names and avatars for accounts, for the signed-in user and for others, from
 * three sources in turn: local preferences (self account), the member cache held by AvatarLoader,
 * and server queries through UserAvatarManager. Background work runs on ThreadExecutor. UI results
 * are wrapped in small request objects and posted to AccountQueryHandler, which runs them on the
 * main looper, so listeners reached that way and image loads run on the UI thread. Server photo
 * requests share a per-account AtomicBoolean from AvatarLoader, which ContactsInfoCallback and the
 * callers clear when a request ends. The static self id drives the self/other branching
 * throughout.
 */
package com.huawei.user.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ContactsUser;
import com.huawei.caas.messages.aidl.user.model.ContactsUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.ProfilePhotoRsp;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.hiservice.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.user.manager.MemberDbHelper;
import com.huawei.user.manager.UserAvatarManager;
import com.huawei.user.model.ContactUser;
import com.huawei.user.model.MemberAvatar;
import com.huawei.user.utils.AvatarUtils;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 加载MT账号 昵称 头像 MT账号id
 */
public class AccountQueryManager {
    /**
     * Message codes for mHandler. Each is paired with one payload type, and handleMessage checks
     * that type with instanceof before casting, so a message posted with the wrong obj is silently
     * ignored.
     */
    private static final int MESSAGE_ON_NAME_AVAILABLE = 1000;
    private static final int MESSAGE_ON_PHOTO_AVAILABLE = 1002;
    private static final int MESSAGE_ON_SELF_PHOTO_AVAILABLE = 1003;
    private static final int MESSAGE_ON_USER_RESP_EMPTY_AVAILABLE = 1004;
    private static final int MESSAGE_ON_ACCOUNT_PHOTOS_SUCCESS = 1005;
    private static final String TAG = "AccountQueryManager";
    /**
     * Chunk size passed to CollectionHelper.splitList in syncLoadAccountPhoto, so one server call
     * never carries more ids than this.
     */
    private static final int BATCH_QUERY_ACCOUNT_INFO_LIMIT = 200;

    /**
     * Whatever context the first getInstance call supplied; it is kept for the singleton's whole
     * lifetime.
     */
    private Context mContext;
    /**
     * Always an AccountQueryHandler bound to the main looper; every handleXxx helper posts here
     * instead of calling listeners directly.
     */
    private Handler mHandler;

    /**
     * Created once under the getInstance lock and never reset.
     */
    private static AccountQueryManager sInstance;
    /**
     * Static and shared by all callers; set by the constructor and by updateID only.
     * loadAccountNameSync, loadAccountName, loadAvatarFromCache and getCacheMemberMap compare
     * against this copy, while getAccountThumbPhoto, setResultDirectly and the handler re-read
     * preferences each time.
     */
    private static String sSelfAccountId;

    private AccountQueryManager(@NonNull Context context) {
        mContext = context;
        // The handler gets the same context, which showAvatar and loadSelfAvatar use for
        // preferences and drawables.
        mHandler = new AccountQueryHandler(context);
        // Reads the self id at construction so self checks work before updateID is ever called.
        sSelfAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
    }

    /**
     * 单例接口
     *
     * @param context 上下文句柄
     * @return AccountQueryManager实例对象
     */
    public static synchronized AccountQueryManager getInstance(@NonNull Context context) {
        // Because the method is synchronized only one instance is built; contexts passed on later
        // calls are ignored.
        if (sInstance == null) {
            sInstance = new AccountQueryManager(context);
        }
        return sInstance;
    }

    /**
     * Re-reads the self id into the shared static field; comparisons against sSelfAccountId keep
     * the earlier value until this runs.
     */
    public static void updateID(@NonNull Context context) {
        sSelfAccountId = SharedPreferencesUtils.getHmsInfo(context);
    }

    /**
     * 加载默认小头像
     *
     * @param accId 华为通用账号Id
     * @param name 加载的名字
     * @param view 被展示的头像控件
     */
    public static void loadDefaultSmallAvatar(Context context, ImageView view, String accId, String name, String id) {
        // Public entry that forwards unchanged to loadSmallDefault.
        loadSmallDefault(context, view, accId, name, id);
    }

    private static void loadSmallDefault(Context context, ImageView view, String accId, String name, String id) {
        LogUtils.info(TAG, "loadSmallDefault ");
        // A null view ends the call with no listener callback, because the request below only
        // carries the view.
        if (view == null) {
            return;
        }

        // The cache/draw key is id when it is non-empty, otherwise accId; e.g. id "" and accId
        // "A1" gives key "A1". Contact type 1 and photo id 0 select AvatarLoader's default
        // small-avatar rendering for the name.
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder().view(view).name(name)
                .id(!TextUtils.isEmpty(id) ? String.valueOf(id) : accId)
                .contactType(1).photoId(0L).build();

        AvatarLoader.getInstance(context).loadSmall(avatarRequest);
    }

    /**
     * Same lookup with the group database fallback enabled.
     */
    public String loadAccountNameSync(String huaweiAccountId, long conversationId) {
        return loadAccountNameSync(huaweiAccountId, conversationId, true);
    }

    /**
     * 加载用户名称
     *
     * @param huaweiAccountId huaweiAccountId
     * @param conversationId conversationId
     * @param isAssetName isAssetName
     * @return String
     */
    public String loadAccountNameSync(String huaweiAccountId, long conversationId, boolean isAssetName) {
        // Runs synchronously on the caller's thread; empty or null ids return "" at once.
        if (TextUtils.isEmpty(huaweiAccountId)) {
            LogUtils.warn(TAG, "loadAccountName: invalid input");
            return "";
        }

        // The self account's name comes only from preferences, never from the member cache.
        if (TextUtils.equals(huaweiAccountId, sSelfAccountId)) {
            return HiSharedPreferencesUtils.getMtNickName(mContext);
        }

        // Cached nickname, or "" when the account has no cache entry.
        String memberNickName = AvatarLoader.getInstance(mContext).getMember(huaweiAccountId)
                .map(MemberAvatar::getMemberNickname).orElse("");

        // The group database is only queried when the cache gave nothing and the caller allowed
        // the fallback, so with isAssetName false an uncached account yields "".
        if (TextUtils.isEmpty(memberNickName) && isAssetName) {
            memberNickName = GroupDbManager.getInstance().queryMtNickname(huaweiAccountId);
        }
        return memberNickName;
    }

    /**
     * @param imageView 头像控件
     * @param onNameAvailableListener 名字加载回调接口
     * @param onAvatarAvailableListener 头像加载回调接口
     */
    public void loadSelfAccount(ImageView imageView, final AvatarLoader.OnNameAvailableListener onNameAvailableListener,
        final AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener) {
        // Same as the four-argument form with isK3 set to true.
        loadSelfAccount(imageView, onNameAvailableListener, onAvatarAvailableListener, true);
    }

    /**
     * 加载本地自己maas账号信息
     *
     * @param imageView 待显示头像地方
     * @param onNameAvailableListener 昵称回调
     * @param onAvatarAvailableListener 头像回调
     * @param isK3 k3
     */
    public void loadLocalSelfAccount(ImageView imageView, final AvatarLoader.OnNameAvailableListener onNameAvailableListener,
                                     final AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener, boolean isK3) {
        // Reads stored preferences only; no server query is made.
        handleAccountInfo(imageView, onNameAvailableListener, onAvatarAvailableListener, isK3);
    }

    /**
     * 加载自己账号信息
     *
     * @param imageView 待显示头像地方
     * @param onNameAvailableListener 昵称回调
     * @param onAvatarAvailableListener 头像回调
     * @param isK3 k3
     */
    public void loadSelfAccount(final ImageView imageView, final AvatarLoader.OnNameAvailableListener onNameAvailableListener,
        final AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener, boolean isK3) {
        // getSelfAccount(false, ...) runs off the caller's thread. Both callbacks ignore their
        // arguments and reload from preferences through handleAccountInfo, so the caller gets the
        // stored name and photo whether the query succeeds or fails.
        ThreadExecutor.getInstance().execute(() -> {
            UserAvatarManager.getInstance().getSelfAccount(false, new ISelfAccountCallBack() {
                @Override
                public void onQueryFailure(int statusCode) {
                    LogUtils.info(TAG, "loadSelfAccount onQueryFailure: failCode: " + statusCode);
                    handleAccountInfo(imageView, onNameAvailableListener, onAvatarAvailableListener, isK3);
                }

                @Override
                public void onQuerySuccess(String name, String photoPath, long newVersion) {
                    LogUtils.info(TAG, "loadSelfAccount onQuerySuccess: name: " + LogUtils.toLogSafeName(name) + " version: " + newVersion);
                    handleAccountInfo(imageView, onNameAvailableListener, onAvatarAvailableListener, isK3);
                }
            }, TAG + "loadSelfAccount");
        });
    }

    /**
     * @param imageView 头像控件
     * @param onNameAvailableListener 名字加载回调接口
     * @param onAvatarAvailableListener 头像加载回调接口
     * @param isFeature isFeature
     * @param needRefresh 是否需要联网网络刷新名称和头像信息
     */
    public void loadSelfAccount(final ImageView imageView, final AvatarLoader.OnNameAvailableListener onNameAvailableListener,
                                final AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener,
                                boolean isFeature, boolean needRefresh) {
        // With needRefresh false this behaves like loadLocalSelfAccount; with true it only reports
        // values that the server changed.
        LogUtils.info(TAG, "loadSelfAccount isQuery: " + needRefresh);
        // 如果不需要强制刷新 则直接从sp中读取
        if (!needRefresh) {
            // isFeature is forwarded so loadSelfAvatar can adjust the Glide options.
            handleAccountInfo(imageView, onNameAvailableListener, onAvatarAvailableListener, isFeature);
            return;
        }
        // 需要强制刷新 则先获取之前的版本号
        String oldName = HiSharedPreferencesUtils.getMtNickName(mContext);
        final long oldVersion = HiSharedPreferencesUtils.getUserImageVersion(mContext);
        // The server query is started from a background task; failure is only logged, so the
        // listeners get nothing in that case.
        ThreadExecutor.getInstance().execute(() -> {
            // 开始联网请求刷新信息
            UserAvatarManager.getInstance().getSelfAccount(true, new ISelfAccountCallBack() {
                @Override
                public void onQueryFailure(int statusCode) {
                    LogUtils.info(TAG, "loadSelfAccount onQueryFailure: failCode: " + statusCode);
                }

                @Override
                public void onQuerySuccess(String newName, String photoPath, long newVersion) {
                    LogUtils.info(TAG, "loadSelfAccount onQuerySuccess: name: " + LogUtils.toLogSafeName(newName) + " version: " + newVersion);

                    // The photo is reloaded only for a positive version that differs from the
                    // stored one; e.g. oldVersion 3 and newVersion 5 reloads, newVersion 0 or 3
                    // does not.
                    if (newVersion > 0 && newVersion != oldVersion) {
                        handleSelfPhoto(imageView, onAvatarAvailableListener, photoPath, isFeature);
                    }
                    // The name is delivered only when a previous name existed and differs, so a
                    // first-ever name (oldName empty) is not reported here.
                    if (!TextUtils.isEmpty(oldName) && !oldName.equals(newName)) {
                        handleAccountName(newName, onNameAvailableListener);
                    }
                }
            }, TAG + "loadSelfAccount_query");
        });
    }

    /**
     * Name is posted only when stored; the photo is always posted. Both branches below pass an
     * empty or "" path, which turns a null preference into "" so loadSelfAvatar shows the default
     * drawable.
     */
    private void handleAccountInfo(ImageView imageView, AvatarLoader.OnNameAvailableListener onNameAvailableListener,
        AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener, boolean isFeature) {
        String accountName = HiSharedPreferencesUtils.getMtNickName(mContext);
        String photoPath = HiSharedPreferencesUtils.getMtAccountPhoto(mContext);

        if (!TextUtils.isEmpty(accountName)) {
            handleAccountName(accountName, onNameAvailableListener);
        }

        if (!TextUtils.isEmpty(photoPath)) {
            handleSelfPhoto(imageView, onAvatarAvailableListener, photoPath, isFeature);
        } else {
            LogUtils.info(TAG, "hms photoPath is empty");
            handleSelfPhoto(imageView, onAvatarAvailableListener, "", isFeature);
        }
    }

    /**
     * Convenience overload with isFeature false.
     */
    private void handleSelfPhoto(ImageView imageView, AvatarLoader.OnAvatarWithIdAvailableListener
        onAvatarAvailableListener, String photoPath) {
        handleSelfPhoto(imageView, onAvatarAvailableListener, photoPath, false);
    }

    private void handleSelfPhoto(ImageView imageView, AvatarLoader.OnAvatarWithIdAvailableListener
        onAvatarAvailableListener, String photoPath, boolean isFeature) {
        // The second constructor argument is null; only the view and the id listener are used for
        // self photos.
        AvatarLoader.AvatarResultLoader loader = new AvatarLoader.AvatarResultLoader(imageView, null,
            onAvatarAvailableListener, isFeature);
        // Handled on the main thread by loadSelfAvatar, which draws into the view and tells the
        // listener the self id and path.
        SelfPhotoAvailableRequest request = new SelfPhotoAvailableRequest(loader, photoPath);
        Message message = Message.obtain(mHandler, MESSAGE_ON_SELF_PHOTO_AVAILABLE, request);
        mHandler.sendMessage(message);
    }

    private void handleAccountName(String accountName, AvatarLoader.OnNameAvailableListener onNameAvailableListener) {
        // A null listener means nothing is posted, so no message is wasted.
        if (onNameAvailableListener != null) {
            NameAvailableRequest request = new NameAvailableRequest(onNameAvailableListener, accountName);
            Message message = Message.obtain(mHandler, MESSAGE_ON_NAME_AVAILABLE, request);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Posts a PhotoAvailableRequest; loadAccountAvatar draws it only if the view's tag still
     * equals huaweiAccountId, but always informs the listener.
     */
    private void handleAccountPhoto(ImageView imageView, String huaweiAccountId, String defaultName,
        AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener, String photoPath) {
        AvatarLoader.AvatarResultLoader loader =
            new AvatarLoader.AvatarResultLoader(imageView, onAvatarAvailableListener);
        PhotoAvailableRequest request =
            new PhotoAvailableRequest(loader, huaweiAccountId, defaultName, photoPath);
        Message message = Message.obtain(mHandler, MESSAGE_ON_PHOTO_AVAILABLE, request);
        mHandler.sendMessage(message);
    }

    /**
     * The raw response is handed to the main thread unparsed;
     * AccountQueryHandler.getAccountPhotosOnSuccess does the parsing and name delivery there.
     */
    private void handleAccountPhotosOnSuccess(ContactsUserInfoResp contactsUserInfoResp,
        AvatarLoader.OnNameAvailableListener onNameAvailableListener) {
        AccountPhotoSuccessRequest request = new AccountPhotoSuccessRequest(contactsUserInfoResp, onNameAvailableListener);
        Message message = Message.obtain(mHandler, MESSAGE_ON_ACCOUNT_PHOTOS_SUCCESS, request);
        mHandler.sendMessage(message);
    }

    private void handleEmptyResp(String accountId, AvatarLoader.OnNameAvailableListener onNameAvailableListener,
        AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener) {
        // Without an account id nothing is posted, so neither listener is called.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // Only the id and both listeners are set; loadEmptyResp answers each non-null listener
        // with "".
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder().accountId(accountId)
            .nameListener(onNameAvailableListener)
            .idListener(onAvatarAvailableListener)
            .build();
        Message message = Message.obtain(mHandler, MESSAGE_ON_USER_RESP_EMPTY_AVAILABLE, avatarRequest);
        mHandler.sendMessage(message);
    }

    /**
     * 基于SDK获取换取MT华为账号昵称
     *
     * @param huaweiAccountId 华为账号Id
     * @param onNameAvailableListener 账号昵称回调接口
     */
    public void loadAccountName(String huaweiAccountId, final int scenario,
        AvatarLoader.OnNameAvailableListener onNameAvailableListener, String methodName) {

        // Both an id and a listener are required; otherwise the call returns without any callback.
        if (TextUtils.isEmpty(huaweiAccountId) || onNameAvailableListener == null) {
            LogUtils.warn(TAG, "loadAccountName: invalid input");
            return;
        }

        // 自己账号ID
        if (TextUtils.equals(huaweiAccountId, sSelfAccountId)) {
            onNameAvailableListener.onAccountNameAvailable(HiSharedPreferencesUtils.getMtNickName(mContext));
            return;
        }

        String memberNickName = AvatarLoader.getInstance(mContext).getMember(huaweiAccountId)
            .map(MemberAvatar::getMemberNickname).orElse("");
        if (!TextUtils.isEmpty(memberNickName)) {
            onNameAvailableListener.onAccountNameAvailable(memberNickName);
            return;
        }

        // One id per request; the response is read by getAccountPhotosOnSuccess, which looks at
        // the first user only.
        List<String> accounts = Collections.singletonList(huaweiAccountId);

        MsgRequestCallback<ContactsUserInfoResp> msgRequestCallback = new MsgRequestCallback<ContactsUserInfoResp>() {
            @Override
            public void onSuccess(int statusCode, ContactsUserInfoResp response) {
                // Success is forwarded to the main thread, where the name is delivered and the
                // user is downloaded and cached.
                handleAccountPhotosOnSuccess(response, onNameAvailableListener);
            }

            @Override
            public void onFailure(int statusCode, String reason) {
                LogUtils.error(TAG, "loadAccountPhoto onRequestFailure, statusCode: " + statusCode + ", response: " + reason);
                // On failure the listener still gets "" so callers always receive an answer; the
                // report keeps the code before the reason because LinkedHashMap keeps insertion
                // order.
                handleAccountName("", onNameAvailableListener);
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("errorCode", String.valueOf(statusCode));
                map.put("reason", reason);
                HaHelper.onReportException("1454", map);
            }
        };

        // The tag argument identifies the caller in the request; methodName is prefixed so logs
        // show the origin.
        UserAvatarManager.getInstance().getAccountPhotos(true, accounts, scenario, msgRequestCallback, methodName + ":loadAccountName");
    }

    /**
     * 基于MT账号ID 拉取MT账号头像
     *
     * @param avatarRequest 拉取对象
     */
    public void getAccountThumbPhoto(final AvatarLoader.AvatarRequest avatarRequest, final String threadName) {
        // Fetches the thumbnail for one account on a background task; ContactsInfoCallback with
        // image type 2 handles the answer.
        if (avatarRequest == null) {
            LogUtils.error(TAG, "getAccountThumbPhoto request is null.");
            return;
        }

        if (!TextUtils.isEmpty(avatarRequest.getAccountId())) {
            LogUtils.info(TAG, "loadAccountPhoto accountId " + LogUtils.toLogSafeId(avatarRequest.getAccountId()));
        }

        // The self id is re-read from preferences here rather than taken from the static copy.
        String selfAccountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (!TextUtils.isEmpty(avatarRequest.getAccountId()) && avatarRequest.getAccountId().equals(selfAccountId)) {
            // For the self account the result comes from preferences, and only when a view is
            // present; a self request without a view gets no callback.
            Optional.ofNullable(avatarRequest.getView()).ifPresent(imageView ->
                    handleAccountInfo(imageView, avatarRequest.getNameListener(), avatarRequest.getIdListener(), false));
            return;
        }

        ThreadExecutor.getInstance().execute(() -> {
            // The callback holds the view weakly, so a slow response does not keep a detached view
            // in memory.
            ContactsInfoCallback contactsInfoCallback = new ContactsInfoCallback(avatarRequest.getAccountId());
            contactsInfoCallback.setImageViewWeakReference(avatarRequest.getView());
            contactsInfoCallback.setName(avatarRequest.getName());
            // Type 2 makes handleValidMember pick the thumbnail path instead of the full-size one.
            contactsInfoCallback.setImageType(2);
            contactsInfoCallback.setOnNameAvailableListener(avatarRequest.getNameListener());
            contactsInfoCallback.setOnAvatarAvailableListener(avatarRequest.getIdListener());

            int result = UserAvatarManager.getInstance().getAccountThumbPhotos(true, Collections.singletonList(avatarRequest.getAccountId()),
                    avatarRequest.getScenario(), contactsInfoCallback, threadName + ":getAccountThumbPhoto");
            LogUtils.info(TAG, "result: " + result);
            // A result of 1 means the request failed up front, so the per-account lock is cleared
            // here to let a later loadAccountPhotoNotify take it again.
            if (result == 1) {
                LogUtils.info(TAG, "loadAccountPhoto CASS_RESPONSE_ERR");
                AvatarLoader.getInstance(mContext).getAvatarLock(avatarRequest.getAccountId()).set(false);
            }
        });
    }

    /**
     * 强制从服务器加载头像
     *
     * @param request AvatarRequest
     * @param tag 调用者模块
     */
    public void loadAccountPhotoForce(AvatarLoader.AvatarRequest request, String tag) {
        // Needs an account id plus either a view or an id listener; anything less returns with no
        // callback.
        if (request == null || (request.getView() == null && request.getIdListener() == null)
                || TextUtils.isEmpty(request.getAccountId())) {
            LogUtils.warn(TAG, "loadAccountPhoto: invalid input");
            return;
        }

        // A name in the request overrides the cached nickname; e.g. request name "Ann" wins over
        // cached "A." even when the cache has one.
        String nickName = AvatarLoader.getInstance(mContext).getMember(request.getAccountId())
                .map(MemberAvatar::getMemberNickname).orElse("");
        if (!TextUtils.isEmpty(request.getName())) {
            nickName = request.getName();
        }

        // The cached result is shown first and the server fetch follows, so the view updates twice
        // when the server has a newer photo; the cache check used by loadAccountPhoto is skipped.
        setResultDirectly(request, nickName);
        // Uses the full-size path (image type 0) rather than the thumbnail.
        getAccountPhoto(request, nickName, tag + ":loadAccountPhotoForce");
    }

    /**
     * 基于SDK获取MT账号头像并缓存
     *
     * @param avatarRequest 拉取对象
     */
    public void loadAccountPhoto(final AvatarLoader.AvatarRequest avatarRequest, String tag) {
        // Either a view or an id listener must be present, plus an account id; the two checks log
        // different messages.
        if (avatarRequest == null || (avatarRequest.getView() == null && avatarRequest.getIdListener() == null)) {
            LogUtils.warn(TAG, "loadAccountPhoto: invalid input");
            return;
        }

        if (TextUtils.isEmpty(avatarRequest.getAccountId())) {
            LogUtils.error(TAG, "loadAccountPhoto: accountId is null");
            return;
        }

        // A true return means setResultDirectly already delivered the answer, so no server call is
        // made; this path does not take the per-account lock.
        if (loadAvatarFromCache(avatarRequest)) {
            return;
        }

        LogUtils.info(TAG, "load avatar from server");
        getAccountThumbPhoto(avatarRequest, tag + ":loadAccountPhoto");
    }

    /**
     * 加载会议临时头像，不走通用库
     *
     * @param request avatarRequest
     */
    public void loadAccountPhotoMultiParty(final AvatarLoader.AvatarRequest request) {
        // No cache lookup and no view/listener check here; the request goes straight to the
        // thumbnail fetch.
        if (request == null || TextUtils.isEmpty(request.getAccountId())) {
            LogUtils.warn(TAG, "loadAccountPhotoMultiParty avatarRequest is null");
            return;
        }

        LogUtils.info(TAG, "load loadAccountPhotoMultiParty from server");
        getAccountThumbPhoto(request, "loadAccountPhotoMultiParty");
    }

    /**
     * Returns true after delivering a cached result, false after clearing a missing or invalid
     * entry for another account. The self account always returns true: even with no valid cache
     * entry it falls through to setResultDirectly, which reads preferences, so self avatars are
     * never fetched through this path.
     */
    private boolean loadAvatarFromCache(AvatarLoader.AvatarRequest avatarRequest) {
        String accountId = avatarRequest.getAccountId();

        final MemberAvatar memberInfo = AvatarLoader.getInstance(mContext).getMember(accountId).orElse(null);
        if (memberInfo != null) {
            LogUtils.info(TAG, "is cached valid path: " + memberInfo.isInvalidPath());
        }

        if (memberInfo == null || memberInfo.isInvalidPath()) {
            // Compared with the static self id, which can differ from the preference value
            // setResultDirectly reads if updateID has not run.
            if (!accountId.equals(sSelfAccountId)) {
                LogUtils.info(TAG, "loadAvatarFromCache clearMemberInfo : " + LogUtils.toLogSafeId(accountId));
                // The stale entry is removed before returning false so the server result replaces
                // it.
                AvatarLoader.getInstance(mContext).clearMemberInfo(accountId);
                return false;
            } else {
                LogUtils.info(TAG, "loadAvatarFromCache is self");
            }
        }

        if (memberInfo != null && !TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "loadAvatarFromCache accountId " + LogUtils.toLogSafeId(accountId) + " getPhotoVersion " + memberInfo.getPhotoVersion());
        }
        // Re-reads the cache; for the self account with no entry this is "".
        String memberNickName = AvatarLoader.getInstance(mContext).getMember(accountId)
                .map(MemberAvatar::getMemberNickname).orElse("");
        // A non-empty request name wins; otherwise the cached nickname is used.
        setResultDirectly(avatarRequest, TextUtils.isEmpty(avatarRequest.getName()) ? memberNickName : avatarRequest.getName());
        return true;
    }

    /**
     * 加载头像
     *
     * @param accountId 加载账号
     * @param onAvatarAvailableListener onAvatarAvailableListener;
     */
    public boolean loadAvatarMultiPartyFromCache(String accountId, AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener) {
        // Returns true only when a usable path was delivered. The listener must be non-null
        // because it is called without a check; a missing or invalid entry clears the cache and
        // returns false with no callback.
        final MemberAvatar memberInfo = AvatarLoader.getInstance(mContext).getMember(accountId).orElse(null);
        if (memberInfo == null || memberInfo.isInvalidPath()) {
            AvatarLoader.getInstance(mContext).clearMemberInfo(accountId);
            return false;
        }

        // Full-size URI first, thumbnail URI when the full one is empty.
        String photoPath = TextUtils.isEmpty(memberInfo.getPhotoUri()) ? memberInfo.getPhotoThumbUri() : memberInfo.getPhotoUri();
        boolean isSelf = TextUtils.equals(accountId, SharedPreferencesUtils.getHmsInfo(mContext));
        // 路径为空或不是自己的默认头像时返回空路径
        if (TextUtils.isEmpty(photoPath) || (photoPath.endsWith("meetime_account_photo.jpeg") && !isSelf)) {
            onAvatarAvailableListener.onAvatarAvailable(accountId, "");
            return false;
        }

        onAvatarAvailableListener.onAvatarAvailable(accountId, photoPath);
        return true;
    }

    /**
     * 加载账号通知栏头像
     *
     * @param avatarRequest 拉取对象
     */
    public void loadAccountPhotoNotify(final AvatarLoader.AvatarRequest avatarRequest, String tag) {
        // Only an account id is required here; a null view is passed on to loadSmall unchanged.
        if (avatarRequest == null || TextUtils.isEmpty(avatarRequest.getAccountId())) {
            LogUtils.warn(TAG, "loadAccountPhoto avatarRequest is null");
            return;
        }

        // Cached results end the call before the lock is touched.
        if (loadAvatarFromCache(avatarRequest)) {
            return;
        }

        // The per-account lock comes from AvatarLoader. It is released by ContactsInfoCallback
        // on any success or failure, and by getAccountThumbPhoto when the call
        // returns 1.
        AtomicBoolean lock = AvatarLoader.getInstance(mContext).getAvatarLock(avatarRequest.getAccountId());
        // A default small avatar is drawn immediately so the notification has an image while the
        // server request runs; the key is the request id, or the account id when that is empty.
        AvatarLoader.getInstance(mContext).loadSmall(new AvatarLoader.AvatarRequest.Builder()
                .view(avatarRequest.getView())
                .id(TextUtils.isEmpty(avatarRequest.getId()) ? avatarRequest.getAccountId() : avatarRequest.getId())
                .name(avatarRequest.getName())
                .contactType(1)
                .listener(avatarRequest.getListener())
                .build());

        // 仅在未加锁时向服务器请求头像
        if (lock.compareAndSet(false, true)) {
            LogUtils.info(TAG, "load avatar from server");
            getAccountThumbPhoto(avatarRequest, tag + ":loadAccountPhotoNotify");
        }
    }

    /**
     * 基于SDK获取MT账号头像并缓存
     *
     * @param avatarRequest 拉取对象
     */
    public void loadAccountPhotoWithSmall(final AvatarLoader.AvatarRequest avatarRequest, String tag) {
        // Same flow as loadAccountPhotoNotify, but without the per-account lock, so repeated calls
        // each start a request.
        if (avatarRequest == null || TextUtils.isEmpty(avatarRequest.getAccountId())) {
            LogUtils.warn(TAG, "loadAccountPhoto avatarRequest is null");
            return;
        }

        if (loadAvatarFromCache(avatarRequest)) {
            return;
        }

        LogUtils.info(TAG, "load avatar from server");

        // The placeholder is drawn before the server fetch so the view is never left blank while
        // it waits.
        AvatarLoader.getInstance(mContext).loadSmall(new AvatarLoader.AvatarRequest.Builder()
                .view(avatarRequest.getView())
                .id(TextUtils.isEmpty(avatarRequest.getId()) ? avatarRequest.getAccountId() : avatarRequest.getId())
                .name(avatarRequest.getName())
                .contactType(1)
                .listener(avatarRequest.getListener())
                .build());

        getAccountThumbPhoto(avatarRequest, tag + ":loadAccountPhotoWithSmall");
    }

    /**
     * 同步拉取帐号头像
     *
     * @param accountList accountList
     * @param scenario scenario
     * @param onAvatarAvailableListener onAvatarAvailableListener
     */
    public void syncLoadAccountPhoto(final List<String> accountList, final int scenario, final AvatarLoader.OnContactUserAvailableListener onAvatarAvailableListener, String tag, boolean isFeature) {
        // A null or empty list returns without calling the listener.
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        List<List<String>> splitAccountList = CollectionHelper.splitList(accountList, BATCH_QUERY_ACCOUNT_INFO_LIMIT);
        // If splitting produced no chunks the listener gets the cached map straight away.
        if (splitAccountList.size() == 0) {
            Optional.ofNullable(onAvatarAvailableListener).ifPresent(listener -> listener.onAvatarAvailable(getCacheMemberMap(accountList)));
            return;
        }

        // Chunks are requested in parallel. Every chunk's callback reports a map built from the
        // whole accountList, not just that chunk, so the listener is called once per chunk and may
        // run on different threads.
        splitAccountList.parallelStream().filter(Objects::nonNull).forEach(accounts -> {
            if (accounts == null || accounts.size() == 0) {
                return;
            }

            UserAvatarManager.getInstance().getAccountPhotos(isFeature, accounts, scenario, new MsgRequestCallback<ContactsUserInfoResp>() {
                @Override
                public void onSuccess(int statusCode, ContactsUserInfoResp resp) {
                    // Cache refresh moves off the callback thread; the success event is recorded
                    // before the refresh finishes.
                    ThreadExecutor.getInstance().execute(() -> refreshCache(accountList, resp, onAvatarAvailableListener));
                    HaHelper.onSuccessEvent("1856");
                }

                @Override
                public void onFailure(int statusCode, String response) {
                    LogUtils.info(TAG, "getAccountPhotos onFailure");
                    // On failure the listener still gets whatever the cache holds for all ids.
                    Optional.ofNullable(onAvatarAvailableListener).ifPresent(listener -> listener.onAvatarAvailable(getCacheMemberMap(accountList)));

                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("errorCode", String.valueOf(statusCode));
                    map.put("reason", response);
                    HaHelper.onReportException("1456", map);
                }
            }, tag + ":syncLoad");
        });
    }

    /**
     * Builds one entry per distinct id in account; ids without a cache entry still get an empty
     * ContactUser, and duplicate ids collapse to one key. Each id must be non-null because equals
     * is called on it.
     */
    private Map<String, ContactUser> getCacheMemberMap(List<String> account) {
        // 并行流写入，需线程安全的Map
        Map<String, ContactUser> resultMap = Collections.synchronizedMap(new HashMap<>(0));

        account.parallelStream().forEach(accountId -> {
            ContactUser mtContactUser = new ContactUser();

            // The self account is built from preferences, not from the member cache.
            if (accountId.equals(sSelfAccountId)) {
                mtContactUser.setAccountId(sSelfAccountId);
                mtContactUser.setContactUserNickname(HiSharedPreferencesUtils.getMtNickName(mContext));
                mtContactUser.setAvatarUrl(HiSharedPreferencesUtils.getMtAccountPhoto(mContext));
            } else {
                AvatarLoader.getInstance(mContext).getMember(accountId).ifPresent(memberAvatar -> {
                    mtContactUser.setAccountId(memberAvatar.getAccountId());
                    mtContactUser.setContactUserNickname(memberAvatar.getMemberNickname());
                    // Full-size URI preferred, thumbnail URI as fallback, matching
                    // setResultDirectly.
                    mtContactUser.setAvatarUrl(TextUtils.isEmpty(memberAvatar.getPhotoUri()) ?
                            memberAvatar.getPhotoThumbUri() : memberAvatar.getPhotoUri());
                });
            }

            resultMap.put(accountId, mtContactUser);
        });

        return resultMap;
    }

    /**
     * With no user list the listener gets the current cache map at once. Otherwise photos are
     * downloaded and users with an account id are saved before the listener gets a map rebuilt
     * from the refreshed cache.
     */
    private void refreshCache(List<String> accountList, ContactsUserInfoResp contactsUserInfoResp,
        final AvatarLoader.OnContactUserAvailableListener onAvatarAvailableListener) {
        LogUtils.info(TAG, "refreshCache");

        if (contactsUserInfoResp == null || contactsUserInfoResp.getContactsUserRspList() == null) {
            LogUtils.info(TAG, "refreshCache, contactsUserInfoResp is null");
            Optional.ofNullable(onAvatarAvailableListener).ifPresent(listener -> listener.onAvatarAvailable(getCacheMemberMap(accountList)));
            return;
        }

        ThreadExecutor.getInstance().execute(() -> {
            List<ContactsUser> contactsUserRspList = contactsUserInfoResp.getContactsUserRspList();
            // An empty list skips the download and save but still reports the cached map below.
            if (contactsUserRspList.size() > 0) {
                UserAvatarManager.getInstance().downloadHmsPhoto(contactsUserRspList, 0);

                // Users that are null or have no account id are dropped before conversion.
                List<MemberAvatar> memberList = contactsUserRspList.parallelStream()
                                                                   .filter(contactsUser -> contactsUser != null && !TextUtils.isEmpty(contactsUser.getAccountId()))
                                                                   .map(MemberDbHelper::transMember)
                                                                   .collect(Collectors.toList());
                AvatarLoader.getInstance(mContext).saveMembers(memberList);
            }

            Optional.ofNullable(onAvatarAvailableListener).ifPresent(listener -> listener.onAvatarAvailable(getCacheMemberMap(accountList)));
        });
    }

    /**
     * Full-size variant of getAccountThumbPhoto: image type 0, an explicit name, and no
     * self-account short-circuit.
     */
    private void getAccountPhoto(final AvatarLoader.AvatarRequest avatarRequest, final String accountName, String tag) {
        if (avatarRequest == null) {
            LogUtils.error(TAG, "getAccountPhoto request is null.");
            return;
        }

        ThreadExecutor.getInstance().execute(() -> {
            ContactsInfoCallback contactsInfoCallback = new ContactsInfoCallback(avatarRequest.getAccountId());
            contactsInfoCallback.setImageViewWeakReference(avatarRequest.getView());
            contactsInfoCallback.setName(accountName);
            contactsInfoCallback.setImageType(0);
            contactsInfoCallback.setOnNameAvailableListener(avatarRequest.getNameListener());
            contactsInfoCallback.setOnAvatarAvailableListener(avatarRequest.getIdListener());

            int result = UserAvatarManager.getInstance().getAccountPhotos(true, Collections.singletonList(avatarRequest.getAccountId()), avatarRequest.getScenario(),
                contactsInfoCallback, tag + ":getAccountPhoto");

            // A result of 1 clears the per-account lock here, as in getAccountThumbPhoto.
            if (result == 1) {
                AvatarLoader.getInstance(mContext).getAvatarLock(avatarRequest.getAccountId()).set(false);
            }
        });
    }

    /**
     * Delivers a result from local data only: the name listener first, then the view and id
     * listener. An invalid context returns before any listener is called.
     */
    private void setResultDirectly(AvatarLoader.AvatarRequest avatarRequest, String name) {
        if (!ActivityHelper.isValidContext(mContext)) {
            LogUtils.info(TAG, "setResultDirectly context is invalid.");
            return;
        }

        String accountId = avatarRequest.getAccountId();

        String selfId = SharedPreferencesUtils.getHmsInfo(mContext);
        boolean isSelf = TextUtils.equals(accountId, selfId);
        String accountName;
        String photoUri;

        // For the self account both name and photo come from preferences, and the name argument is
        // ignored.
        if (isSelf) {
            accountName = HiSharedPreferencesUtils.getMtNickName(mContext);
            photoUri = HiSharedPreferencesUtils.getMtAccountPhoto(mContext);
        } else {
            // Others use the cached photo, full-size first, or "" without an entry.
            photoUri = AvatarLoader.getInstance(mContext).getMember(accountId)
                    .map(memberInfo -> TextUtils.isEmpty(memberInfo.getPhotoUri())
                            ? memberInfo.getPhotoThumbUri() : memberInfo.getPhotoUri()).orElse("");
            accountName = name;
        }

        Optional.ofNullable(avatarRequest.getNameListener()).ifPresent(listener -> listener.onAccountNameAvailable(accountName));

        ImageView imageView = avatarRequest.getView();
        AvatarLoader.OnAvatarWithIdAvailableListener idListener = avatarRequest.getIdListener();
        String contactId = avatarRequest.getId();

        // Without a valid image, another account with a name gets a generated default small
        // avatar; the self account or a nameless one gets the default drawable, skipped when the
        // view is null. The id listener gets "" either way.
        if (!CommonUtils.isValidImg(photoUri)) {
            if (!TextUtils.isEmpty(accountId)) {
                LogUtils.info(TAG, "setResultDirectly invalid accountId " + LogUtils.toLogSafeId(accountId));
            }

            if (!TextUtils.isEmpty(name) && !isSelf) {
                loadSmallDefault(mContext, imageView, accountId, name, contactId);
            } else {
                // 使用默认头像
                Optional.ofNullable(imageView).ifPresent(view ->
                        view.setImageDrawable(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar)));
            }
            Optional.ofNullable(idListener).ifPresent(listener -> listener.onAvatarAvailable(accountId, ""));
        } else if (photoUri.endsWith("meetime_account_photo.jpeg") && !isSelf || !AppConfig.getInstance().isSupportMessageFeature()) {
            // 他人的默认头像或不支持消息特性时 加载默认小头像
            loadSmallDefault(mContext, imageView, accountId, name, contactId);
            Optional.ofNullable(idListener).ifPresent(listener -> listener.onAvatarAvailable(accountId, ""));
        } else {
            // Only this branch hands the real photo URI to the id listener, through AvatarUtils.
            AvatarUtils.setImageViewRoundPhoto(imageView, photoUri, accountId, idListener);
        }
    }

    /**
     * 联系人信息回调
     */
    public class ContactsInfoCallback extends MsgRequestCallback<ContactsUserInfoResp> {
        private WeakReference<ImageView> imageViewWeakReference;
        private String name;
        private AvatarLoader.OnNameAvailableListener onNameAvailableListener;
        private AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener;
        private int imageType;
        private String accountId;

        public ContactsInfoCallback(String accountId) {
            this.accountId = accountId;
        }

        /**
         * Returns true when the view has since been rebound to a different non-empty account tag.
         * Then only an empty-path request is posted, which loadAccountAvatar will not draw; e.g.
         * tag "B" with response for "A" only gives the listener ("A", ""). A non-String or empty
         * tag returns false so processing continues.
         */
        private boolean checkViewTag(ImageView imageView, String newAccountId) {
            if (imageView != null && (imageView.getTag() instanceof String)) {
                String accountId = (String) imageView.getTag();
                LogUtils.info(TAG, "ContactsInfoCallback view tag:" + LogUtils.toLogSafeId(accountId) + ", repAccountId: " + LogUtils.toLogSafeId(newAccountId));

                // 如果view的tag和返回的账号信息不一样 则直接加载tag的信息 这里 tag可能是为空的 即view还没有设置新的tag值
                if (!TextUtils.equals(newAccountId, accountId) && !TextUtils.isEmpty(accountId)) {
                    handleAccountPhoto(imageView, newAccountId, name, onAvatarAvailableListener, "");
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onSuccess(int statusCode, ContactsUserInfoResp response) {
            LogUtils.info(TAG, "statusCode: " + statusCode);
            // The lock is cleared first so every success, including the early returns below, frees
            // the account for new requests.
            AvatarLoader.getInstance(mContext).getAvatarLock(accountId).set(false);

            if (response == null || CollectionHelper.isEmpty(response.getContactsUserRspList())) {
                // An empty response still answers both listeners with "" and stores a record
                // holding only the account id.
                handleEmptyResp(accountId, onNameAvailableListener, onAvatarAvailableListener);
                ThreadExecutor.getInstance().execute(() -> {
                    ContactsUser contactsUser = new ContactsUser();
                    contactsUser.setAccountId(accountId);
                    saveStrangerMember(contactsUser);
                });
                LogUtils.warn(TAG, "ContactsInfoCallback onSuccess Resp is empty");
                return;
            }

            // The weak reference is resolved once here and the same view is used by every later
            // step.
            ImageView imageView = Optional.ofNullable(imageViewWeakReference).map(WeakReference::get).orElse(null);
            // Only the first user is used. When UserAvatarManager reports the local contact photo
            // as already current, the result is null and nothing is delivered to either listener.
            final ContactsUser newValidAccountInfo = Optional.ofNullable(response.getContactsUserRspList())
                    .map(responseList -> responseList.get(0))
                    // 本地联系人头像已是最新时不处理
                    .filter(user -> !UserAvatarManager.isLocalContactPhotoLatest(user))
                    .orElse(null);

            Optional.ofNullable(newValidAccountInfo).ifPresent(contactsUser -> {
                ThreadExecutor.getInstance().execute(() -> {
                    // The download is started before the name and photo are handled, inside a
                    // separate background task.
                    UserAvatarManager.getInstance().downloadHmsPhoto(Arrays.asList(contactsUser), imageType);

                    // Falls back to the requested id when the response carries none.
                    String newAccountId = TextUtils.isEmpty(contactsUser.getAccountId()) ? accountId : contactsUser.getAccountId();
                    LogUtils.info(TAG, "ContactsInfoCallback user accountId:" + LogUtils.toLogSafeId(contactsUser.getAccountId()) + " ,accountId:" + LogUtils
                        .toLogSafeId(accountId));
                    // 对返回的账号信息进行校验是否与当前view设置的匹配
                    if (checkViewTag(imageView, newAccountId)) {
                        return;
                    }

                    // 处理昵称
                    String accountName = contactsUser.getNickName();
                    // With no server nickname, the caller's name (or "") is delivered, the view
                    // gets the empty-path default, and the user is still saved.
                    if (TextUtils.isEmpty(accountName)) {
                        LogUtils.info(TAG, "ContactsInfoCallback accountName is empty");
                        // 拉取不到昵称 使用传递过来的名字
                        handleAccountName(TextUtils.isEmpty(name) ? "" : name, onNameAvailableListener);
                        // 头像保持传递过来id。
                        handleAccountPhoto(imageView, newAccountId, TextUtils.isEmpty(name) ? "" : name,
                            onAvatarAvailableListener, "");

                        ThreadExecutor.getInstance().execute(() -> saveStrangerMember(contactsUser));
                    } else {
                        handleAccountName(accountName, onNameAvailableListener);
                        // 获取id头像信息
                        int handlePhotoTag = Optional.ofNullable(contactsUser.getProfilePhotoRsp())
                                .map(ProfilePhotoRsp::getMediaTag).orElse(1);
                        LogUtils.info(TAG, "ContactsInfoCallback onSuccess mediaTag " + handlePhotoTag);
                        // Photo handling runs on yet another background task and posts to the main
                        // thread when done.
                        ThreadExecutor.getInstance().execute(() -> handleValidMember(handlePhotoTag, contactsUser, newAccountId, imageView));
                    }
                });

                // 释放 可以继续刷新头像
                AvatarLoader.getInstance(mContext).getAvatarLock(accountId).set(false);

                HaHelper.onSuccessEvent("1855");
            });
        }

        /**
         * Runs on a background thread and chooses by media tag: 1 uses the downloaded file, 0 uses
         * what is cached after saving, 2 keeps the local avatar. Any other tag delivers nothing.
         */
        private void handleValidMember(int handlePhotoTag, ContactsUser contactsUser, String newAccountId,
            ImageView imageView) {
            String filePath;
            switch (handlePhotoTag) {
                case 1:
                    // The tag is checked again on the response itself; type 2 picks the thumbnail
                    // path, any other type the full-size path, and an invalid file becomes "".
                    filePath = Optional.ofNullable(contactsUser.getProfilePhotoRsp()).filter(
                        userRsp -> userRsp.getMediaTag() == 1).map(userRsp -> {
                        return imageType == 2 ? userRsp.getThumbFilePath() : userRsp
                            .getFilePath();
                    }).filter(CommonUtils::isValidImg).orElse("");

                    if (CommonUtils.isValidImg(filePath)) {
                        saveStrangerMember(contactsUser);
                        // AvatarLoader's registered name listeners receive the account id, not a
                        // nickname.
                        Optional.ofNullable(AvatarLoader.getInstance(mContext).getAvatarHandler()).ifPresent(
                            avatarName -> avatarName.forEach(
                                nameListener -> nameListener.onAccountNameAvailable(newAccountId)));
                        handleAccountPhoto(imageView, newAccountId, name, onAvatarAvailableListener, filePath);
                    } else {
                        LogUtils.error(TAG, "handleValidMember filePath is invalid.");
                        handleAccountPhoto(imageView, newAccountId, name, onAvatarAvailableListener, "");
                    }
                    break;

                case 0:
                    // Saving first lets the cache lookup below see the new record; with no cache
                    // entry nothing is posted.
                    saveStrangerMember(contactsUser);
                    // 获取已保存的id头像信息 更新id头像
                    AvatarLoader.getInstance(mContext).getMember(newAccountId).ifPresent(memberInfo -> {
                        String photoPath = TextUtils.isEmpty(memberInfo.getPhotoUri())
                                ? memberInfo.getPhotoThumbUri() : memberInfo.getPhotoUri();
                        // A null view means only the path listener is informed; no view is
                        // redrawn.
                        handleAccountPhoto(null, newAccountId, name, onAvatarAvailableListener, photoPath);
                    });
                    break;

                case 2:
                    // 使用本地id头像信息
                    saveStrangerMember(contactsUser);
                    // Uses the requested accountId rather than newAccountId, with an empty path,
                    // so the view shows a default unless it already has a drawable.
                    handleAccountPhoto(imageView, accountId, name, onAvatarAvailableListener, "");
                    break;
                default:
                    LogUtils.warn(TAG, "ContactsInfoCallback handleValidMember");
            }
        }

        /**
         * Converts one server user into a cache record and saves it through AvatarLoader.
         */
        private void saveStrangerMember(ContactsUser user) {
            MemberAvatar memberAvatar = MemberDbHelper.transMember(user);
            AvatarLoader.getInstance(mContext).saveMembers(Collections.singletonList(memberAvatar));
        }

        @Override
        public void onFailure(int statusCode, String response) {
            LogUtils.error(TAG, "ContactsInfoCallback onFailure statusCode " + statusCode + " result " + response);
            ImageView imageView = Optional.ofNullable(imageViewWeakReference).map(WeakReference::get).orElse(null);
            handleAccountPhoto(imageView, accountId, name, onAvatarAvailableListener, "");
            AvatarLoader.getInstance(mContext).getAvatarLock(accountId).set(false);

            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("errorCode", String.valueOf(statusCode));
            map.put("reason", response);
            HaHelper.onReportException("1455", map);
        }

        /**
         * Type 2 selects thumbnail paths in handleValidMember; other values select full-size
         * paths.
         */
        public void setImageType(int imageType) {
            this.imageType = imageType;
        }

        /**
         * A reference is created even for a null view; get then simply returns null.
         */
        public void setImageViewWeakReference(ImageView imageView) {
            imageViewWeakReference = new WeakReference<>(imageView);
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnAvatarAvailableListener(AvatarLoader.OnAvatarWithIdAvailableListener onAvatarAvailableListener) {
            this.onAvatarAvailableListener = onAvatarAvailableListener;
        }

        public void setOnNameAvailableListener(AvatarLoader.OnNameAvailableListener onNameAvailableListener) {
            this.onNameAvailableListener = onNameAvailableListener;
        }
    }

    /**
     * Payload for MESSAGE_ON_PHOTO_AVAILABLE: the view/listener pair plus the account, fallback
     * name and path to show. It has no setters, so fields are fixed at construction.
     */
    public static class PhotoAvailableRequest {
        private AvatarLoader.AvatarResultLoader loader;
        private String name;
        private String accountId;
        private String path;

        public PhotoAvailableRequest(AvatarLoader.AvatarResultLoader loader, String accountId, String name, String path) {
            this.loader = loader;
            this.name = name;
            this.path = path;
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }

        public AvatarLoader.AvatarResultLoader getLoader() {
            return loader;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Dispatches posted results on the main looper, whatever thread sent them, so view changes and
     * most listener calls happen on the UI thread.
     */
    public static class AccountQueryHandler extends Handler {
        private Context mContext;

        public AccountQueryHandler(@NonNull Context context) {
            super(Looper.getMainLooper());
            mContext = context;
        }

        /**
         * Delivers a nickname for loadAccountName. The listener must be non-null, which
         * loadAccountName checks before querying; empty or missing data gives "", but a null first
         * user returns with no callback.
         */
        private void getAccountPhotosOnSuccess(Context context, ContactsUserInfoResp contactsUserInfoResp,
            AvatarLoader.OnNameAvailableListener onNameAvailableListener) {

            if (context == null || contactsUserInfoResp == null || contactsUserInfoResp.getContactsUserRspList() == null) {
                onNameAvailableListener.onAccountNameAvailable("");
                return;
            }

            List<ContactsUser> contactsUserRspList = contactsUserInfoResp.getContactsUserRspList();
            if (contactsUserRspList.size() == 0) {
                onNameAvailableListener.onAccountNameAvailable("");
                return;
            }

            final ContactsUser userInfo = contactsUserRspList.get(0);
            if (userInfo == null) {
                return;
            }

            String nickName = userInfo.getNickName();
            if (TextUtils.isEmpty(nickName)) {
                onNameAvailableListener.onAccountNameAvailable("");
                return;
            }
            // The name is delivered before the photo is downloaded and cached, so the listener
            // does not wait for the download.
            onNameAvailableListener.onAccountNameAvailable(nickName);

            ThreadExecutor.getInstance().execute(() -> {
                UserAvatarManager.getInstance().downloadHmsPhoto(Arrays.asList(userInfo), 0);

                MemberAvatar memberAvatar = MemberDbHelper.transMember(userInfo);
                AvatarLoader.getInstance(context).saveMembers(Collections.singletonList(memberAvatar));
            });

            HaHelper.onSuccessEvent("1854");
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown codes fall through to default and are otherwise ignored.
            switch (msg.what) {
                case MESSAGE_ON_NAME_AVAILABLE:
                    if (msg.obj instanceof NameAvailableRequest) {
                        NameAvailableRequest request = (NameAvailableRequest) msg.obj;
                        // This early return skips the super.handleMessage call at the end for that
                        // message.
                        if (request.getOnNameAvailableListener() == null) {
                            return;
                        }
                        request.getOnNameAvailableListener().onAccountNameAvailable(request.getName());
                    }
                    break;
                case MESSAGE_ON_PHOTO_AVAILABLE:
                    if (msg.obj instanceof PhotoAvailableRequest) {
                        loadAccountAvatar((PhotoAvailableRequest) msg.obj);
                    }
                    break;
                case MESSAGE_ON_SELF_PHOTO_AVAILABLE:
                    if (msg.obj instanceof SelfPhotoAvailableRequest) {
                        loadSelfAvatar((SelfPhotoAvailableRequest) msg.obj);
                    }
                    break;
                case MESSAGE_ON_USER_RESP_EMPTY_AVAILABLE:
                    if (msg.obj instanceof AvatarLoader.AvatarRequest) {
                        loadEmptyResp((AvatarLoader.AvatarRequest) msg.obj);
                    }
                    break;

                case MESSAGE_ON_ACCOUNT_PHOTOS_SUCCESS:
                    if (msg.obj instanceof AccountPhotoSuccessRequest) {
                        AccountPhotoSuccessRequest request = (AccountPhotoSuccessRequest) msg.obj;

                        ContactsUserInfoResp contactsUserInfoResp = request.getContactsUserInfoResp();
                        AvatarLoader.OnNameAvailableListener onNameAvailableListener =
                            request.getOnNameAvailableListener();

                        getAccountPhotosOnSuccess(mContext, contactsUserInfoResp, onNameAvailableListener);
                    }
                    break;
                default:
            }
            super.handleMessage(msg);
        }

        /**
         * Draws only when the view's tag is a String equal to the request's account, so a view
         * rebound to another account is not overwritten. The path listener is always informed once
         * the loader and account id are present.
         */
        private void loadAccountAvatar(PhotoAvailableRequest request) {
            if (request == null) {
                return;
            }

            AvatarLoader.AvatarResultLoader loader = request.getLoader();
            if (loader == null || TextUtils.isEmpty(request.getAccountId())) {
                return;
            }

            loader.getImageView().filter(imageView -> {
                if (!(imageView.getTag() instanceof String)) {
                    return false;
                }

                return ((String) imageView.getTag()).equals(request.getAccountId());
            }).ifPresent(imageView -> {
                showAvatar(request, imageView);
            });

            Optional.ofNullable(loader.getPathListener()).ifPresent(pathListener -> pathListener
                    .onAvatarAvailable(request.getAccountId(), request.getPath()));
        }

        /**
         * Invalid paths, or another account's default photo file, fall back to a default. A view
         * that already has a drawable keeps it; otherwise a nameless request gets the default
         * drawable and a named one gets a generated avatar keyed by contact id.
         */
        private void showAvatar(PhotoAvailableRequest request, ImageView imageView) {
            String accountId = SharedPreferencesUtils.getHmsInfo(mContext);
            boolean isSelf = TextUtils.equals(request.getAccountId(), accountId);

            String path = request.getPath();
            if (!CommonUtils.isValidImg(path) || (path.endsWith("meetime_account_photo.jpeg") && !isSelf)) {
                boolean isValidImage =
                    Optional.ofNullable(imageView.getDrawable()).map(Objects::nonNull).orElse(Boolean.FALSE);

                if (isValidImage) {
                    // 当前已经显示头像图标 不再重载默认头像
                    return;
                }

                if (TextUtils.isEmpty(request.getName())) {
                    imageView.setImageDrawable(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar));
                } else {
                    long contactId =
                        AvatarLoader.getInstance(mContext).getMember(request.getAccountId()).map(MemberAvatar::getContactId).orElse(0L);
                    // A contact id of 0 (no cache entry or no contact) falls back to the account
                    // id; e.g. contactId 42 gives key "42".
                    String id = (0 == contactId) ? request.getAccountId() : String.valueOf(contactId);
                    loadDefaultSmallAvatar(imageView.getContext(), imageView, id, request.getName(), null);
                }
            } else {
                Context context = imageView.getContext();
                if (ActivityHelper.isValidContext(context)) {
                    Drawable searchIcon = imageView.getDrawable();
                    if (searchIcon == null) {
                        searchIcon = imageView.getContext().getDrawable(R.drawable.ic_hu_default_member_avatar);
                    }

                    // Both caches are skipped so a re-downloaded file at the same path is read
                    // again; the current drawable serves as placeholder and error image to avoid a
                    // flash.
                    Glide.with(imageView.getContext()).load(path).apply(
                        new RequestOptions().transform(new CircleCrop())).placeholder(searchIcon)
                        .error(searchIcon).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(imageView);
                }
            }
        }

        /**
         * Answers each non-null listener with "" so callers of an empty server response are not
         * left waiting.
         */
        private void loadEmptyResp(AvatarLoader.AvatarRequest request) {
            if (request == null) {
                LogUtils.error(TAG, "loadEmptyResp: invalid input");
                return;
            }

            if (TextUtils.isEmpty(request.getAccountId())) {
                LogUtils.error(TAG, "loadEmptyResp: invalid input");
                return;
            }

            Optional.ofNullable(request.getNameListener()).ifPresent(nameListener -> {
                nameListener.onAccountNameAvailable("");
            });

            Optional.ofNullable(request.getIdListener()).ifPresent(idListener -> {
                idListener.onAvatarAvailable(request.getAccountId(), "");
            });
        }

        /**
         * An invalid or empty path sets the default resource. Otherwise the stored image version
         * is the Glide signature, so the same path reloads when the version changes; e.g. version
         * 4 to 5 invalidates the cached image.
         */
        private void loadSelfAvatar(SelfPhotoAvailableRequest selfPhotoAvailableRequest) {
            if (selfPhotoAvailableRequest == null || SelfPhotoAvailableRequest.getLoaderFrom(selfPhotoAvailableRequest) == null) {
                LogUtils.error(TAG, "loadSelfAvatar: invalid input");
                return;
            }

            AvatarLoader.AvatarResultLoader loader =
                selfPhotoAvailableRequest.getLoader();
            loader.getImageView().ifPresent(imageView -> {
                if (!CommonUtils.isValidImg(SelfPhotoAvailableRequest.getPhotoFrom(selfPhotoAvailableRequest))) {
                    imageView.setImageResource(R.drawable.ic_hu_default_member_avatar);
                    return;
                }

                long version = HiSharedPreferencesUtils.getUserImageVersion(mContext);
                LogUtils.info(TAG, "image version: " + version);

                Context context = imageView.getContext();

                if (ActivityHelper.isValidContext(context)) {
                    RequestOptions requestOptions = new RequestOptions();
                    // Feature requests pass the options to ActivityHelper.isP3Mode before the
                    // circle crop is added.
                    if (loader.isFeature()) {
                        ActivityHelper.isP3Mode(mContext, requestOptions);
                    }
                    requestOptions.transform(new CircleCrop());

                    Glide.with(imageView.getContext())
                            .load(
                                    SelfPhotoAvailableRequest
                                            .getPhotoFrom(selfPhotoAvailableRequest))
                            .apply(requestOptions)
                            .error(R.drawable.ic_hu_default_member_avatar)
                            .signature(new ObjectKey(version))
                            .dontAnimate()
                            .into(imageView);
                }
            });

            // The listener receives the self id re-read from preferences together with the path,
            // which may be "".
            Optional.ofNullable(loader.getPathListener()).ifPresent(pathListener -> pathListener
                .onAvatarAvailable(SharedPreferencesUtils.getHmsInfo(mContext), SelfPhotoAvailableRequest
                    .getPhotoFrom(selfPhotoAvailableRequest)));
        }

    }

    /**
     * Payload for MESSAGE_ON_NAME_AVAILABLE; a null listener makes the handler drop it.
     */
    public static class NameAvailableRequest {
        private AvatarLoader.OnNameAvailableListener onNameAvailableListener;
        private String name;

        public NameAvailableRequest(AvatarLoader.OnNameAvailableListener onNameAvailableListener, String name) {
            this.onNameAvailableListener = onNameAvailableListener;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public AvatarLoader.OnNameAvailableListener getOnNameAvailableListener() {
            return onNameAvailableListener;
        }
    }

    /**
     * Payload for MESSAGE_ON_SELF_PHOTO_AVAILABLE. The static accessors and the instance getters
     * return the same two fields.
     */
    public static class SelfPhotoAvailableRequest {
        private AvatarLoader.AvatarResultLoader loader;
        private String photo;

        public SelfPhotoAvailableRequest(AvatarLoader.AvatarResultLoader loader, String photo) {
            this.loader = loader;
            this.photo = photo;
        }

        public static AvatarLoader.AvatarResultLoader getLoaderFrom(
            SelfPhotoAvailableRequest selfPhotoAvailableRequest) {
            return selfPhotoAvailableRequest.loader;
        }

        public static String getPhotoFrom(SelfPhotoAvailableRequest selfPhotoAvailableRequest) {
            return selfPhotoAvailableRequest.photo;
        }

        public AvatarLoader.AvatarResultLoader getLoader() {
            return loader;
        }

        public String getPhoto() {
            return photo;
        }
    }

    /**
     * Payload for MESSAGE_ON_ACCOUNT_PHOTOS_SUCCESS: the unparsed server response and the listener
     * that receives the nickname.
     */
    public static class AccountPhotoSuccessRequest {
        private ContactsUserInfoResp mContactsUserInfoResp;
        private AvatarLoader.OnNameAvailableListener mOnNameAvailableListener;

        public AccountPhotoSuccessRequest(ContactsUserInfoResp contactsUserInfoResp,
            AvatarLoader.OnNameAvailableListener onNameAvailableListener) {
            mContactsUserInfoResp = contactsUserInfoResp;
            mOnNameAvailableListener = onNameAvailableListener;
        }

        public ContactsUserInfoResp getContactsUserInfoResp() {
            return mContactsUserInfoResp;
        }

        public AvatarLoader.OnNameAvailableListener getOnNameAvailableListener() {
            return mOnNameAvailableListener;
        }
    }
}
