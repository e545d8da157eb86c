/*
 * Opens a full-screen preview of one text message. It hosts TextMsgPreviewFragment in an empty
 * container layout. onCreate reads a JSON message string from the launching intent and passes it
 * to the fragment as an argument, then commits the fragment immediately. Window colors match the
 * chat background, and the activity goes full screen in magic window.
 */
package com.huawei.message.chat.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * TextMsgPreviewActivity
 *
 */

public class TextMsgPreviewActivity extends BaseAppCompatActivity {
    /**
     * Intent 文本消息
     */
    public static final String INTENT_TEXT_MSG_ITEM = "intent_text_msg_item";

    private static final String TAG = "TextMsgPreviewActivity";

    /**
     * Holds the message JSON. It is empty when the intent or its extra is missing, and then the
     * fragment shows no text.
     */
    private String messageJson = null;

    private TextMsgPreviewFragment mPreviewFragment;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the activity is also finished through the helper.
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super so the base handling sees the updated language
        // resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.im_chat_background));
        getWindow().setNavigationBarColor(getColor(R.color.im_chat_background));
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.im_chat_background));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.im_empty_activity);
        // 获得数据
        messageJson = Optional.ofNullable(getIntent())
                .flatMap(t ->
                        IntentHelper.getStringExtra(t, "text_info_message_item"))
                .orElse("");
        // 创建Fragment
        mPreviewFragment = new TextMsgPreviewFragment();
        // 为Fragment创建包含数据的Bundle
        Bundle bundle = new Bundle();
        // The extra is read under "text_info_message_item" but stored for the fragment under
        // INTENT_TEXT_MSG_ITEM, the key that TextMsgPreviewFragment reads.
        bundle.putString(INTENT_TEXT_MSG_ITEM, messageJson);
        // 将Bundle对象传递给Fragment
        mPreviewFragment.setArguments(bundle);
        // 使用FragmentManager来管理Fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // 添加/替换Fragment到某个容器(FrameLayout在布局中的ID)
        fragmentTransaction.replace(R.id.fragment_container, mPreviewFragment);
        // Runs the transaction synchronously, so the fragment is attached before onCreate returns.
        // It does not throw if state has already been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
        // 横竖折叠屏全面屏适配
        if (UiUtils.isInMagicWindow(this)) {
            UiUtils.configFullScreen(this);
        }
    }
}
