/*
 * Lists suggested countries, showing each row as the country name joined with its code, with a
 * status icon on the first row only. getView reuses a recycled row when one is passed in, and
 * otherwise inflates mResourceId and caches the child views in a ViewHolder stored as the view
 * tag. It reads each model from mList by position and hides the divider under the last row.
 */
package com.huawei.meetime.login.countrylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.meetime.R;

import java.util.List;

/**
 * Country adapter
 *
 */
public class SuggestionCountryAdapter extends ArrayAdapter {
    /**
     * Needed for inflation; when it is null, getView binds nothing.
     */
    private Context mContext;
    /**
     * The same list passed to ArrayAdapter, so getCount() and mList.size() agree while the list is
     * not replaced.
     */
    private List<CountryModel> mList;
    private int mResourceId;

    public SuggestionCountryAdapter(@NonNull Context context, int resource,
                                    List<CountryModel> list) {
        super(context, resource, list);
        mResourceId = resource;
        mContext = context;
        mList = list;
    }

    @NonNull @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Without a context, the incoming view is handed back as is, which is null on the first
        // call for a row.
        if (mContext == null) {
            return convertView;
        }

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.countryInfo = convertView.findViewById(R.id.country_choose_info);
            viewHolder.countryChooseStatus = convertView.findViewById(R.id.country_choose_status);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view without a ViewHolder tag gets a fresh holder, but it is not stored
            // as the tag, so the lookups repeat on every bind.
            if (convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                viewHolder.countryInfo = convertView.findViewById(R.id.country_choose_info);
                viewHolder.countryChooseStatus =
                    convertView.findViewById(R.id.country_choose_status);
            }
        }

        // getValueFromList yields an Optional; for an index out of range the text is not touched
        // and keeps whatever the recycled view showed.
        CountryModel countryModel =
            CollectionHelper.<CountryModel>getValueFromList(mList, position).orElse(null);
        if (countryModel != null) {
            viewHolder.countryInfo.setText(CountryUtils.getCountryNameAndCode(
                countryModel.getCountryName(), countryModel.getCountryCode()));
        }

        // The size check keeps the icon off when the list is empty, so for a list of three only
        // position 0 shows it.
        boolean isFirstChunk = (position == 0) && (mList.size() != 0);

        if (isFirstChunk) {
            viewHolder.countryChooseStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.countryChooseStatus.setVisibility(View.GONE);
        }

        View divider = convertView.findViewById(R.id.divider);
        if (divider != null) {
            // With getCount() 3, position 2 gets INVISIBLE, which keeps the divider's space;
            // positions 0 and 1 show it.
            divider.setVisibility(position == (getCount() -1) ? View.INVISIBLE : View.VISIBLE);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView countryInfo;
        ImageView countryChooseStatus;

        private ViewHolder() {}
    }
}
