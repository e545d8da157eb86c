package com.huawei.meetime.platformapi.contact.alphaindexerlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.AbsListView;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 *
 * interface for AlphaScroller.
 */
public interface AlphaScrollerApi {
    /**
     * module Name.
     */
    String MODULE_NAME = "ContactsModule";

    /**
     * delay millis.
     */
    int DELTA_TIME = 200;

    /**
     * create object of this interface
     * @return instance of this interface
     */
    static AlphaScrollerApi create() {
        // Builds the implementation through PlatformApiFactory under MODULE_NAME; what comes back
        // depends on what that module registers for this interface.
        return PlatformApiFactory.create(MODULE_NAME, AlphaScrollerApi.class);
    }

    /**
     * init AlphaScroller.
     *
     * @param context context.
     */
    void initAlphaScroller(Context context);

    /**
     * draw.
     *
     * @param canvas canvas.
     */
    void draw(Canvas canvas);

    /**
     * draw text with animation.
     *
     * @param canvas canvas.
     */
    void drawTextWithAnimation(Canvas canvas);

    /**
     * is point inside alphaScroller or not.
     *
     * @param x1 x.
     * @param y1 y.
     */
    boolean isPointInside(float x1, float y1);

    /**
     * is animation finished or not
     *
     * @return true for finished, false for unfinished
     */
    boolean isAnimationFinished();

    /**
     * need animation or not.
     */
    boolean needAnimation();

    /**
     * alphaScroller remove.
     */
    void remove();

    /**
     * Set the mark that whether alpha listview scroll gap.
     *
     * @param needGap True mark need gap.
     */
    void setAlphaGapMark(boolean needGap);

    /**
     * Set the mark that whether alpha listview under search layout.
     *
     * @param underSearchLayoutMark mark.
     */
    void setListViewUnderSearchLayoutMark(boolean underSearchLayoutMark);

    /**
     * start to process fast scroller position when long pressed.
     *
     * @param position current touched position.
     */
    void setOverLayIndexer(int position);

    /**
     * Reset the Indexer with the given Object array.
     *
     * @param sections objects.
     */
    void populateIndexerArray(Object[] sections);

    /**
     * Sets the callback listener for when the overlay is active.
     * @param actionListener callback listener.
     */
    void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener actionListener);

    /**
     * get fastScroller instance.
     *
     * @return fastScroller instance
     */
    Object getFastScroller();

    /**
     * configures the AlphaScroller.
     *
     * @param context           context.
     * @param listView          listView.
     * @param includeFavorGroup indicates whether includes favorGroup.
     */
    void config(Context context, AbsListView listView, boolean includeFavorGroup);

    /**
     * Takes a single flag for starred entries; config carries a separate flag for the favorites
     * group.
     */
    void setIncludeStar(boolean includeStar);
}
