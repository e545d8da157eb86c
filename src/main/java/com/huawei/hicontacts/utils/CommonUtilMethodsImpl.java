package com.huawei.hicontacts.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.CommonUtilMethodsApi;

/**
 * Registered as the single implementation of CommonUtilMethodsApi.
 */
@ApiDefine(uri = CommonUtilMethodsApi.class)
@Singleton
public class CommonUtilMethodsImpl implements CommonUtilMethodsApi {
    private static final String TAG = "CommonUtilMethodsImpl";

    /*
     * Hides the soft keyboard of the view's window when the input method is active.
     *
     * @param context context used to get the input method manager
     * @param view    view whose window token is used
     */
    @Override
    public void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = context.getSystemService(
                InputMethodManager.class);
        // When the input method is not active there is nothing to hide, so the call is skipped.
        if (imm == null || !imm.isActive()) {
            return;
        }
        // Flag 0 means no extra hide options; a view that is not attached gives a null token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
