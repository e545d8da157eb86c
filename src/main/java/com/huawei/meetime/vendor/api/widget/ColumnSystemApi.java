/*
 * Declares a layout column contract: the four TYPE_ constants name content types, and the methods
 * turn a type and a Context into gutter, margin and width values or apply widths to a View. The
 * init call supplies a Display and two flags, and getWidth takes no Context, so its result can
 * only rest on state the implementation already holds.
 */
package com.huawei.meetime.vendor.api.widget;

import android.content.Context;
import android.view.Display;
import android.view.View;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Column System Api.
 */
public interface ColumnSystemApi {

    /**
     * Content Type.
     */
    int TYPE_UNIVERSAL = 1001;

    /**
     * Content Type: Answer.
     */
    int TYPE_ANSWER = 1002;

    /**
     * Content Type: Full.
     */
    int TYPE_FULL = 1003;

    /**
     * Content Type: Tips.
     */
    int TYPE_TIPS = 1004;

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static ColumnSystemApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", ColumnSystemApi.class);
    }

    /**
     * Has no Context parameter, unlike getColumnWidth, so any screen information must come from
     * the implementation's own state.
     */
    int getWidth(int resType);

    int getGutterWidth(Context context);

    /**
     * The two booleans are adjacent, so passing flag and openSplit in the wrong order still
     * compiles.
     */
    void init(Context context, boolean flag, boolean openSplit,
              Display defaultDisplay);

    /**
     * The resType parameters here take any int; the compiler does not limit them to TYPE_UNIVERSAL
     * through TYPE_TIPS (1001 to 1004).
     */
    int getGutter(Context context, int resType);

    int getMargin(Context context, int resType);

    int getColumnWidth(Context context, int resType);

    int getWidthByColumnCount(Context context, int resType);

    int getCountOrWidth(Context context, int remark, int resType);

    void setViewMaxWidthByColumnCount(View view, int resType);

    void setViewWidthByColumnCount(View view, int resType);

    void refreshColumnWidth(View view, int resType);

    void refreshLayoutWidth(View view, int resType);

    /**
     * Adds a reverse flag to the two-argument overload above; callers choose the variant by arity.
     */
    void refreshLayoutWidth(View view, int resType, boolean reverse);

    /**
     * Takes the type as a String, unlike the int resType used elsewhere, so TYPE_ constants cannot
     * be passed directly.
     */
    int getWidthByDefine(Context context, String resType);

    int getContentType();

    int getSingleButtonType();

    int getDoubleButtonType();

    int getTotalColumnCount(Context context);
}
