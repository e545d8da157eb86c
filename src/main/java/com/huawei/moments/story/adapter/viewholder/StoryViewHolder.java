/*
 * Text story body. The two-argument initSubView swaps the stub for the story layout and caches its
 * thumbnail image and content text views. The overload that takes the edit flag and context leaves
 * the stub untouched.
 */
package com.huawei.moments.story.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.MtStoryType;
import com.huawei.moments.R;

/**
 * 文字类短封
 *
 */
public class StoryViewHolder extends BaseStoryViewHolder {
    private ImageView storyThumbImage;

    private TextView storyContent;

    public StoryViewHolder(View view) {
        super(view, MtStoryType.STORY.getIndex());
    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub, boolean isEdit, Context context) {

    }

    @Override
    public void initSubView(int index, @NonNull ViewStub stub) {
        // The layout resource must be set before inflate, because a ViewStub inflates only once
        // and replaces itself with that layout.
        stub.setLayoutResource(R.layout.mt_story_viewstub_story);
        View storyInflate = stub.inflate();
        storyThumbImage = storyInflate.findViewById(R.id.story_thumb_image);
        storyContent = storyInflate.findViewById(R.id.story_content);
    }

    public TextView getStoryContent() {
        return storyContent;
    }

    public ImageView getStoryThumbImage() {
        return storyThumbImage;
    }


}
