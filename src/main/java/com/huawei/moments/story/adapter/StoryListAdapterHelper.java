/*
 * Binds the rows of a story feed RecyclerView (comments, likes, share cards, third-app shares, ads
 * and a stranger-recommendation card) and runs the actions those rows offer: delete, report, like,
 * comment, reply and opening links. The StoryListAdapter passed in supplies the shared operate
 * window and the show-details flag. The weakly held fragment decides the receiver name, the delete
 * flow and the edit-text handling. mGroupId, set from outside, switches comment, like and delete
 * logic between one group (non-null) and discovery or detail views (null). Deleting goes confirm
 * dialog, network check, HwStoryManager.deleteStory, receiver broadcasts, then list removal or
 * finishing the detail activity.
 */
package com.huawei.moments.story.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.ShareRespEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.media.player.MediaPlayerManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.MtStoryType;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.CommentConfig;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.official.OfficialWhiteUrlCallback;
import com.huawei.himsg.official.OfficialWhiteUrlUtils;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.report.MessageReportHelper;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.strangers.recommend.card.ui.StrangerRecommendView;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiriskcontrollib.report.ReportType;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.ads.utils.NativeAdCache;
import com.huawei.moments.ads.utils.NativeAdHelper;
import com.huawei.moments.story.adapter.viewholder.BaseStoryViewHolder;
import com.huawei.moments.story.adapter.viewholder.NativeAdsViewHolder;
import com.huawei.moments.story.adapter.viewholder.ShareCardViewHolder;
import com.huawei.moments.story.adapter.viewholder.StrangerViewHolder;
import com.huawei.moments.story.adapter.viewholder.ThirdAppShareViewHolder;
import com.huawei.moments.story.adapter.viewholder.UserThirdAppShareViewHolder;
import com.huawei.moments.story.logic.StoryPresenter;
import com.huawei.moments.story.ui.DiscoveryStoryFragment;
import com.huawei.moments.story.ui.GroupStoryInnerFragment;
import com.huawei.moments.story.ui.StoryDetailActivity;
import com.huawei.moments.story.ui.StoryDetailFragment;
import com.huawei.moments.story.ui.StoryFragment;
import com.huawei.moments.story.ui.widgets.CommentListView;
import com.huawei.moments.story.ui.widgets.FavoriteListView;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.moments.story.utils.StoryLikeHelper;
import com.huawei.moments.utils.StoryOperateWindow;
import com.huawei.preview.event.DownloadBeginEvent;
import com.huawei.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

/**
 * story listAdapter helper
 */
public class StoryListAdapterHelper {
    /**
     * TAG
     */
    private static final String TAG = "StoryListAdapterHelper";

    /**
     * story dynamic item head
     */
    public static final int STORY_DYNAMIC_ITEM_HEAD = 1008;

    /**
     * user dynamic item head
     */
    public static final int USER_DYNAMIC_ITEM_HEAD = 998;

    /**
     * image view type
     */
    public static final int IMAGE_VIEW_TYPE = 10;

    /**
     * big text size multiple
     */
    public static final float BIG_TEXT_SIZE_MULTIPLE = 1.2f;

    /**
     * head view count
     */
    public static final int HEADVIEW_COUNT = 2;

    /**
     * Index into the two-slot array that getLocationInWindow fills; slot 1 holds the y coordinate,
     * which becomes the vertical offset handed to the comment editor config.
     */
    public static final int VIEW_LOCATION_OF_HEIGHT = 1;

    /**
     * Size of the location array; getLocationInWindow writes x into slot 0 and y into slot 1, so
     * it needs both slots.
     */
    public static final int VIEW_LOCATION_MATRIX_LEN = 2;

    /**
     * dynamic margin
     */
    public static final int DYNAMIC_MARGIN = 12;

    /**
     * DYNAMIC_YEAR_BOTTOM_MARGIN
     */
    public static final int DYNAMIC_YEAR_BOTTOM_MARGIN = 8;

    /**
     * MINIMUM_CLICK_TIME_INTERVAL
     */
    public static final int MINIMUM_CLICK_TIME_INTERVAL = 1500;

    /**
     * ME_CLICK_TIME_INTERVAL
     */
    public static final int ME_CLICK_TIME_INTERVAL = 1000;

    /**
     * unusual value
     */
    public static final int UNUSUAL_SCENE_VALUE = -1;

    /**
     * user_self_story_dynamic_page
     */
    public static final String USER_SELF_STORIES_ACTIVITY = "com.huawei.story.self.ui.UserSelfStoriesActivity";

    /**
     * share
     */
    public static final String SHARE_ACTIVITY = "com.huawei.message.chat.ui.share.ShareToChatActivity";

    /**
     * private policy: visible to myself only
     */
    public static final int POLICY_MYSELF = 3;

    /**
     * RADIUS_DEGREE
     */
    public static final int RADIUS_DEGREE = 90;

    /**
     * WEB_URL
     */
    private static final String WEB_URL = "WebViewUrl";

    /**
     * deep link url
     */
    private static final String DEEPLINK_URL = "DeepLinkUrl";

    /**
     * image max count
     */
    public static final int IMAGE_MAX_COUNT = 9;

    /**
     * array number
     */
    public static final int ARRAY_NUMBER = 2;

    /**
     * last_operation_time
     */
    private static long lastClickTime = 0;

    /**
     * Story fragment Weak Reference
     */
    private WeakReference<Fragment> mStoryFragment;

    /**
     * Story list adapter
     */
    private StoryListAdapter mStoryListAdapter;

    /**
     * list adapter , Stranger view
     */
    private WeakReference<StrangerViewHolder> mStrangerView;

    /**
     * presenter
     */
    private StoryPresenter mPresenter;

    /**
     * handler
     */
    private Handler mHandler;

    /**
     * Set true whenever a stranger holder is created and false when any stranger holder detaches.
     * onViewAttachedToWindow loads recommendation data only while it is true, so data loads on the
     * first attach after creation and not again when the card scrolls back in.
     */
    private boolean isFirstLoad;

    /**
     * Context given at construction; used for strings, colours, toasts, Glide, dialogs and
     * starting activities throughout, including from the inner listener classes.
     */
    private Context mContext;

    /**
     * Current fragment receive view
     */
    private String mReceiveView = null;

    /**
     * group id
     */
    private String mGroupId;

    /**
     * Set only through setShowUserStoryDetails and read by the like listener's list refresh, where
     * it sets the container's starting visibility before the favourite-count branches decide it.
     */
    private boolean isShowUserStoryDetails;

    /**
     * construct
     *
     * @param storyListAdapter StoryListAdapter
     * @param context Context
     * @param handler Handler
     * @param fragmentWeakReference Reference Fragment
     */
    public StoryListAdapterHelper(StoryListAdapter storyListAdapter, Context context, Handler handler,
        WeakReference<Fragment> fragmentWeakReference) {
        // The presenter and group id are not constructor arguments; they stay null until
        // setPresenter and setGroupId run, and null means comment clicks do nothing and the
        // discovery or detail filtering rules apply.
        mContext = context;
        this.mStoryFragment = fragmentWeakReference;
        mHandler = handler;
        this.mStoryListAdapter = storyListAdapter;
    }

    /**
     * Picks, from the ";"-split parts of a share link, the first part that starts with the tag and
     * returns what follows its first colon. Example: parts "WebViewUrl:page" and "DeepLinkUrl:app"
     * with tag WEB_URL give "page", with DEEPLINK_URL give "app". Returns "" when no part starts
     * with the tag.
     */
    private static String getLinkStrByTag(String[] linkContents, String urlType) {
        // A lone part starting with WebViewUrl is handled before the loop, which otherwise does
        // the same prefix match but also skips empty parts.
        if (TextUtils.equals(urlType, WEB_URL) && linkContents.length == 1 && linkContents[0].startsWith(WEB_URL)) {
            String url = linkContents[0];
            // indexOf finds the first colon, the one after the tag, so colons inside the link
            // survive; if a matching part has no colon, indexOf gives -1 and the whole part is
            // returned.
            return url.substring(url.indexOf(":") + 1);
        }

        for (String content : linkContents) {
            if (!TextUtils.isEmpty(content) && content.startsWith(urlType)) {
                return content.substring(content.indexOf(":") + 1);
            }
        }
        return "";
    }

    /**
     * get local path
     *
     * @param mediaEntity MediaEntity MediaEntity
     * @return Local path
     */
    private String getThumbPath(MediaEntity mediaEntity) {
        // The full media path wins over the thumbnail path; when both are empty the result is "",
        // which callers treat as not a valid local path and answer with a download request.
        String mediaPath = mediaEntity.getPath();
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = mediaEntity.getThumbPath();
        }
        if (TextUtils.isEmpty(mediaPath)) {
            LogUtils.error(TAG, "processShareCardView, Media path is null");
            return "";
        }
        return mediaPath;
    }

    /**
     * get local path
     *
     * @param storyItem StoryItem
     * @return local path
     */
    private String getThumbPath(StoryItem storyItem) {
        List<MediaEntity> mediaList = storyItem.getMediaEntityList("image/*");
        if (CollectionHelper.isEmpty(mediaList)) {
            LogUtils.error(TAG, "processThirdAppShareView, mediaList is null");
            return "";
        }
        MediaEntity mediaEntity = mediaList.get(0);
        return getThumbPath(mediaEntity);
    }

    /**
     * adjust curve screen
     * @param view view
     */
    public void adjustCurveScreen(View view) {
        // Applies the window's safe padding to the item's story detail and comment list views; a
        // null view is only logged.
        if (view != null) {
            List<View> adjustViews = new ArrayList<>();
            adjustViews.add(view.findViewById(R.id.story_detail));
            adjustViews.add(view.findViewById(R.id.story_comment_list));
            BaseWindow.Companion.setWholeViewSafePadding(mContext, adjustViews);
        } else {
            LogUtils.error(TAG, "adjustCurveScreen: view is null.");
        }
    }

    /**
     * adjust stranger card curve screen
     * @param view view
     * @param context Context
     */
    private void adjustStrangerCardCurveScreen(View view, Context context) {
        // Same safe-padding step for the recommendation list container; called on each newly
        // inflated stranger card before the holder is built.
        List<View> adjustViews = new ArrayList<>();
        adjustViews.add(view.findViewById(R.id.recommendation_list_recycle_container));
        BaseWindow.Companion.setWholeViewSafePadding(context, adjustViews);
    }

    /**
     * bind ad view holder
     *
     * @param viewHolder RecyclerView.ViewHolder
     * @param position position
     * @param storyItemList storyItemList
     */
    public void bindAdViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<StoryItem> storyItemList) {
        // getValueFromList yields an empty Optional for an out-of-range position, so nothing binds
        // then; the more button gets a fresh MenuOnClickListener on every bind so it always
        // carries the current item and position.
        CollectionHelper.getValueFromList(storyItemList, position).ifPresent(
            itemStory -> {
                if (viewHolder instanceof NativeAdsViewHolder) {
                    NativeAdsViewHolder adsViewHolder = (NativeAdsViewHolder) viewHolder;
                    adsViewHolder.getAdsItemMore().setOnClickListener(new MenuOnClickListener(itemStory, position));
                    adsViewHolder.showNativeAd();
                }
            }
        );
    }

    /**
     * bind stranger recommend view holder
     * @param viewHolder RecyclerView.ViewHolder
     * @param position RecyclerView.ViewHolder
     * @param storyItemList List
     */
    public void bindStrangerViewHolder(RecyclerView.ViewHolder viewHolder, int position,
        List<StoryItem> storyItemList) {
        // Returns early when the position is out of range or the holder is another type, so only a
        // StrangerViewHolder with a real item reaches the visibility step.
        Optional<StoryItem> storyItemOptional = CollectionHelper.getValueFromList(storyItemList, position);
        if (!storyItemOptional.isPresent() || !(viewHolder instanceof StrangerViewHolder)) {
            return;
        }

        LogUtils.info("StrangerRecommendPosition", "Stranger Recommend View Holder bind");
        StrangerViewHolder recommendHolder = (StrangerViewHolder) viewHolder;
        // The full list size is passed so the card's empty view can appear only when the card is
        // the sole item in the list.
        storyItemOptional.ifPresent(item -> setVisibilityForStrangerCard(recommendHolder, item, storyItemList.size()));
    }

    /**
     * click delete
     *
     * @param storyItem storyItem
     * @param position position
     */
    public void clickDelete(final StoryItem storyItem, final int position) {
        // With no fragment reference, or a fragment already collected, the tap is dropped and no
        // dialog appears.
        if (mStoryFragment == null) {
            return;
        }
        HaHelper.onEvent("1192");
        Fragment fragment = mStoryFragment.get();
        if (fragment == null) {
            return;
        }

        if (fragment instanceof StoryFragment) {
            // In the main story fragment the comment editor is hidden but its text kept; the text
            // is only cleared once deletion succeeds.
            hideAndCleanEditText(fragment, false);
        }

        // The array is passed in the order null, delete message, delete label, cancel label; only
        // the confirm callback starts deletion, cancel just logs.
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(new String[] {null,
                mContext.getString(R.string.mt_story_delete_content),
                mContext.getString(R.string.mt_comments_delete),
                mContext.getString(android.R.string.cancel)}
                , fragment.getFragmentManager(), new GeneralAlertDialogFragment.Listener() {
                    @Override
                    public void onConfirm() {
                        LogUtils.info(TAG, "msg delete confirm.");
                        deleteStory(storyItem, position);
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.info(TAG, "Story delete cancel.");
                    }
                });
    }

    /**
     * create stranger view holder
     *
     * @param parent parent
     * @return StrangerViewHolder
     */
    public StrangerViewHolder createStrangerViewHolder(ViewGroup parent) {
        // Each call inflates a new card and replaces the weak reference to the previous holder, so
        // getRecommendView always refers to the most recently created stranger holder.
        LogUtils.info("StrangerRecommendPosition", "Stranger Recommend View Holder create");
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.mt_stranger_recommend_layout, parent, false);
        adjustStrangerCardCurveScreen(inflate, context);
        StrangerViewHolder holder = new StrangerViewHolder(inflate);
        if (mStrangerView != null) {
            mStrangerView.clear();
        }
        mStrangerView = new WeakReference<>(holder);
        // Arms a single data load for the next attach of this new holder.
        isFirstLoad = true;
        return holder;
    }

    /**
     * get current fragment received view
     *
     * @return view
     */
    public String getCurrentFragmentView() {
        // Caches the receiver name on the first match so later calls skip the type checks. When
        // the fragment matches none of the three types, "" is returned and nothing is cached, so
        // the next call checks again. mStoryFragment must be non-null here. The returned names are
        // the same strings notifyDeleteStory broadcasts to.
        if (mReceiveView != null) {
            return mReceiveView;
        }

        Fragment fragment = mStoryFragment.get();
        if (fragment instanceof DiscoveryStoryFragment) {
            mReceiveView = "receiver_discover_view";
            return mReceiveView;
        }
        if (fragment instanceof StoryDetailFragment) {
            mReceiveView = "receiver_story_detail_view";
            return mReceiveView;
        }
        if (fragment instanceof GroupStoryInnerFragment) {
            mReceiveView = "receiver_story_view";
            return mReceiveView;
        }
        return "";
    }

    /**
     * get group list first display name
     *
     * @param storyItem StoryItem
     * @return String
     */
    public String getFirstGroupName(StoryItem storyItem) {
        // Returns "" for a null item but null when the group list is empty or its first entry is
        // null; otherwise the first group's name, or its local name when the name is empty.
        if (storyItem == null) {
            LogUtils.error(TAG, "getFirstGroupName: storyItem is null.");
            return "";
        }

        String firstGroupName = null;
        if (!CollectionHelper.isEmpty(storyItem.getGroupList()) && storyItem.getGroupList().get(0) != null) {
            firstGroupName = storyItem.getGroupList().get(0).getName();
            if (TextUtils.isEmpty(firstGroupName)) {
                firstGroupName = storyItem.getGroupList().get(0).getLocalName();
            }
        }

        return firstGroupName;
    }

    /**
     * getRecommendView
     * @return Optional
     */
    public Optional<StrangerViewHolder> getRecommendView() {
        // Empty when no stranger holder was created yet or the weak reference has been cleared by
        // garbage collection.
        if (mStrangerView == null || mStrangerView.get() == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(mStrangerView.get());
    }

    /**
     * go to dynamic detail page
     *
     * @param context Context
     * @param storyItem StoryItem
     */
    public void go2DynamicDetailPage(Context context, StoryItem storyItem) {
        // The intent is built with the given context but started through mContext; the detail page
        // receives only the topic id under the "topic_id" extra.
        Intent intent = new Intent(context, StoryDetailActivity.class);
        intent.putExtra("topic_id", storyItem.getTopicId());
        ActivityHelper.startActivity(mContext, intent);
    }

    /**
     * notifyStrangerItemChanged
     *
     * @param listAdapter StoryListAdapter
     */
    public void notifyStrangerItemChanged(StoryListAdapter listAdapter) {
        // Nothing is notified unless a stranger holder is alive and the adapter data holds a
        // recommendation card; the first such card's index is refreshed.
        getRecommendView().ifPresent(recommendHolder -> {
            int strangerCardIndex = getStrangerCardLocation(listAdapter.getDatas());
            if (strangerCardIndex != -1) {
                listAdapter.notifyItemChanged(strangerCardIndex);
            }
        });
    }

    /**
     * viewAttachedToWindow
     * @param viewHolder RecyclerView
     */
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // Loads recommendation data only on the first attach after creation;
        // onViewDetachedFromWindow clears the flag.
        if (viewHolder instanceof StrangerViewHolder && isFirstLoad) {
            LogUtils.info("StrangerRecommendPosition", "onViewAttachedToWindow");
            StrangerRecommendView recommendView = ((StrangerViewHolder)viewHolder).getView();
            recommendView.loadData();
        }
    }

    /**
     * Any stranger holder detaching disarms the load, so later re-attaches do not reload.
     */
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof StrangerViewHolder) {
            LogUtils.info("StrangerRecommendPosition", "onViewDetachedFromWindow");
            isFirstLoad = false;
        }
    }

    /**
     * process comment list
     *
     * @param holder BaseStoryViewHolder
     * @param storyItem StoryItem
     */
    public void processCommentList(BaseStoryViewHolder holder, StoryItem storyItem) {
        // Filters the comments, then wires click and long-click listeners with the filtered list
        // and gives the same list to the view, so a tapped position indexes the list the row
        // shows.
        if (holder == null || storyItem == null) {
            LogUtils.error(TAG, "processCommentList: holder or storyItem is null.");
            return;
        }

        List<CommentItem> commentsData = storyItem.getComments();
        LogUtils.info(TAG, storyItem.getTopicId() + "storyItem.getComments(): " + commentsData.size());
        // In group mode a new list holds only this group's comments; otherwise the discovery or
        // detail filter may remove entries in place from the list that getComments returned.
        if (mGroupId != null) {
            List<CommentItem> commentsDataInGroup = new ArrayList<>();
            fiterCommentInGroup(commentsData, commentsDataInGroup, storyItem);
            commentsData = commentsDataInGroup;
        } else {
            filterCommentInDiscoveryOrDetail(commentsData, storyItem);
        }
        setCommentOnClickListener(holder, storyItem, commentsData);
        setCommentOnLongClickListener(holder, storyItem, commentsData);

        View commentListContainer = holder.getCommentListContainer();
        CommentListView commentListView = holder.getCommentList();
        String firstGroupName = getFirstGroupName(storyItem);
        LogUtils.info(TAG, "processCommentList commentsData size: " + commentsData.size());
        commentListView.setData(commentsData, firstGroupName, mStoryListAdapter.isShowDetails());
        LogUtils.info(TAG, "processCommentList commentListView size: " + commentListView.getShowCommentSize());
        LogUtils.info(TAG, "processCommentList data size: " + commentListView.getData().size());
        // Visibility follows how many comments the view actually shows, which can be smaller than
        // the data size logged above.
        if (commentListView.getShowCommentSize() > 0) {
            // Details mode paints both views with the page background and zeroes the view's side
            // margins and the container's top margin.
            if (mStoryListAdapter.isShowDetails()) {
                commentListContainer.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
                commentListView.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
                setCommentViewMargin(commentListView);
                setCommentContainerMargin(commentListContainer);
            }
            commentListContainer.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.VISIBLE);
        } else {
            commentListContainer.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
        }
    }

    /**
     * process favorites
     *
     * @param holder BaseStoryViewHolder
     * @param storyItem StoryItem view
     * @param position position
     */
    public void processFavorites(BaseStoryViewHolder holder, StoryItem storyItem, int position) {
        // Steps run in order: more icon, favourite list, like icon, comment button.
        // showFavoriteList reads the comment list's current visibility, so its divider and
        // container result depend on whether processCommentList already ran for this holder.
        if (holder == null || storyItem == null) {
            LogUtils.error(TAG, "processFavorites: holder or storyItem is null.");
            return;
        }

        // opt types 1 and 100 have no "more" menu
        if (storyItem.getOptType() == 1 || storyItem.getOptType() == 100) {
            holder.hideMoreIcon();
        } else {
            holder.showMoreIcon();
            // A new menu listener is set on each bind so it carries the current item and position.
            holder.getStoryItemMore().setOnClickListener(new MenuOnClickListener(storyItem, position));
        }

        showFavoriteList(holder, storyItem);
        setFavoriteIcon(holder, storyItem, position);
        setCommentBtnListener(holder, storyItem);
    }

    /**
     * process share card view
     *
     * @param holder BaseStoryViewHolder
     * @param item StoryItem
     */
    public void processShareCardView(BaseStoryViewHolder holder, StoryItem item) {
        // Only SHARE_CARD items on a ShareCardViewHolder are bound; the first image decides both
        // the card's size and its thumbnail, and with no image the card is left as it was.
        if (holder == null || item == null || item.getType() != MtStoryType.SHARE_CARD) {
            return;
        }

        if (holder instanceof ShareCardViewHolder) {
            LogUtils.info(TAG, "ShareCardViewHolder");
            ShareCardViewHolder shareCardViewHolder = (ShareCardViewHolder)holder;
            List<MediaEntity> mediaList = item.getMediaEntityList("image/*");
            if (CollectionHelper.isEmpty(mediaList)) {
                LogUtils.error(TAG, "processShareCardView, mediaList is null");
                return;
            }

            MediaEntity mediaEntity = mediaList.get(0);
            // Sizes are applied before the card is made visible; the image width is finished later
            // in a posted runnable once the card layout has a measured width.
            setShareCardLayoutParam(mContext, shareCardViewHolder, mediaEntity);
            shareCardViewHolder.getCardLayout().setVisibility(View.VISIBLE);
            String mediaPath = getThumbPath(mediaEntity);
            // A valid local file loads directly through Glide with card corner rounding; otherwise
            // a DownloadBeginEvent for the media id is posted and the image is not loaded in this
            // bind.
            if (CommonUtils.isValidLocalPath(mediaPath)) {
                RequestOptions requestOptions = new RequestOptions();
                LogUtils.info(TAG, "processShareCardView isValidLocalPath");
                StoryCommonUtils.initRequestOptions(requestOptions, mContext,
                        R.dimen.id_fa_corner_radius_card, true);
                Glide.with(mContext).load(mediaPath).apply(requestOptions).into(shareCardViewHolder.getCardImage());
            } else {
                LogUtils.info(TAG, "processShareCardView, download local path");
                EventBus.getDefault().post(new DownloadBeginEvent(mediaEntity.getMediaId()));
            }

            ShareRespEntity entity = item.getUrl();
            shareCardViewHolder.getCardTitle().setText(entity.getTitle());
            shareCardViewHolder.getCardContent().setText(entity.getContent());

            String url = entity.getShareUrl();
            if (!TextUtils.isEmpty(url)) {
                // The click handler is installed only when the share url is non-empty; repeated
                // taps within the listener's guard window fall into the empty onDuplicateClick.
                shareCardViewHolder.getCardBody().setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {
                    }

                    @Override
                    public void onNormalClick(View view) {
                        // Share cards open with the browser header shown; third-app shares pass
                        // false for the same flag.
                        startUrl(mContext, url, true);
                    }
                });
            }
        }
    }

    /**
     * process story details
     * @param holder BaseStoryViewHolder view
     */
    public void processStoryDetails(BaseStoryViewHolder holder) {
        // Details mode shows the container divider only while the comment container is visible and
        // hides the story divider; list mode hides the container divider and shows the story
        // divider. Example: details on with container GONE hides both.
        if (holder == null) {
            LogUtils.error(TAG, "processStoryDetails: holder is null.");
            return;
        }
        View containerDividingLineView = holder.getContainerDividingLine();
        View storyDividingLineView = holder.getStoryDividingLine();
        containerDividingLineView.setVisibility(mStoryListAdapter.isShowDetails() &&
            holder.getCommentListContainer().getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        storyDividingLineView.setVisibility(mStoryListAdapter.isShowDetails() ? View.GONE : View.VISIBLE);
    }

    /**
     * process third app share view
     *
     * @param holder RecyclerView.ViewHolder
     * @param storyItem StoryItem view
     */
    public void processThirdAppShareView(RecyclerView.ViewHolder holder, StoryItem storyItem) {
        // The type check decides whether this is a third-app share; the view setup then applies
        // only to a ThirdAppShareViewHolder.
        if (!checkThirdAppShareItem(holder, storyItem)) {
            return;
        }
        initThirdAppShareView(holder, storyItem);
    }

    /**
     * refresh stranger card visible
     * @param storyItemList storyItemList
     * @param visible visible
     * @return whether the stranger card changed
     */
    public boolean refreshStrangerCard(List<StoryItem> storyItemList, boolean visible) {
        // Returns true only when the first recommendation card's visibility flag actually changed,
        // so callers can skip notifying the adapter when nothing moved. An empty or null list, or
        // no card, returns false.
        if (CollectionHelper.isEmpty(storyItemList)) {
            return false;
        }

        int strangerCardIndex = getStrangerCardLocation(storyItemList);
        // AtomicBoolean serves as a mutable flag the lambda below can set, since captured locals
        // must be effectively final.
        AtomicBoolean isNeedNotified = new AtomicBoolean(false);
        if (strangerCardIndex != -1) {
            CollectionHelper.getValueFromList(storyItemList, strangerCardIndex).ifPresent(item -> {
                if (item.isRecommendationCard()) {
                    if (item.isRecommendationVisible() != visible) {
                        item.setRecommendationVisible(visible);
                        isNeedNotified.set(true);
                    }
                }
            });
        }

        return isNeedNotified.get();
    }

    /**
     * setCommentContainerMargin
     *
     * @param view Container view
     */
    public void setCommentContainerMargin(View view) {
        // Only ConstraintLayout parameters are changed; other layout parameter types are left
        // untouched.
        if (view != null) {
            if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                layoutParams.topMargin = 0;
                view.setLayoutParams(layoutParams);
            }
        } else {
            LogUtils.error(TAG, "setCommentContainerMargin: view is null.");
        }
    }

    /**
     * setCommentViewMargin
     *
     * @param view View
     */
    public void setCommentViewMargin(View view) {
        // Zeroes left and right margins so the view spans the container edge to edge in details
        // mode; other layout parameter types are left untouched.
        if (view != null) {
            if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)view.getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                view.setLayoutParams(layoutParams);
            }
        } else {
            LogUtils.error(TAG, "setCommentViewMargin: view is null.");
        }
    }

    /**
     * Non-null switches comment filtering, like keys and lists, and delete targets to this one
     * group; set it before items bind, since binds read it directly.
     */
    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * @param presenter StoryPresenter
     */
    public void setPresenter(StoryPresenter presenter) {
        // Without a presenter, comment taps and the comment button do nothing, and the edit-text
        // hide and clear step is skipped.
        mPresenter = presenter;
    }

    /**
     * Read only when the like listener refreshes the favourite list.
     */
    public void setShowUserStoryDetails(boolean showUserStoryDetails) {
        isShowUserStoryDetails = showUserStoryDetails;
    }

    /**
     * show float menu
     *
     * @param textView view
     * @param storyItem storyItem
     * @param operCode operCode
     */
    public void showFloatMenu(TextView textView, StoryItem storyItem, List<CommentItem> data, int position,
                              int operCode) {
        // Lazily creates one operate window shared through the adapter and reuses it; if it is
        // already showing the call is ignored, so only one menu is open at a time.
        if (textView == null || mStoryFragment == null) {
            return;
        }

        Fragment fragment = mStoryFragment.get();
        if (fragment == null) {
            return;
        }

        StoryOperateWindow operateWindow = mStoryListAdapter.getOperateWindow();
        if (operateWindow == null) {
            operateWindow = new StoryOperateWindow(mContext, mStoryListAdapter.getOperateWindowListener());
            mStoryListAdapter.setOperateWindow(operateWindow);
        }

        if (operateWindow.isShowing()) {
            return;
        }

        // Op code 2 comes from the comment long-click path; for it, the window is told the comment
        // is the user's own only when that holds, as this code sets the flag only to true.
        if (operCode == 2) {
            CollectionHelper.getValueFromList(data, position).ifPresent(commentItem -> {
                if (commentItem.isCurrentUserComment()) {
                    mStoryListAdapter.getOperateWindow().setIsCurrentUserComment(true);
                }
            });
        }

        // The window gets the comment list, position, anchor text, story and op code before show,
        // then highlights the pressed text in the selected colour.
        operateWindow.setCommentDataList(data);
        operateWindow.setPosition(position);
        operateWindow.setTextView(textView);
        operateWindow.setStoryItem(storyItem);
        operateWindow.setOperCode(operCode);
        operateWindow.show(textView);
        operateWindow.showSelectedView(mContext.getColor(R.color.mt_story_comment_selected_text_color));
    }

    /**
     * show userThirdShare View Holder
     *
     * @param holder RecyclerView.ViewHolder,
     * @param storyItem item
     */
    public void showUserThirdShareViewHolder(RecyclerView.ViewHolder holder, final StoryItem storyItem) {
        // Same type gate as processThirdAppShareView, but this binds the user's own third-app
        // share row, which opens the story detail page instead of the shared link.
        if (!checkThirdAppShareItem(holder, storyItem)) {
            return;
        }

        if (holder instanceof UserThirdAppShareViewHolder) {
            LogUtils.info(TAG, "UserThirdAppShareViewHolder");
            UserThirdAppShareViewHolder viewHolder = (UserThirdAppShareViewHolder)holder;
            viewHolder.getThirdAppShareParent().setVisibility(View.VISIBLE);

            // A missing local thumbnail triggers a download request for the first image instead of
            // drawing it.
            String mediaPath = getThumbPath(storyItem);
            if (CommonUtils.isValidLocalPath(mediaPath)) {
                StoryCommonUtils.initThirdAppShareThumb(mContext, mediaPath, storyItem.getType().getIndex(),
                        viewHolder.getThirdAppShareAvatar());
            } else {
                sendMediaDownEvnet(storyItem);
            }

            ShareRespEntity url = storyItem.getUrl();
            // Without a share entity the method stops after the thumbnail, leaving title, private
            // marker and click handler as they were.
            if (url == null) {
                return;
            }
            viewHolder.getThirdAppShareTitle().setText(url.getTitle());
            if (storyItem.getType() == MtStoryType.SHARE_MUSIC) {
                String content = url.getContent();
                StoryCommonUtils.initShareMusicView(mContext, viewHolder.getThirdAppShareTitle(),
                        viewHolder.getThirdAppShareDescription(), content);
            }
            // The private marker is shown for self-only stories and hidden otherwise, so a
            // rebound holder reflects the current story.
            viewHolder.getThirdAppPrivateImage().setVisibility(
                    storyItem.getPrivatePolicy() == POLICY_MYSELF ? View.VISIBLE : View.GONE);
            // Tapping the row opens the story detail page for this topic; repeated taps are
            // swallowed by the duplicate guard.
            viewHolder.getThirdAppShareParent().setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    go2DynamicDetailPage(mContext, storyItem);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }
    }

    /**
     * createDeleteStoryEntity
     * @param storyItem storyItem
     * @return DeleteStoryEntity
     */
    @NonNull
    private DeleteStoryEntity createDeleteStoryEntity(StoryItem storyItem) {
        // Group mode targets only that group; otherwise every group in the story's group list is
        // listed by global id. Example: no group id and groups g1, g2 give [g1, g2]; a null group
        // list gives an empty list.
        DeleteStoryEntity deleteStory = new DeleteStoryEntity();
        deleteStory.setDeviceType(AccountUtils.getDeviceType());
        deleteStory.setTopicId(storyItem.getTopicId());
        List<String> groupIds = new ArrayList<>();
        if (mGroupId == null) {
            if (storyItem.getGroupList() != null) {
                storyItem.getGroupList().forEach(group -> groupIds.add(group.getGlobalGroupId()));
            }
        } else {
            groupIds.add(mGroupId);
        }
        deleteStory.setGroupIdList(groupIds);
        return deleteStory;
    }

    /**
     * On success the main story fragment's editor is hidden and its text cleared before the list
     * and other screens are updated.
     */
    private void deleteStorySuccessEvent(DeleteStoryEntity delete, StoryItem storyItem, int position) {
        if (mStoryFragment != null) {
            Optional.ofNullable(mStoryFragment.get()).ifPresent(fragment -> {
                if (fragment instanceof StoryFragment) {
                    hideAndCleanEditText(fragment, true);
                }
            });
        }
        deleteStoryCallBack(delete, storyItem, position);
    }

    /**
     * delete story
     *
     * @param storyItem storyItem
     * @param position position
     */
    private void deleteStory(final StoryItem storyItem, final int position) {
        // The entity is built before the network check; when offline only a toast is shown and
        // nothing is sent.
        final DeleteStoryEntity deleteStory = createDeleteStoryEntity(storyItem);
        LogUtils.info(TAG, "Delete story topicId : " + storyItem.getTopicId());
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiToast.makeHiText(mContext,
                    R.string.im_message_no_network_warning, Toast.LENGTH_SHORT).show();
        } else {
            // The success path posts all UI work through runOnUiThread, so it does not depend on
            // which thread delivers this callback.
            HwStoryManager.deleteStory(deleteStory, new MsgRequestCallback<String>() {
                @Override
                public void onSuccess(int resultCode, String msg) {
                    deleteStorySuccessEvent(deleteStory, storyItem, position);
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // Failures are only logged and reported as an exception event with code and
                    // reason; the item stays in the list.
                    LinkedHashMap<String, String> extra = new LinkedHashMap<String, String>();
                    extra.put("errorCode", String.valueOf(errorCode));
                    extra.put("reason", errorMsg);
                    HaHelper.onReportException("1439", extra);
                    LogUtils.info(TAG, "Delete story failed.");
                }
            });
        }
    }

    /**
     * delete story call back
     *
     * @param delStoryEntity delStoryEntity
     * @param storyItem storyItem
     * @param pos pos
     */
    private void deleteStoryCallBack(final DeleteStoryEntity delStoryEntity, final StoryItem storyItem,
        final int pos) {
        // Local removal and receiver broadcasts run first, then the conversation receiver is
        // notified with code 1010 and no payload, then a success event is logged.
        LogUtils.info(TAG, "Delete story success and refresh story display.");
        deleteStorySuccess(delStoryEntity, storyItem, pos);
        CaasKitMsgDispatcher.getInstance().notify("receiver_conversation_view", 1010, null);
        HaHelper.onSuccessEvent("1809");
    }

    /**
     * Detail page: broadcasts and finishes the hosting activity, and neither happens if that
     * activity is no longer active. Other fragments: broadcasts, then on the UI thread removes the
     * item, stops music playback if this topic is playing, and refreshes.
     */
    private void deleteStorySuccess(DeleteStoryEntity storyEntity, StoryItem storyItem, int pos) {
        if (mStoryFragment == null) {
            return;
        }
        Fragment fragment = mStoryFragment.get();
        if (fragment instanceof StoryDetailFragment) {
            FragmentActivity activity = fragment.getActivity();
            if (ActivityHelper.isActivityActive(activity)) {
                notifyDeleteStory(storyEntity, storyItem.getPrivatePolicy());
                activity.runOnUiThread(activity::finish);
            }
        } else {
            if (fragment == null) {
                return;
            }
            notifyDeleteStory(storyEntity, storyItem.getPrivatePolicy());
            Activity activity = fragment.getActivity();
            if (ActivityHelper.isActivityActive(activity)) {
                activity.runOnUiThread(() -> {
                    mStoryListAdapter.removeStoryItem(storyItem);

                    String msgId = MediaPlayerManager.getInstance().getPlayingMsgId();
                    // Music playback is stopped only for a SHARE_MUSIC story whose topic id equals
                    // the playing message id.
                    if (storyItem.getType() == MtStoryType.SHARE_MUSIC && msgId.equals(storyItem.getTopicId())) {
                        MediaPlayerManager.getInstance().stopMedia();
                    }
                    LogUtils.d(TAG, "the item remove success");

                    // Example: five items, delete at pos 2; four remain, so item 2 is removed and
                    // positions 2 to 3 are rebound, letting their listeners pick up shifted
                    // positions. An emptied list gets a full refresh instead.
                    if (mStoryListAdapter.getDatas().size() != 0) {
                        LogUtils.info(TAG, "delete story success and refresh adapter");
                        mStoryListAdapter.notifyItemRemoved(pos);
                        mStoryListAdapter.notifyItemRangeChanged(pos, mStoryListAdapter.getDatas().size() - pos);
                    } else {
                        mStoryListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * notify all story views that a story has been deleted
     *
     * @param deleteStory DeleteStoryEntity
     * @param privatePolicy private policy of the story
     */
    private void notifyDeleteStory(DeleteStoryEntity deleteStory, int privatePolicy) {
        // One entity carrying topic id, policy and group ids goes with code 1010 to five
        // receivers, three of which are the names getCurrentFragmentView returns, so every open
        // story view can drop the topic.
        StoryDeleteEntity storyDeleteEntity = new StoryDeleteEntity();
        storyDeleteEntity.setTopicId(deleteStory.getTopicId());
        storyDeleteEntity.setPrivatePolicy(privatePolicy);
        storyDeleteEntity.setGroupId(deleteStory.getGroupIdList());
        CaasKitMsgDispatcher.getInstance().notify("receiver_user_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_detail_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_comments_message_view", 1010, storyDeleteEntity);
    }

    /**
     * Menu handler bound per row with the item and position at bind time; owner status is worked
     * out on each click by comparing the story author id with the signed-in account id.
     */
    public class MenuOnClickListener implements View.OnClickListener {
        private final StoryItem storyItem;

        private final int circlePosition;

        public MenuOnClickListener(StoryItem storyItem, int position) {
            this.storyItem = storyItem;
            this.circlePosition = position;
        }

        @Override
        public void onClick(View view) {
            // Ignores taps when the author or author id is missing, since the owner check and
            // report flow both need that id.
            if (view == null || storyItem.getUser() == null || storyItem.getUser().getId() == null) {
                return;
            }
            // Resets the shared click time before the popup opens.
            setLastClickTime(0L);
            showPopupMenu(view, storyItem, circlePosition,
                    storyItem.getUser().getId().equals(AccountUtils.getAccountId(view.getContext())));
        }
    }

    /**
     * One listener is created per holder and reused across binds; setFavoriteIcon swaps its
     * holder, item and position through the private setters, so the fields below are not final.
     */
    public class LikeOnClickListener implements View.OnClickListener {
        @NonNull
        private BaseStoryViewHolder mHolder;

        @NonNull
        private StoryItem mStoryItem;

        private int mCirclePosition;

        public LikeOnClickListener(@NonNull final StoryItem storyItem, final int circlePosition,
                                   @NonNull BaseStoryViewHolder holder) {
            this.mHolder = holder;
            this.mStoryItem = storyItem;
            this.mCirclePosition = circlePosition;
        }

        /**
         * Acts optimistically: the like or unlike request goes out, then the cached favourite
         * list, counts and heart icon change at once without waiting for a reply. Offline taps
         * only show a toast.
         */
        @Override
        public void onClick(final View view) {
            setLastClickTime(0L);
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                HiToast.makeHiText(mContext, R.string.im_message_no_network_warning, Toast.LENGTH_SHORT).show();
                return;
            }

            boolean currentLikeStatus = getCurrentLikeStatus();
            LogUtils.info(TAG, "getCurrentLikeStatus : " + currentLikeStatus);

            // An already-liked story sends a cancel config holding the current favourite item;
            // otherwise an add config holding the story id; both require a non-null story user.
            CommentConfig commentConfig = currentLikeStatus ? setCancelFavoriteConfig() : setAddFavoriteConfig();
            StoryLikeHelper.getInstance().sendLike(mStoryItem, !currentLikeStatus, commentConfig);
            favoriteListViewSetting(currentLikeStatus);
            favoriteTextViewSetting(mHolder.getMtLike(), currentLikeStatus);
            // Opt types 1 and 100 report one analytics event; all others report by whether the
            // story is the user's own.
            if (mStoryItem.getOptType() == 1 || mStoryItem.getOptType() == 100) {
                sendOfficialHaLikeInfo();
            } else {
                sendHaLikeInfo();
            }
        }

        /**
         * A pending or in-flight like for this topic and group takes priority over the item's
         * stored favourite. The key is topic id plus group id; with no group, Java string
         * concatenation appends "null", e.g. topic "t1" gives key "t1null".
         */
        private boolean getCurrentLikeStatus() {
            // check pending or in progress like status
            Optional<Boolean> likeStatus = StoryLikeHelper.getInstance()
                    .getCurrentLikeStatus(mStoryItem.getTopicId() + mGroupId);

            LogUtils.info(TAG, "pending or in progress like status : " + likeStatus.orElse(null));

            if (!likeStatus.isPresent()) {
                // if no pending or in progress like status, get like from user's favor status
                return likeStatus.orElseGet(() -> {
                    boolean isCurrentVisitorFavor = false;
                    // Discovery-style items (no group, opt type not 1 or 100) count as liked when
                    // a current-user favourite exists; group views and opt types 1 and 100 use
                    // getMyFavorite instead.
                    if (mGroupId == null && mStoryItem.getOptType() != 1 && mStoryItem.getOptType() != 100) {
                        if (mStoryItem.getCurUserFavorite() != null) {
                            isCurrentVisitorFavor = true;
                        }
                    } else if (mStoryItem.getMyFavorite() != null) {
                        isCurrentVisitorFavor = true;
                    }
                    LogUtils.info(TAG, String.format(Locale.ENGLISH,
                            "Getting current like status, is favor : %b", isCurrentVisitorFavor));
                    return isCurrentVisitorFavor;
                });
            } else {
                return likeStatus.get();
            }
        }

        /**
         * set add favorite config
         * @return config add favorite config
         */
        private CommentConfig setAddFavoriteConfig() {
            // Builds the add-like request: topic, story id, position, author, receiver view, group
            // and invalid flag.
            CommentConfig cancelLikeconfig = new CommentConfig();
            cancelLikeconfig.setTopicId(mStoryItem.getTopicId());
            cancelLikeconfig.setStoryId(mStoryItem.getStoryId());
            cancelLikeconfig.setCirclePosition(mCirclePosition);
            cancelLikeconfig.setStoryUser(mStoryItem.getUser().getId());
            cancelLikeconfig.setReceiveView(getCurrentFragmentView());
            cancelLikeconfig.setGroupId(mGroupId);
            cancelLikeconfig.setInValidFlag(mStoryItem.getInValidFlag());
            return cancelLikeconfig;
        }

        /**
         * Differs from the add config by sending the existing favourite item instead of the story
         * id, so the server side can identify which like to remove.
         */
        private CommentConfig setCancelFavoriteConfig() {
            CommentConfig cancelLikeconfig = new CommentConfig();
            cancelLikeconfig.setTopicId(mStoryItem.getTopicId());
            cancelLikeconfig.setMyFavoriteItem(mStoryItem.getMyFavorite());
            cancelLikeconfig.setCirclePosition(mCirclePosition);
            cancelLikeconfig.setStoryUser(mStoryItem.getUser().getId());
            cancelLikeconfig.setReceiveView(getCurrentFragmentView());
            cancelLikeconfig.setGroupId(mGroupId);
            cancelLikeconfig.setInValidFlag(mStoryItem.getInValidFlag());
            return cancelLikeconfig;
        }

        /**
         * isLiked is the status before the tap. Not yet liked: the user's existing favourite
         * entry, found by account id, gets its group ids extended, or a new entry is appended.
         * Already liked: the item's own favourite cache is cancelled. The list is then redrawn,
         * and on the detail page the dividers too.
         */
        private void favoriteListViewSetting(boolean isLiked) {
            if (!isLiked) {
                List<FavortItem> favorters = mStoryItem.getFavorters();
                String cuurentUserId = AccountUtils.getAccountId(AppHolder.getInstance()
                        .getContext());
                FavortItem myFavortItem = null;
                for (FavortItem favortItem : favorters) {
                    User user = favortItem.getUser();
                    if (user == null) {
                        continue;
                    }
                    if (cuurentUserId.equals(user.getId())) {
                        myFavortItem = favortItem;
                        break;
                    }
                }
                if (myFavortItem != null) {
                    setMyFavoriteInListViewCache(myFavortItem);
                } else {
                    // Appending writes into the item's favourter list, so the new entry persists
                    // for later binds of this item.
                    mStoryItem.getFavorters().add(getNewFavortItem());
                }
            } else {
                mStoryItem.cancelMyFavoriteCache();
            }
            updateCommentListView();
            if (mStoryFragment.get() instanceof StoryDetailFragment) {
                processStoryDetails(mHolder);
            }
        }

        /**
         * The new entry carries only the account id; its groups are this group in group mode, or
         * the story's group id list otherwise.
         */
        private FavortItem getNewFavortItem() {
            FavortItem favortItem = new FavortItem();
            User user = new User(AccountUtils.getAccountId(AppHolder.getInstance().getContext()), null, null);
            List<String> groupIds = new ArrayList<>();
            favortItem.setUser(user);
            if (mGroupId != null) {
                groupIds.add(mGroupId);
            } else {
                groupIds = mStoryItem.getGroupIdList();
            }
            favortItem.setGroupIdList(groupIds);
            return favortItem;
        }

        /**
         * Without a group the story's group ids are merged in, skipping ones already present; e.g.
         * entry [g1] and story [g1, g2] give [g1, g2]. In group mode the group id is appended
         * without a presence check. The entry's group list must be non-null.
         */
        private void setMyFavoriteInListViewCache(FavortItem myFavoriteItem) {
            if (mGroupId == null) {
                List<String> commonGroupList = myFavoriteItem.getGroupIdList();
                for (String storyGroupId : mStoryItem.getGroupIdList()) {
                    if (!commonGroupList.contains(storyGroupId)) {
                        commonGroupList.add(storyGroupId);
                    }
                }
                myFavoriteItem.setGroupIdList(commonGroupList);
            } else {
                myFavoriteItem.getGroupIdList().add(mGroupId);
            }
        }

        /**
         * Same visibility rules as showFavoriteList, but it calls setData only when favourites
         * exist. The favourite list shows only if its rendered text is non-blank; the inner
         * divider shows only when the comment list is also visible; the container hides only when
         * both lists are hidden.
         */
        private void updateCommentListView() {
            List<FavortItem> favoriteData = getRealFavoriteData(mGroupId, mStoryItem);
            View listContainer = mHolder.getCommentListContainer();
            View commentList = mHolder.getCommentList();
            FavoriteListView favoriteListView = mHolder.getFavoriteList();
            View divingLineView = mHolder.getContainerInnerDividingLine();
            listContainer.setVisibility(isShowUserStoryDetails ? View.GONE : View.VISIBLE);
            int favoriteCounts = favoriteData.size();
            LogUtils.info(TAG, "favoriteListViewSetting favoriteCounts: " + favoriteCounts);
            if (favoriteCounts > 0) {
                favoriteListView.setData(favoriteData, mGroupId, getFirstGroupName(mStoryItem));
                if (mStoryListAdapter.isShowDetails()) {
                    listContainer.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
                    favoriteListView.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
                    setCommentViewMargin(divingLineView);
                    setCommentViewMargin(favoriteListView);
                    setCommentContainerMargin(listContainer);
                }
                CharSequence favoriteText = favoriteListView.getFavoriteListTv().getText();
                if (!TextUtils.isEmpty(favoriteText) && !TextUtils.isEmpty(favoriteText.toString().trim())) {
                    divingLineView.setVisibility(commentList.getVisibility() == View.VISIBLE
                            ? View.VISIBLE : View.GONE);
                    favoriteListView.setVisibility(View.VISIBLE);
                    listContainer.setVisibility(View.VISIBLE);
                } else { // favoriteListView text is empty
                    LogUtils.error(TAG, "favoriteListViewSetting favoriteListView text is empty!");
                    divingLineView.setVisibility(View.GONE);
                    favoriteListView.setVisibility(View.GONE);
                    listContainer.setVisibility(commentList.getVisibility() == View.GONE
                            ? View.GONE : View.VISIBLE);
                }
            } else { // favoriteCounts < 1
                divingLineView.setVisibility(View.GONE);
                favoriteListView.setVisibility(View.GONE);
                listContainer.setVisibility(commentList.getVisibility() == View.GONE
                        ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * isLiked is the old status, so the icon flips to the new state: previously liked shows
         * the empty heart, previously unliked the full heart. A missing drawable leaves the icon
         * unchanged.
         */
        private void favoriteTextViewSetting(View view, Boolean isLiked) {
            int nextResourceID = isLiked ? R.drawable.ic_mt_story_like_empty : R.drawable.ic_mt_story_like_full;
            Drawable mountainTreeDrawable = ContextCompat.getDrawable(mContext, nextResourceID);
            if (mountainTreeDrawable == null) {
                return;
            }

            // setCompoundDrawables draws using the drawable's existing bounds, so bounds are set
            // to the intrinsic minimum size first or nothing would appear.
            mountainTreeDrawable.setBounds(0, 0, mountainTreeDrawable.getMinimumWidth(),
                    mountainTreeDrawable.getMinimumHeight());
            if (isRtlLayout()) {
                mountainTreeDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mountainTreeDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }

            if (view instanceof TextView) {
                ((TextView) view).setCompoundDrawables(mountainTreeDrawable, null, null, null);
            }
        }

        /**
         * Runs after favoriteListViewSetting, so getMyFavorite reflects the state after the tap:
         * selectType 1 for liked, 0 for unliked. The event id depends on whether the story is the
         * user's own.
         */
        private void sendHaLikeInfo() {
            if (mStoryItem.getMyFavorite() != null) { // 喜欢
                LinkedHashMap<String, String> extra = new LinkedHashMap<String, String>();
                extra.put("selectType", "1");
                if (mStoryItem.getUser() != null && TextUtils.equals(mStoryItem.getUser().getId(),
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                    HaHelper.onEvent("1196", extra);
                } else {
                    HaHelper.onEvent("1193", extra);
                }
            } else { // 取消喜欢
                LinkedHashMap<String, String> extra = new LinkedHashMap<String, String>();
                extra.put("selectType", "0");
                if (mStoryItem.getUser() != null && TextUtils.equals(mStoryItem.getUser().getId(),
                        AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
                    HaHelper.onEvent("1196", extra);
                } else {
                    HaHelper.onEvent("1193", extra);
                }
            }
        }

        /**
         * Single event id for opt types 1 and 100, with selectType 1 or 0 read from the updated
         * favourite in the same way.
         */
        private void sendOfficialHaLikeInfo() {
            if (mStoryItem.getMyFavorite() != null) { // 赞
                LinkedHashMap<String, String> extra = new LinkedHashMap<>();
                extra.put("selectType", "1");
                HaHelper.onEvent("1324", extra);
            } else { // 取消赞
                LinkedHashMap<String, String> extra = new LinkedHashMap<>();
                extra.put("selectType", "0");
                HaHelper.onEvent("1324", extra);
            }
        }

        /**
         * Called from setFavoriteIcon on each bind so a recycled holder's listener acts on the
         * newly bound story.
         */
        private void setHolder(@NonNull BaseStoryViewHolder holder) {
            this.mHolder = holder;
        }

        private void setStoryItem(@NonNull StoryItem storyItem) {
            this.mStoryItem = storyItem;
        }

        private void setCirclePosition(int circlePosition) {
            this.mCirclePosition = circlePosition;
        }
    }

    /**
     * @return Boolean
     */
    private boolean isRtlLayout() {
        // Direction comes from the default locale, not from any view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Heart shape comes from isRealMyFavor for the current group. A like listener is created when
     * the container has none or the holder holds none, then always retargeted to this item and
     * position. Finally myFavorite is recomputed from the current-user favourite.
     */
    private void setFavoriteIcon(BaseStoryViewHolder holder, StoryItem item, int position) {
        Drawable heart = ContextCompat.getDrawable(mContext, item.isRealMyFavor(mGroupId)
                ? R.drawable.ic_mt_story_like_full : R.drawable.ic_mt_story_like_empty);
        TextView textView = holder.getMtLike();
        if (heart != null) {
            heart.setBounds(0, 0, heart.getMinimumWidth(), heart.getMinimumHeight());
            if (isRtlLayout()) {
                heart.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                heart.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            textView.setCompoundDrawables(heart, null, null, null);
        }
        View likeContainerView = holder.getLikeContainer();
        // hasOnClickListeners can be true while the holder has no stored listener, e.g. a
        // container wired by another path, so both checks gate creation.
        if (!likeContainerView.hasOnClickListeners() || holder.getLikeClickListener() == null) {
            LikeOnClickListener clickListener = new LikeOnClickListener(item, position, holder);
            likeContainerView.setOnClickListener(clickListener);
            holder.setLikeClickListener(clickListener);
        }
        if (holder.getLikeClickListener() != null && holder.getLikeClickListener() instanceof LikeOnClickListener) {
            LikeOnClickListener clickListener = (LikeOnClickListener)holder.getLikeClickListener();
            clickListener.setStoryItem(item);
            clickListener.setCirclePosition(position);
            clickListener.setHolder(holder);
        }

        // set current user favorite
        FavortItem newFavoriteItem = null;
        if (item.getCurUserFavorite() == null) {
            item.setMyFavorite(newFavoriteItem);
        } else {
            List<String> groupIdList = item.getCurUserFavorite().getGroupIdList();
            boolean isMyFavorite = false;
            // Without a group, the current-user favourite counts when it lists any group, or the
            // story policy is a contact policy or 0. In group mode it counts only when its groups
            // include this group; e.g. group g1 with favourite groups [g2] sets myFavorite to
            // null.
            if (mGroupId == null) {
                isMyFavorite = groupIdList != null && groupIdList.size() > 0
                        || StoryConstant.isPostsPolicyContact(item.getPrivatePolicy())
                        || item.getPrivatePolicy() == 0;
            } else {
                if (groupIdList != null && groupIdList.contains(mGroupId)) {
                    isMyFavorite = true;
                }
            }
            if (isMyFavorite) {
                newFavoriteItem = item.getCurUserFavorite();
            }
            item.setMyFavorite(newFavoriteItem);
        }
    }

    /**
     * Filters favourites for this view, binds them, and sets visibility: favourite list shown only
     * if its rendered text is non-blank, inner divider only when the comment list is also visible,
     * container hidden only when both lists are hidden.
     */
    private void showFavoriteList(BaseStoryViewHolder holder, StoryItem item) {
        View listContainerView = holder.getCommentListContainer();
        View commentListView = holder.getCommentList();
        FavoriteListView favoriteListView = holder.getFavoriteList();
        View divingLineView = holder.getContainerInnerDividingLine();
        // In discovery or detail mode this call can strip favourters, and group ids from the
        // current user's favourite, directly on the item.
        List<FavortItem> favoriteData = getRealFavoriteData(mGroupId, item);
        LogUtils.info(TAG, item.getTopicId() + "showFavoriteList favoriteData.size(): " + favoriteData.size());

        String firstGroupName = getFirstGroupName(item);
        favoriteListView.setData(favoriteData, mGroupId, firstGroupName);
        int favoriteCounts = favoriteData.size();
        LogUtils.info(TAG, "showFavoriteList favoriteCounts: " + favoriteCounts);
        if (favoriteCounts > 0) {
            if (mStoryListAdapter.isShowDetails()) {
                listContainerView.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
                favoriteListView.setBackgroundColor(mContext.getResources().getColor(R.color.emui_color_bg));
                setCommentViewMargin(divingLineView);
                setCommentViewMargin(favoriteListView);
                setCommentContainerMargin(listContainerView);
            }

            CharSequence favoriteText = favoriteListView.getFavoriteListTv().getText();
            if (!TextUtils.isEmpty(favoriteText) && !TextUtils.isEmpty(favoriteText.toString().trim())) {
                divingLineView.setVisibility(commentListView.getVisibility() == View.VISIBLE
                        ? View.VISIBLE : View.GONE);
                favoriteListView.setVisibility(View.VISIBLE);
                listContainerView.setVisibility(View.VISIBLE);
            } else { // favoriteListView text is empty
                LogUtils.error(TAG, "showFavoriteList favoriteListView text is empty!");
                divingLineView.setVisibility(View.GONE);
                favoriteListView.setVisibility(View.GONE);
                listContainerView.setVisibility(commentListView.getVisibility() == View.GONE
                        ? View.GONE : View.VISIBLE);
            }
        } else { // favoriteCounts < 1
            divingLineView.setVisibility(View.GONE);
            favoriteListView.setVisibility(View.GONE);
            listContainerView.setVisibility(commentListView.getVisibility() == View.GONE
                    ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Ads get the ads menu even when the user is the owner; owners get the owner menu, which is
     * the one that can reach delete. The listener is attached after show, which works because it
     * is read only when an entry is tapped.
     */
    private void showPopupMenu(View view, StoryItem storyItem, int position, boolean isOwner) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        if (storyItem.isStoryAds()) {
            popupMenu.getMenuInflater().inflate(R.menu.mt_menu_ads_item_more, popupMenu.getMenu());
        } else if (isOwner) {
            popupMenu.getMenuInflater().inflate(R.menu.mt_menu_story_item_owner_more, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.mt_menu_story_item_more, popupMenu.getMenu());
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (menuItem != null && menuItem.getItemId() == R.id.mt_remove_story) {
                clickDelete(storyItem, position);
            }
            // Reporting requires author id, create time and topic id; the group ids are copied
            // into a new list so the bundle gets a non-null list even when the story has none.
            if (menuItem != null && menuItem.getItemId() == R.id.mt_report_story && isReportable(storyItem)) {
                Bundle bundle = new Bundle();
                ArrayList<String> groupIds = new ArrayList<>();
                if (storyItem.getGroupIdList() != null && storyItem.getGroupIdList().size() > 0) {
                    groupIds.addAll(storyItem.getGroupIdList());
                }
                bundle.putStringArrayList("circle_story_group_id_list", groupIds);
                bundle.putString("circle_story_topic_id", storyItem.getTopicId());
                bundle.putString("circle_story_reported_account_id", storyItem.getUser().getId());
                bundle.putString("circle_story_topic_create_time", String.valueOf(storyItem.getCreateTime()));
                MessageReportHelper.startReportActivity(mContext, new ReportType(2, bundle));
            }
            if (menuItem != null && menuItem.getItemId() == R.id.mt_close_ads) {
                LogUtils.info(TAG, "ads menu title:" + menuItem.getTitle());
                closeStoryAds();
            }
            // Returns true for every entry, so each tap counts as handled.
            return true;
        });
        popupMenu.setOnDismissListener(dismissedMenu -> {
        });
    }

    /**
     * Guards the report flow, which reads the author id, create time and topic id.
     */
    private boolean isReportable(StoryItem storyItem) {
        if (storyItem == null) {
            return false;
        }
        return storyItem.getUser() != null && storyItem.getUser().getId() != null
                && storyItem.getCreateTime() != null && storyItem.getTopicId() != null;
    }

    /**
     * With a presenter set: tapping someone else's comment opens the reply editor; tapping one's
     * own comment with the editor closed asks to delete it; with the editor open, it closes it.
     * Out-of-range positions and a missing presenter do nothing.
     */
    private void setCommentOnClickListener(BaseStoryViewHolder itemView,
                                           final StoryItem storyItem, final List<CommentItem> comments) {
        itemView.getCommentList().setOnItemClickListener(position -> {
            Optional<CommentItem> commentItemOptional = CollectionHelper.getValueFromList(comments, position);

            if (!commentItemOptional.isPresent() || mPresenter == null) {
                return;
            }
            CommentItem commentItem = commentItemOptional.get();
            if (!commentItem.isCurrentUserComment()) {
                CommentConfig config = new CommentConfig();
                config.setCommentType(CommentConfig.Type.REPLY);
                config.setReplyUser(commentItem.getUser());
                config.setReplyComment(true);
                // The comment's group id list is overwritten with the global ids of the groups the
                // cache returns for it, and the config reuses that list.
                List<Group> commentItemGroups = GroupCache.getInstance()
                        .getGroupsByIds(commentItem.getGroupIdList());
                config.setGroupList(commentItemGroups);
                List<String> commentItemGroupIds = config.getGroupList().stream()
                        .map(Group::getGlobalGroupId).collect(Collectors.toCollection(ArrayList::new));
                commentItem.setGroupIdList(commentItemGroupIds);
                config.setGroupIdList(commentItem.getGroupIdList());
                config.setReceiveView(getCurrentFragmentView());
                config.setGroupId(mGroupId);
                config.setInValidFlag(storyItem.getInValidFlag());
                config.setStoryItem(storyItem);

                CommentListView commentListView = itemView.getCommentList();
                // Assumes the child at index position is the tapped comment; its window y becomes
                // the offset so the editor can line up with that row, and it is skipped when the
                // list is hidden or has no such child.
                View childView = commentListView.getChildAt(position);
                if (commentListView.getVisibility() == View.VISIBLE && null != childView) {
                    int[] location = new int[VIEW_LOCATION_MATRIX_LEN];
                    childView.getLocationInWindow(location);
                    config.setViewOffsetValue(location[VIEW_LOCATION_OF_HEIGHT]);
                    config.setItemView(childView);
                }
                config.setOnlyShowToMySelf(commentItem.getOnlyShowToMySelf());
                // The comment's own invalid flag replaces the story's flag set a few lines
                // earlier.
                config.setInValidFlag(commentItem.getInvalidFlag());
                mPresenter.getContract().updateEditTextBody(View.VISIBLE, config, lastClickTime);
            } else if (!mPresenter.getContract().isShowingEditTextBody()) {
                showConfirmDialog(storyItem, commentItem);
            } else {
                mPresenter.getContract().updateEditTextBody(View.GONE, null, lastClickTime);
            }
        });
    }

    /**
     * Logs an event by whether the story is the user's own, then asks for confirmation; only the
     * delete button calls deleteComment through the presenter, with the group and receiver view,
     * and logs a second event.
     */
    private void showConfirmDialog(StoryItem storyItem, CommentItem commentItem) {
        if (storyItem == null || commentItem == null) {
            return;
        }
        if (storyItem.getUser() != null) {
            if (TextUtils.equals(storyItem.getUser().getId(), AccountUtils.getAccountId(AppHolder.getInstance()
                    .getContext()))) {
                HaHelper.onEvent("1194");
            } else {
                HaHelper.onEvent("1200");
            }
        }
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            mPresenter.getContract().deleteComment(storyItem, commentItem, mGroupId, getCurrentFragmentView());
            if (storyItem.getUser() != null) {
                if (TextUtils.equals(storyItem.getUser().getId(), AccountUtils.getAccountId(AppHolder
                        .getInstance().getContext()))) {
                    HaHelper.onEvent("1197");
                } else {
                    HaHelper.onEvent("1202");
                }
            }
        };
        AlertDialog dialog = null;

        // The alert theme is looked up by name at runtime; getIdentifier returns 0 when no such
        // resource exists.
        int alertTheme = mContext.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, alertTheme))
                .setMessage(R.string.mt_comment_delete_prompt)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.mt_comments_delete, listener)
                .setCancelable(true)
                .create();

        // Buttons are recoloured after show because AlertDialog creates its buttons only once
        // shown, and getButton would return null earlier.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat
                    .getColorStateList(mContext, R.color.hi_red_warn_color));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat
                    .getColorStateList(mContext, R.color.hi_button_text_color));
        }
    }

    /**
     * Long-pressing a comment opens the floating menu with op code 2, the comment path that can
     * mark the comment as the user's own.
     */
    private void setCommentOnLongClickListener(BaseStoryViewHolder itemView,
                                               final StoryItem storyItem, final List<CommentItem> comments) {
        itemView.getCommentList().setOnItemLongClickListener(
                (i, v) ->
                        showFloatMenu(v, storyItem, comments, i, 2));
    }

    /**
     * Tapping the comment button toggles the public comment editor: opens it anchored to the
     * comment list's parent, the favourite-list branch or the row's parent, or closes it when it
     * is already showing. It also posts a split-screen event and analytics; the loading check only
     * logs.
     */
    private void setCommentBtnListener(BaseStoryViewHolder holder, final StoryItem storyItem) {
        View commentContainer = holder.getCommentContainer();
        commentContainer.setOnClickListener(
                view -> {
                    setCommentClickEvent();
                    LogUtils.info(TAG, "onclick comment btn");
                    if (isLoading()) {
                        LogUtils.info(TAG, "isLoading() " + isLoading());
                    }

                    // Policy 0 and every other policy report different analytics events.
                    if (storyItem.getPrivatePolicy() == 0) {
                        HaHelper.onEvent("1325");
                    } else {
                        HaHelper.onEvent("1199");
                    }
                    EventBus.getDefault().post(new AppUtils.UpdateCurveScreenEvent("1353"));
                    if (mPresenter != null) {
                        if (!mPresenter.getContract().isShowingEditTextBody()) {
                            CommentConfig config = new CommentConfig();
                            config.setCommentType(CommentConfig.Type.PUBLIC);
                            config.setReceiveView(getCurrentFragmentView());
                            config.setGroupId(mGroupId);
                            config.setInValidFlag(storyItem.getInValidFlag());
                            config.setStoryItem(storyItem);
                            View commentListview = holder.getCommentList();
                            View favoriteListView = holder.getFavoriteList();
                            ViewParent itemView = view.getParent();
                            ViewGroup itemGroup = null;
                            if (commentListview.getVisibility() == View.VISIBLE
                                    && commentListview.getParent() instanceof ViewGroup) {
                                itemGroup = (ViewGroup) commentListview.getParent();
                            } else if (favoriteListView.getVisibility() == View.VISIBLE
                                    && favoriteListView.getParent() instanceof ViewGroup) {
                                itemGroup = (ViewGroup) commentListview.getParent();
                            } else if (itemView instanceof ViewGroup) {
                                itemGroup = (ViewGroup) itemView;
                            } else {
                                LogUtils.info(TAG, "There is no other view to show.");
                            }
                            // A null anchor leaves the offset unset and the config's item view
                            // null.
                            if (itemGroup != null) {
                                int[] location = new int[VIEW_LOCATION_MATRIX_LEN];
                                itemGroup.getLocationInWindow(location);
                                config.setViewOffsetValue(location[VIEW_LOCATION_OF_HEIGHT]);
                            }
                            config.setItemView(itemGroup);
                            mPresenter.getContract().updateEditTextBody(View.VISIBLE, config, lastClickTime);
                        } else {
                            mPresenter.getContract().updateEditTextBody(View.GONE, null, lastClickTime);
                        }
                    }
                });
    }

    /**
     * The CommentClickEvent is posted only when split screen is needed.
     */
    private void setCommentClickEvent() {
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            EventBus.getDefault().post(new CommentClickEvent());
        }
    }

    /**
     * True only while the main story fragment is refreshing; any other host returns false.
     * mStoryFragment must be non-null.
     */
    private boolean isLoading() {
        if (mStoryFragment.get() instanceof StoryFragment)  {
            StoryFragment storyFragment = (StoryFragment) mStoryFragment.get();
            return storyFragment.ismIsRefreshingStories();
        }
        return false;
    }

    /**
     * Runs on the UI thread of the fragment's activity and does nothing when the fragment is
     * detached. false hides the editor only; true also clears its text, used once a delete has
     * succeeded.
     */
    private void hideAndCleanEditText(Fragment fragment, boolean isClearEditText) {
        Optional.ofNullable(fragment.getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            if (mPresenter != null) {
                if (mPresenter.getContract().isShowingEditTextBody()) {
                    mPresenter.getContract().updateEditTextBody(View.GONE, null, lastClickTime);
                }
                if (isClearEditText) {
                    mPresenter.getContract().clearEditText();
                }
            }
        }));
    }

    /**
     * Priority: WebViewUrl part, then DeepLinkUrl part, then the whole raw string as a web page.
     * Example: "DeepLinkUrl:app;Other:x" has no web part, so deep link "app" opens.
     */
    private void startUrl(Context context, String strUrl, boolean isShowHeader) {
        if (TextUtils.isEmpty(strUrl)) {
            return;
        }
        String[] linkContents = strUrl.split(";");
        String url = getLinkStrByTag(linkContents, WEB_URL);
        String deeplinkUrl = getLinkStrByTag(linkContents, DEEPLINK_URL);
        if (!TextUtils.isEmpty(url)) {
            startBrowserH5(context, url, isShowHeader);
        } else if (!TextUtils.isEmpty(deeplinkUrl)) {
            startDeeplink(context, deeplinkUrl);
        } else {
            startBrowserH5(context, strUrl, isShowHeader);
        }
    }

    /**
     * Component and selector are cleared so the system resolves a browsable view intent from the
     * data alone; NEW_TASK lets a non-activity context start it.
     */
    private void startDeeplink(Context context, String url) {
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.addCategory(Intent.CATEGORY_DEFAULT);
        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
        intent2.setComponent(null);
        intent2.setSelector(null);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setData(Uri.parse(url));
        ActivityHelper.startActivity(context, intent2);
    }

    /**
     * Uses the stored allow-list when it is non-empty and still valid; otherwise it requests one
     * and, on failure, falls back to the stored value, which may be empty. The page opens in every
     * branch.
     */
    private void startBrowserH5(final Context context, final String url, final boolean isShowHeader) {
        final String whiteUrl = HiSharedPreferencesUtils.getOfficialH5WhiteUrl(context);
        if (TextUtils.isEmpty(whiteUrl) || !OfficialWhiteUrlUtils.isWhiteUrlValid(context)) {
            OfficialWhiteUrlUtils.getOrRequestWhiteUrl(context, new OfficialWhiteUrlCallback() {
                @Override
                public void onSuccess(String requestWhiteUrl) {
                    LogUtils.info(TAG, "sync white url success");
                    startBrowserActivityWithWhiteUrl(context, requestWhiteUrl, url, isShowHeader);
                }

                @Override
                public void onFailure() {
                    LogUtils.warn(TAG, "sync white url failed");
                    startBrowserActivityWithWhiteUrl(context, whiteUrl, url, isShowHeader);
                }
            });
        } else {
            startBrowserActivityWithWhiteUrl(context, whiteUrl, url, isShowHeader);
        }
    }

    /**
     * The match result only sets the first boolean passed to the browser launcher; a url that
     * fails the allow-list check still opens.
     */
    private void startBrowserActivityWithWhiteUrl(Context context, String whiteUrl, String url, boolean isShowHeader) {
        if (ActivityStartUtils.compWhiteListUrl(whiteUrl, url)) {
            ActivityStartUtils.startBrowserActivityWithShowHeader(context, url, true, 0L, isShowHeader);
        } else {
            ActivityStartUtils.startBrowserActivityWithShowHeader(context, url, false, 0L, isShowHeader);
        }
    }

    /**
     * False for a null holder or item; otherwise decided by the story type's index.
     */
    private boolean checkThirdAppShareItem(RecyclerView.ViewHolder holder, StoryItem storyItem) {
        if ((holder == null) || (storyItem == null)) {
            return false;
        }
        return StoryCommonUtils.isThirdAppShare(storyItem.getType().getIndex());
    }

    /**
     * The image grid is hidden and the share thumbnail used instead; with no share entity only the
     * parent is made visible. Music shares also set up playback and the music title and
     * description views.
     */
    private void initThirdAppShareView(RecyclerView.ViewHolder holder, final StoryItem storyItem) {
        if (holder instanceof ThirdAppShareViewHolder) {
            LogUtils.info(TAG, "ThirdAppShareViewHolder");
            ThirdAppShareViewHolder thirdShareViewHolder = (ThirdAppShareViewHolder) holder;
            thirdShareViewHolder.getThirdAppShareParent().setVisibility(View.VISIBLE);
            final ShareRespEntity entity = storyItem.getUrl();
            if (entity == null) {
                return;
            }

            thirdShareViewHolder.getThirdAppShareTitle().setText(entity.getTitle());
            thirdShareViewHolder.getThirdAppShareSource().setVisibility(View.VISIBLE);
            thirdShareViewHolder.getThirdAppShareSource().setText(entity.getAppName());

            thirdShareViewHolder.getImagesLayout().setVisibility(View.GONE);
            String mediaPath = getThumbPath(storyItem);
            if (CommonUtils.isValidLocalPath(mediaPath)) {
                StoryCommonUtils.initThirdAppShareThumb(mContext, mediaPath, storyItem.getType().getIndex(),
                        thirdShareViewHolder.getThirdAppShareAvatar());
            } else {
                sendMediaDownEvnet(storyItem);
            }

            if (storyItem.getType() == MtStoryType.SHARE_MUSIC) {
                String quickPlayUrl = entity.getQuickPlayUrl();
                // An empty quick-play url leaves any value already on the item in place.
                if (!TextUtils.isEmpty(quickPlayUrl)) {
                    storyItem.setQuickPlayUrl(quickPlayUrl);
                }
                // The media path may be "" here when the thumbnail is still downloading.
                thirdShareViewHolder.initThirdAppShareMediaPlay(mContext, storyItem, mediaPath);

                String content = entity.getContent();
                StoryCommonUtils.initShareMusicView(mContext, thirdShareViewHolder.getThirdAppShareTitle(),
                        thirdShareViewHolder.getThirdAppShareDescription(), content);
            }

            String url = entity.getShareUrl();
            // Without a share url no click handler is installed on this bind.
            if (!TextUtils.isEmpty(url)) {
                initThirdAppShareClickEvent(thirdShareViewHolder, url);
            }
        }
    }

    private void initThirdAppShareClickEvent(final ThirdAppShareViewHolder thirdShareViewHolder, final String url) {
        thirdShareViewHolder.getThirdAppShareParent().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                startUrl(mContext, url, false);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * Portrait images (height greater than width) use the long dimensions; square or landscape use
     * the normal ones. A missing context or resources leaves the sizes as they were.
     */
    private void setShareCardLayoutParam(Context context, ShareCardViewHolder shareCardViewHolder,
                                         MediaEntity mediaEntity) {
        if (context == null || context.getResources() == null) {
            LogUtils.error(TAG, "setShareCardLayoutParam, context is null");
            return;
        }
        ViewGroup.LayoutParams cardLayoutLp = shareCardViewHolder.getCardLayout().getLayoutParams();
        ViewGroup.LayoutParams imgLayoutLp = shareCardViewHolder.getEditImgLayout().getLayoutParams();
        ViewGroup.LayoutParams cardImgLp = shareCardViewHolder.getCardImage().getLayoutParams();
        if (mediaEntity.getHeight() > mediaEntity.getWidth()) {
            cardLayoutLp.height = context.getResources()
                    .getDimensionPixelOffset(R.dimen.share_card_layout_height_long);
            imgLayoutLp.height = context.getResources()
                    .getDimensionPixelOffset(R.dimen.share_card_image_height_long);
            cardImgLp.height = context.getResources()
                    .getDimensionPixelOffset(R.dimen.share_card_image_height_long);
        } else {
            cardLayoutLp.height = context.getResources()
                    .getDimensionPixelOffset(R.dimen.share_card_layout_height);
            imgLayoutLp.height = context.getResources()
                    .getDimensionPixelOffset(R.dimen.share_card_image_height);
            cardImgLp.height = context.getResources()
                    .getDimensionPixelOffset(R.dimen.share_card_image_height);
        }
        shareCardViewHolder.getCardLayout().setLayoutParams(cardLayoutLp);

        // Width needs the card's measured width, known only after layout, so it is set in a posted
        // runnable: card width minus twice the avatar padding. Example: 1000 px card and 24 px
        // padding give 952 px for both image views.
        shareCardViewHolder.getCardLayout().post(() -> {
            imgLayoutLp.width = shareCardViewHolder.getCardLayout().getMeasuredWidth()
                    - context.getResources().getDimensionPixelOffset(
                    R.dimen.mt_comment_message_capsule_avatar_padding) * 2;
            cardImgLp.width = imgLayoutLp.width;
            shareCardViewHolder.getEditImgLayout().setLayoutParams(imgLayoutLp);
            shareCardViewHolder.getCardImage().setLayoutParams(cardImgLp);
            LogUtils.info(TAG, "setShareCardLayoutParam width: " + cardImgLp.width + ",height:"
                    + cardImgLp.height);
        });
    }

    /**
     * Requests a download only for the first image; a story with no image media posts nothing.
     */
    private void sendMediaDownEvnet(StoryItem storyItem) {
        List<MediaEntity> mediaList = storyItem.getMediaEntityList("image/*");
        if (!CollectionHelper.isEmpty(mediaList)) {
            MediaEntity mediaEntity = mediaList.get(0);
            LogUtils.info(TAG, "processThirdAppShareView, download local path");
            EventBus.getDefault().post(new DownloadBeginEvent(mediaEntity.getMediaId()));
        }
    }

    /**
     * get fiter comment in group
     *
     * @param commentsData all comment data
     * @param commentsDataInGroup now group comment data
     * @param storyItem this story
     */
    private void fiterCommentInGroup(List<CommentItem> commentsData, List<CommentItem> commentsDataInGroup,
                                     StoryItem storyItem) {
        // Keeps a comment only when the story is in this group or authored by the current user,
        // the comment is not only-to-me, and its group list contains this group. A story that
        // fails the group test yields an empty list. Null comments are skipped.
        for (CommentItem itemComment : commentsData) {
            if (itemComment == null) {
                continue;
            }

            boolean isBelongToGroup = storyItem.getGroupIdList().contains(mGroupId)
                    || TextUtils.equals(
                    storyItem.getUser().getId(), AccountUtils.getAccountId(AppHolder.getInstance().getContext()));
            boolean isShowingToMe = isBelongToGroup && !itemComment.getOnlyShowToMySelf();
            if (isShowingToMe) {
                List<String> itemCommentGroupList = itemComment.getGroupIdList();
                if (itemCommentGroupList != null && itemCommentGroupList.contains(mGroupId)) {
                    commentsDataInGroup.add(itemComment);
                }
            }
        }
    }

    /**
     * filter comment in discovery or detail
     */
    private void filterCommentInDiscoveryOrDetail(final List<CommentItem> commentData, final StoryItem storyItem) {
        // Filtering runs only for a non-contact policy other than 0 on someone else's story;
        // otherwise the list stays as given. The author and author id must be non-null.
        LogUtils.info(TAG, "filterCommentInDiscoveryOrDetail: " + storyItem.getPrivatePolicy());
        if (!CollectionHelper.isEmpty(commentData)) {
            LogUtils.info(TAG, "filterCommentInDiscoveryOrDetail commentsData size: " + commentData.size());
        }
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        LogUtils.info(TAG, "filterCommentInDiscoveryOrDetail accountId: " + LogUtils.toLogSafeId(accountId)
                + ",id:" + LogUtils.toLogSafeId(storyItem.getUser().getId()));
        if (!StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy()) &&
                storyItem.getPrivatePolicy() != 0 &&
                !TextUtils.equals(storyItem.getUser().getId(), accountId)) {
            processCommentFilter(storyItem, commentData);
        }
    }

    /**
     * process filter comment
     */
    private void processCommentFilter(StoryItem storyItem, List<CommentItem> comments) {
        // Removes, in place, comments that share no group with the story or are only-to-me.
        // Comments whose group list, or the story's, is null are kept.
        LogUtils.info(TAG, "processCommentFilter: ");
        for (int i = 0; i < comments.size(); ++i) {
            final CommentItem commentItem = comments.get(i);
            if (commentItem == null) {
                continue;
            }
            List<String> commentGoupList = commentItem.getGroupIdList();
            List<String> postsGoupList = storyItem.getGroupIdList();

            if (commentGoupList == null || postsGoupList == null) {
                continue;
            }

            boolean presetGroupInPost = false;

            for (String itemGroupId : commentGoupList) {
                if (postsGoupList.contains(itemGroupId)) {
                    presetGroupInPost = true;
                    break;
                }
            }

            if (!presetGroupInPost || commentItem.getOnlyShowToMySelf()) {
                LogUtils.debug(TAG, "getOnlyShowToMySelf: " + commentItem.getOnlyShowToMySelf() + ",count:"
                        + (presetGroupInPost ? 1 : 0));
                // remove(Object) drops the first equal element; the index steps back only when
                // something was removed, so the next element, now at index i, is not skipped.
                // Example: removing at i 1 from [a, b, c] sets i to 0, and the loop visits c at 1.
                if (comments.remove(commentItem)) {
                    --i;
                }
            }
        }
    }

    /**
     * favor displayed in discovery or detail
     */
    private List<FavortItem> getRealFavoriteData(final String groupId, final StoryItem storyItem) {
        // Group mode returns a new list of favourters tagged with that group. Otherwise, for a
        // non-contact policy other than 0 on someone else's story, the item's favourters are
        // filtered in place, and the item's favourter list itself is returned.
        if (groupId != null) {
            List<FavortItem> realFavoriteData = new ArrayList<>();
            for (FavortItem favortItem : storyItem.getFavorters()) {
                if (favortItem == null) {
                    continue;
                }
                if (favortItem.getGroupIdList() != null && favortItem.getGroupIdList().contains(groupId)) {
                    realFavoriteData.add(favortItem);
                }
            }
            return realFavoriteData;
        }
        if (storyItem.getPrivatePolicy() != 0 && !StoryConstant.isPostsPolicyContact(storyItem.getPrivatePolicy())
                && !storyItem.getUser().getId()
                .equals(AccountUtils.getAccountId(AppHolder.getInstance().getContext()))) {
            processFavortFilterInDiscovery(storyItem);
        }
        return storyItem.getFavorters();
    }

    /**
     * process filter favorite
     */
    private void processFavortFilterInDiscovery(StoryItem storyItem) {
        // For each favourter, counts its groups that the story also has. Groups not shared are
        // removed from the current user's favourite group list, whichever favourter they came
        // from. Favourters with no shared group, or only-to-me, are removed in place. Example:
        // story [g1], favourter [g1, g3] stays and g3 leaves the current user's list.
        List<FavortItem> favorters = storyItem.getFavorters();
        if (favorters == null || favorters.isEmpty()) {
            return;
        }
        List<String> favortGoupList = storyItem.getGroupIdList();
        Iterator<FavortItem> iterator = favorters.iterator();
        while (iterator.hasNext()) {
            final FavortItem itemFavortItem = iterator.next();
            if (itemFavortItem == null) {
                continue;
            }
            List<String> itemGroupList = itemFavortItem.getGroupIdList();
            List<String> filterFavortList = new ArrayList<>();
            int count = 0;
            Iterator<String> iteratorGroupList = itemGroupList.iterator();
            while (iteratorGroupList.hasNext()) {
                String itemGroupId = iteratorGroupList.next();
                if (favortGoupList.contains(itemGroupId)) {
                    count++;
                } else {
                    filterFavortList.add(itemGroupId);
                }
            }
            removeCurUserFavortGroupIds(storyItem, filterFavortList);
            if (count == 0 || itemFavortItem.getOnlyShowToMySelf()) {
                iterator.remove();
            }
        }
    }

    /**
     * process filter curFavorite
     */
    private void removeCurUserFavortGroupIds(StoryItem storyItem, List<String> filterFavortList) {
        // Skipped when there is no current-user favourite or it has no group list.
        if (storyItem.getCurUserFavorite() == null || storyItem.getCurUserFavorite().getGroupIdList() == null) {
            return;
        }
        storyItem.getCurUserFavorite().getGroupIdList().removeAll(filterFavortList);
    }

    /**
     * getStrangerCardLocation
     */
    private int getStrangerCardLocation(List<StoryItem> datas) {
        // Index of the first recommendation card, or -1 for an empty list or no card.
        if (CollectionHelper.isEmpty(datas)) {
            return -1;
        }
        int strangerCardIndex = 0;
        for (StoryItem storyItem : datas) {
            if (storyItem.isRecommendationCard()) {
                return strangerCardIndex;
            }
            strangerCardIndex++;
        }
        return -1;
    }

    /**
     * setVisibilityForStrangerCard
     */
    private void setVisibilityForStrangerCard(final StrangerViewHolder holder, final StoryItem item, int datasSize) {
        // A hidden card is collapsed to 1x1 layout params as well as GONE, so its row takes almost
        // no space; a visible card gets full width and wrapped height, shows its empty view only
        // when it is the sole list item, and refreshes its stranger items.
        if (!item.isRecommendationVisible()) {
            LogUtils.info("StrangerRecommendPosition", "setVisibilityForStrangerCard set VIEW.GONE");
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(1, 1));
            Optional.ofNullable(holder.getEmptyView()).ifPresent(empty -> empty.setVisibility(View.GONE));
        } else {
            LogUtils.info("StrangerRecommendPosition", "setVisibilityForStrangerCard set VIEW.VISIBLE");
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            Optional.ofNullable(holder.getEmptyView()).ifPresent(empty -> empty.setVisibility(
                datasSize == 1 ? View.VISIBLE : View.GONE));
            Optional.ofNullable(holder.getView()).ifPresent(recommendView -> {
                recommendView.notifyStrangerItems();
            });
        }
    }

    /**
     * Works only in the main story fragment: removes stored ads, refreshes the whole list, logs
     * closing, releases the ad and clears the cached ad item.
     */
    private void closeStoryAds() {
        Fragment fragment = mStoryFragment.get();
        if (!(fragment instanceof StoryFragment)) {
            return;
        }
        ((StoryFragment) fragment).removeHistoryAds();
        mStoryListAdapter.notifyDataSetChanged();
        NativeAdHelper.getInstance().closeAdHaStatistic();
        NativeAdHelper.getInstance().closeAndReleaseAd(mContext);
        NativeAdCache.clearStoryItemCache(mContext);
    }

    /**
     * Static, so all helper instances share one value; the menu and like listeners reset it to 0,
     * and it is passed along on every editor update.
     */
    public static void setLastClickTime(long lastClickTime) {
        StoryListAdapterHelper.lastClickTime = lastClickTime;
    }
}
