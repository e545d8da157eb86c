/*
 * Customizes the chat picker for forwarding messages, with a header that opens a contact picker or
 * a group picker. The forward mode is read from the arguments in extractFromArguments, then used
 * by isEnabled to block watch targets, and copied into the bundle for sub-pickers. When the
 * fragment is opened with "is_from_fa", the header gets an extra entry that finishes the pick and
 * closes the activity. A story-share event with status 1 also closes the hosting activity.
 */
package com.huawei.message.chat.ui.forward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.himsg.story.event.ShareStoryEvent;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.util.AppConfig;
import com.huawei.message.R;
import com.huawei.message.chat.ui.picker.ChatPickComboFragment;
import com.huawei.uikit.hwsubheader.widget.HwSubHeader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  The type Message forward select fragment.
 */
public class MessageForwardSelectFragment extends ChatPickComboFragment {

    private static final String TAG = ChatPickComboFragment.class.getSimpleName();
    /**
     * Forward mode taken from the "forward_mode" argument; 0 is kept when the key is absent, and 1
     * makes every watch target unselectable.
     */
    private int mForwardMode = 0;
    private View mselectContactsView;

    /**
     * Gets instance.
     *
     * @param extras the extras
     * @return the instance
     */
    public static MessageForwardSelectFragment newInstance(Bundle extras) {
        // With null extras no arguments are set, so the fragment runs on the defaults of its
        // fields.
        MessageForwardSelectFragment fragment = new MessageForwardSelectFragment();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    /**
     * Whether the target may be selected when it is a watch device.
     *
     * @param targetKey targetKey
     * @return boolean
     */
    private boolean isWatchEnable(String targetKey) {
        // Watch targets are disabled in forward mode 1 or when a message is unsupported on watches
        if (ContactMemberUtils.getDeviceTypeFromKey(targetKey) == DeviceTypeEnum.WATCH.value()) {
            // Example: for a watch key, mode 0 with no unsupported message returns true, while
            // mode 1 returns false. Keys that are not watches always pass.
            if (mForwardMode == 1 || hasUnsupportWatchMessage) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEnabled(String targetKey) {
        // A target is selectable only when the base rule and the watch rule both allow it.
        return super.isEnabled(targetKey) && isWatchEnable(targetKey);
    }

    @Override
    public void extractFromArguments(Bundle extras) {
        super.extractFromArguments(extras);
        // The base class reads its own fields first; the current value is the fallback, so a
        // missing key leaves mode 0.
        mForwardMode = BundleHelper.getInt(extras, "forward_mode", mForwardMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStoryEventAvailable(ShareStoryEvent shareStoryEvent) {
        if (shareStoryEvent == null) {
            return;
        }

        // The event is ignored when the story feature is off, even if its status is 1.
        if (!AppConfig.getInstance().isSupportStatusStoryFeature()) {
            return;
        }
        if (shareStoryEvent.getShareStatus() == 1) {
            ActivityHelper.finishActivity(getActivity());
        }
    }

    @Override
    public void prepareSubPickBundle(Bundle args) {
        super.prepareSubPickBundle(args);
        if (args != null) {
            // Passes the mode on so the sub-picker opened from the header gets the same forward
            // mode.
            args.putInt("forward_mode", mForwardMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initHeaderView(@Nullable ViewGroup viewGroup) {
        View headerView;
        // The flag picks the header layout; only the "from FA" branch registers the without-set
        // entry.
        mIsFromFa = BundleHelper.getBoolean(getArguments(), "is_from_fa", false);
        if (mIsFromFa) {
            headerView = LayoutInflater.from(mContext).inflate(
                    R.layout.im_chat_message_from_fa_forward_select, viewGroup, false);
            registOnClickListener(headerView.findViewById(R.id.im_chat_msg_without_set));
        } else {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.im_chat_message_forward_select, viewGroup,
                false);
        }

        mselectContactsView = headerView.findViewById(R.id.im_chat_msg_forward_select_contacts_layout);
        View selectGroupView = headerView.findViewById(R.id.im_chat_msg_forward_select_group_layout);
        registOnClickListener(mselectContactsView);
        registOnClickListener(selectGroupView);
        // When sending or requesting a card, the group entry is hidden so only contacts can be
        // picked.
        if (mIsFromSendCard || mIsFromRequestCard) {
            selectGroupView.setVisibility(View.GONE);
        }
        HwSubHeader subLabel = headerView
                .findViewById(R.id.im_chat_msg_forward_select_recent_label_header);
        initLabelHeader(subLabel);
        // The header and the views below are added to lists held by the base class; the three row
        // views and the divider go into mCurveAdjustViews.
        mHeaderViews.add(headerView);
        mCurveAdjustViews.add(mselectContactsView);
        mCurveAdjustViews.add(selectGroupView);
        mCurveAdjustViews.add(subLabel);
        View contactsPart = headerView.findViewById(R.id.im_chat_msg_forward_select_contacts_divider);
        mCurveAdjustViews.add(contactsPart);
    }

    private void initLabelHeader(HwSubHeader subLabel) {
        TextView titleLabel = subLabel.findViewById(R.id.hwsubheader_title_left);
        if (DensityUtils.getFontSizeScale() > 1) { // 大字体
            // With a font scale above 1, equal top and bottom margins are set, but only when the
            // title sits in a LinearLayout.
            int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.im_chat_margin_6dp);
            ViewGroup.LayoutParams lp = titleLabel.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                params.setMargins(0, topMargin, 0, topMargin);
                titleLabel.setLayoutParams(params);
            }
        }

        titleLabel.setText(R.string.im_chat_message_forward_select_recent);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning pixels.
        titleLabel.setTextSize(0, getResources().getDimension(R.dimen.emui_text_size_body2));
        titleLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void initSearchView(@NonNull View emptyView) {
        // Turned off before calling the base search setup, so the search view does not request
        // focus automatically.
        isNeedAutoRequestFocus = false;
        super.initSearchView(emptyView);
    }

    private void registOnClickListener(@NonNull View view) {
        if (view == null) {
            return;
        }
        // NoDuplicateClickListener sends repeated taps to onDuplicateClick, which does nothing
        // here, so each tap opens at most one picker.
        view.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View detectedView) {
                if (detectedView == null) {
                    return;
                }
                int detectedViewId = detectedView.getId();
                // Ends the pick and closes the activity, and does so only while the fragment is
                // still attached.
                if (detectedViewId == R.id.im_chat_msg_without_set) {
                    if (getActivity() != null) {
                        pickFinished();
                        HelpUtils.finishActivitySafely(getActivity());
                    }
                } else if (detectedViewId == R.id.im_chat_msg_forward_select_contacts_layout) {
                    // Pick type 0 opens the contact picker and type 1 the group picker; the second
                    // argument is false for both.
                    int contactPickType = 0;
                    gotoChatPickActivity(contactPickType, false);
                } else if (detectedViewId == R.id.im_chat_msg_forward_select_group_layout) {
                    int groupPickType = 1;

                    // The GIF check runs before the general P2P check, and each shows a toast and
                    // returns without opening the group picker. The toast texts are formatted with
                    // the fixed values 32L and 100.
                    if (isP2pGifSelected()) {
                        HiToast
                                .makeHiText(mContext, mContext.getString(R.string.ms_toast_gif_cannot_exceed_size,
                                        SelectUtils.formatSize(32L)), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    if (isP2pSelected()) {
                        HiToast.makeHiText(mContext,
                                mContext.getString(R.string.im_message_chat_content_type_file_size,
                                        100), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    gotoChatPickActivity(groupPickType, false);
                }
            }
        });
    }
}
