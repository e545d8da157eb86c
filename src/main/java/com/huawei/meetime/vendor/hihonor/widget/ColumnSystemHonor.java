/*
 * Computes layout widths, margins and gutters from the vendor column-grid library and applies them
 * to views. init measures the grid once and caches four widths, which getWidth and
 * refreshLayoutWidth serve by type codes 1001 to 1004. Until init has run with a non-null context,
 * those methods return or apply 0. The other methods build a fresh grid on each call, some first
 * adjusting it to an activity window that is not full width, and then return or apply a
 * column-based width. setViewWidth applies a width either as a TextView maximum width or as the
 * layout-params width.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.widget.columnsystem.HwColumnSystem;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.Optional;

/**
 * ColumnSystemApi Honor Implements
 */
@ApiDefine(uri = ColumnSystemApi.class)
@Singleton
public class ColumnSystemHonor implements ColumnSystemApi {

    /**
     * 常量
     */
    private static final String TAG = "ColumnSystemHonor";

    /**
     * Used both as a divisor for half the columns and as a count of two gutters.
     */
    private static final int HALF = 2;

    /**
     * Column-count threshold: grids wider than this get gutters added to the answer layout, and
     * curved screens span this many columns.
     */
    private static final int PHONE_MAX_COLUMN = 4;

    /**
     * Grids with more columns than this use the suggested width in full-seat mode; grids with at
     * least this many give tips three columns.
     */
    private static final int HI_CAR_MAX_COLUMN = 8;

    private static final int HI_CALL_COLUMN_TWO = 2;
    private static final int HI_CALL_COLUMN_THREE = 3;
    private static final int HI_CALL_COLUMN_EIGHT = 8;
    /**
     * Column count passed to getColumnWidth in getGutterWidth.
     */
    private static final int GUTTERS_EX = 2; // 水槽两个

    /**
     * 内部变量宽度
     */
    private int mUniversalWidth;

    private int mAnswerLayoutWidth;

    private int mFullWidth;

    private int mTipsWidth;

    /**
     * 初始化栅格系统
     *
     * @param context 上下文
     * @param isFullSeat 是否全席位
     * @param isCurve 是否曲面屏
     * @param inDisplay 外接屏
     */
    @Override
    public void init(Context context, boolean isFullSeat, boolean isCurve, Display inDisplay) {
        if (context == null) {
            return;
        }
        // Grid for content type 0; the full-seat branch below re-sizes it before any width is
        // read.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, 0);
        // In full-seat mode with a display, the grid is resized to that display's real pixel size,
        // using this context's density.
        if (isFullSeat && inDisplay != null) {
            Point point = new Point();
            inDisplay.getRealSize(point);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            hwColumnSystem.updateConfigation(context, point.x, point.y, dm.density);
        }
        int maxColumnCont = hwColumnSystem.getTotalColumnCount();
        mFullWidth = (int) hwColumnSystem.getColumnWidth(maxColumnCont);
        // Full seat: grids with more than 8 columns use the suggested width, others the full span;
        // the answer layout matches it.
        if (isFullSeat) {
            mUniversalWidth = maxColumnCont > HI_CAR_MAX_COLUMN
                ? hwColumnSystem.getSuggestWidth() : mFullWidth;
            mAnswerLayoutWidth = mUniversalWidth;
        } else if (isCurve) {
            mUniversalWidth = (int) (hwColumnSystem.getColumnWidth(PHONE_MAX_COLUMN)
                + HALF * hwColumnSystem.getGutter());
            mAnswerLayoutWidth = hwColumnSystem.getSuggestWidth();
        } else if (AppUtils.isLandscape(context)) {
            mUniversalWidth = (int) hwColumnSystem.getColumnWidth(maxColumnCont / HALF);
            mAnswerLayoutWidth = mUniversalWidth + HALF * hwColumnSystem.getGutter();
        } else {
            mUniversalWidth = hwColumnSystem.getSuggestWidth();
            mAnswerLayoutWidth =
                maxColumnCont > PHONE_MAX_COLUMN ? mUniversalWidth + HALF * hwColumnSystem.getGutter()
                    : mUniversalWidth;
        }
        // Tips span 3 columns on grids of 8 or more columns, otherwise 2.
        int tipCount = maxColumnCont >= HI_CAR_MAX_COLUMN ? HI_CALL_COLUMN_THREE : HI_CALL_COLUMN_TWO;

        mTipsWidth = (int) hwColumnSystem.getColumnWidth(tipCount);
    }

    /**
     * 获取小部件宽度
     *
     * @param widgetType 宽度类型
     * @return 宽度
     */
    @Override
    public int getWidth(int widgetType) {
        // Unknown types give -1; known types give 0 until init has run.
        switch (widgetType) {
            case 1001:
                return mUniversalWidth;
            case 1002:
                return mAnswerLayoutWidth;
            case 1003:
                return mFullWidth;
            case 1004:
                return mTipsWidth;
            default:
                return -1;
        }
    }

    /**
     * 刷新布局宽度
     *
     * @param view 刷新布局
     * @param widgetType 宽度类型
     */
    @Override
    public void refreshLayoutWidth(View view, int widgetType) {
        refreshLayoutWidth(view, widgetType, false);
    }

    @Override
    public void refreshLayoutWidth(View view, int widgetType, boolean maxWidth) {
        switch (widgetType) {
            case 1001:
                setViewWidth(view, mUniversalWidth, maxWidth);
                break;
            case 1002:
                setViewWidth(view, mAnswerLayoutWidth, maxWidth);
                break;
            case 1003:
                setViewWidth(view, mFullWidth, maxWidth);
                break;
            case 1004:
                setViewWidth(view, mTipsWidth, maxWidth);
                break;
            default:
                // An unknown type writes -1, the value of MATCH_PARENT, into the layout params, or
                // sets it as the TextView maximum width.
                setViewWidth(view, -1, maxWidth);
                break;
        }
    }

    /**
     * 直接刷新宽度
     *
     * @param view 需要刷新的view
     * @param columnCont column count
     */
    @Override
    public void refreshColumnWidth(View view, int columnCont) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // A fresh grid for the given count, corrected for a narrowed activity window, whose
        // suggested width is applied as the layout width.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, columnCont);
        updateConfiguration(context, hwColumnSystem);
        setViewWidth(view, hwColumnSystem.getSuggestWidth(), false);
    }

    /**
     * 水槽规则适配
     *
     * @param context 华为系统上下文
     * @return 水槽宽度
     */
    @Override
    public int getGutterWidth(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        // The width spanned by two columns minus two single columns leaves the gutter between
        // them.
        return (int) (hwColumnSystem.getColumnWidth(GUTTERS_EX)
            - HALF * hwColumnSystem.getColumnWidth(1));
    }

    /**
     * 获取列总数
     *
     * @param context 华为系统上下文
     * @return 列总数
     */
    @Override
    public int getTotalColumnCount(Context context) {
        return new HwColumnSystem(context).getTotalColumnCount();
    }

    /**
     * 获取某个列数对应的宽度
     *
     * @param context 华为系统上下文
     * @param column 列数
     * @return 列宽
     */
    @Override
    public int getColumnWidth(Context context, int column) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        return (int) hwColumnSystem.getColumnWidth(column);
    }

    /**
     * 获取某个列数对应的宽度
     *
     * @param context 华为系统上下文
     * @param column 列数
     * @return 列宽
     */
    @Override
    public int getWidthByColumnCount(Context context, int column) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        return (int) hwColumnSystem.getColumnWidth(column);
    }

    /**
     * 获取某个列数对应的宽度，并设置到view上
     *
     * @param view view
     * @param columnCont column count
     */
    @Override
    public void setViewWidthByColumnCount(View view, int columnCont) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        setViewWidth(view, getWidthByColumnCount(context, columnCont), false);
    }

    private void setViewWidth(View layout, int width, boolean isMaxWidth) {
        if (layout == null) {
            LogUtils.error(TAG, "setViewWidth: view = null");
            return;
        }
        // The maximum width is used only for a TextView when requested; any other view gets the
        // layout-params width, and a view without layout params is left unchanged.
        if ((layout instanceof TextView) && isMaxWidth) {
            ((TextView) layout).setMaxWidth(width);
        } else {
            ViewGroup.LayoutParams lprama = layout.getLayoutParams();
            if (lprama != null) {
                lprama.width = width;
            }
        }
    }

    /**
     * 获取某个类型界面的边距
     *
     * @param context 华为系统上下文
     * @param contentType 内容类型
     * @return 边距
     */
    @Override
    public int getMargin(Context context, int contentType) {
        if (context == null) {
            LogUtils.error(TAG, "getMargin: context is null");
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, contentType);
        updateConfiguration(context, hwColumnSystem);
        return hwColumnSystem.getMargin();
    }

    /**
     * 获取某个类型界面的水槽
     *
     * @param context 华为系统上下文
     * @param contentType 内容类型
     * @return 水槽宽度
     */
    @Override
    public int getGutter(Context context, int contentType) {
        if (context == null) {
            LogUtils.error(TAG, "getGutter: context is null");
            return 0;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, contentType);
        updateConfiguration(context, hwColumnSystem);
        return hwColumnSystem.getGutter();
    }

    /**
     * 更新当前窗口的宽高，用于windowManager可能会设置宽度不铺满屏幕宽度的情况
     *
     * @param context 上下文
     * @param hwColumnSystem hwColumnSystem
     */
    private void updateConfiguration(Context context, HwColumnSystem hwColumnSystem) {
        // Only Activity contexts are corrected; when the window width is not MATCH_PARENT, the
        // grid is resized to that width and the screen height.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                DisplayMetrics dm = ((Activity) context).getResources().getDisplayMetrics();
                hwColumnSystem.updateConfigation(((Activity) context), layoutParams.width, dm.heightPixels,
                    dm.density);
            }
        }
    }

    @Override
    public int getCountOrWidth(Context context, int count, int from) {
        HwColumnSystem system = new HwColumnSystem(context);
        int capacity = system.getTotalColumnCount();
        // Returns the width of from columns only when the grid has exactly count columns,
        // otherwise -2.
        if (capacity == count) {
            return (int) system.getColumnWidth(from);
        } else {
            return -2;
        }
    }

    /**
     * Fixed type codes for this implementation: 0 here, and 1 and 2 in the two methods below.
     */
    @Override
    public int getContentType() {
        return 0;
    }

    @Override
    public int getSingleButtonType() {
        return 1;
    }

    @Override
    public int getDoubleButtonType() {
        return 2;
    }

    @Override
    public int getWidthByDefine(Context context, String widthDefine) {
        if (context == null) {
            LogUtils.error(TAG, "getWidthByDefine: context is null");
            return 0;
        }
        // The grid is defined by the given string rather than by a numeric type.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, widthDefine);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Point point = new Point();
            DisplayMetrics dm = new DisplayMetrics();
            // If the window manager or display is missing, dm and point keep their zero widths, so
            // the check below does not fire.
            Display display = Optional.ofNullable(activity.getWindowManager())
                .map(WindowManager::getDefaultDisplay)
                .orElse(null);
            Optional.ofNullable(display)
                .ifPresent(target -> target.getMetrics(dm));
            Optional.ofNullable(display)
                .ifPresent(target -> target.getRealSize(point));
            // When the display's app width differs from its real width, the grid is resized to the
            // app metrics.
            if (dm.widthPixels != point.x) {
                LogUtils.error(TAG, "updateConfiguration width:" + dm.widthPixels
                    + ", height:" + dm.heightPixels
                    + ", density:" + dm.density);
                hwColumnSystem.updateConfigation(activity, dm.widthPixels, dm.heightPixels, dm.density);
            }
        }
        return hwColumnSystem.getSuggestWidth();
    }

    @Override
    public void setViewMaxWidthByColumnCount(View view, int columnSpec) {
        if (view == null || view.getContext() == null) {
            return;
        }
        // Same width as setViewWidthByColumnCount, but applied as the maximum width when the view
        // is a TextView.
        setViewWidth(view, getWidthByColumnCount(view.getContext(), columnSpec), true);
    }
}
