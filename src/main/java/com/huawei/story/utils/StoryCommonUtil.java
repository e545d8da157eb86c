/*
 * Stateless static helpers for the story screens. They cover disabling RecyclerView animations,
 * dropping certain like entries, locale number formatting, on-screen view bounds, RTL detection,
 * double-click throttling, an EMUI-version location check, orientation detection, bottom margins,
 * and cursor and selection-handle tinting. The private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.story.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.story.StoryItem;
import com.huawei.story.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 公共方法类
 */
public class StoryCommonUtil {
    private static final String TAG = StoryCommonUtil.class.getSimpleName();
    /**
     * 第一次点击的距离上次点击时间的时间间隔
     */
    private static final long INITIAL_CLICK = 500;

    private StoryCommonUtil() {

    }

    /**
     * 不允许recycleview item的动画效果
     *
     * @param recyclerView recyclerview
     */
    public static void disableRecycleViewAnimation(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // A null animator also fails this check, so both cases only log and leave the RecyclerView
        // unchanged.
        if (!(itemAnimator instanceof SimpleItemAnimator)) {
            LogUtils.error("ItemAnimator is not SimpleItemAnimator.");
            return;
        }

        // Zero durations make add, change, move and remove updates appear at once, and turning off
        // change animations stops the cross-fade when an item is rebound.
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }

    /**
     * 过滤被删除的点赞数据
     *
     * @param data StoryItem
     */
    public static void filterDeletedLikeData(StoryItem data) {
        // The favorters list is replaced by a new list without entries whose status is 2. Null
        // data or an empty list is left as it is.
        if (data != null && !CollectionHelper.isEmpty(data.getFavorters())) {
            data.setFavorters(data.getFavorters().stream()
                    .filter(favortItem -> favortItem.getStatus() != 2)
                    .collect(Collectors.toList()));
        }
    }

    /**
     * 获取格式化数字
     */
    public static Optional<String> getFormatNumber(long number) {
        String numStr = String.valueOf(number);
        if (TextUtils.isEmpty(numStr)) {
            return Optional.empty();
        } else {
            // Uses the default locale's grouping, for example 12345 becomes "12,345" in an English
            // locale.
            return Optional.of(NumberFormat.getInstance().format(number));
        }
    }

    /**
     * 获取view的区域范围
     *
     * @return 范围Rect
     */
    public static Rect getViewRect(View v) {
        Rect rect = new Rect();
        if (v == null) {
            LogUtils.error("View is null.");
            return rect;
        }
        // The drawing rect gives the view's size in its own coordinates. Its left and top are then
        // replaced by the screen position and right and bottom shifted by it. For example, with no
        // scroll, (0,0,100,50) at screen position (20,300) becomes (20,300,120,350).
        v.getDrawingRect(rect);
        int[] location = {0, 0};
        v.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += rect.left;
        rect.bottom += rect.top;
        return rect;
    }

    /**
     * 判断文字布局方向
     */
    public static boolean isLayoutRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Returns true when the click falls within 500 ms of lastClickTime. For example, last 1000 and
     * now 1300 gives 300, which is limited. Because of Math.abs, a lastClickTime up to 500 ms
     * ahead of now also counts as limited.
     */
    public static boolean isLimiteClick(long lastClickTime) {
        long timeDuration = SystemClock.uptimeMillis() - lastClickTime;
        return Math.abs(timeDuration) < INITIAL_CLICK;
    }

    /**
     * 是否不支持定位信息
     *
     * @return true or false
     */
    public static boolean isLocationDisabled() {
        return EmuiVersionUtil.getEmuiVersionCode() < 21;
    }

    /**
     * 获取屏幕方向
     *
     * @return 0为横屏，1为竖屏
     */
    public static int obtainScreenOrientation(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "activity is null.");
            return 1;
        }

        // A requested orientation of 0 or 1 is returned as is. Any other value is resolved from
        // the display size, and a square display counts as 0. A null activity gives 1.
        int orientation = activity.getRequestedOrientation();
        if (orientation != 0 && orientation != 1) {
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            orientation = display.getWidth() >= display.getHeight() ? 0 : 1;
        }
        return orientation;
    }

    /**
     * 设置控件相对bottom的距离
     *
     * @param view 控件
     * @param bottomMargin 相对距离
     */
    public static void setViewMarginBottom(View view, int bottomMargin) {
        if (view == null) {
            LogUtils.info("View is null.");
            return;
        }

        // Only views whose layout params are MarginLayoutParams are changed. setLayoutParams is
        // called again so the new margin triggers a relayout.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                marginLayoutParams.bottomMargin = bottomMargin;
                view.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * 选中文本颜色
     *
     * @param context Context
     * @param editText 控件
     */
    public static void updateTextSelectionDrawable(Context context, EditText editText) {
        // The cursor and selection-handle getters and setters on TextView exist only from API 29
        // (Q), so earlier versions return unchanged.
        if (context == null || editText == null || Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            return;
        }

        final int color = context.getColor(R.color.hi_cursor_color);
        Drawable cursorDrawable = editText.getTextCursorDrawable();
        if (cursorDrawable != null) {
            // mutate gives this view its own drawable state, so tinting does not change other
            // views that share the same drawable resource.
            cursorDrawable.mutate().setTint(color);
            editText.setTextCursorDrawable(cursorDrawable);
        }
        Drawable leftDrawable = editText.getTextSelectHandleLeft();
        if (leftDrawable != null) {
            leftDrawable.mutate().setTint(color);
            editText.setTextSelectHandleLeft(leftDrawable);
        }
        Drawable rightDrawable = editText.getTextSelectHandleRight();
        if (rightDrawable != null) {
            rightDrawable.mutate().setTint(color);
            editText.setTextSelectHandleRight(rightDrawable);
        }
        Drawable selectDrawable = editText.getTextSelectHandle();
        if (selectDrawable != null) {
            selectDrawable.mutate().setTint(color);
            editText.setTextSelectHandle(selectDrawable);
        }
        // Forces a redraw so the newly tinted cursor and handles show at once.
        editText.invalidate();
    }
}
