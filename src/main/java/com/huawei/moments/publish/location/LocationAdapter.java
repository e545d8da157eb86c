/*
 * Shows a list of Locations in a RecyclerView, each row with a title, an optional snippet, a
 * divider, a progress area and a check mark. The selection is tracked by title in
 * mSelectedAddress: a row whose title equals it shows the check mark. Tapping a row marks it,
 * stores its title and passes the title to the OnItemClickListener.
 */
package com.huawei.moments.publish.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.moments.R;

import java.util.List;
import java.util.Optional;

/**
 * description: 位置选择界面适配器
 */
public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "LocationAdapter";

    private static final int ONE_ITEM = 1;

    private List<Locations> mLocationsData;

    private Context mContext;

    private OnItemClickListener mItemClickListener;

    private String mSelectedAddress;

    private int mLocationChoosePos;

    @NonNull
    @Override
    public LocationViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mt_location_item, parent, false);
        LocationViewHold historyViewHold = new LocationViewHold(view);
        return historyViewHold;
    }

    public LocationAdapter(@NonNull Context context, @NonNull OnItemClickListener listener, String selectedAddress) {
        mContext = context;
        mItemClickListener = listener;
        mSelectedAddress = selectedAddress;
    }

    /**
     * Returns empty for a null list or for a position outside 0 to size minus 1, so binding such a
     * position leaves the row untouched.
     */
    private Optional<Locations> getItem(int position) {
        if (this.mLocationsData == null || position < 0 || position >= this.mLocationsData.size()) {
            return Optional.empty();
        } else {
            return Optional.of(this.mLocationsData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mLocationsData != null) {
            return mLocationsData.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until setDatas has supplied a list, or when the holder is of another
        // type.
        if (mLocationsData == null || !(holder instanceof LocationViewHold)) {
            return;
        }

        final LocationViewHold hold = (LocationViewHold) holder;
        this.getItem(position).ifPresent((locations) -> {
            hold.mAddressTitle.setText(locations.getTitle());
            hold.mAddressTitle.setTextColor(mContext.getResources().getColor(R.color.emui_color_text_primary, null));
            // Matching is by title text, so a null mSelectedAddress marks no row.
            if (locations.getTitle().equals(mSelectedAddress)) {
                hold.mLocationChooseFlag.setVisibility(View.VISIBLE);
            } else {
                hold.mLocationChooseFlag.setVisibility(View.GONE);
            }
            // An empty or null snippet hides the snippet view.
            if (TextUtils.isEmpty(locations.getSnippet())) {
                hold.mAddressSnippet.setVisibility(View.GONE);
            } else {
                hold.mAddressSnippet.setText(locations.getSnippet());
                hold.mAddressSnippet.setVisibility(View.VISIBLE);
            }
            int itemCount = getItemCount();
            // Hides the divider under the last row, except when the list holds exactly one row.
            // With 5 items, position 4 has no divider; with 1 item, position 0 keeps it.
            if (position == itemCount - 1 && itemCount != ONE_ITEM) {
                hold.mDivider.setVisibility(View.GONE);
            } else {
                hold.mDivider.setVisibility(View.VISIBLE);
            }
            // The progress area shows only when the list has exactly one row.
            if (itemCount == ONE_ITEM) {
                hold.mLocationProgressLayout.setVisibility(View.VISIBLE);
            } else {
                hold.mLocationProgressLayout.setVisibility(View.GONE);
            }
            // Runs after the title check, so a set holder flag turns the check mark on even when
            // the title does not match.
            if (hold.mIsLocationChoose) {
                hold.mLocationChooseFlag.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind, so it refers to the Locations currently bound to
            // this row.
            hold.mLocationItemLayout.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {

                    // Only this row's check mark changes here; other rows pick up the new
                    // selection when they are next bound.
                    hold.mLocationChooseFlag.setVisibility(View.VISIBLE);
                    mSelectedAddress = locations.getTitle();
                    mItemClickListener.onItemClick(locations.getTitle());
                }

                @Override
                public void onDuplicateClick() {
                    // Repeated clicks reported by NoDuplicateClickListener are ignored.
                    return;
                }
            });
        });
    }

    /**
     * 更新数据
     *
     * @param data 数据
     */
    public void setDatas(List<Locations> data) {
        // Stores the list by reference and does not notify the RecyclerView itself.
        this.mLocationsData = data;
    }

    /**
     * 定义一个点击监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the title of the tapped row.
         */
        void onItemClick(String address);
    }

    /**
     * description: LocationViewHold
     */
    public class LocationViewHold extends RecyclerView.ViewHolder {
        TextView mAddressTitle;

        TextView mAddressSnippet;

        View mDivider;

        RelativeLayout mLocationProgressLayout;

        ImageView mLocationChooseFlag;

        ConstraintLayout mLocationItemLayout;

        boolean mIsLocationChoose;

        /**
         * Looks up the row's child views by id once, and mIsLocationChoose starts false.
         */
        public LocationViewHold(@NonNull View itemView) {
            super(itemView);
            if (itemView == null) {
                return;
            }
            mAddressTitle = itemView.findViewById(R.id.address_title);
            mAddressSnippet = itemView.findViewById(R.id.address_snippet);
            mDivider = itemView.findViewById(R.id.divider);
            mLocationProgressLayout = itemView.findViewById(R.id.location_progress_layout);
            mLocationChooseFlag = itemView.findViewById(R.id.location_choose_flag);
            mLocationItemLayout = itemView.findViewById(R.id.location_item_layout);
            mIsLocationChoose = false;
        }
    }
}
