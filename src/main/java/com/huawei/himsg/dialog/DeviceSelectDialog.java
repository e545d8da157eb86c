/*
 * Shows a dialog fragment that lists smart devices in a vertical RecyclerView and reports the
 * tapped device to a Listener. The static showDialog checks its inputs, stores the long-video flag
 * in a static field, hands the list and listener to a new instance and shows it. onCreate turns
 * off dialog display when the list is missing, onCreateDialog builds an AlertDialog whose title
 * depends on the flag and whose body comes from updateDialogContentView, and onActivityCreated
 * then sizes and places the window. Because isLongVideo is static, the most recent showDialog call
 * sets the title and adapter mode for every instance.
 */
package com.huawei.himsg.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.himsg.device.selector.DeviceSelectAdapter;
import com.huawei.himsg.device.selector.DeviceSelectRecyclerViewDivider;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.vendor.constant.Constants;

import java.util.List;

/**
 * device select dialog
 *
 */
public class DeviceSelectDialog extends BaseDialogFragment {
    private static final String TAG = "DeviceSelectDialog";

    private static final String THEME_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;

    private static final int INVALID_SIZE = -1;

    private static final int PAD_DIALOG_COLUMN_COUNT = 6;

    private static final int DIALOG_PADDING_OFFSET_DP_VALUE = 32;

    private static final int INITIAL_DP_VALUE = 16;

    /**
     * Static, so it outlives the instance. It is read in onCreateDialog and
     * updateDialogContentView, and it must be set before show() for those to see the new value.
     */
    private static boolean isLongVideo;

    private Listener mListener;

    /**
     * Set only through showDialog. An instance the fragment manager re-creates on its own starts
     * with this null, which onCreate handles.
     */
    private List<SmartDevice> mDeviceList;

    /**
     * Its signature matches DialogInterface.OnClickListener, so onCreateDialog can pass it as a
     * method reference for the cancel button.
     */
    private void onNegativeButtonClicked(DialogInterface dialog, int id) {
        previewCancel(dialog);
    }

    private void previewCancel(@NonNull DialogInterface dialog) {
        LogUtils.info(TAG, "previewCancel of base class with dismiss dialog");
        dialog.dismiss();
    }

    private void setDeviceList(List<SmartDevice> deviceList) {
        mDeviceList = deviceList;
    }

    private void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * show device select dialog
     *
     * @param deviceList device list
     * @param fm fragment manager
     * @param listener listener
     * @param isLongVideo isLongVideo
     */
    public static void showDialog(List<SmartDevice> deviceList, FragmentManager fm, Listener listener, boolean isLongVideo) {
        // An empty list or a missing manager stops here without showing anything. A null listener
        // is allowed: taps then only dismiss the dialog.
        if (deviceList == null || deviceList.size() == 0 || fm == null) {
            LogUtils.warn(TAG, "params is invalid");
            return;
        }
        // Written before show() because onCreateDialog, which runs later, reads it to choose the
        // title.
        DeviceSelectDialog.isLongVideo = isLongVideo;

        DeviceSelectDialog dialog = new DeviceSelectDialog();
        dialog.setDeviceList(deviceList);
        dialog.setListener(listener);
        dialog.show(fm, TAG);
    }

    private void updateDialogContentView(@NonNull AlertDialog.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.im_chat_card_device_select_dialog, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        SelectConfig selectConfig = new SelectConfig();
        // The divider gets a default SelectConfig. The cast on the next line is sound because the
        // object was just built as that type.
        RecyclerView.ItemDecoration itemDecoration = new DeviceSelectRecyclerViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, selectConfig);
        ((DeviceSelectRecyclerViewDivider) itemDecoration).setIsDeviceSelectDialog(true);
        recyclerView.addItemDecoration(itemDecoration);

        // Logs -1 (INVALID_SIZE) in place of a size when the list is null.
        LogUtils.info(TAG, "mDeviceList.size = " + (mDeviceList != null ? mDeviceList.size() : INVALID_SIZE));
        // With no devices, no adapter is set and the list area stays blank, though onCreate
        // already suppresses the dialog in that case.
        if (mDeviceList != null && !mDeviceList.isEmpty()) {
            DeviceSelectAdapter adapter = new DeviceSelectAdapter(mDeviceList, false);
            // The adapter's dialog mode follows the static long-video flag, not a per-instance
            // value.
            adapter.setFromDialog(isLongVideo);
            adapter.setOnItemClickListener(new DeviceSelectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The bounds check skips the callback for a position outside the list. The
                    // dismiss below still runs on every tap, with or without a listener.
                    if (mListener != null && position >= 0 && position < mDeviceList.size()) {
                        mListener.onChooseComplete(mDeviceList.get(position));
                    }
                    DeviceSelectDialog.this.dismiss();
                }
            });
            recyclerView.setAdapter(adapter);
        }
        builder.setView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Window attributes are changed here because getDialog has already created the window by
        // this point in the lifecycle.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Tablets center the dialog at six layout columns wide plus 32dp of padding. For example,
        // if six columns measure 600px at density 2, the width is 600 + 64 = 664px. Phones keep
        // the default width but dock the dialog at the bottom, lifted 16dp from the edge.
        if (VendorUtils.IS_TABLET) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = UiUtils.getColumnsWidth(getContext(), PAD_DIALOG_COLUMN_COUNT) +
                    DensityUtils.dp2px(getContext(), DIALOG_PADDING_OFFSET_DP_VALUE);
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.y = DensityUtils.dp2px(getContext(), INITIAL_DP_VALUE);
        }
        window.setAttributes(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling setShowsDialog(false) makes the fragment create and show no dialog window. This
        // stops an empty picker from appearing when the fragment was not set up through
        // showDialog.
        if (mDeviceList == null || mDeviceList.size() == 0) {
            LogUtils.info(TAG, "mSmartDeviceList is null");
            setShowsDialog(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme is found by name at runtime. getIdentifier returns 0 when the name is unknown,
        // and the builder then uses the context's default alert dialog theme.
        int dialogThemeStyle = getResources().getIdentifier(THEME_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), dialogThemeStyle);
        if (isLongVideo) {
            builder.setTitle(R.string.device_chat_device_choose_dialog_title);
        } else {
            builder.setTitle(R.string.choose_device_play_video_title);
        }
        updateDialogContentView(builder);
        AlertDialog dialog = builder.create();
        // The cancel button is added to the built dialog instead of the builder. Clicking it only
        // dismisses, with no listener callback.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.tool_menu_cancel), this::onNegativeButtonClicked);
        // The button view exists only once the dialog is shown, so its color is set in the show
        // listener.
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(getActivity(), R.color.basic_theme_color)));

        return dialog;
    }

    /**
     * Interface for listening to the device chosen in the dialog
     */
    public interface Listener {
        /**
         * Callback function once select complete
         *
         * @param device selected device
         */
        void onChooseComplete(SmartDevice device);
    }
}
