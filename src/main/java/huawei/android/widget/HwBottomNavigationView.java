/*
 * A bottom navigation bar with no behaviour of its own: each of its four constructors only hands
 * its arguments to the matching LinearLayout constructor.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom navigation bar: a row of tab items.
 */
public class HwBottomNavigationView extends LinearLayout {
    public HwBottomNavigationView(Context context) {
        super(context);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * defStyleRes is read only when defStyleAttr is 0 or the theme does not define it.
     */
    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
