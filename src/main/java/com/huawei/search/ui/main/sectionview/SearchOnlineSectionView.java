/*
 * Renders the online-search row of global search results: a fixed title, the typed key as
 * highlighted text, and an extra action view that receives the query. On each bind, setSectionData
 * fills the texts and installs a click handler that passes the key to the weakly held listener
 * inherited from BaseSectionView.
 */
package com.huawei.search.ui.main.sectionview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicontacts.hap.welink.DirectoryWeLinkSearch;
import com.huawei.himsg.utils.HighLightTextUtil;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.search.R;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.utils.SearchUtil;

/**
 * 标题：《在线搜索》
 *
 */
public class SearchOnlineSectionView extends BaseSectionView {

    private static final String TAG = "SearchOnlineSectionView";

    private View mOnlineContent;

    private TextView mTitle;

    /**
     * Fixed title text, formatted once at init.
     */
    private String mTextPrefix = "";

    private TextView mNumber;

    private WelinkTextView mOnlineWeLink;

    public SearchOnlineSectionView(Context context) {
        super(context);
        initSearchOnlineSectionView();
    }

    public SearchOnlineSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSearchOnlineSectionView();
    }

    public SearchOnlineSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSearchOnlineSectionView();
    }

    private void initSearchOnlineSectionView() {
        // Any children already present are cleared before the layout is inflated.
        removeAllViews();
        View.inflate(getContext(), R.layout.hisearch_globalsearch_online_item, this);
        SearchUtil.addCurvedSlidePadding(this);
        mOnlineContent = findViewById(R.id.online_content);
        mTitle = findViewById(R.id.hi_search_main_online_content);
        mNumber = findViewById(R.id.number);
        mOnlineWeLink = findViewById(R.id.online_welink);
        // Formatting with an empty argument leaves only the fixed part of the string as the title.
        mTextPrefix = getContext().getString(R.string.hisearch_globalsearch_online, "");
    }

    @Override
    public void setSectionData(GlobalSearchResultModel resultModel, String searchKey,
        boolean hasSectionDivider) {
        // The base class binds its shared state first, including the listener reference used on
        // click.
        super.setSectionData(resultModel, searchKey, hasSectionDivider);
        if (mTitle == null) {
            LogUtils.error(TAG, "mTitle null");
            return;
        }
        mTitle.setText(mTextPrefix);
        // searchKey is passed both as the displayed text, after forceLeftToRight, and as the term
        // to highlight.
        mNumber.setText(HighLightTextUtil.highlightText(CaasUtil.forceLeftToRight(searchKey), searchKey, false));
        DirectoryWeLinkSearch.shouldShowSearchButton(mOnlineWeLink);
        // The query is saved on each bind, so the view holds the latest key.
        mOnlineWeLink.saveQuery(searchKey);

        if (mOnlineContent == null) {
            LogUtils.error(TAG, "mOnlineContent is null");
            return;
        }
        // The listener is replaced on every bind, so a click uses the key captured in this call.
        mOnlineContent.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                // do nothing
            }

            @Override
            public void onNormalClick(View view) {
                // A missing reference or a missing referent is logged, and the click does nothing.
                if (mResultClickListenerWeakReference == null) {
                    LogUtils.error(TAG, "mResultClickListenerWeakReference null");
                    return;
                }
                OnResultClickListener onResultClickListener = mResultClickListenerWeakReference.get();
                if (onResultClickListener == null) {
                    LogUtils.error(TAG, "onResultClickListener null");
                    return;
                }
                onResultClickListener.onHicallNumberOnlineSearchClick(searchKey);
            }
        });
    }
}
