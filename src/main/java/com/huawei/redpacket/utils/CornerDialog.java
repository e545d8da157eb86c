/*
 * A Dialog that shows a custom view, using the corner_dialog style unless a theme is passed in.
 * Its static helpers size dialogs by layout columns. getDialogColumnNum gives 5 columns only on a
 * tablet in portrait outside multi-window, and 4 otherwise. getDialogColumnWidth turns a column
 * count into pixels through UiUtils and, on a tablet in a magic window, caps the result.
 */
package com.huawei.redpacket.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.DensityUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.redpacket.R;

public class CornerDialog extends Dialog {
    private static final int COLUMN_4 = 4;
    private static final int COLUMN_5 = 5;

    /**
     * 平板平行视界下弹窗的最大宽度(dp)
     */
    private static final int MAX_DIALOG_WINDOW_WIDTH_IN_PAD_MAGIC_MODE = 340;

    /**
     * The resId theme takes the place of corner_dialog.
     */
    public CornerDialog(Context context, View customLayout, int resId) {
        super(context, resId);
        setContentView(customLayout);
    }

    public CornerDialog(Context context, View customLayout) {
        super(context, R.style.corner_dialog);
        setContentView(customLayout);
    }

    public static int getDialogColumnNum(@NonNull Activity activity) {
        boolean portrait = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        return VendorUtils.IS_TABLET && portrait && !UiUtils.isInMultiWindowMode(activity) ? COLUMN_5 : COLUMN_4;
    }

    public static int getDialogColumnWidth(@NonNull Activity activity, int column) {
        int dialogWindowGeneralWidth = UiUtils.getColumnsWidth(activity, column);
        if (VendorUtils.IS_TABLET && UiUtils.isInMagicWindow(activity)) {
            // The 340 dp cap is converted to pixels by screen density, and the cast truncates. At
            // density 2.0 the cap is 680 px, so a 900 px column width becomes 680 while a 600 px
            // width stays as it is.
            int dialogWindowMaxWidthInPadMagic = (int) (MAX_DIALOG_WINDOW_WIDTH_IN_PAD_MAGIC_MODE
                    * DensityUtils.getScreenDensity(activity));
            if (dialogWindowGeneralWidth > dialogWindowMaxWidthInPadMagic) {
                dialogWindowGeneralWidth = dialogWindowMaxWidthInPadMagic;
            }
        }
        return dialogWindowGeneralWidth;
    }

    public interface DialogDismissCallback {
        void onDismiss(int ret);
    }
}
