/*
 * Loads the participant list of one MPC call in the background and hands it to the presenter.
 * queryParticipantTable packs calls id, a from-detail flag and group id into string parameters for
 * LoadParticipantAsyncTask. The task queries MpcRepository, rewrites each participant's name from
 * remark, device and account names, and, on the detail path, fills names and lookup URIs from the
 * group member table and reorders the list. onPostExecute passes the list through
 * refreshParticipantList to the presenter, and onDestroy cancels the running task.
 */
package com.huawei.hicontacts.mpc.model;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.mpc.MpcParticipantContract;
import com.huawei.hicontacts.mpc.MpcParticipantEntity;
import com.huawei.hicontacts.mpc.MpcRepository;
import com.huawei.hicontacts.utils.ContactsUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MpcParticipantUtil;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * MPC participant list model.
 */
public class MpcParticipantModel implements MpcParticipantContract.ParticipantModel {
    private static final String TAG = "MpcParticipantModel";

    /**
     * Label for sort keys that start with anything but a letter; such entries sort ahead of
     * lettered ones.
     */
    private static final String DIGIT_LABEL = "#";

    /**
     * Holds only the latest task, so onDestroy can cancel it.
     */
    private LoadParticipantAsyncTask mLoadTask;

    private MpcParticipantContract.ParticipantPresenter mPresenter;

    public MpcParticipantModel(MpcParticipantContract.ParticipantPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        if (mLoadTask != null) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the presenter
            // gets no list.
            mLoadTask.cancel(true);
            mLoadTask = null;
        }
    }

    @Override
    public void queryParticipantTable(Context context, String callsId, String groupId, boolean isFromDetail) {
        // A null context or empty calls id starts no task, and the presenter is never called.
        if (context == null || TextUtils.isEmpty(callsId)) {
            return;
        }
        mLoadTask = new LoadParticipantAsyncTask(context, this);
        // Order must match the PARAMS_ indices; the flag travels as "true" or "false" and is
        // parsed back, and groupId may be null.
        mLoadTask.execute(callsId, String.valueOf(isFromDetail), groupId);
    }

    @Override
    public void refreshParticipantList(List<MpcParticipantEntity> participantEntityList) {
        if (mPresenter != null) {
            mPresenter.refreshParticipantList(participantEntityList);
        }
    }

    public static class LoadParticipantAsyncTask extends AsyncTask<String, Void, List<MpcParticipantEntity>> {

        private static final int PARAMS_LENGTH = 3;

        private static final int PARAMS_CALLS_ID = 0;

        private static final int PARAMS_IS_FROM_DETAIL = 1;

        private static final int PARAMS_GROUP_ID = 2;

        private final WeakReference<Context> mWeakContext;

        private final WeakReference<MpcParticipantModel> mModelWeakReference;

        @Override
        public List<MpcParticipantEntity> doInBackground(String... params) {
            List<MpcParticipantEntity> participantEntityList = new ArrayList<>();
            if (mWeakContext.get() == null) {
                return participantEntityList;
            }
            Context context = mWeakContext.get();
            // An invalid context or fewer than three parameters return the empty list.
            if (ActivityHelper.isValidContext(context) && params != null && params.length >= PARAMS_LENGTH) {
                participantEntityList = MpcRepository.queryMpcParticipantsByCallsId(context, params[PARAMS_CALLS_ID]);
                // Names are rewritten for every load; group lookups and sorting happen only on the
                // detail path, and sorting runs even without a group id.
                setParticipantListNickName(context, participantEntityList);
                if (Boolean.parseBoolean(params[PARAMS_IS_FROM_DETAIL])) {
                    String groupId = params[PARAMS_GROUP_ID];
                    if (!TextUtils.isEmpty(groupId)) {
                        queryContactFromGroup(groupId, participantEntityList);
                    }
                    sortParticipantList(participantEntityList, context);
                }
            }
            return participantEntityList;
        }

        @Override
        public void onPostExecute(List<MpcParticipantEntity> participantEntityList) {
            super.onPostExecute(participantEntityList);
            if (mModelWeakReference.get() != null) {
                mModelWeakReference.get().refreshParticipantList(participantEntityList);
            }
        }

        public LoadParticipantAsyncTask(Context context, MpcParticipantModel model) {
            mWeakContext = new WeakReference<>(context);
            mModelWeakReference = new WeakReference<>(model);
        }

        /**
         * The type check is on the entity passed in, which the caller gives as the local user's
         * entity, not the one being named. For type 0, digit name "1234" and nickname "Amy" give
         * "1234(Amy)"; otherwise, or when the entity is null, the result is "Amy", or "1234" if
         * the nickname is empty.
         */
        private String getDisplayName(MpcParticipantEntity participantEntity, String digitName, String nickName) {
            StringBuilder stringBuilder = new StringBuilder();
            if (participantEntity != null
                    && participantEntity.getParticipantType() == 0) {
                stringBuilder.append(digitName);
                if (!TextUtils.isEmpty(nickName)) {
                    stringBuilder.append("(").append(nickName).append(")");
                }
            } else {
                if (!TextUtils.isEmpty(nickName)) {
                    stringBuilder.append(nickName);
                } else {
                    stringBuilder.append(digitName);
                }
            }
            return stringBuilder.toString();
        }

        /**
         * "zhang" gives "Z", "3abc" gives "#", and a missing or empty sort key gives "", which is
         * neither.
         */
        private String getLabel(MpcParticipantEntity participantEntity) {
            if (participantEntity == null || TextUtils.isEmpty(participantEntity.getSortKey())) {
                return "";
            }
            char label = participantEntity.getSortKey().charAt(0);
            if (Character.isLetter(label)) {
                return String.valueOf(label).toUpperCase(Locale.ROOT);
            } else {
                return DIGIT_LABEL;
            }
        }

        private void queryContactFromGroup(String groupId, List<MpcParticipantEntity> participantEntityList) {
            // Compared with each account id below so the local user's own name is never taken from
            // group data.
            String localHMSID = SharedPreferencesUtils.getHmsInfo(mWeakContext.get());
            for (MpcParticipantEntity participantEntity : participantEntityList) {
                if (participantEntity == null || TextUtils.isEmpty(participantEntity.getAccountId())) {
                    continue;
                }
                List<String> uuidList = new ArrayList<>();
                uuidList.add(participantEntity.getAccountId());
                // One query per participant, filtered by group id and that single account id.
                List<GroupMemberModel> modelList = GroupDbHelperApi.create().
                        queryGroupMembersInfoById(groupId, uuidList);
                for (GroupMemberModel model : modelList) {
                    if (model == null) {
                        continue;
                    }
                    // Without contacts permission a member is skipped whole, so neither lookup URI
                    // nor name is updated.
                    if (!PermissionsUtil.hasContactsPermissions(AppHolder.getInstance().getContext())) {
                        Log.error(TAG, "No permission to read contacts.");
                        continue;
                    }
                    // A lookup key gives a contact lookup URI built with the member's contact id;
                    // an empty key is stored as the URI unchanged.
                    if (!TextUtils.isEmpty(model.getLoopUpKey())) {
                        participantEntity.setLookupUri(ContactsContract.Contacts.getLookupUri(model.getContactId(),
                                model.getLoopUpKey()).toString());
                    } else {
                        participantEntity.setLookupUri(model.getLoopUpKey());
                    }
                    // The name is left alone when the returned member is someone else or already
                    // has the same name.
                    if (!TextUtils.equals(participantEntity.getAccountId(), model.getId())
                            || TextUtils.equals(participantEntity.getName(), model.getName())) {
                        continue;
                    }
                    // The group name is used only when present and the participant is not the
                    // local user; otherwise the nickname path decides.
                    if (!TextUtils.isEmpty(model.getName())
                            && !TextUtils.equals(participantEntity.getAccountId(), localHMSID)) {
                        participantEntity.setName(model.getName());
                    } else {
                        setGroupMemberNickName(localHMSID, model, participantEntity);
                    }
                }
            }
        }

        private void setGroupMemberNickName(String localHMSID, GroupMemberModel model,
                MpcParticipantEntity participantEntity) {
            if (participantEntity == null || TextUtils.isEmpty(participantEntity.getAccountId()) || model == null) {
                return;
            }
            // Same rule as the group name: nickname for others when present, else the account name
            // loaded synchronously, which blocks the background thread while it loads.
            if (!TextUtils.isEmpty(model.getNickName()) && !TextUtils.equals(participantEntity.getAccountId(),
                    localHMSID)) {
                participantEntity.setName(model.getNickName());
            } else {
                String accountName = AvatarLoader.getInstance(mWeakContext.get())
                        .loadAccountNameSync(participantEntity.getAccountId());
                participantEntity.setName(accountName);
            }
        }

        private void setParticipantListNickName(Context context, List<MpcParticipantEntity> participantEntities) {
            if (participantEntities == null || participantEntities.size() == 0) {
                return;
            }
            // Holds the entity whose account id matches the local user, despite its name; it
            // decides the format in getDisplayName.
            MpcParticipantEntity remoteParticipantEntity = null;
            String localHMSID = SharedPreferencesUtils.getHmsInfo(context);
            for (MpcParticipantEntity participantEntity : participantEntities) {
                if (TextUtils.equals(participantEntity.getAccountId(), localHMSID)) {
                    remoteParticipantEntity = participantEntity;
                    break;
                }
            }
            for (MpcParticipantEntity tempParticipantEntity : participantEntities) {
                // Entries whose name is not just their number, or that have no account id, keep
                // their name plus any remark, e.g. "Bob" with remark "Boss" becomes "Bob(Boss)".
                if (!TextUtils.equals(tempParticipantEntity.getName(), tempParticipantEntity.getNumber())
                        || TextUtils.isEmpty(tempParticipantEntity.getAccountId())) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(tempParticipantEntity.getName());
                    String nickName = MpcParticipantUtil.getRemarkName(context, tempParticipantEntity.getContactId(),
                            tempParticipantEntity.getComId());
                    if (!TextUtils.isEmpty(nickName)) {
                        builder.append("(").append(nickName).append(")");
                    }
                    tempParticipantEntity.setName(builder.toString());
                } else {
                    // Here the name equals the number and an account id exists, so a display name
                    // is built from the number, or a device name unless the device type is
                    // private, plus the account name.
                    String number = tempParticipantEntity.getNumber();
                    if (!HiCallUtils.Companion.isDevicePrivate(tempParticipantEntity.getDeviceType())) {
                        number = HiCallUtils.Companion.getContactsDeviceName(context, number,
                                tempParticipantEntity.getDeviceType());
                    }
                    String accountName = AvatarLoader.getInstance(context)
                            .loadAccountNameSync(tempParticipantEntity.getAccountId());
                    tempParticipantEntity.setName(getDisplayName(remoteParticipantEntity, number,
                            accountName));
                }
            }
        }

        private void sortParticipantList(List<MpcParticipantEntity> participantEntityList, Context context) {
            if (participantEntityList == null || participantEntityList.size() == 0) {
                return;
            }
            String localHMSId = SharedPreferencesUtils.getHmsInfo(context);
            MpcParticipantEntity localEntity = null;
            for (MpcParticipantEntity participantEntity : participantEntityList) {
                Log.error(TAG, "participantEntity:" + participantEntity);
                // Sort keys come from the names rewritten earlier; the loop does not stop early,
                // so with several local matches the last one wins.
                participantEntity.setSortKey(ContactsUtil.getSortKey(participantEntity.getName()));
                if (TextUtils.equals(participantEntity.getAccountId(), localHMSId)) {
                    localEntity = participantEntity;
                }
            }
            MpcParticipantEntity remoteEntity = null;
            // Only a type 0 entity at index 0 is pulled out as the remote entry.
            if (participantEntityList.get(0).getParticipantType() == 0) {
                remoteEntity = participantEntityList.remove(0);
            }
            if (localEntity != null) {
                participantEntityList.remove(localEntity);
            }
            // A "#" label sorts before any other label; otherwise whole sort keys compare in upper
            // case, so an entry with an empty key sorts before lettered ones.
            participantEntityList.sort(((participant1, participant2) -> {
                String firstLabel = getLabel(participant1);
                String secondLabel = getLabel(participant2);
                boolean digitFirst = DIGIT_LABEL.equals(firstLabel);
                boolean digitSecond = DIGIT_LABEL.equals(secondLabel);
                if (digitFirst ^ digitSecond) {
                    return DIGIT_LABEL.equals(firstLabel) ? -1 : 1;
                }
                return participant1.getSortKey().toUpperCase(Locale.ENGLISH)
                        .compareTo(participant2.getSortKey().toUpperCase(Locale.ENGLISH));
            }));
            // Move local entity to first place.
            if (localEntity != null) {
                // Re-added after sorting so the local user sits first before the remote entry is
                // placed.
                participantEntityList.add(0, localEntity);
            }
            // Move remote entity to first place, ahead of the local entity.
            if (remoteEntity != null && !participantEntityList.contains(remoteEntity)) {
                participantEntityList.add(0, remoteEntity);
            }
        }
    }
}
