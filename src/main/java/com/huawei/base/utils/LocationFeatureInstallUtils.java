package com.huawei.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.Objects;

/**
 * 页面跳转封装，委托给ActivityHelper
 *
 */
public class LocationFeatureInstallUtils {
    public static final String TAG = LocationFeatureInstallUtils.class.getSimpleName();

    /**
     * activity页面跳转
     *
     * @param activity 当前页面
     * @param intent 需要跳转页面
     * @param requestCode 请求码
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        ActivityHelper.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Fragment页面跳转，fragment或intent为空时不跳转
     *
     * @param fragment 当前Fragment
     * @param intent 需要跳转页面
     * @param requestCode 请求码
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (Objects.nonNull(fragment) && Objects.nonNull(intent)) {
            ActivityHelper.startActivityForResult(fragment, intent, requestCode);
        }
    }

    /**
     * 启动页面
     *
     * @param context 当前页面
     * @param intent 需要跳转页面
     */
    public static void startActivity(Context context, Intent intent) {
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * 通过ActivityHelper.startActivityForBack启动页面
     *
     * @param context 当前页面
     * @param intent 需要跳转页面
     */
    public static void startActivityForBack(Context context, Intent intent) {
        ActivityHelper.startActivityForBack(context, intent);
    }
}
