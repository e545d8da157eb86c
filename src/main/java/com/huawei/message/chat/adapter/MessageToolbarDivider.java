/*
 * Item decoration that spreads a horizontal toolbar's items across the available width by setting
 * each child's left and right offsets. RecyclerView calls getItemOffsets for each child. That call
 * records the view and runs the three-argument setItemOffsets, which works out the usable width
 * and reads the item count from the adapter. The five-argument overload then divides the spare
 * width into a per-gap margin and stores it for getToolbarDividerMargin. setRectOffset places that
 * margin in left-to-right terms, and updateRectOffset mirrors it for right-to-left layouts.
 * Subclasses change the result by overriding the overload and setRectOffset.
 */
package com.huawei.message.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;

import java.util.Optional;

public class MessageToolbarDivider extends RecyclerView.ItemDecoration {
    private static final String TAG = MessageToolbarDivider.class.getSimpleName();

    /**
     * toolbar has one item.
     */
    public static final int ONE_TOOLBAR_ITEMS = 1;

    /**
     * toolbar has two item.
     */
    public static final int TWO_TOOLBAR_ITEMS = 2;

    /**
     * The toolbar's margin.
     */
    protected int mToolbarItemMargin = 0;

    /**
     * The toolbar's context.
     */
    protected Context mContext;

    /**
     * Child view passed to the most recent getItemOffsets call; null until RecyclerView decorates
     * its first child.
     */
    private View mToolbarItemView;

    /**
     * set the toolbar margin.
     *
     * @param rect view's bound
     * @param view view
     * @param parent RecyclerView
     */
    public void setItemOffsets(Rect rect, View view, RecyclerView parent) {
        if (rect == null || view == null || parent == null) {
            LogUtils.error(TAG, "setItemOffsets, params is null.");
            return;
        }
        // Multi-window state can only be read from an Activity, so any other context is treated as
        // full-window.
        boolean isInMultiWindowMode = false;
        if (mContext instanceof Activity) {
            isInMultiWindowMode = ((Activity) mContext).isInMultiWindowMode();
        }
        // Default width: the split-screen ratio applied to the screen width excluding side areas.
        int totalToolbarWidth = (int) (DisplayShareUtils.getSplitScreenRatio(mContext)
                * UiUtils.getScreenWidthWithoutSideWidth(mContext, false));
        // On tablets, in the fold-screen cases accepted by isFoldScreenAndUnfoldedDisplayRotate,
        // or in multi-window, the display-metrics width is used instead. On curved-edge screens
        // the left and right safe insets are also subtracted.
        if (MessageColumnUtils.IS_TABLET || isFoldScreenAndUnfoldedDisplayRotate() || isInMultiWindowMode) {
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

            totalToolbarWidth =
                    (int) (DisplayShareUtils.getSplitScreenRatio(mContext) * displayMetrics.widthPixels);
            if (UiUtils.isCurvedSide()) {
                Rect curvedRect = RingUtil.getSafeInsets();
                totalToolbarWidth -= (curvedRect != null ? curvedRect.left : 0);
                totalToolbarWidth -= (curvedRect != null ? curvedRect.right : 0);
            }
        }

        // A missing adapter counts as zero items, which leaves the margin at zero so no offset is
        // applied.
        int toolbarItemsCount = Optional.ofNullable(parent.getAdapter())
                .map(RecyclerView.Adapter::getItemCount).orElse(0);
        setItemOffsets(rect, view, parent, totalToolbarWidth, toolbarItemsCount);
    }

    /**
     * set the toolbar item margin.
     *
     * @param rect view's bound
     * @param view view
     * @param parent RecyclerView
     * @param totalToolbarWidth  totalToolbarWidth
     * @param toolbarItemsCount  toolbarItemsCount
     */
    public void setItemOffsets(Rect rect, View view, RecyclerView parent, int totalToolbarWidth,
            int toolbarItemsCount) {
        if (rect == null || view == null || parent == null) {
            LogUtils.warn(TAG, "setItemOffsets params is null.");
            return;
        }

        // Side padding, counted once for each side, and each item's fixed width, both in pixels
        // from dimension resources.
        int conversationMarginSize = mContext.getResources().getDimensionPixelSize(
                    R.dimen.im_chat_message_toolbar_padding);
        int toolbarItemWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.im_chat_message_toolbar_item_width);
        int margin = 0;
        int marginRemainder = 0;
        // Spare width after both paddings and all items is split over count minus one gaps.
        // Example: width 1000, padding 20, four items of 200 gives 1000 - 40 - 800 = 160, margin
        // 160 / 3 = 53, remainder 1. With one item or none nothing is computed and
        // mToolbarItemMargin keeps its previous value.
        if (toolbarItemsCount > 1) {
            int leftMargin = totalToolbarWidth - conversationMarginSize - conversationMarginSize
                    - toolbarItemsCount * toolbarItemWidth;
            margin = leftMargin / (toolbarItemsCount - 1);
            marginRemainder = leftMargin % (toolbarItemsCount - 1);
            mToolbarItemMargin = margin;
        }

        // A zero or negative margin, as when the items don't fit, leaves rect untouched.
        if (margin <= 0) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // Offsets are built in a copy in left-to-right terms, then written into rect with any
        // right-to-left mirroring.
        Rect oldRect = new Rect(rect);
        setRectOffset(oldRect, margin, toolbarItemsCount, position, marginRemainder);
        updateRectOffset(rect, oldRect);
    }

    public MessageToolbarDivider(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Static method for change a view's margin.
     *
     * @param view the view will change
     * @param margin the view's margin
     */
    public static void changeLeftMargin(View view, int margin) {
        if (view == null) {
            LogUtils.error(TAG, "changeLeftMargin params error.");
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin-capable layout params are changed; with any other params the view is left as
        // it is.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMarginStart(margin);
            // A zero margin also clears the absolute left and right margins, so a margin set
            // either way is removed.
            if (margin == 0) {
                marginParams.leftMargin = 0;
                marginParams.rightMargin = 0;
            }
            view.setLayoutParams(params);
        }
    }

    private boolean isFoldScreenAndUnfoldedDisplayRotate() {
        // Keyboard height needs an Activity, so any other context counts as not matching.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        int displayRotate = AppUtils.getDisplayRotate(mContext);
        boolean isKeyboardShowed = KeyboardHelper.getSoftKeyboardHeight((Activity) mContext) > 0;
        // True for an unfolded fold screen rotated to 270 degrees with no soft keyboard showing,
        // or for an unfolded fold screen in magic window mode.
        boolean isFoldAndUnfoldedDisplayRotate =
                MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                        && displayRotate == Surface.ROTATION_270 && !isKeyboardShowed;
        return isFoldAndUnfoldedDisplayRotate || (MessageColumnUtils.isFoldScreenAndUnfolded(mContext)
                && EmuiFeatureManager.isInMagicWindow(mContext));
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a context no resources can be read, so rect is left as RecyclerView passed it.
        if (mContext == null) {
            return;
        }
        mToolbarItemView = view;
        setItemOffsets(rect, view, parent);
    }

    /**
     * Returns the gap stored by the last setItemOffsets pass that computed one, or 0 before any
     * such pass.
     */
    public int getToolbarDividerMargin() {
        return mToolbarItemMargin;
    }

    /**
     * set the toolbar item margin.
     *
     * @param oldRect  old rect
     * @param margin  toolbar margin
     * @param toolbarItemsCount  toolbarItemsCount
     * @param position toolbar position
     * @param marginRemainder margin remainder
     */
    public void setRectOffset(Rect oldRect, int margin, int toolbarItemsCount,
            int position, int marginRemainder) {
        if (oldRect == null) {
            return;
        }
        // Every item but the last gets the gap on its right, and the last gets only the remainder
        // on its left. With margin 53 and remainder 1 the offsets over four items sum to 3 × 53 +
        // 1 = 160.
        if (position == toolbarItemsCount - 1) {
            oldRect.left = marginRemainder;
            oldRect.right = 0;
        } else {
            oldRect.left = 0;
            oldRect.right = margin;
        }
    }

    /**
     * Copies the offsets from setRectOffset into rect, swapping left and right when the configured
     * layout direction is right-to-left.
     */
    public void updateRectOffset(Rect rect, Rect oldRect) {
        if (rect == null || oldRect == null) {
            return;
        }
        int layoutDirection = mContext.getResources().getConfiguration().getLayoutDirection();
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            rect.left = oldRect.right;
            rect.right = oldRect.left;
        } else {
            rect.left = oldRect.left;
            rect.right = oldRect.right;
        }
    }

    /**
     * Returns the view recorded by the latest getItemOffsets call, or null if there has been none.
     */
    public View getToolbarItemView() {
        return mToolbarItemView;
    }
}
