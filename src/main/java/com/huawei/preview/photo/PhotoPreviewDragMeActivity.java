/*
 * Overrides back-press handling: the activity finishes with RESULT_OK and a true flag under
 * BACK_FROM_ME_PAGE, without calling the superclass onBackPressed.
 */
package com.huawei.preview.photo;

import android.content.Intent;

import com.huawei.base.utils.ActivityHelper;

/**
 * PhotoPreviewDragMeActivity
 *
 *
 */
public class PhotoPreviewDragMeActivity extends PhotoPreviewDragActivity {
    private static final String BACK_FROM_ME_PAGE = "back_from_me_page";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(BACK_FROM_ME_PAGE, true);
        // The result is set before finishing so the caller receives it.
        setResult(RESULT_OK, intent);
        ActivityHelper.finishActivity(this);
    }
}
