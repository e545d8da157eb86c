/*
 * Shows the detail screen of a multi-party call: a toolbar, a participant list and a child
 * fragment of call log entries, plus menu actions to redial the participants, create a group chat
 * or open the linked group chat. The identifiers come from the host activity's intent in onCreate.
 * The presenter queries the participant table on start, when the content observer fires and when
 * the child fragment transmits a different calls id, and it answers through
 * refreshParticipantList. That method stores the list that the call and group actions later
 * serialize into JSON intent extras. Group membership checks run on a thread pool and post their
 * navigation or dialog back to the UI thread, while event-bus subscribers react to launch requests
 * and loaded avatars.
 */
package com.huawei.hicontacts.mpc.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.mpc.LaunchConverseEvent;
import com.huawei.hicontacts.mpc.MpcMemberSelectActivity;
import com.huawei.hicontacts.mpc.MpcParticipantContract;
import com.huawei.hicontacts.mpc.MpcParticipantEntity;
import com.huawei.hicontacts.mpc.MpcRepository;
import com.huawei.hicontacts.mpc.presenter.MpcParticipantPresenter;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.widget.PagingGroupScrollView;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;

import avatar.photo.AccountIdsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MpcDetailFragment extends HwBaseFragment implements MpcParticipantContract.ParticipantView, IMpcInfoView {
    private static final String KEY_GLOBAL_GROUP_ID = "key_group_id";

    private static final String KEY_MEMBERS_TO_CREATE_GROUP = "key_members_to_create_group";

    private static final String TAG = "MpcDetailFragment";

    private String mCallsId;

    private String mParticipantsDigest;

    private String mGlobalGroupId;

    private String mGroupName;

    private Menu mMenu;

    private MpcParticipantListView.ParticipantAdapter mParticipantAdapter;

    private List<MpcParticipantEntity> mParticipantList;

    private MpcParticipantContract.ParticipantPresenter mParticipantPresenter;

    private MpcParticipantListView mParticipantListView;

    private PagingGroupScrollView mPagingScrollView;

    /**
     * Registered in onCreate and unregistered in onDestroy; on any change to the participant data
     * it re-queries with the current calls id, so it follows the id last set by the child
     * fragment. The no-argument Handler binds to the looper of the thread that constructs the
     * fragment, and isFragmentValid skips the query once the fragment can no longer be used.
     */
    private ContentObserver mParticipantObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.debug(TAG, "mParticipantObserver");
            if (mParticipantPresenter != null && isFragmentValid()) {
                mParticipantPresenter.queryParticipantTable(getContext(), mCallsId, mGlobalGroupId, true);
            }
        }
    };

    /**
     * Builds one JSON object with accountId, phoneNumber, name and comId per participant and
     * starts the group-creation activity, which is looked up by class name at runtime, so an
     * absent class only logs an error. Before the presenter delivers a list nothing happens; an
     * empty list sends "[]".
     */
    private void createGroupChat() {
        if (mParticipantList == null) {
            Log.error(TAG, "createGroupChat participantList is null.");
            return;
        }
        try {
            Intent intent = new Intent(getActivity(),
                    Class.forName("com.huawei.message.chat.ui.MultiPartyCreateGroupChatActivity"));
            JSONArray participants = new JSONArray();
            for (MpcParticipantEntity entity : mParticipantList) {
                JSONObject participant = new JSONObject();
                participant.put("accountId", entity.getAccountId());
                participant.put("phoneNumber", entity.getNumber());
                participant.put("name", entity.getName());
                participant.put("comId", entity.getComId());
                participants.put(participant);
            }
            intent.putExtra(KEY_MEMBERS_TO_CREATE_GROUP, participants.toString());
            HiAnalyticsHelper.report(6419);
            ActivityHelper.startActivity(getContext(), intent);
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "ClassNotFoundException when create group chat");
        } catch (JSONException e) {
            Log.error(TAG, "JSONException occoured when create group chat");
        }
    }

    /**
     * Serializes entities into a JSON array of objects with accountId, phoneNumber, comId and
     * deviceType, e.g. one entity gives a one-element array string. An empty list and a
     * JSONException both yield "", so the receiver cannot tell them apart; a null getter value
     * drops its key, because JSONObject.put removes the mapping for null.
     */
    private String createMembersParam(List<MpcParticipantEntity> entityList) {
        if (entityList.isEmpty()) {
            return "";
        }

        try {
            JSONArray jsonPeerSharedDevices = new JSONArray();
            for (MpcParticipantEntity user : entityList) {
                JSONObject peerSharedDevicesParam = new JSONObject();
                peerSharedDevicesParam.put("accountId", user.getAccountId());
                peerSharedDevicesParam.put("phoneNumber", user.getNumber());
                peerSharedDevicesParam.put("comId", user.getComId());
                peerSharedDevicesParam.put("deviceType", user.getDeviceType());

                jsonPeerSharedDevices.put(peerSharedDevicesParam);
            }

            return jsonPeerSharedDevices.toString();
        } catch (JSONException e) {
            Log.warn(TAG, "Failed to create member params due to invalid structure.");
        }

        return "";
    }

    /**
     * Produces the same structure as createMembersParam; startMpcSelectActivity uses it for the
     * two shared-device groups.
     */
    private String createSharedDevicesParam(List<MpcParticipantEntity> entityList) {
        if (entityList.isEmpty()) {
            return "";
        }

        try {
            JSONArray jsonPeerSharedDevices = new JSONArray();
            for (MpcParticipantEntity user : entityList) {
                JSONObject peerSharedDevicesParam = new JSONObject();
                peerSharedDevicesParam.put("accountId", user.getAccountId());
                peerSharedDevicesParam.put("phoneNumber", user.getNumber());
                peerSharedDevicesParam.put("comId", user.getComId());
                peerSharedDevicesParam.put("deviceType", user.getDeviceType());

                jsonPeerSharedDevices.put(peerSharedDevicesParam);
            }

            return jsonPeerSharedDevices.toString();
        } catch (JSONException e) {
            Log.warn(TAG, "Failed to create shared devices params due to invalid structure.");
        }

        return "";
    }

    /**
     * Only reached from the go-to-group menu item after the worker thread has confirmed that the
     * own account is a member of mGlobalGroupId.
     */
    private void goToGroupChat() {
        HiAnalyticsHelper.report(6421);
        GroupDbHelperApi.create().startMessageChatActivityByThreadItem(getActivity(), mGlobalGroupId);
    }

    /**
     * Must run before onCreateView, because initToolbar and initParticipantsView read
     * mGlobalGroupId and mGroupName; onCreate calls it before the presenter is created, and the
     * fragment lifecycle runs onCreate before onCreateView.
     */
    private void initData() {
        mCallsId = IntentHelper.getStringExtra(getIntent(), "calls_id");
        mParticipantsDigest = IntentHelper.getStringExtra(getIntent(), "participants_digest");
        mGlobalGroupId = IntentHelper.getStringExtra(getIntent(), "global_group_id");
        mGroupName = IntentHelper.getStringExtra(getIntent(), "global_group_name");
    }

    /**
     * The listener is set directly on the fragment instance, so it is in place even though
     * commit() is carried out later.
     */
    private void initMpcCallLogDetailView(View view) {
        mPagingScrollView = view.findViewById(R.id.participants_content_container);
        mPagingScrollView.setNestedScrollingEnabled(false);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = new MpcCallLogDetailFragment();
        transaction.add(R.id.participants_call_log_detail_container, fragment);
        transaction.commit();

        // the detail fragment transmits the calls id of the selected log entry
        ((MpcCallLogDetailFragment) fragment).setOnDataTransmissionListener(data -> {
            if (mParticipantPresenter == null) {
                return;
            }
            // re-query the participants only when a different calls id is transmitted
            if (mCallsId.equals(data)) {
                return;
            }
            mCallsId = data;
            mParticipantPresenter.queryParticipantTable(getContext(), mCallsId, mGlobalGroupId, true);
        });
    }

    /**
     * The adapter starts with an empty list and gets its rows only from refreshParticipantList;
     * the group id and name are handed over before any data arrives.
     */
    private void initParticipantsView(View view) {
        mParticipantListView = view.findViewById(R.id.participants_listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mParticipantListView.setLayoutManager(linearLayoutManager);
        mParticipantAdapter =
            new MpcParticipantListView.ParticipantAdapter(this, new ArrayList<>());
        mParticipantAdapter.setGroupId(mGlobalGroupId);
        mParticipantAdapter.setGroupName(mGroupName);
        mParticipantListView.setAdapter(mParticipantAdapter);
    }

    /**
     * Sets the call-type title and, for group calls, a subtitle holding the group name. If either
     * toolbar view is missing it returns early and leaves the action bar unset. The back arrow
     * finishes the host activity.
     */
    private void initToolbar(View view) {
        MeeTimeToolBar localToolbar = view.findViewById(R.id.hwtoolbar);

        if (localToolbar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.");
            return;
        }

        Toolbar toolbar = localToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolBar.");
            return;
        }

        toolbar.setTitle(getResources().getString(R.string.mpc_call_type_full));
        // The subtitle needs both values; with a group id but no name the toolbar shows only the
        // title.
        if (!TextUtils.isEmpty(mGlobalGroupId) && !TextUtils.isEmpty(mGroupName)) {
            toolbar.setSubtitle(String.format(Locale.ROOT,
                    getResources().getString(R.string.mpc_group_chat_temp_name), mGroupName));
        }
        getActivity().setActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_public_back);
        toolbar.setNavigationOnClickListener(view1 -> getActivity().finish());
    }

    /**
     * Returns true when a refresh is needed: either list is null, the sizes differ, or an entry of
     * the new list is not found by equals in the existing one. Example: existing [A, B] and new
     * [B, A] have equal sizes and every entry is contained, so it returns false and a pure
     * reordering does not redraw.
     */
    private static boolean isListDifferent(List<MpcParticipantEntity> existList, List<MpcParticipantEntity> newList) {
        // Update UI when either list is null
        if (existList == null || newList == null) {
            return true;
        }

        if (existList.size() != newList.size()) {
            return true;
        }
        for (MpcParticipantEntity newData : newList) {
            if (!existList.contains(newData)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCallsId() {
        return mCallsId;
    }

    @Override
    public String getGlobalGroupId() {
        return mGlobalGroupId;
    }

    @Override
    public PagingGroupScrollView getPagingScrollView() {
        return mPagingScrollView;
    }

    /**
     * Read only from the launching intent and never changed here.
     */
    @Override
    public String getParticipantsDigest() {
        return mParticipantsDigest;
    }

    /**
     * A posted LaunchConverseEvent runs the same call flow as the call menu item, on the main
     * thread because that flow starts activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void launchConverse(LaunchConverseEvent event) {
        startCall();
    }

    /**
     * Redraws the rows so freshly loaded avatars appear; events that arrive before the view is
     * created are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarPhotoLoaded(AccountIdsEvent event) {
        LogUtils.info(TAG, "onAvatarPhotoLoaded");
        if (mParticipantAdapter != null) {
            mParticipantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order matters: initData fills the identifiers the presenter and the views need, and the
     * observer, event-bus registration and immediate change notification set up here are each
     * released in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setHasOptionsMenu(true);
        initData();
        mParticipantPresenter = new MpcParticipantPresenter(this);
        MpcRepository.registerParticipantObserver(getContext(), mParticipantObserver);
        EventUtils.eventBusRegister(this);
        ObserverMgrProxyApi.create().makeChangeImmediately(true);
    }

    /**
     * The menu is kept in mMenu. The go-to-group item is hidden when there is no group id, so it
     * appears only for group calls.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;
        inflater.inflate(R.menu.menu_mpc_detail, menu);

        menu.findItem(R.id.menu_create_group).setVisible(false);
        if (TextUtils.isEmpty(mGlobalGroupId)) {
            menu.findItem(R.id.menu_go_to_group).setVisible(false);
        } else {
            menu.findItem(R.id.menu_create_group).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.mpc_detail_fragment, null, false);
        initToolbar(view);
        initParticipantsView(view);
        initMpcCallLogDetailView(view);
        return view;
    }

    /**
     * Tears down what onCreate set up: presenter, content observer, event-bus registration and the
     * immediate change notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (mParticipantPresenter != null) {
            mParticipantPresenter.onDestroy();
        }
        MpcRepository.unRegisterParticipantObserver(getContext(), mParticipantObserver);
        EventBus.getDefault().unregister(this);
        // disable active notify change
        ObserverMgrProxyApi.create().makeChangeImmediately(false);
    }

    /**
     * Each of the three handled items returns true even when it exits early, so the selection is
     * never passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.menu_create_group) {
            createGroupChat();
            return true;
        } else if (itemId == R.id.menu_go_to_group) {
            // Without a context or a group id there is nothing to open, but the item still counts
            // as handled.
            Context context = getContext();
            if (context == null) {
                return true;
            }
            if (TextUtils.isEmpty(mGlobalGroupId)) {
                return true;
            }
            // The membership query runs off the UI thread. The context is captured beforehand, and
            // getActivity is checked afterwards because the fragment may detach while the query
            // runs. The result is then posted back with runOnUiThread, which opens the chat or
            // shows the not-in-group-chat dialog.
            ContactsThreadPool.getInstance().execute(() -> {
                MpcGroupSelectHelper checkDialog = new MpcGroupSelectHelper();
                boolean uknow = checkDialog.checkIsInGroupShowDialog(mGlobalGroupId, context);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                if (uknow) {
                    activity.runOnUiThread(() -> goToGroupChat());
                    Log.warn(TAG, "GoToGroupChat group");
                } else {
                    activity.runOnUiThread(() -> checkDialog.showNotInGroupChatDialog(context));
                    Log.warn(TAG, "not GoToGroupChat group unknow");
                }
            });
            return true;
        } else if (itemId == R.id.menu_participants_call) {
            startCall();
            HiAnalyticsHelper.sendReport(6420, MapHelper.getValue(6420), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Redraws the rows when the screen returns, for example from the member selection, and clears
     * the adapter's click-button flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume");
        if (mParticipantAdapter != null) {
            mParticipantAdapter.notifyDataSetChanged();
            if (mParticipantAdapter.getIsClickButton()) {
                mParticipantAdapter.setIsClickButton(false);
            }
        }
    }

    /**
     * Queries again every time the fragment becomes visible, so changes made while it was stopped
     * are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onStart");
        if (mParticipantPresenter != null) {
            mParticipantPresenter.queryParticipantTable(getContext(), mCallsId, mGlobalGroupId, true);
        }
    }

    /**
     * Called by the presenter. A null list still replaces mParticipantList, which makes the call
     * and group actions log and return, but the adapter keeps showing its previous rows.
     */
    @Override
    public void refreshParticipantList(List<MpcParticipantEntity> participantList) {
        if (!isListDifferent(mParticipantList, participantList)) {
            return;
        }
        mParticipantList = participantList;

        if (participantList != null) {
            mParticipantAdapter.setParticipantDataList(participantList);
            mParticipantAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The presence of a group id decides the path: without one, the participants are split by
     * device type; with one, group membership is checked first.
     */
    private void startCall() {
        if (TextUtils.isEmpty(mGlobalGroupId)) {
            startMpcSelectActivity();
        } else {
            startGroupChatMpcSelectActivity();
        }
    }

    /**
     * Performs the same background membership check as the go-to-group menu item. A member
     * continues to member selection, while a non-member gets the group-not-exist dialog.
     */
    private void startGroupChatMpcSelectActivity() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(mGlobalGroupId)) {
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            MpcGroupSelectHelper checkDialog = new MpcGroupSelectHelper();
            boolean uknow = checkDialog.checkIsInGroupShowDialog(mGlobalGroupId, context);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (uknow) {
                activity.runOnUiThread(() -> toMpcMemberSelect(activity));
            } else {
                activity.runOnUiThread(() -> checkDialog.showNotInGroupDialog(context));
                Log.warn(TAG, "startGroupChatMpcSelectActivity group unknow");
            }
        });
    }

    /**
     * Sorts participants into four extras. Private devices are split by lookup URI into members
     * (with a URI) and strangers (without), and other devices by whether accountId equals the own
     * id from SharedPreferencesUtils. Example: a private device without a lookup URI plus a shared
     * device on the own account give one entry in key_exist_strangers and one in
     * key_my_exist_shared_devices, and the other two extras are "".
     */
    private void startMpcSelectActivity() {
        if (mParticipantList == null) {
            Log.error(TAG, "startMpcSelectActivity participantList is null.");
            return;
        }
        Intent mpcMemberSelectIntent = new Intent(getActivity(), MpcMemberSelectActivity.class);
        mpcMemberSelectIntent.setAction("com.huawei.meetime.action.mpc.MPC_SELECT_AND_REDIAL");
        String myHmsId = SharedPreferencesUtils.getHmsInfo(getContext());

        List<MpcParticipantEntity> existMember = new ArrayList<>();
        List<MpcParticipantEntity> existStranger = new ArrayList<>();
        List<MpcParticipantEntity> mySharedDevices = new ArrayList<>();
        List<MpcParticipantEntity> othersSharedDevices = new ArrayList<>();

        for (MpcParticipantEntity e : mParticipantList) {
            if (HiCallUtils.Companion.isDevicePrivate(e.getDeviceType())) {
                if (TextUtils.isEmpty(e.getLookupUri())) {
                    existStranger.add(e);
                } else {
                    existMember.add(e);
                }
            } else {
                if (myHmsId.equals(e.getAccountId())) {
                    mySharedDevices.add(e);
                } else {
                    othersSharedDevices.add(e);
                }
            }
        }

        mpcMemberSelectIntent.putExtra("key_exist_members", createMembersParam(existMember));
        mpcMemberSelectIntent.putExtra("key_exist_strangers", createMembersParam(existStranger));
        mpcMemberSelectIntent.putExtra("key_my_exist_shared_devices", createSharedDevicesParam(mySharedDevices));
        mpcMemberSelectIntent.putExtra("key_others_exist_shared_devices", createSharedDevicesParam(othersSharedDevices));
        ActivityHelper.startActivity(getContext(), mpcMemberSelectIntent);
    }

    /**
     * The group variant does no device split: every participant goes to members or strangers by
     * lookup URI alone. It also adds the group id extra and the extra intent flag before starting
     * member selection.
     */
    private void toMpcMemberSelect(Activity activity) {
        if (mParticipantList == null) {
            Log.error(TAG, "toMpcMemberSelect participantList is null.");
            return;
        }
        Intent intent = new Intent("com.huawei.meetime.action.mpc.MPC_SELECT_AND_REDIAL");
        intent.setClass(activity, MpcMemberSelectActivity.class);
        IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
        List<MpcParticipantEntity> existMember = new ArrayList<>();
        List<MpcParticipantEntity> existStranger = new ArrayList<>();
        for (MpcParticipantEntity e : mParticipantList) {
            if (TextUtils.isEmpty(e.getLookupUri())) {
                existStranger.add(e);
            } else {
                existMember.add(e);
            }
        }
        intent.putExtra("key_exist_members", createMembersParam(existMember));
        intent.putExtra("key_exist_strangers", createMembersParam(existStranger));
        intent.putExtra(KEY_GLOBAL_GROUP_ID, mGlobalGroupId);
        ActivityHelper.startActivity(activity, intent);
    }
}
