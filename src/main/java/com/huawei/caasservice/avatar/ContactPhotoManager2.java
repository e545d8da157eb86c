/*
 * Produces contact avatar bitmaps and places avatars or generated default images into ImageViews.
 * The static helpers crop bitmaps into circles and rasterize drawables. The photo-loading methods
 * treat the shared singleton as an AvatarLoader2: they check its cache, queue per-view requests in
 * its requestsByView map, and start its queue unless it is paused. When there is no photo, the
 * shared defaultProvider draws a letter-style placeholder from the request's names.
 */
package com.huawei.caasservice.avatar;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.caasservice.util.HwLog;

public abstract class ContactPhotoManager2 implements ComponentCallbacks2 {
    /**
     * Shared by both load methods, so every fallback avatar goes through the same provider
     * instance.
     */
    public static final DefaultImageProvider defaultProvider = new AvatarDefaultImageProvider();
    /**
     * Set lazily by getInstance. The load methods cast this object to AvatarLoader2, which
     * getInstance is the one place to create.
     */
    public static ContactPhotoManager2 instance;

    public abstract static class DefaultImageProvider {
        public abstract void applyDefaultImage(ImageView view, int i, DefaultImageRequest defaultImageRequest);
    }

    public static class DefaultImageRequest {
        public boolean circular = false;
        public String displayName;
        public String name;
    }

    @SuppressLint({"AvoidMax/Min"})
    public static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The crop takes the top-left square. For example, a 200x100 input gives a 100x100 output
        // drawn from the left 100 columns.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas cavans = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        cavans.drawARGB(0, 0, 0, 0);
        paint.setColor(-16777216);
        float radius = ((float) diameter) / 2.0f;
        cavans.drawCircle(radius, radius, radius, paint);
        // SRC_IN keeps bitmap pixels only where the circle was already drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, diameter, diameter);
        cavans.drawBitmap(bitmap, rect, rect, paint);
        // The input is recycled, so callers must not use the passed bitmap after this returns.
        bitmap.recycle();
        return output;
    }

    public static Bitmap makeCircularBitmap(Bitmap bitmap, boolean outputHighRes) {
        // An empty or zero-sized bitmap yields null instead of a zero-sized output.
        if (bitmap == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
            return null;
        }
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Matrix matrix = new Matrix();
        int smallerSize = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
        // Small bitmaps are upscaled five times when high-res output is requested
        boolean zoomUpThreshold = true;
        // For example, a 60x80 bitmap with outputHighRes is scaled up: smallerSize is 60, the
        // output is 300x300, and the shader's 5x matrix fills a circle of radius 150. An input of
        // 97 or more on its short side keeps its own size.
        if (!outputHighRes || smallerSize > 96) {
            zoomUpThreshold = false;
        }
        if (zoomUpThreshold) {
            matrix.setScale(5.0f, 5.0f);
        }
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
        int output;
        if (zoomUpThreshold) {
            output = smallerSize * 5;
        } else {
            output = smallerSize;
        }
        Bitmap localBitmap = Bitmap.createBitmap(output, output, Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        float point = ((float) output) / 2.0f;
        localCanvas.drawCircle(point, point, point, paint);
        if (zoomUpThreshold) {
            float a = ((float) smallerSize) / ((float) output);
            localCanvas.scale(a, a, point, point);
        }
        // Like toCircle, this consumes the input bitmap.
        bitmap.recycle();
        return localBitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Drawables with no intrinsic size report a negative value, so each side is clamped to at
        // least 1 pixel to keep createBitmap valid.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        // Any opacity other than -1 gets an alpha-capable ARGB_8888 bitmap. Only -1 uses RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The first call's context builds the instance, and later contexts are ignored.
     */
    public static synchronized ContactPhotoManager2 getInstance(Context context) {
        ContactPhotoManager2 contactPhotoManager2;
        synchronized (ContactPhotoManager2.class) {
            if (instance == null) {
                instance = new AvatarLoader2(context);
            }
            contactPhotoManager2 = instance;
        }
        return contactPhotoManager2;
    }

    public static class AvatarDefaultImageProvider extends DefaultImageProvider {
        @Override // com.huawei.caasservice.avatar.ContactPhotoManager2.DefaultImageProvider
        public void applyDefaultImage(ImageView view, int extent, DefaultImageRequest defaultImageRequest) {
            HwLog.d("ContactPhotoManager", "AvatarDefaultImageProvider applyDefaultImage extent:" + extent + " defaultImageRequest is null: " + (defaultImageRequest == null));
            if (view == null) {
                HwLog.w("ContactPhotoManager", "applyDefaultImage view is null");
                return;
            }
            if (defaultImageRequest != null) {
                Resources resources = view.getResources();
                BaseAvatarDrawable drawable = null;
                // The drawable class depends on the device flag. Both are set up with the same
                // scale, offset and selection state below.
                if (AvatarBitmaps.IS_HONOR) {
                    drawable = new HonorAvatarDrawable(resources, false, 1, null, true);
                } else {
                    drawable = new LetterAvatarDrawable(resources, false, 1, null);
                }
                String number = null;
                String displayName = null;
                // When displayName is empty, name alone is the key and no display name is shown.
                // Otherwise name becomes the shown name and displayName the key, so the two fields
                // swap roles.
                if (TextUtils.isEmpty(defaultImageRequest.displayName)) {
                    number = defaultImageRequest.name;
                } else {
                    displayName = defaultImageRequest.name;
                    number = defaultImageRequest.displayName;
                }
                drawable.setNameAndKey(displayName, number);
                drawable.setScale(1.0f);
                drawable.setOffset(0.0f);
                drawable.setCircle(defaultImageRequest.circular);
                drawable.setSelected(false);
                view.setImageDrawable(drawable);
            }
        }
    }

    /**
     * The uri is only checked for null in the log. The default image is always applied, and any
     * queued request for this view is dropped so a later load cannot overwrite it.
     */
    public final void loadPhotoByUri(ImageView imageView, Uri uri, DefaultImageRequest defaultImageRequest) {
        HwLog.d("ContactPhotoManager", "loadPhoto request is null: " + (uri == null));
        defaultProvider.applyDefaultImage(imageView, -1, defaultImageRequest);
        ((AvatarLoader2) this).requestsByView.remove(imageView);
    }

    public final void loadPhotoById(ImageView imageView, long photoId, DefaultImageRequest defaultImageRequest) {
        if (photoId <= 0) {
            // A photo id of zero or below means there is no photo. The default image is applied
            // from the given request, and the pending request is dropped.
            defaultProvider.applyDefaultImage(imageView, -1, defaultImageRequest);
            ((AvatarLoader2) this).requestsByView.remove(imageView);
            return;
        }
        HwLog.d("ContactPhotoManager", "loadPhoto request: " + photoId);
        // A request built from an id carries no uri and uses the shared default provider.
        AvatarLoader2.PhotoLoadRequest photoLoadRequest = new AvatarLoader2.PhotoLoadRequest(photoId, null, -1, defaultProvider);
        if (imageView != null) {
            // On a cache hit the view is already filled, so its queued request is removed so that
            // a stale load does not replace it.
            if (((AvatarLoader2) this).loadFromCache(imageView, photoLoadRequest, false)) {
                ((AvatarLoader2) this).requestsByView.remove(imageView);
                return;
            }
            HwLog.d("ContactPhotoManager", "mPaused:" + ((AvatarLoader2) this).paused);
            ((AvatarLoader2) this).requestsByView.put(imageView, photoLoadRequest);
            // While paused, the request waits in the map until the queue is processed later.
            if (!((AvatarLoader2) this).paused) {
                ((AvatarLoader2) this).processQueue();
                return;
            }
            return;
        }
        // A null view is only logged, and nothing is queued.
        HwLog.w("ContactPhotoManager", "loadPhotoByIdOrUri imageview is null");
    }

    /**
     * Configuration changes need no handling here, and subclasses may override this.
     */
    @Override // android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration config) {
    }

    /**
     * No cached data is released here on low memory unless a subclass overrides this.
     */
    @Override // android.content.ComponentCallbacks
    public void onLowMemory() {
    }
}
