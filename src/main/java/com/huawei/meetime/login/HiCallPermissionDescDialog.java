/*
 * Shows a one-button alert listing the permissions the app uses, each with a short description. It
 * finishes the hosting activity when the user acknowledges or presses back. The content view holds
 * a plural subtitle and a RecyclerView fed by PermissionItemAdapter, whose rows switch wording
 * depending on whether the message feature is enabled. When launched from the out-of-box setup
 * flow, onActivityCreated makes the window non-focusable and sets immersive flags, and onResume,
 * which runs later, makes it focusable again. Text that would grow past a 1.45 font scale is fixed
 * at a capped size.
 */
package com.huawei.meetime.login;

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

/**
 * 功能简介：权限申请提示框
 */
public class HiCallPermissionDescDialog extends BaseDialogFragment {
    public static final String TAG = "HiCallPermissionDescDialog";

    /**
     * System UI flags for the setup flow: stable layout, hidden navigation bar, full-screen
     * layout, sticky immersive mode, plus a status bar flag obtained from ViewApi.
     */
    private static final int UI_FLAGS_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            ViewApi.create().getStatusBarFlag(ViewConstant.STATUS_BAR_DISABLE_HOME_FLAG);
    /**
     * Quantity passed to the plural subtitle; it matches the four rows each permission table
     * holds.
     */
    private static final int PERMISSION_NUM = 4;
    private static final float TV_FONT_SIZE = 14f;
    private static final float SUBTITLE_FONT_SIZE = 14f;
    /**
     * Font scale above which the subtitle and header hint get a fixed size of 14 × 1.45 = 20.3
     * dip.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    public HiCallPermissionDescDialog() {
    }

    /**
     * Creates a new instance and shows that one under TAG; the instance this is called on is not
     * itself added.
     */
    public void show(FragmentManager fm) {
        HiCallPermissionDescDialog permissionDescDialog = new HiCallPermissionDescDialog();
        permissionDescDialog.show(fm, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so this clears the focus flag set there and the dialog can
        // then take key input such as back.
        if (CaasUtil.isFromOobe(getContext()) && getShowsDialog()) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (CaasUtil.isFromOobe(getContext()) && getShowsDialog()) {
            // The window stays non-focusable while the immersive flags are applied to the decor
            // view, before it first appears.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS_HIDE_NAVIGATION);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // A missing, finishing or detached host gets the base dialog instead of the permission
        // list.
        if (activity == null || activity.isFinishing() || getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Theme id comes from the vendor resource table rather than a lookup by name.
        int theme = Resource.Style.THEME_EMUI_DIALOG_ALERT;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hi_meetime_permission_usage_desc, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), theme).setView(view).create();
        // Keeps the soft keyboard hidden and pans rather than resizes the activity window while
        // the dialog is up.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        updateContentView(getContext(), view);
        // The only button is the negative one; it and the back key both end in clickOk.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(
                R.string.dialog_button_known), (dialog, which) -> {
            clickOk(activity);
        });
        alertDialog.setOnShowListener(dialog -> {
            // In the setup flow the button keeps the theme's colour; elsewhere it gets the app's
            // button text colour.
            if (!CaasUtil.isFromOobe(getContext())) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColor(activity, R.color.hi_button_text_color));
            }
        });
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                clickOk(activity);
                return true;
            }
            return false;
        });
        return alertDialog;
    }

    /**
     * Acknowledging finishes the hosting activity, which also takes the dialog down.
     */
    private void clickOk(Activity activity) {
        ActivityHelper.finishActivity(activity);
    }

    private void updateContentView(Context context, View view) {
        RecyclerView recyclerView = view.findViewById(R.id.hi_permission_list);
        TextView textView = view.findViewById(R.id.hi_permission_desc_sub_title);
        // COMPLEX_UNIT_DIP ignores the user's font scale, so above 1.45 the subtitle stays at 20.3
        // dip; at or below it the layout's own size is kept.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                TV_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // Quantity and format argument are both 4, so the plural form for four is chosen and 4 is
        // inserted into it.
        String subtitle = context.getResources()
                .getQuantityString(R.plurals.hicall_permission_desc_subtitle,
                        PERMISSION_NUM, PERMISSION_NUM);
        textView.setText(subtitle);
        recyclerView.setLayoutManager(new LinearLayoutManagerFix(getContext()));
        // A flag of -1 gives the four permission rows with no header.
        recyclerView.setAdapter(new PermissionItemAdapter(-1));
        HwScrollbarView scrollbarView = view.findViewById(R.id.hi_permission_list_scrollbar);
        scrollbarView.bringToFront();
        // Links the custom scrollbar to the list's scrolling; bringToFront keeps it drawn above
        // the list.
        HwScrollbarHelper.bindRecyclerView(recyclerView, scrollbarView);
    }

    /**
     * 权限说明列表Adapter，根据是否支持消息功能展示不同的权限说明文字
     */
    public static class PermissionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Title and description string ids for each row, in display order, used when the message
         * feature is supported.
         */
        private final int[][] mPermissionsWithMessage = {
                {R.string.hicall_permission_contacts, R.string.hicall_permission_contacts_desc},
                {R.string.hicall_permission_device, R.string.hicall_permission_device_desc},
                {R.string.hicall_permission_call_log, R.string.hicall_permission_call_log_desc},
                {R.string.hicall_permission_phone, R.string.hicall_permission_phone_desc}};

        /**
         * Same rows as above, except that the device row uses the description for builds without
         * the message feature.
         */
        private final int[][] mPermissionsNoMessage = {
                {R.string.hicall_permission_contacts, R.string.hicall_permission_contacts_desc},
                {R.string.hicall_permission_device, R.string.hicall_permission_device_desc_nomessage},
                {R.string.hicall_permission_call_log, R.string.hicall_permission_call_log_desc},
                {R.string.hicall_permission_phone, R.string.hicall_permission_phone_desc}};

        /**
         * View type of the header row; every other row uses the default type returned by the
         * superclass.
         */
        public static final int S_HEAD_TYPE = 1;

        /**
         * 1 adds a header at position 0 and shifts permission rows down by one; any other value
         * shows only the permission rows.
         */
        private int flag;

        PermissionItemAdapter(int flag) {
            this.flag = flag;
        }

        @Override
        public int getItemViewType(int position) {
            // Only with flag 1 is the count 5, making position 0 the header; with a count of 4
            // there is no header.
            if (position == 0 && getItemCount() == mPermissionsWithMessage.length + 1) {
                return S_HEAD_TYPE;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == S_HEAD_TYPE) {
                View header = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hicall_popup_privacy_recycler_header, parent, false);
                return new HeadViewHolder(header);
            }
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hi_meetime_permission_item, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header holder fills itself in its constructor, so only permission rows are bound
            // here.
            if (holder instanceof ViewHolder) {
                ViewHolder itemHolder = (ViewHolder) holder;
                // Example: flag 1, position 3 → index 2, the call log row; position 0 never
                // reaches here because it is the header.
                position = flag == 1 ? position - 1 : position;
                // The feature is checked on every bind, so both tables must keep the same length
                // and row order.
                if (AppConfig.getInstance().isSupportMessageFeature()) {
                    itemHolder.titleView.setText(mPermissionsWithMessage[position][0]);
                    itemHolder.subTitleView.setText(mPermissionsWithMessage[position][1]);
                } else {
                    itemHolder.titleView.setText(mPermissionsNoMessage[position][0]);
                    itemHolder.subTitleView.setText(mPermissionsNoMessage[position][1]);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Both tables have four rows, so the with-message length serves as the count for
            // either.
            if (flag == 1) {
                return mPermissionsWithMessage.length + 1;
            } else {
                return mPermissionsWithMessage.length;
            }
        }

        /**
         * Changing the flag changes the count and row offsets; RecyclerView only redraws after the
         * adapter is notified of the change.
         */
        public void setHeadFlag(int flag) {
            this.flag = flag;
        }
    }

    /**
     * 权限条目ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subTitleView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.hi_meetime_permission_item_title);
            subTitleView = view.findViewById(R.id.hi_meetime_permission_item_sub_title);
        }
    }

    /**
     * Header row that repeats the plural subtitle; it is used only when the adapter flag is 1.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            TextView tvHint = itemView.findViewById(R.id.hicall_permission_setting_hint);
            // Same cap as the dialog subtitle: 14 × 1.45 = 20.3 dip whenever the font scale
            // exceeds 1.45.
            if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
                tvHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            }
            tvHint.setText(itemView.getResources()
                    .getQuantityString(R.plurals.hicall_permission_desc_subtitle,
                            PERMISSION_NUM, PERMISSION_NUM));
        }
    }
}
