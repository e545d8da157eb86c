/*
 * Sets up the search box for selection screens. It finds the search field and magnifier icon, sets
 * the field's vertical padding to 0 dp while keeping its horizontal padding, makes the inner edit
 * text fill its parent, and applies a highlight color and style. It also caps input at 100
 * characters.
 */
package com.huawei.himsg.selector.base;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.DensityUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;

/**
 * 搜索（ViewHolder基类）
 */
public class BaseSearchViewHolder extends BaseSelectedViewHolder {

    /**
     * Zero dp, so the top and bottom padding become 0 px while left and right keep their existing
     * values.
     */
    private static final int DEFAULT_DP_VALUE = 0;

    /**
     * Maximum number of characters accepted by the search field.
     */
    private static final int SEARCH_INPUT_LENGTH_LIMIT = 100;

    protected MeeTimeEditText mSearchEditText;

    protected ImageView mSearchMagIcon;

    public BaseSearchViewHolder(@NonNull View itemView, @NonNull SelectConfig config) {
        super(itemView, config);
        initBaseSearchViewHolder(itemView);
    }

    /**
     * 初始化基础视图
     * @param root
     */
    private void initBaseSearchViewHolder(@NonNull View root) {
        mSearchEditText = root.findViewById(R.id.base_select_search_edit_text);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int paddingTop = DensityUtils.dp2px(root.getContext(), DEFAULT_DP_VALUE);
        int paddingBottom = DensityUtils.dp2px(root.getContext(), DEFAULT_DP_VALUE);
        mSearchEditText.setPadding(mSearchEditText.getPaddingLeft(), paddingTop,
                mSearchEditText.getPaddingRight(), paddingBottom);

        // The inner delegate edit text, not the wrapper, fills its parent in both directions.
        mSearchEditText.getDelegateEditText().setLayoutParams(layoutParams);
        mSearchMagIcon = root.findViewById(R.id.hi_hwsearchview_search_src_icon);
        mSearchEditText.getDelegateEditText().setHighlightColor(ContextCompat.getColor(root.getContext(),
                R.color.hi_text_highlight_color));
        UiUtils.setMeeTimeEditTextStyle(mSearchEditText, root.getContext());
        // setFilters replaces any filters already set on the delegate with just this length cap.
        InputFilter[] filters = {new InputFilter.LengthFilter(SEARCH_INPUT_LENGTH_LIMIT)};
        mSearchEditText.getDelegateEditText().setFilters(filters);
    }

    public ImageView getSearchMagIcon() {
        return mSearchMagIcon;
    }

    public void setSearchMagIcon(ImageView searchMagIcon) {
        mSearchMagIcon = searchMagIcon;
    }
}
