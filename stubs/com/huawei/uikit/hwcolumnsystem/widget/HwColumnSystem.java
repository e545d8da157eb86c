/*
 * Stand-in for com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;
public class HwColumnSystem {
    private static final int MARGIN_DP = 24;

    private static final int GUTTER_DP = 12;

    private static final int PHONE_MAX_DP = 600;

    private static final int TABLET_MAX_DP = 840;

    private int mColumnType;

    private int mWidthPixels;

    private float mDensity;

    private int mTotalColumnCount;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        mColumnType = columnType;
        updateConfigation(context);
    }

    /**
     * Reads the window width from the context's display metrics.
     *
     * @param context Context
     * @return the total column count
     */
    public int updateConfigation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return updateConfigation(context, dm.widthPixels, dm.heightPixels, dm.density);
    }

    /**
     * Sets the window size the columns divide.
     *
     * @param context Context
     * @param widthPixels window width
     * @param heightPixels window height
     * @param density display density
     * @return the total column count
     */
    public int updateConfigation(Context context, int widthPixels, int heightPixels, float density) {
        mWidthPixels = widthPixels;
        mDensity = density > 0 ? density : 1f;
        float widthDp = widthPixels / mDensity;
        mTotalColumnCount = widthDp < PHONE_MAX_DP ? 4 : (widthDp < TABLET_MAX_DP ? 8 : 12);
        return mTotalColumnCount;
    }

    public void setColumnType(int columnType) {
        mColumnType = columnType;
    }

    public int getTotalColumnCount() {
        return mTotalColumnCount;
    }

    public int getMargin() {
        return (int) (MARGIN_DP * mDensity);
    }

    public int getGutter() {
        return (int) (GUTTER_DP * mDensity);
    }

    public float getSingleColumnWidth() {
        int count = Math.max(mTotalColumnCount, 1);
        return (mWidthPixels - 2f * getMargin() - (count - 1) * getGutter()) / count;
    }

    /**
     * Width of that many columns with the gutters between them.
     *
     * @param columns number of columns
     * @return the width in pixels
     */
    public float getColumnWidth(int columns) {
        int count = Math.max(Math.min(columns, mTotalColumnCount), 1);
        return count * getSingleColumnWidth() + (count - 1) * getGutter();
    }

    /**
     * Suggested width of a widget of the current column type: the whole content width on a phone,
     * less on wider windows.
     *
     * @return the width in pixels
     */
    public int getSuggestWidth() {
        int columns = mTotalColumnCount <= 4 ? mTotalColumnCount : mTotalColumnCount - 2;
        return (int) getColumnWidth(columns);
    }

    /**
     * Suggested width of a widget of a column type in the context's window.
     *
     * @param context Context
     * @param columnType the column type
     * @return the width in pixels
     */
    public static int getSuggestWidth(Context context, int columnType) {
        return new HwColumnSystem(context, columnType).getSuggestWidth();
    }
}
