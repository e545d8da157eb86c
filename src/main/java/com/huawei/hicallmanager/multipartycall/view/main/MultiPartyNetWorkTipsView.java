/*
 * Shows a dismissible weak-network tip centred near the top of the call screen. Every constructor
 * inflates the layout into this view. showMultiPartyCallNetWorkTips sizes the tip from the
 * screen's column grid, places it below the status bar and toggles its visibility. Tapping the
 * cancel icon records the dismissal in MultiPartyCallManager before hiding the tip.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

public class MultiPartyNetWorkTipsView extends RelativeLayout{
    /**
     * Tip states stored in MultiPartyCallManager; this view itself only writes NET_WEAK_TIPS_GONE,
     * when the user dismisses the tip.
     */
    public static final int NET_WEAK_TIPS_UNSHOW = 0;
    public static final int NET_WEAK_TIPS_SHOWING = 1;
    public static final int NET_WEAK_TIPS_GONE = 2;

    /**
     * Column counts: a grid of 12 or more columns gives the tip 8 columns, a grid of 8 gives it 6,
     * and a grid of 4 gives it all 4.
     */
    private static final int WIDTH_LAND_PAD_TIPS_COLUMNS = 8;
    private static final int WIDTH_LAND_PAD_COLUMNS = 12;
    private static final int WIDTH_PAD_TIPS_COLUMNS = 6;
    private static final int WIDTH_PAD_COLUMNS = 8;
    private static final int WIDTH_PHONE_COLUMNS = 4;

    private View mRootView;

    private Context mContext;

    private ImageView mCancelImageView;

    public MultiPartyNetWorkTipsView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MultiPartyNetWorkTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MultiPartyNetWorkTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Width of the tips area, taken from the column system of the current screen.
     */
    private int getTipsColumnsWidth() {
        // Without a context, the width is 0.
        if (mContext == null) {
            return 0;
        }
        int widthColumnsWidth;
        HwColumnSystem columnSystem = new HwColumnSystem(mContext);
        int totalColumns = columnSystem.getTotalColumnCount();
        // other is land              12 columns width 8columns
        // other is pad   vertical    8 columns width 6 columns
        // other is pad   horizontal  12 columns width 8 columns
        // other is phone 4 columns   width 4 columns
        if (totalColumns >= WIDTH_LAND_PAD_COLUMNS) {
            widthColumnsWidth = (int) columnSystem.getColumnWidth(WIDTH_LAND_PAD_TIPS_COLUMNS);
        } else if (totalColumns == WIDTH_PAD_COLUMNS) {
            widthColumnsWidth = (int) columnSystem.getColumnWidth(WIDTH_PAD_TIPS_COLUMNS);
        } else if (totalColumns == WIDTH_PHONE_COLUMNS){
            widthColumnsWidth = (int) columnSystem.getColumnWidth(WIDTH_PHONE_COLUMNS);
        } else {
            // Any other grid size, such as 6 columns, gives the tip the full grid width.
            widthColumnsWidth = (int) columnSystem.getColumnWidth(totalColumns);
        }
        return widthColumnsWidth;
    }

    private void initView() {
        // Inflates with this view as the root, so the layout's views become its children and can
        // be found on the returned view.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.multipartycall_tips_network_disconnect, this);
        mRootView = view.findViewById(R.id.multiparty_tips_network_click_layout);
        mCancelImageView = view.findViewById(R.id.multiparty_tips_network_cancel_iv);
        if (mCancelImageView != null) {
            mCancelImageView.setOnClickListener(v -> {
                MultiPartyCallManager.getInstance().setShowNetWorkWeakStatus(
                        NET_WEAK_TIPS_GONE);
                showMultiPartyCallNetWorkTips(false);
            });
        }
    }

    /**
     * show MultiPartyCall NetWork Tips
     */
    public void showMultiPartyCallNetWorkTips(boolean isShowTips) {
        if (mRootView == null) {
            return;
        }
        // Width and margins are recomputed on every call, so each show or hide reflects the
        // current column grid.
        int tipsColumnsWidth = getTipsColumnsWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                tipsColumnsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // multiparty display NetWork Tips: margin top = status_bar_height + multiparty_tips_margin_top
        int topMargin = AppUtils.getStatusBarHeight(mContext)
                + mContext.getResources().getDimensionPixelSize(R.dimen.multiparty_tips_margin_top);
        layoutParams.setMargins(0, topMargin, 0, 0);
        mRootView.setLayoutParams(layoutParams);

        // GONE is used rather than INVISIBLE, so a hidden tip takes no space in the parent layout.
        if (isShowTips) {
            mRootView.setVisibility(VISIBLE);
        } else {
            mRootView.setVisibility(GONE);
        }
    }
}
