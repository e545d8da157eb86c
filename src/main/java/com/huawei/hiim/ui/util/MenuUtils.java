package com.huawei.hiim.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.hiim.R;

/**
 * create menu item view
 */
public class MenuUtils {
    /**
     * create menu item view
     *
     * @param context context
     * @param imageRes menu icon
     * @param onClickListener menu item on click
     * @return create menu item view
     */
    public static ImageView createImageMenuItem(@NonNull Context context, int imageRes,
                                                @NonNull View.OnClickListener onClickListener) {
        // Stays null unless the inflated root is an ImageView, so callers must check the result.
        ImageView menuItem = null;
        // Inflated without a parent, so layout params from the root of the XML are not applied.
        View view = View.inflate(context, R.layout.hi_im_iamge_menu_item, null);
        if (view instanceof ImageView) {
            menuItem = (ImageView) view;
            menuItem.setImageResource(imageRes);
            menuItem.setClickable(true);
            menuItem.setOnClickListener(onClickListener);
        }
        return menuItem;
    }

    private MenuUtils() {
    }
}
