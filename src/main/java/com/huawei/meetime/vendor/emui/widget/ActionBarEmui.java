/*
 * Maps the ActionBarApi icon and colour calls onto a framework Toolbar, and the ActionBar argument
 * is never read. The end icon is a single ImageButton marked with a tag, so later calls find and
 * reuse it instead of adding another. setEndIcon(toolbar, actionBar) removes that button, and the
 * next full setEndIcon call builds a new one. setEditPositiveEnabled acts on the same button and
 * does nothing until it exists.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.app.ActionBar;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;

/**
 * Title bar icons and colours on a plain Toolbar: the start icon is the navigation icon, the end
 * icon an image button at the bar's end. A plain Toolbar has no split bar, so the split settings
 * leave it as it is.
 */
@ApiDefine(uri = ActionBarApi.class)
public class ActionBarEmui implements ActionBarApi {
    /**
     * findEndIcon looks the added button up by this tag, so the value must stay the same between
     * calls.
     */
    private static final String END_ICON_TAG = "meetime_toolbar_end_icon";

    @Override
    public void setEndIcon(ActionBar actionBar, Toolbar toolbar, boolean isNeedUpIconVisible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        // Reusing the existing button keeps repeated calls from stacking several buttons at the
        // bar's end.
        ImageButton endButton = findEndIcon(toolbar);
        if (endButton == null) {
            endButton = new ImageButton(toolbar.getContext());
            endButton.setTag(END_ICON_TAG);
            // The callers find the end icon by the framework id "android:id/icon2".
            endButton.setId(android.R.id.icon2);
            // With the background cleared, only the icon is drawn, without the image button's
            // default frame.
            endButton.setBackground(null);
            toolbar.addView(endButton, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        endButton.setImageDrawable(icon);
        endButton.setOnClickListener(listener);
        // The button is hidden rather than removed, so a later call can show it again. For
        // example, isNeedUpIconVisible true with a null icon gives GONE.
        endButton.setVisibility(isNeedUpIconVisible && icon != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStartIcon(ActionBar actionBar, Toolbar toolbar, boolean isNeedUpIconVisible, Drawable icon,
            View.OnClickListener listener) {
        if (toolbar == null) {
            return;
        }
        // A null navigation icon takes the start icon off the bar. The listener is set even when
        // the icon is cleared.
        toolbar.setNavigationIcon(isNeedUpIconVisible ? icon : null);
        toolbar.setNavigationOnClickListener(listener);
    }

    @Override
    public void setSplitToolbarForce(Toolbar toolbar, boolean isForce) {
    }

    @Override
    public void setDynamicSplitToolbar(Toolbar toolbar, boolean isDynamicSplit) {
    }

    @Override
    public void setSplitBackgroundDrawable(Toolbar toolbar, ColorDrawable color) {
    }

    @Override
    public void setSmartColor(Toolbar toolbar, ColorStateList backgroundColorList, ColorStateList textColorList) {
        if (toolbar == null) {
            return;
        }
        // Only each list's default colour is applied, and pressed or other state colours are
        // dropped. A null list leaves that colour as it was.
        if (backgroundColorList != null) {
            toolbar.setBackgroundColor(backgroundColorList.getDefaultColor());
        }
        if (textColorList != null) {
            toolbar.setTitleTextColor(textColorList.getDefaultColor());
        }
    }

    @Override
    public void setEditPositiveEnabled(Toolbar toolbar, boolean enabled) {
        // When no end button has been added yet, this does nothing, so it takes effect only after
        // setEndIcon.
        ImageButton endButton = toolbar == null ? null : findEndIcon(toolbar);
        if (endButton != null) {
            endButton.setEnabled(enabled);
        }
    }

    /**
     * Removes the end icon.
     */
    @Override
    public void setEndIcon(Toolbar toolbar, ActionBar actionBar) {
        // The button leaves the toolbar, and the next setEndIcon call creates and adds a fresh
        // one.
        ImageButton endButton = toolbar == null ? null : findEndIcon(toolbar);
        if (endButton != null) {
            toolbar.removeView(endButton);
        }
    }

    /**
     * Removes the start icon.
     */
    @Override
    public void setStartIcon(Toolbar toolbar, ActionBar actionBar) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }

    private static ImageButton findEndIcon(Toolbar toolbar) {
        // findViewWithTag searches the toolbar and its children. A tagged view that is not an
        // ImageButton counts as absent.
        View view = toolbar.findViewWithTag(END_ICON_TAG);
        return view instanceof ImageButton ? (ImageButton) view : null;
    }
}
