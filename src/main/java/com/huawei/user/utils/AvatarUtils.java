/*
 * Decodes, scales and rounds avatar images and delivers them to an ImageView, a listener, or both.
 * Most setResult and setImageViewRoundPhoto overloads return without acting unless they have a
 * source and at least one of view or listener. Several then run the view update on the hosting
 * FragmentActivity's UI thread, reaching the activity directly or through a ContextThemeWrapper
 * base, and otherwise fall back to View.post. URL avatars are loaded by Glide with a circle crop
 * and the member's photo version as cache signature. The remaining helpers compute sample sizes,
 * convert contact ids, read resource defaults and cache total device memory.
 */
package com.huawei.user.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.hiservice.R;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.avatar.AvatarLoader.OnAvatarAvailableListener;
import com.huawei.user.model.MemberAvatar;

import java.util.Optional;

/**
 * 图片加载工具类
 */
public class AvatarUtils {
    private static final String TAG = "AvatarUtils";

    /**
     * 连接超时时间,单位：ms
     */
    private static final int CONNECTION_TIME_OUT = 10000;
    private static final int RESPONSE_OK = 200;

    /**
     * 图片缩小倍数
     */
    private static final float MULTIPLE_OF_SMALLER_EXTENT = 0.8f;

    /**
     * Sentinel for "total memory not read yet". getTotalMemorySize replaces sCacheMemorySize with
     * the device's non-negative total on first use.
     */
    private static final long DEFAUL_MEMORY_SIZE = -1L;
    private static long sCacheMemorySize = DEFAUL_MEMORY_SIZE;

    private static final int QUALITY_VALUE = 100;
    /**
     * Divisor for the corner radius: half the longer intrinsic side, so a square drawable becomes
     * a full circle.
     */
    private static final float RADIUS_MULTIPLE = 2f;

    private AvatarUtils() {
    }

    /**
     * 根据字节数据解码图片
     *
     * @param data       图片源
     * @param sampleSize 压缩比例
     * @return Bitmap Bitmap
     */
    public static Bitmap decodeBitmapFromBytes(byte[] data, int sampleSize) {
        BitmapFactory.Options options = null;
        // Options are created only for a factor above 1. With 1, 0 or a negative value, null
        // options are passed and the image decodes at full size. Android rounds inSampleSize down
        // to a power of two, so 3 behaves like 2.
        if (sampleSize > 1) {
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError oom) {
            LogUtils.error(TAG, "decodeBitmapFromBytes OutOfMemoryError");
        }
        return bitmap;
    }

    /**
     * 设置图片视图上圆角头像
     *
     * @param imageView 图片视图
     * @param url       图片地址
     * @param accountId 账号id
     * @param listener  回调
     */
    public static void setImageViewRoundPhoto(ImageView imageView, String url, String accountId,
                                              AvatarLoader.OnAvatarWithIdAvailableListener listener) {
        LogUtils.info(TAG, "setImageViewRoundPhoto");
        // Needs a non-empty url and at least one target. Otherwise nothing happens and the
        // listener is not called.
        if (!TextUtils.isEmpty(url) && (imageView != null || listener != null)) {
            Optional.ofNullable(imageView).ifPresent(v -> {
                Context context = v.getContext();
                if (!ActivityHelper.isValidContext(context)) {
                    LogUtils.error(TAG, "Context is invalid");
                    return;
                }
                // showAvatar uses this version as the Glide cache signature. A member that
                // getMember does not find gives 0.
                long photoVersion = AvatarLoader.getInstance(context).getMember(accountId).map(MemberAvatar::getPhotoVersion)
                        .orElse(0L);
                // Glide's into() has to run on the main thread. The hosting FragmentActivity's UI
                // thread is used, including when the view's context wraps the activity in a
                // ContextThemeWrapper. Any other context falls back to View.post.
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).runOnUiThread(() -> showAvatar(imageView, url, photoVersion));
                    return;
                } else if (context instanceof ContextThemeWrapper) {
                    Context outContext = ((ContextThemeWrapper) context).getBaseContext();
                    if (outContext instanceof FragmentActivity) {
                        ((FragmentActivity) outContext).runOnUiThread(() -> showAvatar(imageView, url, photoVersion));
                        return;
                    }
                }
                imageView.post(() -> showAvatar(imageView, url, photoVersion));
            });
            // The listener gets the account id and url right away, not a bitmap, and does not wait
            // for the view's image load.
            Optional.ofNullable(listener).ifPresent(s -> s.onAvatarAvailable(accountId, url));
        }
    }

    /**
     * 设置图片视图上圆角头像
     *
     * @param imageView 图片视图
     * @param listener  回调
     * @param resId     图片资源
     * @param res       资源
     */
    public static void setResult(ImageView imageView, OnAvatarAvailableListener listener, int resId, Resources res) {
        if (res != null && (imageView != null || listener != null)) {
            Optional.ofNullable(imageView).ifPresent(v -> {
                // Unlike the other overloads, this sets the view on the calling thread, so it
                // needs the main thread whenever a view is passed.
                imageView.setImageResource(resId);
            });
            // The bitmap is built even when there is no listener. resIdToBitmap tints a mutated
            // copy of the resource and draws it at the default big-photo size.
            BitmapUtil.resIdToBitmap(res, resId).ifPresent(b -> {
                if (listener != null) {
                    listener.onAvatarAvailable(b);
                }
            });
        }
    }

    /**
     * 设置图片视图上圆角头像
     *
     * @param imageView  图片视图
     * @param drawable   图片源
     * @param listener   回调
     * @param res        资源
     */
    public static void setResult(ImageView imageView, OnAvatarAvailableListener listener, Drawable drawable, Resources res) {
        if (drawable != null && res != null && (imageView != null || listener != null)) {
            Optional.ofNullable(imageView).ifPresent(v -> {
                Context context = v.getContext();
                if (!ActivityHelper.isValidContext(context)) {
                    LogUtils.error(TAG, "Context is invalid return");
                    return;
                }
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).runOnUiThread(() -> {
                        imageView.setImageDrawable(drawable);
                    });
                    return;
                } else if (context instanceof ContextThemeWrapper) {
                    Context outContext = ((ContextThemeWrapper) context).getBaseContext();
                    if (outContext instanceof FragmentActivity) {
                        ((FragmentActivity) outContext).runOnUiThread(() -> {
                            imageView.setImageDrawable(drawable);
                        });
                        return;
                    }
                }
                imageView.post(() -> imageView.setImageDrawable(drawable));
            });
            Optional.ofNullable(listener).ifPresent(li -> {
                // The listener gets the drawable redrawn at the default big-photo size, not at the
                // drawable's own size.
                BitmapUtil.drawableToBitmap(res, drawable).ifPresent(li::onAvatarAvailable);
            });
        }
    }

    /**
     * 根据字节数据解码图片
     *
     * @param data      图片源
     * @param maxWidth  图片宽度
     * @param maxHeight 图片高度
     * @return Bitmap Bitmap
     */
    public static Bitmap decodeBitmapFromBytes(byte[] data, int maxWidth, int maxHeight) {
        Bitmap bitmapBefore = null;
        try {
            bitmapBefore = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmapBefore == null) {
                LogUtils.error(TAG, "decodeBitmapFromBytes decode failed");
                return null;
            }
            // Undecodable bytes give a null bitmapBefore, which returns null above before
            // scaling. The size is forced to exactly maxWidth by maxHeight,
            // with no aspect ratio kept.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapBefore, maxWidth, maxHeight, true);
            // createScaledBitmap can return the source itself when the size already matches.
            // Recycling it in that case would hand back a recycled bitmap.
            if (bitmap != bitmapBefore) {
                bitmapBefore.recycle();
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            LogUtils.error(TAG, "decodeBitmapFromBytes OutOfMemoryError");
        }
        return null;
    }

    /**
     * 设置图片视图上圆角头像
     *
     * @param imageView 图片视图
     * @param res       资源
     * @param bitmap    图片源
     * @param listener  回调
     */
    public static void setImageViewRoundPhoto(ImageView imageView, Resources res, Bitmap bitmap,
                                              OnAvatarAvailableListener listener) {
        if (bitmap != null && res != null && (imageView != null || listener != null)) {
            // Wraps the bitmap in a RoundedBitmapDrawable and leaves rounding and delivery to the
            // RoundedBitmapDrawable overload.
            setImageViewRoundPhoto(imageView, res, RoundedBitmapDrawableFactory.create(res, bitmap), listener);
        }
    }

    /**
     * 设置图片视图上圆角头像
     *
     * @param imageView 图片视图
     * @param bitmap    图片源
     * @param listener  回调
     */
    public static void setResult(ImageView imageView, OnAvatarAvailableListener listener, Bitmap bitmap) {
        if (bitmap != null && (imageView != null || listener != null)) {
            Optional.ofNullable(imageView).ifPresent(v -> {
                Context context = v.getContext();
                if (!ActivityHelper.isValidContext(context)) {
                    LogUtils.error(TAG, "Context is invalid");
                    return;
                }
                if (context instanceof FragmentActivity) {
                    ((FragmentActivity) context).runOnUiThread(() -> {
                        imageView.setImageBitmap(bitmap);
                    });
                    return;
                } else if (context instanceof ContextThemeWrapper) {
                    Context outContext = ((ContextThemeWrapper) context).getBaseContext();
                    if (outContext instanceof FragmentActivity) {
                        ((FragmentActivity) outContext).runOnUiThread(() -> {
                            imageView.setImageBitmap(bitmap);
                        });
                        return;
                    }
                }
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            });
            Optional.ofNullable(listener).ifPresent(li -> {
                // The listener receives the same Bitmap instance the view displays.
                li.onAvatarAvailable(bitmap);
            });
        }
    }

    /**
     * 设置图片视图上的圆角头像
     *
     * @param imageView        图片视图
     * @param res              资源
     * @param roundedDrawable  圆角头像
     * @param listener         回调
     */
    public static void setImageViewRoundPhoto(ImageView imageView, Resources res, RoundedBitmapDrawable roundedDrawable,
                                              OnAvatarAvailableListener listener) {
        if (roundedDrawable == null || res == null || (imageView == null && listener == null)) {
            return;
        }
        roundedDrawable.setAntiAlias(true);
        int inWidth = roundedDrawable.getIntrinsicWidth();
        int inHeight = roundedDrawable.getIntrinsicHeight();

        int drawableWidth = inWidth > inHeight ? inWidth : inHeight; //去掉圆角少阴影
        // Example: a 120x80 drawable gets radius 120 / 2 = 60. A 100x100 drawable gets radius 50
        // and becomes a circle.
        roundedDrawable.setCornerRadius(drawableWidth / RADIUS_MULTIPLE);
        if (imageView != null) {
            // Non-square images use CENTER_INSIDE so the whole rounded shape stays visible. Square
            // ones use CENTER_CROP.
            if (inWidth != inHeight) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // When a view is given, the listener is ignored here. It is called only in the else
            // branch, where the view is null.
            imageView.setImageDrawable(roundedDrawable);
        } else {
            BitmapUtil.drawableToBitmap(res, roundedDrawable).ifPresent(listener::onAvatarAvailable);
        }
    }

    /**
     * 将联系人id转换为本地id，大于1000000000时减去1000000000
     *
     * @param contactId 联系人id
     * @return 转换后id
     */
    public static String convertContactIdToLocal(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            // Empty or null input maps to "1" instead of failing.
            return String.valueOf(1);
        }
        try {
            long contactIdPid = Long.parseLong(contactId);
            // Numeric ids above 1000000000 drop that offset, so "1000000123" becomes "123".
            // "1000000000" is not greater than the offset and stays unchanged.
            contactIdPid = contactIdPid > 1000000000L ? contactIdPid - 1000000000L : contactIdPid;
            return String.valueOf(contactIdPid);
        } catch (NumberFormatException e) {
            // Non-numeric ids fall back to getIdFromCommonId.
            return getIdFromCommonId(contactId);
        }
    }

    /**
     * 查找最优缩放比例
     *
     * @param outWidth  图片缩小前的宽度
     * @param reqWidth  图片缩小后的宽度
     * @return int 缩放比例
     */
    public static int findOptimalSampleSize(int outWidth, int reqWidth) {
        // Non-positive widths give 1, which means no downsampling.
        if (reqWidth < 1) {
            return 1;
        }
        if (outWidth < 1) {
            return 1;
        }
        int result = 1;
        int size = outWidth;
        while (true) {
            size >>= 1;
            // Doubles the factor while half the current size still reaches 80% of reqWidth.
            // Example: outWidth 1000 and reqWidth 200 give a threshold of 160. Sizes 500 and 250
            // pass, so the result goes 2, then 4. At 125 the loop stops and returns 4, which
            // decodes to a width of 250.
            if (size < reqWidth * MULTIPLE_OF_SMALLER_EXTENT) {
                break;
            }
            result <<= 1;
        }
        return result;
    }

    /**
     * 获取默认颜色值
     *
     * @return 默认颜色值
     */
    public static int getDefaultColor() {
        return AppHolder.getInstance().getContext()
                .getResources().getColor(R.color.msg_meetime_avatar_border_color, null);
    }

    /**
     * 获取默认大小
     *
     * @param res 资源
     * @return 默认大小
     */
    public static int getDefaultSize(Resources res) {
        if (res == null) {
            return 0;
        }
        return res.getDimensionPixelSize(R.dimen.hu_contact_big_photo_size);
    }

    /**
     * 获取默认宽度
     *
     * @return 默认宽度
     */
    public static int getDefaultWidth() {
        return AppHolder.getInstance().getContext()
                .getResources().getDimensionPixelSize(R.dimen.hu_meetime_avatar_border_width);
    }

    /**
     * 根据公共帐号转换为Id
     *
     * @param contactId 账号id
     * @return 转换后id
     */
    public static String getIdFromCommonId(String contactId) {
        int localId = 0;
        if (!TextUtils.isEmpty(contactId)) {
            // Takes the char code of the last character, not its digit value. For example, "ab7"
            // gives '7', which is 55, so the result is "55".
            localId = contactId.charAt(contactId.length() - 1);
        }
        return String.valueOf(localId);
    }

    /**
     * 从字节数据中获取较小的值
     *
     * @param data 图片源
     * @return 较小的值
     */
    @SuppressLint("AvoidMax/Min")
    public static int getSmallerExtentFromBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed, so no pixels are allocated. decodeByteArray's return value is
        // ignored, and the size is read from options.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Returns the shorter side, so a 640x480 image gives 480.
        return MathUtils.min(options.outWidth, options.outHeight);
    }

    /**
     * 获取总内存大小
     *
     * @param context 上下文
     * @return 内存大小
     */
    public static long getTotalMemorySize(Context context) {
        if (context == null) {
            return 0;
        }
        // The system is queried once. Later calls return the cached total, even when they pass a
        // different context.
        if (sCacheMemorySize < 0) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = context.getSystemService(ActivityManager.class);
            activityManager.getMemoryInfo(mi);
            sCacheMemorySize = mi.totalMem;
        }
        return sCacheMemorySize;
    }

    /**
     * 设备是否支持渐变头像，Android 10（高于Build.VERSION_CODES.P）及更高版本支持。
     *
     * @return 是否支持渐变头像
     */
    public static boolean isSupportGradientAvatar() {
        // Requires API level 29 or higher.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * 判断两个URI是否相同
     *
     * @param uri 指定uri
     * @param oth 另一个uri
     * @return 是否相同
     */
    public static boolean sameUri(Uri uri, Uri oth) {
        // Two nulls count as equal and a single null as unequal. Otherwise Uri.equals decides.
        if (uri == null && oth == null) {
            return true;
        }
        if (uri == null || oth == null) {
            return false;
        }
        return uri.equals(oth);
    }

    /**
     *显示头像
     *
     * @param picView 头像视图
     * @param avatarUrl 头像地址
     * @param photoVersion 头像版本
     */
    private static void showAvatar(ImageView picView, String avatarUrl, long photoVersion) {
        // The view's current drawable serves as placeholder and error image, so an avatar already
        // shown stays visible while loading or on failure. The default avatar is used only when
        // the view is empty or the url is empty.
        Drawable placeHolderDraw = picView.getDrawable();
        if (placeHolderDraw == null || TextUtils.isEmpty(avatarUrl)) {
            placeHolderDraw = AppHolder.getInstance().getContext().getDrawable(
                    R.drawable.ic_hu_default_member_avatar);
        }
        // ObjectKey(photoVersion) is part of the cache key, so a new photo version under the same
        // url bypasses the cached image. DiskCacheStrategy.ALL keeps both the source data and the
        // transformed result.
        Glide.with(AppHolder.getInstance().getContext())
                .load(avatarUrl)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .signature(new ObjectKey(photoVersion))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeHolderDraw)
                .error(placeHolderDraw)
                .into(picView);
    }
}
