package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 自定义ToolBar
 */
public class HwToolbar extends Toolbar {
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
}
