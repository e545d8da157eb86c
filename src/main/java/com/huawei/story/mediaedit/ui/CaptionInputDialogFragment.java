/*
 * Runs a full-screen caption editor inside a dialog fragment. The text box is prefilled from the
 * "CAPTION_TEXT" argument and capped at 100 characters by an input filter. The text-watcher
 * callbacks trim the text whenever its layout grows past seven lines. On resume, the fragment
 * waits for window focus before opening the keyboard or the emoji panel, and on pause it records
 * which one was open. A global-layout observer on the bottom edit bar resizes a host-supplied
 * background view to fill the space beneath the bar. The trimmed text reaches the callback through
 * saveCaption or onDestroyView, while the back key reports a discard instead.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.story.R;
import com.huawei.story.utils.StoryCommonUtil;

import java.util.Optional;

/**
 * Dialog fragment for inputting caption text.
 */

public class CaptionInputDialogFragment extends DialogFragment
        implements TextWatcher, View.OnClickListener {
    private static final String TAG = "CaptionInputDialogFragment";
    private static final String TAG_INPUT_VIEW = "tag_text_view";

    /**
     * Scale passed to the emoticon formatter when the prefilled text is turned into spans.
     */
    private static final float MOMENT_EMOTION_SCALE = 1.3f;
    /**
     * Smallest gap, in the units UiUtils.getScreenHeight returns, between the edit bar's bottom
     * and the screen bottom that still keeps the background view; any smaller gap hides it.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * Layout line count captured in beforeTextChanged and read by onTextChanged to work out how
     * many lines an edit may still add; it stays 0 until a layout exists.
     */
    private int oldLineCount;
    private MeeTimeStoryInputEditText mInputEditText;
    private View mStickerBtn;
    private CaptionTextCallback mCaptionTextCallback;
    private Context mContext;
    private Activity mActivity;
    private Bundle mCaptionBundle;
    private RelativeLayout mCaptionBackground;
    private InputBarWidget mInputBarWidget;
    private View mEditBarContainer;
    private View mInputBarBgView;
    private ViewTreeObserver.OnGlobalLayoutListener mPanelLayoutListener;
    /**
     * Screen rect of the bottom edit bar, refreshed on every global layout; a bottom equal to the
     * screen height means nothing is open beneath the bar.
     */
    private Rect editBarRect = new Rect();
    /**
     * Whether the emoji panel was open at the last pause, so a later resume reopens the same
     * input.
     */
    private boolean mIsShowingPanel;
    /**
     * False until the first onResume, which picks the input from mIsKeyboard; later resumes use
     * mIsShowingPanel instead.
     */
    private boolean mIsResumed;
    /**
     * Set true in onCreate, so the first resume opens the keyboard rather than the emoji panel.
     */
    private boolean mIsKeyboard;
    /**
     * Pending listener that opens the keyboard once the window gains focus; it is held so that
     * onPause or a repeat showKeyboard can remove it, and it is cleared once it fires.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener mFocusChangeListener;
    /**
     * Set by the back key and by saveCaption, so that onDestroyView skips reporting the text as a
     * finished caption.
     */
    private boolean mIsBackProgress = false;
    /**
     * Set by the first dismiss call so later calls return early, and so onKeyboardShow stops
     * restoring the input bar.
     */
    private boolean mIsDismissed;

    /**
     * create a new instance of caption dialog fragment
     * @param captionTextCallback callback on done or cancel
     * @return {@link CaptionInputDialogFragment}
     */
    public static CaptionInputDialogFragment newInstance(CaptionTextCallback captionTextCallback) {
        // The callback lives in a field rather than in the arguments, so it is kept only with this
        // instance; setRetainInstance in onCreate keeps the instance across configuration changes.
        CaptionInputDialogFragment captionInputDialogFragment = new CaptionInputDialogFragment();
        captionInputDialogFragment.setStoryTextCallback(captionTextCallback);
        return captionInputDialogFragment;
    }

    /**
     * Layout lines the caption may keep; the text watchers cut the text back when the layout
     * exceeds this.
     */
    private static final int MAX_TEXT_LINES = 7;
    /**
     * Character cap enforced by the single LengthFilter installed in setEditTextMaxLength.
     */
    private static final int MAX_TEXT_LENGTH = 100;

    /**
     * Moves the cursor to index only when it lies strictly inside the current text, so an index
     * equal to the length or beyond it is ignored; a failing setSelection is logged and swallowed.
     */
    private void setSelectionForLines(int index) {
        try {
            if (index < mInputEditText.getDelegateEditText().getText().length()) {
                LogUtils.info(TAG, "setSelectionForLines: " + index);
                mInputEditText.getDelegateEditText().setSelection(index);
            }
        } catch (IndexOutOfBoundsException ie) {
            LogUtils.error(TAG, "IndexOutOfBoundsException during setSelection");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The layout is null until the view has been laid out, and in that case oldLineCount keeps
        // its previous value.
        if (mInputEditText.getDelegateEditText().getLayout() != null) {
            oldLineCount = mInputEditText.getDelegateEditText().getLayout().getLineCount();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without a string or an editable there is nothing to measure, so the trim is skipped.
        if (s == null || mInputEditText.getDelegateEditText().getText() == null) {
            LogUtils.error(TAG, "onTextChanged invalid");
            return;
        }

        try {
            Layout layout = mInputEditText.getDelegateEditText().getLayout();
            // Only an edit that pushes the layout past seven lines is cut back.
            if (layout != null && layout.getLineCount() > MAX_TEXT_LINES) {
                LogUtils.info(TAG, "onTextChanged start: " + start + " " +  count + " " + before);
                // Lines still allowed before this edit: for example, oldLineCount 5 gives addLines
                // 2, and with start on line index 4 the cut begins at the last character of line
                // index 6, which is that line's break if it has one.
                int addLines = MAX_TEXT_LINES - oldLineCount;
                int beforeLineNumber = mInputEditText.getDelegateEditText().getLayout().getLineForOffset(start);
                int index = mInputEditText.getDelegateEditText().getLayout().getLineEnd(
                    beforeLineNumber + addLines) - 1;
                // The deletion stops at the cursor, so text after the cursor is kept.
                int lastIndex = mInputEditText.getDelegateEditText().getSelectionEnd();
                LogUtils.info(TAG, "onTextChanged index: " + index + " lastIndex: " + lastIndex);
                // If the allowed end lies past the cursor there is nothing to cut, and the text is
                // left unchanged.
                if (index > lastIndex) {
                    LogUtils.error(TAG, "index cannot be more");
                    return;
                }
                // The watcher is detached while deleting so that the deletion does not feed back
                // into these callbacks; it is reattached right after.
                mInputEditText.getDelegateEditText().removeTextChangedListener(this);
                mInputEditText.getDelegateEditText().getText().delete(index, lastIndex);
                // Moving the cursor is posted with zero delay so that it runs after the current
                // text change has finished.
                mInputEditText.getDelegateEditText().postDelayed(() -> {
                        setSelectionForLines(index);
                    }, 0);
                mInputEditText.getDelegateEditText().addTextChangedListener(this);
            }
        } catch (IndexOutOfBoundsException ie) {
            // Range errors from the layout lookups or from the delete are logged, and the edit is
            // left as it stands.
            LogUtils.error(TAG, "IndexOutOfBoundsException during edit");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            Layout layout = mInputEditText.getDelegateEditText().getLayout();
            // Second pass once the edit has settled: if the layout still has more than seven
            // lines, everything from the last character of the line at index MAX_TEXT_LINES to the
            // end of the text is deleted.
            if (layout != null && layout.getLineCount() > MAX_TEXT_LINES) {
                int index = mInputEditText.getDelegateEditText().getLayout().getLineEnd(MAX_TEXT_LINES) - 1;
                int lastIndex = mInputEditText.getDelegateEditText().getText().length();
                LogUtils.info(TAG, "afterTextChanged index: " + index + " lastIndex: " + lastIndex);
                if (index > lastIndex) {
                    LogUtils.error(TAG, "index cannot be more");
                    return;
                }
                // The watcher stays attached here, so this delete runs through beforeTextChanged,
                // onTextChanged and afterTextChanged again.
                mInputEditText.getDelegateEditText().getText().delete(index, lastIndex);
            }
        } catch (IndexOutOfBoundsException ie) {
            LogUtils.error(TAG, "IndexOutOfBoundsException afterTextChanged during edit");
        }
    }

    /**
     * Replaces any filters already on the edit text with one LengthFilter, so input past the limit
     * is rejected as it is typed.
     */
    private void setEditTextMaxLength(MeeTimeStoryInputEditText setInputEditText, int length) {
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(length);
        setInputEditText.getDelegateEditText().setFilters(filterArray);
    }

    /**
     * set story callback listener to this fragment
     * @param captionTextCallback callback when done or cancel
     */
    private void setStoryTextCallback(CaptionTextCallback captionTextCallback) {
        mCaptionTextCallback = captionTextCallback;
    }

    private void initViews(@NonNull View view) {
        String inputText =
                BundleHelper.getString(mCaptionBundle, "CAPTION_TEXT", "");
        mInputEditText = view.findViewById(R.id.add_text_edit_text);
        UiUtils.setStoryInputEditTextStyle(mInputEditText, mContext);
        // An empty value skips the prefill.
        if (!TextUtils.isEmpty(inputText)) {
            // The prefill happens before the length filter and the watcher are installed, so
            // restored text is neither cut to 100 characters nor trimmed by line count at this
            // point.
            mInputEditText.getDelegateEditText().setText(getCaptionEmoticonTextString(inputText));
            mInputEditText.getDelegateEditText().setSelection(inputText.length());
        }

        setEditTextMaxLength(mInputEditText, MAX_TEXT_LENGTH);
        mInputEditText.getDelegateEditText().addTextChangedListener(this);
        mInputEditText.getDelegateEditText().setOnClickListener(v -> {
            LogUtils.info(TAG, "onClick on edit text");
            // When the bar's bottom meets the screen bottom, nothing is open beneath it, so the
            // input bar is hidden before the keyboard opens.
            if (UiUtils.getScreenHeight(mContext, false) == editBarRect.bottom) {
                beforeKeyBoardShow();
            }
        });
        mCaptionBackground = view.findViewById(R.id.st_create_caption_background);
        // A click on the background goes to onClick, which saves only when the clicked view
        // carries TAG_INPUT_VIEW.
        mCaptionBackground.setOnClickListener(this);
        initInputBarWidget(view);
    }

    /**
     * Hides the input bar and its background while the keyboard opens; INVISIBLE keeps their
     * space, while in multi-window the background is removed entirely with GONE. Does nothing
     * without a background view or when the bar is already hidden.
     */
    private void beforeKeyBoardShow() {
        LogUtils.info(TAG, "beforeKeyBoardShow");
        if (mInputBarBgView == null || mInputBarWidget.getVisibility() != View.VISIBLE) {
            return;
        }

        if (UiUtils.isInMultiWindowMode(getActivity())) {
            mInputBarBgView.setVisibility(View.GONE);
        } else {
            mInputBarBgView.setVisibility(View.INVISIBLE);
        }
        LogUtils.info(TAG, "Before keyboard show, input bar making invisible");
        mInputBarWidget.setVisibility(View.INVISIBLE);
    }

    /**
     * on keyboard show handler method
     */
    public void onKeyboardShow() {
        // Reverses beforeKeyBoardShow once the keyboard is up; it is skipped after dismissal and
        // when no background view was set, and in multi-window the background stays GONE.
        LogUtils.info(TAG, "onKeyboardShow");
        if (mInputBarBgView == null || mIsDismissed) {
            return;
        }

        if (mInputBarWidget.getVisibility() != View.VISIBLE) {
            LogUtils.info(TAG, "After keyboard show, input bar making visible");
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                mInputBarBgView.setVisibility(View.GONE);
            } else {
                mInputBarBgView.setVisibility(View.VISIBLE);
            }
            mInputBarWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs mInputEditText already looked up, since it is bound into the bar here; the contract is
     * initialised before its bottom container and sticker button are read.
     */
    private void initInputBarWidget(@NonNull View view) {
        mInputBarWidget = view.findViewById(R.id.st_caption_view_input_bar_container);
        mInputBarWidget.bindFragment(this, mInputEditText);
        mInputBarWidget.getContract().init(mContext);
        mEditBarContainer = mInputBarWidget.getContract().getBottomContainer();
        mStickerBtn = mInputBarWidget.getContract().getStickerBtn();
        initPanelHeightObserver();
    }

    /**
     * Each call registers a new observer; onMultiWindowModeChanged removes the previous one first,
     * and onDestroyView removes the last one.
     */
    private void initPanelHeightObserver() {
        mPanelLayoutListener = new PanelHeightObserver();
        mEditBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(mPanelLayoutListener);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Both mActivity and mContext are set here and set again in onCreate.
        mActivity = getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate() called");
        mActivity = getActivity();
        mContext = getContext();
        mCaptionBundle = getArguments();
        // The instance survives configuration changes, which keeps the callback and flags such as
        // mIsResumed.
        setRetainInstance(true);
        // The dialog theme is fixed from the multi-window state at creation time.
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenTranslucentDialogStyle);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        }
        mIsKeyboard = true;
    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View inflateView =
                inflater.inflate(R.layout.st_edit_story_fragment_dialog_caption, container, false);
        LogUtils.info(TAG, "onCreateView() called");
        initViews(inflateView);
        return inflateView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.info(TAG, "onActivityCreated() called");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume() called");
        // A later resume restores whichever input was open when onPause recorded mIsShowingPanel.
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

    /**
     * 键盘显示
     */
    private void showKeyboard() {
        // Any earlier pending listener is removed first, so at most one waits for focus.
        if (mFocusChangeListener != null) {
            mInputEditText.getDelegateEditText().getViewTreeObserver()
                    .removeOnWindowFocusChangeListener(mFocusChangeListener);
            mFocusChangeListener = null;
        }
        // Opening the keyboard waits for window focus; the listener then hides the input bar,
        // shows the keyboard and unregisters itself.
        mFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean isFocused) {
                if (isFocused) {
                    beforeKeyBoardShow();
                    mInputBarWidget.getContract().showKeyboard();
                    mInputEditText.getDelegateEditText().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    mFocusChangeListener = null;
                }
            }
        };
        mInputEditText.getDelegateEditText().getViewTreeObserver().addOnWindowFocusChangeListener(mFocusChangeListener);
    }

    /**
     * 表情弹窗显示
     */
    private void showEmojiLayout() {
        LogUtils.info(TAG, "showEmojiPanel main called");
        // Opens the emoji panel on the first focus gain; this listener is not kept in
        // mFocusChangeListener, so onPause does not remove it.
        ViewTreeObserver.OnWindowFocusChangeListener listener =
                new ViewTreeObserver.OnWindowFocusChangeListener() {
                    @Override
                    public void onWindowFocusChanged(boolean isFocused) {
                        LogUtils.info(TAG, "onWindowFocusChanged isFocused: " + isFocused);
                        if (isFocused) {
                            mInputBarWidget.getContract().showEmojiPanel();
                            mInputEditText.getDelegateEditText().getViewTreeObserver()
                                    .removeOnWindowFocusChangeListener(this);
                        }
                    }
                };
        // The listener is registered on the sticker button's observer but removed through the edit
        // text's observer inside the callback.
        mStickerBtn.getViewTreeObserver().addOnWindowFocusChangeListener(listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart() called");
        final Dialog dialog = getDialog();
        // Before the dialog exists there is no window to size, so the method ends here.
        if (dialog == null) {
            return;
        }
        Optional.ofNullable(dialog.getWindow()).ifPresent(window -> {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // A full-screen window keeps the keyboard visible and resizes the layout around it, so
            // the edit bar moves as the keyboard opens and closes.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // No dimming behind the dialog.
            windowParams.dimAmount = 0f;
            window.setAttributes(windowParams);
            updateStatusBarTextColor(window);
        });
    }

    /**
     * Clears the light-status-bar flag so that status bar icons are drawn light, then makes the
     * status bar transparent.
     */
    private void updateStatusBarTextColor(Window window) {
        View decor = window.getDecorView();
        if (decor != null) {
            int option = decor.getSystemUiVisibility();
            option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(option);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView");
        super.onDestroyView();
        // Every close except the back key and saving delivers the trimmed text here. saveCaption
        // has already delivered it, so that path is skipped too.
        if (mCaptionTextCallback != null && !mIsBackProgress) {
            mCaptionTextCallback.onCaptionInputDone(
                    mInputEditText.getDelegateEditText().getText().toString().trim());
        }

        // The layout observer is detached along with the view so it no longer fires for this
        // layout.
        if (mEditBarContainer != null  && mPanelLayoutListener != null) {
            mEditBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mPanelLayoutListener);
            mPanelLayoutListener = null;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog subclass exists to take over the back key.
        return new Dialog(mActivity, getTheme()) {
            @Override
            public void onBackPressed() {
                // Set before dismissing, since the dismissal leads to onDestroyView, which reads
                // this flag.
                mIsBackProgress = true;
                KeyboardHelper.hideKeyboard(mActivity);
                Dialog dialog = CaptionInputDialogFragment.this.getDialog();
                if (dialog != null && dialog.isShowing()) {
                    // This is the Dialog's own dismiss and not the fragment's override, so
                    // mIsDismissed stays false on this path.
                    dialog.dismiss();
                }
                hideInputBarView();
                if (mCaptionTextCallback != null) {
                    mCaptionTextCallback.onCaptionInputDiscard();
                }
            }
        };
    }

    private void handleInputMethodHide() {
        // Whether the panel is showing is read before it is hidden, because hiding it first would
        // change what gets recorded.
        mIsShowingPanel = mInputBarWidget.getContract().isShowingPanel();
        mInputBarWidget.getContract().hideExtensionPanel();
    }

    /**
     * Turns the raw caption into a spannable with its emoticons drawn at 1.3 times scale for the
     * edit text.
     */
    private SpannableString getCaptionEmoticonTextString(String text) {
        return EmoticonsKeyboard.formatSpanableStr(getActivity(),
            mInputEditText.getDelegateEditText(), text, MOMENT_EMOTION_SCALE);
    }

    /**
     * Used by both the save path and the back path; does nothing until a background view has been
     * set.
     */
    private void hideInputBarView() {
        LogUtils.info(TAG, "hideInputBarView");
        if (mInputBarBgView != null) {
            mInputBarBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.info(TAG, "onDismiss");
        if (mInputBarBgView != null) {
            mInputBarBgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        LogUtils.info(TAG, "dismiss()");
        if (!mIsDismissed) {
            if (mInputBarWidget != null) {
                mInputBarWidget.setVisibility(View.INVISIBLE);
                mInputBarWidget.post(() -> {
                    super.dismiss();
                });
            } else {
                super.dismiss();
            }
        } else {
            // 已经dismiss过了，不再执行后续的dismiss
            return;
        }
        mIsDismissed = true;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The earlier global-layout listener is removed before another is added, so only one is
        // active at once.
        if (mEditBarContainer != null && mPanelLayoutListener != null) {
            mEditBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mPanelLayoutListener);
        }
        initPanelHeightObserver();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause() called");
        // Records and hides the emoji panel, then drops any keyboard request still waiting for
        // focus.
        handleInputMethodHide();
        if (mFocusChangeListener != null) {
            mInputEditText.getDelegateEditText().getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusChangeListener);
            mFocusChangeListener = null;
        }
    }

    /**
     * The host passes the view that fills the area under the edit bar; until it does, the layout
     * observer, the keyboard handlers and the hide calls leave the background alone.
     */
    public void setBackgroundView(View backgroundView) {
        mInputBarBgView = backgroundView;
    }

    @Override
    public void onClick(@NonNull View view) {
        // String.valueOf turns a missing tag into the text "null", which falls to the default
        // case.
        switch (String.valueOf(view.getTag())) {
            case TAG_INPUT_VIEW:
                saveCaption();
                break;
            default:
                LogUtils.info(TAG, "Default case");
                break;
        }
    }

    /**
     * Reports the trimmed text, then sets mIsBackProgress so onDestroyView does not report it a
     * second time; with no callback the flag stays false, and onDestroyView skips reporting
     * anyway.
     */
    public void saveCaption() {
        hideInputBarView();
        if (mCaptionTextCallback != null) {
            mCaptionTextCallback.onCaptionInputDone(
                mInputEditText.getDelegateEditText().getText().toString().trim());
            mIsBackProgress = true;
        }
        // The keyboard is hidden first, and closing goes through the guarded dismiss override.
        KeyboardHelper.hideKeyboard(mActivity);
        dismiss();
    }

    /**
     * callback handler for dialog-fragments
     */
    public interface CaptionTextCallback {
        /**
         * triggers when caption input is done
         *
         * @param caption final caption string of the input dialog
         */
        void onCaptionInputDone(String caption);

        /**
         * triggers when caption input is discarded
         */
        void onCaptionInputDiscard();
    }

    /**
     * 外部监听控件放大或者缩小，主要是监听是不是键盘或者表情弹窗显示
     */
    private class PanelHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Re-measured on every layout pass; the edit text's click handler in initViews also
            // reads this rect.
            editBarRect = StoryCommonUtil.getViewRect(mEditBarContainer);
            // 获取底部编辑栏以下的高度
            int bottomHeight = UiUtils.getScreenHeight(mContext, false) - editBarRect.bottom;
            // Without a background view there is nothing to size, but editBarRect has still been
            // updated.
            if (mInputBarBgView == null) {
                 return;
            }
            if (UiUtils.isInMultiWindowMode(getActivity())) {
               // In multi-window the view is hidden but is still resized below.
               mInputBarBgView.setVisibility(View.GONE);
            }

            // 高度小于键盘最小高度或编辑栏不可见时，隐藏背景视图
            if (bottomHeight < MIN_KEYBOARD_HEIGHT
                || mEditBarContainer.getVisibility() != View.VISIBLE) {
                // The view is only ever hidden here; making it visible again is left to
                // onKeyboardShow.
                mInputBarBgView.setVisibility(View.GONE);
            }
            // 更新背景布局高度
            ViewGroup.LayoutParams backLayoutParams = mInputBarBgView.getLayoutParams();
            // For example, a screen height of 2340 and a bar bottom of 1500 give 840, which passes
            // the 200 check; the background then takes 840 plus the additions below. With the bar
            // at the screen bottom the height is 0 and the view is GONE.
            backLayoutParams.height = bottomHeight;

            // 存在导航栏且不在平行视界时，加上导航栏高度
            if (AppUtils.isNavigationBarExist(mActivity) && !UiUtils.isInMagicWindow(mActivity)) {
                backLayoutParams.height += AppUtils.getNavigationHeight(mActivity, false);
            }
            // 刘海屏时加上状态栏高度
            if (StoryConstant.IS_EXIST_NOTCH) {
                backLayoutParams.height += AppUtils.getStatusBarHeight(mActivity);
            }
            mInputBarBgView.setLayoutParams(backLayoutParams);
        }
    }
}
