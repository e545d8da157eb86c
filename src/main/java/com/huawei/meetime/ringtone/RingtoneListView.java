package com.huawei.meetime.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * On measure ListView
 *
 */
public class RingtoneListView extends ListView {
    /**
     * constructor.
     *
     * @param context context
     */
    public RingtoneListView(Context context) {
        super(context);
    }

    /**
     * constructor with attrs
     *
     * @param context context
     * @param attrs attributeSet
     */
    public RingtoneListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor with attrs
     *
     * @param context context
     * @param attrs attributeSet
     * @param defStyleAttr defStyleAttr
     */
    public RingtoneListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
        // bits hold the mode. Measuring AT_MOST that height lets the list lay out every row, so it
        // can sit inside a scrolling parent.
        int tempHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Only the height spec is replaced. The width still follows the parent.
        super.onMeasure(widthMeasureSpec, tempHeightMeasureSpec);
    }
}
