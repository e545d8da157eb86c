/*
 * Builds an ACTION_SEND intent with the IS_FROM_MEETIME extra set to true; no type, content or
 * target is set here.
 */
package com.huawei.haf.common.utils;

import android.content.Intent;

/**
 * @desc: 系统功能intent集合
 */
public class SystemIntentUtils {

    public static final String IS_FROM_MEETIME = "is_from_meetime";//是否 从该应用 跳转出去的

    private SystemIntentUtils() {
    }

    public static Intent getShareIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(IS_FROM_MEETIME,true);
        return intent;
    }

}
