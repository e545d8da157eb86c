package com.huawei.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The alphabet bar beside a contact list: a touched letter is told to the item click listener, the
 * list's current section is kept as the overlay label, and a popup shows the picked section over
 * the list. It shows one (Latin) alphabet, so there is no second index to switch to.
 */
public class HwAlphaIndexerListView extends com.huawei.uikit.hwalphaindexerlistview.widget.HwAlphaIndexerListView {
    private static final int POPUP_SIZE_DP = 64;

    private static final int POPUP_TEXT_SP = 32;

    private static final int POPUP_BACKGROUND = 0xCC333333;

    private ListView mListView;

    private PopupWindow mPopup;

    private TextView mPopupText;

    private String mOverlayLabel = "";

    public HwAlphaIndexerListView(Context context) {
        super(context);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list the popup shows over.
     *
     * @param listView the list
     */
    public void setListViewAttachTo(ListView listView) {
        mListView = listView;
    }

    /**
     * Whether a touched letter is the given section.
     *
     * @param indexer the touched letter
     * @param section a section label of the list
     * @param position the letter's position in the bar
     * @return true when they match
     */
    public boolean equalsChar(String indexer, String section, int position) {
        return indexer != null && section != null && indexer.equalsIgnoreCase(section);
    }

    /**
     * Whether the touched position switches to another index; the bar has only one.
     *
     * @param position the letter's position in the bar
     * @return false
     */
    public boolean needSwitchIndexer(int position) {
        return false;
    }

    /**
     * Whether the bar shows the locale's own index rather than the Latin one.
     *
     * @return false: only the Latin one is here
     */
    public boolean isNativeIndexerShow() {
        return false;
    }

    /**
     * Section of the list's first visible row.
     *
     * @param label the label
     */
    public void setOverLayInfo(String label) {
        mOverlayLabel = label == null ? "" : label;
        setContentDescription(mOverlayLabel);
    }

    /**
     * Shows the picked section in a popup over the list.
     *
     * @param section the label
     */
    public void showPopup(String section) {
        View anchor = mListView != null ? mListView : getRootView();
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (mPopup == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, POPUP_SIZE_DP,
                getResources().getDisplayMetrics());
            mPopupText = new TextView(getContext());
            mPopupText.setGravity(Gravity.CENTER);
            mPopupText.setTextColor(Color.WHITE);
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, POPUP_TEXT_SP);
            GradientDrawable background = new GradientDrawable();
            background.setColor(POPUP_BACKGROUND);
            background.setCornerRadius(size / 4f);
            mPopupText.setBackground(background);
            mPopup = new PopupWindow(mPopupText, size, size, false);
        }
        mPopupText.setText(section);
        if (mPopup.isShowing()) {
            mPopup.update();
        } else {
            mPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Hides the section popup.
     */
    public void dismissPopup() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissPopup();
        super.onDetachedFromWindow();
    }
}
