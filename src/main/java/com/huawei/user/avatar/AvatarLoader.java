package com.huawei.user.avatar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.hiuserlib.R;
import com.huawei.user.drawable.LetterTileDrawable;
import com.huawei.user.manager.MemberDbManager;
import com.huawei.user.model.ContactUser;
import com.huawei.user.model.MemberAvatar;
import com.huawei.user.utils.AvatarConstants;
import com.huawei.user.utils.AvatarUtils;
import com.huawei.user.utils.PhotoForceEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the avatars and names of accounts, contacts and devices: keeps the members known so far
 * (account id to name and photo), draws the default letter avatar, and hands account photos and
 * names to AccountQueryManager, which asks the server for what is not known.
 */
public class AvatarLoader {
    private static final String TAG = "AvatarLoader";

    private static volatile AvatarLoader sInstance;

    private final Context mContext;

    private final Map<String, MemberAvatar> mMembers = new ConcurrentHashMap<>();

    private final Map<String, MemberAvatar> mDeviceMembers = new ConcurrentHashMap<>();

    private final Map<String, AtomicBoolean> mAvatarLocks = new ConcurrentHashMap<>();

    private final Set<OnNameAvailableListener> mAvatarHandlers = new CopyOnWriteArraySet<>();

    private AvatarLoader(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The one loader.
     *
     * @param context any context of the app
     * @return the loader
     */
    public static AvatarLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AvatarLoader.class) {
                if (sInstance == null) {
                    sInstance = new AvatarLoader(context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Forget the members known so far, as after a change of the signed-in account.
     */
    public void initAvatar() {
        LogUtils.info(TAG, "initAvatar");
        mMembers.clear();
        mDeviceMembers.clear();
        mAvatarLocks.clear();
    }

    /**
     * Read the known devices of the account from the database.
     */
    public void initDeviceAvatar() {
        mDeviceMembers.putAll(MemberDbManager.getInstance().queryDeviceMembers(null));
    }

    /**
     * The member of an account: from memory, else from the database.
     *
     * @param accountId account id
     * @return the member, empty when unknown
     */
    public Optional<MemberAvatar> getMember(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }
        MemberAvatar member = mMembers.get(accountId);
        if (member == null) {
            member = MemberDbManager.getInstance().queryMembers(Collections.singletonList(accountId)).get(accountId);
            if (member != null) {
                mMembers.put(accountId, member);
            }
        }
        return Optional.ofNullable(member);
    }

    /**
     * The member of a device of the account: from memory, else from the database.
     *
     * @param comId communication id of the device
     * @return the member, empty when unknown
     */
    public Optional<MemberAvatar> getDeviceMember(String comId) {
        if (TextUtils.isEmpty(comId)) {
            return Optional.empty();
        }
        MemberAvatar member = mDeviceMembers.get(comId);
        if (member == null) {
            member = MemberDbManager.getInstance().queryDeviceMembers(Collections.singletonList(comId)).get(comId);
            if (member != null) {
                mDeviceMembers.put(comId, member);
            }
        }
        return Optional.ofNullable(member);
    }

    /**
     * Keep members and write them to the database.
     *
     * @param members the members
     */
    public void saveMembers(List<MemberAvatar> members) {
        if (members == null || members.isEmpty()) {
            return;
        }
        for (MemberAvatar member : members) {
            if (member != null && !TextUtils.isEmpty(member.getAccountId())) {
                mMembers.put(member.getAccountId(), member);
            }
        }
        MemberDbManager.getInstance().addOrUpdateUserPhotos(members);
    }

    /**
     * Keep the accounts a server answer named.
     *
     * @param accountInfoEntityList the accounts
     * @param tag who asks, for the log
     */
    public void saveAccountInfoEntityList(List<AccountInfoEntity> accountInfoEntityList, String tag) {
        if (accountInfoEntityList == null) {
            return;
        }
        LogUtils.info(TAG, "saveAccountInfoEntityList from " + tag + " size " + accountInfoEntityList.size());
        List<MemberAvatar> members = new ArrayList<>();
        for (AccountInfoEntity accountInfo : accountInfoEntityList) {
            MemberAvatar.transMemberAvatar(accountInfo).ifPresent(members::add);
        }
        saveMembers(members);
    }

    /**
     * Forget the member of an account, so that its next load asks again.
     *
     * @param accountId account id
     */
    public void clearMemberInfo(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            mMembers.remove(accountId);
        }
    }

    /**
     * Forget the stored default avatar of an account.
     *
     * @param accountId account id
     */
    public void deleteDefAvatarByAccountId(String accountId) {
        clearMemberInfo(accountId);
    }

    /**
     * Whether a known member has that name.
     *
     * @param name nickname or name
     * @return true when one has
     */
    public boolean isGroupMember(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (MemberAvatar member : mMembers.values()) {
            if (name.equals(member.getMemberNickname()) || name.equals(member.getMemberName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lock that keeps one server request per account at a time.
     *
     * @param accountId account id
     * @return the lock, false while no request runs
     */
    public AtomicBoolean getAvatarLock(String accountId) {
        return mAvatarLocks.computeIfAbsent(accountId == null ? "" : accountId, key -> new AtomicBoolean(false));
    }

    /**
     * Be told the account ids whose avatars changed.
     *
     * @param listener the listener
     */
    public void addAvatarListener(OnNameAvailableListener listener) {
        if (listener != null) {
            mAvatarHandlers.add(listener);
        }
    }

    public void removeAvatarHandler(OnNameAvailableListener listener) {
        if (listener != null) {
            mAvatarHandlers.remove(listener);
        }
    }

    public Set<OnNameAvailableListener> getAvatarHandler() {
        return mAvatarHandlers;
    }

    public void loadAccountPhoto(AvatarRequest request) {
        loadAccountPhoto(request, TAG);
    }

    /**
     * Load the photo of an account into the request's view or listeners.
     *
     * @param request the request
     * @param tag who asks, for the log
     */
    public void loadAccountPhoto(AvatarRequest request, String tag) {
        AccountQueryManager.getInstance(mContext).loadAccountPhoto(request, tag);
    }

    /**
     * Load the photo of an account into a view and listeners.
     *
     * @param imageView the view, or null
     * @param accountId account id
     * @param name name for the default avatar
     * @param nameListener gets the name
     * @param idListener gets the photo file
     */
    public void loadAccountPhoto(ImageView imageView, String accountId, String name,
        OnNameAvailableListener nameListener, OnAvatarWithIdAvailableListener idListener) {
        loadAccountPhoto(new AvatarRequest.Builder().view(imageView).accountId(accountId).name(name)
            .nameListener(nameListener).idListener(idListener).build(), TAG);
    }

    /**
     * Load the photo of an account from the server even when one is known.
     *
     * @param imageView the view, or null
     * @param nameListener gets the name
     * @param idListener gets the photo file
     * @param entity account, name and scenario
     * @param tag who asks, for the log
     */
    public void loadAccountPhotoForce(ImageView imageView, OnNameAvailableListener nameListener,
        OnAvatarWithIdAvailableListener idListener, PhotoForceEntity entity, String tag) {
        if (entity == null) {
            return;
        }
        AccountQueryManager.getInstance(mContext).loadAccountPhotoForce(new AvatarRequest.Builder().view(imageView)
            .accountId(entity.getAccountId()).name(entity.getName()).scenario(entity.getScenario())
            .nameListener(nameListener).idListener(idListener).build(), tag);
    }

    /**
     * Get the photo file of an account.
     *
     * @param accountId account id
     * @param listener gets the account id and the file, empty when there is none
     * @param tag who asks, for the log
     */
    public void downLoadAvatar(String accountId, OnAvatarWithIdAvailableListener listener, String tag) {
        loadAccountPhoto(new AvatarRequest.Builder().accountId(accountId).idListener(listener).build(), tag);
    }

    public void loadAccountPhotoMultiParty(AvatarRequest request) {
        AccountQueryManager.getInstance(mContext).loadAccountPhotoMultiParty(request);
    }

    /**
     * Hand the known photo of a multi-party call member to the request's id listener.
     *
     * @param request the request
     * @return true when the member was known
     */
    public boolean loadAvatarMultiPartyFromCache(AvatarRequest request) {
        return request != null && AccountQueryManager.getInstance(mContext)
            .loadAvatarMultiPartyFromCache(request.getAccountId(), request.getIdListener());
    }

    /**
     * The default avatar of a request as a square letter tile.
     *
     * @param request the request
     * @return the drawable
     */
    public Optional<Drawable> getSmallSquare(AvatarRequest request) {
        if (request == null) {
            return Optional.empty();
        }
        LetterTileDrawable tile = new LetterTileDrawable(mContext.getResources(), false, request.getContactType(), null);
        tile.setContactDetails(request.getName(), TextUtils.isEmpty(request.getId())
            ? request.getAccountId() : request.getId());
        tile.setIsCircular(false);
        return Optional.of(tile);
    }

    /**
     * Load the names of several accounts.
     *
     * @param accountIds the accounts
     * @param listener gets the users by account id
     * @param tag who asks, for the log
     */
    public void syncLoadAccountName(List<String> accountIds, OnContactUserAvailableListener listener, String tag) {
        syncLoadAccountPhoto(accountIds, listener, tag);
    }

    public void loadLocalSelfAccount(ImageView imageView, OnNameAvailableListener nameListener,
        OnAvatarWithIdAvailableListener avatarListener, boolean isK3) {
        AccountQueryManager.getInstance(mContext).loadLocalSelfAccount(imageView, nameListener, avatarListener, isK3);
    }

    /**
     * Show the default avatar at once, then the account photo when the server answers.
     *
     * @param request the request
     * @param tag who asks, for the log
     */
    public void loadAccountPhotoNotify(AvatarRequest request, String tag) {
        AccountQueryManager.getInstance(mContext).loadAccountPhotoNotify(request, tag);
    }

    /**
     * Load the photos of several accounts.
     *
     * @param accountIds the accounts
     * @param listener gets the users by account id
     * @param tag who asks, for the log
     */
    public void syncLoadAccountPhoto(List<String> accountIds, OnContactUserAvailableListener listener, String tag) {
        AccountQueryManager.getInstance(mContext).syncLoadAccountPhoto(accountIds,
            AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value(), listener, tag, false);
    }

    /**
     * The name of an account as known now.
     *
     * @param accountId account id
     * @return the name, or empty
     */
    public String loadAccountNameSync(String accountId) {
        return AccountQueryManager.getInstance(mContext).loadAccountNameSync(accountId, 0L);
    }

    public String loadAccountNameSync(String accountId, long conversationId) {
        return AccountQueryManager.getInstance(mContext).loadAccountNameSync(accountId, conversationId);
    }

    public String loadAccountNameSync(String accountId, boolean isAssetName) {
        return AccountQueryManager.getInstance(mContext).loadAccountNameSync(accountId, 0L, isAssetName);
    }

    /**
     * Load the name of an account.
     *
     * @param accountId account id
     * @param listener gets the name
     * @param tag who asks, for the log
     */
    public void loadAccountName(String accountId, OnNameAvailableListener listener, String tag) {
        AccountQueryManager.getInstance(mContext).loadAccountName(accountId,
            AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value(), listener, tag);
    }

    /**
     * Show the photo of the signed-in account.
     *
     * @param imageView the view
     */
    public void loadSelfAccount(ImageView imageView) {
        loadSelfAccount(imageView, null, null);
    }

    public void loadSelfAccount(ImageView imageView, OnNameAvailableListener nameListener,
        OnAvatarWithIdAvailableListener avatarListener) {
        AccountQueryManager.getInstance(mContext).loadSelfAccount(imageView, nameListener, avatarListener);
    }

    public void loadSelfAccount(ImageView imageView, OnNameAvailableListener nameListener,
        OnAvatarWithIdAvailableListener avatarListener, boolean isK3) {
        AccountQueryManager.getInstance(mContext).loadSelfAccount(imageView, nameListener, avatarListener, isK3);
    }

    public void loadSelfAccount(ImageView imageView, OnNameAvailableListener nameListener,
        OnAvatarWithIdAvailableListener avatarListener, boolean isFeature, boolean isNeedRefresh) {
        AccountQueryManager.getInstance(mContext)
            .loadSelfAccount(imageView, nameListener, avatarListener, isFeature, isNeedRefresh);
    }

    /**
     * Show an image file as a round avatar.
     *
     * @param context context of the view
     * @param imageView the view
     * @param path the file
     */
    public void loadAvatarByGlide(Context context, ImageView imageView, String path) {
        if (imageView == null || !ActivityHelper.isValidContext(context)) {
            return;
        }
        Glide.with(context).load(path).apply(new RequestOptions().transform(new CircleCrop()))
            .error(R.drawable.ic_hu_default_member_avatar).dontAnimate().into(imageView);
    }

    /**
     * Draw the default avatar of a request: its icon on its background, else the letter tile of
     * its name.
     *
     * @param request the request
     */
    public void loadSmall(AvatarRequest request) {
        if (request == null || (request.getView() == null && request.getListener() == null)) {
            return;
        }
        Resources res = mContext.getResources();
        Drawable drawable;
        if (request.getIcon() != null) {
            Drawable icon = new BitmapDrawable(res, request.getIcon());
            drawable = request.getBackground() != null
                ? new LayerDrawable(new Drawable[] {request.getBackground(), icon}) : icon;
        } else {
            LetterTileDrawable tile = new LetterTileDrawable(res, false, request.getContactType(), null);
            tile.setContactDetails(request.getName(), TextUtils.isEmpty(request.getId())
                ? request.getAccountId() : request.getId());
            tile.setIsCircular(!request.isSquareType());
            drawable = tile;
        }
        AvatarUtils.setResult(request.getView(), request.getListener(), drawable, res);
    }

    /**
     * Gets the name of an account.
     */
    public interface OnNameAvailableListener {
        void onAccountNameAvailable(String name);
    }

    /**
     * Gets the photo file of an account.
     */
    public interface OnAvatarWithIdAvailableListener {
        void onAvatarAvailable(String accountId, String path);
    }

    /**
     * Gets the drawn avatar.
     */
    public interface OnAvatarAvailableListener {
        void onAvatarAvailable(Bitmap bitmap);
    }

    /**
     * Gets the users of several accounts.
     */
    public interface OnContactUserAvailableListener {
        void onAvatarAvailable(Map<String, ContactUser> users);
    }

    /**
     * Where a loaded photo goes: the view, and the listener of the photo path.
     */
    public static class AvatarResultLoader {
        private final WeakReference<ImageView> mImageView;

        private final OnNameAvailableListener mNameListener;

        private final OnAvatarWithIdAvailableListener mPathListener;

        private final boolean mIsFeature;

        public AvatarResultLoader(ImageView imageView, OnAvatarWithIdAvailableListener pathListener) {
            this(imageView, null, pathListener, false);
        }

        public AvatarResultLoader(ImageView imageView, OnNameAvailableListener nameListener,
            OnAvatarWithIdAvailableListener pathListener, boolean isFeature) {
            mImageView = new WeakReference<>(imageView);
            mNameListener = nameListener;
            mPathListener = pathListener;
            mIsFeature = isFeature;
        }

        public Optional<ImageView> getImageView() {
            return Optional.ofNullable(mImageView.get());
        }

        public OnNameAvailableListener getNameListener() {
            return mNameListener;
        }

        public OnAvatarWithIdAvailableListener getPathListener() {
            return mPathListener;
        }

        public boolean isFeature() {
            return mIsFeature;
        }
    }

    /**
     * What to load and where to show it.
     */
    public static class AvatarRequest {
        private ImageView view;

        private String name;

        private String accountId;

        private String id;

        private int contactType;

        private long photoId;

        private int scenario = AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value();

        private boolean isSquareType;

        private Bitmap icon;

        private Drawable background;

        private OnNameAvailableListener nameListener;

        private OnAvatarWithIdAvailableListener idListener;

        private OnAvatarAvailableListener listener;

        public ImageView getView() {
            return view;
        }

        public String getName() {
            return name;
        }

        public String getAccountId() {
            return accountId;
        }

        public String getId() {
            return id;
        }

        public int getContactType() {
            return contactType;
        }

        public long getPhotoId() {
            return photoId;
        }

        public int getScenario() {
            return scenario;
        }

        public boolean isSquareType() {
            return isSquareType;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public Drawable getBackground() {
            return background;
        }

        public OnNameAvailableListener getNameListener() {
            return nameListener;
        }

        public OnAvatarWithIdAvailableListener getIdListener() {
            return idListener;
        }

        public OnAvatarAvailableListener getListener() {
            return listener;
        }

        /**
         * Builds a request.
         */
        public static class Builder {
            private final AvatarRequest mRequest = new AvatarRequest();

            public Builder view(ImageView view) {
                mRequest.view = view;
                return this;
            }

            public Builder name(String name) {
                mRequest.name = name;
                return this;
            }

            public Builder accountId(String accountId) {
                mRequest.accountId = accountId;
                return this;
            }

            public Builder id(String id) {
                mRequest.id = id;
                return this;
            }

            public Builder contactType(int contactType) {
                mRequest.contactType = contactType;
                return this;
            }

            public Builder photoId(long photoId) {
                mRequest.photoId = photoId;
                return this;
            }

            public Builder scenario(int scenario) {
                mRequest.scenario = scenario;
                return this;
            }

            public Builder squareType(boolean isSquareType) {
                mRequest.isSquareType = isSquareType;
                return this;
            }

            public Builder icon(Bitmap icon) {
                mRequest.icon = icon;
                return this;
            }

            public Builder background(Drawable background) {
                mRequest.background = background;
                return this;
            }

            public Builder nameListener(OnNameAvailableListener nameListener) {
                mRequest.nameListener = nameListener;
                return this;
            }

            public Builder idListener(OnAvatarWithIdAvailableListener idListener) {
                mRequest.idListener = idListener;
                return this;
            }

            public Builder listener(OnAvatarAvailableListener listener) {
                mRequest.listener = listener;
                return this;
            }

            public AvatarRequest build() {
                return mRequest;
            }
        }
    }
}
