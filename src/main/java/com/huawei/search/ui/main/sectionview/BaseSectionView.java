/*
 * Shows one section of global search results as a header, an inner vertical list and a footer.
 * init must run first: it inflates the section layout into this view, keeps a weak reference to
 * the click listener, looks up the child views and caps the header and footer text sizes at large
 * font scales. setSectionData then binds one GlobalSearchResultModel. It shows the footer only
 * when more results exist and makes a footer tap report the category index to the listener. It
 * also gives the list a vertical layout manager and a single divider decoration.
 */
package com.huawei.search.ui.main.sectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.ui.main.RecyclerViewItemDivider;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.utils.SearchUtil;

import java.lang.ref.WeakReference;

public class BaseSectionView extends ConstraintLayout {

    private static final String TAG = BaseSectionView.class.getSimpleName();

    /**
     * Above this font scale, the footer text size is fixed at FOOT_FONT_SIZE times this value.
     */
    private static final float MAX_FONT_SIZE_SCALE = 2f;

    /**
     * Above this font scale, the header text size is fixed at TITLE_FONT_SIZE times this value.
     */
    private static final float MAX_HEADER_FONT_SIZE_SCALE = 1.45f;

    private static final float TITLE_FONT_SIZE = 14f;

    private static final float FOOT_FONT_SIZE = 14f;

    protected RecyclerView mInnerRecyclerView;

    /**
     * Held weakly so that this view does not keep the listener alive; each footer tap checks both
     * the reference and its target before calling it.
     */
    protected WeakReference<OnResultClickListener> mResultClickListenerWeakReference;

    protected TextView mHeader;

    protected View mHeadPaddingTopView;

    protected View mFooter;

    public static String getLogTag() {
        return TAG;
    }

    /**
     * GONE rather than INVISIBLE, so a section without more results takes no space for the footer.
     */
    private void controlFooterVisiable(boolean isMore) {
        if (mFooter == null) {
            LogUtils.error(TAG, "mFooter null");
            return;
        }

        mFooter.setVisibility(isMore ? VISIBLE : GONE);
    }

    /**
     * Each call sets a new click listener that captures this itemData, so a tap reports the
     * category of the data bound most recently.
     */
    private void setSearchMoreClickListener(final GlobalSearchResultModel itemData) {
        if (itemData == null) {
            LogUtils.error(TAG, "itemData null");
            return;
        }

        if (mFooter == null) {
            LogUtils.error(TAG, "mFooter null");
            return;
        }

        mFooter.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // not to do
            }

            @Override
            public void onNormalClick(View view) {
                // This stays null until init has run, or when init was given null; the tap is then
                // only logged.
                if (mResultClickListenerWeakReference == null) {
                    LogUtils.error(TAG, "mSearchMoreListenerWeakReference null");
                    return;
                }

                OnResultClickListener onSearchMoreItemClickListener = mResultClickListenerWeakReference.get();
                if (onSearchMoreItemClickListener == null) {
                    LogUtils.error(TAG, "onSearchMoreItemClickListener null");
                    return;
                }

                onSearchMoreItemClickListener.onSearchMoreClick(itemData.getDataType().getTypeIndex());
            }
        });
    }

    public BaseSectionView(Context context) {
        super(context);
    }

    public BaseSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before setSectionData; until then the view fields are null, and setSectionData
     * only logs and returns. Each call inflates the layout into this view again.
     */
    public void init(WeakReference<OnResultClickListener> resultClickListenerWeakReference) {
        inflate(getContext(), R.layout.hisearch_globalsearch_sectionview_item, this);
        mResultClickListenerWeakReference = resultClickListenerWeakReference;
        mHeadPaddingTopView = findViewById(R.id.dp8_view);
        mHeader = findViewById(R.id.head);
        // 设置标题字体大小，字体缩放超过1.45倍时固定为14的1.45倍
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > MAX_HEADER_FONT_SIZE_SCALE) {
            // Dip units are not scaled by the font setting. At a scale of 1.8 the header becomes
            // 14 × 1.45 = 20.3 dip, while at 1.45 or below the size from the layout is kept.
            mHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TITLE_FONT_SIZE * MAX_HEADER_FONT_SIZE_SCALE);
        }
        mInnerRecyclerView = findViewById(R.id.content_recyclerview);
        mFooter = findViewById(R.id.foot);
        // The footer is only resized when it is a TextView. The comparison is strict, so at a
        // scale of exactly 2 the layout size stays, and above 2 it becomes 14 × 2 = 28 dip.
        if (mFooter instanceof TextView) {
            TextView foot = (TextView) mFooter;
            if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
                foot.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    FOOT_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
        }

        SearchUtil.addCurvedSlidePadding(mHeader);
    }

    /**
     * The footer is set up before the null check on the list, so the footer still works when the
     * list view is missing.
     */
    public void setSectionData(GlobalSearchResultModel itemData, String headerTitle, boolean isHeaderTitleVisible) {
        if (itemData == null) {
            LogUtils.error(TAG, "itemData null");
            return;
        }

        controlFooterVisiable(itemData.getIsMore());
        setSearchMoreClickListener(itemData);

        if (mInnerRecyclerView == null) {
            LogUtils.error(TAG, "mInnerRecyclerView null");
            return;
        }

        // A new layout manager is created on every call and replaces the one set before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mInnerRecyclerView.setLayoutManager(linearLayoutManager);
        // 设置RecyclerView Item 之间的间距，分割线
        RecyclerViewItemDivider divider = new RecyclerViewItemDivider(getContext(), DividerItemDecoration.VERTICAL,
            getContext().getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_start_padding),
            getContext().getResources().getDimensionPixelSize(R.dimen.hisearch_item_divider_end_padding));

        SearchCategoryType dataType = itemData.getDataType();
        // Only contact sections pass a skip index to the divider; other categories keep the
        // divider's default.
        if (SearchCategoryType.CONTACT.equals(dataType)) {
            divider.setContactUnderLineSkipIndex(itemData.getContactUnderLineSkipIndex());
        }
        // Dividers from earlier calls are removed first, so repeated calls on the same view keep
        // a single divider.
        for (int i = mInnerRecyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (mInnerRecyclerView.getItemDecorationAt(i) instanceof RecyclerViewItemDivider) {
                mInnerRecyclerView.removeItemDecorationAt(i);
            }
        }
        // Added after the loop above has removed any earlier RecyclerViewItemDivider.
        mInnerRecyclerView.addItemDecoration(divider);
    }
}
