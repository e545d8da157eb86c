/*
 * Supplies a fixed row of category shortcuts for threads, contacts and messages, built once from
 * resources in the constructor. Each bound item shows the category's icon and name, passes the
 * category type to the click listener given in the constructor, and describes itself to
 * accessibility services as a button. The item count comes from the columns argument rather than
 * from the list size, and positions past the three entries are left unbound.
 */
package com.huawei.search.ui.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.CategoryModel;
import com.huawei.search.ui.main.listeners.OnCategoryItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Global search category view adapter
 */
public class GlobalSearchCategoryAdapter extends RecyclerView.Adapter<GlobalSearchCategoryAdapter.ViewHolder> {
    private static final String TAG = "GlobalSearchCategoryAdapter";

    private static final float NAME_FONT_SIZE = 14;

    /**
     * Name text is capped at 1.45 times the 14sp base, which is about 20.3dp, however large the
     * system font scale is.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    private Context mContext;

    // Category data
    private List<CategoryModel> mCategoryModelList;
    /**
     * This value is returned as the item count. The category list always holds three entries,
     * whatever this value is.
     */
    private int mColumns;
    private OnCategoryItemClickListener mOnCategoryItemClickListener;

    public GlobalSearchCategoryAdapter(Context context, int columns,
            OnCategoryItemClickListener onCategoryItemClickListener) {
        mContext = context;
        mColumns = columns;
        this.mOnCategoryItemClickListener = onCategoryItemClickListener;
        createCategoryList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout params of the XML root are not
        // applied. RecyclerView supplies default ones when it adds the view.
        View view = View.inflate(parent.getContext(), R.layout.hisearch_globalsearch_category_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // This guards positions that the column count allows beyond the three categories. With 4
        // columns, position 3 only logs and returns without setting the icon, name or listeners.
        if (position >= mCategoryModelList.size()) {
            LogUtils.error(TAG, "index out");
            return;
        }

        CategoryModel categoryModel = mCategoryModelList.get(position);
        viewHolder.mIcon.setImageDrawable(categoryModel.getIcon());
        viewHolder.mName.setText(categoryModel.getName());

        //Set item click listener
        viewHolder.itemView.setOnClickListener(new NoDuplicateClickListener() {
            /**
             * OnNormalClick: on normal click
             *
             * @param view onclick view
             */
            @Override
            public void onNormalClick(View view) {
                if (mOnCategoryItemClickListener != null) {
                    mOnCategoryItemClickListener.onClick(categoryModel.getType());
                }
            }

            /**
             * OnDuplicate click
             */
            @Override
            public void onDuplicateClick() {
                /**
                 * no duplicate click funcation, don't have any operation
                 */
            }
        });
        //accessibility
        viewHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The spoken description joins the search hint text with the category name.
                // Reporting the Button class name makes the item announced as a button.
                info.setContentDescription(host.getContext().getText(R.string.hisearch_bar_query_hint)
                        + categoryModel.getName());
                info.setClassName(Button.class.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColumns;
    }

    private void createCategoryList() {
        // The initial capacity follows mColumns, but the entries are added in the fixed order
        // THREAD, CONTACT, MESSAGE, which gives them adapter positions 0, 1 and 2.
        mCategoryModelList = new ArrayList<>(mColumns);

        final Resources resources = mContext.getResources();
        CategoryModel categoryModel;

        categoryModel = new CategoryModel(SearchCategoryType.THREAD,
                resources.getDrawable(R.drawable.hisearch_threads_icon, null),
                resources.getString(R.string.hisearch_thread_title));
        mCategoryModelList.add(categoryModel);

        categoryModel = new CategoryModel(SearchCategoryType.CONTACT,
                resources.getDrawable(R.drawable.hisearch_contacts_icon, null),
                resources.getString(R.string.hisearch_category_contact));
        mCategoryModelList.add(categoryModel);

        categoryModel = new CategoryModel(SearchCategoryType.MESSAGE,
                resources.getDrawable(R.drawable.hisearch_messages_icon, null),
                resources.getString(R.string.hisearch_message_title));
        mCategoryModelList.add(categoryModel);
    }

    /**
     * RecyclerView's view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIcon;
        private TextView mName;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.hi_search_category_icon);
            mName = itemView.findViewById(R.id.hi_search_category_name);

            float fontSizeScale = DensityUtils.getFontSizeScale();
            // The size is overridden only above the cap. It is set in dip units, so the system
            // font scale no longer enlarges it. At or below the cap, the layout's own text size
            // applies.
            if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
                mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, NAME_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
        }
    }
}
