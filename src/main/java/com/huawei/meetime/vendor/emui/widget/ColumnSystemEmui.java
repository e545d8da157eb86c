/*
 * Computes layout widths, margins and gutters from the Huawei column grid and applies them to
 * views. Most methods build a fresh HwColumnSystem from the context on each call, sometimes resize
 * it to the activity window, and return or apply a truncated pixel width. init instead computes
 * four widths once and caches them in fields on this shared singleton. getWidth and
 * refreshLayoutWidth then read those fields by the type codes 1001 to 1004, so they reflect the
 * last init call and give 0 before any.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import huawei.android.widget.columnsystem.HwColumnSystem;

import java.util.Optional;

@ApiDefine(uri = ColumnSystemApi.class)
@Singleton
public class ColumnSystemEmui implements ColumnSystemApi {
    private static final String TAG = "HwColumnUtils";

    /**
     * Column-count threshold used by init: pads with more than 8 columns use the suggested width,
     * and grids of 8 or more columns widen the tips area to three columns.
     */
    private static final int HI_CAR_MAX_COLUMN = 8;
    /**
     * Column count used in init for the phone-width layouts.
     */
    private static final int PHONE_MAX_COLUMN = 4;
    private static final int HI_CALL_COLUMN_TWO = 2;
    private static final int HI_CALL_COLUMN_THREE = 3;
    private static final int HI_CALL_COLUMN_EIGHT = 8;
    /**
     * Number of gutters added to some widths in init.
     */
    private static final int GUTTERS_EX = 2;
    private static final int HALF=2;
    // 平板下，通用宽度
    private int mUniversalWidth;
    // 平板下，接听页面布局宽度
    private int mAnswerLayoutWidth;
    // 平板下，氛围视图布局宽度
    private int mTipsWidth;
    // 全宽
    private int mFullWidth;

    /**
     * Only an Activity whose window width is not MATCH_PARENT is resized: the grid is rebuilt for
     * the window width with the display height and density. Other contexts keep the grid computed
     * from the display.
     */
    private void updateConfiguration(Context context, HwColumnSystem columnSystem) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            WindowManager.LayoutParams attrs = act.getWindow().getAttributes();
            if (attrs.width != WindowManager.LayoutParams.MATCH_PARENT) {
                DisplayMetrics dm = act.getResources().getDisplayMetrics();
                columnSystem.updateConfigation(act, attrs.width, dm.heightPixels, dm.density);
            }
        }

    }

    /**
     * Builds a fresh grid on each call, with no window resizing, and truncates the width to int.
     */
    @Override
    public int getColumnWidth(Context context, int columnSpec) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return (int) (columnSystem.getColumnWidth(columnSpec));
    }

    @Override
    public int getContentType() {
        return 0;
    }

    /**
     * Returns the column width only when the device grid has exactly defaultColumnCount columns,
     * else WRAP_CONTENT (-2): with a default of 4 on an 8-column device, the caller gets -2.
     */
    @Override
    public int getCountOrWidth(Context context, int defaultColumnCount, int columnCountSpec) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int columnCount = columnSystem.getTotalColumnCount();
        if (columnCount == defaultColumnCount) {
            return (int) columnSystem.getColumnWidth(columnCountSpec);
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getDoubleButtonType() {
        return 2;
    }

    /**
     * A null context gives 0; otherwise the grid is built for gutterSpacingSpec and resized to the
     * activity window before the gutter is read.
     */
    @Override
    public int getGutter(Context context, int gutterSpacingSpec) {
        if (context == null) {
            LogUtils.error(TAG, "getGutter: context is null");
            return 0;
        }

        HwColumnSystem columnSystem =
                new HwColumnSystem(context, gutterSpacingSpec);
        updateConfiguration(context, columnSystem);
        return columnSystem.getGutter();
    }

    /**
     * The span of two columns includes one gutter, so subtracting two single columns leaves the
     * gutter: a 200-pixel span with 92-pixel columns gives 16.
     */
    @Override
    public int getGutterWidth(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return (int) (columnSystem.getColumnWidth(2) - 2 * columnSystem.getColumnWidth(1));
    }

    @Override
    public int getMargin(Context context, int marginSpec) {
        if (context == null) {
            LogUtils.error(TAG, "getMargin: context is null");
            return 0;
        }

        HwColumnSystem columnSystem =
                new HwColumnSystem(context, marginSpec);
        updateConfiguration(context, columnSystem);
        return columnSystem.getMargin();
    }

    @Override
    public int getSingleButtonType() {
        return 1;
    }

    @Override
    public int getTotalColumnCount(Context context) {
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return columnSystem.getTotalColumnCount();
    }

    @Override
    public int getWidth(int widthType) {
        int width = -1;
        switch (widthType) {
            case 1001: // universal width
                width = mUniversalWidth;
                break;
            case 1002: // answer layout width
                width = mAnswerLayoutWidth;
                break;
            case 1003: // full width
                width = mFullWidth;
                break;
            case 1004: // tips width
                width = mTipsWidth;
                break;
            default:
                // -1 for unknow width type
                break;
        }

        return width;
    }

    @Override
    public int getWidthByColumnCount(Context context, int columnSpec) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        return (int) columnSystem.getColumnWidth(columnSpec);
    }

    @Override
    public int getWidthByDefine(Context context, String defineSpec) {
        LogUtils.info(TAG, "getWidthByDefine columnsDefine:" + defineSpec);
        if (context == null) {
            LogUtils.error(TAG, "getWidthByDefine: context is null");
            return 0;
        }

        HwColumnSystem columnSystem =
                new HwColumnSystem(context, defineSpec);
        // The grid is rebuilt only when the window's metrics width differs from the real screen
        // width. If the window manager or display is null, both widths stay 0 and nothing changes.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            Point screenSize = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            Display display = Optional.ofNullable(act.getWindowManager())
                    .map(WindowManager::getDefaultDisplay).orElse(null);
            Optional.ofNullable(display).ifPresent(displayTemp -> displayTemp.getMetrics(dm));
            Optional.ofNullable(display).ifPresent(displayTemp -> displayTemp.getRealSize(screenSize));
            if (dm.widthPixels != screenSize.x) {
                LogUtils.error(TAG, "updateConfiguration width:" + dm.widthPixels + ", height:"
                        + dm.heightPixels + ", density:" + dm.density);
                columnSystem.updateConfigation(act, dm.widthPixels, dm.heightPixels, dm.density);
            }
        }
        return columnSystem.getSuggestWidth();
    }

    @Override
    public void init(Context context, boolean isPad, boolean isInMultiWindow,
        Display display) {
        if (context == null) {
            return;
        }

        // 平板下适配，进行通用宽度值的初始化
        HwColumnSystem columnSystem = new HwColumnSystem(context, 0);
        // On a pad with a display, the grid is sized to the real screen rather than the window.
        if (isPad && display != null) {
            Point screenSize = new Point();
            display.getRealSize(screenSize);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            columnSystem.updateConfigation(context, screenSize.x,
                    screenSize.y, displayMetrics.density);
        }
        int totalColumnCount = columnSystem.getTotalColumnCount();
        // Full width spans every column, for example all 8 on an 8-column grid.
        mFullWidth = (int) columnSystem.getColumnWidth(totalColumnCount);
        if (isPad) {
            // Pads with more than 8 columns use the grid's suggested width, and those with up to 8
            // use the full width; the answer layout matches it.
            if (totalColumnCount > HI_CAR_MAX_COLUMN) {
                mUniversalWidth = columnSystem.getSuggestWidth();
            } else {
                mUniversalWidth = mFullWidth;
            }
            mAnswerLayoutWidth = mUniversalWidth;
        } else if (isInMultiWindow) {
            // Multi-window: four columns plus two gutters, for example 328 + 2 × 16 = 360; the
            // answer layout takes the suggested width.
            mUniversalWidth = (int) (columnSystem.getColumnWidth(PHONE_MAX_COLUMN)
              + columnSystem.getGutter() * GUTTERS_EX);
            mAnswerLayoutWidth = columnSystem.getSuggestWidth();
        } else if (AppUtils.isLandscape(context)) {
            // Landscape: half the columns, rounded down by integer division (8 gives 4, 7 gives
            // 3); the answer layout adds two gutters.
            mUniversalWidth = (int) (columnSystem.getColumnWidth(totalColumnCount / 2));
            mAnswerLayoutWidth = mUniversalWidth + columnSystem.getGutter() * GUTTERS_EX ;
        } else {
            // Portrait: the suggested width, with two gutters added to the answer layout only on
            // grids wider than four columns.
            mUniversalWidth = columnSystem.getSuggestWidth();
            if (totalColumnCount > PHONE_MAX_COLUMN) {
                mAnswerLayoutWidth = mUniversalWidth + columnSystem.getGutter() * GUTTERS_EX ;
            } else {
                mAnswerLayoutWidth = mUniversalWidth;
            }
        }

        // The threshold here is 8 or more, while the pad branch needs more than 8, so an 8-column
        // pad gets the full universal width with three-column tips.
        if (totalColumnCount >= HI_CAR_MAX_COLUMN) {
            mTipsWidth = (int) (columnSystem.getColumnWidth(HI_CALL_COLUMN_THREE));
        } else {
            mTipsWidth = (int) (columnSystem.getColumnWidth(HI_CALL_COLUMN_TWO));
        }
    }

    @Override
    public void refreshColumnWidth(View view, int defineSpec) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        HwColumnSystem columnSystem =
                new HwColumnSystem(context, defineSpec);
        updateConfiguration(context, columnSystem);
        setViewWidth(view, columnSystem.getSuggestWidth(), false);
    }

    @Override
    public void refreshLayoutWidth(View view, int widthType) {
        refreshLayoutWidth(view, widthType, false);
    }

    @Override
    public void refreshLayoutWidth(View view, int widthType, boolean isMaxWidth) {
        switch (widthType) {
            case 1001: // universal width
                setViewWidth(view, mUniversalWidth, isMaxWidth);
                break;
            case 1002: // answer layout width
                setViewWidth(view, mAnswerLayoutWidth, isMaxWidth);
                break;
            case 1003: // full width
                setViewWidth(view, mFullWidth, isMaxWidth);
                break;
            case 1004: // tips width
                setViewWidth(view, mTipsWidth, isMaxWidth);
                break;
            // Unknown types set MATCH_PARENT.
            default:
                // -1 for unknow width type
                setViewWidth(view, ViewGroup.LayoutParams.MATCH_PARENT, isMaxWidth);
                break;
        }
    }

    /**
     * With isMaxWidth, a TextView gets a maximum width; any other view, or isMaxWidth false, gets
     * its layout-params width set instead. A view without layout params is left unchanged. Only
     * the width field is assigned, with no layout request, so the change appears on the view's
     * next layout pass.
     */
    private void setViewWidth(View view, int width, boolean isMaxWidth) {
        if (view == null) {
            LogUtils.error(TAG, "setViewWidth: view = null");
            return;
        }

        if (view instanceof TextView && isMaxWidth) {
            ((TextView) view).setMaxWidth(width);
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
            }
        }
    }

    @Override
    public void setViewMaxWidthByColumnCount(View view, int columnSpec) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        int maxWidth = getWidthByColumnCount(context, columnSpec);
        setViewWidth(view, maxWidth, true);
    }

    @Override
    public void setViewWidthByColumnCount(View view, int columnSpec) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        int width = getWidthByColumnCount(context, columnSpec);
        setViewWidth(view, width, false);
    }
}
