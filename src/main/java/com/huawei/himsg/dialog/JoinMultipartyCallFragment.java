/*
 * Shows a non-cancelable dialog listing the members already in a group's multi-party call, and
 * lets the user join with the camera on or off. showDialog builds the fragment from a participant
 * list and a bundle of ids, then onCreateDialog inflates the member grid, wires the buttons and
 * sizes the window from the column system. A join click checks the network, any ongoing call, an
 * empty list and runtime permissions before multiPartyJoinCall builds an MpcIntent and passes its
 * extras to the remote call manager. The result callback either places the call or shows an error.
 * The listener's join button is disabled at the start of a join, and re-enabled in the callback,
 * the null-manager branch and the RemoteException handler.
 */
package com.huawei.himsg.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.mpc.MpcIntent;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.R;
import com.huawei.himsg.callback.MultiPartyJoinCallback;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.members.CallingMemberAdapter;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.view.GridDecoration;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hwvoipservice.mpc.IMultiPartyCallManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.model.GroupMultiPartyCallMember;
import com.huawei.meetime.platformapi.message.model.GroupTip;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinMultipartyCallFragment extends BaseDialogFragment {
    /**
     * Bundle keys read by showDialog; callers must put their values under these exact strings.
     */
    public static final String GLOBAL_GROUP_ID = "global group id";

    public static final String GROUP_ID = "group id";

    /**
     * Used both as the bundle key read in showDialog and as the extra key written into the
     * MpcIntent, so both sides depend on this one string.
     */
    public static final String SOURCE_COM_ID = "key_multi_party_source_com_id ";

    public static final String TRACE_ID = "trace id";

    /**
     * Keys under which multiPartyJoinCall writes its MpcIntent extras for the remote call manager.
     */
    private static final String KEY_GROUP_ID = "key_group_id";

    private static final String KEY_TRACE_ID = "key_trace_id";

    private static final String KEY_USER_TYPE = "key_user_type";

    private static final String KEY_MULTI_PARTY_JOIN_TYPE = "key_multi_party_join_type";

    private static final String KEY_MULTI_PARTY_CALLER_JOIN_FLAG = "key_multi_party_caller_join_flag";

    private static final String KEY_CALL_REMOTE_STRANGERS = "key_call_remote_strangers";

    private static final String KEY_CALL_REMOTE_MEMBERS = "key_call_remote_members";

    private static final String ACCOUNT_ID = "accountId";

    private static final String TAG = "JoinMultipartyCallFragment";

    private static final String KEY_MEDIA_TYPE = "key_media_type";

    private static final String CALL_ACTIVITY_NAME = "com.huawei.meetime.telecom.PlaceCallActivity";

    private static final String PLACE_CALL_ACTION = "com.huawei.meetime.PLACE_CALL";

    private static final String PLACT_CALL_EXTRA_INTENT = "call_intent";

    /**
     * Result codes delivered to the join callback: only the success code places the call, and the
     * other three named codes get their own confirm dialog.
     */
    private static final int JOIN_CALL_HAS_ENDED_CODE = 508;

    private static final int JOIN_CALL_SUCCESS_CODE = 500;

    private static final int JOIN_CALL_MAXIMUM_LIMIT_CODE = 502;

    private static final int JOIN_CALL_OTHER_DEVICE_HAS_JOINED_CODE = 505;

    /**
     * Gap between grid cells in dp, converted to pixels when the GridDecoration is built.
     */
    private static final int DIVIDER_WIDTH = 4;

    /**
     * Multiplier for the start margin, so the margin is counted once on each side of the dialog.
     */
    private static final int VALUE_MULTIPLE_TWO = 2;

    /**
     * Media type extra: video when the camera-on button was used, audio otherwise.
     */
    private static final int CALL_TYPE_AUDIO = 0;

    private static final int CALL_TYPE_VIDEO = 1;

    /**
     * Total column counts reported by HwColumnSystem, also reused as the grid column counts for
     * the member list.
     */
    private static final int COLUMN_FOUR = 4;

    private static final int COLUMN_SIX = 6;

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_TWELVE = 12;

    private AlertDialog mAlertDialog;

    /**
     * Defaults to -1 when the bundle has no group id; passed to the member adapter.
     */
    private long mGroupId;

    /**
     * Used as the key for the stored parallel-call record and as the group id extra of the join
     * intent.
     */
    private String mGlobalGroupId;

    private String mSourceComId;

    /**
     * Stays 0 when no trace id was given, because setTraceId ignores empty strings; -1 is the
     * fallback passed to parseLong.
     */
    private long mTraceId;

    private Context mContext;

    private View mContentRootView;

    private RecyclerView mCallingMembersList;

    private CallingMemberAdapter mAdapter;

    private UpdateJoinBtnUiListener mUpdateJoinBtnUiListener;

    private List<GroupTip.ParticipantListBean> mParticipantList = new ArrayList<GroupTip.ParticipantListBean>();

    private boolean mCheckClick = false;

    /**
     * Kept so the asynchronous permission callback joins with the same camera choice the user
     * clicked.
     */
    private boolean mIsOpenCamera;

    /**
     * Nothing is shown when the list is null or empty or the manager is null. Missing bundle
     * values fall back to -1 or an empty string, and the trace and source setters skip empty
     * strings. All setters run before show(), so the adapter sees them when onCreateDialog builds
     * it.
     */
    public static void showDialog(List<GroupTip.ParticipantListBean> participantList, Bundle bundle,
                                  UpdateJoinBtnUiListener listener, FragmentManager manager) {
        if (participantList == null || participantList.size() == 0 || manager == null) {
            LogUtils.error(TAG, "params is invalid");
            return;
        }
        LogUtils.info(TAG, "showDialog");
        JoinMultipartyCallFragment fragment = new JoinMultipartyCallFragment();
        fragment.setParticipantList(participantList);
        fragment.setGroupId(BundleHelper.getLong(bundle, GROUP_ID, -1L));
        fragment.setGlobalGroupId(BundleHelper.getString(bundle, GLOBAL_GROUP_ID, ""));
        fragment.setTraceId(BundleHelper.getString(bundle, TRACE_ID, ""));
        fragment.setSourceComId(BundleHelper.getString(bundle, SOURCE_COM_ID, ""));
        fragment.setListener(listener);
        fragment.show(manager, TAG);
    }

    /**
     * Needs mContext to be set first, since both inflation and the adapter use it; onCreateDialog
     * assigns it before calling this.
     */
    public View getDialogContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.im_chat_join_multiparty_call_fragment, null);
        showContentList(contentView);
        return contentView;
    }

    /**
     * Screen size or orientation changes can change the column count, so the width and grid
     * columns are recomputed, then every item is rebound.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setAlertDialogWidth();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The camera buttons get null listeners here because initDialog later installs listeners
     * directly on the button views. This keeps AlertDialog from dismissing itself on those clicks,
     * so joinCall decides when to dismiss.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreateDialog");
        mContext = getContext();
        // getIdentifier returns 0 when the named theme does not exist, and the builder then uses
        // the context's default alert dialog theme.
        int theme = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        mContentRootView = getDialogContentView();
        mAlertDialog = new AlertDialog.Builder(mContext, theme).setView(mContentRootView).setPositiveButton(
                R.string.im_group_multiparty_call_open_camera_join, null).setNegativeButton(
                R.string.im_group_multiparty_call_close_camera_join, null).setNeutralButton(R.string.dialog_cancel,
                (dialog, which) -> onCancelButtonClicked(dialog, which)).setCancelable(false).create();
        // The dialog must be shown before initDialog, because AlertDialog creates its button views
        // only when it is first shown.
        mAlertDialog.show();
        initDialog();
        setAlertDialogWidth();
        // A dialog must still be returned, so an inactive activity or a missing listener leads to
        // an immediate dismiss instead.
        if (!ActivityHelper.isActivityActive(getActivity()) || mUpdateJoinBtnUiListener == null) {
            this.dismiss();
        }
        return mAlertDialog;
    }

    /**
     * The tips text fills the message slot of the parameter array, with the "known" button label
     * beside it.
     */
    public void showConfirmDialog(@NonNull String tips) {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        String[] parameter = {null, tips, getString(R.string.msg_dialog_button_known), null};
        GeneralAlertDialogFragment.showDialog(parameter, getFragmentManager(), null);
    }

    /**
     * Maps a join error code to its message text before showing the same kind of alert as the
     * string overload.
     */
    public void showConfirmDialog(@NonNull int code) {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        String tips = null;
        String[] parameter = {null, tips, getString(R.string.msg_dialog_button_known), null};
        switch (code) {
            case JOIN_CALL_MAXIMUM_LIMIT_CODE:
                tips = getString(R.string.im_group_multiparty_call_maximum_number_limit);
                break;
            // Besides the message, the ended code brings the locally stored call state up to date
            // when it still refers to this call.
            case JOIN_CALL_HAS_ENDED_CODE:
                tips = getString(R.string.im_group_multiparty_call_has_ended);
                GroupMultiPartyCallMember.ParallelBean parallelBean = GroupDbHelperApi.create().getParallelBean(mGlobalGroupId);
                // Mark the stored parallel call of this trace as ended and notify listeners
                if (parallelBean != null && 1 != parallelBean.getStatus()
                        && TextUtils.equals("" + mTraceId, parallelBean.getTraceId())) {
                    // Example: with mTraceId 42, a stored bean with trace id "42" and status 0
                    // passes the check. A status of 1 means the stored call is already marked
                    // ended, so nothing is written twice.
                    LogUtils.info(TAG, "status:" + parallelBean.getStatus());
                    GroupMultiPartyCallMember.ParallelBean bean = new GroupMultiPartyCallMember.ParallelBean();
                    bean.setStatus(1);
                    // The ended state is written to both the group database and shared preferences
                    // under "parallel_" plus the global group id.
                    GroupDbHelper.setParallelBean(mGlobalGroupId, bean);
                    SharedPreferencesHelper.putMultiParty(AppHolder.getInstance().getContext(),
                            "parallel_" + mGlobalGroupId, bean.getStatus());
                    GroupTip groupTip = new GroupTip();
                    groupTip.setGroupId(mGlobalGroupId);
                    groupTip.setTraceId("" + mTraceId);
                    groupTip.setCallProgress("end");
                    // Posted sticky, so subscribers that register later still receive the end tip
                    // for this group and trace.
                    EventBus.getDefault().postSticky(groupTip);
                }
                break;
            case JOIN_CALL_OTHER_DEVICE_HAS_JOINED_CODE:
                tips = getString(R.string.im_group_multiparty_call_other_device_has_joined);
                break;
            default:
                HiToast.toastOnUiThread(getActivity(), getString(R.string.hi_operation_fail_hint));
                LogUtils.error(TAG, "join call result failed:" + code);
                break;
        }
        parameter[1] = tips;
        GeneralAlertDialogFragment.showDialog(parameter, getFragmentManager(), null);
    }

    private void setListener(UpdateJoinBtnUiListener listener) {
        this.mUpdateJoinBtnUiListener = listener;
    }

    /**
     * Runs after show(). It routes both camera buttons to joinCall and styles the three buttons.
     */
    private void initDialog() {
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setOnClickListener(leftView -> offCameraButtonClicked());
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(rightView -> onCameraButtonClicked());
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                LoginUtils.getColor(
                        this.mContext.getResources(),
                        this.mContext.getTheme(),
                        android.R.attr.colorForegroundInverse));
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(
                R.drawable.bg_group_multi_party_btn_rounded_corner
        );
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this.mContext, R.color.basic_theme_color));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
                ContextCompat.getColor(this.mContext, R.color.basic_theme_color));
        mAlertDialog.setCanceledOnTouchOutside(false);
        // Only logs when the fragment is already inactive by the time the dialog appears.
        mAlertDialog.setOnShowListener(dialog -> {
            if (getActivity() == null || !ActivityHelper.isFragmentActive(this)) {
                LogUtils.error(TAG, "onCreateDialog: inactive");
            }
        });
        // The dialog is not cancelable, so the back key would otherwise do nothing; here it
        // dismisses the fragment and consumes the key.
        mAlertDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    /**
     * Sizes the window from the total column count and sets the grid to match. Example: with 8
     * total columns the width is the width of 6 columns plus twice the max start margin, and the
     * grid gets 6 columns. With 4 columns it spans the screen minus the side widths. Any other
     * count keeps the current window width and leaves the grid as it is.
     */
    private void setAlertDialogWidth() {
        Window window = mAlertDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        HwColumnSystem manager = new HwColumnSystem(mContext);
        int totalColumn = manager.getTotalColumnCount();
        int lineNumber = VALUE_MULTIPLE_TWO;
        switch (totalColumn) {
            case COLUMN_FOUR:
                params.width = UiUtils.getScreenWidthWithoutSideWidthForMagic(mContext);
                setGridLayoutManager(COLUMN_FOUR);
                break;
            case COLUMN_EIGHT:
                params.width = (int) manager.getColumnWidth(COLUMN_SIX) + mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.emui_dimens_max_start) * lineNumber;
                setGridLayoutManager(COLUMN_SIX);
                break;
            case COLUMN_TWELVE:
                params.width = (int) manager.getColumnWidth(COLUMN_EIGHT) + mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.emui_dimens_max_start) * lineNumber;
                setGridLayoutManager(COLUMN_EIGHT);
                break;
            default:
                LogUtils.info(TAG, "totalColumnCount:" + totalColumn);
                break;
        }
        window.setAttributes(params);
    }

    /**
     * Each call replaces the previous GridDecoration, since this runs again on every configuration
     * change.
     */
    private void setGridLayoutManager(int columnNumber) {
        // Removing index 0 until none are left clears every decoration before the new one is
        // added.
        while (mCallingMembersList.getItemDecorationCount() > 0) {
            mCallingMembersList.removeItemDecorationAt(0);
        }
        mCallingMembersList.addItemDecoration(new GridDecoration(columnNumber, DensityUtils.dp2px(mContext, DIVIDER_WIDTH)));
        // A fresh layout manager is set each time so the span count follows the new column number.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, columnNumber);
        mCallingMembersList.setLayoutManager(gridLayoutManager);
    }

    private void offCameraButtonClicked() {
        joinCall(false);
    }

    private void onCameraButtonClicked() {
        joinCall(true);
    }

    private void onCancelButtonClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * May be null; multiPartyJoinCall checks for that before joining.
     */
    private IMultiPartyCallManager getMultiPartyCallManager() {
        return CaasServicePoolAdapter.getInstance().getMpcService();
    }

    private void setTraceId(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            return;
        }
        // Empty strings never reach this point, so mTraceId keeps its previous value for them.
        this.mTraceId = NumericUtils.parseLong(traceId, -1L);
    }

    private void setSourceComId(String sourceComId) {
        if (TextUtils.isEmpty(sourceComId)) {
            return;
        }
        this.mSourceComId = sourceComId;
    }

    private void setGlobalGroupId(String globalGroupId) {
        this.mGlobalGroupId = globalGroupId;
    }

    private void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    private void setParticipantList(List<GroupTip.ParticipantListBean> participantList) {
        this.mParticipantList = participantList;
    }

    /**
     * The four call and audio permissions are always requested; camera is added only when joining
     * with video.
     */
    private ArrayList<String> getPermissions(boolean isOpenCamera) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.READ_CALL_LOG);
        permissions.add(Manifest.permission.WRITE_CALL_LOG);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        if (isOpenCamera) {
            permissions.add(Manifest.permission.CAMERA);
        }
        return permissions;
    }

    /**
     * The adapter keeps the participant list and group id as they are at creation, so the setters
     * must run before this.
     */
    private void showContentList(@NonNull View contentView) {
        mCallingMembersList = contentView.findViewById(R.id.im_chat_join_multipart_call_members);
        mCallingMembersList.setHasFixedSize(true);
        mAdapter = new CallingMemberAdapter(mContext, mParticipantList, mGroupId);
        mCallingMembersList.setAdapter(mAdapter);
    }

    /**
     * The analytics event is reported before any check, so it is logged even when the join stops
     * early. The checks run in a fixed order: no network shows the network dialog, an active phone
     * or voice call shows "already on a call", and an empty participant list shows "has ended".
     * Each of these dismisses the dialog. Only after all three pass are permissions checked.
     */
    private void joinCall(boolean isOpenCamera) {
        LogUtils.info(TAG, "joinCall, isOpenCamera: " + isOpenCamera);
        this.mIsOpenCamera = isOpenCamera;
        reportOperation(isOpenCamera);
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            HiCallCheckDialog hiCallCheckDialog = HiCallCheckDialog.newInstance("NetWorkDisableNormal");
            CommonUtilMethods.showFragment(this.getFragmentManager(), hiCallCheckDialog, "HiCallCheckDialog");
            dismiss();
            return;
        }
        if (TelephonyUtil.isTelephonyCalling(mContext) || AudioFocusManager.isVoiceActive()) {
            showConfirmDialog(getString(R.string.im_group_multiparty_call_already_on_a_call));
            dismiss();
        } else if (CollectionHelper.isEmpty(mParticipantList)) {
            showConfirmDialog(getString(R.string.im_group_multiparty_call_has_ended));
            dismiss();
        } else {
            ArrayList<String> permissions = getPermissions(isOpenCamera);
            if (PermissionManager.getInstance(getContext()).checkSelfPermission(permissions)) {
                multiPartyJoinCall(isOpenCamera);
            } else {
                // Permissions are missing, so the permission screen is started; onGranted joins
                // with the stored camera choice, while onDenied only logs and leaves this dialog
                // open.
                PermissionManager.getInstance(mContext).startPermissionActivity(permissions, true,
                        new CheckPermissionCallback() {
                            @Override
                            public void onDenied(List<String> permissions) {
                                Log.info(TAG, "onDenied");
                            }

                            @Override
                            public void onGranted() {
                                Log.info(TAG, "onGranted");
                                multiPartyJoinCall(mIsOpenCamera);
                            }
                        });
            }
        }
    }

    /**
     * memberNum counts the participants plus the local user, e.g. 3 listed participants report
     * "4". The join mode is "on" for camera-on and "off" otherwise.
     */
    private void reportOperation(boolean isOpenCamera) {
        LinkedHashMap<String, String> eventValue = new LinkedHashMap<>();
        eventValue.put("deviceType", String.valueOf(AccountUtils.getDeviceType()));
        eventValue.put("memberNum", String.valueOf(mParticipantList.size() + 1));
        eventValue.put("GROUP_MULTI_PARTY_JOIN_WAY", "1");
        eventValue.put("GROUP_MULTI_PARTY_JOIN_MODE", isOpenCamera ? "on" : "off");
        HaHelper.onEvent("8153", eventValue);
    }

    /**
     * Does nothing once the activity is gone. The three known codes get a dialog and any other
     * code only a failure toast.
     */
    private void handleJoinCallErrorResult(int code) {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        if (code == JOIN_CALL_MAXIMUM_LIMIT_CODE || code == JOIN_CALL_OTHER_DEVICE_HAS_JOINED_CODE
                || code == JOIN_CALL_HAS_ENDED_CODE) {
            showConfirmDialog(code);
        } else {
            HiToast.toastOnUiThread(getActivity(), getString(R.string.hi_operation_fail_hint));
            LogUtils.error(TAG, "join call result failed:" + code);
        }
    }

    // Splits participants into strangers (index 0) and known users (index 1) as JSON arrays
    private String[] createMembersParam() {
        // With no group instance present, both arrays stay empty and serialize as "[]". Example:
        // known user A and unknown user B give params[0] = [{"accountId":"B"}] and params[1] =
        // [{"accountId":"A"}].
        String[] params = new String[2];
        final JSONArray stranger = new JSONArray();
        final JSONArray members = new JSONArray();
        HiMsgManagerFactory.getGroupInstance().ifPresent(groupInf -> {
            for (int i = 0; i < mParticipantList.size(); i++) {
                // The list's element type is erased at runtime, so an element of another type is
                // converted by serializing to JSON and parsing back; a failed conversion gives
                // null and the element is skipped.
                GroupTip.ParticipantListBean bean = mParticipantList.get(i) instanceof GroupTip.ParticipantListBean
                        ? mParticipantList.get(i)
                        : JsonUtils.fromJson(JsonUtils.toJson(mParticipantList.get(i)), GroupTip.ParticipantListBean.class);
                if (bean != null) {
                    try {
                        // An account id the group manager cannot resolve to a User is treated as a
                        // stranger.
                        User u = groupInf.getUserById(bean.getAccountId()).orElse(null);
                        if (u == null) {
                            stranger.put(new JSONObject().put(ACCOUNT_ID, bean.getAccountId()));
                        } else {
                            members.put(new JSONObject().put(ACCOUNT_ID, bean.getAccountId()));
                        }
                    } catch (JSONException e) {
                        // A JSON failure drops only this participant; the loop carries on with the
                        // rest.
                        LogUtils.error(TAG, "create members param failed with exception");
                    }
                }
            }
        });
        params[0] = stranger.toString();
        params[1] = members.toString();
        return params;
    }

    /**
     * Disables the join button first, then builds the intent extras: ids, media type, join flags
     * and the stranger and member lists.
     */
    private void multiPartyJoinCall(boolean isOpenCamera) {
        if (mUpdateJoinBtnUiListener != null) {
            mUpdateJoinBtnUiListener.onUpdateJoinBtnUi(true);
        } else {
            LogUtils.error(TAG, "multiPartyJoinCall null");
        }
        MpcIntent mpcIntent = new MpcIntent.Builder(isOpenCamera).build();
        mpcIntent.putExtra(KEY_GROUP_ID, mGlobalGroupId);
        mpcIntent.putExtra(KEY_TRACE_ID, mTraceId);
        mpcIntent.putExtra(SOURCE_COM_ID, mSourceComId);
        mpcIntent.putExtra(KEY_MEDIA_TYPE, isOpenCamera ? CALL_TYPE_VIDEO : CALL_TYPE_AUDIO);
        mpcIntent.putExtra(KEY_MULTI_PARTY_JOIN_TYPE, 1);
        mpcIntent.putExtra(KEY_USER_TYPE, 1);
        mpcIntent.putExtra(KEY_MULTI_PARTY_CALLER_JOIN_FLAG, true);
        // Index 0 holds the strangers and index 1 the known members, matching createMembersParam.
        String[] params = createMembersParam();
        mpcIntent.putExtra(KEY_CALL_REMOTE_STRANGERS, params[0]);
        mpcIntent.putExtra(KEY_CALL_REMOTE_MEMBERS, params[1]);
        IMultiPartyCallManager multiPartyCallManager = getMultiPartyCallManager();
        // An early return here enables the join button again, because the callback never runs.
        if (multiPartyCallManager == null) {
            LogUtils.error(TAG, "joinCall: multi party call manager is null");
            if (mUpdateJoinBtnUiListener != null) {
                mUpdateJoinBtnUiListener.onUpdateJoinBtnUi(false);
            }
            dismiss();
            return;
        }
        try {
            // Only the intent's extras bundle goes to the remote manager; the result arrives later
            // through processCallback.
            multiPartyCallManager.joinCall(mpcIntent.getExtras(), new MultiPartyJoinCallback() {
                @Override
                public void processCallback(int resultCode, String message) {
                    LogUtils.info(TAG, "processCallback resultCode: " + resultCode);
                    if (resultCode == JOIN_CALL_SUCCESS_CODE) {
                        // On success the same intent, already carrying all the join extras, is
                        // used to place the call.
                        CallUtil.makeCall(mContext, mpcIntent);
                    } else {
                        handleJoinCallErrorResult(resultCode);
                    }
                    if (mUpdateJoinBtnUiListener != null) {
                        mUpdateJoinBtnUiListener.onUpdateJoinBtnUi(false);
                    }
                    // Dismissed after every result, success or error, once the button has been
                    // re-enabled.
                    JoinMultipartyCallFragment.this.dismiss();
                }
            });
        } catch (RemoteException e) {
            // A failed remote call re-enables the button, shows a failure toast if the activity is
            // still active, and dismisses.
            if (mUpdateJoinBtnUiListener != null) {
                mUpdateJoinBtnUiListener.onUpdateJoinBtnUi(false);
            }
            if (ActivityHelper.isActivityActive(getActivity())) {
                HiToast.toastOnUiThread(getActivity(), getString(R.string.hi_operation_fail_hint));
            }
            dismiss();
            LogUtils.error(TAG, "setAudioDefaultSubscribe failed");
        }
    }

    /**
     * Called with true when a join starts and false once it finishes or fails.
     */
    public interface UpdateJoinBtnUiListener {
        void onUpdateJoinBtnUi(boolean disableFlag);
    }
}
