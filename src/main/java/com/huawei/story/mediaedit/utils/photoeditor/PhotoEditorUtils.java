/*
 * Static helpers for the photo and story editor: an eight-color palette with selection marking,
 * deleting a saved story file, hiding the soft keyboard, formatting the current clock time and day
 * and month in English, and converting dp to pixels. The methods share no state and need no call
 * order. Each method that takes a Context, Activity or list returns an empty or neutral result on
 * null instead of throwing.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.story.R;
import com.huawei.story.mediaedit.model.ColorItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The Photo editing help class
 */
public class PhotoEditorUtils {

    /**
     * Story published timestamp KEY
     */
    public static final String STORY_PUBLISHED_TIMESTAMP = "story_published_time";

    /**
     * Entry type identification KEY
     */
    public static final String MODE_STORY = "story_mode";

    /**
     * Text story mode
     */
    public static final int MODE_TEXT_STORY = 22;

    /**
     * Share as story mode
     */
    public static final int MODE_SHARE_AS_STORY = 21;

    private PhotoEditorUtils() { }

    /**
     *  Delete edited story
     */
    public static void deleteEditedStory(String saveFilePath) {
        // A failed delete is only logged, so callers get no signal when the file remains.
        if (!FileUtils.deleteFile(saveFilePath)) {
            LogUtils.error("File could not be deleted");
        }
    }

    /**
     * Marks the item matching the checked color as selected and returns the list
     */
    public static List<ColorItem> getColorsWithCheckedColor(List<ColorItem> colorList, int checkedColor) {
        // A null list yields an immutable empty list, so callers must not add to that result.
        if (colorList == null) {
            return Collections.emptyList();
        }
        int count = colorList.size();
        for (int i = 0; i < count; i++) {
            // Updates items in place and returns the same list: every item whose code equals
            // checkedColor is selected, duplicates included, and all others are cleared, so a
            // color not in the palette leaves nothing selected.
            colorList.get(i).setSelected(checkedColor == colorList.get(i).getColorCode());
        }
        return colorList;
    }

    /**
     * Prepare color list.
     */
    public static List<ColorItem> prepareColorList(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        List<ColorItem> listColor = new ArrayList<>();
        // This order is the palette order; white starts selected and the other seven entries start
        // unselected.
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_color_white), true));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_cinnabar_red), false));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_supernova_yellow), false));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_fern_green), false));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_picton_blue), false));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_royal_blue), false));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_heliotrope_purple), false));
        listColor.add(new ColorItem(ContextCompat.getColor(context, R.color.palette_icon_color_black), false));
        return listColor;

    }

    /**
     * Hide keyboard for android context.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // The root content view is used only to get a window token; without it the keyboard is
        // left as it is.
        View view = activity.findViewById(android.R.id.content);
        if (view != null) {
            Object serviceObject = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (serviceObject instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) serviceObject;
                // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Get system current time.
     */
    public static String getCurrentTime() {
        Date currentTime = new Date();
        // Pattern k gives hours 1 to 24 without padding, so five past one in the afternoon prints
        // as 13:05 and half past midnight as 24:30.
        SimpleDateFormat timeFormat = new SimpleDateFormat("k:mm", Locale.ENGLISH);
        return timeFormat.format(currentTime);
    }

    /**
     * Get system current date
     * First part: Day, second part: Month
     */
    public static String[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();

        // Yields the unpadded day number, a space, then the three-letter English month
        // abbreviation, so the split gives two elements, day then month.
        SimpleDateFormat monthDate = new SimpleDateFormat("d MMM", Locale.ENGLISH);
        String month_name = monthDate.format(calendar.getTime());
        String[] dateArray = month_name.split(" ");
        return dateArray;
    }

    /**
     * Convert Dp To Px
     */
    public static float convertDpToPx(Context context, float dp) {
        // Scales by display density: 10 dp on a screen of density 3.0 gives 30.0 px, and a null
        // context gives 0.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        } else {
            return 0;
        }
    }
}
