package com.huawei.hicallmanager.view.panel.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.view.panel.menu.builder.MenuItemFunctionOperator;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * One button of the bottom menu panel: an icon button above its label. A click goes to the item's
 * function operator.
 */
public class MenuItemView extends LinearLayout {
    private static final String TAG = "MenuItemView";
    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.38f;

    /**
     * Static, shared by every item: set by a click on any menu button, cleared by the bottom sheet.
     */
    public static boolean isBottomSheetButtonClicked = false;

    private final MenuItemButtonView mButton;
    private final HwTextView mText;
    private Drawable mItemDrawable;

    public MenuItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The menu panel finds an item's button and label by these ids (the speaker item's touch).
        mButton = new MenuItemButtonView(context);
        mButton.setId(R.id.menu_panel_item_view);
        // No background, as the call screen's other image buttons: the audio item's helper would take the
        // theme's button (a layered ripple) for its route icon's layers.
        mButton.setBackground(null);
        mText = new HwTextView(context);
        mText.setId(R.id.menu_panel_item_text);
        mText.setGravity(Gravity.CENTER);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The items of a row share its width.
        setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public static void setIsBottomSheetButtonClicked(boolean isClicked) {
        isBottomSheetButtonClicked = isClicked;
    }

    public void setItemResource(Drawable drawable, String text) {
        mItemDrawable = drawable;
        mButton.setImageDrawable(drawable);
        mButton.setContentDescription(text);
        mText.setText(text);
    }

    /**
     * A click does nothing while the function is unavailable or lacks its permission; an item with
     * several options shows them, any other item toggles its selection when the function takes it.
     */
    public void addClickListener(MenuItemFunctionOperator functionOperator) {
        mButton.setOnClickListener(view -> {
            setIsBottomSheetButtonClicked(true);
            if (functionOperator == null || !functionOperator.isAvailable() || !functionOperator.checkPermission()) {
                Log.info(TAG, "menu function not available");
                return;
            }
            if (functionOperator.hasMultiOptions()) {
                functionOperator.showMultiOptions(view);
            } else {
                boolean isSelected = !mButton.isSelected();
                if (functionOperator.onButtonSelected(isSelected)) {
                    mButton.setSelected(isSelected);
                }
            }
            functionOperator.setAccessibilityEvent(view);
        });
    }

    public void setButtonInvisible() {
        setVisibility(View.INVISIBLE);
        enableButton(false);
    }

    public void setButtonDisable() {
        enableButton(false);
    }

    public void enableButton(boolean isEnabled) {
        mButton.setEnabled(isEnabled);
        mText.setEnabled(isEnabled);
    }

    public boolean isButtonEnable() {
        return mButton.isEnabled();
    }

    /**
     * Dims the item without disabling it.
     */
    public void alphaButton(boolean isEnabled) {
        setAlpha(isEnabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }

    public void selectButton(boolean isSelected) {
        mButton.setSelected(isSelected);
    }

    /**
     * Shows the animated image of the assets folder in place of the icon, played loopCount times,
     * or puts the icon back.
     */
    public void setItemAnimation(String assetName, int loopCount, boolean isShow) {
        if (!isShow || assetName == null || assetName.isEmpty()) {
            mButton.setImageDrawable(mItemDrawable);
            return;
        }
        APNGDrawable drawable = APNGDrawable.fromAsset(getContext(), assetName);
        drawable.setLoopLimit(loopCount);
        mButton.setImageDrawable(drawable);
    }
}
