/*
 * Shows a full-screen dialog where the user types story text, picks its color from a horizontal
 * palette and cycles its alignment, then returns the result through StoryTextCallback. The caller
 * builds it with newInstance and may call setAddedView and setBackgroundView before it is shown,
 * so initViews can prefill text, color, typeface and alignment from an existing TextView. On
 * resume a window-focus listener waits for focus and then raises the soft keyboard, while
 * PanelHeightObserver measures the space below the color picker to size the input bar background
 * view. Done, a background tap, the back key and the save dialog all end in dismiss plus callBack,
 * which sets mIsCallBacked so onDestroy reports the text only if no result was sent yet.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.story.R;
import com.huawei.story.mediaedit.adapter.ColorPickerAdapter;
import com.huawei.story.mediaedit.model.ColorItem;
import com.huawei.story.mediaedit.model.StoryTextProperty;
import com.huawei.story.mediaedit.utils.photoeditor.PhotoEditorUtils;
import com.huawei.story.utils.StoryCommonUtil;

import java.util.List;
import java.util.Optional;

/**
 * Acts as its own click listener and text watcher; onClick routes by the clicked view's tag and
 * onTextChanged watches the length limit.
 */
public class StoryTextEditorFragment extends DialogFragment implements View.OnClickListener, TextWatcher {
    private static final String TAG = "StoryTextEditorFragment";

    /**
     * Compared with String.valueOf of the clicked view's tag in onClick; a view whose tag matches
     * none of these is ignored.
     */
    private static final String TAG_EDIT_DONE = "tag_edit_done";
    private static final String TAG_EDIT_STORY_BACKGROUND = "tag_edit_story_background";
    private static final String TAG_TEXT_ALIGN = "tag_text_align";
    private static final String TAG_IMAGE_BACK = "tag_image_back";

    /**
     * the margin top ratio of not edting
     */
    private static final float MARGIN_TOP_RATIO = 0.13f;

    /**
     * default text color at the beginning
     */
    private static final int NO_COLOR_SELECTED_FOR_TEXT = 0;

    /**
     * max length of text
     */
    private static final int MAX_TEXT_LENGTH = 1000;

    /**
     * default text size
     */
    private static final float DEFAULT_TEXT_SIZE = 30f;

    /**
     * padding is 0
     */
    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * text align gravity value: left
     */
    private static final int GRAVITY_LEFT_VALUE = Gravity.START;

    /**
     * text align gravity value: centre
     */
    private static final int GRAVITY_CENTRE_VALUE = Gravity.CENTER;

    /**
     * text align gravity value: right
     */
    private static final int GRAVITY_RIGHT_VALUE = Gravity.END;
    /**
     * EditText min keyboard height: 200 px
     */
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    /**
     * delay time to display the input bar bg view and color picker frame layout.
     */
    private static final int UNLOCK_CONTENT_HEIGHT_DELAY_TIME = 30;
    private MeeTimeStoryInputEditText mInputEditText;
    private FrameLayout mDoneImageView;
    private FrameLayout mDismissImageView;
    private FrameLayout mAlignTextImageView;
    private RecyclerView mColorPickerRecyclerView;
    private ColorPickerAdapter mColorPickerAdapter;
    private List<ColorItem> mColorsList;
    private StoryTextCallback mCallback;
    private Activity mActivity;
    /**
     * Set by the first dismiss call and never cleared, so later dismiss calls from other paths do
     * nothing.
     */
    private boolean mIsDismissed;
    /**
     * Scales from setAddedView, set back on the added view when the user finishes with Done or a
     * background tap.
     */
    private float mScaleHorizontal;
    private float mScaleVertical;
    /**
     * Zero means no color chosen yet: initViews then shows the text in white, and the palette is
     * built with no checked entry.
     */
    private int mTextColor = NO_COLOR_SELECTED_FOR_TEXT;
    private View mAddedView;
    private Typeface mTextTypeface;
    private ImageView mChangeTextAlignIcon;
    private RelativeLayout mTextEditorBackground;
    private FrameLayout mColorPickerFrameLayout;
    private View mInputBarBgView;
    /**
     * Refreshed by PanelHeightObserver on each layout; handleEditTextClick compares its bottom
     * with the screen height.
     */
    private Rect editBarRect = new Rect();
    /**
     * Holds one of the three gravity constants; setTextAlignment cycles it start, center, end,
     * then start again.
     */
    private int mAlignmentValue = GRAVITY_LEFT_VALUE;
    private ViewTreeObserver.OnGlobalLayoutListener mPanelLayoutListener;
    private ViewTreeObserver.OnWindowFocusChangeListener mFocusChangeListener;
    private Toast mToast;
    /**
     * Set by callBack before it notifies, so onDestroy does not send a second result.
     */
    private boolean mIsCallBacked = false;

    /**
     * The callback is held only in a field, not in the arguments bundle; setRetainInstance in
     * onCreate keeps the instance and this field across configuration changes.
     */
    public static StoryTextEditorFragment newInstance(StoryTextCallback callback) {
        StoryTextEditorFragment fragment = new StoryTextEditorFragment();
        fragment.setStoryTextCallback(callback);
        return fragment;
    }

    /**
     * Removes any pending listener first so only one is registered. The new listener waits for the
     * window to gain focus, hides the color panel, posts the keyboard request and unregisters
     * itself, so it runs once per call.
     */
    private void showKeyboard() {
        if (mFocusChangeListener != null) {
            mInputEditText.getDelegateEditText().getViewTreeObserver()
                    .removeOnWindowFocusChangeListener(mFocusChangeListener);
            mFocusChangeListener = null;
        }

        mFocusChangeListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    beforeKeyBoardShow();
                    StoryTextEditorFragment fragment = StoryTextEditorFragment.this;
                    // Posting to the edit text's queue lets the focus change finish before focus
                    // is requested and the input method is asked to show.
                    fragment.mInputEditText.getDelegateEditText().post(() -> showKeyboard(fragment.mInputEditText.getDelegateEditText()));
                    mInputEditText.getDelegateEditText().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    mFocusChangeListener = null;
                }
            }
        };
        mInputEditText.getDelegateEditText().getViewTreeObserver().addOnWindowFocusChangeListener(mFocusChangeListener);
    }

    /**
     * Gives up silently without a view, an activity or an input method manager; focus is requested
     * first so the soft input targets this view.
     */
    private void showKeyboard(View view) {
        if (view == null || mActivity == null) {
            return;
        }
        LogUtils.info(TAG, "showKeyboard");
        view.requestFocus();
        InputMethodManager imm = mActivity.getSystemService(InputMethodManager.class);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(view, 0);
    }

    /**
     * Does nothing unless the color panel is visible. The panel becomes INVISIBLE rather than
     * GONE, so it keeps its layout space; PanelHeightObserver makes it visible again after the
     * next layout. The background view is hidden here only in multi-window mode.
     */
    private void beforeKeyBoardShow() {
        LogUtils.info(TAG, "beforeKeyBoardShow");
        if (mColorPickerFrameLayout.getVisibility() == View.VISIBLE) {
            LogUtils.info(TAG, "Before keyboard show, panel making invisible");
            if (mInputBarBgView != null && UiUtils.isInMultiWindowMode(getActivity())) {
                mInputBarBgView.setVisibility(View.GONE);
            } else {
                LogUtils.info(TAG, "beforeKeyBoardShowInvalid");
            }
            mColorPickerFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag is set even for a cancel and even when handleTextSizeChanged gives nothing, so
     * onDestroy will not report the text afterwards.
     */
    private void callBack(boolean isCancel) {
        if (mCallback == null) {
            return;
        }
        mIsCallBacked = true;
        if (isCancel) {
            mCallback.onDismissedClickListener(mAddedView);
        } else {
            handleTextSizeChanged().ifPresent(storyTextProperty -> {
                mCallback.onClickDoneListener(storyTextProperty, mAddedView);
            });
        }
    }

    /**
     * Replaces any click listener on the inner edit text.
     */
    private void handleEditTextClick() {
        mInputEditText.getDelegateEditText().setOnClickListener(view -> {
            LogUtils.info(TAG, "onClick on edit text");

            // If the real keyboard is show, we should set color part of UI invisible
            if (UiUtils.getScreenHeight(getContext(), false) == editBarRect.bottom) {
                // A panel bottom equal to the full screen height means no keyboard space lies
                // below it, so the tap is about to bring the keyboard up and the panel is hidden
                // first.
                beforeKeyBoardShow();
            }
        });
    }

    /*
     * Builds the text property from the current input, using the added view's text size when there is one.
     */
    private Optional<StoryTextProperty> handleTextSizeChanged() {

        // Text sizes are read in pixels and divided by scaledDensity to get sp: 90 px at a
        // scaledDensity of 3 gives 30. Empty text still yields a property, using the edit text's
        // own size; non-empty text without an added TextView uses DEFAULT_TEXT_SIZE. Only a
        // missing edit text gives an empty Optional.
        if (mInputEditText == null) {
            return Optional.empty();
        }
        CharSequence text = mInputEditText.getDelegateEditText().getText();
        if (TextUtils.isEmpty(text)) {
            return Optional.of(new StoryTextProperty("", mTextColor, mAlignmentValue, mTextTypeface,
                mInputEditText.getDelegateEditText().getTextSize() / getResources().getDisplayMetrics().scaledDensity));
        }
        String textString = text.toString();
        final StoryTextProperty property;
        if (mAddedView instanceof TextView) {
            float size = ((TextView) mAddedView).getTextSize();
            property = new StoryTextProperty(textString, mTextColor, mAlignmentValue, mTextTypeface,
                size / getResources().getDisplayMetrics().scaledDensity);
        } else {
            property = new StoryTextProperty(textString, mTextColor, mAlignmentValue, mTextTypeface, DEFAULT_TEXT_SIZE);
        }
        return Optional.of(property);
    }

    /**
     * The background view is optional, set only through setBackgroundView, hence the null check.
     */
    private void hideInputBarView() {
        LogUtils.info(TAG, "hideInputBarView called");
        if (mInputBarBgView != null) {
            mInputBarBgView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call registers a new observer; onMultiWindowModeChanged removes the old one before
     * calling this again.
     */
    private void initPanelHeightObserver() {
        mPanelLayoutListener = new PanelHeightObserver();
        mColorPickerFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(mPanelLayoutListener);
    }

    /**
     * Finds and wires the views, caps the input length and, when an added TextView exists, copies
     * its typeface, alignment tag, color and text into the editor before building the palette.
     */
    private void initViews(@NonNull View view) {
        mInputEditText = view.findViewById(R.id.add_text_edit_text);
        mInputEditText.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mInputEditText.getDelegateEditText().setLayoutParams(layoutParams);
        UiUtils.setStoryInputEditTextStyle(mInputEditText, mActivity);
        // Caps input at MAX_TEXT_LENGTH characters; onTextChanged shows a toast once the length
        // reaches that value.
        mInputEditText.getDelegateEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        mInputEditText.getDelegateEditText().addTextChangedListener(this);
        handleEditTextClick();
        mDoneImageView = view.findViewById(R.id.edit_done_imageView);
        mDismissImageView = view.findViewById(R.id.close_imageView);
        mAlignTextImageView = view.findViewById(R.id.align_text_imageView);
        mColorPickerRecyclerView = view.findViewById(R.id.color_picker_recyclerView);
        mChangeTextAlignIcon = view.findViewById(R.id.align_text_icon);
        mTextEditorBackground = view.findViewById(R.id.st_create_image_editor_background);
        mColorPickerFrameLayout = view.findViewById(R.id.color_picker_frame_layout);
        mDoneImageView.setOnClickListener(this);
        mDismissImageView.setOnClickListener(this);
        mAlignTextImageView.setOnClickListener(this);
        mTextEditorBackground.setOnClickListener(this);
        // A new text starts centered. For an existing TextView the tag is cast to Integer, so a
        // view passed to setAddedView must carry its gravity value as its tag.
        int alignment = GRAVITY_CENTRE_VALUE;
        if (mAddedView instanceof TextView) {
            TextView addedTextView = (TextView) mAddedView;
            mTextTypeface = addedTextView.getTypeface();
            alignment = (Integer) mAddedView.getTag();
            setTextAlignmentIcon(alignment);
            CharSequence text = addedTextView.getText();
            mTextColor = addedTextView.getCurrentTextColor();
            if (!TextUtils.isEmpty(text)) {
                SpannableString spannableString = EmoticonsKeyboard.formatSpanableStr(mActivity,
                    mInputEditText.getDelegateEditText(), text.toString(), AppUtils.getEmojiImgScale());
                mInputEditText.getDelegateEditText().setText(spannableString);
                // A color of zero is shown as the white resource, while mTextColor itself stays
                // zero.
                mInputEditText.getDelegateEditText().setTextColor(mTextColor == NO_COLOR_SELECTED_FOR_TEXT
                    ? ContextCompat.getColor(mActivity, R.color.color_white)
                    : mTextColor);
                mInputEditText.getDelegateEditText().setTypeface(mTextTypeface);
                // Keeps vertical centering and adds the horizontal alignment, e.g. CENTER combined
                // with START for start-aligned text.
                mInputEditText.getDelegateEditText().setGravity(Gravity.CENTER | alignment);
                // Places the cursor after the last character of the prefilled text.
                mInputEditText.getDelegateEditText().setSelection(spannableString.length());
                if (mAddedView != null) {
                    // mAlignmentValue is taken from the tag only when the text is non-empty;
                    // otherwise it keeps its initial start value.
                    mAlignmentValue = (Integer) mAddedView.getTag();
                }
            }
        } else {
            mAlignmentValue = alignment;
        }
        setUpColorsRecyclerView();
    }

    private void setStoryTextCallback(StoryTextCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Moves to the next alignment in the cycle: start to center, center to end, end to start. For
     * example, a current value of START sets gravity CENTER, stores CENTER and shows the center
     * icon. The cursor is hidden during the change, and an existing selection is saved, focus
     * cleared, then the selection restored and focus requested again. An unknown value changes
     * nothing.
     */
    private void setTextAlignment(int currentAlignment) {
        mInputEditText.getDelegateEditText().setCursorVisible(false);
        int selectionStart = 0;
        int selectionEnd = 0;
        boolean hasFocus = mInputEditText.getDelegateEditText().hasSelection();
        if (hasFocus) {
            selectionStart = mInputEditText.getDelegateEditText().getSelectionStart();
            selectionEnd = mInputEditText.getDelegateEditText().getSelectionEnd();
            mInputEditText.getDelegateEditText().clearFocus();
        }
        switch (currentAlignment) {
            case GRAVITY_LEFT_VALUE:
                mInputEditText.getDelegateEditText().setGravity(Gravity.CENTER);
                mAlignmentValue = GRAVITY_CENTRE_VALUE;
                mChangeTextAlignIcon.setImageResource(R.drawable.ic_st_edit_story_text_align_center_im_edit);
                break;
            case GRAVITY_CENTRE_VALUE:
                mInputEditText.getDelegateEditText().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                mAlignmentValue = Gravity.END;
                mChangeTextAlignIcon.setImageResource(R.drawable.ic_st_edit_story_text_align_right_im_edit);
                break;
            case GRAVITY_RIGHT_VALUE:
                mInputEditText.getDelegateEditText().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mAlignmentValue = Gravity.START;
                mChangeTextAlignIcon.setImageResource(R.drawable.ic_st_edit_story_text_align_left_im_edit);
                break;
            default:
                break;
        }
        if (hasFocus) {
            mInputEditText.getDelegateEditText().setSelection(selectionStart, selectionEnd);
            mInputEditText.getDelegateEditText().requestFocus();
        }
        mInputEditText.getDelegateEditText().setCursorVisible(true);
    }

    /**
     * Shows the icon for the given alignment without changing mAlignmentValue; an unknown value
     * leaves the icon as it is.
     */
    private void setTextAlignmentIcon(int currentAlignment) {
        switch (currentAlignment) {
            case GRAVITY_LEFT_VALUE:
                mChangeTextAlignIcon.setImageResource(R.drawable.ic_st_edit_story_text_align_left_im_edit);
                break;
            case GRAVITY_RIGHT_VALUE:
                mChangeTextAlignIcon.setImageResource(R.drawable.ic_st_edit_story_text_align_right_im_edit);
                break;
            case GRAVITY_CENTRE_VALUE:
                mChangeTextAlignIcon.setImageResource(R.drawable.ic_st_edit_story_text_align_center_im_edit);
                break;
            default:
                break;
        }
    }

    /**
     * The palette uses separate color values for white and black from those applied to the text,
     * so both directions are mapped. A text color equal to actual white is shown as palette white
     * being checked, and picking palette white applies actual white; other colors pass through
     * unchanged.
     */
    private void setUpColorsRecyclerView() {
        mColorsList = PhotoEditorUtils.prepareColorList(mActivity);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,
            false);
        mColorPickerRecyclerView.setLayoutManager(layoutManager);
        mColorPickerRecyclerView.setHasFixedSize(true);
        int textColor = mTextColor;
        if (textColor == NO_COLOR_SELECTED_FOR_TEXT) {
            mColorPickerAdapter = new ColorPickerAdapter(mActivity, mColorsList);
        } else {
            if (textColor == ContextCompat.getColor(mActivity, R.color.actual_text_color_white)) {
                textColor = ContextCompat.getColor(mActivity, R.color.palette_icon_color_white);
            } else if (textColor == ContextCompat.getColor(mActivity, R.color.actual_text_color_black)) {
                textColor = ContextCompat.getColor(mActivity, R.color.palette_icon_color_black);
            }
            mColorPickerAdapter = new ColorPickerAdapter(mActivity,
                PhotoEditorUtils.getColorsWithCheckedColor(mColorsList, textColor));
        }
        mColorPickerAdapter.setOnColorPickerClickListener(colorCode -> {
            if (colorCode == ContextCompat.getColor(mActivity, R.color.palette_icon_color_white)) {
                mInputEditText.getDelegateEditText().setTextColor(
                    ContextCompat.getColor(mActivity, R.color.actual_text_color_white));
                mTextColor = ContextCompat.getColor(mActivity, R.color.actual_text_color_white);
            } else if (colorCode == ContextCompat.getColor(mActivity, R.color.palette_icon_color_black)) {
                mInputEditText.getDelegateEditText().setTextColor(
                    ContextCompat.getColor(mActivity, R.color.actual_text_color_black));
                mTextColor = ContextCompat.getColor(mActivity, R.color.actual_text_color_black);
            } else {
                mInputEditText.getDelegateEditText().setTextColor(colorCode);
                mTextColor = colorCode;
            }
            // The checked entry is marked using the palette value from the click, not the mapped
            // text color, so the palette's own white or black shows as selected.
            mColorPickerAdapter.updateColorsList(PhotoEditorUtils.getColorsWithCheckedColor(mColorsList, colorCode));
        });
        mColorPickerRecyclerView.setAdapter(mColorPickerAdapter);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // It needn't be called or implemented.
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // It needn't be called or implemented.
    }

    /**
     * The panel is hidden at once and the real dismiss is posted to its queue, so it runs after
     * the visibility change. Without a panel the dialog is dismissed directly.
     */
    @Override
    public void dismiss() {
        if (mIsDismissed) {
            return;
        }
        if (mColorPickerFrameLayout != null) {
            mColorPickerFrameLayout.setVisibility(View.INVISIBLE);
            mColorPickerFrameLayout.post(super::dismiss);
        } else {
            super.dismiss();
        }
        mIsDismissed = true;
    }

    /**
     * Done and a tap on the background share one path: dismiss, put back the stored scales on the
     * added view when there is a callback and an added view, then report the text as done.
     */
    @Override
    public void onClick(@NonNull View v) {
        switch (String.valueOf(v.getTag())) {
            case TAG_EDIT_DONE:
                // Fall through
            case TAG_EDIT_STORY_BACKGROUND:
                dismiss();
                handleTextSizeChanged().ifPresent(storyTextProperty -> {
                    if (mCallback != null && mAddedView != null) {
                        mAddedView.setScaleX(mScaleHorizontal);
                        mAddedView.setScaleY(mScaleVertical);
                    }
                });
                callBack(false);
                break;
            case TAG_IMAGE_BACK:
                showDiscardDialog();
                break;
            case TAG_TEXT_ALIGN:
                setTextAlignment(mAlignmentValue);
                break;
            default:
                break;
        }
    }

    /**
     * Retaining the instance keeps the callback, added view and scales across configuration
     * changes; the style makes the dialog full screen and translucent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        setRetainInstance(true);
        setStyle(STYLE_NORMAL, R.style.FullScreenTranslucentDialogStyle);
    }

    /**
     * The back key opens the discard check instead of the dialog's default cancel.
     */
    @Override
    public @NonNull Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        return new Dialog(mActivity, getTheme()) {
            @Override
            public void onBackPressed() {
                showDiscardDialog();
            }
        };
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // initViews must run before initPanelHeightObserver, which registers on the color picker
        // layout that initViews looks up. In multi-window mode the close button and options bar
        // are pushed below the status bar with a 38dp margin, and the edit text by topMarginRatio.
        View view = inflater.inflate(R.layout.st_edit_story_fragment_text_editor, container, false);
        initViews(view);
        initPanelHeightObserver();
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            int margin38 = getActivity().getResources().getDimensionPixelSize(R.dimen.st_edit_story_dimen_margin_38dp);
            UiUtils.fitStatusBar(view.findViewById(R.id.close_imageView), getActivity(), margin38);
            UiUtils.fitStatusBar(view.findViewById(R.id.edit_options_layout), getActivity(), margin38);
            UiUtils.fitStatusBar(view.findViewById(R.id.add_text_edit_text), getActivity(), topMarginRatio());
        }
        return view;
    }

    /**
     * Reports the current text as done if no result was sent earlier, for example when the
     * fragment is destroyed without Done or the discard check. onDetach runs after this, so the
     * callback is still set here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handleTextSizeChanged().ifPresent(storyTextProperty -> {
            if (mCallback != null && !mIsCallBacked) {
                mCallback.onClickDoneListener(storyTextProperty, mAddedView);
            }
        });
    }

    /**
     * For a retained dialog the dismiss message is cleared, so destroying the view during a
     * configuration change does not dismiss the dialog.
     */
    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        if (mColorPickerFrameLayout != null && mPanelLayoutListener != null) {
            mColorPickerFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mPanelLayoutListener);
        }
        hideInputBarView();
        super.onDestroyView();
    }

    /**
     * Dropping the callback stops any result from reaching a host the fragment has left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.mCallback = null;
    }

    /**
     * Hides the input bar background and the keyboard whenever the dialog closes, by any path.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.info(TAG, "onDismiss");
        hideInputBarView();
        KeyboardHelper.hideKeyboard(this);
    }

    /**
     * Registers a fresh layout observer after removing the old one, so only one stays attached.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mColorPickerFrameLayout != null && mPanelLayoutListener != null) {
            mColorPickerFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mPanelLayoutListener);
        }
        initPanelHeightObserver();
    }

    /**
     * Hides the keyboard and drops any pending focus listener so no keyboard request fires while
     * paused; onResume registers a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyboardHelper.hideKeyboard(this);
        if (mFocusChangeListener != null) {
            mInputEditText.getDelegateEditText().getViewTreeObserver()
                    .removeOnWindowFocusChangeListener(mFocusChangeListener);
            mFocusChangeListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard();
    }

    /**
     * The window fills the screen with no dim. Adjust-resize makes the layout shrink above the
     * keyboard, which PanelHeightObserver measures, and the hidden state keeps the keyboard from
     * opening on its own; the focus listener raises it instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.info(TAG, "onStart: called");
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Optional.ofNullable(dialog.getWindow()).ifPresent(window -> {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            final WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            window.setAttributes(params);
            updateStatusBarTextColor(window);
        });
    }

    /**
     * Clearing only the light-status-bar flag makes the status bar icons light while keeping the
     * other system UI flags.
     */
    private void updateStatusBarTextColor(Window window) {
        View decorView = window.getDecorView();
        if (decorView != null) {
            int systemUiFlag = decorView.getSystemUiVisibility();
            systemUiFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(systemUiFlag);
        }
    }

    /**
     * The length filter stops input at MAX_TEXT_LENGTH, so the toast appears once the text has
     * reached the limit; each toast replaces the previous one.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() == MAX_TEXT_LENGTH) {
            showToast(getString(R.string.st_edit_story_max_input_msg));
        }
    }

    /**
     * Must be called before the view is created, since initViews reads the added view; the scales
     * are set back on it when editing finishes.
     */
    public void setAddedView(View addedView, float scaleHorizontal, float scaleVertical) {
        this.mAddedView = addedView;
        this.mScaleHorizontal = scaleHorizontal;
        this.mScaleVertical = scaleVertical;
    }

    /**
     * Optional view that PanelHeightObserver sizes to cover the area below the color picker.
     */
    public void setBackgroundView(View view) {
        this.mInputBarBgView = view;
    }

    /**
     * Compares the trimmed current text, color and alignment with the added TextView. All equal:
     * closes and reports a cancel. Anything different: asks whether to save. With no original
     * text, non-empty input asks, and empty input closes as a cancel. For example, original "hi"
     * in white edited to "hi!" opens the dialog. The typeface is also reloaded from the added view
     * here.
     */
    public void showDiscardDialog() {
        String discardText = mInputEditText.getDelegateEditText().getText().toString().trim();
        int addedTagAlignment = 0;
        String originalText = null;
        int originalTextColor = 0;
        if (mAddedView instanceof TextView) {
            TextView addedTextView = (TextView) mAddedView;
            mTextTypeface = addedTextView.getTypeface();
            addedTagAlignment = (Integer) mAddedView.getTag();
            originalText = addedTextView.getText().toString().trim();
            originalTextColor = addedTextView.getCurrentTextColor();
        }
        if (!TextUtils.isEmpty(originalText)) {
            if (TextUtils.equals(discardText, originalText.toString().trim())
                    && mTextColor == originalTextColor && addedTagAlignment == mAlignmentValue) {
                dismiss();
                callBack(true);
            } else {
                showSaveChangesDialog();
            }
        } else if (!TextUtils.isEmpty(discardText)) {
            showSaveChangesDialog();
        } else {
            dismiss();
            callBack(true);
            LogUtils.info(TAG, "keep this edit, confirm called");
        }
    }

    /**
     * In the dialog, cancel keeps the edit and reports it as done, while confirm discards it and
     * reports a cancel; both close this editor first.
     */
    private void showSaveChangesDialog() {
        GeneralAlertDialogFragment.Listener dialogListener = new GeneralAlertDialogFragment.Listener() {
            @Override
            public void onCancel() {
                // keep this edit.
                StoryTextEditorFragment.this.dismiss();
                callBack(false);
                LogUtils.info(TAG, "keep this edit, cancel called");
            }

            @Override
            public void onConfirm() {
                //Discard it.
                StoryTextEditorFragment.this.dismiss();
                callBack(true);
                LogUtils.info(TAG, "keep this edit, confirm called");
            }
        };
        // The array holds a null first entry, then the message, the discard label and the save
        // label.
        GeneralAlertDialogFragment.showDialogWithRedConfirmButton(
                new String[]{
                        null,
                        getString(R.string.st_edit_story_discard_changes),
                        getString(R.string.st_edit_story_discard),
                        getString(R.string.st_edit_story_save)},
                getFragmentManager(), dialogListener
        );
    }

    /**
     * Cancels the previous toast so repeated messages replace each other instead of queuing.
     */
    private void showToast(String text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = HiToast.makeHiText(mActivity, text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Computes the top margin of the input text from the screen height without the status and action bars.
     *
     * @return margin of input EditText from top
     */
    private int topMarginRatio() {
        // Takes 13% of the height left after the status and action bars: a 2340 px screen with an
        // 80 px status bar and a 160 px action bar gives (2340 - 80 - 160) * 0.13 = 273 px.
        return (int) ((UiUtils.getScreenHeight(getActivity()) - UiUtils.getStatusBarHeight(getActivity())
                - UiUtils.getActionBarHeight(getActivity())) * MARGIN_TOP_RATIO);
    }

    /**
     * Receives the result of the text editing.
     */
    public interface StoryTextCallback {
        /**
         * Called when the text editing is done.
         */
        void onClickDoneListener(StoryTextProperty storyTextProperty, View inputTextView);

        /**
         * onDismissedClickListener.
         */
        void onDismissedClickListener(View dismissView);
    }

    /**
     * Runs after each layout of the color picker panel. With adjust-resize the panel sits just
     * above the keyboard, so the gap from its bottom to the screen bottom is taken as the keyboard
     * height: a 2400 px screen with the panel ending at 1500 gives 900 px. A gap under
     * MIN_KEYBOARD_HEIGHT, such as 50 px, or multi-window mode, hides the background view.
     */
    public class PanelHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        private PanelHeightObserver() {
        }

        @Override
        public void onGlobalLayout() {
            // Without a background view nothing is measured, and the panel stays as it is.
            if (mInputBarBgView == null) {
                return;
            }

            editBarRect = StoryCommonUtil.getViewRect(mColorPickerFrameLayout);
            int keyboardHeight = UiUtils.getScreenHeight(mActivity, false) - editBarRect.bottom;
            boolean isBgHidden = keyboardHeight < MIN_KEYBOARD_HEIGHT || UiUtils.isInMultiWindowMode(getActivity());
            if (isBgHidden) {
                hideInputBarView();
            }

            ViewGroup.LayoutParams layoutParams = mInputBarBgView.getLayoutParams();
            layoutParams.height = keyboardHeight;

            if (AppUtils.isNavigationBarExist(mActivity)
                    && !UiUtils.isInMagicWindow(mActivity)) {
                // The navigation bar height is added outside magic window mode, and the status bar
                // height on notched devices, so the background also covers those areas.
                layoutParams.height += AppUtils.getNavigationHeight(mActivity, false);
            }
            if (StoryConstant.IS_EXIST_NOTCH) {
                layoutParams.height += AppUtils.getStatusBarHeight(mActivity);
            }
            mInputBarBgView.setLayoutParams(layoutParams);
            // After a short delay the background is shown only when the keyboard check passed, the
            // height is positive and the fragment is still active. The panel is always made
            // visible again, undoing beforeKeyBoardShow.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (UiUtils.isInMultiWindowMode(getActivity())) {
                    mInputBarBgView.setVisibility(View.GONE);
                } else if (!isBgHidden && layoutParams.height > 0
                        && ActivityHelper.isFragmentActive(StoryTextEditorFragment.this)) {
                    mInputBarBgView.setVisibility(View.VISIBLE);
                }
                mColorPickerFrameLayout.setVisibility(View.VISIBLE);
            }, UNLOCK_CONTENT_HEIGHT_DELAY_TIME);
        }
    }
}
