/*
 * Caches the child views of the story detail header, each looked up once in the constructor. These
 * are the author avatar, name and publish time, plus a group strip with three group icons and a
 * text view for groups not shown. It does not extend RecyclerView.ViewHolder, so it can be built
 * around any view that contains these ids. Each getter returns null when its id is absent.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.moments.R;

/**
 * 短封详情页head部分
 *
 */
public class StoryHeadViewHolder {
    private ConstraintLayout storyDetailHead;

    private ImageView storyUserAvatar;

    private TextView storyUserName;

    private TextView storyCreateTime;

    private ConstraintLayout storyGroupList;

    private ImageView firstGroup;

    private ImageView secondGroup;

    private ImageView thirdGroup;

    private TextView groupNotShownNumber;

    /**
     * Every lookup happens here and is never repeated, so the view passed in must already contain
     * the header layout.
     */
    public StoryHeadViewHolder(@NonNull View itemView) {
        storyDetailHead = itemView.findViewById(R.id.story_detail_head);
        storyUserAvatar = itemView.findViewById(R.id.story_user_icon);
        storyUserName = itemView.findViewById(R.id.story_user_name);
        storyCreateTime = itemView.findViewById(R.id.story_publish_time);
        storyGroupList = itemView.findViewById(R.id.group_list_container);
        firstGroup = itemView.findViewById(R.id.first_group_icon);
        secondGroup = itemView.findViewById(R.id.second_group_icon);
        thirdGroup = itemView.findViewById(R.id.third_group_icon);
        groupNotShownNumber = itemView.findViewById(R.id.group_unshown_numbers);
    }

    public ImageView getFirstGroup() {
        return firstGroup;
    }

    public TextView getGroupNotShownNumber() {
        return groupNotShownNumber;
    }

    public ImageView getSecondGroup() {
        return secondGroup;
    }

    public TextView getStoryCreateTime() {
        return storyCreateTime;
    }

    public ConstraintLayout getStoryDetailHead() {
        return storyDetailHead;
    }

    public ConstraintLayout getStoryGroupList() {
        return storyGroupList;
    }

    public ImageView getStoryUserAvatar() {
        return storyUserAvatar;
    }

    public TextView getStoryUserName() {
        return storyUserName;
    }

    public ImageView getThirdGroup() {
        return thirdGroup;
    }
}
