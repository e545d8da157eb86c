/*
 * Shows the contacts in a story's visibility range as a five-column grid, with a header naming the
 * policy. newInstance packs the account ids and policy code into the arguments. onCreateView
 * copies them into mAccountList and mPrivacyPolicy, then builds the app bar, the grid with its
 * adapter and scrollbar, and the policy text. Back navigation uses the activity's back press,
 * which pops this fragment when it was added to the back stack.
 */
package com.huawei.story.view.visibilityrange.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.view.GridDecoration;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.story.R;
import com.huawei.story.view.visibilityrange.adapter.StoryVisibilityRangeAdapter;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * StoryVisibilityRange Fragment ui
 *
 */
public class StoryVisibilityRangeFragment extends Fragment {
    private static final String TAG = StoryVisibilityRangeFragment.class.getSimpleName();
    /**
     * Number of grid columns, also given to GridDecoration so the spacing matches the column
     * count.
     */
    private static final int GRID_SPAN_COUNT = 5;
    /**
     * Spacing in dp, converted to pixels for the device density by DensityUtils.dp2px.
     */
    private static final int DIVIDER_WIDTH = 4;
    // view
    private Context mContext;
    /**
     * Final; validateData clears it and adds the arguments each time it runs, so repeated
     * view creation does not repeat entries.
     */
    private final List<String> mAccountList = new ArrayList<>();
    // variables
    private int mPrivacyPolicy;
    // RecyclerView
    private HwRecyclerView mContactRangeRecyclerView;
    private View mRootView;

    private void initAppBar(View rootView) {
        LinearLayout appBarLayout = rootView.findViewById(R.id.st_visibility_range_app_bar);
        UiUtils.fitStatusBar(appBarLayout, mContext);
        initAppBarBack(rootView);
    }

    private void initAppBarBack(View rootView) {
        ViewStub backButtonContainer = rootView.findViewById(R.id.hwappbarpattern_navigation_icon_container);
        // inflate replaces the stub in its parent, so it can run only once per inflated layout.
        View backButtonView = backButtonContainer.inflate();
        ImageView imageView = backButtonView.findViewById(R.id.hwappbarpattern_navigation_icon);
        TextView appbarTitle = rootView.findViewById(R.id.hwappbarpattern_title);
        appbarTitle.setText(mContext.getResources().getString(R.string.st_visibility_range));
        imageView.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_public_back));
        imageView.setContentDescription(mContext.getResources().getString(R.string.up_navigation));
        imageView.setVisibility(View.VISIBLE);
        imageView.setClickable(true);
        imageView.setOnClickListener(v -> Optional.ofNullable(getActivity())
                .ifPresent(Activity::onBackPressed));
    }

    private void initContactListRecyclerView(View rootView) {
        mContactRangeRecyclerView = rootView.findViewById(R.id.st_visibility_range_recycler_view);

        GridLayoutManager contactsRangeGridLayoutManager = new GridLayoutManager(mContext, GRID_SPAN_COUNT);
        GridDecoration contactsRangeGridDecoration = new GridDecoration(GRID_SPAN_COUNT,
                DensityUtils.dp2px(mContext, DIVIDER_WIDTH));
        mContactRangeRecyclerView.addItemDecoration(contactsRangeGridDecoration);
        mContactRangeRecyclerView.setLayoutManager(contactsRangeGridLayoutManager);
        mContactRangeRecyclerView.setHasFixedSize(true);

        // The adapter receives mAccountList itself, so validateData must fill it before this runs.
        StoryVisibilityRangeAdapter storyVisibilityRangeAdapter = new StoryVisibilityRangeAdapter(mContext,
                mAccountList);
        // Stable ids only take effect when the adapter returns a unique id for each item.
        storyVisibilityRangeAdapter.setHasStableIds(true);
        mContactRangeRecyclerView.setAdapter(storyVisibilityRangeAdapter);

        initScrollbar(rootView);
    }

    /**
     * Policies 1, 5 and 4 each pick a text. Any other code, including 3 and the default 0, leaves
     * the text as laid out and is logged.
     */
    private void initPrivacyPolicy(final View rootView) {
        TextView hwTextViewPrivacyPolicy = rootView.findViewById(R.id.st_visibility_range_privacy_policy);
        if (mPrivacyPolicy == 1) {
            hwTextViewPrivacyPolicy.setText(mContext.getResources().getString(R.string.st_visibility_all_contacts));
        } else if (mPrivacyPolicy == 5) {
            hwTextViewPrivacyPolicy.setText(
                    mContext.getResources().getString(R.string.st_visibility_excluded_contacts));
        } else if (mPrivacyPolicy == 4) {
            hwTextViewPrivacyPolicy.setText(
                    mContext.getResources().getString(R.string.st_visibility_selected_contacts));
        } else {
            LogUtils.info(TAG, "Invalid Privacy Policy");
        }
    }

    private void initScrollbar(View rootView) {
        HwScrollbarView listScrollBar = rootView.findViewById(R.id.st_visibility_range_list_scrollbar);
        // bringToFront moves the scrollbar to the top of its parent's z-order so it is drawn above
        // the grid.
        listScrollBar.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mContactRangeRecyclerView, listScrollBar);
    }

    /**
     * New instance story Visibility Range Fragment
     *
     * @param accountIdList   account Id List
     * @param privacyPolicy   privacy Policy
     * @return StoryVisibilityRangeFragment storyVisibilityRangeFragment instance
     */
    public static StoryVisibilityRangeFragment newInstance(ArrayList<String> accountIdList, int privacyPolicy) {
        StoryVisibilityRangeFragment fragment = new StoryVisibilityRangeFragment();
        Bundle bundle = new Bundle();
        // The caller's list goes into the Bundle; StoryVisibilityFragment passes a fresh copy.
        bundle.putStringArrayList("account_id_list", accountIdList);
        bundle.putInt("privacy_policy", privacyPolicy);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean validateData() {
        // Returns false only when there are no arguments. A missing list leaves mAccountList
        // empty, and a missing policy gives 0.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }

        ArrayList<String> stringArrayList = BundleHelper.getStringArrayList(bundle,
                "account_id_list");
        mAccountList.clear();
        if (!CollectionHelper.isEmpty(stringArrayList)) {
            mAccountList.addAll(stringArrayList);
        }
        mPrivacyPolicy = BundleHelper.getInt(bundle, "privacy_policy",
                0);
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.st_visibility_range_fragment, container, false);
        // With no arguments the activity's back press is triggered, yet the view is still built
        // from an empty list and policy 0.
        if (!validateData()) {
            Optional.ofNullable(getActivity()).ifPresent(Activity::onBackPressed);
            LogUtils.info(TAG, "Invalid data");
        }
        initAppBar(mRootView);
        initContactListRecyclerView(mRootView);
        initPrivacyPolicy(mRootView);
        return mRootView;
    }

    // fit appbar for multi window
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Skipped when no view exists, before onCreateView or after the view is destroyed.
        if (getView() != null) {
            LinearLayout appBarLayout = getView().findViewById(R.id.st_visibility_range_app_bar);
            UiUtils.fitStatusBar(appBarLayout, mContext);
        }
    }
}
