/*
 * Implements DigitsEditTextStyleApi and is annotated as a singleton defined for that API. It
 * supplies the outer-ring color resource, reports whether the OS brand is HarmonyOS, and styles an
 * EditText. The styling sets the highlight color and, from Android Q on, the selection handles and
 * the cursor drawable. On HarmonyOS the handles are replaced with circled drawables. Elsewhere the
 * existing handles are tinted with the outer-ring color.
 */
package com.huawei.hiuikit.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.R;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.uikit.utils.DigitsEditTextStyleApi;
import com.huawei.meetime.vendor.api.system.BuildSystemApi;
import com.huawei.meetime.vendor.constant.BuildSystemConstant;

/**
 * DigitsEditTextStyleApi的实现
 */
@ApiDefine(uri = DigitsEditTextStyleApi.class)
@Singleton
public class UiUtilsImpl implements DigitsEditTextStyleApi {

    private static final String TAG = "UiUtilsImpl";

    @Override
    public int getTextReceiveSelectOuterRingColor() {
        // Returns the resource id, not a resolved color value, so callers must resolve it with a
        // Context.
        return R.color.hi_text_receive_select_outer_ring;
    }

    /**
     * 判断是否是鸿蒙系统
     *
     * @return 如果是鸿蒙系统，返回true,默认false
     */
    @Override
    public boolean isHarmonyOs() {
        try {
            // NoSuchMethodError and NoClassDefFoundError are caught along with Exception, so a
            // vendor API that is absent or failing at runtime yields false instead of crashing.
            return BuildSystemConstant.OS_BRAND_HARMONY.equals(BuildSystemApi.create().getOsBrand());
        } catch (NoSuchMethodError | NoClassDefFoundError | Exception error) {
            LogUtils.error(TAG, "It's not harmony os");
        }
        return false;
    }

    @Override
    public void updateEditTextStyle(EditText searchInput, Context context) {
        searchInput.setHighlightColor(
                context.getResources().getColor(R.color.hi_text_highlight_color, null));
        // The select-handle and cursor-drawable setters exist only from API 29, so older systems
        // get the highlight color alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Uses UiUtils.isHarmonyOs rather than this class's own method to choose the handle
            // style.
            if (UiUtils.isHarmonyOs()) {
                searchInput.setTextSelectHandleLeft(
                        context.getResources().getDrawable(R.drawable.ic_msg_selected_handler_circled_left, null));
                searchInput.setTextSelectHandleRight(
                        context.getResources().getDrawable(R.drawable.ic_msg_selected_handler_circled, null));
                searchInput.setTextSelectHandle(
                        context.getResources().getDrawable(R.drawable.ic_msg_selected_handler_circled, null));
            } else {
                int outerRingColor =
                        context.getResources().getColor(R.color.hi_text_receive_select_outer_ring, null);
                Drawable leftDrawable = searchInput.getTextSelectHandleLeft();
                if (leftDrawable != null) {
                    // mutate() keeps the tint from spreading to other drawables that share the
                    // same resource state. The drawable is then set back on the field.
                    leftDrawable.mutate().setTint(outerRingColor);
                    searchInput.setTextSelectHandleLeft(leftDrawable);
                }
                Drawable rightDrawable = searchInput.getTextSelectHandleRight();
                if (rightDrawable != null) {
                    rightDrawable.mutate().setTint(outerRingColor);
                    searchInput.setTextSelectHandleRight(rightDrawable);
                }
                Drawable handleDrawable = searchInput.getTextSelectHandle();
                if (handleDrawable != null) {
                    handleDrawable.mutate().setTint(outerRingColor);
                    searchInput.setTextSelectHandle(handleDrawable);
                }
            }
            // Set in both branches, so the cursor drawable is the same on HarmonyOS and elsewhere.
            searchInput.setTextCursorDrawable(context.getResources().getDrawable(R.drawable.msg_search_cursor, null));
        }
    }
}
