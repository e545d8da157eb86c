/*
 * Groups the presenter, model and view interfaces for loading and searching selectable contacts,
 * groups, group members and threads. Presenter methods return nothing. The model methods with
 * matching names return maps keyed by string, or a ThreadQueryResult for threads. View methods
 * receive those results, so results reach the view through callbacks rather than return values.
 */
package com.huawei.himsg.selector.base;

import androidx.annotation.NonNull;

import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.bean.ContactQueryRequest;
import com.huawei.himsg.selector.bean.GroupMemberQueryRequest;
import com.huawei.himsg.selector.bean.GroupQueryRequest;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.bean.ThreadQueryRequest;
import com.huawei.himsg.selector.bean.ThreadQueryResult;

import java.util.Map;

public interface BaseSelectContract {
    interface Presenter {
        void fetchContacts(@NonNull final ContactQueryRequest param);

        void fetchGroupMembers(@NonNull final GroupMemberQueryRequest groupId);

        void fetchGroups(@NonNull final GroupQueryRequest param);

        /**
         * Threads are fetched with a single flag instead of a request object, unlike the other
         * fetch methods.
         */
        void fetchThreads(boolean includeMyCloud);

        void searchContacts(@NonNull final ContactQueryRequest param);

        void searchGroupMembers(@NonNull final GroupMemberQueryRequest param);

        void searchGroups(@NonNull final GroupQueryRequest param);

        void searchThreads(@NonNull final ThreadQueryRequest param);
    }

    interface Model {
        @NonNull
        Map<String, Member> fetchContacts(@NonNull final ContactQueryRequest param);

        @NonNull
        Map<String, Member> fetchGroupMembers(@NonNull final GroupMemberQueryRequest groupId);

        @NonNull
        Map<String, SelectorGroup> fetchGroups(@NonNull final GroupQueryRequest param);

        /**
         * Threads come back as one ThreadQueryResult rather than a keyed map, matching
         * onThreadFetched on the view side.
         */
        @NonNull
        ThreadQueryResult fetchThreads(boolean includeMyCloud);

        @NonNull
        Map<String, Member> searchContacts(@NonNull final ContactQueryRequest param);

        Map<String, Member> searchDeviceMembers(@NonNull final GroupMemberQueryRequest param);

        @NonNull
        Map<String, Member> searchGroupMembers(@NonNull final GroupMemberQueryRequest groupId);

        @NonNull
        Map<String, SelectorGroup> searchGroups(@NonNull final GroupQueryRequest param);

        @NonNull
        ThreadQueryResult searchThreads(@NonNull final ThreadQueryRequest param);
    }

    /**
     * This nested interface shares its simple name with android.view.View. Inside this contract,
     * View means this interface.
     */
    interface View {
        void onContactsFetched(@NonNull Map<String, Member> contacts, boolean includedByIm);

        void onGroupMemberFetched(@NonNull Map<String, Member> groupMembers, boolean notMyThread);

        void onGroupsFetched(@NonNull Map<String, SelectorGroup> groups, boolean isForLargeTextGroups);

        void onThreadFetched(@NonNull ThreadQueryResult threadQueryResult);
    }
}
