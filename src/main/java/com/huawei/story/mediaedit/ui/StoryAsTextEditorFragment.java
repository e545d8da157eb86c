/*
 * Provides the full-screen editor for a text-only story: the user types into an input field, picks
 * emojis, a background, a text color, alignment, size and bold/italic/underline style, and can
 * attach a link through a popup dialog. A keyboard height observer feeds every keyboard change
 * into handleHeightChange, which decides whether editing is active, sizes the bottom style bar,
 * and calls updateDisplayMode to switch between the live input field and a read-only, line-clipped
 * preview. All choices are written into a shared TemplateModel, which is also saved to and
 * restored from shared preferences across pause and start. Whenever neither text nor a link
 * remains and no dialog is open, checkForInput finishes the host activity.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.capture.BaseTextFragment;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.emoticons.EmoticonsView;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.himsg.story.util.UrlVaildator;
import com.huawei.hiuikit.utils.NavigationBarUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.model.TemplateModel;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.story.R;
import com.huawei.story.mediaedit.adapter.StoryTextBgItemDecorator;
import com.huawei.story.mediaedit.adapter.TextStoryBackgroundAdapter;
import com.huawei.story.mediaedit.utils.photoeditor.KeyboardHeightObserver;
import com.huawei.story.mediaedit.utils.photoeditor.KeyboardHeightProvider;
import com.huawei.story.utils.StoryCommonUtil;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwseekbar.widget.HwSeekBar;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.utils.CommonUtils;

import java.util.Objects;
import java.util.Optional;

/**
 * Fragment class for displaying Text as Story fragment.
 */
public class StoryAsTextEditorFragment extends BaseTextFragment implements View.OnClickListener, KeyboardHeightObserver,
    SeekBar.OnSeekBarChangeListener, TextWatcher, MeeTimeStoryInputEditText.KeyImeChange,
    TextStoryBackgroundAdapter.OnItemClickedListener {
    /**
     * Marks, as the second value of the pair getSupportedLastLine returns, that the text is taller
     * than the space for it; the same value is also passed as the orientation argument when a
     * dialog closes.
     */
    private static final int ALL_TEXT_NOT_VISIBLE = 1;

    private static final String TAG = "StoryAsTextEditorFragment";

    /**
     * The seek bar maps 0..100 onto this sp range: progress 0 gives MIN_TEXT_SIZE_SP and progress
     * 100 gives this value.
     */
    private static final int MAX_TEXT_SIZE_SP = 50;

    private static final int MIN_TEXT_SIZE_SP = 14;

    private static final String TEMPLATE_DATA = "template_data";

    /**
     * The three *_TAG values are compared against String.valueOf(view.getTag()) in onClick, so a
     * clicked view's tag must equal one of these strings for its branch to run.
     */
    private static final String CANCEL_STORY_TAG = "cancel_view_tag";

    private static final String LINK_BUTTON_TAG = "link_button_tag";

    private static final String GRADIENT_BUTTON_TAG = "gradient_button_tag";

    /**
     * Enforced twice: as a length filter on the input field and as the emoji keyboard's maximum
     * input size; onTextChanged shows a toast when the length reaches exactly this value.
     */
    private static final int MAX_TEXT_LENGTH = 1000;

    /**
     * Keyboard heights in pixels below this are treated as 0 in onKeyboardHeightChanged, so a 150
     * px report counts as a hidden keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * In dp; in multi-window mode it replaces the measured keyboard height for both the emoji
     * panel and mKeyboardHeight.
     */
    private static final int MULTIWINDOW_KEYBOARD_HEIGHT = 220;

    private static final int MSG_UPDATE_SIZE = 101;

    /**
     * Used for two things: the debounce delay of the text size handler, and the window in
     * handleCancelClick in which a back press right after the keyboard closes is ignored.
     */
    private static final long DELAY_TIME = 100;

    private static final int PERCENT = 100;

    /**
     * Strips a whitespace character followed by one or more of the listed whitespace characters at
     * the end of the text, so "hi\n\n" becomes "hi", while a single trailing "\n" in "hi\n" has no
     * second match character and stays.
     */
    private static final String END_OF_STRING = "\\s[\\f\\n\\r\\t\\v]++$";

    private static final float DARK_ALPHA = 1F;

    private static final float NORMAL_ALPHA = 0.9F;

    private static final long POP_UP_DELAY_TIME = 100;

    private static final int STYLE_BAR_PANEL_HEIGHT = 56;

    /**
     * Characters at the end of a clipped preview that the underline span leaves out, so the
     * underline stops before the ellipsis added by the cutoff.
     */
    private static final int ELLIPSIS_LENGTH = 1;

    private static final int FLICKER_TEXT_DELAY = 30;

    /**
     * Also the initial mFontSize, used until a template with a size within
     * MIN_TEXT_SIZE_SP..MAX_TEXT_SIZE_SP replaces it.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 30;

    // Bit flags of the template text style
    private static final int STYLE_BOLD = 1;

    /**
     * Combined with STYLE_BOLD and STYLE_UNDERLINE in TemplateModel.textStyle; for example 5 means
     * bold plus underline and 6 means italic plus underline.
     */
    private static final int STYLE_ITALIC = 2;

    private static final int STYLE_UNDERLINE = 4;

    /**
     * Preference key holding a JSON TemplateModel written in onPause and read back in onStart; it
     * holds the style only when the text field is blank.
     */
    private static final String TEXT_TEMPLATE_PREF_KEY = "text_template";

    private View topPanel;

    private View mRootView;

    private RelativeLayout mRootLayout;

    private RelativeLayout mTextHintContainer;

    private RelativeLayout mStyleBarLayout;

    private HwTextView mStoryContent;

    private TextView mTextHint;

    private ImageView mBackgroundLayout;

    private View mAlignLeft;

    private View mAlignCenter;

    private View mAlignRight;

    private View mBoldStyle;

    private View mItalicStyle;

    /**
     * Real display size in pixels from updateDisplayMetrics; onConfigurationChanged compares the
     * old and new values to detect a width/height swap.
     */
    private int mRootLayoutWidth;

    private int mRootLayoutHeight;

    /**
     * One of the Surface.ROTATION_* values; the link dialog's complete callback checks it for 90
     * or 270 degrees.
     */
    private int mRotation;

    // This is for storing default mode of text as 0 for Text, 1 for Emojis and 2 for Style
    private int mInputMode;

    private View mUnderlinedStyle;

    private View mEmojiButton;

    private View mStyleButton;

    private View mConfirmButton;

    private HwSeekBar mTextSizeSeekBar;

    private ImageView mGradientImage;

    private ImageView mBackImage;

    private ImageView mShareLinkImage;

    private View mTextContainer;

    private View mStoryContentContainer;

    private View mStylePanelView;

    private TextStoryBackgroundAdapter mBgAdapter;

    private HwRecyclerView mBgPickerRecyclerView;

    private Toast mToast;

    /**
     * Index of the current background in the text_story_background array, also used to index both
     * text color arrays.
     */
    private int mSelectedResource;

    private View.OnClickListener mListener;

    /**
     * A Gravity value (START, CENTER or END) that is mirrored into TemplateModel.textAlignment by
     * setTextAlignment.
     */
    private int mAlignmentValue = Gravity.CENTER;

    /**
     * The color value that counts as light text; any other text color switches the screen into
     * dark-text mode.
     */
    private int mWhiteColorCode;

    private MeeTimeStoryInputEditText mStoryInputEditText;

    private int mFontSize = DEFAULT_TEXT_SIZE_SP;

    private TemplateModel mTemplateModel;

    /**
     * Set when the user finishes editing (tap outside, dialog closed) and cleared when editing
     * restarts; while true, handleHeightChange always treats the keyboard as hidden.
     */
    private boolean isFinishedInput = false;

    private Bundle mTextEditorBundle;

    private Activity mActivity;

    private View mTextHintView;

    private boolean mIsDarkText;

    private View mKeyboardButton;

    private int mKeyboardHeight;

    /**
     * Whether editing UI (keyboard, emoji or style panel) is considered shown; written by
     * handleHeightChange and updateDisplayMode and read by handleCancelClick.
     */
    private boolean isShowingKeyBoard;

    /**
     * Height in pixels below the style bar's top panel, used by updateStyleBarHeight; includes the
     * navigation bar height when the app was launched with a navigation bar and is not in a
     * multi-window or magic window.
     */
    private int mFinalHeight;

    private boolean mIsFromExternalSource;

    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * Navigation bar height in pixels for portrait, read once in onCreateView.
     */
    private int mNavigationHeight;

    /**
     * Last height passed to onKeyboardHeightChanged after the 200 px threshold, used to detect the
     * 0 to visible and visible to 0 transitions.
     */
    private int mLastKeyboardHeight;

    /**
     * Set once the input length drops to 0; a keyboard-hidden update then runs checkForInput,
     * which may close the screen.
     */
    private boolean mIsHideActivity;

    /**
     * Whether the link dialog was showing at pause time, so checkForInput does not close the
     * screen behind a dialog being restored.
     */
    private boolean mIsConfirmDialogVisible;

    private boolean mIsFromLink;

    private LinkShareDialog mDialogFragment;

    private boolean mIsLaunchedWithNav;

    private boolean mIsInMagicWindow;

    private View.OnClickListener mStyleListener;

    private EmoticonsKeyboard mEmoticonsKeyboard;

    private EmoticonsView mEmoticonsView;

    private boolean mIsLinkPopupVisibile;

    /**
     * When true, updateFinalHeightAndKeyboardStatus keeps the previous mFinalHeight instead of
     * recalculating; set only for the rotation plus magic-window change in emoji mode and cleared
     * when the keyboard opens again.
     */
    private boolean mIsUseLastFinalHeight;

    private String mStorySharedUrlValue;

    /**
     * Wall-clock time in milliseconds when editing UI last closed, or 0 while it is shown;
     * handleCancelClick ignores a back press within DELAY_TIME of this time.
     */
    private long mKeyBoardCloseInterval;

    private boolean mIsRepost;

    /**
     * Set when the keyboard opens and cleared when the user switches to the emoji or style panel
     * or the link popup, so hiding the keyboard for those panels does not end the screen through
     * checkForInput.
     */
    private boolean mIsCheckForInputOnKeyboardDismiss;

    private boolean isStoryShareMode;

    /**
     * Runs on the main thread and debounces seek bar changes: onProgressChanged queues at most one
     * MSG_UPDATE_SIZE per 100 ms, and this handler rebuilds the input text through
     * updateTextAndSelection so its emoji spans are regenerated against the field at its new size.
     */
    private Handler mTextSizeChangeHanlder = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UPDATE_SIZE) {
                // Skips the rebuild for an empty field, which updateTextAndSelection would also
                // refuse.
                if (!TextUtils.isEmpty(mStoryInputEditText.getDelegateEditText().getText())) {
                    updateTextAndSelection(mStoryInputEditText.getDelegateEditText().getText().toString());
                }
            }
        }
    };

    /**
     * Builds the two shared listeners before any view exists; mListener is attached to the root,
     * background and text container views and to the confirm button, and mStyleListener to the
     * bold, italic and underline buttons.
     */
    public StoryAsTextEditorFragment() {
        // Ends an editing session: closes the emoji panel, keyboard and style bar, then lets
        // checkForInput close the screen when nothing was entered, or shows the activity tip and
        // the final preview otherwise.
        mListener = v -> {
            isFinishedInput = true;
            if (mInputMode == MODE_EMOJI) {
                mEmoticonsKeyboard.hideStickerLayout();
            }
            setEditMode(MODE_TEXT);
            toggleKeyBoard(false);
            toggleStylePanel(false);
            mStoryInputEditText.getDelegateEditText().setScrollbarFadingEnabled(true);
            checkForInput();
            checkTextAndShowToast();
            updateDisplayMode(false);
        };
        mStyleListener = v -> updateTextStyle(v.getId());
    }

    /**
     * Values of mInputMode; setEditMode falls back to MODE_TEXT for any other value.
     */
    private static final int MODE_TEXT = 0;

    private static final int MODE_EMOJI = 1;

    private static final int MODE_STYLE = 2;

    /**
     * Closes the host activity when there is neither text nor a link and no link dialog is visible
     * or about to be restored. Launches from another app report RESULT_OK before finishing with
     * animation; others finish without animation.
     */
    private void checkForInput() {
        final int hasDialog = dialogVisibleState() || mIsConfirmDialogVisible ? 1 : 0;
        if (!isTextOrUrlPresent() && hasDialog == 0) {
            Optional.ofNullable(getActivity()).ifPresent(storyActivity -> {
                if (isFromOtherApp()) {
                    storyActivity.setResult(Activity.RESULT_OK);
                    ActivityHelper.finishActivity(storyActivity);
                } else {
                    ActivityHelper.finishActivityWithoutAnim(storyActivity);
                }
            });
        }
    }

    /**
     * Shows the activity's tip once there is content, except for the first call after a repost
     * launch, because mIsRepost is reset on every call.
     */
    private void checkTextAndShowToast() {
        if (isTextOrUrlPresent() && !mIsRepost) {
            mStoryInputEditText.getDelegateEditText().clearFocus();
            showTips();
        }
        mIsRepost = false;
    }

    private boolean dialogVisibleState() {
        return mDialogFragment != null && mDialogFragment.getDialog() != null
            && mDialogFragment.getDialog().isShowing();
    }

    /**
     * Callers must recycle the returned TypedArray; an id of 0 or below gives an empty Optional.
     */
    private Optional<TypedArray> getArrayResource(int id) {
        if (getResources() != null && id > 0) {
            return Optional.ofNullable(getResources().obtainTypedArray(id));
        }
        return Optional.empty();
    }

    /**
     * Space left for preview text: the root layout height minus the top margin and a fixed bottom
     * margin; getSupportedLastLine compares the summed line heights against it.
     */
    private int getAvailableTextHeight() {
        return mRootLayout.getHeight() - getResources().getDimensionPixelSize(
            R.dimen.st_edit_story_dimen_text_edit_top_margin) - getResources().getDimensionPixelSize(
            R.dimen.st_edit_story_dimen_margin_184dp);
    }

    /**
     * The multiplication and division are done in int before widening, so the result is rounded
     * down: progress 50 gives 50*36/100 = 18, plus 14 = 32 sp, and progress 1 gives 14 sp.
     */
    private float getFontSizeFromProgress(int progress) {
        float fontSize = progress > 0 ? progress * (MAX_TEXT_SIZE_SP - MIN_TEXT_SIZE_SP) / PERCENT : 0;
        fontSize += MIN_TEXT_SIZE_SP;
        return fontSize;
    }

    private int getLastLineIndex(int lastIndex) {
        return lastIndex > 0 ? lastIndex - 1 : 0;
    }

    /**
     * Inverse of getFontSizeFromProgress, also rounded down and clamped to 0..100: 30 sp gives
     * 16*100/36 = 44, 60 sp gives 100, and 10 sp gives 0; 44 maps back to 29 sp, not 30.
     */
    private int getProgressFromFontSize(int fontSize) {
        fontSize = fontSize - MIN_TEXT_SIZE_SP;
        if (fontSize > 0 && fontSize <= (MAX_TEXT_SIZE_SP - MIN_TEXT_SIZE_SP)) {
            return fontSize * PERCENT / (MAX_TEXT_SIZE_SP - MIN_TEXT_SIZE_SP);
        }
        if (fontSize > (MAX_TEXT_SIZE_SP - MIN_TEXT_SIZE_SP)) {
            return PERCENT;
        }
        return 0;
    }

    private Pair<Integer, Integer> getSupportedLastLine(HwTextView textView, int availableHeight) {
        int totalLineHeight = 0;
        int lineCount = textView.getLineCount();
        for (int line = 0; line < lineCount; line++) {
            Rect bounds = new Rect();
            int baseline = textView.getLineBounds(line, bounds);
            LogUtils.debug(TAG, "y index : " + baseline);
            int lineHeight = bounds.bottom - bounds.top;
            totalLineHeight += lineHeight;
            if (availableHeight < totalLineHeight) {
                return new Pair<>(getLastLineIndex(line), ALL_TEXT_NOT_VISIBLE);
            }
        }
        return new Pair<>(0, 0);
    }

    /**
     * Shared end of every link dialog exit: marks input finished, clears the dialog flags so
     * checkForInput may act, hides the keyboard, and when asked sends a zero keyboard height
     * through onKeyboardHeightChanged to collapse the style bar.
     */
    private void handleDialogDismiss(boolean isChangeKeyboard) {
        isFinishedInput = true;
        mIsLinkPopupVisibile = false;
        mIsConfirmDialogVisible = false;
        toggleKeyBoard(false);
        if (isChangeKeyboard) {
            onKeyboardHeightChanged(0, ALL_TEXT_NOT_VISIBLE);
        }
        checkForInput();
    }

    /**
     * Sizes the emoji panel to the keyboard height, adding the navigation bar height when a
     * navigation bar exists and the window is not in multi-window mode.
     */
    private void handleEmoticonsViewLayout() {
        if (mEmoticonsView != null && ActivityHelper.isActivityActive(getActivity())) {
            ViewGroup.LayoutParams params = mEmoticonsView.getLayoutParams();
            int navHeight = getActivity().isInMultiWindowMode() ? 0
                    : AppUtils.getNavigationHeight(getActivity(), AppUtils.isLandscape(getActivity()));
            params.height = AppUtils.isNavigationBarExist(getActivity()) ? navHeight + mKeyboardHeight : mKeyboardHeight;
            mEmoticonsView.setLayoutParams(params);
        }
    }

    /**
     * Entry point for every keyboard or panel height change: works out mFinalHeight and whether
     * editing UI is showing, then resizes the style bar and switches between editor and preview.
     * Returns without effect until the style bar has RelativeLayout params and the fragment has an
     * activity.
     */
    private void handleHeightChange(int height) {
        if (!(mStyleBarLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStyleBarLayout.getLayoutParams();
        if (layoutParams == null || getActivity() == null) {
            return;
        }
        boolean isInMultiWindow = UiUtils.isInMultiWindowMode(getActivity());
        if (mIsLaunchedWithNav) {
            updateFinalHeightAndKeyboardStatus(isInMultiWindow, height);
        } else {
            // Without a launch-time navigation bar the reported height may include it, so the
            // keyboard only counts as shown when the height exceeds mNavigationHeight.
            mFinalHeight = height;
            if (isInMultiWindow) {
                isShowingKeyBoard = height > 0;
            } else {
                isShowingKeyBoard = height - mNavigationHeight > 0;
            }
        }
        // These two overrides run last and in this order, so a finished input hides the panel even
        // in multi-window mode.
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            isShowingKeyBoard = true;
        }
        if (isFinishedInput) {
            isShowingKeyBoard = false;
        }
        updateStyleBarHeight(layoutParams, height, mFinalHeight, isShowingKeyBoard);
        updateDisplayMode(isShowingKeyBoard);
    }

    /**
     * Returns to keyboard typing from whichever panel is open and always ends in MODE_TEXT. In
     * text mode only multi-window mode acts, because the keyboard is already the active input.
     */
    private void handleKeyBoardOnClick() {
        if (mInputMode == MODE_TEXT) {
            LogUtils.info(TAG, "No Action for Text type");
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                toggleKeyBoard(!mIsFromExternalSource);
                handleHeightChange(mKeyboardHeight);
            }
        } else if (mInputMode == MODE_EMOJI) {
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                // GONE removes the style panel from the layout in multi-window mode; INVISIBLE
                // otherwise keeps its space in the bar while the keyboard opens.
                mStylePanelView.setVisibility(View.GONE);
            } else {
                mStylePanelView.setVisibility(View.INVISIBLE);
            }
            mEmoticonsKeyboard.hideStickerLayout();
            toggleKeyBoard(true);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        } else {
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                mStylePanelView.setVisibility(View.GONE);
            } else {
                mStylePanelView.setVisibility(View.INVISIBLE);
            }
            toggleKeyBoard(true);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        }
        setEditMode(MODE_TEXT);
    }

    /**
     * Switches to the style panel: from emoji mode the sticker layout is closed, from text mode
     * the keyboard is hidden. The dismiss check is turned off first so hiding the keyboard here
     * does not close the screen.
     */
    private void handleStyleOnClick() {
        if (mInputMode == MODE_STYLE) {
            LogUtils.info(TAG, "No Action for Text type");
        } else if (mInputMode == MODE_EMOJI) {
            mIsCheckForInputOnKeyboardDismiss = false;
            mStylePanelView.setVisibility(View.VISIBLE);
            mEmoticonsKeyboard.hideStickerLayout();
            setEditMode(MODE_STYLE);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        } else {
            mIsCheckForInputOnKeyboardDismiss = false;
            mStylePanelView.setVisibility(View.VISIBLE);
            setEditMode(MODE_STYLE);
            toggleKeyBoard(false);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        }
    }

    /**
     * Removes every existing UnderlineSpan and, when underlined, adds one span over the whole
     * text, so the span always covers text pasted or typed since the last call. Updates the
     * underline bit in the template as well.
     */
    private void handleUnderlineStyle(boolean isUnderlined) {
        Editable text = mStoryInputEditText.getDelegateEditText().getText();
        UnderlineSpan[] span = text.getSpans(0, text.length(), UnderlineSpan.class);
        if (span != null && span.length > 0) {
            for (UnderlineSpan underlineSpan : span) {
                text.removeSpan(underlineSpan);
            }
        }
        if (isUnderlined) {
            text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            // getTemplateModel also copies the current text and link into the model before the
            // style bit is changed.
            getTemplateModel()
                .setTextStyle(getTemplateModel().getTextStyle() | STYLE_UNDERLINE);
        } else {
            getTemplateModel()
                .setTextStyle(getTemplateModel().getTextStyle() & ~STYLE_UNDERLINE);
        }
    }

    /**
     * Closes whatever panel belongs to the current mode, switches to the preview with
     * updateDisplayMode(false) and resets to MODE_TEXT.
     */
    private void hideAllPanel() {
        if (mInputMode == MODE_EMOJI) {
            mEmoticonsKeyboard.hideStickerLayout();
            toggleStylePanel(false);
        } else if (mInputMode == MODE_STYLE) {
            toggleStylePanel(false);
        } else {
            toggleKeyBoard(false);
            toggleStylePanel(false);
        }
        updateDisplayMode(false);
        setEditMode(MODE_TEXT);
    }

    /**
     * Binds the three alignment buttons to physical sides: in a right-to-left locale Gravity.START
     * is the right edge, so the left button sends END and the right button START.
     */
    private void initAlignmentView(View view) {
        mAlignLeft = view.findViewById(R.id.align_left);
        mAlignLeft.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "Duplicate click");
            }

            @Override
            public void onNormalClick(View view) {
                if (CommonUtils.isDeviceUsingRtlLanguage(getContext())) {
                    setTextAlignment(Gravity.END);
                } else {
                    setTextAlignment(Gravity.START);
                }
            }
        });
        mAlignCenter = view.findViewById(R.id.align_center);
        mAlignCenter.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "Duplicate click");
            }

            @Override
            public void onNormalClick(View view) {
                setTextAlignment(Gravity.CENTER);
            }
        });
        mAlignRight = view.findViewById(R.id.align_right);
        mAlignRight.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info(TAG, "Duplicate click");
            }

            @Override
            public void onNormalClick(View view) {
                if (CommonUtils.isDeviceUsingRtlLanguage(getContext())) {
                    setTextAlignment(Gravity.START);
                } else {
                    setTextAlignment(Gravity.END);
                }
            }
        });
    }

    /**
     * Must run after the text, style and icon views exist, because applying the template touches
     * the input field, the style buttons and the icon images. The seek bar listener and root click
     * are wired even when no template exists.
     */
    private void initDataFromModel(View view) {
        mTextSizeSeekBar = view.findViewById(R.id.text_size_seek_bar);
        mTextSizeSeekBar.setOnSeekBarChangeListener(this);
        mRootLayout.setOnClickListener(mListener);
        if (mTemplateModel == null) {
            return;
        }
        mTextSizeSeekBar.setProgress(getProgressFromFontSize(mFontSize));
        mAlignmentValue = mTemplateModel.getTextAlignment();
        if (!TextUtils.isEmpty(mTemplateModel.getTemplateText())) {
            mStoryInputEditText.getDelegateEditText().setText(mTemplateModel.getTemplateText());
            mStoryInputEditText.getDelegateEditText().setSelection(mTemplateModel.getTemplateText().length());
        }
        // In share mode the template's text, size and style flags are applied as well; otherwise
        // only the text, size progress, alignment, background and color are restored.
        if (isStoryShareMode) {
            mStoryInputEditText.getDelegateEditText().setText(mTemplateModel.getTemplateText());
            mStoryInputEditText.getDelegateEditText().setSelection(mTemplateModel.getTemplateText().length());
            mStoryInputEditText.getDelegateEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP,
                mTemplateModel.getTextSize());
            mTextSizeSeekBar.setProgress(getProgressFromFontSize(mFontSize));
            boolean isBold = (mTemplateModel.getTextStyle() & STYLE_BOLD) != 0;
            boolean isItalic = (mTemplateModel.getTextStyle() & STYLE_ITALIC) != 0;
            boolean isUnderline = (mTemplateModel.getTextStyle() & STYLE_UNDERLINE) != 0;
            mBoldStyle.setSelected(isBold);
            mItalicStyle.setSelected(isItalic);
            mUnderlinedStyle.setSelected(isUnderline);
            setTextStyle(isBold, isItalic, isUnderline);
        }
        setBackgroundResource(mTemplateModel.getTemplateBackground(), mTemplateModel.getTextColor(),
            mTemplateModel.getTextAlignment());
    }

    /**
     * Builds the emoji keyboard around the input field with the same 1000-character limit; the
     * emoji button opens the sticker panel only when it is not already shown.
     */
    private void initStickerKeyboard(View view) {
        EmoticonsKeyboard.Builder builder = new EmoticonsKeyboard.Builder(new StickerViewCallBack());
        mEmoticonsView = view.findViewById(R.id.st_create_sticker_view_layout);
        mEmoticonsKeyboard = builder.bindActivity(getActivity())
                .bindStickerBtn(mEmojiButton)
                .bindEditText(mStoryInputEditText.getDelegateEditText())
                .setMaxInputSize(MAX_TEXT_LENGTH)
                .setEmoticonShowType(272)
                .setIsFromTextEditor(true)
                .build();
        mEmoticonsKeyboard.setBackground(
                new ColorDrawable(getResources().getColor(R.color.st_view_reply_toolbar_bg_color, null)),
                1);
        mEmojiButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (!mEmoticonsKeyboard.isShowingSticker()) {
                    // The keyboard is about to be replaced by the emoji panel, so its dismissal
                    // must not trigger checkForInput.
                    mIsCheckForInputOnKeyboardDismiss = false;
                    setEditMode(MODE_EMOJI);
                    if (UiUtils.isInMultiWindowMode(getActivity())) {
                        // In multi-window mode the emoji panel gets the fixed 220 dp height
                        // instead of the measured keyboard height.
                        int sizeOfKeyBoard = DensityUtils.dp2px(getContext(), MULTIWINDOW_KEYBOARD_HEIGHT);
                        mEmoticonsKeyboard.onClickStickerBt(sizeOfKeyBoard);
                    } else {
                        mEmoticonsKeyboard.onClickStickerBt();
                    }
                }
            }
        });
    }

    /**
     * Binds the keyboard, emoji and style mode buttons, the confirm button and the horizontal
     * background picker, with keyboard mode selected at start.
     */
    private void initStyleView(View view) {
        mStylePanelView = view.findViewById(R.id.more_style_panel);
        mKeyboardButton = view.findViewById(R.id.keyboard);
        mKeyboardButton.setSelected(true);
        mKeyboardButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                handleKeyBoardOnClick();
            }
        });
        mEmojiButton = view.findViewById(R.id.emoji_button);
        mEmojiButton.setSelected(false);
        mStyleButton = view.findViewById(R.id.style_button);
        mStyleButton.setSelected(false);
        mStyleButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                handleStyleOnClick();
            }
        });
        mConfirmButton = view.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(mListener);
        mBgAdapter = new TextStoryBackgroundAdapter(getContext(), this);
        mBgPickerRecyclerView = view.findViewById(R.id.story_bg_items);
        mBgPickerRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
            false));
        mBgPickerRecyclerView.addItemDecoration(new StoryTextBgItemDecorator());
        mBgPickerRecyclerView.setHasFixedSize(true);
        mBgPickerRecyclerView.setAdapter(mBgAdapter);
        initAlignmentView(view);
        initTextFontStyle(view);
    }

    private void initTextFontStyle(View view) {
        mBoldStyle = view.findViewById(R.id.bold);
        mBoldStyle.setOnClickListener(mStyleListener);
        mItalicStyle = view.findViewById(R.id.italic);
        mItalicStyle.setOnClickListener(mStyleListener);
        mUnderlinedStyle = view.findViewById(R.id.underline);
        mUnderlinedStyle.setOnClickListener(mStyleListener);
    }

    /**
     * Both the preview container and the hint reopen editing: they clear the finished flag, switch
     * to text mode and show the keyboard; in multi-window mode the height handler is called
     * directly.
     */
    private void initTextStoryViews(View view) {
        mStoryContentContainer = view.findViewById(R.id.text_content_container);
        mStoryContent = view.findViewById(R.id.text_content_view);
        mTextHintContainer = view.findViewById(R.id.st_editor_text_template);
        mTextHintView = view.findViewById(R.id.st_editor_text_story_hint_view);
        mTextHint = view.findViewById(R.id.st_editor_text_story_hint);
        mStoryContentContainer.setOnClickListener(v -> {
            // Uses the host activity's click limiter so rapid taps do not toggle the keyboard
            // repeatedly.
            if (isDuplicateClick()) {
                return;
            }
            isFinishedInput = false;
            setEditMode(MODE_TEXT);
            toggleKeyBoard(true);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        });
        mTextHintView.setOnClickListener(v -> {
            isFinishedInput = false;
            mTextHintContainer.setVisibility(View.GONE);
            mTextContainer.setVisibility(View.VISIBLE);
            setEditMode(MODE_TEXT);
            toggleKeyBoard(true);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        });
    }

    /**
     * The link button is shown and clickable only when the app configuration supports story links.
     */
    private void initUrlView(View view) {
        mShareLinkImage = view.findViewById(R.id.share_link_image);
        if (AppConfig.getInstance().isSupportStoryUrlFeature()) {
            mShareLinkImage.setVisibility(View.VISIBLE);
            mShareLinkImage.setOnClickListener(this);
        } else {
            mShareLinkImage.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: the sticker keyboard needs the emoji button and input field, and
     * initDataFromModel needs the style buttons, background image and icon images that are found
     * before it.
     */
    private void initViews(View view) {
        mRootLayout = view.findViewById(R.id.root_layout);
        mStoryInputEditText = view.findViewById(R.id.story_text_input);
        initTextStoryViews(view);
        initStyleView(view);
        initStickerKeyboard(view);
        UiUtils.setStoryInputEditTextStyle(mStoryInputEditText, mActivity);
        mStoryInputEditText.setKeyImeChangeListener(this);
        mStoryInputEditText.getDelegateEditText().setFocusable(true);
        mStoryInputEditText.getDelegateEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP);
        mStoryInputEditText.getDelegateEditText().setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        mStoryInputEditText.getDelegateEditText().addTextChangedListener(this);
        mBackgroundLayout = view.findViewById(R.id.root_layout_text_editor);
        mStyleBarLayout = view.findViewById(R.id.style_bar_layout);
        topPanel = view.findViewById(R.id.top_panel);
        // Consumes every touch on the style bar so taps inside it do not reach the root layout,
        // whose click listener ends editing.
        mStyleBarLayout.setOnTouchListener((v, event) -> true);
        mGradientImage = view.findViewById(R.id.color_chooser_image);
        mGradientImage.setOnClickListener(this);
        mBackImage = view.findViewById(R.id.back_button);
        mBackImage.setOnClickListener(this);
        initUrlView(view);
        initDataFromModel(view);
        mBackgroundLayout.setOnClickListener(mListener);
        mTextContainer = view.findViewById(R.id.text_container);
        mTextContainer.setOnClickListener(mListener);
    }

    /**
     * Returns false whenever the host is not a StoryEditorActivity, so clicks are never limited
     * there.
     */
    private boolean isDuplicateClick() {
        if (mActivity != null && mActivity instanceof StoryEditorActivity) {
            return ((StoryEditorActivity) mActivity).isLimitClick();
        }
        return false;
    }

    private boolean isFromOtherApp() {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            return ((StoryEditorActivity) activity).isFromOtherApp();
        }
        return false;
    }

    /**
     * Removes line separators and trims, so text of only newlines and spaces such as "\n  \n"
     * counts as empty; a non-empty link still counts as content.
     */
    private boolean isTextOrUrlPresent() {
        if (mStoryInputEditText != null) {
            CharSequence textContent = mStoryInputEditText.getDelegateEditText().getText();
            CharSequence newTextContent =
                    !TextUtils.isEmpty(textContent) ? textContent.toString().replaceAll(System.lineSeparator(), "") :
                            textContent;
            newTextContent = !TextUtils.isEmpty(newTextContent) ? newTextContent.toString().trim() : newTextContent;
            return !TextUtils.isEmpty(newTextContent) || !TextUtils.isEmpty(getStorySharedUrlValue());
        }
        return false;
    }

    /**
     * Same blank check as isTextOrUrlPresent but ignores the link.
     */
    private boolean isTextPresent() {
        if (mStoryInputEditText != null) {
            CharSequence textContent = mStoryInputEditText.getDelegateEditText().getText();
            CharSequence newTextContent =
                    !TextUtils.isEmpty(textContent) ? textContent.toString().replaceAll(System.lineSeparator(), "") :
                            textContent;
            newTextContent = !TextUtils.isEmpty(newTextContent) ? newTextContent.toString().trim() : newTextContent;
            return !TextUtils.isEmpty(newTextContent);
        }
        return false;
    }

    private void setBgAdapterPosition(int resource) {
        mBgAdapter.updateSelectedPosition(resource);
        mBgPickerRecyclerView.smoothScrollToPosition(resource);
    }

    /**
     * Shows the read-only preview for text, or the hint when text is empty. A one-time global
     * layout listener recomputes the clipped preview after layout, since line bounds are only
     * known once the view has been measured.
     */
    private void setContentText(String text) {
        ViewTreeObserver observer = mStoryContent.getViewTreeObserver();
        mStoryContent.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The observer captured at registration can stop being alive after a relayout,
                    // in which case the view's current observer is used to remove the listener.
                    ViewTreeObserver obs = observer;
                    if (!obs.isAlive()) {
                        obs = mStoryContent.getViewTreeObserver();
                    }
                    // fragment is not added.
                    if (!isAdded()) {
                        return;
                    }

                    // calculate the content.
                    obs.removeOnGlobalLayoutListener(this);
                    String title = mStoryContent.getText().toString();
                    updateStoryContent(title);
                }
            });
        mStoryContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTemplateModel.getTextSize());
        mStoryContent.setTextColor(mStoryInputEditText.getDelegateEditText().getCurrentTextColor());
        mStoryContentContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(text)) {
            mTextHintContainer.setVisibility(View.VISIBLE);
            mStoryContentContainer.setVisibility(View.GONE);
        } else {
            mTextHintContainer.setVisibility(View.GONE);
            updateStoryContent(text);
        }
        mTextContainer.setVisibility(View.GONE);
    }

    /**
     * Stores the mode and keeps exactly one of the keyboard, emoji and style buttons selected;
     * entering style mode also scrolls the background picker to the current background.
     */
    private void setEditMode(int editMode) {
        mInputMode = editMode;
        LogUtils.info("mode : " + mInputMode);
        switch (mInputMode) {
            case MODE_TEXT:
                mKeyboardButton.setSelected(true);
                mEmojiButton.setSelected(false);
                mStyleButton.setSelected(false);
                break;
            case MODE_EMOJI:
                mKeyboardButton.setSelected(false);
                mEmojiButton.setSelected(true);
                mStyleButton.setSelected(false);
                break;
            case MODE_STYLE:
                mKeyboardButton.setSelected(false);
                mEmojiButton.setSelected(false);
                mStyleButton.setSelected(true);
                setBgAdapterPosition(mSelectedResource);
                break;
            default:
                mInputMode = MODE_TEXT;
                mKeyboardButton.setSelected(true);
                mEmojiButton.setSelected(false);
                mStyleButton.setSelected(false);
                break;
        }
    }

    /**
     * Renders the preview and, when trailing whitespace was stripped, writes the shorter text back
     * into the input field. The cursor is clamped to the new length, so "hi\n\n" with the cursor
     * at 4 becomes "hi" with the cursor at 2; the watcher is detached so the rewrite does not fire
     * the text callbacks.
     */
    private void setFinalContent(String content) {
        setContentText(content);
        if (TextUtils.equals(content, mStoryInputEditText.getDelegateEditText().getText().toString())) {
            return;
        }
        int selectionStart = mStoryInputEditText.getDelegateEditText().getSelectionStart();
        selectionStart = Math.min(selectionStart, content.length());
        mStoryInputEditText.getDelegateEditText().removeTextChangedListener(this);
        mStoryInputEditText.getDelegateEditText()
                .setText(SpanStringUtils.getEmojiContent(getContext(),
                        mStoryInputEditText.getDelegateEditText(), content,
                        mStoryInputEditText.getEmojiScale()));
        handleUnderlineStyle(mUnderlinedStyle.isSelected());
        mStoryInputEditText.getDelegateEditText().setSelection(selectionStart);
        mStoryInputEditText.getDelegateEditText().addTextChangedListener(this);
    }

    /**
     * In text mode the height gains the navigation bar height when no navigation bar exists, to
     * match the bar height computed in updateStyleBarHeight; multi-window mode always uses the
     * fixed 220 dp.
     */
    private void setKeyboardHeight(int height) {
        if (mInputMode != MODE_TEXT) {
            mKeyboardHeight = height;
        } else {
            mKeyboardHeight = height
                    + (AppUtils.isNavigationBarExist(getActivity()) ? 0 : mNavigationHeight);
        }
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            mKeyboardHeight = DensityUtils.dp2px(getContext(), MULTIWINDOW_KEYBOARD_HEIGHT);
        }
    }

    /**
     * Asks for the keyboard to be shown and the window resized around it, except when the text
     * came from an external source.
     */
    private void setKeyboardVisibleState() {
        if (!mIsFromExternalSource) {
            Optional.ofNullable(mActivity).ifPresent(activity ->
                    activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE));
        }
    }

    /**
     * Formats emoji spans into the preview, then underlines it when underline is selected; for a
     * clipped preview the last character is left out of the underline.
     */
    private void setPreviewText(String text, boolean isEllipsize) {
        mStoryContent.setText(EmoticonsKeyboard.formatSpanableStr(getContext(),
                mStoryContent, text, mStoryInputEditText.getEmojiScale()));
        if (mUnderlinedStyle.isSelected()) {
            SpannableString spanText = new SpannableString(mStoryContent.getText());
            int length = spanText.length();
            if (isEllipsize && length > ELLIPSIS_LENGTH) {
                length = spanText.length() - ELLIPSIS_LENGTH;
            }
            spanText.setSpan(new UnderlineSpan(), 0, length, 0);
            mStoryContent.setText(spanText);
        }
    }

    /**
     * A true argument shows the activity's caption publish panel and link card, false hides them;
     * updateDisplayMode passes true while editing UI is hidden.
     */
    private void setPublishOptionVisibility(boolean isHidden) {
        Activity activity = getActivity();
        if (activity instanceof StoryEditorActivity) {
            ((StoryEditorActivity) activity).hideShowCaptionPublishPanel(isHidden ? View.VISIBLE : View.GONE);
            ((StoryEditorActivity) activity).hideShowLinkCardView(isHidden ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies a Gravity to both the input field and preview and records it in the template. The
     * cursor is hidden and any selection saved and cleared while gravity changes, then restored;
     * an unsupported value leaves the alignment unchanged but still refreshes the icons.
     */
    private void setTextAlignment(int alignment) {
        mStoryInputEditText.getDelegateEditText().setCursorVisible(false);
        int start = 0;
        int end = 0;
        boolean isTextSelected = mStoryInputEditText.getDelegateEditText().hasSelection();
        if (isTextSelected) {
            start = mStoryInputEditText.getDelegateEditText().getSelectionStart();
            end = mStoryInputEditText.getDelegateEditText().getSelectionEnd();
            mStoryInputEditText.getDelegateEditText().clearFocus();
        }
        switch (alignment) {
            case Gravity.START:
                mStoryInputEditText.getDelegateEditText().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mStoryContent.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mAlignmentValue = Gravity.START;
                mTemplateModel.setTextAlignment(mAlignmentValue);
                break;
            case Gravity.END:
                mStoryInputEditText.getDelegateEditText().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                mStoryContent.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                mAlignmentValue = Gravity.END;
                mTemplateModel.setTextAlignment(mAlignmentValue);
                break;
            case Gravity.CENTER:
                mStoryInputEditText.getDelegateEditText().setGravity(Gravity.CENTER);
                mStoryContent.setGravity(Gravity.CENTER);
                mAlignmentValue = Gravity.CENTER;
                mTemplateModel.setTextAlignment(mAlignmentValue);
                break;
            default:
                break;
        }
        updateAlignmentIcon(mAlignmentValue);
        if (isTextSelected) {
            mStoryInputEditText.getDelegateEditText().setSelection(start, end);
            mStoryInputEditText.getDelegateEditText().requestFocus();
        }
        mStoryInputEditText.getDelegateEditText().setCursorVisible(true);
    }

    /**
     * Any color other than the white code counts as dark text: dark text gets no shadow and full
     * opacity, white text gets a soft shadow and 0.9 opacity. The second color is used for the
     * hint; the system bars and toolbar icons follow the dark flag.
     */
    private void setTextAndCursorColor(int textColor, int cursorColor) {
        mIsDarkText = textColor != mWhiteColorCode;
        mStoryInputEditText.getDelegateEditText().setCursorVisible(false);

        // Set color in both text hint and text
        mTextHint.setOutlineAmbientShadowColor(cursorColor);
        mTextHint.setOutlineSpotShadowColor(cursorColor);
        mTextHint.setTextColor(cursorColor);
        if (mIsDarkText) {
            mTextHint.setShadowLayer(0F, 0F, 0F, 0);
        } else {
            mTextHint.setShadowLayer(15F, 0F, 1F, getResources()
                .getColor(com.huawei.mediaselector.R.color.ms_shadow_text_color));
        }

        mStoryInputEditText.getDelegateEditText().setTextColor(textColor);
        mStoryInputEditText.getDelegateEditText().setAlpha(mIsDarkText ? DARK_ALPHA : NORMAL_ALPHA);
        mStoryContent.setAlpha(mIsDarkText ? DARK_ALPHA : NORMAL_ALPHA);
        if (mIsDarkText) {
            mStoryInputEditText.getDelegateEditText().setShadowLayer(0F, 0F, 0F, 0);
            mStoryContent.setShadowLayer(0F, 0F, 0F, 0);
        } else {
            int color = getResources().getColor(com.huawei.mediaselector.R.color.ms_shadow_text_color);
            mStoryInputEditText.getDelegateEditText().setShadowLayer(15F, 0F, 1F, color);
            mStoryContent.setShadowLayer(15F, 0F, 1F, color);
        }
        mStoryContent.setTextColor(textColor);
        CommonUtils.updateSystemBarColor(getActivity(), mIsDarkText);
        updateIconDrawable();
        mStoryInputEditText.getDelegateEditText().setCursorVisible(true);
    }

    /**
     * Picks one of four typefaces of the same family for the input and preview from the bold and
     * italic flags; underline is applied separately as spans, since a typeface cannot carry it.
     * Each flag is then set or cleared as a bit in the template's text style.
     */
    private void setTextStyle(boolean isBold, boolean isItalic, boolean isUnderlined) {
        handleUnderlineStyle(isUnderlined);
        if (isBold && isItalic) {
            mStoryInputEditText.getDelegateEditText().setTypeface(Typeface.create(
                getResources().getString(R.string.emui_text_font_family_medium), Typeface.BOLD_ITALIC));
            mStoryContent.setTypeface(Typeface.create(getResources().getString(R.string.emui_text_font_family_medium),
                Typeface.BOLD_ITALIC));
        } else if (isBold) {
            mStoryInputEditText.getDelegateEditText().setTypeface(Typeface.create(
                getResources().getString(R.string.emui_text_font_family_medium), Typeface.BOLD));
            mStoryContent.setTypeface(Typeface.create(getResources().getString(R.string.emui_text_font_family_medium),
                Typeface.BOLD));
        } else if (isItalic) {
            mStoryInputEditText.getDelegateEditText().setTypeface(Typeface.create(
                getResources().getString(R.string.emui_text_font_family_medium), Typeface.ITALIC));
            mStoryContent.setTypeface(Typeface.create(getResources().getString(R.string.emui_text_font_family_medium),
                Typeface.ITALIC));
        } else {
            mStoryInputEditText.getDelegateEditText().setTypeface(Typeface.create(
                getResources().getString(R.string.emui_text_font_family_medium), Typeface.NORMAL));
            mStoryContent.setTypeface(Typeface.create(getResources().getString(R.string.emui_text_font_family_medium),
                Typeface.NORMAL));
        }
        if (isBold) {
            getTemplateModel().setTextStyle(getTemplateModel().getTextStyle() | STYLE_BOLD);
        } else {
            getTemplateModel().setTextStyle(getTemplateModel().getTextStyle() & ~STYLE_BOLD);
        }
        if (isItalic) {
            getTemplateModel().setTextStyle(getTemplateModel().getTextStyle() | STYLE_ITALIC);
        } else {
            getTemplateModel().setTextStyle(getTemplateModel().getTextStyle() & ~STYLE_ITALIC);
        }
    }

    private void showTips() {
        if (mActivity instanceof StoryEditorActivity) {
            ((StoryEditorActivity) mActivity).showTip();
        }
    }

    /**
     * Cancels the previous toast first so repeated warnings replace each other instead of
     * queueing.
     */
    private void showToast(String warning) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = HiToast.makeHiText(mActivity, warning, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Showing the keyboard also switches to MODE_TEXT; hiding it leaves the mode unchanged.
     */
    private void toggleKeyBoard(boolean visiblity) {
        if (visiblity) {
            KeyboardHelper.showKeyboard(getActivity(), mStoryInputEditText.getDelegateEditText());
            setEditMode(MODE_TEXT);
        } else {
            KeyboardHelper.hideKeyboard(getActivity());
        }
    }

    /**
     * The style bar is never shown while the link popup is visible, even if requested.
     */
    private void toggleStylePanel(boolean value) {
        if (value && !mIsLinkPopupVisibile) {
            mStyleBarLayout.setVisibility(View.VISIBLE);
            mStyleBarLayout.setFocusable(true);
        } else {
            mStyleBarLayout.setVisibility(View.GONE);
            mStyleBarLayout.setFocusable(false);
        }
    }

    /**
     * Selects the icon for the physical side: in a right-to-left locale START selects the right
     * icon and END the left icon.
     */
    private void updateAlignmentIcon(int key) {
        switch (key) {
            case Gravity.CENTER:
                mAlignCenter.setSelected(true);
                mAlignLeft.setSelected(false);
                mAlignRight.setSelected(false);
                break;
            case Gravity.START:
                if (CommonUtils.isDeviceUsingRtlLanguage(getContext())) {
                    mAlignCenter.setSelected(false);
                    mAlignLeft.setSelected(false);
                    mAlignRight.setSelected(true);
                } else {
                    mAlignCenter.setSelected(false);
                    mAlignLeft.setSelected(true);
                    mAlignRight.setSelected(false);
                }
                break;
            case Gravity.END:
                if (CommonUtils.isDeviceUsingRtlLanguage(getContext())) {
                    mAlignCenter.setSelected(false);
                    mAlignLeft.setSelected(true);
                    mAlignRight.setSelected(false);
                } else {
                    mAlignCenter.setSelected(false);
                    mAlignLeft.setSelected(false);
                    mAlignRight.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the background by index and derives the text colors from the same index; when the user
     * picked it from the list, the adapter already shows the selection, so it is not repositioned.
     */
    private void updateBackgroundResource(int selection, boolean isSelectedFromRecyclerView) {
        mSelectedResource = selection;
        if (!isSelectedFromRecyclerView) {
            setBgAdapterPosition(mSelectedResource);
        }
        getArrayResource(R.array.text_story_background).ifPresent(backgroundColorRes -> {
            int resource = backgroundColorRes.getResourceId(mSelectedResource, 0);
            mBackgroundLayout.setImageResource(resource);
            mTemplateModel.setTemplateBackground(resource);
            updateTextColor(mSelectedResource);
            backgroundColorRes.recycle();
        });
    }

    /**
     * Uses the real display size, which includes system decorations, rather than the app window
     * size.
     */
    private void updateDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        mRootLayoutWidth = displayMetrics.widthPixels;
        mRootLayoutHeight = displayMetrics.heightPixels;
    }

    /**
     * Switches between editing, where the live input field is shown, and preview, where trailing
     * whitespace is stripped and a clipped copy is shown. Also records when editing closed for
     * handleCancelClick and toggles the activity's publish options.
     */
    private void updateDisplayMode(boolean isStyleBarVisible) {
        isShowingKeyBoard = isStyleBarVisible;
        long currentTime = System.currentTimeMillis();
        mKeyBoardCloseInterval = isShowingKeyBoard ? 0 : currentTime;
        setPublishOptionVisibility(!isShowingKeyBoard);
        String text = mStoryInputEditText.getDelegateEditText().getText().toString();
        text = text.replaceFirst(END_OF_STRING, "");
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // With no content the input container stays visible and the preview is hidden; the final
        // content is only written while the link dialog is open.
        if (!isTextOrUrlPresent()) {
            mTextContainer.setVisibility(View.VISIBLE);
            mStoryContentContainer.setVisibility(View.GONE);
            if (TextUtils.isEmpty(text) && dialogVisibleState()) {
                setFinalContent(text);
            }
            return;
        }
        if (isStyleBarVisible) {
            mStoryContentContainer.setVisibility(View.GONE);
            mTextContainer.setVisibility(View.VISIBLE);
            mTextHintContainer.setVisibility(View.GONE);
            handleUnderlineStyle(mUnderlinedStyle.isSelected());
        } else {
            setFinalContent(text);
        }
    }

    /**
     * Used when a navigation bar existed at launch: outside multi-window and magic window the
     * navigation bar height is added to the keyboard height. In magic window the keyboard only
     * counts as shown above the navigation bar height.
     */
    private void updateFinalHeightAndKeyboardStatus(boolean isInMultiWindow, int height) {
        if (!mIsUseLastFinalHeight) {
            if (isInMultiWindow || UiUtils.isInMagicWindow(getActivity())) {
                mFinalHeight = height;
            } else {
                mFinalHeight = mNavigationHeight + height;
            }
        }
        if (UiUtils.isInMagicWindow(getActivity())) {
            isShowingKeyBoard = height - mNavigationHeight > 0;
        } else {
            isShowingKeyBoard = height > 0;
        }
    }

    private void updateIconDrawable() {
    mBackImage.setImageResource(mIsDarkText ? R.drawable.ic_ms_public_back_black : R.drawable
            .ic_ms_public_back_white);
    mGradientImage.setImageResource(mIsDarkText
        ? com.huawei.mediaselector.R.drawable.btn_bg_black
        : com.huawei.mediaselector.R.drawable.btn_bg_white);
    mShareLinkImage.setImageResource(mIsDarkText ? R.drawable.ic_link_black : R.drawable.ic_link_text_story);
    }

    /**
     * Reads the display rotation through the window service, used later to decide how the link
     * dialog's completion resizes the layout.
     */
    private void updateRotation() {
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            Object object = mActivity.getSystemService(Context.WINDOW_SERVICE);
            if (object instanceof WindowManager) {
                mRotation = ((WindowManager) object).getDefaultDisplay().getRotation();
            }
        });
    }

    /**
     * Builds the preview for text that may not fit: the text is set in full, the first overflowing
     * line is found, and the text is cut at a line above it with a single-line cutoff. An empty
     * title or text that fits is shown unchanged.
     */
    private void updateStoryContent(final String title) {

        // Text is empty.
        if (TextUtils.isEmpty(title)) {
            LogUtils.info(TAG, "Story content is found empty.");
            setPreviewText(title, false);
            return;
        }

        // calculate the supported last line.
        mStoryContent.setText(title);
        Pair<Integer, Integer> supportedLastLine =
            getSupportedLastLine(mStoryContent, getAvailableTextHeight());

        // no need to cutoff the last line.
        if (supportedLastLine.second != ALL_TEXT_NOT_VISIBLE) {
            setPreviewText(title, false);
            return;
        }

        // get the full and cutoff text.
        int lastIndex = supportedLastLine.first;

        if (lastIndex > 0) {
            lastIndex--;
        }
        int lineStartIndex = mStoryContent.getLayout().getLineStart(lastIndex);
        int lineEndIndex = mStoryContent.getLayout().getLineEnd(lastIndex);

        if (title.length() <= 0 && lineEndIndex > title.length() && lineEndIndex - lineStartIndex < 0) {
            LogUtils.error(TAG, "content is not substring!");
            return;
        }

        // With lastIndex 0 only the cut first line is shown; otherwise all lines before lastIndex
        // are kept verbatim and the cut line is appended.
        String text = lastIndex > 0 ? title.subSequence(0, lineStartIndex) + StoryUtils
                .cutoffTextSingleLine(mStoryContent, title.substring(lineStartIndex, lineEndIndex),
                        mStoryContent.getMeasuredWidth()) : StoryUtils.cutoffTextSingleLine(mStoryContent,
                title.substring(lineStartIndex, lineEndIndex), mStoryContent.getMeasuredWidth());
        setPreviewText(text, true);
    }

    /**
     * While editing, the bar is tall enough to sit above the keyboard: finalHeight plus the top
     * panel, plus the status bar on notched devices that are not unfolded; with finalHeight 900
     * and a 150 px panel it is 1050. When hidden, it shrinks to the panel height and runs the
     * end-of-editing checks.
     */
    private void updateStyleBarHeight(RelativeLayout.LayoutParams layoutParams, int height, int finalHeight,
        boolean isShowKeyboard) {
        int layoutHeight = topPanel.getHeight();
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            layoutHeight = DensityUtils.dp2px(getContext(), STYLE_BAR_PANEL_HEIGHT);
        }
        LogUtils.info("MODE : " + mInputMode + " height : " + height);
        if (isShowKeyboard) {
            checkAndCloseTips();
            setKeyboardHeight(height);
            if (StoryConstant.IS_EXIST_NOTCH && !UiUtils.isUnfoldedState(getActivity())) {
                layoutParams.height = finalHeight + layoutHeight + UiUtils.getStatusBarHeight(getActivity());
            } else {
                layoutParams.height = finalHeight + layoutHeight;
            }

            // Make adjustment for navigation bar height.
            if (mInputMode != MODE_TEXT) {
                // Outside text mode the navigation bar height that setKeyboardHeight adds in text
                // mode is taken off again when no navigation bar exists.
                layoutParams.height -= AppUtils.isNavigationBarExist(getActivity()) ? 0 : mNavigationHeight;
            }
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                // In multi-window mode the keyboard sits outside the window in text mode, so only
                // the panel height is needed; emoji and style panels still need their own height.
                if (mInputMode == MODE_TEXT) {
                    layoutParams.height = layoutHeight;
                } else {
                    layoutParams.height = finalHeight + layoutHeight;
                }
            }
            if (!mIsLinkPopupVisibile) {
                toggleStylePanel(true);
            }
        } else {
            layoutParams.height = layoutHeight;
            toggleStylePanel(false);
            if (mDialogFragment != null && mDialogFragment.isVisible()) {
                mDialogFragment.clearFocus();
                checkForInput();
            }
            if (mIsHideActivity) {
                checkForInput();
            }
            checkTextAndShowToast();
        }
        mStyleBarLayout.setLayoutParams(layoutParams);

        // In multi-window mode the emoji panel fills the bar below the top panel.
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            ViewGroup.LayoutParams chatoutputLayout = mEmoticonsView.getLayoutParams();
            chatoutputLayout.height = layoutParams.height - layoutHeight;
            mEmoticonsView.setLayoutParams(chatoutputLayout);
        }
    }

    /**
     * Update mStoryInputEditText to input text and selection
     */
    private void updateTextAndSelection(CharSequence textContent) {
        // Rewrites the input text with emoji spans rebuilt and underline reapplied, detaching the
        // watcher so the rewrite does not fire text callbacks, and keeps the selection range or
        // cursor position.
        if (TextUtils.isEmpty(textContent)) {
            return;
        }
        int start = 0;
        int end = 0;
        boolean hasSelected = mStoryInputEditText.getDelegateEditText().hasSelection();
        int selectionStart = mStoryInputEditText.getDelegateEditText().getSelectionStart();
        if (hasSelected) {
            end = mStoryInputEditText.getDelegateEditText().getSelectionEnd();
        } else {
            start = mStoryInputEditText.getDelegateEditText().getSelectionStart();
        }
        mStoryInputEditText.getDelegateEditText().removeTextChangedListener(this);
        mStoryInputEditText.getDelegateEditText().setText(SpanStringUtils.getEmojiContent(getContext(),
            mStoryInputEditText.getDelegateEditText(), textContent,
            mStoryInputEditText.getEmojiScale()));
        handleUnderlineStyle(mUnderlinedStyle.isSelected());
        if (hasSelected) {
            mStoryInputEditText.getDelegateEditText().setSelection(selectionStart, end);
        } else {
            mStoryInputEditText.getDelegateEditText().setSelection(start);
        }
        mStoryInputEditText.getDelegateEditText().addTextChangedListener(this);
    }

    /**
     * Takes the input color and the preview color at the same index from two parallel arrays and
     * applies both, storing the input color in the template; nothing changes when either array is
     * empty.
     */
    private void updateTextColor(int position) {
        getArrayResource(R.array.story_text_color).ifPresent(inputStyle -> {
            getArrayResource(R.array.story_preview_text_color).ifPresent(textColor -> {
                if (inputStyle.length() > 0 && textColor.length() > 0) {
                    int styleValue = inputStyle.getColor(position, 0);
                    int textColorValue = textColor.getColor(position, 0);
                    LogUtils.debug(TAG, "updateTextColor selection: " + position);
                    setTextAndCursorColor(styleValue, textColorValue);
                    mTemplateModel.setTextColor(styleValue);
                }
                textColor.recycle();
            });
            inputStyle.recycle();
        });
    }

    /**
     * Flips the selected state of the clicked style button and applies all three flags together,
     * so the typeface always reflects the current combination.
     */
    private void updateTextStyle(int id) {
        if (id == R.id.bold) {
            mBoldStyle.setSelected(!mBoldStyle.isSelected());
        } else if (id == R.id.italic) {
            mItalicStyle.setSelected(!mItalicStyle.isSelected());
        } else if (id == R.id.underline) {
            mUnderlinedStyle.setSelected(!mUnderlinedStyle.isSelected());
        } else {
            LogUtils.info(TAG, "unknown view");
        }
        setTextStyle(mBoldStyle.isSelected(), mItalicStyle.isSelected(), mUnderlinedStyle.isSelected());
    }

    /**
     * A background resource of 0 means none and leaves the defaults. Otherwise the resource is
     * mapped to its index in the background list, which is then used to look up the preview color.
     */
    private void setBackgroundResource(int bgResource, int textColor, int alignment) {
        if (bgResource == 0) {
            return;
        }
        mSelectedResource = StoryUtils.getIndexFromResource(getContext(), bgResource);
        setBgAdapterPosition(mSelectedResource);
        mBackgroundLayout.setImageResource(bgResource);
        getArrayResource(R.array.story_preview_text_color).ifPresent(previewColorList -> {
            if (previewColorList.length() > 0) {
                setTextAndCursorColor(textColor, previewColorList.getColor(mSelectedResource, 0));
                previewColorList.recycle();
            }
        });
        setTextAlignment(alignment);
    }

    /**
     * If underline is selected and the user pastes a text, the pasted text doesn't have
     * the UnderlineSpan style, so the UnderlineSpan is reapplied.
     * @param text Text whose selection has changed.
     */
    @Override
    public void afterTextChanged(Editable text) {
        // handleUnderlineStyle rebuilds the span over the whole text; it does not change the text,
        // so this callback does not run again from it.
        if (mUnderlinedStyle.isSelected()) {
            handleUnderlineStyle(true);
        }
    }

    /**
     * Callback method to be invoked before mStoryInputEditText changed.
     * @param charSquence Text before changed
     * @param start The start index
     * @param count The length of the changed character in mStoryInputEditText
     * @param after The length of character after text changed
     */
    @Override
    public void beforeTextChanged(CharSequence charSquence, int start, int count, int after) {
    }

    /**
     * Fetches the story input edit text view.
     *
     * @return {@link MeeTimeStoryInputEditText} StoryInputEditText view.
     */
    public MeeTimeStoryInputEditText getStoryInputEditText() {
        return mStoryInputEditText;
    }

    /**
     * Gets Story Shared Url value.
     * @return the shared url, or an empty string if none is set.
     */
    public String getStorySharedUrlValue() {
        // Replaces a null or empty link with an empty string, so callers never receive null.
        if (TextUtils.isEmpty(mStorySharedUrlValue)) {
            mStorySharedUrlValue = "";
        }
        return mStorySharedUrlValue;
    }

    /**
     * Function to generate and fetch the template model.
     *
     * @return {@link TemplateModel} template Model.
     */
    @Override
    public TemplateModel getTemplateModel() {
        // Copies the current text and link into the shared model on every call, so the returned
        // model is always current; this makes the call a writer, not only a getter.
        mTemplateModel.setTemplateText(mStoryInputEditText.getDelegateEditText().getText().toString());
        mTemplateModel.setShareUrl(getStorySharedUrlValue());
        return mTemplateModel;
    }

    /**
     * Method called when Story editing is cancelled.
     */
    public void handleCancelClick() {
        if (isDuplicateClick()) {
            return;
        }
        Activity activity = getActivity();
        if (!(activity instanceof StoryEditorActivity)) {
            return;
        }
        StoryEditorActivity parentActivity = (StoryEditorActivity) activity;
        if (isShowingKeyBoard) {
            hideAllPanel();
            if (!isTextOrUrlPresent()) {
                parentActivity.onConfirm();
            }
        } else {
            // A back press within 100 ms of the keyboard closing belongs to the same back gesture,
            // for example closing at 1000 ms and a press at 1050 ms gives 50 and is ignored.
            long timeDiff = System.currentTimeMillis() - mKeyBoardCloseInterval;
            if (timeDiff < DELAY_TIME) {
                LogUtils.debug("System back button flow.");
                return;
            }
            if (isTextOrUrlPresent()) {
                parentActivity.showStoryDiscardDialog();
            } else {
                parentActivity.onConfirm();
            }
        }
    }

    /**
     * Gets Text color.
     *
     * @return true if the text color is not white.
     */
    public boolean isDarkTextMode() {
        return mIsDarkText;
    }

    /**
     * The implement method of {@link android.view.View.OnClickListener}
     *
     * @param view {@link View} the view that is clicked.
     */
    @Override
    public void onClick(@NonNull View view) {
        // A view with no tag yields the string "null" and falls into the default branch.
        switch (String.valueOf(view.getTag())) {
            case CANCEL_STORY_TAG:
                handleCancelClick();
                break;
            case LINK_BUTTON_TAG:
                HaHelper.onEvent("7145");
                if (isDuplicateClick()) {
                    return;
                }
                if (mRootLayout != null) {
                    hideAllPanel();
                    mIsCheckForInputOnKeyboardDismiss = false;
                    // The panels are closed first and the popup opens 100 ms later; the dismiss
                    // check is turned off so the keyboard closing for the popup does not end the
                    // screen.
                    mRootLayout.postDelayed(this::showLinkPopupDialog, POP_UP_DELAY_TIME);
                }
                break;
            case GRADIENT_BUTTON_TAG:
                HaHelper.onEvent("7146");
                getArrayResource(R.array.text_story_background).ifPresent(backgroundColorList -> {
                    if (backgroundColorList.length() > 0) {
                        // Cycles through the backgrounds and wraps around: with 5 backgrounds and
                        // index 4 selected, the next index is (4 + 1) % 5 = 0.
                        updateBackgroundResource((mSelectedResource + 1) % backgroundColorList.length(), false);
                        backgroundColorList.recycle();
                    }
                });
                break;
            default:
                LogUtils.info(TAG, "Default case.");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Outside magic window every configuration change ends editing and may close an empty
        // screen.
        if (!UiUtils.isInMagicWindow(getActivity())) {
            hideAllPanel();
            checkForInput();
        }

        int beforeMetricsWidth = mRootLayoutWidth;
        int beforeMetricsHeight = mRootLayoutHeight;
        updateDisplayMetrics();
        // A swapped width and height together with a change in magic window state while the emoji
        // panel is open means the previous panel height is reused instead of recalculated.
        if (beforeMetricsWidth == mRootLayoutHeight && beforeMetricsHeight == mRootLayoutWidth
            && UiUtils.isInMagicWindow(getActivity()) != mIsInMagicWindow && mInputMode == MODE_EMOJI) {
            mIsUseLastFinalHeight = true;
        }
        mIsInMagicWindow = UiUtils.isInMagicWindow(getActivity());
        Optional.ofNullable(mActivity).ifPresent(activity -> {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The keyboard height provider is rebuilt for the new configuration; start is posted
            // so it runs after the root layout has been laid out.
            mKeyboardHeightProvider.close();
            mKeyboardHeightProvider = new KeyboardHeightProvider(activity);
            mKeyboardHeightProvider.setKeyboardHeightObserver(this);
            mRootLayout.post(() -> mKeyboardHeightProvider.start());
        });
        updateRotation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "onCreate called");
        // The keyboard height provider and white color are only set up when an activity is
        // attached; later lifecycle methods use the provider directly.
        Optional.ofNullable(mActivity = getActivity()).ifPresent(activity -> {
            mKeyboardHeightProvider = new KeyboardHeightProvider(activity);
            mWhiteColorCode = activity.getColor(R.color.ms_story_text_white);
        });

        // Default template with the current alignment and an empty link, replaced by the template
        // from the arguments when present.
        TemplateModel.Builder builder = new TemplateModel.Builder();
        mTemplateModel = builder.isTextTemplate(true).setTextAlignment(mAlignmentValue).sharedUrl("")
            .sharedUrlTitle("").build();
        mTextEditorBundle = getArguments();
        if (mTextEditorBundle != null) {
            mIsFromExternalSource = BundleHelper.getBoolean(mTextEditorBundle,
                "IS_TEXT_FROM_EXTERNAL_SOURCE", false);
            setKeyboardVisibleState();
            mTemplateModel = mTextEditorBundle.getParcelable(TEMPLATE_DATA);
            isStoryShareMode = mTextEditorBundle.getInt("story_mode") == 21;
            // Only template sizes within 14..50 sp replace the default size of 30 sp.
            if (mTemplateModel != null && mTemplateModel.getTextSize() >= MIN_TEXT_SIZE_SP
                && mTemplateModel.getTextSize() <= MAX_TEXT_SIZE_SP) {
                mFontSize = mTemplateModel.getTextSize();
            }
            if (mTemplateModel != null && !TextUtils.isEmpty(mTemplateModel.getShareUrl())) {
                mStorySharedUrlValue = mTemplateModel.getShareUrl();
            }
            // In share mode with a link, the activity's link card is filled and shown straight
            // away when the activity is still active.
            if (isStoryShareMode && !TextUtils.isEmpty(mStorySharedUrlValue)
                && ActivityHelper.isActivityActive(mActivity)) {
                if (mActivity instanceof StoryEditorActivity) {
                    ((StoryEditorActivity) mActivity).setLinkCardView(getStorySharedUrlValue());
                    ((StoryEditorActivity) mActivity).hideShowLinkCardView(View.VISIBLE);
                }
            }
            mIsFromLink = BundleHelper.getBoolean(mTextEditorBundle, "editor_activity_is_url", false);
            LogUtils.info(TAG, "onCreateView mIsFromLink: " + mIsFromLink);
            mIsRepost = BundleHelper.getBoolean(mTextEditorBundle, "is_repost", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView called");
        // Whether a navigation bar exists at launch chooses between the two height calculations in
        // handleHeightChange.
        mIsLaunchedWithNav = AppUtils.isNavigationBarExist(getActivity());
        mNavigationHeight = AppUtils.getNavigationHeight(getContext(), false);
        mRootView = inflater.inflate(R.layout.st_text_edit_fragment, container, false);
        UiUtils.fitStatusBar(mRootView.findViewById(R.id.toolbar_layout), getActivity());
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the keyboard height provider that the latest lifecycle or configuration step
        // created.
        mKeyboardHeightProvider.close();
    }

    @Override
    public void onItemSelected(int position) {
        HaHelper.onEvent("7146");
        updateBackgroundResource(position, true);
    }

    /**
     * Callback method to be invoked when a key event
     *
     * @param keyCode {@link KeyEvent} key code
     * @param event   {@link KeyEvent} event
     */
    @Override
    public void onKeyIme(int keyCode, KeyEvent event) {
        // When the back key of soft keyowrd is pressed, the callback is executed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardHelper.hideKeyboard(getActivity());
            mStoryInputEditText.getDelegateEditText().setScrollbarFadingEnabled(true);
            checkForInput();
            checkTextAndShowToast();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            handleHeightChange(mKeyboardHeight);
            return;
        }
        if (height < MIN_KEYBOARD_HEIGHT) {
            height = 0;
        }
        if (!isTextOrUrlPresent() && mLastKeyboardHeight > 0 && height == 0) {
            mTextContainer.setVisibility(View.GONE);
        }
        if (mLastKeyboardHeight == 0 && height > 0) {
            mIsCheckForInputOnKeyboardDismiss = true;
            mIsUseLastFinalHeight = false;
            handleKeyBoardOnClick();
        }
        int tempHeight = height;
        // While the emoji or style panel is open, only a height larger than the status and
        // navigation bars together is a real keyboard and switches back to text mode; smaller
        // reports keep the panel at the stored keyboard height.
        if (mInputMode != MODE_TEXT) {
            if (height > (UiUtils.getStatusBarHeight(getActivity())
                + AppUtils.getNavigationHeight(getContext(), false))) {
                setEditMode(MODE_TEXT);
            } else {
                tempHeight = mKeyboardHeight;
            }
        }
        handleHeightChange(tempHeight);
        if (mLastKeyboardHeight > 0 && height == 0 && mIsCheckForInputOnKeyboardDismiss) {
            checkForInput();
        }
        mLastKeyboardHeight = height;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (getView() == null) {
            return;
        }
        UiUtils.fitStatusBar(getView().findViewById(R.id.toolbar_layout), getActivity());
        mKeyboardHeightProvider.close();
        mKeyboardHeightProvider = new KeyboardHeightProvider(getActivity());
        getView().post(() -> mKeyboardHeightProvider.start());
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * Only the emoji and style panels depend on the navigation bar, so text mode needs no change.
     */
    public void onNavigationBarChanged() {
        if (mInputMode != MODE_TEXT) {
            NavigationBarUtil.updateViewBottomMargin(getActivity(), mEmoticonsView, 0);
            handleHeightChange(mKeyboardHeight);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause called");
        mIsConfirmDialogVisible = dialogVisibleState();
        if (!isTextPresent()) {
            SharedPreferencesHelper.put(getContext(), TEXT_TEMPLATE_PREF_KEY,
                    JsonUtils.toJson(getTemplateModel()));
        } else {
            SharedPreferencesHelper.put(getContext(), TEXT_TEMPLATE_PREF_KEY, "");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float currentFontSize = getFontSizeFromProgress(progress);
        if (!mTextSizeChangeHanlder.hasMessages(MSG_UPDATE_SIZE)) {
            mTextSizeChangeHanlder.sendEmptyMessageDelayed(MSG_UPDATE_SIZE, DELAY_TIME);
        }
        mStoryInputEditText.getDelegateEditText().setTextSize(TypedValue.COMPLEX_UNIT_SP, currentFontSize);
        mTemplateModel.setTextSize((int) currentFontSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateDisplayMetrics();
        mIsInMagicWindow = UiUtils.isInMagicWindow(getActivity());
        if (mIsFromLink) {
            mIsLinkPopupVisibile = true;
            toggleStylePanel(false);
            mTextContainer.setVisibility(View.GONE);
            String linkName = getStorySharedUrlValue();
            if (!TextUtils.isEmpty(linkName) && mActivity instanceof StoryEditorActivity) {
                mIsLinkPopupVisibile = false;
                String linkTitle = mTemplateModel != null ? mTemplateModel.getShareUrlTitle() : "";
                if (TextUtils.isEmpty(linkTitle)) {
                    ((StoryEditorActivity) mActivity).setLinkCardView(linkName);
                } else {
                    ((StoryEditorActivity) mActivity).updateUrlTextView(linkTitle);
                }
            } else {
                mRootLayout.postDelayed(this::showLinkPopupDialog, POP_UP_DELAY_TIME);
                mIsFromLink = false;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart: ");
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
        mIsLaunchedWithNav = AppUtils.isNavigationBarExist(getActivity());
        String textPref = SharedPreferencesHelper.getString(getContext(), TEXT_TEMPLATE_PREF_KEY, "");
        if (!TextUtils.isEmpty(textPref)) {
            TemplateModel model = JsonUtils.fromJson(textPref, TemplateModel.class);
            if (model != null && TextUtils.isEmpty(model.getTemplateText())) {
                mAlignmentValue = model.getTextAlignment();
                setTextAlignment(mAlignmentValue);
                mFontSize = model.getTextSize();
                mTextSizeSeekBar.setProgress(getProgressFromFontSize(mFontSize));
                boolean isBold = (model.getTextStyle() & STYLE_BOLD) != 0;
                boolean isItalic = (model.getTextStyle() & STYLE_ITALIC) != 0;
                boolean isUnderLine = (model.getTextStyle() & STYLE_UNDERLINE) != 0;
                mBoldStyle.setSelected(isBold);
                mItalicStyle.setSelected(isItalic);
                mUnderlinedStyle.setSelected(isUnderLine);
                setTextStyle(isBold, isItalic, isUnderLine);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop: ");
        mKeyboardHeightProvider.setKeyboardHeightObserver(null);
        checkForInput();
        mStoryInputEditText.getDelegateEditText().clearFocus();
        updateDisplayMode(false);
        setEditMode(MODE_TEXT);
        toggleKeyBoard(false);
        mEmoticonsKeyboard.hideStickerLayout();
        toggleStylePanel(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Callback method to be invoked when input length is 0 or max length(1k).
     * @param charSequence Text after changed
     * @param start index
     * @param before The length of the replaced text
     * @param count The length of the new text
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // A length of 0 marks the screen for the empty check on the next keyboard hide; reaching
        // exactly the limit shows the limit toast with the formatted limit.
        if (charSequence == null) {
            return;
        }
        int length = charSequence.length();
        if (length == 0) {
            mIsHideActivity = true;
        }
        if (length == MAX_TEXT_LENGTH) {
            Object[] showTextLength = {StoryCommonUtil.getFormatNumber(MAX_TEXT_LENGTH).get()};
            showToast(getString(R.string.im_share_to_story_text_tips, showTextLength));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG, "onViewCreated called");
        initViews(view);
        mRootLayout.post(() -> mKeyboardHeightProvider.start());
        toggleKeyBoard(!mIsFromExternalSource);
        updateRotation();
    }

    /**
     * Removing the link when there is no text leads checkForInput to end the screen.
     */
    public void setStorySharedUrlValue(String value) {
        mStorySharedUrlValue = value;
        checkForInput();
    }

    /**
     * Shows the link share popup dialog.
     */
    public void showLinkPopupDialog() {
        if (!AppConfig.getInstance().isSupportStoryUrlFeature() || !ActivityHelper.isFragmentActive(this)) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        mIsLinkPopupVisibile = true;
        isFinishedInput = false;
        String beforeEditeUrl = getStorySharedUrlValue();
        mDialogFragment = LinkShareDialog
            .showDialog(getStorySharedUrlValue(), fragmentManager, new LinkShareDialog.Listener() {
                @Override
                public void onChooseCancel() {
                    handleDialogDismiss(false);
                }

                @Override
                public void onChooseComplete(String url) {
                    if (mActivity instanceof StoryEditorActivity) {
                        setStorySharedUrlValue(UrlVaildator.getUrl(url));
                        String afterEditeUrl = getStorySharedUrlValue();
                        if (!UrlVaildator.isVaildUrl(afterEditeUrl)) {
                            HiToast.makeHiText(mActivity, getString(R.string.st_edit_link_add_toast),
                                Toast.LENGTH_LONG).show();
                        } else if (!TextUtils.equals(beforeEditeUrl, afterEditeUrl)) {
                            ((StoryEditorActivity) mActivity).setLinkCardView(getStorySharedUrlValue());
                            ((StoryEditorActivity) mActivity).hideShowLinkCardView(View.VISIBLE);
                        }
                    }
                    if (mIsConfirmDialogVisible) {
                        updateDisplayMode(false);
                    }
                    // In landscape (90 or 270 degrees) the dismissal also sends a zero keyboard
                    // height to collapse the style bar.
                    handleDialogDismiss((mRotation == Surface.ROTATION_90) || (mRotation == Surface.ROTATION_270));
                }

                @Override
                public void onDismiss() {
                    handleDialogDismiss(false);
                }
            });
        mStoryInputEditText.getDelegateEditText().clearFocus();
    }

    /**
     * Check if there is tips which bind to StoryEditorActivity.
     */
    private void checkAndCloseTips() {
        if (mActivity instanceof StoryEditorActivity) {
            StoryEditorActivity storyEditorActivity = (StoryEditorActivity) mActivity;
            if (storyEditorActivity.checkTip()) {
                LogUtils.info("Closing tip");
                storyEditorActivity.closeStatusGuideTip();
            }
        }
    }

    /**
     * Class which overrides call back of LayoutCallBack of Emoticonskeyboard.
     */
    public class StickerViewCallBack implements EmoticonsKeyboard.LayoutCallBack {
        @Override
        public void afterKeyBoardShow() {
            mEmoticonsKeyboard.setIsShowingSticker(false);
            setEditMode(MODE_TEXT);
            if (UiUtils.isInMultiWindowMode(getActivity())) {
                handleHeightChange(mKeyboardHeight);
            }
        }

        @Override
        public void afterStickerShow() {
            mEmoticonsKeyboard.setIsShowingSticker(true);
            setEditMode(MODE_EMOJI);
            // Resizes the style bar to the stored keyboard height first, then places the emoji
            // panel at a bottom margin of 0 and sizes it with handleEmoticonsViewLayout.
            handleHeightChange(mKeyboardHeight);
            NavigationBarUtil.updateViewBottomMargin(getActivity(), mEmoticonsView, 0);
            handleEmoticonsViewLayout();
        }

        @Override
        public void beforeKeyBoardShow() {

        }

        @Override
        public void beforeStickerShow() {

        }

        @Override
        public View getStickerLayoutView() {
            return mEmoticonsView;
        }

        @Override
        public void onStickerHidden() {
            mEmoticonsKeyboard.setIsShowingSticker(false);
        }

        @Override
        public void sendImageEmoticon(String path) {
        }
    }
}
