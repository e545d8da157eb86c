/*
 * Backs a list of location search results. Each row shows a result's title and a subtitle, falling
 * back to the title when the subtitle is empty, and every occurrence of the current search text is
 * drawn in a highlight color. Rows reuse recycled views through a ViewHolder stored in the view's
 * tag, and the divider is hidden on the last row. Callers supply data through the list returned by
 * getLocationData and the search text through setSearchText.
 */
package com.huawei.himsg.locationsearch;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.meetime.location.model.MapLocationData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 搜索位置列表适配器
 *
 */
public class MapLocationSearchAdapter extends BaseAdapter {
    private static final String TAG = MapLocationSearchAdapter.class.getSimpleName();
    /**
     * The value String.indexOf returns when no further match exists; it ends the highlight loop.
     */
    private static final int NO_SEARCH_WORD_IN_ADDRESS = -1;
    private static final int CLICK_POSITION = -1;
    /**
     * Caches the three child views of a row so findViewById runs only when a row is first
     * inflated; the accessors are static and take the holder as an argument.
     */
    public static class ViewHolder {
        private TextView mTitleView;
        private TextView mSubTitleView;
        private View mDividerView;

        public static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.mTitleView;
        }

        public static void setTitleView(ViewHolder viewHolder, TextView titleView) {
            viewHolder.mTitleView = titleView;
        }

        public static TextView getSubTitleView(ViewHolder viewHolder) {
            return viewHolder.mSubTitleView;
        }

        public static void setSubTitleView(ViewHolder viewHolder, TextView subTitleView) {
            viewHolder.mSubTitleView = subTitleView;
        }

        public static View getDividerView(ViewHolder viewHolder) {
            return viewHolder.mDividerView;
        }

        public static void setDividerView(ViewHolder viewHolder, View dividerView) {
            viewHolder.mDividerView = dividerView;
        }
    }

    /**
     * getCount and getView read this list, and getLocationData hands out the same instance, so
     * rows reflect whatever the caller puts into it.
     */
    private List<MapLocationData> mLocationDataList = new ArrayList<>();
    private int mCount = 0;
    private ViewHolder mViewHolder;
    private Context mContext;
    private String mSearchText;

    @Override
    public int getCount() {
        return mLocationDataList.size();
    }

    @Override
    public Optional<MapLocationData> getItem(int position) {
        // Returns an Optional instead of the raw item, narrowing BaseAdapter's Object return type,
        // so callers must unwrap it.
        return CollectionHelper.getValueFromList(mLocationDataList, position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    public List<MapLocationData> getLocationData() {
        return mLocationDataList;
    }

    /**
     * 构造函数
     *
     * @param context mContext
     */
    public MapLocationSearchAdapter(@NonNull Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is attached as the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = mContext.getSystemService(LayoutInflater.class);
            convertView = layoutInflater.inflate(R.layout.ms_map_location_search_item, null);
            viewHolder = new ViewHolder();
            ViewHolder.setTitleView(viewHolder, convertView.findViewById(R.id.map_location_search_item_title));
            ViewHolder.setSubTitleView(viewHolder, convertView.findViewById(R.id.map_location_search_item_sub_title));
            ViewHolder.setDividerView(viewHolder, convertView.findViewById(R.id.map_location_search_item_divider));
            convertView.setTag(viewHolder);
        } else {
            // A recycled view without a ViewHolder tag leaves viewHolder null, and the row is
            // returned without binding.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (MapLocationSearchAdapter.ViewHolder) convertView.getTag();
            }
        }

        mViewHolder = viewHolder;
        if (mViewHolder != null) {
            // set item view
            if (position < mLocationDataList.size()) {
                // Binding happens only for positions inside the list; the subtitle view shows the
                // title again when the result has no subtitle.
                getItem(position).ifPresent(data -> {
                    setColorForSearchWord(ViewHolder.getTitleView(mViewHolder), data.getTitle());
                    if (TextUtils.isEmpty(data.getSubTitle())) {
                        setColorForSearchWord(ViewHolder.getSubTitleView(mViewHolder), data.getTitle());
                    } else {
                        setColorForSearchWord(ViewHolder.getSubTitleView(mViewHolder), data.getSubTitle());
                    }
                });
            }

            // last item doesn't show divider
            if (position == getCount() - 1) {
                // The last row (position count - 1) hides its divider but keeps its space by using
                // INVISIBLE; every other row sets it visible, which also restores recycled rows.
                ViewHolder.getDividerView(mViewHolder).setVisibility(View.INVISIBLE);
            } else {
                ViewHolder.getDividerView(mViewHolder).setVisibility(View.VISIBLE);
            }

            if (position == CLICK_POSITION) {
                ViewHolder.getTitleView(mViewHolder).setTextColor(mContext.getResources()
                        .getColor(R.color.ms_text_color_primary_inverse, mContext.getTheme()));
            } else {
                ViewHolder.getTitleView(mViewHolder).setTextColor(mContext.getResources()
                        .getColor(R.color.emui_color_text_primary, mContext.getTheme()));
            }
        } else {
            LogUtils.info(TAG, "viewhHolder is null.");
        }
        return convertView;
    }

    private void setColorForSearchWord(TextView textView, String address) {
        // The first match index is taken before the checks; when the text is absent or the search
        // text is empty, the address is shown without spans.
        int searchTextIndex = address.indexOf(mSearchText, 0);
        if (!address.contains(mSearchText) || mSearchText.isEmpty()) {
            // 该搜索位置不包含搜索的内容, 直接显示全部内容
            textView.setText(address);
            return;
        }
        SpannableStringBuilder contentAddressBuilder = new SpannableStringBuilder(address);
        // Marks each non-overlapping match in turn, resuming the search at the end of the previous
        // one; for address "abcab" and search "ab", spans cover 0-2 and 3-5, and then indexOf
        // returns -1.
        while (searchTextIndex != NO_SEARCH_WORD_IN_ADDRESS) {
            int endSearchTextIndex = searchTextIndex + mSearchText.length();
            if (endSearchTextIndex > address.length()) {
                textView.setText(address);
                return;
            }
            // set color for search word
            contentAddressBuilder.setSpan(
                    new ForegroundColorSpan(mContext.getColor(R.color.location_search_word_color)),
                    searchTextIndex,
                    endSearchTextIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            searchTextIndex = address.indexOf(mSearchText, endSearchTextIndex);
        }
        textView.setText(contentAddressBuilder);
    }

    /**
     * 设置item数量
     *
     * @param count int
     */
    public void setItemCount(int count) {
        this.mCount = count;
    }

    /**
     * 设置搜索内容
     *
     * @param searchText String
     */
    public void setSearchText(String searchText) {
        // Read by setColorForSearchWord on the next getView call; rows already on screen keep
        // their old highlighting until they are redrawn.
        this.mSearchText = searchText;
    }
}
