/*
 * Extends the group-member picker so the user's own smart devices can also be picked as @ targets.
 * onCreate loads the device list from DeviceInfoCache. initHeaderView and initFooterView add a
 * header and one footer row per device, but only when that list is non-empty and personification @
 * is supported. Building the footer moves the last-used device to the top and labels it. Tapping a
 * device row completes the selection at once with its com id. refreshView shows or hides the
 * header and the footer's wide divider, depending on whether any member rows remain.
 */
package com.huawei.message.selector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.himsg.contacts.avatar.BitmapUtil;
import com.huawei.himsg.device.DeviceInfoCache;
import com.huawei.himsg.device.DeviceUtil;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.groupmember.GroupMemberSelectFragment;
import com.huawei.himsg.utils.DeviceBgColorUtils;
import com.huawei.message.R;
import com.huawei.message.personification.utils.PersonificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含穿戴设备@功能的选人Fragment
 *
 */
public class DeviceAndGroupMemberSelectFragment extends GroupMemberSelectFragment {
    private static final String TAG = "DeviceAndGroupMemberSelectFragment";
    private static final int DEVICE_COUNT_AT_LEAST = 2;
    @NonNull
    private List<SmartDevice> mDeviceList = new ArrayList<>();

    private View mHeadView;

    private View mWideDivider;

    /**
     * This is reassigned for each footer row, so after the loop it refers to the label of the last
     * row built.
     */
    private TextView mRecentUse;

    /**
     * This is true only when preprocessData moved the last-used device to index 0. It decides
     * whether the first row shows the "recently used" label.
     */
    private boolean mMarkRecentUse;

    private void goToChatFragment(String deviceId) {
        // The device id joins any members already selected. The listener gets a copy, so later
        // changes to mSelectedKeys do not reach it.
        mSelectedKeys.add(deviceId); // 把deviceComId作为选中的key传给外面
        if (mCompleteListener != null) {
            mCompleteListener.onSelectCompleted(new ArrayList<>(mSelectedKeys));
        }
    }

    public static DeviceAndGroupMemberSelectFragment newInstance(Bundle bundle) {
        DeviceAndGroupMemberSelectFragment fragment = new DeviceAndGroupMemberSelectFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * 把列表中最近使用的设备放到第一位
     *
     * @param deviceList 设备列表
     * @return true：列表更新过；false：列表未更新
     */
    private boolean preprocessData(List<SmartDevice> deviceList) {
        if (deviceList.size() < DEVICE_COUNT_AT_LEAST) {
            return false; // 当设备数量少于2时，不进行处理
        }

        String recentlyUsedDeviceId = DeviceInfoCache.getInstance().getLastUsedDeviceId();
        if (TextUtils.isEmpty(recentlyUsedDeviceId)) {
            return false; // 手机端还没用过手表端，不进行处理
        }

        SmartDevice recentlyUsedDevice = null; // 非空表示列表需要更新
        // The match is removed and the loop breaks at once, so the index shift caused by remove()
        // is never hit. Example: with [A, B, C] and last-used C, C is removed at i=2 and
        // reinserted at 0, giving [C, A, B] and true. If the id matches no device, the list is
        // unchanged and the result is false.
        for (int i = 0; i < deviceList.size(); i++) {
            SmartDevice device = deviceList.get(i);
            if (recentlyUsedDeviceId.equals(device.getDeviceId())) {
                recentlyUsedDevice = device;
                deviceList.remove(i);
                break;
            }
        }

        if (recentlyUsedDevice != null) {
            deviceList.add(0, recentlyUsedDevice);
            return true;
        }
        return false;
    }

    @Override
    public GroupMemberQueryRequest buildGroupMemberRequest(String keyWord) {
        GroupMemberQueryRequest request = new GroupMemberQueryRequest();
        request.setGroupId(mGroupId);
        request.setCircle(isCircle);
        request.setSearchText(keyWord);

        // With the feature on, the query also matches devices, not just group members.
        if (PersonificationUtil.isSupportPersonificationAt()) {
            request.setSearchAtDevice(true);
        }
        return request;
    }

    @Override
    public void initFooterView(@Nullable ViewGroup parent) {
        if (!mDeviceList.isEmpty() && PersonificationUtil.isSupportPersonificationAt()) {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.im_group_member_select_foot_view, null, false);
            mWideDivider = footerView.findViewById(R.id.msg_wide_divider);
            mFooterViews.add(footerView);
            mCurveAdjustViews.add(footerView);

            // The reorder has to happen before the rows are built, so that index 0 is the
            // last-used device.
            mMarkRecentUse = preprocessData(mDeviceList); // 预处理数据，把最近使用的设备放到第一位

            // i counts only the rows actually built; null entries are skipped without incrementing
            // it.
            int i = 0;
            for (SmartDevice item : mDeviceList) {
                if (item == null) {
                    continue;
                }

                View deviceView = LayoutInflater.from(mContext).inflate(R.layout.im_group_member_select_device_list,
                    null, false);
                mRecentUse = deviceView.findViewById(R.id.device_recently_use);
                if (mMarkRecentUse && i == 0) {
                    mRecentUse.setVisibility(View.VISIBLE);
                } else {
                    mRecentUse.setVisibility(View.GONE);
                }

                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                deviceView.setLayoutParams(layoutParams);
                ImageView deviceImage = deviceView.findViewById(R.id.device_image);

                int resId = DeviceUtil.getPhotoId(item.getDeviceType());
                // A tinted bitmap and a colored background are applied only when a positive
                // resource id exists and the bitmap decodes. Otherwise the image keeps its layout
                // default.
                if (resId > 0) {
                    BitmapUtil.getTintBitmap(mContext, resId).ifPresent(bitmap -> {
                        deviceImage.setImageBitmap(bitmap);
                        deviceImage.setBackground(DeviceBgColorUtils.getDeviceBgDrawable(mContext, item.getDeviceComId()));
                    });
                }
                TextView deviceName = deviceView.findViewById(R.id.device_name);
                deviceName.setText(item.getDeviceNickName());
                View deviceDevider = deviceView.findViewById(R.id.device_devider);
                // The last device row has no divider below it.
                if (i == mDeviceList.size() - 1) {
                    deviceDevider.setVisibility(View.GONE);
                }

                // Each listener captures its own item, so a tap reports the com id of the row that
                // was tapped.
                deviceView.setOnClickListener((view) -> {
                    goToChatFragment(item.getDeviceComId());
                });

                mFooterViews.add(deviceView);
                mCurveAdjustViews.add(deviceView);
                i++;
            }
        }
    }

    @Override
    public void initHeaderView(@Nullable ViewGroup parent) {
        // The header is kept in mHeadView so refreshView can remove it and add it back later.
        if (!mDeviceList.isEmpty() && PersonificationUtil.isSupportPersonificationAt()) {
            mHeadView = LayoutInflater.from(mContext).inflate(R.layout.im_group_member_select_head_view, null, false);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHeadView.setLayoutParams(layoutParams);
            mHeaderViews.add(mHeadView);
            mCurveAdjustViews.add(mHeadView);
        }
    }

    @Override
    public void initSearchView(@NonNull View rootView) {
        // This is cleared before super runs, so the parent's search setup does not request focus
        // automatically.
        isNeedAutoRequestFocus = false;
        super.initSearchView(rootView);
    }

    @Override
    public void onCancelAnimationEnd() {
        // This replaces the parent's handling with a single step: clearing the search-animation
        // flag.
        isInSearchAnimation = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchTopPosition(true);
        List<SmartDevice> deviceList = DeviceInfoCache.getInstance().getMyDeviceList();
        if (deviceList != null) {
            mDeviceList = deviceList;
        }
    }

    @Override
    public void refreshView() {
        int itemCount;
        if (isAtSearch) {
            itemCount = getSearchItemCount();
        } else {
            itemCount = mItems.size();
        }

        // An empty state is shown only when no device rows are offered. With devices shown, the
        // list stays visible even with zero member rows, so the device footer remains reachable.
        if (mDeviceList.isEmpty() || !PersonificationUtil.isSupportPersonificationAt()) {
            if (itemCount == 0) {
                showEmptyView();
                return;
            }
        }

        showList();

        // 当内容为空显示空白页时需要，移除头部设备搜索
        if (itemCount == 0) {
            if (mHeadView != null) {
                mHeaderViews.remove(mHeadView);
            }
            mAdapter.refreshHeaderFooterView();

            if (mWideDivider != null) {
                mWideDivider.setVisibility(View.GONE);
            }
        } else {
            if (mHeadView != null && !mHeaderViews.contains(mHeadView)) {
                mHeaderViews.add(mHeadView);
                mAdapter.refreshHeaderFooterView();
            }

            if (mWideDivider != null) {
                mWideDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
