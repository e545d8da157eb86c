/*
 * Manages overlay views (text, emoji, stickers and a story date container) placed over an image
 * inside a RelativeLayout, and forwards brush settings to a brush drawing view. An editor is made
 * through the nested builder. The builder passes weak references to the private constructor, which
 * dereferences them once and keeps strong fields. Each add path inflates or receives a view,
 * attaches a MultiTouchListener that calls back into this editor, adds the view to the parent,
 * records it in mAddedViews and reports the new count to the optional OnPhotoEditorListener.
 * Removal paths take views out of both the parent and the list, report the remaining count with a
 * type inferred from the view's class, and route MultiTouchListener callbacks to the same
 * listener.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.EmoticonsKeyboard;
import com.huawei.story.R;
import com.huawei.story.mediaedit.model.StoryTextProperty;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * PhotoEditor class to implement background image editor
 */
public class PhotoEditor implements MultiTouchListener.OnMultiTouchListener {
    /**
     * Image quality
     */
    public static final int IMAGE_QUALITY = 100;

    /**
     * Horizontal padding
     */
    public static final int HORIZONTAL_PADDING = 80;

    /**
     * Vertical padding
     */
    public static final int VERTICAL_PADDING = 10;

    /**
     * Wait time
     */
    public static final long WAIT_TIME = 200;

    private static final String TAG = "PhotoEditor";

    private static final int NUMERIC_ZERO = 0;

    /**
     * Taken from the builder's weak reference at construction; addEmoji, addText and
     * addStoryDateContainer check it for null before inflating.
     */
    private Context mContext;

    private RelativeLayout mParentView;

    private ImageView mImageView;

    private BrushDrawingView mBrushDrawingView;

    /**
     * Overlay views currently on the parent, in insertion order. Its size is the count given to
     * onAddViewListener and onRemoveViewListener, and isImageModified checks whether it is empty.
     */
    private List<View> mAddedViews;

    /**
     * Passed to every MultiTouchListener this editor creates.
     */
    private View mDeleteView;

    /**
     * These three are reassigned on each addStoryDateContainer call to that container's text
     * views.
     */
    private TextView mStoryPublishedDate;

    private TextView mStoryPublishedMonth;

    private TextView mStoryPublishedYear;

    /**
     * Last alignment recorded by alignText. setViewPosition compares a replacement text's
     * alignment against it before alignText overwrites it.
     */
    private int addedTextViewAlignment = NUMERIC_ZERO;

    private OnPhotoEditorListener onPhotoEditorListener;

    /**
     * Each builder reference is read exactly once here; buildPhotoEditor clears the builder right
     * afterwards, so these fields hold the only references the editor keeps.
     */
    private PhotoEditor(PhotoEditorBuilder builder) {
        mContext = builder.mEditorContext.get();
        mParentView = builder.mEditorParentView.get();
        mImageView = builder.mEditorImageView.get();
        mDeleteView = builder.mEditorDeleteView.get();
        mBrushDrawingView = builder.mEditorBrushDrawingView.get();
        mAddedViews = new ArrayList<>();
    }

    /**
     * Plays the entry animation on a separate, non-interactive copy of the emoji centred in the
     * parent. Only when the animation ends is the real emojiRootView added, tracked and reported.
     * The copy is then removed WAIT_TIME (200) ms later, so the two overlap briefly. If the
     * inflater service is not a LayoutInflater, nothing is added.
     */
    private void addAnimationForEmoji(final int emojiUnicode, final View emojiRootView,
        final RelativeLayout.LayoutParams layoutParams) {
        Object object = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (object instanceof LayoutInflater) {
            LayoutInflater inflaterFromContext = (LayoutInflater) object;
            View emojiRootViewForAnimation = inflaterFromContext.inflate(
                R.layout.st_emoticon_item_for_animation, null);
            ImageView emojiImageViewForAnimation = emojiRootViewForAnimation.findViewById(
                R.id.sticker_icon_for_animation);
            emojiImageViewForAnimation.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            emojiImageViewForAnimation.setImageDrawable(mContext.getDrawable(emojiUnicode));
            RelativeLayout.LayoutParams layoutParamsForEmojiAnimation = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the copy is centred in the parent.
            layoutParamsForEmojiAnimation.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mParentView.addView(emojiRootViewForAnimation, layoutParamsForEmojiAnimation);
            // The first control point's y of 1.75 lies above the end value, so the eased scale
            // overshoots before settling at 1.
            PathInterpolator pathInterpolator = new PathInterpolator(0.48f, 1.75f, 0.48f, 1f);
            final Animation animationForEmoji = AnimationUtils.loadAnimation(mContext, R.anim.emoji_scale_effect);
            animationForEmoji.setInterpolator(pathInterpolator);
            animationForEmoji.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Because the real view is added here, the listener is notified and
                    // isImageModified turns true only after the animation finishes.
                    mParentView.addView(emojiRootView, layoutParams);
                    mAddedViews.add(emojiRootView);
                    // The removal is posted on the now-attached real view, so the copy disappears
                    // 200 ms after the real emoji appears in its place.
                    emojiRootView.postDelayed(
                        () -> mParentView.removeView(emojiRootViewForAnimation),
                        WAIT_TIME);
                    if (onPhotoEditorListener != null) {
                        onPhotoEditorListener.onAddViewListener(ViewTypes.EMOJI,
                            mAddedViews.size());
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            emojiRootViewForAnimation.startAnimation(animationForEmoji);
        }
    }

    /**
     * emojiUnicode is used as a drawable resource id for getDrawable, so zero and negative values
     * are rejected before any inflation.
     */
    public void addEmoji(final int emojiUnicode) {
        if (mContext == null || emojiUnicode <= 0) {
            LogUtils.info(TAG, "can not add emoji");
            return;
        }
        Object object = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (object instanceof LayoutInflater) {
            LayoutInflater inflaterFromContext = (LayoutInflater) object;
            View emojiRootView = inflaterFromContext.inflate(R.layout.st_emoticon_item, null);
            ImageView emojiImageView = emojiRootView.findViewById(R.id.sticker_icon);
            emojiImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            emojiImageView.setImageDrawable(mContext.getDrawable(emojiUnicode));
            // Emoji and sticker paths pass null as the last MultiTouchListener argument; only
            // addText passes onPhotoEditorListener.
            final MultiTouchListener multiTouchListener =
                new MultiTouchListener(mDeleteView, mParentView, mImageView, null);
            multiTouchListener.setMultiTouchListener(this);
            emojiRootView.setOnTouchListener(multiTouchListener);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            // The params are not applied here; addAnimationForEmoji applies them when the
            // animation ends.
            addAnimationForEmoji(emojiUnicode, emojiRootView, layoutParams);
        }
    }

    /**
     * Method to add sticker on view.
     *
     * @param resourceId sticker type (2 date, 1 time, 4 location)
     * @param view source view of the sticker
     */
    public void addSticker(int resourceId, View view) {
        // A null view aborts every type, including the date sticker, which never reads the view.
        if (view == null) {
            LogUtils.info(TAG, "Sticker view null for : " + resourceId);
            return;
        }

        Object object = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(object instanceof LayoutInflater)) {
            LogUtils.info(TAG, "inflaterFromContext not an instance of LayoutInflater");
            return;
        }
        LayoutInflater inflaterFromContext = (LayoutInflater) object;
        // For example, addSticker(1, timeTextView) copies that view's text into a time sticker,
        // while addSticker(2, anyView) ignores the view and shows the current date.
        if (resourceId == 2) {
            prepareDateSticker(inflaterFromContext);
        } else if (resourceId == 1) {
            prepareTimeStickerView(inflaterFromContext, view);
        } else if (resourceId == 4) {
            prepareLocStickerView(inflaterFromContext, view);
        } else {
            LogUtils.info("Unknown Sticker");
        }
    }

    /**
     * Adopts an already-inflated date container rather than inflating one. If any of the three
     * strings is empty, the method returns before the view is attached, tracked or reported.
     */
    public void addStoryDateContainer(View storyDateContainerView,
        String storyPublishedYear, String storyPublishedDate, String storyPublishedMonth) {
        if (storyDateContainerView == null || mContext == null) {
            LogUtils.info(TAG, "storyDateContainer view null for : ");
            return;
        }

        if (TextUtils.isEmpty(storyPublishedYear) || TextUtils.isEmpty(storyPublishedDate)
            || TextUtils.isEmpty(storyPublishedMonth)) {
            return;
        }

        // getDimension yields pixels as a float; the int cast truncates the fraction.
        final int storyDateWidth = (int) mContext.getResources()
            .getDimension(R.dimen.st_edit_story_dimen_width_75dp);
        final int storyDateHeight = (int) mContext.getResources()
            .getDimension(R.dimen.st_edit_story_dimen_height_500dp);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(storyDateWidth,
            storyDateHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        final MultiTouchListener multiTouchListener = new MultiTouchListener(mDeleteView,
            mParentView, mImageView, null);
        multiTouchListener.setMultiTouchListener(this);
        storyDateContainerView.setOnTouchListener(multiTouchListener);

        // The view is added and tracked before its text views are looked up and filled.
        mParentView.addView(storyDateContainerView, params);
        mAddedViews.add(storyDateContainerView);

        mStoryPublishedDate = storyDateContainerView.findViewById(R.id.date_textview);
        mStoryPublishedMonth = storyDateContainerView.findViewById(R.id.month_textview);
        mStoryPublishedYear = storyDateContainerView.findViewById(R.id.year_textview);

        mStoryPublishedYear.setText(storyPublishedYear);
        mStoryPublishedDate.setText(storyPublishedDate);
        // Locale.ROOT keeps upper-casing independent of the device locale.
        mStoryPublishedMonth.setText(storyPublishedMonth.toUpperCase(Locale.ROOT));

        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onAddViewListener(ViewTypes.STICKER, mAddedViews.size());
        }
    }

    /**
     * Method to add text on image view.
     *
     * @param storyTextProperty story text properties
     * @param storyTextView previous text view to be replaced
     */
    public void addText(@NonNull StoryTextProperty storyTextProperty, @NonNull View storyTextView) {
        // Builds a new text item styled from the property. When a previous text view is given, the
        // new item inherits its rotation, scale and, if alignments match, its translation. The
        // previous view is removed, with its removal reported, before the new one is added.
        if (mContext == null) {
            LogUtils.info(TAG, "can not add text.");
            return;
        }

        Object object = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(object instanceof LayoutInflater)) {
            return;
        }
        LayoutInflater inflaterFromContext = (LayoutInflater) object;
        View root = inflaterFromContext.inflate(R.layout.st_edit_story_photo_editor_text_item, null);

        TextView tvTextEditor = root.findViewById(R.id.tv_text_editor);
        tvTextEditor.setTextColor(getTextColor(storyTextProperty));
        tvTextEditor.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            storyTextProperty.getTextSize());
        // A null typeface in the property falls back to bold default.
        tvTextEditor.setTypeface(
            storyTextProperty.getTextTypeface() == null ?
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD) :
                storyTextProperty.getTextTypeface());
        String text = storyTextProperty.getInputString();
        // The raw input string is turned into a SpannableString by EmoticonsKeyboard, using this
        // context, the target view and the app's emoji image scale.
        SpannableString spannableString = getStoryEmoticonTextString(text, tvTextEditor);

        tvTextEditor.setText(spannableString);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int alignMent = storyTextProperty.getAlignmentValue();

        // setViewPosition must run before alignText, because it compares the new alignment with
        // the one recorded for the previously added text; alignText then overwrites that record.
        if (storyTextView != null) {
            setViewPosition(storyTextView, tvTextEditor, alignMent);
            tvTextEditor.setRotation(storyTextView.getRotation());
            tvTextEditor.setScaleX(storyTextView.getScaleX());
            tvTextEditor.setScaleY(storyTextView.getScaleY());
            // removeView acts only if storyTextView is tracked. In that case the listener receives
            // the removal callback before the add callback below.
            removeView(storyTextView);
        }

        final MultiTouchListener multiTouchListener =
            new MultiTouchListener(mDeleteView, mParentView, mImageView, onPhotoEditorListener);
        multiTouchListener.setMultiTouchListener(this);
        root.setOnTouchListener(multiTouchListener);

        alignText(alignMent, layoutParams, tvTextEditor);
        root.setTag(storyTextProperty.getAlignmentValue());
        // Text with an empty input string is neither added to the parent nor tracked, so it
        // counts neither in isImageModified nor in the size passed to onAddViewListener.
        if (!TextUtils.isEmpty(storyTextProperty.getInputString())) {
            mParentView.addView(root, layoutParams);
            mAddedViews.add(root);
        }
        // This fires even when nothing was added for an empty string, reporting the unchanged
        // size.
        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onAddViewListener(ViewTypes.TEXT, mAddedViews.size());
        }
    }

    /**
     * Gets current drawing brush mode.
     *
     * @return if brush mode is turn on or off
     */
    public boolean getDrawingMode() {
        // Without a brush view, drawing mode is reported as off.
        if (mBrushDrawingView != null) {
            return mBrushDrawingView.getBrushDrawingMode();
        }
        return false;
    }

    /**
     * Check if any changes made in image
     *
     * @return true if image is modified
     */
    public boolean isImageModified() {
        // True if any overlay is tracked or the brush view reports at least one stroke. An emoji
        // whose animation is still running does not count yet.
        return !CollectionHelper.isEmpty(mAddedViews)
            || (mBrushDrawingView != null && mBrushDrawingView.getNoOfAddedBrushViews() > 0);
    }

    /**
     * Method to know whether the delete icon is showing or not
     */
    @Override
    public boolean isShowDeleteIcon() {
        // Queried by MultiTouchListener; without a listener, the delete icon is treated as hidden.
        if (onPhotoEditorListener != null) {
            return onPhotoEditorListener.isShowDeleteIconInImageFragment();
        }
        return false;
    }

    /**
     * Method to remove views from editor parent.
     *
     * @param removedView child view of editor parent.
     */
    @Override
    public void onRemoveViewListener(View removedView) {
        // Views not present in mAddedViews are ignored by removeView.
        removeView(removedView);
    }

    /**
     * Passes a view visibility change on to the editor listener.
     *
     * @param isClicked visibility flag passed to the listener
     */
    @Override
    public void onViewVisibility(boolean isClicked) {
        if (null != onPhotoEditorListener) {
            onPhotoEditorListener.onViewVisibilityListener(isClicked);
        }
    }

    /**
     * Method to remove all views from editor.
     */
    public void removeAllViews() {
        // Reports a countdown as each view leaves the parent; with three tracked views, the
        // listener receives 2, 1 and 0. The brush undo and redo stack is cleared even when no
        // overlay views were tracked.
        if (!mAddedViews.isEmpty()) {
            for (int i = 0; i < mAddedViews.size(); i++) {
                View removedView = mAddedViews.get(i);
                mParentView.removeView(removedView);
                if (onPhotoEditorListener != null) {
                    // mAddedViews is cleared only after the loop, so the number left is computed
                    // from the index.
                    onPhotoEditorListener.onRemoveViewListener(mAddedViews.size() - i - 1,
                        getViewType(removedView));
                }
            }
            mAddedViews.clear();
        }
        if (mBrushDrawingView != null) {
            mBrushDrawingView.clearUndoRedoStack();
        }
    }

    /**
     * Sets the brush drawing color
     *
     * @param color code.
     */
    public void setBrushColor(@ColorInt int color) {
        // This and the next two brush setters do nothing when the editor was built without a brush
        // view.
        if (mBrushDrawingView != null) {
            mBrushDrawingView.setBrushColor(color);
        }
    }

    /**
     * If true then brush drawing can perform otherwise not.
     *
     * @param brushDrawingMode drawing the line
     */
    public void setBrushDrawingMode(boolean brushDrawingMode) {
        if (mBrushDrawingView != null) {
            mBrushDrawingView.setBrushDrawingMode(brushDrawingMode);
        }
    }

    /**
     * Sets the drawing brush view size.
     *
     * @param brushSize size of line
     */
    public void setBrushSize(float brushSize) {
        if (this.mBrushDrawingView != null) {
            this.mBrushDrawingView.setBrushSize(brushSize);
        }
    }

    /**
     * Interface listener for callback
     *
     * @param onPhotoEditorListener onClick event
     */
    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        // May be null; every callback site in this class checks it first.
        this.onPhotoEditorListener = onPhotoEditorListener;
    }

    /**
     * Applies the chosen gravity to the text and the matching placement rules to the params, and
     * records the alignment. Values other than CENTER, START and END add no rule and leave the
     * recorded alignment unchanged.
     */
    private void alignText(int alignMent, RelativeLayout.LayoutParams layoutParams, TextView tvTextEditor) {
        switch (alignMent) {
            case Gravity.CENTER:
                addedTextViewAlignment = Gravity.CENTER;
                tvTextEditor.setGravity(Gravity.CENTER);
                // The single-argument addRule sets the verb to RelativeLayout.TRUE, as -1 does
                // elsewhere.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case Gravity.START:
                addedTextViewAlignment = Gravity.START;
                tvTextEditor.setGravity(Gravity.START);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case Gravity.END:
                addedTextViewAlignment = Gravity.END;
                tvTextEditor.setGravity(Gravity.END);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            default:
                break;
        }
    }

    /**
     * Builder class to set parent view for photoEditor class
     */
    @SuppressWarnings({"PMD.UnusedPrivateField"})
    public static class PhotoEditorBuilder {
        // Each setter wraps its argument in a WeakReference, so the builder itself does not keep
        // the context or views alive.
        private WeakReference<Context> mEditorContext;
        private WeakReference<RelativeLayout> mEditorParentView;
        private WeakReference<ImageView> mEditorImageView;
        private WeakReference<View> mEditorDeleteView;
        private WeakReference<BrushDrawingView> mEditorBrushDrawingView;

        public PhotoEditorBuilder(@NonNull Context context) {
            mEditorContext = new WeakReference<>(context);
        }

        public PhotoEditorBuilder brushDrawingView(@NonNull BrushDrawingView brushDrawingView) {
            mEditorBrushDrawingView = new WeakReference<>(brushDrawingView);
            return this;
        }

        // The references are cleared after construction, so calling buildPhotoEditor again on the
        // same builder yields an editor whose context and views are null.
        public PhotoEditor buildPhotoEditor() {
            PhotoEditor photoEditor = new PhotoEditor(this);
            clearAllReference();
            return photoEditor;
        }

        public PhotoEditorBuilder childView(@NonNull ImageView childView) {
            mEditorImageView = new WeakReference<>(childView);
            return this;
        }

        public PhotoEditorBuilder deleteView(@NonNull View deleteView) {
            mEditorDeleteView = new WeakReference<>(deleteView);
            return this;
        }

        public PhotoEditorBuilder parentView(@NonNull RelativeLayout parentView) {
            mEditorParentView = new WeakReference<>(parentView);
            return this;
        }

        // Only the context is set by the constructor; the other references stay null unless their
        // setter was called, hence the checks.
        private void clearAllReference() {
            if (mEditorContext != null) {
                mEditorContext.clear();
            }
            if (mEditorParentView != null) {
                mEditorParentView.clear();
            }
            if (mEditorImageView != null) {
                mEditorImageView.clear();
            }
            if (mEditorDeleteView != null) {
                mEditorDeleteView.clear();
            }
            if (mEditorBrushDrawingView != null) {
                mEditorBrushDrawingView.clear();
            }
        }
    }

    /**
     * Shared helper for sticker params: the given size, centred in the parent.
     */
    private RelativeLayout.LayoutParams getLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        return layoutParams;
    }

    private SpannableString getStoryEmoticonTextString(String text, TextView textView) {
        return EmoticonsKeyboard.formatSpanableStr(mContext, textView, text,
            AppUtils.getEmojiImgScale());
    }

    /**
     * Maps palette swatch colours to the colours used for text. Palette white or zero becomes
     * actual_text_color_white, and palette black becomes actual_text_color_black; any other colour
     * passes through unchanged. For example, a property colour code of 0 renders with
     * actual_text_color_white.
     */
    private int getTextColor(@NonNull StoryTextProperty storyTextProperty) {
        int textBeforeColor = storyTextProperty.getColorCode();
        int textAfterColor = textBeforeColor;

        if (textBeforeColor == ContextCompat.getColor(mContext, R.color.palette_icon_color_white)
            || textBeforeColor == NUMERIC_ZERO) {
            textAfterColor = ContextCompat.getColor(mContext, R.color.actual_text_color_white);
        } else if (textBeforeColor == ContextCompat.getColor(mContext, R.color.palette_icon_color_black)) {
            textAfterColor = ContextCompat.getColor(mContext, R.color.actual_text_color_black);
        } else {
            LogUtils.debug(TAG, "NO CHANGE");
        }
        return textAfterColor;
    }

    /**
     * The type depends only on the view's class, not on which add method created it.
     * AppCompatTextView maps to TEXT, LinearLayout to EMOJI, and anything else to STICKER.
     */
    private ViewTypes getViewType(View view) {
        if (view instanceof AppCompatTextView) {
            return ViewTypes.TEXT;
        } else if (view instanceof LinearLayout) {
            return ViewTypes.EMOJI;
        } else {
            return ViewTypes.STICKER;
        }
    }

    /**
     * Shows the current date without reading any source view. Element 0 of
     * PhotoEditorUtils.getCurrentDate fills the date text, and element 1, upper-cased, fills the
     * month text. The sticker is square, with both sides taken from
     * st_edit_story_layout_date_size.
     */
    private void prepareDateSticker(LayoutInflater inflaterFromContext) {
        final MultiTouchListener multiTouchListener = new MultiTouchListener(mDeleteView,
            mParentView, mImageView, null);
        multiTouchListener.setMultiTouchListener(this);
        final View storyDateContainerView = inflaterFromContext.inflate(
            R.layout.st_edit_story_layout_sticker_date, null);

        final TextView dateTextView = (TextView) storyDateContainerView.findViewById(
            R.id.date_text_view);
        final TextView monthTextView = (TextView) storyDateContainerView.findViewById(
            R.id.month_text_view);
        dateTextView.setText(PhotoEditorUtils.getCurrentDate()[0]);
        monthTextView.setText(PhotoEditorUtils.getCurrentDate()[1].toUpperCase(Locale.ROOT));
        final RelativeLayout.LayoutParams layoutParams = getLayoutParams(
            (int) mContext.getResources().getDimension(R.dimen.st_edit_story_layout_date_size),
            (int) mContext.getResources().getDimension(R.dimen.st_edit_story_layout_date_size));

        storyDateContainerView.setOnTouchListener(multiTouchListener);
        mParentView.addView(storyDateContainerView, layoutParams);
        mAddedViews.add(storyDateContainerView);
        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onAddViewListener(ViewTypes.STICKER, mAddedViews.size());
        }
    }

    /**
     * The location sticker wraps its width to the text, with a fixed height. The source view's
     * text is copied only when it is a TextView; otherwise the layout's own text stays.
     */
    private void prepareLocStickerView(
        LayoutInflater inflaterFromContext, View view) {
        final RelativeLayout.LayoutParams layoutParams = getLayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            (int) mContext.getResources().getDimension(R.dimen.st_edit_story_sticker_location_height));

        final View stickerLocationLayout = inflaterFromContext.inflate(
            R.layout.st_edit_story_layout_sticker_location,
            null);
        final TextView locationTextView = (TextView) stickerLocationLayout.findViewById(
            R.id.location_text_view);
        if (view instanceof TextView) {
            locationTextView.setText(((TextView) view).getText().toString());
        }
        addStickerToView(stickerLocationLayout, layoutParams);
    }

    /**
     * Shared by the time and location stickers: wires touch handling, adds and tracks the view,
     * then reports the new count as a STICKER.
     */
    private void addStickerToView(View stickerLocationLayout, RelativeLayout.LayoutParams layoutParams) {
        final MultiTouchListener multiTouchListener =
            new MultiTouchListener(mDeleteView, mParentView, mImageView, null);
        multiTouchListener.setMultiTouchListener(this);
        stickerLocationLayout.setOnTouchListener(multiTouchListener);
        mParentView.addView(stickerLocationLayout, layoutParams);
        mAddedViews.add(stickerLocationLayout);
        if (onPhotoEditorListener != null) {
            onPhotoEditorListener.onAddViewListener(ViewTypes.STICKER, mAddedViews.size());
        }
    }

    /**
     * Same flow as the location sticker, but with fixed width and height dimensions.
     */
    private void prepareTimeStickerView(
        LayoutInflater inflaterFromContext, View view) {
        final RelativeLayout.LayoutParams layoutParams = getLayoutParams(
            (int) mContext.getResources().getDimension(R.dimen.st_edit_story_layout_sticker_time_width),
            (int) mContext.getResources().getDimension(R.dimen.st_edit_story_layout_sticker_time_height));

        final View stickerLocationLayout = inflaterFromContext.inflate(
            R.layout.st_edit_story_layout_sticker_time, null);
        final TextView timeTextView = (TextView) stickerLocationLayout.findViewById(R.id.time_text_view);
        if (view instanceof TextView) {
            timeTextView.setText(((TextView) view).getText().toString());
        }
        addStickerToView(stickerLocationLayout, layoutParams);
    }

    /**
     * This will remove the view from the photo editor
     */
    private void removeView(View addedView) {
        // The contains check makes untracked views a no-op. List.remove(Object) drops only the
        // first occurrence, and the count reported is the size after removal.
        if (!mAddedViews.isEmpty() && mAddedViews.contains(addedView)) {
            mParentView.removeView(addedView);
            mAddedViews.remove(addedView);
            if (null != onPhotoEditorListener) {
                onPhotoEditorListener.onRemoveViewListener(mAddedViews.size(),
                    getViewType(addedView));
            }
        }
    }

    /**
     * Copies the old translation only when the alignment is unchanged. For example, replacing
     * centred text with centred text keeps the dragged position, while switching to START leaves
     * zero translation, so the alignment rules alone place the new view.
     */
    private void setViewPosition(View storyTextView, TextView tvTextEditor, int alignment) {
        if (addedTextViewAlignment == alignment) {
            tvTextEditor.setTranslationX(storyTextView.getTranslationX());
            tvTextEditor.setTranslationY(storyTextView.getTranslationY());
        }
    }
}
