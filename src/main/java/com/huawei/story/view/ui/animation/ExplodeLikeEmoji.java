/*
 * Builds the like-icon explosion around a touch point. For each of the inherited fixed number of
 * slots, it adds an ImageView showing the story like icon to the parent at that point. It then
 * wraps each view in an ExplodeEmoji, so the inherited start method animates all of them.
 */
package com.huawei.story.view.ui.animation;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.base.utils.AppUtils;
import com.huawei.himsg.story.util.StoryUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.story.R;

public class ExplodeLikeEmoji extends ExplodeAnimationHelper {

    public ExplodeLikeEmoji(ViewGroup parentView, Context context, PointF pointF) {
        init(parentView, context, pointF);
    }

    private void init(ViewGroup parentView, Context context, PointF pointF) {
        for (int idx = 0; idx < EXPLODE_VIEW_COUNT; idx++) {
            ImageView imageView = new ImageView(context);
            StoryUtils.setStoryLikeIcon(context, imageView, 4);
            int width = context.getResources().getDimensionPixelSize(R.dimen.st_view_favor_explod_width);
            int height = context.getResources().getDimensionPixelSize(R.dimen.st_view_favor_explod_height);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMarginStart((int) pointF.x);
            // Subtracts the status bar height from the touch y; the same shifted y is also used as
            // the animation centre.
            layoutParams.topMargin = (int) pointF.y - AppUtils.getStatusBarHeight(context);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            parentView.addView(imageView, layoutParams);
            // The mirror width is half the screen when UiUtils.isInMagicWindow is true, and the
            // full screen otherwise.
            int screenWidth = UiUtils.isInMagicWindow(context)
                    ? UiUtils.getScreenWidth(context) / 2
                    : UiUtils.getScreenWidth(context);
            // In right-to-left layouts x is mirrored against that width; for example, a width of
            // 1080 and a touch x of 200 give 880.
            float x = AppUtils.isDeviceUsingRtlLanguage(context) ? screenWidth - pointF.x : pointF.x;
            explodEmojisList.add(new ExplodeEmoji(imageView, new PointF(x, pointF.y - AppUtils.getStatusBarHeight(context))));
        }
    }
}
