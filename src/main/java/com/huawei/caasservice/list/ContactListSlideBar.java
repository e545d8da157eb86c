package com.huawei.caasservice.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside the floating contact list: the letters A to Z and '#' from top to bottom;
 * touching or sliding over a letter hands it to the listener.
 */
public class ContactListSlideBar extends View {
    /**
     * The letters of the bar, in order.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public OnLetterChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int touchedIndex = -1;

    /**
     * Told the letter under the finger each time it changes.
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    public ContactListSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF808080);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2.0f, cellHeight * (i + 1) - cellHeight / 4, paint);
        }
    }

    /**
     * The letter at a height in the bar; heights above or below it give the first or last letter.
     */
    public String letterAt(float y) {
        int index = getHeight() <= 0 ? 0 : (int) (y * LETTERS.length / getHeight());
        return LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            return true;
        }
        String letter = letterAt(event.getY());
        int index = java.util.Arrays.asList(LETTERS).indexOf(letter);
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onLetterChanged(letter);
            }
        }
        return true;
    }
}
