/*
 * Binds a list of StoryItem objects to RecyclerView rows in one of two modes. In feed mode each
 * item is one row. In user-dynamics mode (isShowUserStoryDetails) two fixed header rows come first
 * and item rows are shifted down by two. getItemViewType derives a type from the item:
 * recommendation card, ad, image count mapped to 11..19, or the item's own type index.
 * onCreateViewHolder turns that type into a holder, reusing pre-inflated views from a
 * caller-supplied queue, and onBindViewHolder fills it, delegating stranger, ad, comment, favorite
 * and detail parts to StoryListAdapterHelper. Taps on images or videos open a drag preview whose
 * dialog actions come from getActions, and long presses open a float menu whose listener,
 * menuOper, copies text or deletes a comment.
 */
package com.huawei.moments.story.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.bean.MyDynamicPreviewBean;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyReq;
import com.huawei.caas.messages.aidl.user.model.OfficialAccountNotifyResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.model.story.StoryMedia;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.HyperLinkUtils;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.publish.ui.PublishActivity;
import com.huawei.moments.story.adapter.viewholder.BaseStoryViewHolder;
import com.huawei.moments.story.adapter.viewholder.BaseUserStoryViewHolder;
import com.huawei.moments.story.adapter.viewholder.FootHolder;
import com.huawei.moments.story.adapter.viewholder.ImageViewHolder;
import com.huawei.moments.story.adapter.viewholder.MyStoryViewHolder;
import com.huawei.moments.story.adapter.viewholder.NativeAdsViewHolder;
import com.huawei.moments.story.adapter.viewholder.ShareCardViewHolder;
import com.huawei.moments.story.adapter.viewholder.SleepViewHolder;
import com.huawei.moments.story.adapter.viewholder.StoryViewHolder;
import com.huawei.moments.story.adapter.viewholder.StrangerViewHolder;
import com.huawei.moments.story.adapter.viewholder.ThirdAppShareViewHolder;
import com.huawei.moments.story.adapter.viewholder.UrlViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserStoryCardViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserStoryHeadViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserStoryImageViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserStoryTextViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserStoryVideoViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserThirdAppShareViewHolder;
import com.huawei.moments.story.adapter.viewholder.VideoViewHolder;
import com.huawei.moments.story.logic.StoryPresenter;
import com.huawei.moments.story.ui.DiscoveryStoryFragment;
import com.huawei.moments.story.ui.StoryDetailActivity;
import com.huawei.moments.story.ui.StoryDetailFragment;
import com.huawei.moments.story.ui.StoryFragment;
import com.huawei.moments.story.ui.widgets.video.StoryVideoManager;
import com.huawei.moments.story.utils.MediaSelectHelper;
import com.huawei.moments.story.utils.MsgContent;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.StoryDataCache;
import com.huawei.moments.story.utils.UrlUtils;
import com.huawei.moments.utils.StoryOperateWindow;
import com.huawei.moments.utils.SystemLinkEntity;
import com.huawei.preview.DataCache;
import com.huawei.preview.action.Action;
import com.huawei.preview.action.DeleteAction;
import com.huawei.preview.action.SaveAction;
import com.huawei.preview.action.SendToFriendsAction;
import com.huawei.preview.drag.entrance.DiscoveryMeDragPreview;
import com.huawei.preview.drag.entrance.DragPreview;
import com.huawei.preview.event.DownloadBeginEvent;
import com.huawei.preview.video.VideoThumbPlayer;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter positions equal data indexes in feed mode and equal data index plus two in user-dynamics
 * mode; every method below that reads datas by position applies that offset itself, so new code
 * must do the same.
 */
public class StoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "StoryListAdapter";

    /**
     * Sentinel returned by the position lookups when nothing matches; callers compare against it
     * before calling notifyItemChanged, which would otherwise be given -1.
     */
    private static final int INVILID_POSITION = -1;

    /**
     * Built only when the constructor receives a non-null fragment, yet attach, detach and bind
     * paths dereference it without a check, so a non-null fragment is effectively a precondition
     * for using this adapter.
     */
    private StoryListAdapterHelper mStoryListAdapterHelper;

    /**
     * Taken from the fragment's activity at construction, or from the parent view in
     * onCreateViewHolder when still null; several paths cast it to Activity or FragmentActivity
     * after an instanceof check and skip their work when it is neither.
     */
    private Context mContext;

    /**
     * A weak reference does not keep the fragment alive, so get() can return null at any time and
     * the preview and navigation paths check for that before use.
     */
    private WeakReference<Fragment> mStoryFragment;

    /**
     * Backing list for all rows. setDatas stores the caller's list itself, so later changes made
     * by the caller to that list are seen here, and no notify call is issued on replacement.
     */
    private List<StoryItem> datas = new ArrayList<>();

    /**
     * Topic id of a video story that should start playing when its row is bound; an empty value
     * means no pending autoplay, and mtStoryTypeIsVideo clears it after the first match.
     */
    private String mTopicId = "";

    /**
     * Optional video controller; every use is wrapped in Optional.ofNullable, so a null manager
     * only skips play and pause bookkeeping.
     */
    private StoryVideoManager mStoryVideoManager;

    /**
     * When true, the pending autoplay for mTopicId is skipped; it is set through setScrolled,
     * whose parameter is named isFirstIn.
     */
    private boolean isScrolled = false;

    /**
     * Queue of pre-inflated story row views that createGroupStoryViewHolder polls before
     * inflating; cleanItemCache sets it to null, after which every row is inflated fresh.
     */
    private Queue<View> mStoryItemsCache;

    /**
     * Position of the row bound most recently (adapter position in both modes);
     * fillDynamicPreviewDetails copies it into the preview bean.
     */
    private int mPosition;

    /**
     * Used by menuOper for comment deletion and forwarded to the helper by setPresenter; a null
     * presenter makes the delete menu action do nothing.
     */
    private StoryPresenter mPresenter;

    /**
     * Receives clicks on the collapse control of folded story text; processStoryContent wires it
     * only when this listener is set.
     */
    private OnExpandTvClickListener mOnExpandTvClickListener;

    /**
     * Float menu window supplied from outside; hideFloatMenu closes it after every handled menu
     * action.
     */
    private StoryOperateWindow mOperateWindow;

    /**
     * Switched to true in onCreateViewHolder when the host is a StoryDetailFragment and never set
     * back to false here; it disables text folding and strips the vertical padding of the story
     * detail area.
     */
    private boolean mIsShowDetails = false;

    /**
     * Copied from StoryDetailFragment at holder creation; when true, image rows use the holder's
     * StoryDetailAdapter instead of the grid adapter and get a per-image long-press menu.
     */
    private boolean mIsImageNoteDynamic = false;

    /**
     * Mode switch between the feed and the user-dynamics list; it changes item count, view types,
     * holder creation and binding, so changing it after rows exist needs a full refresh.
     */
    private boolean isShowUserStoryDetails = false;

    // others' dynamics. like moments of contacts, strangers etc.
    private boolean isShowOtherUserDynamic = false;

    /**
     * Null outside a group. Together with a StoryDetailFragment host, a null value makes
     * isDiscoveryFragment true; the value is also passed to the detail activity and to comment
     * deletion.
     */
    private String mGroupId = null;

    /**
     * Divider inside the header created for type 1008; stays null until that header is inflated
     * and then points at the latest one created.
     */
    private View mDynamicSubHeaderDivider;

    /**
     * The handler and the weak fragment reference go straight to the helper. With a null fragment
     * both mContext and the helper stay null; mContext is later filled from the parent view, the
     * helper is not.
     */
    public StoryListAdapter(StoryFragment fragment, Handler handler, Queue<View> storyItemsCache) {
        mStoryFragment = new WeakReference<>(fragment);
        if (null != fragment) {
            mContext = fragment.getActivity();
            mStoryListAdapterHelper = new StoryListAdapterHelper(this, mContext, handler, mStoryFragment);
        }
        mStoryItemsCache = storyItemsCache;
    }

    /**
     * Static accessors used by the anonymous click listeners below and by other classes to reach
     * private state of a given adapter.
     */
    public static Context getContext(StoryListAdapter adapter) {
        return adapter.mContext;
    }

    public static StoryListAdapterHelper getStoryListAdapterHelper(StoryListAdapter adapter) {
        return adapter.mStoryListAdapterHelper;
    }

    /**
     * Drops the view cache and empties the current list in place; no notify call is made, so the
     * RecyclerView must be refreshed by the caller.
     */
    public void cleanItemCache() {
        mStoryItemsCache = null;
        datas.clear();
    }

    public StoryOperateWindow getOperateWindow() {
        return mOperateWindow;
    }

    public void setOperateWindow(StoryOperateWindow window) {
        mOperateWindow = window;
    }

    /**
     * Before choosing a holder it inspects the host fragment, because ImageViewHolder needs
     * mIsImageNoteDynamic at construction time. User-dynamics mode sends every type to
     * createMyDynamicViewHolder; in feed mode the stranger card gets its own holder only on the
     * discovery fragment, and all other types go to createGroupStoryViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtils.info(TAG, "current viewType is " + viewType);
        // Covers the case where the constructor got a null fragment, so later bind code still has
        // a context for resources and Glide.
        if (mContext == null) {
            this.mContext = parent.getContext();
        }
        if (mStoryFragment != null) {
            Fragment fragment = mStoryFragment.get();
            if (fragment instanceof StoryDetailFragment) {
                mIsShowDetails = true;
                mIsImageNoteDynamic = ((StoryDetailFragment) fragment).getIsImageNoteDynamic();
                LogUtils.info(TAG, "Is image note detail." + mIsImageNoteDynamic);
            }
        }
        if (isShowUserStoryDetails) {
            return createMyDynamicViewHolder(parent, viewType);
        } else {
            if ((isInstanceOfDiscoveryFragment()) && (viewType == MtStoryType.STRANGER_CARD.getIndex())) {
                return mStoryListAdapterHelper.createStrangerViewHolder(parent);
            }
            return createGroupStoryViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The helper tracks attached holders; this adapter adds no logic of its own on attach or
        // detach.
        mStoryListAdapterHelper.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        mStoryListAdapterHelper.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * With empty payloads this is a full bind. Otherwise only payloads.get(0) is compared with the
     * fixed keys favorite, favoriteAndComment, createTime, publishGroupList and
     * favoriteAndCommentAndGroupList; any later payload entries are ignored, and unknown keys
     * still rerun processStoryDetails and the divider step.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
            // Clearing the header manager after a full bind makes the next full bind build a new
            // one, and keeps a payload bind from reusing a manager tied to some other holder.
            mStoryHeadManager = null;
        } else {
            // Stranger, ad, foot, sleep and header holders are not BaseStoryViewHolder and take no
            // partial updates.
            if (!(holder instanceof BaseStoryViewHolder)) {
                return;
            }

            BaseStoryViewHolder baseStoryViewHolder = (BaseStoryViewHolder) holder;
            // The position may no longer exist in datas after a removal; the Optional lookup turns
            // an out-of-range index into an early return instead of an exception.
            Optional<StoryItem> storyItemOptional = CollectionHelper.getValueFromList(datas, position);
            if (!storyItemOptional.isPresent()) {
                return;
            }
            StoryItem storyItem = storyItemOptional.get();

            if ("favorite".equals(payloads.get(0))) {
                mStoryListAdapterHelper.processFavorites(
                    baseStoryViewHolder, storyItem, position);
            }

            if ("favoriteAndComment".equals(payloads.get(0))) {
                mStoryListAdapterHelper.processCommentList(baseStoryViewHolder, storyItem);
                mStoryListAdapterHelper.processFavorites(baseStoryViewHolder, storyItem, position);
            }

            // Items with private policy 3 are skipped; their create time is written by
            // initGroupViewHolder during a full bind, while showGroupDetails writes it for all
            // other policies.
            if ("createTime".equals(payloads.get(0)) && (storyItem.getPrivatePolicy() != 3)) {
                String createTime = MsgAndMtUtils.getDefaultDateToString(mContext, storyItem.getCreateTime());
                baseStoryViewHolder.getStoryHeadViewHolder().getStoryCreateTime().setText(createTime);
            }

            // A fresh header manager is built for this holder so the group avatars load into the
            // header of the row being updated.
            if ("publishGroupList".equals(payloads.get(0))) {
                mStoryHeadManager = new StoryHeadManager(mContext, baseStoryViewHolder.getStoryHeadViewHolder());
                LogUtils.info(TAG, "update story group list.");
                mStoryHeadManager.loadGroupListAvatar(storyItem);
                // Items flagged invalid still show group avatars, but no click handler is attached
                // to the group list.
                if (!storyItem.getInValidFlag()) {
                    mStoryHeadManager.setGroupListClick(mStoryFragment.get(), storyItem.getTopicId());
                }
            }

            // The combined key is checked in a separate method; it runs after the single-key
            // checks and matches only its own key.
            refreshFavortCommentGroupListField(payloads, baseStoryViewHolder, storyItem, position);

            // Runs for every non-empty payload so detail-page adjustments and the last-row divider
            // stay consistent after any partial update.
            mStoryListAdapterHelper.processStoryDetails(baseStoryViewHolder);
            initDivideLine(baseStoryViewHolder, position);
            mStoryHeadManager = null;
        }
    }

    /**
     * Handles the combined key in one pass: comments, favorites, then group avatars with a new
     * header manager. It leaves mStoryHeadManager set; the caller clears it.
     */
    private void refreshFavortCommentGroupListField(
            List<Object> payloads, BaseStoryViewHolder baseStoryViewHolder, StoryItem storyItem, int position) {
        if ("favoriteAndCommentAndGroupList".equals(payloads.get(0))) {
            mStoryListAdapterHelper.processCommentList(baseStoryViewHolder, storyItem);
            mStoryListAdapterHelper.processFavorites(baseStoryViewHolder, storyItem, position);
            mStoryHeadManager = new StoryHeadManager(mContext, baseStoryViewHolder.getStoryHeadViewHolder());
            LogUtils.info(TAG, "update story group list, comment and favort.");
            mStoryHeadManager.loadGroupListAvatar(storyItem);
            if (!storyItem.getInValidFlag()) {
                mStoryHeadManager.setGroupListClick(mStoryFragment.get(), storyItem.getTopicId());
            }
        }
    }

    /**
     * Dispatches by holder class first, so stranger and ad rows are bound by the helper in both
     * modes, then by mode for every other holder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recommendation card and ad card are bound by the helper
        if (holder instanceof StrangerViewHolder) {
            mStoryListAdapterHelper.bindStrangerViewHolder(holder, position, datas);
        } else if (holder instanceof NativeAdsViewHolder) {
            mStoryListAdapterHelper.bindAdViewHolder(holder, position, datas);
        } else {
            if (isShowUserStoryDetails) {
                bindMyDynamicViewHolder(holder, position);
            } else {
                bindGroupStoryViewHolder(holder, position);
            }
        }
    }

    /**
     * Two header rows always exist in user-dynamics mode, so an empty list still gives 2 rows and
     * 5 items give 7; the size check returns the same value as the general formula. Feed mode
     * returns the list size.
     */
    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        }
        if (isShowUserStoryDetails) {
            if (datas.size() == 0) {
                return 2;
            }
            return datas.size() + 2;
        } else {
            return datas.size();
        }
    }

    /**
     * User-dynamics mode: position 0 is type 1008 and position 1 is type 998, the two header
     * layouts made in createMyDynamicViewHolder, while position p reads item p - 2. Feed mode
     * reads item p directly. A position without an item yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        Optional<StoryItem> storyItem;
        if (isShowUserStoryDetails) {
            if (position == 0) {
                return 1008;
            }
            if (isHeadView(position)) {
                return 998;
            }
            LogUtils.info(TAG, "moment item");
            storyItem = CollectionHelper.getValueFromList(datas, position - 2);
        } else {
            storyItem = CollectionHelper.getValueFromList(datas, position);
        }

        // Checked before the ad and type checks, so on the discovery fragment a recommendation
        // card wins even if the item is also marked as an ad.
        if ((isInstanceOfDiscoveryFragment())
            && (storyItem.isPresent()) && storyItem.get().isRecommendationCard()) {
            return MtStoryType.STRANGER_CARD.getIndex();
        }

        // Ad rows get their own type only while the config allows space ads; otherwise an ad item
        // falls through to its normal type.
        if (AppConfig.getInstance().isSupportSpaceAds() && (storyItem.isPresent()) && storyItem.get().isStoryAds()) {
            return MtStoryType.ADS_CARD.getIndex();
        }

        // Image items become type 10 + min(count, 9): 4 images give 14 and 12 images give 19. An
        // image item with a null or empty media list keeps the plain IMAGE index.
        int viewType = storyItem.map((item) -> item.getType().getIndex()).orElse(-1);
        if (viewType == MtStoryType.IMAGE.getIndex()) {
            StoryItem refStoryItem = storyItem.orElseGet(StoryItem::new);
            List<StoryMedia> mediaList = refStoryItem.getMediaList();
            if (mediaList != null && mediaList.size() > 0) {
                int imageNum = Math.min(mediaList.size(), 9);
                return getImageViewHolderType(imageNum);
            }
        }
        return viewType;
    }

    /**
     * Only reached after the position 0 check, so in practice it matches position 1 alone.
     */
    private boolean isHeadView(int position) {
        return position < 2;
    }

    /**
     * Shifts an image count by 10, so types 11..19 stand for 1..9 images; the checks viewType - 10
     * in the range 1..9 elsewhere reverse this shift.
     */
    private int getImageViewHolderType(int type) {
        return type + 10;
    }

    /**
     * Reverses the shift: a holder of type 13 gives 3. A null holder yields the IMAGE index
     * instead, and callers accept the result only when it lies between 1 and 9.
     */
    private int getImageViewType(BaseStoryViewHolder holder) {
        if (holder == null) {
            return MtStoryType.IMAGE.getIndex();
        } else {
            return holder.getViewType() - 10;
        }
    }

    /**
     * Foot, sleep and ad rows have their own layouts; every other type shares
     * mt_story_detail_layout and differs only in the holder class chosen by getGroupViewHolder.
     */
    private RecyclerView.ViewHolder createGroupStoryViewHolder(ViewGroup parent, int viewType) {
        if (viewType == MtStoryType.FOOT.getIndex()) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mt_foot_layout, parent, false);
            return new FootHolder(view);
        } else if (viewType == MtStoryType.SLEEP.getIndex()) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mt_sleep_layout, parent, false);
            return new SleepViewHolder(view);
        } else if (viewType == MtStoryType.ADS_CARD.getIndex()) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mt_ads_native_layout, parent, false);
            // Applies BaseWindow padding to the ad container so ad content matches the side insets
            // of story rows.
            adjustAdCurveScreen(view);
            return new NativeAdsViewHolder(view);
        } else {
            View view = null;
            // A view polled from the queue that still has a parent cannot be added to another
            // parent, so it is discarded and a new one is inflated; the polled view leaves the
            // queue in either case.
            if (mStoryItemsCache != null && !mStoryItemsCache.isEmpty()) {
                view = mStoryItemsCache.poll();
                if (view != null && view.getParent() != null) {
                    LogUtils.info(TAG, "view parent is not null");
                    view = null;
                }
            }

            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_story_detail_layout, parent, false);
            }

            // Applied to cached and freshly inflated views alike, padding the detail area and the
            // comment list from BaseWindow.
            adjustCurveScreen(view);
            // True only for types 11..19, that is image rows with 1 to 9 images; passed to
            // getGroupViewHolder as viewTypeIsImage.
            boolean isPictureNoteDynamic = viewType - 10 > 0 && viewType - 10 <= 9;
            // On the detail page the story detail area keeps its side padding but loses top and
            // bottom padding.
            if (mIsShowDetails) {
                View storyDetailView = view.findViewById(R.id.story_detail);
                if (storyDetailView != null) {
                    storyDetailView.setPadding(storyDetailView.getPaddingLeft(),
                        0, storyDetailView.getPaddingRight(), 0);
                }
            }
            return getGroupViewHolder(viewType, view, isPictureNoteDynamic);
        }
    }

    /**
     * URL is tested before the image check. Image types, plain IMAGE and TEXT all use
     * ImageViewHolder, and any unmatched type also falls back to ImageViewHolder with a log line,
     * so an unknown type still yields a usable row.
     */
    private RecyclerView.ViewHolder getGroupViewHolder(int viewType, View view, boolean viewTypeIsImage) {
        RecyclerView.ViewHolder holder;
        if (viewType == MtStoryType.URL.getIndex()) {
            holder = new UrlViewHolder(view);
        } else if (viewTypeIsImage
            || (viewType == MtStoryType.IMAGE.getIndex())
            || (viewType == MtStoryType.TEXT.getIndex())) {
            holder = new ImageViewHolder(view, mIsImageNoteDynamic, mContext);
        } else if (viewType == MtStoryType.VIDEO.getIndex()) {
            LogUtils.info(TAG, " VideoViewHolder start");
            holder = new VideoViewHolder(view);
            LogUtils.info(TAG, " VideoViewHolder end");
        } else if (viewType == MtStoryType.SHARE_CARD.getIndex()) {
            holder = new ShareCardViewHolder(view);
        } else if (viewType == MtStoryType.STORY.getIndex()) {
            holder = new StoryViewHolder(view);
            // Third-party application card sharing
        } else if (StoryCommonUtils.isThirdAppShare(viewType)) {
            holder = new ThirdAppShareViewHolder(view);
        } else {
            holder = new ImageViewHolder(view, mIsImageNoteDynamic, mContext);
            LogUtils.info(TAG, " viewType is not support :" + viewType);
        }
        return holder;
    }

    /**
     * Binding order matters: the header manager must exist before showGroupDetails, which
     * dereferences it, and the name-setting steps must precede userAvatarSetOnClickListener at the
     * end of initUserAvatar, which captures the name text shown at that moment.
     */
    private void bindGroupStoryViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseStoryViewHolder) {
            BaseStoryViewHolder baseStoryViewHolder = (BaseStoryViewHolder) holder;
            Optional<StoryItem> optionalItem = CollectionHelper.getValueFromList(datas, position);
            if (!optionalItem.isPresent()) {
                LogUtils.error(TAG, "item is null");
                return;
            }
            // Records the last bound feed position; read later by fillDynamicPreviewDetails.
            this.mPosition = position;
            StoryItem storyItem = optionalItem.get();
            LogUtils.info(TAG, "bindViewHolder position is " + position + "," + "topicId is " + storyItem.getTopicId());

            // The first full bind creates a header manager; later ones re-point it at the current
            // holder's header until a payload bind or the end of onBindViewHolder with payloads
            // clears it.
            if (mStoryHeadManager == null) {
                mStoryHeadManager = new StoryHeadManager(mContext, baseStoryViewHolder.getStoryHeadViewHolder());
            } else {
                mStoryHeadManager.setStoryHeadViewHolder(baseStoryViewHolder.getStoryHeadViewHolder());
            }
            mStoryHeadManager.initUserInfo(storyItem);
            initUserAvatar(baseStoryViewHolder, storyItem);
            // Binding an unread item marks it read, so simply scrolling past a row updates the
            // database and may send an official account notification.
            markStoryRead(storyItem);
            initGroupViewHolder(position, baseStoryViewHolder, storyItem);
            processStoryContent(baseStoryViewHolder, storyItem, position);
            mStoryListAdapterHelper.processShareCardView(baseStoryViewHolder, storyItem);
            // Displays third-party application share card.
            mStoryListAdapterHelper.processThirdAppShareView(baseStoryViewHolder, storyItem);
            mStoryListAdapterHelper.processCommentList(baseStoryViewHolder, storyItem);
            mStoryListAdapterHelper.processFavorites(baseStoryViewHolder, storyItem, position);
            showGroupDetails(baseStoryViewHolder, storyItem);
            mStoryListAdapterHelper.processStoryDetails(baseStoryViewHolder);
            mtStoryTypeSwitch(baseStoryViewHolder, storyItem);
            initDivideLine(baseStoryViewHolder, position);
        }
    }

    /**
     * Switches on the holder's view type, not the item's type. Any type not listed reaches
     * default, where a non-text item whose holder type decodes to 1..9 images still gets image
     * handling; type 14 decodes to 4 and qualifies.
     */
    private void mtStoryTypeSwitch(BaseStoryViewHolder baseHolder, StoryItem storyItem) {
        switch (MtStoryType.getEnumByIndex(baseHolder.getViewType())) {
            case VIDEO:
                mtStoryTypeIsVideo(baseHolder, storyItem);
                break;
            case STORY_DETAIL:
            case IMAGE:
                mtStoryTypeIsImage(baseHolder, storyItem);
                break;
            case STORY:
                mtStoryTypeIsStory(baseHolder, storyItem);
                break;
            default:
                // TEXT items share ImageViewHolder but skip image setup here, so their image area
                // keeps its layout default.
                if (storyItem.getType().getIndex() != MtStoryType.TEXT.getIndex()) {
                    int imageViewType = getImageViewType(baseHolder);
                    if (imageViewType > 0 && imageViewType <= 9) {
                        mtStoryTypeIsImage(baseHolder, storyItem);
                    }
                }
                break;
        }
    }

    /**
     * Only ImageViewHolder rows continue. With media present, feed rows fill the grid adapter and
     * size its previews; image-note detail rows fill StoryDetailAdapter instead, and a long press
     * on one image opens the float menu with the image's index and the value 3.
     */
    private void mtStoryTypeIsImage(BaseStoryViewHolder baseHolder, StoryItem storyItem) {
        if (baseHolder instanceof ImageViewHolder) {
            baseHolder.getImagesLayout().setVisibility(View.VISIBLE);
            ImageViewHolder viewHolder = (ImageViewHolder) baseHolder;
            List<StoryMedia> mediaList = storyItem.getMediaList();
            LogUtils.info(TAG, "storyItem topicId is " + storyItem.getTopicId() + ", story type is image.");
            // Reads size() directly, so the item is expected to carry a non-null media list here.
            if (mediaList.size() > 0) {
                List<MediaEntity> photoUrls = storyItem.getMediaEntityList("image/*");
                viewHolder.getMultiImageView().setVisibility(View.VISIBLE);
                LogUtils.info(TAG, "photoUrls size is " + photoUrls.size());
                // The grid path rebuilds the click handler and data on every bind, because the
                // holder may be recycled from another story.
                if (!mIsImageNoteDynamic) {
                    processImageViewHolder(viewHolder, storyItem, mediaList, photoUrls);
                    viewHolder.getGridImageAdapter().setStoryItem(storyItem);
                    viewHolder.getGridImageAdapter().setList(photoUrls);
                    // Preview width is the usable screen width minus horizontalSafePadding on both
                    // sides minus gridPadding on both sides; for example 1080 - 2*0 - 2*24 gives
                    // 1032 pixels.
                    int gridPadding = mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.emui_dimens_max_start);
                    int totalWidth = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
                    int horizontalSafePadding = BaseWindow.Companion.getHorizontalSafePadding(mContext);
                    viewHolder.getGridImageAdapter()
                        .setPreviewWidth(
                            totalWidth - horizontalSafePadding - horizontalSafePadding - (gridPadding * 2));

                    // swapAdapter with false keeps existing item views rather than recycling them,
                    // and notifyDataSetChanged then forces a rebind with the new list.
                    viewHolder.getMultiImageView().swapAdapter(viewHolder.getGridImageAdapter(), false);
                    viewHolder.getGridImageAdapter().notifyDataSetChanged();
                } else {
                    viewHolder.getStoryDetailAdapter().setData(photoUrls);
                    viewHolder.getStoryDetailAdapter().setImageView(viewHolder.getMultiImageView());
                    viewHolder.getStoryDetailAdapter().setOnNoteLongClickListener(
                        (position, view) -> {
                            mStoryListAdapterHelper.showFloatMenu(
                                view, storyItem, null, position, 3);
                        });
                    viewHolder.getStoryDetailAdapter().notifyDataSetChanged();
                }
            } else {
                // Rows without media hide both the grid and the images layout so a recycled holder
                // doesn't show old pictures.
                viewHolder.getMultiImageView().setVisibility(View.GONE);
                baseHolder.getImagesLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * The images layout is hidden first and made visible only for a VideoViewHolder with at least
     * one media entry, so rows of other holder types or without media stay hidden. Only the first
     * media entry is played.
     */
    private void mtStoryTypeIsVideo(BaseStoryViewHolder baseHolder, StoryItem storyItem) {
        baseHolder.getImagesLayout().setVisibility(View.GONE);
        if (null == storyItem || null == storyItem.getMediaList()) {
            return;
        }
        LogUtils.info(TAG, "storyItem topicId is " + storyItem.getTopicId() + ", story type is video.");
        List<StoryMedia> mediaList = storyItem.getMediaList();
        if (baseHolder instanceof VideoViewHolder && mediaList.size() != 0) {
            baseHolder.getImagesLayout().setVisibility(View.VISIBLE);
            StoryMedia storyMedia = mediaList.get(0);
            VideoViewHolder viewHolder = (VideoViewHolder) baseHolder;
            int mt_story_pic_conner_radius = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);

            MediaEntity videoMediaEntity = getVideoMediaEntity(storyMedia);

            // add image corner radius and border
            viewHolder.getVideoView().setRadius(mt_story_pic_conner_radius);
            viewHolder.getVideoView().setBorderColor(mContext.getResources().
                getColor(R.color.mt_story_image_border_color, null));
            viewHolder.getVideoView().setBorderWith(mContext.getResources().
                getDimensionPixelSize(R.dimen.mt_story_image_border_width));
            // Prepared with false here, while the user-dynamics video path passes true.
            viewHolder.getVideoView().prepare(videoMediaEntity, storyItem, false);
            LogUtils.info(TAG, "play mVideoTopicId " + mTopicId + "; scrolled flag is " + isScrolled);
            // Autoplay fires once: only when not scrolled, a target topic is set and this row's
            // topic matches. resetTopicId then clears the target so rebinding the same row does
            // not start it again.
            if (!isScrolled && !TextUtils.isEmpty(mTopicId) && TextUtils.equals(storyItem.getTopicId(), mTopicId)) {
                Optional.ofNullable(mStoryVideoManager).ifPresent(
                    (manager) -> manager.setCurrentVideoPlay(viewHolder.getVideoView()));
                viewHolder.getVideoView().show();
                resetTopicId();
            }
            // Opt types 1 and 100 mark official account stories elsewhere in this class; for them
            // the click also logs the analytics event before opening the preview.
            viewHolder.getVideoView().setOnClickListener(view -> {
                if (storyItem.getOptType() == 1 || storyItem.getOptType() == 100) {
                    HaHelper.onEvent("1323");
                }
                onVideoViewClick(viewHolder, videoMediaEntity, view, mt_story_pic_conner_radius);
                LogUtils.info(TAG, "preview video story, topicId is "
                    + storyItem.getTopicId() + "; media id is " + videoMediaEntity.getMediaId());
            });
        }
    }

    // Processing story.
    private void mtStoryTypeIsStory(BaseStoryViewHolder baseHolder, StoryItem storyItem) {
        // Story rows never show the text view; their text goes into the dedicated story content
        // view below.
        baseHolder.getContentTv().setVisibility(View.GONE);

        if (baseHolder instanceof StoryViewHolder) {
            StoryViewHolder viewHolder = (StoryViewHolder) baseHolder;
            // An empty listener makes the whole row consume taps without doing anything.
            viewHolder.itemView.setOnClickListener(view -> {
                // Place holder, do nothing
            });

            List<StoryMedia> mediaList = storyItem.getMediaList();
            // Uses the last media entry; for an empty list the index is -1, the lookup returns
            // empty and the method stops before touching the thumbnail.
            StoryMedia lastMedia =
                    CollectionHelper.getValueFromList(mediaList, mediaList.size() - 1).orElse(null);
            if (lastMedia == null) {
                return;
            }
            String thumbPath = lastMedia.getThumbPath();
            String content = storyItem.getContent();
            // Glide is started only while the context is still a valid activity context.
            if (ActivityHelper.isValidContext(mContext)) {
                Glide.with(mContext).load(thumbPath).into(viewHolder.getStoryThumbImage());
            }
            viewHolder.getStoryContent().setText(content);
        }
    }

    private MediaEntity getVideoMediaEntity(StoryMedia storyMedia) {
        return storyMedia.getVideoMediaEntity();
    }

    /**
     * Captures the player's current playback position (0 when the view is not a VideoThumbPlayer)
     * and pauses the player before any fragment check, so the video pauses even when the preview
     * cannot open. It then opens a single-item DragPreview from the video's location and
     * suppresses the activity transition.
     */
    private void onVideoViewClick(VideoViewHolder viewHolder, MediaEntity videoMediaEntity,
        View view, int mt_story_pic_conner_radius) {
        int position = 0;
        if (view instanceof VideoThumbPlayer) {
            VideoThumbPlayer videoPlayer = ((VideoThumbPlayer) view);
            Optional.ofNullable(mStoryVideoManager).ifPresent(manager -> {
                manager.setCurrentVideoPlay(videoPlayer);
                manager.pauseVideo(false);
            });

            position = videoPlayer.getPosition();
        }
        if (mStoryFragment == null) {
            return;
        }
        Fragment fragment = mStoryFragment.get();
        if (fragment == null) {
            return;
        }
        Activity parentActivity = fragment.getActivity();
        if (parentActivity == null) {
            return;
        }
        List<MediaEntity> list = Collections.singletonList(videoMediaEntity);
        boolean isMultiWindowMode = parentActivity.isInMultiWindowMode();
        Size videoRect = viewHolder.getVideoView().getOriginalViewSize();
        Rect location = getLocation(viewHolder.getVideoView(), videoRect, isMultiWindowMode);
        // Uses request code 60001 for video previews; image previews below use 50001.
        DragPreview.create(fragment)
            .setPhotos(list)
            .setInitialRects(Collections.singletonMap(videoMediaEntity.getMediaId(), location))
            .setInitialPosition(0)
            .setExitRadius(mt_story_pic_conner_radius)
            .setVideoInitPos(position)
            .setDialogAction(getActions(mContext))
            .startForResult(60001);
        parentActivity.overridePendingTransition(0, 0);
    }

    /**
     * Uses window coordinates in multi-window mode and screen coordinates otherwise. The rect
     * takes the view's size unless the player reports a valid original size: at (0, 400) with a
     * 640x360 original size it becomes Rect(0, 400, 640, 760).
     */
    private Rect getLocation(View view, Size videoRect, boolean isMultiWindowMode) {
        int[] location = new int[2];
        if (isMultiWindowMode) {
            view.getLocationInWindow(location);
        } else {
            view.getLocationOnScreen(location);
        }
        Rect initialRect = new Rect(
                location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (CommonUtils.isValidSize(videoRect)) {
            int videoRectWidth = videoRect.getWidth();
            int videoRectHeight = videoRect.getHeight();
            initialRect = new Rect(
                    location[0], location[1], location[0] + videoRectWidth, location[1] + videoRectHeight);
        }
        return initialRect;
    }

    /**
     * Installs the grid tap handler for image rows. Taps within 1.5 seconds of the previous one
     * are dropped. Plain image stories open a drag preview at the tapped index, while image-note
     * stories, as judged by StoryCommonUtils, open StoryDetailActivity instead.
     */
    private void processImageViewHolder(ImageViewHolder viewHolder, StoryItem storyItem,
        List<StoryMedia> mediaList, List<MediaEntity> photoUrls) {

        viewHolder.getGridImageAdapter().setOnItemClickListener((position, view) -> {
            if (AppUtils.isFastClick(1500)) {
                return;
            }
            Optional<MediaEntity> mediaEntityOptional = CollectionHelper.getValueFromList(
                    photoUrls, position);
            // When the tapped entry is missing or its thumbnail is still a URL, the list is
            // rebuilt from the item and the row is refreshed before the preview opens.
            if (!mediaEntityOptional.isPresent()
                    || CommonUtils.isUrl(mediaEntityOptional.get().getThumbPath())) {
                processPhotoUrls(storyItem, photoUrls, mediaList);
            }
            boolean isImageNoteDynamics = StoryCommonUtils.isImageNoteDynamics(mediaList);
            // Image dynamic, preview the image.
            if (!isImageNoteDynamics) {
                if (storyItem.getOptType() == 1 || storyItem.getOptType() == 100) {
                    HaHelper.onEvent("1323");
                }
                LogUtils.info(TAG, "preview image dynamics. topicId is "
                    + storyItem.getTopicId());
                previewImage(photoUrls, position, view, viewHolder.getMultiImageView(),
                    storyItem.getInValidFlag());
            } else {
                LogUtils.info(TAG, "preview image note dynamics. topicId is " +
                    storyItem.getTopicId());
                // The detail activity receives the topic id, the current group id, which may be
                // null, and the image-note flag set to true.
                Intent intent = new Intent(mContext, StoryDetailActivity.class);
                intent.putExtra("topic_id", storyItem.getTopicId());
                intent.putExtra("group_data", mGroupId);
                intent.putExtra("image_note_dynamic", true);
                ActivityHelper.startActivity(mContext, intent);
            }
        });
    }

    /**
     * Both the content container and every grid cell open the preview at index 0, anchored on the
     * dynamic image view, with taps within 1 second of the previous one dropped; the tapped cell's
     * index is not used.
     */
    private void processUserDynamicImageViewHolder(StoryItem storyItem,
                                                   List<StoryMedia> storyMediaList, List<MediaEntity> photoUrls,
                                                   UserStoryImageViewHolder imageViewHolder) {
        imageViewHolder.getDynamicContentContainer().setOnClickListener(view -> {
            if (AppUtils.isFastClick(1000)) {
                return;
            }
            previewUserDynamicImage(storyItem, photoUrls, storyMediaList,
                    0, imageViewHolder.getDynamicImg());
        });
        imageViewHolder.getAdapter().setOnItemClickListener(((position, view) -> {
            if (AppUtils.isFastClick(1000)) {
                return;
            }
            previewUserDynamicImage(storyItem, photoUrls, storyMediaList,
                    0, imageViewHolder.getDynamicImg());
        }));
    }

    /**
     * Refills the given list in place from the item's image entities, leaving it empty for a null
     * item, then rebinds that item's row if it is still present.
     */
    private void processPhotoUrls(StoryItem item, List<MediaEntity> photoUrls, List<StoryMedia> mediaList) {
        photoUrls.clear();
        Optional.ofNullable(item).ifPresent(need -> {
            photoUrls.addAll(need.getMediaEntityList("image/*"));
        });
        // getPositionByTopicId returns a data index, which matches the adapter position in feed
        // mode, where this method is used.
        int storyPosition = item == null ? INVILID_POSITION : getPositionByTopicId(item.getTopicId());
        if (storyPosition != INVILID_POSITION) {
            notifyItemChanged(storyPosition);
        }
    }

    /**
     * Returns the data index of the first item that owns an image with the given media id; null
     * items are skipped.
     */
    private int getStoryPositionByMediaId(String mediaId) {
        for (int i = 0; i < datas.size(); i++) {
            StoryItem item = datas.get(i);
            if (item == null) {
                continue;
            }
            for (MediaEntity media : item.getMediaEntityList("image/*")) {
                if (media != null && TextUtils.equals(media.getMediaId(), mediaId)) {
                    return i;
                }
            }
        }
        return INVILID_POSITION;
    }

    /**
     * Requires an Activity context, a live fragment and an anchor view. If the tapped thumbnail is
     * not a valid image its row is refreshed, but the preview still opens. Initial rects are
     * computed from the grid's child views.
     */
    private void previewImage(List<MediaEntity> photoUrls,
        int position, View view, RecyclerView recyclerView, boolean isInValidFlag) {
        if (!(mContext instanceof Activity) || mStoryFragment == null || mStoryFragment.get() == null
            || view == null) {
            return;
        }

        Optional<MediaEntity> mediaEntityOptional = CollectionHelper.getValueFromList(photoUrls, position);
        if (!mediaEntityOptional.isPresent()) {
            return;
        }
        if (!CommonUtils.isValidImg(mediaEntityOptional.get().getThumbPath())) {
            int storyPosition = getStoryPositionByMediaId(mediaEntityOptional.get().getMediaId());
            if (storyPosition != INVILID_POSITION) {
                notifyItemChanged(storyPosition);
            }
        }
        // The exit radius matches the corner radius used on story pictures, so the preview closes
        // back into a rounded thumbnail.
        int exitRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.mt_story_pic_conner_radius);
        Activity parentActivity = (Activity)mContext;
        boolean isMultiWindowMode = parentActivity.isInMultiWindowMode();
        Map<String, Rect> initialRects = StoryCommonUtils.getPath2InitialPos(
            photoUrls, recyclerView, false, isMultiWindowMode);
        DragPreview.create(mStoryFragment.get())
            .setPhotos(photoUrls)
            .setInitialRects(initialRects)
            .setStoryDeleted(isInValidFlag)
            .setInitialPosition(position)
            .setDialogAction(getActions(mContext))
            .setExitRadius(exitRadius)
            .startForResult(50001);
        // The cached update media entry is removed right after the preview starts, and the
        // transition is suppressed so the drag preview animates by itself.
        DataCache.getInstance().removeData("update media");
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Acts only on unread items, status 0: official items send a notify request, the database
     * update is queued on the executor, and the in-memory status is set to 1 at once so rebinding
     * the same item does not repeat either call.
     */
    private void markStoryRead(StoryItem storyItem) {
        if (storyItem.getReadStatus() == 0) {
            if (storyItem.getOptType() == 1 || storyItem.getOptType() == 100) {
                sendOfficialAccountNotify(storyItem);
            }
            // Asynchronous update to database
            ThreadExecutor.getInstance()
                    .execute(() -> StoryDbManager.getInstance().markStoryAsRead(storyItem.getTopicId()));
            storyItem.setReadStatus(1);
        }
    }

    /**
     * Sets the location label, the remind badge (shown only for the exact tag "1"), and the
     * footer. Policy 3 hides the like and comment containers, shows the private footer and writes
     * the create time, which showGroupDetails skips for that policy.
     */
    private void initGroupViewHolder(final int position, BaseStoryViewHolder baseHolder, StoryItem storyItem) {
        // Set location label
        if (!TextUtils.isEmpty(storyItem.getLocation())) {
            baseHolder.getLocationAddress().setText(storyItem.getLocation());
            baseHolder.getLocationAddress().setVisibility(View.VISIBLE);
        } else {
            baseHolder.getLocationAddress().setText("");
            baseHolder.getLocationAddress().setVisibility(View.GONE);
        }

        // Displays the label only when the label "1" exists
        if ("1".equals(storyItem.getRemindTag())) {
            baseHolder.getMtRemind().setVisibility(View.VISIBLE);
        } else {
            baseHolder.getMtRemind().setVisibility(View.GONE);
        }

        if ((storyItem.getPrivatePolicy()) == 3) {
            baseHolder.getLikeContainer().setVisibility(View.GONE);
            baseHolder.getCommentContainer().setVisibility(View.GONE);
            baseHolder.getPrivateFootContainer().setVisibility(View.VISIBLE);
            String createTime = MsgAndMtUtils.getDefaultDateToString(mContext, storyItem.getCreateTime());
            baseHolder.getStoryHeadViewHolder().getStoryCreateTime().setText(createTime);
        } else {
            baseHolder.getLikeContainer().setVisibility(View.VISIBLE);
            baseHolder.getCommentContainer().setVisibility(View.VISIBLE);
            baseHolder.getPrivateFootContainer().setVisibility(View.GONE);
        }
    }

    private void processStoryContent(BaseStoryViewHolder baseStoryViewHolder,
        StoryItem storyItem, int position) {
        String content = storyItem.getContent();
        String linkDesc = "";
        String linkUri = "";

        // The story content may be a JSON list of link entities. When it parses to a non-empty
        // list, the first entry supplies the user text, link title and link URI; otherwise the raw
        // content is shown unchanged.
        Type linkType = new LinkTypeToken().getType();
        List<SystemLinkEntity> links = JsonUtils.fromJson(content, linkType);
        if (links != null && links.size() > 0) {
            content = links.get(0).getUserInput();
            linkDesc = links.get(0).getLinkTitle();
            linkUri = links.get(0).getLinkUri();
        }

        setLinkText(baseStoryViewHolder, linkUri, linkDesc);
        if (!TextUtils.isEmpty(content)) {
            // Text folds only outside the detail page. The expand state is written back to the
            // item through the listener, so a recycled row restores it from the item on the next
            // bind.
            baseStoryViewHolder.getContentTv().setNeedExpand(!mIsShowDetails);
            baseStoryViewHolder.getContentTv().setExpand(storyItem.isExpand());
            baseStoryViewHolder.getContentTv().setExpandStatusListener(storyItem::setExpand);
            baseStoryViewHolder.getContentTv().setText(
                    UrlUtils.formatUrlString(
                            EmoticonsKeyboard.formatSpanableStr(
                                    mContext,
                                    baseStoryViewHolder.getMtComment(),
                                    content
                            )
                    ));
            View root = baseStoryViewHolder.getContentTv()
                    .findViewById(R.id.text_expand_layout);
            // The toggle runs first. Clicks that leave the text expanded stop there; a collapse
            // notifies the listener only when the text's top has a screen y of 0 or less.
            if (null != root && null != mOnExpandTvClickListener) {
                root.setOnClickListener((final View view) -> {
                    baseStoryViewHolder.getContentTv().setTvExpandView();
                    if (baseStoryViewHolder.getContentTv().isExpand()) {
                        // Full text click event is not handled
                        return;
                    }
                    int[] location = new int[2];
                    baseStoryViewHolder.getContentTv().getLocationOnScreen(location);
                    if (location[1] > 0) {
                        // if item's top is not the list's top, not handle this click.
                        return;
                    }
                    mOnExpandTvClickListener.onItemClick(root, position);
                });
            }
            // Installs the project's hyperlink handling on the inner TextView after the formatted
            // text is set.
            HyperLinkUtils.interceptHyperLink(mContext, baseStoryViewHolder.getContentTv().getTextView(),
                    false, false, 0);
        }
        // Visibility follows the final content, so a link-only story with empty user input hides
        // the text view.
        baseStoryViewHolder.getContentTv().setVisibility(TextUtils.isEmpty(content)
            ? View.GONE : View.VISIBLE);
        // The long-press listener is installed even when the text view is hidden.
        setContentOnLongClickListener(baseStoryViewHolder, storyItem, position);
    }

    /**
     * A long press opens the helper's float menu over the text with the value 1 and the row
     * position.
     */
    private void setContentOnLongClickListener(BaseStoryViewHolder baseStoryViewHolder, StoryItem storyItem,
        int position) {
        baseStoryViewHolder.getContentTv().setOnItemLongClickListener((final TextView view) -> mStoryListAdapterHelper
            .showFloatMenu(
                baseStoryViewHolder.getContentTv().getTextView(), storyItem, null, position,
                1));
    }

    /**
     * The link row appears only when both the title and the URI are non-empty; tapping it opens
     * the URI in a browser activity.
     */
    private void setLinkText(BaseStoryViewHolder baseHolder, String linkUri, String linkDesc) {
        if (TextUtils.isEmpty(linkDesc) || TextUtils.isEmpty(linkUri)) {
            baseHolder.getLinkLayout().setVisibility(View.GONE);
            return;
        }
        baseHolder.getLinkLayout().setVisibility(View.VISIBLE);
        baseHolder.getLinkText().setText(linkDesc);
        baseHolder.getLinkLayout().setOnClickListener(view -> ActivityStartUtils.startBrowserActivity(
            mContext, linkUri));
    }

    /**
     * A LinkedHashMap keeps insertion order, so the dialog lists send first, then save, then
     * delete. Delete is added only for the user's own dynamics list, that is in user-dynamics mode
     * while not showing another user's dynamics. A null context gives an empty map.
     */
    private Map<String, Action> getActions(Context context) {
        if (context == null) {
            return Collections.emptyMap();
        }
        Map<String, Action> actions = new LinkedHashMap<>();
        SendToFriendsAction sendFriendAction = new SendToFriendsAction(
            "com.huawei.message.chat.ui.share.ShareToChatActivity",
            "moment", "android.intent.action.SEND_MULTIPLE");
        actions.put(context.getResources().getString(R.string.im_preview_send_to_others), sendFriendAction);
        SaveAction saveAction = new SaveAction();
        actions.put("", saveAction);
        if (isShowUserStoryDetails && !isShowOtherUserDynamic) {
            DeleteAction deleteAction = new DeleteAction();
            actions.put(context.getString(R.string.mt_comments_delete), deleteAction);
        }
        return actions;
    }

    /**
     * Requests official account info by id and refreshes the shown name and avatar
     *
     * @param accountId account Id
     */
    private void requestAndRefreshA2pById(String accountId, BaseStoryViewHolder storyHeadHolder) {
        // Responses with an empty URL or an empty name change nothing, and a context that is not a
        // FragmentActivity skips the update. Otherwise the name, avatar and menu cache are updated
        // through runOnUiThread, which posts the work when the callback runs off the main thread.
        OfficialAccountDbManager.requestAccountInfoById(accountId, new OfficialAccountCallback() {
            @Override
            public void onSuccess(OfficialAccountData officialAccountData) {
                LogUtils.info(TAG, "requestAccountInfoById.success");
                String url = officialAccountData.getUrl();
                String officialAccountName = officialAccountData.getOfficialAccountName();
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(officialAccountName)) {
                    return;
                }
                if (!(mContext instanceof FragmentActivity)) {
                    return;
                }
                ((FragmentActivity) mContext).runOnUiThread(() -> {
                    storyHeadHolder.getStoryHeadViewHolder().getStoryUserName().setText(officialAccountName);
                    StoryListAdapter.this.setOfficialAccountAvatar(storyHeadHolder, url);
                    OfficialAccountMenuManager.getInstance().saveOfficialCacheMap(officialAccountData);
                });
            }

            @Override
            public void onFailure() {
                LogUtils.error(TAG, "requestAccountInfoById.fail");
            }
        });
    }

    /**
     * sendOfficialAccountNotify
     *
     * @param storyItem message
     */
    private void sendOfficialAccountNotify(StoryItem storyItem) {
        // The request body is the topic id wrapped in MsgContent and serialized to JSON, sent with
        // message type 1 and the device type. Both callbacks only log, so a failure is not retried
        // and the item stays marked read.
        OfficialAccountNotifyReq officialAccountNotifyReq = new OfficialAccountNotifyReq();
        MsgContent msgContent = new MsgContent();
        msgContent.setTopicId(storyItem.getTopicId());
        String reqMsgContent = JsonUtils.toJson(msgContent);
        officialAccountNotifyReq.setDeviceType(AccountUtils.getDeviceType());
        officialAccountNotifyReq.setMsgType(1);
        officialAccountNotifyReq.setReqMsgContent(reqMsgContent);
        HwUserManager.queryOfficialAccountNotify(
            officialAccountNotifyReq, new IRequestCallback<OfficialAccountNotifyResp>() {
                @Override
                public void onRequestSuccess(int code, OfficialAccountNotifyResp result) {
                    LogUtils.info(TAG, "status success code");
                }

                @Override
                public void onRequestFailure(int code, String result) {
                    LogUtils.info(TAG, "status failed code result : " + result);
                }
            }
        );
    }

    /**
     * Loads the official avatar with full disk caching, a default member avatar on error, and a
     * center crop followed by a corner transform of radius 90 applied to all four corners.
     */
    private void setOfficialAccountAvatar(BaseStoryViewHolder baseStoryViewHolder, String path) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.error(com.huawei.himsg.R.drawable.ic_hu_default_member_avatar);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setContext(mContext);
        // Transform type 1001 and the radius are handed to GlideCornerTransform through
        // GlideTransformItem.
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setRadius(90);
        GlideCornerTransform roundCornersTransform = new GlideCornerTransform(glideTransformItem);
        roundCornersTransform.setRoundCorner(true, true, true, true);
        requestOptions.transform(new CenterCrop(), roundCornersTransform);
        Glide.with(mContext)
            .load(path)
            .apply(requestOptions)
            .into(baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserAvatar());
    }

    /**
     * Hides the divider of the last row only; with 5 items, position 4 hides it. In user-dynamics
     * mode this check is not used.
     */
    private void initDivideLine(BaseStoryViewHolder baseStoryViewHolder, int position) {
        if (position == datas.size() - 1) {
            baseStoryViewHolder.getStoryDividingLine().setVisibility(View.GONE);
        }
    }

    /**
     * Both the story detail area and the comment list get padding from BaseWindow so text and
     * images stay within the screen insets.
     */
    private void adjustCurveScreen(View view) {
        List<View> views = new ArrayList<>();
        views.add(view.findViewById(R.id.story_detail));
        views.add(view.findViewById(R.id.story_comment_list));
        BaseWindow.Companion.setWholeViewSafePadding(mContext, views);
    }

    private void adjustAdCurveScreen(View view) {
        List<View> views = new ArrayList<>();
        views.add(view.findViewById(R.id.ads_show_container));
        BaseWindow.Companion.setWholeViewSafePadding(mContext, views);
    }

    /**
     * Chooses the avatar source in a fixed order: the current user's story uses the locally stored
     * account id and nickname even when it has an official opt type; then official stories; then
     * contacts with a name; then anyone else, loaded by account id with an empty name.
     */
    private void initUserAvatar(final BaseStoryViewHolder baseStoryViewHolder, final StoryItem storyItem) {
        if ((storyItem == null) || (storyItem.getUser() == null)) {
            return;
        }
        User user = storyItem.getUser();
        baseStoryViewHolder.getStoryHeadViewHolder().getStoryCreateTime().setVisibility(View.VISIBLE);
        if (isCurrentUserStory(storyItem)) { // user story
            setUserNameAndAvatar(
                    baseStoryViewHolder,
                    SharedPreferencesUtils.getHmsInfo(mContext),
                    HiSharedPreferencesUtils.getMtNickName(mContext));
        } else if (storyItem.getOptType() == 100 || storyItem.getOptType() == 1) { // public account story
            setUserNameAndAvatarForOfficial(baseStoryViewHolder, storyItem);
        } else if (user.getContactId() > 0 && !TextUtils.isEmpty(user.getName())) { // the user is your friend
            setUserNameAndAvatar(baseStoryViewHolder, user.getId(), user.getName());
        } else { // others
            // For non-contacts the avatar loads by account id only, with an empty name passed to
            // the loader.
            AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                    .view(baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserAvatar())
                    .accountId(user.getId())
                    .name("")
                    .build();
            AvatarLoader.getInstance(mContext).loadAccountPhoto(request, "initUserAvatar");
        }

        // set on click event for user name and user avatar
        userAvatarSetOnClickListener(baseStoryViewHolder, storyItem, user);
    }

    /**
     * The name passed here is handed to AvatarLoader along with the account id; the request label
     * is used only as a tag for the load.
     */
    private void setUserNameAndAvatar(BaseStoryViewHolder baseStoryViewHolder, String accountId, String accountName) {
        AvatarLoader.AvatarRequest request = new AvatarLoader.AvatarRequest.Builder()
                .view(baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserAvatar())
                .accountId(accountId)
                .name(accountName)
                .build();
        AvatarLoader.getInstance(mContext).loadAccountPhoto(request, "setUserNameAndAvatarForContacts");
    }

    /**
     * Looks up name and avatar in three tiers: the in-memory cache, then the local database on a
     * worker thread, then a network request when the database row lacks a URL or a name. No
     * database row at all leaves the header unchanged. Opt type 1 also hides the create time.
     */
    private void setUserNameAndAvatarForOfficial(BaseStoryViewHolder baseStoryViewHolder, StoryItem storyItem) {
        String accountId = storyItem.getUser().getId();
        String imagePath = OfficialAccountMenuManager.getInstance().getOfficialAvatarCacheMap(accountId);
        String name = OfficialAccountMenuManager.getInstance().getOfficialNameCacheMap(accountId);
        if (storyItem.getOptType() == 1) {
            baseStoryViewHolder.getStoryHeadViewHolder().getStoryCreateTime().setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(name)) {
            baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserName().setText(name);
            setOfficialAccountAvatar(baseStoryViewHolder, imagePath);
            return;
        } else {
            // The database query runs off the main thread; the UI is updated only through
            // runOnUiThread on a FragmentActivity.
            ThreadExecutor.getInstance().execute(() -> {
                Optional<OfficialAccountData> dataOptional = OfficialAccountDbManager.queryOfficialAccountById(accountId);
                dataOptional.ifPresent(data -> {
                    String url = data.getUrl();
                    String officialAccountName = data.getOfficialAccountName();
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(officialAccountName)) {
                        requestAndRefreshA2pById(accountId, baseStoryViewHolder);
                        return;
                    }
                    if (!(mContext instanceof FragmentActivity)) {
                        return;
                    }
                    ((FragmentActivity) mContext).runOnUiThread(() -> {
                        baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserName().setText(officialAccountName);
                        setOfficialAccountAvatar(baseStoryViewHolder, url);
                        OfficialAccountMenuManager.getInstance().saveOfficialCacheMap(data);
                    });
                });
            });
        }
    }

    /**
     * An empty user id never matches. If the group manager or the current user is unavailable,
     * userId stays null and the comparison returns false.
     */
    private boolean isCurrentUserStory(StoryItem storyItem) {
        if (TextUtils.isEmpty(storyItem.getUser().getId())) {
            return false;
        }
        String userId = null;
        Optional<IGroupManager> instance = HiMsgManagerFactory.getGroupInstance();
        if (instance.isPresent()) {
            Optional<User> currentUserOptional = instance.get().getCurrentUser();
            userId = currentUserOptional.map(User::getId).orElse(null);
        }
        return storyItem.getUser().getId().equals(userId);
    }

    /**
     * Both the avatar and the name open the user detail page with the first group name and the
     * name text read now. Official stories, meaning opt type 1 or 100 or the built-in system
     * account id below, get listeners whose tap does nothing.
     */
    private void userAvatarSetOnClickListener(BaseStoryViewHolder baseStoryViewHolder, StoryItem storyItem,
        User user) {
        if (null == storyItem || null == storyItem.getUser()) {
            LogUtils.error(TAG, "storyItem or user is null");
            return;
        }
        // The name is read from the view at bind time, so it reflects whatever the earlier bind
        // steps wrote.
        String userName = baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserName().getText().toString();
        String finalGroupName = mStoryListAdapterHelper.getFirstGroupName(storyItem);
        String userId = storyItem.getUser().getId();
        boolean isOfficialType = storyItem.getOptType() == 1 || storyItem.getOptType() == 100;
        // With a null user id only the opt type decides; otherwise the id is also compared with
        // the fixed system account id.
        boolean isOfficialStoryAccount = userId != null
            ? isOfficialType
                || TextUtils.equals("meetime000000000000000000000000000000000000000000000000000000002", userId)
            : isOfficialType;
        // avatar on click listener
        baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserAvatar()
            .setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(final View view) {
                    if (!isOfficialStoryAccount) { // for normal user
                        LogUtils.info(TAG, "user avatar go to user detail page");
                        StoryCommonUtils.gotoUserDetailPage(user.getId(), mContext, finalGroupName, userName);
                    }
                }

                @Override
                public void onDuplicateClick() {
                    // empty implementation
                }
            });

        // set on click event for user name
        baseStoryViewHolder.getStoryHeadViewHolder().getStoryUserName()
            .setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(final View v) {
                    if (!isOfficialStoryAccount) { // for normal user
                        LogUtils.info(TAG, "user name go to user detail page");
                        StoryCommonUtils.gotoUserDetailPage(user.getId(), mContext, finalGroupName, userName);
                    }
                }

                @Override
                public void onDuplicateClick() {
                    // empty implementation
                }
            });
    }

    /**
     * Subclassing Gson's TypeToken captures List<SystemLinkEntity> as a runtime Type for
     * JsonUtils.fromJson; the private constructor lets only this class create it.
     */
    public static class LinkTypeToken extends TypeToken<List<SystemLinkEntity>> {
        private LinkTypeToken() {
        }
    }

    /**
     * Removes every entry whose topic id matches, duplicates included, collected first to avoid
     * changing the list while iterating, then drops the cached story; no notify call is made here.
     */
    public void removeStoryItem(StoryItem storyItem) {
        List<StoryItem> removeList = new ArrayList<>();
        for (StoryItem item : datas) {
            if (TextUtils.equals(item.getTopicId(), storyItem.getTopicId())) {
                LogUtils.info(TAG, "remove story topicId: " + item.getTopicId());
                removeList.add(item);
            }
        }
        datas.removeAll(removeList);
        StoryDataCache.getInstance().removeStoryCache(storyItem.getTopicId());
    }

    /**
     * Returns a data index, or -1 if absent; in user-dynamics mode the matching adapter position
     * is two higher.
     */
    public int getPositionByTopicId(String topicId) {
        for (int i = 0; i < datas.size(); i++) {
            if (null != datas.get(i) && TextUtils.equals(datas.get(i).getTopicId(), topicId)) {
                return i;
            }
        }
        return INVILID_POSITION;
    }

    /**
     * Never returns null: a missing list is replaced with a new empty one that becomes the
     * adapter's list.
     */
    public List<StoryItem> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * Stores the given list itself, not a copy; the RecyclerView must be notified by the caller.
     */
    public void setDatas(@NonNull List<StoryItem> storyItems) {
        datas = storyItems;
    }

    public String getTopicId() {
        return mTopicId;
    }

    /**
     * Arms a one-time autoplay for the video story with this topic id when its row is next bound.
     */
    public void setTopicId(String topicId) {
        mTopicId = topicId;
    }

    public void resetTopicId() {
        mTopicId = "";
    }

    public void setStoryVideoManager(StoryVideoManager storyVideoManager) {
        mStoryVideoManager = storyVideoManager;
    }

    /**
     * Stored as isScrolled; a true value suppresses the pending autoplay.
     */
    public void setScrolled(boolean isFirstIn) {
        isScrolled = isFirstIn;
    }

    public boolean isShowDetails() {
        return mIsShowDetails;
    }

    public void setOnExpandTvClickListener(OnExpandTvClickListener listener) {
        mOnExpandTvClickListener = listener;
    }

    /**
     * Forwarded to the helper only when it exists, that is when the constructor received a
     * fragment.
     */
    public void setPresenter(StoryPresenter presenter) {
        mPresenter = presenter;
        if (mStoryListAdapterHelper != null) {
            mStoryListAdapterHelper.setPresenter(presenter);
        }
    }

    /**
     * Implemented by the host to react to a collapse click on story text that has scrolled to the
     * top edge; receives the expand layout view and the row position.
     */
    public interface OnExpandTvClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Refreshes one row by adapter position; a null Integer throws on unboxing.
     */
    public void updateMedia(Integer position) {
        LogUtils.info(TAG, "updateMedia: index" + position);
        notifyItemChanged(position);
    }

    /**
     * Both calls are passed straight to the helper, which owns the stranger card holder.
     */
    public Optional<StrangerViewHolder> getRecommendView() {
        return mStoryListAdapterHelper.getRecommendView();
    }

    public void notifyStrangerItemChanged() {
        mStoryListAdapterHelper.notifyStrangerItemChanged(this);
    }

    /**
     * Shows or hides the stranger recommendation card.
     *
     * @param isAvailable whether recommendations can be shown
     * @return whether the card changed and needs to be redrawn
     */
    public boolean refreshStrangerCard(boolean isAvailable) {
        // Only the first recommendation card in the list is considered. It returns false when its
        // visibility already equals the request or when no card exists, and true after flipping
        // it, so a request for true on a hidden card returns true once and false afterwards.
        for (StoryItem storyItem : datas) {
            if (storyItem != null && storyItem.isRecommendationCard()) {
                if (storyItem.isRecommendationVisible() == isAvailable) {
                    return false;
                }
                storyItem.setRecommendationVisible(isAvailable);
                return true;
            }
        }
        return false;
    }

    /**
     * No effect until the type 1008 header has been created and stored its divider.
     */
    public void updateDynamicHeaderDividerVisibility(boolean isShow) {
        if (mDynamicSubHeaderDivider != null) {
            if (isShow) {
                mDynamicSubHeaderDivider.setVisibility(View.VISIBLE);
            } else {
                mDynamicSubHeaderDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Safe to call with no window set; does nothing then.
     */
    public void hideFloatMenu() {
        if (mOperateWindow != null) {
            mOperateWindow.hide();
        }
    }

    // Handles the clicked menu item.
    private void menuOper(StoryItem storyItem, int menuIndex, List<CommentItem> commentList, int position) {
        // The menu stays open when the item is null, since this early return skips hideFloatMenu.
        if (storyItem == null) {
            return;
        }
        // 1 copies the story text (the user input part when the content is a link list), 2 copies
        // the comment at the position, 3 copies the note of the image at the position, and 4
        // deletes that comment through the presenter. Other values only close the menu.
        switch (menuIndex) {
            case 1:
                String content = storyItem.getContent();
                List<SystemLinkEntity> linkList = JsonUtils.fromJson(content, new LinkTypeToken().getType());
                textCopy((linkList != null && linkList.size() > 0) ? linkList.get(0).getUserInput() : content);
                break;
            // An out-of-range comment position does nothing because the lookup returns empty.
            case 2:
                CollectionHelper.getValueFromList(commentList, position).ifPresent(comment -> {
                    textCopy(comment.getContent());
                });
                break;
            case 3:
                CollectionHelper.getValueFromList(storyItem.getMediaEntityList("image/*"), position)
                        .ifPresent(media -> textCopy(media.getNotes()));
                break;
            // Deletion needs a presenter; without one the menu still closes and nothing else
            // happens.
            case 4:
                CollectionHelper.getValueFromList(commentList, position).ifPresent(comment -> {
                    if (mPresenter != null) {
                        mPresenter.getContract().deleteComment(storyItem, comment, mGroupId,
                            mStoryListAdapterHelper.getCurrentFragmentView());
                    }
                });
                break;
            default:
                break;
        }
        hideFloatMenu();
    }

    /**
     * Shared header helper: created on the first full bind, re-pointed at each later holder, and
     * rebuilt then cleared by payload binds.
     */
    private StoryHeadManager mStoryHeadManager = null;
    /**
     * A bound method reference, so the window's listener calls menuOper on this adapter instance.
     */
    private StoryOperateWindow.Listener mItemMenuListener = this::menuOper;

    // Copy the data to the clipboard.
    private void textCopy(String content) {
        // Null context, null or empty text is ignored; the clip is plain text with no label.
        if (mContext == null || TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager clipboardManager = mContext.getSystemService(ClipboardManager.class);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        }
    }

    /**
     * Handed to the StoryOperateWindow so menu picks come back to menuOper.
     */
    public StoryOperateWindow.Listener getOperateWindowListener() {
        return mItemMenuListener;
    }

    /**
     * For all policies except 3, writes the create time and decides on the group list; for policy
     * 3 the group list is hidden and the time is written by initGroupViewHolder.
     */
    private void showGroupDetails(BaseStoryViewHolder baseStoryViewHolder, StoryItem storyItem) {
        if (storyItem.getPrivatePolicy() != 3) {
            String createTime = MsgAndMtUtils.getDefaultDateToString(mContext, storyItem.getCreateTime());
            showGroupList(storyItem);
            baseStoryViewHolder.getStoryHeadViewHolder().getStoryCreateTime().setText(createTime);
        } else {
            mStoryHeadManager.hideGroupList(true);
        }
    }

    /**
     * Group avatars show only on discovery pages and only for policy 2 items; every other case
     * hides the list.
     */
    private void showGroupList(StoryItem storyItem) {
        if (isDiscoveryFragment()) {
            if (storyItem.getPrivatePolicy() == 2) {
                mStoryHeadManager.loadGroupListAvatar(storyItem);
                mStoryHeadManager.setGroupListClick(mStoryFragment.get(), storyItem.getTopicId());
            } else {
                mStoryHeadManager.hideGroupList(true);
            }
        } else {
            LogUtils.info(TAG, "Current show page is discovery : false");
            mStoryHeadManager.hideGroupList(true);
        }
    }

    /**
     * Broader than isInstanceOfDiscoveryFragment: a detail fragment without a group id also
     * counts, so group avatars appear on detail pages opened outside a group.
     */
    private boolean isDiscoveryFragment() {
        if ((mStoryFragment == null)) {
            return false;
        }
        Fragment fragment = mStoryFragment.get();
        if (fragment == null) {
            return false;
        }
        return fragment instanceof DiscoveryStoryFragment
                || (fragment instanceof StoryDetailFragment && mGroupId == null);
    }

    /**
     * Strict check used for the stranger card, which appears only on the discovery fragment
     * itself.
     */
    private boolean isInstanceOfDiscoveryFragment() {
        return mStoryFragment != null && mStoryFragment.get() instanceof DiscoveryStoryFragment;
    }

    /**
     * The two header layouts are built only when showing the user's own dynamics. For another
     * user's dynamics, types 998 and 1008 are inflated from the details layout and handled by
     * getTempViewHolder like any item type.
     */
    private RecyclerView.ViewHolder createMyDynamicViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 998 && !isShowOtherUserDynamic) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_dynamic_list_head, parent, false);
            LinearLayout publishDynamicLayout = (LinearLayout) view.findViewById(R.id.publish_dynamic);
            publishDynamicLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(final View v) {
                    startMediaSelect();
                }

                @Override
                public void onDuplicateClick() {
                    // empty implementation
                }
            });
            return new UserStoryHeadViewHolder(view);
        } else if (viewType == 1008 && !isShowOtherUserDynamic) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_dynamic_my_story_head, parent, false);
            LinearLayout myMomentsLayout = (LinearLayout) view.findViewById(R.id.my_moments);
            // Stored so updateDynamicHeaderDividerVisibility can toggle it later; the latest
            // header created replaces any earlier reference.
            mDynamicSubHeaderDivider = view.findViewById(R.id.me_story_divider);
            myMomentsLayout.setVisibility(View.VISIBLE);
            myMomentsLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(final View v) {
                    startStoryActivity();
                }

                @Override
                public void onDuplicateClick() {
                }
            });
            return new MyStoryViewHolder(view);
        } else {
            // Every item row in user-dynamics mode uses mt_mydynamic_details; only the holder
            // class differs.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mt_mydynamic_details, parent, false);
            return getTempViewHolder(viewType, view);
        }
    }

    /**
     * Header rows need no binding. Item rows read item position - 2, mark it read, format the time
     * with a locale-specific formatter and derive the day and year; a missing create time leaves
     * the time text empty and uses the current date.
     */
    private void bindMyDynamicViewHolder(RecyclerView.ViewHolder holder, int position) {
        if ((holder instanceof UserStoryHeadViewHolder) && !isShowOtherUserDynamic) {
            LogUtils.info(TAG, "bind head view holder");
        } else if ((holder instanceof MyStoryViewHolder) && !isShowOtherUserDynamic) {
            LogUtils.info(TAG, "bind My story view holder");
        } else {
            // Except for the first two lines.
            int offset = 2;
            Optional<StoryItem> optionalStoryItem = CollectionHelper.getValueFromList(datas, position - offset);
            if (!optionalStoryItem.isPresent()) {
                return;
            }
            StoryItem storyItem = optionalStoryItem.get();
            markStoryRead(storyItem);
            String dynamicTime = "";
            Date createdTime = new Date();
            if (storyItem.getCreateTime() != null) {
                // A default locale country of CN uses the China date formatter; others use the
                // platform DateUtils with the same flag value.
                if ("CN".equals(Locale.getDefault().getCountry())) {
                    final int flag = 65576;
                    dynamicTime = HwDateUtils.formatChinaDateTime(mContext, storyItem.getCreateTime(), flag);
                } else {
                    final int flag = 65576;
                    dynamicTime = DateUtils.formatDateTime(mContext, storyItem.getCreateTime(), flag);
                }
                createdTime.setTime(storyItem.getCreateTime());
            }
            // Both formatters use the default locale; a create time on 5 March yields "05", and
            // the year text is parsed to an int with 0 when parsing fails.
            String dynamicDate = new SimpleDateFormat("dd").format(createdTime);
            SimpleDateFormat dateYearFormat = new SimpleDateFormat("yyyy");
            if (holder instanceof BaseUserStoryViewHolder) {
                BaseUserStoryViewHolder baseUserStoryViewHolder = (BaseUserStoryViewHolder) holder;
                // The holder decides from the neighbouring data indexes whether to show a year
                // divider before this item.
                if (baseUserStoryViewHolder.checkIfShowYearDivider(datas, position - 2)) {
                    baseUserStoryViewHolder.getDateYearContainer().setVisibility(View.VISIBLE);
                    baseUserStoryViewHolder.getDateYear().setText(mContext.getString(R.string.mt_dynamic_year,
                        NumericUtils.toInt(dateYearFormat.format(createdTime), 0)));
                } else {
                    baseUserStoryViewHolder.getDateYearContainer().setVisibility(View.GONE);
                }
                if (baseUserStoryViewHolder
                        .checkIfShowDate(datas, position - 2, isShowOtherUserDynamic)) {
                    baseUserStoryViewHolder.showDynamicDate(dynamicDate, dynamicTime);
                } else {
                    baseUserStoryViewHolder.hideDynamicTime();
                }
                // Passes 12 dp and the data index; the leftMargin parameter is applied as a
                // vertical distance.
                setDynamicMargin(baseUserStoryViewHolder, 12, position - offset);
                mPosition = position;
                showDiffDynamicType(baseUserStoryViewHolder, storyItem);
            }
        }
    }

    /**
     * Every branch writes the top padding so a recycled row drops values from its previous item.
     * Only the first own item gets 12 dp on top, and only when checkIsToday holds for it.
     */
    private void setDynamicMargin(BaseUserStoryViewHolder baseUserStoryViewHolder, int leftMargin, int position) {
        if (position != 0 || isShowOtherUserDynamic) {
            baseUserStoryViewHolder.itemView.setPadding(0, 0, 0, 0);
        } else {
            if (baseUserStoryViewHolder.checkIsToday(datas, position)) {
                baseUserStoryViewHolder.itemView.setPadding(0, DensityUtils.dp2px(mContext, leftMargin), 0, 0);
            } else {
                baseUserStoryViewHolder.itemView.setPadding(0, 0, 0, 0);
            }
        }
        // The content's bottom gap is 12 dp when checkIfShowDate is false for the next data index
        // and 0 otherwise; the set is cloned from the current layout so other constraints are
        // kept.
        ConstraintSet constraintSet = new ConstraintSet();
        if (baseUserStoryViewHolder.itemView.findViewById(R.id.dynamic_details_container) instanceof ConstraintLayout) {
            ConstraintLayout childRootView = (ConstraintLayout) baseUserStoryViewHolder.itemView
                .findViewById(R.id.dynamic_details_container);
            constraintSet.clone(childRootView);
            if (!baseUserStoryViewHolder.checkIfShowDate(datas, position + 1, isShowOtherUserDynamic)) {
                constraintSet.connect(R.id.dynamic_content_container, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM,
                    DensityUtils.dp2px(mContext, leftMargin));
            } else {
                constraintSet.connect(R.id.dynamic_content_container, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
            }
            constraintSet.applyTo(childRootView);
        }
        // Set margin of date container when both the year divider and the date are showing.
        if (baseUserStoryViewHolder.isYearShowing() && baseUserStoryViewHolder.isDateShowing() &&
            baseUserStoryViewHolder.getDynamicDateContainer().getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            // When both the year divider and the date show, the date container gets an 8 dp top
            // margin; this margin is not reset in the other cases.
            final float dateContainerTopMargin = 8.0f;
            ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) baseUserStoryViewHolder.getDynamicDateContainer().getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(mContext, dateContainerTopMargin);
            baseUserStoryViewHolder.getDynamicDateContainer().setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the RecyclerView item view type. All IMAGE_* variants share image handling, the five
     * SHARE_* types go to the helper, and unlisted types are shown as text.
     */
    private void showDiffDynamicType(BaseUserStoryViewHolder baseUserStoryViewHolder, StoryItem storyItem) {
        switch (MtStoryType.getEnumByIndex(baseUserStoryViewHolder.getItemViewType())) {
            case VIDEO:
                showVideoDynamicType(baseUserStoryViewHolder, storyItem);
                break;
            case IMAGE:
            case IMAGE_ONE:
            case IMAGE_TWO:
            case IMAGE_THREE:
            case IMAGE_FOUR:
            case IMAGE_FIVE:
            case IMAGE_SIX:
            case IMAGE_SEVEN:
            case IMAGE_EIGHT:
            case IMAGE_NINE:
                showImageDynamic(baseUserStoryViewHolder, storyItem);
                break;
            case TEXT:
                showTextDynamic(baseUserStoryViewHolder, storyItem);
                break;
            case SHARE_CARD:
                showCardDynamic(baseUserStoryViewHolder, storyItem);
                break;
            case SHARE_WEB:
            case SHARE_PRODUCT:
            case SHARE_MUSIC:
            case SHARE_QUICK_VIDEO:
            case SHARE_LONG_VIDEO:
                mStoryListAdapterHelper.showUserThirdShareViewHolder(baseUserStoryViewHolder, storyItem);
                break;
            default:
                showTextDynamic(baseUserStoryViewHolder, storyItem);
                break;
        }
    }

    /**
     * Mirrors the feed rule: types 11..19 and plain IMAGE get the image holder; unmatched types
     * fall back to the text holder.
     */
    private RecyclerView.ViewHolder getTempViewHolder(int viewType, View view) {
        if (viewType - 10 > 0 && viewType - 10 <= 9 || viewType == MtStoryType.IMAGE.getIndex()) {
            return new UserStoryImageViewHolder(view, mContext);
        } else if (viewType == MtStoryType.VIDEO.getIndex()) {
            return new UserStoryVideoViewHolder(view);
        } else if (viewType == MtStoryType.SHARE_CARD.getIndex()) {
            return new UserStoryCardViewHolder(view);
        } else if (StoryCommonUtils.isThirdAppShare(viewType)) {
            return new UserThirdAppShareViewHolder(view);
        } else {
            return new UserStoryTextViewHolder(view);
        }
    }

    /**
     * The detail-page listener is installed on every item kind routed here, but only the text
     * holder gets its text filled.
     */
    private void showTextDynamic(BaseUserStoryViewHolder baseUserStoryViewHolder, StoryItem storyItem) {
        // set on click event for this view
        baseUserStoryViewHolder.getDynamicContentContainer()
                .setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onNormalClick(final View v) {
                        getStoryListAdapterHelper(StoryListAdapter.this)
                                .go2DynamicDetailPage(getContext(StoryListAdapter.this), storyItem);
                    }

                    @Override
                    public void onDuplicateClick() {
                        // empty implementation
                    }
                });
        if (baseUserStoryViewHolder instanceof UserStoryTextViewHolder) {
            updateTextDynamicViewHolder(baseUserStoryViewHolder, storyItem);
        }
    }

    /**
     * With a link title, the link layout shows, the text container hides and the click background
     * is removed. Then any non-null text makes the text container visible again with emoticon
     * formatting, so a link with user text shows both.
     */
    private void updateTextDynamicViewHolder(BaseUserStoryViewHolder baseUserStoryViewHolder, StoryItem storyItem) {
        UserStoryTextViewHolder userStoryTextViewHolder = (UserStoryTextViewHolder) baseUserStoryViewHolder;
        String content = storyItem.getContent();
        String textContent = content;
        String title = "";
        Type linkType = new LinkTypeToken().getType();
        List<SystemLinkEntity> links = JsonUtils.fromJson(content, linkType);
        if ((links != null) && (links.size() > 0)) {
            textContent = links.get(0).getUserInput();
            title = links.get(0).getLinkTitle();
        }
        if (!TextUtils.isEmpty(title)) {
            userStoryTextViewHolder.getDynamicLinkLayout().setVisibility(View.VISIBLE);
            userStoryTextViewHolder.getDynamicTextContainer().setVisibility(View.GONE);
            userStoryTextViewHolder.getDynamicLinkText().setText(title);
            baseUserStoryViewHolder.getDynamicContentContainer().setBackgroundResource(0);
        } else {
            baseUserStoryViewHolder.getDynamicContentContainer()
                    .setBackgroundResource(R.drawable.mt_dynamic_head_click_effect);
            userStoryTextViewHolder.getDynamicLinkLayout().setVisibility(View.GONE);
            userStoryTextViewHolder.getDynamicTextContainer().setVisibility(View.VISIBLE);
            userStoryTextViewHolder.getDynamicText().setText(textContent);
        }
        if (textContent != null) {
            userStoryTextViewHolder.getDynamicTextContainer().setVisibility(View.VISIBLE);
            userStoryTextViewHolder.getDynamicText().setText(EmoticonsKeyboard.formatSpanableStr(mContext,
                userStoryTextViewHolder.getDynamicText(), textContent));
        }
    }

    /**
     * Shows the text, the media count from getQuantityString, a privacy background for policy 3,
     * and a grid fed with the item's image entities. The count uses every media entry, while the
     * grid lists only image entities.
     */
    private void showImageDynamic(BaseUserStoryViewHolder baseUserStoryViewHolder, StoryItem storyItem) {
        if (!(baseUserStoryViewHolder instanceof UserStoryImageViewHolder)) {
            return;
        }
        UserStoryImageViewHolder viewHolder = (UserStoryImageViewHolder) baseUserStoryViewHolder;
        // Empty content is set unformatted so a recycled holder drops old text.
        if (!TextUtils.isEmpty(storyItem.getContent())) {
            viewHolder.getDynamicText().setText(EmoticonsKeyboard.formatSpanableStr(mContext,
                viewHolder.getDynamicText(), storyItem.getContent()));
        } else {
            viewHolder.getDynamicText().setText(storyItem.getContent());
        }
        // when font size above 120%
        if (DensityUtils.getFontSizeScale() > 1.2f) {
            viewHolder.getDynamicText().setSingleLine(true);
            viewHolder.getDynamicText().setEllipsize(TextUtils.TruncateAt.END);
        }
        List<StoryMedia> storyMediaList = storyItem.getMediaList();
        viewHolder.getDynamicImgCounts().setText(mContext.getResources().getQuantityString(R.plurals.mt_dynamic_img_counts, storyMediaList.size(), storyMediaList.size()));
        if (storyMediaList.size() > 0) {
            List<MediaEntity> photoUrls = storyItem.getMediaEntityList("image/*");
            viewHolder.getDynamicImg().setVisibility(View.VISIBLE);
            if (storyItem.getPrivatePolicy() == 3) {
                viewHolder.getDynamicImg().setBackground(
                    ContextCompat.getDrawable(mContext, R.drawable.ic_privacy_story_background));
            } else {
                viewHolder.getDynamicImg().setBackground(null);
            }
            LogUtils.info(TAG, "photoUrls size is " + photoUrls.size());
            processUserDynamicImageViewHolder(storyItem, storyMediaList, photoUrls, viewHolder);
            // The holder's adapter is set before its data, so the grid is attached before the list
            // arrives.
            viewHolder.setAdapter();
            viewHolder.getAdapter().setStoryItem(storyItem);
            viewHolder.getAdapter().setList(photoUrls);
            viewHolder.getAdapter().notifyDataSetChanged();
        } else {
            viewHolder.getDynamicImg().setVisibility(View.GONE);
        }
    }

    /**
     * Fills a share card only for SHARE_CARD items on a UserStoryCardViewHolder. The image uses
     * the media path or, when that is empty, its thumbnail; the private icon and click listener
     * are set only after an image path was found.
     */
    private void showCardDynamic(BaseUserStoryViewHolder baseUserStoryViewHolder, StoryItem storyItem) {
        if (baseUserStoryViewHolder == null || storyItem == null) {
            return;
        }
        if (storyItem.getType() != MtStoryType.SHARE_CARD) {
            return;
        }
        if (!(baseUserStoryViewHolder instanceof UserStoryCardViewHolder)) {
            return;
        }
        UserStoryCardViewHolder viewHolder = (UserStoryCardViewHolder) baseUserStoryViewHolder;
        String content = storyItem.getContent();
        if (!TextUtils.isEmpty(content)) {
            viewHolder.getDynamicText().setText(content);
            viewHolder.getDynamicTextContainer().setVisibility(View.VISIBLE);
        }
        viewHolder.getDynamicShareCardLayout().setVisibility(View.VISIBLE);
        // The card info comes from getUrl and is used without a null check.
        ShareRespEntity cardInfo = storyItem.getUrl();
        viewHolder.getShareCardTitle().setText(cardInfo.getTitle());
        viewHolder.getShareCardContent().setText(cardInfo.getContent());
        if (CollectionHelper.isEmpty(storyItem.getMediaEntityList("image/*"))) {
            return;
        }
        MediaEntity mediaEntity = storyItem.getMediaEntityList("image/*").get(0);
        if (mediaEntity == null) {
            return;
        }
        String path = mediaEntity.getPath();
        if (TextUtils.isEmpty(path)) {
            path = mediaEntity.getThumbPath();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A valid local file loads at once; otherwise a DownloadBeginEvent with the media id is
        // posted on the default EventBus and the image is not loaded here.
        if (CommonUtils.isValidLocalPath(path)) {
            Glide.with(mContext).load(path).into(viewHolder.getShareCardImg());
        } else {
            LogUtils.info(TAG, "processUserShareCardView, download local path");
            EventBus.getDefault().post(new DownloadBeginEvent(mediaEntity.getMediaId()));
        }

        if (storyItem.getPrivatePolicy() == 3) {
            viewHolder.getPrivateImage().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getPrivateImage().setVisibility(View.GONE);
        }
        setContentContainerClickListener(viewHolder.getDynamicContentContainer(), storyItem);
    }

    /**
     * Opens the dynamic detail page for the given item; a null container is ignored.
     */
    private void setContentContainerClickListener(ConstraintLayout contentContainer, StoryItem finalStoryItem) {
        if (contentContainer == null) {
            return;
        }
        contentContainer.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(final View v) {
                getStoryListAdapterHelper(StoryListAdapter.this).go2DynamicDetailPage(
                    getContext(StoryListAdapter.this), finalStoryItem);
            }

            @Override
            public void onDuplicateClick() {
                // empty implementation
            }
        });
    }

    /**
     * Needs an Activity context. One path opens PublishActivity with jump_gallery set to true; the
     * other opens the media selector with the common limits and PublishActivity as its target.
     */
    private void startMediaSelect() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (CommonUtils.isGotoHuaweiGallery()) {
            Intent starter = new Intent(mContext, PublishActivity.class);
            starter.putExtra("jump_gallery", true);
            LocationFeatureInstallUtils.startActivity(mContext, starter);
        } else {
            MediaSelector mediaSelector = MediaSelector.create((Activity) mContext);
            MediaSelectHelper.addCommonLimit(mediaSelector);
            mediaSelector.start(PublishActivity.class, null);
        }
    }

    /**
     * Opens the preview with JSON details of the dynamic, the given image list, and an initial
     * rect taken from the anchor view and keyed by the media id, in controlled mode with a save
     * path; it uses request code 50001, the same as feed images.
     */
    private void previewUserDynamicImage(StoryItem storyItem, List<MediaEntity> imageList,
        List<StoryMedia> mediaList, int position, View view) {
        if (!(mContext instanceof Activity) || mStoryFragment == null || mStoryFragment.get() == null
            || view == null) {
            return;
        }
        Optional<MediaEntity> mediaEntityOptional = CollectionHelper.getValueFromList(imageList, position);
        if (!mediaEntityOptional.isPresent()) {
            return;
        }
        // The exit radius here is the small icon corner radius, not the feed picture radius.
        int exitRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_icon);

        DiscoveryMeDragPreview.create(mStoryFragment.get())
            .setDynamicDetails(JsonUtils.toJson(fillDynamicPreviewDetails(storyItem, mediaList)))
            .setPhotos(imageList)
            .setInitialRects(UiUtils.getPath2InitialPos(
                mediaEntityOptional.get().getMediaId(), view))
            .setInitialPosition(position)
            .setDialogAction(getActions(mContext))
            .setExitRadius(exitRadius)
            .setControlled(true)
            .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
            .startForResult(50001);
    }

    /**
     * Needs a UserStoryVideoViewHolder and at least one media entry; only the first is used. When
     * MediaSelectHelper yields no video entity, no styling, prepare or click listener is applied.
     */
    private void showVideoDynamicType(BaseUserStoryViewHolder baseUserStoryViewHolder, StoryItem storyItem) {
        if (null == storyItem || null == storyItem.getMediaList()) {
            return;
        }
        List<StoryMedia> mediaList = storyItem.getMediaList();
        if (!(baseUserStoryViewHolder instanceof UserStoryVideoViewHolder) || mediaList.size() == 0) {
            return;
        }
        StoryMedia storyMedia = mediaList.get(0);
        UserStoryVideoViewHolder viewHolder = (UserStoryVideoViewHolder) baseUserStoryViewHolder;
        if (!TextUtils.isEmpty(storyItem.getContent())) {
            viewHolder.getDynamicText().setText(EmoticonsKeyboard.formatSpanableStr(mContext,
                viewHolder.getDynamicText(), storyItem.getContent()));
        } else {
            viewHolder.getDynamicText().setText(storyItem.getContent());
        }
        // add image corner radius and border
        int mt_story_pic_conner_radius = mContext.getResources().
            getDimensionPixelOffset(R.dimen.emui_corner_radius_small);
        MediaSelectHelper.getVideoMediaEntity(storyMedia).ifPresent(mediaEntity -> {
            viewHolder.getVideoView().setRadius(mt_story_pic_conner_radius);
            viewHolder.getVideoView().setBorderColor(mContext.getResources().
                getColor(R.color.mt_story_image_border_color, null));
            viewHolder.getVideoView().setBorderWith(mContext.getResources().
                getDimensionPixelSize(R.dimen.mt_story_image_border_width));
            // Policy 3 switches the player's private mode on and shows the private icon; other
            // policies switch both off.
            if (storyItem.getPrivatePolicy() == 3) {
                viewHolder.getVideoView().isPrivateDynamic(true);
                viewHolder.getPrivateIcon().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getVideoView().isPrivateDynamic(false);
                viewHolder.getPrivateIcon().setVisibility(View.GONE);
            }
            viewHolder.getVideoView().prepare(mediaEntity, storyItem, true);

            // Taps within 1 second of the previous one are dropped; the preview uses the small
            // corner radius computed above.
            baseUserStoryViewHolder.getDynamicContentContainer().setOnClickListener(
                view -> {
                    if (AppUtils.isFastClick(1000)) {
                        return;
                    }
                    onUserStoryVideoViewClick(
                        viewHolder, mediaEntity, storyItem, view, mt_story_pic_conner_radius);
                });
        });
    }

    /**
     * Needs an Activity context, a live fragment and the tapped view. The playback position comes
     * from the player, or 0 for other views.
     */
    private void onUserStoryVideoViewClick(UserStoryVideoViewHolder viewHolder, MediaEntity videoMediaEntity,
        StoryItem storyItem, View view, int mt_story_pic_conner_radius) {
        if (!(mContext instanceof Activity) || mStoryFragment == null || mStoryFragment.get() == null || view == null) {
            return;
        }
        int position = view instanceof VideoThumbPlayer ? ((VideoThumbPlayer) view).getPosition() : 0;
        Size videoRect = viewHolder.getVideoView().getOriginalViewSize();
        List<StoryMedia> list = new ArrayList<>();
        // The preview opens only when a location rect is found. An empty media list is passed, so
        // the bean's photo size is 0 for videos.
        Optional<Rect> rectOptional =
                MediaSelectHelper.getLocation(viewHolder.getVideoView(), videoRect);
        rectOptional.ifPresent(path2InitialRect -> {
            Map<String, Rect> initialRects = Collections.singletonMap(videoMediaEntity.getMediaId(), path2InitialRect);
            DiscoveryMeDragPreview.create(mStoryFragment.get())
                .setDynamicDetails(JsonUtils.toJson(fillDynamicPreviewDetails(storyItem, list)))
                .setPhotos(Collections.singletonList(videoMediaEntity))
                .setInitialRects(initialRects)
                .setInitialPosition(0)
                .setExitRadius(mt_story_pic_conner_radius)
                .setVideoInitPos(position)
                .setDialogAction(getActions(mContext))
                .setControlled(true)
                .setMediaSaveRelativePath(FileHelper.MEDIA_SAVE_RELATIVE_PATH)
                .startForResult(60001);
        });
    }

    /**
     * Each call logs an analytics event. The like and comment counts come from the sizes of the
     * item's lists, and the position is the last bound row, not a value passed in.
     */
    private MyDynamicPreviewBean fillDynamicPreviewDetails(StoryItem storyItem, List<StoryMedia> storyMediaList) {
        HaHelper.onEvent("1191");
        MyDynamicPreviewBean details = new MyDynamicPreviewBean();
        details.setPublishTime(storyItem.getCreateTime());
        details.setContents(storyItem.getContent());
        details.setTopicId(storyItem.getTopicId());
        details.setUserId(storyItem.getUser().getId());
        details.setLikeCounts(storyItem.getFavorters().size());
        details.setCommentCounts(storyItem.getComments().size());
        details.setPosition(mPosition);
        details.setPrivatePolicy(storyItem.getPrivatePolicy());
        details.setPhotoSize(storyMediaList.size());
        details.setIsImageNodeDynamic(StoryCommonUtils.isImageNoteDynamics(storyItem.getMediaList()));
        return details;
    }

    /**
     * Opens the stories activity by class name inside this app's package, and forwards isMms=1
     * only when the host activity's intent carried that value.
     */
    private void startStoryActivity() {
        HaHelper.onEvent("7125");
        Optional.ofNullable((Activity) mContext).ifPresent(findActivity -> {
            Intent intent = new Intent();
            intent.setClassName(findActivity.getPackageName(), "com.huawei.story.self.ui.UserSelfStoriesActivity");
            // IntentHelper reads the extra with 0 as the default.
            int isFromMms = IntentHelper.getIntExtra(findActivity.getIntent(), "isMms", 0);

            if (isFromMms == 1) {
                intent.putExtra("isMms", 1);
            }
            LocationFeatureInstallUtils.startActivity(findActivity, intent);
        });
    }

    /**
     * Returns the mode flag that decides header rows and the position offset of two.
     */
    public boolean isShowUserStoryDetails() {
        return isShowUserStoryDetails;
    }

    /**
     * Also forwarded to the helper so stranger and ad binding use the same mode.
     */
    public void setShowUserStoryDetails(boolean showUserStoryDetails) {
        isShowUserStoryDetails = showUserStoryDetails;
        if (mStoryListAdapterHelper != null) {
            mStoryListAdapterHelper.setShowUserStoryDetails(isShowUserStoryDetails);
        }
    }

    /**
     * Forwarded to the helper as well; a null id changes isDiscoveryFragment for detail pages.
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
        if (mStoryListAdapterHelper != null) {
            mStoryListAdapterHelper.setGroupId(groupId);
        }
    }

    /**
     * Not forwarded to the helper; affects header creation, the delete action, margins and the
     * date checks here.
     */
    public void setShowOtherUserDynamic(boolean showOtherUserDynamic) {
        isShowOtherUserDynamic = showOtherUserDynamic;
    }

    /**
     * Static entry points let other classes reach the private avatar, media-select and
     * story-activity methods for a given adapter.
     */
    public static void applyOfficialAccountAvatar(StoryListAdapter adapter, BaseStoryViewHolder holder, String path) {
        adapter.setOfficialAccountAvatar(holder, path);
    }

    public static void launchMediaSelect(StoryListAdapter adapter) {
        adapter.startMediaSelect();
    }

    public static void launchStoryActivity(StoryListAdapter adapter) {
        adapter.startStoryActivity();
    }

    /**
     * Exposes the log tag so other classes can log under the same name.
     */
    public static String getLogTag() {
        return StoryListAdapter.TAG;
    }
}
