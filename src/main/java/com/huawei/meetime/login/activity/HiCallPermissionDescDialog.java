/*
 * Shows a dialog that lists the permissions the app uses, each with a short description, and
 * finishes the host activity when the user acknowledges it or presses back. onCreateDialog
 * inflates the layout, then updateContentView fills in the subtitle and a RecyclerView driven by
 * PermissionItemAdapter, with a scrollbar bound to the list. When CaasUtil reports a launch from
 * OOBE, onActivityCreated makes the dialog window unfocusable and hides the navigation bar, and
 * onResume makes the window focusable again. PermissionItemAdapter can put a header row, rendered
 * by HeadViewHolder, before the list. It picks the description strings according to whether the
 * message feature is supported.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.api.view.ViewApi;
import com.huawei.meetime.vendor.constant.ViewConstant;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import org.jetbrains.annotations.NotNull;

/**
 * PermissionDescDialog
 *
 */
public class HiCallPermissionDescDialog extends BaseDialogFragment {
    public static final String TAG = HiCallPermissionDescDialog.class.getSimpleName();

    /**
     * Bitmask for the dialog's decor view. It combines a vendor status-bar flag that disables home
     * with the standard flags that hide the navigation bar, keep it hidden in sticky immersive
     * mode and keep a stable full-screen layout. It is computed once, when the class loads.
     */
    private final static int UI_FLAGS_HIDE_NAVIGATION = ViewApi.create()
        .getStatusBarFlag(ViewConstant.STATUS_BAR_DISABLE_HOME_FLAG)
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Base text size in dip for the header hint; it is applied only when the font scale exceeds
     * MAX_FONT_SIZE_SCALE.
     */
    private static final float TV_FONT_SIZE = 14.0f;

    private static final float SUBTITLE_FONT_SIZE = 14.0f;

    /**
     * Upper bound on font scaling for the subtitle and the header hint; for example, a system
     * scale of 2.0 is clamped to 1.45, giving 1.45 × 14 = 20.3 dip.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Quantity passed to the plural subtitle string; it matches the four rows in each permission
     * table.
     */
    private static final int PERMISSION_NUM = 4;

    // OK点击
    private void clickOk(Activity activity) {
        // Acknowledging ends the host activity rather than only dismissing the dialog.
        ActivityHelper.finishActivity(activity);
    }

    private void updateContentView(Context context, View view) {
        RecyclerView permissions = view.findViewById(R.id.hi_permission_list);
        TextView subTitle = view.findViewById(R.id.hi_permission_desc_sub_title);
        float fontSizeScale = DensityUtils.getFontSizeScale();
        // At or below the limit, the layout's own text size is kept. Above it, the size is fixed
        // in dip, so further system scaling no longer enlarges it.
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MAX_FONT_SIZE_SCALE * SUBTITLE_FONT_SIZE);
        }
        // The count is passed twice: once to select the plural form and once as the format
        // argument.
        subTitle.setText(
                context.getResources().getQuantityString(R.plurals.hicall_permission_desc_subtitle, PERMISSION_NUM,
                        PERMISSION_NUM));
        permissions.setLayoutManager(new LinearLayoutManagerFix(getContext()));
        // -1 is not S_HEAD_TYPE, so the list shows only the four permission rows, with no header.
        permissions.setAdapter(new PermissionItemAdapter(-1));
        HwScrollbarView scrollViewBar = view.findViewById(R.id.hi_permission_list_scrollbar);
        // Brought to the front so the scrollbar draws over the list it is bound to.
        scrollViewBar.bringToFront();
        HwScrollbarHelper.bindRecyclerView(permissions, scrollViewBar);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so getDialog() is available when the fragment shows as a
        // dialog. The window is made unfocusable while the navigation-hiding flags are applied,
        // and onResume restores focusability.
        if (CaasUtil.isFromOobe(getContext()) && getShowsDialog()) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS_HIDE_NAVIGATION);
        }
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // A missing or finishing activity, or a missing context, returns the base dialog instead
        // of the custom view.
        if (activity == null || activity.isFinishing() || getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Takes the theme id directly from Resource, rather than resolving it by name as the other
        // dialogs do.
        int theme = Resource.Style.THEME_EMUI_DIALOG_ALERT;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hi_meetime_permission_usage_desc, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), theme).setView(view).create();
        // Changes the host activity's window, not the dialog's: the keyboard stays hidden, and the
        // window pans instead of resizing.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        updateContentView(getContext(), view);
        // The only button is added after create(); its click finishes the activity through
        // clickOk.
        alertDialog
            .setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.dialog_button_known),
                (dialog, which) -> clickOk(activity));
        alertDialog.setOnShowListener(dialogInterface -> {
            // In OOBE the button keeps its themed colour; elsewhere it is recoloured once the
            // dialog is shown, when getButton can return it.
            if (!CaasUtil.isFromOobe(getContext())) {
                Button button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(ContextCompat.getColor(activity, R.color.hi_button_text_color));
            }
        });
        // Back is consumed and handled the same way as the button, finishing the activity.
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                clickOk(activity);
                return true;
            }
            return false;
        });
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears only the unfocusable flag set in onActivityCreated; the system UI visibility
        // flags stay in place.
        if (CaasUtil.isFromOobe(getContext()) && getShowsDialog()) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Show permission desc
     *
     * @param manager fragment manager
     */
    public void show(FragmentManager manager) {
        // Builds and shows a fresh instance; the instance this method is called on is not itself
        // added.
        HiCallPermissionDescDialog dialog = new HiCallPermissionDescDialog();
        dialog.show(manager, TAG);
    }

    /**
     * PermissionItemAdapter
     *
     */
    public static class PermissionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Specify that the first item in the decided layout is the header item
         */
        public static final int S_HEAD_TYPE = 1;

        /**
         * Each row holds two string ids: column 0 is the permission title and column 1 its
         * description.
         */
        private final int[][] mPermissionsWithMessage = new int[][] {
            {R.string.hicall_permission_contacts, R.string.hicall_permission_contacts_desc},
            {R.string.hicall_permission_device, R.string.hicall_permission_device_desc},
            {R.string.hicall_permission_call_log, R.string.hicall_permission_call_log_desc},
            {R.string.hicall_permission_phone, R.string.hicall_permission_phone_desc},};

        /**
         * Same rows as above except for the device description; used when the message feature is
         * off. getItemCount counts only the first table, so both tables need the same number of
         * rows.
         */
        private final int[][] mPermissionsNoMessage = new int[][] {
            {R.string.hicall_permission_contacts, R.string.hicall_permission_contacts_desc},
            {R.string.hicall_permission_device, R.string.hicall_permission_device_desc_nomessage},
            {R.string.hicall_permission_call_log, R.string.hicall_permission_call_log_desc},
            {R.string.hicall_permission_phone, R.string.hicall_permission_phone_desc},};

        // S_HEAD_TYPE shows a header item before the permission items
        private int flag;

        /**
         * PermissionItemAdapter
         *
         * @param flagSet header flag, S_HEAD_TYPE adds a header item
         */
        public PermissionItemAdapter(int flagSet) {
            this.flag = flagSet;
        }

        @Override
        public int getItemCount() {
            // With a header this is 4 + 1 = 5 items; otherwise it is 4.
            if (flag == S_HEAD_TYPE) {
                return mPermissionsWithMessage.length + 1;
            }
            return mPermissionsWithMessage.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header only when the count includes the extra row. Every other
            // position gets the base type 0, which onCreateViewHolder maps to a permission row.
            if (position == 0 && getItemCount() == mPermissionsWithMessage.length + 1) {
                return S_HEAD_TYPE;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header holders are not ViewHolder instances, so they skip binding; their text is set
            // in HeadViewHolder's constructor.
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                if (flag == S_HEAD_TYPE) {
                    // Shifts the position past the header: adapter position 1 binds table row 0,
                    // and position 4 binds row 3.
                    position--;
                }
                // The feature flag is read on every bind, so the table choice follows AppConfig as
                // it stands at bind time.
                if (AppConfig.getInstance().isSupportMessageFeature()) {
                    viewHolder.titleView.setText(mPermissionsWithMessage[position][0]);
                    viewHolder.subTitleView.setText(mPermissionsWithMessage[position][1]);
                } else {
                    viewHolder.titleView.setText(mPermissionsNoMessage[position][0]);
                    viewHolder.subTitleView.setText(mPermissionsNoMessage[position][1]);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // S_HEAD_TYPE gets the header layout; any other view type gets a permission item.
            if (viewType == S_HEAD_TYPE) {
                View headView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hicall_popup_privacy_recycler_header, parent, false);
                return new HeadViewHolder(headView);
            }
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hi_meetime_permission_item, parent, false);
            return new ViewHolder(view);
        }

        public void setHeadFlag(int flagSet) {
            // Only the flag changes; getItemCount, getItemViewType and onBindViewHolder read it
            // again on their next call.
            this.flag = flagSet;
        }
    }

    /**
     * ViewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by PermissionItemAdapter.onBindViewHolder with the title and description strings
         * of one table row.
         */
        TextView titleView;

        TextView subTitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hi_meetime_permission_item_title);
            subTitleView = itemView.findViewById(R.id.hi_meetime_permission_item_sub_title);
        }
    }

    /**
     * HeadViewHolder
     *
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        /**
         * Applies the same font clamp as the dialog subtitle, based on TV_FONT_SIZE, and shows the
         * same plural subtitle text.
         */
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView hintView = itemView.findViewById(R.id.hicall_permission_setting_hint);
            float fontSizeScale = DensityUtils.getFontSizeScale();
            if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MAX_FONT_SIZE_SCALE * TV_FONT_SIZE);
            }
            hintView.setText(itemView.getResources()
                    .getQuantityString(R.plurals.hicall_permission_desc_subtitle, PERMISSION_NUM, PERMISSION_NUM));
        }
    }
}
