/*
 * Shows a block of text that can collapse to a set number of lines, with an expand or collapse row
 * (label and arrow) below it. setText adds a one-shot pre-draw check that, once the text is laid
 * out, shows that row only when the text runs past showLines and expanding is enabled.
 * setTvExpandView flips the state by reading the label's current text back, updates the views and
 * tells the ExpandStatusListener. dispatchTouchEvent times each press from its down event to
 * report long presses, and a touch listener on the text sends taps to any ClickableSpan under the
 * finger.
 */
package com.huawei.moments.story.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.moments.R;
import com.huawei.moments.story.ui.spannable.StoryMovementMethod;

/**
 * The extended component of text must be loaded in. The collapse effect is displayed.
 *
 */
public class ExpandTextView extends LinearLayout {
    private static final String TAG = ExpandTextView.class.getSimpleName();

    /**
     * Integer.MAX_VALUE as a max-lines value means the text is never cut off.
     */
    private static final int DEFAULT_MAX_LINES = Integer.MAX_VALUE;
    /**
     * Collapsed line limit applied by setNeedExpand(true).
     */
    private static final int MAX_SHOW_LINES = 6;

    /**
     * Serves both as the collapsed line limit and as the line count the text must exceed before
     * the expand row is shown; it stays unlimited unless the XML attribute or setNeedExpand
     * changes it.
     */
    private int showLines = DEFAULT_MAX_LINES;
    private TextView contentText;
    private TextView textPlus;
    private ImageView textArrow;
    private LinearLayout textViewLayout;
    /**
     * Current expand state, read by the pre-draw check in setText; changing it through setExpand
     * does not update the views by itself.
     */
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Time of the last ACTION_DOWN, which dispatchTouchEvent uses to measure how long the press
     * has lasted.
     */
    private long mDownEventTimestamp;
    /**
     * Set once the long-click listener has fired, so the many MOVE events after the timeout report
     * it only once per gesture.
     */
    private boolean isLongClickHandled;
    private boolean isNeedExpand = true;

    /**
     * ExpandTextView construct function
     *
     * @param context Context
     */
    public ExpandTextView(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * ExpandTextView construct function
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    /**
     * ExpandTextView construct function
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
        initView();
    }

    /**
     * Reads showLines and isNeedExpand from XML; the constructors call it before initView, so the
     * inflated text starts with the XML limit. The one-argument constructor skips it, so unlimited
     * lines and expanding enabled stay in force.
     */
    private void initAttrs(AttributeSet attrs) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandTextView,
                0, 0);
        try {
            showLines = typedArray.getInt(R.styleable.ExpandTextView_showLines, DEFAULT_MAX_LINES);
            isNeedExpand = typedArray.getBoolean(R.styleable.ExpandTextView_isNeedExpand, true);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    private void initView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        setOrientation(VERTICAL);
        // Passing this as the root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.mt_story_magic_text, this);
        contentText = findViewById(R.id.content_text);
        contentText.setMaxLines(showLines);
        // Taps on the text go to mOnTouchListener, which routes them to ClickableSpans.
        contentText.setOnTouchListener(mOnTouchListener);
        textPlus = findViewById(R.id.text_plus);
        textArrow = findViewById(R.id.text_arrow);
        textViewLayout = findViewById(R.id.text_expand_layout);

    }

    /**
     * Expanded lifts the line limit and shows the hide label with the close arrow; collapsed
     * restores showLines with the expand label and open arrow. The label set here is what
     * setTvExpandView reads later to pick the next state.
     */
    private void setTextPlusView(Boolean isExpand) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (isExpand) {
            contentText.setMaxLines(DEFAULT_MAX_LINES);
            textPlus.setText(getResources().getText(R.string.mt_comments_hidden));
            textArrow.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.ic_mt_story_text_close_arrow, null));
        } else {
            contentText.setMaxLines(showLines);
            textPlus.setText(getResources().getString(R.string.mt_comments_expand));
            textArrow.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.ic_mt_story_text_open_arrow, null));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            LogUtils.error(TAG, "dispatchTouchEvent: event is null.");
            return false;
        }

        // Each new gesture resets the timer and the once-only long-press flag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownEventTimestamp = System.currentTimeMillis();
            isLongClickHandled = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A press held past the system long-press timeout counts as a long press, even on a
            // move, and the event is consumed so the child never sees the up; a shorter press
            // fires performClick on up and still dispatches normally.
            if (System.currentTimeMillis() - mDownEventTimestamp > ViewConfiguration.getLongPressTimeout()) {
                // Example: with a 400 ms timeout, a MOVE arriving 450 ms after the down fires the
                // listener once, and every later MOVE or UP of that gesture is only consumed.
                if (null != mOnItemLongClickListener && !isLongClickHandled) {
                    isLongClickHandled = true;
                    mOnItemLongClickListener.onItemLongClick(getTextView());
                }

                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // A short press that ends with UP counts as a click on this layout.
                performClick();
            }
        } else {
            LogUtils.info(TAG, "onTouch. action:" + ev.getAction());
        }

        return super.dispatchTouchEvent(ev);
    }

    public TextView getTextView() {
        return contentText;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Only stores the flag; the views change when setTextPlusView next runs.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    /**
     * Listener notified when the expand state of the text changes.
     */
    public interface ExpandStatusListener {
        /**
         * listener
         *
         * @param isExpand isExpand
         */
        void statusChange(boolean isExpand);
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }

    /**
     * true sets the limit to MAX_SHOW_LINES, false to unlimited. Only the field changes here; the
     * text view's own limit follows when setTextPlusView next runs, and the pre-draw check in
     * setText compares against the new value.
     */
    public void setNeedExpand(boolean needExpand) {
        isNeedExpand = needExpand;
        if (isNeedExpand) {
            this.showLines = MAX_SHOW_LINES;
        } else {
            this.showLines = DEFAULT_MAX_LINES;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Set the displayed text.
     *
     * @param text text content
     */
    public void setText(CharSequence text) {
        // The listener is added before the text is set so that it runs on the first draw after the
        // new text has been laid out.
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // This method must be invoked in onPreDraw. Otherwise, getLineCount is 0.
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // Example: with showLines 6, text laid out as 8 lines shows the row in the current
                // state if expanding is enabled, while 4 lines hides it.
                if (contentText.getLineCount() > showLines) {
                    if (isNeedExpand) {
                        setTextPlusView(isExpand);
                        textViewLayout.setVisibility(VISIBLE);
                    } else {
                        textViewLayout.setVisibility(GONE);
                    }
                } else {
                    textViewLayout.setVisibility(GONE);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
        contentText.setText(text);

        // A fresh movement method with the press colour is set each time the text is set.
        contentText.setMovementMethod(
                new StoryMovementMethod(getResources().getColor(R.color.msg_name_selector_color)));
    }

    /**
     * Click to expand the specific processing of the event
     */
    public void setTvExpandView() {
        // A label equal to the expand string means the text is now collapsed, so the new state is
        // expanded; any other label collapses it. Nothing happens while the label view or its text
        // is null.
        if (textPlus != null && textPlus.getText() != null) {
            String str = textPlus.getText().toString().trim();
            setExpand(getResources().getString(R.string.mt_comments_expand).equals(str));
            setTextPlusView(isExpand);
            if (expandStatusListener != null) {
                expandStatusListener.statusChange(isExpand());
            }
        }
    }

    /**
     * On ACTION_UP, turns the touch point into text coordinates by removing padding and adding
     * scroll, finds the character offset under it and clicks the first ClickableSpan there.
     * Because it returns true for every event on a TextView, the TextView's own onTouchEvent is
     * never reached.
     */
    private OnTouchListener mOnTouchListener = (v, event) -> {
        if (event != null && v instanceof TextView) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                TextView widget = (TextView) v;
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                Spannable spannable = Spannable.Factory.getInstance()
                        .newSpannable(widget.getText());
                ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    link[0].onClick(widget);
                }
            }
            return true;
        }
        return false;
    };

    /**
     * Item long-click listener.
     */
    public interface OnItemLongClickListener {
        /**
         * click refer
         *
         * @param view view
         */
        void onItemLongClick(TextView view);
    }
}
