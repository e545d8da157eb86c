/*
 * Loads the system wallpaper off the main thread and delivers it to a listener on the main thread.
 * getWallpaper starts an AsyncTask whose background step reads the wallpaper drawable as a bitmap.
 * When the context is an InCallActivity, that bitmap is redrawn at the real screen size by scaling
 * and centre-cropping. onPostExecute then passes the bitmap, or null if none could be read, to
 * WallPaperListener.onGetedWallpaper.
 */
package com.huawei.hicallmanager.util;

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

import com.huawei.android.util.NoExtAPIException;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.Log;

/**
 * Wallpaper Util
 */
public class WallPaperUtil {
    private static final String TAG = "WallPaperUtil";
    private static final int LENGTH_HALF = 2;

    private WallPaperUtil() {

    }

    /**
     * get wall paper asynchronously
     *
     * @param context context
     * @param listener WallPaperListener
     */
    public static void getWallpaper(Context context,
        WallPaperListener listener) {
        // The context becomes params[0] in doInBackground, and every call builds a fresh task
        // because an AsyncTask instance can run only once.
        new AsyncBlurWallpaperTask(listener)
            .execute(context);
    }

    /**
     * AsyncTask for get wallPaper
     *
     */
    static class AsyncBlurWallpaperTask extends AsyncTask<Context, Void, Bitmap> {
        /**
         * May be null, in which case the loaded bitmap is simply not delivered.
         */
        private WallPaperListener mListener;

        AsyncBlurWallpaperTask(WallPaperListener listener) {
            this.mListener = listener;
        }

        @Override
        protected Bitmap doInBackground(Context... params) {
            Bitmap bitmap = null;
            try {
                Log.d(TAG, "doInBackground getwallpaper.");
                WallpaperManager wallManager = WallpaperManager.getInstance(params[0]);
                Drawable drawable = wallManager == null ? null : wallManager.getDrawable();
                bitmap = drawable == null ? null : ((BitmapDrawable)drawable).getBitmap();
                // Resizing needs the activity's window manager for display metrics, so any other
                // context gets the wallpaper at its stored size.
                if (params[0] != null && (params[0] instanceof InCallActivity)) {
                    bitmap = reSizeWallPaperBitmap((InCallActivity)params[0], bitmap);
                }
            } catch (NoExtAPIException e) {
                Log.e(TAG, "catch NoExtAPIException");
            } catch (RuntimeException e) { /* DeadSystemException */
                Log.e(TAG, "catch DeadSystemException");
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (mListener != null) {
                // Runs on the main thread after doInBackground and receives null when the
                // wallpaper manager or drawable was missing or an exception was caught.
                mListener.onGetedWallpaper(bitmap);
            }
        }

        private void clearBitmap(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        private Bitmap reSizeWallPaperBitmap(InCallActivity context, Bitmap wallpaperBitmap) {
            if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                return wallpaperBitmap;
            }
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Real metrics give the full physical display size, system bars included.
            display.getRealMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int bitmapWidth = wallpaperBitmap.getWidth();
            int bitmapHeight = wallpaperBitmap.getHeight();
            // Without landscape support, a landscape reading is swapped so the output stays
            // portrait; for example 2340x1080 becomes 1080x2340.
            if (!CallUtils.IS_SUPPORT_LANDSCAPE && screenHeight < screenWidth) {
                Log.d(TAG, "reSizeWallPaperBitmap correct screenWidth and screenHeight");
                screenWidth = displayMetrics.heightPixels;
                screenHeight = displayMetrics.widthPixels;
            }
            try {
                Bitmap result = getBestBitmap(wallpaperBitmap, screenWidth, screenHeight,
                         bitmapWidth, bitmapHeight);
                // If building the screen-sized copy runs out of memory or yields nothing usable,
                // the unscaled wallpaper is returned instead.
                if (result != null && !result.isRecycled()) {
                    return result;
                }
            } catch (OutOfMemoryError ex) {
                Log.e(TAG, "Memory Error when create full screen bitmap.");
            }
            return wallpaperBitmap;
        }

        private Bitmap getBestBitmap(Bitmap bitmap, int screenWidth, int screenHeight,
                                     int bitmapWidth, int bitmapHeight) {
            // The output always matches the screen exactly; RGB_565 uses two bytes per pixel and
            // keeps no alpha.
            Bitmap result = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(result);
            Bitmap scaleBitmap = null;
            if (bitmapWidth == screenWidth && bitmapHeight == screenHeight) {
                // Case E
                canvas.drawBitmap(bitmap, 0, 0, null);
            } else {
                Rect dstRect = new Rect(0, 0, screenWidth, screenHeight);
                // Case C applies when the bitmap covers the screen in both directions, so it is
                // centre-cropped without scaling; for 1440x2560 on 1080x2340 the offsets are x=180
                // and y=110.
                if (bitmapWidth >= screenWidth && bitmapHeight >= screenHeight) {
                    // Case C
                    int x = (bitmapWidth - screenWidth) / LENGTH_HALF;
                    int y = (bitmapHeight - screenHeight) / LENGTH_HALF;
                    canvas.drawBitmap(bitmap,
                        new Rect(x, y, screenWidth + x, screenHeight + y), dstRect, null);
                } else {
                    // Case A and Case B
                    Rect srcRect;
                    float ratioX = bitmapWidth / (float)screenWidth;
                    float ratioY = bitmapHeight / (float)screenHeight;
                    // A larger width ratio means the bitmap is relatively wider than the screen.
                    // Case A scales it to the screen height and trims the sides; for 2000x1000 on
                    // 1080x2340, width=4680 and x=1800. Case B scales to the screen width and
                    // trims top and bottom.
                    if (ratioX > ratioY) {
                        // Case A
                        int width = bitmapWidth * screenHeight / bitmapHeight;
                        scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, screenHeight, true);
                        int x = (width - screenWidth) / LENGTH_HALF;
                        srcRect = new Rect(x, 0, screenWidth + x, screenHeight);
                    } else {
                        // Case B
                        int height = bitmapHeight * screenWidth / bitmapWidth;
                        scaleBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, height, true);
                        int y = (height - screenHeight) / LENGTH_HALF;
                        srcRect = new Rect(0, y, screenWidth, screenHeight + y);
                    }
                    canvas.drawBitmap(scaleBitmap, srcRect, dstRect, null);
                }
            }
            // Only the intermediate scaled copy is recycled once drawn; it is null in cases C and
            // E, and the input bitmap is left for the caller.
            clearBitmap(scaleBitmap);
            return result;
        }
    }

    /**
     * interface WallPaperListener
     *
     */
    public interface WallPaperListener {
        /**
         * onGetedWallpaper
         *
         * @param bitmap  Bitmap
         */
        void onGetedWallpaper(Bitmap bitmap);
    }
}
