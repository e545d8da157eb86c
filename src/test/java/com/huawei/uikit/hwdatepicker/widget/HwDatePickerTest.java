/*
 * Robolectric tests that drive HwDatePicker's NumberPicker wheels under the zh-rCN qualifier and
 * read the dates handed to the listener set by init. newPicker collects each reported
 * GregorianCalendar in mPicked, turn fires a wheel change the way a fling does, and lastPicked
 * returns the newest report. The tests cover month and year changes that shorten the month,
 * clamping of an early date, the lunar row switching the wheels both ways, and lunar mode kept
 * across saveHierarchyState and restoreHierarchyState.
 */
package com.huawei.uikit.hwdatepicker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.huawei.uikit.hwdatepicker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The date picker's wheels as a user turns them: each wheel's change goes through the picker's
 * value listener into the date that the listener hears, and the lunar row (shown in mainland
 * China) switches the wheels to the Chinese calendar through the check box's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HwDatePickerTest {
    /**
     * Filled by the listener in newPicker with one calendar per reported change, in order.
     */
    private final List<GregorianCalendar> mPicked = new ArrayList<>();

    private HwDatePicker newPicker(int year, int month, int day) {
        Context context = RuntimeEnvironment.getApplication();
        HwDatePicker picker = new HwDatePicker(context);
        picker.init(year, month, day, (view, y, m, d, calendar) -> mPicked.add(calendar));
        return picker;
    }

    /** Turns a wheel as a fling would: the number picker sets the value and tells its listener. */
    private static void turn(HwDatePicker picker, int wheelId, int value) {
        NumberPicker wheel = picker.findViewById(wheelId);
        // NumberPicker's public setValue does not call its value-change listener, so the private
        // setValueInternal is called with notify set to true.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
            ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static int value(HwDatePicker picker, int wheelId) {
        return ((NumberPicker) picker.findViewById(wheelId)).getValue();
    }

    private GregorianCalendar lastPicked() {
        // Fails the test if no change was reported before the last date is read.
        assertTrue(!mPicked.isEmpty());
        return mPicked.get(mPicked.size() - 1);
    }

    @Test
    public void gregorianWheelsKeepTheDayInsideTheNewMonthAndTheYearsInRange() {
        HwDatePicker picker = newPicker(2024, Calendar.JANUARY, 31);

        // The month wheel counts from 1, so 2 is February; 31 January becomes 29 February because
        // 2024 is a leap year, and the day wheel's maximum drops to 29.
        turn(picker, R.id.hwdatepicker_month, 2);
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 29), lastPicked());
        assertEquals(29, ((NumberPicker) picker.findViewById(R.id.hwdatepicker_day)).getMaxValue());

        // Moving to 2023 keeps February, so day 29 falls to 28, the last day of that month.
        turn(picker, R.id.hwdatepicker_year, 2023);
        assertEquals(new GregorianCalendar(2023, Calendar.FEBRUARY, 28), lastPicked());
        assertEquals(28, value(picker, R.id.hwdatepicker_day));

        // A date before the first year is moved to its first day.
        picker.init(1800, Calendar.JUNE, 15, null);
        // The clamped date is read back through the picker's getters, where getMonth uses
        // Calendar's zero-based months, unlike the month wheel.
        assertEquals(1901, picker.getYear());
        assertEquals(Calendar.JANUARY, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
    }

    @Test
    public void lunarRowSwitchesTheWheelsToTheChineseCalendarAndBack() {
        HwDatePicker picker = newPicker(2024, Calendar.JANUARY, 31);

        // 31 January 2024 is day 21 of the twelfth month of lunar 2023, a year with a leap
        // second month.
        picker.findViewById(R.id.hwdatepicker_lunar_or_western).performClick();
        // The click went to the lunar row, not to the check box itself, yet the box is expected to
        // be ticked.
        assertTrue(((CheckBox) picker.findViewById(R.id.hwdatepicker_checkbox)).isChecked());
        NumberPicker month = picker.findViewById(R.id.hwdatepicker_month);
        String[] labels = month.getDisplayedValues();
        assertNotNull(labels);
        // The thirteen labels are the twelve months plus the leap month, which sits at index 2
        // right after the ordinary second month; the wheel's value is used here as the index into
        // the labels.
        assertEquals(13, labels.length);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hwdatepicker_leap_month, 2), labels[2]);
        assertEquals("12", labels[month.getValue()]);
        assertEquals(2023, value(picker, R.id.hwdatepicker_year));
        assertEquals(21, value(picker, R.id.hwdatepicker_day));

        // Day 21 of the leap second month is 11 April 2023.
        turn(picker, R.id.hwdatepicker_month, 2);
        // Value 2 picks the leap-month label at index 2 while day 21 is kept, so the listener
        // hears the Gregorian date of that lunar day.
        assertEquals(new GregorianCalendar(2023, Calendar.APRIL, 11), lastPicked());

        picker.findViewById(R.id.hwdatepicker_lunar_or_western).performClick();
        // Leaving lunar mode clears the month labels back to plain numbers, and the wheels show
        // the same date the listener last heard.
        assertEquals(null, month.getDisplayedValues());
        assertEquals(2023, value(picker, R.id.hwdatepicker_year));
        assertEquals(4, value(picker, R.id.hwdatepicker_month));
        assertEquals(11, value(picker, R.id.hwdatepicker_day));
    }

    @Test
    public void lunarModeSurvivesRecreationAndTheRowStillSwitchesBack() {
        HwDatePicker picker = newPicker(2024, Calendar.JANUARY, 31);
        // saveHierarchyState keys saved state by view id, so both pickers get the same id for the
        // state to reach the new one.
        picker.setId(1);
        picker.findViewById(R.id.hwdatepicker_lunar_or_western).performClick();
        SparseArray<Parcelable> state = new SparseArray<>();
        picker.saveHierarchyState(state);

        // The new picker starts from a different date, so the values read at the end can only come
        // from the restored state.
        HwDatePicker recreated = newPicker(2000, Calendar.JUNE, 1);
        recreated.setId(1);
        recreated.restoreHierarchyState(state);
        assertTrue(((CheckBox) recreated.findViewById(R.id.hwdatepicker_checkbox)).isChecked());

        recreated.findViewById(R.id.hwdatepicker_lunar_or_western).performClick();
        assertEquals(null, ((NumberPicker) recreated.findViewById(R.id.hwdatepicker_month)).getDisplayedValues());
        assertEquals(2024, value(recreated, R.id.hwdatepicker_year));
        // Switching back yields month 1, which on the month wheel is January.
        assertEquals(1, value(recreated, R.id.hwdatepicker_month));
        assertEquals(31, value(recreated, R.id.hwdatepicker_day));
    }
}
