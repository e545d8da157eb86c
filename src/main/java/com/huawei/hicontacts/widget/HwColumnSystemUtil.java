/*
 * Sizes buttons and fast-action items from HwColumnSystem suggested widths, where the column type
 * number picks the width: 0 for content, 1 for a single button, 2 for a double button.
 * checkAndSetViewWidth measures the button text in a posted task and then applies the single or
 * double width. getFastActionViewWidth unwraps the context to its Activity, shrinks the content
 * width when either check passes, and takes a third. Each public method returns early or yields
 * zero on a null context.
 */
package com.huawei.hicontacts.widget;


import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class HwColumnSystemUtil {
    private static final String TAG = HwColumnSystemUtil.class.getSimpleName();
    /**
     * Divisor applied last in getFastActionViewWidth, giving one third of the possibly reduced
     * width.
     */
    private static final float AVERAGE_VALUE = 3.0f;
    /**
     * Share of the content width kept when the split check or main-menu check passes.
     */
    private static final float RATIO_FAST_ACTION_WIDTH = 0.6f;
    private static final String MAINMENU_ACTIVITY_NAME = "com.huawei.meetime.MainMenuActivity";

    private HwColumnSystemUtil() {}

    public static void checkAndSetViewWidth(
            Context context, HwButton view, int fontSize, int paddingEndDp) {
        if (context == null || view == null) {
            return;
        }
        // Deferred with post, so measuring and resizing run later from the view's message queue
        // rather than inside the caller.
        view.post(() -> {
            int viewRightPadding = 0;
            if (paddingEndDp > 0) {
                viewRightPadding =
                        ContactDpiAdapter.getNewPxDpi(paddingEndDp, view.getContext());
            }
            HwColumnSystem columnSystem = new HwColumnSystem(context);
            // column type 1: single button width
            int singleWidth = columnSystem
                    .getSuggestWidth(context, 1);
            // Padding is removed from both sides: a 400 px single width with 16 px padding leaves
            // 368 px, so 380 px of text picks the double width.
            singleWidth -= viewRightPadding * 2;
            if (getButtonTextSize(view, fontSize) > singleWidth) {
                Log.info(TAG, "Set to double width");
                setDoubleButtonWith(context, view);
            } else {
                Log.info(TAG, "Set to single width");
                setSingleButtonWith(context, view);
            }
        });
    }

    public static void setSingleButtonWith(Context context, View button) {
        if (context == null || button == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // column type 1: single button width
        int buttonWidth = columnSystem.getSuggestWidth(
                context, 1);
        // Only the width is replaced, and the params are set again so the view lays out with it.
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.width = buttonWidth;
        button.setLayoutParams(lp);
    }

    public static void setDoubleButtonWith(Context context, View button) {
        if (context == null || button == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // column type 2: double button width
        int buttonWidth = columnSystem.getSuggestWidth(
                context, 2);
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.width = buttonWidth;
        button.setLayoutParams(lp);
    }

    public static float getFastActionViewWidth(Context context) {
        if (context == null) {
            return 0.0f;
        }
        Context baseContext = context;
        // Walks down the ContextWrapper chain until an Activity appears; if none does, the
        // innermost context is used and the main-menu check is false.
        while (!(baseContext instanceof Activity)
                && baseContext instanceof ContextWrapper) {
            baseContext = ((ContextWrapper) baseContext).getBaseContext();
        }
        boolean isMainMenuActivity;
        if (baseContext instanceof Activity) {
            String className = ((Activity) baseContext).getClass().getName();
            isMainMenuActivity = TextUtils.equals(className, MAINMENU_ACTIVITY_NAME);
        } else {
            isMainMenuActivity = false;
        }
        // Example: a 900 px content width becomes (int)(0.6 × 900) = 540 when either check passes,
        // giving 180.0; otherwise 900 / 3 = 300.0.
        int fastActionWidth = getContentTypeSuggestWidth(baseContext);
        if (DisplayShareUtils.isSupportSplitAndInFront(baseContext) || isMainMenuActivity) {
            fastActionWidth = (int) (RATIO_FAST_ACTION_WIDTH * fastActionWidth);
        }
        return fastActionWidth / AVERAGE_VALUE;
    }

    public static int getContentTypeSuggestWidth(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // column type 0: content width
        return columnSystem.getSuggestWidth(context,
                0);
    }

    public static int getSingleButtonSuggestWidth(Context context) {
        if (context == null) {
            return 0;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        // column type 1: single button width
        return columnSystem.getSuggestWidth(context,
                1);
    }

    /**
     * Returns the text's width in pixels, not a size; empty or missing text gives 0.
     */
    private static int getButtonTextSize(HwButton button, int fontSize) {
        if (button == null || TextUtils.isEmpty(button.getText())) {
            return 0;
        }
        if (fontSize <= 0) {
            // Without a font size, the button's own paint gives the advance width of the text.
            return (int) button.getPaint().measureText(button.getText().toString());
        }
        // With a font size, a fresh Paint with the button's typeface and converted size measures
        // the tight bounds, leaving the button's paint untouched.
        Paint paint = new Paint();
        paint.setTypeface(button.getTypeface());
        paint.setTextSize(ContactDpiAdapter.getNewPxDpi(fontSize, button.getContext()));
        String text = button.getText().toString();
        Rect bounds = new Rect();
        int textLength = text.length();
        paint.getTextBounds(text, 0, textLength, bounds);
        return bounds.width();
    }
}
