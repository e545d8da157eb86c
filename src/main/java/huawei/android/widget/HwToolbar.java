package huawei.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义ToolBar
 */
public class HwToolbar extends Toolbar {
    private boolean isColumnEnabled;

    private CharSequence endContentDescription;

    private View.OnClickListener endListener;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public HwToolbar(@NonNull Context context) {
        // Passes null attributes to the two-argument constructor, so both forms build the toolbar
        // the same way.
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认风格属性
     */
    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A defStyleAttr of 0 means no default style attribute is looked up in the theme.
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认风格属性
     * @param defStyleRes 默认风格资源
     */
    public HwToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // defStyleRes applies only when defStyleAttr is 0 or not found in the theme.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The bar itself holds the start and end icons here.
     */
    public View getIconLayout() {
        return this;
    }

    public void configureColumn(int startItem, int endItem, float splitPercentage) {
    }

    public boolean isColumnEnabled() {
        return isColumnEnabled;
    }

    public void setColumnEnabled(boolean isEnabled) {
        isColumnEnabled = isEnabled;
    }

    /**
     * Plain toolbars draw no split line.
     */
    public void setDisplayNoSplitLine(boolean isNoSplitLine) {
    }

    public void setSplitActionBarAlways(boolean isSplit) {
    }

    /**
     * The navigation (start) icon and its click.
     */
    public void setStartIcon(boolean isSetIcon, Drawable icon, View.OnClickListener listener) {
        setNavigationIcon(isSetIcon ? icon : null);
        setNavigationOnClickListener(listener);
    }

    public void setStartContentDescription(CharSequence description) {
        setNavigationContentDescription(description);
    }

    /**
     * The end icon, shown as the bar's one menu action.
     */
    public void setEndIcon(boolean isSetIcon, Drawable icon, View.OnClickListener listener) {
        endListener = listener;
        getMenu().removeItem(android.R.id.icon);
        if (isSetIcon) {
            android.view.MenuItem item = getMenu().add(0, android.R.id.icon, 0, endContentDescription);
            item.setIcon(icon);
            item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == android.R.id.icon && endListener != null) {
                    endListener.onClick(this);
                    return true;
                }
                return false;
            });
        }
    }

    public void setEndContentDescription(CharSequence description) {
        endContentDescription = description;
        android.view.MenuItem item = getMenu().findItem(android.R.id.icon);
        if (item != null) {
            item.setTitle(description);
        }
    }
}
