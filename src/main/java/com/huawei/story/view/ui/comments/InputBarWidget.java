/*
 * Hosts a story-reply input bar inside this FrameLayout: a text field capped at 1000 characters, a
 * send button, a sticker button and an extensions panel that switches between the soft keyboard
 * and a sticker panel. A fragment must be bound with bindFragment before the contract's init calls
 * initView, which inflates the layout and wires the views in order: text bar first, then the
 * sticker handler and the extensions panel, both of which take the text field's delegate EditText.
 * The fragment drives the widget only through InputBarContractForFragment objects from
 * getContract, and they all read and write the widget's own fields. Send clicks read the text
 * through a contract and pass it to the registered SendListener.
 */
package com.huawei.story.view.ui.comments;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;
import com.huawei.story.R;
import com.huawei.story.inputbar.ExtensionsPanel;
import com.huawei.story.inputbar.ExtensionsPanelType;
import com.huawei.story.inputbar.StickerPanelHandler;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * The InputBarWidget
 */
public class InputBarWidget extends FrameLayout {
    /**
     * Delay in milliseconds between beforePanelShow and the posted afterPanelShow call.
     */
    private static final long DURATION_ENTER_TIME = 350L;

    private static final String TAG = InputBarWidget.class.getSimpleName();

    /**
     * Null until bindFragment runs; initView and the callbacks call get() on it directly, so
     * binding must come first. The weak reference lets the fragment be collected while this view
     * still exists.
     */
    protected WeakReference<BaseStoryReplyFragment> mFragment;

    private MeeTimeStoryReplyEditText mSendMessageEditText;

    private ImageView mSendMessageIcon;

    private EmoticonsView mEmoticonsView;

    private ExtensionsPanel mExtensionsPanel;

    private StickerPanelHandler mStickerPanelHandler;

    private InputBarContract.SendListener mSendListener;

    private View mSendMessageBt;

    private View mTextInputBar;

    private View mStickerBtn;

    // mStickerEmojiView only updates the ImageView drawable
    private ImageView mStickerEmojiView;

    public InputBarWidget(@NonNull Context context) {
        this(context, null);
    }

    public InputBarWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the previous binding.
     */
    public void bindFragment(BaseStoryReplyFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * Duplicate clicks are dropped by NoDuplicateClickListener; only the send button's id triggers
     * an action.
     */
    private final NoDuplicateClickListener mClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {
            // invalid clicked event
        }

        @Override
        public void onNormalClick(View view) {
            if (view == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.st_view_reply_send_bt:
                    onClickSendMessage();
                    break;

                default:
                    LogUtils.info(TAG, "onNormalClick. invalid id");
                    break;
            }
        }
    };

    private void initView(@NonNull Context context) {
        BaseStoryReplyFragment baseStoryReplyFragment = mFragment.get();
        // If the fragment is gone or detached from its activity, nothing is inflated and every
        // view field stays null.
        if ((baseStoryReplyFragment == null) || (baseStoryReplyFragment.getActivity() == null)
            || (context == null)) {
            LogUtils.warn(TAG, "initView. bound fragment is null.");
            return;
        }
        // attachToRoot is true, so the inflated layout becomes a child of this widget.
        View view = LayoutInflater.from(context).inflate(R.layout.st_view_input_bar_widget, this, true);
        initTextInputBar(view, context);
        // Must follow initTextInputBar, because both remaining steps read mSendMessageEditText.
        initStickerKeyBoard(view, baseStoryReplyFragment);
        initExtensionsPanel(view, baseStoryReplyFragment);
    }

    private void initTextInputBar(View view, Context context) {
        mTextInputBar = view.findViewById(R.id.st_view_bottom_reply_container);
        mSendMessageBt = view.findViewById(R.id.st_view_reply_send_bt);
        // Send button and icon start disabled; only updateSendBt enables them.
        mSendMessageBt.setEnabled(false);
        mSendMessageBt.setOnClickListener(mClickListener);
        mSendMessageIcon = view.findViewById(R.id.st_view_comments_send);
        mSendMessageIcon.setEnabled(false);
        mSendMessageEditText = view.findViewById(R.id.st_view_reply_edit_text);
        // setFilters replaces any filters already on the delegate EditText with the 1000-character
        // cap.
        mSendMessageEditText.getDelegateEditText().setFilters(new InputFilter[]{mInputFilter});
        mSendMessageEditText.setEmojiScaleSize(1.65f);
        UiUtils.setStoryReplyEditTextStyle(mSendMessageEditText, context);
        mStickerBtn = view.findViewById(R.id.st_view_reply_sticker_image_view);
        mStickerEmojiView = view.findViewById(R.id.ic_st_view_reply_sticker);
        mStickerBtn.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                onClickEmojiBtn();
            }
        });
    }

    private void initStickerKeyBoard(View view, BaseStoryReplyFragment baseStoryReplyFragment) {
        if (baseStoryReplyFragment.getActivity() == null) {
            return;
        }
        mEmoticonsView = view.findViewById(R.id.st_input_bar_sticker_view);
        mStickerPanelHandler = new StickerPanelHandler(baseStoryReplyFragment, mEmoticonsView,
                mSendMessageEditText.getDelegateEditText(), 1000,
                Integer.MAX_VALUE);
    }

    private void initExtensionsPanel(View view, BaseStoryReplyFragment baseStoryReplyFragment) {
        if (baseStoryReplyFragment.getActivity() == null) {
            return;
        }
        mExtensionsPanel = view.findViewById(R.id.st_view_reply_extensions_container);
        ExtensionsPanelCallback layoutCallBack = new ExtensionsPanelCallback();
        mExtensionsPanel.init(mSendMessageEditText.getDelegateEditText(), baseStoryReplyFragment, layoutCallBack);
    }

    /**
     * true shows the sticker icon while the keyboard is up; false shows the keyboard icon while
     * the panel is up.
     */
    private void updateStickerIcon(boolean isEmoji) {
        if (mStickerEmojiView != null) {
            mStickerEmojiView.setImageResource(isEmoji ? R.drawable.ic_st_view_reply_sticker
                    : R.drawable.ic_st_view_reply_keyboard);
        }
    }

    /**
     * The panel switch happens only when the panel accepts touch, but the sticker refresh is
     * always posted, so it runs on the UI thread after the current work finishes.
     */
    private void onClickEmojiBtn() {
        if (mExtensionsPanel.isSupportTouch()) {
            mExtensionsPanel.onClickPanelButton(ExtensionsPanelType.STICKER);
        }
        mExtensionsPanel.post(() -> mStickerPanelHandler.refresh());
    }

    /**
     * A fresh contract is used just to read the text; nothing happens if no SendListener is set.
     */
    private void onClickSendMessage() {
        if (mSendListener != null) {
            String text = getContract().getEditTextContent();
            mSendListener.onClickSendButton(text);
        }
    }

    /**
     * destCount is the length dest will have once the replaced range dend - dstart is removed.
     * Returning null keeps the input, and "" rejects it. Example: dest has 998 chars, source
     * "abcd" with start 0 and end 4; 998 + 4 > 1000, so sourcePart = 1000 - 998 + 0 = 2 and "ab"
     * is inserted.
     */
    private final InputFilter mInputFilter = (source, start, end, dest, dstart, dend) -> {
        int destCount = dest.length() - (dend - dstart);
        // no room left, reject all inputs
        if (destCount >= 1000) {
            return "";

            // the whole input fits, accept it unchanged
        } else if (destCount + end - start <= 1000) {
            return null;

            // the input is longer than the remaining room
        } else {
            // keep only the part of source that fits
            int sourcePart = 1000 - destCount + start;
            // do not split a surrogate pair
            if (Character.isHighSurrogate(source.charAt(sourcePart - 1))) {
                sourcePart -= 1;
                if (sourcePart == start) {
                    return "";
                }
            }
            // Steps back further if the cut would fall inside an emoticon name.
            sourcePart = updatePositionIfEmoji(source.toString(), sourcePart, start);

            return source.subSequence(start, sourcePart);
        }
    };

    /**
     * Looks at the slice text[start, maxLimit) for its last '[', then finds the first ']' at or
     * after it in the full text. If that ']' lies past the cut and the bracketed text is a name
     * EmoticonsKeyboard accepts, the function returns the '[' index, so the whole name is dropped.
     * Example: text "xx[abcd]" with start 0 and maxLimit 5 gives slice "xx[ab", left 2 and right
     * 7; if "[abcd]" is an emoji name, it returns 2 and "xx" is kept. When text is no longer than
     * maxLimit, the slice is empty and maxLimit is returned unchanged.
     */
    private int updatePositionIfEmoji(String text, int maxLimit, int start) {
        if (TextUtils.isEmpty(text)) {
            return maxLimit;
        }
        String emoji = text.length() > maxLimit ? text.substring(start, maxLimit) : "";
        int left = emoji.lastIndexOf('[');

        // not found  [
        if (left < 0 || left >= emoji.length()) {
            return maxLimit;
        }

        // left is relative to the slice, so it is shifted by start to index into text.
        left += start;
        int right = text.indexOf(']', left);
        // Requiring right >= maxLimit also excludes -1, the result when no ']' follows.
        if (right >= maxLimit && right < text.length()) {
            if (EmoticonsKeyboard.isEmojiName(text.substring(left, right + 1))) {
                return left;
            }
        }
        return maxLimit;
    }

    /**
     * ExtensionsPanelCallback
     */
    public class ExtensionsPanelCallback implements ExtensionsPanel.LayoutCallBack {
        private ExtensionsPanelCallback() {
        }

        @Override
        public void beforeKeyBoardShow() {
            // keyboard is about to show
            updateStickerIcon(true);
        }

        @Override
        public void afterKeyBoardShow() {
            // The fragment is notified only while it is still reachable.
            Optional.ofNullable(mFragment.get()).ifPresent(BaseStoryReplyFragment::onKeyboardShow);
        }

        @Override
        public void beforePanelShow() {
            // Schedules afterPanelShow 350 ms later, but only while the fragment is alive; the
            // icon update happens either way.
            Optional.ofNullable(mFragment.get())
                    .ifPresent(fragment -> InputBarWidget.this.postDelayed(this::afterPanelShow,
                            DURATION_ENTER_TIME));
            updateStickerIcon(false);
        }

        @Override
        public void afterPanelShow() {

        }

        @Override
        public void onStickerHidden() {
            Optional.ofNullable(mEmoticonsView).ifPresent(EmoticonsView::hide);
        }
    }

    /**
     * InputBarContractForFragment
     */
    public class InputBarContractForFragment implements InputBarContract.Widget {
        private InputBarContractForFragment() {
        }

        /**
         * Must run after bindFragment; until it runs, the view fields this contract returns or
         * uses are null.
         */
        @Override
        public void init(@NonNull Context paramContext) {
            initView(paramContext);
        }

        @Override
        public View getReplyContainer() {
            return mTextInputBar;
        }

        @Override
        public View getStickerBtn() {
            return mStickerBtn;
        }

        @Override
        public void setSendListener(InputBarContract.SendListener sendListener) {
            mSendListener = sendListener;
        }

        @Override
        public String getEditTextContent() {
            Editable content = mSendMessageEditText.getDelegateEditText().getText();
            // A null Editable is reported as an empty string.
            return (content != null) ? content.toString() : "";
        }

        @Override
        public void resetInputBar() {
            // Clearing goes through the delegate EditText, so registered TextWatchers see the
            // change.
            mSendMessageEditText.getDelegateEditText().setText("");
        }

        @Override
        public void showKeyboard() {
            if (mExtensionsPanel != null) {
                mExtensionsPanel.onClickEditText();
            }
        }

        @Override
        public void showEmojiPanel() {
            onClickEmojiBtn();
        }

        @Override
        public boolean isShowingPanel() {
            return mExtensionsPanel.isShowingPanel();
        }

        @Override
        public void hideExtensionPanel() {
            if (mExtensionsPanel != null) {
                mExtensionsPanel.hideInputPanel();
            }
        }

        @Override
        public void setBackClickListener(MeeTimeStoryReplyEditText.EditTextKeyImeListener backListener) {
            mSendMessageEditText.setOnEditTextImeBackListener(backListener);
        }

        @Override
        public EditText getCurrentInputEditText() {
            return mSendMessageEditText.getDelegateEditText();
        }

        @Override
        public void addTextChangeListener(TextWatcher listener) {
            mSendMessageEditText.getDelegateEditText().addTextChangedListener(listener);
        }

        @Override
        public void updateSendBt(boolean show) {
            // Button and icon are always enabled or disabled together.
            mSendMessageBt.setEnabled(show);
            mSendMessageIcon.setEnabled(show);
        }
    }

    public InputBarContract.Widget getContract() {
        return new InputBarContractForFragment();
    }

}
