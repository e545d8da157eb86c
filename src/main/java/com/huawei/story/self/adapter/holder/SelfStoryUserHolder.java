/*
 * Holds the views of one grid cell in the user's story list and opens the tapped story. The
 * adapter binds the image, video icon, spinner and date through the getters. It must also call
 * setStoryPosition on each bind, because the click listener looks the story up by that stored
 * position in the adapter's current list at tap time.
 */
package com.huawei.story.self.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.story.R;
import com.huawei.story.self.adapter.SelfStoryUserListAdapter;

/**
 * One story in the grid of the user's own stories: its picture (or video frame), its date, and a
 * spinner while its media downloads. A tap opens the story in the story viewer.
 */
public class SelfStoryUserHolder extends RecyclerView.ViewHolder {
    /**
     * The viewer is named by a string and started by class name in the clicked view's context.
     */
    private static final String STORY_VIEW_ACTIVITY = "com.huawei.story.view.ui.StoryViewActivity";
    /**
     * The viewer's mode that shows the stories of one account.
     */
    private static final int STORY_VIEW_MODE_ONE_USER = 100;

    private final View mRootLayout;
    private final ImageView mSelfStoryImage;
    private final View mVideoView;
    private final View mProgressBarLayout;
    private final View mSelfStoriesDateLayout;
    private final TextView mTvDate;
    /**
     * Index into the adapter's story list; stays 0 until setStoryPosition is called.
     */
    private int mStoryPosition;

    public SelfStoryUserHolder(@NonNull View itemView, @NonNull SelfStoryUserListAdapter adapter) {
        super(itemView);
        mRootLayout = itemView.findViewById(R.id.st_self_story_root_layout);
        mSelfStoryImage = itemView.findViewById(R.id.st_self_story_image);
        mVideoView = itemView.findViewById(R.id.st_self_story_video_icon);
        mProgressBarLayout = itemView.findViewById(R.id.st_self_story_progress_layout);
        mSelfStoriesDateLayout = itemView.findViewById(R.id.st_self_story_date_layout);
        mTvDate = itemView.findViewById(R.id.st_self_story_date);
        // The lookup happens at tap time; when the list yields no story at that position, the tap
        // does nothing.
        itemView.setOnClickListener(view -> CollectionHelper.getValueFromList(adapter.getStoryItems(), mStoryPosition)
                .ifPresent(storyItem -> openStory(view.getContext(), storyItem)));
    }

    private static void openStory(Context context, StoryItem storyItem) {
        // The owner's id is needed for the extras below, so a story without an owner is not
        // opened.
        if (storyItem.getUser() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, STORY_VIEW_ACTIVITY);
        // The viewer gets three extras: the mode, whose account to show and the topic to start at.
        intent.putExtra("storyViewMode", STORY_VIEW_MODE_ONE_USER);
        intent.putExtra("storyUserId", storyItem.getUser().getId());
        intent.putExtra("startTopicId", storyItem.getTopicId());
        context.startActivity(intent);
    }

    public void setStoryPosition(int storyPosition) {
        mStoryPosition = storyPosition;
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    public ImageView getSelfStoryImage() {
        return mSelfStoryImage;
    }

    public View getVideoView() {
        return mVideoView;
    }

    public View getProgressBarLayout() {
        return mProgressBarLayout;
    }

    public View getSelfStoriesDateLayout() {
        return mSelfStoriesDateLayout;
    }

    public TextView getTvDate() {
        return mTvDate;
    }
}
