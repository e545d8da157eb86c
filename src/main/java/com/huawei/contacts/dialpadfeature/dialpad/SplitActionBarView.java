package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

/**
 * The dialpad's bottom bar in split (list beside dialpad) layouts: up to four buttons, numbered 1
 * to 4 from the start, each an icon with a title; the last may open a menu. A button tells the
 * listener its title's string id, which is how the dialpad tells the buttons apart.
 */
public class SplitActionBarView extends LinearLayout {
    private static final int BUTTON_COUNT = 4;

    private final ImageButton[] mButtons = new ImageButton[BUTTON_COUNT];
    private final SetButtonDetails[] mDetails = new SetButtonDetails[BUTTON_COUNT];
    private boolean mIsLastMenu;
    private OnCustomMenuListener mOnCustomMenuListener;

    /**
     * What a button shows: an icon (or, for the menu button, the menu resource) and a title.
     */
    public static class SetButtonDetails {
        private final int mResId;
        private final int mTitleId;

        public SetButtonDetails(int resId, int titleId) {
            mResId = resId;
            mTitleId = titleId;
        }

        public int getResId() {
            return mResId;
        }

        public int getTitleId() {
            return mTitleId;
        }
    }

    /**
     * Told what the user picked: a menu item, or a button (by its title's string id).
     */
    public interface OnCustomMenuListener {
        boolean onCustomMenuItemClick(MenuItem menuItem);

        boolean onCustomSplitMenuItemClick(int menuId);

        void onPrepareOptionsMenu(Menu menu);
    }

    public SplitActionBarView(Context context) {
        super(context);
        init();
    }

    public SplitActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplitActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Sets the four buttons; a null one is left out.
     *
     * @param isLastMenu whether the fourth button opens the menu of its resource
     */
    public void fillDetails(SetButtonDetails first, SetButtonDetails second, SetButtonDetails third,
            SetButtonDetails fourth, boolean isLastMenu) {
        removeAllViews();
        mIsLastMenu = isLastMenu;
        SetButtonDetails[] details = {first, second, third, fourth};
        for (int i = 0; i < BUTTON_COUNT; i++) {
            mDetails[i] = details[i];
            mButtons[i] = null;
            if (details[i] == null) {
                continue;
            }
            ImageButton button = new ImageButton(getContext());
            button.setBackground(null);
            button.setContentDescription(getContext().getString(details[i].getTitleId()));
            if (!(isLastMenu && i == BUTTON_COUNT - 1)) {
                button.setImageResource(details[i].getResId());
            } else {
                button.setImageResource(android.R.drawable.ic_menu_more);
            }
            final int index = i;
            button.setOnClickListener(view -> onButtonClick(index, view));
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            mButtons[i] = button;
        }
    }

    /**
     * Shows or hides a button (1 to 4).
     */
    public void setVisibility(int index, boolean isVisible) {
        ImageButton button = getButton(index);
        if (button != null) {
            button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enables or disables a button (1 to 4).
     */
    public void setEnable(int index, boolean isEnabled) {
        ImageButton button = getButton(index);
        if (button != null) {
            button.setEnabled(isEnabled);
            button.setAlpha(isEnabled ? 1.0f : 0.4f);
        }
    }

    public void setOnCustomMenuListener(OnCustomMenuListener listener) {
        mOnCustomMenuListener = listener;
    }

    private ImageButton getButton(int index) {
        return index >= 1 && index <= BUTTON_COUNT ? mButtons[index - 1] : null;
    }

    private void onButtonClick(int index, View anchor) {
        if (mOnCustomMenuListener == null || mDetails[index] == null) {
            return;
        }
        if (mIsLastMenu && index == BUTTON_COUNT - 1) {
            PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
            popupMenu.inflate(mDetails[index].getResId());
            mOnCustomMenuListener.onPrepareOptionsMenu(popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> mOnCustomMenuListener.onCustomMenuItemClick(item));
            popupMenu.show();
        } else {
            mOnCustomMenuListener.onCustomSplitMenuItemClick(mDetails[index].getTitleId());
        }
    }
}
