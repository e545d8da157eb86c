/*
 * Builds a grid of menu buttons from an ordered item list and resizes its rows as the enclosing
 * panel slides. The public configLayout keeps only supported items that get an operator and
 * inflates a view for each. It then sizes the grid, inflates one row container per row, inserts
 * the views in list order and pads the last row with empty buttons. The insertion cursor
 * mCurrentInsertIndex is shared by insertMenuItem, fillLayoutWithEmptyItem and getInflatedLayout,
 * so the private configLayout must reset it before any insert. onMenuPanelHeightChanged and
 * setIncomingVoiceBtnForce act on the first and last rows.
 */
package com.huawei.hicallmanager.view.panel.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.math.IntMath;
import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.AccessibilityUtil;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.utils.OptionalX;
import com.huawei.hicallmanager.view.panel.menu.builder.MenuItemFunctionOperator;
import com.huawei.hicallmanager.view.panel.menu.builder.OperatorFactory;
import com.huawei.hiuikit.utils.UiUtils;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Manages an inflatable collection of {@link MenuItemView}.
 *
 * <p>The collection will be filled with action buttons or empty view if not all buttons are needed
 */
public class DynamicMenuItemLayout extends LinearLayout {
    private static final String TAG = "MenuItemDynamicLayout";
    /**
     * A row count of exactly two selects the two-row maximum height in onMenuPanelHeightChanged;
     * any other count uses the three-row dimension.
     */
    private static final int TWO = 2;
    /**
     * Used twice in setIncomingVoiceBtnForce, so the announcement runs about 1000 ms after the
     * call.
     */
    private static final long ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS = 500;

    /**
     * One inflated row per grid row, in display order; getInflatedLayout maps a cell index to a
     * position in this list.
     */
    private final List<View> mItemLayoutList = new ArrayList<>();
    /**
     * Only posts the delayed accessibility task; it holds the layout through a weak reference.
     */
    private final UiHandler mHandler = new UiHandler(this);

    private final Context mContext;
    private int mItemsPerRow;
    private int mTotalRows;
    private int mTotalItems;
    /**
     * Count of cells filled so far across all rows; a cell's row is this value divided by
     * mItemsPerRow.
     */
    private int mCurrentInsertIndex;

    public DynamicMenuItemLayout(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * To configure this layout
     * @param operatorFactory the operator factory used to create related button view
     * @param shouldDisplayItems the ordered menu item list to be displayed
     * @param maxButtonPerRow how many buttons are displayed for each row of this layout
     * @return the created and inflated menu item views
     */
    public Map<MenuPanelItem, MenuItemView> configLayout(
            OperatorFactory operatorFactory,
            List<MenuPanelItem> shouldDisplayItems,
            int maxButtonPerRow) {

        // Keys are only the items that produced a view; a HashMap keeps no order, which is why the
        // second pass walks shouldDisplayItems.
        Map<MenuPanelItem, MenuItemView> itemsView = new HashMap<>();

        // Items that are unsupported or have no operator get no view and take no grid cell.
        shouldDisplayItems.stream()
                .filter(MenuPanelItem::isFeatureSupported)
                .forEach(m -> operatorFactory.getOperator(m)
                        .ifPresent(operator
                                -> {
                                MenuItemView menuItemView = m.inflateView(mContext, operator);
                                // A supported but not enabled feature is still shown, as a
                                // disabled button.
                                if (!m.isFeatureEnable()) {
                                    menuItemView.setButtonDisable();
                                }
                                itemsView.put(m, menuItemView);
                        }));

        // Sizing from the number of created views keeps cells equal to inserts; e.g. 7 views with
        // 4 per row give 2 rows and 8 cells.
        configLayout(maxButtonPerRow, itemsView.size());
        // To inflate the shouldDisplayItems orderly
        shouldDisplayItems.forEach(item -> Optional
                .ofNullable(itemsView.get(item))
                .ifPresent(this::insertMenuItem));

        // Pads the remaining cells, e.g. 7 views in 8 cells get one empty button, so every row has
        // the same child count.
        fillLayoutWithEmptyItem();

        return itemsView;
    }

    public DynamicMenuItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DynamicMenuItemLayout(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Per-row count is the smaller of the maximum and the item count, and rows are rounded up: 5
     * items with a maximum of 4 give 4 per row, 2 rows and 8 cells. With 3 items the result is 3
     * per row, 1 row and 3 cells.
     */
    private void configLayout(int maxButtonPerRow, int childCount) {
        mItemLayoutList.clear();
        mItemsPerRow = maxButtonPerRow > childCount ? childCount : maxButtonPerRow;
        // Zero items give zero per row; the check avoids dividing by zero and leaves the grid with
        // no rows.
        mTotalRows = mItemsPerRow == 0 ? 0 : IntMath.divide(childCount, mItemsPerRow, RoundingMode.CEILING);
        mTotalItems = mTotalRows * mItemsPerRow;

        Log.info(TAG, "inflateMenuItems: mTotalRows " + mTotalRows
            + ",totalItems:" + childCount);

        // Restarts insertion at the first cell of the first row.
        mCurrentInsertIndex = 0;
        for (int rowIndex = 0; rowIndex < mTotalRows; rowIndex++) {
            // Inflated without a parent, so the row may carry no layout params; the multi-window
            // height below is applied only when params exist.
            View itemRow = LayoutInflater.from(mContext).inflate(R.layout.bottom_menu_panel_layout, null);
            if (UiUtils.isInMultiWindowMode(mContext)) {
                ViewGroup.LayoutParams params = itemRow.getLayoutParams();
                if (params != null) {
                    params.height = mContext.getResources().getDimensionPixelSize(
                            R.dimen.panel_layout_height_multi_window);
                    itemRow.setLayoutParams(params);
                }
            }
            mItemLayoutList.add(itemRow);
            addView(itemRow);
        }
    }

    /**
     * Call this method after insertMenuItem(MenuItemView) finished,
     * otherwise the insertion may overflow.
     */
    private void fillLayoutWithEmptyItem() {
        Log.info(TAG, "fillLayoutWithEmptyItem: " + mCurrentInsertIndex);
        // Adds one empty button per missing cell until the grid is full; with no rows mTotalItems
        // is 0 and nothing is added.
        while (mCurrentInsertIndex < mTotalItems) {
            getInflatedLayout().ifPresent(layout -> {
                layout.addView(MenuPanelItem.EMPTY_BUTTON.inflateView(mContext, null));
                mCurrentInsertIndex++;
            });
        }
    }

    private Optional<LinearLayout> getInflatedLayout() {
        // Requires a configured layout with at least one item per row; e.g. 4 per row and cursor 5
        // map to row 1.
        final int index = mCurrentInsertIndex / mItemsPerRow;
        // The cursor has passed the last cell, because more views were inserted than the grid was
        // sized for.
        if (index >= mItemLayoutList.size()) {
            Log.error(TAG, "Please config dynamic layout first or remove duplicate items");
            return Optional.empty();
        }
        // Items go into the row's panel_layout child, not the row view itself; a row without that
        // id yields empty.
        return Optional.ofNullable((LinearLayout) mItemLayoutList.get(index).findViewById(R.id.panel_layout));
    }

    /**
     * For landscape half-fold, gives the first and last rows the same fixed height, row height
     * plus a bottom margin chosen by navigation-bar presence, whatever the slide offset. With a
     * single row both refer to the same view. Callers ensure the row list is not empty.
     */
    private void respondMenuHeightChangedHalfFoldState() {
        Log.debug(TAG, "respondMenuHeightChangedHalfFoldState");
        final int oneRowHeight = getResources()
                .getDimensionPixelSize(R.dimen.multi_call_bottom_panel_row_height);

        int bottomMargin;
        if (AppUtils.isNavigationBarExist(mContext)) {
            bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.bottom_menu_panel_bottom_margin_half_fold_navigation);
        } else {
            bottomMargin = getResources()
                    .getDimensionPixelSize(R.dimen.bottom_menu_panel_bottom_margin_half_fold);
        }
        View topRow = mItemLayoutList.get(0);
        View bottomRow = mItemLayoutList.get(mItemLayoutList.size() - 1);
        if (topRow != null) {
            topRow.getLayoutParams().height = oneRowHeight + bottomMargin;
        }
        if (bottomRow != null) {
            bottomRow.getLayoutParams().height = oneRowHeight + bottomMargin;
        }
        // pick the top margin for the current fold state
        int topMarginPx;
        if (FoldScreenUtil.isHalfFoldedState()) {
            if (AppUtils.isNavigationBarExist(mContext)) {
                topMarginPx = getResources()
                        .getDimensionPixelSize(R.dimen.bottom_sheet_layout_margin_top_half_fold_navigation);
            } else {
                topMarginPx = getResources()
                        .getDimensionPixelSize(R.dimen.bottom_sheet_layout_margin_top_half_fold);
            }
        } else {
            topMarginPx = getResources()
                    .getDimensionPixelSize(R.dimen.bottom_sheet_layout_margin_top);
        }
        // wrap content when half folded, otherwise match parent
        ViewGroup.LayoutParams parentLayoutParams = getLayoutParams();
        // Height and top margin are applied only when the parent uses RelativeLayout params.
        if (parentLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) parentLayoutParams;
            relativeLayoutParams.height = FoldScreenUtil.isHalfFoldedState()
                    ? RelativeLayout.LayoutParams.WRAP_CONTENT
                    : RelativeLayout.LayoutParams.MATCH_PARENT;
            relativeLayoutParams.topMargin = topMarginPx;
        }
        // The params were changed in place, so a layout pass must be requested for them to take
        // effect.
        requestLayout();
    }

    /**
     * Changes the params object in place without its own layout request; onMenuPanelHeightChanged
     * calls requestLayout afterwards.
     */
    private void setRelativeLayoutTopMargin(int topMargin) {
        int topMarginPx = topMargin;
        Log.debug(TAG, "setRelativeLayoutLayoutParams topMargin:" + topMarginPx);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) layoutParams;
            llParams.topMargin = topMarginPx;
        }
    }

    /**
     * Rows from the last configuration; zero when no item produced a view.
     */
    public int getTotalRows() {
        return mTotalRows;
    }

    /**
     * Call after the private configLayout and before fillLayoutWithEmptyItem. The cursor advances
     * only when the view is actually added. A null view logs an error, and a full grid drops the
     * view after getInflatedLayout logs.
     */
    public void insertMenuItem(MenuItemView menuItemView) {
        OptionalX.ofNullable(menuItemView)
                .ifPresent(v -> getInflatedLayout()
                        .ifPresent(layout -> {
                            layout.addView(menuItemView);
                            mCurrentInsertIndex++;})
                ).ifNotPresent(() -> Log.error(TAG, "Trying to insert a invalid view"));
    }

    /**
     * slideOffset is compared with pixel dimensions, so it is the panel's current height in
     * pixels. Below the one-row height, the first row takes the extra height. Above it, that extra
     * moves from the first row to the last in proportion. E.g. one-row 100, three-row 300 and
     * offset 200 give rate 0.5; with extra 40 the top row gets row+20 and the bottom row gets
     * row+20.
     */
    public void onMenuPanelHeightChanged(float slideOffset) {
        if (mItemLayoutList == null || mItemLayoutList.size() == 0 || mContext == null) {
            Log.error(TAG, "onMenuPanelHeightChanged: mItemLayoutList or mContext null");
            return;
        }
        Call firstCall = CallList.getInstance().getFirstCall();
        boolean isMultiPartyCaasVoip = CallUtils.isMultiPartyCaasVoip(firstCall);
        boolean isTwoPartyAudio = CallUtils.isAudioCall(firstCall) && !isMultiPartyCaasVoip;
        boolean incomingCall = CallUtils.isIncomingCall(firstCall);
        // Adjust panel layout in half fold landscape, except for two-party audio or incoming calls
        if (FoldScreenUtil.isLandscapeHalfFold() && !(isTwoPartyAudio || incomingCall)) {
            respondMenuHeightChangedHalfFoldState();
            return;
        }
        int topMargin;
        // In landscape half-fold for two-party audio or incoming calls, the existing top margin is
        // kept.
        if (!FoldScreenUtil.isLandscapeHalfFold()) {
            topMargin = getResources()
                    .getDimensionPixelSize(R.dimen.bottom_sheet_layout_margin_top);
            setRelativeLayoutTopMargin(topMargin);
        } else {
            Log.debug(TAG, "onMenuPanelHeightChanged isTwoPartyAudio or isInComingCall");
        }
        int oneRowHeight;
        // Matches the row height used for multi-window rows in configLayout.
        if (UiUtils.isInMultiWindowMode(mContext)) {
            oneRowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.panel_layout_height_multi_window);
        } else {
            oneRowHeight = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.multi_call_bottom_panel_row_height);
        }
        int lastRowAdditionHeight = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.multi_call_bottom_panel_last_row_addition_height);
        final int oneRowTotalHeight = mContext.getResources()
                .getDimensionPixelOffset(R.dimen.meetime_bottom_panel_one_row_height);
        View topRow = mItemLayoutList.get(0);
        View bottomRow = mItemLayoutList.get(mItemLayoutList.size() - 1);
        if (slideOffset >= oneRowTotalHeight) {
            int maxHeightDiff = mContext.getResources()
                    .getDimensionPixelOffset(mTotalRows == TWO
                    ? R.dimen.meetime_bottom_panel_two_row_height
                    : R.dimen.meetime_bottom_panel_three_row_height)
                    - oneRowTotalHeight;
            // The float cast avoids integer division, which would turn the rate into 0 for any
            // offset below the maximum.
            float rate = (slideOffset - oneRowTotalHeight)
                    / (float) maxHeightDiff;
            if (topRow != null) {
                topRow.getLayoutParams().height = oneRowHeight + lastRowAdditionHeight
                        - (int) Math.ceil(rate * lastRowAdditionHeight);
            }
            if (bottomRow != null) {
                // With a single row this overwrites the top-row height just set, since both refer
                // to the same view.
                bottomRow.getLayoutParams().height = oneRowHeight
                        + (int) Math.ceil(rate * lastRowAdditionHeight);
            }
        } else if (topRow != null) {
            topRow.getLayoutParams().height = oneRowHeight + lastRowAdditionHeight;
        }

        requestLayout();
    }

    /**
     * Only detaches the row views; the row list and counters stay until the next configLayout.
     */
    public void removeAllChildView() {
        removeAllViews();
    }

    public static class UiHandler extends Handler {
        private final WeakReference<DynamicMenuItemLayout> mRef;

        public UiHandler(DynamicMenuItemLayout layout) {
            mRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * After 500 ms, moves accessibility focus to the first menu_panel_item_view in the first row
     * with a hover-enter event. 500 ms later, if TalkBack is on, it announces text three times in
     * a row.
     */
    public void setIncomingVoiceBtnForce(String text) {
        mHandler.postDelayed(() -> {
            // Checked when the delayed task runs, not when it is posted.
            if (mItemLayoutList != null && mItemLayoutList.size() > 0) {
                Optional.ofNullable(mItemLayoutList.get(0)).ifPresent(panelLayout -> {
                    View itemView = panelLayout.findViewById(R.id.menu_panel_item_view);
                    if (itemView != null) {
                        itemView.postDelayed(() -> {
                            if (itemView != null && AccessibilityUtil.isTalkBackEnabled(getContext())) {
                                itemView.announceForAccessibility(text + text + text);
                            }
                        }, ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS);
                        itemView.setFocusableInTouchMode(true);
                        itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }
                });
            }
        }, ACCESSIBILITY_ANNOUNCEMENT_DELAY_MS);
    }
}
