/*
 * Collects static view helpers: wrapping bitmap icons in state-list drawables through
 * CustomStateListDrawable, choosing and placing dialogs by fold state and window mode, building
 * clickable bold text, binding device avatars, rotating images and guarding visibility changes.
 * The dialog helpers share one rule: an unfolded display outside freedom, multi-window or
 * magic-window mode gets special placement. setLocationDialog additionally requires
 * checkOSVersionIsThreeOrLater to return true. No helper keeps state between calls, so they can be
 * used in any order.
 */
package com.huawei.hicontacts.utils;


import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.CustomStateListDrawable;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.haf.common.os.SystemInfo;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.Locale;
import java.util.Optional;

public class ViewUtil {

    public static final long REFRESH_DIALOG_DELAY = 300L;

    /**
     * Lowest major version that checkOSVersionIsThreeOrLater accepts.
     */
    public static final int VERSION_THREE_HARMONY_OS = 3;

    private static final String TAG = "ViewUtil";

    private ViewUtil() {
    }

    /**
     * setStateListIcon
     *
     * @param context Context
     * @param view View
     */
    public static void setStateListIcon(Context context, View view) {
        // A null view, a view that is not an ImageView, or a drawable that is not a BitmapDrawable
        // all leave the view unchanged.
        if (view == null) {
            return;
        }
        ImageView imageView;
        if (view instanceof ImageView) {
            imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                imageView.setImageDrawable(
                        CustomStateListDrawable.createStateDrawable(context, bitmapDrawable));
            }
        }
    }

    /**
     * setStateListIcon
     *
     * @param context Context
     * @param view View
     * @param isPressGroup isPressGroup
     */
    public static void setStateListIcon(Context context, View view, boolean isPressGroup) {
        // Delegates to the dialpad module's helper of the same name, which handles the press-group
        // flag.
        com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil.setStateListIcon(context, view,
                isPressGroup);
    }

    /**
     * whether harmonyos 3 or later
     *
     * @return  true : harmonyos 3 or later false : harmonyos 2 or others
     */
    public static boolean checkOSVersionIsThreeOrLater() {
        LogUtils.info(TAG, "checkOSVersionIsThreeOrLater in. ");

        boolean isVersionThreeOrLater = false;

        // Only a Harmony system can return true; any other system, or an empty version string,
        // gives false.
        if (SystemInfo.isHarmonySystem()) {
            String emuiVersion = SystemInfo.getHarmonyVersion();
            if (TextUtils.isEmpty(emuiVersion)) {
                return isVersionThreeOrLater;
            }

            // The regex must escape the dot, because a bare "." would match every character. For
            // "3.0.0" the first part "3" parses to 3, which is at least 3, so true. For "2.0.1" it
            // gives 2, so false. A non-numeric first part falls back to 0, so false.
            String[] getParts = emuiVersion.split("\\.");
            int emuiTopVersion = NumericUtils.toInt(getParts[0], 0);
            if (emuiTopVersion >= VERSION_THREE_HARMONY_OS) {
                isVersionThreeOrLater = true;
            }
        }
        return isVersionThreeOrLater;
    }

    /**
     * get MenuItem icon
     *
     * @param context Context
     * @param iconId icon id
     * @return Drawable
     */
    private static Drawable getMenuItemIcon(Context context, int iconId) {
        // Bitmap icons become state-list drawables built with the third argument false; vector or
        // other drawables are returned as loaded.
        Drawable drawable = context.getDrawable(iconId);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return CustomStateListDrawable.createStateDrawable(context, bd, false);
        }
        return drawable;
    }

    /**
     * Defaults isFromRenewedMenuDialog to true, so the location style is possible.
     */
    public static int getDialogStyle(Activity activity) {
        return getDialogStyle(activity, true);
    }

    /**
     * get dialog style.
     *
     * @param activity Activity
     * @return EMUI_DIALOG_LOCATION style or default alert style
     */
    public static int getDialogStyle(Activity activity, boolean isFromRenewedMenuDialog) {
        // Returns 0, meaning no style resource, when the activity is not valid.
        if (!ActivityHelper.isActivityValid(activity)) {
            LogUtils.info(TAG, "getDialogStyle activity is null.");
            return 0;
        }
        // Freedom window, multi-window and magic window all count as windowed, and windowed mode
        // rules out the location style.
        boolean isFreedomWindowMode = AppSplitScreenUtils.isFreedomWindowMode(activity)
                || activity.isInMultiWindowMode() || CommonUtilMethods.isInMagicWindow(activity);
        LogUtils.info(TAG, "isFreedomWindowMode = " + isFreedomWindowMode);
        // The location style needs all three conditions: an unfolded display, a renewed menu
        // dialog and no windowed mode. Otherwise the alert theme is looked up by name, and
        // getIdentifier yields 0 if that name is not found.
        if (DisplayShareUtils.isUnfoldedState() && isFromRenewedMenuDialog
                && !isFreedomWindowMode) {
            LogUtils.info(TAG, "This dialog style is location");
            return Resource.Style.EMUI_DIALOG_LOCATION;
        }
        return activity.getResources()
                .getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT, null, null);
    }

    public static Optional<Drawable> getSelectAllItemIcon(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // Portrait always uses the normal icon; landscape switches to the light variant only when
        // the immersion style equals 1.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            return Optional.ofNullable(getMenuItemIcon(context, R.drawable.csp_selected_all_normal));
        } else {
            if (ImmersionUtils.getImmersionStyle(context) == 1) {
                return Optional.ofNullable(
                        getMenuItemIcon(context, R.drawable.csp_selected_all_normal_light));
            } else {
                return Optional.ofNullable(
                        getMenuItemIcon(context, R.drawable.csp_selected_all_normal));
            }
        }
    }

    public static Optional<Drawable> getSelectNoneItemIcon(Context context) {
        if (context == null) {
            return Optional.empty();
        }
        // Unlike getMenuItemIcon, the highlight drawable is wrapped with the third argument true.
        Drawable drawable = context.getDrawable(R.drawable.csp_selected_all_highlight);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return Optional.ofNullable(
                    CustomStateListDrawable.createStateDrawable(context, bd, true));
        }
        return Optional.ofNullable(drawable);
    }

    public static CharSequence makeTextClickable(Context context, CharSequence text,
            View.OnClickListener listener) {
        // Returns an empty string rather than null when context, text or listener is missing, so
        // the result can be set on a view directly.
        if (context == null || TextUtils.isEmpty(text) || listener == null) {
            return "";
        }
        SpannableString spannableString = new SpannableString(text);
        // The clickable span covers the whole text and forwards clicks to the listener.
        // updateDrawState replaces the default link colour with the reply text colour and removes
        // the underline.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                Resources resources = context.getResources();
                paint.setColor(resources.getColor(R.color.stranger_reply_text_color, null));
                paint.setUnderlineText(false);
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A bold span over the same full range, added after the clickable span.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                0, spannableString.length(), 0);
        return spannableString;
    }

    public static void setDeviceAvatar(ImageView imageView, String displayName, int deviceType) {
        // Builds a default-image request from the display name, then asks the application-context
        // photo manager to bind the photo for deviceType into imageView.
        final ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                new ContactPhotoManager.DefaultImageRequest(null, displayName, 4, true,
                        true);
        ContactPhotoManager.getInstance(AppHolder.getInstance().getContext())
                .bindDevicePhotoAtAvatar(imageView, deviceType, 4,
                        defaultImageRequest);
    }

    public static void setImageRotation(ImageView view, float rotation) {
        if (view == null) {
            return;
        }
        // Places the pivot at the centre by halving with a shift: a width of 101 gives a pivot of
        // 50. Before layout the size is 0, so the view rotates about its top-left corner.
        view.setPivotX(view.getWidth() >> 1);
        view.setPivotY(view.getHeight() >> 1);
        view.setRotation(rotation);
    }

    /**
     * set location AlertDialog.
     *
     * @param activity Activity
     * @param alertDialog AlertDialoge
     */
    public static void setLocationDialog(Activity activity, AlertDialog alertDialog, float location) {
        // Leaves the dialog untouched when the activity is invalid or the dialog is null.
        if (!ActivityHelper.isActivityValid(activity) || alertDialog == null) {
            LogUtils.info(TAG, "setLocationDialog activity or dialog is null.");
            return;
        }
        boolean isFreedomWindowMode = (AppSplitScreenUtils.isFreedomWindowMode(activity)
                || activity.isInMultiWindowMode() || CommonUtilMethods.isInMagicWindow(activity));

        // Repositioning needs an unfolded display, no windowed mode and OS version 3 or later. In
        // every other case the branch below makes the dialog non-cancelable.
        if (DisplayShareUtils.isUnfoldedState() && !isFreedomWindowMode && checkOSVersionIsThreeOrLater()) {
            Window window = alertDialog.getWindow();
            int apiVersion = android.os.Build.VERSION.SDK_INT;
            // Only on API level S and above is the y offset set, truncating the float so 120.7
            // becomes 120, and the dialog made cancelable, including by an outside touch.
            if (apiVersion >= Build.VERSION_CODES.S) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.y = (int) location;
                window.setAttributes(layoutParams);
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(true);
            }
           // getLayoutDirectionFromLocale returns 1 for right-to-left locales, which get START;
           // other locales get END. Both are anchored to the top, and this applies below API S as
           // well.
           int direct = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
            if (direct == 1) {
                window.setGravity(Gravity.TOP | Gravity.START);
            } else {
                window.setGravity(Gravity.TOP | Gravity.END);
            }
        } else {
            // Outside the repositioned case, back presses and outside touches no longer dismiss
            // the dialog.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Single-item form of setMenuItemsStateListIcon; it logs the title at debug level and ignores
     * non-bitmap icons.
     */
    public static void setMenuItemStateListIcon(Context context, MenuItem item) {
        if (item == null) {
            return;
        }
        Drawable drawable = item.getIcon();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Log.debug(TAG, String.valueOf(item.getTitle()));
            item.setIcon(
                    CustomStateListDrawable.createStateDrawable(context, bitmapDrawable, false));
        }
    }

    /**
     * set state list icon of menu items
     *
     * @param context context to load drawable
     * @param menu menu to set state list drawable
     */
    public static void setMenuItemsStateListIcon(Context context, Menu menu) {
        if (menu == null) {
            return;
        }
        // size() counts every item, so each bitmap icon in the menu is converted in place with the
        // third argument false.
        int menuSize = menu.size();
        for (int i = 0; i < menuSize; i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Log.debug(TAG, String.valueOf(item.getTitle()));
                item.setIcon(CustomStateListDrawable.createStateDrawable(context, bitmapDrawable,
                        false));
            }
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view == null) {
            LogUtils.info(TAG, "null view");
            return;
        }
        // Only VISIBLE, INVISIBLE and GONE are applied; any other value is logged and ignored.
        if (visibility == View.VISIBLE || visibility == View.GONE
                || visibility == View.INVISIBLE) {
            view.setVisibility(visibility);
        } else {
            LogUtils.info(TAG, "invalid visibility: " + visibility);
        }
    }
}
