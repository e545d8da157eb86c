package com.huawei.hicontacts.detail;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.R;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import java.util.HashMap;

/**
 * The util about drawing the bubble picture.
 *
 */
public final class BubblePhotoUtils {
    /**
     * The number of bubble text
     */
    public static final int SUB_NUMBER_LENGTH = 3;

    private static final int NUMBER_COLOR = 6;

    private static final int NUMBER_DEFAULT = 0x0fff;

    // Color to use for bgs with identifier
    private HashMap<Integer, Drawable> mDefaultBigBgs = new HashMap<>(NUMBER_COLOR);
    private int mScreenMaxLength;

    private static BubblePhotoUtils mInstance;

    private TypedArray mStartBigColors;
    private TypedArray mEndBigColors;
    private int mDefaultColor;

    private BubblePhotoUtils(@NonNull Context context) {
        init(context);
    }

    /**
     * This method is used to get an instance of this class
     *
     * @param context context
     * @return BubblePhotoUtils
     */
    public static synchronized BubblePhotoUtils getInstance(@NonNull Context context) {
        if (mInstance == null) {
            // The first caller's context fixes the colors and screen size until resetColors drops
            // the instance.
            mInstance = new BubblePhotoUtils(context);
        }
        return mInstance;
    }

    private void init(@NonNull Context context) {
        initBgs(context);
    }

    /**
     * Drops the cached instance so the colors are loaded again on next use.
     */
    public static synchronized void resetColors() {
        mInstance = null;
    }

    /**
     * The method is to get background of high-resolution image.
     *
     * @param name name
     * @return Drawable
     */
    public Drawable getBigBg(String name) {
        if (name == null) {
            return null;
        }
        int hashCode = name.hashCode();
        // Only the low 12 bits of the hash are kept, so the value is non-negative and the modulo
        // yields 0 to 5. For example, a masked hash of 0x0abc is 2748, and 2748 % 6 is 0.
        int color = Math.abs(hashCode & NUMBER_DEFAULT) % NUMBER_COLOR;
        // Null, and a NullPointerException on the next line, if the start-color array holds fewer
        // than six entries.
        Drawable drawable = mDefaultBigBgs.get(color);
        // Bounds are set on the shared cached drawable, so every name mapping to the same index
        // gets the same instance.
        drawable.setBounds(0, 0, mScreenMaxLength, mScreenMaxLength);
        return mDefaultBigBgs.get(color);
    }

    /**
     * The method is to get background of high-resolution image of myself.
     *
     * @return Drawable
     */
    public Drawable getBigBgForMe() {
        return mDefaultBigBgs.get(0);
    }

    /**
     * Initializes the gradient backgrounds in {@link #mDefaultBigBgs} and also the default color in
     * {@link #mDefaultColor}.
     *
     * @param context context
     */
    public void initBgs(@NonNull Context context) {
        final Resources res = context.getResources();
        mStartBigColors = res.obtainTypedArray(R.array.gradient_start_colors_bg_for_detail);
        mEndBigColors = res.obtainTypedArray(R.array.gradient_end_colors_bg_for_detail);
        mDefaultColor = res.getColor(R.color.default_bg_color_for_detail);
        // Only the start array's length is used; missing end colors fall back to the default
        // color.
        final int length = mStartBigColors.length();
        for (int i = 0; i < length; i++) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
            gradientDrawable.setColors(new int[] {mStartBigColors.getColor(i, mDefaultColor), mEndBigColors.getColor(i, mDefaultColor)});
            mDefaultBigBgs.put(i, gradientDrawable);
        }
        mStartBigColors.recycle();
        mEndBigColors.recycle();
        final int maxLand = ContactDpiAdapter.getScreenSize(context, true);
        final int maxPort = ContactDpiAdapter.getScreenSize(context, false);
        // Taking the larger of the two orientations lets one square size cover the screen in
        // landscape and portrait.
        mScreenMaxLength = maxLand > maxPort ? maxLand : maxPort;
    }
}
