/*
 * Extends the platform SearchView so callers can reach its inner text field, found by the
 * framework's resource id. It can also tint that field's selection handles by passing the field
 * and a colour to EditText.tintHandles.
 */
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search view that hands out its search field.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The search field inside the view.
     */
    public android.widget.EditText getSearchSrcTextView() {
        // getIdentifier returns 0 when the android package has no id named search_src_text, so the
        // lookup is skipped then; a found view that is not an EditText also yields null.
        int id = getResources().getIdentifier("search_src_text", "id", "android");
        android.view.View view = id == 0 ? null : findViewById(id);
        return view instanceof android.widget.EditText ? (android.widget.EditText) view : null;
    }

    /**
     * Does nothing when the search field can't be found, so callers need no null check.
     */
    public void setHandleViewIndicatorColor(int color) {
        android.widget.EditText text = getSearchSrcTextView();
        if (text != null) {
            EditText.tintHandles(text, color);
        }
    }
}
