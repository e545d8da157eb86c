package com.huawei.moments.story.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.ContactsDeleteEntity;
import com.huawei.caas.messages.aidl.story.model.DeleteStoryEntity;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.AdsNotification;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.meetime.util.AppConfig;
import com.huawei.moments.R;
import com.huawei.moments.ads.utils.NativeAdHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.stream.Collectors;

/**
 * Helper methods for the story fragment.
 */
public class StoryFragmentHelper {
    public static final String FAVORITE_REFRESH_FIELD = "favorite";

    public static final String FAVORITE_AND_COMMENT_REFRESH_FIELD = "favoriteAndComment";

    public static final String FAVORITE_AND_COMMENT_AND_GROUPLIST_REFRESH_FIELD = "favoriteAndCommentAndGroupList";

    public static final String PUBLISH_GROUP_LIST_FIELD = "publishGroupList";

    public static final String TIME_REFRESH_FIELD = "createTime";

    public static final int IMAGE_POS_REQUEST = 50001;

    public static final int VIDEO_POS_REQUEST = 60001;

    public static final int ADD_FAVORITE = 8001;

    public static final int CANCEL_FAVORITE = 8002;

    private static final float LARGE_FONT_MULTIPLE = 1.1f;

    private static final int EDIT_VIEW_MAX_LINE = 1;

    private static final String TAG = "StoryFragmentHelper";

    private static final int ERROR_POSITION_VALUE = -1;

    private static final int ADS_TOPIC_ID_BUFFER = 10;

    /**
     * input edittext default width, used when the view is not measured yet.
     */
    private static final int INPUT_HINT_TEXT_DENSITY = 624;

    /**
     * input edittext hint text size.
     */
    private static final int INPUT_HINT_TEXT_SIZE = 16;

    private static final String INPUT_HINT_ELLIPSIS_STRING = "...";

    private static final int RECOMMEND_MAX_INDEX = 2;

    /**
     * Header item decoration.
     */
    public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        int maxShowItemNum;

        boolean isRtl;

        Context context;

        /**
         * Construction method.
         *
         * @param space the space between item views.
         * @param maxShowItemNum the maximum number of items to be decorated.
         * @param rtl whether in reverse layout.
         * @param ctx the context for getting resource.
         */
        public HeaderItemDecoration(int space, int maxShowItemNum, boolean rtl, Context ctx) {
            mSpace = space;
            this.maxShowItemNum = maxShowItemNum;
            isRtl = rtl;
            context = ctx;
        }

        /**
         * Offsets are computed in start/end terms and swapped for RTL by the caller. Only the
         * first maxShowItemNum - 1 items that are not last get the gap; the last item's end margin
         * overrides it, and the first item gets a start margin and returns early.
         */
        private void setRectOffset(@NonNull Rect rect, @NonNull RecyclerView parent, int pos) {
            // Add the item space on the right of the shown item views except the last one.
            if (pos < maxShowItemNum - 1 && pos != parent.getAdapter().getItemCount() - 1) {
                rect.right = mSpace;
            }
            // Add the right ending margin to the last item view.
            if (pos == parent.getAdapter().getItemCount() - 1 && context != null) {
                rect.right = context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_max_end);
            }
            // Add the starting margin to the first item view.
            if (pos == 0 && context != null) {
                rect.left = context.getResources()
                    .getDimensionPixelSize(R.dimen.emui_dimens_max_start);
                return;
            }

            // Every item other than the first has no start offset, so the gap between items comes
            // only from the preceding item's end side.
            rect.left = 0;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int pos = parent.getChildAdapterPosition(view);
            // Works on a copy so the LTR values can be mirrored into outRect afterwards without
            // overwriting each other.
            Rect rect = new Rect(outRect);
            setRectOffset(rect, parent, pos);

            // In RTL the start margin belongs on the right edge and the end margin on the left, so
            // the two sides are swapped.
            if (isRtl) {
                outRect.left = rect.right;
                outRect.right = rect.left;
            } else {
                outRect.left = rect.left;
                outRect.right = rect.right;
            }
        }
    }

    /**
     * Shortens the hint to fit on one line by cutting it and appending "...", once the input has
     * been laid out.
     */
    public static void setInputHintText(StoryFragment fragment, EditText input, @NonNull String hintText) {
        if (fragment == null || input == null) {
            return;
        }
        // Posted so getWidth() is read after layout; before layout it returns 0.
        input.post(() -> {
            int inputWidth = input.getWidth();
            // An unmeasured input falls back to a fixed width of 624 pixels.
            inputWidth = (inputWidth == 0 ? StoryFragmentHelper.INPUT_HINT_TEXT_DENSITY : inputWidth);
            // Converts the 16dp hint size to pixels; a detached fragment has no context, so
            // density 1.0 is used, which treats the size as raw pixels.
            float density = Optional.of(fragment)
                .map(Fragment::getContext)
                .map(context -> context.getResources().getDisplayMetrics().density)
                .orElse(1.0f);
            Paint paint = new Paint();
            paint.setTextSize(density * StoryFragmentHelper.INPUT_HINT_TEXT_SIZE);
            float textWidth = paint.measureText(hintText);
            // Empty hints never reach the cut-off path, so substring is never called on an empty
            // string.
            if (NumericUtils.convertFloatToInt(textWidth) >= inputWidth && hintText.length() > 0) {
                int index = StoryUtils.calculateCutOffIndex(
                    fragment.getContext(), input, hintText, INPUT_HINT_ELLIPSIS_STRING, inputWidth);
                // Guards substring against an index past the end; when the check fails the hint is
                // left unchanged.
                if (index <= hintText.length()) {
                    input.setHint(hintText.substring(0, index) + INPUT_HINT_ELLIPSIS_STRING);
                }
            } else {
                input.setHint(hintText);
            }
            setEditTextMaxLines(input);
        });
    }

    /**
     * set async inflate view, need load task fragment switch.
     *
     * @param activity current activity
     * @param recyclerView the recyclerView
     * @param count the count
     * @return the set of View Space
     */
    public static Queue<View> createStoryItemsCache(Activity activity, RecyclerView recyclerView, int count) {
        // The queue is returned at once and filled later on the UI thread, so callers may see it
        // empty or partly filled. It is not thread-safe and must only be read on the UI thread.
        Queue<View> views = new LinkedList<>();
        if (activity == null || recyclerView == null || recyclerView.getContext() == null) {
            return views;
        }

        LayoutInflater inflater = LayoutInflater.from(recyclerView.getContext());
        // schedule the inflations from a background thread, each one runs on the UI thread
        ThreadExecutor.getInstance().execute(() -> {
            // Each inflation is a separate UI-thread task, so the UI thread can handle other work
            // between inflations.
            for (int i = 0; i < count; i++) {
                Optional.ofNullable(activity).ifPresent(activity1 -> activity1.runOnUiThread(() -> {
                    // Skips inflation once the RecyclerView has no layout manager, so the queue
                    // can end up with fewer than count views.
                    if (recyclerView.getLayoutManager() == null) {
                        return;
                    }
                    try {
                        View temp = inflater.inflate(R.layout.mt_story_detail_layout, recyclerView, false);
                        views.offer(temp);
                    } catch (InflateException e) {
                        LogUtils.error(TAG, "inflate story detail layout exception");
                    }
                }));
            }
        });
        return views;
    }

    /**
     * handleDeletedStoryItem
     *
     * @param fragment StoryFragment
     * @param contactsDeleteEntity contactsDeleteEntity.
     * @param storyItems storyItems.
     */
    public static void handleDeletedStoryItem(
        StoryFragment fragment, ContactsDeleteEntity contactsDeleteEntity, List<StoryItem> storyItems) {
        // Only one-to-one stories (no group ids) whose author is the deleted account are marked
        // invalid; their comments are refreshed first. The matches are collected before marking so
        // the source stream is not changed while it is being iterated.
        storyItems.stream()
            .filter(item -> {
                if (!CollectionHelper.isEmpty(item.getGroupIdList())) {
                    // Not one-to-one
                    return false;
                }
                User user = item.getUser();
                if (user != null) {
                    return TextUtils.equals(user.getId(), contactsDeleteEntity.getAccountId());
                }
                return false;
            })
            .collect(Collectors.toCollection(ArrayList::new))
            .forEach(item -> {
                // Delete all status and all comments of the user
                fragment.refreshComment(item.getTopicId());
                item.setInValidFlag(true);
            });
    }

    /**
     * deleteStoryItemsByAccountId
     *
     * @param fragment StoryFragment
     * @param contactsDeleteEntity contactsDeleteEntity.
     * @param storyItems storyItems.
     */
    public static void deleteStoryItemsByAccountId(
        StoryFragment fragment, ContactsDeleteEntity contactsDeleteEntity, List<StoryItem> storyItems) {
        // Repeats the one-to-one match for each deleted contact, skipping the entry equal to the
        // entity's own account id. That entry is handled by handleDeletedStoryItem.
        contactsDeleteEntity.getDelContactsList()
            .forEach(delContact -> {
                storyItems.stream().filter(item -> {
                    if (!CollectionHelper.isEmpty(item.getGroupIdList())) {
                        // Not one-to-one
                        return false;
                    }
                    if (contactsDeleteEntity.getAccountId().equals(delContact)) {
                        return false;
                    }
                    User user = item.getUser();
                    if (user != null) {
                        return TextUtils.equals(user.getId(), delContact);
                    }
                    return false;
                }).collect(Collectors.toCollection(ArrayList::new)).forEach(item -> {
                    // Delete all status and all comments of the user
                    fragment.refreshComment(item.getTopicId());
                    item.setInValidFlag(true);
                });
            });
    }

    /**
     * Hide the main bottom Menu UI.
     */
    public static void hideBottomMenuView() {
        // The bottom menu and FAB show/hide commands are sent as dispatcher notifications, so
        // listeners registered under these names react to them.
        CaasKitMsgDispatcher.getInstance().notify("bottom_menu_view", 1014, null);
    }

    /**
     * Show the main bottom Menu UI.
     */
    public static void showBottomMenuView() {
        CaasKitMsgDispatcher.getInstance().notify("bottom_menu_view", 1013, null);
    }

    /**
     * Hide the FAB UI of the discovery and group views.
     */
    public static void hideFabView() {
        CaasKitMsgDispatcher.getInstance().notify("discovery_fab_view", 1016, null);
        CaasKitMsgDispatcher.getInstance().notify("group_fab_view", 1018, null);
    }

    /**
     * Show the FAB UI of the discovery and group views.
     */
    public static void showFabView() {
        CaasKitMsgDispatcher.getInstance().notify("discovery_fab_view", 1015, null);
        CaasKitMsgDispatcher.getInstance().notify("group_fab_view", 1017, null);
    }

    /**
     * Notify the story views that a story was deleted.
     *
     * @param deleteStory the DeleteStoryEntity to be encapsulated by StoryDeleteEntity
     * @param storyNum the value set as the private policy
     */
    public static void notifyDeleteStory(DeleteStoryEntity deleteStory, int storyNum) {
        if (deleteStory == null) {
            LogUtils.error(TAG, "notifyDeleteStory: deleteStory is null.");
            return;
        }
        // The same entity goes to all four story receivers so that every list drops the topic.
        StoryDeleteEntity storyDeleteEntity = new StoryDeleteEntity();
        storyDeleteEntity.setTopicId(deleteStory.getTopicId());
        storyDeleteEntity.setPrivatePolicy(storyNum);
        storyDeleteEntity.setGroupId(deleteStory.getGroupIdList());
        CaasKitMsgDispatcher.getInstance().notify("receiver_user_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_discover_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_view", 1010, storyDeleteEntity);
        CaasKitMsgDispatcher.getInstance().notify("receiver_story_detail_view", 1010, storyDeleteEntity);
    }

    /**
     * setEditTextMaxLines
     *
     * @param editText EditText
     */
    public static void setEditTextMaxLines(EditText editText) {
        if (editText == null) {
            return;
        }
        // Only when the font scale is above 1.1 is the input limited to one line with an end
        // ellipsis; below that scale the current settings are kept.
        if (DensityUtils.getFontSizeScale() > StoryFragmentHelper.LARGE_FONT_MULTIPLE) {
            editText.setMaxLines(EDIT_VIEW_MAX_LINE);
            editText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * adjust curve screen.
     *
     * @param view view
     * @param context context.
     */
    public static void adjustCurveScreen(View view, Context context) {
        if (view == null || context == null) {
            LogUtils.error(TAG, "story fragment failed adjust curve screen");
            return;
        }
        List<View> viewList = new ArrayList<>();
        viewList.add(view.findViewById(R.id.discovery_error_network));
        viewList.add(view.findViewById(R.id.comment_sync_container));
        viewList.add(view.findViewById(R.id.comment_edit_container));
        viewList.add(view.findViewById(R.id.sticker_panel_view));
        BaseWindow.Companion.setWholeViewSafePadding(context, viewList);
    }

    /**
     * add recommend card item for friend push card
     *
     * @param data list of StoryItem
     * @param pos insert position of the recommendation card
     * @return is recommendation card added
     */
    public static boolean addRecommendItem(List<StoryItem> data, int pos) {
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            LogUtils.info("StrangerRecommend", "addRecommendItem : feature not supported");
            return false;
        }

        // A null or empty list counts as size 0, so only pos 0 is accepted. The list is still
        // handed on; a null list would throw inside findRecommendItem.
        int dataSize = CollectionHelper.isEmpty(data) ? 0 : data.size();
        LogUtils.info("StrangerRecommend", "addRecommendItem : " + pos + " data size : " + dataSize);

        // pos equal to dataSize appends at the end; this is checked before any existing card is
        // removed.
        if (pos < 0 || pos > dataSize) {
            return false;
        }

        // Moves any existing recommendation card to pos instead of adding a second one. Because
        // the old card is removed first, pos then indexes the shortened list, capped at its end.
        Optional<StoryItem> recommendItem = findRecommendItem(data);
        int insertPos = Math.min(pos, data.size());
        recommendItem.ifPresent(storyItem -> data.add(insertPos, storyItem));
        LogUtils.info("StrangerRecommend", "addRecommendItem : item added");

        return true;
    }

    /**
     * Returns the first recommendation card after removing it from data, or a new hidden card. The
     * result is never empty.
     */
    private static Optional<StoryItem> findRecommendItem(List<StoryItem> data) {
        StoryItem recommendItem = null;
        for (StoryItem item : data) {
            if (item.isRecommendationCard()) {
                recommendItem = item;
                break;
            }
        }

        if (recommendItem != null) {
            LogUtils.info("StrangerRecommend", "findRecommendItem : has existing item");
            data.remove(recommendItem);
        } else {
            recommendItem = new StoryItem();
            recommendItem.setRecommendationCard(true);
            recommendItem.setRecommendationVisible(false);
            LogUtils.info("StrangerRecommend", "findRecommendItem : new item");
        }

        return Optional.of(recommendItem);
    }

    /**
     * calculate the position of the recommendation card
     *
     * @param data list of StoryItem
     * @param item the StoryItem being recommended
     * @return the index to place the recommendation card
     */
    public static int getRecommendPosition(List<StoryItem> data, StoryItem item) {
        // Counts content items, leaving out the given item and one existing recommendation card.
        // With 2 or more items the card goes at index 2, with 1 item at index 1, and otherwise at
        // 0.
        if (CollectionHelper.isEmpty(data)) {
            return 0;
        }
        int dataSize = data.size();
        if (item != null && data.contains(item)) {
            dataSize--;
        }
        for (StoryItem tempItem : data) {
            if (tempItem.isRecommendationCard()) {
                dataSize--;
                break;
            }
        }
        int pos = 0;
        if (dataSize >= RECOMMEND_MAX_INDEX) { // pos index range { 0, 1, 2 }
            pos = RECOMMEND_MAX_INDEX;
        } else if (dataSize == 1) { // if only one card, then place after
            pos = dataSize;
        }
        LogUtils.info("StrangerRecommend", "getRecommendPosition : " + pos);
        return pos;
    }

    /**
     * create and load an ad story item placed before the given item.
     *
     * @param item StoryItem
     * @param context the context used to load the ad
     * @param adsItem current AdsStoryItem
     * @return the AdsStoryItem
     */
    public StoryItem buildAdsStoryItem(StoryItem item, Context context, AdsNotification adsItem) {
        StoryItem newAdItem = new StoryItem();
        // The ad's topic id is 10 below the item's numeric id. A non-numeric id parses to 0 and
        // gives "-10".
        newAdItem.setTopicId(String.valueOf(NumericUtils.parseLong(item.getTopicId(), 0L) - ADS_TOPIC_ID_BUFFER));
        newAdItem.setCreateTime(item.getCreateTime());
        // ad load event
        newAdItem.setAdsItem(NativeAdHelper.getInstance()
            .createAndLoadAd(context, adsItem, newAdItem.getCreateTime()));
        // The ad is attributed to the current user, or to null when no group manager or user is
        // available.
        newAdItem.setUser(HiMsgManagerFactory.getGroupInstance()
            .flatMap(IGroupManager::getCurrentUser)
            .orElse(null));
        LogUtils.info(TAG, "create space ad:" + newAdItem.getTopicId());
        return newAdItem;
    }

    /**
     * get current ad in the return adsDataSet position.
     *
     * @param pos                current ad position.
     * @param adsDataSetSize     adsDataSet.size()
     * @param adsItem            ad item
     * @param recyclerViewData   show ads data.
     * @return the ad position, or -1 if none fits
     */
    public int getAdShowLocation(int pos, int adsDataSetSize, AdsNotification adsItem, List<StoryItem> recyclerViewData) {
        boolean inTravel = false;
        // pos is clamped to the last index; an adsDataSetSize of 0 leaves pos at -1.
        if (pos >= adsDataSetSize) {
            pos = adsDataSetSize - 1;
        }

        // Walks backwards from pos and checks the item before each position, stopping at the first
        // whose create time falls within the ad's window. Position 0 is never tried, so a match at
        // index 0 of the data yields -1. A missing entry also ends the search with -1.
        do {
            StoryItem needAdStoryItem = CollectionHelper.getValueFromList(recyclerViewData, pos - 1).orElse(null);
            if (needAdStoryItem == null) {
                break;
            }
            inTravel = adsItem.isBetweenTravel(needAdStoryItem.getCreateTime());
        } while (!inTravel && --pos >= 1);

        return inTravel ? pos : ERROR_POSITION_VALUE;
    }
}
