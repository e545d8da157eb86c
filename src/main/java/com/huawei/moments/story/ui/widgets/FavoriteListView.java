/*
 * Lists the users who liked a story as one line of text: a like icon followed by comma-separated
 * names, each clickable. Each setData stores the list and group, clears the children, inflates one
 * item view and fills its text view. Entries are dropped when they have no user or id, repeat an
 * id, or belong to other groups than the one set; the current user's name comes from the stored
 * nickname, others from fillUserName. Ids still without a name are passed to AvatarLoader, and
 * clicking a name opens that user's detail page through StoryCommonUtils.
 */
package com.huawei.moments.story.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.FavortItem;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.spannable.SpannableClickable;
import com.huawei.moments.story.ui.spannable.StoryMovementMethod;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Shows the users who liked a story as a list of clickable names.
 *
 */
public class FavoriteListView extends LinearLayout {
    private static final String TAG = FavoriteListView.class.getSimpleName();
    /**
     * The first character is covered by the icon span, and the space keeps the icon apart from the
     * first name.
     */
    private static final String FAVORITE_LIST_ICON_SPAN = "p ";

    private static final int IMAGE_SPAN_START = 0;
    private static final int IMAGE_SPAN_END = 1;
    /**
     * With LAST_SPAN_DELETE_END these remove the trailing comma: for "p Ann, " (length 7),
     * delete(5, 6) leaves "p Ann ".
     */
    private static final int LAST_SPAN_DELETE_START = 2;
    private static final int LAST_SPAN_DELETE_END = 1;

    private LayoutInflater mLayoutInflater;
    private List<FavortItem> mData;
    private String mGroupId;
    private String mGroupName;
    private TextView favoriteListTv;

    public FavoriteListView(Context context) {
        super(context);
    }

    public FavoriteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call makes a new map, so duplicates are only detected within one stream; putIfAbsent
     * returns null just for the first element with a key, so the first occurrence is kept.
     */
    private <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> map = new ConcurrentHashMap<>();
        return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }

    /**
     * Children are removed before the empty check, so an empty list leaves the view blank.
     */
    private void notifyDataSetChanged() {
        removeAllViews();
        if (mData == null || mData.size() == 0) {
            LogUtils.error(TAG, "notifyDataSetChanged: favortItem list is null!");
            return;
        }
        showUserNameFavoriteListView();
    }

    /**
     * Works on a copy so the caller's list is untouched, drops null items, null users and empty
     * ids, then keeps the first item per user id in order, e.g. ids [a, b, a] give [a, b].
     */
    private List<FavortItem> removeDuplicateUserId(List<FavortItem> listWithDuplicatedId) {
        Collection<FavortItem> favortItemCollection = new ArrayList<>(listWithDuplicatedId);
        List<FavortItem> favortItemListWithDistinctId = new ArrayList<>();
        favortItemCollection.removeIf(item -> item == null || item.getUser() == null
                || TextUtils.isEmpty(item.getUser().getId()));
        favortItemCollection.stream().filter(distinctByKey(item -> item.getUser().getId()))
                .forEach(favortItemListWithDistinctId::add);
        return favortItemListWithDistinctId;
    }

    /**
     * A null name yields an empty string with no span; otherwise the whole name is covered by one
     * clickable span.
     */
    private SpannableString setClickableSpan(String favoriteItemName, String userId) {
        if (favoriteItemName == null) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(favoriteItemName);
        Context context = getContext();
        if (context == null) {
            return spannableString;
        }

        ClickableSpan clickableSpan = new SpannableClickable(
                context.getResources().getColor(R.color.story_favorite_name_color, null)) {
            @Override
            public void onClick(@NonNull View view) {
                Context context = getContext();
                // Without an id or a context, the click does nothing.
                if (TextUtils.isEmpty(userId) || context == null) {
                    return;
                }
                StoryCommonUtils.gotoUserDetailPage(userId, context, mGroupName, favoriteItemName);
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), 0);
        return spannableString;
    }

    private void showStoryFavoriteList(List<FavortItem> favorItemList, TextView favoriteListTv) {
        Context context = getContext();
        // With an empty list or no context the text view is left as inflated.
        if (favorItemList.size() > 0 && context != null) {
            Drawable icon = context.getDrawable(R.drawable.ic_mt_story_like_icon);
            if (icon == null) {
                return;
            }
            // Spans must be set the drawable bounds, or they will not display
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(icon);
            final SpannableString spannableString = new SpannableString(FAVORITE_LIST_ICON_SPAN);
            spannableString.setSpan(imageSpan, IMAGE_SPAN_START, IMAGE_SPAN_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder spb = new SpannableStringBuilder(spannableString);

            final List<FavortItem> favortItemList = removeDuplicateUserId(favorItemList);
            List<String> noUserNameIdList = new ArrayList<>();
            for (FavortItem favortItem : favortItemList) {
                if (favortItem == null) {
                    continue;
                }
                // Filtering applies only when a group id is set and the item carries a group list;
                // items with no group list are kept.
                if (mGroupId != null && favortItem.getGroupIdList() != null
                        && !favortItem.getGroupIdList().contains(mGroupId)) {
                    continue;
                }

                User user = favortItem.getUser();
                if (user == null) {
                    continue;
                }
                // The current user's own like shows the locally stored nickname rather than the
                // looked-up name.
                if (favortItem.isCurrentUserFavorite()) {
                    user.setName(HiSharedPreferencesUtils.getMtNickName(context));
                } else {
                    user.fillUserName();
                }
                if (!TextUtils.isEmpty(user.getName())) {
                    spb.append(setClickableSpan(user.getName(), user.getId()));
                    spb.append(", ");
                } else {
                    LogUtils.info(TAG,
                            "user name is null, topicId is: " + favortItem.getTopicId() + " ."
                                    + "commentId is: " + favortItem.getId());
                    noUserNameIdList.add(user.getId());
                }
            }
            // Ids that had no name are passed to AvatarLoader, even when the list is empty.
            AvatarLoader.getInstance(AppHolder.getInstance().getContext()).syncLoadAccountPhoto(
                    noUserNameIdList, null, TAG);

            int length = spb.length();
            // Keeps the delete range below from going negative.
            if (length < 2) {
                return;
            }
            spb.delete(length - LAST_SPAN_DELETE_START, length - LAST_SPAN_DELETE_END);

            int pressBgColor = context.getResources().getColor(R.color.story_pressed_text_span_bg, null);
            int pressFgColor = context.getResources().getColor(R.color.story_favorite_name_color, null);
            int bgCornerRadius = context.getResources()
                    .getDimensionPixelOffset(R.dimen.emui_corner_radius_xsmal);
            // Press colours and corner radius are set on the instance from getInstance before it
            // is attached to the text view.
            StoryMovementMethod.getInstance().updateClickBackground(pressBgColor, pressFgColor,
                    bgCornerRadius);
            favoriteListTv.setMovementMethod(StoryMovementMethod.getInstance());
            favoriteListTv.setText(spb, TextView.BufferType.SPANNABLE);
        }
    }

    private void showUserNameFavoriteListView() {
        TextView tv;
        // Inflated with no parent and attached by addView below, after its text has been filled.
        View item = mLayoutInflater.inflate(R.layout.mt_item_favorite, null, false);
        favoriteListTv = item.findViewById(R.id.favorite_list_tv);
        tv = favoriteListTv;

        showStoryFavoriteList(mData, tv);
        addView(item);
    }

    public TextView getFavoriteListTv() {
        return favoriteListTv;
    }

    /**
     * Set data source.
     *
     * @param data Data source list.
     */
    public void setData(List<FavortItem> data, String groupId, String groupName) {
        // A null list is replaced with an empty one, which leaves the view cleared.
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }
        Context context = getContext();
        // The inflater is created on the first call with a context and reused after that.
        if (mLayoutInflater == null && context != null) {
            mLayoutInflater = LayoutInflater.from(context);
        }
        mGroupId = groupId;
        mGroupName = groupName;
        notifyDataSetChanged();
    }
}
