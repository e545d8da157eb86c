package com.huawei.hicallmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import huawei.android.widget.columnsystem.HwColumnSystem;

/**
 * Computes view widths from the HwColumnSystem
 */
public class HwColumnUtils {
    public static final int TYPE_UNIVERSAL = 1001;
    public static final int TYPE_ANSWER = 1002;
    public static final int TYPE_FULL = 1003;
    public static final int TYPE_TIPS = 1004;

    private static final String TAG = "HwColumnUtils";
    private static final int PHONE_MAX_COLUMN = 4;
    private static final int GUTTERS_EX = 2;
    private static final int HALF = 2;
    private static final int HI_CALL_COLUMN_THREE = 3;
    private static final int HI_CALL_COLUMN_TWO = 2;
    private static final int HI_CALL_COLUMN_EIGHT = 8;
    private static final int HI_CAR_MAX_COLUMN = 8;
    private static HwColumnUtils sInstance;

    private int mUniversalWidth;
    private int mAnswerLayoutWidth;
    private int mFullWidth;
    private int mTipsWidth;

    private HwColumnUtils() {
    }

    /**
     * Not synchronized. It is meant to be called from one thread.
     */
    public static HwColumnUtils getInstance() {
        if (sInstance == null) {
            sInstance = new HwColumnUtils();
        }
        return sInstance;
    }

    /**
     * init, get proper column width
     *
     * @param context context
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, 0);

        // On a car display, the column grid is rebuilt from the car display's real pixel size,
        // using the phone's density.
        if (CallUtils.isMirrorLink()) {
            Display display = CallUtils.getHiCarDisplay(context);
            if (display != null) {
                Point point = new Point();
                display.getRealSize(point);
                columnSystem.updateConfigation(context, point.x, point.y,
                        context.getResources().getDisplayMetrics().density);
            }
        }

        int totalColumnCount = columnSystem.getTotalColumnCount();
        mFullWidth = (int) columnSystem.getColumnWidth(totalColumnCount);

        if (CallUtils.isMirrorLink()) {
            // Only grids wider than 8 columns use the suggested width. Smaller car grids span the
            // full width.
            if (totalColumnCount > HI_CALL_COLUMN_EIGHT) {
                mUniversalWidth = columnSystem.getSuggestWidth();
            } else {
                mUniversalWidth = mFullWidth;
            }
            mAnswerLayoutWidth = mUniversalWidth;
        } else if (CallUtils.isUnfoldedState()) {
            // Unfolded: the width of 4 columns plus 2 gutters. mAnswerLayoutWidth stays at the
            // suggested width.
            mUniversalWidth = (int) (columnSystem.getColumnWidth(PHONE_MAX_COLUMN)
                    + columnSystem.getGutter() * GUTTERS_EX);
            mAnswerLayoutWidth =  columnSystem.getSuggestWidth();
        } else if (CallUtils.isLandscape(context)) {
            // Landscape: the width of half the columns, truncated by integer division, so 12
            // columns gives the width of 6. The answer layout adds 2 gutters.
            mUniversalWidth = (int) (columnSystem
                    .getColumnWidth(totalColumnCount / HALF));
            mAnswerLayoutWidth = mUniversalWidth + columnSystem.getGutter() * GUTTERS_EX;
        } else {
            mUniversalWidth = columnSystem.getSuggestWidth();
            // On phones wider than 4 columns, the answer layout gets 2 extra gutters beyond the
            // suggested width.
            if (totalColumnCount > PHONE_MAX_COLUMN) {
                mAnswerLayoutWidth = mUniversalWidth + columnSystem.getGutter() * GUTTERS_EX;
            } else {
                mAnswerLayoutWidth = mUniversalWidth;
            }
        }
        int columnCount = HI_CALL_COLUMN_TWO;
        // Tips span 3 columns on grids of 8 or more columns, and 2 otherwise.
        if (totalColumnCount >= HI_CALL_COLUMN_EIGHT) {
            columnCount = HI_CALL_COLUMN_THREE;
        }
        mTipsWidth = (int) columnSystem.getColumnWidth(columnCount);
    }

    /**
     * Generate the columnSystem by context and column type.
     *
     * @param context context
     * @param columnType column type
     * @return return the value of column margin
     */
    public int getMargin(Context context, int columnType) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, columnType);
        updateConfiguration(context, columnSystem);
        return columnSystem.getMargin();
    }

    /**
     * get view proper width
     *
     * @param type width type
     * @return set layout width
     */
    public int getWidth(int type) {
        switch (type) {
            case TYPE_UNIVERSAL:
                return mUniversalWidth;
            case TYPE_ANSWER:
                return mAnswerLayoutWidth;
            case TYPE_FULL:
                return mFullWidth;
            case TYPE_TIPS:
                return mTipsWidth;
            default:
                // -1 is returned for an unknown type. Used as a layout width, that value equals
                // MATCH_PARENT.
                return -1;
        }
    }

    /**
     * refresh view width for layoutParams
     *
     * @param view target view
     * @param type column type
     */
    public void refreshLayoutWidth(View view, int type) {
        refreshLayoutWidth(view, type, false);
    }

    /**
     * refresh view width for layoutParams
     *
     * @param view target view
     * @param type column type
     * @param isMaxWidth is set maxwidth to view
     */
    public void refreshLayoutWidth(View view, int type, boolean isMaxWidth) {
        switch (type) {
            case TYPE_UNIVERSAL:
                setViewWidth(view, mUniversalWidth, isMaxWidth);
                break;
            case TYPE_ANSWER:
                setViewWidth(view, mAnswerLayoutWidth, isMaxWidth);
                break;
            case TYPE_FULL:
                setViewWidth(view, mFullWidth, isMaxWidth);
                break;
            case TYPE_TIPS:
                setViewWidth(view, mTipsWidth, isMaxWidth);
                break;
            default:
                // An unknown type sets -1, which is MATCH_PARENT for layout params, or a max width
                // of -1 for a TextView.
                setViewWidth(view, -1, isMaxWidth);
        }
    }

    /**
     * refresh the view width
     *
     * @param view target view
     * @param columnType column type
     */
    public void refreshColumnWidth(View view, int columnType) {
        if (view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext();
        HwColumnSystem columnSystem = new HwColumnSystem(context, columnType);
        updateConfiguration(context, columnSystem);
        setViewWidth(view, columnSystem.getSuggestWidth(), false);
    }

    /**
     * set view width
     *
     * @param view target view
     * @param columnCount column number
     */
    public void setViewWidthByColumnCount(View view, int columnCount) {
        if (view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext();
        // Uses the default column type and no window-size update, unlike refreshColumnWidth.
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        setViewWidth(view, (int) columnSystem.getColumnWidth(columnCount), false);
    }

    private void setViewWidth(View view, int width, boolean isMaxWidth) {
        if (view == null) {
            Log.e(TAG, "setViewWidth: view = null");
            return;
        }
        // The max width applies only to TextViews. Other views get their layout width set instead,
        // even if a max width was asked for.
        if (view instanceof TextView && isMaxWidth) {
            ((TextView) view).setMaxWidth(width);
        } else {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // The params object is changed in place without requestLayout, so the new width
                // takes effect on the view's next layout pass.
                params.width = width;
            }
        }
    }

    /**
     * get the column gutter value
     *
     * @param context context
     * @param columnType  column type
     * @return return the context's gutter value
     */
    public int getGutter(Context context, int columnType) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context, columnType);
        updateConfiguration(context, columnSystem);
        return columnSystem.getGutter();
    }

    /**
     * Update the column system with the activity window width when the window is not full screen
     *
     * @param context context
     * @param columnSystem the instance of HwColumSystem
     */
    private void updateConfiguration(Context context, HwColumnSystem columnSystem) {
        // Only an Activity gives a window size. Other contexts keep the column system's defaults.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            //Full screen or wrap-content scenario, return without update
            if (layoutParams.width == WindowManager.LayoutParams.MATCH_PARENT
                    || layoutParams.width == WindowManager.LayoutParams.WRAP_CONTENT) {
                return;
            }
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The width comes from the window and the height from the whole display.
            columnSystem.updateConfigation(activity, layoutParams.width, dm.heightPixels,
                    dm.density);
        }
    }

}
