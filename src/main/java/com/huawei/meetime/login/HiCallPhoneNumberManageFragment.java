/*
 * Shows the user's bound phone numbers in a list and lets them add numbers through a bind screen
 * started for a result and delete them through a remote register service. mAllBindNumbers is the
 * working list. Every refresh copies it into GetHiCallNumberAsyncTask, which drops empty entries,
 * sorts them and fills the adapter, and shows the add-number card only while fewer than three rows
 * remain. Remote requests run behind a non-cancelable progress dialog, and their callbacks apply
 * list changes through the activity's runOnUiThread. The list, the default number and the change
 * flag survive recreation through onSaveInstanceState and initData. checkHiCallNumberChange
 * reports the flag back to the caller as the activity result.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class HiCallPhoneNumberManageFragment extends Fragment {
    /**
     * The same key is used for the intent extra and for the saved-state entry that hold the
     * default number.
     */
    public static final String DIAL_OUT_NUMBER = "dial_out_number";
    public static final String HI_CALL_NUMBER_LIST = "hi_call_number_list";
    /**
     * onActivityResult acts only on this request code, and only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_BIND_PHONE_AND_ENABLE = 1;
    private static final String TAG = "HiCallPhoneNumberManageFragment";
    /**
     * onPostExecute compares the filtered row count against this cap: 2 rows keep the add card
     * visible, and 3 rows hide it.
     */
    private static final int MAX_BINDED_NUMBER_COUNT = 3;
    /**
     * The title is capped only when the system font scale exceeds this value, and it is then set
     * to 14 × 1.45 = 20.3 dp.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    private static final float MAX_BUTTON_FONT_SIZE_SCALE = 2.0f;
    private static final float ADD_FONT_SIZE = 14.0f;
    private static final float MANAGER_FONT_SIZE = 14.0f;

    private RecyclerView mManageRecyclerView;
    private HwAdvancedCardView mAddNewNumberContainer;
    private HiCallPhoneNumberManageListAdapter mBindListAdapter;
    /**
     * Keeps insertion order. initData replaces it from the intent or saved state; adds and deletes
     * edit it in place, and the task and bind screen get copies of it.
     */
    private List<String> mAllBindNumbers = new ArrayList<>(10);
    private Context mContext;
    /**
     * Each refresh replaces this with a newly created task.
     */
    private GetHiCallNumberAsyncTask mGetHiCallNumberAsyncTask;
    private Button mAddNewNumberButton;
    /**
     * Set from the intent or saved state, replaced by the remaining number after a delete, or
     * replaced by the number chosen in the dialog.
     */
    private String mDefaultNumber;
    private ParcelHmsInfoEntity mHmsInfo;
    /**
     * Becomes true after a successful add or delete, is saved across recreation, and is returned
     * to the caller by checkHiCallNumberChange.
     */
    private boolean mIsHiCallNumberChange;

    /**
     * Called from the delete confirmation with the raw number and its adapter row. Without
     * connectivity it shows the no-network dialog and sends nothing. Otherwise it opens a progress
     * dialog and calls modifyContactNum, and ModifyContactNumResponseCallback handles the reply. A
     * missing service or a RemoteException dismisses the dialog at once and shows a toast for one
     * of the two local fault codes.
     */
    private void deleteHiCallNumber(String number, int position) {
        // The analytics event fires before the connectivity check, so taps made while offline are
        // counted too.
        HaHelper.onEvent("1350");
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        LogUtils.info(TAG, "deleteHiCallNumber");
        TimeoutableProgressDialog progressDialog = showProgressDialog(
                mContext.getResources().getString(R.string.txt_wait_sync_hicall_number));
        progressDialog.resetNewMessage(true, 30000);
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService == null) {
            progressDialog.dismiss();
            onDeleteHicallNumberError(10000);
            LogUtils.info(TAG, "deleteHiCallNumber send request failed for remote service is null");
            return;
        }

        try {
            // The callback carries the number, the row and the dialog, so the reply can dismiss
            // the dialog and remove the right entry.
            registerService.modifyContactNum(2, number, null,
                    new ModifyContactNumResponseCallback(position, number, progressDialog));
        } catch (RemoteException remoteException) {
            progressDialog.dismiss();
            onDeleteHicallNumberError(100001);
            LogUtils.error(TAG, "deleteHiCallNumber send request failed for remote exception");
        }
    }

    /**
     * The task keeps a copy of mAllBindNumbers, not a reference, and sorts only its own filtered
     * list, so the order of mAllBindNumbers stays unchanged.
     */
    private void getHiCallNumber() {
        NumberEntity numberEntity = new NumberEntity();
        // A null list stays null. The task then produces zero rows, and because 0 < 3 the add card
        // is shown.
        numberEntity.mHiCallNumberList = mAllBindNumbers == null ? null : new ArrayList<>(mAllBindNumbers);
        mGetHiCallNumberAsyncTask = new GetHiCallNumberAsyncTask(this, numberEntity, mBindListAdapter);
        // Filtering and sorting happen on the pool thread, and only onPostExecute touches the
        // adapter.
        mGetHiCallNumberAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Runs on the UI thread after the server confirms a delete. The number is removed by value, so
     * only its first occurrence goes. If it was the default and one number remains, that number
     * becomes the default locally with no request. If two or more remain, the user picks one in a
     * dialog. If none remain, mDefaultNumber keeps the deleted value.
     */
    private void handleDeleteSuccess(String number, int position) {
        mAllBindNumbers.remove(number);
        if (TextUtils.equals(number, mDefaultNumber)) {
            if (mAllBindNumbers.size() == 1) {
                mDefaultNumber = mAllBindNumbers.get(0);
            } else if (mAllBindNumbers.size() >= 2) {
                showChooseDefaultNumberDialog(mAllBindNumbers);
            } else {
                LogUtils.info(TAG, "mAllBindNumbers is empty");
            }
        }
        // Removing the row gives an immediate update. The refresh below then replaces the whole
        // adapter content with the newly sorted list.
        mBindListAdapter.removeItem(position);
        mIsHiCallNumberChange = true;
        // The count is saved after the removal; for example, deleting one of 3 numbers stores 2.
        SharedPreferencesUtils.saveBindPhoneNumberCount(mContext, mAllBindNumbers.size());
        getHiCallNumber();
    }

    /**
     * Saved state takes priority over the intent, so a recreated fragment keeps edits made before
     * recreation. The change flag is read only from saved state, so a fresh start leaves it false.
     * An ArrayIndexOutOfBoundsException is only logged, and any fields assigned before it keep
     * their values.
     */
    private void initData(Bundle savedInstanceState, Intent intent) {
        // Read from the intent on every creation, including restores, because the bind screen
        // needs it forwarded.
        mHmsInfo = IntentHelper.getParcelableExtra(intent, "extra_hms", ParcelHmsInfoEntity.class,
                null);
        try {
            if (savedInstanceState != null) {
                mAllBindNumbers = BundleHelper.getStringArrayList(savedInstanceState, HI_CALL_NUMBER_LIST);
                mDefaultNumber = BundleHelper.getString(savedInstanceState, DIAL_OUT_NUMBER, null);
                mIsHiCallNumberChange = BundleHelper.getBoolean(savedInstanceState, "is_hi_call_number_change",
                        false);
            } else {
                mAllBindNumbers = IntentHelper.getStringArrayListExtra(intent, HI_CALL_NUMBER_LIST);
                mDefaultNumber = IntentHelper.getStringExtra(intent, DIAL_OUT_NUMBER).orElse(null);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "initData ArrayIndexOutOfBoundsException");
        }
    }

    private void initRecyclerView() {
        // The adapter is created here, in onCreateView, and onStart runs getHiCallNumber later, so
        // the task receives an adapter that is already built.
        mManageRecyclerView.setLayoutManager(new LinearLayoutManagerFix(getContext()));

        mBindListAdapter = new HiCallPhoneNumberManageListAdapter();
        mManageRecyclerView.setAdapter(mBindListAdapter);
        // With nested scrolling off, the list does not take part in nested scrolling and leaves
        // scrolling to its parent.
        mManageRecyclerView.setNestedScrollingEnabled(false);
    }

    private void initViews(View view) {
        LogUtils.info(TAG, "initViews");
        mManageRecyclerView = view.findViewById(R.id.hicall_phone_number_manage_list);
        mAddNewNumberContainer = view.findViewById(R.id.add_phone_number_button_container);
        mAddNewNumberButton = view.findViewById(R.id.add_phone_number_button);
        TextView textView = view.findViewById(R.id.meetime_manager_title);
        float fontScale = DensityUtils.getFontSizeScale();
        if (fontScale > MAX_FONT_SIZE_SCALE) {
            // 14 × 1.45 gives 20.3 dp, whatever the actual scale above 1.45 is.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MANAGER_FONT_SIZE * 1.45f);
        }
        // The button is only capped once the scale exceeds 2.0, and it is then set to 14 × 2.0 =
        // 28 dp.
        if (fontScale > MAX_BUTTON_FONT_SIZE_SCALE) {
            mAddNewNumberButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ADD_FONT_SIZE * MAX_BUTTON_FONT_SIZE_SCALE);
        }
        // onDuplicateClick is empty, so only clicks delivered as normal clicks open the bind
        // screen.
        mAddNewNumberButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                startBindPhoneNumberActivity();
            }
        });
    }

    /**
     * Runs after the user picks a new default. It sends this device's type, the chosen number and
     * scenario 4 to modifyDeviceInfo. It returns without a dialog when there is no context, no
     * network or no number. Once the request is sent it returns at once and leaves the dialog to
     * HiCallModifyPolicyCallBack.
     */
    private void modifyHiCallPolicy(String affectNumber, int position) {
        if (mContext == null) {
            LogUtils.info(TAG, "modify HiCall policy but mContext is null.");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }

        if (TextUtils.isEmpty(affectNumber)) {
            LogUtils.info(TAG, "modifyHiCallPolicy affcect number is null.");
            return;
        }

        ParcelModifyDevInfoEntity modifyDeviceInfo = new ParcelModifyDevInfoEntity();
        modifyDeviceInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        modifyDeviceInfo.setPhoneNumber(affectNumber);
        modifyDeviceInfo.setScenario(4);
        LogUtils.info(TAG, "Policy modify scenario = 4");
        TimeoutableProgressDialog progressDialog = showProgressDialog(
                getString(R.string.txt_wait_sync_hicall_number));
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                registerService.modifyDeviceInfo(modifyDeviceInfo,
                        new HiCallModifyPolicyCallBack(affectNumber, position, progressDialog));
                return;
            } catch (RemoteException remoteException) {
                LogUtils.error(TAG, "getOwnDevices send request failed for remote exception");
                onModifyDeviceInfoFailed(100001);
            }
        } else {
            onModifyDeviceInfoFailed(10000);
            LogUtils.info(TAG, "getOwnDevices send request failed for remote service is null");
        }
        // Reached only when the request was not sent. The dismissal goes through runOnUiThread,
        // which drops it if the fragment has no activity.
        runOnUiThread(() -> progressDialog.dismiss());
    }

    /**
     * An absent or empty result is ignored. A number already in the list is not added again, but
     * the flag is still set and the list refreshed. For example, a result of B with the list [A,
     * B] leaves two entries and saves a count of 2.
     */
    private void onActivityResultForAddNewNumber(Intent data) {
        if (data == null) {
            return;
        }
        String newNumber = IntentHelper.getStringExtra(data, "extra_phone_number_result").orElse(null);
        if (TextUtils.isEmpty(newNumber)) {
            return;
        }
        if (!mAllBindNumbers.contains(newNumber)) {
            mAllBindNumbers.add(newNumber);
        }
        mIsHiCallNumberChange = true;
        SharedPreferencesUtils.saveBindPhoneNumberCount(mContext, mAllBindNumbers.size());
        getHiCallNumber();
    }

    private void onDeleteHicallNumberError(int faultCode) {
        // The code comes either from the server reply or from the local values 10000 and 100001
        // used when the request could not be sent.
        CodeConstants.ContactNumberModify.INSTANCE.toastPrompt(faultCode, TAG, "deleteHiCallNumber");
    }

    private void onModifyDeviceInfoFailed(int resultCode) {
        // The same pattern as above, but through the policy-modify code table.
        CodeConstants.PolicyModify.INSTANCE.toastPrompt(resultCode, TAG, "modifyHiCallPolicy");
    }

    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        // A detached fragment silently drops the action, such as a dialog dismissal or a list
        // update.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(action);
    }

    private void setAddNumberContainerVisible(boolean isVisible) {
        // Does nothing if the task finishes before the views are bound.
        if (mAddNewNumberContainer == null) {
            return;
        }
        if (isVisible) {
            mAddNewNumberContainer.setVisibility(View.VISIBLE);
        } else {
            mAddNewNumberContainer.setVisibility(View.GONE);
        }
    }

    private void showChooseDefaultNumberDialog(List<String> allNumber) {
        // The raw numbers are kept in this array so that a checked index maps back to the
        // unformatted number. The formatted strings are only for display.
        final String[] allNumberAray = allNumber.toArray(new String[allNumber.size()]);

        // The theme is looked up by name at runtime rather than through a compile-time resource
        // id.
        int alertDialogThemeResId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, alertDialogThemeResId);
        String sItemArrayDisplay[] = new String[allNumberAray.length];
        int i = 0;
        for (String str : allNumberAray) {
            sItemArrayDisplay[i++] = PhoneNumberUtil.getFormatNumber(str, Locale.getDefault().getCountry());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        builder.setTitle(mContext.getResources().getString(R.string.meetime_select_new_default_number));
        // This sets single-choice mode with item 0 checked. The setAdapter call below then
        // supplies the rows, so the list keeps single choice and uses CustomAdapter's radio
        // drawable.
        builder.setSingleChoiceItems(sItemArrayDisplay, 0, null);
        CustomAdapter pAdapter = new CustomAdapter(contextThemeWrapper, sItemArrayDisplay);
        builder.setAdapter(pAdapter, null);
        builder.setPositiveButton(mContext.getResources().getString(android.R.string.ok), (dialog, which) -> {
            if (dialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                ListView listView = alertDialog.getListView();
                int checkedPosition = listView.getCheckedItemPosition();
                // An index outside the array yields an empty string, and modifyHiCallPolicy
                // returns on that without sending a request.
                String affectNumber = checkedPosition >= 0 && checkedPosition < allNumberAray.length ?
                        allNumberAray[checkedPosition] : "";
                mDefaultNumber = affectNumber;
                modifyHiCallPolicy(mDefaultNumber, checkedPosition);
            }
        });
        AlertDialog alertDialog = builder.create();
        ListView listView = alertDialog.getListView();
        if (listView != null) {
            // ListView updates the checked state before calling this listener, so the checked
            // position is the tapped row. A tap therefore commits the choice and closes the dialog
            // without pressing OK.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                alertDialog.dismiss();
                int checkedPosition = listView.getCheckedItemPosition();
                String affectNumber = checkedPosition >= 0 && checkedPosition < allNumberAray.length ?
                        allNumberAray[checkedPosition] : "";
                mDefaultNumber = affectNumber;
                modifyHiCallPolicy(mDefaultNumber, checkedPosition);
            });
        }

        // The positive button exists only once the dialog is shown, so its color is set in the
        // show listener.
        alertDialog.setOnShowListener(dialog -> {
            Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveBtn.setTextColor(ContextCompat.getColor(mContext,
                    R.color.basic_theme_color));
        });
        alertDialog.show();
    }

    /**
     * The dialog cannot be dismissed by back or outside touches. The caller owns it, and the
     * response callbacks check its timeout before acting.
     */
    private TimeoutableProgressDialog showProgressDialog(String message) {
        TimeoutableProgressDialog alertDialog = new TimeoutableProgressDialog(mContext, mContext.getString(
                R.string.hicall_sync_timeout));
        alertDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.show();
        return alertDialog;
    }

    private void startBindPhoneNumberActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HaHelper.onEvent("1261");
        Intent intent = new Intent(activity, HiCallBindPhoneNumberActivity.class);
        // The current hms info and a copy of the bound list are passed, so the bind screen can
        // check against existing numbers. The new number comes back through onActivityResult.
        intent.putExtra("extra_hms", mHmsInfo);
        intent.putExtra("is_show_success_toast", false);
        intent.putExtra("is_show_number_description_tips", false);
        intent.putStringArrayListExtra("contact_number_list", new ArrayList<>(mAllBindNumbers));
        try {
            startActivityForResult(intent, REQUEST_CODE_BIND_PHONE_AND_ENABLE);
        } catch (ActivityNotFoundException exception) {
            LogUtils.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * The result is always RESULT_OK, and the extra tells the caller whether the numbers changed.
     * The activity finishes only if one is attached.
     */
    public void checkHiCallNumberChange() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("is_hi_call_number_change", mIsHiCallNumberChange);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_BIND_PHONE_AND_ENABLE) {
            if (resultCode == Activity.RESULT_OK) {
                onActivityResultForAddNewNumber(data);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the hosting activity and is used for dialogs, resources and preferences
        // throughout.
        mContext = getActivity();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            // With no intent the activity finishes and initData is skipped, so the fields keep
            // their initial values.
            activity.finish();
            return;
        }
        initData(savedInstanceState, intent);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned and the fragment manager
        // attaches it to the container.
        View view = inflater.inflate(R.layout.hicall_phone_number_manage_fragment, container, false);
        initViews(view);
        initRecyclerView();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into the bundle, and a null list leaves the key absent, so a restore
        // then gets whatever BundleHelper returns for a missing key.
        Optional.ofNullable(mAllBindNumbers)
                .ifPresent(bindNumbers -> outState.putStringArrayList(HI_CALL_NUMBER_LIST,
                        new ArrayList<>(bindNumbers)));
        outState.putString(DIAL_OUT_NUMBER, mDefaultNumber);
        outState.putBoolean("is_hi_call_number_change", mIsHiCallNumberChange);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes on every start, including the return from the bind screen after
        // onActivityResult has updated the list.
        getHiCallNumber();
    }

    /**
     * The background step fills mHiCallNumberItemList with the non-empty entries of the copied
     * list and sorts them. onPostExecute then hands the rows to the adapter and toggles the add
     * card. The fragment is held weakly and the adapter strongly, so the adapter is updated even
     * when the fragment is gone.
     */
    public static class GetHiCallNumberAsyncTask extends AsyncTask {
        private List<String> mHiCallNumberList;
        private List<String> mHiCallNumberItemList = new ArrayList<>(10);
        private WeakReference<HiCallPhoneNumberManageFragment> wrfFragment;
        private HiCallPhoneNumberManageListAdapter mAdapter;

        public GetHiCallNumberAsyncTask(HiCallPhoneNumberManageFragment fragment, NumberEntity value,
                                        HiCallPhoneNumberManageListAdapter adapter) {
            mHiCallNumberList = value.mHiCallNumberList;
            mAdapter = adapter;
            wrfFragment = new WeakReference<>(fragment);
        }

        @Override
        public Optional<Object> doInBackground(Object[] params) {
            addHiCallNumber();
            // This is the natural String order of the raw numbers, so [138, "", 130] becomes [130,
            // 138].
            mHiCallNumberItemList.sort(Comparator.comparing(number -> number));
            return Optional.empty();
        }

        @Override
        public void onPostExecute(Object data) {
            mAdapter.setItem(mHiCallNumberItemList);
            // This field is assigned only at declaration, so the check reduces to the size test:
            // 0–2 rows show the card, and 3 or more hide it.
            boolean isShowAddNumberButton = mHiCallNumberItemList != null && mHiCallNumberItemList.size()
                    < MAX_BINDED_NUMBER_COUNT;
            // If the fragment has been collected, only the adapter is updated.
            Optional.ofNullable(wrfFragment.get())
                    .ifPresent(fragment -> fragment.setAddNumberContainerVisible(isShowAddNumberButton));
        }

        private void addHiCallNumber() {
            if (mHiCallNumberList == null) {
                LogUtils.info(TAG, "GetHiCallNumberAsyncTask mHiCallNumberList is null.");
                return;
            }
            for (String number : mHiCallNumberList) {
                if (!TextUtils.isEmpty(number)) {
                    mHiCallNumberItemList.add(number);
                }
            }
        }
    }

    /**
     * An inner class, so its view holders can call the fragment's deleteHiCallNumber and reach its
     * fragment manager. mItemList holds the filtered, sorted rows.
     */
    public class HiCallPhoneNumberManageListAdapter extends RecyclerView.Adapter<
            HiCallPhoneNumberManageListAdapter.HiCallManagePhoneNumberViewHolder> {
        List<String> mItemList = new ArrayList<>(10);

        @Override
        public int getItemViewType(int position) {
            // Returns the framework default, so every row shares one view type.
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public HiCallManagePhoneNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .hicall_phone_number_manage_list_item, parent, false);
            return new HiCallManagePhoneNumberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HiCallManagePhoneNumberViewHolder holder, int position) {
            holder.setPosition(position);
            // A position outside the list falls back to an empty string.
            holder.setNumber(CollectionHelper.getValueFromList(mItemList, position).orElse(""));
            // Every row except the last shows a divider; with 3 rows, rows 0 and 1 get one.
            if (position < mItemList.size() - 1) {
                holder.getDividerView().setVisibility(View.VISIBLE);
            } else {
                holder.getDividerView().setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mItemList != null ? mItemList.size() : 0;
        }

        public void removeItem(int position) {
            // An out-of-range position removes nothing, but the list is still redrawn.
            if (position >= 0 && mItemList.size() > position) {
                mItemList.remove(position);
            }
            notifyDataSetChanged();
        }

        public void setItem(List<String> items) {
            // The items are copied into the adapter's own list, and a null argument just clears
            // it.
            mItemList.clear();
            if (items != null) {
                mItemList.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Remembers the raw number and the bound row so that deletion uses the unformatted value
         * and its row index.
         */
        public class HiCallManagePhoneNumberViewHolder extends RecyclerView.ViewHolder {
            private TextView mNumberText;
            private View mDeleteButton;
            private int mPosition;
            private View mDivider;
            private String mPhoneNumber;

            public HiCallManagePhoneNumberViewHolder(@NonNull View itemView) {
                super(itemView);
                mNumberText = itemView.findViewById(R.id.hicall_phone_number);
                mDeleteButton = itemView.findViewById(R.id.delete_button);
                mDeleteButton.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {

                    }

                    @Override
                    public void onNormalClick(View view) {
                        handleDeleteHiCallNumber();
                    }
                });
                mDivider = itemView.findViewById(R.id.number_manage_list_divider);
            }

            public View getDividerView() {
                return mDivider;
            }

            public void setDeleteButtonVisibility(int visibility) {
                mDeleteButton.setVisibility(visibility);
            }

            public void setDividerVisibility(int visibility) {
                mDivider.setVisibility(visibility);
            }

            /**
             * The text shows the formatted form for the device's country, while mPhoneNumber keeps
             * the raw value sent in the delete request.
             */
            public void setNumber(String number) {
                String formatNumber = PhoneNumberUtil.getFormatNumber(number,
                        Locale.getDefault().getCountry());
                mNumberText.setText(formatNumber);
                mPhoneNumber = number;
            }

            public void setNumberTextVisibility(int visibility) {
                mNumberText.setVisibility(visibility);
            }

            /**
             * Updated on every bind, so it tracks the row this recycled holder currently shows.
             */
            public void setPosition(int position) {
                mPosition = position;
            }

            private void handleDeleteHiCallNumber() {
                // The lambda reads mPhoneNumber and mPosition when the dialog button is pressed,
                // not when the listener is built.
                DialogInterface.OnClickListener positiveButtonListener = (dialog, which) -> deleteHiCallNumber(
                        mPhoneNumber, mPosition);
                DialogInterface.OnClickListener negativeButtonListener = ((dialog, which) -> dialog.dismiss());
                // With a single row left, the dialog only informs the user and offers no delete
                // action.
                boolean isOnlyOneNUmberLeft = mItemList.size() == 1;
                DeleteHiCallNumberDialogFragment.show(positiveButtonListener, negativeButtonListener,
                        getFragmentManager(), HiCallPhoneNumberManageFragment.this, isOnlyOneNUmberLeft);
            }
        }
    }

    /**
     * Uses the platform single-choice row layout and replaces the check mark on each
     * CheckedTextView with the app's radio selector.
     */
    public static class CustomAdapter extends ArrayAdapter<String> {
        public CustomAdapter(Context context, String[] items) {
            super(context, android.R.layout.simple_list_item_single_choice, items);
        }

        @Override
        @NotNull
        public View getView(int position, View convertView, @NotNull ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            if (v instanceof CheckedTextView) {
                ((CheckedTextView) v).setCheckMarkDrawable(R.drawable.hi_radio_btn_selector);
            }
            return v;
        }
    }

    /**
     * Carries the list copy into the task. Its private constructor limits creation to this outer
     * class.
     */
    public static class NumberEntity {
        List<String> mHiCallNumberList;

        private NumberEntity() {
        }
    }

    /**
     * Handles the reply to modifyHiCallPolicy. After a timeout the reply is ignored completely. A
     * result of 0 stores the chosen number through LoginUtils. Any other result shows a toast, and
     * the three codes listed also drop the number through handleDeleteSuccess.
     */
    public class HiCallModifyPolicyCallBack extends HwResponseCallback {
        @NonNull
        String affectNumber;

        int position;

        TimeoutableProgressDialog progressDialog;

        public HiCallModifyPolicyCallBack(@NonNull String affectNumber, int position, TimeoutableProgressDialog
                progressDialog) {
            this.affectNumber = affectNumber;
            this.position = position;
            this.progressDialog = progressDialog;
        }

        @Override
        public void processCallback(int resultCode, String msg, Bundle data) {
            // Checked before dismissing, so a timed-out dialog is left to its own timeout
            // handling.
            if (progressDialog.isTimeOut()) {
                return;
            }
            runOnUiThread(() -> progressDialog.dismiss());
            if (resultCode == 0) {
                // The context comes through getFragmentContext, so it is the activity captured in
                // onCreate.
                LoginUtils.savePhoneNumber(getFragmentContext(HiCallPhoneNumberManageFragment.this), affectNumber);
            } else {
                // These failure codes also remove the number from the local list
                if (resultCode == 20003
                        || resultCode == 20004
                        || resultCode == 20005) {
                    runOnUiThread(() -> handleDeleteSuccess(affectNumber, position));
                }
                onModifyDeviceInfoFailed(resultCode);
                LogUtils.info(TAG, "HiCallModifyPolicyCallBack onRequestFailure: " + resultCode + ", msg: " + msg);
            }
        }
    }

    public static Context getFragmentContext(HiCallPhoneNumberManageFragment fragment) {
        // Returns the activity stored in onCreate, which is null if no activity was attached then.
        return fragment.mContext;
    }

    /**
     * Handles the reply to the delete request. After a timeout it does nothing. Otherwise it
     * dismisses the dialog, treats three result codes as a successful delete, and shows a toast
     * for every other code.
     */
    public class ModifyContactNumResponseCallback extends HwResponseCallback {
        private int mPosition;

        private String mNumber;

        private TimeoutableProgressDialog mProgressDialog;

        public ModifyContactNumResponseCallback(int position, String number, TimeoutableProgressDialog
                progressDialog) {
            mPosition = position;
            mNumber = number;
            mProgressDialog = progressDialog;
        }

        @Override
        public void processCallback(int resultCode, String msg, Bundle data) {
            if (mProgressDialog.isTimeOut()) {
                LogUtils.info(TAG, "modifyContactNum timed out, exit");
                return;
            }
            // Unlike the policy callback, this dismisses the dialog directly rather than through
            // runOnUiThread.
            mProgressDialog.dismiss();
            // Result codes treated as a successful deletion
            if (resultCode == 0
                    || resultCode == 20010
                    || resultCode == 20009) {
                Activity activity = getActivity();
                // With no activity, the successful delete is not applied to the local list.
                if (activity == null) {
                    LogUtils.info(TAG, "activity is null when handle delete success");
                    return;
                }
                activity.runOnUiThread(() -> handleDeleteSuccess(mNumber, mPosition));
            } else {
                onDeleteHicallNumberError(resultCode);
                LogUtils.info(TAG, "modifyContactNum onRequestFailure resultCode:  " + resultCode + ", msg: " + msg);
            }
        }
    }


    /**
     * The listeners are kept only in fields, not in arguments. A dialog recreated by the system
     * therefore has null listeners, and onCreateDialog dismisses it.
     */
    public static class DeleteHiCallNumberDialogFragment extends BaseDialogFragment {
        private static final int REQUEST_CODE = 10;
        private boolean mIsOnlyOneNumberLeft;
        private Context mContext;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;

        public static void show(DialogInterface.OnClickListener positiveButtonListener, DialogInterface
                .OnClickListener
                negativeButtonListener, FragmentManager fragmentManager, Fragment targetFragment, boolean
                                        isOnlyOneLeft) {
            DeleteHiCallNumberDialogFragment fragment = new DeleteHiCallNumberDialogFragment();
            fragment.mPositiveButtonListener = positiveButtonListener;
            fragment.mNegativeButtonListener = negativeButtonListener;
            fragment.mIsOnlyOneNumberLeft = isOnlyOneLeft;
            // The target fragment is the manage fragment, and REQUEST_CODE is only passed along
            // with it here.
            fragment.setTargetFragment(targetFragment, REQUEST_CODE);
            fragment.show(fragmentManager, TAG);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mContext = getActivity();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The single-number case offers only an acknowledge button, which runs the negative
            // listener, and shows an explanatory message.
            if (mIsOnlyOneNumberLeft) {
                builder.setNegativeButton(R.string.dialog_button_known, mNegativeButtonListener)
                        .setMessage(R.string.delete_only_one_hicall_number_title);
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(dialog -> {
                    Button negtiveButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negtiveButton.setTextColor(mContext.getResources().getColor(R.color.basic_theme_color));
                });
                // The check requires both listeners even though this branch only uses the negative
                // one. On failure the fragment dismisses itself but still returns the built
                // dialog.
                if (ActivityHelper.isActivityActive(getActivity())
                        && mNegativeButtonListener != null && mPositiveButtonListener != null) {
                    return alertDialog;
                } else {
                    dismiss();
                    return alertDialog;
                }
            } else {
                builder.setPositiveButton(R.string.hicall_delete_button_text, mPositiveButtonListener)
                        .setNegativeButton(android.R.string.cancel, mNegativeButtonListener)
                        .setMessage(R.string.hicall_delete_number_dialog_text);
                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnShowListener(dialog -> {
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // The delete button's color depends on the region check, while the cancel
                    // button always uses the brand color.
                    if (LoginUtils.isEuropeRegion()) {
                        positiveButton.setTextColor(mContext.getResources().getColor(R.color.hi_meetime_brand_color));
                    } else {
                        positiveButton.setTextColor(mContext.getResources().getColor(R.color.delete_text_color));
                    }
                    Button negtiveButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negtiveButton.setTextColor(mContext.getResources().getColor(R.color.hi_meetime_brand_color));
                });
                // The same guard as the single-number branch: an inactive activity or a missing
                // listener dismisses the fragment.
                if (ActivityHelper.isActivityActive(getActivity())
                        && mNegativeButtonListener != null && mPositiveButtonListener != null) {
                    return alertDialog;
                } else {
                    dismiss();
                    return alertDialog;
                }
            }
        }
    }
}
