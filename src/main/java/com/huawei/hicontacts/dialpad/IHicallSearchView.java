package com.huawei.hicontacts.dialpad;

import android.content.res.Configuration;
import android.view.View;

/**
 * IHicallSearchView interface
 */
public interface IHicallSearchView {
    /**
     * show or hide pinyin search result view
     * @param isShow whether the view is shown
     */
    void showPinYinGuideView(boolean isShow);

    /**
     * Hicall view show visible
     */
    void setHiCallGuideVisibility(boolean isVisible, String number);

    /**
     * Configuration Changed
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Add search result view touch listener
     */
    void setSearchResultListener(View.OnTouchListener listener);

    /**
     * 暴露方法
     */
    void hideAllView();
}
