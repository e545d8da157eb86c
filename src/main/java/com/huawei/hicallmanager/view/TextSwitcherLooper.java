/*
 * Cycles a TextSwitcher through a list of strings. Each new string slides up from below while the
 * old one slides out the top. setTextColor installs the factory that builds the two TextView
 * children, and it must run before setContents, because setText works on those children.
 * setContents shows the next string at once. startSwitching posts a task on the Handler that
 * advances the index and reposts itself every 3000 ms, until stopSwitching or dismiss removes it.
 */
package com.huawei.hicallmanager.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

public class TextSwitcherLooper extends TextSwitcher {

    /**
     * Milliseconds between one text switch and the next.
     */
    private static final int DELAY_TIME_SWITCH_ANIMATION = 3000;

    /**
     * Milliseconds each slide animation lasts.
     */
    private static final int DELAY_TIME_DURATION_ANIMATION = 500;

    /**
     * Child count at which the factory's children already exist, so a new factory is not
     * installed.
     */
    private static final int MAX_COUNT = 2;

    private static final int FONT_SIZE = 14;

    /**
     * Made with no Looper argument, so it posts to the Looper of the thread that builds the view.
     */
    private final Handler handler = new Handler();

    private final Context context;

    private List<String> contents;

    /**
     * Starts at -1 so the first nextContent call moves it to 0, the first item.
     */
    private int currentIndex = -1;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            nextContent();
            // Reposts itself, so the loop runs until removeCallbacks drops it.
            handler.postDelayed(task, DELAY_TIME_SWITCH_ANIMATION);
        }
    };

    public TextSwitcherLooper(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public TextSwitcherLooper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    private Animation getAnimationBottomIn() {
        AnimationSet set = new AnimationSet(true);
        // Moves in Y from one view height below its place (1) up to its place (0).
        Animation slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        slideInAnim.setDuration(DELAY_TIME_DURATION_ANIMATION);
        set.addAnimation(slideInAnim);
        return set;
    }

    private Animation getAnimationTopOut() {
        AnimationSet set = new AnimationSet(true);
        // Moves in Y from its place (0) up by one view height (-1).
        Animation slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        slideOutAnim.setDuration(DELAY_TIME_DURATION_ANIMATION);
        set.addAnimation(slideOutAnim);
        return set;
    }

    private void init() {
        setInAnimation(getAnimationBottomIn());
        setOutAnimation(getAnimationTopOut());
    }

    private void nextContent() {
        if (this.contents == null || this.contents.isEmpty()) {
            return;
        }
        // Pre-increments, then wraps. For example, with 3 items the index goes -1 to 0, then 1, 2,
        // 0. Taking the modulo of the current size also keeps the index in range after a shorter
        // list is set.
        this.currentIndex = ++this.currentIndex % this.contents.size();
        setText(this.contents.get(this.currentIndex));
    }

    public void dismiss() {
        stopSwitching();
        // Removing the children drops the count below MAX_COUNT, so a later setTextColor can
        // install a factory again.
        removeAllViews();
    }

    public void setContents(List<String> dataOfTips) {
        // Keeps the caller's list. A null or empty list leaves the shown text as it is and makes
        // each tick do nothing.
        this.contents = dataOfTips;
        if (this.contents != null && this.contents.size() > 0) {
            // Shows an item at once instead of after the first delay. The index is not reset, so a
            // new list continues from the old index plus one, wrapped to the new size.
            nextContent();
        }
    }

    public void setTextColor(int color) {
        // Once the factory has made its children, later calls return early and the text color
        // stays unchanged.
        if (getChildCount() >= MAX_COUNT) {
            return;
        }
        setFactory(() -> {
            TextView textView = new TextView(context);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FONT_SIZE);
            return textView;
        });
    }

    public void startSwitching() {
        // Clears any pending post first, so repeated calls do not stack several tasks and speed up
        // the switching.
        stopSwitching();
        if (this.handler != null && this.task != null) {
            this.handler.postDelayed(task, DELAY_TIME_SWITCH_ANIMATION);
        }
    }

    public void stopSwitching() {
        if (this.handler != null && this.task != null) {
            this.handler.removeCallbacks(task);
        }
    }
}
