package com.huawei.meetime.vendor.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.huawei.meetime.vendor.api.widget.EditTextApi;

/**
 * EditText for MeeTime
 *
 */
public class MeeTimeEditText extends LinearLayout {

    /**
     * Assigned in every constructor before addView; the setters above the constructors use it only
     * after construction.
     */
    private final EditTextApi editTextApi;

    /**
     * setHint
     *
     * @param  hint CharSequence
     * @return void
     */
    public void setHint(CharSequence hint) {
        // Sets the hint on the inner edit text; this container shows no hint of its own.
        editTextApi.setHint(hint);
    }

    /**
     * setHint
     *
     * @param  hint int
     * @return void
     */
    public void setHint(@StringRes int hint) {
        // A string resource id, resolved by the api in the inner view's context.
        editTextApi.setHint(hint);
    }

    /**
     * Every constructor adds the api's edit text as the single child of this layout.
     */
    public MeeTimeEditText(Context context) {
        super(context);
        editTextApi = EditTextApi.create();
        addView(editTextApi.createEditText(context));
    }

    /**
     * constructor of EditText
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public MeeTimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editTextApi = EditTextApi.create();
        addView(editTextApi.createEditText(context, attrs));
    }

    /**
     * constructor of EditText
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     */
    public MeeTimeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        editTextApi = EditTextApi.create();
        addView(editTextApi.createEditText(context, attrs, defStyleAttr));
    }

    /**
     * constructor of EditText
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param defStyleRes int
     */
    public MeeTimeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        editTextApi = EditTextApi.create();
        // Style attributes go to both the container and the inner edit text, so one style applies
        // to both.
        addView(editTextApi.createEditText(context, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * add text changed listener
     *
     * @param watcher TextWatcher
     * @return void
     * @see android.widget.TextView#addTextChangedListener(TextWatcher)
     */
    public void addTextChangedListener(TextWatcher watcher) {
        // The watcher sees changes to the inner edit text, not to this layout.
        editTextApi.addTextChangedListener(watcher);
    }

    /**
     * get edit text
     *
     * @return EditText
     */
    public EditText getDelegateEditText() {
        // Gives direct access for anything this wrapper does not forward, such as focus and key
        // listeners.
        return editTextApi.getEditText();
    }

    /**
     * get ime options
     *
     * @return int
     * @see android.widget.TextView#getImeOptions()
     */
    public int getImeOptions() {
        return editTextApi.getImeOptions();
    }

    /**
     * get line count
     *
     * @return int
     * @see android.widget.TextView#getLineCount()
     */
    public int getLineCount() {
        return editTextApi.getLineCount();
    }

    /**
     * get editable text
     *
     * @return Editable
     * @see android.widget.TextView#getText()
     */
    public Editable getText() {
        // The returned Editable is the one the inner view shows, so edits to it change what is on
        // screen.
        return editTextApi.getText();
    }

    /**
     * set end tips style
     *
     * @param tipStyle TruncateAt
     * @return void
     * @see android.widget.TextView#setEllipsize(TextUtils.TruncateAt)
     */
    public void setEllipsize(TextUtils.TruncateAt tipStyle) {
        editTextApi.setEllipsize(tipStyle);
    }

    /**
     * set text filters
     *
     * @param filters InputFilter[]
     * @return void
     * @see android.widget.TextView#setFilters(InputFilter[])
     */
    public void setFilters(InputFilter[] filters) {
        // The array replaces any filters set before, as with TextView.setFilters.
        editTextApi.setFilters(filters);
    }

    /**
     * set handle view(on the bottom of cursor when selecting) indicator color
     *
     * @param indicatorColor int
     */
    public void setHandleViewIndicatorColor(int indicatorColor) {
        // Colors the selection handles of the inner edit text only.
        editTextApi.setHandleViewIndicatorColor(indicatorColor);
    }

    /**
     * set highlight color
     *
     * @param color int
     * @return void
     * @see android.widget.TextView#setHighlightColor(int)
     */
    public void setHighlightColor(int color) {
        editTextApi.setHighlightColor(color);
    }

    /**
     * set ime options
     *
     * @param imeOptions int
     * @return void
     * @see android.widget.TextView#setImeOptions(int)
     */
    public void setImeOptions(int imeOptions) {
        editTextApi.setImeOptions(imeOptions);
    }

    /**
     * set input text type
     *
     * @param type int
     * @return void
     * @see android.widget.TextView#setInputType(int)
     */
    public void setInputType(int type) {
        editTextApi.setInputType(type);
    }

    /**
     * set views min height
     *
     * @param minPixels int
     * @return void
     * @see android.widget.TextView#setMinHeight(int)
     */
    public void setMinHeight(int minPixels) {
        // Pixels, not dp, so callers must convert density first.
        editTextApi.setMinHeight(minPixels);
    }

    /**
     * set views min lines
     *
     * @param minLines int
     * @return void
     * @see android.widget.TextView#setMinLines(int)
     */
    public void setMinLines(int minLines) {
        editTextApi.setMinLines(minLines);
    }

    /**
     * set editor action listener
     *
     * @param listener OnEditorActionListener
     * @return void
     * @see android.widget.TextView#setOnEditorActionListener(TextView.OnEditorActionListener)
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editTextApi.setOnEditorActionListener(listener);
    }

    /**
     * set cursor position
     *
     * @param index int
     * @return void
     * @see android.widget.EditText#setSelection(int)
     */
    public void setSelection(int index) {
        // index must lie within the current text length, as EditText.setSelection requires.
        editTextApi.setSelection(index);
    }

    /**
     * setText
     *
     * @param text CharSequence
     * @return void
     */
    public void setText(CharSequence text) {
        editTextApi.setText(text);
    }

    /**
     * setTextColor
     *
     * @param color int
     * @return void
     */
    public void setTextColor(int color) {
        editTextApi.setTextColor(color);
    }

    /**
     * set text size
     *
     * @param unit int
     * @param size float
     * @return void
     * @see android.widget.TextView#setTextSize(int, float)
     */
    public void setTextSize(int unit, float size) {
        // unit is a TypedValue complex unit, such as sp or px, that decides how size is read.
        editTextApi.setTextSize(unit, size);
    }
}
