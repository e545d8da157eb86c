/*
 * Draws a strip of section letters down the list's right side and turns a touched strip index into
 * a list row. populateIndexerArray builds the strip and the star offset that setOverLayIndexer
 * uses to map a strip index to an adapter section. config must supply the list and context before
 * draw does anything. draw records the strip bounds that isPointInside tests, so no touch hits
 * before the first draw. A chosen letter is drawn large mid-list and fades over DELTA_TIME, while
 * needAnimation is true; remove ends it and tells the listener.
 */
package com.huawei.hicontacts.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.SectionIndexer;

import com.huawei.meetime.platformapi.contact.alphaindexerlistview.AlphaScrollerApi;
import com.huawei.meetime.platformapi.contact.alphaindexerlistview.ContactEntryListFragmentApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts module's AlphaScrollerApi: the letter index drawn along the list's end edge. A
 * touched letter scrolls the list to its section and shows the letter large over the list.
 */
public class AlphaScroller implements AlphaScrollerApi {
    private static final String STAR = "\u2606";

    private static final float STRIP_WIDTH_DP = 24f;

    private static final float LETTER_SIZE_DP = 12f;

    private static final float OVERLAY_SIZE_DP = 48f;

    private static final float TOP_GAP_DP = 56f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Strip area from the latest draw; empty until then.
     */
    private final RectF mBounds = new RectF();

    private Context mContext;

    private AbsListView mListView;

    private List<String> mSections = new ArrayList<>();

    private ContactEntryListFragmentApi.OnOverLayActionListener mListener;

    private int mOverlayIndex = -1;

    private long mOverlayShownAt;

    private boolean mIsGap;

    private boolean mIsUnderSearchLayout;

    private boolean mIsIncludeStar;

    private boolean mIsIncludeFavorGroup;

    /**
     * 1 when populateIndexerArray put a star ahead of the adapter's sections, else 0;
     * setOverLayIndexer subtracts it to get the adapter section.
     */
    private int mStarOffset;

    @Override
    public void initAlphaScroller(Context context) {
        mContext = context;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(LETTER_SIZE_DP));
    }

    @Override
    public void config(Context context, AbsListView listView, boolean includeFavorGroup) {
        initAlphaScroller(context);
        mListView = listView;
        mIsIncludeFavorGroup = includeFavorGroup;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mListView == null || mSections.isEmpty()) {
            return;
        }
        // Leaves room at the top for a gap or the search layout.
        float top = (mIsGap || mIsUnderSearchLayout) ? dp(TOP_GAP_DP) : 0f;
        mBounds.set(mListView.getWidth() - dp(STRIP_WIDTH_DP), top, mListView.getWidth(), mListView.getHeight());
        // Each letter gets an equal slot and sits a quarter slot above its slot's bottom: a 480 px
        // strip with 24 letters gives 20 px slots, the first baseline at top + 15.
        float slot = mBounds.height() / mSections.size();
        // The overlay enlarges the shared paint, so the letter size is set again on each draw.
        mPaint.setTextSize(dp(LETTER_SIZE_DP));
        for (int i = 0; i < mSections.size(); i++) {
            canvas.drawText(mSections.get(i), mBounds.centerX(), mBounds.top + slot * (i + 1) - slot / 4, mPaint);
        }
    }

    @Override
    public void drawTextWithAnimation(Canvas canvas) {
        if (mListView == null || mOverlayIndex < 0 || mOverlayIndex >= mSections.size()) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mOverlayShownAt;
        // Fades linearly from 255 to 0 over DELTA_TIME and stays at 0 after it.
        int alpha = (int) (255 * Math.max(0f, 1f - (float) elapsed / DELTA_TIME));
        mPaint.setTextSize(dp(OVERLAY_SIZE_DP));
        mPaint.setAlpha(alpha);
        canvas.drawText(mSections.get(mOverlayIndex), mListView.getWidth() / 2f, mListView.getHeight() / 2f, mPaint);
        // Restores full opacity, since draw uses the same paint.
        mPaint.setAlpha(255);
    }

    @Override
    public boolean isPointInside(float x1, float y1) {
        return mBounds.contains(x1, y1);
    }

    @Override
    public boolean isAnimationFinished() {
        return SystemClock.uptimeMillis() - mOverlayShownAt >= DELTA_TIME;
    }

    @Override
    public boolean needAnimation() {
        return mOverlayIndex >= 0 && !isAnimationFinished();
    }

    @Override
    public void remove() {
        // Tells the listener the overlay is gone before the index is cleared.
        if (mOverlayIndex >= 0 && mListener != null && mOverlayIndex < mSections.size()) {
            mListener.onStateChange(mOverlayIndex, mSections.get(mOverlayIndex), false);
        }
        mOverlayIndex = -1;
    }

    @Override
    public void setAlphaGapMark(boolean needGap) {
        mIsGap = needGap;
    }

    @Override
    public void setListViewUnderSearchLayoutMark(boolean underSearchLayoutMark) {
        mIsUnderSearchLayout = underSearchLayoutMark;
    }

    @Override
    public void setOverLayIndexer(int position) {
        if (position < 0 || position >= mSections.size()) {
            return;
        }
        mOverlayIndex = position;
        mOverlayShownAt = SystemClock.uptimeMillis();
        int listPosition = position;
        Adapter adapter = mListView == null ? null : mListView.getAdapter();
        if (adapter instanceof SectionIndexer) {
            // Strip index 1 with a star is adapter section 0; the star itself (section -1) scrolls
            // to row 0.
            int section = position - mStarOffset;
            listPosition = section < 0 ? 0 : ((SectionIndexer) adapter).getPositionForSection(section);
        }
        if (mListView != null) {
            mListView.setSelection(listPosition);
        }
        if (mListener != null) {
            // Reports the list row, not the strip index, with the letter.
            mListener.onStateChange(listPosition, mSections.get(position), true);
        }
    }

    @Override
    public void populateIndexerArray(Object[] sections) {
        mSections = new ArrayList<>();
        mStarOffset = 0;
        // Adds a star only when stars or favourites are wanted and the sections don't already
        // start with one.
        if ((mIsIncludeStar || mIsIncludeFavorGroup) && (sections == null || sections.length == 0
                || !STAR.equals(String.valueOf(sections[0])))) {
            mSections.add(STAR);
            mStarOffset = 1;
        }
        if (sections != null) {
            for (Object section : Arrays.asList(sections)) {
                mSections.add(String.valueOf(section));
            }
        }
    }

    @Override
    public void setOverLayIndexerListener(ContactEntryListFragmentApi.OnOverLayActionListener actionListener) {
        mListener = actionListener;
    }

    @Override
    public Object getFastScroller() {
        return this;
    }

    @Override
    public void setIncludeStar(boolean includeStar) {
        mIsIncludeStar = includeStar;
    }

    private float dp(float value) {
        // Without a context the value stays in dp, unscaled.
        return mContext == null ? value
            : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
