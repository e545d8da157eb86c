/*
 * Sizes a button to the width HwColumnSystem suggests for one or two columns. It picks two columns
 * when the button's text is wider than one column minus its side gutters. checkAndSetViewWidth
 * defers the work with post, measures the text through getButtonTextSize, then hands the view to
 * setDoubleButtonWith or setSingleButtonWith. Each of those overwrites the width in the view's
 * current layout params and sets them back so the view lays out again. Both setters can also be
 * called directly on any View.
 */
package com.huawei.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.ContactDpiAdapter;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class HwColumnSystemUtil {
    private static final String TAG = HwColumnSystemUtil.class.getSimpleName();

    /**
     * Only static helpers; the class is never instantiated.
     */
    private HwColumnSystemUtil() {
    }

    /**
     * 检测和设置view目标宽度
     *
     * @param context  上下文
     * @param btnView  按钮view
     * @param textSize 按钮字体大小dpi
     * @param gutters  距离左右两侧的间距
     */
    public static void checkAndSetViewWidth(Context context, final HwButton btnView, int textSize, int gutters) {
        if (context == null || btnView == null) {
            return;
        }

        // Posting queues the measurement on the view's message queue instead of running it inline,
        // so context and btnView are captured by the lambda and used later.
        btnView.post(() -> {
            int gutterOffset = gutters > 0 ? ContactDpiAdapter.getNewPxDpi(gutters, context) : 0;
            // 拿到1列的系统建议宽度，去除间距(默认2边，因此 *2)
            HwColumnSystem columnSystem = new HwColumnSystem(context);
            final int column = HwColumnSystem.getSuggestWidth(context, 1);
            // Gutters sit on both sides, hence twice the offset. A 300 px suggested column with a
            // 24 px offset leaves 252 px, so text measuring 260 px gets the two-column width and
            // 240 px keeps one column.
            final int columnValidWidth = column - gutterOffset * 2;

            // 执行设置
            if (getButtonTextSize(btnView, textSize) > columnValidWidth) {
                // 二行按钮
                setDoubleButtonWith(context, btnView);
            } else {
                // 一行按钮
                setSingleButtonWith(context, btnView);
            }
        });
    }

    /**
     * 获取按钮的文字大小
     *
     * @param btnView  按钮view
     * @param textSize 按钮字体大小dpi
     * @return int 文字宽度
     */
    private static int getButtonTextSize(HwButton btnView, int textSize) {
        // Empty text gives 0, which never exceeds a non-negative available width, so such a button
        // gets the single-column width.
        if (btnView == null || TextUtils.isEmpty(btnView.getText())) {
            return 0; // 宽度为0，作为对比基准
        }
        if (textSize <= 0) {
            // With no custom size, the button's own paint is used and the float advance width is
            // truncated to int.
            return Float.valueOf(btnView.getPaint().measureText(btnView.getText().toString())).intValue();
        }
        // 根据字体大小自定义测定文字长度
        final Paint paint = new Paint();
        paint.setTypeface(btnView.getTypeface());
        paint.setTextSize(ContactDpiAdapter.getNewPxDpi(textSize, btnView.getContext()));
        String text = btnView.getText().toString();
        Rect rect = new Rect();
        // Here the tight glyph bounds are measured, which can be narrower than the advance width
        // used in the branch above.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * 设置view目标为2列宽度
     *
     * @param context 上下文
     * @param viewToSet   View的引用
     */
    public static void setDoubleButtonWith(Context context, View viewToSet) {
        if (context == null || viewToSet == null) {
            return;
        }
        // 拿到2列建议宽度
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int suggestWidth = HwColumnSystem.getSuggestWidth(context, 2);
        ViewGroup.LayoutParams params = viewToSet.getLayoutParams();
        params.width = suggestWidth;
        viewToSet.setLayoutParams(params);
    }

    /**
     * 设置view目标为1列宽度
     *
     * @param context 上下文
     * @param viewToSet   View的引用
     */
    public static void setSingleButtonWith(Context context, View viewToSet) {
        if (context == null || viewToSet == null) {
            return;
        }
        // 拿到1列的系统建议宽度
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int suggestWidth = HwColumnSystem.getSuggestWidth(context, 1);
        ViewGroup.LayoutParams params = viewToSet.getLayoutParams();
        params.width = suggestWidth;
        viewToSet.setLayoutParams(params);
    }
}
