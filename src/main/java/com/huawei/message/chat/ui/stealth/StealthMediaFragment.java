/*
 * Shows the media files of a stealth message in a vertical list with a scrollbar. onCreateView
 * inflates the layout, finds the RecyclerView, parses the message JSON from the fragment arguments
 * into messageItem, and then builds a StealthMultiMediaAdapter from the message's content type,
 * file items and date. refreshView replaces only the adapter's file list. onConfigurationChanged
 * makes the adapter rebind every row so that the rows pick up the new configuration.
 */
package com.huawei.message.chat.ui.stealth;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageItem;
import com.huawei.message.R;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.Optional;

public class StealthMediaFragment extends StealthBaseFragment {
    private static final String TAG = "StealthMediaFragment";
    private View view;
    private RecyclerView mStealthMultiMediaRecyclerView;
    private StealthMultiMediaAdapter mStealthMultiMediaAdapter;

    private void extractMessage() {
        String msgJsonString = BundleHelper.getString(getArguments(), "stealth_info_message", "");
        // An empty string skips parsing and leaves messageItem unchanged; initMediaRecyclerView
        // then checks it for null.
        if (!TextUtils.isEmpty(msgJsonString)) {
            messageItem = JsonUtils.fromJson(msgJsonString, MessageItem.class);
        }
    }

    /**
     * On a null message this returns before the adapter is created. mStealthMultiMediaAdapter then
     * stays null, onConfigurationChanged skips the refresh, and refreshView dereferences it.
     */
    private void initMediaRecyclerView() {
        if (messageItem == null) {
            LogUtils.error(TAG, "message is invalid");
            return;
        }
        // LinearLayoutManager defaults to vertical orientation, so the files stack top to bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mStealthMultiMediaRecyclerView.setLayoutManager(linearLayoutManager);

        mStealthMultiMediaAdapter = new StealthMultiMediaAdapter(getActivity(), messageItem.getContentType(),
                messageItem.getMessageFileItems());
        // The message date is given to the adapter separately from the file list.
        mStealthMultiMediaAdapter.setMsgDate(messageItem.getDate());
        mStealthMultiMediaRecyclerView.setAdapter(mStealthMultiMediaAdapter);

        // 配置滚动条
        HwScrollbarView scrollbarView = view.findViewById(R.id.stealth_media_scrollbar);
        // Raises the scrollbar above its siblings in drawing order so the list does not cover it.
        scrollbarView.bringToFront();
        // Ties the scrollbar's position to the RecyclerView's scrolling.
        HwScrollbarHelper.bindRecyclerView(mStealthMultiMediaRecyclerView, scrollbarView);
    }

    private void initView() {
        mStealthMultiMediaRecyclerView = view.findViewById(R.id.stealth_media_recycler_view);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mStealthMultiMediaAdapter == null) {
            return;
        }
        // Calling notifyDataSetChanged while RecyclerView is computing a layout throws
        // IllegalStateException. In that case the refresh is posted to run after the current pass.
        if (mStealthMultiMediaRecyclerView.isComputingLayout()) {
            mStealthMultiMediaRecyclerView.post(mStealthMultiMediaAdapter::notifyDataSetChanged);
        } else {
            mStealthMultiMediaAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "mStealthMultiMediaRecyclerView Fragment onCreateView");
        view = inflater.inflate(R.layout.im_stealth_info_meida_layout, container, false);
        // initView must come first so the RecyclerView exists, and extractMessage must precede
        // initMediaRecyclerView, which reads messageItem.
        initView();
        extractMessage();
        initMediaRecyclerView();
        return view;
    }

    @Override
    public void refreshView() {
        // Replaces only the file list. The content type and date given at construction stay
        // unchanged.
        Optional.ofNullable(messageItem)
                .map(MessageItem::getMessageFileItems)
                .ifPresent(list -> mStealthMultiMediaAdapter.setFileItemList(list));
    }
}
