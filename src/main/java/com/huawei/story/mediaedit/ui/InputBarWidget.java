/*
 * Builds and drives a caption input bar made of a done button, a sticker button, a sticker view
 * and an extensions panel that switches between the soft keyboard and the sticker panel. A host
 * first calls bindFragment with the caption fragment and its edit text, then gets the contract and
 * calls init. init inflates the layout and wires each part to that edit text. Clicks and panel
 * callbacks flow back to the fragment through a weak reference, so each of them checks that the
 * fragment still exists. The contract's methods let the host show the keyboard or the sticker
 * panel, hide the panel, or ask whether it is showing.
 */
package com.huawei.story.mediaedit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.story.R;
import com.huawei.story.inputbar.ExtensionsPanel;
import com.huawei.story.inputbar.ExtensionsPanelType;
import com.huawei.story.inputbar.StickerPanelHandler;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * The view of input bar widget.
 */
public class InputBarWidget extends FrameLayout {
    private static final String TAG = CaptionInputDialogFragment.class.getSimpleName();

    /**
     * Passed to StickerPanelHandler as the caption length limit, and MAX_TEXT_LINES goes with it
     * as the line limit.
     */
    private static final int MAX_CAPTION_TEXT_LENGTH = 100;

    private static final int MAX_TEXT_LINES = 7;

    // Delay before the panel-shown callback runs after the panel starts to show
    private static final long DURATION_ENTER_TIME = 350;

    /**
     * Weak, so the widget does not keep the fragment alive, and get() may return null once the
     * fragment is gone, which is why callers wrap it in Optional. It is null until bindFragment
     * runs, so bindFragment must come before init or any click.
     */
    protected WeakReference<CaptionInputDialogFragment> mFragment;

    private EmoticonsView mEmoticonsView;

    private ExtensionsPanel mExtensionsPanel;

    private MeeTimeStoryInputEditText mInputEditText;

    private View mMainBar;

    private FrameLayout mStoryCaptionsDoneButton;

    private ImageView mStickerBtn;

    private StickerPanelHandler mStickerPanelHandler;

    /**
     * Only the done button is handled here: it asks the fragment to save the caption if the
     * fragment is still reachable, and other ids are just logged. Taps reported as duplicates are
     * ignored.
     */
    private final NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }
            if (view.getId() == R.id.st_edit_done_bt) {
                Optional.ofNullable(mFragment.get()).ifPresent(CaptionInputDialogFragment::saveCaption);
            } else {
                LogUtils.info(TAG, "onNormalClick. invalid id");
            }
        }

        @Override
        public void onDuplicateClick() {
        }
    };

    /**
     * Neither constructor inflates anything; the layout is built only when the contract's init is
     * called after bindFragment.
     */
    public InputBarWidget(@NonNull Context context) {
        this(context, null);
    }

    public InputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * bind itself with a given fragment.
     *
     * @param fragment    the given fragment
     * @param inputEditor the input editor
     */
    public void bindFragment(CaptionInputDialogFragment fragment, MeeTimeStoryInputEditText inputEditor) {
        LogUtils.info(TAG, "bindFragment called");
        mFragment = new WeakReference<>(fragment);
        mInputEditText = inputEditor;
    }

    /**
     * get contract by bind Fragment.
     *
     * @return Widget
     */
    public InputBarContract.Widget getContract() {
        // Returns a new contract object on each call; every instance works on this widget's
        // fields, so holding several behaves the same as holding one.
        return new InputBarContractForFragment();
    }

    /**
     * Needs mInputEditText from bindFragment, because the panel is initialised with its delegate
     * edit text and with a callback that updates the sticker icon and notifies the fragment. If
     * the fragment has no activity, mExtensionsPanel stays null and the null-checked contract
     * methods do nothing.
     */
    private void initExtensionsPanel(View rootView, CaptionInputDialogFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        mExtensionsPanel = rootView.findViewById(R.id.st_caption_extensions_container);
        mExtensionsPanel.setIsIgnoreUpEventCheck(true);
        ExtensionsPanelCallback layoutCallBack = new ExtensionsPanelCallback();
        mExtensionsPanel.init(mInputEditText.getDelegateEditText(), fragment, layoutCallBack);
    }

    /**
     * Leaves every view field null when the fragment is gone or detached, so getBottomContainer
     * and getStickerBtn then return null. Inflating with attachToRoot true adds the layout to this
     * widget and returns the widget itself, so the lookups that follow search inside it.
     */
    private void initView(@NonNull Context context) {
        CaptionInputDialogFragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null || context == null) {
            LogUtils.warn(TAG, "initView. bound fragment is null.");
            return;
        }
        final View rootView = LayoutInflater.from(context).inflate(R.layout.st_caption_input_bar_widget, this, true);
        initMainBar(rootView);
        initStickerKeyBoard(rootView, fragment);
        initExtensionsPanel(rootView, fragment);
    }

    private void initMainBar(View rootView) {
        mMainBar = rootView.findViewById(R.id.st_create_caption_layout);
        mStoryCaptionsDoneButton = rootView.findViewById(R.id.st_edit_done_bt);
        mStoryCaptionsDoneButton.setOnClickListener(mClickListener);
        mStickerBtn = rootView.findViewById(R.id.st_edit_emoji_image_view);
        mStickerBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                onClickEmojiBtn();
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    private void initStickerKeyBoard(View rootView, CaptionInputDialogFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }
        mEmoticonsView = rootView.findViewById(R.id.st_input_bar_sticker_view);
        mStickerPanelHandler = new StickerPanelHandler(fragment, mEmoticonsView, mInputEditText.getDelegateEditText(),
                MAX_CAPTION_TEXT_LENGTH, MAX_TEXT_LINES);
    }

    /**
     * Switches the panel to the sticker page only when the panel reports touch support; the
     * sticker refresh is posted to the panel so it runs after the current click handling instead
     * of inline.
     */
    private void onClickEmojiBtn() {
        LogUtils.info(TAG, "onClickEmojiBtn called");
        if (mExtensionsPanel.isSupportTouch()) {
            mExtensionsPanel.onClickPanelButton(ExtensionsPanelType.STICKER);
        }
        mExtensionsPanel.post(() -> {
            mStickerPanelHandler.refresh();
        });
    }

    /**
     * The button shows the mode the user can switch to: the sticker icon while the keyboard comes
     * up (true), the keyboard icon while the panel comes up (false).
     */
    private void updateStickerIcon(boolean isSticker) {
        if (mStickerBtn != null) {
            mStickerBtn.setImageResource(
                    isSticker ? R.drawable.ic_st_view_reply_sticker : R.drawable.ic_st_edit_story_keyboard);
        }
    }

    public class ExtensionsPanelCallback implements ExtensionsPanel.LayoutCallBack {
        private ExtensionsPanelCallback() {
        }

        @Override
        public void beforePanelShow() {
            // Schedules afterPanelShow DURATION_ENTER_TIME (350 ms) later, but only if the
            // fragment exists at this moment; the icon switches to the keyboard right away.
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> InputBarWidget.this.postDelayed(this::afterPanelShow,
                            DURATION_ENTER_TIME));
            updateStickerIcon(false);
        }

        @Override
        public void afterPanelShow() {
        }

        @Override
        public void beforeKeyBoardShow() {
            updateStickerIcon(true);
            LogUtils.info(TAG, "afterKeyBoardShow called");
        }

        @Override
        public void afterKeyBoardShow() {
            LogUtils.info(TAG, "afterKeyBoardShow called");
            // Lets the fragment react once the keyboard is up, if the fragment is still alive.
            Optional.ofNullable(mFragment.get()).ifPresent(CaptionInputDialogFragment::onKeyboardShow);
        }

        @Override
        public void onStickerHidden() {
            LogUtils.info(TAG, "onStickerHidden called");
            // mEmoticonsView is null when init skipped the sticker setup, hence the guard.
            Optional.ofNullable(mEmoticonsView).ifPresent(EmoticonsView::hide);
        }
    }

    /**
     * Each method delegates to the enclosing widget. isShowingPanel reads mExtensionsPanel without
     * a null check, so it requires a successful init.
     */
    public class InputBarContractForFragment implements InputBarContract.Widget {
        private InputBarContractForFragment() {
        }

        @Override
        public void init(@NonNull Context context) {
            initView(context);
        }

        @Override
        public View getBottomContainer() {
            return mMainBar;
        }

        @Override
        public void showEmojiPanel() {
            LogUtils.info(TAG, "showEmojiPanel called");
            onClickEmojiBtn();
        }

        @Override
        public void showKeyboard() {
            // Does nothing before init; otherwise it hands off to the panel's edit-text tap
            // handling.
            if (mExtensionsPanel != null) {
                mExtensionsPanel.onClickEditText();
            }
        }

        @Override
        public void hideExtensionPanel() {
            if (mExtensionsPanel != null) {
                mExtensionsPanel.hideInputPanel();
            }
        }

        @Override
        public boolean isShowingPanel() {
            return mExtensionsPanel.isShowingPanel();
        }

        @Override
        public View getStickerBtn() {
            return mStickerBtn;
        }
    }
}
