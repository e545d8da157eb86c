/*
 * Declares the contract between the moments-creation screen and its presenter: the presenter
 * builds a group-creation request and fetches a group's members, and reports both outcomes back
 * through the View callbacks.
 */
package com.huawei.moments.create.logic;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;

import java.util.List;
import java.util.Optional;

public interface CreateMomentsContract {
    interface Model {
    }

    interface View {
        void onMomentsCreated(int resultCode, String groupId);

        void onGroupMemberQuery(List<AccountInfoEntity> members);
    }

    interface Presenter {
        Optional<CreateGroupEntity> createMoments(String momentsName, String summary,
                                                  List<AccountInfoEntity> members);

        void fetchGroupMember(long groupId);
    }
}
