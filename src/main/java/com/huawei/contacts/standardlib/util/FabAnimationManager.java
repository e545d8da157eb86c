/*
 * Builds the animated image for a HwFloatingActionButton. initFabAnimation maps a button type
 * string to a row of three drawable ids through switchResourceFab. It wraps the row's first
 * drawable in a FloatingActionButtonDrawable and stores the second and third in a map under the
 * down and up animation keys. It then attaches a shared animator item, configured with a cubic
 * Bezier interpolator, duration and background values, to that drawable. Each call replaces the
 * held drawable but reconfigures the same animator item before the drawable is finally set on the
 * button.
 */
package com.huawei.contacts.standardlib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.huawei.contacts.standardlib.R;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hwfabengine.FloatingActionButtonAnimatorItem;
import com.huawei.hwfabengine.FloatingActionButtonDrawable;
import com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.HashMap;

/**
 * 悬浮按钮动画管理
 *
 */

public class FabAnimationManager {
    /**
     * Button type keys accepted by initFabAnimation; switchResourceFab maps each to one row of
     * DRAW_RESOURCES, and any other string falls back to row 1.
     */
    public static final String DIAL_FAB = "dial_fab"; // 拨号盘界面悬浮按钮
    public static final String ADD_FAB = "add_fab"; // 添加联系人界面悬浮按钮
    public static final String FAVORITE_FAB = "favorite_fab"; // 添加收藏界面悬浮按钮
    // Metime悬浮按钮：发起新聊天按钮，发起群聊按钮，创建群组按钮，会话添加成员按钮
    public static final String METTIME_CHATS_FAB = "mettime_chats_fab";
    public static final String METTIME_GROUPS_FAB = "mettime_groups_fab";
    public static final String METTIME_MULTI_PARTY_FAB = "mettime_multi_party_fab";
    public static final String METTIME_ADD_FAB = "mettime_add_fab";
    private static final String TAG = "FabAnimationManager";
    private static final String UP_ANIMATION = "upAnimation";
    private static final String DOWN_ANIMATION = "downAnimation";
    /**
     * The four CONTROL values are the (x1, y1, x2, y2) control points passed to PathInterpolator,
     * whose curve runs from (0,0) to (1,1); here the points are (0.4, 0) and (0.2, 1).
     */
    private static final float CONTROL_SECOND_Y = 1.0f; // 控制Fab三阶贝塞尔曲线第二个点参数
    private static final float CONTROL_FIRST_X = 0.4f; // 控制Fab三阶贝塞尔曲线第一个点参数
    private static final float CONTROL_FIRST_Y = 0.0f; // 控制Fab三阶贝塞尔曲线第一个点参数
    private static final float CONTROL_SECOND_X = 0.2f; // 控制Fab三阶贝塞尔曲线第二个点参数
    private static final int ANIMATION_DURATION = 150; // Fab动画效果执行的时间
    private static final float ANIMATOR_TO_VALUE = 0.95f; // Fab动画背景缩放的目标值
    private static final float ANIMATOR_FROM_VALUE = 1.0f; // Fab动画背景的当前值
    /**
     * Each row must hold exactly this many ids: index 0 the static item, index 1 the down
     * animation, index 2 the up animation.
     */
    private static final int RESOURCES_SIZE = 3;
    /**
     * Used both as positions inside a row and as the internal codes compared in
     * switchResourceFab's second switch.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SIX = 6;
    /**
     * Initial capacity for the map holding the two animation drawables, down and up.
     */
    private static final int RESOURCE_NUM = 2; // 该数量为图片资源数量减一
    /**
     * Rows are reached only through switchResourceFab, whose codes do not follow row order, so
     * adding a row needs a new key, a new code and a new case there.
     */
    private static final int[][] DRAW_RESOURCES = {
            // 拨号盘界面按钮资源
            {R.drawable.hwfab_dial_item, R.drawable.hwfab_dial_down_animation,
                    R.drawable.hwfab_dial_up_animation},
            // 添加联系人界面按钮资源
            {R.drawable.hwfab_add_item, R.drawable.hwfab_add_down_animation,
                    R.drawable.hwfab_add_up_animation},
            // 添加收藏按钮资源
            {R.drawable.hwfab_favorite_item, R.drawable.hwfab_fav_down_animation,
                    R.drawable.hwfab_fav_up_animation},
            // Metime发起新聊天按钮资源
            {R.drawable.hwfab_chats_item, R.drawable.hwfab_chats_down_animation,
                    R.drawable.hwfab_chats_up_animation},
            // Metime发起群聊按钮资源
            {R.drawable.hwfab_new_item, R.drawable.hwfab_new_down_animation,
                    R.drawable.hwfab_new_up_animation},
            // Metime创建群组按钮资源
            {R.drawable.hwfab_groups_item, R.drawable.hwfab_groups_down_animation,
                    R.drawable.hwfab_groups_up_animation},
            // Metime会话添加成员按钮资源
            {R.drawable.hwfab_mpc_item, R.drawable.hwfab_mpc_down_animation,
                    R.drawable.hwfab_mpc_up_animation}};

    /**
     * Replaced on every initFabAnimation call and then set as the button's image.
     */
    private FloatingActionButtonDrawable mFloatingActionButtonAddDrawable;

    /**
     * Created once per manager; each initFabAnimation call overwrites its interpolator, keys,
     * timing, background values and drawable map.
     */
    private FloatingActionButtonAnimatorItem mFloatingActionButtonAnimatorItem =
            new FloatingActionButtonAnimatorItem();

    /**
     * 初始化悬浮按钮动画数据
     */
    private void initFloatingActionButtonAnimatorItem() {
        mFloatingActionButtonAnimatorItem.setPathInterpolator(
                new PathInterpolator(CONTROL_FIRST_X,
                        CONTROL_FIRST_Y,
                        CONTROL_SECOND_X,
                        CONTROL_SECOND_Y));
        // The same two strings are the map keys in initResourceDrawable, which is what ties each
        // animation drawable to its key.
        mFloatingActionButtonAnimatorItem.setUpAnimationKey(UP_ANIMATION);
        mFloatingActionButtonAnimatorItem.setDownAnimationKey(DOWN_ANIMATION);
        mFloatingActionButtonAnimatorItem.setDuration(ANIMATION_DURATION);
        mFloatingActionButtonAnimatorItem.setBackgroundToValue(ANIMATOR_TO_VALUE);
        mFloatingActionButtonAnimatorItem.setBackgroundCurrentValue(ANIMATOR_FROM_VALUE);
    }

    /**
     * 初始化悬浮按钮的资源
     *
     * @param context                   当前的activity
     * @param resourceDrawableHashMap   HashMap<String, Drawable>类型的变量
     * @param resourcesFloatingDrawable 悬浮按钮的资源
     */
    private void initResourceDrawable(Context context,
            HashMap<String, Drawable> resourceDrawableHashMap, int[] resourcesFloatingDrawable) {
        // Index 0 is not put in the map; initFabAnimation uses it as the base image of the
        // drawable instead.
        resourceDrawableHashMap.put(DOWN_ANIMATION, context.getDrawable(
                resourcesFloatingDrawable[ONE]));
        resourceDrawableHashMap.put(UP_ANIMATION, context.getDrawable(
                resourcesFloatingDrawable[TWO]));
    }

    /**
     * Maps a type key to its row in two steps: the string gives a code from 0 to 6, or -1 if
     * unmatched, and the code selects the row. Traces: ADD_FAB gives 6 and row 1; METTIME_ADD_FAB
     * gives 3 and row 4; METTIME_GROUPS_FAB gives 4 and row 5; an unknown key gives -1 and row 1.
     * A null fab throws NullPointerException, as a switch on a null String does.
     */
    private int[] switchResourceFab(String fab) {
        int switchNumber = -1;// 如果输入字符串非下列已设置常量，默认返回值为-1
        switch (fab) {
            case DIAL_FAB: // 当输入字符串等于常量DIAL_FAB时，switchNumber为0
                switchNumber = 0;
                break;
            case ADD_FAB: // 当输入字符串等于常量ADD_FAB时，switchNumber为6
                switchNumber = 6;
                break;
            case FAVORITE_FAB: // 当输入字符串等于常量FAVORITE_FAB时，switchNumber为1
                switchNumber = 1;
                break;
            case METTIME_CHATS_FAB: // 当输入字符串等于常量METTIME_CHATS_FAB时，switchNumber为2
                switchNumber = 2;
                break;
            case METTIME_GROUPS_FAB: // 当输入字符串等于常量METTIME_GROUPS_FAB时，switchNumber为4
                switchNumber = 4;
                break;
            case METTIME_MULTI_PARTY_FAB: // 当输入字符串等于常量METTIME_MULTI_PARTY_FAB时，switchNumber为5
                switchNumber = 5;
                break;
            case METTIME_ADD_FAB: // 当输入字符串等于常量METTIME_ADD_FAB时，switchNumber为3
                switchNumber = 3;
                break;
            default:
                break;
        }

        switch (switchNumber) {
            case ZERO:
                // 拨号盘界面按钮资源
                return DRAW_RESOURCES[0];
            case ONE:
                // 添加收藏按钮资源
                return DRAW_RESOURCES[2];
            case TWO:
                // Metime发起新聊天按钮资源
                return DRAW_RESOURCES[3];
            case THREE:
                // Metime发起群聊按钮资源
                return DRAW_RESOURCES[4];
            case FOUR:
                // Metime创建群组按钮资源
                return DRAW_RESOURCES[5];
            case FIVE:
                // Metime会话添加成员按钮资源
                return DRAW_RESOURCES[6];
            case SIX:
                // 添加联系人界面按钮资源
                return DRAW_RESOURCES[1];
            // Reached by the -1 of an unmatched key, so the add-contact row is the fallback.
            default:
                return DRAW_RESOURCES[1];
        }
    }

    /**
     * 悬浮按钮动画初始化
     *
     * @param context        当前的activity
     * @param floatingButton 悬浮按钮
     * @param fab            悬浮按钮的类型
     */
    public void initFabAnimation(Context context, HwFloatingActionButton floatingButton,
            String fab) {
        // Leaves the button unchanged when either argument is null.
        if (context == null || floatingButton == null) {
            Log.info(TAG, "initFabAnimation, context is null or floatingActionButton is null.");
            return;
        }
        int[] resourcesFloatingDrawable = switchResourceFab(fab);
        // Guards the fixed indexes 0 to 2 read below; each current row has three ids.
        if (resourcesFloatingDrawable.length != RESOURCES_SIZE) {
            Log.info(TAG, "initFabAnimation, resouceIds.length is not 3.");
            return;
        }
        HashMap<String, Drawable> resourceDrawableHashMap = new HashMap<>(RESOURCE_NUM);
        // The base image is built before the map is filled and the animator item configured, but
        // nothing reaches the button until the final step.
        mFloatingActionButtonAddDrawable = new FloatingActionButtonDrawable(context,
                context.getDrawable(resourcesFloatingDrawable[ZERO]));
        initResourceDrawable(context, resourceDrawableHashMap, resourcesFloatingDrawable);
        initFloatingActionButtonAnimatorItem();
        // The map must be attached to the item before the item goes onto the drawable, so the
        // drawable receives a fully configured item.
        mFloatingActionButtonAnimatorItem.setResourceDrawableMap(resourceDrawableHashMap);
        mFloatingActionButtonAddDrawable
                .setFloatingActionButtonAnimatorItem(mFloatingActionButtonAnimatorItem);
        // Set last, so the button only ever gets a drawable whose animator item and animation map
        // are already in place.
        floatingButton.setImageDrawable(mFloatingActionButtonAddDrawable);
    }
}
