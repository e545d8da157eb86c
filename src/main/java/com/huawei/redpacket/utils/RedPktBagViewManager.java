/*
 * Shows a floating red-packet bag icon with an unread count. It is added as a separate window
 * through the activity's WindowManager, anchored bottom-right and non-focusable. showBag inflates
 * and adds the view on the first call and only updates it after that. Each update sets the count
 * text and the accessibility description, then restarts a chained animation. Tapping the bag
 * records the activity as the start context and opens all packets for video. hideBag removes the
 * window and drops every view reference, so the next showBag builds it again.
 */
package com.huawei.redpacket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.widget.BadgeView;
import com.huawei.redpacket.R;
import com.huawei.redpacket.RedPktMgr;

import java.lang.ref.WeakReference;

public class RedPktBagViewManager {
    private static final String TAG = "RedPktBagViewManager";
    private ImageView videoRedPktCircle = null;
    private ImageView videoRedPktBottom = null;
    private ImageView videoRedPktBig = null;
    private ImageView videoRedPktSmall = null;
    private BadgeView videoRedPktNumber = null;
    private View redPktLayout;
    /**
     * Weak, so the manager does not keep the activity alive. The WindowManager taken at
     * construction is held strongly and used for both add and remove.
     */
    private WeakReference<Activity> mActivityRef;
    private WindowManager mWindowManager;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public RedPktBagViewManager(@NonNull Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        mWindowManager = activity.getWindowManager();
    }

    /**
     * Width, height and bottom margin come from dimens. With BOTTOM gravity, y is an offset upward
     * from the bottom edge. TRANSPARENT lets the window behind show through, and
     * FLAG_NOT_FOCUSABLE leaves key input to the windows behind.
     */
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Resources resources = AppHolder.getInstance().getContext().getResources();
        lp.width = resources.getDimensionPixelSize(R.dimen.red_packet_lucky_bag_width);
        lp.height = resources.getDimensionPixelSize(R.dimen.red_packet_lucky_bag_height);
        lp.y = resources.getDimensionPixelSize(R.dimen.red_packet_lucky_bag_margin_bottom);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.format = PixelFormat.TRANSPARENT;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return lp;
    }

    private void initRedPktBagView() {
        LogUtils.info(TAG, " initRedPktBagView ");
        // Inflated with the application context and no parent, so the layout size comes only from
        // getWindowParams when the view is added.
        redPktLayout = LayoutInflater.from(AppHolder.getInstance().getContext()).inflate(R.layout.vt_red_pkt_stub, null);
        videoRedPktCircle = redPktLayout.findViewById(R.id.video_red_pkt_circle);
        videoRedPktBottom = redPktLayout.findViewById(R.id.video_red_pkt_bottom);
        videoRedPktBig = redPktLayout.findViewById(R.id.video_red_pkt_big);
        videoRedPktSmall = redPktLayout.findViewById(R.id.video_red_pkt_small);
        videoRedPktNumber = redPktLayout.findViewById(R.id.video_red_pkt_number);
        redPktLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.info(TAG, "click pkg bag");
                // The instanceof check is also false once the weak reference is cleared. In that
                // case no start context is set, but the packets are still opened.
                if (mActivityRef != null && mActivityRef.get() instanceof Activity) {
                    RedPktMgr.getInstance().setStartFaContext(mActivityRef.get());
                }
                RedPktUtil.startRedPktForVideoOpenAll();
            }
        });
    }

    /**
     * When the circle animation ends, the big, small and shrinking-circle animations start
     * together with the number animation. The circle view plays a second animation at that point.
     */
    private void setCircleAnimate(Context context) {
        Animation circleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_red_pkt_circle);
        circleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                Animation bigAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_red_pkt_big);
                Animation smallAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_red_pkt_small);
                Animation circle120100Animation = AnimationUtils.loadAnimation(context, R.anim.anim_red_pkt_circle_120_100);
                videoRedPktBig.startAnimation(bigAnimation);
                videoRedPktSmall.startAnimation(smallAnimation);
                videoRedPktCircle.startAnimation(circle120100Animation);
                setNumberAnimate(context);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });
        videoRedPktCircle.startAnimation(circleAnimation);
    }

    private void setNumberAnimate(Context context) {
        Animation numberAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_red_pkt_number);
        numberAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                videoRedPktNumber.setText(videoRedPktNumber.getText());
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing.
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing.
            }
        });
        videoRedPktNumber.startAnimation(numberAnimation);
    }

    /**
     * Sets the badge text from buildUnreadMsgText before any null check. A null context therefore
     * still leaves the new count shown, only without a description and animation.
     */
    private void updateView(int msgNumber) {
        LogUtils.info(TAG, "showRedPktIconAnimate " + msgNumber);
        videoRedPktNumber.setText(ContentUtils.buildUnreadMsgText(msgNumber));
        LogUtils.info(TAG, "showRedPktIconAnimate getForMateNum" + ContentUtils.buildUnreadMsgText(msgNumber));
        Context context = redPktLayout.getContext();
        if (context == null) {
            LogUtils.info(TAG, "redPktLayout.getContext() is null");
            return;
        }
        // msgNumber both picks the plural form and fills it in; for example, 3 selects the "other"
        // form with 3 in the text.
        redPktLayout.setContentDescription(
                context.getResources().getQuantityString(R.plurals.unclaimed_red_envelop_count, msgNumber, msgNumber));
        setCircleAnimate(context);
    }

    /**
     * 隐藏
     */
    public void hideBag() {
        // The null check makes a second hide, or a hide before any show, do nothing. Removal is
        // immediate, so a showBag straight after builds and adds a fresh view.
        if (redPktLayout != null) {
            mWindowManager.removeViewImmediate(redPktLayout);
            redPktLayout = null;
            videoRedPktCircle = null;
            videoRedPktBottom = null;
            videoRedPktBig = null;
            videoRedPktSmall = null;
            videoRedPktNumber = null;
        }
    }

    /**
     * 显示
     */
    public void showBag(int count) {
        // On the first show the count and animation are set before the view is attached. Later
        // shows only update the view that is already in the window.
        if (redPktLayout == null) {
            initRedPktBagView();
            updateView(count);
            mWindowManager.addView(redPktLayout, getWindowParams());
        } else {
            updateView(count);
        }
    }
}
