/*
 * Shows a non-cancelable alert listing two value-added switches, user experience reporting and
 * personalized ads, as checkbox rows in a RecyclerView. The adapter seeds each row from its stored
 * setting and records each checkbox state in the static switchStatusMap, keyed by the row's title
 * string id. On the confirm button, clickConfirmedButton walks the rows in adapter order and
 * writes each stored setting back. It then packs the states into a binary status code, saves that
 * code as privacy info and finishes the host activity. When opened during OOBE, the dialog window
 * also hides the navigation bar and keeps the default button color.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.view.ViewApi;
import com.huawei.meetime.vendor.constant.ViewConstant;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;

import java.util.HashMap;
import java.util.Map;

public class HiCallValueAddedDialog extends BaseDialogFragment {
    /**
     * tag
     */
    public static final String TAG = HiCallValueAddedDialog.class.getSimpleName();

    /**
     * 二进制基数，用于解析开关状态串
     */
    private static final int TWO_DIGIT = 2;

    /**
     * 成员开关打开
     */
    private static final String TWO_DIGIT_ENABLE = "10";

    /**
     * 成员开关关闭
     */
    private static final String TWO_DIGIT_DISABLE = "01";

    /**
     * 字号
     */
    private static final float SUBTITLE_FONT_SIZE = 14;

    /**
     * 最大scale
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * 默认状态 默认都开启
     */
    private static final int DEFAULT_SWITCH_STATUS = 10;

    /**
     * Combines the vendor flag that disables the home key with the immersive-sticky, full-screen
     * layout, stable layout and hidden navigation flags; these are applied to the dialog's decor
     * view only during OOBE.
     */
    private static final int UI_FLAGS_HIDE_NAVIGATION = ViewApi.create()
            .getStatusBarFlag(ViewConstant.STATUS_BAR_DISABLE_HOME_FLAG)
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    /**
     * 开关状态map
     */
    private static Map<Integer, Boolean> switchStatusMap = new HashMap<>();

    /**
     * 显示增值开关dialog
     *
     * @param fragmentManager fragment
     */
    public void show(FragmentManager fragmentManager) {
        // The call is made on an existing instance, but a separate fresh instance is the one added
        // under TAG, so the receiver's own state plays no part in the shown dialog.
        HiCallValueAddedDialog dialogFragment = new HiCallValueAddedDialog();
        dialogFragment.show(fragmentManager, TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // During OOBE the window is made non-focusable before the immersive flags are set on its
        // decor view; onResume clears the flag again so the dialog can take focus and key input.
        if (CaasUtil.isFromOobe(getContext()) && getShowsDialog()) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getDialog().getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CaasUtil.isFromOobe(getContext()) && getShowsDialog()) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 获取当前视图对应的activity
        final Activity activity = getActivity();
        // With no usable activity or context, the base dialog is returned and none of the switch
        // UI is built.
        if (activity == null || activity.isFinishing() || getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        final int resId = Resource.Style.THEME_EMUI_DIALOG_ALERT;
        // 绑定布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hicall_value_added_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), resId).setView(view);
        builder.setTitle(getString(R.string.hicall_value_added));
        final AlertDialog userDialog = builder.create();
        // Touching outside does not cancel; the only ways out are the confirm button and the back
        // key, and both finish the activity.
        userDialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard hidden, and pans rather than resizes the host activity's window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 更新ui视图
        updateContentView(activity, view);
        // 主按钮
        userDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getResources().getString(R.string.dialog_single_btn_ok),
                (dialog, which) -> clickConfirmedButton(activity));
        // Button color is applied on show because the alert's buttons are only available once the
        // dialog is shown; in OOBE the theme's default color stays.
        userDialog.setOnShowListener(dialog -> {
            if (!CaasUtil.isFromOobe(getContext())) {
                userDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(activity, R.color.hi_button_text_color));
            }
        });
        // 设置物理按键的监听事件
        userDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Back is consumed and finishes the whole host activity without saving, so switch
            // changes made in the dialog are not written.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityHelper.finishActivity(activity);
                return true;
            }
            return false;
        });
        // 返回dialog
        return userDialog;
    }

    /**
     * 按钮数据保存按钮.
     *
     * @param activity activity
     */
    private void clickConfirmedButton(Activity activity) {
        // Each bound switch adds two characters: "10" for on and "01" for off.
        StringBuilder switchStatus = new StringBuilder();
        // Switches are read in row order, so the first row supplies the high digits.
        for (int key : new AddedItemAdapter(activity).mAddedTitle) {
            // A row that was never bound has no entry and is skipped, so it adds no digits and its
            // stored setting is left unchanged.
            Boolean value = switchStatusMap.get(key);
            if (value == null) {
                continue;
            }
            if (key == R.string.meetime_user_experience) {
                // 保存是否上报ha日志
                HaHelper.setHaIsEnable(value);
            } else if (key == R.string.hicall_personalized_ads) {
                SharedPreferencesUtils.setPersonalAdStatus(activity, value);
            } else {
                LogUtils.info(TAG, "other key!");
            }
            switchStatus.append(value ? TWO_DIGIT_ENABLE : TWO_DIGIT_DISABLE);
        }
        // If no row was bound, the string is empty and parseInt throws, so this default of 10, the
        // value of "1010" with both switches on, is what gets saved.
        int statusCode = DEFAULT_SWITCH_STATUS;
        try {
            // For example, experience on and ads off gives "1001", which parses in base 2 as 9;
            // both on gives "1010" = 10, both off gives "0101" = 5, and a single bound row gives
            // "10" = 2 or "01" = 1.
            statusCode = Integer.parseInt(switchStatus.toString().trim(), TWO_DIGIT);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "get added value failed ！");
        }
        LogUtils.info(TAG, "switch status: " + statusCode);
        // The code is formatted into the privacy_info_json string resource and stored before the
        // activity is finished.
        SharedPreferencesUtils.savePrivacyInfo(activity,
                activity.getString(R.string.privacy_info_json, statusCode));
        ActivityHelper.finishActivity(activity);
    }

    private void updateContentView(final Context context, View view) {
        RecyclerView recyclerView = view.findViewById(R.id.hi_value_added_list);
        TextView subTitle = view.findViewById(R.id.hi_value_added_sub_title);
        // Above a 1.45 font scale the subtitle is fixed at 14 × 1.45 = 20.3 dip; dip units ignore
        // the font scale, so the text stops growing at larger settings.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManagerFix(getContext()));
        // This adapter instance feeds the list; clickConfirmedButton creates a separate one only
        // to read the row order.
        recyclerView.setAdapter(new AddedItemAdapter(context));
    }

    /**
     * view holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        HwCheckBox checkBox;

        TextView titleView;

        TextView subtitleView;

        /**
         * Looks up the three row views once, so each bind reuses them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.hi_meetime_added_item_checkbox);
            titleView = itemView.findViewById(R.id.hi_meetime_added_item_title);
            subtitleView = itemView.findViewById(R.id.hi_meetime_added_item_subtitle);
        }
    }

    /**
     * adapter.
     */
    public static class AddedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Title string ids double as the row keys in switchStatusMap and fix the row order;
         * position i binds mAddedTitle[i].
         */
        private final int [] mAddedTitle;

        /**
         * Used only to read the stored personalized-ads setting.
         */
        private Context mContext;

        public AddedItemAdapter(Context context) {
            mAddedTitle = new int[]{
                    R.string.meetime_user_experience,
                    R.string.hicall_personalized_ads
            };
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hicall_value_added_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                final ViewHolder itemHolder = (ViewHolder) holder;
                // Outside OOBE the checkbox gets the custom drawable; this check uses the
                // application context rather than mContext.
                if (!CaasUtil.isFromOobe(AppHolder.getInstance().getContext())) {
                    itemHolder.checkBox.setButtonDrawable(R.drawable.checkbox_emui);
                }
                // Each known row reads its current stored setting, shows it and writes it into
                // switchStatusMap at once, so an untouched row still has a value when confirmed.
                if (mAddedTitle[position] == R.string.meetime_user_experience) {
                    // 获取是否上报ha日志
                    boolean isEnable = HaHelper.isSupportHaOnReport();
                    itemHolder.checkBox.setChecked(isEnable);
                    itemHolder.subtitleView.setText(R.string.meetime_user_experience_subtitle);
                    switchStatusMap.put(mAddedTitle[position], isEnable);
                }
                if (mAddedTitle[position] == R.string.hicall_personalized_ads) {
                    boolean isEnable = SharedPreferencesUtils.getPersonalAdStatus(mContext);
                    itemHolder.checkBox.setChecked(isEnable);
                    itemHolder.subtitleView.setText(R.string.hicall_personalized_ads_subtitle);
                    switchStatusMap.put(mAddedTitle[position], isEnable);
                }
                // Later user toggles overwrite the same map entry; the position is captured at
                // bind time.
                itemHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    switchStatusMap.put(mAddedTitle[position], isChecked);
                });
                itemHolder.titleView.setText(mAddedTitle[position]);
            }
        }

        @Override
        public int getItemCount() {
            // Two rows, one per title id.
            return mAddedTitle.length;
        }
    }

}
