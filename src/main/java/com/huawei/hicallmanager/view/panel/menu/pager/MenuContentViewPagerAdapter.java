package com.huawei.hicallmanager.view.panel.menu.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.common.collect.ImmutableMap;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.view.panel.menu.MenuItemView;
import com.huawei.hicallmanager.view.panel.menu.MenuPanelItem;
import com.huawei.hicallmanager.view.panel.menu.builder.MenuItemFunctionOperator;
import com.huawei.hicallmanager.view.panel.menu.builder.OperatorFactory;
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Lays out supported menu items in pages of two rows each, padding short pages with empty buttons
 * so every page keeps the same grid.
 */
public class MenuContentViewPagerAdapter extends HwPagerAdapter {
    private static final String TAG = "MenuContentViewPagerAdapter";

    private static final int ITEM_ROW_COUNT = 2;

    private final int mItemCountOneRow;
    private final List<MenuPanelItem> mMenuItems;
    private final Context mContext;
    private OperatorFactory mOperatorFactory;

    private LinearLayout mFirstRowView;
    private LinearLayout mSecondRowView;

    /**
     * Filled as pages are instantiated, so it holds only items whose pages have been built and
     * that had an operator.
     */
    private final Map<MenuPanelItem, MenuItemView> mInflatedMenuItems = new HashMap<>();

    /**
     * Constructor for MenuContentViewPagerAdapter.
     *
     * @param context which be used to inflate the menu item view.
     * @param itemCountOneRow number of menu items one row has.
     * @param menuItems list of supported menu item.
     * @param operatorFactory factory to get the operator of certain menu item.
     */
    public MenuContentViewPagerAdapter(Context context,
            int itemCountOneRow,
            List<MenuPanelItem> menuItems,
            OperatorFactory operatorFactory) {
        mContext = context;
        mItemCountOneRow = itemCountOneRow;
        mOperatorFactory = operatorFactory;

        // Unsupported items are filtered out once here, so page counts and indexes all refer to
        // the filtered list.
        mMenuItems = getSupportedItems(menuItems);
        mInflatedMenuItems.clear();
    }

    /**
     * First item index of a page; with 4 items per row (limit 8), page 2 starts at index 16.
     */
    private int getInitialIndex(int position) {
        return position * getOnePageItemLimit();
    }

    // limit count of menu one page
    private int getOnePageItemLimit() {
        // A zero per-row count gives a zero limit, which getCount turns into zero pages rather
        // than a division by zero.
        int onePageLimit = mItemCountOneRow * ITEM_ROW_COUNT;
        if (onePageLimit == 0) {
            Log.error(TAG, "The total number of menu items should not be 0");
        }
        return onePageLimit;
    }

    /**
     * Get currently supported menu items.
     *
     * @param menuItems menu item list in the menu
     * @return return the list of supported menu items
     */
    private List<MenuPanelItem> getSupportedItems(List<MenuPanelItem> menuItems) {
        // A null list becomes an empty list, so mMenuItems is never null.
        return Optional.ofNullable(menuItems)
            .map(input -> input.stream()
                    .filter(MenuPanelItem::isFeatureSupported)
                    .collect(Collectors.toList()))
            .orElse(new ArrayList<>());
    }

    @Override
    public int getCount() {
        int limit = getOnePageItemLimit();
        if (limit == 0) {
            return 0;
        }

        long menuCounts = mMenuItems.size();
        // Ceiling division: 10 items with limit 8 gives 1 full page plus 1 partial page, so 2
        // pages.
        long ret = menuCounts % limit;
        int pageCounts = (int) menuCounts / limit;
        pageCounts = (ret != 0) ? pageCounts + 1 : pageCounts;

        return pageCounts;
    }

    public Map<MenuPanelItem, MenuItemView> getInflatedMenuItem() {
        // Returns a snapshot; later inflations do not show up in a map already returned.
        return ImmutableMap.copyOf(mInflatedMenuItems);
    }

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is required
     * for a PagerAdapter to function properly.
     *
     * @param view Page View to check for association with {@code object}
     * @param object Object to check for association with {@code view}
     * @return true if {@code view} is associated with the key object {@code object}
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Page views are their own key objects because instantiateItem returns the inflated view
        // itself.
        return view == object;
    }

    /**
     * instantiateItem.
     *
     * @param viewGroup viewGroup
     * @param position position
     * @return view
     */
    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        Log.debug(TAG, "instantiateItem: position: " + position);

        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.bottom_menu_view_pager_item, null);
        // Both row fields are overwritten on each call, so they refer to the most recently
        // instantiated page only.
        mFirstRowView = itemView.findViewById(R.id.first_row_layout);
        mSecondRowView = itemView.findViewById(R.id.second_row_layout);

        // Single-element array so the lambda below can increment the counter.
        final int[] childCount = { 0 };
        final int menuItemCount = mMenuItems.size();
        final int limit = getOnePageItemLimit();
        final int initialIndex = getInitialIndex(position);

        // Stops early on the last page once the items run out; items without an operator are
        // skipped and take no slot.
        for (int index = 0; index < limit; index++) {
            int itemIndex = index + initialIndex;
            if (itemIndex >= menuItemCount) {
                break;
            }
            final MenuPanelItem item = mMenuItems.get(itemIndex);

            mOperatorFactory.getOperator(item).ifPresent((operator) -> {
                MenuItemView menuItem = item.inflateView(mContext, operator);
                mInflatedMenuItems.put(item, menuItem);

                // The first mItemCountOneRow placed items fill the first row, the rest go to the
                // second row.
                LinearLayout linearLayout =
                        childCount[0] < mItemCountOneRow ? mFirstRowView : mSecondRowView;

                linearLayout.addView(menuItem);
                childCount[0]++;
            });
        }

        // fill the empty place of this item view
        while (childCount[0] < limit) {
            MenuItemFunctionOperator operator =
                    mOperatorFactory.getOperator(MenuPanelItem.EMPTY_BUTTON).orElse(null);

            View menuItem = MenuPanelItem.EMPTY_BUTTON.inflateView(mContext, operator);

            LinearLayout linearLayout =
                    childCount[0] < mItemCountOneRow ? mFirstRowView : mSecondRowView;
            linearLayout.addView(menuItem);
            childCount[0]++;
        }

        viewGroup.addView(itemView);
        return itemView;
    }
}
