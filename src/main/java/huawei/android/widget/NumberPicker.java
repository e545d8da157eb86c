package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Number picker of the system widget set. Pickers shown side by side (such as the fields of a
 * date) are linked through the fire list: a scroll of this picker stops theirs.
 */
public class NumberPicker extends android.widget.NumberPicker {
    private final List<android.widget.NumberPicker> fireList = new ArrayList<>();

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener((view, scrollState) -> {
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                for (android.widget.NumberPicker picker : fireList) {
                    picker.clearFocus();
                }
            }
        });
    }

    /**
     * Links a picker shown beside this one.
     *
     * @param picker the other picker
     */
    public void addFireList(android.widget.NumberPicker picker) {
        if (picker != null && picker != this && !fireList.contains(picker)) {
            fireList.add(picker);
        }
    }
}
