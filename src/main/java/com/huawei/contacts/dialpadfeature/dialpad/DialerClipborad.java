/*
 * A popup window that shows a paste prompt in the dialer and places it above an anchor view. The
 * constructor inflates the content layout and loads the two margin sizes once.
 * showAtOrUpdateLocation measures the content and caps its width to the window width minus the
 * side margins. It then centres the popup horizontally, puts it above the anchor, and either moves
 * an already visible popup or shows it for the first time. setPasteText fills the number text, and
 * setOnClickListener makes the whole content clickable.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.vendor.resource.Resource;

public class DialerClipborad extends PopupWindow {
    private static final String TAG = "DialerClipborad";

    private static final int INTEGER_TWO = 2;

    private DialerView mDialerView;

    private Context mContext;

    /**
     * Margin kept on each side of the popup; it is subtracted twice from the window width to get
     * the widest the popup may be.
     */
    private int mMarginStartEnd;

    /**
     * Gap between the anchor's top edge and the popup's bottom edge, used only in landscape.
     */
    private int mMarginBottom;

    private static final int PAD_LANDSCAPE_BOTTOM_MARGIN = 56;

    public DialerClipborad(Context context, DialerView dialerView) {
        // The layout is inflated without a parent, so the popup window owns the content view and
        // its size comes from the explicit width and height set before showing.
        super(LayoutInflater.from(context).inflate(R.layout.dialer_clipborad_layout, null));
        mContext = context;
        mDialerView = dialerView;
        init();
    }

    private void init() {
        Resources resources = mContext.getResources();
        mMarginStartEnd = resources.getDimensionPixelSize(R.dimen.pop_margin_start_end);
        mMarginBottom = resources.getDimensionPixelSize(R.dimen.pop_margin_bottom);
    }

    private void show(View anchorView, int width, int x, int y) {
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // showAtLocation needs the anchor's window token, so a popup requested before the anchor
        // is attached to a window is silently not shown.
        if (anchorView.getWindowToken() != null) {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so it cannot be used to clear a listener set earlier.
        if (listener == null) {
            return;
        }
        if (getContentView() == null) {
            return;
        }
        getContentView().setOnClickListener(listener);
    }

    public void setPasteText(String s) {
        View contentView = getContentView();
        if (contentView == null) {
            return;
        }
        // The number is shown in the clipborad_paste_number view of the inflated layout.
        TextView textView = contentView.findViewById(R.id.clipborad_paste_number);
        textView.setText(s);
    }

    /**
     * Show or Update clipborad popuwindow at top position
     *
     * @param anchorView
     *            anchorView
     * @param show
     *            true to update the shown popup, false to show it
     */
    public void showAtOrUpdateLocation(View anchorView, boolean show) {
        if (anchorView == null) {
            return;
        }
        View contentView = getContentView();
        if (contentView == null) {
            Log.error(TAG, "contentView is null.");
            return;
        }
        // Passing 0 for both specs means UNSPECIFIED with size 0, so the content measures to its
        // natural size; the width and height below depend on this.
        contentView.measure(0, 0);
        Log.debug(TAG, "viewWidth = " + anchorView.getMeasuredWidth() + ", viewHeight = "
                + anchorView.getMeasuredHeight());
        int[] location = new int[INTEGER_TWO];
        // Only the anchor's y position in its window is used, to place the popup above it.
        anchorView.getLocationInWindow(location);

        Resources resources = mContext.getResources();
        final int windowWidth = DialpadUtils.getWidthPixels(mContext, resources);
        final int physicsScreenWidth = ContactDpiAdapter.getScreenSize(mContext, true);
        final int physicsScreenHeight = ContactDpiAdapter.getScreenSize(mContext, false);
        // For example, a 1080 px window with a 48 px margin allows at most 984 px.
        int showPopWidth = windowWidth - mMarginStartEnd * INTEGER_TWO;
        int popViewMeasuredWidth = contentView.getMeasuredWidth();
        int popViewMeasuredHeight = contentView.getMeasuredHeight();
        int windowActualWidth = Math.min(popViewMeasuredWidth, showPopWidth);
        int dialerScreenWidth = windowWidth;
        int win = mContext.getResources().getConfiguration().orientation;
        // First centre the popup within the dialer window. Then shift it by the screen width that
        // lies outside that window: a 2000 px screen, a 1000 px window and a 600 px popup give x =
        // 200 + 1000 = 1200.
        int x = (windowWidth - windowActualWidth) / INTEGER_TWO;
        x = (physicsScreenWidth - dialerScreenWidth) + x;
        int y;
        if (win == Configuration.ORIENTATION_PORTRAIT) {
            // Without split screen the popup is centred on the whole physical screen instead, e.g.
            // (1080 - 600) / 2 = 240.
            if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
                x = (physicsScreenWidth - windowActualWidth) / INTEGER_TWO;
            }
            // Portrait places the popup its own height plus a MARGIN_M gap above the anchor's top.
            y = location[1] - popViewMeasuredHeight
                    - mContext.getResources().getDimensionPixelSize(Resource.Dimen.MARGIN_M);
            setOutsideTouchable(false);
        } else {
            if (!DisplayShareUtils.isNeedSplitScreen(mContext)) {
                x = (physicsScreenWidth - windowActualWidth) / INTEGER_TWO;
            }
            y = location[1] - mMarginBottom - popViewMeasuredHeight;
            setOutsideTouchable(true);
        }
        // When the popup is already visible it is moved and resized in place. The update also
        // applies the outside-touchable flag set above, which would otherwise take effect only on
        // the next show.
        if (show) {
            update(x, y, windowActualWidth, popViewMeasuredHeight, true);
        } else {
            show(anchorView, windowActualWidth, x, y);
        }
    }
}
