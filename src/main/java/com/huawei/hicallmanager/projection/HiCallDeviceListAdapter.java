/*
 * Renders a list of DeviceItem rows, each with an icon, a nickname, a 1-based index when voice
 * control is on, and a status line. The status line comes from the item's own transfer state plus
 * shared state read from HiCallDeviceTransferredUtil. getView inflates or reuses a row through
 * ViewHolder, and setData binds it. On a row click, every registered listener is notified and then
 * selectTransferItem starts a transfer and marks the item in progress. updateTransferState and
 * setErrorReason change the matching entry in the held list and redraw.
 */
package com.huawei.hicallmanager.projection;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;

import java.util.ArrayList;
import java.util.List;

public class HiCallDeviceListAdapter extends BaseAdapter {
    private static final String TAG = "HiCallDeviceListAdapter";

    /**
     * Supplies the inflater, colors and strings for every row.
     */
    private Context mContext;
    /**
     * Insertion-ordered listeners; every registered listener runs once per row click.
     */
    private List<DeviceItemListener> mListeners;
    /**
     * The list backing every position. It may be null; getView, getItem and findItem check for
     * that.
     */
    private List<DeviceItem> mHiCallDeviceList;

    public HiCallDeviceListAdapter(List<DeviceItem> hiCallDeviceList, Context context) {
        mHiCallDeviceList = hiCallDeviceList;
        mContext = context;
        mListeners = new ArrayList<>();
    }

    /**
     * Status text for transfer state 0. For DMSDP items, device type 10 picks the camera string
     * and any other type the projection string. The text becomes the connected string, in a medium
     * typeface and the theme color, only if the util's in-use virtual camera has this item's id
     * and is not lost.
     */
    private void dealDeviceTransferStateNone(DeviceItem item, ViewHolder holder) {
        int textId;
        if (item.isDmsdpDevice()) {
            textId = item.getDeviceType() != 10
                    ? R.string.support_projection_device : R.string.available_camera_device;
            DeviceItem usingVirtualCamera = HiCallDeviceTransferredUtil.getUsingVirCamera();
            if (usingVirtualCamera != null && !HiCallDeviceTransferredUtil.isVirtualCameraLost()) {
                String virtual = usingVirtualCamera.getDeviceId();
                if (virtual != null && virtual.equals(item.getDeviceId())) {
                    textId = R.string.connection_ext_device_success;
                    holder.deviceName.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
                    holder.deviceName.setTextColor(mContext
                            .getColor(R.color.hicall_theme_color));
                }
            }
        } else {
            textId = R.string.support_transfer_device;
        }
        holder.deviceTransferState.setText(textId);
        holder.deviceTransferState.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search by equals that returns the list's own instance, so state changes land on the
     * object that rows render. Returns null for a null list, a null item or no match, and the
     * first match when there are duplicates.
     */
    private DeviceItem findItem(DeviceItem item) {
        DeviceItem deviceItem = null;
        if (mHiCallDeviceList != null && item != null) {
            for (DeviceItem deviceItemSub : mHiCallDeviceList) {
                if (deviceItemSub.equals(item)) {
                    deviceItem = deviceItemSub;
                    break;
                }
            }
        }
        return deviceItem;
    }

    /**
     * The global state 3 makes every row clickable. Otherwise a row is clickable only when the
     * global state is 0 and the item is not the in-use, non-lost virtual camera.
     */
    private boolean isDeviceItemClickable(DeviceItem item) {
        int transferState = HiCallDeviceTransferredUtil.getTransferState();
        if (transferState == 3) {
            return true;
        }
        boolean isTransferStateIdle =
                HiCallDeviceTransferredUtil.getTransferState() == 0;
        boolean isUsingVirtualCamera = HiCallDeviceTransferredUtil.isUsedVirtualCamera(item)
                && !HiCallDeviceTransferredUtil.isVirtualCameraLost();
        return isTransferStateIdle && !isUsingVirtualCamera;
    }

    /**
     * A null holder, from a reused view without a ViewHolder tag, leaves the row unbound.
     */
    private void setData(final int position, ViewHolder holder, DeviceItem item) {
        if (holder == null) {
            return;
        }
        // Reset first because rows are reused; otherwise a row once highlighted as the connected
        // camera would keep that typeface and color.
        holder.deviceName.setTypeface(Typeface.DEFAULT);
        holder.deviceName.setTextColor(CallUtils.getSystemColor(mContext,
                android.R.attr.textColorPrimaryInverse));
        // Hides the divider only on the last row: with 3 items, position 2 is hidden.
        holder.dividerLine.setVisibility(
                position == mHiCallDeviceList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        if (HiCallDeviceTransferredUtil.isVoiceControl()) {
            holder.deviceIndex.setVisibility(View.VISIBLE);
            holder.deviceIndex.setText(Integer.toString(position + 1));
        } else {
            holder.deviceIndex.setVisibility(View.GONE);
        }
        holder.deviceImg.setImageResource(item.getImageId());
        holder.deviceName.setText(item.getDeviceNickName());
        setDeviceTransferState(item, holder);
        if (isDeviceItemClickable(item)) {
            holder.deviceTransferLayout.setEnabled(true);
            holder.deviceTransferLayout.setClickable(true);
            // The lambda captures this binding's position. Listeners run before selectTransferItem
            // starts the transfer.
            holder.deviceTransferLayout.setOnClickListener(view -> {
                for (DeviceItemListener l : mListeners) {
                    l.itemClick();
                }
                selectTransferItem(position);
            });
        } else {
            holder.deviceTransferLayout.setEnabled(false);
            holder.deviceTransferLayout.setClickable(false);
        }
    }

    /**
     * States 1 and 4 share a branch. A non-DMSDP item shows the transferring text in both. A DMSDP
     * item shows the external-device text for type 10 and the projection text for other types. Any
     * other state value leaves the status view as it was.
     */
    private void setDeviceTransferState(DeviceItem item, ViewHolder holder) {
        switch (item.getTransferState()) {
            case 0:
                dealDeviceTransferStateNone(item, holder);
                break;
            case 1:
            case 4:
                holder.deviceTransferState.setVisibility(View.VISIBLE);
                if (item.getTransferState() != 1 && !item.isDmsdpDevice()) {
                    holder.deviceTransferState.setText(R.string.transfering_device);
                } else {
                    int id = item.isDmsdpDevice() ? (item.getDeviceType() != 10
                            ? R.string.projection_device : R.string.available_ext_device_state)
                            : R.string.transfering_device;
                    holder.deviceTransferState.setText(mContext.getString(id));
                }
                break;
            case 2:
                holder.deviceTransferState.setVisibility(View.VISIBLE);
                // The success text depends on the global projection flag, not on this item.
                int transferredId = HiCallDeviceTransferredUtil.isDeviceProjection()
                        ? R.string.projection_device_success : R.string.transfer_device_success;
                holder.deviceTransferState.setText(mContext.getString(transferredId));
                break;
            case 3:
                holder.deviceTransferState.setVisibility(View.VISIBLE);
                // A stored reason is mapped to its own string. Without one, the failure text is
                // picked by DMSDP flag and device type.
                if (!TextUtils.isEmpty(item.getTransferErrorReason())) {
                    int errorId = HiCallDeviceTransferredUtil
                            .getTransferFailReasonRes(item.getTransferErrorReason());
                    holder.deviceTransferState.setText(mContext.getString(errorId));
                } else {
                    int failedId = item.isDmsdpDevice() ? (item.getDeviceType() != 10
                            ? R.string.projection_device_failed
                            : R.string.connection_ext_device_failed)
                            : R.string.transfer_device_failed;
                    holder.deviceTransferState.setText(mContext.getString(failedId));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null is ignored; adding the same listener twice makes it run twice per click.
     */
    public void addDeviceItemListener(DeviceItemListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void clearDeviceItemListener() {
        mListeners.clear();
    }

    @Override
    public int getCount() {
        return mHiCallDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mHiCallDeviceList == null || position < 0
                || position >= mHiCallDeviceList.size()) {
            Log.debug(TAG, "getItem position is invalid");
            return null;
        }
        return mHiCallDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (mHiCallDeviceList == null) {
            return view;
        }
        if (position < 0 || position >= mHiCallDeviceList.size()) {
            return view;
        }
        DeviceItem item = this.mHiCallDeviceList.get(position);
        if (item == null) {
            return view;
        }
        ViewHolder holder = null;
        if (view == null) {
            // Inflated without a parent. The holder is stored as the tag so that later reuse skips
            // the findViewById calls.
            view = LayoutInflater.from(mContext).inflate(R.layout.hi_call_device_item, null);
            holder = new ViewHolder();
            holder.dividerLine = view.findViewById(R.id.divider_line);
            holder.deviceIndex = view.findViewById(R.id.device_index);
            holder.deviceImg = view.findViewById(R.id.device_image);
            holder.deviceName = view.findViewById(R.id.device_name);
            holder.deviceTransferState = view.findViewById(R.id.transfer_state);
            holder.deviceTransferLayout = view.findViewById(R.id.hi_call_device_item);
            view.setTag(holder);
        } else {
            if (view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            }
        }
        setData(position, holder, item);
        return view;
    }

    /**
     * Out-of-range positions are ignored. The transfer starts with CallList's first call. The item
     * is set to state 4 and the list redrawn at once, so the row shows in-progress text before any
     * later callback. Device type 17 also records statistic event "1541".
     */
    public void selectTransferItem(int position) {
        if (position < 0 || position >= mHiCallDeviceList.size()) {
            return;
        }
        DeviceItem item = mHiCallDeviceList.get(position);
        HiCallDeviceTransferredUtil.startTransfer(
                item, CallList.getInstance().getFirstCall());
        item.setTransferState(4);
        notifyDataSetChanged();
        if (item.getDeviceType() == 17) {
            StatisticalHelper.onEvent("1541");
        }
    }

    /**
     * Writes the reason onto the list entry equal to the util's transferred device. Nothing
     * happens if there is none.
     */
    public void setErrorReason(String errorReason) {
        DeviceItem item = findItem(HiCallDeviceTransferredUtil.getTransferredDeviceItem());
        if (item != null) {
            item.setTransferErrorReason(errorReason);
        }
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so rows show the new data
     * only after a later notify.
     */
    public synchronized void updateDeviceList(List<DeviceItem> hiCallDeviceList) {
        this.mHiCallDeviceList = hiCallDeviceList;
    }

    /**
     * The passed item may be another instance equal to the stored one; only the stored one is
     * updated and redrawn.
     */
    public void updateTransferState(DeviceItem item, int transferState) {
        Log.info(TAG, "updateTransferState, item = " + item
                + ", newState = " + transferState);
        if (item == null) {
            return;
        }
        DeviceItem deviceItem = findItem(item);
        if (deviceItem != null) {
            deviceItem.setTransferState(transferState);
            // The reason is kept only for state 3 and cleared otherwise. So after a failure with a
            // reason, then state 4, a later state 3 without a reason shows the fallback failed
            // text.
            if (transferState != 3) {
                deviceItem.setTransferErrorReason(null);
            } else {
                deviceItem.setTransferErrorReason(item.getTransferErrorReason());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views; the private constructor leaves creation to this adapter.
     */
    public static class ViewHolder {
        View dividerLine;
        TextView deviceIndex;
        ImageView deviceImg;
        TextView deviceName;
        TextView deviceTransferState;
        RelativeLayout deviceTransferLayout;

        private ViewHolder() {}
    }

    /**
     * Called with no arguments on a row click, before the transfer starts.
     */
    public interface DeviceItemListener {
        public void itemClick();
    }
}
