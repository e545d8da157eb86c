package com.huawei.himsg.strangers.recommend.list.ui;

import android.os.Bundle;

import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

/**
 * 陌生人推荐列表页: the whole list of recommended people, opened from the recommendation card. It
 * holds StrangerContactSuggestionFragment under the fragment's simple class name, which the list
 * adapter looks it up by.
 */
public class StrangerContactSuggestionActivity extends BaseAppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_stranger_contact_suggestion_activity);
        MeeTimeToolBar toolBar = findViewById(R.id.hwtoolbar);
        UiUtils.initActionBar(getString(R.string.im_stranger_recommend_view_title), toolBar.getDelegateToolBar(), this,
                true);
        String tag = StrangerContactSuggestionFragment.class.getSimpleName();
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.msg_stranger_suggestion_container, new StrangerContactSuggestionFragment(), tag)
                    .commit();
        }
    }
}
