/*
 * Wraps one edit field with a character counter. Once the field is added as a child, every text
 * change passes through a length check: input past the maximum is cut off and the field shakes,
 * and text near the limit shows a "length / max" counter. The counter TextView also serves as the
 * error display, so setError, getError and the accessibility delegate all read or write its text.
 * In bubble mode the counter is laid over the bottom end corner of the field; in linear mode it
 * sits below it. The text watcher is attached on the first layout, not when the field is added.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.huawei.hiuikit.R;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.uikit.hwedittext.widget.HwShapeMode;
import com.huawei.uikit.hwresources.utils.HwWidgetCompat;

public class HwCounterTextLayout extends LinearLayout {
    /**
     * AnimationListener class.
     */
    public class AnimationListener implements Animation.AnimationListener {
        /**
         * Set to true just before each shake starts and cleared when it ends, so the start
         * callback shows the error background only for shakes caused by over-long input.
         */
        private boolean mIsError;

        private AnimationListener() {
        }

        /**
         * set the animation error state boolean values.
         *
         * @param listener animation listener.
         * @param isError error state.
         */
        public static void setErrorState(AnimationListener listener, boolean isError) {
            listener.mIsError = isError;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The counter takes the error color only while the shake runs; onAnimationEnd puts the
            // configured text appearance back.
            HwCounterTextLayout.getCounterView(HwCounterTextLayout.this)
                .setTextColor(ContextCompat.getColor(HwCounterTextLayout.this.getContext(),
                R.color.hwedittext_color_error));
            HwCounterTextLayout.applyBackground(HwCounterTextLayout.this, mIsError);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            TextViewCompat.setTextAppearance(HwCounterTextLayout.getCounterView(
                    HwCounterTextLayout.this),
                HwCounterTextLayout.getCounterTextAppearance(HwCounterTextLayout.this));
            // Restores the normal background for the current shape mode, whatever the error flag
            // was.
            HwCounterTextLayout.applyBackground(HwCounterTextLayout.this, false);
            mIsError = false;
        }
    }

    /**
     * ChangeWatcher class.
     */
    public class ChangeWatcher implements TextWatcher {
        private ChangeWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start,
            int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start,
            int before, int count) {
            // Every edit reaches onTextChanged, including the deletion that onTextChanged itself
            // makes while truncating.
            HwCounterTextLayout.dispatchTextChanged(HwCounterTextLayout.this, charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * TextInputAccessibilityDelegate class.
     */
    public class TextInputAccessibilityDelegate extends View.AccessibilityDelegate {
        private TextInputAccessibilityDelegate() {
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setClassName(HwCounterTextLayout.class.getSimpleName());

            if (HwCounterTextLayout.getEditTextField(HwCounterTextLayout.this) != null) {
                // Links the node to the field so screen readers announce this layout as its label.
                info.setLabelFor(HwCounterTextLayout.getEditTextField(HwCounterTextLayout.this));
            }

            CharSequence error = getError();
            // Any non-empty counter text counts here, so a plain "18 / 20" counter also marks the
            // node as invalid.
            if (!TextUtils.isEmpty(error)) {
                info.setContentInvalid(true);
                info.setError(error);
            }
        }

        @Override
        public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(host, event);
            event.setClassName(HwCounterTextLayout.class.getSimpleName());
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
        }
    }

    /**
     * A max length equal to this value means no limit: onTextChanged then clears the counter and
     * never truncates.
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * text animation duration, default 50 millisecond.
     */
    private static final int ANIMATION_DURATION = 50;

    /**
     * Threshold of displaying warning information from editing field, default 0.9.
     */
    private static final float SHOW_TIP_LENGTH_RATE = 0.9f;

    /**
     * shake animation variable.
     */
    private Animation mShake;

    /**
     * AnimationListener variable.
     */
    private AnimationListener mAnimationListener;

    /**
     * ChangeWatcher variable.
     */
    private ChangeWatcher mChangeWatcher;

    /**
     * CounterTextAppearance property.
     */
    private int mCounterTextAppearance;

    /**
     * TextView for displaying word limits.
     */
    private TextView mCounterView;

    /**
     * edit field.
     */
    private EditText mEditText;

    /**
     * edit background resource id.
     */
    private int mEditTextBgResId;
    /**
     * Linear edit style background resource id.
     */
    private int mLinearEditBgResId;

    /**
     * Error background for bubble mode; mErrorLinearEditBgResId is its linear-mode counterpart.
     */
    private int mErrorResBgId;

    private int mErrorLinearEditBgResId;

    /**
     * Maximum number of characters.
     */
    private int mMaxLength;

    /**
     * HwShapeMode shape mode property.
     */
    private HwShapeMode mShapeMode;

    /**
     * constructor of HwCounterTextLayout.
     *
     * @param context context
     */
    public HwCounterTextLayout(Context context) {
        this(context, null);
    }

    /**
     * constructor.
     *
     * @param context context
     * @param attrs attrs
     */
    public HwCounterTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwCounterTextStyle);
    }

    /**
     * constructor of HwCounterTextLayout.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HwCounterTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // initStyle reads attributes from getContext(), which is the context returned by
        // wrapContext, not the context the caller passed in.
        super(HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Emui_HwEditText),
                attrs, defStyleAttr);
        initStyle(getContext(), attrs, defStyleAttr);
    }

    /**
     * get counter text appearance.
     *
     * @param hwCounterTextLayout HwCounterTextLayout instance.
     * @return counter text appearance
     */
    public static int getCounterTextAppearance(HwCounterTextLayout hwCounterTextLayout) {
        // These static accessors give the inner listener, watcher and delegate classes access to
        // private state of a given instance.
        return hwCounterTextLayout.mCounterTextAppearance;
    }

    /**
     * get counter text view.
     *
     * @param hwCounterTextLayout HwCounterTextLayout instance.
     * @return counter text view instance.
     */
    public static TextView getCounterView(HwCounterTextLayout hwCounterTextLayout) {
        return hwCounterTextLayout.mCounterView;
    }

    /**
     * get EditText field.
     *
     * @param hwCounterTextLayout HwCounterTextLayout instance.
     * @return EditText field
     */
    public static EditText getEditTextField(HwCounterTextLayout hwCounterTextLayout) {
        return hwCounterTextLayout.mEditText;
    }

    /**
     * dispatch text changed.
     *
     * @param hwCounterTextLayout HwCounterTextLayout instance.
     * @param charSequence charSequence parameter
     */
    public static void dispatchTextChanged(HwCounterTextLayout hwCounterTextLayout,
        CharSequence charSequence) {
        hwCounterTextLayout.onTextChanged(charSequence);
    }

    /**
     * set background.
     *
     * @param hwCounterTextLayout HwCounterTextLayout instance.
     * @param isError is error state
     */
    public static void applyBackground(HwCounterTextLayout hwCounterTextLayout, boolean isError) {
        hwCounterTextLayout.setBackground(isError);
    }

    private void initCounterView() {
        mCounterView = new TextView(getContext());
        TextViewCompat.setTextAppearance(mCounterView, mCounterTextAppearance);
        mCounterView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams counterParams = new LayoutParams(ViewGroup.
                LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gravity applies only while the counter is a normal LinearLayout child; in bubble
        // mode layoutCounterView moves it afterwards.
        counterParams.gravity = Gravity.END | Gravity.BOTTOM;
        // The top margin is added only in bubble mode.
        if (mShapeMode == HwShapeMode.BUBBLE) {
            counterParams.topMargin = getResources().getDimensionPixelSize(
                R.dimen.hwedittext_dimens_text_margin_fifth);
        }
        // This goes through the overridden addView. A TextView is not a MeeTimeEditText, so it
        // reaches super and is appended after the existing children.
        addView(mCounterView, counterParams);
    }

    private void initStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        TypedArray attrArray = context.obtainStyledAttributes(attrs,
                R.styleable.HwCounterTextLayout, defStyleAttr,
                R.style.Widget_Emui_HwCounterTextLayout);
        mCounterTextAppearance = attrArray.getResourceId(
                R.styleable.HwCounterTextLayout_hwCounterTextAppearance, 0);
        int shapeModeIndex = attrArray.getInt(R.styleable.HwCounterTextLayout_hwShapeMode, 0);
        // The attribute value is used directly as an index into HwShapeMode.values(). It defaults
        // to index 0, the first constant.
        mShapeMode = HwShapeMode.values()[shapeModeIndex];
        mLinearEditBgResId = attrArray.getResourceId(
            R.styleable.HwCounterTextLayout_hwLinearEditBg, 0);
        mErrorResBgId = attrArray.getResourceId(R.styleable.HwCounterTextLayout_hwErrorResBg, 0);
        mEditTextBgResId = attrArray.getResourceId(R.styleable.HwCounterTextLayout_hwEditTextBg, 0);
        // If the attribute is absent, the limit stays at DEFAULT_VALUE, so the length check is off
        // until setMaxLength is called.
        mMaxLength = attrArray.getInteger(R.styleable.HwCounterTextLayout_hwMaxLength, DEFAULT_VALUE);
        mErrorLinearEditBgResId = attrArray.getResourceId(
                R.styleable.HwCounterTextLayout_hwErrorLinearEditBg, 0);
        attrArray.recycle();
        // An explicit accessibility setting is kept; only the automatic default is raised to YES
        // so the delegate's node info is reported.
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        setAccessibilityDelegate(new TextInputAccessibilityDelegate());
        Resources resources = getResources();
        int startMargin = resources.getDimensionPixelSize(R.dimen.hwedittext_dimens_max_start);
        int endMargin = resources.getDimensionPixelSize(R.dimen.hwedittext_dimens_max_end);
        int verticalMargin = 0;
        // Only start and end padding come from dimensions; top and bottom padding are set to zero.
        setPaddingRelative(startMargin, verticalMargin, endMargin, verticalMargin);
    }

    private void layoutCounterView() {
        int counterLeft = 0;
        int counterRight = 0;
        int counterBottomMargin = getResources().getDimensionPixelSize(
            R.dimen.hwedittext_dimens_text_margin_fourth);
        ViewGroup.LayoutParams lp = mEditText.getLayoutParams();
        if (lp instanceof LayoutParams) {
            LayoutParams editTextParams = (LayoutParams) lp;
            // Stretches the field to the full inner height of this layout, minus its own vertical
            // margins, so its bottom edge is the anchor for the counter.
            mEditText.layout(mEditText.getLeft(), mEditText.getTop(), mEditText.getRight(),
                    mEditText.getTop() + getHeight() - getPaddingBottom() - getPaddingTop()
                        - editTextParams.bottomMargin - editTextParams.topMargin);
        }
        // In right-to-left layouts the counter is placed at the left, inset by the field's start
        // padding. Otherwise it sits at the right, inset by the end padding. For example, with the
        // field's right edge at 500, end padding 24 and a counter 60 wide, the counter spans 416
        // to 476.
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            counterLeft = mEditText.getLeft() + mEditText.getTotalPaddingStart();
            counterRight = mEditText.getLeft() + mEditText.getTotalPaddingStart() + mCounterView.getWidth();
        } else {
            counterLeft = mEditText.getRight() - mCounterView.getWidth() - mEditText.getTotalPaddingEnd();
            counterRight = mEditText.getRight() - mEditText.getTotalPaddingEnd();
        }
        // The counter's bottom sits counterBottomMargin above the field's bottom, so it overlaps
        // the inside of the field.
        mCounterView.layout(counterLeft, mEditText.getBottom() - mCounterView.getHeight() - counterBottomMargin,
            counterRight, mEditText.getBottom() - counterBottomMargin);
    }

    private void onTextChanged(CharSequence content) {
        if (mMaxLength == DEFAULT_VALUE) {
            setError(null);
            return;
        }

        // Only Editable text can be truncated in place; other sequences are skipped without
        // changing the counter.
        if (!(content instanceof Editable)) {
            return;
        }

        Editable editable = (Editable) content;
        int length = editable.length();
        if (length > mMaxLength) {
            // The cursor position is read before the delete, because the delete can leave it past
            // the new end.
            int selectPosition = mEditText.getSelectionEnd();
            // This deletion changes the text again, so the watcher runs once more with the trimmed
            // length, which then meets the threshold and shows the full counter.
            editable.delete(mMaxLength, editable.length());
            // Clamps the cursor. For example, with a limit of 20 and the cursor at 25 after a
            // paste, it moves to 20; a cursor at 10 stays at 10.
            mEditText.setSelection(selectPosition > mMaxLength ? mMaxLength : selectPosition);
            // The shake animation and its listener are created on the first overflow only and
            // reused after that.
            if (mShake == null) {
                mShake = AnimationUtils.loadAnimation(getContext(), R.anim.hwedittext_shake);
                mAnimationListener = new AnimationListener();
                mShake.setAnimationListener(mAnimationListener);
            }
            AnimationListener.setErrorState(mAnimationListener, true);
            mEditText.startAnimation(mShake);
        } else {
            // The threshold is 90% of the limit. With a limit of 20 the threshold is 18.0: lengths
            // 18 to 20 show "18 / 20" up to "20 / 20", and 17 or fewer hide the counter.
            if (length >= mMaxLength * SHOW_TIP_LENGTH_RATE) {
                setError(length + " / " + mMaxLength);
            } else {
                setError(null);
            }
        }
    }

    private void setBackground(boolean isError) {
        if (mShapeMode == HwShapeMode.BUBBLE) {
            // Picks the error or normal background from the resource pair that matches the shape
            // mode.
            mEditText.setBackgroundResource(isError ? mErrorResBgId : mEditTextBgResId);
        } else {
            mEditText.setBackgroundResource(isError ? mErrorLinearEditBgResId : mLinearEditBgResId);
        }
    }

    private void setEditText(EditText editText) {
        // Only one field is tracked; adding a second MeeTimeEditText throws.
        if (mEditText != null) {
            throw new IllegalArgumentException("We already have an EditText, can only have one");
        }

        mEditText = editText;
        int value = mEditText.getImeOptions();
        // Adds IME_FLAG_NO_FULLSCREEN to the existing IME options, so the input method does not
        // switch to its fullscreen extract editor and the counter stays visible.
        mEditText.setImeOptions(value | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        if (mShapeMode == HwShapeMode.BUBBLE) {
            mEditText.setBackgroundResource(mEditTextBgResId);
        } else {
            mEditText.setBackgroundResource(mLinearEditBgResId);
        }
        // The counter view exists only after a field has been set; setError and getError do
        // nothing useful before then.
        initCounterView();
    }

    private LinearLayout.LayoutParams updateEditTextMargin(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The delegate EditText is the one watched and styled, but the wrapping child is the view
        // added to the layout.
        if (child instanceof MeeTimeEditText) {
            setEditText(((MeeTimeEditText) child).getDelegateEditText());
            if (mShapeMode == HwShapeMode.LINEAR) {
                // In linear mode the field goes inside a vertically centered row with a minimum
                // height. The row, not the field, becomes the first child.
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setMinimumHeight(getResources().
                    getDimensionPixelSize(R.dimen.hwedittext_linear_combination_min_height));
                // updateEditTextMargin converts the given params to LinearLayout params for the
                // inner row.
                linearLayout.addView(child, updateEditTextMargin(params));
                super.addView(linearLayout, 0);
            } else {
                // The field is always inserted at index 0, whatever index the caller asked for, so
                // the counter added during setEditText ends up after it.
                super.addView(child, 0, updateEditTextMargin(params));
            }
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * get editText.
     *
     * @return editText
     */
    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Returns the counter's current text. This is the same text whether it was set as an error or
     * as the length counter.
     */
    public CharSequence getError() {
        if (mCounterView != null) {
            return mCounterView.getText();
        }
        return null;
    }

    public CharSequence getHint() {
        if (mEditText == null) {
            return null;
        }
        return mEditText.getHint();
    }

    /**
     * get max length.
     *
     * @return max length.
     */
    public int getMaxLength() {
        return mMaxLength;
    }

    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);
        if (mEditText != null) {
            if (mShapeMode == HwShapeMode.BUBBLE) {
                // Runs after super.onLayout so it overrides the positions LinearLayout just
                // assigned to the field and the counter.
                layoutCounterView();
            }
            // The watcher is attached only once, on the first layout after the field exists.
            if (mChangeWatcher == null) {
                mChangeWatcher = new ChangeWatcher();
                mEditText.addTextChangedListener(mChangeWatcher);
                // Setting the current text again fires the watcher, so text already in the field
                // before the first layout is checked against the limit.
                mEditText.setText(mEditText.getText());
            }
        }
    }

    public void setError(CharSequence errorText) {
        // Before a field and counter exist, calls are ignored rather than stored.
        if (mEditText == null || mCounterView == null) {
            return;
        }
        boolean isShowDisplayText = !TextUtils.isEmpty(errorText);
        mCounterView.setText(errorText);

        // The visibility changes at once; the alpha animation runs in addition to it.
        mCounterView.setVisibility(isShowDisplayText ? VISIBLE : GONE);
        mCounterView.animate().setInterpolator(new LinearInterpolator()).setDuration(ANIMATION_DURATION)
            .alpha(isShowDisplayText ? 1f : 0f).start();
        // Tells accessibility services that the error text exposed by the delegate has changed.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    public void setHint(CharSequence hint) {
        if (mEditText == null) {
            return;
        }
        mEditText.setHint(hint);
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * set max length.
     *
     * @param maxLength max length
     */
    public void setMaxLength(int maxLength) {
        // The new limit is applied on the next text change only; text already in the field is not
        // checked again here.
        this.mMaxLength = maxLength;
    }
}
