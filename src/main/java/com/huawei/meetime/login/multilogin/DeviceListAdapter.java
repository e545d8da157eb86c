/*
 * Backs a single-choice device dialog: each row shows a device's nickname, type name and avatar,
 * and a radio button that is checked only at selectedIndex. A click on a row's radio container
 * records that position, reports it through the weakly held ItemActionCallback and redraws the
 * list. Callers can preset the choice with setSelectedIndex. Child views are looked up once per
 * row view and cached in a DialogDeviceViewHolder stored as the view tag.
 */
package com.huawei.meetime.login.multilogin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * Device List Adapter
 *
 *
 */
public class DeviceListAdapter extends ArrayAdapter<ParcelLocalDeviceEntity> {
    private static final String TAG = "DeviceListAdapter";

    private List<ParcelLocalDeviceEntity> deviceEntityList;

    /**
     * -1 matches no position, so no radio button starts checked.
     */
    private int selectedIndex = -1;

    /**
     * Held weakly so the adapter does not keep the callback alive; once it is collected, clicks
     * still move the selection but report nothing.
     */
    private WeakReference<ItemActionCallback> wrfCallback;

    public DeviceListAdapter(Context context, ItemActionCallback callback,
        List<ParcelLocalDeviceEntity> deviceEntityList) {
        // With a text view id, ArrayAdapter fills R.id.device_name with each item's toString(),
        // and getView then overwrites it with the nickname.
        super(context, R.layout.hi_hicall_device_manager_dialog_item_layout,
            R.id.device_name, deviceEntityList);
        this.deviceEntityList = deviceEntityList;
        wrfCallback = new WeakReference<>(callback);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row, so only the holder caching is done here.
        View view = super.getView(position, convertView, parent);
        Object tag = view.getTag();
        DialogDeviceViewHolder holder;
        if (tag instanceof DialogDeviceViewHolder) {
            holder = (DialogDeviceViewHolder) tag;
        } else {
            holder = new DialogDeviceViewHolder(view);
            view.setTag(holder);
        }

        ParcelLocalDeviceEntity entity =
            CollectionHelper.<ParcelLocalDeviceEntity>getValueFromList(deviceEntityList,
                position).orElse(null);
        // An index with no entity returns the row as the base class filled it, with the old
        // listener and radio state left in place.
        if (entity == null) {
            return view;
        }
        DialogDeviceViewHolder.getName(holder).setText(entity.getNickName());
        DialogDeviceViewHolder.getType(holder).setText(
            HiCallUtils.Companion.getDeviceName(getContext(), entity.getDeviceType()));
        DeviceUtils.setDeviceAvatar(getContext(), DialogDeviceViewHolder.getAvatar(holder), entity);
        // Rebinding sets the radio state on every row, so a recycled view cannot keep a stale
        // check.
        DialogDeviceViewHolder.getCheckButton(holder).setChecked(position == selectedIndex);
        // The listener is replaced on each bind and captures this row's position.
        // notifyDataSetChanged re-runs getView so that only the clicked row stays checked.
        DialogDeviceViewHolder.getCheckContainer(holder).setOnClickListener(v -> {
            selectedIndex = position;
            Optional.ofNullable(wrfCallback.get()).ifPresent(c -> c.onClickLogout(position));
            notifyDataSetChanged();
        });
        return view;
    }

    /**
     * set selected index
     *
     * @param selectedIndex selectedIndex
     */
    public void setSelectedIndex(int selectedIndex) {
        // Does not refresh the list, so the caller must call notifyDataSetChanged for the change
        // to show.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Views are resolved once in the constructor; the static getters read them back.
     */
    public static class DialogDeviceViewHolder {
        private TextView type;
        private TextView name;
        private ImageView avatar;
        private View checkContainer;
        private RadioButton checkButton;

        public DialogDeviceViewHolder(View view) {
            name = view.findViewById(R.id.device_name);
            avatar = view.findViewById(R.id.device_avatar);
            checkContainer = view.findViewById(R.id.radio_container);
            checkButton = view.findViewById(R.id.device_list_radio);
            type = view.findViewById(R.id.device_type);
        }

        public static ImageView getAvatar(DialogDeviceViewHolder holder) {
            return holder.avatar;
        }

        public static RadioButton getCheckButton(DialogDeviceViewHolder holder) {
            return holder.checkButton;
        }

        public static View getCheckContainer(DialogDeviceViewHolder holder) {
            return holder.checkContainer;
        }

        public static TextView getName(DialogDeviceViewHolder holder) {
            return holder.name;
        }

        public static TextView getType(DialogDeviceViewHolder holder) {
            return holder.type;
        }
    }

    /**
     *  用户操作回调
     */
    public interface ItemActionCallback {

        /**
         * A no-op by default, so implementers override only what they need.
         */
        default void onClickLogout(int position) {}
    }
}
