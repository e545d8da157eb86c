/*
 * Shows a grid of emoji and, when one is tapped, passes its resource id to the hosting
 * ImageFragment's addEmoticon. onCreate resolves the activity and the ImageFragment, and
 * onCreateView inflates the layout and finds the RecyclerView. onViewCreated then attaches the
 * adapter and the scrollbar, both of which need the RecyclerView that initViews found first.
 */
package com.huawei.story.mediaedit.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.emoticons.R;
import com.huawei.emoticons.adapter.EmojiItemAdapter;
import com.huawei.emoticons.entity.EmojiItemBean;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

public class StoryEmojiStickerFragment extends Fragment implements EmojiItemAdapter.OnItemClickListener  {
    private ImageFragment mImageFragment;

    private Activity mActivity;

    private HwRecyclerView mEmoticonRecyclerView;

    /**
     * The ImageFragment is held only in a field, not in arguments, so a fragment recreated by the
     * system takes it from its parent, the ImageFragment that hosts it.
     */
    public static StoryEmojiStickerFragment newInstance(ImageFragment imageFragment) {
        StoryEmojiStickerFragment fragment = new StoryEmojiStickerFragment();
        fragment.imageFragmentCallback(imageFragment);
        return fragment;
    }

    /**
     * Called only from newInstance; a fragment set here is not replaced by the later
     * getParentFragment lookup.
     */
    private void imageFragmentCallback(ImageFragment imageFragment) {
        this.mImageFragment = imageFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Fills in only a missing reference; if the parent is of another type, the reference stays
        // null and taps are ignored.
        if (mImageFragment == null && getParentFragment() instanceof ImageFragment) {
            mImageFragment = (ImageFragment) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.huawei.story.R.layout.st_edit_story_fragment_emoji_sticker, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        configureEmoticonAdapter();
        initScrollbar(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * init emoji list scrollbar
     *
     * @param view Fragmentview
     */
    private void initScrollbar(View view) {
        HwScrollbarView scrollbarView = view.findViewById(com.huawei.story.R.id.emoji_list_scrollbar);
        // Raises the scrollbar above its siblings so the list does not draw over it.
        scrollbarView.bringToFront();
        HwScrollbarHelper.bindRecyclerView(mEmoticonRecyclerView, scrollbarView);
    }

    private void configureEmoticonAdapter() {
        Context context = this.mActivity;
        // Without an attached activity, no layout manager or adapter is set and the grid stays
        // empty.
        if(context == null) {
            return;
        }
        // The column count comes from the emoticons module's resources, so the grid follows that
        // module's setting.
        final int column = context.getResources().getInteger(R.integer.emoji_column);
        EmojiItemAdapter emojiItemAdapter = new EmojiItemAdapter(mActivity);
        emojiItemAdapter.setItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, column);
        mEmoticonRecyclerView.setLayoutManager(layoutManager);
        mEmoticonRecyclerView.setAdapter(emojiItemAdapter);
    }

    private void initViews(View view) {
        mEmoticonRecyclerView = view.findViewById(com.huawei.story.R.id.emoji_recyclerview);
        // Clears the flag that lets a ViewGroup skip its own onDraw, so the list's own drawing
        // runs.
        mEmoticonRecyclerView.setWillNotDraw(false);
    }

    @Override
    public void onItemClick(EmojiItemBean itemBean) {
        // A tap is ignored when the item or the ImageFragment is null.
        if (null != itemBean && null != mImageFragment) {
            mImageFragment.addEmoticon(itemBean.getResId());
        }
    }
}
