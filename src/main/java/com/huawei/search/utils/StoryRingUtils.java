/*
 * Shows a contact's story state on a search result. bindStoryView draws a ring around the avatar,
 * coloured by read status, or hides it. initAvatarClickListner makes the avatar open the story
 * viewer. Both look up the story by account id in the HiSearchStoryEventDispatcher singleton, so
 * they reflect what the dispatcher holds when the view is bound.
 */
package com.huawei.search.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.search.R;
import com.huawei.search.data.model.ContactModel;
import com.huawei.search.story.HiSearchStoryEventDispatcher;

import java.util.Optional;

/**
 * 动态工具
 */
public class StoryRingUtils {
    /**
     * 构造方法
     */
    private StoryRingUtils() {
    }

    /**
     * A read status of 0 picks the unread colour and any other value picks the read colour. When
     * the account has no story the ring is set to GONE, so a reused view doesn't keep a ring from
     * a previous contact.
     */
    public static void bindStoryView(@NonNull RingView storyButton, ContactModel contactModel) {
        Optional<ContactStoryModel> contactOptional = HiSearchStoryEventDispatcher.getInstance()
                .getContactStoryModelById(contactModel.getAccountId());
        if (contactOptional.isPresent()) {
            // 读取状态为0表示未读
            if (contactOptional.get().getReadStatus() == 0) {
                storyButton.setRingColor(R.color.hisearch_story_unread_color);
            } else {
                storyButton.setRingColor(R.color.hisearch_story_read_color);
            }
            storyButton.setVisibility(View.VISIBLE);
        } else {
            storyButton.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头像设置
     *
     * @param context      context
     * @param portrait     被设置头像View
     * @param contactModel 联系人
     */
    public static void initAvatarClickListner(Context context, ImageView portrait, ContactModel contactModel) {
        // Sets a listener only when a story exists. Otherwise any listener already on a recycled
        // view is cleared, and the view is made unclickable again so taps reach the row.
        portrait.setOnClickListener(null);
        portrait.setClickable(false);
        HiSearchStoryEventDispatcher.getInstance()
                .getContactStoryModelById(contactModel.getAccountId())
                .ifPresent(contactStoryModel -> {
                    // The listener captures the story model found at bind time, so a later tap
                    // opens that story even if the dispatcher's data has changed since.
                    // onDuplicateClick is left empty, so those calls have no effect.
                    portrait.setOnClickListener(new NoDuplicateClickListener() {
                        @Override
                        public void onNormalClick(final View view) {
                            HiSearchStoryEventDispatcher.getInstance()
                                    .launchStoryView(context, contactStoryModel);
                        }

                        @Override
                        public void onDuplicateClick() {
                        }
                    });
                });
    }
}
