/*
 * Connects the participant view to a model. Queries and teardown are passed to the model, and
 * results come back through refreshParticipantList, which reaches the view only if it has not been
 * garbage-collected. The view is held weakly, so this presenter never keeps it alive.
 */
package com.huawei.hicontacts.mpc.presenter;

import android.content.Context;

import com.huawei.hicontacts.mpc.MpcParticipantContract;
import com.huawei.hicontacts.mpc.MpcParticipantEntity;
import com.huawei.hicontacts.mpc.model.MpcParticipantModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class MpcParticipantPresenter implements MpcParticipantContract.ParticipantPresenter {
    private final WeakReference<MpcParticipantContract.ParticipantView> mParticipantView;

    private final MpcParticipantModel mModel;

    public MpcParticipantPresenter(MpcParticipantContract.ParticipantView view) {
        mModel = new MpcParticipantModel(this);
        mParticipantView = new WeakReference<>(view);
    }

    @Override
    public void queryParticipantTable(Context context, String digest,
            String globalGroupId, boolean isObserve) {
        // mModel is final and set in the constructor, so this branch always runs after
        // construction completes.
        if (mModel != null) {
            mModel.queryParticipantTable(context, digest, globalGroupId, isObserve);
        }
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
    }

    @Override
    public void refreshParticipantList(List<MpcParticipantEntity> participantList) {
        MpcParticipantContract.ParticipantView participantView = mParticipantView.get();
        // A collected view drops the update silently.
        if (participantView != null) {
            participantView.refreshParticipantList(participantList);
        }
    }
}
