/*
 * Defines the mpc_participant table's name, content authority, column names and content URI, plus
 * presenter, view and model interfaces for a call's participant list. The constants are only
 * shared names. The interfaces declare query, refresh and destroy steps without implementing them,
 * so any class that works with the table or the participant screen has to agree on these strings
 * and signatures.
 */
package com.huawei.hicontacts.mpc;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class MpcParticipantContract {
    /**
     * table: mpc_participant table name
     * column: mpc_participant table columns
     * Uri: mpc_participant Uri
     */
    public static final String TABLE_MPC_PARTICIPANT  = "mpc_participant";

    public static final String MPC_PARTICIPANT_AUTHORITY  =
            "com.huawei.hicontacts.mpc_participant";

    public static final String _ID = "_id";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String LOOKUP_URI = "lookup_uri";
    public static final String IS_READ = "is_read";
    public static final String GLOBAL_GROUP_NAME = "global_group_name";
    public static final String GLOBAL_GROUP_ID = "global_group_id";
    public static final String HW_ACCOUNT_ID = "hw_account_id";
    public static final String HICALL_DEVICE_COM_ID = "hicall_device_com_id";
    public static final String PARTICIPANT_TYPE = "participant_type";
    public static final String CALLS_ID = "calls_id";
    public static final String PARTICIPANTS_DIGEST = "participants_digest";
    public static final String PARTICIPANTS_NAME = "participants_name";
    public static final String DEVICE_TYPE = "device_type";
    public static final String DATE = "date";
    public static final String DURATION = "duration";
    public static final String PHOTO_URI = "photo_uri";
    public static final String PHOTO_FILE_ID  = "photo_file_id";
    public static final String DATA1 = "data1";
    public static final String DATA2 = "data2";
    public static final String DATA3 = "data3";
    public static final String FEATURES = "features";
    public static final String SOURCE_TYPE = "source_type";
    public static final String CONTACT_ID = "contact_id";
    public static final String RING_TIMES = "ring_times";

    public static final Uri MPC_PARTICIPANT_URI = Uri
            .parse("content://" + MPC_PARTICIPANT_AUTHORITY)
            .buildUpon().appendPath(TABLE_MPC_PARTICIPANT).build();

    /**
     * Private constructor: the class only holds constants and nested interfaces, so it is never
     * instantiated.
     */
    private MpcParticipantContract() {
    }

    /**
     * Declares the same three methods as ParticipantModel, so a presenter can pass each call
     * through to a model; only refreshParticipantList is shared with the view.
     */
    public interface ParticipantPresenter {

        void queryParticipantTable(Context context, String uri, String calls_id, boolean isConferenceDetail);

        void refreshParticipantList(List<MpcParticipantEntity> participantEntityList);

        void onDestroy();
    }

    /**
     * Only receives refreshed participant lists; it has no query or destroy step.
     */
    public interface ParticipantView {
        void refreshParticipantList(List<MpcParticipantEntity> participantEntityList);
    }

    public interface ParticipantModel {
        void queryParticipantTable(Context context, String uri, String calls_id, boolean isConferenceDetail);

        void refreshParticipantList(List<MpcParticipantEntity> participantEntityList);

        void onDestroy();
    }
}
