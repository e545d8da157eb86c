/*
 * Loads the system wallpaper on a background thread, crops or scales it to fill the screen when
 * the caller is an InCallActivity, and hands the result to a listener on the main thread.
 * getWallpaper starts a new AsyncBlurWallpaperTask with the context as its only parameter.
 * doInBackground fetches the wallpaper drawable, reSizeWallPaperBitmap measures the real display,
 * and getBestBitmap draws a screen-sized RGB_565 copy. onPostExecute passes that bitmap, or null,
 * to the WallPaperListener.
 */
package com.huawei.hicallmanager.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;

import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

public class WallPaperUtil {
    private static final String TAG = WallPaperUtil.class.getSimpleName();
    /**
     * Divisor used to center the crop window.
     */
    private static final int LENGTH_HALF = 2;

    private WallPaperUtil() {
    }

    public static String getTag() {
        return TAG;
    }

    public static class AsyncBlurWallpaperTask extends AsyncTask<Context, Void, Optional<Bitmap>> {
        private WallPaperUtil.WallPaperListener mListener;

        public AsyncBlurWallpaperTask(WallPaperUtil.WallPaperListener listener) {
            mListener = listener;
        }

        @Override
        public Optional<Bitmap> doInBackground(Context... params) {
            Bitmap bitsmap = null;
            try {
                Log.debug(TAG, "doInBackground getwallpaper.");
                if (params[0] == null) {
                    return Optional.empty();
                }
                Reference<Context> context = new WeakReference<>(params[0]);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.get());
                Drawable wallPaperDrawable = (wallpaperManager == null) ? null : wallpaperManager.getDrawable();
                if (wallPaperDrawable instanceof BitmapDrawable) {
                    bitsmap = ((BitmapDrawable) wallPaperDrawable).getBitmap();
                }

                if (context.get() instanceof InCallActivity) {
                    bitsmap = reSizeWallPaperBitmap((InCallActivity) context.get(), bitsmap);
                }
            } catch (RuntimeException ex) {
                Log.error(TAG, "catch DeadSystemException");
            }
            return Optional.ofNullable(bitsmap);
        }

        private void clearBitmap(Bitmap bitmapToClear) {
            if (bitmapToClear != null && !bitmapToClear.isRecycled()) {
                bitmapToClear.recycle();
            }
        }

        @Override
        public void onPostExecute(Optional<Bitmap> result) {
            super.onPostExecute(result);
            if (mListener != null) {
                mListener.onGetedWallpaper(result.orElse(null));
            }
        }

        /**
         * Fills a newWidth x newHeight canvas from the center of the wallpaper. A wallpaper at
         * least as large on both sides is center-cropped, so 1440x2560 into 1080x1920 uses source
         * x=180, y=320. Otherwise it is scaled so one side matches and the other side is cropped:
         * a 1000x1000 wallpaper on 1080x1920 has a width ratio of 0.93 above a height ratio of
         * 0.52, so it scales to 1920x1920 and crops from x=420.
         */
        private Bitmap getBestBitmap(Bitmap oldBitmap, int newWidth, int newHeight, int bitmapWidth, int bitmapHeight) {
            Bitmap bestBitmap = null;
            Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(newBitmap);
            if (bitmapWidth == newWidth && bitmapHeight == newHeight) {
                canvas.drawBitmap(oldBitmap, 0, 0, null);
            } else {
                Rect rect = new Rect(0, 0, newWidth, newHeight);
                if (bitmapWidth >= newWidth && bitmapHeight >= newHeight) {
                    int x = (bitmapWidth - newWidth) / LENGTH_HALF;
                    int y = (bitmapHeight - newHeight) / LENGTH_HALF;
                    Rect srcRect = new Rect(x, y, x + newWidth, y + newHeight);
                    canvas.drawBitmap(oldBitmap, srcRect, rect, null);
                } else if (((float) bitmapWidth / newWidth) > ((float) bitmapHeight / newHeight)) {
                    int w = bitmapWidth * newHeight / bitmapHeight;
                    bestBitmap = Bitmap.createScaledBitmap(oldBitmap, w, newHeight, true);
                    int x = (w - newWidth) / LENGTH_HALF;
                    Rect srcRect = new Rect(x, 0, x + newWidth, newHeight);
                    canvas.drawBitmap(bestBitmap, srcRect, rect, null);
                } else {
                    int h = bitmapHeight * newWidth / bitmapWidth;
                    bestBitmap = Bitmap.createScaledBitmap(oldBitmap, newWidth, h, true);
                    int y = (h - newHeight) / LENGTH_HALF;
                    Rect srcRect = new Rect(0, y, newWidth, y + newHeight);
                    canvas.drawBitmap(bestBitmap, srcRect, rect, null);
                }
            }
            // The intermediate scaled bitmap is not needed once drawn; it is null when no scaling
            // was done.
            clearBitmap(bestBitmap);
            return newBitmap;
        }

        /**
         * Returns the input unchanged when it is null or recycled, or when creating the screen
         * bitmap throws OutOfMemoryError.
         */
        private Bitmap reSizeWallPaperBitmap(InCallActivity context, Bitmap wallPaperBitmap) {
            Bitmap newWallpaperBitmap = wallPaperBitmap;
            if (newWallpaperBitmap == null || newWallpaperBitmap.isRecycled()) {
                return newWallpaperBitmap;
            }

            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int wallPaperWidth = newWallpaperBitmap.getWidth();
            int wallPaperHeight = newWallpaperBitmap.getHeight();

            // 不支持横屏时，按竖屏交换宽高
            if (!DeviceUtils.IS_SUPPORT_LANDSCAPE && screenHeight < screenWidth) {
                Log.debug(TAG, "reSizeWallPaperBitmap correct screenWidth and screenHeight");
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }

            try {
                Bitmap optimizedBitmap =
                    getBestBitmap(newWallpaperBitmap, screenWidth, screenHeight, wallPaperWidth, wallPaperHeight);
                if (optimizedBitmap != null && !optimizedBitmap.isRecycled()) {
                    newWallpaperBitmap = optimizedBitmap;
                }
            } catch (OutOfMemoryError oom) {
                Log.error(TAG, "Memory Error when create full screen bitmap.");
            }

            return newWallpaperBitmap;
        }
    }

    public static void getWallpaper(Context context, WallPaperUtil.WallPaperListener listener) {
        // Each call creates and starts a new task, since an AsyncTask instance can execute only
        // once.
        new WallPaperUtil.AsyncBlurWallpaperTask(listener).execute(context);
    }

    public interface WallPaperListener {
        /**
         * Called on the main thread with the fitted wallpaper or null.
         */
        void onGetedWallpaper(Bitmap bmp);
    }
}
