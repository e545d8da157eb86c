/*
 * Shows a chat wallpaper as the view background and forces the view's height to fill the screen
 * below the status bar and a header. The header height is one static value shared by all
 * instances. setTopHeaderHeight sets it, while onMeasure and getTopHeaderHeight read it, so a
 * change takes effect on the next measure. setImage falls back to a plain background colour when
 * no custom uri is given or no bitmap can be obtained.
 */
package com.huawei.message.wallpaper.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.message.wallpaper.util.WallpaperMediaUtil;
import com.huawei.uikit.hwimageview.widget.HwImageView;

/**
 * WallpaperImageView extends HwImageView
 * used to set custom wallpaper onMeasure and showing wallpaper
 *
 */
public class WallpaperImageView extends HwImageView {
    private static final String TAG = "WallpaperImageView";
    /**
     * Static, so setting it through one instance changes the measured height of every instance;
     * starts at 0.
     */
    private static int sTopHeaderHeight;

    public WallpaperImageView(Context context) {
        super(context);
    }

    public WallpaperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getTopHeaderHeight() {
        return sTopHeaderHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: screen height 2340, status bar 100 and header 200 give a height of 2040; the
        // width spec is passed on unchanged.
        int screenHeight = UiUtils.getScreenHeight(AppHolder.getInstance()
                .getContext(), false) -
                UiUtils.getStatusBarHeight(AppHolder.getInstance().getContext()) -
                sTopHeaderHeight;
        LogUtils.info(TAG, "onMeasure screenHeight:" + screenHeight);
        // EXACTLY replaces whatever height the parent offered.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
    }

    public void setImage(Context context, String wallpaperUri, String customUri) {
        Resources resources = AppHolder.getInstance().getContext().getResources();
        // Loaded up front because both fallback paths below use it.
        Drawable background = resources.getDrawable(R.color.emui_color_subbg);
        // A null or empty custom uri skips bitmap loading entirely, even when wallpaperUri is set.
        if (TextUtils.isEmpty(customUri)) {
            setBackground(background);
            return;
        }
        Bitmap adaptiveScreenBitmap = WallpaperMediaUtil.obtainAdaptiveScreenCacheBitmap(context,
                wallpaperUri, customUri);
        if (adaptiveScreenBitmap == null) {
            LogUtils.info(TAG, "adaptiveScreenBitmap is null");
            setBackground(background);
            return;
        }
        setBackground(new BitmapDrawable(resources, adaptiveScreenBitmap));
    }

    /**
     * An instance method, but it writes the static field shared by all instances.
     */
    public void setTopHeaderHeight(int topHeaderHeight) {
        WallpaperImageView.sTopHeaderHeight = topHeaderHeight;
    }
}
