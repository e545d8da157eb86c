/*
 * Fills in the header of a story detail screen through a StoryHeadViewHolder: the author's display
 * name, up to three group avatars with a count of the remaining groups, and a clickable group
 * list. Clicking the group list opens a single-select circle picker for the story's topic. The
 * holder is the shared state that every public method writes to, and setStoryHeadViewHolder swaps
 * it for later calls. Group avatars are resolved on a ThreadExecutor thread and applied back on
 * the UI thread, which happens only when the context is an Activity.
 */
package com.huawei.moments.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.contacts.avatar.GroupAvatarHelper;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.User;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hiuikit.model.GlideTransformItem;
import com.huawei.hiuikit.utils.GlideCornerTransform;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.circleselect.CircleSelector;
import com.huawei.moments.story.adapter.viewholder.StoryHeadViewHolder;
import com.huawei.user.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Holds nothing beyond the context, the holder and the avatar helper; each public method reads a
 * StoryItem, flag or topic id and writes straight to the holder's views.
 */
public class StoryHeadManager {
    private static final String TAG = "StoryHeadManager";
    // 群聊展示的最大数量
    private static final int SHOW_GROUP_MAX_COUNT = 3;
    /**
     * Used for resources and strings, and, when it is an Activity, to post avatar updates back to
     * the UI thread.
     */
    private Context context;
    /**
     * Target of every view update; replacing it through setStoryHeadViewHolder affects only later
     * calls.
     */
    private StoryHeadViewHolder storyHeadViewHolder;
    /**
     * Shared helper instance that draws a group avatar from a member count and a global group id.
     */
    private GroupAvatarHelper mGroupAvatarHelper;

    public StoryHeadManager(@NonNull Context context, @NonNull StoryHeadViewHolder headViewHolder) {
        this.context = context;
        this.storyHeadViewHolder = headViewHolder;
        mGroupAvatarHelper = GroupAvatarHelper.getInstance();
    }

    /**
     * Posts a background task that looks up the group's member count and then sets the avatar on
     * the UI thread. If context is not an Activity, the lookup still runs but the ImageView is
     * never updated.
     */
    private void bindImageView(Group item, ImageView imageView, int position) {
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_xsmal);
        GlideTransformItem glideTransformItem = new GlideTransformItem();
        glideTransformItem.setRadius(radius);
        glideTransformItem.setContext(context);
        glideTransformItem.setTransformType(1001);
        glideTransformItem.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.mt_story_image_border_width));
        if (position == 0) {
            glideTransformItem.setBorderColor(context.getResources().getColor(R.color.color_filter, null));
        } else {
            glideTransformItem.setBorderColor(context.getResources().getColor(R.color.mt_story_image_border_color, null));
        }
        new GlideCornerTransform(glideTransformItem).setRoundCorner(true, true, true, true);
        // 查询群组人数
        ThreadExecutor.getInstance().execute(() -> {
            Map<Long, Integer> groupMap = GroupDbManager.getInstance().queryGroupMembersNumById(new ArrayList<>())
                .orElse(new HashMap<>());
            // Falls back to 0 when the returned map has no entry for this group's id.
            int num = groupMap.getOrDefault(item.getId(), 0);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Optional.ofNullable(activity).ifPresent(activity1 -> {
                    // View updates must run on the main thread, so the avatar call is posted back
                    // from the executor thread.
                    activity1.runOnUiThread(
                        () -> {
                            mGroupAvatarHelper.setGroupAvatar(imageView, num, item.getGlobalGroupId(), false);
                        });
                });
            }
        });
    }

    /**
     * Static entry points that only delegate to the matching private overload on the given
     * manager.
     */
    public static void showCirclesOfStoryFromActivity(StoryHeadManager storyHeadManager,
        String topicId,
        Activity activity) {
        storyHeadManager.toCirclesOfStory(topicId, activity);
    }

    public static void showCirclesOfStoryFromFragment(StoryHeadManager storyHeadManager, String topicId,
        Fragment fragment) {
        storyHeadManager.toCirclesOfStory(topicId, fragment);
    }

    /**
     * Does nothing for a null activity. Otherwise it opens the circle selector in the STORY scene
     * for this topic with single selection and passes 0 to startForResult.
     */
    private void toCirclesOfStory(String topicId, Activity activity) {
        if (activity == null) {
            return;
        }
        CircleSelector.create(activity)
            .setScene(CircleSelector.Scene.STORY)
            .setTopicId(topicId)
            .setMultiSelect(false)
            .startForResult(0);
    }

    /**
     * Same launch as the Activity overload, but the selector is created from the fragment.
     */
    private void toCirclesOfStory(String topicId, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        CircleSelector.create(fragment)
            .setScene(CircleSelector.Scene.STORY)
            .setTopicId(topicId)
            .setMultiSelect(false)
            .startForResult(0);
    }

    /**
     * 判断时刻是否来自当前用户
     *
     * @param story 时刻
     * @return boolean 是否来自当前用户
     */
    private boolean isCurrentUserStory(StoryItem story) {
        // Returns false when the user or its id is missing. With no current user, the right side
        // is null and equals returns false, so such a story never counts as the current user's.
        if (story == null || story.getUser() == null || TextUtils.isEmpty(story.getUser().getId())) {
            return false;
        }
        return story.getUser().getId()
            .equals(HiMsgManagerFactory.getGroupInstance()
                .flatMap(IGroupManager::getCurrentUser)
                .map(User::getId)
                .orElse(null));
    }

    /**
     * Passing true hides the group list; false shows it.
     */
    public void hideGroupList(boolean isOwner) {
        if (isOwner) {
            storyHeadViewHolder.getStoryGroupList().setVisibility(View.GONE);
        } else {
            storyHeadViewHolder.getStoryGroupList().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing true hides the header; false shows it.
     */
    public void hideStoryHeader(boolean isVisible) {
        if (isVisible) {
            storyHeadViewHolder.getStoryDetailHead().setVisibility(View.GONE);
        } else {
            storyHeadViewHolder.getStoryDetailHead().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the displayed name in this order: the account nickname for the current user's own
     * story, then the contact name when the contact id is positive and the name is non-empty, then
     * the name AvatarLoader returns for the user id. Returns without touching the text when the
     * story or its user is null.
     */
    public void initUserInfo(@NonNull StoryItem story) {
        if (story == null || story.getUser() == null) {
            return;
        }
        User user = story.getUser();
        if (isCurrentUserStory(story)) {
            storyHeadViewHolder.getStoryUserName().setText(AccountUtils.getMtNickName(context));
        } else if (user.getContactId() > 0L && !TextUtils.isEmpty(user.getName())) {
            // 联系人...
            LogUtils.info(TAG, "User name is from contacts.");
            storyHeadViewHolder.getStoryUserName().setText(user.getName());
        } else {
            // 查询用户名或昵称
            String accountName = AvatarLoader.getInstance(context).loadAccountNameSync(user.getId());
            storyHeadViewHolder.getStoryUserName().setText(accountName);
        }
    }

    /**
     * Shows up to three group avatars and, beyond three, a count of the hidden groups. A null or
     * empty group list returns before any visibility change, so the previous state stays.
     */
    public void loadGroupListAvatar(@NonNull StoryItem item) {
        // Views are listed third, second, first, so index min - 1 - i puts group 0 in the highest
        // used slot. For example, with two groups, group 0 goes to index 1 (second) and group 1 to
        // index 0 (third).
        List<ImageView> imageViewList = new ArrayList<>();
        imageViewList.add(storyHeadViewHolder.getThirdGroup());
        imageViewList.add(storyHeadViewHolder.getSecondGroup());
        imageViewList.add(storyHeadViewHolder.getFirstGroup());

        List<Group> groups = item.getGroupList();
        if (Objects.isNull(groups) || groups.isEmpty()) {
            LogUtils.info(TAG, "Group list is null.");
            return;
        }
        int min = Math.min(groups.size(), SHOW_GROUP_MAX_COUNT);
        for (int i = 0; i < min; i++) {
            Optional<Group> groupOptional = CollectionHelper.getValueFromList(groups, i);
            Optional<ImageView> imageViewOptional = CollectionHelper.getValueFromList(imageViewList,
                min - 1 - i);
            if (groupOptional.isPresent() && imageViewOptional.isPresent()) {
                bindImageView(groupOptional.get(), imageViewOptional.get(), i);
            }
        }

        // Every slot is shown first, then slots from index min upward are hidden. With two groups
        // only index 2, the first view, is hidden; with one group the second and first views are
        // hidden.
        imageViewList.forEach(imageView -> imageView.setVisibility(View.VISIBLE));
        if (min < SHOW_GROUP_MAX_COUNT) {
            for (int j = min; j < SHOW_GROUP_MAX_COUNT; j++) {
                imageViewList.get(j).setVisibility(View.GONE);
            }
        }

        // Example: five groups show three avatars and a count of 2, and the third view gets the
        // color_filter tint. Three or fewer groups hide the count and reset the tint to the
        // translucent background color.
        if (groups.size() > SHOW_GROUP_MAX_COUNT) {
            int count = groups.size() - SHOW_GROUP_MAX_COUNT;
            String strNumbers = context.getString(R.string.group_not_shown_numbers, count);
            storyHeadViewHolder.getGroupNotShownNumber().setText(strNumbers);
            LogUtils.info(TAG, "setGroupDetails strNumbers: " + strNumbers);
            storyHeadViewHolder.getGroupNotShownNumber().setVisibility(View.VISIBLE);
            storyHeadViewHolder.getThirdGroup()
                .setColorFilter(context.getResources().getColor(R.color.color_filter, null));
        } else {
            storyHeadViewHolder.getGroupNotShownNumber().setVisibility(View.GONE);
            storyHeadViewHolder.getThirdGroup()
                .setColorFilter(context.getResources().getColor(R.color.emui_color_bg_translucent, null));
        }
    }

    /**
     * Each click opens the circle selector from the Activity. The list is then made visible even
     * if hideGroupList hid it earlier.
     */
    public void setGroupListClick(@NonNull Activity storyActivity, @NonNull String topicId) {
        storyHeadViewHolder.getStoryGroupList().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                showCirclesOfStoryFromActivity(StoryHeadManager.this, topicId, storyActivity);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        storyHeadViewHolder.getStoryGroupList().setVisibility(View.VISIBLE);
    }

    /**
     * Fragment variant, which also records an analytics event before opening the selector.
     */
    public void setGroupListClick(@NonNull Fragment storyFragment, @NonNull String topicId) {
        storyHeadViewHolder.getStoryGroupList().setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                // 埋点
                HaHelper.onEvent("1315");
                showCirclesOfStoryFromFragment(StoryHeadManager.this, topicId, storyFragment);
            }

            @Override
            public void onDuplicateClick() {
            }
        });
        storyHeadViewHolder.getStoryGroupList().setVisibility(View.VISIBLE);
    }

    /**
     * Later calls write to the new holder; listeners already set on the old holder's views stay
     * attached.
     */
    public void setStoryHeadViewHolder(@NonNull StoryHeadViewHolder headViewHolder) {
        this.storyHeadViewHolder = headViewHolder;
    }
}
