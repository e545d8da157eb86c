/*
 * Subclasses the platform expandable list view without changes: each of its three constructors
 * passes its arguments straight to the matching superclass constructor, so it behaves as the
 * platform view does.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Expandable list view of the system widget set.
 */
public class ExpandableListView extends android.widget.ExpandableListView {
    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
