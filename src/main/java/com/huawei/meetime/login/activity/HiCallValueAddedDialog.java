/*
 * Shows a confirmation dialog with a list of checkbox switches; the list currently has a single
 * personalized-ads row. When confirmed, it applies each switch and saves an encoded status. show()
 * adds the fragment, and onCreateDialog builds an AlertDialog whose content view is filled with
 * AddedItemAdapter. Binding a row puts its stored state into the static switchStatusMap, and each
 * checkbox toggle updates that map. The confirm button's handler reads the map, writes each
 * setting, turns the states into one integer, saves it and finishes the host activity. When
 * CaasUtil.isFromOobe is true, onActivityCreated makes the window non-focusable and immersive, and
 * onResume makes it focusable again.
 */
package com.huawei.meetime.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import androidx.fragment.app.Fragment;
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

import org.jetbrains.annotations.NotNull;

public class HiCallValueAddedDialog extends BaseDialogFragment {
    /**
     * Serves as the fragment tag in show(), where it is used to look for an instance already
     * shown, and as the log tag.
     */
    public static final String TAG = HiCallValueAddedDialog.class.getSimpleName();

    /**
     * Font scale limit; above it the subtitle size is fixed instead of growing with the system
     * scale.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    private static final float SUBTITLE_FONT_SIZE = 14.0f;

    /**
     * Each switch adds two binary digits to the status string: "10" when on and "01" when off.
     */
    private static final String TWO_DIGIT_ENABLE = "10";

    private static final String TWO_DIGIT_DISABLE = "01";

    /**
     * Used as the status (decimal 10) whenever the digit string cannot be parsed, for example when
     * the map is empty.
     */
    private static final int DEFAULT_SWITCH_STATUS = 0x0A;

    /**
     * Radix passed to Integer.parseInt, so the joined digit pairs are read as one binary number.
     */
    private static final int TWO_DIGIT = 2;

    /**
     * Applied to the dialog's decor view only on the OOBE path. The extra status-bar flag comes
     * from ViewApi once, when the class is initialised.
     */
    private static final int UI_FLAGS_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | ViewApi.create().getStatusBarFlag(ViewConstant.STATUS_BAR_DISABLE_HOME_FLAG);

    /**
     * Maps a row's title string resource id to its checked state. It is static, so every instance
     * of this dialog and every caller of getSwitchStatusMap share it. The adapter writes to it and
     * clickConfirmedButton reads it, in this map's iteration order.
     */
    private static Map<Integer, Boolean> switchStatusMap = new HashMap<>();

    /**
     * Adapter for the value-added switch items.
     */
    public static class AddedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Each entry is one row. The resource id is both the row title and the key in
         * switchStatusMap.
         */
        private final int[] mAddedTitle = {
                R.string.hicall_personalized_ads
        };

        @Override
        public int getItemCount() {
            return mAddedTitle.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // Outside the OOBE flow the checkbox gets a custom drawable; inside it, the
                // layout's default drawable stays.
                if (!CaasUtil.isFromOobe(AppHolder.getInstance().getContext())) {
                    viewHolder.checkBox.setButtonDrawable(R.drawable.checkbox_emui);
                }
                // Reads the stored preference, shows it, and also puts it in the map, so
                // confirming without touching the row writes the same value back.
                if (mAddedTitle[position] == R.string.hicall_personalized_ads) {
                    boolean isPersonalAdOpen = SharedPreferencesUtils.getPersonalAdStatus(AppHolder.getInstance().getContext());
                    viewHolder.checkBox.setChecked(isPersonalAdOpen);
                    viewHolder.subtitleView.setText(R.string.hicall_personalized_ads_subtitle);
                    switchStatusMap.put(mAddedTitle[position], isPersonalAdOpen);
                }
                // Records every later toggle under this row's key. The initial state was already
                // put in the map directly, just above.
                viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    switchStatusMap.put(mAddedTitle[position], isChecked);
                });
                viewHolder.titleView.setText(mAddedTitle[position]);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hicall_value_added_item, parent, false);
            return new ViewHolder(itemView);
        }
    }

    /**
     * Holds the views of one value-added switch item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        HwCheckBox checkBox;
        TextView titleView;
        TextView subtitleView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.hi_meetime_added_item_checkbox);
            titleView = itemView.findViewById(R.id.hi_meetime_added_item_title);
            subtitleView = itemView.findViewById(R.id.hi_meetime_added_item_subtitle);
        }
    }

    /**
     * Returns the shared static map itself, so later binds and toggles are visible to the caller.
     */
    public static Map getSwitchStatusMap() {
        return switchStatusMap;
    }

    /**
     * show dialog
     *
     * @param fragmentManager fragment manager
     */
    public static void show(final FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        // Shows a new dialog only if no live instance is registered under TAG. An instance that is
        // removing, detached or not added does not block it, so a second one can appear while the
        // first is closing.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (!(fragment instanceof HiCallValueAddedDialog) || fragment.isRemoving() || !fragment.isAdded()
                || fragment.isDetached()) {
            new HiCallValueAddedDialog().show(fragmentManager, TAG);
        }
    }

    private void updateContentView(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.hi_value_added_list);
        TextView subtitle = contentView.findViewById(R.id.hi_value_added_sub_title);
        float fontSize = DensityUtils.getFontSizeScale();
        // Caps the subtitle size once the system font scale exceeds 1.45; at scale 2.0 the
        // subtitle is set to 14 * 1.45 = 20.3 dp.
        if (fontSize > MAX_FONT_SIZE_SCALE) {
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SUBTITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // Vertical list; all rows come from AddedItemAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManagerFix(getContext()));
        recyclerView.setAdapter(new AddedItemAdapter());
    }

    /**
     * Applies each switch to its setting and builds the status. Example: personalized ads on gives
     * "10", and parseInt("10", 2) is 2. With ads off, "01" gives 1.
     */
    private void clickConfirmedButton(Activity activity) {
        StringBuilder value = new StringBuilder();
        for (Map.Entry<Integer, Boolean> entry : switchStatusMap.entrySet()) {
            // Keys other than the two known ones are only logged, but their digits are still
            // appended below.
            if (entry.getKey() == R.string.meetime_user_experience) {
                boolean applySwitchStatus = entry.getValue();
                HaHelper.setHaIsEnable(applySwitchStatus);
            } else if (entry.getKey() == R.string.hicall_personalized_ads) {
                boolean applySwitchStatus = entry.getValue();
                SharedPreferencesUtils.setPersonalAdStatus(activity, applySwitchStatus);
            } else {
                LogUtils.info(TAG, "other key!");
            }
            value.append(entry.getValue() ? TWO_DIGIT_ENABLE : TWO_DIGIT_DISABLE);
        }
        int statusValue;
        try {
            // An empty map gives "" and throws, as does a value outside int range (more than 15
            // pairs); in both cases the default status is used.
            statusValue = Integer.parseInt(value.toString().trim(), TWO_DIGIT);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "get added value failed ！");
            statusValue = DEFAULT_SWITCH_STATUS;
        }
        LogUtils.info(TAG, "switch status: " + statusValue);
        // The status is formatted into the privacy_info_json string resource and saved before the
        // host activity is finished, so confirming closes the whole screen.
        SharedPreferencesUtils.savePrivacyInfo(activity, activity.getString(R.string.privacy_info_json, statusValue));
        ActivityHelper.finishActivity(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is only used when the fragment shows as a dialog and the OOBE check passes.
        // The not-focusable flag set here is cleared again in onResume.
        if (!CaasUtil.isFromOobe(getContext()) || !getShowsDialog()) {
            return;
        }
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(UI_FLAGS_HIDE_NAVIGATION);
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without a usable activity or context, the base dialog is returned with none of the
        // content or buttons below.
        if (activity == null || activity.isFinishing() || getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        int theme = Resource.Style.THEME_EMUI_DIALOG_ALERT;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.hicall_value_added_layout,  null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme).setView(view);
        builder.setTitle(getString(R.string.hicall_value_added));
        AlertDialog alertDialog = builder.create();
        // Touching outside cannot close the dialog; it can only be left through the OK button or
        // the Back key.
        alertDialog.setCanceledOnTouchOutside(false);
        // Changes the soft input mode of the host activity's window, not of the dialog.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        updateContentView(view);
        // The only button uses the negative slot but is labelled OK, and it confirms the switches.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getResources().getString(R.string.dialog_single_btn_ok),
                (dialog, which) -> clickConfirmedButton(activity));
        // Button colors are changed in the show listener because AlertDialog creates its buttons
        // only when shown.
        alertDialog.setOnShowListener(dialog -> {
            if (!CaasUtil.isFromOobe(getContext())) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).
                        setTextColor(ContextCompat.getColor(activity, R.color.hi_button_text_color));
            }
        });
        alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Back finishes the host activity without running clickConfirmedButton, so toggles
            // made in the dialog are not saved.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityHelper.finishActivity(activity);
                return true;
            }
            return false;
        });
        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!CaasUtil.isFromOobe(getContext()) || !getShowsDialog()) {
            return;
        }
        // Makes the window focusable again after onActivityCreated made it non-focusable, under
        // the same checks.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
