/*
 * Hosts the publish screen's extension panels as children of one FrameLayout and shows one at a
 * time, each looked up by the view id its ExtensionsPanelType carries. init must run first: it
 * keeps the owning Fragment weakly, reads the saved soft keyboard height from shared preferences
 * and sizes the panel from it. Both switch methods make the chosen child visible, hide the one
 * recorded in currentPanel, and then record the new one there.
 */
package com.huawei.moments.publish.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.emoticons.R;
import com.huawei.moments.publish.ui.PublishFragment;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 拓展面板（表情、发布等）
 *
 */
public class ExtensionsPanel extends FrameLayout {
    /**
     * TAG
     */
    private static final String TAG = "ExtensionsPanel";

    /**
     * 拓展面板动画执行时间
     */
    private static final int PANEL_ANIMA_DURATION = 200;

    /**
     * 当前面板
     */
    private View currentPanel;

    /**
     * 所属的Fragment
     */
    private WeakReference<Fragment> fragment;

    /**
     * 软键盘的高度
     */
    private int softKeyboardHeight;

    /**
     * 发表内容的尺寸调整器
     */
    private PublishContentResizer contentResizer;

    public ExtensionsPanel(Context context) {
        super(context);
    }

    public ExtensionsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the height into the existing layout params, so layout params and the fragment must
     * already be set. Landscape, or no saved keyboard height (zero or below), uses the sticker
     * panel dimension. Otherwise the panel takes the keyboard's height, so a saved 900 gives 900
     * px and the panel fills the space the keyboard used. Does nothing if the fragment is gone or
     * has no context.
     */
    private void setPanelHeight() {
        Optional.ofNullable(fragment.get()).ifPresent((fragment) -> {
            ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            if (AppUtils.isLandscape(context)) {
                layoutParams.height = NumericUtils.convertFloatToInt(context.getResources().getDimension(R.dimen.sticker_panel_height));
            } else if (this.softKeyboardHeight <= 0) {
                layoutParams.height = NumericUtils.convertFloatToInt(context.getResources().getDimension(R.dimen.sticker_panel_height));
            } else {
                layoutParams.height = this.softKeyboardHeight;
            }
        });
    }

    public void init(@NonNull Fragment fragment) {
        if (fragment == null) {
            LogUtils.warn(TAG, "Initialization failed.");
            return;
        }
        // Held weakly so the panel does not keep the Fragment alive; setPanelHeight reads it, so
        // it is set before that call.
        this.fragment = new WeakReference<>(fragment);
        // Zero when no height was ever saved, which makes setPanelHeight fall back to the
        // dimension.
        this.softKeyboardHeight = SharedPreferencesHelper.getInt(fragment.getContext(), "key_soft_keyboard_height", 0);
        this.setPanelHeight();
        // The resizer is taken only from a PublishFragment; for any other fragment the field stays
        // null.
        if (fragment instanceof PublishFragment) {
            this.contentResizer = ((PublishFragment) fragment).getContentResizer();
        }
    }

    /**
     * 弹出不同的面板（内部弹出）
     *
     * @param type 拓展面板类型
     */
    public void switchInsidePanelsWithAnimation(ExtensionsPanelType type) {
        // A null type does nothing. The target child fades from transparent to opaque over 200 ms.
        Optional.ofNullable(type).ifPresent((panelType) -> {
            View targetView = this.findViewById(panelType.getViewId());
            targetView.setVisibility(VISIBLE);
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(PANEL_ANIMA_DURATION);
            targetView.startAnimation(animation);
            // The old panel is hidden after the new one starts fading in, so the area is never
            // blank. Switching to the already current panel leaves it shown.
            if (this.currentPanel != null && this.currentPanel != targetView) {
                this.currentPanel.setVisibility(GONE);
            }
            this.currentPanel = targetView;
        });
    }

    /**
     * 弹出不同的面板（外部弹出，无动画）
     *
     * @param type 拓展面板类型
     */
    public void switchPanelsWithoutAnimation(ExtensionsPanelType type) {
        // No fade here. The old panel is hidden before the target is shown, so if both are the
        // same view it ends visible. A null type does nothing.
        Optional.ofNullable(type).ifPresent((panelType) -> {
            View target = this.findViewById(panelType.getViewId());
            if (this.currentPanel != null) {
                this.currentPanel.setVisibility(GONE);
            }
            target.setVisibility(VISIBLE);
            this.currentPanel = target;
        });
    }
}
