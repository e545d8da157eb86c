package com.huawei.hicontacts.photo;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.widget.ImageView;

import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.log.HwLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

/**
 * Loads contact photos into image views, off the main thread and through a memory cache, and
 * draws the letter avatars that stand in for a missing photo.
 */
public class ContactPhotoManager {
    private static final String TAG = "ContactPhotoManager";

    private static final int CACHE_SIZE = 4 * 1024 * 1024;

    private static final int BLUR_SCALE = 8;

    private static volatile ContactPhotoManager sInstance;

    private final Context mContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ContactPhotoManager(Context context) {
        mContext = context;
    }

    public static ContactPhotoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ContactPhotoManager.class) {
                if (sInstance == null) {
                    sInstance = new ContactPhotoManager(context.getApplicationContext() == null
                            ? context : context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * What the letter avatar of a contact without photo shows: the name's initial on a colour
     * chosen by the identifier.
     */
    public static class DefaultImageRequest {
        public String displayName;

        public String identifier;

        /** The kind of avatar (list, detail, device...), as LetterTileDrawable takes it. */
        public int contactType;

        public boolean isCircular;

        /** A plain colour without gradient. */
        public boolean isPure;

        public DefaultImageRequest() {
        }

        public DefaultImageRequest(String displayName, String identifier, boolean isCircular) {
            this.displayName = displayName;
            this.identifier = identifier;
            this.isCircular = isCircular;
        }

        public DefaultImageRequest(String displayName, String identifier, int contactType, boolean isCircular,
                boolean isPure) {
            this(displayName, identifier, isCircular);
            this.contactType = contactType;
            this.isPure = isPure;
        }
    }

    public static String convertContactIdToLocal(String contactId) {
        return com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager.convertContactIdToLocal(contactId);
    }

    public static String convertContactIdToLocal(long contactId) {
        return convertContactIdToLocal(String.valueOf(contactId));
    }

    public static String convertDeviceComIdIdentifier(String deviceComId) {
        return com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                .convertDeviceComIdIdentifier(deviceComId);
    }

    public static Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        return com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager.drawableToBitmap(drawable);
    }

    /** The letter avatar of the request. */
    public static Drawable getDefaultAvatarDrawableForContact(Resources resources, DefaultImageRequest request) {
        DefaultImageRequest req = request == null ? new DefaultImageRequest() : request;
        LetterTileDrawable drawable = new LetterTileDrawable(resources, false, req.contactType, null);
        drawable.setContactDetails(req.displayName, req.identifier);
        drawable.setIsCircular(req.isCircular);
        drawable.setIsPure(req.isPure);
        return drawable;
    }

    /** The letter avatar of the request drawn into a bitmap of the given size. */
    public static Bitmap getDefaultAvatarBitmapForContact(Resources resources, DefaultImageRequest request, int width,
            int height) {
        Drawable drawable = getDefaultAvatarDrawableForContact(resources, request);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The avatar of a device: its photo (or device icon bytes) with the request's letters. */
    public static Drawable getAvatarDrawableForDevice(Resources resources, DefaultImageRequest request, byte[] photo) {
        DefaultImageRequest req = request == null ? new DefaultImageRequest() : request;
        LetterTileDrawable drawable = new LetterTileDrawable(resources, false, req.contactType, photo);
        drawable.setContactDetails(req.displayName, req.identifier);
        drawable.setIsCircular(req.isCircular);
        return drawable;
    }

    /** The photo cut to a circle. */
    public static Optional<Bitmap> createRoundPhotoWithScale(Bitmap source) {
        return createRoundPhotoWithScale(source, false, 0);
    }

    /**
     * The photo cut to a circle, scaled to the size when one is given (size 0 keeps the photo's
     * smaller side).
     */
    public static Optional<Bitmap> createRoundPhotoWithScale(Bitmap source, boolean isDetail, int size) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return Optional.empty();
        }
        int side = size > 0 ? size : Math.min(source.getWidth(), source.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(source, side, side, true);
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return Optional.of(output);
    }

    /** The photo in the avatar shape (a circle). */
    public static Optional<Bitmap> getPhotoDependOnShape(Bitmap photo) {
        return createRoundPhotoWithScale(photo);
    }

    /** Shows the photo as a circle in the account switch dialog. */
    public static void setRoundPhotoForSwitchDialog(ImageView imageView, Resources resources, Bitmap photo) {
        if (imageView != null) {
            createRoundPhotoWithScale(photo).ifPresent(imageView::setImageBitmap);
        }
    }

    /** Drops the cached photos (they changed). */
    public void refreshCache() {
        mCache.evictAll();
    }

    /**
     * Shows the photo of the given photo id (a data row of the contacts provider), or the letter
     * avatar of the request when there is none.
     *
     * @param tag the caller's key of the row (a view type or contact id)
     */
    public void loadThumbnail(ImageView view, long photoId, boolean isDarkTheme, DefaultImageRequest request,
            long tag) {
        if (view == null) {
            return;
        }
        if (photoId <= 0) {
            view.setTag(null);
            view.setImageDrawable(getDefaultAvatarDrawableForContact(view.getResources(), request));
            return;
        }
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        load(view, uri.toString(), () -> readPhotoRow(photoId), request);
    }

    /** Shows the photo at the uri, or the letter avatar of the request. */
    public void loadDirectoryPhoto(ImageView view, Uri photoUri, boolean isDarkTheme, int photoSize,
            DefaultImageRequest request) {
        if (view == null) {
            return;
        }
        if (photoUri == null) {
            view.setTag(null);
            view.setImageDrawable(getDefaultAvatarDrawableForContact(view.getResources(), request));
            return;
        }
        load(view, photoUri.toString(), () -> readUri(photoUri), request);
    }

    /** Shows the avatar of a MeeTime device. */
    public void bindDevicePhoto(ImageView view, boolean isDarkTheme, int deviceType, int contactType,
            DefaultImageRequest request) {
        if (view == null) {
            return;
        }
        DefaultImageRequest req = request == null ? new DefaultImageRequest() : request;
        req.contactType = contactType;
        view.setImageDrawable(com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                .getDeviceImageForContact(view.getResources(), req.displayName, req.identifier, deviceType));
    }

    /**
     * The icon of a device type as image bytes, for a device avatar (getAvatarDrawableForDevice).
     *
     * @param contactType the avatar's contact type; the icon depends on the device type alone
     */
    public byte[] getDeviceBitmap(int deviceType, int contactType) {
        return com.huawei.hicontacts.callreminder.photomanager.ContactPhotoManager
                .getDevicePhotoBinaryData(mContext.getResources(), deviceType);
    }

    /** Shows the avatar of a MeeTime device in an avatar view (no dark theme variant). */
    public void bindDevicePhotoAtAvatar(ImageView view, int deviceType, int contactType,
            DefaultImageRequest request) {
        bindDevicePhoto(view, false, deviceType, contactType, request);
    }

    /**
     * A blurred copy of the bitmap (drawn down to an eighth and back up with filtering), for a
     * photo background; null for no bitmap.
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        int smallWidth = Math.max(1, bitmap.getWidth() / BLUR_SCALE);
        int smallHeight = Math.max(1, bitmap.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, smallWidth, smallHeight, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    private interface PhotoReader {
        Bitmap read();
    }

    private void load(ImageView view, String key, PhotoReader reader, DefaultImageRequest request) {
        String cacheKey = (request != null && request.isCircular ? "circle:" : "plain:") + key;
        Bitmap cached = mCache.get(cacheKey);
        view.setTag(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(getDefaultAvatarDrawableForContact(view.getResources(), request));
        ContactsThreadPool.getInstance().execute(() -> {
            Bitmap bitmap = reader.read();
            if (bitmap == null) {
                return;
            }
            Bitmap shown = request != null && request.isCircular ? createRoundPhotoWithScale(bitmap).orElse(bitmap)
                    : bitmap;
            mCache.put(cacheKey, shown);
            mMainHandler.post(() -> {
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(shown);
                }
            });
        });
    }

    private Bitmap readPhotoRow(long photoId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        try (Cursor cursor = mContext.getContentResolver().query(uri,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (RuntimeException e) {
            HwLog.w(TAG, "readPhotoRow " + e.getClass().getSimpleName());
        }
        return null;
    }

    private Bitmap readUri(Uri uri) {
        try (InputStream stream = mContext.getContentResolver().openInputStream(uri)) {
            return stream == null ? null : BitmapFactory.decodeStream(stream);
        } catch (IOException | RuntimeException e) {
            HwLog.w(TAG, "readUri " + e.getClass().getSimpleName());
            return null;
        }
    }
}
