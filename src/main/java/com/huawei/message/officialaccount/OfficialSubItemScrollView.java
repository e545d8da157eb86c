/*
 * Scroll container for an official account's second-level menu that caps its own height so it fits
 * between the screen's bars. onMeasure replaces the parent's height spec with an AT_MOST limit
 * computed from the display metrics. When the context is not an Activity, the parent's spec is
 * used unchanged.
 */
package com.huawei.message.officialaccount;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ScrollView;

import com.huawei.base.utils.AppUtils;
import com.huawei.message.R;

/**
 * 公众帐号二级菜单容器视图
 */
public class OfficialSubItemScrollView extends ScrollView {
    private static final String TAG = "OfficialSubItemScrollView";

    private Context mContext;

    public OfficialSubItemScrollView(Context context) {
        super(context);
        init(context);
    }

    public OfficialSubItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OfficialSubItemScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = heightMeasureSpec;
        if (mContext instanceof Activity) {
            Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            d.getMetrics(metrics);
            int bottomHeight = 0;
            if (AppUtils.isNavigationBarExist(mContext)) {
                bottomHeight = AppUtils.getNavigationHeight(mContext, false);
            }
            // Limit = screen height minus the status bar, app bar, bottom toolbar and navigation
            // bar (0 when there is none); for example 2340 - 80 - 168 - 168 - 126 = 1798 px.
            // AT_MOST lets shorter content stay short while longer content scrolls.
            heightSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels - AppUtils.getStatusBarHeight(mContext)
                - mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_main_appbar_height)
                - mContext.getResources().getDimensionPixelOffset(R.dimen.im_message_chat_bottom_toolbar_height)
                - bottomHeight,
                View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
