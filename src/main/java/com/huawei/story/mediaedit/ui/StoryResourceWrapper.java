/*
 * A singleton implementation of StoryResourceApi that shows the link-add error tip on a given view
 * parent. A null parent or context is logged and ignored.
 */
package com.huawei.story.mediaedit.ui;

import android.content.Context;
import android.view.ViewParent;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.ErrorTipTextLayout;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.message.story.StoryResourceApi;
import com.huawei.story.R;

/**
 * Provides story resource apis.
 */
@ApiDefine(uri = StoryResourceApi.class)
@Singleton
public class StoryResourceWrapper implements StoryResourceApi {
    private static final String TAG = "StoryResourceWrapper";

    @Override
    public void setErrorMsg(ViewParent viewParent, Context context) {
        if (viewParent == null || context == null) {
            LogUtils.error(TAG, "viewParent or context is null");
            return;
        }

        // Parents of any other type are left unchanged without logging.
        if (viewParent instanceof ErrorTipTextLayout) {
            String errorTip = context.getResources().getString(R.string.st_edit_link_add_toast);

            ((ErrorTipTextLayout) viewParent).setError(errorTip);
        }
    }
}
