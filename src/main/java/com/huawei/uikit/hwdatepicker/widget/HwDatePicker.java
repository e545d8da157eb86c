/*
 * Builds its views in code: a row holding the lunar check box, above three HwAdvancedNumberPicker
 * wheels for year, month and day. The picked day lives in mCurrentDate as a GregorianCalendar
 * whichever calendar is shown. setDate clamps a date into range and copies it to mTempDate.
 * updatePickers must follow it to rewrite every wheel's range, labels and value, converting to
 * ICU's ChineseCalendar when mIsWestern is false. A wheel move reaches onPickerValueChanged
 * through HwDatePickerValueChangeListener and is worked out into mTempDate only. The static
 * package-level methods let the listener classes reach this picker's fields. Only the date and the
 * calendar flag survive re-creation; the wheels' own state is not saved.
 */
package com.huawei.uikit.hwdatepicker.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.icu.util.ChineseCalendar;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.uikit.hwadvancednumberpicker.utils.HwLanguageUtils;
import com.huawei.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.huawei.uikit.hwdatepicker.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The date picker widget: year, month and day wheels in the Gregorian calendar or, switched by
 * its check box, in the Chinese lunar calendar.
 */
public class HwDatePicker extends FrameLayout {
    /**
     * The first selectable day is 1 January of this year, used by setDate and by both the
     * Gregorian and lunar year wheels.
     */
    private static final int MIN_YEAR = 1901;

    /**
     * With all years shown, the last selectable day is 31 December of this year.
     */
    private static final int MAX_YEAR = 2099;

    /**
     * Subtracted from ChineseCalendar's EXTENDED_YEAR to give the year wheel's value in lunar
     * mode, and added back when that wheel moves, so both directions must use this same constant.
     */
    private static final int LUNAR_EXTENDED_YEAR_OFFSET = 2637;

    /**
     * Row around the check box; a click on it goes to HwDatePickerCheckToggleListener, and at
     * start it is visible only for the zh-CN locale.
     */
    private final LinearLayout mLunarOrWestern;

    private final CheckBox mCheckBox;

    private final LinearLayout mPickers;

    private final HwAdvancedNumberPicker mYearPicker;

    private final HwAdvancedNumberPicker mMonthPicker;

    private final HwAdvancedNumberPicker mDayPicker;

    /**
     * In lunar mode, one {month, leap flag} pair per month-wheel value, in wheel order.
     * updatePickers rebuilds it each time in lunar mode and onPickerValueChanged reads it, so it
     * matches the wheel only until the next rebuild.
     */
    private final List<int[]> mLunarMonths = new ArrayList<>();

    /**
     * The date the wheels show; setDate replaces it with a new object rather than changing it.
     */
    private GregorianCalendar mCurrentDate = new GregorianCalendar();

    /**
     * The working date from the latest wheel move; setDate resets it to a copy of mCurrentDate,
     * and getCurrentDate hands out this one.
     */
    private GregorianCalendar mTempDate = new GregorianCalendar();

    private OnDateChangedListener mOnDateChangedListener;

    /**
     * True for the Gregorian wheels; set by applyCheckedState and on restore.
     */
    private boolean mIsWestern = true;

    /**
     * Chooses getMaxDate's result: 31 December 2099 when true, today when false.
     */
    private boolean mIsShowAllYears = true;

    private int mModuleColor;

    public HwDatePicker(Context context) {
        this(context, null);
    }

    public HwDatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The root fills the width; the switch row sits on top, centred, with the wheel row under
        // it.
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLunarOrWestern = new LinearLayout(context);
        mLunarOrWestern.setId(R.id.hwdatepicker_lunar_or_western);
        mLunarOrWestern.setGravity(Gravity.CENTER_VERTICAL);
        mCheckBox = new CheckBox(context);
        mCheckBox.setId(R.id.hwdatepicker_checkbox);
        mCheckBox.setText(R.string.hwdatepicker_lunar_calendar);
        mLunarOrWestern.addView(mCheckBox);
        mLunarOrWestern.setOnClickListener(new HwDatePickerCheckToggleListener(this));
        // A click on the row and a change of the box itself each have a listener, so the box can
        // be toggled either way.
        mCheckBox.setOnCheckedChangeListener(new HwDatePickerCheckedChangeListener(this));
        mLunarOrWestern.setVisibility(HwLanguageUtils.isChineseLanguageAndRegion(context) ? VISIBLE : GONE);
        root.addView(mLunarOrWestern, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

        mPickers = new LinearLayout(context);
        mPickers.setId(R.id.hwdatepicker_pickers);
        mPickers.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mPickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        mYearPicker = createPicker(context, R.id.hwdatepicker_year);
        mMonthPicker = createPicker(context, R.id.hwdatepicker_month);
        mDayPicker = createPicker(context, R.id.hwdatepicker_day);
        // zh-CN gets year, month, day; other locales take their order from
        // DateFormat.getDateFormatOrder.
        if (HwLanguageUtils.isChineseLanguageAndRegion(context)) {
            updateChineseLayout(this);
        } else {
            reorderPickers(android.text.format.DateFormat.getDateFormatOrder(context));
        }
        // Starts from today, clamped into range like any other date, and then fills the wheels.
        setDate(this, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH),
            mCurrentDate.get(Calendar.DAY_OF_MONTH));
        updatePickers(this);
    }

    /**
     * Told when the picked date changes.
     */
    public interface OnDateChangedListener {
        void onDateChanged(HwDatePicker view, int year, int monthOfYear, int dayOfMonth,
            GregorianCalendar gregorianCalendar);
    }

    private HwAdvancedNumberPicker createPicker(Context context, int id) {
        HwAdvancedNumberPicker picker = new HwAdvancedNumberPicker(context);
        picker.setId(id);
        // Keeps focus off the wheel's own children, so the wheel takes focus as a whole.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new HwDatePickerValueChangeListener(this));
        picker.setOnColorChangeListener(new HwDatePickerColorChangeListener(this));
        return picker;
    }

    private void reorderPickers(char[] order) {
        mPickers.removeAllViews();
        for (char field : order) {
            // Any letter other than 'y' or 'M' picks the day wheel; a wheel already placed is
            // skipped, so a repeated letter adds nothing.
            HwAdvancedNumberPicker picker = field == 'y' ? mYearPicker : field == 'M' ? mMonthPicker : mDayPicker;
            if (picker.getParent() == null) {
                // Width 0 with weight 1 gives the three wheels equal shares of the row.
                mPickers.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }
    }

    /**
     * Sets the date and the listener.
     *
     * @param year year
     * @param monthOfYear month, from 0
     * @param dayOfMonth day
     * @param listener told of changes, or null
     */
    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        // The date is clamped, e.g. init(2023, 1, 31) ends on 28 February 2023; the listener is
        // set only afterwards.
        setDate(this, year, monthOfYear, dayOfMonth);
        updatePickers(this);
        mOnDateChangedListener = listener;
    }

    public int getYear() {
        return mCurrentDate.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mCurrentDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mCurrentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whether the years after this one can be picked too.
     *
     * @param isShowAllYears false to stop at the current year
     */
    public void setIsShowAllYears(boolean isShowAllYears) {
        mIsShowAllYears = isShowAllYears;
        // Re-clamps the current date against the new maximum and rebuilds the year range; e.g. a
        // date in 2030 becomes today when later years are hidden.
        setDate(this, getYear(), getMonth(), getDayOfMonth());
        updatePickers(this);
    }

    /**
     * Colour of the picker's controls.
     *
     * @param color the colour
     */
    public void setmModuleColor(int color) {
        mModuleColor = color;
        // Only the check box's tint changes here; the value itself is kept in mModuleColor.
        mCheckBox.setButtonTintList(ColorStateList.valueOf(color));
    }

    /**
     * Shows or hides the switch to the lunar calendar.
     *
     * @param isShown true to show it
     */
    public void setLunarSwitchShown(boolean isShown) {
        mLunarOrWestern.setVisibility(isShown ? VISIBLE : GONE);
        if (!isShown && mCheckBox.isChecked()) {
            // A hidden switch is not left checked; setChecked(false) fires the check-box listener
            // set in the constructor.
            mCheckBox.setChecked(false);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's own state is frozen, so the wheels' state is not stored under their
        // ids; onRestoreInstanceState rebuilds the wheels from the saved date instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), getYear(), getMonth(), getDayOfMonth(), mIsWestern);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The box is set first, which can fire its listener; mIsWestern is then taken from the
        // saved state, so the flag ends up as it was saved.
        mCheckBox.setChecked(!savedState.mIsWestern);
        mIsWestern = savedState.mIsWestern;
        setDate(this, savedState.mYear, savedState.mMonth, savedState.mDay);
        updatePickers(this);
    }

    static CheckBox getCheckBox(HwDatePicker picker) {
        return picker.mCheckBox;
    }

    static Context getPickerContext(HwDatePicker picker) {
        return picker.getContext();
    }

    /**
     * Returns the working date mTempDate, not mCurrentDate.
     */
    static GregorianCalendar getCurrentDate(HwDatePicker picker) {
        return picker.mTempDate;
    }

    /**
     * Switches between the calendars.
     *
     * @param picker the picker
     * @param isWestern true for the Gregorian calendar, false for the lunar one
     */
    static void applyCheckedState(HwDatePicker picker, boolean isWestern) {
        // Only the flag changes; the wheels keep their old contents until updatePickers runs.
        picker.mIsWestern = isWestern;
    }

    /**
     * Chinese order of the wheels: year, month, day.
     *
     * @param picker the picker
     */
    static void updateChineseLayout(HwDatePicker picker) {
        picker.reorderPickers(new char[] {'y', 'M', 'd'});
    }

    /**
     * Sets the date, kept between the first picked year and the last (this year unless all years
     * are shown).
     */
    static void setDate(HwDatePicker picker, int year, int month, int dayOfMonth) {
        // The date is built on day 1 and then capped to the month's length, so an overlong day
        // does not roll into the next month: (2023, FEBRUARY, 31) gives 28 February, not a day in
        // March.
        GregorianCalendar date = new GregorianCalendar(year, month, 1);
        date.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        GregorianCalendar min = new GregorianCalendar(MIN_YEAR, Calendar.JANUARY, 1);
        GregorianCalendar max = picker.getMaxDate();
        // Outside the range the nearest end is taken; e.g. a date in 1899 becomes 1 January 1901.
        if (date.before(min)) {
            date = min;
        } else if (date.after(max)) {
            date = max;
        }
        picker.mCurrentDate = date;
        // A copy, so work on mTempDate leaves mCurrentDate as it is.
        picker.mTempDate = (GregorianCalendar) date.clone();
    }

    private GregorianCalendar getMaxDate() {
        if (mIsShowAllYears) {
            return new GregorianCalendar(MAX_YEAR, Calendar.DECEMBER, 31);
        }
        // Only today's year, month and day are used, which gives midnight, the same time of day as
        // every date setDate builds; so today itself is not cut off.
        GregorianCalendar today = new GregorianCalendar();
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
            today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A wheel moved: works out the date it picks into the current date.
     */
    static void onPickerValueChanged(HwDatePicker picker, HwAdvancedNumberPicker numberPicker, int oldVal,
        int newVal) {
        // Works on a copy of mCurrentDate; the result goes to mTempDate only.
        GregorianCalendar temp = (GregorianCalendar) picker.mCurrentDate.clone();
        if (picker.mIsWestern) {
            int day = temp.get(Calendar.DAY_OF_MONTH);
            if (numberPicker == picker.mYearPicker || numberPicker == picker.mMonthPicker) {
                // Setting day 1 before the year or month changes keeps a long day from rolling
                // over; the old day is then capped, e.g. 31 January 2023 with the month wheel at 2
                // gives 28 February.
                temp.set(Calendar.DAY_OF_MONTH, 1);
                if (numberPicker == picker.mYearPicker) {
                    temp.set(Calendar.YEAR, newVal);
                } else {
                    // The month wheel shows 1 to 12, while Calendar counts months from 0.
                    temp.set(Calendar.MONTH, newVal - 1);
                }
                temp.set(Calendar.DAY_OF_MONTH, Math.min(day, temp.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                temp.set(Calendar.DAY_OF_MONTH, newVal);
            }
        } else {
            ChineseCalendar lunar = toLunar(temp);
            int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
            if (numberPicker == picker.mDayPicker) {
                lunar.set(ChineseCalendar.DAY_OF_MONTH, newVal);
            } else {
                int month = lunar.get(ChineseCalendar.MONTH);
                int isLeap = lunar.get(ChineseCalendar.IS_LEAP_MONTH);
                int lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR);
                if (numberPicker == picker.mYearPicker) {
                    // The wheel value plus the offset gives ICU's extended year. The leap flag is
                    // cleared, because the old month may not be a leap month in the new year.
                    lunarYear = newVal + LUNAR_EXTENDED_YEAR_OFFSET;
                    isLeap = 0;
                } else if (newVal >= 0 && newVal < picker.mLunarMonths.size()) {
                    month = picker.mLunarMonths.get(newVal)[0];
                    isLeap = picker.mLunarMonths.get(newVal)[1];
                }
                lunar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear);
                lunar.set(ChineseCalendar.MONTH, month);
                lunar.set(ChineseCalendar.IS_LEAP_MONTH, isLeap);
                // The same day-1-then-cap step as in the Gregorian branch, checked against the
                // lunar month's length.
                lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
                int maxDay = lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
                lunar.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, maxDay));
            }
            // The lunar result goes back into the Gregorian calendar as an instant in
            // milliseconds.
            temp.setTimeInMillis(lunar.getTimeInMillis());
        }
        picker.mTempDate = temp;
    }

    private static ChineseCalendar toLunar(Calendar date) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(date.getTimeInMillis());
        return lunar;
    }

    /**
     * Shows the current date on the wheels, in the calendar picked.
     */
    static void updatePickers(HwDatePicker picker) {
        GregorianCalendar date = picker.mCurrentDate;
        GregorianCalendar max = picker.getMaxDate();
        if (picker.mIsWestern) {
            // The Gregorian wheels show plain numbers: years from 1901 to the maximum's year,
            // months 1 to 12, and days up to this month's length.
            setRange(picker.mYearPicker, MIN_YEAR, max.get(Calendar.YEAR), null, date.get(Calendar.YEAR));
            setRange(picker.mMonthPicker, 1, 12, null, date.get(Calendar.MONTH) + 1);
            setRange(picker.mDayPicker, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), null,
                date.get(Calendar.DAY_OF_MONTH));
            return;
        }
        ChineseCalendar lunar = toLunar(date);
        int lunarYear = lunar.get(ChineseCalendar.EXTENDED_YEAR);
        picker.mLunarMonths.clear();
        List<String> labels = new ArrayList<>();
        int selected = 0;
        // Walks the lunar year from its first month, one add(MONTH, 1) per step, until the
        // extended year changes. Each step gives one wheel entry with its month index and leap
        // flag, and the entry matching the current month becomes the selection.
        ChineseCalendar month = (ChineseCalendar) lunar.clone();
        month.set(ChineseCalendar.DAY_OF_MONTH, 1);
        month.set(ChineseCalendar.MONTH, 0);
        month.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        while (month.get(ChineseCalendar.EXTENDED_YEAR) == lunarYear) {
            int monthIndex = month.get(ChineseCalendar.MONTH);
            int isLeap = month.get(ChineseCalendar.IS_LEAP_MONTH);
            if (monthIndex == lunar.get(ChineseCalendar.MONTH) && isLeap == lunar.get(ChineseCalendar.IS_LEAP_MONTH)) {
                selected = picker.mLunarMonths.size();
            }
            picker.mLunarMonths.add(new int[] {monthIndex, isLeap});
            // Leap months are labelled through the hwdatepicker_leap_month string with their month
            // number; other months show the number alone, which is the index plus 1.
            labels.add(isLeap == 1 ? picker.getContext().getString(R.string.hwdatepicker_leap_month, monthIndex + 1)
                : String.valueOf(monthIndex + 1));
            month.add(ChineseCalendar.MONTH, 1);
        }
        // The year wheel's ends are the lunar years of the minimum and maximum dates, in the same
        // offset numbering the year wheel uses.
        int maxLunarYear = toLunar(max).get(ChineseCalendar.EXTENDED_YEAR) - LUNAR_EXTENDED_YEAR_OFFSET;
        int minLunarYear = toLunar(new GregorianCalendar(MIN_YEAR, Calendar.JANUARY, 1))
            .get(ChineseCalendar.EXTENDED_YEAR) - LUNAR_EXTENDED_YEAR_OFFSET;
        setRange(picker.mYearPicker, minLunarYear, maxLunarYear, null, lunarYear - LUNAR_EXTENDED_YEAR_OFFSET);
        // Month wheel values run from 0 to one less than the list size, e.g. 0 to 12 in a lunar
        // year of 13 months, and show the labels built above.
        setRange(picker.mMonthPicker, 0, labels.size() - 1, labels.toArray(new String[0]), selected);
        setRange(picker.mDayPicker, 1, lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH), null,
            lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    private static void setRange(HwAdvancedNumberPicker numberPicker, int min, int max, String[] labels, int value) {
        // Labels are cleared before the range changes and set after it, so old labels never stand
        // against a new range; max is raised to min when smaller, e.g. 1 and 0 give 1 to 1.
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(min);
        numberPicker.setMaxValue(Math.max(min, max));
        numberPicker.setDisplayedValues(labels);
        numberPicker.setValue(value);
    }

    /**
     * Tells the listener of the date picked.
     */
    static void notifyDateChanged(HwDatePicker picker) {
        // Sends an accessibility selection event, then reports mCurrentDate rather than the
        // working mTempDate, handing the listener a copy.
        picker.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (picker.mOnDateChangedListener != null) {
            picker.mOnDateChangedListener.onDateChanged(picker, picker.getYear(), picker.getMonth(),
                picker.getDayOfMonth(), (GregorianCalendar) picker.mCurrentDate.clone());
        }
    }

    /**
     * The picked date and calendar, kept across a re-creation.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new HwDatePickerSavedStateCreator();

        private final int mYear;

        private final int mMonth;

        private final int mDay;

        private final boolean mIsWestern;

        SavedState(Parcelable superState, int year, int month, int day, boolean isWestern) {
            super(superState);
            mYear = year;
            mMonth = month;
            mDay = day;
            mIsWestern = isWestern;
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            // Read in the same order writeToParcel writes: year, month, day, then the flag as an
            // int that is non-zero for Gregorian.
            mYear = source.readInt();
            mMonth = source.readInt();
            mDay = source.readInt();
            mIsWestern = source.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mYear);
            dest.writeInt(mMonth);
            dest.writeInt(mDay);
            // The flag goes out as an int, 1 or 0, which the Parcel constructor turns back into a
            // boolean.
            dest.writeInt(mIsWestern ? 1 : 0);
        }
    }
}
