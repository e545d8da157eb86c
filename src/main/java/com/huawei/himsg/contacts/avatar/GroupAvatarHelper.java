/*
 * Builds, caches and shows group chat avatars. To show one, the helper first looks for a group
 * avatar file that GroupAvatarLoader reports on disk; otherwise it shows a default drawable chosen
 * by member count and asks GroupAvatarLoader to query the avatar. To create one, calGroupAvatar
 * posts a GroupRequest to a main-thread handler, which keeps at most one request per group running
 * on ThreadExecutor until handleUploadCache is called for that group. GroupRequest resolves up to
 * four member accounts, and ClipGroupTask loads every member photo and picks one crop rectangle
 * per member. CreateCombinedImageTask then draws the photos into one rounded bitmap, uploads it
 * and posts GroupAvatarCombineCompleteEvent.
 */
package com.huawei.himsg.contacts.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupRespEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.himsg.R;
import com.huawei.himsg.events.GroupAvatarCombineCompleteEvent;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.GroupDiskCacheHelper;
import com.huawei.himsg.utils.UploadAvatarUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.avatar.AvatarLoader.AvatarRequest;
import com.huawei.user.avatar.AvatarLoader.OnAvatarAvailableListener;
import com.huawei.user.model.ContactUser;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton reached through getInstance; the instance holds the application context and a default
 * icon size read once at construction, while the per-group upload bookkeeping is static.
 */
public class GroupAvatarHelper {
    private static final int GROUP_MEMBER_SIZE_ONE = 1;

    private static final int GROUP_MEMBER_SIZE_TWO = 2;

    private static final int GROUP_MEMBER_SIZE_THREE = 3;

    /**
     * Fractions of the icon side used for crop rectangles; with a 100 px icon, QUATER and
     * THREE_QUATER give 25 and 75.
     */
    private static final float QUATER = 0.25f;

    private static final float HALF = 0.5f;

    private static final float THREE_QUATER = 0.75f;

    private static final String TAG = GroupAvatarHelper.class.getSimpleName();

    private static final int INDEX_ZERO = 0;

    private static final int INDEX_ONE = 1;

    private static final int INDEX_TWO = 2;

    private static final int INDEX_THREE = 3;

    /**
     * Message codes for mHandler: one queues a combine request, the other ends a group's running
     * combine and starts the one waiting for it.
     */
    private static final int INIT_GROUP_IMAGE_LOADING = 1;

    private static final int HANDLE_UPLOAD_CACHE = 2;

    /**
     * Upper bound on how many member tiles getIconPositions lays out.
     */
    private static final int MAX_MEMBER_IN_AVATAR = 4;

    private static GroupAvatarHelper sInstance;

    /**
     * Group IDs whose combine request is running; in the shown code only mHandler reads or writes
     * this set and uploadingReqMap, so every access happens on the main thread.
     */
    private static Set<String> uploadingGroupIdSet = new HashSet<>();

    /**
     * Holds at most one waiting request per group; a newer request for a busy group replaces the
     * older one, so only the latest member list is combined next.
     */
    private static Map<String, GroupRequest> uploadingReqMap = new HashMap<>();

    private Context mContext;

    private int mDefaultIconSize;

    /**
     * Bound to the main looper, so the two bookkeeping collections are changed from a single
     * thread without locks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case INIT_GROUP_IMAGE_LOADING:
                    if (msg.obj instanceof GroupRequest) {
                        GroupRequest groupRequest = (GroupRequest) msg.obj;
                        // A busy group only parks the request; the HANDLE_UPLOAD_CACHE branch
                        // starts it later.
                        if (uploadingGroupIdSet.contains(groupRequest.mGroupId)) {
                            uploadingReqMap.put(groupRequest.mGroupId, groupRequest);
                        } else {
                            uploadingGroupIdSet.add(groupRequest.mGroupId);
                            ThreadExecutor.getInstance().execute(groupRequest);
                        }
                    }
                    break;
                case HANDLE_UPLOAD_CACHE:
                    if (msg.obj instanceof String) {
                        String groupId = (String) msg.obj;
                        // Clearing the mark first means that, with nothing waiting, the next
                        // INIT_GROUP_IMAGE_LOADING for this group runs at once.
                        uploadingGroupIdSet.remove(groupId);
                        if (uploadingReqMap.containsKey(groupId)) {
                            Optional.ofNullable(uploadingReqMap.get(groupId))
                                    .ifPresent(groupRequest -> {
                                        // Re-marks the group before starting the parked request,
                                        // so requests arriving meanwhile are parked again instead
                                        // of running in parallel.
                                        uploadingGroupIdSet.add(groupId);
                                        uploadingReqMap.remove(groupId);
                                        ThreadExecutor.getInstance().execute(groupRequest);
                                    });
                        }
                    }
                    break;
                default:
                    LogUtils.warn(TAG, "msg.what invalid");
                    break;
            }
        }
    };

    private GroupAvatarHelper() {
        mContext = AppHolder.getInstance().getContext();
        // Pixel size used for combined bitmaps, for defaults converted to bitmaps and for bitmaps
        // handed to listeners.
        mDefaultIconSize = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.msg_group_chat_avatar_default_size);
    }

    /**
     * set group avatar
     *
     * @param groupId if groupId is not empty,use to get groupAvatar from disk cache.
     */
    public void setGroupAvatar(ImageView imageView, int memberCount, String groupId,
        OnAvatarAvailableListener fastEntranceListener, OnAvatarAvailableListener requestListener) {
        // Unlike the boolean overload, this one rejects a zero or negative member count and never
        // shows a default drawable. fastEntranceListener is told about a cached file, and
        // requestListener travels with the query.
        if (TextUtils.isEmpty(groupId) || memberCount <= 0) {
            LogUtils.error(TAG, "Invalid arguments.");
            return;
        }
        // get avatar from disk cache
        if (loadAvatarFromDiskCache(imageView, groupId, fastEntranceListener)) {
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "Group %s get avatar from disk cache", groupId));
            return;
        }
        AvatarRequest request = new AvatarRequest.Builder()
            .id(groupId).view(imageView)
            .listener(requestListener).build();
        // Queries index zero for the group, the same index loadAvatarFromDiskCache reads.
        GroupAvatarLoader.getInstance().queryGroupAvatar(groupId, Collections.singletonList(INDEX_ZERO), request, false);
    }

    /**
     * set group avatar
     */
    public void setGroupAvatar(ImageView imageView, int memberCount, String groupId,
        boolean isAddUploadRequest) {
        // The member count is not checked here because it only picks the default drawable, so zero
        // or a negative count falls back to the four-member default.
        if (TextUtils.isEmpty(groupId)) {
            LogUtils.error(TAG, "Invalid arguments.");
            return;
        }

        // get avatar from disk cache
        if (loadAvatarFromDiskCache(imageView, groupId, null)) {
            LogUtils.info(TAG, String.format(Locale.ENGLISH, "Group %s get avatar from disk cache", groupId));
            return;
        }
        AvatarRequest avatarRequest = null;
        // The default is shown before the query so the view is not blank while GroupAvatarLoader
        // works; it is skipped only when a cached file was found.
        setDefaultDrawable(imageView, memberCount, null);
        // Without isAddUploadRequest a null request is passed, so no view is attached to the
        // query.
        if (isAddUploadRequest) {
            avatarRequest = new AvatarRequest.Builder().id(groupId)
                .view(imageView).build();
        }
        GroupAvatarLoader.getInstance().queryGroupAvatar(groupId,
            Collections.singletonList(INDEX_ZERO), avatarRequest, false);
    }

    /**
     * 设置群组头像
     *
     * @param imageView image view.
     * @param users users.
     * @param groupId groupId.
     * @param add add.
     */
    public void setGroupAvatar(ImageView imageView, List<User> users, String groupId, boolean add) {
        // A null list counts as zero members, which still runs the query and shows the four-member
        // default.
        int count = Optional.ofNullable(users).map(List::size).orElse(0);
        setGroupAvatar(imageView, count, groupId, add);
    }

    /**
     * Maps 1, 2 and 3 to their own defaults; every other count, including zero and negatives, gets
     * the four-member drawable.
     */
    private Drawable getAvatarDrawable(int memberCount) {
        switch (memberCount) {
            case GROUP_MEMBER_SIZE_ONE:
                return mContext.getResources()
                        .getDrawable(R.drawable.ic_hu_default_member_avatar, null);
            case GROUP_MEMBER_SIZE_TWO:
                return mContext.getResources()
                        .getDrawable(R.drawable.ic_msg_two_members_default_avatar, null);
            case GROUP_MEMBER_SIZE_THREE:
                return mContext.getResources()
                        .getDrawable(R.drawable.ic_msg_three_members_default_avatar, null);
            default:
                return mContext.getResources()
                        .getDrawable(R.drawable.ic_msg_four_members_default_avatar, null);
        }
    }

    /**
     * 获取实例
     *
     * @return GroupAvatarHelper
     */
    public static synchronized GroupAvatarHelper getInstance() {
        // Created lazily under the class lock; the constructor reads the context from AppHolder,
        // so AppHolder must hold a context before the first call.
        if (sInstance == null) {
            sInstance = new GroupAvatarHelper();
        }
        return sInstance;
    }

    /**
     * getScaledBitmapByUrl
     *
     * @param context context
     * @param photoUri photoUri
     * @param iconSize iconSize
     * @return bitmap
     */
    public static Optional<Bitmap> getScaledBitmapByUrl(Context context, String photoUri, int iconSize) {
        // Returns empty for an invalid context or a zero size. Both branches wait on Glide's
        // future until the load ends, so this blocks the calling thread.
        if (!ActivityHelper.isValidContext(context) || iconSize == 0) {
            return Optional.empty();
        }
        // A member without a photo URL gets the default member drawable at the requested size, so
        // the combined avatar still has a tile for that member.
        if (TextUtils.isEmpty(photoUri)) {
            try {
                return Optional.ofNullable(Glide.with(context).asBitmap()
                        .load(R.drawable.ic_default_group_member_avatar)
                        .submit(iconSize, iconSize)
                        .get());
            } catch (ExecutionException | InterruptedException e) {
                LogUtils.error(TAG, "Invalid photo url");
            }
        } else {
            try {
                // Memory and disk caches are skipped, so each call fetches and decodes the URI
                // again; a failed or interrupted load is logged and falls through to empty.
                return Optional.ofNullable(Glide.with(context)
                        .asBitmap()
                        .load(photoUri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .submit(iconSize, iconSize)
                        .get());
            } catch (ExecutionException | InterruptedException e) {
                LogUtils.error(TAG, "Invalid photo url");
            }
        }
        return Optional.empty();
    }

    private boolean loadAvatarFromDiskCache(ImageView imageView, String groupId,
        OnAvatarAvailableListener onAvatarAvailableListener) {
        // With neither a view nor a listener there is nothing to deliver to, so the cache is not
        // consulted and the caller goes on to its query path.
        if (imageView == null && onAvatarAvailableListener == null) {
            return false;
        }
        // True only when the loader reports a path for index zero that passes
        // CommonUtils.isValidLocalPath; an empty result or a bad path yields false.
        return GroupAvatarLoader.getInstance().getAvatarPath(groupId, INDEX_ZERO)
            .filter(CommonUtils::isValidLocalPath)
            .map(groupAvatar -> {
                LogUtils.info(TAG, "loadAvatarFromDiskCache groupId:" + groupId + ",path:"
                        + LogUtils.toLogSafePhoneNumber(groupAvatar));
                setGroupAvatarImage(imageView, groupAvatar, onAvatarAvailableListener);
                return true;
            })
            .orElse(false);
    }

    /**
     * Queues a request that combines the members' avatars into the group avatar.
     */
    public void calGroupAvatar(String groupId, List<User> groupMembers, boolean fromServer) {
        // Null or empty member lists are ignored. The request is built here but started only by
        // mHandler, so calls from any thread are serialized through the main looper.
        if (TextUtils.isEmpty(groupId) || groupMembers == null || groupMembers.size() == 0) {
            return;
        }
        GroupRequest groupRequest = new GroupRequest(mContext, groupMembers, groupId, mDefaultIconSize);
        // fromServer is only stored on the request and read back through isFromServer.
        groupRequest.setFromServer(fromServer);
        Message message = mHandler.obtainMessage(INIT_GROUP_IMAGE_LOADING);
        message.obj = groupRequest;
        mHandler.sendMessage(message);
    }

    /**
     * 获取默认群头像。
     *
     * @param groupMembersSize groupMembersSize.
     * @return Bitmap Bitmap.
     */
    public Bitmap getDefaultBitmap(int groupMembersSize) {
        // Converts the count-based default drawable into a square bitmap of mDefaultIconSize.
        Drawable drawable = getAvatarDrawable(groupMembersSize);
        return BitmapUtil.drawableToBitmap(drawable, mDefaultIconSize, mDefaultIconSize);
    }

    /**
     * handleUploadCache
     */
    public void handleUploadCache(String groupId) {
        LogUtils.info(TAG, "handleUploadCache " + groupId);
        // Releases the group's running mark on the main thread and starts the request that waited
        // for it, if there is one.
        Message message = mHandler.obtainMessage(HANDLE_UPLOAD_CACHE);
        message.obj = groupId;
        mHandler.sendMessage(message);
    }

    /**
     * searchGroupBeforeJoin
     *
     * @param groupId group Id
     * @param inviterAccountInfo Inviter AccountInfo
     */
    public void searchGroupBeforeJoin(String groupId, AccountInfoEntity inviterAccountInfo) {
        SearchGroupEntity searchGroupEntity = new SearchGroupEntity();
        // The search carries this device's phone number and device type, the group ID and the
        // inviter's account info.
        searchGroupEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
        searchGroupEntity.setDeviceType(AccountUtils.getDeviceType());
        searchGroupEntity.setQueryType(0);
        searchGroupEntity.setGroupId(groupId);
        searchGroupEntity.setInviterAccountInfo(inviterAccountInfo);
        LogUtils.info(TAG, "group Search " + searchGroupEntity.getGroupId());
        HwMsnManager.searchGroup(searchGroupEntity,
                new IRequestCallback<SearchGroupRespEntity>() {
                    @Override
                    public void onRequestSuccess(int resultCode, SearchGroupRespEntity respEntity) {
                        // Only a successful response is cached, as JSON keyed by group ID; on
                        // failure the error is logged and nothing is stored.
                        GroupDiskCacheHelper.getInstance().saveGroupSearchCache(groupId, JsonUtils.toJson(respEntity));
                        LogUtils.info(TAG, "search Group success ");
                    }

                    @Override
                    public void onRequestFailure(int errorCode, String errorDesc) {
                        LogUtils.error(TAG, "search Group error " + errorDesc);
                    }
                });
    }

    /**
     * Runnable started by mHandler on ThreadExecutor; it resolves member accounts and hands up to
     * four of them to ClipGroupTask.
     */
    public static class GroupRequest implements Runnable {
        private String mGroupId;

        private List<User> mMembers;

        private Context mContext;

        private int mIconSize;

        private boolean isFromServer;

        public GroupRequest(@NonNull Context context, List<User> groupMembers,
            String groupId, int iconSize) {
            this.mMembers = groupMembers;
            // Keeps the application context so the request does not hold an activity while it
            // waits or runs.
            this.mContext = context.getApplicationContext();
            this.mIconSize = iconSize;
            this.mGroupId = groupId;
        }

        public boolean isFromServer() {
            return isFromServer;
        }

        @Override
        public void run() {
            startLoading();
        }

        public void setFromServer(boolean fromServer) {
            isFromServer = fromServer;
        }

        /**
         * startLoading
         */
        public void startLoading() {
            LogUtils.info(TAG, "startLoading, globalGroupId =" + LogUtils.toLogSafeString(mGroupId));
            // mMembers must be non-null, and its order decides which four members appear;
            // calGroupAvatar only builds requests for non-empty lists.
            List<String> groupMemberIds = mMembers.stream().map(User::getId).collect(Collectors.toList());
            AvatarLoader.getInstance(mContext).syncLoadAccountPhoto(groupMemberIds, accountMap -> {
                // The stream is lazy, so limit(4) stops mapping after four members; with six
                // members, only the first four IDs are resolved and drawn.
                List<ContactUser> contactUsers = groupMemberIds.stream()
                        .map(accountId -> {
                            ContactUser defaultUser = new ContactUser();
                            // A member missing from accountMap, or returned as an empty user,
                            // becomes a bare ContactUser holding only the account ID. It has no
                            // avatar URL, so it later gets the default member picture.
                            ContactUser contactUser = accountMap.getOrDefault(accountId, defaultUser);
                            if (contactUser.isEmptyUser()) {
                                defaultUser.setAccountId(accountId);
                                return defaultUser;
                            }
                            return accountMap.get(accountId);
                        })
                        .limit(4)
                        .collect(Collectors.toList());
                // Clipping and combining run inside this callback, on whichever thread
                // AvatarLoader invokes it.
                new ClipGroupTask(mContext, mGroupId, mIconSize,
                        contactUsers).clippingAvatar();
            }, TAG);
        }
    }

    /**
     * CreateCombinedImageTask
     */
    public static class CreateCombinedImageTask {
        /**
         * Draws member photos into one square bitmap, rounds it, uploads it for mGroupId and posts
         * GroupAvatarCombineCompleteEvent; mRect, when set, supplies each member's crop by index.
         */
        private Context mContext;

        private List<ContactUser> mDrawables;

        private int mIconSize;

        /**
         * Optional crop rectangles from setRect; an index with no entry falls back to cutRect.
         */
        private List<Rect> mRect;

        private String mGroupId;

        public CreateCombinedImageTask(@NonNull Context context, List<ContactUser> drawables,
            String groupId, int iconSize) {
            this.mContext = context;
            this.mDrawables = drawables;
            this.mIconSize = iconSize;
            this.mGroupId = groupId;
        }

        private boolean isInputsValid() {
            // A missing context or list, or a zero or negative size, skips the whole task
            // silently, with no upload and no event.
            return mContext != null && mDrawables != null && mIconSize > 0;
        }

        /**
         * create Combine Images
         */
        public void createCombinedImages() {
            if (isInputsValid()) {
                createCombinedImage();
            }
        }

        private void createCombinedImage() {
            // Destination tiles are computed once; entry i is where member i is drawn.
            List<RectF> iconPositions = getIconPositions(mDrawables, mIconSize);
            Bitmap combinedBitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
            Canvas combinedCanvas = new Canvas(combinedBitmap);
            // Clears to transparent so that gaps between tiles stay see-through after rounding.
            combinedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int size = mDrawables.size();
            for (int index = INDEX_ZERO; index < size; index++) {
                // A null avatar URL becomes empty, which getScaledBitmapByUrl turns into the
                // default member picture.
                String photoUri =  mDrawables.get(index).getAvatarUrl() != null
                        ? mDrawables.get(index).getAvatarUrl() : "";
                Bitmap bitmap = GroupAvatarHelper.getScaledBitmapByUrl(mContext,
                        photoUri, mIconSize).orElse(null);
                // A member whose photo fails to load leaves its tile transparent; the other
                // members are still drawn and uploaded.
                if (bitmap == null) {
                    LogUtils.error(TAG, "createCombinedImage, load avatar bitmap is null");
                } else {
                    // The crop is taken from the loaded square bitmap. For two members at 100 px,
                    // cutRect gives x 25..75 over the full height, a 50x100 strip that fits the
                    // half-width destination tile with little squashing.
                    Rect rect = mRect != null && index < mRect.size() ? mRect.get(index) : cutRect(size, index);
                    combinedCanvas.drawBitmap(bitmap, rect, iconPositions.get(index), paint);
                }
            }
            RoundedBitmapDrawable roundedIcon =
                    RoundedBitmapDrawableFactory.create(mContext.getResources(), combinedBitmap);
            // A radius equal to the full side is at least half of it, so the corners round as far
            // as possible and the square bitmap shows as a circle.
            roundedIcon.setCornerRadius(Math.max(combinedBitmap.getWidth(), combinedBitmap.getHeight()));
            roundedIcon.getPaint().setAntiAlias(true);
            // The rounded drawable is rasterized again at mIconSize before upload, so the uploaded
            // bitmap carries the transparent corners.
            UploadAvatarUtils.updateGroupAvatarToCloud(mContext, mGroupId,
                    BitmapUtil.drawableToBitmap(roundedIcon, mIconSize, mIconSize));
            // Posted once the upload call returns, whether or not every member photo loaded.
            EventBus.getDefault().post(new GroupAvatarCombineCompleteEvent());
        }

        /**
         * Crop inside a member's square bitmap. One member, and each tile of a four-member grid,
         * takes the full square. Two members, and the first of three, take the centre half-width
         * strip. The second and third of three, drawn into quarter tiles, keep the full square.
         */
        private Rect cutRect(int size, int index) {
            Rect rect;
            if (size == GROUP_MEMBER_SIZE_ONE) {
                rect = new Rect(0, 0, mIconSize, mIconSize);
            } else if (size == GROUP_MEMBER_SIZE_TWO
                    || (size == GROUP_MEMBER_SIZE_THREE && index == 0)) {
                rect = new Rect(Float.valueOf(mIconSize * QUATER).intValue(),
                        0, Float.valueOf(mIconSize * THREE_QUATER).intValue(), mIconSize);
            } else {
                rect = new Rect(0, 0, mIconSize, mIconSize);
            }
            return rect;
        }

        private List<RectF> getIconPositions(List<ContactUser> contactUsers, int iconSize) {
            float bound = 0.5f;
            // Caps the layout at MAX_MEMBER_IN_AVATAR tiles, so a longer list still gets the
            // four-tile grid.
            int groupMemberSize =
                    contactUsers.size() > MAX_MEMBER_IN_AVATAR ? MAX_MEMBER_IN_AVATAR : contactUsers.size();
            RectF[] iconPositions = new RectF[groupMemberSize];
            // Half the gap between tiles, a quarter of the padding_xs dimension, taken off each
            // side of the centre lines.
            float paddingXS =
                    mContext.getResources().getDimensionPixelSize(R.dimen.padding_xs) * QUATER;
            // The centre line is truncated to whole pixels; for iconSize 101, both splitValue and
            // mid are 50, not 50.5.
            float splitValue = Float.valueOf(iconSize * bound).intValue();
            float mid = Float.valueOf(iconSize * bound).intValue();
            switch (groupMemberSize) {
                case GROUP_MEMBER_SIZE_ONE:
                    iconPositions[INDEX_ZERO] = new RectF(0, 0, iconSize, iconSize);
                    break;
                case GROUP_MEMBER_SIZE_TWO:
                    // Two members get left and right halves at full height, each stopping
                    // paddingXS short of the centre; with 100 px and paddingXS 2, they span 0..48
                    // and 52..100.
                    iconPositions[INDEX_ZERO] = new RectF(0, 0, splitValue - paddingXS, iconSize);
                    iconPositions[INDEX_ONE] = new RectF(splitValue + paddingXS, 0, iconSize, iconSize);
                    break;
                case GROUP_MEMBER_SIZE_THREE:
                    // Three members get a left half plus two quarters stacked on the right.
                    iconPositions[INDEX_ZERO] = new RectF(0, 0, splitValue - paddingXS, iconSize);
                    iconPositions[INDEX_ONE] = new RectF(splitValue + paddingXS, 0, iconSize, mid - paddingXS);
                    iconPositions[INDEX_TWO] = new RectF(splitValue + paddingXS, mid + paddingXS, iconSize, iconSize);
                    break;
                default:
                    // Four or more members get a 2x2 grid split at splitValue and mid, with each
                    // tile inset by paddingXS from both centre lines.
                    iconPositions[INDEX_ZERO] = new RectF(0, 0, splitValue - paddingXS, mid - paddingXS);
                    iconPositions[INDEX_ONE] = new RectF(splitValue + paddingXS, 0, iconSize, mid - paddingXS);
                    iconPositions[INDEX_TWO] = new RectF(0, mid + paddingXS, splitValue - paddingXS, iconSize);
                    iconPositions[INDEX_THREE] =
                            new RectF(splitValue + paddingXS, mid + paddingXS, iconSize, iconSize);
                    break;
            }
            // Fixed-size list backed by the array, in member order.
            return Arrays.asList(iconPositions);
        }

        /**
         * ClipGroupTask passes its rectangles here before createCombinedImages, so they override
         * cutRect for the indexes they cover.
         */
        public void setRect(List<Rect> rect) {
            mRect = rect;
        }
    }

    /**
     * ClipGroupTask
     */
    public static class ClipGroupTask {
        /**
         * Loads every member photo and builds one crop rectangle per member; only when all photos
         * load and all rectangles exist does it hand over to CreateCombinedImageTask.
         */
        private Context mContext;

        private List<ContactUser> mDrawables;

        private int mIconSize;

        private List<Rect> mRect;

        /**
         * Member count fixed at construction; onClipFinished compares the size of mRect against
         * it.
         */
        private int mGroupSize;

        private String mGroupId;

        public ClipGroupTask(@NonNull Context context, String groupId, int iconSize,
            List<ContactUser> drawables) {
            this.mContext = context.getApplicationContext();
            this.mIconSize = iconSize;
            this.mGroupId = groupId;
            this.mDrawables = drawables;
            // drawables must be non-null, and the task keeps the list as given.
            mGroupSize = mDrawables.size();
            this.mRect = new ArrayList<>(mGroupSize);
        }

        /**
         * Same crop layout as CreateCombinedImageTask.cutRect, with the fractions applied through
         * UiUtils.getMultiplyValue.
         */
        private Rect cutRect(int groupSize, int index) {
            Rect rect;
            if (groupSize == GROUP_MEMBER_SIZE_ONE) {
                rect = new Rect(0, 0, mIconSize, mIconSize);
            } else if (groupSize == GROUP_MEMBER_SIZE_TWO
                    || (groupSize == GROUP_MEMBER_SIZE_THREE && index == INDEX_ZERO)) {
                rect = new Rect(Float.valueOf(UiUtils.getMultiplyValue(mIconSize, QUATER)).intValue(),
                        0, Float.valueOf(UiUtils.getMultiplyValue(mIconSize, THREE_QUATER)).intValue(), mIconSize);
            } else {
                rect = new Rect(0, 0, mIconSize, mIconSize);
            }
            return rect;
        }

        /**
         * Returns only the photos that loaded, in member order; a failed load is logged and
         * skipped, so the list can be shorter than mGroupSize.
         */
        private List<Bitmap> getAllBitmapList() {
            List<Bitmap> allBitmap = new ArrayList<>();
            for (int index = 0; index < mGroupSize; index++) {
                String photoUri = mDrawables.get(index).getAvatarUrl() != null
                        ? mDrawables.get(index).getAvatarUrl() : "";
                if (GroupAvatarHelper.getScaledBitmapByUrl(mContext,
                        photoUri, mIconSize).isPresent()) {
                    Bitmap bitmap = GroupAvatarHelper.getScaledBitmapByUrl(mContext, photoUri, mIconSize).get();
                    allBitmap.add(bitmap);
                } else {
                    LogUtils.error(TAG, "getAllBitmapList, getScaledBitmapByUrl is null");
                }
            }
            return allBitmap;
        }

        private void onClipFinished() {
            LogUtils.info(TAG, "groupId:" + mGroupId + ";mRect.size()=" + mRect.size()
                    + ";mGroupSize=" + mGroupSize);
            // Runs the combine only once, when the last rectangle makes the counts match; earlier
            // calls from the loop do nothing.
            if (mRect.size() == mGroupSize) {
                CreateCombinedImageTask task = new CreateCombinedImageTask(mContext, mDrawables,
                        mGroupId, mIconSize);
                // Passing the rectangles makes each member's crop come from this task rather than
                // from the combine task's own cutRect.
                task.setRect(mRect);
                task.createCombinedImages();
            }
        }

        public void clippingAvatar() {
            List<Bitmap> originBitmaps = getAllBitmapList();
            // If any photo failed, nothing is combined, uploaded or announced for this request.
            if (originBitmaps.size() != mGroupSize) {
                LogUtils.error(TAG, "clippingAvatar, originBitmaps size is "
                        + originBitmaps.size());
                return;
            }

            // One member needs a single full-square rectangle and goes straight to the combine.
            if (mGroupSize == GROUP_MEMBER_SIZE_ONE) {
                mRect.add(cutRect(mGroupSize, INDEX_ZERO));
                onClipFinished();
                return;
            }

            // Adds rectangles in member order, so mRect index i matches photo i; with three
            // members, the combine starts on the third pass, when mRect reaches size 3.
            for (int index = INDEX_ZERO; index < mGroupSize; index++) {
                Bitmap bitmap = originBitmaps.get(index);
                if (bitmap == null) {
                    LogUtils.error(TAG, "clippingAvatar, load avatar bitmap is null");
                } else {
                    mRect.add(cutRect(mGroupSize, index));
                    onClipFinished();
                }
            }
        }
    }

    /**
     * Shows the count-based default in the view and hands the listener a bitmap of the same
     * drawable at mDefaultIconSize.
     */
    private void setDefaultDrawable(ImageView imageView, int memberCount,
        OnAvatarAvailableListener onAvatarAvailableListener) {
        Drawable drawable = getAvatarDrawable(memberCount);
        Optional.ofNullable(imageView).ifPresent(imageV -> {
            Context context = imageV.getContext();
            if (!ActivityHelper.isValidContext(context)) {
                LogUtils.error(TAG, "Context is invalid");
                return;
            }
            // For a FragmentActivity context, or a ContextThemeWrapper over one, the drawable is
            // set through runOnUiThread; any other ContextThemeWrapper posts it through the view.
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).runOnUiThread(() -> imageV.setImageDrawable(drawable));
            } else if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof FragmentActivity) {
                    ((FragmentActivity) baseContext).runOnUiThread(() -> imageV.setImageDrawable(drawable));
                } else {
                    imageV.post(() -> imageV.setImageDrawable(drawable));
                }
            }
        });
        Optional.ofNullable(onAvatarAvailableListener).ifPresent(listener -> {
            // The listener gets its bitmap right away on the calling thread, not after the view
            // update.
            Bitmap bmp = BitmapUtil.drawableToBitmap(drawable, mDefaultIconSize, mDefaultIconSize);
            listener.onAvatarAvailable(bmp);
        });
    }

    private void showAvatar(ImageView imageView, String path) {
        // Views whose context is no longer valid are skipped, so no Glide load starts for them.
        Context context = imageView.getContext();
        if (!ActivityHelper.isValidContext(context)) {
            return;
        }
        // Glide is bound to the application context, so the load is not tied to the view's
        // activity lifecycle; the corner transform is configured through GlideTransformItem.
        Context applicationContext = context.getApplicationContext();
        GlideTransformItem item = new GlideTransformItem();
        item.setContext(applicationContext);
        item.setTransformType(1002);
        GlideCornerTransform cornerTransform = new GlideCornerTransform(item);
        Glide.with(applicationContext)
                .load(path)
                .apply(new RequestOptions().transform(cornerTransform))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_hu_default_member_avatar)
            .into(imageView);
    }

    public void setGroupAvatarImage(ImageView imageView, String groupAvatar,
            OnAvatarAvailableListener onAvatarAvailableListener) {
        // An invalid path is reported to the listener as a null bitmap, so on this branch the
        // listener always hears back.
        if (!CommonUtils.isValidLocalPath(groupAvatar)) {
            LogUtils.error(TAG, "Group avatar path is invalid");
            Optional.ofNullable(onAvatarAvailableListener)
                .ifPresent(listener -> listener.onAvatarAvailable(null));
            return;
        }
        Optional.ofNullable(imageView).ifPresent(imageV -> {
            Context context = imageV.getContext();
            if (!ActivityHelper.isValidContext(context)) {
                LogUtils.error(TAG, "Context is invalid");
                return;
            }
            // The load is routed as in setDefaultDrawable, plus one more case: any other context
            // also posts through the view.
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).runOnUiThread(() -> showAvatar(imageV, groupAvatar));
            } else if (context instanceof ContextThemeWrapper) {
                Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
                if (baseContext instanceof FragmentActivity) {
                    ((FragmentActivity) baseContext).runOnUiThread(() -> showAvatar(imageV, groupAvatar));
                } else {
                    imageV.post(() -> showAvatar(imageV, groupAvatar));
                }
            } else {
                imageV.post(() -> showAvatar(imageV, groupAvatar));
            }
        });
        Optional.ofNullable(onAvatarAvailableListener).ifPresent(listener -> {
            // The listener gets a bitmap decoded from the same file at mDefaultIconSize. This load
            // blocks the calling thread, and if it fails the listener is never called.
            GroupAvatarHelper.getScaledBitmapByUrl(mContext, groupAvatar, mDefaultIconSize)
                    .ifPresent(listener::onAvatarAvailable);
        });
    }
}
