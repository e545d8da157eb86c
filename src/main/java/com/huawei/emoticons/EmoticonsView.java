/*
 * Builds an emoticon input panel: a ViewPager of emoji, audio emoji and image fragments, a
 * horizontal RecyclerView of tab icons kept in step with the pager, and a delete key that removes
 * text from an attached EditText. The host sets the show type, audio config and input limits, then
 * calls setAdapter, which creates StickersPagerAdapter and picks the pages from the show type;
 * attachEditText and setAdapter each hand an EmojiItemOnClickListener to the emoji page. Tab
 * clicks and page swipes both refresh every fragment and move the selected icon. mIsDarkMode is
 * pushed to the tab adapter, every fragment and the bottom bar. The delete key deletes once on a
 * tap and repeatedly while held, paced by move events.
 */
package com.huawei.emoticons;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.emoticons.adapter.EmojiTypeIconsAdapter;
import com.huawei.emoticons.emoji.EmojiIconsManager;
import com.huawei.emoticons.fragment.AudioEmojiFragment;
import com.huawei.emoticons.fragment.BaseFragment;
import com.huawei.emoticons.fragment.EmojiFragment;
import com.huawei.emoticons.fragment.ImageFragment;
import com.huawei.emoticons.listener.EmojiItemOnClickListener;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.emoticons.util.SpanStringUtils;
import com.huawei.meetime.common.utils.ViewUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmoticonsConfig;
import com.huawei.meetime.platformapi.emoticons.view.EmoticonsPanelView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends EmoticonsPanelView, implements
 * <li>{@link ViewPager.OnPageChangeListener} and
 * <li>{@link EmojiTypeIconsAdapter.OnClickTabIconItemListener} and
 * <li>{@link EmojiIconsManager.OnUpdateEmojiInfoListener}
 * to complete the basic emoticons input panel.
 * <p>
 * It contains emoji, audio emoji and image fragments.
 * Use a ViewPager for the container of those.
 *
 */
public class EmoticonsView extends EmoticonsPanelView
        implements ViewPager.OnPageChangeListener, EmojiTypeIconsAdapter.OnClickTabIconItemListener,
        EmojiIconsManager.OnUpdateEmojiInfoListener {
    private static final String TAG = "EmoticonsView";
    private static final int EMOJI_PAGER_INDEX = 0;
    private static final int DELAY_TIME = 100;
    /**
     * Size of the x/y array filled by getLocationOnScreen when the delete key's screen rectangle
     * is measured.
     */
    private static final int LOCATION_DIMEN = 2;
    private boolean mIsDarkMode = false;
    private int mMaxInputSize;

    /**
     * Integer.MAX_VALUE means no line limit until setMaxInputLineLimit is called; the value only
     * reaches a click listener built after it is set.
     */
    private int mMaxInputLineLimit = Integer.MAX_VALUE;
    private Context mContext;
    private ViewPager mViewPager;
    private RecyclerView mEmojiTypeIconsView;
    private View mBottomDivider;
    private LinearLayout mDelBtnLayout;
    private View mDelDivider;
    private ImageView mDelBtn;
    private TextChangedWatcher mTextChangedWatcher;
    private EditText mEditText;
    private EmojiItemOnClickListener mClickListener;
    private EmojiTypeIconsAdapter mEmojiTypeIconsAdapter;
    private StickersPagerAdapter mStickerAdapter;
    /**
     * Screen-space bounds of the delete key, cleared on each press and measured on the first move,
     * so later moves can test whether the finger is still over the key.
     */
    private RectF mDelButtonRect;
    /**
     * Start of the current press; it is pushed forward by one key-repeat delay after each repeated
     * delete, which paces the repeats.
     */
    private long mStartEventTimestamp;
    private long mConsumeEventTimestamp;
    /**
     * True once a held press has posted at least one repeated delete, so the release does not
     * delete again.
     */
    private boolean mHasRepeatedDelete;
    /**
     * Held weakly so the panel does not keep the callback alive; get() may return null, and that
     * null is passed on as is.
     */
    private WeakReference<EmoticonsKeyboard.LayoutCallBack> mWeakLayoutCallBack;
    private int mEmoticonShowType;
    private AudioEmoticonsConfig mAudioEmoticonsConfig;

    /**
     * Instantiates a new Emoji view group.
     *
     * @param context the context
     */
    public EmoticonsView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Emoji view group.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EmoticonsView(@NonNull Context context, AttributeSet attrs) {
        // The layout must be inflated into this view before initView looks up its children, and
        // initView must run before initEmojiTypeTabIconsView uses the tab RecyclerView. No pager
        // adapter exists yet, so the tab adapter starts with a null fragment list and receives the
        // real list later from the pager adapter.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.em_view_layout, this);
        mContext = context;
        initView();
        initEmojiTypeTabIconsView();
        // Registers this view with the shared EmojiIconsManager instance, which reports data
        // changes through onRefresh.
        EmojiIconsManager.getInstance().setOnUpdateEmojiInfoListener(this);
    }

    /**
     * Only add support for EditText, do not care about setting view
     *
     * @param editText editText (maybe a search-box or chat-box)
     */
    public void attachEditText(EditText editText) {
        // A null EditText leaves any earlier attachment in place.
        if (editText == null) {
            return;
        }

        // Init the edittext
        mEditText = editText;

        // Init the text changed watcher
        mTextChangedWatcher = new TextChangedWatcher(mContext, mEditText, mMaxInputSize);

        // Build the emojis onItemClickListeners here, once is enough!
        mClickListener = new EmojiItemOnClickListener(mEditText, mContext);
        // The limits are read now, so setMaxInputSize and setMaxInputLineLimit must be called
        // before attachEditText to reach this listener.
        mClickListener.setMaxInputSize(mMaxInputSize);
        mClickListener.setMaxInputLineLimit(mMaxInputLineLimit);
        // The layout callback and show type are copied only when a callback was set before;
        // setViewLayoutCallback ignores calls made before setAdapter.
        if (mWeakLayoutCallBack != null) {
            mClickListener.setLayoutCallBack(mWeakLayoutCallBack.get());
            mClickListener.setEmoticonShowType(mEmoticonShowType);
        }

        // add this text-changed-listener here, once is enough!
        mEditText.addTextChangedListener(mTextChangedWatcher);

        // If the adapter exists, just reset, do not create them again.
        if (mStickerAdapter != null) {
            // With no adapter yet, the listener stays in mClickListener and the emoji page
            // receives it in initEmojiFragment once the page is instantiated.
            mStickerAdapter.updateEmojiListener(mClickListener);
        }
    }

    /**
     * Hides the float menu when the view becomes invisible.
     *
     * @param visible    0 VISIBLE, 4 INVISIBLE, 8 GONE
     */
    @Override
    public void dispatchDisplayHint(int visible) {
        super.dispatchDisplayHint(visible);
        // Only INVISIBLE hides the menu; GONE and VISIBLE leave it as it is.
        if (visible == INVISIBLE) {
            if (mStickerAdapter != null) {
                mStickerAdapter.hideFloatMenu();
            }
        }
    }

    /**
     * Hide all fragments.
     */
    public void hide() {
        if (mStickerAdapter != null) {
            mStickerAdapter.hideFragments();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so page changes are only tracked
        // while the view is in a window.
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * If icon clicked, we should notify the viewPager to flush current page.
     *
     * @param position position
     */
    @Override
    public void onClickTabIconItem(int position) {
        // Tapping the tab of the page already shown does nothing, not even a refresh.
        if (mViewPager.getCurrentItem() == position) {
            return;
        }
        // An out-of-range position leaves the pager where it is, but the fragments are still
        // refreshed and the icon for that position is still set. When the page does change, the
        // pager also calls onPageSelected through the listener registered in onAttachedToWindow.
        if (position >= 0 && position < mStickerAdapter.getCount()) {
            mViewPager.setCurrentItem(position);
        }

        mStickerAdapter.refresh();
        if (mEmojiTypeIconsAdapter != null) {
            mEmojiTypeIconsAdapter.setIcon(position);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewPager.removeOnPageChangeListener(this);
        LogUtils.info(TAG,"onDetachedFromWindow");

        if (mStickerAdapter != null) {
            // The list itself is only checked for null; the adapter's reference to it and this
            // view's reference to the adapter are both dropped, so a later setAdapter builds a
            // fresh adapter with new fragments.
            List<BaseFragment> fragments = mStickerAdapter.getFragmentsList();
            if (fragments != null) {
                mStickerAdapter.mFragmentsList = null;
            }
            mStickerAdapter = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Covers swipes as well as tab clicks: the selected tab moves first, every fragment
        // refreshes, then the tab icon for the new page is set.
        if (mEmojiTypeIconsAdapter != null) {
            mEmojiTypeIconsAdapter.updateSelectedItem(position);
        }
        mStickerAdapter.refresh();
        if (mEmojiTypeIconsAdapter != null) {
            mEmojiTypeIconsAdapter.setIcon(position);
        }
    }


    @Override
    public void onRefresh(boolean postRefresh, int type, String path) {
        if (mStickerAdapter != null) {
            // Forwards the EmojiIconsManager update to every fragment; it is dropped while no
            // adapter exists.
            mStickerAdapter.refreshData(postRefresh, type, path);
        }
    }

    /**
     * Refresh the fragments and the background mode.
     */
    public void refresh() {
        // Refreshes every fragment and reapplies the current dark-mode flag to them; the tab icons
        // are updated only when the pager and tab adapter both exist.
        if (mStickerAdapter != null) {
            mStickerAdapter.refresh();
            mStickerAdapter.updateBackground(mIsDarkMode);
        }
        if (mViewPager != null && mEmojiTypeIconsAdapter != null) {
            mEmojiTypeIconsAdapter.updateBackground(mViewPager.getCurrentItem(), mIsDarkMode);
        }
    }

    /**
     * Sets adapter.
     *
     * @param fragmentManager the fragment manager adapter
     */
    public void setAdapter(FragmentManager fragmentManager) {
        // An existing adapter is reused, so the show type and audio config read by its initData
        // only take effect when it is first created here.
        if (mStickerAdapter == null) {
            mStickerAdapter = new StickersPagerAdapter(fragmentManager);
        }
        mViewPager.setAdapter(mStickerAdapter);

        // If an EditText is attached, pass a new click listener to the adapter.
        if (mEditText != null) {
            // A second listener is built instead of reusing mClickListener; updateEmojiListener
            // installs it on the emoji page and makes it the new mClickListener.
            EmojiItemOnClickListener listener = new EmojiItemOnClickListener(mEditText, mContext);
            listener.setMaxInputSize(mMaxInputSize);
            listener.setMaxInputLineLimit(mMaxInputLineLimit);
            if (mWeakLayoutCallBack != null) {
                listener.setLayoutCallBack(mWeakLayoutCallBack.get());
                listener.setEmoticonShowType(mEmoticonShowType);
            }
            mStickerAdapter.updateEmojiListener(listener);
        }
    }

    public void setAudioEmoticonsConfig(AudioEmoticonsConfig config) {
        mAudioEmoticonsConfig = config;
        // The config is dereferenced at once, so it must not be null; it must also be set before
        // setAdapter, because initData passes it to each AudioEmojiFragment it creates.
        ViewUtils.setViewVisibility(mBottomDivider, mAudioEmoticonsConfig.isShowBottomDivider());
    }

    /**
     * Sets column count of all fragments.
     */
    @Override
    public void setColumnCount(final int columnCount) {
        // Ignored while no adapter exists, so it must be called after setAdapter to have any
        // effect.
        if (mStickerAdapter != null) {
            mStickerAdapter.setColumnCount(columnCount);
        }
    }

    /**
     * Setting ShowType for the emoji panel
     *
     * @param emoticonShowType emoticonShowType
     */
    public void setEmoticonShowType(int emoticonShowType) {
        // The value is also read by initData when the pager adapter is created, so it must be set
        // before setAdapter to change which pages exist.
        mEmoticonShowType = emoticonShowType;
        // show type 273 shows the bottom bar
        if (mEmoticonShowType == 273) {
            // Other values never hide the bottom bar here; it keeps whatever visibility it already
            // has.
            findViewById(R.id.bottom_bar_container).setVisibility(VISIBLE);
        }
    }

    /**
     * To forbid input more.
     *
     * @param maxInputSize the max input size (text length)
     */
    public void setMaxInputSize(int maxInputSize) {
        mMaxInputSize = maxInputSize;
    }

    /**
     * To forbid input more line
     *
     * @param maxInputLineLimit the max input line(1,2,3,...,n)
     */
    public void setMaxInputLineLimit(int maxInputLineLimit) {
        mMaxInputLineLimit = maxInputLineLimit;
    }

    /**
     * To interact with RecyclerView size change
     *
     * @param callback the layout callback
     */
    public void setViewLayoutCallback(EmoticonsKeyboard.LayoutCallBack callback) {
        if (mStickerAdapter == null || callback == null) {
            return;
        }
        // The null-adapter check above returns before this line, so a callback passed before
        // setAdapter is neither stored nor given to the fragments.
        mWeakLayoutCallBack = new WeakReference<>(callback);
        mStickerAdapter.updateViewLayoutCallback(callback);
    }

    /**
     * Update the background and the dark mode
     *
     * @param themeDrawable the theme drawable
     */
    public void updateBackground(Drawable themeDrawable, int uiMode) {
        mViewPager.setBackground(themeDrawable);
        findViewById(R.id.em_view_layout).setBackground(themeDrawable);
        // mIsDarkMode ends up true only when CommonUtils.isNightMode() returns false and uiMode is
        // 0; any other combination sets it false. The flag is then pushed to the tab icons, every
        // fragment and the bottom bar.
        if (CommonUtils.isNightMode() || uiMode != 0) {
            mIsDarkMode = false;
        } else {
            mIsDarkMode = true;
        }

        if (mEmojiTypeIconsAdapter != null) {
            mEmojiTypeIconsAdapter.updateBackground(mViewPager.getCurrentItem(), mIsDarkMode);
        }
        if (mStickerAdapter != null) {
            mStickerAdapter.updateBackground(mIsDarkMode);
        }
        updateBottomBackground(themeDrawable, uiMode);
    }

    private void initEmojiTypeTabIconsView() {
        // During construction mStickerAdapter is still null, so the tab adapter is built with a
        // null list; on a later call the existing tab adapter is only given the current list.
        List<BaseFragment> fragments = null;
        if (mStickerAdapter != null) {
            fragments = mStickerAdapter.getFragmentsList();
        }
        if (mEmojiTypeIconsAdapter == null) {
            mEmojiTypeIconsAdapter = new EmojiTypeIconsAdapter(mContext, fragments);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mEmojiTypeIconsView.setLayoutManager(manager);
            mEmojiTypeIconsView.setAdapter(mEmojiTypeIconsAdapter);
            // The tab strip is kept out of focus so it does not take focus away from the attached
            // EditText.
            mEmojiTypeIconsView.setHasFixedSize(true);
            mEmojiTypeIconsView.setFocusable(false);
            mEmojiTypeIconsAdapter.setOnClickItemListener(this);
        } else {
            mEmojiTypeIconsAdapter.updateFragments(fragments);
        }
        mEmojiTypeIconsAdapter.updateBackground(mIsDarkMode);
    }

    private void initView() {
        mViewPager = findViewById(R.id.stickerlib_pager);
        mEmojiTypeIconsView = findViewById(R.id.em_emoji_type_tab_icons);
        mBottomDivider = findViewById(R.id.em_bottom_divider);
        mDelBtnLayout = findViewById(R.id.em_del_layout);
        mDelDivider = findViewById(R.id.em_del_divider);
        mDelBtn = findViewById(R.id.em_del_btn);

        // The touch listener drives the press highlight and held-down repeats; the click listener
        // deletes once when the layout is clicked through performClick, since the touch listener
        // consumes ACTION_UP.
        mDelBtnLayout.setOnTouchListener(mDelBtnTouchListener);
        mDelBtnLayout.setOnClickListener(view -> SpanStringUtils.delete(mEditText));
        setFocusable(true);
    }

    private void updateBottomBackground(Drawable themeDrawable, int uiMode) {
        findViewById(R.id.bottom_bar_container).setBackground(themeDrawable);
        // The delete icon and both dividers switch between dark and light resources together based
        // on mIsDarkMode.
        if (mIsDarkMode) {
            mDelBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.em_emoji_icon_del_dark, null));
            mDelDivider.setBackgroundColor(mContext.getResources().getColor(R.color.emui_clickeffic_default_color_dark, null));
            mBottomDivider.setBackgroundColor(mContext.getResources().getColor(R.color.emui_clickeffic_default_color_dark, null));
        } else {
            mDelBtn.setImageDrawable(mContext.getResources().getDrawable(R.drawable.em_emoji_icon_del, null));
            mDelDivider.setBackgroundColor(mContext.getResources().getColor(R.color.emui_clickeffic_default_color, null));
            mBottomDivider.setBackgroundColor(mContext.getResources().getColor(R.color.emui_clickeffic_default_color, null));
        }
    }

    private void procDelBtnActionDown() {
        mStartEventTimestamp = SystemClock.uptimeMillis();
        mHasRepeatedDelete = false;
        // Clearing the rectangle makes the first move of this press measure the key's current
        // screen position, in case the layout has moved since the last press.
        mDelButtonRect = null;
        if (mIsDarkMode) {
            mDelBtnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.emui_clickeffic_default_color_dark, null));
        } else {
            mDelBtnLayout.setBackgroundColor(mContext.getResources().getColor(R.color.emui_clickeffic_default_color, null));
        }
        // The divider is hidden while the key shows its pressed color and is restored on release
        // or cancel.
        mDelDivider.setVisibility(INVISIBLE);
    }

    private void procDelBtnActionMove(View view, MotionEvent event) {
        boolean isInArea = true;
        mConsumeEventTimestamp = SystemClock.uptimeMillis() - mStartEventTimestamp;
        // The first move only measures the key and counts as inside it; later moves compare the
        // raw screen coordinates with that rectangle.
        if (mDelButtonRect == null) {
            int[] location = new int[LOCATION_DIMEN];
            view.getLocationOnScreen(location);
            mDelButtonRect = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        } else {
            isInArea = mDelButtonRect.contains(event.getRawX(), event.getRawY());
        }

        // Repeats are driven by move events only: a finger held perfectly still sends no moves and
        // gets no repeats. For example, with a 500 ms timeout and a 50 ms repeat delay, a move at
        // 520 ms posts one delete and moves the start forward by 50 ms; a move at 530 ms measures
        // 480 ms and does nothing; the next delete comes on a move at 550 ms or later.
        if (mConsumeEventTimestamp >= ViewConfiguration.getLongPressTimeout() && isInArea) {
            mStartEventTimestamp += ViewConfiguration.getKeyRepeatDelay();
            mHasRepeatedDelete = true;
            view.postDelayed(() -> SpanStringUtils.delete(mEditText), ViewConfiguration.getKeyRepeatDelay());
        }
    }

    private void procDelBtnActionUp() {
        mConsumeEventTimestamp = SystemClock.uptimeMillis() - mStartEventTimestamp;
        // A release without a repeated delete counts as a tap and deletes once. A press that has
        // already deleted through the repeats posted during move deletes nothing more here.
        if (!mHasRepeatedDelete) {
            SpanStringUtils.delete(mEditText);
        }

        // The pressed color and hidden divider are kept for DELAY_TIME (100 ms) after release so
        // the press stays visible briefly.
        postDelayed(() -> {
            mDelBtnLayout.setBackgroundResource(0);
            mDelDivider.setVisibility(VISIBLE);
        }, DELAY_TIME);
    }

    private final OnTouchListener mDelBtnTouchListener = (view, event) -> {
        if (view == null || event == null) {
            LogUtils.info(TAG, "view or event is null");
            return false;
        }
        // event.getAction() is compared directly with the action constants.
        int eventType = event.getAction();
        switch (eventType) {
            case MotionEvent.ACTION_DOWN:
                procDelBtnActionDown();
                // Returning false lets the layout's own touch handling receive ACTION_DOWN; since
                // the click listener makes the layout clickable, it claims the gesture so MOVE and
                // UP keep arriving here.
                return false;
            case MotionEvent.ACTION_MOVE:
                procDelBtnActionMove(view, event);
                return true;
            case MotionEvent.ACTION_UP:
                // Returning true stops the layout's own touch handling from seeing UP, so no click
                // fires and the single tap delete comes only from procDelBtnActionUp.
                procDelBtnActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled press only restores the look; nothing is deleted.
                mDelBtnLayout.setBackgroundResource(0);
                mDelDivider.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        return false;
    };

    /**
     * EMOJI PAGER ADAPTER CLASS
     */
    public class StickersPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Initial capacity only; initData adds one to three pages depending on the show type.
         */
        private static final int INIT_NUM = 16;
        private List<BaseFragment> mFragmentsList;

        /**
         * Instantiates a new Stickers pager adapter, and init the list.
         *
         * @param fm the fm
         */
        public StickersPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            initData();
        }

        @Override
        public int getCount() {
            return mFragmentsList.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            // Pages are served from mFragmentsList by index rather than created on demand, so the
            // list order is the page order.
            return CollectionHelper.getValueFromList(mFragmentsList, position).get();
        }

        public List<BaseFragment> getFragmentsList() {
            return mFragmentsList;
        }

        /**
         * Hide float menu.
         */
        public void hideFloatMenu() {
            // Only the first ImageFragment in the list is hidden; the loop stops there.
            for (BaseFragment fragment : mFragmentsList) {
                if (fragment instanceof ImageFragment) {
                    fragment.hide();
                    break;
                }
            }
        }

        /**
         * Hide fragments.
         */
        public void hideFragments() {
            for (BaseFragment fragment : mFragmentsList) {
                if (null == fragment) {
                    continue;
                }
                fragment.hide();
            }
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // After a state restore the FragmentManager can return a different instance from the
            // one created in initData; the list slot is replaced with the returned one so later
            // calls reach the fragment the pager actually shows.
            Object object = super.instantiateItem(container, position);

            // sync the fragment instance with the one returned by the FragmentManager:
            // remove the stale data and add a new updated fragment object.
            if (mFragmentsList.get(position) != object && object instanceof BaseFragment) {
                mFragmentsList.remove(position);
                mFragmentsList.add(position, (BaseFragment) object);
            }

            // Every page instantiation pushes the list to the tab adapter, reapplies the layout
            // callback and background, and refreshes every fragment, not only the new one.
            if (mEmojiTypeIconsAdapter != null) {
                mEmojiTypeIconsAdapter.updateFragments(mFragmentsList);
            }
            if (mWeakLayoutCallBack != null) {
                updateViewLayoutCallback(mWeakLayoutCallBack.get());
            }
            updateBackground(mIsDarkMode);
            refresh();
            // Listeners set on a fragment in initData do not carry over to a restored instance, so
            // the emoji page is set up again each time it is instantiated.
            if (position == EMOJI_PAGER_INDEX && object instanceof EmojiFragment) {
                initEmojiFragment((EmojiFragment) object);
            }
            return object;
        }

        /**
         * Restore the state, logging an IllegalStateException instead of throwing it.
         *
         * @param state the state
         * @param loader the loader
         */
        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            try {
                // If restoring the saved pager state throws IllegalStateException, it is logged
                // and the adapter keeps the pages built in initData.
                super.restoreState(state, loader);
            } catch (IllegalStateException ignore) {
                LogUtils.error(TAG, "restoreState IllegalStateException");
            }
        }

        /**
         * Update the layout callback to the given callback.
         * @param callback the given callback to update
         */
        public void updateViewLayoutCallback(EmoticonsKeyboard.LayoutCallBack callback) {
            if (callback == null) {
                return;
            }
            for (BaseFragment oneFragment : mFragmentsList) {
                if (oneFragment == null) {
                    continue;
                }
                oneFragment.setLayoutCallBack(callback);
            }
        }

        private void initData() {
            mFragmentsList = new ArrayList<>(INIT_NUM);
            // show type 257 has only the audio emoji page
            if (mEmoticonShowType == 257) {
                AudioEmojiFragment audioEmojiFragment = new AudioEmojiFragment(mAudioEmoticonsConfig);
                mFragmentsList.add(audioEmojiFragment);
            } else {
                EmojiFragment emojiFragment = new EmojiFragment();
                mFragmentsList.add(emojiFragment);
                // show type 273 adds the audio emoji and image pages
                if (mEmoticonShowType == 273) {
                    AudioEmojiFragment audioEmojiFragment = new AudioEmojiFragment(mAudioEmoticonsConfig);
                    mFragmentsList.add(audioEmojiFragment);

                    ImageFragment imageFragment = new ImageFragment();
                    mFragmentsList.add(imageFragment);
                } else {
                    // Without the audio and image pages, the emoji page shows its own delete key
                    // and deletes through MyEmojiEventListener.
                    emojiFragment.showDelBtn();
                    emojiFragment.setEmojiEventListener(new MyEmojiEventListener());
                }
            }
            if (mEmojiTypeIconsAdapter != null) {
                mEmojiTypeIconsAdapter.updateFragments(mFragmentsList);
            }
            // When called from the constructor, the outer mStickerAdapter has not been assigned
            // yet, so this call passes a null list to the tab adapter after the line above passed
            // the real one.
            initEmojiTypeTabIconsView();
        }

        private void initEmojiFragment(EmojiFragment emojiFragment) {
            // A single-page list with an EmojiFragment at index 0 is the emoji-only layout;
            // initData already set it up, but a restored instance needs the delete key and
            // listener again.
            if (mFragmentsList.size() == 1) {
                emojiFragment.showDelBtn();
                emojiFragment.setEmojiEventListener(new MyEmojiEventListener());
            }
            // mClickListener exists only once an EditText has been attached or setAdapter has
            // built a listener; until then emoji taps on this page have no listener from this
            // view.
            if (mClickListener != null) {
                emojiFragment.setEmojiItemListener(mClickListener);
                if (mWeakLayoutCallBack != null) {
                    mClickListener.setLayoutCallBack(mWeakLayoutCallBack.get());
                    mClickListener.setEmoticonShowType(mEmoticonShowType);
                }
            }
        }

        private void refresh() {
            for (BaseFragment fragment : mFragmentsList) {
                if (null == fragment) {
                    continue;
                }
                fragment.refresh();
            }
        }

        private void refreshData(boolean postRefresh, int type, String path) {
            for (BaseFragment fragment : mFragmentsList) {
                if (null == fragment) {
                    continue;
                }
                fragment.refreshData(postRefresh, type, path);
            }
        }

        private void setColumnCount(int columnCount) {
            for (BaseFragment fragment : mFragmentsList) {
                if (null == fragment) {
                    continue;
                }
                fragment.setColumnCount(columnCount);
            }
        }

        private void updateBackground(boolean isDarkMode) {
            for (BaseFragment fragment : mFragmentsList) {
                if (null == fragment) {
                    continue;
                }
                fragment.setBackgroundMode(isDarkMode);
            }
        }

        private void updateEmojiListener(EmojiItemOnClickListener listener) {
            if (listener == null) {
                return;
            }

            // Only index EMOJI_PAGER_INDEX is checked, and only when it holds an EmojiFragment; an
            // audio-only layout does not receive the listener on any page.
            BaseFragment fragment = getItem(EMOJI_PAGER_INDEX);
            if (fragment != null && fragment instanceof EmojiFragment) {
                EmojiFragment emojiFragment = (EmojiFragment) fragment;
                emojiFragment.setEmojiItemListener(listener);
            }
            // The listener becomes the outer view's mClickListener even when no emoji page
            // received it, so initEmojiFragment can install it later.
            mClickListener = listener;
            if (mWeakLayoutCallBack != null) {
                mClickListener.setLayoutCallBack(mWeakLayoutCallBack.get());
                mClickListener.setEmoticonShowType(mEmoticonShowType);
            }
        }
    }

    /**
     * Deletes text from the attached EditText on emoji delete events.
     */
    public class MyEmojiEventListener implements EmojiFragment.EmojiEventListener {
        @Override
        public void onEmojiDelete() {
            // With no EditText attached, emoji-page delete events do nothing.
            if (mEditText != null) {
                SpanStringUtils.delete(mEditText);
            }
        }
    }
}
