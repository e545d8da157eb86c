/*
 * Inflates a layout into this LinearLayout, labels it from a string resource and makes the whole
 * row clickable. All three constructors store the context and run the same setup. A click hands
 * the text kept by saveQuery and the stored context to DirectoryWeLinkSearch. Before any non-empty
 * saveQuery call, that text is null.
 */
package com.huawei.search.ui.main.sectionview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicontacts.hap.welink.DirectoryWeLinkSearch;
import com.huawei.search.R;
import com.huawei.search.utils.SearchUtil;

/**
 * View that offers searching contacts online in WeLink for the saved query.
 *
 */

public class WelinkTextView extends LinearLayout {
    private static final String TAG = WelinkTextView.class.getSimpleName();

    private Context mContext;

    private String mQuery;

    private String mTextPre = "";

    private TextView mText;

    public WelinkTextView(Context context) {
        super(context);
        mContext = context;
        initSearchWeLinkTextView();
    }

    public WelinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSearchWeLinkTextView();
    }

    public WelinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initSearchWeLinkTextView();
    }

    /**
     * Inflation must come before findViewById, or mText would be null and setText would throw.
     */
    private void initSearchWeLinkTextView() {
        View.inflate(getContext(), R.layout.hisearch_globalsearch_welinkview, this);
        SearchUtil.addCurvedSlidePadding(this);
        mText = (TextView) this.findViewById(R.id.hi_search_welink);
        mTextPre = this.getContext().getString(R.string.search_contacts_online);
        mText.setText(mTextPre);

        // Only onNormalClick acts. onDuplicateClick is left empty, so clicks the listener treats
        // as duplicates open nothing.
        this.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View v) {
                LogUtils.info(TAG, "WeLinkTextView query = " + mQuery);
                new DirectoryWeLinkSearch().startDirectoryActivity(mContext, mQuery);
            }

            @Override
            public void onDuplicateClick() {

            }
        });
    }

    /**
     * Empty or null input is logged and dropped, so the last non-empty query stays in place; for
     * example saveQuery("ann") then saveQuery("") keeps "ann".
     */
    public void saveQuery(String requestValue) {
        if (TextUtils.isEmpty(requestValue)) {
            LogUtils.info(TAG, "query is null.");
            return;
        }
        mQuery = requestValue;
    }

}
