/*
 * Watch variant of the input bar. initView hides the video-making and voice-to-menu buttons. Both
 * toolbar refresh paths go to the watch helper, and the toolbar uses a watch-specific divider.
 */
package com.huawei.message.chat.ui.inputbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.chat.adapter.MessageToolbarDivider;
import com.huawei.message.chat.adapter.WatchMessageToolbarDivider;
import com.huawei.message.chat.ui.MessageChatFragment;
import com.huawei.message.chat.utils.MessageInputBarHelper;

public class WatchInputBarWidget extends InputBarWidgetHelper {
    private static final String TAG = "WatchInputBarWidget";

    public WatchInputBarWidget(@NonNull Context context) {
        super(context);
    }

    public WatchInputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        LogUtils.info(TAG, "initView");
        // These inherited button fields must already be set before initView is called.
        mVideoMakeBt.setVisibility(GONE);
        mVoiceToMenuBt.setVisibility(GONE);
    }

    @Override
    public void refreshToolbarAutomatically() {
        MessageInputBarHelper.refreshWatchChatToolBar(mExtensionsPanel, mToolbarAdapter);
    }

    @Override
    public void refreshToolBar(MessageChatFragment fragment) {
        // The fragment argument is not used; this does the same refresh as
        // refreshToolbarAutomatically.
        MessageInputBarHelper.refreshWatchChatToolBar(mExtensionsPanel, mToolbarAdapter);
    }

    @Override
    public MessageToolbarDivider getToolbarDivider(@NonNull Context context) {
        return new WatchMessageToolbarDivider(context);
    }
}
