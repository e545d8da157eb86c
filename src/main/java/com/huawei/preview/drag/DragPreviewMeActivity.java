/*
 * Drag preview page variant that changes two things in its parent. On back it returns RESULT_OK
 * with the back_from_me_page extra set to true, rather than handing back to the fragment. After
 * the parent's onCreate it paints the status bar and navigation bar with the preview cover color.
 */
package com.huawei.preview.drag;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.mediaselector.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * 默认拖拽预览界面
 *
 */
public class DragPreviewMeActivity extends DragPreviewActivity {
    private static final String BACK_FROM_ME_PAGE = "back_from_me_page";


    @Override
    public void onBackPressed() {
        // Callers can read this boolean extra from the result to learn that the page was left by
        // back.
        Intent intent = new Intent();
        intent.putExtra(BACK_FROM_ME_PAGE, true);
        setResult(RESULT_OK, intent);
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the colors are set even when the parent has already
        // called finish for lack of a config.
        Optional.ofNullable(getWindow()).ifPresent(window -> {
            window.setStatusBarColor(getColor(R.color.ms_preview_cover));
            window.setNavigationBarColor(getColor(R.color.ms_preview_cover));
        });
    }
}
