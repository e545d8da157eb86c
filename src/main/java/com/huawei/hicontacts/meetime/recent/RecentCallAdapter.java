/*
 * Feeds RecentCall entries into a RecyclerView row layout and binds each row's name, call-type
 * icon, avatar and click action. The adapter owns the list given to setData and a CallLogUpdater
 * built from the fragment's context. Each bind queues a call-log request for that row. The host
 * drives request processing through startCallLogUpdater and stopCallLogUpdater. The nested view
 * holder keeps the fragment only through a weak reference and shows a header view on the first row
 * and a footer view on the last. It sizes both from the theme's end padding plus the window's
 * horizontal safe padding.
 */
package com.huawei.hicontacts.meetime.recent;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.calllog.CallLogUpdater;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.meetime.vendor.resource.Resource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class RecentCallAdapter extends RecyclerView.Adapter<RecentCallAdapter.RecentCallViewHolder> {
    private static final int DEFAULT_RECENTCALL_SIZE = 8;

    private Fragment mFragment;

    private CallLogUpdater mCallLogUpdater;

    /**
     * Starts empty with room for eight entries; setData later replaces this reference rather than
     * copying into it.
     */
    private List<RecentCall> mRecentCalls = new ArrayList<>(DEFAULT_RECENTCALL_SIZE);

    public RecentCallAdapter(Fragment fragment) {
        mFragment = fragment;
        // One updater serves every row, and onBindViewHolder enqueues into it.
        mCallLogUpdater = new CallLogUpdater(mFragment.getContext());
    }

    public static class RecentCallViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = RecentCallViewHolder.class.getSimpleName();

        /**
         * Weak reference, so a holder kept in the RecyclerView pool does not keep the fragment
         * alive; each bind checks it again.
         */
        private WeakReference<Fragment> mWarkRef;

        /**
         * The entry currently bound; the click listener reads it.
         */
        private RecentCall mRecentCalls;

        private View mHeader;

        private View mFooter;

        private View mLayout;

        private TextView mName;

        private ImageView mAvatar;

        private ImageView mCallType;

        public RecentCallViewHolder(@NonNull View itemView, Fragment fragment) {
            super(itemView);
            mWarkRef = new WeakReference<>(fragment);
            mLayout = itemView.findViewById(R.id.recent_call_layout);
            mName = itemView.findViewById(R.id.recent_call_name);
            mAvatar = itemView.findViewById(R.id.recent_call_avatar);
            mCallType = itemView.findViewById(R.id.recent_call_callType);
            mHeader = itemView.findViewById(R.id.recent_call_header);
            mFooter = itemView.findViewById(R.id.recent_call_tail);

            // Widths are set once, at creation, because they depend only on the theme and the
            // window, not on the row position.
            updateHeaderSafePadding(mHeader);
            updateFooterSafePadding(mFooter);
        }

        /**
         * Static entry points through which the adapter reaches the holder's private update
         * methods.
         */
        public static void updateHeadFooter(RecentCallViewHolder holder, int position, int itemCount) {
            holder.headFooterCtrl(position, itemCount);
        }

        public static void bindRecentCall(RecentCallViewHolder holder, RecentCall item) {
            holder.updateViewHolder(item);
        }

        /**
         * Shows the header only at position 0 and the footer only at the last position. With
         * itemCount 1 both show, and with itemCount 3 position 1 shows neither. Both are set
         * explicitly because a recycled holder keeps the visibility from its previous position.
         */
        private void headFooterCtrl(int position, int itemCount) {
            if (0 == position) {
                mHeader.setVisibility(View.VISIBLE);
            } else {
                mHeader.setVisibility(View.GONE);
            }

            if ((itemCount - 1) == position) {
                mFooter.setVisibility(View.VISIBLE);
            } else {
                mFooter.setVisibility(View.GONE);
            }
        }

        private void updateFooterSafePadding(View footer) {
            // The footer width changes only on curved-side devices; otherwise the layout's own
            // width stays.
            if (EmuiFeatureManager.IS_CURVED_SIDE) {
                ViewGroup.LayoutParams params = footer.getLayoutParams();
                if (params != null) {
                    // Footer width is the theme's end padding plus the horizontal safe padding.
                    params.width = ThemeUtils.getDimensionPixelSize(footer.getResources(), footer
                            .getContext().getTheme(), Resource.Attr.MAX_PADDING_END)
                            + BaseWindow.Companion.getHorizontalSafePadding(footer.getContext());
                    footer.setLayoutParams(params);
                }
            }
        }

        private void updateHeaderSafePadding(View header) {
            ViewGroup.LayoutParams params = header.getLayoutParams();
            if (params != null) {
                // Header width is the theme's end padding minus the recent_call_header_width dimen
                // plus the safe padding; for example 24 px - 16 px + 8 px gives 16 px.
                params.width = ThemeUtils.getDimensionPixelSize(header.getResources(), header
                        .getContext().getTheme(), Resource.Attr.MAX_PADDING_END)
                        - header.getResources().getDimensionPixelSize(R.dimen.recent_call_header_width)
                        + BaseWindow.Companion.getHorizontalSafePadding(header.getContext());
                header.setLayoutParams(params);
            }
        }

        private void updateNameView(TextView nameView, RecentCall item) {
            String name = item.getName();
            if ((item.getCallLogInfo() != null)) {
                if (item.getCallLogInfo().hiCallDeviceList != null) {
                    List<ContactInfo.HiCallDevice> hiCallDeviceList = item.getCallLogInfo().hiCallDeviceList;
                    if (!hiCallDeviceList.isEmpty()) {
                        // Only the first device's remark name is used. When it is present, the
                        // shown name becomes hicall_call_log_device formatted with the name and
                        // the remark name as its two arguments.
                        String remarkName = hiCallDeviceList.get(0).remarkName;

                        if (!TextUtils.isEmpty(remarkName)) {
                            name = String.format(Locale.ROOT, nameView.getContext().getResources()
                                    .getString(R.string.hicall_call_log_device), name, remarkName);
                        }
                    }
                }
            }
            nameView.setText(name);
        }

        private void updateViewHolder(RecentCall item) {
            mRecentCalls = item;
            updateNameView(mName, item);
            mCallType.setImageResource(item.getCallTypeImage());
            // The photo and the click action need the fragment. If it has been collected, only the
            // name and icon are bound, and the avatar and listener keep whatever a previous
            // binding set.
            Fragment fragment = mWarkRef.get();
            if (fragment != null) {
                RecentCallPhotoManager.getInstance(fragment.getContext())
                        .bindPhoto(mAvatar, mRecentCalls);
                // The click uses the outgoing number taken from this item at bind time.
                mLayout.setOnClickListener(view -> mRecentCalls
                        .startHiCall(fragment, item.getOutgoingNum()));
            } else {
                Log.error(TAG, "framgent is recycled");
            }
        }
    }

    @NonNull
    @Override
    public RecentCallViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.recent_call_item_view, viewGroup, false);
        return new RecentCallViewHolder(view, mFragment);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentCallViewHolder recentCallViewHolder,
            int position) {
        // Positions beyond the current list are skipped, leaving the holder unchanged.
        if ((mRecentCalls == null) || (mRecentCalls.size() <= position)) {
            return;
        }

        RecentCall item = mRecentCalls.get(position);
        RecentCallViewHolder.updateHeadFooter(recentCallViewHolder, position, getItemCount());
        RecentCallViewHolder.bindRecentCall(recentCallViewHolder, item);
        // Every bind, including rebinds while scrolling, queues a request with the row's number,
        // country and ContactInfo.
        mCallLogUpdater.enqueueRequest(item.getNumber(), item.getCountryIso(),
                item.getCallLogInfo(), true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (mRecentCalls != null) {
            return mRecentCalls.size();
        }

        return 0;
    }

    /**
     * Replaces the whole list and redraws every row. The passed list is kept as given, and a null
     * list then reports zero items through getItemCount.
     */
    public void setData(List<RecentCall> recentCalls) {
        if ((recentCalls == null) || recentCalls.isEmpty()) {
            mRecentCalls = new ArrayList<>(DEFAULT_RECENTCALL_SIZE);
        }
        mRecentCalls = recentCalls;
        notifyDataSetChanged();
    }

    public void startCallLogUpdater() {
        mCallLogUpdater.startRequestProcessing();
    }

    public void stopCallLogUpdater() {
        mCallLogUpdater.stopRequestProcessing();
    }
}
