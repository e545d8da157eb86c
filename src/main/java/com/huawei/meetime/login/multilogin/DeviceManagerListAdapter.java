/*
 * Shows the account's devices as a flat list in which category headers, each giving a device type
 * and count, are mixed with device rows. Each device row shows name and avatar, video and voice
 * call buttons when the device's profile supports them, and a logout button, except on the row
 * matching this device's id, which shows a hint instead. getView picks header or content binding
 * from each DeviceManagerItem and toggles the two sections of one shared layout. Clicks go to a
 * weakly held ItemActionCallback, and updateDeviceItemList replaces the data in place. Fonts are
 * capped when the system font scale is large.
 */
package com.huawei.meetime.login.multilogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.meetime.R;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.utils.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

/**
 * account manager list adapter
 *
 *
 */
public class DeviceManagerListAdapter extends ArrayAdapter<DeviceManagerItem> {
    private static final String TAG = "DeviceManagerListAdapter";

    /**
     * Sizes in dp. They apply only after the font scale passes a threshold and are multiplied by
     * the matching cap.
     */
    private static final float CATEGORY_FONT_SIZE = 14f;
    private static final float NAME_FONT_SIZE = 16f;
    private static final float HINT_FONT_SIZE = 14f;
    /**
     * Above a system font scale of 1.45, category, name and hint text are pinned at 1.45 times
     * their base size.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    /**
     * The logout text has its own, higher cap of 2.0.
     */
    private static final float MAX_BUTTON_FONT_SIZE_SCALE = 2.0f;
    private List<DeviceManagerItem> deviceItems;

    /**
     * Read once when the adapter is built and compared with each entity's id to find the row for
     * this device.
     */
    private String deviceId = TelephonyUtil.getDeviceId();

    /**
     * Held weakly so the adapter does not keep the callback alive; once it is collected, clicks do
     * nothing.
     */
    private WeakReference<ItemActionCallback> wrfCallback;

    public DeviceManagerListAdapter(Context context, ItemActionCallback callback,
        List<DeviceManagerItem> deviceItems) {
        super(context, R.layout.hi_hicall_login_device_manager_item_layout,
            R.id.device_name, deviceItems);
        this.deviceItems = deviceItems;
        wrfCallback = new WeakReference<>(callback);
    }

    /**
     * get view of category, including the device count
     *
     * @param holder holder
     * @param baseItem base Item
     */
    private void getCategoryView(DeviceViewHolder holder, DeviceManagerItem baseItem) {
        // For example, type 1 with count 2 uses the phone plural resource with quantity 2.
        String category = getDeviceNameWithCount(baseItem.getDeviceType(), baseItem.getCount());
        DeviceViewHolder.getCategory(holder).setText(category);
    }

    private void getContentView(int position, DeviceViewHolder holder,
        ParcelLocalDeviceEntity entity) {
        // TextUtils.equals treats two nulls as equal, so an entity without an id matches when
        // deviceId is also null.
        boolean isSelf = TextUtils.equals(entity.getDeviceId(), deviceId);
        DeviceViewHolder.getName(holder).setText(entity.getNickName());
        DeviceUtils.setDeviceAvatar(getContext(), DeviceViewHolder.getAvatar(holder), entity);
        ParcelProfileEntity profileEntity = entity.getProfileObj();
        // Without a profile, the video and voice buttons are hidden.
        if (profileEntity != null) {
            // A button shows only on another device whose profile supports that call type; the row
            // for this device never offers calls.
            DeviceViewHolder.getVideo(holder).setVisibility(
                !isSelf && profileEntity.isSupportVideo() ? View.VISIBLE : View.GONE);
            DeviceViewHolder.getVoice(holder).setVisibility(
                !isSelf && profileEntity.isSupportAudio() ? View.VISIBLE : View.GONE);
        } else {
            DeviceViewHolder.getVideo(holder).setVisibility(View.GONE);
            DeviceViewHolder.getVoice(holder).setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind and capture this row's entity, so a recycled view
        // calls the device it now shows.
        DeviceViewHolder.getVideo(holder).setOnClickListener(v ->
            Optional.ofNullable(wrfCallback.get()).ifPresent(
                c -> c.onClickOutGoing(getContext(), true, entity)));
        DeviceViewHolder.getVoice(holder).setOnClickListener(v ->
            Optional.ofNullable(wrfCallback.get()).ifPresent(c
                -> c.onClickOutGoing(getContext(), false, entity)));

        // Hint and logout are exclusive: this device shows the hint, every other device shows
        // logout.
        DeviceViewHolder.getHint(holder).setVisibility(isSelf ? View.VISIBLE : View.GONE);
        DeviceViewHolder.getLogout(holder).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        // The position passed on is the index in the whole list, category headers included, so the
        // callback must index deviceItems and not a devices-only list.
        DeviceViewHolder.getLogout(holder).setOnClickListener(
            v -> Optional.ofNullable(wrfCallback.get()).ifPresent(
                c -> c.onClickLogout(position)));
        // The inner divider is hidden on this device's row, whatever the list divider shows.
        DeviceViewHolder.getDivider(holder).setVisibility(isSelf ? View.GONE : View.VISIBLE);

    }

    /**
     * Uses the application context from AppHolder rather than the adapter's, so the text follows
     * that context's resources.
     */
    private String getDeviceNameWithCount(int type, int count) {
        Context context = AppHolder.getInstance().getContext();
        int stringId;
        // map the device type code to its category plural resource
        switch (type) {
            // Each pair of codes shares one plural resource; codes not listed here, such as 10 or
            // 11, fall to the default unknown category.
            case 1:
            case 2:
                stringId = R.plurals.device_category_phone;
                break;
            case 3:
            case 4:
                stringId = R.plurals.device_category_voicebox;
                break;
            case 5:
            case 6:
                stringId = R.plurals.device_category_child_watch;
                break;
            case 7:
            case 8:
                stringId = R.plurals.device_category_smart_screen;
                break;
            case 9:
                stringId = R.plurals.device_category_pad;
                break;
            case 12:
                stringId = R.plurals.device_category_watch;
                break;
            case 13:
                stringId = R.plurals.device_category_study_vision;
                break;
            case 16:
                stringId = R.plurals.device_category_pc;
                break;
            case 17:
                stringId = R.plurals.device_category_car;
                break;
            case 18:
                stringId = R.plurals.device_category_huawei_robot;
                break;
            case 10000:
                stringId = R.plurals.device_category_smart_camera;
                break;
            case 10001:
                stringId = R.plurals.device_category_smart_doorbell;
                break;
            default:
                stringId = R.plurals.device_category_unknown;
                break;
        }
        // count is used twice: to pick the plural form and as the format argument, so a count of 3
        // gives the plural form with 3 filled in.
        String categoryNameString = context.getResources().getQuantityString(stringId, count, count);
        return categoryNameString;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and writes toString() into device_name;
        // content binding overwrites it, and on header rows that text sits in the hidden content
        // section.
        View view = super.getView(position, convertView, parent);
        Object tag = view.getTag();
        DeviceViewHolder holder;
        if (tag instanceof DeviceViewHolder) {
            holder = (DeviceViewHolder) tag;
        } else {
            holder = new DeviceViewHolder(view);
            view.setTag(holder);
        }

        DeviceManagerItem deviceManagerItem =
            CollectionHelper.<DeviceManagerItem>getValueFromList(deviceItems, position)
                .orElse(null);
        // An index with no item returns the row as the base class filled it, with sections and
        // listeners from its last use.
        if (deviceManagerItem == null) {
            return view;
        }
        int type = deviceManagerItem.getItemViewType();
        // Both kinds share one layout, so every branch sets both sections' visibility; this lets a
        // recycled header become a device row and the other way round.
        if (type == DeviceManagerItem.CATEGORY) {
            getCategoryView(holder, deviceManagerItem);
            DeviceViewHolder.getContent(holder).setVisibility(View.GONE);
            DeviceViewHolder.getCategoryLayout(holder).setVisibility(View.VISIBLE);
            DeviceViewHolder.getListDivider(holder).setVisibility(View.GONE);
        } else {
            ParcelLocalDeviceEntity entity = deviceManagerItem.getDeviceEntity();
            getContentView(position, holder, entity);
            DeviceViewHolder.getContent(holder).setVisibility(View.VISIBLE);
            DeviceViewHolder.getCategoryLayout(holder).setVisibility(View.GONE);
            // The list divider on content rows follows the flag set on the item; header rows never
            // show it.
            DeviceViewHolder.getListDivider(holder).setVisibility(
                deviceManagerItem.isNeedDivider() ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * update data
     *
     * @param list list
     */
    public void updateDeviceItemList(List<DeviceManagerItem> list) {
        // Changes the same list instance given to ArrayAdapter, so the base class sees the new
        // items before the refresh.
        deviceItems.clear();
        deviceItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 用户操作回调
     */
    public interface ItemActionCallback {
        /**
         * Both methods are no-ops by default, so implementers override only what they need.
         */
        default void onClickOutGoing(Context context, boolean isVideo, ParcelLocalDeviceEntity entity) {
        }

        default void onClickLogout(int position) {
        }
    }

    public static class DeviceViewHolder {
        private TextView category;
        private ViewGroup content;
        private ImageView avatar;
        private TextView name;
        private TextView logout;
        private ImageView video;
        private ImageView voice;
        private TextView hint;
        private View divider;
        private ViewGroup categoryLayout;
        private View listDivider;

        /**
         * holder view
         *
         * @param view view
         */
        public DeviceViewHolder(@NonNull View view) {
            categoryLayout = (ViewGroup) view.findViewById(R.id.ly_device_category);
            category = (TextView) view.findViewById(R.id.device_category);
            content = (ViewGroup) view.findViewById(R.id.device_content);
            name = (TextView) view.findViewById(R.id.device_name);
            logout = (TextView) view.findViewById(R.id.logout);
            video = (ImageView) view.findViewById(R.id.device_video_call);
            voice = (ImageView) view.findViewById(R.id.device_voice_call);
            hint = (TextView) view.findViewById(R.id.device_hint);
            avatar = (ImageView) view.findViewById(R.id.device_avatar);
            divider = view.findViewById(R.id.divider);
            listDivider = view.findViewById(R.id.list_divider);
            // At a scale of 1.6, for example, the name becomes 16 × 1.45 = 23.2 dp and category
            // and hint 20.3 dp. In dip units the text is not scaled again, while at 1.45 or below
            // the layout's own sizes apply.
            float fontScale = DensityUtils.getFontSizeScale();
            if (fontScale > MAX_FONT_SIZE_SCALE) {
                category.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CATEGORY_FONT_SIZE * MAX_FONT_SIZE_SCALE);
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    NAME_FONT_SIZE * MAX_FONT_SIZE_SCALE);
                hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    HINT_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
            // Above 2.0 the logout text is fixed at 14 × 2.0 = 28 dp. Between 1.45 and 2.0 it
            // keeps its layout size.
            if (fontScale > MAX_BUTTON_FONT_SIZE_SCALE) {
                logout.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CATEGORY_FONT_SIZE * MAX_BUTTON_FONT_SIZE_SCALE);
            }
        }

        public static ImageView getAvatar(DeviceViewHolder holder) {
            return holder.avatar;
        }

        public static TextView getCategory(DeviceViewHolder holder) {
            return holder.category;
        }

        public static ViewGroup getContent(DeviceViewHolder holder) {
            return holder.content;
        }

        public static View getDivider(DeviceViewHolder holder) {
            return holder.divider;
        }

        public static TextView getHint(DeviceViewHolder holder) {
            return holder.hint;
        }

        public static TextView getLogout(DeviceViewHolder holder) {
            return holder.logout;
        }

        public static TextView getName(DeviceViewHolder holder) {
            return holder.name;
        }

        public static ImageView getVideo(DeviceViewHolder holder) {
            return holder.video;
        }

        public static ImageView getVoice(DeviceViewHolder holder) {
            return holder.voice;
        }

        public static ViewGroup getCategoryLayout(DeviceViewHolder holder) {
            return holder.categoryLayout;
        }


        public static View getListDivider(DeviceViewHolder holder) {
            return holder.listDivider;
        }

    }
}
