package com.huawei.message.chat.ui.share;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.story.event.ShareStoryEvent;
import com.huawei.message.chat.ui.picker.ChatPickComboFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat picker of ShareToChatActivity: content shared from another app goes to the picked
 * chats, or to the discovery (story) page, which ends the share without it counting as cancelled.
 */
public class ShareToChatFragment extends ChatPickComboFragment {
    private static final String TAG = "ShareToChatFragment";

    private boolean mIsShareToDiscovery;

    /**
     * Gets instance.
     *
     * @param bundle the arguments
     * @return the instance
     */
    public static ShareToChatFragment newInstance(Bundle bundle) {
        ShareToChatFragment fragment = new ShareToChatFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Whether the content went to the discovery page.
     *
     * @return true when shared to discovery
     */
    public boolean getIsShareToDiscovery() {
        return mIsShareToDiscovery;
    }

    /**
     * A new share replaces the one on screen: the picked chats are dropped and the arguments read
     * again.
     *
     * @param intent the new share intent
     */
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        mIsShareToDiscovery = false;
        clearPickedItems();
        extractFromArguments(getArguments());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStoryEventAvailable(ShareStoryEvent event) {
        if (event != null && event.getShareStatus() == 1) {
            mIsShareToDiscovery = true;
        }
        super.onShareStoryEventAvailable(event);
    }
}
