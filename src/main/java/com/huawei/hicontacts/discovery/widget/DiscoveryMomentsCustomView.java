package com.huawei.hicontacts.discovery.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hicontacts.R;

/**
 * The discovery row of a contact's detail: a title, a dot that marks stories recommended to a
 * stranger, and a row of story thumbnails; a tap on the row opens the contact's stories.
 */
public class DiscoveryMomentsCustomView extends LinearLayout {
    private static final int TIP_SIZE_DP = 6;

    /**
     * Told when the row or one of its thumbnails is tapped.
     */
    public interface ClickListener {
        void processClick();
    }

    private final TextView mTitleView;

    private final View mRecommendTip;

    private final RecyclerView mStoryList;

    private ClickListener mClickListener;

    public DiscoveryMomentsCustomView(Context context) {
        this(context, null);
    }

    public DiscoveryMomentsCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setId(R.id.tv_title);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int tipSize = Math.round(TIP_SIZE_DP * getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(context.getColor(android.R.color.holo_red_light));
        mRecommendTip = new View(context);
        mRecommendTip.setBackground(dot);
        mRecommendTip.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(tipSize, tipSize);
        tipParams.setMarginStart(tipSize);
        addView(mRecommendTip, tipParams);

        mStoryList = new RecyclerView(context);
        mStoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mStoryList.addItemDecoration(new DiscoveryItemDecorator(context));
        LayoutParams listParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        listParams.setMarginStart(tipSize);
        addView(mStoryList, listParams);

        setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.processClick();
            }
        });
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Shows the thumbnails of the adapter, at most maxCount of them (the adapter trims its list).
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter, int maxCount) {
        mStoryList.setAdapter(adapter);
        mStoryList.setVisibility(maxCount > 0 ? VISIBLE : GONE);
    }

    /**
     * Shows or hides the recommended-stories dot.
     *
     * @param activity the screen the row is on; nothing changes once it is finishing
     * @param accountId the contact's account; a contact without one gets no dot
     * @param isShow whether the stories are recommended to the user
     */
    public void setShowRecommendTips(Activity activity, String accountId, boolean isShow) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean hasAccount = accountId != null && !accountId.isEmpty();
        mRecommendTip.setVisibility(isShow && hasAccount ? VISIBLE : GONE);
    }
}
