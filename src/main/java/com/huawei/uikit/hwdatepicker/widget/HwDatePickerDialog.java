/*
 * Builds a dialog whose content is a vertical layout: a date picker above a bar of two equal-width
 * buttons. The constructor creates every view, sets up the button listeners and sets the first
 * labels. onCreate adds a layout-change listener and posts a runnable that rounds the outline: all
 * four corners when the window is centred, only the top two when it is docked at the bottom.
 * Static methods give other classes in the package the private state and set the window's width,
 * gravity and padding. A StepController shows one page at a time, and the button labels follow its
 * position.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.huawei.uikit.hwadvancednumberpicker.utils.HwDeviceUtils;
import com.huawei.uikit.hwdatepicker.R;
import com.huawei.uikit.hwdatepicker.utils.HwDatePickerUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The date picker dialog: the picker above a bar of two buttons, stepping through its pages
 * (Next and Discard on the first, Previous and Done on the last); it sizes its window to the
 * screen: docked at the bottom on phones, centred and narrower on tablets and wide screens.
 */
public class HwDatePickerDialog extends android.app.AlertDialog {
    /**
     * Fallback corner radius, used when the theme has no dimension for dialogCornerRadius.
     */
    private static final int CORNER_RADIUS_DP = 16;

    /**
     * Cap on the window width on tablets and wide screens, still bounded by the screen width.
     */
    private static final int LARGE_SCREEN_WIDTH_DP = 360;

    /**
     * Padding for the content layout and for each button.
     */
    private static final int CONTENT_PADDING_DP = 16;

    /**
     * Smaller padding for landscape phones, which have little height to spare.
     */
    private static final int LANDSCAPE_PADDING_DP = 4;

    private static final int ALL_CORNERS = 0;

    /**
     * Must match TOP_CORNERS in HwDatePickerDialogOutlineProvider, which makes the outline
     * ceil(radius) pixels taller in this mode so that the bottom corners fall outside the view.
     */
    private static final int TOP_CORNERS = 1;

    /**
     * Static, so one value is shared by every dialog; it stays portrait until setOrientation
     * changes it.
     */
    private static int sOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Taken from getContext() after super, so it carries the theme passed as themeResId.
     */
    final Context mThemeContext;

    /**
     * The caller's own context, kept apart from the themed one for the wide-screen check in
     * onCreate.
     */
    private final Context mHostContext;

    private final HwDatePicker mDatePicker;

    private final OnButtonClickCallback mCallback;

    private final LinearLayout mContentLayout;

    private final HwTextView mPositiveButton;

    private final HwTextView mNegativeButton;

    private final StepController mStepController;

    /**
     * Told which button closed the dialog.
     */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDatePicker datePicker);

        void onNegativeButtonClick(HwDatePicker datePicker);
    }

    /**
     * A dialog with a date picker and its buttons.
     *
     * @param context Context
     * @param themeResId dialog theme
     * @param callback told of the buttons
     * @param calendar date shown first
     */
    public HwDatePickerDialog(Context context, int themeResId, OnButtonClickCallback callback,
        GregorianCalendar calendar) {
        super(context, themeResId);
        mHostContext = context;
        // This must come after super; only then does getContext() return the themed context.
        mThemeContext = getContext();
        mCallback = callback;
        mDatePicker = new HwDatePicker(mThemeContext);
        mDatePicker.setId(R.id.hwdatepicker_dialog_date_picker);
        // A null calendar falls back to the current date; the month stays zero-based, as Calendar
        // gives it.
        GregorianCalendar date = calendar != null ? calendar : new GregorianCalendar();
        mDatePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

        mContentLayout = new LinearLayout(mThemeContext);
        mContentLayout.setId(R.id.hwdatepicker_dialog_content_layout);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // Added first, so the picker sits above the button bar added later.
        mContentLayout.addView(mDatePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        HwDatePickerDialogBottomBar bottomBar = new HwDatePickerDialogBottomBar(mThemeContext);
        bottomBar.setId(R.id.hwdatepicker_dialog_button_layout);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        // Each button gets width 0 and weight 1, so the bar splits evenly in two; the negative
        // button is added first and comes first in the row.
        mNegativeButton = createButton(R.id.hwdatepicker_dialog_negative_btn);
        mPositiveButton = createButton(R.id.hwdatepicker_dialog_positive_btn);
        bottomBar.addView(mNegativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        bottomBar.addView(mPositiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        mContentLayout.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        // The picker is the only page, so index 0 is both first and last, and the labels read Done
        // and Discard.
        List<View> steps = new ArrayList<>();
        steps.add(mDatePicker);
        mStepController = new StepController(steps);
        mPositiveButton.setOnClickListener(new HwDatePickerDialogDoneClickListener(this));
        mNegativeButton.setOnClickListener(new HwDatePickerDialogNextClickListener(this));
        // Must run after mStepController is set, because the labels read its position.
        updateButtonLabels();
        setView(mContentLayout);
    }

    private HwTextView createButton(int id) {
        HwTextView button = new HwTextView(mThemeContext);
        button.setId(id);
        button.setGravity(Gravity.CENTER);
        int padding = dpToPx(CONTENT_PADDING_DP);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void updateButtonLabels() {
        // Positive reads Done on the last page and Next otherwise; negative reads Discard on the
        // first page and the previous-step label otherwise.
        mPositiveButton.setText(mStepController.isLast() ? R.string.dialog_button_done_new
            : R.string.dialog_button_next_step);
        mNegativeButton.setText(mStepController.isFirst() ? R.string.discard_label
            : R.string.dialog_button_last_step);
    }

    /**
     * The cast truncates: 16 dp at density 2.75 is 44.0, which gives 44 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            mThemeContext.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // getWindow can be null; the layout listener is then skipped, since it needs the window.
        if (window != null) {
            mContentLayout.addOnLayoutChangeListener(new HwDatePickerDialogLayoutChangeListener(this, window));
        }
        TypedValue radius = new TypedValue();
        // Without a theme dimension, a complex value of 16 dp is built, so the outline provider
        // can still call getDimension on it.
        if (!mThemeContext.getTheme().resolveAttribute(android.R.attr.dialogCornerRadius, radius, true)
            || radius.type != TypedValue.TYPE_DIMENSION) {
            radius.type = TypedValue.TYPE_DIMENSION;
            radius.data = TypedValue.createComplexDimension(CORNER_RADIUS_DP, TypedValue.COMPLEX_UNIT_DIP);
        }
        // Only a phone that is not wide-screen docks at the bottom and rounds only its top
        // corners.
        boolean isDocked = !HwDeviceUtils.isTablet() && !HwDeviceUtils.isWideScreenPhone(mHostContext);
        // Posted to the content layout, so the outline is set from its message queue and not
        // during onCreate.
        mContentLayout.post(new HwDatePickerDialogOutlineRunnable(this, isDocked ? TOP_CORNERS : ALL_CORNERS,
            radius));
    }

    public void setLunarSwitch(boolean isShowLunar) {
        mDatePicker.setLunarSwitchShown(isShowLunar);
    }

    /**
     * One colour for the picker and for the text of both buttons.
     */
    public void setModuleColor(int color) {
        mDatePicker.setmModuleColor(color);
        mPositiveButton.setTextColor(color);
        mNegativeButton.setTextColor(color);
    }

    public void setShowAllYears(boolean isShowAllYears) {
        mDatePicker.setIsShowAllYears(isShowAllYears);
    }

    static void setOrientation(int orientation) {
        sOrientation = orientation;
    }

    static int getOrientation() {
        return sOrientation;
    }

    /**
     * Static accessors like this one hand the private members to other classes in the package.
     */
    static Context getHostContext(HwDatePickerDialog dialog) {
        return dialog.mHostContext;
    }

    static View getContentLayout(HwDatePickerDialog dialog) {
        return dialog.mContentLayout;
    }

    static StepController getStepController(HwDatePickerDialog dialog) {
        return dialog.mStepController;
    }

    static HwTextView getPositiveButton(HwDatePickerDialog dialog) {
        return dialog.mPositiveButton;
    }

    static HwTextView getNegativeButton(HwDatePickerDialog dialog) {
        return dialog.mNegativeButton;
    }

    static boolean isFirstStep(HwDatePickerDialog dialog) {
        return dialog.mStepController.isFirst();
    }

    static boolean isLastStep(HwDatePickerDialog dialog) {
        return dialog.mStepController.isLast();
    }

    /**
     * The callback runs before dismiss, while the picker still holds the chosen date; with a null
     * callback the dialog just dismisses.
     */
    static void confirmSelection(HwDatePickerDialog dialog) {
        if (dialog.mCallback != null) {
            dialog.mCallback.onPositiveButtonClick(dialog.mDatePicker);
        }
        dialog.dismiss();
    }

    static void cancelSelection(HwDatePickerDialog dialog) {
        if (dialog.mCallback != null) {
            dialog.mCallback.onNegativeButtonClick(dialog.mDatePicker);
        }
        // cancel, not dismiss, so any cancel listener also runs before the dialog closes.
        dialog.cancel();
    }

    /**
     * Only refreshes the labels; moving between pages is up to the caller.
     */
    static void onNextStepShown(HwDatePickerDialog dialog) {
        dialog.updateButtonLabels();
    }

    static void onPreviousStepShown(HwDatePickerDialog dialog) {
        dialog.updateButtonLabels();
    }

    /**
     * Tablets and wide screens: a centred window of at most 360 dp.
     */
    static void applyLargeScreenAttributes(HwDatePickerDialog dialog, WindowManager.LayoutParams params,
        DisplayMetrics metrics) {
        // Examples: a 1600 px wide screen at density 2 caps at 720 px; a 600 px wide window at the
        // same density keeps 600.
        params.width = Math.min(metrics.widthPixels, dialog.dpToPx(LARGE_SCREEN_WIDTH_DP));
        params.gravity = Gravity.CENTER;
        dialog.setContentPadding(CONTENT_PADDING_DP);
    }

    /**
     * Multi-window: the window's whole width, at its bottom.
     */
    static void applyMultiWindowAttributes(HwDatePickerDialog dialog, WindowManager.LayoutParams params,
        DisplayMetrics metrics) {
        // Fills the window width, so the dialog does not spill past a split-screen pane.
        params.width = metrics.widthPixels;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialog.setContentPadding(CONTENT_PADDING_DP);
    }

    /**
     * Phones: docked at the bottom, as wide as the screen's short side.
     */
    static void applyPhoneAttributes(HwDatePickerDialog dialog, boolean isLandscape, WindowManager.LayoutParams params,
        DisplayMetrics metrics) {
        // Landscape takes the short side, so a 2340×1080 screen gives 1080 px, centred at the
        // bottom.
        params.width = isLandscape ? Math.min(metrics.widthPixels, metrics.heightPixels)
            : WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialog.setContentPadding(CONTENT_PADDING_DP);
    }

    /**
     * Landscape phones have little height: the content's padding shrinks.
     */
    static void adjustLandscapeLayout(HwDatePickerDialog dialog) {
        dialog.setContentPadding(LANDSCAPE_PADDING_DP);
    }

    private void setContentPadding(int paddingDp) {
        int padding = dpToPx(paddingDp);
        // The top padding stands for all four sides, since all are set together; an equal value
        // skips setPadding and the relayout it requests.
        if (mContentLayout.getPaddingTop() != padding) {
            mContentLayout.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Shows the dialog's pages one at a time.
     */
    static final class StepController {
        private final List<View> mSteps;

        /**
         * Index of the visible page; starts at 0.
         */
        private int mCurrent;

        StepController(List<View> steps) {
            mSteps = steps;
            // Right away, only page 0 is visible and every other page is GONE.
            show();
        }

        boolean isFirst() {
            return mCurrent == 0;
        }

        boolean isLast() {
            // With an empty list, size − 1 is −1, so index 0 counts as last; it also counts as
            // first.
            return mCurrent >= mSteps.size() - 1;
        }

        void showNextStep() {
            // Both steps stop at the ends, so the index stays in [0, size − 1] for any non-empty
            // list.
            if (!isLast()) {
                mCurrent++;
                show();
            }
        }

        void showPreviousStep() {
            if (!isFirst()) {
                mCurrent--;
                show();
            }
        }

        private void show() {
            for (int i = 0; i < mSteps.size(); i++) {
                // GONE, not INVISIBLE, so hidden pages take no space in the layout.
                mSteps.get(i).setVisibility(i == mCurrent ? View.VISIBLE : View.GONE);
            }
        }
    }
}
