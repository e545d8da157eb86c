/*
 * Shows an unread-count badge as a small text view laid over another view. setTargetView wraps the
 * target in a new FrameLayout put at the target's old place, so the badge is drawn over it at
 * bottom-start. setBadgeCount formats the count through ContentUtils, sizes the badge, picks a
 * one- or two-digit background, then may widen a grandparent container with id startContainer. The
 * overridden setText shows or hides the badge, hiding it on null or "0" text while isHideOnNull is
 * set.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.R;

/**
 * The type of BadgeView.
 */
public class BadgeView extends AppCompatTextView {
    private static final String TAG = "BadgeView";
    /**
     * Counts from this value up get the wider, text-measured badge and the two-digit background;
     * any smaller count, zero and negatives included, gets the fixed square size.
     */
    private static final int BADGE_BACKGROUND_STYLE_RANGE_10 = 10;
    private static final int DEFAULT_TEXT_SIZE = 10;
    private boolean isHideOnNull = true;

    public BadgeView(Context context) {
        this(context, null);
    }

    /**
     * Set target view with TabWidget.
     *
     * @param tabWidget The TabWidget.
     * @param tabIndex index
     */
    public void setTargetView(TabWidget tabWidget, int tabIndex) {
        if (tabWidget == null) {
            return;
        }
        // For an index with no tab child, getChildTabViewAt gives null, so the call below only
        // detaches the badge and logs.
        View tabView = tabWidget.getChildTabViewAt(tabIndex);
        setTargetView(tabView);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Set target view.
     *
     * @param target The target view.
     */
    public void setTargetView(View target) {
        // Detaching first matters because a view that still has a parent cannot be added to the
        // new FrameLayout; when the target is missing, the badge stays detached.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup groupContainer = (ViewGroup) parent;
            groupContainer.removeView(this);
        }

        if (target == null || target.getParent() == null) {
            LogUtils.e(getClass().getSimpleName(), "view is null or parent view is null");
            return;
        }

        if (target.getParent() instanceof ViewGroup) {
            ViewGroup groupContainer = (ViewGroup) target.getParent();
            // The old index and layout params move to the wrapper, so the wrapper takes the
            // target's place and size in the parent while the target fills the wrapper.
            int groupIndex = groupContainer.indexOfChild(target);
            groupContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayout = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayout);
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            groupContainer.addView(badgeContainer, groupIndex, parentLayout);
            badgeContainer.addView(target);
            // Added last, the badge draws above the target, and its FrameLayout params from init
            // place it at bottom-start.
            badgeContainer.addView(this);
        }
    }

    private void init() {
        // In a constructor no parent has given layout params yet, so this normally installs the
        // bottom-start FrameLayout params; the start and bottom margins both use the
        // badge_view_margin_left dimension.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.START);
            layoutParams.setMarginStart(getResources().getDimensionPixelSize(R.dimen.badge_view_margin_left));
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.badge_view_margin_left);
            setLayoutParams(layoutParams);
        }

        setTextColor(getResources().getColor(R.color.emui_primary_inverse, null));
        setTypeface(Typeface.SANS_SERIF);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE);
        setGravity(Gravity.CENTER);
        // Ends with a zero count, so a new badge starts hidden until a positive count is set.
        setHideOnNull(true);
        setBadgeCount(0);
    }

    /**
     * Looks two levels up, past the wrapping FrameLayout; only a container with id startContainer
     * is changed, and only ever widened. Example: width WRAP_CONTENT (-2), badge 30 px and margin
     * 4 px give a fixed width of 34.
     */
    private void updateParentView(int width) {
        if (getParent() == null) {
            return;
        }
        ViewParent badgeParent = getParent().getParent();
        if (!(badgeParent instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) badgeParent;
        if (viewGroup.getId() == R.id.startContainer) {
            ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
            int oldWidth = Math.max(layoutParams.width, width + getResources().getDimensionPixelSize(R.dimen
                    .badge_view_margin_left));
            layoutParams.width = oldWidth;
            viewGroup.setLayoutParams(layoutParams);
        }
    }

    public boolean isHideOnNull() {
        return isHideOnNull;
    }

    /**
     * Set BadgeView count.
     *
     * @param count BadgeView count.
     */
    public void setBadgeCount(int count) {
        LogUtils.info(TAG, "setBadgeCount, count: " + count);
        if (count > 0) {
            String text = ContentUtils.buildUnreadMsgText(count);
            setText(text);
        } else {
            // A zero or negative count only hides the view; the old text stays and the size is
            // still recomputed below.
            setVisibility(GONE);
        }
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.badge_view_single_num_length);

            if (count < BADGE_BACKGROUND_STYLE_RANGE_10) {
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.badge_view_single_num_length);
                setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_badge_bg_one, null));
            } else {
                // Width is the two-digit base dimension plus the measured text width, truncated: a
                // base of 8 px and text measuring 14.6 px give 22 px.
                Float textWidth = getPaint().measureText(getText().toString());
                int viewWidth =getResources().getDimensionPixelSize(R.dimen.badge_view_double_num_length)
                 + textWidth.intValue();
                layoutParams.width = viewWidth;
                setBackground(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.ic_badge_bg_two, null));
            }
            LogUtils.info(TAG, "setBadgeCount, layout params height: " + layoutParams.height
                    + ", width: " + layoutParams.width);
            setLayoutParams(layoutParams);
            // Passes the new width so a startContainer grandparent can grow to fit the badge.
            updateParentView(layoutParams.width);
        } else {
            LogUtils.info(TAG, "setBadgeCount, layout params not instanceof frame layout");
        }
    }

    /**
     * Re-sets the current text so the visibility rule in setText is applied at once with the new
     * flag.
     */
    public void setHideOnNull(boolean isHide) {
        isHideOnNull = isHide;
        setText(getText());
    }

    /**
     * Set BadgeView Text.
     *
     * @param text The BadgeView text.
     * @param type Text type.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Apart from case the match is exact, so text such as "00" or " 0" still shows the badge.
        if (isHideOnNull() && (text == null || "0".equalsIgnoreCase(text.toString()))) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        super.setText(text, type);
    }
}
