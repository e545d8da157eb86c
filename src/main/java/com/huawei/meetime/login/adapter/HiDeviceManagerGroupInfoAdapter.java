/*
 * Builds the grouped device list. putDeviceManagerMap turns a map of device category to devices
 * into one DeviceManagerGroupInfo per non-empty category, each with a plural title resource, and
 * places the current device's category first. Each outer row shows the title with the device count
 * and hosts a nested RecyclerView whose HiDeviceManagerInfoAdapter renders that group's devices.
 * The item click listener is handed to a nested adapter when it is created, and getAllDeviceCount
 * totals devices across all groups.
 */
package com.huawei.meetime.login.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * family devices list
 */
public class HiDeviceManagerGroupInfoAdapter
    extends RecyclerView.Adapter<HiDeviceManagerGroupInfoAdapter.DeviceManagerGroupInfoViewHolder> {
    private static final String TAG = "HiDeviceManagerGroupInfoAdapter";

    /**
     * Rebuilt in place by putDeviceManagerMap; a LinkedList makes inserting the current type's
     * group at the head cheap.
     */
    private final List<DeviceManagerGroupInfo> mDeviceManagerGroupInfoList = new LinkedList<>();

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public HiDeviceManagerGroupInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Counts devices, not rows: groups holding [a, b] and [c] give 3, while getItemCount gives 2.
     * Null groups and null lists add nothing.
     */
    public int getAllDeviceCount() {
        int count = 0;
        if (mDeviceManagerGroupInfoList == null) {
            return count;
        }

        for (DeviceManagerGroupInfo deviceManagerGroupInfo : mDeviceManagerGroupInfoList) {
            if (deviceManagerGroupInfo == null || deviceManagerGroupInfo.getDeviceManagerInfoList() == null) {
                continue;
            }
            count += deviceManagerGroupInfo.getDeviceManagerInfoList().size();
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return mDeviceManagerGroupInfoList != null ? mDeviceManagerGroupInfoList.size() : 0;
    }

    @NonNull
    @Override
    public DeviceManagerGroupInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.hi_device_manager_group_info_item, parent, false);
        // Applies BaseWindow's safe padding to each newly inflated row.
        BaseWindow.Companion.setWholeViewSafePadding(mContext, v);
        return new DeviceManagerGroupInfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceManagerGroupInfoViewHolder holder, int position) {
        // getValueFromList returns an Optional; an unavailable index becomes null here and the
        // holder is left untouched.
        Optional.ofNullable(CollectionHelper.getValueFromList(mDeviceManagerGroupInfoList, position).orElse(null))
            .ifPresent(infoGroup -> {
                int typeNameId = infoGroup.getTypeNameId();
                List<DeviceManagerInfo> deviceManagerInfoList = infoGroup.getDeviceManagerInfoList();
                // Without a context no resources can be read, so the row keeps whatever it showed
                // before.
                if (mContext == null) {
                    return;
                }
                // Empty groups and unnamed categories (-1) are skipped, and the row is cleared
                // so a recycled holder shows nothing from its last group.
                if (CollectionHelper.isEmpty(deviceManagerInfoList) || typeNameId == -1) {
                    holder.mDeviceTypeView.setText("");
                    holder.mDeviceInfoRecyclerView.setAdapter(null);
                    return;
                }
                int listSize = deviceManagerInfoList.size();
                Resources resources = mContext.getResources();
                // Chooses the plural form for the count and fills the count into it; for example,
                // three phones select the phone category's form for 3 and insert 3.
                String categoryNameWithSize = resources.getQuantityString(typeNameId, listSize, listSize);
                holder.mDeviceTypeView.setText(categoryNameWithSize);
                // A holder's nested adapter is created once and then reused. Only a newly created
                // one receives mOnItemClickListener; later binds pass it just the new list.
                if (holder.mDeviceInfoRecyclerView.getAdapter() == null) {
                    holder.mDeviceInfoRecyclerView
                        .setAdapter(new HiDeviceManagerInfoAdapter(mContext, mOnItemClickListener,
                            deviceManagerInfoList));
                } else if (holder.mDeviceInfoRecyclerView.getAdapter() instanceof HiDeviceManagerInfoAdapter) {
                    ((HiDeviceManagerInfoAdapter) holder.mDeviceInfoRecyclerView.getAdapter()).setDeviceManagerInfoList(
                        deviceManagerInfoList);
                }
            });
    }

    /**
     * Rebuilds the groups in the map's iteration order, and a null map keeps the current groups.
     * Example: {PAD: [t], HANDSET: [p1, p2]} with currentDeviceType HANDSET gives rows HANDSET
     * then PAD, because the matching group goes to index 0 and the others are appended.
     */
    public void putDeviceManagerMap(LinkedHashMap<Integer, List<DeviceManagerInfo>> deviceManagerMap,
        int currentDeviceType) {
        if (deviceManagerMap == null) {
            return;
        }
        mDeviceManagerGroupInfoList.clear();
        for (Map.Entry<Integer, List<DeviceManagerInfo>> entry : deviceManagerMap.entrySet()) {
            Optional.ofNullable(entry).ifPresent(item -> {
                int category = item.getKey();
                List<DeviceManagerInfo> deviceManagerInfoList = item.getValue();
                // A null or empty list produces no row, so categories without devices drop out of
                // the list.
                if (CollectionHelper.isEmpty(deviceManagerInfoList)) {
                    return;
                }
                int typeNameId = -1;
                // The category value is checked against DeviceTypeEnum values in turn, and the
                // first match picks the title resource.
                if (category == DeviceTypeEnum.HANDSET.value()) {
                    typeNameId = R.plurals.device_category_phone;
                } else if (category == DeviceTypeEnum.WATCH.value()) {
                    typeNameId = R.plurals.device_category_child_watch;
                } else if (category == DeviceTypeEnum.PAD.value()) {
                    typeNameId = R.plurals.device_category_pad;
                } else if (category == DeviceTypeEnum.SMART_TV.value()) {
                    // the device type matched with the smart screen
                    typeNameId = R.plurals.device_category_smart_screen;
                } else if (category == DeviceTypeEnum.SPEAKER.value()) {
                    // the voicebox device types are matched
                    typeNameId = R.plurals.device_category_voicebox;
                } else if (category == DeviceTypeEnum.UNKNOWN.value()) {
                    typeNameId = R.plurals.device_category_unknown;
                } else if (category == DeviceTypeEnum.CAR.value()) {
                    typeNameId = R.plurals.device_category_car;
                } else if (category == DeviceTypeEnum.SMART_WATCH.value()) {
                    typeNameId = R.plurals.device_category_watch;
                } else if (category == DeviceTypeEnum.HUAWEI_ROBOT.value()) {
                    typeNameId = R.plurals.device_category_huawei_robot;
                } else if (category == DeviceTypeEnum.MOBILE_TV.value()) {
                    typeNameId = R.plurals.device_category_study_vision;
                } else if (category == DeviceTypeEnum.PC.value()) {
                    typeNameId = R.plurals.device_category_pc;
                } else {
                    // An unmatched category still gets a row, but with -1, so onBindViewHolder
                    // renders it blank.
                    typeNameId = -1;
                    LogUtils.info(TAG, "not Invalid device");
                }
                DeviceManagerGroupInfo deviceManagerGroupInfo = new DeviceManagerGroupInfo();
                deviceManagerGroupInfo.setTypeNameId(typeNameId);
                deviceManagerGroupInfo.setDeviceManagerInfoList(deviceManagerInfoList);
                // Map keys are unique, so at most one group is moved to the head.
                if (category == currentDeviceType) {
                    // the devices of the same type as the current device are placed in the first
                    mDeviceManagerGroupInfoList.add(0, deviceManagerGroupInfo);
                } else {
                    mDeviceManagerGroupInfoList.add(deviceManagerGroupInfo);
                }
            });
        }
        // Full refresh, because groups may have been added, removed or reordered.
        notifyDataSetChanged();
    }

    /**
     * online device item click event
     */
    public interface OnItemClickListener {
        /**
         * item click event
         *
         * @param deviceManagerInfo item data
         * @param position click index
         */
        void onItemClickListener(DeviceManagerInfo deviceManagerInfo, int position);
    }

    /**
     * Set this before rows are bound, since nested adapters receive the listener only when they
     * are created.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class DeviceManagerGroupInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView mDeviceTypeView;

        private RecyclerView mDeviceInfoRecyclerView;

        public DeviceManagerGroupInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            mDeviceTypeView = itemView.findViewById(R.id.device_type);
            mDeviceInfoRecyclerView = itemView.findViewById(R.id.device_manager_recycler);
            // Auto-measure lets the nested list size itself to its items inside the outer row.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerFix(itemView.getContext());
            layoutManager.setAutoMeasureEnabled(true);
            mDeviceInfoRecyclerView.setLayoutManager(layoutManager);
        }
    }
}
