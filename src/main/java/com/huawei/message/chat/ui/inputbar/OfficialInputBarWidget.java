/*
 * A chat input bar that switches among menu, text and voice input modes for a conversation with an
 * account that has a bottom menu. Clicks on paired button and icon views go through one listener,
 * which calls a switch method; each switch method changes which bars are visible and records the
 * mode in mIsInMenuMode. initView must run before any click, because it attaches that listener.
 * refreshOfficialMenuBar loads the menu entries into mOfficialMenuInfos. The voice-mode overrides
 * read those entries to decide whether to show the buttons that lead back to the menu.
 */
package com.huawei.message.chat.ui.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.official.OfficialAccountMenuManager;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageChatFragment;

import java.util.Optional;

/**
 * The type Official input bar widget.
 */
public class OfficialInputBarWidget extends InputBarWidgetHelper {
    private static final String TAG = OfficialInputBarWidget.class.getSimpleName();

    /**
     * The empty onDuplicateClick drops repeated clicks. Each action is bound to a pair of views, a
     * button and its icon, so that either view triggers the same switch.
     */
    private NoDuplicateClickListener mBtnClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View v) {
            if (v == null) {
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.chat_menu_to_text || viewId == R.id.chat_menu_to_text_icon) {
                switchMenuToText();
            } else if (viewId == R.id.chat_message_voice_bt || viewId == R.id.chat_message_voice_icon) {
                // Switching to voice
                switchTextToVoice();
            } else if (viewId == R.id.chat_message_text_bt || viewId == R.id.chat_message_text_icon) {
                switchVoiceToText();
            } else if (viewId == R.id.chat_voice_to_menu || viewId == R.id.chat_voice_to_menu_icon) {
                switchVoiceToMenu();
            } else if (viewId == R.id.chat_text_to_menu || viewId == R.id.chat_text_to_menu_icon) {
                switchTextToMenu();
            } else {
                // A view that has this listener but is not one of the listed ids is only logged.
                LogUtils.info(TAG, "unsupported view id.");
            }
        }
    };

    /**
     * Instantiates a new Official input bar widget.
     *
     * @param context the context
     */
    public OfficialInputBarWidget(@NonNull Context context) {
        super(context);
    }

    /**
     * Instantiates a new Official input bar widget.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public OfficialInputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Acts only when menu mode is on. Passing false returns at once and leaves every view as it
     * is.
     */
    private void refreshMenuView(boolean isInMenuMode) {
        if (!isInMenuMode) {
            LogUtils.info(TAG, "no need refresh menu bar");
            return;
        }
        mBottomToolbarContainer.setVisibility(View.GONE);
        mTextInputBar.setVisibility(View.GONE);
        mMenuInputBar.setVisibility(View.VISIBLE);
        mMenuChatMessageContainer.setVisibility(View.VISIBLE);
        // refresh menu view
        refreshMenuModel(true);
    }

    /**
     * Switch text to menu
     */
    private void switchTextToMenu() {
        mBottomToolbarContainer.setVisibility(View.GONE);
        mTextInputBar.setVisibility(View.GONE);
        mMenuInputBar.setVisibility(View.VISIBLE);
        mMenuChatMessageContainer.setVisibility(View.VISIBLE);
        // The fragment is held weakly. If it is gone, hiding the keyboard is skipped, but the view
        // switch above has already happened. The extension panel is then closed as well, so
        // neither it nor the keyboard stays open below the menu bar.
        Optional.ofNullable(mFragment.get())
                .map(Fragment::getActivity)
                .ifPresent(KeyboardHelper::hideKeyboard);
        if (mExtensionsPanel.isShowingPanel()) {
            mExtensionsPanel.hideInputPanel();
        }
        // reset menu status
        refreshMenuModel(true);
    }

    /**
     * Switch voice to menu
     */
    private void switchVoiceToMenu() {
        // Unlike switchTextToMenu, this path does not touch the keyboard or the extension panel.
        mVoiceInputBar.setVisibility(View.GONE);
        mMenuInputBar.setVisibility(View.VISIBLE);
        mMenuChatMessageContainer.setVisibility(View.VISIBLE);
        mBottomToolbarContainer.setVisibility(View.GONE);
        // reset menu status
        refreshMenuModel(true);
    }

    @Override
    public void changeToVoiceMode() {
        super.changeToVoiceMode();
        // The voice-to-menu button is shown only when menu entries were loaded. For a null or
        // empty map, the visibility set by the base class stays as it was.
        if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() > 0) {
            mVoiceToMenuBt.setVisibility(View.VISIBLE);
            mVideoMakeBt.setVisibility(View.GONE);
        }
    }

    @Override
    public void exitVoiceMode() {
        super.exitVoiceMode();
        if (mOfficialMenuInfos != null && mOfficialMenuInfos.size() > 0) {
            mTextToMenuBt.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        mVideoMakeBt.setVisibility(View.GONE);
        // Requires mRootView to be inflated already. The icon is looked up here, while the other
        // views come from the base class.
        mMenuToTextIcon = mRootView.findViewById(R.id.chat_menu_to_text_icon);
        mMenuToTextIcon.setOnClickListener(mBtnClickListener);
        mMenuToTextBt.setOnClickListener(mBtnClickListener);
        mVoiceToMenuBt.setOnClickListener(mBtnClickListener);
        mTextToMenuBt.setOnClickListener(mBtnClickListener);
        mAudioPhotoMixInputBt.setOnClickListener(mBtnClickListener);
        mTextInputBt.setOnClickListener(mBtnClickListener);
        mVoiceInputIcon.setOnClickListener(mBtnClickListener);
        mTextInputIcon.setOnClickListener(mBtnClickListener);
        mVoiceToMenuIcon.setOnClickListener(mBtnClickListener);
        mTextToMenuIcon.setOnClickListener(mBtnClickListener);
        // Setup of the bottom menu contents is handed to the fragment's official chat helper,
        // which receives the same root view.
        Optional.of(mFragment.get()).ifPresent(fragment ->
                fragment.getOfficialChatHelper().initOfficialBottomMenu(mRootView));
    }

    /**
     * Refresh menu model.
     *
     * @param isInMenuMode the is in menu mode
     */
    public void refreshMenuModel(boolean isInMenuMode) {
        // Records the flag only and changes no view. The switch methods call this after they have
        // set visibility.
        mIsInMenuMode = isInMenuMode;
    }

    /**
     * Refresh official menu bar.
     *
     * @param context    the context
     * @param menuSwitch the menu switch
     */
    public void refreshOfficialMenuBar(Context context, boolean menuSwitch) {
        if (context == null) {
            return;
        }
        refreshMenuView(menuSwitch);
        Optional.ofNullable(mFragment.get()).ifPresent(fragment -> {
            // The menu map is replaced only when the fragment is still reachable and the db
            // manager instance exists. Otherwise mOfficialMenuInfos keeps its earlier value,
            // possibly null.
            if (OfficialAccountDbManager.getInstance() != null) {
                mOfficialMenuInfos = OfficialAccountMenuManager
                        .getInstance().getOfficialMenuMap(fragment.getPeerAccountId());
            }
        });
    }

    /**
     * Refresh voice model.
     *
     * @param isVoiceMode the is voice mode
     */
    public void refreshVoiceModel(boolean isVoiceMode) {
        mIsInVoiceMode = isVoiceMode;
    }

    public void switchMenuToText() {
        mMenuInputBar.setVisibility(View.GONE);
        mBottomToolbarContainer.setVisibility(View.VISIBLE);

        // Leaving the menu returns to the input mode that was active before. When
        // refreshVoiceModel last set true, voice mode is restored, the message list scrolls to the
        // bottom, and the text-bar setup below is skipped.
        refreshMenuModel(false);
        if (mIsInVoiceMode) {
            changeToVoiceMode();
            Optional.ofNullable(mFragment.get()).ifPresent(fragment -> fragment.getInputBarContract().scrollMessageViewToBottom());
            return;
        }
        // Text path: both text bars and the text-to-menu button become visible, and the hint is
        // refreshed if the fragment is alive. The extension panel is then told the edit text was
        // clicked.
        mTextInputBar.setVisibility(View.VISIBLE);
        mTextInputBarWithReply.setVisibility(View.VISIBLE);
        mTextToMenuBt.setVisibility(View.VISIBLE);
        MessageChatFragment fragment = mFragment.get();
        if (fragment != null) {
            refreshInputHint(fragment);
        }
        if (mExtensionsPanel != null) {
            mExtensionsPanel.onClickEditText();
        }
    }

    @Override
    public void switchVoiceToText() {
        // In this class, exitVoiceMode also shows the text-to-menu button when menu entries exist.
        // The panel is then put into edit-text state.
        exitVoiceMode();
        if (mExtensionsPanel != null) {
            mExtensionsPanel.onClickEditText();
        }
    }
}
