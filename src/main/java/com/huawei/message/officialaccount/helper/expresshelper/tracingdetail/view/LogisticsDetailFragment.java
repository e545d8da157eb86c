/*
 * Shows the tracking detail of one parcel: the vendor name, the tracking number and a scrolling
 * list of tracking steps. In onCreate the hosting activity's intent extra "MESSAGE_ITEM" is parsed
 * from JSON into a PackageInfoListBean, and a null result is logged and passed to ActivityHelper
 * to finish the activity. onCreateView builds the header views, the recycler view, the scrollbar
 * and the overscroll layout, then fills them from the bean. When saved state exists, the bean is
 * read instead from the JSON that onSaveInstanceState stored under the same key, so the views must
 * be built before the data is bound.
 */
package com.huawei.message.officialaccount.helper.expresshelper.tracingdetail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.jscard.hag.helper.express.PackageInfoListBean;
import com.huawei.himsg.jscard.hag.helper.express.TrackingDetailsBean;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.message.R;
import com.huawei.message.threads.ui.widgets.NoAlphaItemAnimator;
import com.huawei.message.threads.ui.widgets.RecyclerViewNoBugLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwLinearLayoutManager;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDetailFragment extends Fragment {
    private static final String TAG = LogisticsDetailFragment.class.getSimpleName();

    /**
     * Passed unchanged to setItemViewCacheSize in initRecylerView.
     */
    private static final int ITEM_CACHE_SIZE = -1;

    private Context mContext;

    private View mRootView;

    /**
     * Bean shown by this screen; it is null when the extra is absent or cannot be parsed, and it
     * is written back as JSON in onSaveInstanceState.
     */
    private PackageInfoListBean mTracingData;

    /**
     * Starts as an empty list and is replaced by the bean's own list reference in
     * parsePackageInfo.
     */
    private List<TrackingDetailsBean> mTracingDetailList = new ArrayList<>();

    private TextView mLogisticsVendorNameView;

    private TextView mLogisticsTicketNoView;

    private HwRecyclerView mDetailListRecylerView;

    private HwLinearLayoutManager mDetailListLayoutManager;

    private LogisticsDetailAdapter mDetailListRecyclerViewAdapter;

    private HwScrollbarView mDetailListScrollBarView;

    private HwOverScrollLayout mLogisticsTracingScrollLayout;

    /**
     * Only logs and asks for the activity to finish; callers carry on afterwards, so later code
     * such as parsePackageInfo must still check for null itself.
     */
    private void checkTracingDataValid() {
        if (mTracingData == null) {
            LogUtils.error(TAG, "data is empty, finish activity");
            ActivityHelper.finishActivityWithoutAnim(getActivity());
        }
    }

    /**
     * Without an activity this returns early and skips the validity check, leaving mTracingData
     * null; missing extras fall back to an empty Bundle so the string lookup still runs.
     */
    private void extractFromIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        mTracingData = JsonUtils.fromJson(BundleHelper.getString(
                IntentHelper.getExtras(activity.getIntent())
                        .orElse(new Bundle()), "MESSAGE_ITEM", ""), PackageInfoListBean.class);
        checkTracingDataValid();
    }

    /**
     * Saved state overrides the bean taken from the intent, and the check runs again on that
     * result; this must follow initView because parsePackageInfo writes into the views and the
     * adapter.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTracingData = JsonUtils.fromJson(
                    savedInstanceState.getString("MESSAGE_ITEM"), PackageInfoListBean.class);
        }
        checkTracingDataValid();
        parsePackageInfo();
    }

    private void initLogisticsInfoView(View view) {
        mLogisticsVendorNameView =
                (TextView) view.findViewById(R.id.hi_official_account_logistics_vendor_name_text_view);
        mLogisticsTicketNoView =
                (TextView) view.findViewById(R.id.hi_official_account_logistics_ticket_no_text_view);
    }

    private void initLogisticsTracingView(View view) {
        // The recycler view must exist before the scrollbar binds to it and before it becomes the
        // overscroll layout's body child below.
        initRecylerView(view);
        initScrollbarView(view);
        mLogisticsTracingScrollLayout =
                (HwOverScrollLayout) view.findViewById(R.id.hi_official_account_logistics_detail_list_scroll_layout);

        mLogisticsTracingScrollLayout.setBodyChild(mDetailListRecylerView);
        mLogisticsTracingScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
        mLogisticsTracingScrollLayout.setTopOverFlingEnable(true);
    }

    private void initRecylerView(View view) {
        mDetailListRecylerView =
                (HwRecyclerView) view.findViewById(R.id.hi_official_account_logistics_detail_list_recyler_view);

        mDetailListLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        NoAlphaItemAnimator animator = new NoAlphaItemAnimator();
        // A zero duration and disabled change animations make item updates redraw in place without
        // a fade.
        animator.setChangeDuration(0);
        animator.setSupportsChangeAnimations(false);
        mDetailListRecylerView.setItemAnimator(animator);
        mDetailListRecylerView.setLayoutManager(mDetailListLayoutManager);

        // Tells the recycler view that adapter changes do not alter its own size.
        mDetailListRecylerView.setHasFixedSize(true);
        mDetailListRecylerView.setItemViewCacheSize(ITEM_CACHE_SIZE);
        mDetailListRecyclerViewAdapter = new LogisticsDetailAdapter(mContext);
        mDetailListRecylerView.setAdapter(mDetailListRecyclerViewAdapter);
    }

    private void initScrollbarView(View view) {
        mDetailListScrollBarView =
                (HwScrollbarView) view.findViewById(R.id.hi_official_account_logistics_detail_list_scrollbar_view);
        // Raised above its siblings so the scrollbar is drawn over the list.
        mDetailListScrollBarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mDetailListRecylerView, mDetailListScrollBarView);
    }

    private void initView(View view) {
        initLogisticsInfoView(view);
        initLogisticsTracingView(view);
    }

    /**
     * Needs the views and adapter from initView; a null bean leaves the header empty and the list
     * unchanged.
     */
    private void parsePackageInfo() {
        LogUtils.info(TAG, "parsePackageInfo");
        if (mTracingData != null) {
            mLogisticsVendorNameView.setText(mTracingData.getVendorName());
            mLogisticsTicketNoView.setText(mTracingData.getTrackingNo());
            mTracingDetailList = mTracingData.getTrackingDetails();
            mDetailListRecyclerViewAdapter.updaetDatasAndNotify(mTracingDetailList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The activity context is later used by initRecylerView for the layout manager and
        // adapter, and the framework runs onCreate before onCreateView.
        mContext = getActivity();
        extractFromIntent();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.im_express_logistics_detail_fragment, container, false);
        initView(mRootView);
        initData(savedInstanceState);
        RingUtil.adjustMargin(getActivity(), mRootView);
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored as JSON under the same key that initData reads when the view is recreated.
        outState.putString("MESSAGE_ITEM", JsonUtils.toJson(mTracingData));
        super.onSaveInstanceState(outState);
    }
}
