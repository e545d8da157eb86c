/*
 * Shows a selectable list in a RecyclerView: header views first, then the base items, then footer
 * views, all counted in one flat position range. Header and footer views come from the listener
 * and are copied into sparse arrays keyed by their list index. View types carry that index, so
 * onCreateViewHolder can find the right view again. When the list is alpha-sorted and not a
 * search, a HiAlphaIndexHelper handles item lookup, validity, section labels and dividers.
 * Otherwise these read mBaseItems directly. Binding shows a checkbox or a radio button by select
 * mode and asks the listener for each key's selected and enabled state.
 */
package com.huawei.himsg.selector.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.bean.BaseSelectAdapterParam;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexBean;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexHelper;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexListener;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexViewHelper;
import com.huawei.hiuikit.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class BaseSelectAdapter<T extends HiAlphaIndexBean, VH extends BaseSelectViewHolder>
        extends RecyclerView.Adapter<VH>
        implements HiAlphaIndexListener {

    /**
     * Items use type 1, headers use 100000 plus their slot and footers use 200000 plus theirs. For
     * example, the header in slot 2 has type 100002, and subtracting the base gives slot 2 back.
     * Decoding relies on header slots staying below 100000.
     */
    protected static final int BASE_SELECT_HEADER_VIEW_TYPE = 1000 * 100;
    protected static final int BASE_SELECT_FOOTER_VIEW_TYPE = 1000 * 200;
    protected static final int BASE_SELECT_BASE_VIEW_TYPE = 1;
    protected static final int BASE_SELECT_INVALID_VIEW_TYPE = -1;
    private static final String TAG = "BaseSelectAdapter";

    @NonNull
    protected Context mContext;

    @NonNull
    protected BaseSelectAdapterListener mListener;

    @NonNull
    protected SelectConfig mConfig;

    @NonNull
    protected SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();

    @NonNull
    protected SparseArrayCompat<View> mFooterViews = new SparseArrayCompat<>();

    @NonNull
    protected List<T> mBaseItems = new ArrayList<>();

    @Nullable
    protected HiAlphaIndexHelper<T> mAlphaIndexHelper;

    protected boolean isSearch;

    @Nullable
    protected BaseSearchHighlightHelper mHighlightHelper;

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Header and footer positions fail this check, so they are left unbound here.
        if (!isValidItemPosition(position)) {
            return;
        }

        String key = getKeyByPosition(position);
        // Holders are recycled, so both end views are reset before the mode-specific binding and
        // the final visibility choice below.
        Optional.ofNullable(holder.getSingleEndView())
                .ifPresent(singleEndView -> singleEndView.setVisibility(View.VISIBLE));
        Optional.ofNullable(holder.getAlphaEnd()).ifPresent(alphaEnd -> alphaEnd.setVisibility(View.GONE));
        if (mConfig.isMultiSelect()) {
            onBindMultiViewHolder(holder, position, key);
        } else {
            onBindSingleViewHolder(holder, position, key);
        }

        // In alpha-sorted, non-search lists the alpha end is shown. Otherwise multi-select hides
        // the single end view, and single-select leaves it visible.
        if (mConfig.isAlphaSorted() && !isSearch) {
            Optional.ofNullable(holder.getAlphaEnd()).ifPresent(abstractAlphaEnd -> abstractAlphaEnd.setVisibility(View.VISIBLE));
        } else if (mConfig.isMultiSelect()) {
            Optional.ofNullable(holder.getSingleEndView())
                    .ifPresent(singleEndView -> singleEndView.setVisibility(View.GONE));
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout is inflated up front and serves as the fallback when a header or footer
        // slot holds no view.
        View itemView = getItemViewFromLayout(parent);

        // Footers are tested first because every footer type also lies in the header range. Type
        // 200001 would otherwise decode as header slot 100001.
        if (viewType >= BASE_SELECT_FOOTER_VIEW_TYPE) {
            View footerView = mFooterViews.get(viewType - BASE_SELECT_FOOTER_VIEW_TYPE);
            if (footerView != null) {
                return getNewFooterViewHolder(footerView);
            }
            else {
                return getNewItemViewHolder(itemView);
            }
        }
        else if (viewType >= BASE_SELECT_HEADER_VIEW_TYPE)
        {
            View headerView = mHeaderViews.get(viewType - BASE_SELECT_HEADER_VIEW_TYPE);
            if (headerView != null) {
                return getNewHeaderViewHolder(headerView);
            }
            else {
                return getNewItemViewHolder(itemView);
            }
        }
        else {
            return getNewItemViewHolder(itemView);
        }
    }

    public BaseSelectAdapter(@NonNull BaseSelectAdapterParam param) {
        mContext = param.getContext();
        mConfig = param.getConfig();
        mListener = param.getListener();
        isSearch = param.isSearch();

        // The index helper exists only for alpha-sorted lists outside search. Without it, lookups
        // fall back to mBaseItems.
        if (mConfig.isAlphaSorted() && !isSearch) {
            mAlphaIndexHelper = new HiAlphaIndexHelper<>(this);
        }

        // The highlight helper exists only in search mode, so updateSearchString does nothing
        // otherwise.
        if (isSearch) {
            mHighlightHelper = new BaseSearchHighlightHelper(mContext);
        }
    }

    @Override
    public HiAlphaIndexViewHelper getAlphaIndexHelper() {
        // Returns null when no index helper was created.
        return mAlphaIndexHelper;
    }

    public int getBaseItemsCount() {
        return mBaseItems.size();
    }

    /**
     * Footers follow the headers and items. With 2 headers and 5 items, position 8 gives footer
     * index 1.
     */
    public int getFooterPosition(int position) {
        return position - getHeadersCount() - getBaseItemsCount();
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    /**
     * Headers start at position 0, so the position is also the header index.
     */
    public int getHeaderPosition(int position) {
        return position;
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public Optional<T> getItemByPosition(int position) {
        if (!isValidItemPosition(position)) {
            return Optional.empty();
        }

        int baseItemIndex = position - getHeadersCount();

        // When the helper exists, its item is wrapped and a null item becomes empty.
        // CollectionHelper is consulted only when there is no helper.
        return Optional
                .ofNullable(mAlphaIndexHelper)
                .map(alphaIndexHelper -> Optional.ofNullable(alphaIndexHelper.getItem(baseItemIndex)))
                .orElseGet(() -> CollectionHelper.getValueFromList(mBaseItems, baseItemIndex));
    }

    @Override
    public int getItemCount() {
        // The middle count is the raw mBaseItems size, even when the index helper is present.
        return getHeadersCount() + getBaseItemsCount() + getFootersCount();
    }

    @NonNull
    public View getItemViewFromLayout(@NonNull ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.msg_base_select_item, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPosition(position)) {
            // Header slots are the sparse-array keys, which are the listener list indices. A null
            // entry leaves a gap, so the slot is looked up from the position.
            return mHeaderViews.keyAt(getHeaderPosition(position)) + BASE_SELECT_HEADER_VIEW_TYPE;
        }
        else if (isValidItemPosition(position)) {
            return BASE_SELECT_BASE_VIEW_TYPE;
        }
        else if (isFooterViewPosition(position)) {
            return mFooterViews.keyAt(getFooterPosition(position)) + BASE_SELECT_FOOTER_VIEW_TYPE;
        }
        else {
            return BASE_SELECT_INVALID_VIEW_TYPE;
        }
    }

    public abstract String getKeyByPosition(int position);

    @NonNull
    public abstract VH getNewFooterViewHolder(@NonNull View footerView);

    @NonNull
    public abstract VH getNewHeaderViewHolder(@NonNull View headerView);

    @NonNull
    public abstract VH getNewItemViewHolder(@NonNull View baseItemView);

    public boolean isFooterViewPosition(int position) {
        // There is no upper bound here. getItemViewType reaches this test only after the header
        // and item checks have failed.
        return position >= getHeadersCount() + getBaseItemsCount();
    }

    public boolean isHeaderViewPosition(int position) {
        return position >= 0 && position < getHeadersCount();
    }

    public boolean isShowDivider(int position) {
        if (isValidItemPosition(position)) {
            int itemPosition = position - getHeadersCount();
            // No divider follows the last item of a section or the last item overall. With 3
            // items, item 2 gives 2 < 2, which is false.
            if (mAlphaIndexHelper != null && mAlphaIndexHelper.isLastInSection(itemPosition)) {
                return false;
            }
            return itemPosition < getBaseItemsCount() - 1;
        }
        return false;
    }

    public boolean isValidItemPosition(int position) {
        int itemPosition = position - getHeadersCount();

        // When the helper is present, it alone decides which item positions are valid.
        if (mAlphaIndexHelper != null) {
            return mAlphaIndexHelper.isValidItemPosition(itemPosition);
        }
        else {
            return itemPosition >= 0 && itemPosition < mBaseItems.size();
        }
    }

    @Override
    public void onIndexingCompleted() {
        // The index helper calls this when indexing finishes, and the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * The given list is kept by reference, not copied, and null becomes an empty list. With the
     * alpha helper, the list is redrawn again once onIndexingCompleted runs.
     */
    public void refresh(List<T> items) {
        if (items != null) {
            mBaseItems = items;
        }
        else {
            mBaseItems = new ArrayList<>();
        }
        if (mAlphaIndexHelper != null) {
            mAlphaIndexHelper.updateData(mBaseItems);
            notifyDataSetChanged();
        }
        else {
            notifyDataSetChanged();
        }
    }

    public void refreshAlphaLabel(@NonNull BaseSelectViewHolder holder, int position) {
        // Without the helper the label container is left untouched.
        if (mAlphaIndexHelper == null) {
            return;
        }

        int baseItemPosition = position - getHeadersCount();
        // Only the first item of a section shows the label, which holds that section's name.
        if (mAlphaIndexHelper.isFirstInSection(baseItemPosition)) {
            holder.getLabelContainer().setVisibility(View.VISIBLE);
            String sectionKey = mAlphaIndexHelper.getSectionNameForPosition(baseItemPosition);
            holder.getLabel().setText(sectionKey);
        }
        else {
            holder.getLabelContainer().setVisibility(View.GONE);
        }
    }

    public void refreshFooterView() {
        // Slots are list indices and null entries are skipped. The list [a, null, b] gives keys 0
        // and 2, two footers, and types 200000 and 200002. No change is reported to the
        // RecyclerView here.
        List<View> footerViews = mListener.getFooterViews();
        int size = footerViews.size();

        mFooterViews.clear();
        for (int i = 0; i < size; i++) {
            if (footerViews.get(i) != null) {
                mFooterViews.put(i, footerViews.get(i));
            }
        }
    }

    public void refreshHeaderFooterView() {
        // Neither rebuild notifies the RecyclerView, so the caller must trigger a redraw
        // afterwards.
        refreshHeaderView();
        refreshFooterView();
    }

    public void refreshHeaderView() {
        List<View> headerViews = mListener.getHeaderViews();
        int size = headerViews.size();

        mHeaderViews.clear();
        for (int i = 0; i < size; i++) {
            if (headerViews.get(i) != null) {
                mHeaderViews.put(i, headerViews.get(i));
            }
        }
    }

    public void updateSearchString(String query) {
        if (mHighlightHelper != null) {
            mHighlightHelper.setSearchString(query);
        }
    }

    private void onBindMultiViewHolder(@NonNull VH holder, int position, String key) {
        holder.getCheckBoxContainer().setVisibility(View.VISIBLE);
        // The selection state is read once at bind time and captured by both click handlers. Each
        // reports its opposite until the item is bound again.
        boolean isSelected = mListener.isSelected(key);
        holder.getCheckBox().setChecked(isSelected);
        boolean isEnabled = mListener.isEnabled(key);
        holder.getCheckBox().setEnabled(isEnabled);

        if (isEnabled) {
            holder.getSelectArea().setAlpha(1F);
            holder.getSelectArea().setOnClickListener(view -> {
                holder.getCheckBox().setChecked(!isSelected);
                mListener.onItemClicked(position, key, !isSelected);
            });
        }
        else {
            // Disabled items are dimmed by a dimension resource, and their select area stops
            // taking clicks.
            holder.getSelectArea().setAlpha(UiUtils.getDimensionFloat(R.dimen.emui_disabled_alpha, mContext));
            holder.getSelectArea().setOnClickListener(null);
        }

        // Tapping the checkbox toggles it itself, so this handler only reports the new state.
        holder.getCheckBox().setOnClickListener(view -> mListener.onItemClicked(position, key, !isSelected));
    }

    private void onBindSingleViewHolder(@NonNull VH holder, int position, String key) {
        boolean isEnabled = mListener.isEnabled(key);
        if (isEnabled) {
            holder.getSelectArea().setAlpha(1F);
            // NoDuplicateClickListener routes repeated taps to onDuplicateClick, which ignores
            // them. Single-select always reports true.
            holder.getSelectArea().setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onDuplicateClick() {
                }

                @Override
                public void onNormalClick(View view) {
                    mListener.onItemClicked(position, key, true);
                }
            });
        }
        else {
            holder.getSelectArea().setAlpha(UiUtils.getDimensionFloat(R.dimen.emui_disabled_alpha, mContext));
            holder.getSelectArea().setOnClickListener(null);
        }

        setSelectedStatus(holder, key);
    }

    private void setSelectedStatus(@NonNull VH holder, String key) {
        // Pinch chat shows a radio button inside the checkbox container. Other single-select lists
        // hide the whole container.
        if (mConfig.isPinchChat()) {
            boolean isSelected = mListener.isSelected(key);
            holder.getCheckBoxContainer().setVisibility(View.VISIBLE);
            holder.getCheckBox().setVisibility(View.GONE);
            holder.getRadioButton().setVisibility(View.VISIBLE);
            holder.getRadioButton().setChecked(isSelected);
        }
        else {
            holder.getCheckBoxContainer().setVisibility(View.GONE);
            holder.getRadioButton().setVisibility(View.GONE);
        }
    }
}
