/*
 * Hosts the contact picker for building a group chat when it is opened from a share flow. The
 * toolbar and its finish action are hidden, and a bottom send button completes the selection
 * instead. The button is enabled only while at least one contact is selected. The list, search
 * results and alphabet index are padded or offset by the send container's height so the button
 * does not cover them, and large font scales shrink or hide some controls. shareToGroup and
 * shareToSingleChat wrap a chosen ThreadItem as a single group or member target and pass the
 * ForwardMessage to a new ShareMessageHandler.
 */
package com.huawei.message.threads.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.DensityUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.share.ShareMessageHandler;
import com.huawei.message.chat.utils.AtomicShareHaEventHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NewCreateGroupChatFromShareFragment extends NewCreateGroupChatFragment {
    private static final String TAG = NewCreateGroupChatFromShareFragment.class.getSimpleName();

    /**
     * Font scale at or above which the send button's text is pinned to a fixed size: 16 × 1.45 =
     * 23.2 dip.
     */
    private static final float SEND_BUTTON_DEFAULT_MAXIMUM_FONT = 1.45f;

    private static final float SEND_BUTTON_BODY_FONT_SIZE = 16.0f;

    /**
     * Font scale strictly above which the alphabet index is hidden; at exactly 1.45 the index
     * stays, while the send button already switches at 1.45.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * Assigned in initFooterView and null before that, which is why onSelectedChange reaches it
     * through Optional.
     */
    private HwButton sendButton;

    /**
     * newInstance
     *
     * @param arguments arguments
     * @return NewCreateGroupChatFromShareFragment
     */
    public static NewCreateGroupChatFromShareFragment newInstance(Bundle arguments) {
        NewCreateGroupChatFromShareFragment fragment = new NewCreateGroupChatFromShareFragment();
        // With null arguments the fragment is returned without any arguments set.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void extractFromArguments(Bundle bundle) {
        super.extractFromArguments(bundle);
        // Runs after super so that mSelectConfig and mQueryRequest are already filled from the
        // bundle, then copies the atomic-share flag into the query.
        mQueryRequest.setAtomicShareQuery(mSelectConfig.isAtomicShare());
    }

    @Override
    public void initAlphaIndexerView(@NonNull View view) {
        super.initAlphaIndexerView(view);
        // 字体放大超过阈值时，隐藏RecycleView右边的索引
        float fontScale = DensityUtils.getFontSizeScale();
        // Float.compare(...) > 0 means a scale of exactly 1.45 keeps the index visible; 1.5 hides
        // both the index and its container.
        if (Float.compare(fontScale, DEFAULT_MAXIMUM_FONT) > 0) {
            mAlphaIndexerView.setVisibility(View.GONE);
            mAlphaIndexerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void initFooterView(@Nullable ViewGroup viewGroup) {
        super.initFooterView(viewGroup);
        // The send container is shown only if the layout contains it; a missing view is skipped
        // rather than dereferenced.
        Optional.ofNullable(rootView.<View>findViewById(R.id.send_to_group_from_share_container)).ifPresent(v -> {
            v.setVisibility(View.VISIBLE);
        });
        sendButton = rootView.findViewById(R.id.btn_send_to_group_from_share);
        Optional.ofNullable(sendButton).ifPresent(button -> {
            button.setMinimumWidth(HwColumnSystemUtil.getSingleButtonSuggestWidth(mContext));
            // Using dip rather than sp fixes the size, so system font scaling does not enlarge the
            // text beyond 23.2 dip.
            if (DensityUtils.getFontSizeScale() >= SEND_BUTTON_DEFAULT_MAXIMUM_FONT) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        SEND_BUTTON_BODY_FONT_SIZE
                                * SEND_BUTTON_DEFAULT_MAXIMUM_FONT);
            }
            // The button starts disabled; onSelectedChange enables it once a contact is picked.
            sendButton.setEnabled(false);
            button.setOnClickListener((v) -> {
                onCompleteSelection();
                // The selection is completed first, and the number of selected keys is reported
                // afterwards.
                AtomicShareHaEventHelper.reportSelectContacts(mSelectedKeys.size());
            });
        });

        // Only in atomic-share mode is the list footer tip replaced with the atomic-service
        // support text.
        if (mSelectConfig.isAtomicShare()) {
            TextView tipText = mListBottomView.findViewById(com.huawei.himsg.R.id.contact_select_tip);
            tipText.setText(
                    mContext.getResources().getString(
                            com.huawei.message.R.string.share_atomic_service_support_above));
        }
    }

    @Override
    public void initHeaderView(@Nullable ViewGroup viewGroup) {
        // The header is inflated without being attached (attachToRoot is false) and is set to
        // GONE, and super is not called, so no header is shown.
        LayoutInflater.from(mContext).inflate(R.layout.im_create_group_chat_layout, viewGroup,
                false).setVisibility(View.GONE);
    }

    @Override
    public void initToolbar(@NonNull View view) {
        super.initToolbar(view);
        // Resolves the framework id "android:id/icon2" at runtime to find the toolbar's finish
        // action so it can be hidden; the send button takes over its role.
        int finishActionItemId =
                mToolbar.getContext().getResources().getIdentifier("android:id/icon2", null,
                        null);
        mFinishItem = mToolbar.findViewById(finishActionItemId);
        Optional.ofNullable(mFinishItem).ifPresent(finishItemView -> {
            finishItemView.setVisibility(View.GONE);
        });
    }

    @Override
    public void onSelectedChange() {
        super.onSelectedChange();
        // The button is enabled whenever the selection is non-empty: 0 keys disable it and 1 or
        // more enable it.
        Optional.ofNullable(sendButton)
                .ifPresent(button -> button.setEnabled(mSelectedKeys.size() > 0));
    }

    @Override
    public void refreshToolBar() {
        // Replaces the parent's toolbar refresh and does not call super; the toolbar is simply
        // hidden, if it exists.
        Optional.ofNullable(mToolbar).ifPresent(toolbar -> {
            toolbar.setVisibility(View.GONE);
        });
    }

    /**
     * shareToGroup
     *
     * @param shareForwardMessage shareForwardMessage
     * @param selectThreadItem selectThreadItem
     **/
    public void shareToGroup(ForwardMessage shareForwardMessage,
            ThreadItem selectThreadItem) {
        // If either argument is null, the call is logged and nothing is shared.
        if (shareForwardMessage == null || selectThreadItem == null) {
            Log.info(TAG, "invalid share info");
        } else {
            // The thread becomes a one-element group target: its recipient id becomes the global
            // group id and its group id becomes the selector id.
            SelectorGroup group = new SelectorGroup();
            group.setGlobalGroupId(selectThreadItem.getRecipientId());
            group.setName(selectThreadItem.getContactName());
            group.setId(selectThreadItem.getGroupId());
            List<SelectorGroup> list = new ArrayList<>();
            list.add(group);
            shareForwardMessage.setGroupList(list);
            ShareMessageHandler shareMessageHandler = new ShareMessageHandler();
            shareMessageHandler.setForwardMessage(shareForwardMessage);
            shareMessageHandler.handleShareMessage(mContext, getActivity());
            Log.info(TAG, "share to group " + group.getGlobalGroupId());
        }
    }

    /**
     * shareToSingleChat
     *
     * @param shareForwardMessage shareForwardMessage
     * @param selectThreadItem selectThreadItem
     **/
    public void shareToSingleChat(ForwardMessage shareForwardMessage,
            ThreadItem selectThreadItem) {
        if (shareForwardMessage == null || selectThreadItem == null) {
            Log.info(TAG, "invalid share info");
        } else {
            // The first argument is the negation of isStranger. The phone number fills both the
            // normalized and plain number, and message ability is forced on.
            Member member =
                    new Member(!selectThreadItem.isStranger(), selectThreadItem.getContactName());
            member.setAccountId(selectThreadItem.getAccountId());
            member.setComId(selectThreadItem.getRecipientId());
            member.setDeviceType(selectThreadItem.getDeviceType());
            member.setNormNumber(selectThreadItem.getPhoneNumber());
            member.setNumber(selectThreadItem.getPhoneNumber());
            member.setNickName(selectThreadItem.getUserNickName());
            member.setName(selectThreadItem.getContactName());
            member.setContactMsgAbility(true);
            List<Member> list = new ArrayList<>();
            list.add(member);
            shareForwardMessage.setUserList(list);
            ShareMessageHandler shareMessageHandler = new ShareMessageHandler();
            shareMessageHandler.setForwardMessage(shareForwardMessage);
            shareMessageHandler.handleShareMessage(mContext, getActivity());
            Log.info(TAG, "share to single chat");
        }
    }

    @Override
    public void updateAlphaIndexerWithSearchView(boolean isSearchViewShow) {
        // Uses a bottom margin equal to the send container's measured height to lift the index
        // above the button; isSearchViewShow is not consulted.
        View sendContainer = rootView.findViewById(R.id.send_to_group_from_share_container);
        ViewGroup.LayoutParams params = mAlphaIndexerContainer.getLayoutParams();
        // The margin is applied only when the container sits in a ConstraintLayout; otherwise
        // nothing changes.
        if (params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            layoutParams.setMargins(0, 0, 0, sendContainer.getMeasuredHeight());
            mAlphaIndexerContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateHeight() {
        super.updateHeight();
        Log.info(TAG, "updateHeight");
        // The bottom padding equals the send container's height so the last rows can scroll above
        // the button.
        mRecyclerView.setPaddingRelative(0,
                1,
                0, getSendButtonViewHeight());
    }

    @Override
    public void updateSearchView() {
        super.updateSearchView();
        Log.info(TAG, "updateSearchView");
        // The search results keep their start and end padding, take the search bar height on top
        // and the send container height at the bottom.
        mSearchResultContainer
                .setPaddingRelative(mSearchResultContainer.getPaddingStart(), mSearchContainerHeight,
                        mSearchResultContainer.getPaddingEnd(), getSendButtonViewHeight());
        mSearchSingleTextView
                .setHint(getResources().getString(com.huawei.himsg.R.string.mpc_members_search_hint));
        mSearchMultTextView
                .setHint(getResources().getString(com.huawei.himsg.R.string.mpc_members_search_hint));
    }

    private int getSendButtonViewHeight() {
        View groupChatView = rootView.findViewById(R.id.send_to_group_from_share_container);
        // getHeight is 0 until the container has been laid out, so padding computed before layout
        // has no bottom inset.
        return groupChatView.getHeight();
    }
}
