/*
 * Runs a full-screen, undimmed dialog that hosts a story reply input bar; subclasses implement
 * onClickSendBt to handle the text the bar sends. Each resume registers a one-shot layout listener
 * and a one-shot window-focus listener. Once the window has focus, the focus listener opens either
 * the keyboard or the emoji panel. Once the edit bar has risen far enough from the screen bottom,
 * the layout listener reports the bar as visible. Pausing records whether the panel was open and
 * hides it, so the next resume reopens the same input mode. A lasting PanelHeightObserver sizes
 * the background view to the keyboard gap, and initBaseStoryReplyView must run before onResume
 * because resume uses the views it looks up.
 */
package com.huawei.story.view.ui.comments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnWindowFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.himsg.model.User;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.story.view.ui.StoryViewFragment;

import java.util.Optional;

public abstract class BaseStoryReplyFragment extends DialogFragment {
    /**
     * Argument key read in onCreate with a default of true, so without it the first resume opens
     * the keyboard rather than the emoji panel.
     */
    protected static final String IS_KEYBOARD = "isKeyboard";

    public static final int MAX_COMMENT_LENGTH = 1000;

    private static final String TAG = BaseStoryReplyFragment.class.getSimpleName();

    /**
     * A gap between the edit bar's bottom and the screen bottom larger than this is taken as an
     * open keyboard or panel, e.g. screen height 2340 and bar bottom 1400 give 940, which counts
     * as open.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    protected ReplyDialogCloseCallback mCallback;

    protected View mEditBarContainer;

    /**
     * Read by PanelHeightObserver; while true, the observer no longer makes the input bar visible
     * again.
     */
    protected boolean mIsDismissed;

    protected InputBarWidget mInputBarWidget;

    private Context mContext;

    private View mInputBarBgView;

    /**
     * Initial input mode from the arguments; it is consulted only on the first resume.
     */
    private boolean mIsKeyboard;

    /**
     * False until the first showKeyboardOrPanel call; after that the remembered mIsShowingPanel
     * chooses the mode instead of mIsKeyboard.
     */
    private boolean mIsResumed;

    /**
     * Set on every pause from the widget's panel state, and forced to true when a pending emoji
     * request is cancelled.
     */
    private boolean mIsShowingPanel;

    /**
     * Non-null while a keyboard request is waiting for window focus; cleared when it fires or when
     * it is cancelled.
     */
    private OnWindowFocusChangeListener mFocusChangeListener;

    private OnWindowFocusChangeListener mEmojiFocusListener;

    /**
     * One-shot listener; reset to null once it fires or is removed, which lets
     * initInputBarListener register a fresh one.
     */
    private OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Stays registered for the whole view lifetime and is removed only in onDestroyView.
     */
    private OnGlobalLayoutListener mPanelLayoutListener;

    private EditText mSendMessageEditText;

    private View mStickerBtn;

    private StoryViewFragment mStoryViewFragment;

    private User mUser;

    /**
     * The panel state is captured before hideExtensionPanel runs, so it records what was open at
     * pause time.
     */
    private void handleInputMethodHide() {
        mIsShowingPanel = mInputBarWidget.getContract().isShowingPanel();
        onInputBarVisibilityChanged(false);
        mInputBarWidget.getContract().hideExtensionPanel();
    }

    private void initInputBarListener() {
        // A listener that is still pending is kept, so repeated resumes do not stack duplicates.
        if (mOnGlobalLayoutListener != null) {
            return;
        }
        mOnGlobalLayoutListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = StoryCommonUtil.getViewRect(mEditBarContainer);
                if (UiUtils.getScreenHeight(mContext, false) - rect.bottom > MIN_KEYBOARD_HEIGHT) {
                    onInputBarVisibilityChanged(true);
                    // Removes itself after the first detection, so
                    // onInputBarVisibilityChanged(true) is reported at most once per registration.
                    mEditBarContainer.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                    mOnGlobalLayoutListener = null;
                }
            }
        };
        mEditBarContainer.getViewTreeObserver()
            .addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void initInputBarWidget(View view) {
        mInputBarWidget = view.findViewById(R.id.st_view_input_bar_container);
        mInputBarWidget.bindFragment(this);
        mInputBarWidget.getContract()
            .init(mContext);
        mEditBarContainer = mInputBarWidget.getContract()
            .getReplyContainer();
        mSendMessageEditText = mInputBarWidget.getContract()
            .getCurrentInputEditText();
        mStickerBtn = mInputBarWidget.getContract()
            .getStickerBtn();
        // Unlike the one-shot listener, this observer keeps running on every layout pass.
        initPanelHeightObserver();
    }

    private void initPanelHeightObserver() {
        mPanelLayoutListener = new PanelHeightObserver();
        mEditBarContainer.getViewTreeObserver()
            .addOnGlobalLayoutListener(mPanelLayoutListener);
    }

    private void setReplyHint() {
        if (getDialog() == null) {
            return;
        }

        EditText editText = mInputBarWidget.getContract()
            .getCurrentInputEditText();
        // Posting defers the work until the edit text has been measured, so its measured width is
        // meaningful.
        editText.post(() -> {
            if (mContext == null) {
                return;
            }
            int editTextWidth = editText.getMeasuredWidth();
            String hint = mContext.getString(R.string.st_view_reply_text_hint_name);
            // 文字超过输入框宽度时才裁切
            if (NumericUtils.convertFloatToInt(editText.getPaint()
                .measureText(hint)) >= editTextWidth && hint.length() > 0) {
                // Index at which the hint must be cut so that the text plus the ellipsis fits the
                // edit text width.
                int idx =
                    StoryUtils.calculateCutOffIndex(mContext, editText, hint, "\u2026");
                if (idx <= hint.length()) { // 防止idx计算错误
                    // 截断后追加省略号。
                    hint = hint.substring(0, idx) + "\u2026";
                    editText.setHint(hint);
                }
            } else {
                editText.setHint(hint);
            }
        });
    }

    private void showEmojiLayout() {
        // The panel only opens once the window has focus. The listener is added to and removed
        // from the edit text's observer.
        mEmojiFocusListener = new OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean isHasFocus) {
                // A focus loss is ignored and the listener keeps waiting; only gaining focus opens
                // the panel and unregisters it.
                if (isHasFocus) {
                    mInputBarWidget.getContract()
                        .showEmojiPanel();
                    mSendMessageEditText.getViewTreeObserver()
                        .removeOnWindowFocusChangeListener(this);
                    mEmojiFocusListener = null;
                }
            }
        };
        mSendMessageEditText.getViewTreeObserver()
            .addOnWindowFocusChangeListener(mEmojiFocusListener);
    }

    private void showKeyboard() {
        // Drops an earlier pending keyboard request, so only one waits for focus at a time.
        if (mFocusChangeListener != null) {
            mSendMessageEditText.getViewTreeObserver()
                .removeOnWindowFocusChangeListener(mFocusChangeListener);
            mFocusChangeListener = null;
        }

        // 监听window获取焦点事件，获取焦点时拉起键盘。
        mFocusChangeListener = new OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean isHasFocus) {
                if (isHasFocus) {
                    mInputBarWidget.getContract()
                        .showKeyboard();
                    mSendMessageEditText.getViewTreeObserver()
                        .removeOnWindowFocusChangeListener(this);
                    mFocusChangeListener = null;
                }
            }
        };
        mSendMessageEditText.getViewTreeObserver()
            .addOnWindowFocusChangeListener(mFocusChangeListener);
    }

    /**
     * Clearing the light-status-bar flag makes the system draw light status bar icons, and the bar
     * itself is made transparent over the dialog content.
     */
    private void updateStatusBarTextColor(Window window) {
        View view = window.getDecorView();
        if (view != null) {
            int sysUi = view.getSystemUiVisibility();
            sysUi = sysUi & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            view.setSystemUiVisibility(sysUi);
        }

        // Set transparent.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow()
                .setStatusBarColor(Color.TRANSPARENT);
        }
    }

    // abstract method. Child class can do whatever when send-text clicked.
    public abstract void onClickSendBt(String text, boolean isEmoticon);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsKeyboard = BundleHelper.getBoolean(getArguments(), IS_KEYBOARD, true);
        // In multi-window mode a translucent full-screen style is used instead.
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            setStyle(STYLE_NORMAL, R.style.FullScreenTranslucentDialogStyle);
        } else {
            setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        }
        // Captured once and used later by the hint, layout and panel height calculations.
        mContext = getContext();
    }

    @Override
    public void onDestroyView() {
        // Only the lasting panel observer is removed here; the one-shot listener removes itself or
        // is removed in onKeyboardShow.
        if (mPanelLayoutListener != null && mEditBarContainer != null) {
            ViewTreeObserver observer = mEditBarContainer.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(mPanelLayoutListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mInputBarBgView != null) {
            mInputBarBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Callback when input bar visibility changed.
     *
     * @param isVisible is visible.
     */
    public void onInputBarVisibilityChanged(boolean isVisible) {
    }

    /**
     * Forces the bar visible and cancels a pending one-shot layout listener, so
     * onInputBarVisibilityChanged(true) will not fire later for this resume.
     */
    public void onKeyboardShow() {
        if (mInputBarWidget.getVisibility() != View.VISIBLE) {
            LogUtils.info(TAG, "After keyboard show, input bar not visible");
            mInputBarWidget.setVisibility(View.VISIBLE);
        }
        if (mOnGlobalLayoutListener != null && mEditBarContainer != null) {
            ViewTreeObserver viewTreeObserver = mEditBarContainer.getViewTreeObserver();
            viewTreeObserver.removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            mOnGlobalLayoutListener = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the bar as hidden through onInputBarVisibilityChanged(false) and closes the
        // extension panel.
        handleInputMethodHide();
        // A cancelled keyboard request leaves mIsShowingPanel as handleInputMethodHide captured
        // it.
        if (mFocusChangeListener != null) {
            mSendMessageEditText.getViewTreeObserver()
                .removeOnWindowFocusChangeListener(mFocusChangeListener);
            mFocusChangeListener = null;
        }
        // A pending emoji panel request is discarded too and restored on the next resume.
        if (mEmojiFocusListener != null) {
            mSendMessageEditText.getViewTreeObserver()
                .removeOnWindowFocusChangeListener(mEmojiFocusListener);
            mEmojiFocusListener = null;
            mIsShowingPanel = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout listener is registered before input is requested, so it sees the layout
        // change the keyboard causes.
        initInputBarListener();
        showKeyboardOrPanel();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        if (dialog.getWindow() != null) {
            // The dialog fills the window. ADJUST_RESIZE shrinks the window for the keyboard,
            // lifting the edit bar that the layout listeners measure. STATE_HIDDEN stops the
            // system from opening the keyboard, which is left to the focus listeners.
            dialog.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 设置键盘模式
            dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        Optional.ofNullable(dialog.getWindow())
            .ifPresent(window -> {
                        WindowManager.LayoutParams windowParams = window.getAttributes();
                        // Zero dim keeps the story behind the dialog undarkened.
                        windowParams.dimAmount = 0.0f;
                        window.setAttributes(windowParams);
                        updateStatusBarTextColor(window);
                    }
            );
    }

    /**
     * On the first run the argument decides, e.g. isKeyboard false opens the emoji panel. On later
     * runs the pause state decides, e.g. pausing with the panel open reopens the panel.
     */
    private void showKeyboardOrPanel() {
        if (mIsResumed) {
            if (mIsShowingPanel) {
                showEmojiLayout();
            } else {
                showKeyboard();
            }
        } else {
            if (mIsKeyboard) {
                showKeyboard();
            } else {
                showEmojiLayout();
            }
            mIsResumed = true;
        }
    }

    public void resetSendMessageEditText() {
        mInputBarWidget.getContract()
            .resetInputBar();
    }

    public void setBackgroundView(View view) {
        mInputBarBgView = view;
    }

    public void setOnBackClickListener(MeeTimeStoryReplyEditText.EditTextKeyImeListener listener) {
        mInputBarWidget.getContract()
            .setBackClickListener(listener);
    }

    public void setOnDismissCallback(ReplyDialogCloseCallback callback) {
        mCallback = callback;
    }

    public void hideReplyLayout() {
        if (mInputBarBgView != null) {
            mInputBarBgView.setVisibility(View.GONE);
        }
        if (mEditBarContainer != null && mInputBarWidget != null) {
            mInputBarWidget.getContract()
                .hideExtensionPanel();
            mEditBarContainer.setVisibility(View.GONE);
        }
    }

    public StoryViewFragment getStoryViewFragment() {
        return mStoryViewFragment;
    }

    public void setStoryViewFragment(StoryViewFragment storyViewFragment) {
        this.mStoryViewFragment = storyViewFragment;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    /**
     * Tapping the background layout dismisses the dialog, and text sent from the bar reaches
     * onClickSendBt with isEmoticon set to false.
     */
    public void initBaseStoryReplyView(@NonNull View view) {
        View backgroundLayoutView = view.findViewById(R.id.st_view_reply_background_layout);
        backgroundLayoutView.setOnClickListener(view1 -> dismiss());
        initInputBarWidget(view);
        setReplyHint();

        mInputBarWidget.getContract()
            .setSendListener(text -> onClickSendBt(text, false));
    }

    public void setTextChangeListener(TextWatcher listener) {
        mInputBarWidget.getContract()
            .addTextChangeListener(listener);
    }

    public void showKeyboardIfRequired() {
        // The keyboard is opened only when no panel is showing and no keyboard height above zero
        // is reported.
        if (!mInputBarWidget.getContract().isShowingPanel() && KeyboardHelper.getSoftKeyboardHeight(this) <= 0) {
            mInputBarWidget.getContract().showKeyboard();
        }
    }

    public void updateSendBt(boolean isVisible) {
        mInputBarWidget.getContract()
            .updateSendBt(isVisible);
    }

    public interface ReplyDialogCloseCallback {
        void handleDialogClose();
    }

    /**
     * For each layout pass, it hides the background when the gap is under the threshold or the bar
     * container is hidden, and otherwise stretches the background to fill the gap.
     */
    public class PanelHeightObserver implements OnGlobalLayoutListener {
        private PanelHeightObserver() {
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = StoryCommonUtil.getViewRect(mEditBarContainer);
            int screenHeight = UiUtils.getScreenHeight(mContext, false);
            // Gap between the edit bar's bottom and the screen bottom, treated as the keyboard or
            // panel height.
            int keyboardHeight = screenHeight - rect.bottom;
            if (keyboardHeight < MIN_KEYBOARD_HEIGHT
                || mEditBarContainer.getVisibility() != View.VISIBLE) {
                if (mInputBarBgView != null) {
                    mInputBarBgView.setVisibility(View.GONE);
                }
            } else {
                // Re-shows the input bar when the keyboard is up, unless the dialog is marked
                // dismissed.
                if (mInputBarWidget != null && mInputBarWidget.getVisibility() != View.VISIBLE &&
                    !mIsDismissed) {
                    mInputBarWidget.setVisibility(View.VISIBLE);
                }
                // 适配异形屏
                ViewGroup.LayoutParams layoutParams = mInputBarBgView
                        .getLayoutParams();
                // On notched screens the status bar height is added, e.g. a gap of 900 and a
                // status bar of 80 give a height of 980.
                layoutParams.height = keyboardHeight
                    + (StoryConstant.IS_EXIST_NOTCH ? AppUtils.getStatusBarHeight(
                    mContext) : 0);
                mInputBarBgView.setLayoutParams(layoutParams);
                // In multi-window mode the background stays hidden even after it is resized.
                if (UiUtils.isInMultiWindowMode(getActivity())) {
                    mInputBarBgView.setVisibility(View.GONE);
                } else {
                    mInputBarBgView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
