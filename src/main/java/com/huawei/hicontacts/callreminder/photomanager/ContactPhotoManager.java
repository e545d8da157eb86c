/*
 * Static helpers that normalize contact ids, shorten device ids and build avatar drawables for
 * contacts and devices. Device avatars follow one path: the device type picks an icon resource,
 * the icon is tinted and drawn into a square bitmap at the list avatar size, and the bitmap is
 * turned into bytes by BitmapUtil. Those bytes go into a LetterTileDrawable, which decodes them
 * only when the display name yields no letter to draw. Contact avatars skip the photo and rely on
 * LetterTileDrawable's letter or its shared default avatar.
 */
package com.huawei.hicontacts.callreminder.photomanager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.BitmapUtil;

import java.util.Optional;

/**
 * Helpers for building contact and device avatar drawables
 *
 */
public class ContactPhotoManager {

    private static final String TAG = ContactPhotoManager.class.getSimpleName();

    private static final int TYPE_DEFAULT_PHOTO_IMAGE = -1;

    /**
     * Device type codes recognized by getDrawableResId; a code not listed among its cases falls
     * back to the generic smart device icon.
     */
    private static final int TYPE_DEVICE_HANDSET = 2;

    private static final int TYPE_DEVICE_SPEAKER = 4;

    private static final int TYPE_DEVICE_WATCH = 5;

    private static final int TYPE_DEVICE_TV = 7;

    private static final int TYPE_DEVICE_PAD = 9;

    private static final int TYPE_DEVICE_LEARNING_PAD = 13;

    private static final int TYPE_DEVICE_SMART_WATCH = 12;

    private static final int TYPE_DEVICE_PC = 16;

    private static final int TYPE_DEVICE_HUAWEI_ROBOT = 18;

    /**
     * Number of trailing characters kept by convertDeviceComIdIdentifier.
     */
    private static final int SUB_NUMBER_LENGTH = 3;

    private static final int TYPE_DEVICE_SMART_CAMERA_HAIQUE = 10000;

    private static final int TYPE_DEVICE_SMART_DOORBELL_HAIQUE = 10001;

    private static final int TYPE_DEVICE_SMART_PROJECTOR_DEV = 10002;

    private static final int TYPE_DEVICE_SMART_BOX_DEV = 10003;

    private static final int TYPE_DEVICE_INTELLIGENT_CENTRAL_CONTROL_DEV = 10004;

    private static final int TYPE_DEVICE_OFFICE_TREASURE_DEV = 10007;

    private static final int TYPE_DEVICE_PORTABLE_SMART_SCREEN_DEV = 10006;

    private static final int TYPE_DEVICE_LEARNING_TABLE_LAMP_DEV = 10008;

    private static final int QUALITY_VALUE = 100;

    private ContactPhotoManager() {
        // use static method
    }

    /**
     * Convert a contact id to its local form
     *
     * @param comId comId
     * @return string of converted id
     */
    public static String convertContactIdToLocal(String comId) {
        // Null or empty input returns an empty string rather than null, so callers can concatenate
        // the result without checks.
        if (TextUtils.isEmpty(comId)) {
            Log.warn(TAG, "convertContactIdToLocal contactId is null.");
            return "";
        }
        try {
            long fileId = Long.parseLong(comId);
            // Ids above 1000000000 have that amount removed, so "1000000123" becomes "123";
            // "1000000000" itself and smaller ids pass through unchanged.
            if (fileId > 1000000000L) {
                fileId -= 1000000000L;
            }
            return String.valueOf(fileId);
        } catch (NumberFormatException e) {
            Log.error(TAG, "convertContactIdToLocal: parse contactId to long error.");
            return "";
        }
    }

    /**
     * Get the last digits of a device com id
     *
     * @param deviceComId comId
     * @return string of convert Id
     */
    public static String convertDeviceComIdIdentifier(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId)) {
            Log.warn(TAG, "convertComIdIdentifier deviceComId is null.");
            return "";
        }
        int stringLength = deviceComId.length();
        // Only the last three characters are kept, so "8613800001234" becomes "234"; an id of
        // three characters or fewer, such as "12", is returned whole.
        if (stringLength > SUB_NUMBER_LENGTH) {
            return deviceComId.substring(stringLength - SUB_NUMBER_LENGTH);
        }
        return deviceComId;
    }

    /**
     * Drawable => Bitmap
     *
     * @param drawable drawable to convert
     * @return bitmap
     */
    public static Optional<Bitmap> drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            Log.warn(TAG, "drawableToBitmap drawable is null");
            return Optional.empty();
        }
        // Drawables with no intrinsic size report -1 here, and createBitmap then throws
        // IllegalArgumentException, which the catch below turns into an empty result.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        try {
            // A fully opaque drawable uses RGB_565 at two bytes per pixel; anything with
            // transparency needs ARGB_8888 to keep its alpha channel.
            bitmap = Bitmap
                    .createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // This changes the bounds of the drawable that was passed in, so a shared drawable
            // keeps these bounds afterwards.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "drawableToBitmap IllegalArgumentException");
            return Optional.empty();
        }
        return Optional.of(bitmap);
    }

    /**
     * Get letter avatar
     *
     * @param resources resources
     * @param isAccountAvatar isAccountAvatar
     * @return Drawable
     */
    public static Drawable getDefaultImageForContact(@NonNull Resources resources,
                                                     boolean isAccountAvatar) {
        // No contact details are set, so the tile has no letter and draws the default person
        // avatar over its background.
        return new LetterTileDrawable(resources, isAccountAvatar);
    }

    /**
     * Create contact info drawable
     *
     * @param resources resources
     * @param name name
     * @param identifier identifier
     * @return Drawable
     */
    public static Drawable getDefaultImageForContact(@NonNull Resources resources, String name,
                                                     String identifier) {
        TileDrawable drawable = new LetterTileDrawable(resources);
        // The name decides whether a letter or the default avatar is drawn, and the identifier
        // picks the background color.
        drawable.setContactDetails(name, identifier);
        return drawable;
    }

    /**
     * Create device info drawable
     *
     * @param resources resources
     * @param name name
     * @param identifier identifier
     * @param deviceType deviceType
     * @return Drawable
     */
    public static Drawable getDeviceImageForContact(
            @NonNull Resources resources, String name, String identifier, int deviceType) {
        // The device icon bytes are only decoded and shown when the name has no usable letter;
        // otherwise the letter wins.
        byte[] photo = getDevicePhotoBinaryData(resources, deviceType);
        TileDrawable drawable = new LetterTileDrawable(resources, photo);
        drawable.setContactDetails(name, identifier);
        return drawable;
    }

    /**
     * Returns the encoded bytes of the tinted device icon sized to the message list avatar
     * dimension.
     */
    public static byte[] getDevicePhotoBinaryData(@NonNull Resources resources, int deviceType) {
        Drawable drawable = resources.getDrawable(getDrawableResId(deviceType), null);
        int defaultWidthHeight = (int) resources.getDimension(
                R.dimen.message_item_avatar_view_width_height);
        Bitmap bitmap = resIdToBitmap(resources, drawable, defaultWidthHeight);
        byte[] photo = BitmapUtil.bitmapToBytes(bitmap);
        // The bitmap is released once encoded, since only the bytes are kept and later decoded
        // again by LetterTileDrawable.
        bitmap.recycle();
        return photo;
    }

    private static int getDrawableResId(int deviceType) {
        switch (deviceType) {
            case TYPE_DEVICE_LEARNING_PAD:
                return R.drawable.ic_hicall_mobile_intelligent_vision;
            case TYPE_DEVICE_WATCH:
                return R.drawable.ic_hicall_kids_watch;
            case TYPE_DEVICE_HANDSET:
                return R.drawable.ic_hicall_phone;
            case TYPE_DEVICE_TV:
                return R.drawable.ic_hicall_tv;
            case TYPE_DEVICE_SPEAKER:
                return R.drawable.ic_hicall_speaker;
            case TYPE_DEVICE_SMART_WATCH:
                return R.drawable.ic_hicall_smart_watch;
            case TYPE_DEVICE_PAD:
                return R.drawable.ic_hicall_pad;
            case TYPE_DEVICE_PC:
                return R.drawable.ic_hicall_pc;
            case TYPE_DEVICE_HUAWEI_ROBOT:
                return R.drawable.ic_hicall_huawei_robot;
            case TYPE_DEVICE_SMART_CAMERA_HAIQUE:
                return R.drawable.ic_hicall_smart_camera_haique;
            case TYPE_DEVICE_SMART_DOORBELL_HAIQUE:
                return R.drawable.ic_hicall_smart_doorbell_haique;
            // These six codes share the generic icon with the default branch, so listing them only
            // documents that they are known types.
            case TYPE_DEVICE_SMART_PROJECTOR_DEV:
            case TYPE_DEVICE_SMART_BOX_DEV:
            case TYPE_DEVICE_INTELLIGENT_CENTRAL_CONTROL_DEV:
            case TYPE_DEVICE_OFFICE_TREASURE_DEV:
            case TYPE_DEVICE_PORTABLE_SMART_SCREEN_DEV:
            case TYPE_DEVICE_LEARNING_TABLE_LAMP_DEV:
            default:
                return R.drawable.ic_hicall_smart_device;
        }
    }

    private static Bitmap resIdToBitmap(@NonNull Resources resources, Drawable drawable,
                                        int defaultWidthHeight) {
        // The icon is tinted with the list avatar color before drawing, so every device icon
        // matches the default contact avatar color.
        drawable.setTint(resources.getColor(R.color.default_avatar_color_for_list));
        Bitmap bitmap = Bitmap.createBitmap(defaultWidthHeight, defaultWidthHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The icon is stretched into a square of the given size whatever its own aspect ratio.
        drawable.setBounds(0, 0, defaultWidthHeight, defaultWidthHeight);
        drawable.draw(canvas);
        return bitmap;
    }
}
