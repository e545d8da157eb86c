/*
 * Binds country maps to list rows. Each row shows the combined name-and-code text, and the first
 * row of each section also shows the section name above it. The constructor passes the list to the
 * sorted-text base adapter keyed by the given title, then tags each map with a first-of-section
 * flag. getView reuses rows through ViewHolder, and initItemData reads that flag and wires a click
 * on the text to OnItemClickListener with the row position. The adapter keeps the caller's list
 * itself, so the flag is written into the caller's maps.
 */
package com.huawei.meetime.login.countrylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.meetime.R;
import com.huawei.uikit.hwalphaindexerlistview.widget.HwSortedTextListAdapter;

import java.util.List;
import java.util.Map;

public class ChooseCountryAdapter extends HwSortedTextListAdapter {
    private static final String FIRST_POSITION = "isFirstPosition";
    private static final String IS_FIRST_LETTER = "TRUE";
    private static final String NOT_FIRST_LETTER = "FALSE";
    private Context mContext;
    private List<Map<String, String>> mData;
    private OnItemClickListener mOnItemClickListener;

    /**
     * ChooseCountryAdapter相关
     *
     * @param context {@link Context}
     * @param data data
     * @param title key of the text used for sorting
     */
    public ChooseCountryAdapter(@NonNull Context context, List<Map<String, String>> data, String title) {
        super(context, 0, data, title);
        mContext = context;
        mData = data;
        handleData();
    }

    /**
     * Marks in mData whether each item is the first one of its section.
     */
    private void handleData() {
        // Each position is compared with the last section name seen, so sections A, A, B are
        // marked TRUE, FALSE, TRUE. A header therefore appears wherever the name differs from the
        // previous row's.
        String preLetter = "";
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            String currentLetter = getSectionNameForPosition(i).toString();
            if (preLetter.equals(currentLetter)) {
                // 不是第一次元素将改成FALSE
                mData.get(i).put(FIRST_POSITION, NOT_FIRST_LETTER);
            } else {
                // 首次元素标记为TRUE
                mData.get(i).put(FIRST_POSITION, IS_FIRST_LETTER);
                preLetter = currentLetter;
            }
        }
    }

    /**
     * This method is used to initialize item data.
     *
     * @param position position
     * @param holder holder
     */
    private void initItemData(final int position, ViewHolder holder) {
        // An out-of-range position leaves the holder untouched, so a recycled row keeps whatever
        // it showed before.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        String currentLetter = getSectionNameForPosition(position).toString();
        String isFirstPosition = mData.get(position).get(FIRST_POSITION);
        // A map that lacks the flag is treated as not first, so its row hides the header.
        if (!TextUtils.isEmpty(isFirstPosition) && IS_FIRST_LETTER.equals(isFirstPosition)) {
            ViewHolder.getCountryCategory(holder).setText(currentLetter);
            ViewHolder.getCountryCategory(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getCountryCategory(holder).setVisibility(View.GONE);
        }
        String title = mData.get(position).get(CountryUtils.COUNTRY_INFO);
        ViewHolder.getCountryInfo(holder).setText(title);
        // A new listener is set on every bind, so a recycled view reports its current position.
        // That position indexes the same list the caller holds, which is how the fragment looks up
        // the chosen map.
        ViewHolder.getCountryInfo(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Without a context no row can be inflated, so the passed view, possibly null, is returned
        // as is.
        if (mContext == null) {
            return view;
        }
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.hicall_choose_country_item, parent, false);
            viewHolder = new ViewHolder();
            ViewHolder.setCountryInfo(viewHolder, (TextView) view.findViewById(R.id.country_info));
            ViewHolder.setCountryCategory(viewHolder, (TextView) view.findViewById(R.id.country_category));
            view.setTag(viewHolder);
        } else {
            // A reused view whose tag is not a ViewHolder gets a fresh holder built from its child
            // views.
            if (view.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) view.getTag();
            } else {
                viewHolder = new ViewHolder();
                ViewHolder.setCountryInfo(viewHolder, (TextView) view.findViewById(R.id.country_info));
                ViewHolder.setCountryCategory(viewHolder, (TextView) view.findViewById(R.id.country_category));
            }
        }
        initItemData(position, viewHolder);
        View dividers = view.findViewById(R.id.divider);
        if (dividers != null) {
            // The last row hides its divider but keeps its space, because INVISIBLE is used rather
            // than GONE.
            dividers.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        return view;
    }

    public static OnItemClickListener getOnItemClickListener(ChooseCountryAdapter chooseCountryAdapter) {
        return chooseCountryAdapter.mOnItemClickListener;
    }

    /**
     * The field is read at click time, so a listener set after rows are bound still receives their
     * clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * OnItemClickListener
     *
     */
    public interface OnItemClickListener {
        /**
         * This method is used for onItemClick.
         *
         * @param position position
         */
        void onItemClick(int position);
    }

    /**
     * view holder
     *
     */
    public static class ViewHolder {
        /**
         * The name-and-code text, which is also the click target of the row.
         */
        private TextView countryInfo;
        /**
         * The section header, shown only on the first row of a section.
         */
        private TextView countryCategory;

        public static TextView getCountryInfo(ViewHolder viewHolder) {
            return viewHolder.countryInfo;
        }

        public static void setCountryInfo(ViewHolder viewHolder, TextView countryInfo) {
            viewHolder.countryInfo = countryInfo;
        }

        public static TextView getCountryCategory(ViewHolder viewHolder) {
            return viewHolder.countryCategory;
        }

        public static void setCountryCategory(ViewHolder viewHolder, TextView countryCategory) {
            viewHolder.countryCategory = countryCategory;
        }
    }
}
