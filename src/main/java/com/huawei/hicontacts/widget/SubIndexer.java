/*
 * Drives a two-level fast-scroll overlay for a contact list: a first-level badge showing the
 * current index letter (or a star image), and a second-level list of family names filed under that
 * letter. Index data arrives through onUpdateIndexMap, which rebuilds the letter-to-position and
 * letter-to-family-name maps on a pooled thread and swaps them in together. show() reads those
 * maps on the UI thread to fill and size both overlays, optionally vibrates, fades them in and
 * starts a one-second hide timer. Touching the family-name list pauses that timer. Clicks on
 * either overlay jump the list or go to an OnItemClickListener.
 */
package com.huawei.hicontacts.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.pinyin.CharSortUtils;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.contacts.AlphaIndexFamilynameAdapter;
import com.huawei.hicontacts.contacts.ContactEntryListFade;
import com.huawei.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils;
import com.huawei.hicontacts.utils.ReflectionUtil;
import com.huawei.meetime.vendor.api.os.VibratorApi;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SubIndexer {
    private static final String TAG = "SubIndexer";

    /**
     * Used as both the displayed first-level title for prefixed items and the key under which
     * their start position is stored in the first-level map.
     */
    private static final String CONTACTS_FIRST_LETTER_IS_STAR = "\u2606";

    private static final float BODY_FONT_SIZE = 24;

    private static final int L2LIST_DISPLAY_SIZE = 4;

    private static final int MSG_HIDE_INDEXER = 1;

    /**
     * Divisor used in multi-window mode for both the family-name row count and the list height.
     */
    private static final int ZOOM_IN_MULTI_WINDOW_MODE = 3;

    /**
     * Delay in milliseconds before a queued MSG_HIDE_INDEXER fades both overlays out.
     */
    private static final int HIDE_INDEXER_DELAY = 1000;

    private Context mContext;

    private View mParentView;

    private View mL1Layout;

    private View mL2Layout;

    private TextView mL1TextView;

    private ImageView mL1ImageView;

    private int mL1LayoutHeight;

    private int mL1LayoutWidth;

    private int mL2LayoutHeight;

    private int mL2ListSize;

    private int mL2ListMarginBottom;

    private boolean mIsSupportHwVibrator;

    private VibratorApi mVibrator;

    private String mTitle;

    private String mLastTitle;

    private ListView mL2ListView;

    private AlphaIndexFamilynameAdapter mL2ListAdapter;

    private MeeTimeAlphaIndexerListView mListView;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Maps are never edited after publishing; each rebuild assigns fresh instances, and volatile
     * lets the UI thread see either the whole old map or the whole new one.
     */
    private volatile HashMap<String, ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo>>
            mL2IndexMap = new HashMap<String, ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo>>();

    private volatile HashMap<String, Integer> mL1IndexMap = new HashMap<String, Integer>();

    /**
     * Guards the paired assignment of both index maps in updateFamilyNameMap.
     */
    private final Object mInitializationLock = new Object();

    /**
     * Bound to the main looper, so hide messages queued from any thread run hideImmediately on the
     * UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_INDEXER:
                    hideImmediately();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnTouchListener mL2ListViewTouchListener =
            (v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // A finger on the family-name list cancels any pending hide, so the
                        // overlay stays up while the user browses it.
                        if (mHandler.hasMessages(MSG_HIDE_INDEXER)) {
                            mHandler.removeMessages(MSG_HIDE_INDEXER);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting or cancelling the touch re-queues the hide.
                        hideDelay();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work.
                return false;
            };

    /** Construct the SubIndexer. */
    public SubIndexer(
            Context context, View parentView, MeeTimeAlphaIndexerListView listView) {
        mContext = context;
        mParentView = parentView;
        mListView = listView;
        // parentView must already contain the overlay views looked up by id, or the init methods
        // cannot cache them.
        loadViews();
    }

    private void initL1Indexer() {
        mL1Layout = mParentView.findViewById(R.id.overlay1);
        mL1TextView = mL1Layout.findViewById(R.id.overlay_phonebook_textview);
        mL1ImageView = mL1Layout.findViewById(R.id.overlay_starred_image);
        mL1LayoutHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.contact_phonebook_overlay_height);
        mL1LayoutWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.contact_phonebook_overlay_width);
        mL1TextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BODY_FONT_SIZE);
        mL1Layout.setOnClickListener(v -> handleL1IndexerClick());
    }

    private void handleL1IndexerClick() {
        int position;
        if (mL1ImageView.getVisibility() == View.VISIBLE) {
            // The star key is mapped only when the last rebuild had a nonzero prefix count;
            // otherwise this falls back to position 0, the top of the list.
            Integer starPosition = mL1IndexMap.get(CONTACTS_FIRST_LETTER_IS_STAR);
            position = (starPosition == null) ? 0 : starPosition;
        } else {
            String title = mL1TextView.getText().toString();
            // Falls back to position 0 when the shown letter has no entry, e.g. before the first
            // map rebuild completes.
            position = (mL1IndexMap.get(title) == null) ? 0 : mL1IndexMap.get(title);
        }
        if (mOnItemClickListener == null) {
            // Map positions count data rows only, so the header count is added to reach the
            // matching ListView row.
            mListView.getDelegateListView().setSelection(
                    position + mListView.getDelegateListView().getHeaderViewsCount());
        } else {
            // A first-level jump always reports isChanged as false.
            mOnItemClickListener.onClick(position, false);
        }
    }

    private void initL2Indexer() {
        mL2Layout = mParentView.findViewById(R.id.familyname_overlay);
        mL2ListView = mL2Layout.findViewById(R.id.familyname_overlay_list);
        mL2LayoutHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.contact_familyname_overlay_height);
        // Row capacity of the family-name list: a resource value on small or source DPI, otherwise
        // 4.
        mL2ListSize = ContactDpiAdapter.isSmallOrSrcDpi()
            ? mContext.getResources().getInteger(R.integer.contact_list_family_name_list_size)
                    : L2LIST_DISPLAY_SIZE;
        mL2ListMarginBottom = mContext.getResources().getDimensionPixelSize(
                R.dimen.contact_familyname_list_margin_bottom);
        mVibrator = VibratorApi.create();
        // Hardware haptic support is checked once here; show() only vibrates when this is true.
        mIsSupportHwVibrator = mVibrator.isSupportHwVibrator("haptic.slide.type6");
        ReflectionUtil.setListViewScrollTopEnabled(mL2ListView, false);
        mL2ListAdapter = new AlphaIndexFamilynameAdapter(mContext);
        mL2ListView.setAdapter(mL2ListAdapter);

        mL2ListView.setOnItemClickListener(
                (parent, view, position, id) -> {
                    // Only rows whose tag is a FamilynameViewCache carry a target position; other
                    // rows are ignored, including for analytics.
                    if (view.getTag() instanceof AlphaIndexFamilynameAdapter.FamilynameViewCache) {
                        int l2ClickPosition =
                                ((AlphaIndexFamilynameAdapter.FamilynameViewCache) view.getTag())
                                        .getPosition();
                        int l1ClickPosition = mL1IndexMap.get(mTitle) == null ?
                            0 : mL1IndexMap.get(mTitle);
                        if (mOnItemClickListener == null) {
                            mListView.getDelegateListView().setSelection(
                                    l2ClickPosition + mListView
                                            .getDelegateListView().getHeaderViewsCount());
                        } else {
                            // isChanged is true when the chosen family name starts at a different
                            // position than its letter, e.g. letter at 2 and second family name at
                            // 5.
                            mOnItemClickListener.onClick(l2ClickPosition,
                                    !(l1ClickPosition == l2ClickPosition));
                        }
                        // Reported only after a family-name click has been dispatched.
                        HiAnalyticsHelper.report(6202);
                    }
                });
        mL2ListView.setOnTouchListener(mL2ListViewTouchListener);
    }

    private void loadViews() {
        initL1Indexer();
        initL2Indexer();
    }

    /**
     * Sizes both overlays from the number of family names for the current letter and picks the
     * first-level badge drawable.
     */
    private void setStyle(int arrayListLength) {
        boolean isInMultiWindowMode = false;
        int itemCount = mL2ListSize;
        ViewGroup.LayoutParams l1LayoutParams = mL1Layout.getLayoutParams();
        ViewGroup.LayoutParams l2LayoutParams = mL2Layout.getLayoutParams();

        if (mContext instanceof Activity && ((Activity) mContext).isInMultiWindowMode()) {
            isInMultiWindowMode = true;
            // Integer division: with the default row capacity of 4 this gives 1, so in
            // multi-window any nonempty list takes the fixed-height branch.
            itemCount = mL2ListSize / ZOOM_IN_MULTI_WINDOW_MODE;
        }

        Drawable drawableShape;
        // No family names: the alternate badge drawable is used and the badge height is set to its
        // width.
        if (arrayListLength == 0) {
            drawableShape = mContext.getResources().getDrawable(
                    R.drawable.fastscroll_label_phonebook_emui_null_icon);
            l1LayoutParams.height = mL1LayoutWidth;
        } else if (arrayListLength > 0 && arrayListLength < itemCount) {
            // fewer items than the list can hold: wrap the list height to its content
            l2LayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mL2Layout.setLayoutParams(l2LayoutParams);
            drawableShape = mContext.getResources().getDrawable(
                            R.drawable.fastscroll_label_phonebook_emui_icon);
            l1LayoutParams.height = mL1LayoutHeight;
        } else {
            l2LayoutParams.height = mL2LayoutHeight + mL2ListMarginBottom;
            if (!ContactDpiAdapter.isSmallOrSrcDpi()) {
                // Example: a badge height of 100 px and a bottom margin of 10 px give 310 px here
                // outside small or source DPI.
                l2LayoutParams.height = mL1LayoutHeight * 3 + mL2ListMarginBottom;
            }
            if (isInMultiWindowMode) {
                // Continuing the example: 310 / 3 + 10 = 113 px, since the division truncates
                // before the margin is added again.
                l2LayoutParams.height =
                        l2LayoutParams.height / ZOOM_IN_MULTI_WINDOW_MODE + mL2ListMarginBottom;
            }
            mL2Layout.setLayoutParams(l2LayoutParams);
            drawableShape = mContext.getResources().getDrawable(
                    R.drawable.fastscroll_label_phonebook_emui_icon);
            l1LayoutParams.height = mL1LayoutHeight;
        }
        mL1Layout.setLayoutParams(l1LayoutParams);

        int controlColor = ImmersionUtils.getControlColor(mContext.getResources());
        // A control color of 0 leaves the drawable untinted.
        if (controlColor != 0) {
            drawableShape.setTint(controlColor);
        }
        mL1Layout.setBackground(drawableShape);
    }

    /**
     * Walks the parallel arrays, which must hold at least titleArraysL2.length entries each,
     * adding counts[i] to a running position. Example with nonfixStartPos 2, letters A, A, B,
     * counts 3, 1, 4 and Chinese family names: star maps to 0, A to 2, B to 6, and A's list holds
     * names at 2 and 5, B's a name at 6.
     */
    private void updateFamilyNameMap(String[] titleArraysL1,
                                     String[] titleArraysL2, int[] counts, Integer nonfixStartPos) {
        int length = titleArraysL2.length;
        HashMap<String, ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo>> listMapL2 =
                new HashMap<String, ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo>>();
        HashMap<String, Integer> listMapL1 = new HashMap<String, Integer>();
        int pos = 0;
        // A nonzero start position means prefixed rows occupy the top, so grouped rows begin after
        // them and the star key points at row 0.
        if (nonfixStartPos != 0) { // with prefixed items
            pos = nonfixStartPos;
            listMapL1.put(CONTACTS_FIRST_LETTER_IS_STAR, 0);
        }
        for (int i = 0; i < length; i++) {
            // Empty L2 titles get no L2 entry, but their L1 letter is still mapped and their
            // count is still added, so the positions of later groups stay correct.
            if (TextUtils.isEmpty(titleArraysL2[i])) {
                Log.error(TAG, "updateFamilyNameMap l2Title is null ");
                if (!listMapL1.containsKey(titleArraysL1[i])) {
                    listMapL1.put(titleArraysL1[i], pos);
                }
                pos += counts[i];
                continue;
            }
            // Only family names whose first character CharSortUtils treats as Chinese get a
            // second-level entry; others still advance the position below.
            if (CharSortUtils.isChinese(titleArraysL2[i].charAt(0))) {
                if (!listMapL2.containsKey(titleArraysL1[i])) {
                    ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo> arrayList =
                            new ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo>();
                    arrayList.add(new AlphaIndexFamilynameAdapter.FamilynameInfo(titleArraysL2[i], pos));
                    listMapL2.put(titleArraysL1[i], arrayList);
                } else {
                    listMapL2.get(titleArraysL1[i]).add(
                            new AlphaIndexFamilynameAdapter.FamilynameInfo(titleArraysL2[i], pos));
                }
            }

            // A letter keeps the position of its first group, since later groups under the same
            // letter are skipped here.
            if (!listMapL1.containsKey(titleArraysL1[i])) {
                listMapL1.put(titleArraysL1[i], pos);
            }
            pos += counts[i];
        }
        // Both maps are assigned inside one lock so the pair is replaced together.
        synchronized (mInitializationLock) {
            mL2IndexMap = listMapL2;
            mL1IndexMap = listMapL1;
        }
        Log.info(TAG, "updateFamilyNameMap successful, mL2IndexMap size: " +
                mL2IndexMap.size() + " mL1IndexMap size: " + mL1IndexMap.size());
    }

    /**
     * Hide the indexer delay.
     */
    public void hideDelay() {
        // Earlier queued hide messages are not cleared, so the earliest one still fires first;
        // show() clears them before calling this.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_INDEXER, HIDE_INDEXER_DELAY);
    }

    /**
     * Hide the indexer immediately.
     */
    public void hideImmediately() {
        Log.info(TAG, "Hide the sub indexer immediately.");
        // Both overlays fade to GONE regardless of their current state.
        ContactEntryListFade.hide(mL1Layout, View.GONE);
        ContactEntryListFade.hide(mL2Layout, View.GONE);
    }

    /**
     * Rebuilds the L1 and L2 index maps on a background thread.
     */
    public void onUpdateIndexMap(
            String[] titleArraysL1, String[] titleArraysL2, int[] colunmnCounts,
            Integer headerCount) {
        // With any array null the current maps stay in place and only a warning is logged.
        if (titleArraysL1 != null && titleArraysL2 != null && colunmnCounts != null) {
            // Runs off the UI thread; show() keeps using the old maps until the swap in
            // updateFamilyNameMap.
            ContactsThreadPool.getInstance().execute(
                    () -> updateFamilyNameMap(
                            titleArraysL1, titleArraysL2, colunmnCounts, headerCount));
        } else {
            Log.warn(TAG, "onUpdateIndexMap titles or counts is null");
        }
    }

    /**The callback of l2ListView*/
    public interface OnItemClickListener {
        /**Callback fired when user clicks an item.
         * @param position the clicked item position
         * @param isChanged the indexer item whether has changed
         * */
        void onClick(int position, boolean isChanged);
    }

    /**
     * Sets the OnItemClickListener.
     *
     * @param onItemClickListener The specified OnItemClickListener
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Show the sub indexer, which is consisted of L1 Indexer and L2 Indexer.
     *
     * @param titleL1     The title of level 1 index.
     * @param isScrolling Whether the context is scrolling.
     */
    public void show(final String titleL1, boolean isScrolling) {
        Log.info(TAG, "Show L1 indexer,titleL1: " + titleL1 +
                ", isScrolling: " + isScrolling);
        // An empty title or unloaded views leaves both overlays and the hide timer untouched.
        if (mL1Layout == null || TextUtils.isEmpty(titleL1)) {
            Log.error(TAG, " mL1Layout is null or titleL1 is empty, cannot show sub indexer");
            return;
        }
        boolean needShowL2Indexer = false;
        int num = 0;
        // Star branch: shows the image instead of text, hides the family-name list and does not
        // change mTitle, so later family-name clicks still use the last letter.
        if (CONTACTS_FIRST_LETTER_IS_STAR.equals(titleL1)) {
            Drawable drawableShape = mContext
                    .getResources().getDrawable(
                            R.drawable.fastscroll_label_phonebook_emui_null_icon);
            mL1Layout.setBackground(drawableShape);
            mL1ImageView.setVisibility(View.VISIBLE);
            mL1TextView.setVisibility(View.GONE);
            mL2Layout.setVisibility(View.GONE);
            if (mL2IndexMap != null) {
                mL2ListAdapter.setArrayList(null);
            }
        } else {
            mL1ImageView.setVisibility(View.GONE);
            mL1TextView.setVisibility(View.VISIBLE);
            mL1TextView.setText(titleL1);
            ArrayList<AlphaIndexFamilynameAdapter.FamilynameInfo> arrayList =
                    (mL2IndexMap == null) ? null : mL2IndexMap.get(titleL1);
            num = (arrayList != null) ? arrayList.size() : 0;
            needShowL2Indexer = (num > 0);
            // Must run before the list is shown, since it sets the list and badge heights for this
            // row count.
            setStyle(num);
            if (!needShowL2Indexer) {
                mL2Layout.setVisibility(View.GONE);
            }
            mL2ListAdapter.setArrayList(arrayList);
            // Remembered for family-name clicks, which look up this letter's start position to
            // compute isChanged.
            mTitle = titleL1;
        }
        // Vibrates only on a change of title, star included, and not during a programmatic scroll.
        if (mIsSupportHwVibrator && !titleL1.equals(mLastTitle) && !isScrolling) {
            mVibrator.vibrate("haptic.slide.type6");
        }
        mLastTitle = titleL1;
        // scroll the L2 list back to its first item
        mL2ListView.setSelection(0);
        // Clears pending hides so the timer restarts from this show rather than an earlier one.
        mHandler.removeMessages(MSG_HIDE_INDEXER);
        ContactEntryListFade.show(mL1Layout);
        if (needShowL2Indexer) {
            Log.info(TAG, "ShowL2Indexer.");
            ContactEntryListFade.show(mL2Layout);
        }
        // Every show ends with a fresh one-second hide, unless a touch on the family-name list
        // cancels it.
        hideDelay();
    }
}
